// Stand-in for the Zoom meeting SDK (not served on Maven Central): the initialize-result callback.
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
