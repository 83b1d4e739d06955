/*
 * A texture-view container that hosts a ZmShareCameraRenderUnit and drives share-camera capture
 * through it. createRenderUnit returns an existing unit or builds a share-camera one, and rotation
 * changes go to the unit when it is that type. startRunning defers its work until the renderer is
 * initialised, then resumes the texture view and renderer, starts capture and marks the container
 * Running. stopRunning undoes this in the order capture, texture view, renderer, and sets the
 * status back to Initialized.
 */
package com.belrozo.videobox.confapp.meeting.scene.share;

import android.content.Context;
import android.util.AttributeSet;

import com.belrozo.videobox.confapp.meeting.scene.ICameraEventListener;
import com.belrozo.videobox.confapp.meeting.scene.RenderStatus;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseTextureViewContainer;

import us.zoom.androidlib.util.ZMLog;

public class ZmShareCameraView extends ZmBaseTextureViewContainer implements ICameraEventListener {
    private static String TAG = ZmShareCameraView.class.getName();

    public ZmShareCameraView(Context context) {
        super(context);
    }

    public ZmShareCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmShareCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ZmBaseRenderUnit createRenderUnit(int aspectType, int canvasWidth, int canvasHeight) {
        // An existing unit is returned so repeated calls never create a second unit.
        if (mRenderingUnit != null) {
            return mRenderingUnit;
        }
        return new ZmShareCameraRenderUnit(aspectType, canvasWidth, canvasHeight);
    }



    @Override
    public void onRotationChanged(int newRotation) {
        // Rotation is passed on only to a share-camera unit; any other unit or none ignores it.
        if (mRenderingUnit instanceof ZmShareCameraRenderUnit) {
            ZmShareCameraRenderUnit unit = (ZmShareCameraRenderUnit) mRenderingUnit;
            unit.onRotationChanged(newRotation);
        }
    }

    public void startRunning(final String deviceId) {
        ZMLog.i(TAG, "startPreview");
        if (!canStartRun()) {
            return;
        }
        if (mVideoRenderer == null) {
            return;
        }
        // runOnRendererInited delays the work until the renderer is set up, so the fields and
        // surface are checked again inside the runnable, at the time it runs.
        mVideoRenderer.runOnRendererInited(new Runnable() {
            @Override
            public void run() {
                if (mVideoRenderer == null
                        || !mVideoRenderer.isSurfaceReady()
                        || mRenderingUnit == null
                        || mTextureView == null) {
                    return;
                }
                // The texture view and renderer resume before capture starts, so frames have
                // somewhere to draw.
                mTextureView.onResume();
                // start render
                mVideoRenderer.resumeRenderer();
                // start capture
                if (mRenderingUnit instanceof ZmShareCameraRenderUnit) {
                    ZmShareCameraRenderUnit unit = (ZmShareCameraRenderUnit) mRenderingUnit;
                    unit.startShareCameraPreview(deviceId);
                }
                // Running is set even if the unit isn't a share-camera unit or its start returns
                // early.
                setStatus(RenderStatus.Running);
            }
        });
    }

    @Override
    public void stopRunning() {
        ZMLog.i(TAG, "stopPreview");
        if (!canStopRun()) {
            return;
        }
        // stop capture
        if (mRenderingUnit instanceof ZmShareCameraRenderUnit) {
            ZmShareCameraRenderUnit unit = (ZmShareCameraRenderUnit) mRenderingUnit;
            unit.stopShareCameraPreview();
        }
        // stop render
        mTextureView.onPause();
        mVideoRenderer.pauseRenderer();
        // Status returns to Initialized, not idle, so the container can be started again with
        // startRunning.
        setStatus(RenderStatus.Initialized);
    }
}
