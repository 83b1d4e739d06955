/*
 * Runs a first start of the app through AppDriver. The test checks the splash, then the terms
 * screen, then accepts the policy, opens an event and signs in. It ends on the event's menu with
 * credentials saved.
 */
package com.allenex.syrefen.ui

import com.allenex.syrefen.ui.splash.SplashLayout
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.menu.MenuView
import com.syrefen.privacy.ui.TermsLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.find

/**
 * The manifest's App starts Koin with AppComponent's modules and services; MainActivity starts Flow
 * on the splash, which routes a first run to the privacy policy, then the catalogue, the event, its sign-in
 * and its menu.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MainActivityStartTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun firstRunGoesFromTheSplashToThePrivacyPolicyAndOnToTheSignedInEventMenu() {
        app.start()
        // The splash is looked for at once after start, before screen waits for the terms screen.
        assertTrue(find(app.root) { it is SplashLayout } != null)
        assertNotNull(app.screen(TermsLayout::class.java))

        app.acceptPolicy().openEvent().signIn()

        assertNotNull(app.screen(MenuView::class.java))
        assertNotNull(app.text("Schedule"))
        // Sign-in must have saved credentials for event 1001 whose profile id is 101.
        assertEquals(101L, runBlocking { app.get<CredentialsDao>().getCurrentCredentials(1001) }?.profileId)
    }
}
