/*
 * Explains that the meeting needs permissions, then asks the hosting ConfActivity to request them.
 * Both tapping Got it and cancelling call the same private requestPermission, so either way of
 * closing the prompt leads to the request.
 */
package com.belrozo.videobox.dialog.security;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class RequestPermissionDialog extends ZMDialogFragment {
   public RequestPermissionDialog() {
   }

   /**
    * Cancel takes the same path as the positive button, so backing out of the prompt does not skip
    * the permission request.
    */
   public void onCancel(DialogInterface dialogInterface) {
      super.onCancel(dialogInterface);
      this.requestPermission();
   }

   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = (new ZMAlertDialog.Builder(this.getActivity())).setCancelable(true).setTitle(R.string.zm_title_permission_prompt).setMessage(R.string.zm_msg_meeting_permission).setPositiveButton(R.string.zm_btn_got_it, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialogInterface, int which) {
            RequestPermissionDialog.this.requestPermission();
         }
      }).create();
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }

   /**
    * Adds a new instance on each call, tagged with the class name, without checking for one that
    * is already shown.
    */
   public static void showDialog(FragmentManager fragmentManager) {
      (new RequestPermissionDialog()).show(fragmentManager, RequestPermissionDialog.class.getName());
   }

   /**
    * The host must be a ConfActivity. When the fragment is detached, getActivity gives null and
    * nothing is requested.
    */
   private void requestPermission() {
      ConfActivity activity = (ConfActivity)this.getActivity();
      if (activity != null) {
         activity.doRequestPermission();
      }
   }
}
