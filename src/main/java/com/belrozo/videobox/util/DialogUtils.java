/*
 * Static helpers that build and show alert dialogs for a ZMActivity, plus views used as dialog
 * headers. Every show method first calls isActivityAlive and returns silently when the activity is
 * null or finishing. It then builds a ZMAlertDialog through its Builder, creates it and shows it,
 * catching WindowManager.BadTokenException and logging it under TAG so a failed show does not
 * propagate. The overloads differ in which title, message, button labels, listeners, cancelability
 * and dismiss listener they pass to the builder. The header builders and createActionDialog return
 * a view or an unshown dialog, leaving display to the caller.
 */
package com.belrozo.videobox.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.view.AvatarView;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public final class DialogUtils {
	/**
	 * Log tag shared by every catch block in this class; all of them log with the same
	 * "showAlertDialog" message, including the single-choice dialog.
	 */
	private final static String TAG = "DialogUtils";
	
	/**
	 * Returns false for a null activity or one whose isFinishing() is true. Any other activity
	 * counts as alive, so a dialog can still fail to show later; that case is handled by the
	 * BadTokenException catch.
	 */
	public static boolean isActivityAlive(ZMActivity activity) {
		if (activity == null) {
			return false;
		}
		
		if (!activity.isFinishing()) {
			return true;
		}
		return false;
	}

	public static View createAvatarHeader(Context context, CharSequence name,
			Object picUrl) {
		// Returns null instead of a header when there is no context or no name, so callers must
		// accept a missing header view.
		if (context == null) {
			return null;
		}
        if (TextUtils.isEmpty(name)) {
            return null;
        }

		// Inflated with a null root, so the returned view has no parent and can be attached by the
		// caller.
		View headerView = View.inflate(context, R.layout.zm_avatar_dialog_header, null);
		TextView txtName = (TextView)headerView.findViewById(R.id.txtName);
		txtName.setText(name);
		AvatarView avatarImg = (AvatarView)headerView.findViewById(R.id.avatarView);
		// picUrl selects the avatar source by its runtime type. An Integer such as 42 becomes an
		// avatar id. Any other object is turned into a string and used as a photo URI. null hides
		// the avatar view, leaving only the name.
		if (picUrl != null) {
			AvatarView.AvatarParams params = new AvatarView.AvatarParams();
			// The same name string fills both name slots of the avatar parameters.
			params.setNames(name.toString(),name.toString());
			if(picUrl instanceof Integer){
				// The cast unboxes the Integer to a primitive int before passing it as the avatar
				// id.
				params.setAvatarId((int)picUrl, null);
			} else {
				params.setPhotoUri(picUrl.toString());
			}
			avatarImg.setAvatarParams(params);
		} else {
			avatarImg.setVisibility(View.GONE);
		}
		return headerView;
	}

	/**
	 * Builds a header with a name line above a list of subtitle lines. It returns null on a
	 * missing context or empty name, mirroring createAvatarHeader.
	 */
	private static View createListHeader(Context context,
			List<String> titleDesc, String name) {
		if (context == null) {
			return null;
		}
		if (TextUtils.isEmpty(name)) {
			return null;
		}

		View headerView = View.inflate(context, R.layout.zm_listview_dialog_header, null);
		TextView headerName = (TextView)headerView.findViewById(R.id.txtName);
		ListView headListView = (ListView)headerView.findViewById(R.id.headSmallTitles);
		// set text
		headerName.setText(name);
		// set listview
		headListView.setAdapter(new ArrayAdapter<String>(context,
				R.layout.zm_sip_dialog_title_list_item, titleDesc));

		return headerView;
	}

	public static void showAlertDialog(ZMActivity activity, int titleId,
			int messageId, int buttonTextId) {
		if (!isActivityAlive(activity)) {
			return;
		}

		// The positive button's listener is empty, so a click runs no code of its own here.
		Dialog dialog = new ZMAlertDialog.Builder(activity)
		.setTitle(titleId)
		.setMessage(messageId)
		.setPositiveButton(
				buttonTextId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		// The activity can pass the alive check yet have no valid window token by the time show()
		// runs. BadTokenException is caught and logged, so the call simply shows nothing.
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	public static void showAlertDialog(ZMActivity activity,  String title,
			String msg, int positiveBtnNameId, int negativeBtnNameId,
			DialogInterface.OnClickListener positiveListener) {
		if (!isActivityAlive(activity)) {
			return;
		}

		// The positive button runs the caller's listener; the negative button gets a null
		// listener.
		Dialog dialog = new ZMAlertDialog.Builder(activity).setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveBtnNameId, positiveListener)
				.setNegativeButton(negativeBtnNameId, null).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	/**
	 * Title-only dialog with a single button whose listener does nothing of its own.
	 */
	public static void showAlertDialog(ZMActivity activity, int titleId,
			int buttonTextId) {
		if (!isActivityAlive(activity)) {
			return;
		}

		Dialog dialog = new ZMAlertDialog.Builder(activity).setTitle(titleId)
				.setPositiveButton(buttonTextId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	/**
	 * Same as the id-based title-only variant, but it takes the title as a ready string.
	 */
	public static void showAlertDialog(ZMActivity activity, String dialogTitle,
			int buttonTextId) {
		if (!isActivityAlive(activity)) {
			return;
		}

		Dialog dialog = new ZMAlertDialog.Builder(activity)
				.setTitle(dialogTitle)
				.setPositiveButton(buttonTextId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	private static void showAlertDialog(ZMActivity activity, String dialogTitle,
			String dialogMsg, DialogInterface.OnClickListener clickListener) {
		if (!isActivityAlive(activity)) {
			return;
		}

		Dialog dialog = new ZMAlertDialog.Builder(activity)
				.setTitle(dialogTitle)
				.setPositiveButton(dialogMsg, clickListener).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	public static void showAlertDialog(ZMActivity activity, int titleId,
			int buttonTextId, int negativeBtnId,
			DialogInterface.OnClickListener positiveBtnListener) {
		if (!isActivityAlive(activity)) {
			return;
		}

		// the negative button uses the default listener, which dismisses the dialog
		Dialog dialog = new ZMAlertDialog.Builder(activity).setTitle(titleId)
				.setPositiveButton(buttonTextId, positiveBtnListener)
				.setNegativeButton(negativeBtnId, null).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	/**
	 * Like the two-button overload that takes ids, but with only the positive button and the
	 * caller's listener.
	 */
	private static void showAlertDialog(ZMActivity activity, int titleId,
			int buttonTextId,
			DialogInterface.OnClickListener positiveBtnListener) {
		if (!isActivityAlive(activity)) {
			return;
		}

		Dialog dialog = new ZMAlertDialog.Builder(activity).setTitle(titleId)
				.setPositiveButton(buttonTextId, positiveBtnListener).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	private static void showAlertDialog(ZMActivity activity, int titleId,
			int buttonTextId, boolean isCancelable,
			DialogInterface.OnClickListener positiveBtnListener) {
		if (!isActivityAlive(activity)) {
			return;
		}

		// With isCancelable false, the dialog is built as non-cancelable instead of using the
		// builder's default.
		Dialog dialog = new ZMAlertDialog.Builder(activity).setTitle(titleId)
				.setPositiveButton(buttonTextId, positiveBtnListener)
				.setCancelable(isCancelable).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	private static void showAlertDialog(ZMActivity activity, int titleId,
			int positiveBtnId, int negativeBtnId, boolean isCancelable,
			DialogInterface.OnClickListener positiveBtnListener,
			DialogInterface.OnClickListener negativeBtnListener) {
		if (!isActivityAlive(activity)) {
			return;
		}

		// Both buttons take caller listeners here, and either may be null.
		Dialog dialog = new ZMAlertDialog.Builder(activity).setTitle(titleId)
				.setPositiveButton(positiveBtnId, positiveBtnListener)
				.setNegativeButton(negativeBtnId, negativeBtnListener)
				.setCancelable(isCancelable).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	private static void showAlertDialog(ZMActivity activity, String title,
			String msg, int positiveBtnId, int negativeBtnId,
			DialogInterface.OnClickListener positiveBtnListener,
			DialogInterface.OnClickListener negativeBtnListener) {
		if (!isActivityAlive(activity)) {
			return;
		}

		// This variant always marks the dialog cancelable, whatever the builder's default is.
		Dialog dialog = new ZMAlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveBtnId, positiveBtnListener)
				.setNegativeButton(negativeBtnId, negativeBtnListener)
				.setCancelable(true).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	public static void showAlertDialog(ZMActivity activity, String title,
			String msg, int positiveBtnId, int negativeBtnId,
			DialogInterface.OnClickListener positiveBtnListener,
			DialogInterface.OnClickListener negativeBtnListener,
			DialogInterface.OnDismissListener onDismissListener) {
		if (!isActivityAlive(activity)) {
			return;
		}

		// Adds a dismiss listener on top of the cancelable two-button dialog, so the caller is
		// notified however the dialog goes away.
		Dialog dialog = new ZMAlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveBtnId, positiveBtnListener)
				.setNegativeButton(negativeBtnId, negativeBtnListener)
				.setCancelable(true)
				.setOnDismissListener(onDismissListener).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	public static void showAlertDialog(ZMActivity activity, String title,
			String msg, int positiveBtnId,
			DialogInterface.OnClickListener positiveBtnListener) {
		if (!isActivityAlive(activity)) {
			return;
		}

		// Single-button dialog with a message; cancelability is left at the builder's default.
		Dialog dialog = new ZMAlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveBtnId, positiveBtnListener).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	private static void showAlertDialog(ZMActivity activity, String title,
			String msg, int positiveBtnId,
			DialogInterface.OnClickListener positiveBtnListener,
			DialogInterface.OnDismissListener onDismissListener) {
		if (!isActivityAlive(activity)) {
			return;
		}

		// Like the single-button message dialog, but it also registers the caller's dismiss
		// listener.
		Dialog dialog = new ZMAlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveBtnId, positiveBtnListener)
				.setOnDismissListener(onDismissListener).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	private static void showSingleChoiceDialog(ZMActivity activity, String title,
			CharSequence[] items, DialogInterface.OnClickListener brListener) {
		if (!isActivityAlive(activity)) {
			return;
		}

		// -1 is passed as the initially checked index. Item taps go to brListener with the tapped
		// position as its which argument.
		Dialog dialog = new ZMAlertDialog.Builder(activity)
				.setTitle(title)
				.setSingleChoiceItems(items, -1, brListener).create();
		try {
			dialog.show();

		} catch (WindowManager.BadTokenException e) {
			ZMLog.e(TAG, e, "showAlertDialog");
		}
	}

	/**
	 * Builds a dialog with a title, a message and three vertically arranged buttons.
	 *
	 * @return the dialog
	 */
	private static ZMAlertDialog createActionDialog(Activity activity, String title, String msg,
											   String btnOneTxt, View.OnClickListener btnOneListener,
											   String btnTwoTxt, View.OnClickListener btnTwoListener,
											   String btnThreeTxt,
											   View.OnClickListener btnThreeListener) {
		// build the dialog
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		// The layout must contain the title, msg, btnPositive, btnNeutral and btnNegative views
		// looked up below, or the casts and setText calls fail.
		View dialogView = layoutInflater.inflate(R.layout.zm_vertical_action_dialog, null);

		// 1. set text
		TextView txtTitle = (TextView)dialogView.findViewById(R.id.title);
		TextView txtMsg = (TextView)dialogView.findViewById(R.id.msg);
		// The three buttons map in order to the positive, neutral and negative views of the
		// layout.
		TextView txtBtnOne = (TextView)dialogView.findViewById(R.id.btnPositive);
		TextView txtBtnTwo = (TextView)dialogView.findViewById(R.id.btnNeutral);
		TextView txtBtnThree = (TextView)dialogView.findViewById(R.id.btnNegative);
		txtTitle.setText(title);
		txtMsg.setText(msg);
		txtBtnOne.setText(btnOneTxt);
		txtBtnTwo.setText(btnTwoTxt);
		txtBtnThree.setText(btnThreeTxt);
		// 2. set listener
		txtBtnOne.setOnClickListener(btnOneListener);
		txtBtnTwo.setOnClickListener(btnTwoListener);
		txtBtnThree.setOnClickListener(btnThreeListener);

		// The inflated view replaces the builder's own content, so no title or buttons are set on
		// the builder itself.
		ZMAlertDialog.Builder actionDlgBuilder = new ZMAlertDialog.Builder(activity);
		actionDlgBuilder.setView(dialogView);
		// The dialog is created but not shown, and there is no activity liveness check here, so
		// the caller must check and call show() itself.
		ZMAlertDialog dialog = actionDlgBuilder.create();
		return dialog;
	}

}
