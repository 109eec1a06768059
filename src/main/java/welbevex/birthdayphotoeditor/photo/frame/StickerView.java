/*
 * Shows one bitmap through a Matrix that maps bitmap pixels to view coordinates, and every gesture
 * edits that matrix and then redraws. On ACTION_DOWN, onTouchEvent chooses between the delete
 * handle, the corner handle and a drag of the body, and keeps the choice in touchMode. The last
 * position, distance and angle are kept alongside it, so each move applies only the change since
 * the previous event. A second finger turns the gesture into a pinch, and lifting that finger goes
 * back to a drag. corners(), center() and isInBitmap map through the same matrix, so hit tests
 * follow what is drawn, and a bitmap must be set before any of them is called.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker bitmap over the whole canvas. One finger drags it, two fingers scale and turn it, and
 * while in edit the corner handle scales and turns it about its centre and the delete handle
 * removes it. Touches outside the sticker are not taken, so they reach the views below.
 */
public class StickerView extends View {

    /**
     * Callbacks for the host: onDeleteClick fires when the delete handle is pressed in edit mode;
     * onTop and then onEdit fire when a drag starts on the sticker's body.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * NONE means no gesture belongs to this view, so ACTION_MOVE then returns false.
     */
    public static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3;
    public Bitmap bitmap;
    /**
     * After place, only post-operations change the matrix, so each drag, scale or turn is applied
     * in view coordinates on top of the current transform.
     */
    public final Matrix matrix = new Matrix();
    public boolean isInEdit = false;
    /**
     * setBitmap clears this flag so a new bitmap is centred again, and onSizeChanged places only
     * while it is false.
     */
    public boolean placed = false;
    public OperationListener operationListener;
    public int touchMode = NONE;
    /**
     * DRAG uses lastX and lastY. HANDLE and PINCH use lastDist and lastAngle (degrees), measured
     * from the centre or between the two fingers.
     */
    public float lastX, lastY, lastDist, lastAngle;
    public final float handleRadius;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        // 12 dp; at density 2 this is 24 px, and isOnHandle accepts touches up to 36 px from a
        // corner.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // Before layout the width is 0, so placement is left to onSizeChanged.
        if (getWidth() > 0) {
            place(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
        invalidate();
    }

    /** First placement: centred, its longer side half the shorter side of the view. */
    public void place(int w, int h) {
        // Example: a 1080 x 1920 view and a 400 x 200 bitmap give scale 540 / 400 = 1.35, so 540 x
        // 270, moved by (270, 825) to the centre.
        float scale = Math.min(w, h) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size is used; later size changes keep the user's transform.
        if (bitmap != null && !placed) {
            place(w, h);
        }
    }

    /** Corners in view coordinates: top-left, top-right, bottom-right, bottom-left (x, y pairs). */
    public float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Index 0 (top-left) holds the delete handle and index 2 (bottom-right) the turn handle;
        // corner k is at pts[2k], pts[2k+1]. Under rotation these are the bitmap's corners, not
        // the screen's.
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    public float[] center() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    public boolean isInBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Testing in bitmap coordinates makes a turned sticker hit by its real outline, not by its
        // bounding box.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    public boolean isOnHandle(float[] pts, int corner, float x, float y) {
        return Math.hypot(x - pts[corner * 2], y - pts[corner * 2 + 1]) <= handleRadius * 1.5f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (!isInEdit) return;
        float[] p = corners();
        for (int i = 0; i < 4; i++) {
            // j wraps 3 to 0, which closes the outline.
            int j = (i + 1) % 4;
            canvas.drawLine(p[i * 2], p[i * 2 + 1], p[j * 2], p[j * 2 + 1], borderPaint);
        }
        float r = handleRadius, m = r / 2;
        // delete handle: a red disc with a cross, top-left
        handlePaint.setColor(Color.RED);
        canvas.drawCircle(p[0], p[1], r, handlePaint);
        canvas.drawLine(p[0] - m, p[1] - m, p[0] + m, p[1] + m, markPaint);
        canvas.drawLine(p[0] - m, p[1] + m, p[0] + m, p[1] - m, markPaint);
        // scale and turn handle: a blue disc, bottom-right
        handlePaint.setColor(Color.BLUE);
        canvas.drawCircle(p[4], p[5], r, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] pts = corners();
                // Delete is checked first, so it wins where the handles overlap. The touch is
                // taken but the mode is NONE, so later moves do nothing.
                if (isInEdit && isOnHandle(pts, 0, x, y)) {
                    if (operationListener != null) operationListener.onDeleteClick();
                    touchMode = NONE;
                    return true;
                }
                if (isInEdit && isOnHandle(pts, 2, x, y)) {
                    touchMode = HANDLE;
                    float[] c = center();
                    // Moves scale by the ratio of distances and turn by the angle difference about
                    // the centre; a finger going from 100 px to 150 px away scales by 1.5.
                    lastDist = (float) Math.hypot(x - c[0], y - c[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    return true;
                }
                // Returning false lets the touch reach the views below; outside edit mode the
                // handles are ignored too.
                if (!isInBitmap(x, y)) {
                    return false;
                }
                touchMode = DRAG;
                lastX = x;
                lastY = y;
                if (operationListener != null) {
                    operationListener.onTop(this);
                    operationListener.onEdit(this);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the first finger began a gesture here, and a third
                // finger is ignored because the count must be exactly 2.
                if (touchMode != NONE && event.getPointerCount() == 2) {
                    touchMode = PINCH;
                    lastDist = spacing(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (touchMode == HANDLE) {
                    float[] c = center();
                    float dist = (float) Math.hypot(x - c[0], y - c[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    // The centre is recomputed from the current matrix, and scaling and turning
                    // about it keep it fixed.
                    matrix.postScale(dist / lastDist, dist / lastDist, c[0], c[1]);
                    matrix.postRotate(angle - lastAngle, c[0], c[1]);
                    lastDist = dist;
                    lastAngle = angle;
                } else if (touchMode == PINCH && event.getPointerCount() >= 2) {
                    float dist = spacing(event), angle = angle(event);
                    // Scale and turn happen about the midpoint; fingers going from 100 px to 200
                    // px apart double the size.
                    float mx = (event.getX(0) + event.getX(1)) / 2, my = (event.getY(0) + event.getY(1)) / 2;
                    matrix.postScale(dist / lastDist, dist / lastDist, mx, my);
                    matrix.postRotate(angle - lastAngle, mx, my);
                    lastDist = dist;
                    lastAngle = angle;
                }
                invalidate();
                return touchMode != NONE;
            case MotionEvent.ACTION_POINTER_UP:
                if (touchMode == PINCH) {
                    // the finger left down drags on from where it is
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                    touchMode = DRAG;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
        }
        return false;
    }

    /**
     * Only pointers 0 and 1 are used.
     */
    public static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    /**
     * Results lie in (-180, 180]. Crossing that edge makes a difference near 360, which turns the
     * same as the small step it stands for.
     */
    public static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
