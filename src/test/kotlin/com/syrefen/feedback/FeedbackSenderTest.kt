package com.syrefen.feedback

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import com.syrefen.logger.file.FileLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import ru.nashestvie.custom.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedbackSenderTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The feedback FileProvider the manifest declares: authority <package>.feedback, paths xml/file_paths.
        shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            name = FileProvider::class.java.name
            packageName = app.packageName
            authority = "${app.packageName}.feedback"
            grantUriPermissions = true
            metaData = Bundle().apply { putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths) }
        })
    }

    @Test
    fun feedbackMailCarriesTheLogsAndTheDeviceInfo() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val logger = FileLogger(FileLogger.LoggerSettings("syrefen", { File(activity.cacheDir, "logs") }, false))
        val sender = FeedbackSender(logger, mapOf("eventId" to "1001"))

        val sending = GlobalScope.async(Dispatchers.IO) { sender.send(activity, Feedback("support@conference.example", "Feedback")) }
        while (!sending.isCompleted) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        runBlocking { sending.await() }

        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        assertEquals(listOf("support@conference.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val attachments = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(attachments.all { it.authority == "${activity.packageName}.feedback" })
        assertTrue(attachments.any { it.lastPathSegment == "info.txt" })
    }
}
