/*
 * Defines the Room database that holds chat rooms, users, messages, attachments, mentions,
 * reactions and settings, and builds it with the migrations it needs. The DAO accessors are
 * abstract, and Room's generated subclass supplies them. create() registers one schema-replacing
 * migration for each of versions 1, 2 and 3 (each jumps straight to 4), followed by step
 * migrations 4→5 and 5→6. Room chains these into a path: a version-2 database runs 2→4, then 4→5,
 * then 5→6. The tables created here must match the entity classes listed in @Database, because
 * Room checks the schema when the database opens.
 */
package com.syrefen.chats.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.syrefen.chats.service.ChatServiceDao

/**
 * The version must equal the end version of the last migration. If it is raised without adding a
 * matching Migration, Room throws on open, because no fallback to destructive migration is
 * configured. With exportSchema false, Room writes no schema file.
 */
@Database(
    entities = [
        ChatRoom::class, ChatUser::class, ChatMessage::class, ChatRoomUser::class, MessageUpdate::class, ChatSetting::class,
        ChatSettingsVersion::class, ChatAttachment.Message::class, ChatAttachment.Image::class, ChatAttachment.Video::class,
        ChatAttachment.File::class, ChatUrl::class, ChatRoomMessagesVersion::class, ChatOrganizer::class, ChatMention::class,
        ChatReaction::class
    ],
    version = 6,
    exportSchema = false
)
abstract class ChatDatabase : RoomDatabase() {

    /**
     * Room implements each accessor. The return types are used as they stand, even where their
     * names do not read like DAOs.
     */
    abstract fun messagesDao(): ChatMessagesDao
    abstract fun attachmentsDao(): ChatAttachmentsDao
    abstract fun urlsDao(): ChatUrlStore
    abstract fun roomMessagesVersionsDao(): ChatRoomMessagesVersionsDao
    abstract fun roomsDao(): ChatRoomsDao
    abstract fun usersDao(): ChatUsersDao
    abstract fun roomsVersionDao(): ChatVersionStore
    abstract fun settingsDao(): ChatRepository
    abstract fun organizerDao(): ChatOrganizerDao
    abstract fun mentionsDao(): ChatMessageSender
    abstract fun reactionDao(): ChatReactionDao
    abstract fun serviceDao(): ChatServiceDao

    // Drops the legacy chat tables and creates the group chat schema.
    private class GroupChatsMigration(startVersion: Int, endVersion: Int) :
        Migration(startVersion, endVersion) {
        /**
         * Drops run before creates, and all of them use IF EXISTS or IF NOT EXISTS. That lets the
         * same code run from version 1, 2 or 3, whichever of the old tables happen to exist. No
         * rows are copied, so all chat data stored before version 4 is discarded.
         */
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("DROP TABLE IF EXISTS chat_messages")
            db.execSQL("DROP TABLE IF EXISTS chat_room_messages_version")
            db.execSQL("DROP TABLE IF EXISTS chat_rooms")
            db.execSQL("DROP TABLE IF EXISTS chat_rooms_users")
            db.execSQL("DROP TABLE IF EXISTS chat_rooms_version")
            db.execSQL("DROP TABLE IF EXISTS chat_settings")
            db.execSQL("DROP TABLE IF EXISTS chat_settings_version")
            db.execSQL("DROP TABLE IF EXISTS chat_urls")
            db.execSQL("DROP TABLE IF EXISTS chat_users")
            db.execSQL("DROP TABLE IF EXISTS attached_files")
            db.execSQL("DROP TABLE IF EXISTS attached_images")
            db.execSQL("DROP TABLE IF EXISTS attached_messages")
            db.execSQL("DROP TABLE IF EXISTS attached_videos")

            // The composite key (id, profileId) lets the same room id be stored once for each
            // profile. Flags, enums and dates are all stored as INTEGER columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS `rooms` (\n" +
                    "  `id` TEXT NOT NULL,\n" +
                    "  `profileId` INTEGER NOT NULL,\n" +
                    "  `type` INTEGER NOT NULL,\n" +
                    "  `name` TEXT NOT NULL,\n" +
                    "  `unread` INTEGER NOT NULL,\n" +
                    "  `hidden` INTEGER NOT NULL,\n" +
                    "  `status` INTEGER NOT NULL,\n" +
                    "  `invitationStatus` INTEGER NOT NULL,\n" +
                    "  `lastSeenDate` INTEGER NOT NULL,\n" +
                    "  `updatedDate` INTEGER NOT NULL,\n" +
                    "  `notificationSettings` INTEGER NOT NULL,\n" +
                    "  PRIMARY KEY(`id`, `profileId`)\n" +
                    ")")

