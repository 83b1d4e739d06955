/*
 * Shows the in-meeting security settings as a dialog fragment. It mirrors the conference's current
 * security and permission state in checkable rows, and it pushes a change to ConfMgr whenever the
 * user flips one of them. onCreateView binds the rows first. updateUi then reads the conference
 * context, the conference status and the local user from ConfMgr to decide which rows show,
 * whether each is checked and whether each is enabled. While the fragment is resumed, a ConfUI
 * listener turns conference and user events into tasks queued on the event task manager, and those
 * tasks call back into updateUi or finishActivity. When the connection, the local user or a bound
 * view is missing, most update paths ask the hosting activity to finish.
 */
package com.belrozo.videobox.dialog.security;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.InMeetingSettingsActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.meeting.ZmRemoveParticipantMgr;
import com.belrozo.videobox.conf.helper.ConfModeHelper;
import com.belrozo.videobox.events.SecuritySettingEvents;
import com.belrozo.videobox.fragment.MeetingTopicFragment;
import com.belrozo.videobox.view.SuspendMeetingDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

/**
 * Registers itself as the click listener of the back button and of each bound row, so onClick
 * dispatches on the clicked view's id.
 */
public class InMeetingSecurityDialog extends ZMDialogFragment implements View.OnClickListener {
    private static final String TAG = "ZmInMeetingSettingSecurityDialog";

    /**
     * Created in the first onResume and reused after that. It is added to ConfUI in every onResume
     * and removed in every onPause, so events reach this fragment only while it is resumed.
     */
    private ConfUI.IConfUIListener confListener;

    /**
     * View fields stay null until onCreateView binds them. The host and allow update methods treat
     * any missing required view as a reason to finish the activity.
     */
    private View hostSecurityPanel;
    private View hostAllowParticipantsPanel;
    private View lockMeetingPanel;
    private CheckedTextView lockMeetingCheck;
    private View waitingRoomPanel;
    private CheckedTextView waitingRoomCheck;
    private View hideProfilePicturesPanel;
    private CheckedTextView hideProfilePicturesCheck;
    private View shareScreenPanel;
    private CheckedTextView shareScreenCheck;
    private View participantsChatPanel;
    private TextView participantsChatText;
    private View panelistVideoPanel;
    private CheckedTextView panelistVideoCheck;
    private View renamePanel;
    private CheckedTextView renameCheck;
    private View unmutePanel;
    private CheckedTextView unmuteCheck;
    private View raiseHandPanel;
    private CheckedTextView raiseHandCheck;
    private View attendeesChatPanel;
    private TextView attendeesChatText;
    private View hostAllowAttendeesPanel;
    private View removePanel;
    private View suspendPanel;

