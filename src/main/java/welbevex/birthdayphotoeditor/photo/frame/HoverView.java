/*
 * Keeps an editable copy of a picture and changes it with brush strokes and colour-matched magic
 * taps, each recorded as a Step. onTouchEvent sends touches to brush, magicTap or moveAndZoom,
 * which turn view points into bitmap points through matrix. Each edit is first registered with
 * addStep, which snapshots the picture into stepBase, and is then drawn onto lastEditedBitmap by
 * apply. Finger moves and threshold changes redraw from stepBase, so a step is never applied
 * twice. Undo rebuilds the picture from originalBitmap by replaying the first historyIndex steps,
 * while redo applies only the next one.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The eraser of ImageEditorActivity1. The bitmap is shown centred in the view. Mode 0 erases with
 * a round brush drawn circleSpace above the finger, UNERASE_MODE paints the original back,
 * MAGIC_MODE / MAGIC_MODE_RESTORE clear / restore every pixel whose colour is within
 * magicThreshold of the tapped one, MOVING_MODE pinches and moves the view. Every edit is kept in
 * a history of steps, and undo and redo replay it from the original.
 */
public class HoverView extends View {

    /**
     * Mode 0, the erase brush, has no constant. These values are stored in Step.mode and tested in
     * apply, onDraw and onTouchEvent.
     */
    public static final int UNERASE_MODE = 1;
    public static final int MOVING_MODE = 2;
    public static final int MAGIC_MODE = 3;
    public static final int MAGIC_MODE_RESTORE = 4;

    /** One edit: a brush stroke (path in bitmap coordinates) or a magic tap (colour, threshold). */
    public static class Step {
        public int mode;
        public Path path;
        /**
         * In bitmap pixels: the on-screen brush size and blur divided by scale() when the stroke
         * starts.
         */
        public float width, smooth;
        /**
         * color is the original pixel under the tap, and threshold is the per-channel tolerance
         * used by isNear.
         */
        public int color, threshold;
    }

    /**
     * Copied with isMutable false and never drawn on. Replays start from it, and UNERASE strokes
     * and magic taps read from it.
     */
    public final Bitmap originalBitmap;
    /**
     * The working picture that onDraw shows. save hands out this same object.
     */
    public Bitmap lastEditedBitmap;
    /** The bitmap as it was before the stroke or magic tap being made now. */
    public Bitmap stepBase;
    public final ArrayList<Step> history = new ArrayList<>();
    /** Steps applied; those past it are the redo tail. */
    public int historyIndex = 0;
    /** The last magic tap while the threshold slider may still change it, else null. */
    public Step magicStep;
    /**
     * Non-null only between ACTION_DOWN and ACTION_UP/CANCEL of a brush stroke, so stray MOVE or
     * UP events are ignored.
     */
    public Step currentStroke;

    /**
     * Maps bitmap coordinates to view coordinates. It starts as a plain translation that centres
     * the picture: a 600-wide picture in a 1080-wide view gets an x offset of 240.
     */
    public final Matrix matrix = new Matrix();
    public int mode = 0;
    /**
     * circleSpace is the vertical gap in view pixels between the finger and the brush centre, and
     * eraseSize is the brush diameter in view pixels.
     */
    public int circleSpace = 0, eraseSize = 1, eraseSmooth = 0, magicThreshold = 0;
    public boolean touching = false;
    public float touchX, touchY, lastX, lastY, lastDist;
    public final Paint brushCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HoverView(Context context, Bitmap bitmap, int width, int height, int viewWidth, int viewHeight) {
        super(context);
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        lastEditedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        matrix.setTranslate((viewWidth - width) / 2f, (viewHeight - height) / 2f);
        brushCursorPaint.setStyle(Paint.Style.STROKE);
        brushCursorPaint.setStrokeWidth(3);
        brushCursorPaint.setColor(Color.RED);
    }

