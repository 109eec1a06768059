/*
 * Checks the card and cake listing screens against the local content server: listing, tapping to
 * download and open the editor, reuse of a row's holder while its download runs, and a failed
 * download. The shared helpers take a screen class or an adapter factory, so card and cake cases
 * run the same steps, and FrameEditorTest reuses one of them for frames. Every wait goes through
 * HomeScreenTest.waitFor, which drains AsyncTasks and the main looper before each check.
 * Const.add_frame and the temp directories are shared state that the editor-opening steps reset or
 * inspect.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.adapter.MycakeAdapter;
import welbevex.birthdayphotoeditor.photo.frame.adapter.MycardAdapter;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/** Cards and cake frames, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardCakeTest {

    /** The screen lists the server's items; a tap downloads the first and opens the editor with it. */
    private static void tapOpensEditor(Class<? extends Activity> screen, String type, String file) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvVideoData);
        // The progress dialog is shown during setup, before the list request returns, so it must
        // be the latest dialog at this point.
        assertSame(Methods.progressDialog, ShadowDialog.getLatestDialog());
        // Two laid-out children mean both server items were bound; the wait also lets the
        // background load finish.
        HomeScreenTest.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertFalse(Methods.progressDialog.isShowing());
        assertEquals(2, grid.getAdapter().getItemCount());

        // Cleared so the later non-null check proves that this tap loaded the frame.
        Const.add_frame = null;
        grid.getChildAt(0).performClick();
        // The download runs in the background, so the editor intent appears only after the looper
        // and pool have drained.
        HomeScreenTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("frame_type"));
        assertNotNull(Const.add_frame);
        // The downloaded file is kept under the screen's temp directory, named by the item title
        // and extension.
        assertTrue(new File(file).exists());
    }

    @Test
    public void cardsListedAndTapOpensEditor() throws Exception {
        tapOpensEditor(CardFirstActivity.class, "card", Methods.getDirectory(".temp_bcard") + "card_1.jpg");
    }

    @Test
    public void cakesListedAndTapOpensEditor() throws Exception {
        tapOpensEditor(CakeFirstActivity.class, "cake", Methods.getDirectory(".temp_bcake") + "cake_1.png");
    }

    /**
     * The screen's first listed item (not on disk yet) and two the server does not have: the tapped first row scrolls
     * away while it downloads, and its holder comes back for the third item.
     */
    static void scrolledRowOpensTheTappedItem(Activity activity, ArrayList<ImageDetails> listed, String file, ArrayList<Integer> opened,
            BiFunction<Activity, ArrayList<ImageDetails>, RecyclerView.Adapter<RecyclerView.ViewHolder>> newAdapter) throws Exception {
        // The screen loads its own list in the background; both server items must be present
        // before the first is borrowed.
        HomeScreenTest.waitFor(() -> listed.size() == 2);
        // Deleting the cached file makes the first row show its download badge and start a real
        // download when tapped.
        new File(String.format(file, listed.get(0).getImgTitle())).delete();
        // Items end up as [server item, missing, missing]; calling missingItem twice gives two
        // separate objects.
        ArrayList<ImageDetails> items = missingItem();
        items.add(0, listed.get(0));
        items.addAll(missingItem());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // A one-pixel-high list with no view cache lays out one row at a time and sends each row
        // that scrolls away straight to the recycled pool.
        list.setItemViewCacheSize(0);
        list.setAdapter(newAdapter.apply(activity, items));
        RecyclerView.ViewHolder tapped = null;
        // Example: at position 1 a new holder is laid out and row 0's holder is recycled; at
        // position 2 that recycled holder is rebound, which the assertSame below checks.
        for (int position = 0; position < 3; position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1);
            // The tap happens only in the first pass, while the holder is still bound to position
            // 0.
            if (position == 0) {
                tapped = list.findViewHolderForAdapterPosition(0);
                tapped.itemView.performClick();
            }
        }
        assertSame(tapped, list.findViewHolderForAdapterPosition(2));
        HomeScreenTest.waitFor(() -> !opened.isEmpty());
        // The listener must get position 0, the item that was tapped, not the position the holder
        // shows after rebinding.
        assertEquals("[0]", opened.toString());
        // The rebound holder still shows the missing item's badge, so the finished download did
        // not restyle the reused row.
        assertEquals(View.VISIBLE, tapped.itemView.findViewById(R.id.rlDownload).getVisibility());
    }

    @Test
    public void downloadOpensTheTappedItemAfterItsRowScrollsAway() throws Exception {
        ArrayList<Integer> opened = new ArrayList<>();
        CardFirstActivity cards = Robolectric.buildActivity(CardFirstActivity.class).setup().get();
        scrolledRowOpensTheTappedItem(cards, cards.imageList, Methods.getDirectory(".temp_bcard") + "%s.jpg", opened,
                (activity, items) -> new MycardAdapter(activity, items, (view, position) -> opened.add(position)));
        // Cleared so the cake run's check starts from an empty list.
        opened.clear();
        CardFirstActivity cakes = Robolectric.buildActivity(CakeFirstActivity.class).setup().get();
        scrolledRowOpensTheTappedItem(cakes, cakes.imageList, Methods.getDirectory(".temp_bcake") + "%s.png", opened,
                (activity, items) -> new MycakeAdapter(activity, items, (view, position) -> opened.add(position)));
    }

    /**
     * Each call returns a fresh one-item list whose item the server lacks, so its download fails.
     */
    private static ArrayList<ImageDetails> missingItem() {
        ImageDetails item = new ImageDetails();
        item.setImgTitle("missing");
        item.setThumbUrl("http://127.0.0.1/files/missing.png");
        item.setImgUrl("http://127.0.0.1/files/missing.png");
        ArrayList<ImageDetails> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    /** A tap on an item the server does not have starts its download; the error puts the badge back. */
    private static void downloadErrorPutsBadgeBack(Activity activity, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter,
                                                   BooleanSupplier downloading) throws Exception {
        // The holder is created and bound without a RecyclerView, so the row's click handling is
        // driven directly on its view.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlDownload).getVisibility());
        row.performClick();
        // The click sets the flag synchronously, before the background download starts.
        assertTrue(downloading.getAsBoolean());
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressDownload).getVisibility());
        // Waits until the failed download clears the flag and resets the row's views.
        HomeScreenTest.waitFor(() -> !downloading.getAsBoolean());
        assertFalse(downloading.getAsBoolean());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlDownload).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgDownload).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.progressDownload).getVisibility());
    }

    @Test
    public void cardDownloadErrorPutsBadgeBack() throws Exception {
        Activity activity = Robolectric.buildActivity(CardFirstActivity.class).setup().get();
        // The listener finishes the activity, so isFinishing staying false proves it never ran for
        // the failed item.
        MycardAdapter adapter = new MycardAdapter(activity, missingItem(), (view, position) -> activity.finish());
        downloadErrorPutsBadgeBack(activity, adapter, () -> adapter.isDownloading);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cakeDownloadErrorPutsBadgeBack() throws Exception {
        Activity activity = Robolectric.buildActivity(CakeFirstActivity.class).setup().get();
        MycakeAdapter adapter = new MycakeAdapter(activity, missingItem(), (view, position) -> activity.finish());
        downloadErrorPutsBadgeBack(activity, adapter, () -> adapter.isDownloading);
        assertFalse(activity.isFinishing());
    }
}
