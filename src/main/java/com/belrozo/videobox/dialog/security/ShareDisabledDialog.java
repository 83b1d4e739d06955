/*
 * Tells the user that screen sharing is disabled. It ends the present-to-room session through
 * PTAppDelegation when the user taps OK or cancels. showDialog adds the dialog only when
 * ZMDialogFragment.shouldShow allows it, and commits it synchronously with showNow.
 */
package com.belrozo.videobox.dialog.security;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ShareDisabledDialog extends ZMDialogFragment {
   public ShareDisabledDialog() {
   }

   public static void showDialog(FragmentManager fragmentManager) {
      // shouldShow and showNow get the same class-name tag, so the check refers to the very
      // fragment the add would create.
      if (ZMDialogFragment.shouldShow(fragmentManager, ShareDisabledDialog.class.getName(), null)) {
         (new ShareDisabledDialog()).showNow(fragmentManager, ShareDisabledDialog.class.getName());
      }
   }

   private void makeCancelable() {
      this.setCancelable(true);
   }

   private static void stopPresenting() {
      PTAppDelegation.getInstance().stopPresentToRoom(true);
   }

   /**
    * Closing goes through finishFragment(false) instead of the base dismissal. A programmatic
    * dismiss does not call stopPresentToRoom.
    */
   public void dismiss() {
      this.finishFragment(false);
   }

   /**
    * Cancel stops presenting just as OK does, so both user exits end the room share.
    */
   public void onCancel(DialogInterface dialogInterface) {
      super.onCancel(dialogInterface);
      PTAppDelegation.getInstance().stopPresentToRoom(true);
   }

   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = (new ZMAlertDialog.Builder(this.getActivity())).setTitle(R.string.zm_title_share_screen_disabled_117294).setMessage(R.string.zm_hint_share_screen_disabled_117294).setCancelable(true).setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialogInterface, int which) {
            PTAppDelegation.getInstance().stopPresentToRoom(true);
         }
      }).create();
      // Outside taps are ignored, so the user must choose OK or cancel, and both stop presenting.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }
}
