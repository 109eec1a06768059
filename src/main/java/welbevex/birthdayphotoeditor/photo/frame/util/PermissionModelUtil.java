/*
 * Checks whether the read-storage permission still has to be requested. Below API 23 the && stops
 * early, so checkSelfPermission is never called and the answer is false.
 */
package welbevex.birthdayphotoeditor.photo.frame.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionModelUtil {
    /**
     * Kept from construction and used for every check.
     */
    private Context context;

    public PermissionModelUtil(Context context) {
        this.context = context;
    }

    /**
     * True while the storage permission is still to be granted at run time (API 23 and up).
     */
    public boolean needPermissionCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
}