    public void switchMode(int mode) {
        this.mode = mode;
        // Dropping magicStep stops a later slider change from re-running a tap made in the
        // previous mode.
        magicStep = null;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setCircleSpace(int circleSpace) {
        this.circleSpace = circleSpace;
    }

    public void setEraseSize(int eraseSize) {
        this.eraseSize = eraseSize;
    }

    public void setEraseSmooth(int eraseSmooth) {
        this.eraseSmooth = eraseSmooth;
    }

    public void setMagicThreshold(int magicThreshold) {
        this.magicThreshold = magicThreshold;
    }

    public void invalidateView() {
        invalidate();
    }

    /** Re-runs the last magic tap with the current threshold, when it is still the last edit. */
    public void magicEraseBitmap() {
        rerunMagic();
    }

    public void magicRestoreBitmap() {
        rerunMagic();
    }

    /**
     * Draws stepBase, the picture before the tap, back over the working bitmap and applies the tap
     * again with the current threshold. Lowering the slider from 40 to 10 therefore brings back
     * pixels that 40 had cleared. Setting threshold also edits the history entry, so replays use
     * the last value. This is only valid while magicStep is the last applied step, which is why
     * other edits null it.
     */
    public void rerunMagic() {
        if (magicStep == null) return;
        magicStep.threshold = magicThreshold;
        new Canvas(lastEditedBitmap).drawBitmap(stepBase, 0, 0, copyPaint());
        apply(lastEditedBitmap, magicStep);
    }

    public boolean checkUndoEnable() {
        return historyIndex > 0;
    }

    public boolean checkRedoEnable() {
        return historyIndex < history.size();
    }

    /**
     * Undo replays the whole history because DST_OUT erasing and magic clears cannot be reversed
     * in place.
     */
    public void undo() {
        if (!checkUndoEnable()) return;
        historyIndex--;
        replay();
    }

    public void redo() {
        if (!checkRedoEnable()) return;
        // lastEditedBitmap already holds the first historyIndex steps, so only the next one is
        // drawn on top.
        apply(lastEditedBitmap, history.get(historyIndex));
        historyIndex++;
        magicStep = null;
        invalidate();
    }

    /** Back to the original picture, with an empty history. */
    public void reset() {
        history.clear();
        historyIndex = 0;
        // With historyIndex at 0, replay only copies the original back.
        replay();
    }

    public Bitmap save() {
        // Later edits change the returned bitmap as well.
        return lastEditedBitmap;
    }

    public void replay() {
        magicStep = null;
        // SRC replaces every pixel together with its alpha, so erased areas come back exactly as
        // in the original, even where the original is partly transparent.
        new Canvas(lastEditedBitmap).drawBitmap(originalBitmap, 0, 0, copyPaint());
        for (int i = 0; i < historyIndex; i++) {
            apply(lastEditedBitmap, history.get(i));
        }
        invalidate();
    }

    /** Starts a new step on top of the current picture; the redo tail is dropped. */
    public void addStep(Step step) {
        // Drops the redo tail. With 5 steps and index 3, two are removed; after the add there are
        // 4 steps and the index is 4.
        while (history.size() > historyIndex) {
            history.remove(history.size() - 1);
        }
        history.add(step);
        historyIndex++;
        // The snapshot is taken before the caller applies the step, so callers must call addStep
        // first and apply afterwards.
        stepBase = lastEditedBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * A paint whose draw overwrites the destination instead of blending over it.
     */
    public static Paint copyPaint() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        return paint;
    }

    /**
     * Magic steps branch off to applyMagic. Strokes are drawn as a round-capped path whose
     * BlurMaskFilter gives soft edges.
     */
    public void apply(Bitmap target, Step step) {
        if (step.mode == MAGIC_MODE || step.mode == MAGIC_MODE_RESTORE) {
            applyMagic(target, step);
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(step.width);
        if (step.smooth > 0) {
            paint.setMaskFilter(new BlurMaskFilter(step.smooth, BlurMaskFilter.Blur.NORMAL));
        }
        if (step.mode == UNERASE_MODE) {
            // The unmapped shader samples the original at the same bitmap coordinates as the path,
            // so the stroke paints the original pixels back.
            paint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            // DST_OUT with opaque black removes destination alpha under the path. Blurred edges
            // remove only part of it.
            paint.setColor(Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        new Canvas(target).drawPath(step.path, paint);
    }

    /** Pixels of the original whose colour is within the threshold are cleared, or restored. */
    public void applyMagic(Bitmap target, Step step) {
        int w = target.getWidth(), h = target.getHeight();
        int[] original = new int[w * h];
        int[] pixels = new int[w * h];
        originalBitmap.getPixels(original, 0, w, 0, 0, w, h);
        target.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            if (isNear(original[i], step.color, step.threshold)) {
                pixels[i] = step.mode == MAGIC_MODE ? Color.TRANSPARENT : original[i];
            }
        }
        target.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Each of red, green and blue differs by at most the threshold. */
    public static boolean isNear(int color, int picked, int threshold) {
        return Math.abs(Color.red(color) - Color.red(picked)) <= threshold
                && Math.abs(Color.green(color) - Color.green(picked)) <= threshold
                && Math.abs(Color.blue(color) - Color.blue(picked)) <= threshold;
    }

    /** A view point in bitmap coordinates. */
    public float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    /**
     * Length of the matrix's first column, which equals the zoom after the uniform postScale calls
     * here. At zoom 2, a 40-pixel brush becomes 20 bitmap pixels wide.
     */
    public float scale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public void updateButtons() {
        // The view must be created with an ImageEditorActivity1 as its context.
        ImageEditorActivity1 activity = (ImageEditorActivity1) getContext();
        activity.updateUndoButton();
        activity.updateRedoButton();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(lastEditedBitmap, matrix, null);
        if (touching && (mode == 0 || mode == UNERASE_MODE)) {
            // The ring marks where the brush really draws, circleSpace above the finger. The small
            // dot marks the finger.
            canvas.drawCircle(touchX, touchY - circleSpace, eraseSize / 2f, brushCursorPaint);
            canvas.drawCircle(touchX, touchY, 4, brushCursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        if (mode == MOVING_MODE) {
            moveAndZoom(event);
        } else if (mode == MAGIC_MODE || mode == MAGIC_MODE_RESTORE) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                magicTap(touchX, touchY);
            }
        } else {
            brush(event);
        }
        invalidate();
        return true;
    }

    public void magicTap(float x, float y) {
        float[] p = toBitmap(x, y);
        // The check uses float coordinates before truncation, so a tap left of or above the
        // picture is rejected and does not round to 0.
        if (p[0] < 0 || p[1] < 0 || p[0] >= originalBitmap.getWidth() || p[1] >= originalBitmap.getHeight()) return;
        Step step = new Step();
        step.mode = mode;
        step.color = originalBitmap.getPixel((int) p[0], (int) p[1]);
        addStep(step);
        // magicStep is set before rerunMagic, which does nothing while it is null. rerunMagic
        // fills in the threshold from the slider.
        magicStep = step;
        rerunMagic();
        updateButtons();
    }

    public void brush(MotionEvent event) {
        // Offset by circleSpace so the stroke follows the drawn ring, not the finger.
        float[] p = toBitmap(touchX, touchY - circleSpace);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                currentStroke = new Step();
                currentStroke.mode = mode;
                currentStroke.width = eraseSize / scale();
                currentStroke.smooth = eraseSmooth / scale();
                currentStroke.path = new Path();
                currentStroke.path.moveTo(p[0], p[1]);
                // A zero-length path draws nothing, so this 0.1-pixel segment makes a tap without
                // movement leave a round dot.
                currentStroke.path.lineTo(p[0] + 0.1f, p[1]);
                addStep(currentStroke);
                // A new stroke ends any chance of re-running the previous magic tap.
                magicStep = null;
                apply(lastEditedBitmap, currentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke == null) return;
                currentStroke.path.lineTo(p[0], p[1]);
                // redrawn whole from the picture before the stroke, so soft edges do not pile up
                new Canvas(lastEditedBitmap).drawBitmap(stepBase, 0, 0, copyPaint());
                apply(lastEditedBitmap, currentStroke);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (currentStroke == null) return;
                currentStroke = null;
                // Undo and redo buttons are refreshed only when a stroke ends.
                updateButtons();
                break;
        }
    }

    /** One finger moves the picture, two fingers also zoom it about their middle. */
    public void moveAndZoom(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The event for a lifting finger still lists that finger, so it is skipped and the
                // middle of the remaining fingers becomes the new base, with no jump.
                int up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
                float[] mid = middle(event, up);
                lastX = mid[0];
                lastY = mid[1];
                lastDist = mid[2];
                break;
            case MotionEvent.ACTION_MOVE:
                float[] m = middle(event, -1);
                // Pans by the move of the finger middle, then zooms about the new middle by the
                // ratio of spreads: a spread from 200 to 220 scales by 1.1.
                matrix.postTranslate(m[0] - lastX, m[1] - lastY);
                // lastDist is 0 when fewer than two fingers made the base, which would make the
                // ratio infinite.
                if (event.getPointerCount() >= 2 && lastDist > 0) {
                    matrix.postScale(m[2] / lastDist, m[2] / lastDist, m[0], m[1]);
                }
                lastX = m[0];
                lastY = m[1];
                lastDist = m[2];
                break;
        }
    }

    /** Middle x, y of the fingers (leaving out index skip) and the spread of the first two. */
    public static float[] middle(MotionEvent event, int skip) {
        // n counts the fingers used. The first two kept fingers give the spread; with one finger
        // it is 0. Fingers at (0,0) and (30,40) give middle (15,20) and spread 50.
        float x = 0, y = 0;
        int n = 0;
        float[] xs = new float[2], ys = new float[2];
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            if (n < 2) {
                xs[n] = event.getX(i);
                ys[n] = event.getY(i);
            }
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        float dist = n >= 2 ? (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]) : 0;
        return new float[]{x / n, y / n, dist};
    }
}
