/*
 * Common base for the app's screens. onCreate fetches the shared ClubContext, the club colour and
 * the image display options, and initialises the process-wide image loader once. Subclasses must
 * set parentClubLayout and mProgressView before calling setupClubInfo or showProgressDialog. The
 * dialog helpers post their view work with runOnUiThread, so background tasks can call them.
 * showIntentList opens ClubListActivity for a pick whose result returns to the calling activity.
 */
package clubs.zerotwo.com.miclubapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.dialogs.AlertMessageDialogFragmentListener;
import clubs.zerotwo.com.miclubapp.dialogs.SingleChoiceDialogFragment;
import clubs.zerotwo.com.miclubapp.wrappers.ClubContext;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The show* methods may be called off the UI thread; their view work runs on it. */
public class ClubesActivity extends Activity {

    protected ClubContext mContext;
    protected ViewGroup parentClubLayout;
    protected View mProgressView;
    protected int colorClub;
    protected DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = ClubContext.getInstance();
        colorClub = getResources().getColor(R.color.club_color);
        // Failed loads show the empty thumbnail, and decoded images are kept in memory.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.thumbail_empty).cacheInMemory(true).build();
        // The loader is a process-wide singleton, so only the first screen created initialises it
        // and later screens reuse that configuration.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
    }

    public void setupClubInfo(boolean showHeader, String logoUrl) {
        // parentClubLayout must already hold a view with id clubLogo.
        ImageView clubLogo = parentClubLayout.findViewById(R.id.clubLogo);
        clubLogo.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        clubLogo.setBackgroundColor(colorClub);
        // An empty or null URL shows the empty thumbnail without starting a network load.
        if (TextUtils.isEmpty(logoUrl))
            clubLogo.setImageResource(R.drawable.thumbail_empty);
        else
            ImageLoader.getInstance().displayImage(logoUrl, clubLogo, options);
    }

    public void showProgressDialog(final boolean show) {
        // mProgressView is read when the posted task runs, so it must be set by then.
        runOnUiThread(() -> mProgressView.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showDialogResponse(String message) {
        // No listener is passed, so the OK button only closes the dialog.
        showMessageOneButton(message, R.string.dialog_ok, null);
    }

    public void showMessageOneButton(final String message, final int positive, final AlertMessageDialogFragmentListener listener) {
        runOnUiThread(() -> new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> {
                    if (listener != null)
                        listener.doButtonPositive();
                }).show());
    }

    public void showMessageTwoButton(final String message, final int positive, final int negative, final AlertMessageDialogFragmentListener listener) {
        runOnUiThread(() -> new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> listener.doButtonPositive())
                .setNegativeButton(negative, (dialog, which) -> listener.doButtonNegative()).show());
    }

    public void showListChoiceDialog(String[] choices, int checked, String title, SingleChoiceDialogFragment.SingleChoiceFragmentListener listener) {
        SingleChoiceDialogFragment.newInstance(choices, checked, title, listener).show(getFragmentManager(), "SingleChoiceDialogFragment");
    }

    /**
     * The result arrives in activity's onActivityResult under requestCode. It carries
     * PARAM_ID_FOR_RESULT, which holds the chosen id, or the row position as text when ids is
     * null.
     */
    public void showIntentList(Activity activity, String[] values, String[] ids, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ClubListActivity.class)
                .putExtra(ClubListActivity.VALUES_EXTRA, values).putExtra(ClubListActivity.IDS_EXTRA, ids), requestCode);
    }
}
