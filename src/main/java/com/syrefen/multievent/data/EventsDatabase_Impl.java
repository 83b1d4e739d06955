/*
 * Supplies the SQLite side of a Room database that holds a single `events` table at schema version
 * 3. createOpenHelper wraps a delegate that creates, drops, validates and opens that schema in a
 * RoomOpenHelper, then passes it as the callback to the configured open-helper factory. onOpen
 * stores the open database and starts the invalidation tracker, which watches only `events`.
 * getEventsDao lazily builds one RoomEventsDao that all callers share, and clearAllTables empties
 * the table and compacts the file.
 */
package com.syrefen.multievent.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventsDatabase_Impl extends EventsDatabase {
	/**
	 * Volatile, so a thread that reads a non-null value also sees the fully built DAO; it is
	 * written only inside the lock below.
	 */
	private volatile EventsDao eventsDao;

	@Override
	public EventsDao getEventsDao() {
		if (eventsDao != null)
			return eventsDao;

		synchronized (this) {
			// Checked again under the lock because another thread may have created the DAO between
			// the first check and taking the monitor; without this check, two instances could be
			// built.
			if (eventsDao == null) {
				eventsDao = new RoomEventsDao(this);
			}
			return eventsDao;
		}
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
		final HashMap<String, Set<String>> viewTables = new HashMap<>(0);
		// There are no shadow tables or views, so both maps stay empty.
		return new InvalidationTracker(this, shadowTablesMap, viewTables, "events");
	}

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// The first hash passed at the end of this call is the same string that createAllTables
		// writes into room_master_table; the second is the legacy hash that RoomOpenHelper also
		// accepts.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// Columns, nullability and the primary key here must agree with the map built in
				// onValidateSchema, or the schema comparison fails.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `eventId` INTEGER, `eventPublicId` TEXT, `title` TEXT, `place` TEXT, `description` TEXT, `status` TEXT, `startDate` INTEGER, `endDate` INTEGER, `theme` INTEGER NOT NULL, `color` INTEGER, `iconUrl` TEXT, `backgroundUrl` TEXT, `thumbnailUrl` TEXT, `registrationLink` TEXT, `openButtonTitle` TEXT, `registerButtonTitle` TEXT, `registrationState` INTEGER NOT NULL, `readyState` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `hideDate` INTEGER NOT NULL, `backgroundDominantColor` INTEGER)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// When an existing file is opened, this stored hash is read back and compared with
				// the expected ones; a mismatch rejects the open.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ba2e1111d1cb1b03ed46bde44ba4931d')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				_db.execSQL("DROP TABLE IF EXISTS `events`");
				// The entries of mCallbacks are called in list order, and the size is read once before the
				// loop; a null mCallbacks skips them all.
				if (EventsDatabase_Impl.this.mCallbacks != null) {
					final int _size = EventsDatabase_Impl.this.mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
						EventsDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}
			}

			@Override
			public void onCreate(SupportSQLiteDatabase _db) {
				if (EventsDatabase_Impl.this.mCallbacks != null) {
					final int _size = EventsDatabase_Impl.this.mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
						EventsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// mDatabase is assigned before the tracker and the mCallbacks entries run, so all
				// of them receive this same _db.
				EventsDatabase_Impl.this.mDatabase = _db;
				// The tracker is set up on the now-open database before the callbacks run, so
				// changes to `events` can reach observers from then on.
				EventsDatabase_Impl.this.internalInitInvalidationTracker(_db);
				if (EventsDatabase_Impl.this.mCallbacks != null) {
					final int _size = EventsDatabase_Impl.this.mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
						EventsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db) {
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db) {
				DBUtil.dropFtsSyncTriggers(_db);
			}

			// Compares the expected `events` schema with the one found on disk
			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				final HashMap<String, TableInfo.Column> _columnsEvents = new HashMap<>(23);
				// Each Column takes a name, a declared type, a not-null flag, a primary-key
				// position, a default and a created-from marker; `id` alone has position 1, so it
				// alone forms the key.
				_columnsEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				_columnsEvents.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
				_columnsEvents.put("eventId", new TableInfo.Column("eventId", "INTEGER", false, 0, null, 1));
				_columnsEvents.put("eventPublicId", new TableInfo.Column("eventPublicId", "TEXT", false, 0, null, 1));
				_columnsEvents.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
				_columnsEvents.put("place", new TableInfo.Column("place", "TEXT", false, 0, null, 1));
				_columnsEvents.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
				_columnsEvents.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
				_columnsEvents.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0, null, 1));
				_columnsEvents.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, 1));
				// The not-null flags mirror the DDL: `theme` is true because it is declared NOT
				// NULL, while `color` below is false because it is nullable.
				_columnsEvents.put("theme", new TableInfo.Column("theme", "INTEGER", true, 0, null, 1));
				_columnsEvents.put("color", new TableInfo.Column("color", "INTEGER", false, 0, null, 1));
				_columnsEvents.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
				_columnsEvents.put("backgroundUrl", new TableInfo.Column("backgroundUrl", "TEXT", false, 0, null, 1));
				_columnsEvents.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
				_columnsEvents.put("registrationLink", new TableInfo.Column("registrationLink", "TEXT", false, 0, null, 1));
				_columnsEvents.put("openButtonTitle", new TableInfo.Column("openButtonTitle", "TEXT", false, 0, null, 1));
				_columnsEvents.put("registerButtonTitle", new TableInfo.Column("registerButtonTitle", "TEXT", false, 0, null, 1));
				_columnsEvents.put("registrationState", new TableInfo.Column("registrationState", "INTEGER", true, 0, null, 1));
				_columnsEvents.put("readyState", new TableInfo.Column("readyState", "INTEGER", true, 0, null, 1));
				_columnsEvents.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
				_columnsEvents.put("hideDate", new TableInfo.Column("hideDate", "INTEGER", true, 0, null, 1));
				_columnsEvents.put("backgroundDominantColor", new TableInfo.Column("backgroundDominantColor", "INTEGER", false, 0, null, 1));

                // No foreign keys or indices are expected, so a file with an index on `events`
                // fails the comparison.
                final HashSet<TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesEvents = new HashSet<>(0);

                final TableInfo _infoEvents = new TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
                // Reads the columns, keys and indices of the table as it exists in the file.
                final TableInfo _existingEvents = TableInfo.read(_db, "events");
                if (!_infoEvents.equals(_existingEvents))
				{
					// The message names the entity class and prints both descriptions, so the
					// differing columns can be found.
					return new RoomOpenHelper.ValidationResult(false, "events(com.syrefen.multievent.data.Event).\n" + " Expected:\n" + _infoEvents + "\n" + " Found:\n" + _existingEvents);
				} else
				{
					return new RoomOpenHelper.ValidationResult(true, null);
				}
			}
		}, "ba2e1111d1cb1b03ed46bde44ba4931d", "ac7649d35ef4cc74cc8e9121a0b24bd3");
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
		return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
		// Maps the DAO interface to the converter classes its implementation reports.
		_typeConvertersMap.put(EventsDao.class, RoomEventsDao.getRequiredConverters());
		return _typeConvertersMap;
	}

	@Override
	public void clearAllTables() {
		// Room throws here on the main thread, because the delete and the VACUUM below block.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			_db.execSQL("DELETE FROM `events`");
			super.setTransactionSuccessful();
		} finally {
			// Because this runs in finally, the checkpoint and the VACUUM still run if the delete
			// threw.
			super.endTransaction();
			// A FULL checkpoint copies the write-ahead log into the main file; the cursor is
			// closed at once, since only the side effect is needed.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// SQLite rejects VACUUM inside a transaction, so it is skipped while a caller's outer
			// transaction is still open after this nested one ends.
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}
}