    /**
     * Finishes only when the host activity is an InMeetingSettingsActivity. If the fragment is
     * detached (getActivity() returns null) or hosted elsewhere, the call does nothing and callers
     * simply return.
     */
    final void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof InMeetingSettingsActivity) {
            ((InMeetingSettingsActivity)activity).finish();
        }
    }

    /**
     * Refreshes the three sections in a fixed order. Each section reads conference state afresh
     * and may request finishActivity on its own, so one call can request it more than once. It is
     * called from onCreateView, onResume and the queued tasks.
     */
    final void updateUi() {
        updateHostSecurityPanel();
        updateAllowPanel();
        updateSuspendPanel();
    }

    /**
     * Only sets visibility. A missing view or context leaves the panel as it was rather than
     * finishing the activity.
     */
    private void updateSuspendPanel() {
        if (suspendPanel == null) {
            return;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }

        // Example: suspend is enabled in the context, but the meeting is restricted, so this gives
        // false and the row is hidden.
        boolean supportSuspendMeeting = confContext.isSuspendMeetingEnabled() && !ConfModeHelper.isRestrictedMeeting();
        suspendPanel.setVisibility(supportSuspendMeeting ? View.VISIBLE : View.GONE);
    }

    /**
     * The order of checks matters. The view guard comes first, then the connection and the local
     * user. For a user who does not get the section, the visibility decision returns before status
     * and context are read, so that user never triggers finishActivity for a missing status.
     */
    private void updateHostSecurityPanel() {
        if (hostSecurityPanel == null || lockMeetingPanel == null
                || waitingRoomPanel == null || hideProfilePicturesPanel == null
                || lockMeetingCheck == null || waitingRoomCheck == null
                || hideProfilePicturesCheck == null) {
            finishActivity();
            return;
        }

        if (!ConfMgr.getInstance().isConfConnected()) {
            finishActivity();
            return;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            finishActivity();
            return;
        }

        // A BO moderator gets no host security section even when isHostCoHost is true.
        if (!myself.isHostCoHost() || myself.isBOModerator()) {
            hostSecurityPanel.setVisibility(View.GONE);
            return;
        }

        hostSecurityPanel.setVisibility(View.VISIBLE);

        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (status == null) {
            finishActivity();
            return;
        }

        final CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if ( confContext == null ) {
            finishActivity();
            return;
        }

        lockMeetingPanel.setVisibility(View.VISIBLE);
        lockMeetingCheck.setChecked(status.isConfLocked());

        if (!ConfModeHelper.isRestrictedMeeting() && !confContext.isShowUserAvatarDisabled()) {
            hideProfilePicturesPanel.setVisibility(View.VISIBLE);
            // The checkbox is the inverse of the status: isAvatarAllowed() true leaves "hide"
            // unchecked, and false leaves it checked.
            hideProfilePicturesCheck.setChecked(!status.isAvatarAllowed());
        } else {
            hideProfilePicturesPanel.setVisibility(View.GONE);
        }

        if (confContext.supportPutUserinWaitingListUponEntryFeature()) {
            waitingRoomPanel.setVisibility(View.VISIBLE);
            waitingRoomCheck.setChecked(ConfMgr.getInstance().isPutOnHoldOnEntryOn());
        } else {
            waitingRoomPanel.setVisibility(View.GONE);
        }

        // lock waiting room panel
        if (ConfMgr.getInstance().isPutOnHoldOnEntryLocked()) {
            // The enabled state is set even when the row was hidden above. toggleWaitingRoom has
            // no enabled test of its own, so disabling the row is what keeps a locked setting from
            // being clicked.
            waitingRoomPanel.setEnabled(false);
            waitingRoomCheck.setEnabled(false);
        } else {
            waitingRoomPanel.setEnabled(true);
            waitingRoomCheck.setEnabled(true);
        }
    }

    /**
     * Builds the "allow" section for participants and attendees. Both outer panels start hidden
     * and are shown only through the two flags. A user who is neither host/co-host nor BO
     * moderator therefore gets both outer panels hidden, while the inner rows keep whatever state
     * they last had.
     */
    private void updateAllowPanel() {
        if (hostAllowParticipantsPanel == null || hostAllowAttendeesPanel == null
                || shareScreenPanel == null
                || panelistVideoPanel == null || panelistVideoCheck == null
                || shareScreenCheck == null
                || raiseHandPanel == null || raiseHandCheck == null
                || participantsChatPanel == null || attendeesChatPanel == null
                || renamePanel == null || renameCheck == null
                || unmutePanel == null || unmuteCheck == null) {
            finishActivity();
            return;
        }

        if (!ConfMgr.getInstance().isConfConnected()) {
            finishActivity();
            return;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            finishActivity();
            return;
        }

        final CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            finishActivity();
            return;
        }

        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            finishActivity();
            return;
        }

        boolean isShowParticipantAllowPanel = false;
        boolean isShowAttendeeAllowPanel = false;
        if (!myself.isHostCoHost() && !myself.isBOModerator()) {
            // not host, not bo moderator
        } else {
            // host, co-host or bo moderator
            isShowParticipantAllowPanel = true;

            // The share row is only for a non-moderator host/co-host, and only when screen share
            // is not disabled. The check shows the inverse of isShareLocked.
            if (!myself.isBOModerator() && !confContext.isScreenShareDisabled()) {
                shareScreenPanel.setVisibility(View.VISIBLE);
                shareScreenCheck.setChecked(!ConfMgr.getInstance().isShareLocked());
                // A locked share setting disables both the row and the check, and
                // toggleShareScreen also refuses to act while the check is disabled.
                if (confContext.isShareSettingTypeLocked()) {
                    shareScreenPanel.setEnabled(false);
                    shareScreenCheck.setEnabled(false);
                } else {
                    shareScreenPanel.setEnabled(true);
                    shareScreenCheck.setEnabled(true);
                }
            } else {
                shareScreenPanel.setVisibility(View.GONE);
            }

            // panelist video
            panelistVideoPanel.setVisibility(View.VISIBLE);
            // Checked when start video is not disabled in the status.
            panelistVideoCheck.setChecked(!confStatus.isStartVideoDisabled());

            // Example: a host in a webinar with chat on ends with both outer panels visible, raise
            // hand and attendee chat shown, and participant chat hidden.
            if (confContext.isWebinar()) {
                isShowAttendeeAllowPanel = true;

                // raise hand
                raiseHandPanel.setVisibility(View.VISIBLE);
                raiseHandCheck.setChecked(confStatus.isAllowRaiseHand());
            } else {
                raiseHandPanel.setVisibility(View.GONE);
            }

            // A BO moderator who is not host/co-host lands here: both chat rows are hidden and the
            // chat text is not refreshed.
            if (confContext.isChatOff() || !myself.isHostCoHost()) {
                participantsChatPanel.setVisibility(View.GONE);
                attendeesChatPanel.setVisibility(View.GONE);
            } else {
                if (confContext.isWebinar()) {
                    isShowAttendeeAllowPanel = true;
                    participantsChatPanel.setVisibility(View.GONE);
                    attendeesChatPanel.setVisibility(View.VISIBLE);
                } else {
                    participantsChatPanel.setVisibility(View.VISIBLE);
                    attendeesChatPanel.setVisibility(View.GONE);
                }

                // host allow participants and attendee chat with
                updateChatPrivilegeText();
            }

            // The row appears only when the feature is enabled. When the setting is locked, only
            // the check is disabled, and toggleRename tests exactly that before acting.
            if (confContext.isAllowParticipantRenameEnabled()) {
                renamePanel.setVisibility(View.VISIBLE);
                renameCheck.setChecked(ConfModeHelper.isAllowParticipantRename());
                renameCheck.setEnabled(!confContext.isAllowParticipantRenameLocked());
            } else {
                renamePanel.setVisibility(View.GONE);
            }

            unmutePanel.setVisibility(View.VISIBLE);
            // Checked is the inverse of disabledAttendeeUnmuteSelf.
            unmuteCheck.setChecked(!ConfMgr.getInstance().disabledAttendeeUnmuteSelf());
        }

        hostAllowParticipantsPanel.setVisibility(isShowParticipantAllowPanel ? View.VISIBLE : View.GONE);
        hostAllowAttendeesPanel.setVisibility(isShowAttendeeAllowPanel ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the current chat privilege as text into the chat row that applies. Both text views
     * must be bound, even though only one is written. It is called from updateAllowPanel, and
     * directly from the status listener on event 28.
     */
    private void updateChatPrivilegeText() {
        if (attendeesChatText == null || participantsChatText == null) {
            finishActivity();
            return;
        }

        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            finishActivity();
            return;
        }

        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            finishActivity();
            return;
        }

        // The privilege value is read once and read differently by meeting type. A webinar also
        // depends on isAllowAttendeeChat.
        int priviledge = confStatus.getAttendeeChatPriviledge();
        if (context.isWebinar()) {
            // Webinar example: when attendee chat is not allowed, the row shows zm_mi_no_one_11380
            // whatever the value. When it is allowed, value 1 shows panelists and attendees, and
            // any other value shows all panelists.
            if (!ConfMgr.getInstance().isAllowAttendeeChat()) {
                attendeesChatText.setText(R.string.zm_mi_no_one_11380);
            } else if (priviledge == 1) {
                attendeesChatText.setText(R.string.zm_mi_panelists_and_attendees_11380);
            } else {
                attendeesChatText.setText(R.string.zm_webinar_txt_all_panelists);
            }
        } else {
            // In a meeting that is not a webinar, values 3, 1, 5 and 4 each pick a string. Any
            // other value leaves the text as it was.
            if (priviledge == 3) {
                participantsChatText.setText(R.string.zm_mi_host_only_11380);
            } else if (priviledge == 1) {
                participantsChatText.setText(R.string.zm_mi_everyone_122046);
            } else if (priviledge == 5) {
                participantsChatText.setText(R.string.zm_mi_host_and_public_65892);
            } else if (priviledge == 4) {
                participantsChatText.setText(R.string.zm_mi_no_one_65892);
            }
        }
    }

    /**
     * Queues an UpdateSettingsTask under the key updateMeetingSettings on the event task manager,
     * and that task later calls updateUi. The log line marks when the event arrives, not when the
     * task runs.
     */
    private void scheduleStatusUpdate() {
        ZMLog.i(TAG, "sinkStatusChanged");

        getNonNullEventTaskManagerOrThrowException().pushLater("updateMeetingSettings",
            new UpdateSettingsTask(this, "updateMeetingSettings_rename"));
    }

    /**
     * Queues CoHostChangeTask, which closes the screen if security settings may no longer be shown
     * and otherwise refreshes it.
     */
    private void scheduleCoHostChange() {
        getNonNullEventTaskManagerOrThrowException().pushLater(
            "onCoHostChange",
            new CoHostChangeTask(this, "onHostChange"));
    }

    /**
     * Queues SettingUpdateTask, which only calls updateUi.
     */
    private void scheduleMeetingSettingUpdate() {
        getNonNullEventTaskManagerOrThrowException().pushLater(
            "sinkMeetingSettingUpdateUI",
            new SettingUpdateTask(this, "sinkMeetingSettingUpdateUI"));
    }

    // ---------------------------------------------------------------------
    // click listener
    // ---------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id without a branch is ignored.
        int id = v.getId();
        if (id == R.id.btnBack) {
            finishActivity();
        } else if (id == R.id.panelOptionLockMeeting) {
            toggleLockMeeting();
        } else if (id == R.id.optionEnableWaitingRoom) {
            toggleWaitingRoom();
        } else if (id == R.id.optionShareScreen) {
            toggleShareScreen();
        } else if (id == R.id.panelAllowParticipantsChatWith) {
            showChatPrivilegeDialog();
        } else if (id == R.id.optionAllowPanelistVideo) {
            togglePanelistVideo();
        } else if (id == R.id.panelAllowAttendeesChatWith) {
            // Opens the same dialog as the participants row; showChatPrivilegeDialog picks the
            // webinar mode itself.
            showChatPrivilegeDialog();
        } else if (id == R.id.optionAllowRename) {
            toggleRename();
        } else if (id == R.id.optionAllowUnmute) {
            toggleUnmute();
        } else if (id == R.id.panelMeetingTopic) {
            editMeetingTopic();
        } else if (id == R.id.optionAllowAttendeeRaiseHand) {
            toggleRaiseHand();
        } else if (id == R.id.optionHideProfilePictures) {
            toggleHideProfilePictures();
        } else if (id == R.id.panelRemove) {
            removeParticipant();
        } else if (id == R.id.panelSuspend) {
            showSuspendDialog();
        }
    }

    /**
     * Shows the dialog only when the host is a ZMActivity, since it needs that activity's support
     * fragment manager.
     */
    private void showSuspendDialog() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof ZMActivity)) {
            return;
        }

        SuspendMeetingDialog.show(((ZMActivity) activity).getSupportFragmentManager());
    }

    /**
     * Hands the current activity, which may be null when detached, to the remove manager.
     */
    private void removeParticipant() {
        ZmRemoveParticipantMgr.getInstance().startRemove(getActivity());
    }

    /**
     * Sends the command first and then flips the check locally. Checked (hide) sends 134 and
     * unchecked sends 133. The next updateUi re-reads isAvatarAllowed and overwrites the check
     * with the conference's value.
     */
    private void toggleHideProfilePictures() {
        if (hideProfilePicturesCheck != null) {
            boolean bNewChecked = !hideProfilePicturesCheck.isChecked();
            ConfMgr.getInstance().handleConfCmd(bNewChecked ?
                134 : 133);
            hideProfilePicturesCheck.setChecked(bNewChecked);
        }
    }

    /**
     * Opens the topic editor only when getOrginalHost is true. A missing context or any other user
     * makes the click do nothing.
     */
    private void editMeetingTopic() {
        final CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }

        if (!confContext.getOrginalHost()) {
            return;
        }

        MeetingTopicFragment.show(this);
    }

    /**
     * Flips the check before sending the command, then publishes the new value through
     * SecuritySettingEvents. True sends 131 and false sends 132.
     */
    private void toggleRaiseHand() {
        if (raiseHandCheck != null) {
            boolean bNewChecked = !raiseHandCheck.isChecked();
            raiseHandCheck.setChecked(bNewChecked);
            ConfMgr.getInstance().handleConfCmd(bNewChecked ?
                131 : 132);
            SecuritySettingEvents.onRaiseHandChanged(bNewChecked);
        }
    }

    /**
     * Follows the same flip-then-send pattern: true sends 88 and false sends 89. No
     * SecuritySettingEvents call is made.
     */
    private void toggleUnmute() {
        if (unmuteCheck != null) {
            boolean bNewChecked = !unmuteCheck.isChecked();
            unmuteCheck.setChecked(bNewChecked);
            ConfMgr.getInstance().handleConfCmd(bNewChecked ?
                88 : 89);
        }
    }

    /**
     * The enabled test matches the lock set in updateAllowPanel, so with the rename setting locked
     * the click is ignored. True sends 91 and false sends 94.
     */
    private void toggleRename() {
        if (renameCheck != null && renameCheck.isEnabled()) {
            boolean bNewChecked = !renameCheck.isChecked();
            renameCheck.setChecked(bNewChecked);
            ConfMgr.getInstance().handleConfCmd(bNewChecked ?
                91 : 94);
            SecuritySettingEvents.onRenameChanged(bNewChecked);
        }
    }

    /**
     * Requires a ZMActivity host. It passes mode 1 for a webinar and 0 otherwise, together with
     * the current attendee chat privilege from the status.
     */
    private void showChatPrivilegeDialog() {
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            return;
        }
        boolean isWebinar = confContext.isWebinar();
        int selectPrivilege = confStatus.getAttendeeChatPriviledge();
        ChatPrivilegeDialog.show(fm, isWebinar ? 1 : 0, selectPrivilege);
    }

    /**
     * Guarded by the enabled state, which updateAllowPanel clears when the share setting type is
     * locked. Checked sends 83 and unchecked sends 82.
     */
    private void toggleShareScreen() {
        if (shareScreenCheck != null && shareScreenCheck.isEnabled()) {
            boolean bNewChecked = !shareScreenCheck.isChecked();
            ConfMgr.getInstance().handleConfCmd(bNewChecked ? 83
                : 82);
            shareScreenCheck.setChecked(bNewChecked);
            SecuritySettingEvents.onShareScreenChanged(bNewChecked);
        }
    }

    /**
     * Uses setPutOnHoldOnEntry instead of a command code, then flips the check and publishes the
     * new value.
     */
    private void toggleWaitingRoom() {
        if (waitingRoomCheck != null) {
            boolean bNewChecked = !waitingRoomCheck.isChecked();
            ConfMgr.getInstance().setPutOnHoldOnEntry(bNewChecked);
            waitingRoomCheck.setChecked(bNewChecked);
            SecuritySettingEvents.onWaitingRoomChanged(bNewChecked);
        }
    }

    /**
     * Checked sends 58 and unchecked sends 59. updateHostSecurityPanel later re-reads
     * isConfLocked, so the local flip is replaced by whatever the conference reports.
     */
    private void toggleLockMeeting() {
        if (lockMeetingCheck != null) {
            boolean bNewChecked = !lockMeetingCheck.isChecked();

            ConfMgr.getInstance().handleConfCmd(bNewChecked ?
                58 : 59);

            lockMeetingCheck.setChecked(bNewChecked);
            SecuritySettingEvents.onLockMeetingChanged(bNewChecked);
        }
    }

    /**
     * Chooses the command pair by meeting type: 113/114 for a webinar and 115/116 otherwise, with
     * the first of each pair used for checked. Nothing happens without a conference context.
     */
    private void togglePanelistVideo() {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (panelistVideoCheck != null && confContext != null) {
            boolean newChecked = !panelistVideoCheck.isChecked();
            panelistVideoCheck.setChecked(newChecked);

            if (confContext.isWebinar()) {
                ConfMgr.getInstance().handleConfCmd(newChecked ?
                        113 : 114);
            } else {
                ConfMgr.getInstance().handleConfCmd(newChecked ?
                        115 : 116);
            }

            SecuritySettingEvents.onPanelistVideoChanged(newChecked);
        }
    }

    // ---------------------------------------------------------------------
    // lifecycle
    // ---------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zm_fragment_in_meeting_settings_security, null);

        // Binding must come before the updateUi call below, because the update methods finish the
        // activity when any required view field is still null.
        bindHostPanels(v);
        bindAllowPanels(v);
        bindRemoveAndSuspendPanels(v);

        v.findViewById(R.id.btnBack).setOnClickListener(this);

        // The two title texts are set only when a context exists. Both views are used without null
        // checks, so the layout must contain these ids.
        final CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            TextView lockMeetingText = (TextView) v.findViewById(R.id.txtLockMeeting);
            TextView allowParticipants = (TextView) v.findViewById(R.id.txtAllowParticipants);
            if (context.isWebinar()) {
                lockMeetingText.setText(getString(R.string.zm_mi_lock_webinar_18265));
                allowParticipants.setText(R.string.zm_lbl_in_meeting_settings_allow_panelist_150183);
            } else {
                lockMeetingText.setText(getString(R.string.zm_mi_lock_meeting));
                allowParticipants.setText(R.string.zm_lbl_in_meeting_settings_allow_participants_150183);
            }
        }

        updateUi();

        return v;
    }

    /**
     * Sets the listeners without null checks, so the layout must contain both ids. Whether the
     * suspend row is visible is decided later by updateSuspendPanel.
     */
    private void bindRemoveAndSuspendPanels(View v) {
        removePanel = v.findViewById(R.id.panelRemove);
        suspendPanel = v.findViewById(R.id.panelSuspend);
        removePanel.setOnClickListener(this);
        suspendPanel.setOnClickListener(this);
    }

    /**
     * Each row's panel gets the click listener, not its check or text. A missing panel is
     * tolerated here, but every one of these panels is in updateAllowPanel's guard, so a missing
     * one makes it finish the activity.
     */
    private void bindAllowPanels(View v) {
        hostAllowParticipantsPanel = v.findViewById(R.id.hostAllowParticipantsPanel);
        hostAllowAttendeesPanel = v.findViewById(R.id.hostAllowAttendeesPanel);

        shareScreenPanel = v.findViewById(R.id.optionShareScreen);
        shareScreenCheck = (CheckedTextView) v.findViewById(R.id.chkShareScreen);
        if (shareScreenPanel != null) {
            shareScreenPanel.setOnClickListener(this);
        }

        participantsChatPanel = v.findViewById(R.id.panelAllowParticipantsChatWith);
        participantsChatText = (TextView) v.findViewById(R.id.txtCurParticipantsPrivildge);
        if (participantsChatPanel != null) {
            participantsChatPanel.setOnClickListener(this);
        }

        panelistVideoPanel = v.findViewById(R.id.optionAllowPanelistVideo);
        panelistVideoCheck = (CheckedTextView) v.findViewById(R.id.chkAllowPanelistVideo);
        if (panelistVideoPanel != null) {
            panelistVideoPanel.setOnClickListener(this);
        }

        renamePanel = v.findViewById(R.id.optionAllowRename);
        renameCheck = (CheckedTextView) v.findViewById(R.id.chkAllowRename);
        if (renamePanel != null) {
            renamePanel.setOnClickListener(this);
        }

        unmutePanel = v.findViewById(R.id.optionAllowUnmute);
        unmuteCheck = (CheckedTextView) v.findViewById(R.id.chkAllowUnmute);
        if (unmutePanel != null) {
            unmutePanel.setOnClickListener(this);
        }

        raiseHandPanel = v.findViewById(R.id.optionAllowAttendeeRaiseHand);
        raiseHandCheck = (CheckedTextView) v.findViewById(R.id.chkAllowAttendeeRaiseHand);
        if (raiseHandPanel != null) {
            raiseHandPanel.setOnClickListener(this);
        }

        attendeesChatPanel = v.findViewById(R.id.panelAllowAttendeesChatWith);
        attendeesChatText = (TextView) v.findViewById(R.id.txtCurAttendeesPrivildge);
        if (attendeesChatPanel != null) {
            attendeesChatPanel.setOnClickListener(this);
        }
    }

    /**
     * A missing panel or check is tolerated here, but each of them is in updateHostSecurityPanel's
     * guard, so a missing one makes it finish the activity.
     */
    private void bindHostPanels(View v) {
        hostSecurityPanel = v.findViewById(R.id.hostSecurityPanel);
        lockMeetingPanel = v.findViewById(R.id.panelOptionLockMeeting);
        lockMeetingCheck = (CheckedTextView) v.findViewById(R.id.chkLockMeeting);
        if (lockMeetingPanel != null) {
            lockMeetingPanel.setOnClickListener(this);
        }

        waitingRoomPanel = v.findViewById(R.id.optionEnableWaitingRoom);
        waitingRoomCheck = (CheckedTextView) v.findViewById(R.id.chkEnableWaitingRoom);
        if (waitingRoomPanel != null) {
            waitingRoomPanel.setOnClickListener(this);
        }

        hideProfilePicturesPanel = v.findViewById(R.id.optionHideProfilePictures);
        hideProfilePicturesCheck = (CheckedTextView) v.findViewById(R.id.chkHideProfilePictures);
        if (hideProfilePicturesPanel != null) {
            hideProfilePicturesPanel.setOnClickListener(this);
        }
    }

    /**
     * Unregisters the listener so that nothing is queued while paused. The instance is kept for
     * reuse in the next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (confListener != null) {
            ConfUI.getInstance().removeListener(confListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When security settings may not be shown, the activity is asked to finish, but the method
        // still goes on to register the listener and refresh.
        if (!ConfModeHelper.canShowSecuritySettings()) {
            finishActivity();
        }

        if (confListener == null) {
            confListener = new ConfUI.SimpleConfUIListener() {

                @Override
                public boolean onConfStatusChanged2(int event, long status) {
                    ZMLog.d(TAG, "onConfStatusChanged2==cmd==" + event + " ret==" + status);
                    // Most listed status events only queue a deferred updateUi. Event 28 updates
                    // the chat text at once and asks ChatPrivilegeDialog to refresh, and 149
                    // queues a SettingUpdateTask. Events not listed are ignored.
                    switch (event) {
                        case 3:
                        case 23:
                        case 31:
                        case 90:
                        case 117:
                        case 135:
                        case 175:
                        case 148:
                            scheduleStatusUpdate();
                            break;
                        case 28:
                            updateChatPrivilegeText();
                            ChatPrivilegeDialog.refresh(getFragmentManager());
                            break;
                        case 149:
                            scheduleMeetingSettingUpdate();
                            break;
                    }

                    return false;
                }

                // Returns true because scheduleUserEvent always does, while the two status
                // callbacks return false.
                @Override
                public boolean onUserEvent(int eventType, long lParam, long lParam2, int lParam3) {
                    // defer handling to the event task manager
                    return scheduleUserEvent(eventType, lParam, lParam3);
                }

                @Override
                public boolean onUserStatusChanged(int status, long userId, int data) {
                    // Status 5 queues a plain refresh. Statuses 1, 27 and 48 queue
                    // CoHostChangeTask, so the screen closes if security settings may no longer be
                    // shown.
                    switch (status) {
                        case 5:
                            scheduleMeetingSettingUpdate();
                            break;
                        case 1:
                        case 27:
                        case 48:
                            scheduleCoHostChange();
                            break;
                    }
                    return false;
                }
            };
        }
        // The same instance is added on every resume and removed on every pause, which keeps
        // registration balanced.
        ConfUI.getInstance().addListener(confListener);

        // Refreshes here because events that arrived while paused were not delivered to this
        // fragment.
        updateUi();
    }

    /**
     * Wraps the event in a UserEventTask, passing lParam as the user id and the int argument as
     * the extra value.
     */
    private boolean scheduleUserEvent(int eventType, long lParam, int data) {
        getNonNullEventTaskManagerOrThrowException().pushLater(new UserEventTask(this, "onUserEvent", eventType, lParam, data));
        return true;
    }

    /**
     * Called from UserEventTask. Only event types 0 and 1 trigger updateUi; for example, type 2
     * does nothing.
     */
    void refreshOnPrivilegeChange(int eventType) {
        if (eventType == 0 || eventType == 1) {
            updateUi();
        }
    }

    /**
     * Builds the fragment with no arguments; all shown state comes from ConfMgr once the view is
     * created.
     */
    public static InMeetingSecurityDialog newInstance() {
        return new InMeetingSecurityDialog();
    }
}
