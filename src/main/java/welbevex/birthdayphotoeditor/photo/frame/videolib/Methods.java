/*
 * Static helpers for two jobs. One shows a full-screen, non-cancelable progress dialog kept in a
 * single static field, and progressDialogClose dismisses whatever dialog that field holds from the
 * last show call. The others build directory paths under "Birthday Photo Editor" on external
 * storage and create the folders when they are missing.
 */
package welbevex.birthdayphotoeditor.photo.frame.videolib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;

import java.io.File;

import welbevex.birthdayphotoeditor.photo.frame.R;

public class Methods {
    /**
     * Holds only the most recent dialog; each show call replaces it.
     */
    public static ProgressDialog progressDialog;

    /**
     * The activity argument is not stored.
     */
    public Methods(Activity activity) {
    }

    public static void progressDialogClose() {
        progressDialog.dismiss();
    }

    public static void progressDialogShow(Activity activity) {
        // A dialog that is still showing is dismissed before the field is replaced, so two dialogs
        // never stack.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The anonymous subclass sets its layout in onCreate, which runs when the dialog is first
        // shown.
        progressDialog = new ProgressDialog(activity, R.style.MyProgressDialog) {

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.layout_progress_dialog);
                // MATCH_PARENT for both width and height, so the dialog fills the window.
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
        // Back presses and taps outside the dialog do not close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static String getDirectory(final String name) {
        // The path ends with a separator, so a file name can be appended directly. For name
        // "frames" the result is the storage root followed by "/Birthday Photo Editor/frames/".
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Birthday Photo Editor" + File.separator + name + File.separator;
        final File file = new File(path);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception ex) {
            // A failure is only printed. The path is returned whether or not the folder exists.
            System.out.println("KKK..." + ex.toString());
        }
        return path;
    }

    public static String getDirectoryWithSongs(final String name) {
        // Same as getDirectory, except that no trailing separator is added.
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Birthday Photo Editor" + File.separator + name;
        final File file = new File(path);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception ex) {
            System.out.println("KKK..." + ex.toString());
        }
        return path;
    }
}
