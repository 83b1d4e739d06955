/*
 * Checks that a build typed as branded prepares the event bundled in its assets when it starts.
 * After start-up the current event id, its locale list, its settings and its strings file must all
 * be in place, and the menu appears after the policy and sign-in with no way back to an event
 * list. brandedBuild runs once before any test and rewrites BuildConfig.TYPE, so every test in the
 * class sees the branded type. The second test stores a different event (2002) and its databases,
 * calls BrandedEventManager.prepare directly, and checks that the old data is cleared and 1001 is
 * current again.
 */
package com.syrefen.events

import android.database.sqlite.SQLiteDatabase
import android.widget.TextView
import buildinfo.BuildConfig
import com.allenex.syrefen.services.app.CurrentEventStore
import com.syrefen.AppType
import com.syrefen.menu.MenuView
import com.syrefen.privacy.ui.TermsLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import sun.misc.Unsafe
import testing.AppDriver
import testing.AppEnvironment.find

/** A branded build prepares the event bundled in its assets (embedded_event) as it starts. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BrandedEventTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    companion object {
        /**
         * The build's type, as a branded build writes it into BuildConfig: set once, before the app first reads it.
         * BuildConfig is initialized first, or its initializer would write the default build's type over this one.
         */
        @BeforeClass
        @JvmStatic
        fun brandedBuild() {
            // Class.forName with initialize set to true runs BuildConfig's static initializer now,
            // so it has already run when the value is written below.
            val field = Class.forName(BuildConfig::class.java.name, true, BuildConfig::class.java.classLoader).getDeclaredField("TYPE")
            // theUnsafe is private, so it is read through reflection. A static final field cannot
            // be written with Field.set, so the field's storage is written directly at its static
            // base and offset.
            val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), AppType.BRANDED)
        }
    }

    @Test
    fun theBundledEventIsReadyWhenTheBrandedAppStarts() {
        app.start()

        assertNotNull(app.screen(TermsLayout::class.java))
        assertEquals(1001L, app.get<CurrentEventStore>().getCurrentEventId())
        // These suspending reads are run blocked on the IO dispatcher, so the test gets plain
        // values to compare.
        assertEquals(listOf("en"), runBlocking(Dispatchers.IO) { app.get<LocaleStore>().listLocales(1001) })
        assertEquals(1001L, runBlocking(Dispatchers.IO) { app.get<EventSettingsRepository>().load(1001, "en") }.id)
        // isFile checks that the strings file was actually written to disk, not only named.
        assertTrue(app.get<EventStringsRepository>().fileFor(1001, "en").isFile)

        // Past the policy, the sign-in of the bundled event, then its menu: no catalogue to leave to.
        app.acceptPolicy().signIn()
        assertNotNull(app.screen(MenuView::class.java))
        assertNotNull(app.text("Schedule"))
        assertNull(find(app.root) { it is TextView && it.text.toString() == "Leave the event" })
    }

    @Test
    fun anotherBundledEventReplacesTheStoredOnesDatabases() {
        app.start()
        val context = RuntimeEnvironment.getApplication()
        // An earlier build's event: its current id and databases.
        app.get<CurrentEventStore>().setCurrentEventId(2002)
        // The table created in the core database shows, by its absence afterwards, that the
        // database was replaced rather than reused.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("conference-db-core"), null).use { it.execSQL("CREATE TABLE earlier(id INTEGER)") }
        // The meetings database here is only a text file; afterwards only whether it exists is
        // checked.
        val meetings = context.getDatabasePath("conference-db-meetings").apply { writeText("earlier") }

        // prepare is called again with 2002 stored, so it meets a stored event that differs from
        // the bundled one.
        runBlocking(Dispatchers.IO) { app.get<BrandedEventManager>().prepare() }

        assertFalse(meetings.exists())
        SQLiteDatabase.openDatabase(context.getDatabasePath("conference-db-core").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT name FROM sqlite_master WHERE name = 'earlier'", null).use { assertEquals(0, it.count) }
        }
        assertEquals(1001L, app.get<CurrentEventStore>().getCurrentEventId())
    }
}
