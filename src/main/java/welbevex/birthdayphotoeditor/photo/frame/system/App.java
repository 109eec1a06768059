/*
 * Sets up app-wide state when the process starts. onCreate stores the instance in a static field
 * for getInstance, initializes the downloader, and may scan the device's images into albums. It
 * then initializes the ad and push-notification libraries. The album scan fills folderIds with
 * distinct bucket ids and allAlbum with each bucket's images, and both are replaced on every scan.
 * frame is a plain value with a getter and setter, starting at -1.
 */
package welbevex.birthdayphotoeditor.photo.frame.system;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.multidex.MultiDex;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import welbevex.birthdayphotoeditor.photo.frame.R;
import welbevex.birthdayphotoeditor.photo.frame.data.ImageData;
import welbevex.birthdayphotoeditor.photo.frame.util.PermissionModelUtil;

public class App extends Application {

    /**
     * Null until onCreate has run.
     */
    public static App instance;
    /**
     * Bucket ids in the order first met, with no duplicates.
     */
    public ArrayList<String> folderIds;
    /**
     * Maps each bucket id to the list of its non-GIF images.
     */
    public HashMap<String, ArrayList<ImageData>> allAlbum;
    public int frame = -1;

    public static App getInstance() {
        return instance;
    }

    /**
     * Copies is to os in 1024-byte chunks until read returns -1; neither stream is closed. For
     * example, a 2500-byte input is written as 1024, 1024 and 452 bytes.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[1024];
        while (true) {
            int read = is.read(bytes);
            if (read != -1) {
                os.write(bytes, 0, read);
            } else {
                return;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance returns this for the rest of startup.
        instance = this;
        PRDownloader.initialize(getApplicationContext());
        // init initializes PRDownloader a second time, this time with explicit timeouts.
        init();

        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, getResources().getString(R.string.admon_pub_id));
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
        OneSignal.pauseInAppMessages(true);
        OneSignal.setLocationShared(false);
    }

    public void getFolderList() {
        this.folderIds = new ArrayList<>();
        this.allAlbum = new HashMap<>();
        String[] projection = {"_data", "_id", "bucket_display_name", "bucket_id", "datetaken"};
        // Rows come sorted by bucket_display_name in descending order, so albums fill in that
        // order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "bucket_display_name DESC");
        if (cursor.moveToFirst()) {
            int nameColumn = cursor.getColumnIndex("bucket_display_name");
            int bucketIdColumn = cursor.getColumnIndex("bucket_id");
            int dateTakenColumn = cursor.getColumnIndex("datetaken");
            setSelectedFolderId(cursor.getString(bucketIdColumn));
            do {
                ImageData imageData = new ImageData();
                // The GIF check is case-sensitive, so a path ending in ".GIF" is kept. A skipped
                // GIF adds neither a folder id nor an album entry.
                if (!(imageData.imagePath = cursor.getString(cursor.getColumnIndex("_data"))).endsWith(".gif")) {
                    cursor.getString(dateTakenColumn);
                    String folderName = cursor.getString(nameColumn);
                    String bucketId = cursor.getString(bucketIdColumn);
                    // contains is a linear scan, so each bucket id is stored once, in the order
                    // first met.
                    if (!this.folderIds.contains(bucketId)) {
                        this.folderIds.add(bucketId);
                    }
                    ArrayList<ImageData> arrayList = this.allAlbum.get(bucketId);
                    // The first image of a bucket starts a new list. Later images append to the
                    // same list, which put stores again each time.
                    if (arrayList == null) {
                        arrayList = new ArrayList<>();
                    }
                    imageData.folderName = folderName;
                    arrayList.add(imageData);
                    this.allAlbum.put(bucketId, arrayList);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install runs in attachBaseContext, which comes before onCreate, so classes in
        // secondary dex files can be loaded by the time onCreate runs.
        MultiDex.install(this);
    }

    public int getFrame() {
        return frame;
    }

    public void setSelectedFolderId(String folderId) {
    }

    public void init() {
        // The scan runs only when needPermissionCheck returns false. Otherwise folderIds and
        // allAlbum stay null until getFolderList is called.
        if (!new PermissionModelUtil(this).needPermissionCheck()) {
            getFolderList();
        }
        try {
            // 30000 ms is 30 seconds, used for both the read and connect timeouts. An exception is
            // only printed, and startup continues.
            PRDownloader.initialize(getApplicationContext(), PRDownloaderConfig.newBuilder().setReadTimeout(30000).setConnectTimeout(30000).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }
}
