/*
 * Shows an image button only while the conference context reports the audio watermark enabled and
 * the activity is not in drive mode. It registers a status listener and a lifecycle listener with
 * ZmFloatPanelLifeMgr: dragging a video scene hides it at once, while drops, drive-mode switches,
 * scene changes and toolbar refreshes queue a recheck on the activity's event task manager.
 * Destroy clears the activity reference, which turns any later or already queued refresh into a
 * no-op.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;

public class ZmAudioWaterMarkBtn extends AppCompatImageView {
    private ConfActivity mConfActivity;
    private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener mConfFlexBoxStatusListener;
    private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle mFloatPanelLifeCycleListener;

    public ZmAudioWaterMarkBtn(Context context) {
        super(context);
        initView();
    }

    public ZmAudioWaterMarkBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZmAudioWaterMarkBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void hideAudioWatermark() {
        setVisibility(GONE);
    }

    private void initView() {
        // The context is cast to ZMActivity before the type test, so any other context type throws
        // ClassCastException here; a ZMActivity that is not a ConfActivity leaves the button
        // unregistered at its default visibility.
        ZMActivity activity = (ZMActivity) getContext();
        if (activity instanceof ConfActivity) {
            mConfActivity = (ConfActivity) activity;
        } else {
            return;
        }
        // Starts hidden; no conference-ready handler exists here, so it stays hidden until one of
        // the status events below arrives.
        setVisibility(GONE);
        if (mConfFlexBoxStatusListener == null) {
            mConfFlexBoxStatusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {

                @Override
                public void onDraggingVideoScene(boolean fullscreen) {
                    // Hidden synchronously rather than queued, so the watermark is gone for the
                    // whole drag; the matching drop queues a refresh that restores it if still
                    // allowed.
                    hideAudioWatermark();
                }

                @Override
                public void onDropVideoScene(boolean isTouchVideo) {
                    refreshAudioWatermark();
                }

                @Override
                public void onSwitchToOrOutDriverMode(boolean driverMode) {
                    refreshAudioWatermark();
                }

                @Override
                public void onVideoSceneChanged(boolean videoScene) {
                    refreshAudioWatermark();
                }

                @Override
                public void refreshToolBar(boolean visible) {
                    refreshAudioWatermark();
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
            };
        }
        ZmFloatPanelLifeMgr.getmInstance().addConfViewLifeListener(mFloatPanelLifeCycleListener);
    }

    private void onDestroy() {
        mConfActivity = null;
        mConfFlexBoxStatusListener = null;
        mFloatPanelLifeCycleListener = null;
    }

    private void refreshAudioWatermark() {
        if (mConfActivity == null) {
            return;
        }
        mConfActivity.getNonNullEventTaskManagerOrThrowException().pushLater("refreshAudioWatermark", new EventAction() {
            @Override
            public void run(IUIElement listener) {
                // Checked again because destroy may run between queuing and execution.
                if (mConfActivity == null) {
                    return;
                }
                CmmConfContext mConfContext = ConfMgr.getInstance().getConfContext();
                if (mConfContext != null) {
                    boolean audioWatermarkEnabled = mConfContext.isAudioWatermarkEnabled();
                    boolean isDriverMode = mConfActivity.isInDriveMode();
                    // Example: enabled and not in drive mode gives VISIBLE; enabled but in drive
                    // mode, or disabled, gives GONE. A null context leaves visibility as it was.
                    setVisibility(audioWatermarkEnabled && !isDriverMode ? VISIBLE : GONE);
                }
            }
        });
    }
}
