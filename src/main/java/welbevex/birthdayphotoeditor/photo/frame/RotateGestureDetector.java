/*
 * Measures two-finger rotation from the angle of the line between pointer 0 and pointer 1. A
 * second finger going down sets prevAngle, each move sets currAngle and asks the listener, and
 * prevAngle advances only when the listener takes the delta. The gesture stops when the count
 * drops below two or all fingers lift.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotation. Each move reports the turn of the line between the first two fingers since
 * the last event the listener consumed, in degrees (previous angle minus current angle).
 */
public class RotateGestureDetector {

    public final SimpleOnRotateGestureListener listener;
    public boolean inProgress = false;
    public double prevAngle, currAngle;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The count includes the new finger, so 2 means the second finger just went down.
                if (event.getPointerCount() == 2) {
                    prevAngle = angleOf(event);
                    inProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    currAngle = angleOf(event);
                    if (listener.onRotate(this)) {
                        prevAngle = currAngle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so 2 means only one will remain.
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

    public float getRotationDegreesDelta() {
        // prevAngle 0.5 rad and currAngle 0.4 rad give about +5.73 degrees.
        return (float) Math.toDegrees(prevAngle - currAngle);
    }

    public static double angleOf(MotionEvent event) {
        // Uses pointers 0 and 1 only, so extra fingers do not change the angle.
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    public static class SimpleOnRotateGestureListener {
        /** Return true when the delta was used, so the next delta starts from here. */
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
