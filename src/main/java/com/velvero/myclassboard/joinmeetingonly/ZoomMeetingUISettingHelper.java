/*
 * Builds the meeting UI options used when joining a meeting. getJoinMeetingOptions copies a set of
 * flags from one static StartMeetingOptions template into a new JoinMeetingOptions, then overrides
 * a few of them. Nothing in this class writes to the template, so its values decide every flag
 * that is not overridden.
 */
package com.velvero.myclassboard.joinmeetingonly;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.StartMeetingOptions;

public class ZoomMeetingUISettingHelper {
    /**
     * Shared template whose values seed every option set built here.
     */
    private static StartMeetingOptions meetingOptions = new StartMeetingOptions();


    public static JoinMeetingOptions getJoinMeetingOptions() {
        JoinMeetingOptions opts = new JoinMeetingOptions();
        // Must run before the overrides below, or its copied template values would replace them.
        ZoomMeetingUISettingHelper.fillMeetingOption(opts);

        opts.no_audio = meetingOptions.no_audio;

        // no invite menu.
        opts.no_invite = true;
        // Set after fillMeetingOption, so these win over the template's no_invite and no_share.
        opts.no_share = true;

        // Also overrides the meeting_views_options value copied from the template.
        opts.meeting_views_options = 96;
        return opts;
    }


    private static MeetingOptions fillMeetingOption(MeetingOptions opt) {
        opt.no_driving_mode = meetingOptions.no_driving_mode;
        opt.no_invite = meetingOptions.no_invite;
        opt.no_meeting_end_message = meetingOptions.no_meeting_end_message;
        opt.no_titlebar = meetingOptions.no_titlebar;

        opt.no_bottom_toolbar = meetingOptions.no_bottom_toolbar;
        opt.no_dial_in_via_phone = meetingOptions.no_dial_in_via_phone;
        opt.no_dial_out_to_phone = meetingOptions.no_dial_out_to_phone;
        opt.no_disconnect_audio = meetingOptions.no_disconnect_audio;
        opt.no_share = meetingOptions.no_share;

        opt.invite_options = meetingOptions.invite_options;

        opt.no_video = meetingOptions.no_video;

        opt.meeting_views_options = meetingOptions.meeting_views_options;

        opt.no_meeting_error_message = meetingOptions.no_meeting_error_message;

        // Every option set built here carries the fixed custom meeting id SCHOOL.
        opt.custom_meeting_id = "SCHOOL";
        return opt;
    }



}
