/*
 * Shows an alert saying that registration is needed before joining, with webinar or meeting
 * wording taken from the conference context. Every way out (Register, Cancel, or a back-press
 * cancel) first leaves the conference through ConfModeHelper. Register then also opens the webinar
 * registration URL from the current meeting item. The URL is opened only when the activity,
 * conference context, meeting item and URL are all present. The host activity must be a
 * ConfActivityNormal, since it is cast to both ConfActivity and ConfActivityNormal.
 */
package com.belrozo.videobox.dialog.security;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.conf.helper.ConfModeHelper;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class RegisterWebinarDialog extends ZMDialogFragment {
   public RegisterWebinarDialog() {
   }

   /**
    * Runs the same steps as the Register button listener. It leaves first, then walks activity,
    * context, meeting item and URL. Any null or empty link in that chain means the user has left
    * the conference and no page is opened.
    */
   private void openRegistrationPage() {
      ConfModeHelper.leaveConf((ConfActivity)this.getActivity());
      ConfActivityNormal activity = (ConfActivityNormal)this.getActivity();
      if (activity != null) {
         CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
         if (confContext != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem != null) {
               String regUrl = meetingItem.getWebinarRegUrl();
               if (!ZmStringUtils.isEmptyOrNull(regUrl)) {
                  ZmUIUtils.openURL(activity, regUrl);
               }

            }
         }
      }
   }

   /**
    * A back-press or other cancel also leaves the conference, so closing the prompt without a
    * button still takes the user out of the meeting.
    */
   public void onCancel(DialogInterface dialogInterface) {
      super.onCancel(dialogInterface);
      ConfModeHelper.leaveConf((ConfActivity)this.getActivity());
   }

   public Dialog onCreateDialog(Bundle savedInstanceState) {
      CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
      boolean isWebinar;
      // A null context falls back to the meeting wording rather than the webinar wording.
      if (confContext != null && confContext.isWebinar()) {
         isWebinar = true;
      } else {
         isWebinar = false;
      }

      int titleRes;
      if (isWebinar) {
         titleRes = R.string.zm_msg_webinar_need_register;
      } else {
         titleRes = R.string.zm_msg_meeting_need_register;
      }

      // The activity is read again at click time instead of being captured here, because the
      // listener runs after onCreateDialog has returned.
      Dialog dialog = (new ZMAlertDialog.Builder(this.getActivity())).setTitle(titleRes).setPositiveButton(R.string.zm_btn_register, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialogInterface, int which) {
            ConfModeHelper.leaveConf((ConfActivity)RegisterWebinarDialog.this.getActivity());
            ConfActivityNormal activity = (ConfActivityNormal)RegisterWebinarDialog.this.getActivity();
            if (activity != null) {
               CmmConfContext context = ConfMgr.getInstance().getConfContext();
               if (context != null) {
                  MeetingInfoProtos.MeetingInfoProto meetingItem = context.getMeetingItem();
                  if (meetingItem != null) {
                     String regUrl = meetingItem.getWebinarRegUrl();
                     if (!ZmStringUtils.isEmptyOrNull(regUrl)) {
                        ZmUIUtils.openURL(activity, regUrl);
                     }

                  }
               }
            }
         }
      }).setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialogInterface, int which) {
            ConfModeHelper.leaveConf((ConfActivity)RegisterWebinarDialog.this.getActivity());
         }
      }).create();
      // Taps outside are ignored, so the dialog closes only through a button or a cancel, and each
      // of those leaves the conference.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }
}
