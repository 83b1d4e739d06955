/*
 * Starts the app to the menu and checks that the notification tags match one expected set of five:
 * the package name, the platform, the language, event 1001 and user 101. Both NotificationTagStore
 * and the hub inside NotificationSubscriptionService must end up holding exactly this set. Each
 * check polls with waitFor until the set matches, so the test does not depend on when registration
 * finishes.
 */
package com.syrefen.notifications

import com.azure.notifications.NotificationHub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.waitFor

/** The push subscription follows the app's language, the opened event and the signed-in person. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class NotificationSubscriptionTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun theSubscriptionTagsFollowTheLanguageTheEventAndTheSignedInPerson() {
        app.startToMenu()

        // The tags expected for the sample event 1001 and the signed-in attendee 101 in English.
        // The first tag is the app's own package name.
        val expected = setOf(app.activity.packageName, "platform-android", "language-en", "event-1001", "u-101")
        // waitFor yields null until the tag names equal the expected set exactly. A missing or
        // extra tag keeps it null, so assertNotNull fails once waitFor times out.
        assertNotNull(waitFor { app.get<NotificationTagStore>().tags.value.map { it.name }.toSet().takeIf { it == expected } })
        // The hub holds the device's registration for those tags.
        val hub = NotificationSubscriptionService::class.java.getDeclaredField("hub").apply { isAccessible = true }
            .get(app.get<NotificationSubscriptionService>()) as NotificationHub
        // The hub is read from the service's private field named hub by reflection, so renaming
        // that field makes getDeclaredField throw. Its registered tags must match the same set.
        assertEquals(expected, waitFor { hub.registeredTags.toSet().takeIf { it == expected } })
    }
}
