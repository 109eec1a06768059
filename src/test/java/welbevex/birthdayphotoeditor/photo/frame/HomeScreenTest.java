/*
 * Covers the home screen TapToStartActivity and what it leads to: launch setup, App's gallery
 * scan, the offline dialog, each tile's destination, the promoted apps grid, the privacy page, the
 * exit dialog and the install count posted to the server. Most tests go through home(), which
 * launches the screen, waits for its background work and drains the started intents, so each
 * click's intent can be read on its own. waitFor here is also used by CardCakeTest; it idles the
 * main looper until AsyncTask's pool has neither running nor queued tasks.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

import welbevex.birthdayphotoeditor.photo.frame.system.App;
import welbevex.birthdayphotoeditor.photo.frame.util.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Idles the main looper until the AsyncTasks are done and the condition holds (or 10 s pass). */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200; i++) {
            // idle runs only what is already due, without advancing the clock.
            shadowOf(Looper.getMainLooper()).idle();
            // The queue must be empty as well, so tasks that are submitted but not yet started
            // still count as pending work.
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && condition.getAsBoolean()) {
                return;
            }
            // After 200 rounds, about 10 s, the method returns without failing and leaves the
            // timeout to the caller's assertions.
            Thread.sleep(50);
        }
    }

    private static ActivityController<TapToStartActivity> home() throws InterruptedException {
        ActivityController<TapToStartActivity> controller = Robolectric.buildActivity(TapToStartActivity.class).setup();
        // Waits only for the launch's own background tasks.
        waitFor(() -> true);
        // Drains every intent the launch started, so afterwards getNextStartedActivity returns
        // only what a test's click starts.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // the permission request
        }
        return controller;
    }

    private static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs posted work, so a click that starts its activity through the looper is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ViewGroup promotedGrid(Activity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.ad_recycle_view) != null);
        RecyclerView grid = activity.findViewById(R.id.ad_recycle_view);
        // AT_MOST 800 lets the grid take its content's height, which layout then uses, so its
        // children exist to be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return grid;
    }

    @Test
    public void startsFromLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry must point at TapToStartActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(TapToStartActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(context instanceof App);
        assertNotNull(App.getInstance());

        TapToStartActivity activity = Robolectric.buildActivity(TapToStartActivity.class, launch).setup().get();
        waitFor(() -> activity.findViewById(R.id.ad_recycle_view) != null);
        assertTrue(activity.findViewById(R.id.lin_frame).isShown());
        // Four permissions are requested together on launch.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // The launch stores the display width under screenWidth; 0 would mean nothing was stored.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, PreferenceManager.getDefaultSharedPreferences(context).getInt("screenWidth", 0));

        View root = activity.getWindow().getDecorView();
        // Renders the whole window into a bitmap and writes it as a PNG under target, so the first
        // screen can be looked at.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(new File("target", "first-screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void galleryScanGroupsImagesByBucketWithoutGifs() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before init so the scan is allowed to query media.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        App.getInstance().init();
        // Example from the provider's rows: b1 keeps a.jpg and c.png, b2 keeps d.jpg, and b3 holds
        // only a GIF and drops out, which leaves two folders.
        assertEquals(2, App.getInstance().folderIds.size());
        assertEquals(2, App.getInstance().allAlbum.get("b1").size());
        assertEquals("Camera", App.getInstance().allAlbum.get("b1").get(0).folderName);
        assertEquals(1, App.getInstance().allAlbum.get("b2").size());
        // A removed picture's uri finds no row: no path.
        assertEquals(null, FileUtil.getPath(app, Uri.parse("content://media/removed/6")));
    }

    public static class GalleryProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor needs every row to hold one value per requested column, so each query
            // answered here must ask for five columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A removed uri gets a cursor with no rows.
            if (uri.getPath().startsWith("/removed/")) {
                return cursor;
            }
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg", 1, "Camera", "b1", 0});
            cursor.addRow(new Object[]{"/sdcard/DCIM/b.gif", 2, "Camera", "b1", 0});
            cursor.addRow(new Object[]{"/sdcard/DCIM/c.png", 3, "Camera", "b1", 0});
            cursor.addRow(new Object[]{"/sdcard/Pictures/d.jpg", 4, "Pictures", "b2", 0});
            cursor.addRow(new Object[]{"/sdcard/Gifs/e.gif", 5, "Gifs", "b3", 0});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void offlineShowsDialogWhoseTryAgainReopensHome() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        TapToStartActivity activity = home().get();
        // The offline dialog appears as soon as the screen launches.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_try_again).performClick();
        assertFalse(dialog.isShowing());
        // Try again starts the home screen anew.
        assertEquals(TapToStartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        TapToStartActivity activity = home().get();
        // The tiles and screens arrays pair up by index.
        int[] tiles = {R.id.lin_frame, R.id.lin_card, R.id.lin_mycreation, R.id.lin_songbyvoice, R.id.lin_songbytext, R.id.lin_cakeframe};
        Class<?>[] screens = {SecondActivity.class, CardFirstActivity.class, MyVideo_MusicActivity.class, ListOfSongsActivity.class, CreateSongActivity.class, CakeFirstActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(screens[i].getName(), clickAndNext(activity, tiles[i]).getComponent().getClassName());
        }
        assertEquals(WelbeVex_Const.SHARE_APP, clickAndNext(activity, R.id.lin_more).getDataString());
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(), clickAndNext(activity, R.id.lin_rate).getDataString());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline from here on, so rate must open nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(null, clickAndNext(activity, R.id.lin_rate));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void advanceFrameCropsThePickedPhoto() throws Exception {
        TapToStartActivity activity = home().get();
        // The advance frame tile starts a gallery pick.
        Intent pick = clickAndNext(activity, R.id.lin_advanceframe);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Four arbitrary bytes; only the copy's length is checked.
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("BG_Editor", crop.getStringExtra("select_type"));
        // The crop screen gets a copy that holds all four bytes.
        assertEquals(4, new File(crop.getStringExtra("image-path")).length());
    }

    @Test
    public void promotedAppsFillTheGridAndOpenTheirStorePage() throws Exception {
        TapToStartActivity activity = home().get();
        ViewGroup grid = promotedGrid(activity);
        assertEquals(6, ((RecyclerView) grid).getAdapter().getItemCount());
        // Child 1 opens the store app's page for the second entry.
        grid.getChildAt(1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + TapToStartActivity.AdData.getArrAdDataStart().get(1).getPackage_name(), store.getDataString());

        String web = "http://play.google.com/store/apps/details?id=" + TapToStartActivity.AdData.getArrAdDataStart().get(2).getPackage_name();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web address resolves, to the registered browser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves throws instead of
        // being recorded, so the click on child 2 must end on the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.getChildAt(2).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsByLineOpensThePrivacyPolicy() throws Exception {
        TapToStartActivity activity = home().get();
        promotedGrid(activity);
        Intent policy = clickAndNext(activity, R.id.txt_start_privacy);
        assertEquals(Privacy_Policy_activity.class.getName(), policy.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(Privacy_Policy_activity.class, policy).setup().get();
        assertEquals(WelbeVex_Const.PRIVACY_POLICY, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void backShowsTheExitDialog() throws Exception {
        TapToStartActivity activity = home().get();
        promotedGrid(activity);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The banner in the exit dialog opens the first promoted app.
        dialog.findViewById(R.id.ad_banner).performClick();
        assertEquals("market://details?id=" + TapToStartActivity.AdData.getArrAdDataStart().get(0).getPackage_name(), shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.dial_no).performClick();
        assertFalse(dialog.isShowing());
        // No closes the dialog and keeps the home screen open.
        assertFalse(activity.isFinishing());

        // A second home screen is launched so the test can check that yes closes it too.
        TapToStartActivity other = home().get();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dial_yes).performClick();
        // Runs posted work so the finish calls take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
    }

    private static int postInstallCount() throws Exception {
        // A fresh, unlaunched TapToStartActivity only supplies the endpoint address.
        HttpURLConnection connection = (HttpURLConnection) new URL(new TapToStartActivity().stringFromGetUpDownCount()).openConnection();
        // setDoOutput turns the request into a POST whose form body is the package name.
        connection.setDoOutput(true);
        connection.getOutputStream().write(("packagename=" + RuntimeEnvironment.getApplication().getPackageName()).getBytes());
        try (Scanner in = new Scanner(connection.getInputStream())) {
            // The \A delimiter reads the whole response as one token, which is parsed as JSON with
            // a count field.
            return new org.json.JSONObject(in.useDelimiter("\\A").next()).getInt("count");
        }
    }

    @Test
    public void installCountIsPostedOncePerInstall() throws Exception {
        int before = postInstallCount();
        home();
        home();
        // After two launches, the count read back must be exactly two above the first reading.
        assertEquals(before + 2, postInstallCount());
    }
}
