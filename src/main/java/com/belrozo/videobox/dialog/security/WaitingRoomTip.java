/*
 * Shows a tip in the meeting when users are in the waiting room: a named message for one user and
 * a count message for several. showWaitingTip reads the on-hold list from ConfMgr. It updates an
 * already shown tip, or adds this one under the class-name tag that isShowing relies on. The left
 * button opens the participant list. The right button appears only for exactly one waiting user
 * and admits the first user. Both buttons then close the tip. A tip restored from saved state
 * dismisses itself on resume.
 */
package com.belrozo.videobox.dialog.security;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import java.util.Iterator;
import java.util.List;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public class WaitingRoomTip extends ZMTipFragment {
   /**
    * Count at which the Admit button is offered; updateContent compares the waiting count against
    * it.
    */
   private int CONTENT_SINGULAR = 1;
   private Button leftButton;
   private View joinLayout;
   private Button rightButton;
   /**
    * Non-null only when onCreateTip received a saved state holding "tipState". onResume treats
    * that as the sign to dismiss.
    */
   private SparseArray<Parcelable> tipState = null;
   private TextView titleView;

   /**
    * Dismisses every WaitingRoomTip in the manager, whatever its tag, and reports whether any was
    * found. A null manager returns false.
    */
   public static boolean dismissAll(FragmentManager fragmentManager) {
      if (fragmentManager == null) {
         return false;
      } else {
         boolean dismissed = false;
         List<Fragment> fragments = fragmentManager.getFragments();
         Iterator<Fragment> iterator = fragments.iterator();

         while(true) {
            while(true) {
               Fragment fragment;
               do {
                  if (!iterator.hasNext()) {
                     return dismissed;
                  }

                  // The inner do-while skips fragments that are not tips. Each tip found is
                  // dismissed and sets the result to true.
                  fragment = iterator.next();
               } while(!(fragment instanceof WaitingRoomTip));

               WaitingRoomTip tip = (WaitingRoomTip)fragment;
               tip.dismiss();
               dismissed = true;
            }
         }
      }
   }

   private void showParticipantList() {
      // Only a ConfActivityNormal host can show the participant list. With another host the tip
      // stays open.
      if (this.getActivity() instanceof ConfActivityNormal) {
         ((ConfActivityNormal)this.getActivity()).showPList();
         this.dismiss();
      }
   }

   public final void showWaitingTip(FragmentManager fragmentManager) {
      List<CmmUser> users = ConfMgr.getInstance().getClientOnHoldUserList();
      // Example: 3 waiting users give the multiple-entry message with 3, 1 user gives the message
      // with that user's screen name, and 0 users remove any shown tip and return.
      int count = users.size();
      String message;
      if (count == 1) {
         CmmUser user = users.get(0);
         // A null entry for the single user leaves any shown tip as it is.
         if (user == null) {
            return;
         }

         message = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_waiting_room_one_entered_msg_153844, user.getScreenName());
      } else {
         // Only a count of 0 reaches here, since a list size cannot be negative and 1 was handled
         // above.
         if (count <= 1) {
            if (isShowing(fragmentManager)) {
               dismissAll(fragmentManager);
            }

            return;
         }

         message = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_waiting_room_multiple_entered_msg_153844, count);
      }

      // An already added tip gets new text. Otherwise this instance is added first and then
      // filled.
      if (isShowing(fragmentManager)) {
         this.updateContent(message, count);
      } else {
         this.showTip(fragmentManager, message, count);
      }

   }

   public ZMTip onCreateTip(Context context, LayoutInflater inflater, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.zm_join_waiting_layout, null);
      if (savedInstanceState != null) {
         this.tipState = savedInstanceState.getSparseParcelableArray("tipState");
      }

      this.titleView = (TextView)view.findViewById(R.id.joinTitle);
      this.leftButton = (Button)view.findViewById(R.id.joinLeftBtn);
      this.rightButton = (Button)view.findViewById(R.id.joinRightBtn);
      this.joinLayout = view.findViewById(R.id.zmJoinLayout);
      // Each button is wired only if the layout provides it, and updateContent checks the same
      // views before touching them.
      if (this.leftButton != null) {
         this.leftButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
               WaitingRoomTip.this.showParticipantList();
            }
         });
      }

      if (this.rightButton != null) {
         this.rightButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
               WaitingRoomTip.this.admitFirstUser();
            }
         });
      }

      ZMTip tip = new ZMTip(context);
      tip.setBackgroundColor(this.getResources().getColor(R.color.zm_white));
      tip.setBorderColor(android.R.color.transparent);
      tip.addView(view);
      tip.setOverlyingType(0);
      tip.setShadow(4.0F, 0, 0, context.getResources().getColor(R.color.zm_transparent));
      return tip;
   }

   public void onPause() {
      super.onPause();
   }

   public void onResume() {
      super.onResume();
      // A tip restored from saved state is closed instead of shown again.
      SparseArray<Parcelable> state = this.tipState;
      if (state != null) {
         this.dismiss();
      }

   }

   /**
    * True whenever a fragment with the class-name tag is in the manager, regardless of whether it
    * is visible.
    */
   public static boolean isShowing(FragmentManager fragmentManager) {
      if (fragmentManager == null) {
         return false;
      } else {
         Fragment fragment = fragmentManager.findFragmentByTag(WaitingRoomTip.class.getName());
         return fragment != null;
      }
   }

   private void admitFirstUser() {
      List<CmmUser> users = ConfMgr.getInstance().getClientOnHoldUserList();
      // Acts on the first on-hold user only. An empty list or a null first entry sends no command.
      if (!users.isEmpty()) {
         CmmUser user = users.get(0);
         if (user != null) {
            ConfMgr confMgr = ConfMgr.getInstance();
            confMgr.handleUserCmd(47, user.getNodeId());
         }
      }

      // The tip closes even when no user was admitted.
      this.dismiss();
   }

   private void showTip(FragmentManager fragmentManager, String message, int count) {
      if (fragmentManager == null) {
         return;
      }

      this.show(fragmentManager, WaitingRoomTip.class.getName());
      // Running pending transactions right away adds the fragment synchronously, so its views can
      // exist before updateContent runs.
      fragmentManager.executePendingTransactions();
      this.updateContent(message, count);
   }

   private void updateContent(String message, int count) {
      // Does nothing until all four views are bound. The Admit button shows only when count equals
      // CONTENT_SINGULAR: count 1 makes it VISIBLE (0), and count 2 sets it GONE (8).
      if (this.titleView != null && this.leftButton != null && this.rightButton != null) {
         View layout = this.joinLayout;
         if (layout != null) {
            layout.setContentDescription(message);
            this.titleView.setText(message);
            this.leftButton.setVisibility(0);
            this.leftButton.setText(R.string.zm_waiting_room_entered_btn_153844);
            if (count == this.CONTENT_SINGULAR) {
               this.rightButton.setVisibility(0);
               this.rightButton.setText(R.string.zm_btn_admit);
            } else {
               this.rightButton.setVisibility(8);
            }
         }
      }
   }
}
