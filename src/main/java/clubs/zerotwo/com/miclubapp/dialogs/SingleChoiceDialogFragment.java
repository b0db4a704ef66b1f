/*
 * Single-choice dialog. newInstance hands in the options, the preselected index, the title and the
 * listener, and the fragment keeps them in plain fields.
 */
package clubs.zerotwo.com.miclubapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class SingleChoiceDialogFragment extends DialogFragment {

    public interface SingleChoiceFragmentListener {
        void onChoicesSelected(String contentData, int selected);
    }

    String[] options;
    int checked;
    String title;
    SingleChoiceFragmentListener listener;

    public static SingleChoiceDialogFragment newInstance(String[] options, int checked, String title, SingleChoiceFragmentListener listener) {
        SingleChoiceDialogFragment fragment = new SingleChoiceDialogFragment();
        fragment.options = options;
        fragment.checked = checked;
        fragment.title = title;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(title)
                .setSingleChoiceItems(options, checked, (dialog, which) -> {
                    // Tapping an item closes the dialog first and then reports the item's text and
                    // index; tapping index 1 of {"A","B"} reports ("B", 1).
                    dismiss();
                    listener.onChoicesSelected(options[which], which);
                }).create();
    }
}
