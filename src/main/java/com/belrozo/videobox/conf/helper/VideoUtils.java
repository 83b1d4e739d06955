/*
 * Static helpers that choose which camera ID to use and derive its facing, rotation and mirroring
 * from ConfMgr's video session, ZMCameraMgr and the display rotation. getCurrentCameraId takes the
 * video session's default device when video runs, a preview runs, a special share is active or the
 * caller forces it. Otherwise it falls back to getDefaultCameraToUse, and getCameraFacing and
 * getMyVideoRotation both build on that ID. getDefaultCameraToUse returns a device ID only if it
 * appears in the session's camera list, and otherwise returns ZMCameraMgr's default. Mirroring
 * follows the MDM policy value when one is set, and otherwise the camera and virtual background
 * state; the result is written back to ZMPolicyDataHelper when it differs.
 */
package com.belrozo.videobox.conf.helper;

import android.content.Context;
import android.view.WindowManager;

import com.belrozo.nydus.NydusUtil;
import com.belrozo.nydus.camera.ZMCameraCharacteristic;
import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.MediaDevice;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.vb.ZmVirtualBackgroundMgr;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

import java.util.List;

import us.belrozo.mdm.MdmPolicyUtils;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

public final class VideoUtils {
    private static final String HORIZONTAL = "h";
    private static final String TAG = "ZmVideoUtils";
    private static final String VERTICAL = "v";

    /**
     * Returns 0 when there is no video session.
     */
    public static int getNumberOfCameras() {
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return 0;
        }
        return videoObj.getNumberOfCameras();
    }

    private static String getFallbackCameraId() {
        return getDefaultCameraToUse(false);
    }

    /**
     * For example, with z false, video off, no preview and no special share, str stays null and
     * getDefaultCameraToUse(false) picks the camera. Without a video session, the front camera ID
     * is returned directly.
     */
    public static String getCurrentCameraId(boolean z) {
        String str;
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj != null) {
            if (z || videoObj.isVideoStarted() || videoObj.isPreviewing() || ShareUtils.isSpecialShareActive()) {
                str = videoObj.getDefaultDevice();
            } else {
                str = null;
            }
            if (ZmStringUtils.isEmptyOrNull(str)) {
                str = getDefaultCameraToUse(false);
            }
        } else {
            str = ZMCameraMgr.getFrontCameraId();
        }
        return str;
    }

    /**
     * When z is set or the launch reason is 5, 6, 10, 11 or 12, the session's default device is
     * kept as is. Otherwise an internal camera ID is discarded and only an external one survives.
     * A kept ID is returned only if the camera list contains it. For example, launch reason 0 with
     * an internal default device yields ZMCameraMgr.getDefaultCameraId(). Null is returned only
     * when there is no video session.
     */
    public static String getDefaultCameraToUse(boolean z) {
        String str;
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return null;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        int launchReason = confContext != null ? confContext.getLaunchReason() : 0;
        if (z || launchReason == 6 || launchReason == 5 || launchReason == 10 || launchReason == 11 || launchReason == 12) {
            str = videoObj.getDefaultDevice();
            if (!ZmStringUtils.isEmptyOrNull(str)) {
                ZMLog.d(TAG, "getDefaultCameraToUse, failover, camId=%s", str);
            }
        } else {
            str = videoObj.getDefaultDevice();
            if (ZMCameraMgr.isInternalCameraId(str)) {
                str = null;
            } else {
                ZMLog.d(TAG, "getDefaultCameraToUse, last used camera is not internal camera, camId=%s", str);
            }
        }
        if (!ZmStringUtils.isEmptyOrNull(str)) {
            List<MediaDevice> camList = videoObj.getCamList();
            if (camList != null && camList.size() > 0) {
                for (int i = 0; i < camList.size(); i++) {
                    MediaDevice mediaDevice = camList.get(i);
                    if (mediaDevice != null && str.equals(mediaDevice.getDeviceId())) {
                        return str;
                    }
                }
            }
        }
        return ZMCameraMgr.getDefaultCameraId();
    }

    /**
     * An empty or null camera ID falls back to front facing.
     */
    public static int getCameraFacing(boolean z) {
        String currentCameraId = getCurrentCameraId(z);
        if (ZmStringUtils.isEmptyOrNull(currentCameraId)) {
            return ZMCameraCharacteristic.FACING_FRONT;
        }
        return ZMCameraMgr.getCameraFacing(currentCameraId);
    }

    public static int getMyVideoRotation(Context context, boolean z) {
        if (context == null) {
            return 0;
        }
        return getCurrentMyVideoRotation(context, getCurrentCameraId(z));
    }

    private static String getOrientation() {
        int myVideoRotation = getMyVideoRotation(VideoBoxApplication.getNonNullInstance(), true);
        return (myVideoRotation == 0 || myVideoRotation == 180) ? "h" : "v";
    }

    /**
     * Surface rotation values map to angles in the opposite direction: 1 maps to 270, 2 to 180 and
     * 3 to 90. NydusUtil.getRotation then combines that angle with the given camera. A null
     * context or an empty camera ID yields 0.
     */
    public static int getCurrentMyVideoRotation(Context context, String str) {
        if (context == null) {
            return 0;
        }
        if (ZmStringUtils.isEmptyOrNull(str)) {
            return 0;
        }
        ZMLog.d(TAG, "getCurrentMyVideoRotation: thread=%s", Thread.currentThread().getName());
        int rotation = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation();
        int i = 0;
        if (rotation != 0) {
            if (rotation != 1) {
                if (rotation != 2) {
                    if (rotation == 3) {
                        i = 90;
                    }
                } else {
                    i = 180;
                }
            } else {
                i = 270;
            }
        }
        return NydusUtil.getRotation(str, i);
    }

    /**
     * The policy value is used whenever an MDM mirror policy is set. Otherwise the computed value
     * replaces it, and policy key 64 is written only when the two differ. For example, a policy
     * value of false, no policy set, and a front camera without a virtual background restriction
     * give true, which is then stored.
     */
    public static boolean isMirrorEnabled(String str) {
        boolean b = MdmPolicyUtils.getMirrorPolicy();
        boolean mirror = b;
        if (!MdmPolicyUtils.isMirrorPolicySet()) {
            mirror = isMirrorAllowed(str);
        }
        if (b != mirror) {
            ZMPolicyDataHelper.getInstance().setBooleanValue(64, mirror);
        }
        return mirror;
    }

    /**
     * True only for a non-null front camera ID when the virtual background manager does not
     * require mirroring to be disabled.
     */
    public static boolean isMirrorAllowed(String str) {
        if (str == null) {
            return false;
        }
        if (!ZMCameraMgr.isFrontCamera(str)) {
            return false;
        }
        return !ZmVirtualBackgroundMgr.getInstance().needDisableMirrorBecauseOfVB();
    }

    /**
     * Maps 0, 90, 180 and 270 to indices 0 through 3. Any other value, such as 45 or -90, gives 0.
     */
    public static int degreesToRotationIndex(int i) {
        if (i == 0) {
            return 0;
        }
        if (i == 90) {
            return 1;
        }
        if (i != 180) {
            return i != 270 ? 0 : 3;
        }
        return 2;
    }

    private static int rotationIndexToDegrees(int i) {
        if (i == 0) {
            return 0;
        }
        if (i == 1) {
            return 90;
        }
        if (i != 2) {
            return i != 3 ? 0 : 270;
        }
        return 180;
    }
}
