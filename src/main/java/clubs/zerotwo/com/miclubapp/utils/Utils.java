/*
 * Sizes an image's height as a fraction of the screen width.
 */
package clubs.zerotwo.com.miclubapp.utils;

import android.util.DisplayMetrics;
import android.widget.ImageView;

public class Utils {

    public static void setupHeightImage(ImageView image, DisplayMetrics metrics, double ratio) {
        // A width of 1080 with ratio 0.5 gives 540 px; the view must already have layout params.
        image.getLayoutParams().height = (int) (metrics.widthPixels * ratio);
        image.requestLayout();
    }
}
