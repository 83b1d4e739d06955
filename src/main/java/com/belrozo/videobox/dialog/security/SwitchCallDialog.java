/*
 * Confirms leaving the current call to start or join another meeting. The isStart argument picks
 * the title, the message and the leave button's text. On confirmation it hands the stored
 * urlAction and screenName to ConfActivity.switchCall. Cancel only closes the dialog. Without a
 * host activity or arguments, it returns the base class's createEmptyDialog instead.
 */
package com.belrozo.videobox.dialog.security;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivity;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class SwitchCallDialog extends ZMDialogFragment {
   /**
    * Argument keys that callers must use. onCreateDialog reads the same strings as literals, so
    * renaming one side breaks the lookup.
    */
   public static final String IS_START_KEY = "isStart";
   public static final String SCREEN_NAME_KEY = "screenName";
   public static final String URL_ACTION_KEY = "urlAction";

   public SwitchCallDialog() {
      this.setCancelable(true);
   }

   public Dialog onCreateDialog(Bundle savedInstanceState) {
      FragmentActivity activity = this.getActivity();
      if (activity == null) {
         // Falls back to createEmptyDialog when there is no activity to build the alert on.
         return this.createEmptyDialog();
      } else {
         Bundle args = this.getArguments();
         if (args == null) {
            return this.createEmptyDialog();
         } else {
            // Missing keys give null strings, which are passed to switchCall unchanged.
            final String screenName = args.getString("screenName");
            final String urlAction = args.getString("urlAction");
            // isStart defaults to false, so a caller that omits it gets the join wording and the
            // leave-and-join button.
            boolean isStart = args.getBoolean("isStart", false);
            ZMAlertDialog.Builder builder = (new ZMAlertDialog.Builder(activity)).setTitle(isStart ? R.string.zm_alert_switch_call_start_new_meeting_title_160917 : R.string.zm_alert_switch_call_join_new_meeting_title_160917).setMessage(isStart ? R.string.zm_alert_switch_call_start_new_meeting_message_160917 : R.string.zm_alert_switch_call_join_new_meeting_message_160917).setCancelable(true).setNegativeButton(R.string.zm_btn_cancel_160917, new DialogInterface.OnClickListener() {
               public final void onClick(DialogInterface dialogInterface, int which) {
               }
            });
            int positiveTextRes;
            if (isStart) {
               positiveTextRes = R.string.zm_btn_leave_start_160917;
            } else {
               positiveTextRes = R.string.zm_btn_leave_join_160917;
            }

            builder = builder.setPositiveButton(positiveTextRes, new DialogInterface.OnClickListener() {
               public final void onClick(DialogInterface dialogInterface, int which) {
                  // The host must be a ConfActivity. It is fetched at click time, and a detached
                  // fragment skips the switch.
                  ConfActivity confActivity = (ConfActivity)SwitchCallDialog.this.getActivity();
                  if (confActivity != null) {
                     confActivity.switchCall(urlAction, screenName);
                  }
               }
            });
            return builder.create();
         }
      }
   }
}
