/*
 * An image button shown only when AudioSessionMgr reports canHostCohostUnmuteMeDirectly and the
 * user's audio is off. Each constructor calls initView, which returns at once outside a
 * ConfActivity; otherwise it hides the view and registers a status listener and a lifecycle
 * listener with the ZmFloatPanelLifeMgr singleton. Audio and toolbar callbacks store the latest
 * audio state in mIsAudioOn before refreshing, and the driver-mode callback reuses that stored
 * value. No click handling is set here.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;

import us.zoom.androidlib.app.ZMActivity;

public class ZmUnmuteBtn extends AppCompatImageView {
    private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener mConfFlexBoxStatusListener;
    private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle mFloatPanelLifeCycleListener;
    /**
     * Starts true, so a driver-mode switch before any audio update keeps the button hidden.
     */
    private boolean mIsAudioOn = true;

    public ZmUnmuteBtn(Context context) {
        super(context);
        initView();
    }

    public ZmUnmuteBtn(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ZmUnmuteBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    private void initView() {
        ZMActivity activity = (ZMActivity) getContext();
        if (!(activity instanceof ConfActivity)) {
            return;
        }
        // Hidden until refreshUnmuteBtn finds both conditions met.
        setVisibility(View.GONE);

        if(mConfFlexBoxStatusListener == null) {
            mConfFlexBoxStatusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {
                @Override
                public void onAudioStatusChanged(boolean isAudioOn) {
                    mIsAudioOn = isAudioOn;
                    ZmUnmuteBtn.this.refreshUnmuteBtn(isAudioOn);
                }

                @Override
                public void onSwitchToOrOutDriverMode(boolean isDriverMode) {
                    // Driver-mode switches carry no audio flag, so the last stored state decides
                    // visibility.
                    ZmUnmuteBtn.this.refreshUnmuteBtn(mIsAudioOn);
                }

                @Override
                public void refreshToolBar(boolean isAudioOn) {
                    mIsAudioOn = isAudioOn;
                    ZmUnmuteBtn.this.refreshUnmuteBtn(isAudioOn);
                }
            };
        }
        ZmFloatPanelLifeMgr.getmInstance().addConfViewStatusListener(mConfFlexBoxStatusListener);

        if (mFloatPanelLifeCycleListener == null) {
            mFloatPanelLifeCycleListener =new ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle(){

                @Override
                public void onActivityDestroy() {
                    ZmUnmuteBtn.this.onDestroy();
                }
            };
        }
        ZmFloatPanelLifeMgr.getmInstance().addConfViewLifeListener(mFloatPanelLifeCycleListener);

    }
    /**
     * Clears only the listener fields; visibility is left as it is.
     */
    private void onDestroy(){
        mConfFlexBoxStatusListener = null;
        mFloatPanelLifeCycleListener = null;
    }
    private void refreshUnmuteBtn(boolean isAudioOn) {
        AudioSessionMgr audioObj = ConfMgr.getInstance().getAudioObj();
        // Without an audio object the visibility keeps its previous value.
        if (audioObj == null) {
            return;
        }
        // E.g. direct unmute allowed and audio off gives VISIBLE; audio on, or direct unmute not
        // allowed, gives GONE.
        if (audioObj.canHostCohostUnmuteMeDirectly() && !isAudioOn){
            setVisibility(View.VISIBLE);
        }  else {
            setVisibility(View.GONE);
        }
    }

}
