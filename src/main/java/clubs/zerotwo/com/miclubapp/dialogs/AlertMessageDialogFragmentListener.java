/*
 * Callbacks for the positive and negative buttons of a message dialog.
 */
package clubs.zerotwo.com.miclubapp.dialogs;

public interface AlertMessageDialogFragmentListener {
    void doButtonPositive();

    void doButtonNegative();
}
