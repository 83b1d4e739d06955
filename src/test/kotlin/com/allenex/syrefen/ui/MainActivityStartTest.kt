package com.allenex.syrefen.ui

import com.allenex.syrefen.ui.splash.SplashLayout
import com.syrefen.privacy.ui.TermsLayout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppEnvironment
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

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
    fun tearDown() = AppEnvironment.release(server)

    @Test
    fun firstRunGoesFromTheSplashToThePrivacyPolicy() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(find(activity.window.decorView) { it is SplashLayout } != null)
        assertTrue(waitFor(activity.window.decorView) { it is TermsLayout } != null)
    }
}
