/*
 * Shows an image button while the conference status reports a bandwidth limit, and warns once
 * through a dialog when that limit disables sending or receiving video. Conference-ready triggers
 * an immediate check, and while the activity is resumed a ConfUI listener rechecks on each
 * bandwidth-limit status event; pause, stop and destroy unregister it. The dialog is built on the
 * activity's event task manager, kept in videoLimitDlg and dismissed when drive mode toggles. The
 * one-time warning rests on the conference status flag from getShowBandwidthLimitAgain, which this
 * class clears after requesting a dialog.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.common.conf.MyBandwidthLimitInfo;
import com.belrozo.videobox.conf.helper.ConfModeHelper;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ZmBandwidthLimitBtn extends AppCompatImageView {
    private String TAG = "BandwidthLimit";
    private ConfActivity mConfActivity;
    private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener mConfFlexBoxStatusListener;
    private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle mFloatPanelLifeCycleListener;
    private ConfUI.IConfUIListener mConfUIListener;
    /**
     * Once created, the dialog is reused rather than rebuilt until a drive-mode switch dismisses
     * and clears it.
     */
    private ZMAlertDialog videoLimitDlg;

    public ZmBandwidthLimitBtn(Context context) {
        super(context);
        initView();
    }

    public ZmBandwidthLimitBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZmBandwidthLimitBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs on the calling thread and sets visibility directly. Only the first matching case shows
     * a dialog: both send and receive disabled picks the combined message, otherwise send-only,
     * otherwise receive-only. The again flag is cleared only when one of these matches, so a limit
     * that blocks no video leaves it set and a later event can still warn. A null status object
     * leaves the button as it is.
     */
    private void BandwidthLimitStatusChanged() {
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus != null) {
            if (confStatus.isBandwidthLimitEnabled()) {
                setVisibility(VISIBLE);
                MyBandwidthLimitInfo myBandwidthLimitInfo = confStatus.getMyBandwidthLimitInfo();
                if (confStatus.getShowBandwidthLimitAgain()) {
                    if (myBandwidthLimitInfo.isDisableSendVideo() && myBandwidthLimitInfo.isDisableReceiveVideo()) {
                        showVideoLimitDialog(R.string.zm_alert_bandwidth_send_receive_video_disabled_title_82445, R.string.zm_alert_bandwidth_send_receive_video_disabled_msg_82445);
                        confStatus.setShowBandwidthLimitAgain(false);
                    } else if (myBandwidthLimitInfo.isDisableSendVideo()) {
                        showVideoLimitDialog(R.string.zm_alert_bandwidth_send_video_disabled_title_82445, R.string.zm_alert_bandwidth_send_video_disabled_msg_82445);
                        confStatus.setShowBandwidthLimitAgain(false);
                    } else if (myBandwidthLimitInfo.isDisableReceiveVideo()) {
                        showVideoLimitDialog(R.string.zm_alert_bandwidth_receive_video_disabled_title_82445, R.string.zm_alert_bandwidth_receive_video_disabled_msg_82445);
                        confStatus.setShowBandwidthLimitAgain(false);
                    }
                }
            } else {
                setVisibility(GONE);
            }
        }
    }

    private void initView() {
        ZMActivity activity = (ZMActivity) getContext();
        if (activity instanceof ConfActivity) {
            mConfActivity = (ConfActivity) activity;
        } else {
            return;
        }
        setVisibility(GONE);
        if (mConfFlexBoxStatusListener == null) {
            mConfFlexBoxStatusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {
                @Override
                public void onConfReady() {
                    BandwidthLimitStatusChanged();
                }

                @Override
                public void onSwitchToOrOutDriverMode(boolean driverMode) {
                    // Dismissing and nulling means the next warning builds a fresh dialog with its
                    // own title and message.
                    if (videoLimitDlg != null && videoLimitDlg.isShowing()) {
                        videoLimitDlg.dismiss();
                        videoLimitDlg = null;
                    }
                }
            };
        }
        ZmFloatPanelLifeMgr.getmInstance().addConfViewStatusListener(mConfFlexBoxStatusListener);

        if (mFloatPanelLifeCycleListener == null) {
            mFloatPanelLifeCycleListener = new ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle() {
                @Override
                public void onActivityDestroy() {
                    onDestroy();
                }

                @Override
                public void onActivityPause() {
                    onPause();
                }

                @Override
                public void onActivityResume() {
                    onResume();
                }

                @Override
                public void onActivityStop() {
                    onStop();
                }
            };
        }
        ZmFloatPanelLifeMgr.getmInstance().addConfViewLifeListener(mFloatPanelLifeCycleListener);
    }

    /**
     * Also unregisters the ConfUI listener in case destroy arrives without a prior pause or stop;
     * the nulled activity makes showVideoLimitDialog and any queued dialog action return early.
     */
    private void onDestroy() {
        ConfUI.getInstance().removeListener(mConfUIListener);
        mConfActivity = null;
        mConfFlexBoxStatusListener = null;
        mFloatPanelLifeCycleListener = null;
    }

    private void onPause() {
        ZMLog.d(TAG, "onActivityPause");
        ConfUI.getInstance().removeListener(mConfUIListener);
    }

    /**
     * The ConfUI listener is built once and re-added on each resume, so status events reach this
     * view only between resume and pause or stop.
     */
    private void onResume() {
        ZMLog.d(TAG, "onActivityResume");
        if (mConfUIListener == null) {
            mConfUIListener = new ConfUI.SimpleConfUIListener() {
                @Override
                public boolean onConfStatusChanged2(int event, long value) {
                    // Every event returns true whether or not it was handled; other event codes
                    // are ignored.
                    switch (event) {
                        // bandwidth limit status event
                        case 159:
                            BandwidthLimitStatusChanged();
                            break;
                    }
                    return true;
                }
            };
        }
        ConfUI.getInstance().addListener(mConfUIListener);
    }

    private void onStop() {
        ConfUI.getInstance().removeListener(mConfUIListener);
    }

    private void showVideoLimitDialog(int title, int message) {
        if (mConfActivity == null) {
            return;
        }
        // Queued under the name disableVideo, so the dialog is created when the event task manager
        // runs the action, not inside the status callback.
        mConfActivity.getNonNullEventTaskManagerOrThrowException().pushLater("disableVideo", new EventAction("disableVideo") {
            @Override
            public void run(IUIElement listener) {
                // Skipped when the view is destroyed or the conference mode suppresses dialogs or
                // is restricted; the again flag has already been cleared, so that warning is not
                // retried.
                if (mConfActivity == null || ConfModeHelper.shouldSuppressDialogs() || ConfModeHelper.isInRestrictedMode()) {
                    return;
                }
                // An existing dialog is shown again as built, keeping the title and message it was
                // created with rather than the ones passed to this call.
                if (videoLimitDlg == null) {
                    ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(mConfActivity)
                            .setMessage(message)
                            .setTitle(title)
                            .setCancelable(false)
                            .setPositiveButton(R.string.zm_btn_ok, null);
                    videoLimitDlg = builder.create();
                    videoLimitDlg.show();
                } else if (!videoLimitDlg.isShowing()) {
                    videoLimitDlg.show();
                }
            }
        });
    }

}
