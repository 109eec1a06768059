/*
 * Robolectric tests that drive the advance editing flow end to end: crop screen to eraser to photo
 * editor, then stickers, backgrounds, gallery or camera input and saving to the share screen. Many
 * screens pass pictures through static fields such as Const.img and Const.add_background, and the
 * tests rely on those values carrying from one activity to the next. That shared state is reset in
 * setUp and refreshed by each screen builder, so tests do not leak into each other. Helpers build
 * synthetic three-band bitmaps and raw multi-pointer MotionEvents, so each expected pixel, size or
 * gesture value can be worked out by hand. The last tests feed the rotate, move and shove gesture
 * detectors directly.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.adapter.MyStickersAdapter;
import welbevex.birthdayphotoeditor.photo.frame.adapter.MybgAdapter;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/** Advance editor: crop, erase, photo gestures, stickers, background, save; content server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceEditorTest {

    /**
     * B is 8 above A in red only and C is pure blue, so a colour threshold can tell A from B only
     * narrowly and C widely.
     */
    static final int A = Color.rgb(200, 0, 0), B = Color.rgb(208, 0, 0), C = Color.rgb(0, 0, 200);
    /**
     * The second finger going down: ACTION_POINTER_DOWN with pointer index 1 packed into the index
     * bits, as Android reports it.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Before
    public void setUp() {
        System.loadLibrary("native-lib");
        // Const.add_background is static and survives between tests; clearing it lets tests check
        // that a screen sets it.
        Const.add_background = null;
    }

    static void idle() {
        // Runs every task queued on the paused main looper, so posted layout and click work
        // finishes before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Three upright bands: A, B (8 off A in red), C. */
    static Bitmap bands(int w, int h) {
        // ARGB_8888 keeps an alpha channel, which the eraser tests read to tell erased pixels from
        // kept ones.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Integer thirds: with w = 300, x 0..99 is A, 100..199 is B and 200..299 is C;
                // with w = 90 the cuts fall at 30 and 60.
                bitmap.setPixel(x, y, x < w / 3 ? A : x < 2 * w / 3 ? B : C);
            }
        }
        return bitmap;
    }

    static File png(Bitmap bitmap, String name) throws Exception {
        // Written to the app cache directory so activities can open it through a plain file path
        // extra.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pixels equal the band colours exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap decode(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** A touch with one pointer per x, y pair. */
    public static MotionEvent touch(int action, float... xy) {
        // Pointer count comes from the pairs, so touch(action, x0, y0, x1, y1) builds two pointers
        // with ids 0 and 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal; meta state, buttons, device, edge flags, source and
        // flags are 0, and x and y precision are 1.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        // A single move from start to end, so equal start and end points make a tap.
        view.dispatchTouchEvent(touch(ACTION_DOWN, x0, y0));
        view.dispatchTouchEvent(touch(ACTION_MOVE, x1, y1));
        view.dispatchTouchEvent(touch(ACTION_UP, x1, y1));
    }

    static void assertTitles(List<ImageDetails> items, String pattern) {
        // Each category filter is expected to show exactly two items; the failure message names
        // the title that broke the pattern.
        assertEquals(2, items.size());
        for (ImageDetails item : items) {
            assertTrue(item.getImgTitle(), item.getImgTitle().matches(pattern));
        }
    }

    static String opened(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous call.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // ---- crop screen

    @Test
    public void cropButtonsChangeTheCropAndDoneOpensTheEraser() throws Exception {
        // The 400x300 band picture goes to the crop screen by path; "BG_Editor" is the select type
        // under which Done opens the eraser.
        Intent intent = new Intent().putExtra("image-path", png(bands(400, 300), "crop.png").getPath())
                .putExtra("select_type", "BG_Editor");
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        idle();
        // Each row is button, expected width, expected height. Sizes fit the ratio inside the
        // picture, e.g. 3:4 gives 300 * 3 / 4 = 225 wide and 16:9 gives 400 * 9 / 16 = 225 high.
        // Rows run in order on one screen, so after rotate right the 16:9 box fits a 300 wide
        // frame (300 * 9 / 16 = 168.75, shown as 169).
        int[][] cases = {{R.id.button1_1, 300, 300}, {R.id.button3_4, 225, 300}, {R.id.button4_3, 400, 300},
                {R.id.button9_16, 169, 300}, {R.id.button16_9, 400, 225}, {R.id.buttonRotateRight, 300, 169},
                {R.id.buttonRotateLeft, 400, 225}, {R.id.buttonCustom, 400, 286}, {R.id.buttonFree, 400, 300},
                {R.id.buttonFitImage, 400, 300}, {R.id.buttonCircle, 300, 300}, {R.id.buttonShowCircleButCropAsSquare, 300, 300}};
        for (int[] c : cases) {
            // Each case presses its ratio button and then Done, and reads the crop from Const.img
            // once the eraser has been started.
            activity.findViewById(c[0]).performClick();
            activity.findViewById(R.id.buttonDone).performClick();
            idle();
            assertEquals(ImageEditorActivity1.class.getName(), opened(activity));
            assertEquals(c[1] + "x" + c[2], Const.img.getWidth() + "x" + Const.img.getHeight());
        }
        // the circle-as-square crop keeps its corners, the circle crop clears them
        assertEquals(255, Color.alpha(Const.img.getPixel(0, 0)));
        activity.findViewById(R.id.buttonCircle).performClick();
        activity.findViewById(R.id.buttonDone).performClick();
        idle();
        assertEquals(0, Color.alpha(Const.img.getPixel(0, 0)));
        activity.findViewById(R.id.buttonBack).performClick();
        // Back on the crop screen just finishes it; nothing else is started.
        assertTrue(activity.isFinishing());
    }

    // ---- eraser

    /** The eraser over a picture of three bands, with its HoverView in place. */
    static ImageEditorActivity1 eraser() {
        // 300x100 bands: A at x 0..99, B at 100..199, C at 200..299, all rows alike.
        return eraser(bands(300, 100));
    }

    static ImageEditorActivity1 eraser(Bitmap picture) {
        // The eraser reads its picture from Const.img, so it must be set before the activity is
        // built.
        Const.img = picture;
        ImageEditorActivity1 activity = Robolectric.buildActivity(ImageEditorActivity1.class).setup().get();
        idle();
        // Smoothness and offset at 0 make the brush hit exactly the touched bitmap point with a
        // hard edge; tests raise them only on purpose.
        activity.smoothSeek.setProgress(0);
        activity.offsetSeek.setProgress(0);
        return activity;
    }

    /** Touches the HoverView at these bitmap points (x, y pairs): down at the first, up at the last. */
    static void brush(HoverView view, float... bitmapXY) {
        // The view matrix turns bitmap coordinates into view coordinates in place, so the varargs
        // array now holds screen points.
        view.matrix.mapPoints(bitmapXY);
        // With a single pair last is 0, so down, move and up all fall on one point: a tap.
        int last = bitmapXY.length - 2;
        view.dispatchTouchEvent(touch(ACTION_DOWN, bitmapXY[0], bitmapXY[1]));
        view.dispatchTouchEvent(touch(ACTION_MOVE, bitmapXY[last], bitmapXY[last + 1]));
        view.dispatchTouchEvent(touch(ACTION_UP, bitmapXY[last], bitmapXY[last + 1]));
    }

    static int alpha(HoverView view, int x, int y) {
        // save() is expected to return the current edited bitmap, the same object each time, as
        // the Done test asserts.
        return Color.alpha(view.save().getPixel(x, y));
    }

    @Test
    public void eraserTabsSwitchModeAndControls() {
        ImageEditorActivity1 activity = eraser(bands(300, 300));
        HoverView view = activity.hoverView;
        // Mode 0 is the plain erase mode the screen starts in, and tab 1 returns to it.
        assertEquals(0, view.getMode());
        activity.tabLayout.getTabAt(0).select();
        assertEquals(HoverView.MAGIC_MODE, view.getMode());
        assertEquals(View.VISIBLE, activity.autoEraseLayout.getVisibility());
        assertEquals(View.GONE, activity.eraseLayout.getVisibility());
        activity.tabLayout.getTabAt(2).select();
        assertEquals(HoverView.UNERASE_MODE, view.getMode());
        assertEquals("Repair Brush Size", activity.eraseSizeMessage.getText().toString());
        assertEquals(View.VISIBLE, activity.eraseHeader.getVisibility());
        activity.tabLayout.getTabAt(3).select();
        assertEquals(HoverView.MOVING_MODE, view.getMode());
        assertEquals("Zoom & Move", activity.titleText.getText().toString());
        activity.tabLayout.getTabAt(1).select();
        assertEquals(0, view.getMode());
        assertEquals("Eraser Brush Size", activity.eraseSizeMessage.getText().toString());
        // the whole picture lies above the tab bar: a tap on its last row, through the window, erases
        float[] last = {50, view.save().getHeight() - 1};
        // Maps bitmap point (50, last row) into view coordinates; adding the view's window
        // location gives a window point.
        view.matrix.mapPoints(last);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Sent to the decor view rather than the HoverView, so it passes only if nothing over the
        // picture's last row, such as the tab bar, takes the touch. The enabled undo button shows
        // an edit was recorded.
        drag(activity.getWindow().getDecorView(), at[0] + last[0], at[1] + last[1], at[0] + last[0], at[1] + last[1]);
        assertTrue(activity.undoButton.isEnabled());
    }

    @Test
    public void magicTapClearsTheColourWithinTheThreshold() {
        ImageEditorActivity1 activity = eraser();
        HoverView view = activity.hoverView;
        activity.tabLayout.getTabAt(0).select();
        // A magic tap on A at the default threshold clears A only; B, just 8 red levels away,
        // stays opaque.
        brush(view, 50, 50);
        assertEquals(0, alpha(view, 50, 50));
        assertEquals(255, alpha(view, 160, 50));
        assertTrue(activity.undoButton.isEnabled());
        // At 10 the threshold takes in B, 8 off in red, but not C, so (160, 50) clears while (270,
        // 50) stays.
        activity.autoErasePortionSeek.setProgress(10);
        assertEquals(0, alpha(view, 160, 50));
        assertEquals(255, alpha(view, 270, 50));
        // the slider re-runs the same tap: a lower threshold brings B back
        activity.autoErasePortionSeek.setProgress(5);
        assertEquals(255, alpha(view, 160, 50));
        assertEquals(0, alpha(view, 50, 50));
        // restore: the tapped colour of the original comes back, nothing else
        activity.autoErasePortionSeek.setProgress(10);
        view.switchMode(HoverView.MAGIC_MODE_RESTORE);
        activity.autoErasePortionSeek.setProgress(0);
        // A restore tap on B brings back B's original colour there while A, not tapped, stays
        // cleared.
        brush(view, 160, 50);
        assertEquals(B, view.save().getPixel(160, 50));
        assertEquals(0, alpha(view, 50, 50));
    }

    @Test
    public void eraseAndRepairPaintWithBrushSizeOffsetAndSmoothness() {
        ImageEditorActivity1 activity = eraser();
        HoverView view = activity.hoverView;
        // Size 20 over a stroke from x 150 to 250 at y 50 clears (200, 50), while (200, 65), 15 px
        // off the path, stays: at this size the brush reaches less than 15 px.
        activity.eraseSizeSeek.setProgress(20);
        brush(view, 150, 50, 250, 50);
        assertEquals(0, alpha(view, 200, 50));
        assertEquals(255, alpha(view, 200, 65));
        // the brush works 30 px above the finger
        activity.offsetSeek.setProgress(30);
        // The finger is at y 80 and the offset is 30, so the hole appears at y 50 and the touched
        // point keeps full alpha.
        brush(view, 50, 80);
        assertEquals(0, alpha(view, 50, 50));
        assertEquals(255, alpha(view, 50, 80));
        // a smooth edge erases partly just past the brush
        activity.offsetSeek.setProgress(0);
        activity.smoothSeek.setProgress(8);
        // With smoothness 8, (280, 52), 12 px below a tap at (280, 40), is only partly transparent
        // rather than 0 or 255.
        brush(view, 280, 40);
        int edge = alpha(view, 280, 52);
        assertTrue("edge alpha " + edge, edge > 0 && edge < 255);
        // Tab 2 is the repair brush: the same stroke over the erased line puts back the original B
        // at (200, 50).
        activity.tabLayout.getTabAt(2).select();
        activity.smoothSeek.setProgress(0);
        brush(view, 150, 50, 250, 50);
        assertEquals(B, view.save().getPixel(200, 50));
    }

    @Test
    public void undoRedoResetAndTheirButtons() {
        ImageEditorActivity1 activity = eraser();
        HoverView view = activity.hoverView;
        assertFalse(activity.undoButton.isEnabled());
        // One edit enables undo; redo stays off until something is undone.
        brush(view, 50, 50);
        assertTrue(activity.undoButton.isEnabled());
        assertFalse(activity.redoButton.isEnabled());
        activity.undoButton.performClick();
        assertEquals(255, alpha(view, 50, 50));
        assertFalse(activity.undoButton.isEnabled());
        assertTrue(activity.redoButton.isEnabled());
        activity.redoButton.performClick();
        assertEquals(0, alpha(view, 50, 50));
        assertFalse(activity.redoButton.isEnabled());
        // Second edit on C; undoing it leaves the first edit (A cleared) in place and keeps undo
        // enabled for it.
        brush(view, 270, 50);
        activity.undoButton.performClick();
        assertEquals(0, alpha(view, 50, 50));
        assertEquals(255, alpha(view, 270, 50));
        assertTrue(activity.undoButton.isEnabled());
        assertTrue(activity.redoButton.isEnabled());
        // a new edit drops the undone one
        brush(view, 160, 50);
        assertFalse(activity.redoButton.isEnabled());
        // Reset brings the whole picture back and empties the undo history, both on the button and
        // in the view.
        activity.resetButton.performClick();
        assertEquals(255, alpha(view, 50, 50));
        assertEquals(255, alpha(view, 160, 50));
        assertFalse(activity.undoButton.isEnabled());
        assertFalse(view.checkUndoEnable());
    }

    @Test
    public void doneHandsTheCutOutToThePhotoEditor() {
        ImageEditorActivity1 activity = eraser();
        brush(activity.hoverView, 50, 50);
        activity.doneButton.performClick();
        // Done hands over the eraser's own bitmap object, not a copy, through Const.img.
        assertSame(activity.hoverView.save(), Const.img);
        assertEquals(0, Color.alpha(Const.img.getPixel(50, 50)));
        assertEquals(Advance_PhotoEditorActivity.class.getName(), opened(activity));
    }

    // ---- photo editor

    static ActivityController<Advance_PhotoEditorActivity> photoEditor() {
        // 90x60 bands: A at x 0..29, B at 30..59, C at 60..89.
        Const.img = bands(90, 60);
        ActivityController<Advance_PhotoEditorActivity> controller = Robolectric.buildActivity(Advance_PhotoEditorActivity.class).setup();
        idle();
        return controller;
    }

    @Test
    public void twoFingersMoveScaleAndTurnThePhoto() {
        Advance_PhotoEditorActivity activity = photoEditor().get();
        View photo = activity.iv_back;
        // Saves the photo centre before the gesture so the move can be checked as a difference.
        float cx = activity.centerX, cy = activity.centerY;
        photo.dispatchTouchEvent(touch(ACTION_DOWN, 100, 200));
        // Two fingers 100 px apart on one level: the line between them points along +x and the
        // focus is (150, 200).
        photo.dispatchTouchEvent(touch(SECOND_DOWN, 100, 200, 200, 200));
        // The second finger swings to straight below the first. The finger line turns from (100,
        // 0) to (0, 100), which is 90 degrees, and the focus moves from (150, 200) to (100, 250),
        // so the centre shifts by (-50, +50). The span stays 100, so the scale does not yet
        // change.
        photo.dispatchTouchEvent(touch(ACTION_MOVE, 100, 200, 100, 300));
        assertEquals(90, activity.angle, 0.01);
        assertEquals(cx - 50, activity.centerX, 0.01);
        assertEquals(cy + 50, activity.centerY, 0.01);
        for (int y = 320; y <= 400; y += 20) {
            // The second finger keeps moving down, so the span grows from 100 to 200 and the scale
            // rises above 1 while the direction stays at 90 degrees.
            photo.dispatchTouchEvent(touch(ACTION_MOVE, 100, 200, 100, y));
        }
        assertTrue("scale " + activity.scalefactor, activity.scalefactor > 1);
        // the picture's centre sits on the moved centre
        float[] mid = {activity.imageWidth / 2f, activity.imageHeight / 2f};
        // The image matrix applied to the picture's centre must land on centerX and centerY, tying
        // translate, scale and rotate into one consistent matrix.
        activity.iv_back.getImageMatrix().mapPoints(mid);
        assertEquals(activity.centerX, mid[0], 0.5);
        assertEquals(activity.centerY, mid[1], 0.5);
    }

    @Test
    public void twoLevelFingersMovingUpFadeThePhoto() {
        ImageView photo = photoEditor().get().iv_back;
        photo.dispatchTouchEvent(touch(ACTION_DOWN, 100, 200));
        photo.dispatchTouchEvent(touch(SECOND_DOWN, 100, 200, 200, 200));
        // Both fingers rise 50 px together, a shove; 205 is 50 below full 255, matching the 50 px
        // lift.
        photo.dispatchTouchEvent(touch(ACTION_MOVE, 100, 150, 200, 150));
        assertEquals(205, photo.getImageAlpha());
    }

    @Test
    public void flipMirrorsThePhoto() {
        Advance_PhotoEditorActivity activity = photoEditor().get();
        activity.findViewById(R.id.ivflip).performClick();
        Bitmap shown = ((BitmapDrawable) activity.iv_back.getDrawable()).getBitmap();
        // Mirrored 90 px bands: x 5, once A, now shows C, and x 85, once C, now shows A.
        assertEquals(C, shown.getPixel(5, 30));
        assertEquals(A, shown.getPixel(85, 30));
    }

    @Test
    public void stickerSheetLoadsFiltersAndATapAddsASticker() throws Exception {
        Advance_PhotoEditorActivity activity = photoEditor().get();
        activity.findViewById(R.id.ivmore).performClick();
        // The sticker list loads off the main thread; waitFor from HomeScreenTest holds the test
        // until the adapter exists.
        HomeScreenTest.waitFor(() -> activity.stickersAdapter != null);
        // Eight stickers in all, two per category, and the birthday category is shown first.
        assertEquals(8, activity.MyStickerAll.size());
        assertTitles(activity.stickersAdapter.stickers, "sticker_birthday_\\d");
        activity.findViewById(R.id.lin_stlove).performClick();
        assertTitles(activity.stickersAdapter.stickers, "sticker_love_\\d");
        RecyclerView grid = activity.mRecyclerViewSticker;
        // The RecyclerView lays out its two items only after a pass, so the test waits for two
        // children before tapping.
        HomeScreenTest.waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        HomeScreenTest.waitFor(() -> activity.canvasLayout.getChildCount() == 1);
        // A tapped sticker becomes the only child of the canvas, is the selected sticker and
        // starts in edit mode.
        StickerView sticker = (StickerView) activity.canvasLayout.getChildAt(0);
        assertSame(sticker, activity.selectedSticker);
        assertTrue(sticker.isInEdit);
    }

    @Test
    public void stickerMovesScalesTurnsLeavesEditAndDeletes() {
        Advance_PhotoEditorActivity activity = photoEditor().get();
        // Touches go to saveLayout, the parent of the photo and stickers, so they go through its
        // normal touch routing.
        ViewGroup canvas = activity.saveLayout;
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // Adds a sticker directly from a bitmap and skips the sheet; idle lets the posted add
        // finish.
        Advance_PhotoEditorActivity.addStickerFromActivity(activity, green);
        idle();
        StickerView first = (StickerView) activity.canvasLayout.getChildAt(0);
        float[] c = first.center();
        // A one-finger drag from the sticker centre moves it by the same (20, 10).
        drag(canvas, c[0], c[1], c[0] + 20, c[1] + 10);
        assertEquals(c[0] + 20, first.center()[0], 0.01);
        assertEquals(c[1] + 10, first.center()[1], 0.01);
        // the corner handle, pulled 1.5 times as far out and a quarter turn round the centre
        float[] p = first.corners();
        c = first.center();
        // corners() gives x, y pairs; p[0..1] is the corner used as delete handle below, p[2..3]
        // its neighbour along the top edge, and p[4..5] the corner used as the scale and turn
        // handle; (hx, hy) is that handle's offset from the centre.
        float side = p[2] - p[0], hx = p[4] - c[0], hy = p[5] - c[1];
        // Target is the centre plus the offset turned a quarter: (hx, hy) becomes (-hy, hx),
        // scaled by 1.5.
        drag(canvas, p[4], p[5], c[0] - 1.5f * hy, c[1] + 1.5f * hx);
        p = first.corners();
        // After the quarter turn the top edge runs straight up or down, so its x span is 0 and its
        // y span is 1.5 times the old side.
        assertEquals(0, p[2] - p[0], 0.01);
        assertEquals(1.5 * side, p[3] - p[1], 0.01);
        // a tap beside the sticker reaches the photo and ends the edit
        drag(canvas, 2, 2, 2, 2);
        assertFalse(first.isInEdit);
        // a second sticker on top: a tap on the first one outside the second reaches the first
        Advance_PhotoEditorActivity.addStickerFromActivity(activity, green);
        idle();
        StickerView second = (StickerView) activity.canvasLayout.getChildAt(1);
        assertTrue(second.isInEdit);
        // Point 90 percent of the way from the centre to the first sticker's enlarged handle
        // corner: inside the grown first sticker but outside the new unscaled second one.
        float x = c[0] + 0.9f * (p[4] - c[0]), y = c[1] + 0.9f * (p[5] - c[1]);
        assertFalse(second.isInBitmap(x, y));
        // The tap selects the topmost sticker that contains the point, not just the top child, so
        // the first sticker takes edit from the second.
        drag(canvas, x, y, x, y);
        assertSame(first, activity.selectedSticker);
        assertTrue(first.isInEdit);
        assertFalse(second.isInEdit);
        // the delete handle removes only the sticker in edit
        p = first.corners();
        // A tap on the first sticker's delete corner removes it and keeps the second, now at index
        // 0.
        drag(canvas, p[0], p[1], p[0], p[1]);
        assertEquals(1, activity.canvasLayout.getChildCount());
        assertSame(second, activity.canvasLayout.getChildAt(0));
    }

    @Test
    public void chosenBackgroundBecomesTheEffectImage() throws Exception {
        ActivityController<Advance_PhotoEditorActivity> editor = photoEditor();
        Advance_PhotoEditorActivity activity = editor.get();
        activity.findViewById(R.id.ivbgs).performClick();
        // The backgrounds button opens MybgActivity; that same intent is then used to build the
        // screen by hand.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MybgActivity.class.getName(), open.getComponent().getClassName());
        MybgActivity backgrounds = Robolectric.buildActivity(MybgActivity.class, open).setup().get();
        HomeScreenTest.waitFor(() -> backgrounds.mybgAdapter != null);
        // Birthday backgrounds show first, two of them; the ocean filter swaps the list to two
        // ocean items.
        assertTitles(backgrounds.mybgAdapter.backgrounds, "bg_birthday_\\d");
        backgrounds.findViewById(R.id.lin_ocean).performClick();
        assertTitles(backgrounds.mybgAdapter.backgrounds, "bg_ocean_\\d");
        RecyclerView grid = backgrounds.findViewById(R.id.rvVideoData);
        HomeScreenTest.waitFor(() -> grid.getChildCount() == 2);
        // Tapping a background stores it in Const.add_background and finishes the screen; the test
        // waits for both.
        grid.getChildAt(0).performClick();
        HomeScreenTest.waitFor(backgrounds::isFinishing);
        assertNotNull(Const.add_background);
        // The editor picks up Const.add_background on resume, so pausing and resuming makes
        // iv_effect_img show that exact bitmap.
        editor.pause().resume();
        assertSame(Const.add_background, ((BitmapDrawable) Advance_PhotoEditorActivity.iv_effect_img.getDrawable()).getBitmap());
        // a server that answers with an error leaves the list free to use
        Robolectric.buildActivity(Unserved.class).setup();
        // With the request failing, the shared progress dialog in Methods must still be dismissed,
        // or the list would stay blocked.
        HomeScreenTest.waitFor(() -> !Methods.progressDialog.isShowing());
        assertFalse(Methods.progressDialog.isShowing());
    }

    @Test
    public void aStickerOrBackgroundDownloadOpensTheTappedItemAfterItsRowScrollsAway() throws Exception {
        ArrayList<Integer> opened = new ArrayList<>();
        Advance_PhotoEditorActivity editor = photoEditor().get();
        editor.findViewById(R.id.ivmore).performClick();
        // Shared check from CardCakeTest, given the filtered sticker list, a %s path pattern under
        // .temp_sticker, the record list and a factory for an adapter whose click listener records
        // the tapped position.
        CardCakeTest.scrolledRowOpensTheTappedItem(editor, editor.MyStickerlistFilter, Methods.getDirectory(".temp_sticker") + "%s.png", opened,
                (activity, items) -> new MyStickersAdapter(activity, items, (view, position) -> opened.add(position)));
        // Emptied so the background run records only its own positions.
        opened.clear();
        MybgActivity backgrounds = Robolectric.buildActivity(MybgActivity.class).setup().get();
        // Same check for backgrounds, with .jpg files under .temp_background and the MybgAdapter.
        CardCakeTest.scrolledRowOpensTheTappedItem(backgrounds, backgrounds.categoryBackgrounds, Methods.getDirectory(".temp_background") + "%s.jpg", opened,
                (activity, items) -> new MybgAdapter(activity, items, (view, position) -> opened.add(position)));
    }

    /** The backgrounds screen on a path the content server does not serve. */
    public static class Unserved extends MybgActivity {
        @Override
        public String stringFromGetbackground() {
            // A local address with a path the server does not serve, so the background request
            // fails and the error branch runs.
            return "http://127.0.0.1/backgrounds";
        }
    }

    @Test
    public void galleryAndCameraReplaceTheEffectImageThroughTheCropScreen() throws Exception {
        ActivityController<Advance_PhotoEditorActivity> editor = photoEditor();
        Advance_PhotoEditorActivity activity = editor.get();
        activity.findViewById(R.id.ivGallery).performClick();
        idle();
        for (int id : new int[]{R.id.lin_gallery, R.id.lin_camera}) {
            // Child 1 of each option row is its label; each label must fit on one line.
            TextView label = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(id)).getChildAt(1);
            assertEquals(1, label.getLineCount());
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves this URI from a 60x40 band PNG, so the editor's read
        // of the picked picture gets real data.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(png(bands(60, 40), "picked.png")));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // Image_Editor as select type sends the crop result back as the effect image instead of on
        // to the eraser.
        assertEquals("Image_Editor", crop.getStringExtra("select_type"));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        idle();
        // Done with no ratio chosen keeps the whole 60 px width, stores it in Const.add_background
        // and finishes the crop screen.
        cropper.findViewById(R.id.buttonDone).performClick();
        idle();
        assertTrue(cropper.isFinishing());
        assertEquals(60, Const.add_background.getWidth());
        editor.pause().resume();
        assertSame(Const.add_background, ((BitmapDrawable) Advance_PhotoEditorActivity.iv_effect_img.getDrawable()).getBitmap());

        activity.findViewById(R.id.ivGallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries its picture as the "data" extra; the editor writes it to a
        // file and passes that path to the crop screen.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bands(30, 20)));
        crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("Image_Editor", crop.getStringExtra("select_type"));
        assertEquals(30, decode(new File(crop.getStringExtra("image-path"))).getWidth());
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() throws Exception {
        Advance_PhotoEditorActivity activity = photoEditor().get();
        Bitmap background = bands(30, 20);
        Const.add_background = background;
        // where the folder cannot be made the save says so and the editor stays
        File folder = new File(Methods.getDirectory("Advance Frame"));
        // Swaps the output folder for a plain file at the same path, so the folder cannot be made;
        // both steps must succeed for the failure case to hold.
        assertTrue(folder.delete() && folder.createNewFile());
        activity.findViewById(R.id.ivsave).performClick();
        HomeScreenTest.waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals("Image could not be saved!", ShadowToast.getTextOfLatestToast());
        // On failure no share screen starts and the editor stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // Removes the blocking file so the next save can make the folder.
        assertTrue(folder.delete());
        // the picture is drawn on the main thread
        boolean[] drawnOffMain = {false};
        activity.canvasLayout.addView(new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Records any draw call off the main thread; the save must draw the canvas on the
                // main looper.
                drawnOffMain[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        });
        idle();
        activity.findViewById(R.id.ivsave).performClick();
        HomeScreenTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(drawnOffMain[0]);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_Frame_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals("Advance_Frame", share.getStringExtra("All_Frame_Type"));
        String name = share.getStringExtra("name");
        // File name pattern: eight digits, underscore, six digits, then _Image.png.
        assertTrue(name, name.matches("\\d{8}_\\d{6}_Image\\.png"));
        Bitmap saved = decode(new File(Methods.getDirectory("Advance Frame"), name));
        // The saved picture is drawn from saveLayout, so its width equals that view's width.
        assertEquals(activity.saveLayout.getWidth(), saved.getWidth());
        assertEquals("Image saved to gallery!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // the next advance edit starts without the saved background
        ActivityController<Advance_PhotoEditorActivity> next = photoEditor();
        // iv_effect_img is static, so a fresh editor could still show the earlier background; the
        // test checks that it does not.
        Drawable shown = Advance_PhotoEditorActivity.iv_effect_img.getDrawable();
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == background);
        // a save still ends on the share screen when the editor is turned and rebuilt meanwhile
        next.get().findViewById(R.id.ivsave).performClick();
        // The editor is destroyed while the save runs; the save must still start the share screen
        // from that activity.
        next.pause().stop().destroy();
        HomeScreenTest.waitFor(() -> shadowOf(next.get()).peekNextStartedActivity() != null);
        assertEquals(Share_Frame_Activity.class.getName(), opened(next.get()));
    }

    @Test
    public void backHidesAnOpenSheetFirst() {
        Advance_PhotoEditorActivity activity = photoEditor().get();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet1));
        activity.findViewById(R.id.ivmore).performClick();
        // Two seconds of looper time let the bottom sheet animation settle before its state is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        // The first back press only hides the open sheet; the second finishes the editor and sets
        // Const.stop.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(Const.stop);
        Advance_PhotoEditorActivity other = photoEditor().get();
        // The on-screen back button finishes the editor too.
        other.findViewById(R.id.ivback).performClick();
        assertTrue(other.isFinishing());
    }

    // ---- gesture detectors

    @Test
    public void rotateDeltaIsInDegreesFromTheLastUsedEvent() {
        float[] used = {0};
        // The context is null; only the touch events feed this detector.
        RotateGestureDetector detector = new RotateGestureDetector(null, new RotateGestureDetector.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector d) {
                // only turns of 60 degrees or more are taken
                if (Math.abs(d.getRotationDegreesDelta()) < 60) return false;
                used[0] += d.getRotationDegreesDelta();
                return true;
            }
        });
        detector.onTouchEvent(touch(ACTION_DOWN, 0, 0));
        // The finger line starts at 0 degrees, from (0, 0) to (100, 0).
        detector.onTouchEvent(touch(SECOND_DOWN, 0, 0, 100, 0));
        // A 45 degree turn; the listener returns false, so the detector keeps the earlier event as
        // its reference and nothing is added.
        detector.onTouchEvent(touch(ACTION_MOVE, 0, 0, 100, 100));
        assertEquals(0, used[0], 0.01);
        // Now 90 degrees from the kept reference, not 45 from the last event, so one step adds -90
        // in the detector's sign.
        detector.onTouchEvent(touch(ACTION_MOVE, 0, 0, 0, 100));
        assertEquals(-90, used[0], 0.01);
    }

    @Test
    public void moveDeltaFollowsTheFocusWithoutJumpsWhenFingersChange() {
        float[] sum = {0, 0};
        MoveGestureDetector detector = new MoveGestureDetector(null, new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector d) {
                sum[0] += d.getFocusDelta().x;
                sum[1] += d.getFocusDelta().y;
                return true;
            }
        });
        detector.onTouchEvent(touch(ACTION_DOWN, 0, 0));
        // One finger moves from (0, 0) to (10, 20), adding (10, 20).
        detector.onTouchEvent(touch(ACTION_MOVE, 10, 20));
        // The second finger moves the focus from (10, 20) to (60, 20); that jump of 50 must not
        // count as movement.
        detector.onTouchEvent(touch(SECOND_DOWN, 10, 20, 110, 20));
        // Both fingers move 10 right, the focus goes from (60, 20) to (70, 20), adding (10, 0) for
        // a total of (20, 20).
        detector.onTouchEvent(touch(ACTION_MOVE, 20, 20, 120, 20));
        assertEquals(20, sum[0], 0.01);
        assertEquals(20, sum[1], 0.01);
    }

    @Test
    public void shoveIsTwoLevelFingersMovingUpOrDown() {
        float[] sum = {0};
        ShoveGestureDetector detector = new ShoveGestureDetector(null, new ShoveGestureDetector.SimpleOnShoveGestureListener() {
            @Override
            public boolean onShove(ShoveGestureDetector d) {
                sum[0] += d.getShovePixelsDelta();
                return true;
            }
        });
        detector.onTouchEvent(touch(ACTION_DOWN, 0, 100));
        detector.onTouchEvent(touch(SECOND_DOWN, 0, 100, 100, 100));
        // Both fingers drop 30 px on one level: a shove of +30.
        detector.onTouchEvent(touch(ACTION_MOVE, 0, 130, 100, 130));
        assertEquals(30, sum[0], 0.01);
        // Only the second finger moves, so the fingers are no longer level; no shove is counted
        // and the sum stays 30.
        detector.onTouchEvent(touch(ACTION_MOVE, 0, 130, 100, 230));
        assertEquals(30, sum[0], 0.01);
    }
}
