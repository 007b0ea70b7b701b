// Stand-in for the Zoom SDK's string helper (not served on Maven Central): null-safe comparison.
package us.zoom.androidlib.utils;

public class ZmStringUtils {
    /** True when both are equal, null counting as "". */
    public static boolean isSameString(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }
}
