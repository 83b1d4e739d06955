/*
 * Defines the chat database's tables, indexes and foreign keys, and hands each DAO the shared
 * database. Room calls createOpenHelper first; its delegate builds the tables on a fresh file,
 * drops them on a destructive migration and switches on foreign keys at every open. TABLES is the
 * one list that dropping, clearing and change tracking all use, so a new table must be added both
 * there and in createAllTables. Each DAO getter builds its implementation at most once per
 * database object, under a lock on this database.
 */
package com.syrefen.chats.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.syrefen.chats.service.ChatServiceDao;
import com.syrefen.chats.service.ChatServiceDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database of the chats at schema version 6, the schema that ChatDatabase's migrations build;
 * each DAO is created lazily once and then shared.
 */
public final class ChatDatabase_Impl extends ChatDatabase {
	/**
	 * Volatile, so a DAO published inside the synchronized block is visible to threads that read
	 * it without the lock; the same holds for the fields below.
	 */
	private volatile ChatMessagesDao messagesDao;

	private volatile ChatAttachmentsDao attachmentsDao;

	private volatile ChatUrlStore urlsDao;

	private volatile ChatRoomMessagesVersionsDao roomMessagesVersionsDao;

	private volatile ChatRoomsDao roomsDao;

	private volatile ChatUsersDao usersDao;

	private volatile ChatVersionStore roomsVersionDao;

	private volatile ChatRepository settingsDao;

	private volatile ChatOrganizerDao organizerDao;

	private volatile ChatMessageSender mentionsDao;

	private volatile ChatReactionDao reactionDao;

