/*
 * Relays conference activity lifecycle calls and conference view status events to two separate
 * listener sets held in one static instance. Views register an IConfActivityLifeCycle and an
 * IConfFlexBoxStatus, the caller invokes the matching method here, and each method forwards to
 * every listener in its set. onActivityDestroy forwards destroy and then empties both sets, so
 * registrations last for one activity lifetime and listeners need not remove themselves. The two
 * nested classes give empty defaults so a listener overrides only the events it needs.
 */
package com.belrozo.videobox.confapp.component.sink.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashSet;

public class ZmFloatPanelLifeMgr {

    /**
     * Created eagerly, so getmInstance always returns this same object.
     */
    private final static ZmFloatPanelLifeMgr mInstance = new ZmFloatPanelLifeMgr();

    /**
     * Lifecycle listeners; as a HashSet, adding the same object twice keeps one entry and one
     * callback per event.
     */
    private HashSet<IConfActivityLifeCycle> mConfViewLifeListener = new HashSet<>();

    /**
     * Status listeners, dispatched in unspecified HashSet order and kept until removed or until
     * onActivityDestroy clears them.
     */
    private HashSet<IConfFlexBoxStatus> mConfViewStatusListener = new HashSet<>();

    public static ZmFloatPanelLifeMgr getmInstance() {
        return mInstance;
    }

    public void addConfViewLifeListener(IConfActivityLifeCycle lifeCycle) {
        mConfViewLifeListener.add(lifeCycle);
    }

    public void addConfViewStatusListener(IConfFlexBoxStatus status) {
        mConfViewStatusListener.add(status);
    }

    /**
     * Destroy reaches each lifecycle listener once, before the clear; status listeners get no
     * destroy callback and are simply dropped. Clearing after the loop keeps the set intact while
     * it is iterated, since removing inside it would throw ConcurrentModificationException.
     */
    public void onActivityDestroy() {
        for (IConfActivityLifeCycle lifeListener : mConfViewLifeListener) {
            lifeListener.onActivityDestroy();
        }
        mConfViewLifeListener.clear();
        mConfViewStatusListener.clear();
    }

    public void onActivityPause() {
        for (IConfActivityLifeCycle lifeListener : mConfViewLifeListener) {
            lifeListener.onActivityPause();
        }
    }

    /**
     * Each listener's boolean result is discarded, so every listener receives the result even if
     * an earlier one returns true.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IConfActivityLifeCycle lifeListener : mConfViewLifeListener) {
            lifeListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityResume() {
        for (IConfActivityLifeCycle lifeListener : mConfViewLifeListener) {
            lifeListener.onActivityResume();
        }
    }

    public void onActivityStop() {
        for (IConfActivityLifeCycle lifeListener : mConfViewLifeListener) {
            lifeListener.onActivityStop();
        }
    }

    /**
     * The flag is passed through unchanged; ZmConfFlexBoxStatusListener names the same parameter
     * isAudioConnected.
     */
    public void onAudioStatusChange(boolean changed) {
        for (IConfFlexBoxStatus lifeListener : mConfViewStatusListener) {
            lifeListener.onAudioStatusChanged(changed);
        }
    }

    public void onConfReady() {
        for (IConfFlexBoxStatus listener : mConfViewStatusListener) {
            listener.onConfReady();
        }
    }

    public void onDraggingVideoScene(boolean fullscreen) {
        for (IConfFlexBoxStatus lifeListener : mConfViewStatusListener) {
            lifeListener.onDraggingVideoScene(fullscreen);
        }
    }

    public void onDropVideoScene(boolean fullscreen) {
        for (IConfFlexBoxStatus lifeListener : mConfViewStatusListener) {
            lifeListener.onDropVideoScene(fullscreen);
        }
    }

    public void onInterpretationChange() {
        for (IConfFlexBoxStatus lifeListener : mConfViewStatusListener) {
            lifeListener.onInterpretationChange();
        }
    }

