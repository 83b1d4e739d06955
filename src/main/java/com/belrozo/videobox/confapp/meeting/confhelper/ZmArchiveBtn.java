/*
 * Shows or hides the archive button in the conference screen from meeting state read through
 * ConfMgr. Construction inflates the layout, hides the view and registers listeners with
 * ZmFloatPanelLifeMgr; conference-ready and toolbar events queue a refresh on the activity's event
 * task manager, and that refresh picks the visibility.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.conf.helper.ConfModeHelper;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.videomeetings.R;

public class ZmArchiveBtn extends LinearLayout implements View.OnClickListener {
    /**
     * Set only for a ConfActivity context; while null, refreshArchive queues nothing.
     */
    private ConfActivity mConfActivity;
    private TextView mTxtArchive;
    private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener mConfFlexBoxStatusListener;
    private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle mFloatPanelLifeCycleListener;

    public ZmArchiveBtn(Context context) {
        super(context);
        initView();
    }

    public ZmArchiveBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZmArchiveBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A context that is not a ConfActivity, for example a ContextWrapper, leaves the view
        // uninflated.
        Context activity = getContext();
        if (activity instanceof ConfActivity) {
            mConfActivity = (ConfActivity) activity;
        } else {
            return;
        }
        View.inflate(getContext(), R.layout.zm_button_archive, this);
        mTxtArchive = findViewById(R.id.txtArchive);
        // Hidden until the first refresh decides, so a meeting without archiving never shows it.
        setVisibility(GONE);
        // On a fresh instance these fields are null, so each construction registers a new listener
        // pair.
        if (mConfFlexBoxStatusListener == null) {
            mConfFlexBoxStatusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {
                @Override
                public void onConfReady() {
                    // False sends the refresh through the full meeting-state checks rather than
                    // forcing GONE.
                    refreshArchive(false);
                }

                @Override
                public void refreshToolBar(boolean visible) {
                    refreshArchive(visible);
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
        setOnClickListener(this);
    }

    /**
     * Only drops this view's listener references; the manager clears its own sets right after
     * delivering destroy, and mConfActivity stays set.
     */
    private void onDestroy() {
        mConfFlexBoxStatusListener = null;
        mFloatPanelLifeCycleListener = null;
    }

    /**
     * Posts RefreshUI through pushLater, so visibility changes when the activity's event task
     * manager runs the action, not inside the listener callback.
     */
    private void refreshArchive(boolean isInDriveMode) {
        if (mConfActivity == null) {
            return;
        }
        mConfActivity.getNonNullEventTaskManagerOrThrowException().pushLater("refreshArchive", new EventAction() {
            @Override
            public void run(IUIElement listener) {
                RefreshUI(isInDriveMode);
            }
        });
    }

    /**
     * Checks in priority order: a true flag, restricted or hide-archive mode, or a view-only
     * meeting each force GONE; otherwise the archive flag picks VISIBLE or GONE. So
     * refreshToolBar(true) hides it even with archiving on. A null status or context returns
     * without touching visibility.
     */
    private void RefreshUI(boolean visible) {
        if (visible) {
            setVisibility(GONE);
            return;
        }
        if (ConfModeHelper.isInRestrictedMode() || ConfModeHelper.shouldHideArchive()) {
            setVisibility(GONE);
            return;
        }
        CmmConfStatus mConfStatus = ConfMgr.getInstance().getConfStatusObj();
        if (mConfStatus == null) {
            return;
        }
        if (ConfMgr.getInstance().isViewOnlyMeeting()) {
            setVisibility(GONE);
            return;
        }
        CmmConfContext mConfContext = ConfMgr.getInstance().getConfContext();
        if (mConfContext != null) {
            boolean isMeetingArchiveEnabled = mConfContext.isMeetingArchiveEnabled();
            setVisibility(isMeetingArchiveEnabled ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mTxtArchive == null) {
            return;
        }
        // Only the inner text hides; the button stays visible and later clicks change nothing.
        if (mTxtArchive.getVisibility() == VISIBLE) {
            mTxtArchive.setVisibility(GONE);
        }
    }
}
