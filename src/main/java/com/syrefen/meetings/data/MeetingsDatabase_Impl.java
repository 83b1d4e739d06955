/*
 * Defines the Room database for meetings: it creates and checks four tables at schema version 1,
 * tracks changes to them, and hands out one lazily built DAO per table group. On open,
 * RoomOpenHelper calls the delegate built in createOpenHelper. That delegate creates the tables on
 * first run, drops them on destructive migration, and compares each live table with the expected
 * columns before use. The DAO getters share this instance's lock and cache each DAO in a volatile
 * field. clearAllTables empties every table in one transaction, then requests a full WAL
 * checkpoint and compacts the file.
 */
package com.syrefen.meetings.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MeetingsDatabase_Impl extends MeetingsDatabase {
	/**
	 * Volatile, so a DAO built under the lock is seen fully built by threads that read it without
	 * the lock; it stays null until the first getter call.
	 */
	private volatile MeetingsDao meetingsDao;

	private volatile MeetingsTimeSettingsDao timeSettingsDao;

	private volatile MeetingsLocationStore locationDao;

	private volatile MeetingsThemeHintsDao themeHintsDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
		// Version 1 is the schema version. The first hash passed below is the same identity hash
		// written into room_master_table, and Room compares the two on open to detect a stored
		// schema that differs from this code.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// The column types and NOT NULL flags here must match the TableInfo entries in
				// onValidateSchema, or a freshly created database fails its own validation.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `meetings` (`id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, `attendee_id` INTEGER NOT NULL, `profile_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `subject` TEXT, `start_time` INTEGER, `start_time_changed` INTEGER NOT NULL, `updated_date` INTEGER NOT NULL, `last_seen_date` INTEGER, `location_id` INTEGER, `location_name` TEXT NOT NULL, `location_table_name` TEXT, `location_changed` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `meetings_time_settings` (`profile_id` INTEGER NOT NULL, `is_configured` INTEGER NOT NULL, `is_meetings_alert_shown` INTEGER NOT NULL, `is_attendees_alert_shown` INTEGER NOT NULL, PRIMARY KEY(`profile_id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `meetings_locations_local` (`profile_id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`profile_id`))");
				// The composite key allows one row per profile and hint text, so saving the same
				// text twice for one profile conflicts on the key.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `meetings_theme_hints` (`profile_id` INTEGER NOT NULL, `text` TEXT NOT NULL, `last_usage_at` INTEGER NOT NULL, PRIMARY KEY(`profile_id`, `text`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// INSERT OR REPLACE on a fixed row id keeps exactly one hash row.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ae3c015714a1e113387d3bd8f4af8857')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Only these four tables are dropped; registered callbacks are then told of the
				// destructive migration after the tables are gone.
				_db.execSQL("DROP TABLE IF EXISTS `meetings`");
				_db.execSQL("DROP TABLE IF EXISTS `meetings_time_settings`");
				_db.execSQL("DROP TABLE IF EXISTS `meetings_locations_local`");
				_db.execSQL("DROP TABLE IF EXISTS `meetings_theme_hints`");
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}
			}

			@Override
			public void onCreate(SupportSQLiteDatabase _db) {
				// Runs after createAllTables on a new database; mCallbacks can be null when no
				// callbacks were registered, hence the check.
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// Stores the open database for the base class, then sets up change tracking on it
				// before any registered onOpen callback runs.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db) {
				// Removes any Room FTS sync triggers before a migration; none of these four tables
				// is an FTS table.
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db) {
			}

			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				// The capacity of 14 matches the meetings table's column count. In each Column,
				// true means NOT NULL and the integer is the primary-key position: 1 for id and 0
				// for columns outside the key.
				final HashMap<String, TableInfo.Column> _columnsMeetings = new HashMap<String, TableInfo.Column>(14);
				_columnsMeetings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("attendee_id", new TableInfo.Column("attendee_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("start_time", new TableInfo.Column("start_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("start_time_changed", new TableInfo.Column("start_time_changed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("updated_date", new TableInfo.Column("updated_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("last_seen_date", new TableInfo.Column("last_seen_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("location_id", new TableInfo.Column("location_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("location_name", new TableInfo.Column("location_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("location_table_name", new TableInfo.Column("location_table_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetings.put("location_changed", new TableInfo.Column("location_changed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysMeetings = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesMeetings = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoMeetings = new TableInfo("meetings", _columnsMeetings, _foreignKeysMeetings, _indicesMeetings);
				// TableInfo.read takes the table's actual shape from SQLite. Any difference in a
				// column name, type affinity, nullability, key position, foreign key or index
				// makes equals fail.
				final TableInfo _existingMeetings = TableInfo.read(_db, "meetings");
				if (!_infoMeetings.equals(_existingMeetings)) {
					// The first mismatch returns false with the expected and found shapes, and
					// later tables are not checked. RoomOpenHelper then reports this message as an
					// error instead of opening.
					return new RoomOpenHelper.ValidationResult(false, "meetings(com.syrefen.meetings.data.Meeting).\n"
							+ " Expected:\n" + _infoMeetings + "\n"
							+ " Found:\n" + _existingMeetings);
				}
				// Same check for the settings table: profile_id alone is the key, so there is at
				// most one settings row per profile.
				final HashMap<String, TableInfo.Column> _columnsMeetingsTimeSettings = new HashMap<String, TableInfo.Column>(4);
				_columnsMeetingsTimeSettings.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetingsTimeSettings.put("is_configured", new TableInfo.Column("is_configured", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetingsTimeSettings.put("is_meetings_alert_shown", new TableInfo.Column("is_meetings_alert_shown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetingsTimeSettings.put("is_attendees_alert_shown", new TableInfo.Column("is_attendees_alert_shown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysMeetingsTimeSettings = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesMeetingsTimeSettings = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoMeetingsTimeSettings = new TableInfo("meetings_time_settings", _columnsMeetingsTimeSettings, _foreignKeysMeetingsTimeSettings, _indicesMeetingsTimeSettings);
				final TableInfo _existingMeetingsTimeSettings = TableInfo.read(_db, "meetings_time_settings");
				if (!_infoMeetingsTimeSettings.equals(_existingMeetingsTimeSettings)) {
					return new RoomOpenHelper.ValidationResult(false, "meetings_time_settings(com.syrefen.meetings.data.MeetingsTimeSettings).\n"
							+ " Expected:\n" + _infoMeetingsTimeSettings + "\n"
							+ " Found:\n" + _existingMeetingsTimeSettings);
				}
				final HashMap<String, TableInfo.Column> _columnsMeetingsLocationsLocal = new HashMap<String, TableInfo.Column>(2);
				// At most one stored location name per profile, keyed by profile_id.
				_columnsMeetingsLocationsLocal.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetingsLocationsLocal.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysMeetingsLocationsLocal = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesMeetingsLocationsLocal = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoMeetingsLocationsLocal = new TableInfo("meetings_locations_local", _columnsMeetingsLocationsLocal, _foreignKeysMeetingsLocationsLocal, _indicesMeetingsLocationsLocal);
				final TableInfo _existingMeetingsLocationsLocal = TableInfo.read(_db, "meetings_locations_local");
				if (!_infoMeetingsLocationsLocal.equals(_existingMeetingsLocationsLocal)) {
					return new RoomOpenHelper.ValidationResult(false, "meetings_locations_local(com.syrefen.meetings.data.MeetingsLocationLocal).\n"
							+ " Expected:\n" + _infoMeetingsLocationsLocal + "\n"
							+ " Found:\n" + _existingMeetingsLocationsLocal);
				}
				final HashMap<String, TableInfo.Column> _columnsMeetingsThemeHints = new HashMap<String, TableInfo.Column>(3);
				_columnsMeetingsThemeHints.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				// Position 2 places text second in the composite key, after profile_id at 1,
				// matching PRIMARY KEY(profile_id, text).
				_columnsMeetingsThemeHints.put("text", new TableInfo.Column("text", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsMeetingsThemeHints.put("last_usage_at", new TableInfo.Column("last_usage_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysMeetingsThemeHints = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesMeetingsThemeHints = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoMeetingsThemeHints = new TableInfo("meetings_theme_hints", _columnsMeetingsThemeHints, _foreignKeysMeetingsThemeHints, _indicesMeetingsThemeHints);
				final TableInfo _existingMeetingsThemeHints = TableInfo.read(_db, "meetings_theme_hints");
				if (!_infoMeetingsThemeHints.equals(_existingMeetingsThemeHints)) {
					return new RoomOpenHelper.ValidationResult(false, "meetings_theme_hints(com.syrefen.meetings.data.MeetingsThemeHint).\n"
							+ " Expected:\n" + _infoMeetingsThemeHints + "\n"
							+ " Found:\n" + _existingMeetingsThemeHints);
				}
				// Reached only when all four tables match.
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "ae3c015714a1e113387d3bd8f4af8857", "a1a0c1e1c20d459feb5c3b6e5e3e2198");
		// The helper configuration carries the database name and the callback above; Room opens
		// the file through the helper built from it.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
		// config.sqliteOpenHelperFactory lets the builder choose the SQLite implementation; this
		// class only supplies the configuration.
		final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// There are no FTS shadow tables and no views, so both maps are empty, and changes are
		// tracked on the four named tables only.
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "meetings","meetings_time_settings","meetings_locations_local","meetings_theme_hints");
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
		// Maps each DAO interface to the converter classes its implementation asks for; Room
		// checks these against the converters supplied when the database is built.
		final HashMap<Class<?>, List<Class<?>>> result = new HashMap<Class<?>, List<Class<?>>>();
		result.put(MeetingsDao.class, RoomMeetingsDao.getRequiredConverters());
		result.put(MeetingsTimeSettingsDao.class, TimeSettingsDaoImpl.getRequiredConverters());
		result.put(MeetingsLocationStore.class, LocationsDaoImpl.getRequiredConverters());
		result.put(MeetingsThemeHintsDao.class, ThemeHintsDaoImpl.getRequiredConverters());
		return result;
	}

	@Override
	public MeetingsDao getMeetingsDao() {
		// Double-checked locking: once the DAO is built, the fast path skips the lock, and the
		// second null check inside the lock stops two threads from each creating a DAO. All four
		// getters lock this same instance.
		if (meetingsDao != null) {
			return meetingsDao;
		} else {
			synchronized(this) {
				if(meetingsDao == null) {
					meetingsDao = new RoomMeetingsDao(this);
				}
				return meetingsDao;
			}
		}
	}

	@Override
	public MeetingsLocationStore getAttendeeMeetingStatusDao() {
		if (locationDao != null) {
			return locationDao;
		} else {
			synchronized(this) {
				if(locationDao == null) {
					locationDao = new LocationsDaoImpl(this);
				}
				return locationDao;
			}
		}
	}

	@Override
	public MeetingsThemeHintsDao getThemeHintsDao() {
		if (themeHintsDao != null) {
			return themeHintsDao;
		} else {
			synchronized(this) {
				if(themeHintsDao == null) {
					themeHintsDao = new ThemeHintsDaoImpl(this);
				}
				return themeHintsDao;
			}
		}
	}

	@Override
	public MeetingsTimeSettingsDao getTimeSettingsDao() {
		if (timeSettingsDao != null) {
			return timeSettingsDao;
		} else {
			synchronized(this) {
				if(timeSettingsDao == null) {
					timeSettingsDao = new TimeSettingsDaoImpl(this);
				}
				return timeSettingsDao;
			}
		}
	}

	@Override
	public void clearAllTables() {
		// Throws when called on the main thread unless the builder allowed main-thread queries,
		// because the deletes below block.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// All four deletes commit together or not at all; an exception skips
			// setTransactionSuccessful, so endTransaction rolls them back.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `meetings`");
			_db.execSQL("DELETE FROM `meetings_time_settings`");
			_db.execSQL("DELETE FROM `meetings_locations_local`");
			_db.execSQL("DELETE FROM `meetings_theme_hints`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// Runs in finally, so it happens even after a failed delete; the full checkpoint
			// writes the log back into the main file before compaction.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
			// is still open on this connection.
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}
}
