// Stand-in for the Zoom SDK's log helper (not served on Maven Central): writes to android.util.Log.
package us.zoom.androidlib.util;

import android.util.Log;

public class ZMLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
