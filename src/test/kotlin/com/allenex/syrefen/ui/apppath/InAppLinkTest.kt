package com.allenex.syrefen.ui.apppath

import android.os.Bundle
import com.allenex.syrefen.services.app.AppEventHandlerFactory
import com.allenex.syrefen.ui.MainActivity
import com.syrefen.imageviewer.ImageViewerView2
import com.syrefen.privacy.ui.TermsLayout
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppEnvironment
import testing.AppEnvironment.waitFor

/** C18: links from web and React content go through the app's link handler to their screens. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class InAppLinkTest {

    private val server = AppEnvironment.server()
    private lateinit var base: String

    @Before
    fun setUp() {
        base = server.start()
        AppEnvironment.prepare(server, base)
        RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = AppEnvironment.release(server)

    @Test
    fun anImageLinkOpensTheImageViewer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(activity.window.decorView) { it is TermsLayout }!!
        val links = GlobalContext.get().get<AppEventHandlerFactory>().createHandler(activity)
        val image = base.trimEnd('/') + "/content/5c1d2b7e-0c2f-4d0e-9a51-00000000e001/files/session.png"

        MainScope().launch {
            links.handle("syrefen://app/image", Bundle().apply { putString("url", image); putString("title", "Stage") })
        }

        assertTrue(waitFor(activity.window.decorView) { it is ImageViewerView2 } != null)
    }

    @Test
    fun aLinkNoHandlerKnowsIsRefused() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val links = GlobalContext.get().get<AppEventHandlerFactory>().createHandler(activity)
        var refused: Throwable? = null

        MainScope().launch {
            refused = runCatching { links.handle("syrefen://app/lottery", Bundle()) }.exceptionOrNull()
        }

        assertEquals(IllegalArgumentException::class, waitFor { refused }!!::class)
    }
}
