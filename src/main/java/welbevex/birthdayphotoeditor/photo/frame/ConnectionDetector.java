/*
 * Reports whether the active network is connected or connecting, and returns false when there is
 * no connectivity service or no active network.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        // Connecting counts as online, so a request may start before the link is fully up.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
