// Stand-in for the simple-crop-image library's Util: the display rotation in degrees and a quiet close.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.view.Surface;

import java.io.Closeable;

/**
 * Only these two helpers exist here, unlike the library's Util, which also has bitmap rotation,
 * transform and background-job helpers.
 */
public class Util {
    public static int getOrientationInDegree(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            // nothing to do
        }
    }
}
