/*
 * Reports the screen width in pixels, taken from the system-wide Resources display metrics.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.res.Resources;

public class DisplayMetricsHandler {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

}
