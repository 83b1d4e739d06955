package com.syrefen.db

import android.app.Application
import com.allenex.syrefen.services.koinModuleCoreDatabaseAndroid
import java.util.Date
import java.util.EnumSet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreDatabaseTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun createsTheDatabaseOnFirstUseAndReadsBackAScheduleSession() {
        val context = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(context)
            properties(mapOf("core.db.name" to "conference-db-core"))
            modules(koinModuleCoreDatabaseAndroid, koinModuleCoreDatabase)
        }
        val db = GlobalContext.get().get<EventDatabase>()

        db.reminderQueries.insertSession(
            Session2(7, 1, "en", "Opening", Date(2_000), Date(2_000), Date(3_000), Date(3_000),
                null, "thumb.png", null, null, SessionStyle.REPORT, EnumSet.noneOf(SessionAdvancedSettings::class.java))
        )
        db.scheduleEntryQueries.insertSession(SessionGroup(1, 7, 0))
        db.sessionStyleQueries.insertFavorite(1, "device", null, 7, FavoriteType.SESSION, false, null)

        val sessions = db.tagQueries.selectFavoriteSessionsSince(1, "device", FavoriteType.SESSION, listOf(0L), "en", Date(1_000))
        { id, _, title, _, _, thumbnail, _, _, isFavorite -> listOf(id, title, thumbnail, isFavorite) }
            .executeAsList()

        assertTrue(context.getDatabasePath("conference-db-core").exists())
        assertEquals(listOf(listOf(7L, "Opening", "thumb.png", true)), sessions)
    }
}
