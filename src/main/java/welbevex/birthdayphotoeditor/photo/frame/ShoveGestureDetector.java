/*
 * Detects two roughly level fingers moving up or down together, using the average y of pointers 0
 * and 1. A second finger going down sets the base, each move sets currAverageY, and the listener
 * is called only while the pair is level. The base moves on after an accepted shove and after any
 * tilted move.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two fingers side by side moving up or down together. The delta is the move of their average y;
 * moves while the line between the fingers is more than about 20 degrees off horizontal are not
 * shoves and report nothing.
 */
public class ShoveGestureDetector {

    /**
     * Radians, compared with the absolute angle from RotateGestureDetector.angleOf.
     */
    public static final double MAX_TILT = 0.35;
    public final SimpleOnShoveGestureListener listener;
    public boolean inProgress = false;
    public float prevAverageY, currAverageY;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    prevAverageY = (event.getY(0) + event.getY(1)) / 2;
                    inProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    currAverageY = (event.getY(0) + event.getY(1)) / 2;
                    double tilt = Math.abs(RotateGestureDetector.angleOf(event));
                    // Level means the line is near 0 or near π, whichever finger is first. Fingers
                    // at (100,500) and (400,520) give about 0.067 rad, which is level.
                    boolean level = tilt < MAX_TILT || tilt > Math.PI - MAX_TILT;
                    // On a tilted move the base still advances, so that movement is dropped and
                    // never shows up in a later shove.
                    if (!level || listener.onShove(this)) {
                        prevAverageY = currAverageY;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so 2 means fewer than two will
                // remain.
                if (event.getPointerCount() == 2) {
                    inProgress = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
        }
        return true;
    }

    public float getShovePixelsDelta() {
        // Positive means the fingers moved down the screen, since view y grows downward. An
        // average y going from 500 to 530 gives +30.
        return currAverageY - prevAverageY;
    }

    public static class SimpleOnShoveGestureListener {
        /** Return true when the delta was used, so the next delta starts from here. */
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}
