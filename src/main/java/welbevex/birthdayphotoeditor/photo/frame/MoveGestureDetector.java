/*
 * Tracks how the average point of all fingers on screen moves and reports it through the
 * listener's onMove. Each move compares the current average with prevFocus, stores the difference
 * in focusDelta and calls the listener. prevFocus advances only when the listener returns true, so
 * small moves the listener declines add up into later deltas.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Moves of the focus point, the average of the fingers down. A finger going down or up restarts
 * the focus, so a change in finger count gives no jump.
 */
public class MoveGestureDetector {

    public final SimpleOnMoveGestureListener listener;
    public final PointF prevFocus = new PointF();
    public final PointF focusDelta = new PointF();
    public boolean inProgress = false;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The base is reset whenever a finger is added, so the average does not jump to
                // include the new finger.
                focusOf(event, -1, prevFocus);
                inProgress = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // This event still lists the lifting finger, so it is left out and the base
                // becomes the average of the fingers that remain.
                focusOf(event, event.getActionIndex(), prevFocus);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    PointF focus = new PointF();
                    focusOf(event, -1, focus);
                    focusDelta.set(focus.x - prevFocus.x, focus.y - prevFocus.y);
                    // When the listener returns false, the next delta is measured from the same
                    // base and includes this move.
                    if (listener.onMove(this)) {
                        prevFocus.set(focus);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    /** Average of the pointers, leaving out the one at index skip (-1 for none). */
    public static void focusOf(MotionEvent event, int skip, PointF out) {
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        // With every pointer skipped, n is 0 and the division gives NaN.
        out.set(x / n, y / n);
    }

    public static class SimpleOnMoveGestureListener {
        /** Return true when the delta was used, so the next delta starts from here. */
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
