/*
 * Static helpers for files on external storage. They create the app's video folder, delete a file
 * or a whole directory tree, and resolve a content Uri to a file path through its "_data" column.
 */
package welbevex.birthdayphotoeditor.photo.frame.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    public final static String VIDEO_DIR = "/Birthday Photo Editor";
    public final static String MY_VIDEO = "/my_video";

    public static void createVideoFolders() {
        // There is one subfolder now; each name added to this array is created the same way, under
        // the external storage root followed by "/Birthday Photo Editor".
        for (String subFolder : new String[]{MY_VIDEO}) {
            File file = new File(Environment.getExternalStorageDirectory() + VIDEO_DIR + subFolder);
            if (!file.exists()) {
                // mkdirs also creates the missing parent folder. Its boolean result is ignored, so
                // a failure goes unnoticed here.
                file.mkdirs();
            }
        }
    }

    public static void deleteFile(File file) {
        // A file that cannot be written is left in place, and so is everything beneath it.
        if (file != null && file.canWrite() && file.exists()) {
            // Children are deleted first, because File.delete removes a directory only when it is
            // empty.
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                // listFiles returns null on an I/O error. The directory's own delete is still
                // attempted afterwards.
                if (listFiles != null) {
                    for (File child : listFiles) {
                        deleteFile(child);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Returns null for a null uri, for a null or empty cursor, or when there is no "_data" column.
     * The cursor is closed in the finally block on every path.
     */
    public static String getPath(Context context, Uri uri) {

        if (uri == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        String path = null;
        if (cursor != null) {

            try {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");

                // Only the first row is read; any further rows are ignored.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndexOrThrow);
                }

            } catch (IllegalArgumentException e) {
                // no "_data" column: the path stays null
            } finally {

                // Errors from closing are swallowed so they cannot replace the path being
                // returned.
                try {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return path;
    }
}
