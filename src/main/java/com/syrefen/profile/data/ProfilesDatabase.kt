/*
 * Room database over four entity tables at schema version 4, built through create with a chain of
 * migrations. Migration 1 to 2 rebuilds profiles with new column names and moves each personal
 * text field into its own profileTextValues row. Migration 2 to 3 adds a notification settings
 * table and the isOrganizer column, and 3 to 4 adds a profileRoles table.
 */
package com.syrefen.profile.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room.databaseBuilder
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * This version must equal the end of the last migration in create, so raising it needs a new
 * Migration added there.
 */
@Database(
    entities = [
        Profile2::class,
        ProfileTextValue::class,
        ProfileGroupEntry::class,
        ProfileNotificationsSettings::class
    ],
    version = 4
)
/**
 * Lets Room store Profile2.groups, a list, in the single groups text column.
 */
@TypeConverters(Profile2.Converters::class)
abstract class ProfilesDatabase : RoomDatabase() {

    abstract fun profileDao(): ProfileGroupsStorage

    abstract fun notificationsSettingsDao(): ProfileNotificationsStorage

    abstract fun textValuesDao(): ProfileValuesStorage

    abstract fun rolesDao(): ProfileEntityStorage

    companion object {

        /**
         * No destructive fallback is set, so opening a file whose version has no migration path to
         * 4 makes Room throw instead of wiping data.
         */
        fun create(context: Context, name: String): ProfilesDatabase =
            databaseBuilder(context, ProfilesDatabase::class.java, name)
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .build()

        private val MIGRATION_1_2 = object : Migration(1, 2) {

            // Order matters: the new tables are filled from the old profiles columns before that
            // table is dropped, and only then is the new table renamed into place.
            override fun migrate(database: SupportSQLiteDatabase) = database.run {
                // Matches Profile2 as it stood at version 2, without isOrganizer, which migration
                // 2 to 3 adds.
                execSQL("""
          CREATE TABLE IF NOT EXISTS profiles_temp(
            id INTEGER PRIMARY KEY NOT NULL,
            externalId INTEGER NOT NULL,
            eventId INTEGER NOT NULL,
            personalInfo TEXT,
            personalInfoRichText TEXT,
            groups TEXT NOT NULL,
            chatPassword TEXT
          )
          """)

                // The key (profileId, fieldId) allows one value per field per profile, and each
                // copy below writes the same name as both fieldId and type and skips null values.
                // Phone and email take hiddenByUser from the old show flags, so show_phone 1 gives
                // 0 and 0 gives 1.
                execSQL("""
          CREATE TABLE IF NOT EXISTS profileTextValues(
            profileId INTEGER NOT NULL,
            fieldId TEXT NOT NULL,
            type TEXT NOT NULL,
            value TEXT NOT NULL,
            hiddenByUser INTEGER NOT NULL, 
            PRIMARY KEY(profileId, fieldId)
          )
          """)

                // Copy primitive values.
                execSQL("""
          INSERT INTO profiles_temp(id, externalId, eventId, personalInfo, personalInfoRichText, groups, chatPassword)
          SELECT id, external_id, event_id, personal_info, personal_info_rich_text, groups, chat_password
          FROM profiles
          """)

                // Copy first name.
                execSQL("""
          INSERT INTO profileTextValues(profileId, fieldId, type, value, hiddenByUser)
          SELECT id, 'firstName', 'firstName', first_name, 0
          FROM profiles
          WHERE first_name IS NOT NULL
          AND first_name != ""
          """)

                // Copy last name.
                execSQL("""
          INSERT INTO profileTextValues(profileId, fieldId, type, value, hiddenByUser)
          SELECT id, 'lastName', 'lastName', last_name, 0
          FROM profiles
          WHERE last_name IS NOT NULL
          AND last_name != ""
          """)

                // Copy company.
                execSQL("""
          INSERT INTO profileTextValues(profileId, fieldId, type, value, hiddenByUser)
          SELECT id, 'company', 'company', company, 0
          FROM profiles
          WHERE company IS NOT NULL
          AND company != ""
          """)

                // Copy position.
                execSQL("""
          INSERT INTO profileTextValues(profileId, fieldId, type, value, hiddenByUser)
          SELECT id, 'position', 'position', position, 0
          FROM profiles
          WHERE position IS NOT NULL
          AND position != ""
          """)

                // Copy image URL.
                execSQL("""
          INSERT INTO profileTextValues(profileId, fieldId, type, value, hiddenByUser)
          SELECT id, 'imageUrl', 'imageUrl', image_url, 0
          FROM profiles
          WHERE image_url IS NOT NULL
          AND image_url != ""
          """)

                // Copy phone.
                execSQL("""
          INSERT INTO profileTextValues(profileId, fieldId, type, value, hiddenByUser)
          SELECT id, 'phone', 'phone', phone, NOT show_phone
          FROM profiles
          WHERE phone IS NOT NULL
          AND phone != ""
          """)

                // Copy email.
                execSQL("""
          INSERT INTO profileTextValues(profileId, fieldId, type, value, hiddenByUser)
          SELECT id, 'email', 'email', email, NOT show_email
          FROM profiles
          WHERE email IS NOT NULL
          AND email != ""
          """)

                // Discards the old snake_case columns, whose data now sits in the two new tables.
                execSQL("DROP TABLE IF EXISTS profiles")

                // Gives the rebuilt table the name that the Profile2 entity declares.
                execSQL("ALTER TABLE profiles_temp RENAME TO profiles")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {

            override fun migrate(database: SupportSQLiteDatabase) = database.run {
                // Key (eventId, profileId) holds one row of sms, email and push flags per profile
                // per event.
                execSQL("""
          CREATE TABLE IF NOT EXISTS `ProfileNotificationsSettings`(
            `eventId` INTEGER NOT NULL, 
            `profileId` INTEGER NOT NULL, 
            `sms` INTEGER NOT NULL, 
            `email` INTEGER NOT NULL, 
            `push` INTEGER NOT NULL, 
            PRIMARY KEY(`eventId`, `profileId`)
          )
          """)

                // SQLite needs a non-null default to add a NOT NULL column to a filled table.
                // Existing rows get 0, read as false, matching the Kotlin default.
                execSQL("""
                  ALTER TABLE `profiles` ADD COLUMN `isOrganizer` INTEGER DEFAULT 0 NOT NULL
                  """.trimIndent())
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {

            override fun migrate(database: SupportSQLiteDatabase) = database.run {
                // Key (profileId, groupId) stores one roleId per group of a profile. With SQLite
                // foreign keys enforced, deleting a profile also deletes its rows here.
                execSQL("""
                  CREATE TABLE IF NOT EXISTS `profileRoles`(
                    `profileId` INTEGER NOT NULL,
                    `groupId` INTEGER NOT NULL,
                    `roleId` INTEGER NOT NULL,
                    PRIMARY KEY(`profileId`, `groupId`),
                    FOREIGN KEY(`profileId`) REFERENCES `profiles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )
                  """.trimIndent())
            }
        }
    }
}