            db.execSQL("CREATE TABLE IF NOT EXISTS `users` (\n" +
                    "  `attendeeId` INTEGER NOT NULL,\n" +
                    "  `name` TEXT NOT NULL,\n" +
                    "  PRIMARY KEY(`attendeeId`)\n" +
                    ")")

            // Messages are keyed by id alone. localId is the only nullable column.
            db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (\n" +
                    "  `id` TEXT NOT NULL,\n" +
                    "  `type` INTEGER NOT NULL,\n" +
                    "  `status` INTEGER NOT NULL,\n" +
                    "  `message` TEXT NOT NULL,\n" +
                    "  `attendeeId` INTEGER NOT NULL,\n" +
                    "  `roomId` TEXT NOT NULL,\n" +
                    "  `updatedDate` INTEGER NOT NULL,\n" +
                    "  `createdDate` INTEGER NOT NULL,\n" +
                    "  `localId` TEXT,\n" +
                    "  PRIMARY KEY(`id`)\n" +
                    ")")

            // This index speeds up per-room message queries. Its name follows Room's
            // index_<table>_<column> pattern, which lets the opening schema check match it.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_roomId`" +
                    "\nON `messages` (`roomId`)")

            db.execSQL("CREATE TABLE IF NOT EXISTS `roomUsers` (\n" +
                    "  `roomId` TEXT NOT NULL,\n" +
                    "  `attendeeId` INTEGER NOT NULL,\n" +
                    "  PRIMARY KEY(`roomId`, `attendeeId`)\n" +
                    ")")

            // There is one version row for each (eventId, profileId) pair.
            db.execSQL("CREATE TABLE IF NOT EXISTS `roomsVersion` (\n" +
                    "  `eventId` INTEGER NOT NULL,\n" +
                    "  `profileId` INTEGER NOT NULL,\n" +
                    "  `version` INTEGER NOT NULL,\n" +
                    "  PRIMARY KEY(`eventId`, `profileId`)\n" +
                    ")")

            // A key/value table in which only the value may be null.
            db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (\n" +
                    "  `key` TEXT NOT NULL,\n" +
                    "  `value` TEXT,\n" +
                    "  PRIMARY KEY(`key`)\n" +
                    ")")

            db.execSQL("CREATE TABLE IF NOT EXISTS `settingsVersion` (\n" +
                    "  `id` INTEGER NOT NULL,\n" +
                    "  `version` INTEGER NOT NULL,\n" +
                    "  PRIMARY KEY(`id`)\n" +
                    ")")

            // Making parentMessageId the primary key allows at most one attached message per
            // message. ON DELETE CASCADE removes the row with its parent message whenever SQLite
            // enforces foreign keys.
            db.execSQL("CREATE TABLE IF NOT EXISTS `attachedMessages` (\n" +
                    "  `parentMessageId` TEXT NOT NULL,\n" +
                    "  `messageId` TEXT NOT NULL,\n" +
                    "  `text` TEXT NOT NULL,\n" +
                    "  `date` INTEGER NOT NULL,\n" +
                    "  `attendeeId` INTEGER NOT NULL,\n" +
                    "  `attachmentUrl` TEXT,\n" +
                    "  `attachmentType` INTEGER,\n" +
                    "  `attachmentFileName` TEXT,\n" +
                    "  `attachmentImageWidth` INTEGER,\n" +
                    "  `attachmentImageHeight` INTEGER,\n" +
                    "  PRIMARY KEY(`parentMessageId`),\n" +
                    "  FOREIGN KEY(`parentMessageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE \n" +
                    ")")

            // The image, video and file tables follow the same pattern: at most one row per parent
            // message, cascade-deleted with it. Only the nullable columns differ; for example,
            // type may be null in attachedFiles but not in attachedVideos.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `attachedImages` (\n" +
                        "  `parentMessageId` TEXT NOT NULL,\n" +
                        "  `title` TEXT NOT NULL,\n" +
                        "  `preview` TEXT,\n" +
                        "  `url` TEXT NOT NULL,\n" +
                        "  `type` TEXT NOT NULL,\n" +
                        "  `width` INTEGER,\n" +
                        "  `height` INTEGER,\n" +
                        "  `description` TEXT,\n" +
                        "  PRIMARY KEY(`parentMessageId`),\n" +
                        "  FOREIGN KEY(`parentMessageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                        ")"
            )

            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `attachedVideos` (\n" +
                        "  `parentMessageId` TEXT NOT NULL,\n" +
                        "  `title` TEXT NOT NULL,\n" +
                        "  `url` TEXT NOT NULL,\n" +
                        "  `type` TEXT NOT NULL,\n" +
                        "  PRIMARY KEY(`parentMessageId`),\n" +
                        "  FOREIGN KEY(`parentMessageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                        ")"
            )

            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `attachedFiles` (\n" +
                        "  `parentMessageId` TEXT NOT NULL,\n" +
                        "  `title` TEXT NOT NULL,\n" +
                        "  `url` TEXT NOT NULL,\n" +
                        "  `type` TEXT,\n" +
                        "  PRIMARY KEY(`parentMessageId`),\n" +
                        "  FOREIGN KEY(`parentMessageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                        ")"
            )

            // Stores at most one link preview per message. Every field except url and type may be
            // null.
            db.execSQL("CREATE TABLE IF NOT EXISTS `urls` (\n" +
                    "  `messageId` TEXT NOT NULL,\n" +
                    "  `url` TEXT NOT NULL,\n" +
                    "  `type` INTEGER NOT NULL,\n" +
                    "  `title` TEXT,\n" +
                    "  `description` TEXT,\n" +
                    "  `text` TEXT,\n" +
                    "  `thumbnailUrl` TEXT,\n" +
                    "  `thumbnailWidth` INTEGER,\n" +
                    "  `thumbnailHeight` INTEGER,\n" +
                    "  `providerName` TEXT,\n" +
                    "  PRIMARY KEY(`messageId`),\n" +
                    "  FOREIGN KEY(`messageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                    ")")

            // Tracks a version number for each (profileId, roomId) pair.
            db.execSQL("CREATE TABLE IF NOT EXISTS `messagesVersion` (\n" +
                    "  `profileId` INTEGER NOT NULL,\n" +
                    "  `roomId` TEXT NOT NULL,\n" +
                    "  `version` INTEGER NOT NULL,\n" +
                    "  PRIMARY KEY(`profileId`, `roomId`)\n" +
                    ")")
        }
    }

    /**
     * Holds the step migrations that run after version 4, and the factory that wires every
     * migration into the builder.
     */
    companion object {
        /**
         * Runs only on databases already at version 4, so the data created by the group-chat
         * migration is kept.
         */
        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `organizers`(\n" +
                            "  `attendeeId` INTEGER NOT NULL, \n" +
                            "  `roomId` TEXT NOT NULL, \n" +
                            "  PRIMARY KEY(`attendeeId`, `roomId`)" +
                            "\n)"
                )
                // SQLite needs a non-null default to add a NOT NULL column to a table that has
                // rows, so every existing user gets version 0.
                db.execSQL(
                    "ALTER TABLE `users` " +
                            "ADD `version` INTEGER DEFAULT 0 NOT NULL"
                )
            }
        }

        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // `id INTEGER PRIMARY KEY` aliases the rowid, so SQLite assigns ids when none is
                // given. AUTOINCREMENT stops ids of deleted rows from being reused. A message can
                // have any number of mentions, each stored with its start and end positions.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `mentions`(\n" +
                            "  `id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                            "  `messageId` TEXT NOT NULL,\n" +
                            "  `attendeeId` INTEGER NOT NULL,\n" +
                            "  `attendeeName` TEXT,\n" +
                            "  `startPosition` INTEGER NOT NULL,\n" +
                            "  `endPosition` INTEGER NOT NULL, \n" +
                            "  FOREIGN KEY(`messageId`) REFERENCES `messages`(`id`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE" +
                            "\n)"
                )
                // Indexes the foreign-key column so that lookups by message, and cascade deletes,
                // avoid a full table scan.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS" +
                            " `index_mentions_messageId` ON `mentions` (`messageId`)"
                )

                // The three-column key lets one attendee add a given reaction to a message only
                // once. The same attendee can still add different reactions, and other attendees
                // can add the same one.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `reactions` (\n" +
                            "  `messageId` TEXT NOT NULL, \n" +
                            "  `reaction` TEXT NOT NULL, \n" +
                            "  `attendeeId` INTEGER NOT NULL, \n" +
                            "  PRIMARY KEY(`messageId`, `reaction`, `attendeeId`), \n" +
                            "  FOREIGN KEY(`messageId`) REFERENCES `messages`(`id`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                            ")"
                )
            }
        }

        /**
         * name is the database file name. On a fresh install, Room creates the schema from the
         * entities and runs no migration. Migrations run only when an existing file reports an
         * older version.
         */
        fun create(context: Context, name: String): ChatDatabase {
            return Room.databaseBuilder(
                context,
                ChatDatabase::class.java,
                name
            )
                .addMigrations(
                    GroupChatsMigration(1, 4),
                    GroupChatsMigration(2, 4),
                    GroupChatsMigration(3, 4),
                    MIGRATION_4_5,
                    MIGRATION_5_6
                )
                .build()
        }
    }
}
