// Stand-in for the Zoom meeting SDK (not served on Maven Central): what to join.
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}
