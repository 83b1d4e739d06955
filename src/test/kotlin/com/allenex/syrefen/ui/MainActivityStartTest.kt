package com.allenex.syrefen.ui

import android.view.View
import android.view.ViewGroup
import com.allenex.syrefen.ui.splash.SplashLayout
import com.syrefen.privacy.ui.TermsLayout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLooper
import testing.AppEnvironment
import java.util.concurrent.TimeUnit

/**
 * C1: the manifest's App starts Koin with AppComponent's modules and services; MainActivity starts Flow
 * on the splash, which routes a first run to the privacy policy.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MainActivityStartTest {

    private val server = AppEnvironment.server()

    @Before
    fun setUp() {
        AppEnvironment.prepare(server, server.start())
        RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun firstRunGoesFromTheSplashToThePrivacyPolicy() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(find(activity.window.decorView) { it is SplashLayout } != null)
        assertTrue(waitFor(activity.window.decorView) { it is TermsLayout } != null)
    }

    /** Runs the main looper (and lets the IO threads work) until a view passes [test], for up to 10 s. */
    private fun waitFor(root: View, test: (View) -> Boolean): View? {
        repeat(200) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            find(root, test)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }
}
