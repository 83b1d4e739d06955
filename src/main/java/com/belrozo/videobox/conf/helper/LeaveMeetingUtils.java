/*
 * Static helpers that act on a ConfActivity to leave or end a meeting, and that decide whether a
 * leaving host may hand the host role to another participant. The leave and end methods do nothing
 * unless the activity passed in is a ConfActivity. The leave paths send a broadcast with a code
 * before calling MenuView, and ending the meeting records a leave reason with ConfMgr before
 * issuing a conference command. The host-assignment check walks the BOMgr master conference user
 * list and applies isAssignableHost to each user. That method consults BOMgr and compares each
 * user against the local user's GUID. All state is read from the ConfMgr singleton at call time,
 * and the class keeps none.
 */
package com.belrozo.videobox.conf.helper;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.model.BroadcastData;
import com.belrozo.videobox.broadcast.primitives.IntParam;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.BOComponent;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmStringUtils;

public final class LeaveMeetingUtils {
    private static String TAG = "ZmLeaveMeetingUtils";

    /**
     * The broadcast is sent on both branches. When MenuView reports presenting to a room, only
     * stopPresentToRoom runs, and the conference is not left here.
     */
    public static void leaveAndStopPresent(ZMActivity zMActivity) {
        if (zMActivity instanceof ConfActivity) {
            ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new BroadcastData<>(14, new IntParam(45)));
            if (MenuView.isPresentingToRoom()) {
                PTAppDelegation.getInstance().stopPresentToRoom(true);
            } else {
                MenuView.leaveConf((ConfActivity) zMActivity);
            }
        }
    }

    /**
     * The leave reason is handed to ConfMgr before leaveConfNormally starts, so it is already
     * recorded when the leave runs.
     */
    public static void leaveMeetingNormally(ZMActivity zMActivity) {
        if (zMActivity instanceof ConfActivity) {
            ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new BroadcastData<>(14, new IntParam(46)));
            ConfMgr.getInstance().notifyConfLeaveReason("1", true);
            MenuView.leaveConfNormally((ConfActivity) zMActivity);
        }
    }

    /**
     * The reason string depends on the current conference status, and command 52 is issued
     * whatever that status is. For example, status 8 or 9 records "10", while status 3 records
     * "1".
     */
    public static void endMeeting(ZMActivity zMActivity) {
        if (zMActivity instanceof ConfActivity) {
            int confStatus = ConfMgr.getInstance().getConfStatus();
            if (confStatus == 8 || confStatus == 9) {
                ConfMgr.getInstance().notifyConfLeaveReason("10", true);
            } else {
                ConfMgr.getInstance().notifyConfLeaveReason("1", true);
            }
            ConfMgr.getInstance().handleConfCmd(52);
        }
    }

    private static boolean hasAssignableUser() {
        BOMgr bOMgr = ConfMgr.getInstance().getBOMgr();
        if (bOMgr == null) {
            return false;
        }
        CmmUserList masterConfUserList = bOMgr.getMasterConfUserList();
        if (masterConfUserList == null || masterConfUserList.getUserCount() < 2) {
            return false;
        }
        int userCount = masterConfUserList.getUserCount();
        for (int i = 0; i < userCount; i++) {
            if (isAssignableHost(masterConfUserList.getUserAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing happens when the activity is not a ConfActivity or when it has no BO component.
     */
    public static void endAllBo(FragmentActivity fragmentActivity) {
        if (fragmentActivity instanceof ConfActivity) {
            BOComponent bOComponent = ((ConfActivity) fragmentActivity).getmBOComponent();
            if (bOComponent != null) {
                bOComponent.selectBOLeaveType(LeaveBtnAction.BO_TYPE_END_ALL_BO_BTN);
            }
        }
    }

    /**
     * Returns true only if every condition holds: the local user is host, the conference context
     * allows assigning on leave, a BOMgr exists, its master list holds at least two users, and at
     * least one user passes isAssignableHost. For example, a list holding only the local user and
     * a pure call-in user has two entries, but the call-in user is rejected and the local user
     * fails the GUID check, so the result is false.
     */
    public static boolean canAssignNewHostOnLeave() {
        if (!MenuView.isHost()) {
            return false;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null && confContext.isLeaveAssignNewHostEnabled()) {
            BOMgr bOMgr = ConfMgr.getInstance().getBOMgr();
            if (bOMgr != null) {
                CmmUserList masterConfUserList = bOMgr.getMasterConfUserList();
                if (masterConfUserList != null && masterConfUserList.getUserCount() >= 2) {
                    int userCount = masterConfUserList.getUserCount();
                    for (int i = 0; i < userCount; i++) {
                        if (isAssignableHost(masterConfUserList.getUserAt(i))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasAssignableUserInList(CmmUserList cmmUserList) {
        if (cmmUserList == null || cmmUserList.getUserCount() < 2) {
            return false;
        }
        int userCount = cmmUserList.getUserCount();
        for (int i = 0; i < userCount; i++) {
            if (isAssignableHost(cmmUserList.getUserAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The check has three stages. First, null, silent-mode, H.323, view-only, pure call-in and MMR
     * users are rejected. Next, BOMgr (if present) decides by node id, and without a BOMgr the
     * first stage's result stands. Finally, the user is rejected when the local user is unknown or
     * has the same GUID.
     */
    public static boolean isAssignableHost(CmmUser cmmUser) {
        boolean z = (cmmUser == null || cmmUser.inSilentMode() || cmmUser.isH323User() || cmmUser.isViewOnlyUserCanTalk() || cmmUser.isViewOnlyUser() || cmmUser.isPureCallInUser() || cmmUser.isMMRUser()) ? false : true;
        if (z) {
            BOMgr bOMgr = ConfMgr.getInstance().getBOMgr();
            if (bOMgr != null) {
                z = bOMgr.canBeAssignedHost(cmmUser.getNodeId(), true);
            }
        }
        if (z) {
            CmmUser myself = ConfMgr.getInstance().getMyself();
            return myself == null || ZmStringUtils.safeString(cmmUser.getUserGUID()).equals(ZmStringUtils.safeString(myself.getUserGUID())) ? false : true;
        }
        return z;
    }

    /**
     * Only the three listed leave actions qualify. For any other action, the && short-circuits and
     * canAssignNewHostOnLeave is never evaluated.
     */
    public static boolean shouldAssignHostOnLeave(LeaveBtnAction leaveBtnAction) {
        return (leaveBtnAction == LeaveBtnAction.BO_LEAVE_MEETING_BTN || leaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN || leaveBtnAction == LeaveBtnAction.NORMAL_LEAVE_WITH_CALL_BTN) && canAssignNewHostOnLeave();
    }
}
