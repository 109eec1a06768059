/*
 * Robolectric tests for the saved-pictures screen (MyVideo_MusicActivity) and the picture share
 * screen (Share_Frame_Activity). Each test writes PNGs into the "Square Frame" and "Advance Frame"
 * folders resolved by Methods.getDirectory. It then starts the activity and inspects its two
 * grids, the started chooser intents and the delete dialog. emptyFolders runs before each test, so
 * counts start from the files the test itself wrote. The helpers savePicture, showsPicture and
 * assertSharedThroughProvider are shared by several tests; the pictures are solid blue, so
 * showsPicture can tell them apart by one pixel.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/** My creations and the share screen: saved pictures listed, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {

    /**
     * Runs before every test, so each test's grid counts come only from the pictures it writes
     * itself.
     */
    @Before
    public void emptyFolders() throws Exception {
        // FileProvider caches each authority's roots statically, but every test has its own
        // external storage folder: drop the roots cached by an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        for (String folder : new String[]{"Square Frame", "Advance Frame"}) {
            // listFiles gives null for a folder that does not exist, so this loop needs
            // Methods.getDirectory to hand back an existing directory.
            for (File file : new File(Methods.getDirectory(folder)).listFiles()) {
                file.delete();
            }
        }
    }

    /** Writes a small blue PNG as an editor would save it. */
    private static String savePicture(String folder, String name) throws Exception {
        File file = new File(Methods.getDirectory(folder), name);
        // An 8 by 8 bitmap filled with one colour, so any pixel of it, including the centre pixel
        // that showsPicture reads, is blue.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the blue survives the round trip and the quality argument has no
            // effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Absolute, because the tests compare it with the paths the activity keeps in squareFrames
        // and advanceFrames.
        return file.getAbsolutePath();
    }

    /**
     * Builds the screen through create, start and resume, then drains the main looper so work
     * posted meanwhile has run before the grids are read.
     */
    private static MyVideo_MusicActivity open() {
        MyVideo_MusicActivity activity = Robolectric.buildActivity(MyVideo_MusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** True once the view shows the saved (blue) picture rather than the grey placeholder. */
    private static boolean showsPicture(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A null drawable, or a drawable of any other kind, counts as not showing the picture.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Reads the centre pixel: for the 8 by 8 picture that is (4, 4), and for a scaled copy it
        // still falls inside the blue area.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == Color.BLUE;
    }

    /** The started chooser shares the file as PNG through the app's FileProvider. */
    private static void assertSharedThroughProvider(Activity activity, String path) throws Exception {
        // Robolectric hands back and removes the oldest started intent, so calling this twice
        // checks two shares in the order they were started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        // The URI path must contain the app folder name, and the part from there on must match the
        // end of the file path; if the name is absent, indexOf gives -1 and substring throws.
        assertTrue(path.endsWith(uri.getPath().substring(uri.getPath().indexOf("/Birthday Photo Editor/"))));
    }

    @Test
    public void listsSavedPicturesOfBothKinds() throws Exception {
        String square1 = savePicture("Square Frame", "1_Image.png");
        String square2 = savePicture("Square Frame", "2_Image.png");
        // A file that is not a PNG; the expected counts below show it must not be listed.
        new File(Methods.getDirectory("Square Frame"), "notes.txt").createNewFile();
        String advance = savePicture("Advance Frame", "3_Image.png");
        MyVideo_MusicActivity activity = open();

        // Two rows, not three, because notes.txt is left out.
        assertEquals(2, activity.gridSquareFrame.getAdapter().getCount());
        assertTrue(activity.squareFrames.contains(square1) && activity.squareFrames.contains(square2));
        assertEquals(1, activity.gridAdvanceFrame.getAdapter().getCount());
        assertEquals(advance, activity.advanceFrames.get(0));
        // getChildAt needs the grid to be laid out, which the looper idle in open has done.
        ImageView squareImage = activity.gridSquareFrame.getChildAt(0).findViewById(R.id.myImage);
        ImageView advanceImage = activity.gridAdvanceFrame.getChildAt(0).findViewById(R.id.myImage);
        // Polls until both cells show the blue picture, since it may be drawn after open returns.
        HomeScreenTest.waitFor(() -> showsPicture(squareImage) && showsPicture(advanceImage));
        assertTrue(showsPicture(squareImage));
        assertTrue(showsPicture(advanceImage));
    }

    @Test
    public void shareSendsRowThroughFileProvider() throws Exception {
        String square = savePicture("Square Frame", "1_Image.png");
        String advance = savePicture("Advance Frame", "2_Image.png");
        MyVideo_MusicActivity activity = open();

        // Each grid's first row has its own share button; the two shares are checked in click
        // order.
        activity.gridSquareFrame.getChildAt(0).findViewById(R.id.img_share).performClick();
        assertSharedThroughProvider(activity, square);
        activity.gridAdvanceFrame.getChildAt(0).findViewById(R.id.img_share).performClick();
        assertSharedThroughProvider(activity, advance);
    }

    /** Delete asks first: No keeps the row and the file, Yes removes both. */
    private static void deleteAsksFirst(GridView grid, String path) {
        // First round: open the dialog and answer No.
        grid.getChildAt(0).findViewById(R.id.img_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dial_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, grid.getAdapter().getCount());
        // No must leave both the row and the picture file in place.
        assertTrue(new File(path).exists());

        grid.getChildAt(0).findViewById(R.id.img_delete).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Lets the dialog lay out, so the widths read below are measured values rather than zero.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.dial_no, R.id.dial_yes}) {
            View button = dialog.findViewById(id);
            // Each answer button must be laid out at least as wide as its own minimum width.
            assertTrue(button.getWidth() >= button.getMinimumWidth());
        }
        dialog.findViewById(R.id.dial_yes).performClick();
        // Runs any work that Yes posts to the main thread before the row count and the file are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(new File(path).exists());
    }

    @Test
    public void deleteSquarePicture() throws Exception {
        String square = savePicture("Square Frame", "1_Image.png");
        deleteAsksFirst(open().gridSquareFrame, square);
    }

    @Test
    public void deleteAdvancePicture() throws Exception {
        String advance = savePicture("Advance Frame", "1_Image.png");
        deleteAsksFirst(open().gridAdvanceFrame, advance);
    }

    @Test
    public void emptyListsWithoutPicturesAndBackLeaves() {
        MyVideo_MusicActivity activity = open();
        assertEquals(0, activity.gridSquareFrame.getAdapter().getCount());
        assertEquals(0, activity.gridAdvanceFrame.getAdapter().getCount());
        // The back button in the header finishes the screen.
        activity.findViewById(R.id.lin_ad_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareScreenShowsSharesAndGoesHome() throws Exception {
        String square = savePicture("Square Frame", "1_Image.png");
        // name is the file written above; All_Frame_Type uses an underscore, "Square_Frame", where
        // the folder name has a space.
        Intent intent = new Intent().putExtra("name", "1_Image.png").putExtra("All_Frame_Type", "Square_Frame");
        Share_Frame_Activity activity = Robolectric.buildActivity(Share_Frame_Activity.class, intent).setup().get();
        HomeScreenTest.waitFor(() -> showsPicture(activity.imgSaved));
        assertTrue(showsPicture(activity.imgSaved));

        activity.findViewById(R.id.btn_share).performClick();
        assertSharedThroughProvider(activity, square);

        activity.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        // Home goes to TapToStartActivity with FLAG_ACTIVITY_CLEAR_TOP set, and the share screen
        // finishes itself.
        assertEquals(TapToStartActivity.class.getName(), home.getComponent().getClassName());
        // Tests only this one flag bit, so other flags may be set as well.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
