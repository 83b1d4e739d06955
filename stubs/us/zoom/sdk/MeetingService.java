package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Zoom SDK's meeting service (see ZoomSDK). It holds one meeting at a time and
 * walks its status the way the SDK reports it, on the main thread: a join goes CONNECTING then
 * INMEETING (FAILED when the meeting number is not a positive number), a leave goes DISCONNECTING
 * then IDLE. It connects to nothing and has no meeting screen of its own.
 */
public class MeetingService {

    /** The meeting number is not a positive number. */
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 1;

    private final List<MeetingServiceListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private long meetingNumber;
    private String domain = "zoom.us";

    void setDomain(String domain) {
        this.domain = domain;
    }

    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    /** 0 when there is no meeting. */
    public long getCurrentRtcMeetingNumber() {
        return meetingNumber;
    }

    /** Null when there is no meeting. */
    public String getCurrentMeetingUrl() {
        return meetingNumber == 0 ? null : "https://" + domain + "/j/" + meetingNumber;
    }

    /** Returns 0 when the join starts, or MEETING_ERROR_INVALID_ARGUMENTS. */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        long number;
        // Only meetingNo is read; displayName, password and options are ignored, unlike the SDK,
        // which joins with them.
        try {
            number = Long.parseLong(params.meetingNo);
        } catch (NumberFormatException | NullPointerException e) {
            number = 0;
        }
        if (number <= 0) {
            post(MeetingStatus.MEETING_STATUS_FAILED, MEETING_ERROR_INVALID_ARGUMENTS);
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        meetingNumber = number;
        post(MeetingStatus.MEETING_STATUS_CONNECTING, 0);
        post(MeetingStatus.MEETING_STATUS_INMEETING, 0);
        return 0;
    }

    /** Leaves (or, for a host, ends) the current meeting; nothing happens without one. */
    public void leaveCurrentMeeting(boolean end) {
        if (meetingNumber == 0) {
            return;
        }
        // The end flag changes nothing here, while in the SDK a host passing true ends the meeting
        // for all.
        meetingNumber = 0;
        post(MeetingStatus.MEETING_STATUS_DISCONNECTING, 0);
        post(MeetingStatus.MEETING_STATUS_IDLE, 0);
    }

    /** The stand-in has no meeting screen to bring back. */
    public void returnToMeeting(Context context) {
    }

    private void post(MeetingStatus next, int errorCode) {
        handler.post(() -> {
            status = next;
            for (MeetingServiceListener listener : listeners) {
                listener.onMeetingStatusChanged(next, errorCode, 0);
            }
        });
    }
}
