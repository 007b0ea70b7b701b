// Stand-in for the Zoom meeting SDK (not served on Maven Central): no meeting host; joins are checked only.
package us.zoom.sdk;

import android.content.Context;

public class MeetingService {
    private static final int MEETING_ERROR_SUCCESS = 0;
    private static final int MEETING_ERROR_INCORRECT_MEETING_NUMBER = 1;
    private static final int MEETING_ERROR_UNKNOWN = 100;

    private final ZoomSDK sdk;
    private JoinMeetingParams lastJoinParams;

    MeetingService(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    /** 0 when the SDK is initialised and a meeting number is given, otherwise an error code. */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        lastJoinParams = params;
        if (!sdk.isInitialized()) {
            return MEETING_ERROR_UNKNOWN;
        }
        if (params == null || params.meetingNo == null || params.meetingNo.trim().isEmpty()) {
            return MEETING_ERROR_INCORRECT_MEETING_NUMBER;
        }
        return MEETING_ERROR_SUCCESS;
    }

    /** The params of the last join call, or null if none was made. */
    public JoinMeetingParams getLastJoinParams() {
        return lastJoinParams;
    }
}
