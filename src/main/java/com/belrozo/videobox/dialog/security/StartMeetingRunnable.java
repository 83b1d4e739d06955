/*
 * Starts a meeting only once the previous call has ended, polling every 100 ms on the activity's
 * decor view while PTApp still reports an active call. After ConfActivity.startMeeting returns
 * true, it looks up the meeting item by number. If an item is found, it sends an event-tracking
 * record built from that item's settings to MonitorLogService.
 */
package com.belrozo.videobox.dialog.security;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.conf.helper.MeetingFlagsHelper;
import com.belrozo.videobox.eventtrack.MeetingEventLog;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.MonitorLogService;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.MeetingTitleUtil;

import us.zoom.androidlib.app.ZMActivity;

final class StartMeetingRunnable implements Runnable {
   /**
    * Captured when Yes is tapped. The runnable reposts itself, so these values stay fixed across
    * every retry.
    */
   final ZMActivity activity;
   final StartMeetingDialog dialog;
   final String meetingId;
   final long meetingNumber;

   StartMeetingRunnable(StartMeetingDialog dialog, ZMActivity activity, long meetingNumber, String meetingId) {
      this.dialog = dialog;
      this.activity = activity;
      this.meetingNumber = meetingNumber;
      this.meetingId = meetingId;
   }

   public final void run() {
      // Retry until the previous call has fully ended.
      if (PTApp.getInstance().hasActiveCall()) {
         // Reposts this same instance, so polling repeats until hasActiveCall returns false, with
         // no attempt count.
         this.activity.getWindow().getDecorView().postDelayed(this, 100L);
      } else if (ConfActivity.startMeeting(this.activity, this.meetingNumber, this.meetingId)) {
         // Only the number is used for the lookup. When the helper or the item is missing, the
         // meeting still starts but nothing is logged.
         long number = this.meetingNumber;
         MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
         if (meetingHelper != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = meetingHelper.getMeetingItemByNumber(number);
            if (meetingItem != null) {
               // The record fields come straight from the meeting item. The two video-off flags
               // are negated so that they record video being on. The meeting-flags field combines
               // the join-before-host and PMI settings.
               MonitorLogService.eventTrack((new MeetingEventLog.MeetingEventBuilder()).setEvent(0, 0, 3).put(12, false).put(18, meetingItem.getType() == MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT).put(19, !meetingItem.getHostVideoOff()).put(20, !meetingItem.getAttendeeVideoOff()).put(25, meetingItem.getCanJoinBeforeHost()).put(27, meetingItem.getUsePmiAsMeetingID()).put(22, MeetingFlagsHelper.getMeetingFlags(meetingItem.getCanJoinBeforeHost(), meetingItem.getUsePmiAsMeetingID())).setTitle(MeetingTitleUtil.getMeetingTitle(PTApp.getInstance().getCurrentUserProfile(), meetingItem)).put(15, meetingItem.getStartTime()).put(16, meetingItem.getDuration()).put(1, meetingItem.getTimeZoneId()).build());
            }
         }
      }

   }
}