    public void onSwitchToOrOutDriverMode(boolean driverMode) {
        for (IConfFlexBoxStatus lifeListener : mConfViewStatusListener) {
            lifeListener.onSwitchToOrOutDriverMode(driverMode);
        }
    }

    public void onVideoSceneChanged(boolean fullscreen) {
        for (IConfFlexBoxStatus lifeListener : mConfViewStatusListener) {
            lifeListener.onVideoSceneChanged(fullscreen);
        }
    }

    /**
     * All five recording flags reach each listener in the order received, with no combining or
     * validation here.
     */
    public void refreshPanelRecording(boolean isNeedRecord, boolean isSelfRecording,
                                      boolean isOtherRecording, boolean isStart2Group, boolean isPauseRecord) {
        for (IConfFlexBoxStatus lifeListener : mConfViewStatusListener) {
            lifeListener.refreshPanelRecording(isNeedRecord, isSelfRecording, isOtherRecording, isStart2Group, isPauseRecord);
        }
    }

    public void refreshToolBar(boolean visible) {
        for (IConfFlexBoxStatus lifeListener : mConfViewStatusListener) {
            lifeListener.refreshToolBar(visible);
        }
    }

    public void removeConfViewLifeListener(IConfActivityLifeCycle lifeCycle) {
        mConfViewLifeListener.remove(lifeCycle);
    }

    public void removeConfViewStatusListener(IConfFlexBoxStatus status) {
        mConfViewStatusListener.remove(status);
    }

    public void switchViewToSilentView() {
        for (IConfFlexBoxStatus listener : mConfViewStatusListener) {
            listener.switchViewToSilentView();
        }
    }

    /**
     * Status callbacks are delivered synchronously on whatever thread calls the relay method in
     * this class.
     */
    public interface IConfFlexBoxStatus {

        void onAudioStatusChanged(boolean changed);

        void onConfReady();

        void onDraggingVideoScene(boolean fullscreen);

        void onDropVideoScene(boolean fullscreen);

        void onInterpretationChange();

        void onSwitchToOrOutDriverMode(boolean driverMode);

        void onVideoSceneChanged(boolean fullscreen);

        void refreshPanelRecording(boolean isNeedRecord, boolean isSelfRecording, boolean isOtherRecording, boolean isStart2Group, boolean isPauseRecord);

        void refreshToolBar(boolean visible);

        void switchViewToSilentView();
    }

    /**
     * Empty base for IConfFlexBoxStatus; anonymous subclasses override only the events they react
     * to, and some parameter names differ from the interface's, such as isTouchVideo for
     * onDropVideoScene.
     */
    public static class ZmConfFlexBoxStatusListener implements IConfFlexBoxStatus {

        @Override
        public void onAudioStatusChanged(boolean isAudioConnected) {

        }

        @Override
        public void onConfReady() {

        }

        @Override
        public void onDraggingVideoScene(boolean fullscreen) {

        }

        @Override
        public void onDropVideoScene(boolean isTouchVideo) {

        }

        @Override
        public void onInterpretationChange() {

        }

        @Override
        public void onSwitchToOrOutDriverMode(boolean driverMode) {

        }

        @Override
        public void onVideoSceneChanged(boolean videoScene) {

        }

        @Override
        public void refreshPanelRecording(boolean isNeedRecord, boolean isSelfRecording, boolean isOtherRecording, boolean isStart2Group, boolean isPauseRecord) {

        }

        @Override
        public void refreshToolBar(boolean visible) {

        }

        @Override
        public void switchViewToSilentView() {

        }
    }

    /**
     * Empty base for IConfActivityLifeCycle whose boolean callbacks return false. The manager
     * forwards only destroy, pause, result, resume and stop; it never calls onActivityCreate,
     * onKeyDown or onSaveInstanceState.
     */
    public static class ZmFloatPanelLifeCycle implements IConfActivityLifeCycle {

        @Override
        public void onActivityCreate(Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroy() {

        }

        @Override
        public void onActivityPause() {

        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public void onActivityResume() {

        }

        @Override
        public void onActivityStop() {

        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

        }
    }

}
