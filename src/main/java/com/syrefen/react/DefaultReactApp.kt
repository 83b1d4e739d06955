/*
 * Hosts one event's React Native app inside a ReactRootView and ties it to the lifecycle of the
 * hosting activity. attachToView builds a ReactInstanceManager once, registering a
 * ReactBundleLoader that carries the event, auth and path handlers. It loads JavaScript from a
 * module path or a bundle file, depending on the bundle type. onViewAppeared and onViewDisappeared
 * add or remove application-wide activity callbacks that forward the activity's start and stop to
 * the instance, and they notify the loader. onViewDestroyed drops the instance so a later attach
 * builds a fresh one, and back presses that React does not consume run the close callback.
 */
package com.syrefen.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.dylanvann.fastimage.FastImageViewPackage
import com.syrefen.auth.service.AuthNavigator
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.shell.MainReactPackage
import com.horcrux.svg.SvgPackage
import com.imagepicker.ImagePickerPackage
import com.allenex.syrefen.services.app.AppEventHandler
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.reactnativecommunity.webview.RNCWebViewPackage
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage
import com.swmansion.reanimated.ReanimatedPackage
import com.swmansion.rnscreens.RNScreensPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import app.flow.services.activityService
import app.flow.services.navigationService
import org.reactnative.maskedview.RNCMaskedViewPackage

/**
 * Default [ReactApp] implementation.
 */
internal class DefaultReactApp(
    context: Context,
    private val eventId: Long,
    private val authNavigator: AuthNavigator,
    private val pathHandler: AppEventHandler,
    private val debugMode: Boolean,
    private val config: ReactConfig,
    private val bundlePath: String,
    private val savedState: Bundle?
) : ReactApp, DefaultHardwareBackBtnHandler {
    /**
     * The Application is needed both by the instance builder and for registering activity
     * lifecycle callbacks.
     */
    private val application = context.applicationContext as Application
    /**
     * Resolved once at construction, and the lifecycle callbacks compare against it so that events
     * from other activities are ignored.
     */
    private val activity: ComponentActivity = context.activityService().activity
    private val hostLifecycle = context.navigationService()

    /**
     * Null before the first attach and after onViewDestroyed, which is what isReady reports.
     */
    private var reactInstance: ReactInstanceManager? = null
    private var bundleLoader: ReactBundleLoader? = null

    /**
     * Close callback run by invokeDefaultOnBackPressed; it can be read from outside but is
     * replaced only through setCloseCallback.
     */
    var completion: (() -> Unit)? = null
        private set
    /**
     * Kept so that each onViewAppeared removes the previous registration instead of stacking
     * duplicate callbacks.
     */
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    /**
     * Only a call made while no instance exists does anything; later calls are ignored, including
     * the completion they pass.
     */
    override fun attachToView(view: ReactRootView, completion: () -> Unit) {
        if (reactInstance == null) {
            // The lambda below captures this call's completion parameter, which shadows the
            // close-callback property.
            val bundleLoader = ReactBundleLoader(
                eventId, config, authNavigator, pathHandler, hostLifecycle, { completion() }
            ).also {
                this.bundleLoader = it
            }

            val reactInstance = with(ReactInstanceManager.builder()) {
                setApplication(application)
                // Starts before resume; onViewAppeared, which runs right after the app is started,
                // calls onHostResume.
                setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                // Developer support is on only for a debug build serving a LINK bundle, so
                // debugMode true with ZIP still gives false.
                setUseDeveloperSupport(debugMode && config.bundleType == ReactBundleType.LINK)
                addPackage(AsyncStoragePackage())
                addPackage(MainReactPackage())
                addPackage(bundleLoader)
                addPackage(ImagePickerPackage())
                addPackage(SvgPackage())
                addPackage(RNGestureHandlerPackage())
                addPackage(FastImageViewPackage())
                addPackage(RNCWebViewPackage())
                addPackage(RNCMaskedViewPackage())
                addPackage(ReanimatedPackage())
                addPackage(SafeAreaContextPackage())
                addPackage(RNScreensPackage())

                // LINK treats bundlePath as a module path to fetch, while ZIP treats it as a local
                // bundle file unpacked from the downloaded archive.
                when (config.bundleType) {
                    ReactBundleType.LINK -> setJSMainModulePath(bundlePath)
                    ReactBundleType.ZIP -> setJSBundleFile(bundlePath)
                }

                build()
            }.also {
                this.reactInstance = it
            }

            // savedState is passed as the root component's initial properties.
            view.startReactApplication(reactInstance, config.moduleName, savedState)

            // Attaching counts as the view appearing, so the host is resumed and the activity
            // callbacks are registered at once.
            onViewAppeared()
        }
    }

    override fun isReady(): Boolean = reactInstance != null

    override fun setCloseCallback(completion: () -> Unit) {
        this.completion = completion
    }

    /**
     * React calls this when JavaScript does not handle a back press, so the screen's close
     * callback runs instead.
     */
    override fun invokeDefaultOnBackPressed() {
        completion?.invoke()
    }

    /**
     * Returns true whenever an instance exists, whatever the request code; it returns false only
     * before attach or after destroy, because null == true is false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        reactInstance?.let {
            it.onActivityResult(activity, requestCode, resultCode, data)
            true
        } == true

    /**
     * Like onActivityResult, this reports true whenever an instance exists, since consumption is
     * then left to React and this handler.
     */
    override fun onBackPressed(): Boolean =
        reactInstance?.let {
            it.onBackPressed()
            true
        } == true

    override fun onViewAppeared() {
        lifecycleCallbacks?.let { application.unregisterActivityLifecycleCallbacks(it) }

        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            // Host pause and resume follow activity stop and start, not pause and resume, so an
            // activity that is paused but still visible keeps the instance resumed.
            override fun onActivityStopped(activity: Activity) {
                if (this@DefaultReactApp.activity == activity) {
                    reactInstance?.onHostPause(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                if (this@DefaultReactApp.activity == activity) {
                    reactInstance?.onHostResume(activity, this@DefaultReactApp)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        }

        application.registerActivityLifecycleCallbacks(callbacks)
        lifecycleCallbacks = callbacks

        // Resumed directly because the activity may already be started, and a callback registered
        // now would not see that earlier start.
        reactInstance?.onHostResume(activity, this)
        bundleLoader?.onViewAppeared()
    }

    override fun onViewDestroyed() {
        // Clearing the reference makes isReady false and lets attachToView build a new instance.
        reactInstance?.destroy()
        reactInstance = null

        bundleLoader?.onViewDestroyed()
    }

    override fun onViewDisappeared() {
        // From here on, activity start and stop no longer reach the instance until onViewAppeared
        // registers callbacks again.
        lifecycleCallbacks?.let { application.unregisterActivityLifecycleCallbacks(it) }
        reactInstance?.onHostPause(activity)

        bundleLoader?.onViewDisappeared()
    }
}
