// Stand-in for the simple-crop-image library's MonitoredActivity base class; the app's crop screen
// uses it as a plain Activity.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;

/**
 * Empty here, unlike the library's MonitoredActivity, which keeps lifecycle listeners and tells
 * them when the activity starts, stops or is destroyed.
 */
public class MonitoredActivity extends Activity {
}
