/*
 * Checks the migration of a version 1 profiles database. The test writes the version 1 schema and
 * one row with raw SQLite, closes the file, and then opens the same file through
 * ProfilesDatabase.create, which must upgrade it. The repository then reads the migrated profile
 * by event id 3 and its text values by profile id 5.
 */
package com.syrefen.profile.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfilesDatabaseTest {

    @Test
    fun migratesTheFlatVersionOneProfileIntoTextValues() {
        val context = RuntimeEnvironment.getApplication()
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("profiles-v1"), null).apply {
            execSQL("CREATE TABLE profiles (id INTEGER PRIMARY KEY NOT NULL, external_id INTEGER NOT NULL, event_id INTEGER NOT NULL, first_name TEXT, last_name TEXT, company TEXT, position TEXT, image_url TEXT, phone TEXT, show_phone INTEGER NOT NULL, email TEXT, show_email INTEGER NOT NULL, personal_info TEXT, personal_info_rich_text TEXT, groups TEXT NOT NULL, chat_password TEXT)")
            execSQL("INSERT INTO profiles VALUES (5, 77, 3, 'Ada', '', NULL, NULL, NULL, '+100', 1, NULL, 0, NULL, NULL, '1,2', 'secret')")
            // The file is marked as schema version 1, which is the version the later open starts
            // upgrading from.
            version = 1
            close()
        }
        val database = ProfilesDatabase.create(context, "profiles-v1")
        val repository = DefaultProfilesRepository(database)

        val profile = runBlocking { repository.getProfile(3) }
        val values = runBlocking { repository.getProfileValues(5) }
        database.close()

        // The stored groups text '1,2' must come back as the list 1, 2.
        assertEquals(listOf(1L, 2L), profile?.groups)
        // Only firstName and phone survive as text values for profile id 5; the empty last name
        // and the NULL columns yield none.
        assertEquals(
            setOf(ProfileTextValue(5, "firstName", "firstName", "Ada", false), ProfileTextValue(5, "phone", "phone", "+100", false)),
            values.toSet()
        )
    }
}
