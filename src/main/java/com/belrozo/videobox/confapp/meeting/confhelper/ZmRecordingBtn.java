/*
 * A recording indicator layout that shows, animates and labels itself from recording status sent
 * by the ZmFloatPanelLifeMgr singleton, and opens a stop-recording confirmation when tapped. Each
 * constructor calls initView. initView works only inside a ConfActivity: it inflates the layout,
 * hides the view, and registers a status listener and a lifecycle listener with that singleton.
 * Status callbacks go through sinkRefreshPanel, which queues refreshPanel on the activity's event
 * task manager instead of changing the view directly. The activity-destroy callback clears the
 * activity reference, after which refreshes and clicks return early.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;
import com.belrozo.videobox.fragment.RecordStopConfirmDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.videomeetings.R;

public class ZmRecordingBtn extends LinearLayout implements View.OnClickListener {
    private String TAG = "RecordingBtn";

    private ConfActivity mConfActivity;
    /**
     * Both listeners are kept in fields so initView builds each one only once and onDestroy can
     * drop them.
     */
    private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener mConfFlexBoxStatusListener;
    private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle mFloatPanelLifeCycleListener;

    private ImageView mRecordingIcon;

    /**
     * Animation resource that startRecordAnim loads again on every call.
     */
    private int mAnimation = R.anim.zm_red_dot_shark_anim;

    public ZmRecordingBtn(Context context) {
        super(context);
        initView();
    }

    public ZmRecordingBtn(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ZmRecordingBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    private void initView() {
        // The context is always cast to ZMActivity, but in any host that isn't a ConfActivity the
        // method returns here, leaving the view empty, visible as inflated and never registered
        // for status.
        ZMActivity activity = (ZMActivity) getContext();
        if (!(activity instanceof ConfActivity)) {
            return;
        }
        mConfActivity = (ConfActivity) activity;
        View.inflate(getContext(), R.layout.zm_button_recording, this);
        mRecordingIcon = findViewById(R.id.imgRecordAnim);
        // Hidden until the first status refresh decides whether the indicator belongs on screen.
        setVisibility(View.GONE);

        if(mConfFlexBoxStatusListener == null) {
            mConfFlexBoxStatusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {
                @Override
                public void refreshPanelRecording(final boolean isCurUserRecordingInProgress, final boolean isOthersRecordingInProgress, boolean inSilentMode, boolean isInConnectionInProgress, boolean isPaused) {
                    // The flags arrive from the singleton and are passed on unchanged for queued
                    // handling.
                    ZmRecordingBtn.this.sinkRefreshPanel(isCurUserRecordingInProgress,isOthersRecordingInProgress,inSilentMode,isInConnectionInProgress,isPaused);
                }
            };
        }
        ZmFloatPanelLifeMgr.getmInstance().addConfViewStatusListener(mConfFlexBoxStatusListener);

        if (mFloatPanelLifeCycleListener == null) {
            mFloatPanelLifeCycleListener =new ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle(){

                @Override
                public void onActivityDestroy() {
                    ZmRecordingBtn.this.onDestroy();
                }
            };
        }
        ZmFloatPanelLifeMgr.getmInstance().addConfViewLifeListener(mFloatPanelLifeCycleListener);
    }
    private void onClickPanelCurUserRecording(){
        if (mConfActivity == null) {
            return;
        }
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null) {
            return;
        }
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            // The dialog opens when isAutoCMRForbidManualStop is false, or when it is true but
            // recording is paused; e.g. forbid true and paused false does nothing on tap.
            if (!context.isAutoCMRForbidManualStop() || recordMgr.isCMRPaused()) {
                RecordStopConfirmDialog.show(mConfActivity.getSupportFragmentManager());
            }
        }
    }
    /**
     * With mConfActivity null, refreshPanel, sinkRefreshPanel and the click handler all return at
     * once, so late callbacks cannot touch the destroyed activity.
     */
    private void onDestroy(){
        mConfFlexBoxStatusListener = null;
        mFloatPanelLifeCycleListener = null;
        mConfActivity = null;
    }
    /**
     * Chooses visibility, clickability, animation and spoken description from the flags, with the
     * current user's recording taking precedence over anyone else's.
     */
    private void refreshPanel(boolean isCurUserRecordingInProgress, boolean isOthersRecordingInProgress,
                              boolean inSilentMode, boolean isInConnectionInProgress, boolean isPaused){
        if (mConfActivity == null) {
            return;
        }
        if (isCurUserRecordingInProgress) {
            // Silent mode hides the indicator even while the current user records.
            setVisibility(inSilentMode ? View.GONE : View.VISIBLE);
            if (isInConnectionInProgress) {
                // While isInConnectionInProgress is true the indicator is shown but can't be
                // tapped, and its description joins the preparing and recording strings.
                setOnClickListener(null);
                setContentDescription(mConfActivity.getString(R.string.zm_record_status_preparing)
                        + mConfActivity.getString(R.string.zm_lbl_recording));
            } else {
                setOnClickListener(this);
                // Paused recording keeps the icon still; active recording makes it blink with the
                // loaded animation.
                if (isPaused) {
                    stopRecordAnim();
                    setContentDescription(mConfActivity.getString(R.string.zm_record_status_paused));
                } else {
                    startRecordAnim();
                    setContentDescription(mConfActivity.getString(R.string.zm_record_status_recording));
                }
            }
        } else {
            // Someone else's recording is never clickable and never animated.
            stopRecordAnim();
            setOnClickListener(null);
            // E.g. others recording with silent mode off gives VISIBLE; the same with silent mode
            // on, or nobody else recording, gives GONE.
            setVisibility(isOthersRecordingInProgress && !inSilentMode ? View.VISIBLE : View.GONE);
            setContentDescription(mConfActivity.getString(R.string.zm_record_status_recording));
        }
    }
    /**
     * Parameters are final so the queued action below can capture them.
     */
    private void sinkRefreshPanel(final boolean isCurUserRecordingInProgress, final boolean isOthersRecordingInProgress,
                                  final boolean inSilentMode, final boolean isInConnectionInProgress, final boolean isPaused){
        if (mConfActivity == null) {
            return;
        }
        // pushLater queues the update under the key "refreshPanel" with the activity's event task
        // manager, so the view changes when that action runs rather than inside the status
        // callback.
        mConfActivity.getNonNullEventTaskManagerOrThrowException()
                .pushLater("refreshPanel", new EventAction() {
                    @Override
                    public void run(IUIElement listener) {
                        ZmRecordingBtn.this.refreshPanel(isCurUserRecordingInProgress,
                                isOthersRecordingInProgress, inSilentMode, isInConnectionInProgress, isPaused);
                    }
                });
    }
    private void startRecordAnim() {
        // A fresh Animation is loaded each time; the null check covers an icon that was never
        // found in the layout.
        Animation anim = AnimationUtils.loadAnimation(mConfActivity, mAnimation);
        if (mRecordingIcon != null) {
            mRecordingIcon.startAnimation(anim);
        }
    }
    private void stopRecordAnim() {
        if (mRecordingIcon != null) {
            mRecordingIcon.clearAnimation();
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap goes to the stop-confirmation logic; taps only arrive when refreshPanel has
        // set this view as its own listener.
        onClickPanelCurUserRecording();
    }

}
