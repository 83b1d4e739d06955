/*
 * A render unit that runs a local camera preview into its mRenderInfo through the VideoSessionMgr
 * from ConfMgr and keeps the device rotation in step with the screen. startPreview acts only in
 * the idle state with a non-null device ID: it sets that device as default with its mirror
 * setting, starts the preview and applies the current rotation. stopPreview stops the device and
 * clears the renderer. mRunning from ZmBaseRenderUnit is set only after a successful start and
 * cleared only after a stop, and onRotationChanged ignores rotation while it is false.
 */
package com.belrozo.videobox.confapp.meeting.scene.preview;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.ICameraEventListener;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.conf.helper.VideoUtils;

public class ZmVideoPreviewRenderingUnit extends ZmBaseRenderUnit implements ICameraEventListener {
    public ZmVideoPreviewRenderingUnit(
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

    public void startPreview(String deviceID) {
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

        // The default device and its mirror flag are set before starting, so the preview uses this
        // device's mirroring.
        vc.nativeSetDefaultDevice(deviceID, VideoUtils.isMirrorEnabled(deviceID));
        if (vc.nativeStartPreviewDevice(mRenderInfo, deviceID)) {
            // Initial rotation is read from the device's current video rotation, since
            // onRotationChanged only reports later changes.
            vc.rotateDevice(VideoUtils.degreesToRotationIndex(
                    VideoUtils.getCurrentMyVideoRotation(VideoBoxApplication.getNonNullInstance(),  deviceID)), mRenderInfo);
            mRunning = true;
        }
    }

    public void stopPreview() {
        if (!isInRunning()) {
            return;
        }
        
        VideoSessionMgr vc = ConfMgr.getInstance().getVideoObj();
        if (vc == null) {
            return;
        }

        vc.nativeStopPreviewDevice(mRenderInfo);
        // The renderer is cleared after the device stops, and mRunning drops only after both
        // calls.
        vc.clearRenderer(mRenderInfo);
        mRunning = false;
    }
}
