/*
 * Drives the frame list screen, its downloads and the frame editor under Robolectric against the
 * local content server. SecondActivity loads the list in an AsyncTask, MyframeAdapter downloads a
 * frame when it is tapped and then reports the position to its listener, and the editor
 * ThirdActivity reads its frame from the static Const.add_frame, which the editor helper sets
 * before every launch. waitFor and layOut are the common steps: waitFor lets background tasks and
 * posted main-thread work finish, and layOut gives a view a fixed size so RecyclerView binds rows
 * that can be clicked. The editor tests then follow the photo, text and save paths through to the
 * intents they start.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolin.select.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.adapter.MyframeAdapter;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/** Tile 1: the frames list (content server stand-in on port 80), downloads, and the frame editor. */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorTest {

    /** Runs the main looper (and its next frames) until the condition holds, 10 s at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // AsyncTask's shared pool is a ThreadPoolExecutor, whose active count tells whether a
        // background task is still running.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // 200 rounds of a 20 ms idle plus a 50 ms sleep give roughly 10 s; after that the method
        // returns without failing, and the caller's own assertions report the timeout.
        for (int i = 0; i < 200; i++) {
            // idleFor also advances the looper clock, so runnables posted with a delay run too,
            // not only those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is trusted only once no task is active, so a result checked here is
            // not changed afterwards by a task that is still finishing.
            if (pool.getActiveCount() == 0 && condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives pool threads time to run, since idling the main looper does
            // nothing for them.
            Thread.sleep(50);
        }
    }

    static void layOut(View view) {
        // An exact 480 by 1600 size lets RecyclerView lay out, and bind holders for, several rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    private static SecondActivity frames() throws InterruptedException {
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
        // The adapter exists only after the list request has succeeded.
        waitFor(() -> activity.myframeAdapter != null);
        return activity;
    }

    private static void assertTitles(MyframeAdapter adapter, String prefix) {
        // The server answers each category with two items whose titles start with that category's
        // prefix.
        assertEquals(2, adapter.getItemCount());
        for (ImageDetails details : adapter.items) {
            assertTrue(details.getImgTitle(), details.getImgTitle().startsWith(prefix));
        }
    }

    @Test
    public void listsFullFramesAndTabsSwitchCategory() throws Exception {
        SecondActivity activity = frames();
        assertTitles(activity.myframeAdapter, "frame_full");

        // With the list already loaded, a tab switches category without waiting for a request.
        activity.findViewById(R.id.lin_frame_square).performClick();
        assertTitles(activity.myframeAdapter, "frame_square");
        assertEquals("birthdaysquare", activity.myframeAdapter.type);
        activity.findViewById(R.id.lin_frame_vertical).performClick();
        assertTitles(activity.myframeAdapter, "frame_full");

        // With nothing loaded, a tab fetches again with its own category.
        activity.imageList.clear();
        // Kept so the wait can detect the new adapter that the refetch creates.
        MyframeAdapter before = activity.myframeAdapter;
        activity.findViewById(R.id.lin_frame_square).performClick();
        waitFor(() -> activity.myframeAdapter != before);
        assertEquals("birthdaysquare", activity.category);
        assertTitles(activity.myframeAdapter, "frame_square");
        // The fetched items carry the tab's category.
        assertEquals("birthdaysquare", activity.imageList.get(0).getCategory());
    }

    @Test
    public void failedLoadClosesTheProgressDialog() throws Exception {
        // Requests go through a proxy port where nothing listens, so the list request fails.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        // Emptying nonProxyHosts matters because by default loopback hosts bypass the proxy and
        // the request would reach the server.
        System.setProperty("http.nonProxyHosts", "");
        try {
            SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
            // The dialog must close even though the request failed.
            waitFor(() -> !Methods.progressDialog.isShowing());
            assertFalse(Methods.progressDialog.isShowing());
            assertEquals(null, activity.myframeAdapter);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    @Test
    public void downloadsFrameThenOpensEditor() throws Exception {
        SecondActivity activity = frames();
        for (ImageDetails details : activity.myframeAdapter.items) {
            // Removing the cached files for both items makes each row need a download.
            new File(Methods.getDirectory(".temp_bframe") + details.getImgTitle() + ".png").delete();
        }
        // The activity's list has no size until laid out, so no holders exist before this.
        layOut(activity.rvVideoData);
        MyframeAdapter.ItemHolder first = (MyframeAdapter.ItemHolder) activity.rvVideoData.findViewHolderForAdapterPosition(0);
        MyframeAdapter.ItemHolder second = (MyframeAdapter.ItemHolder) activity.rvVideoData.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, first.rlDownload.getVisibility());

        first.llMain.performClick();
        assertEquals(View.VISIBLE, first.progressBar.getVisibility());
        // A second tap while a download runs is refused with a toast and starts nothing.
        second.llMain.performClick();
        assertEquals("Please wait until download is complete.", ShadowToast.getTextOfLatestToast());

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Taking the intent here empties the queue, so the later wait sees only the intent from
        // the second tap on the same row.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("birthdayfull", editor.getStringExtra("frame_type"));
        assertNotNull(Const.add_frame);
        // The title is read through the holder's layout position, which is the row that was
        // tapped.
        String title = activity.myframeAdapter.items.get(first.getLayoutPosition()).getImgTitle();
        assertTrue(new File(Methods.getDirectory(".temp_bframe") + title + ".png").exists());
        // The badge is hidden once the file is on disk.
        assertEquals(View.GONE, first.rlDownload.getVisibility());

        // On disk now: a tap opens the editor straight away.
        first.llMain.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ThirdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadOpensTheTappedFrameAfterItsRowScrollsAway() throws Exception {
        SecondActivity activity = frames();
        ArrayList<Integer> opened = new ArrayList<>();
        // The shared helper with a frame adapter; the borrowed item comes from the activity's own
        // list.
        CardCakeTest.scrolledRowOpensTheTappedItem(activity, activity.myframeAdapter.items, Methods.getDirectory(".temp_bframe") + "%s.png", opened,
                (host, items) -> new MyframeAdapter(host, items, "birthdayfull", (v, position) -> opened.add(position)));
    }

    /**
     * Builds an item that uses the same address for its image and thumbnail.
     */
    private static ImageDetails frame(String title, String url) {
        ImageDetails details = new ImageDetails();
        details.setImgTitle(title);
        details.setImgUrl(url);
        details.setThumbUrl(url);
        return details;
    }

    @Test
    public void badgeOnlyForServerUrlsAndFailedDownloadPutsItBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ImageDetails> items = new ArrayList<>();
        items.add(frame("not_on_server", "http://127.0.0.1/files/not_on_server.png"));
        // The same server file, but with an explicit port in the URL.
        items.add(frame("with_port", "http://127.0.0.1:80/files/frame_full_1.png"));
        // Ensures the missing frame has no cached copy, so its row shows the badge.
        new File(Methods.getDirectory(".temp_bframe") + "not_on_server.png").delete();
        ArrayList<Integer> opened = new ArrayList<>();
        MyframeAdapter adapter = new MyframeAdapter(host, items, "birthdayfull", (v, position) -> opened.add(position));
        RecyclerView grid = new RecyclerView(host);
        // Three columns in a 480-wide view put both items in the first row, so both get holders.
        grid.setLayoutManager(new GridLayoutManager(host, 3));
        grid.setAdapter(adapter);
        layOut(grid);
        MyframeAdapter.ItemHolder missing = (MyframeAdapter.ItemHolder) grid.findViewHolderForAdapterPosition(0);
        MyframeAdapter.ItemHolder ported = (MyframeAdapter.ItemHolder) grid.findViewHolderForAdapterPosition(1);

        // A URL with a port fails the pattern: no badge, and a tap goes straight to the listener.
        assertEquals(View.GONE, ported.rlDownload.getVisibility());
        ported.llMain.performClick();
        // The listener got position 1 without any download.
        assertEquals("[1]", opened.toString());

        assertEquals(View.VISIBLE, missing.rlDownload.getVisibility());
        missing.llMain.performClick();
        // Set synchronously by the tap.
        assertTrue(adapter.isDownloading);
        waitFor(() -> !adapter.isDownloading);
        assertEquals(View.VISIBLE, missing.rlDownload.getVisibility());
        assertEquals(View.VISIBLE, missing.imgDownload.getVisibility());
        assertEquals(View.GONE, missing.progressBar.getVisibility());
        // Still only [1]: the failed download never called the listener.
        assertEquals("[1]", opened.toString());
    }

    private static ThirdActivity editor(String frameType) throws InterruptedException {
        // The editor reads its frame from this static field, so it must be set before launch; 180
        // by 240 fixes the height-to-width ratio that later tests check.
        Const.add_frame = Bitmap.createBitmap(180, 240, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent().putExtra("frame_type", frameType);
        ActivityController<ThirdActivity> controller = Robolectric.buildActivity(ThirdActivity.class, intent).setup();
        ThirdActivity activity = controller.get();
        // The edit area has been sized once its width and height equal the display size
        // photoSortrView reports.
        waitFor(() -> activity.rl_edit.getWidth() == activity.photoSortrView.displayWidth
                && activity.rl_edit.getHeight() == activity.photoSortrView.displayHeight);
        return activity;
    }

    @Test
    public void addsPhotoThroughGalleryAndCrop() throws Exception {
        ThirdActivity activity = editor("birthdayfull");
        // Example: 240 / 180 = 1.333, and the area's ratio must be within 0.02 of that.
        assertEquals(240f / 180, (float) activity.rl_edit.getHeight() / activity.rl_edit.getWidth(), 0.02);

        File picked = new File(activity.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 60 by 40 PNG that becomes the picked gallery photo.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.txt_add_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back the picked file's URI as the gallery result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("Gallery", crop.getStringExtra("select_type"));
        // An equal length shows the crop screen receives a full copy of the picked file.
        assertEquals(picked.length(), new File(crop.getStringExtra(CropImageActivity.IMAGE_PATH)).length());

        // The crop screen overwrites the copy and answers with its path.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Waits until the crop view has loaded its source image.
        waitFor(() -> cropper.cropImageView.source != null);
        cropper.findViewById(R.id.buttonDone).performClick();
        waitFor(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Passes the crop screen's result back into the editor, as the framework would.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        assertEquals(1, activity.photoSortrView.images.size());
        ImageEntity photo = (ImageEntity) activity.photoSortrView.images.get(0);
        // The photo keeps its 60-pixel width, and the next check puts its centre within one pixel
        // of the middle of the edit area.
        assertEquals(60, photo.width);
        assertEquals(activity.rl_edit.getWidth() / 2, photo.getCenterX(), 1);
        // Drawing once makes the view position and size its border.
        activity.photoSortrView.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, activity.photoSortrView.borderView.getVisibility());
        // Example: at a scale of 2 the border must be 120 pixels wide, within 0.5.
        assertEquals(60 * photo.getScaleX(), activity.photoSortrView.borderView.width, 0.5);
    }

    @Test
    public void addsTextInChosenFontAndPattern() throws Exception {
        // The card type keeps the frame's aspect ratio as well.
        ThirdActivity activity = editor("card");
        assertEquals(240f / 180, (float) activity.rl_edit.getHeight() / activity.rl_edit.getWidth(), 0.02);
        activity.findViewById(R.id.txt_add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Happy");
        ((GridView) dialog.findViewById(R.id.grid_font)).performItemClick(null, 2, 0);
        assertNotSame(Typeface.DEFAULT, activity.textTypeface);
        ((GridView) dialog.findViewById(R.id.grid_pattern)).performItemClick(null, 1, 0);
        assertTrue(activity.textFillIsPattern);
        assertEquals(R.drawable.text_pattern_2, activity.textFillId);
        // Done closes the dialog and adds the rendered text as a single image.
        dialog.findViewById(R.id.txt_text_done).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, activity.photoSortrView.images.size());
        Bitmap text = ((BitmapDrawable) ((ImageEntity) activity.photoSortrView.images.get(0)).drawable).getBitmap();
        boolean inked = false;
        // Scans column by column and stops at the first pixel in the pattern's colour.
        for (int x = 0; x < text.getWidth() && !inked; x++) {
            for (int y = 0; y < text.getHeight() && !inked; y++) {
                inked = text.getPixel(x, y) == 0xFF3F51B5;
            }
        }
        assertTrue("text drawn in the pattern's colour", inked);
    }

    @Test
    public void savesPngAndOpensShareScreen() throws Exception {
        ThirdActivity activity = editor("birthdaysquare");
        // Save writes a PNG of the edit area.
        activity.findViewById(R.id.txt_save).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_Frame_Activity.class.getName(), share.getComponent().getClassName());
        // Square frames are saved under a matching type and directory.
        assertEquals("Square_Frame", share.getStringExtra("All_Frame_Type"));
        File saved = new File(Methods.getDirectory("Square Frame"), share.getStringExtra("name"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The image is saved at the edit area's width.
        assertEquals(activity.rl_edit.getWidth(), png.getWidth());
        assertTrue(saved.getName().endsWith(".png"));
        // Saving also closes the editor.
        assertTrue(activity.isFinishing());
    }
}
