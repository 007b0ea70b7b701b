/*
 * Joins a Zoom meeting by number through the SDK's meeting service, using the join options built
 * by ZoomMeetingUISettingHelper. joinMeetingWithNumber copies the display name, meeting number and
 * password into join params and returns the service's result code.
 */
package com.velvero.myclassboard.joinmeetingonly;

import android.content.Context;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

public class JoinMeetingHelper {
    private ZoomSDK mZoomSDK;
    private static JoinMeetingHelper mJoinMeetingHelper;

    private JoinMeetingHelper() {
        this.mZoomSDK = ZoomSDK.getInstance();
    }

    public static synchronized JoinMeetingHelper getInstance() {
        // Each call replaces the stored helper with a new one.
        mJoinMeetingHelper = new JoinMeetingHelper();
        return mJoinMeetingHelper;
    }

    //加入会议
    public int joinMeetingWithNumber(Context context, String meetingNo, String passWd, String displayName) {
        // The SDK can return no meeting service; then no join is attempted and -1 is returned.
        MeetingService meetingService = mZoomSDK.getMeetingService();
        if (meetingService != null) {
            JoinMeetingOptions opts = ZoomMeetingUISettingHelper.getJoinMeetingOptions();
            JoinMeetingParams params = new JoinMeetingParams();
            params.displayName = displayName;
            params.meetingNo = meetingNo;
            params.password = passWd;
            return meetingService.joinMeetingWithParams(context, params, opts);
        }
        return -1;
    }
}