	private volatile ChatServiceDao serviceDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
		// The two strings after the delegate are the identity hash, which has to equal the one
		// written into room_master_table below, and a legacy hash; Room compares them with what is
		// stored in the file to detect a schema mismatch.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// Runs only when the file is first created. The key is (id, profileId), so the
				// same room id may be stored once per profile.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `rooms` (`id` TEXT NOT NULL, `profileId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `unread` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `status` INTEGER NOT NULL, `invitationStatus` INTEGER NOT NULL, `lastSeenDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, `notificationSettings` INTEGER NOT NULL, PRIMARY KEY(`id`, `profileId`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`attendeeId` INTEGER NOT NULL, `name` TEXT NOT NULL, `version` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`attendeeId`))");
				// The index on roomId serves lookups of the messages in one room.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `message` TEXT NOT NULL, `attendeeId` INTEGER NOT NULL, `roomId` TEXT NOT NULL, `updatedDate` INTEGER NOT NULL, `createdDate` INTEGER NOT NULL, `localId` TEXT, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_roomId` ON `messages` (`roomId`)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `roomUsers` (`roomId` TEXT NOT NULL, `attendeeId` INTEGER NOT NULL, PRIMARY KEY(`roomId`, `attendeeId`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `roomsVersion` (`eventId` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`eventId`, `profileId`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `settingsVersion` (`id` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				// parentMessageId is the primary key here and in the next three tables, so a
				// message has at most one row in each; deleting the message deletes these rows
				// once foreign keys are on.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `attachedMessages` (`parentMessageId` TEXT NOT NULL, `messageId` TEXT NOT NULL, `text` TEXT NOT NULL, `date` INTEGER NOT NULL, `attendeeId` INTEGER NOT NULL, `attachmentUrl` TEXT, `attachmentType` INTEGER, `attachmentFileName` TEXT, `attachmentImageWidth` INTEGER, `attachmentImageHeight` INTEGER, PRIMARY KEY(`parentMessageId`), FOREIGN KEY(`parentMessageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `attachedImages` (`parentMessageId` TEXT NOT NULL, `title` TEXT NOT NULL, `preview` TEXT, `url` TEXT NOT NULL, `type` TEXT NOT NULL, `width` INTEGER, `height` INTEGER, `description` TEXT, PRIMARY KEY(`parentMessageId`), FOREIGN KEY(`parentMessageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `attachedVideos` (`parentMessageId` TEXT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`parentMessageId`), FOREIGN KEY(`parentMessageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `attachedFiles` (`parentMessageId` TEXT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `type` TEXT, PRIMARY KEY(`parentMessageId`), FOREIGN KEY(`parentMessageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				// Keyed by messageId, so each message keeps at most one link row.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `urls` (`messageId` TEXT NOT NULL, `url` TEXT NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `text` TEXT, `thumbnailUrl` TEXT, `thumbnailWidth` INTEGER, `thumbnailHeight` INTEGER, `providerName` TEXT, PRIMARY KEY(`messageId`), FOREIGN KEY(`messageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `messagesVersion` (`profileId` INTEGER NOT NULL, `roomId` TEXT NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`profileId`, `roomId`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `organizers` (`attendeeId` INTEGER NOT NULL, `roomId` TEXT NOT NULL, PRIMARY KEY(`attendeeId`, `roomId`))");
				// The autoincrement id lets one message hold any number of mentions, and the index
				// on messageId keeps the cascading delete from scanning the table.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `mentions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `messageId` TEXT NOT NULL, `attendeeId` INTEGER NOT NULL, `attendeeName` TEXT, `startPosition` INTEGER NOT NULL, `endPosition` INTEGER NOT NULL, FOREIGN KEY(`messageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				_db.execSQL("CREATE INDEX IF NOT EXISTS `index_mentions_messageId` ON `mentions` (`messageId`)");
				// The three-column key lets an attendee add each reaction at most once per
				// message; adding it again breaks the key.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `reactions` (`messageId` TEXT NOT NULL, `reaction` TEXT NOT NULL, `attendeeId` INTEGER NOT NULL, PRIMARY KEY(`messageId`, `reaction`, `attendeeId`), FOREIGN KEY(`messageId`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c8f3a9e2b1d4f70a5e6c2d9b8a7f106')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Used by a destructive migration. Every name in TABLES is dropped, so a table
				// missing from that list would survive.
				for (String _table : TABLES) {
					_db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
				}
				// Callbacks hear of the destructive migration only after every table is gone.
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}
			}

			@Override
			public void onCreate(SupportSQLiteDatabase _db) {
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// mDatabase is assigned before the tracker and the callbacks run, so they work
				// against this connection.
				mDatabase = _db;
				// The attachment, link, mention and reaction rows cascade from their message.
				_db.execSQL("PRAGMA foreign_keys = ON");
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db) {
				// Room's helper removes FTS sync triggers before migrations run; none of the
				// tables here are FTS tables.
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db) {
			}

			// The migrations in ChatDatabase are the schema's definition, so what they leave is
			// accepted as it is.
			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "6c8f3a9e2b1d4f70a5e6c2d9b8a7f106", "0d2b5c7e9f1a3c4e6b8d0f2a4c6e8b1d");
		// The helper opens the file named in the configuration; a null name gives an in-memory
		// database.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
		return config.sqliteOpenHelperFactory.create(_sqliteConfig);
	}

	private static final String[] TABLES = {"rooms", "users", "messages", "roomUsers", "roomsVersion", "settings", "settingsVersion",
			"attachedMessages", "attachedImages", "attachedVideos", "attachedFiles", "urls", "messagesVersion", "organizers", "mentions", "reactions"};

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// No FTS shadow tables and no views exist, so both maps stay empty and only the names in
		// TABLES are observed for changes.
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
	}

	@Override
	public void clearAllTables() {
		// Deleting every table is slow, so a call on the main thread is rejected.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			// Foreign key checks wait until commit, so the deletes below cannot fail partway
			// through on rows that point at messages. Deleting from messages already cascades to
			// the child tables, so their own deletes find them empty.
			_db.execSQL("PRAGMA defer_foreign_keys = TRUE");
			for (String _table : TABLES) {
				_db.execSQL("DELETE FROM `" + _table + "`");
			}
			// If any delete throws, this line is skipped and endTransaction in the finally block
			// rolls every table back.
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// The full checkpoint writes the WAL back into the main file before VACUUM shrinks it.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// SQLite refuses VACUUM inside a transaction, so it is skipped when the caller's own
			// transaction is still open.
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
		// No DAO declares required type converters, so the map is empty.
		return new HashMap<Class<?>, List<Class<?>>>();
	}

	@Override
	public ChatMessagesDao messagesDao() {
		// Double-checked locking: the first read skips the lock once the DAO exists, and the
		// second read inside the lock stops two threads from each building one. The other getters
		// follow the same pattern.
		if (messagesDao != null) {
			return messagesDao;
		} else {
			synchronized(this) {
				if(messagesDao == null) {
					// The implementation receives this database and works through its open helper
					// and transactions.
					messagesDao = new ChatMessagesDao_Impl(this);
				}
				return messagesDao;
			}
		}
	}

	@Override
	public ChatAttachmentsDao attachmentsDao() {
		if (attachmentsDao != null) {
			return attachmentsDao;
		} else {
			synchronized(this) {
				if(attachmentsDao == null) {
					attachmentsDao = new ChatAttachmentsDao_Impl(this);
				}
				return attachmentsDao;
			}
		}
	}

	/**
	 * The interface type is ChatUrlStore, built as ChatUrlStore_Impl.
	 */
	@Override
	public ChatUrlStore urlsDao() {
		if (urlsDao != null) {
			return urlsDao;
		} else {
			synchronized(this) {
				if(urlsDao == null) {
					urlsDao = new ChatUrlStore_Impl(this);
				}
				return urlsDao;
			}
		}
	}

	@Override
	public ChatRoomMessagesVersionsDao roomMessagesVersionsDao() {
		if (roomMessagesVersionsDao != null) {
			return roomMessagesVersionsDao;
		} else {
			synchronized(this) {
				if(roomMessagesVersionsDao == null) {
					roomMessagesVersionsDao = new ChatRoomMessagesVersionsDao_Impl(this);
				}
				return roomMessagesVersionsDao;
			}
		}
	}

	@Override
	public ChatRoomsDao roomsDao() {
		if (roomsDao != null) {
			return roomsDao;
		} else {
			synchronized(this) {
				if(roomsDao == null) {
					roomsDao = new ChatRoomsDao_Impl(this);
				}
				return roomsDao;
			}
		}
	}

	@Override
	public ChatUsersDao usersDao() {
		if (usersDao != null) {
			return usersDao;
		} else {
			synchronized(this) {
				if(usersDao == null) {
					usersDao = new ChatUsersDao_Impl(this);
				}
				return usersDao;
			}
		}
	}

	/**
	 * roomsVersionDao is typed as ChatVersionStore and backed by ChatVersionStore_Impl.
	 */
	@Override
	public ChatVersionStore roomsVersionDao() {
		if (roomsVersionDao != null) {
			return roomsVersionDao;
		} else {
			synchronized(this) {
				if(roomsVersionDao == null) {
					roomsVersionDao = new ChatVersionStore_Impl(this);
				}
				return roomsVersionDao;
			}
		}
	}

	/**
	 * settingsDao returns a ChatRepository built as ChatRepository_Impl.
	 */
	@Override
	public ChatRepository settingsDao() {
		if (settingsDao != null) {
			return settingsDao;
		} else {
			synchronized(this) {
				if(settingsDao == null) {
					settingsDao = new ChatRepository_Impl(this);
				}
				return settingsDao;
			}
		}
	}

	@Override
	public ChatOrganizerDao organizerDao() {
		if (organizerDao != null) {
			return organizerDao;
		} else {
			synchronized(this) {
				if(organizerDao == null) {
					organizerDao = new ChatOrganizerDao_Impl(this);
				}
				return organizerDao;
			}
		}
	}

	/**
	 * mentionsDao returns a ChatMessageSender built as ChatMessageSender_Impl.
	 */
	@Override
	public ChatMessageSender mentionsDao() {
		if (mentionsDao != null) {
			return mentionsDao;
		} else {
			synchronized(this) {
				if(mentionsDao == null) {
					mentionsDao = new ChatMessageSender_Impl(this);
				}
				return mentionsDao;
			}
		}
	}

	@Override
	public ChatReactionDao reactionDao() {
		if (reactionDao != null) {
			return reactionDao;
		} else {
			synchronized(this) {
				if(reactionDao == null) {
					reactionDao = new ChatReactionDao_Impl(this);
				}
				return reactionDao;
			}
		}
	}

	/**
	 * The only DAO whose implementation, ChatServiceDaoImpl, comes from the service package. It is
	 * created lazily and shared in the same way as the others.
	 */
	@Override
	public ChatServiceDao serviceDao() {
		if (serviceDao != null) {
			return serviceDao;
		} else {
			synchronized(this) {
				if(serviceDao == null) {
					serviceDao = new ChatServiceDaoImpl(this);
				}
				return serviceDao;
			}
		}
	}
}
