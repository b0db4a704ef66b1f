/*
 * Image-loading listener that hides a given progress view when a load fails or completes, while
 * the loader itself handles the image view.
 */
package clubs.zerotwo.com.miclubapp.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ClubSimpleImageLoadingListener extends SimpleImageLoadingListener {

    private final View progress;

    /**
     * progress must be non-null, since both callbacks use it without a check.
     */
    public ClubSimpleImageLoadingListener(View progress) {
        this.progress = progress;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progress.setVisibility(View.GONE);
    }
}
