/*
 * Prompts for a web page URL to share in the meeting by inflating an input layout into an alert. A
 * non-blank entry starts a webview share through ZMConfComponentMgr. A blank entry, the Cancel
 * button or a cancel each call stopShare. A blank entry also shows an invalid-URL alert on the
 * host activity.
 */
package com.belrozo.videobox.dialog.security;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.dialog.AlertDialogHelper;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ShareUrlDialog extends ZMDialogFragment {
   public ShareUrlDialog() {
      this.setCancelable(true);
   }

   public static void showDialog(FragmentManager fragmentManager) {
      // The attached bundle is empty, and onCreateDialog reads nothing from it.
      Bundle args = new Bundle();
      ShareUrlDialog dialog = new ShareUrlDialog();
      dialog.setArguments(args);
      dialog.show(fragmentManager, ShareUrlDialog.class.getName());
   }

   public void onCancel(DialogInterface dialogInterface) {
      super.onCancel(dialogInterface);
      ZMConfComponentMgr.getInstance().stopShare();
   }

   public Dialog onCreateDialog(Bundle savedInstanceState) {
      View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.zm_inputurl, null, false);
      // Declared final so that the positive listener can read the typed text later, at click time.
      final EditText urlInput = (EditText)view.findViewById(R.id.inputurl);
      ZMAlertDialog.Builder builder = (new ZMAlertDialog.Builder(this.getActivity())).setTitle(R.string.zm_btn_share_url).setView(view).setPositiveButton(R.string.zm_btn_share, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialogInterface, int which) {
            String url = urlInput.getText().toString();
            // The host is cast to ConfActivityNormal, so this dialog expects to run inside that
            // activity.
            FragmentActivity activity = (ConfActivityNormal)ShareUrlDialog.this.getActivity();
            // Whitespace-only input counts as empty; the user gets an alert and the pending share
            // is stopped.
            if ("".equals(url.trim())) {
               ZMConfComponentMgr.getInstance().stopShare();
               if (activity != null) {
                  AlertDialogHelper.showDialog(activity, activity.getSupportFragmentManager(), R.string.zm_alert_invlid_url);
               }

            } else {
               // The untrimmed text is passed on, so surrounding spaces around a non-blank entry
               // reach startShareWebview unchanged.
               ZMConfComponentMgr.getInstance().startShareWebview(url, false);
            }
         }
      }).setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialogInterface, int which) {
            ZMConfComponentMgr.getInstance().stopShare();
         }
      });
      Dialog dialog = builder.create();
      // Outside taps are ignored, so every user exit goes through Share, Cancel or a cancel, and
      // all three either start or stop the share.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }
}
