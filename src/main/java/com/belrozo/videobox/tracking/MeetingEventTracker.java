/*
 * Turns meeting, scheduling and in-meeting UI actions into MeetingEventLog records and passes each
 * built record straight to MonitorLogService.eventTrack, keeping no state between calls. Most
 * methods call setIds with three numeric ids, often picking one of them from a boolean (51 or 52,
 * 8 or 9 and so on), then attach keyed extras that recur across methods: string 11 usually carries
 * the current meeting id, string 63 a "1"/"0" webinar flag and flag 12 a boolean. The scheduling
 * methods copy meeting settings into flags 18, 19, 20, 25, 27 and 22, the counter, longs 15 and 16
 * and string 1. Helpers read ConfMgr, PTApp and MeetingFlagsHelper at call time, so each record
 * reflects the meeting state at that moment.
 */
package com.belrozo.videobox.tracking;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.conf.helper.MeetingFlagsHelper;
import com.belrozo.videobox.conf.helper.VideoUtils;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos.MeetingInfoProto;
import com.belrozo.videobox.ptapp.MonitorLogService;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.tracking.MeetingEventLog.MeetingEventBuilder;
import com.belrozo.videobox.util.MeetingTitleUtil;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import com.belrozo.videobox.view.video.ShareVideoTile;
import com.belrozo.videobox.view.video.SpeakerVideoTile;
import com.belrozo.videobox.view.video.VideoTile;

import us.zoom.androidlib.utils.ZmStringUtils;

public final class MeetingEventTracker {
    public static final String webCalendarSource = "web google calendar";

