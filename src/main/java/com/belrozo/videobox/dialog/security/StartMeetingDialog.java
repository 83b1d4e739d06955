/*
 * Asks whether to leave the current call and start another meeting. That meeting is identified by
 * a number and an id that newInstance stores in the fragment arguments. On Yes it force-leaves the
 * current call synchronously and flushes idle messages. It then posts a StartMeetingRunnable on
 * the activity's decor view 100 ms later, and that runnable waits until the call is gone before
 * starting. No only closes the dialog.
 */
package com.belrozo.videobox.dialog.security;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class StartMeetingDialog extends ZMDialogFragment {
   private static final String MEETING_ID_KEY = "meetingId";
   private static final String MEETING_NUMBER_KEY = "meetingNumber";

   public StartMeetingDialog() {
      this.setCancelable(true);
   }

   public static StartMeetingDialog newInstance(long meetingNumber, String meetingId) {
      StartMeetingDialog dialog = new StartMeetingDialog();
      Bundle args = new Bundle();
      // These literal keys must match the ones read in the Yes listener and startMeeting. They
      // carry the same text as the MEETING_*_KEY constants.
      args.putLong("meetingNumber", meetingNumber);
      args.putString("meetingId", meetingId);
      dialog.setArguments(args);
      return dialog;
   }

   public Dialog onCreateDialog(Bundle savedInstanceState) {
      ZMAlertDialog.Builder builder = (new ZMAlertDialog.Builder(this.getActivity())).setTitle(R.string.zm_alert_switch_start_meeting).setCancelable(true).setNegativeButton(R.string.zm_btn_no, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialogInterface, int which) {
         }
      });

      builder = builder.setPositiveButton(R.string.zm_btn_yes, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialogInterface, int which) {
            Bundle args = StartMeetingDialog.this.getArguments();
            if (args != null) {
               // A missing number reads as 0. The start goes ahead when the number is non-zero or
               // the id is non-empty. For example, number 0 with a null id does nothing, while
               // number 0 with id "abc" still starts.
               long meetingNumber = args.getLong("meetingNumber", 0L);
               String meetingId = args.getString("meetingId");
               if (meetingNumber != 0L || !ZmStringUtils.isEmptyOrNull(meetingId)) {
                  // The call is left before the runnable is built. Leaving alone is not relied on,
                  // because the runnable re-checks hasActiveCall and waits if the call is still
                  // there.
                  PTApp.getInstance().forceSyncLeaveCurrentCall();
                  PTApp.getInstance().dispatchIdleMessage();
                  ZMActivity activity = (ZMActivity)StartMeetingDialog.this.getActivity();
                  if (activity != null) {
                     StartMeetingRunnable task = new StartMeetingRunnable(StartMeetingDialog.this, activity, meetingNumber, meetingId);
                     // Posting on the decor view runs the task on the activity's UI thread. The
                     // 100 ms delay matches the runnable's own retry interval.
                     activity.getWindow().getDecorView().postDelayed(task, 100L);
                  }
               }
            }
         }
      });
      return builder.create();
   }

   /**
    * Repeats the Yes listener's steps, reading the same argument keys and applying the same
    * number-or-id check.
    */
   private void startMeeting() {
      Bundle args = this.getArguments();
      if (args != null) {
         long meetingNumber = args.getLong("meetingNumber", 0L);
         String meetingId = args.getString("meetingId");
         if (meetingNumber != 0L || !ZmStringUtils.isEmptyOrNull(meetingId)) {
            PTApp.getInstance().forceSyncLeaveCurrentCall();
            PTApp.getInstance().dispatchIdleMessage();
            ZMActivity activity = (ZMActivity)this.getActivity();
            if (activity != null) {
               StartMeetingRunnable task = new StartMeetingRunnable(this, activity, meetingNumber, meetingId);
               activity.getWindow().getDecorView().postDelayed(task, 100L);
            }
         }
      }
   }
}
