// Stand-in for the Zoom meeting SDK (not served on Maven Central): options for joining a meeting.
package us.zoom.sdk;

public class JoinMeetingOptions extends MeetingOptions {
}
