// Stand-in for the Zoom meeting SDK (not served on Maven Central): no Zoom service behind it.
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {
    private static final int ZOOM_ERROR_SUCCESS = 0;
    private static final int ZOOM_ERROR_INVALID_ARGUMENTS = 1;

    private static ZoomSDK instance;

    private final MeetingService meetingService = new MeetingService(this);
    private boolean initialized;

    private ZoomSDK() {
    }

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Answers through the listener before returning: (0, 0), or an error when key or secret is empty. */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        int result = ZOOM_ERROR_INVALID_ARGUMENTS;
        if (params != null && !isEmpty(params.appKey) && !isEmpty(params.appSecret)) {
            initialized = true;
            result = ZOOM_ERROR_SUCCESS;
        }
        if (listener != null) {
            listener.onZoomSDKInitializeResult(result, 0);
        }
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
