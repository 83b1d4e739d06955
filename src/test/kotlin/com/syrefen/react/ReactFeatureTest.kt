/*
 * Serves an event whose menu has a React Native feature with a zipped bundle for version 0.63.4,
 * then opens that feature from the menu. The test checks two stages. First, the bundle is unpacked
 * somewhere under the app's data directory with its exact content. Second, a ReactRootView appears
 * whose instance manager has begun creating its context for the module social_feed.
 */
package com.syrefen.react

import com.facebook.react.ReactRootView
import com.syrefen.web.sampleEventWith
import com.syrefen.web.zip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowSettings
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.waitFor
import java.io.File

/**
 * A React Native feature of the event's menu, its bundle zipped on the server for the app's React Native
 * version: the app downloads and unpacks it, builds React Native's instance manager with its packages and starts the
 * module on the screen's root view. It stops where React Native's JS engine enters its native library (JNI), which
 * does not load here: JSCExecutorFactory.create, on the instance's own thread.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ReactFeatureTest {

    /**
     * The menu JSON points the news feature at files/news.zip, and the second argument supplies
     * that file as a zip holding a single index.bundle entry.
     */
    private val app = AppDriver(sampleEventWith(
        """[{"type": "RN", "id": "news", "name": "News", "settings": {"moduleName": "social_feed", "type": "zip",
            "versions": [{"id": "0.63.4", "android": "files/news.zip"}]}}]""",
        "news.zip" to zip("index.bundle", "__fbBatchedBridge;")
    ))

    @After
    fun tearDown() = app.stop()

    @Test
    fun theMenuFeatureUnpacksItsBundleFromTheServerUpToTheBundleLoad() {
        app.startToMenu()
        // The tests run the app's debug build, where React Native's developer tools need the overlay permission.
        ShadowSettings.setCanDrawOverlays(true)
        app.tap("News")

        val view = app.screen(ReactView::class.java) ?: error("No React Native screen:\n${app.describe()}")
        // walk searches the whole data directory, so the test does not depend on where the app
        // unpacks the bundle.
        val bundle = waitFor { File(app.activity.applicationInfo.dataDir).walk().firstOrNull { it.name == "index.bundle" } }
        assertEquals("__fbBatchedBridge;", bundle?.readText())
        // Waits for a ReactRootView whose manager has started its initial context. If waitFor
        // times out, the cast gives null and the module-name check fails.
        val root = waitFor(view) { it is ReactRootView && it.reactInstanceManager?.hasStartedCreatingInitialContext() == true } as ReactRootView?
        assertEquals("social_feed", root?.jsModuleName)
    }
}
