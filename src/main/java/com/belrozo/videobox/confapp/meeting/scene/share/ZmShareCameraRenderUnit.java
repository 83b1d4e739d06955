/*
 * A render unit that sends a camera device's frames as a share into its mRenderInfo through the
 * VideoSessionMgr from ConfMgr. It follows the same idle-to-running pattern as the preview unit,
 * but uses startShareDevice and stopShareDevice and applies no default-device or mirror setting
 * before starting. mRunning is set only when startShareDevice succeeds, which is also what lets
 * onRotationChanged and stopShareCameraPreview act.
 */
package com.belrozo.videobox.confapp.meeting.scene.share;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.ICameraEventListener;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.conf.helper.VideoUtils;

public class ZmShareCameraRenderUnit extends ZmBaseRenderUnit implements ICameraEventListener {

    public ZmShareCameraRenderUnit(
            int aspectType,
            int canvasWidth, int canvasHeight) {
        super(false, aspectType, canvasWidth, canvasHeight);
    }

    @Override
    public void onRotationChanged(int newRotation) {
        if (!mRunning) {
            return; // not turned on
        }
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc == null) {
            return;
        }
        // Degrees are turned into the rotation index form that rotateDevice takes.
        vc.rotateDevice(VideoUtils.degreesToRotationIndex(newRotation), mRenderInfo);
    }

    public void startShareCameraPreview(String deviceID) {
        if (!isInIdle()) { // can only start when it's in "Idle"
            return;
        }

        if (deviceID == null) {
            return;
        }

        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc == null) {
            return;
        }
        // On failure mRunning stays false and no rotation is applied.
        if (vc.startShareDevice(mRenderInfo, deviceID)) {
            // The starting rotation comes from the device's current video rotation; later changes
            // arrive through onRotationChanged.
            vc.rotateDevice(VideoUtils.degreesToRotationIndex(
                    VideoUtils.getCurrentMyVideoRotation(VideoBoxApplication.getNonNullInstance(), deviceID)), mRenderInfo);
            mRunning = true;
        }
    }

    public void stopShareCameraPreview() {
        if (!isInRunning()) {
            return;
        }
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc == null) {
            return;
        }
        vc.stopShareDevice(mRenderInfo);
        // The renderer is cleared only after the share device stops.
        vc.clearRenderer(mRenderInfo);
        mRunning = false;
    }
}