    private static void trackLeaveMeetingOption() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(16, 88, 110).build());
    }

    /**
     * Also yields "0" when there is no conf context, so an event sent outside a meeting reports
     * non-webinar instead of failing.
     */
    private static String getWebinarFlag() {
        final CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        return (confContext != null && confContext.isWebinar()) ? "1" : "0";
    }

    /**
     * Built with setType, so the ids are 0/0/2/-1 rather than three caller-chosen ids.
     */
    public static void trackMeetingStart() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setType(2).putFlag(12, true).build());
    }

    /**
     * Same payload as trackMeetingScheduled except that the last id is 4 instead of 3. Flags 19
     * and 20 negate the item's video-off settings, so true means video on. Flag 22 is computed by
     * MeetingFlagsHelper from the join-before-host and PMI settings rather than read from the
     * item.
     */
    private static void trackScheduledMeetingEdit(final ScheduledMeetingItem scheduledMeetingItem) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(0, 0, 4).putFlag(12, false).putFlag(18, scheduledMeetingItem.isRecurring()).putFlag(19, !scheduledMeetingItem.isHostVideoOff()).putFlag(20, !scheduledMeetingItem.isAttendeeVideoOff()).putFlag(25, scheduledMeetingItem.getCanJoinBeforeHost()).putFlag(27, scheduledMeetingItem.isUsePmiAsMeetingID()).putFlag(22, MeetingFlagsHelper.getJoinBeforeHostFlag(scheduledMeetingItem.getCanJoinBeforeHost(), scheduledMeetingItem.isUsePmiAsMeetingID())).setCounter(MeetingTitleUtil.getCounterValue(PTApp.getInstance().getCurrentUserProfile(), scheduledMeetingItem)).putLong(15, scheduledMeetingItem.getStartTime()).putLong(16, scheduledMeetingItem.getDuration()).putString(1, scheduledMeetingItem.getTimeZoneId()).build());
    }

    /**
     * The caller's n becomes the last id, under the fixed pair 1/48.
     */
    public static void trackPanelOpen(final int n) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 48, n).putString(11, getMeetingId2()).build());
    }

    public static void trackChatOpened() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 27, 68).putString(11, getMeetingId2()).build());
    }

    public static void trackSettingsOpened() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 27, 72).putString(11, getMeetingId2()).build());
    }

    public static void trackReactionsOpened() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 27, 47).putString(11, getMeetingId2()).build());
    }

    public static void trackPollOpened() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 78, 75).putString(11, getMeetingId2()).build());
    }

    public static void trackEndMeeting() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(15, 85, 110).build());
    }

    public static void trackLeaveBreakout() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(16, 83, 110).build());
    }

    /**
     * The video methods share one pattern: group 11, a second id fixed per method, and a third id
     * of 51 when b is true and 52 otherwise. trackVideoToggle56(false), for example, sends
     * 11/56/52 with the webinar flag and the meeting id.
     */
    public static void trackVideoToggle56(final boolean b) {
        final int n = b ? 51 : 52;
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(11, 56, n).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    public static void trackVideoToggle57(final boolean b) {
        final int n = b ? 51 : 52;
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(11, 57, n).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    public static void trackVideoToggle58(final boolean b) {
        final int n = b ? 51 : 52;
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(11, 58, n).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    /**
     * Sends 8 for true and 9 for false, and always sets flag 12 to true.
     */
    private static void trackAudioToggle(final boolean b) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 4, b ? 8 : 9).putFlag(12, true).build());
    }

    private static void trackStartup() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(0, 49, 49).build());
    }

    private static void trackRecordingStop() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(13, 29, 110).putString(11, getMeetingId2()).build());
    }

    private static void trackShareStop() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 27, 69).putString(11, getMeetingId2()).build());
    }

    /**
     * Yields "" when ConfMgr has no conf context, so events fired outside a meeting still carry
     * key 11.
     */
    private static String getMeetingId2() {
        return (ConfMgr.getInstance().getConfContext() != null) ? ConfMgr.getInstance().getConfContext().getMeetingId() : "";
    }

    /**
     * Appending "" turns the meeting number into decimal text. The result is "" when there is no
     * scheduled item.
     */
    private static String getScheduledMeetingNo() {
        final ScheduledMeetingItem item = MeetingFlagsHelper.getScheduledMeetingItem();
        return (item != null) ? (item.getMeetingNo() + "") : "";
    }

    /**
     * Together with trackJoinFailed, trackJoinSuccess and trackJoinRetry, sends group 15 with a
     * last id of 110 and no extras. Only the second id differs between them: 0, 82, 83 or 84.
     */
    private static void trackJoinCancel() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(15, 0, 110).build());
    }

    private static void trackJoinFailed() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(15, 82, 110).build());
    }

    private static void trackJoinSuccess() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(15, 83, 110).build());
    }

    private static void trackJoinRetry() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(15, 84, 110).build());
    }

    private static void trackJoinDialogShown() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(15, 3, 4).build());
    }

    /**
     * Together with the next two methods, sends group 16 with a last id of 110. The second id is
     * 3, 86 or 87.
     */
    private static void trackRoomJoin() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(16, 3, 110).build());
    }

    private static void trackMeetingSwitch() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(16, 86, 110).build());
    }

    private static void trackMeetingExit() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(16, 87, 110).build());
    }

    public static void trackVideoView53(final boolean b) {
        final int n = b ? 51 : 52;
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(11, 53, n).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    public static void trackVideoView55(final boolean b) {
        final int n = b ? 51 : 52;
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(11, 55, n).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    /**
     * Builds the same ids and extras as trackSpeakerView: 11/54 with 51 or 52.
     */
    private static void trackVideoView54(final boolean b) {
        final int n = b ? 51 : 52;
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(11, 54, n).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    /**
     * The counter comes from MeetingTitleUtil.getCounterValue using the current user profile.
     * Start time and duration go into longs 15 and 16 and the time zone id into string 1.
     */
    public static void trackMeetingScheduled(final ScheduledMeetingItem scheduledMeetingItem) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(0, 0, 3).putFlag(12, false).putFlag(18, scheduledMeetingItem.isRecurring()).putFlag(19, !scheduledMeetingItem.isHostVideoOff()).putFlag(20, !scheduledMeetingItem.isAttendeeVideoOff()).putFlag(25, scheduledMeetingItem.getCanJoinBeforeHost()).putFlag(27, scheduledMeetingItem.isUsePmiAsMeetingID()).putFlag(22, MeetingFlagsHelper.getJoinBeforeHostFlag(scheduledMeetingItem.getCanJoinBeforeHost(), scheduledMeetingItem.isUsePmiAsMeetingID())).setCounter(MeetingTitleUtil.getCounterValue(PTApp.getInstance().getCurrentUserProfile(), scheduledMeetingItem)).putLong(15, scheduledMeetingItem.getStartTime()).putLong(16, scheduledMeetingItem.getDuration()).putString(1, scheduledMeetingItem.getTimeZoneId()).build());
    }

    public static void trackWebinarJoin() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 76, 110).putString(11, getMeetingId2()).build());
    }

    public static void trackSwitchView81(final int n) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 81, n).putString(11, getMeetingId2()).build());
    }

    /**
     * The caller's n only sets the last id; the orientation string comes from the rotation that
     * VideoUtils reports for the application instance at call time.
     */
    public static void trackOrientation(final int n) {
        final MeetingEventBuilder builder = new MeetingEventBuilder().setIds(1, 10, n);
        final int myVideoRotation = VideoUtils.getMyVideoRotation(VideoBoxApplication.getNonNullInstance(), true);
        // "h" for a rotation of 0 or 180, "v" otherwise
        MonitorLogService.eventTrack(builder.putString(62, (myVideoRotation != 0 && myVideoRotation != 180) ? "v" : "h").putString(11, getMeetingId2()).build());
    }

    public static void trackVideoView52(final boolean b) {
        final int n = b ? 51 : 52;
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(11, 52, n).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    public static void trackVideoView50(final boolean b) {
        final int n = b ? 51 : 52;
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(11, 50, n).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    public static void trackLiveStream() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(13, 92, 96).putString(11, getMeetingId2()).build());
    }

    private static void trackSpeakerView(final boolean b) {
        final int n = b ? 51 : 52;
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(11, 54, n).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    /**
     * The option methods use groups 13 and 12 with a last id of 110. Besides the video methods and
     * trackLayoutChange, they are the only methods that attach webinar flag 63.
     */
    public static void trackMeetingOption5() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(13, 5, 110).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    public static void trackMeetingOption59() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(12, 59, 110).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    public static void trackMeetingOption109() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(12, 109, 110).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    /**
     * true sends 73 and false sends 74.
     */
    public static void trackShareToggle(final boolean b) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 77, b ? 73 : 74).putString(11, getMeetingId2()).build());
    }

    /**
     * Here the boolean selects the second id (79 or 80) instead of the last, which stays 110.
     */
    public static void trackSpotlightToggle(final boolean b) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, b ? 79 : 80, 110).putString(11, getMeetingId2()).build());
    }

    public static void trackViewMode(final int n) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 27, n).putString(11, getMeetingId2()).build());
    }

    public static void trackLayoutChange(final int n) {
        // Group 11 with second id 29, the caller's n as the last id, and the webinar flag.
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(11, 29, n).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    public static void trackWhiteboardEvent(final int n) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(13, 91, n).putString(11, getMeetingId2()).build());
    }

    public static void trackVideoView51(final boolean b) {
        final int n = b ? 51 : 52;
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(11, 51, n).putString(63, getWebinarFlag()).putString(11, getMeetingId2()).build());
    }

    /**
     * b picks the last id (15 or 16), and b2 is stored unchanged as flag 35.
     */
    public static void trackRecordToggle(final boolean b, final boolean b2) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 8, b ? 15 : 16).putFlag(35, b2).build());
    }

    /**
     * Looks up the meeting by number and sends nothing if either the helper or the meeting item is
     * null. The ids match trackMeetingScheduled (0, 0, 3). Flag 18 is derived from the proto type
     * and is true only for MeetingType.REPEAT.
     */
    private static void trackMeetingByNumber(final long n) {
        final MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
        if (meetingHelper == null) {
            return;
        }
        final MeetingInfoProto meetingItemByNumber = meetingHelper.getMeetingItemByNumber(n);
        if (meetingItemByNumber == null) {
            return;
        }
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(0, 0, 3).putFlag(12, false).putFlag(18, meetingItemByNumber.getType() == MeetingInfoProto.MeetingType.REPEAT).putFlag(19, !meetingItemByNumber.getHostVideoOff()).putFlag(20, !meetingItemByNumber.getAttendeeVideoOff()).putFlag(25, meetingItemByNumber.getCanJoinBeforeHost()).putFlag(27, meetingItemByNumber.getUsePmiAsMeetingID()).putFlag(22, MeetingFlagsHelper.getJoinBeforeHostFlag(meetingItemByNumber.getCanJoinBeforeHost(), meetingItemByNumber.getUsePmiAsMeetingID())).setCounter(MeetingTitleUtil.getCounterValue(PTApp.getInstance().getCurrentUserProfile(), meetingItemByNumber)).putLong(15, meetingItemByNumber.getStartTime()).putLong(16, meetingItemByNumber.getDuration()).putString(1, meetingItemByNumber.getTimeZoneId()).build());
    }

    public static void trackPresenter50(final int n) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 50, n).build());
    }

    public static void trackPanelSetting() {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 4, 5).putString(11, getMeetingId2()).build());
    }

    /**
     * Sends 61 when b is true and 59 otherwise.
     */
    public static void trackMeetingLockToggle(final boolean b) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(13, 64, b ? 61 : 59).putString(11, getMeetingId2()).build());
    }

    /**
     * b selects the last id (0 when true, 1 otherwise) and is also stored as flag 14. String 24 is
     * always put, but it holds a meeting number only when b2 is true and a scheduled item exists;
     * for an item numbered 123 it becomes "123".
     */
    public static void trackMeetingCreate(final boolean b, final boolean b2) {
        final MeetingEventBuilder builder = new MeetingEventBuilder().setIds(0, 0, b ? 0 : 1).putFlag(12, false).putFlag(14, b);
        String s = "";
        findMeetingNo:
        {
            if (b2) {
                final ScheduledMeetingItem item = MeetingFlagsHelper.getScheduledMeetingItem();
                if (item != null) {
                    s = item.getMeetingNo() + "";
                    break findMeetingNo;
                }
            }
            // Reached only when b2 is false or no scheduled item exists, because the break above
            // skips it.
            s = "";
        }
        MonitorLogService.eventTrack(builder.putString(24, s).build());
    }

    /**
     * b selects the first argument to setIds (0 when true, 2 otherwise) and the last id is fixed
     * at 2. Unlike the other methods, key 11 takes the caller's string rather than the conf
     * context's meeting id.
     */
    public static void trackCallEvent(final boolean b, final boolean b2, final boolean b3, final String s) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(b ? 0 : 2, 0, 2).putFlag(13, b2).putFlag(14, b3).putString(11, s).build());
    }

    /**
     * setType(1) gives extraId -1. String 26 is added only when s is neither null nor empty, so
     * readers of the record must handle that key being absent.
     */
    public static void trackMeetingDetails(final MeetingInfoProto meetingInfoProto, final String s) {
        final MeetingEventBuilder builder = new MeetingEventBuilder().setType(1).putFlag(12, false).putFlag(18, meetingInfoProto.getType() == MeetingInfoProto.MeetingType.REPEAT).putFlag(19, !meetingInfoProto.getHostVideoOff()).putFlag(20, !meetingInfoProto.getAttendeeVideoOff()).putFlag(25, meetingInfoProto.getCanJoinBeforeHost()).putFlag(27, meetingInfoProto.getUsePmiAsMeetingID()).putFlag(22, MeetingFlagsHelper.getJoinBeforeHostFlag(meetingInfoProto.getCanJoinBeforeHost(), meetingInfoProto.getUsePmiAsMeetingID())).setCounter(MeetingTitleUtil.getCounterValue(PTApp.getInstance().getCurrentUserProfile(), meetingInfoProto)).putLong(15, meetingInfoProto.getStartTime()).putLong(16, meetingInfoProto.getDuration()).putString(1, meetingInfoProto.getTimeZoneId());
        if (!ZmStringUtils.isEmptyOrNull(s)) {
            builder.putString(26, s);
        }
        MonitorLogService.eventTrack(builder.build());
    }

    public static void trackShareSession(final boolean b) {
        // Sends 6 for true and 7 for false, always with flag 12 set to true.
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 4, b ? 6 : 7).putFlag(12, true).build());
    }

    public static void trackEventId5(final int n) {
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 5, n).build());
    }

    /**
     * Sends nothing when there is no local user or no audio status. Flag 13 is true for every
     * audio type except 2, and string 38 holds the option's toString value.
     */
    private static void trackShareOption(final ShareOptionType shareOptionType) {
        final CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return;
        }
        final ConfAppProtos.CmmAudioStatus audioStatusObj = myself.getAudioStatusObj();
        if (audioStatusObj == null) {
            return;
        }
        final long audiotype = audioStatusObj.getAudiotype();
        MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 10, 19).putFlag(13, audiotype != 2L).putString(38, shareOptionType.toString()).build());
    }

    /**
     * Share tiles map to 17 and speaker tiles to 18. Any other tile, and null (for which
     * instanceof is false), leaves -1, and no event is sent.
     */
    public static void trackVideoTile(final VideoTile videoTile) {
        int n;
        if (videoTile instanceof ShareVideoTile) {
            n = 17;
        }
        else if (videoTile instanceof SpeakerVideoTile) {
            n = 18;
        }
        else {
            n = -1;
        }
        if (n != -1) {
            MonitorLogService.eventTrack(new MeetingEventBuilder().setIds(1, 9, n).build());
        }
    }
}
