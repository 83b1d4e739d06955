/*
 * Builds the SQLite open helper for four tables and wires Room's lifecycle into it. The helper
 * creates the tables on a new file, drops them on a destructive migration, checks each one against
 * its expected shape and turns on foreign keys on every open. The same four table names feed the
 * invalidation tracker, so observing queries from the DAOs re-run after writes. clearAllTables
 * empties every table in one transaction and then compacts the file. Each DAO accessor hands out a
 * single instance bound to this database.
 */
package com.syrefen.profile.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database of the stored profiles, schema version 4; older files are brought up to it by the
 * migrations registered in ProfilesDatabase.create. Each DAO is created lazily once and then
 * shared.
 */
public final class ProfilesDatabase_Impl extends ProfilesDatabase {
  /**
   * volatile lets the unlocked null check in the accessor see a fully built DAO once another
   * thread has published it.
   */
  private volatile ProfileGroupsStorage _profileGroupsStorage;

  private volatile ProfileNotificationsStorage _profileNotificationsStorage;

  private volatile ProfileValuesStorage _profileValuesStorage;

  private volatile ProfileEntityStorage _profileEntityStorage;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 4 is the schema version. RoomOpenHelper calls createAllTables for a new file and the
    // registered migrations for an older one, then onValidateSchema, then onOpen.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The tables match the ones the migrations leave behind, so a new file and an upgraded one
        // pass the same schema check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`id` INTEGER PRIMARY KEY NOT NULL, `externalId` INTEGER NOT NULL, `eventId` INTEGER NOT NULL, `personalInfo` TEXT, `personalInfoRichText` TEXT, `groups` TEXT NOT NULL, `chatPassword` TEXT, `isOrganizer` INTEGER NOT NULL DEFAULT 0)");
        // The composite key keeps one value per field per profile.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `profileTextValues` (`profileId` INTEGER NOT NULL, `fieldId` TEXT NOT NULL, `type` TEXT NOT NULL, `value` TEXT NOT NULL, `hiddenByUser` INTEGER NOT NULL, PRIMARY KEY(`profileId`, `fieldId`))");
        // Deleting a profile removes its role rows through this cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `profileRoles` (`profileId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `roleId` INTEGER NOT NULL, PRIMARY KEY(`profileId`, `groupId`), FOREIGN KEY(`profileId`) REFERENCES `profiles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ProfileNotificationsSettings` (`eventId` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `sms` INTEGER NOT NULL, `email` INTEGER NOT NULL, `push` INTEGER NOT NULL, PRIMARY KEY(`eventId`, `profileId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room compares this stored hash with the expected one on open; it must equal the first
        // hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d9b8e7c0f3a41d2a6c4b1e2f7d80c35')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called on a destructive migration; registered callbacks hear of it only after all four
        // tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `profiles`");
        _db.execSQL("DROP TABLE IF EXISTS `profileTextValues`");
        _db.execSQL("DROP TABLE IF EXISTS `profileRoles`");
        _db.execSQL("DROP TABLE IF EXISTS `ProfileNotificationsSettings`");
        // mCallbacks stays null when no callbacks were added, hence the check.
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
        // mDatabase is set first so that tracker setup and the callbacks below can use the
        // database through this instance.
        mDatabase = _db;
        // profileRoles rows cascade away with their profile only while foreign keys are enforced.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking before the registered callbacks run, so they meet a ready
        // tracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, NOT NULL, position in the primary key (0 when not part of
        // it) and default value. An expected TableInfo is built per table and compared with
        // TableInfo.read of the actual file. The first mismatch returns a failed result with both
        // descriptions.
        final HashMap<String, TableInfo.Column> _columnsProfiles = new HashMap<String, TableInfo.Column>(8);
        _columnsProfiles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfiles.put("externalId", new TableInfo.Column("externalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfiles.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfiles.put("personalInfo", new TableInfo.Column("personalInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfiles.put("personalInfoRichText", new TableInfo.Column("personalInfoRichText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfiles.put("groups", new TableInfo.Column("groups", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfiles.put("chatPassword", new TableInfo.Column("chatPassword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfiles.put("isOrganizer", new TableInfo.Column("isOrganizer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoProfiles = new TableInfo("profiles", _columnsProfiles, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingProfiles = TableInfo.read(_db, "profiles");
        if (!_infoProfiles.equals(_existingProfiles)) {
          return new RoomOpenHelper.ValidationResult(false, "profiles(com.syrefen.profile.data.Profile2).\n"
                  + " Expected:\n" + _infoProfiles + "\n"
                  + " Found:\n" + _existingProfiles);
        }
        final HashMap<String, TableInfo.Column> _columnsProfileTextValues = new HashMap<String, TableInfo.Column>(5);
        // Positions 1 and 2 here spell PRIMARY KEY(profileId, fieldId), in that order.
        _columnsProfileTextValues.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileTextValues.put("fieldId", new TableInfo.Column("fieldId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileTextValues.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileTextValues.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileTextValues.put("hiddenByUser", new TableInfo.Column("hiddenByUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoProfileTextValues = new TableInfo("profileTextValues", _columnsProfileTextValues, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingProfileTextValues = TableInfo.read(_db, "profileTextValues");
        if (!_infoProfileTextValues.equals(_existingProfileTextValues)) {
          return new RoomOpenHelper.ValidationResult(false, "profileTextValues(com.syrefen.profile.data.ProfileTextValue).\n"
                  + " Expected:\n" + _infoProfileTextValues + "\n"
                  + " Found:\n" + _existingProfileTextValues);
        }
        final HashMap<String, TableInfo.Column> _columnsProfileRoles = new HashMap<String, TableInfo.Column>(3);
        _columnsProfileRoles.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileRoles.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileRoles.put("roleId", new TableInfo.Column("roleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfileRoles = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the parent table, ON DELETE CASCADE, ON UPDATE NO ACTION, then the child
        // and parent columns, matching the REFERENCES clause in createAllTables.
        _foreignKeysProfileRoles.add(new TableInfo.ForeignKey("profiles", "CASCADE", "NO ACTION", Arrays.asList("profileId"), Arrays.asList("id")));
        final TableInfo _infoProfileRoles = new TableInfo("profileRoles", _columnsProfileRoles, _foreignKeysProfileRoles, new HashSet<TableInfo.Index>(0));
        final TableInfo _existingProfileRoles = TableInfo.read(_db, "profileRoles");
        if (!_infoProfileRoles.equals(_existingProfileRoles)) {
          return new RoomOpenHelper.ValidationResult(false, "profileRoles(com.syrefen.profile.data.ProfileGroupEntry).\n"
                  + " Expected:\n" + _infoProfileRoles + "\n"
                  + " Found:\n" + _existingProfileRoles);
        }
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(5);
        _columnsSettings.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("sms", new TableInfo.Column("sms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("email", new TableInfo.Column("email", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("push", new TableInfo.Column("push", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSettings = new TableInfo("ProfileNotificationsSettings", _columnsSettings, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSettings = TableInfo.read(_db, "ProfileNotificationsSettings");
        if (!_infoSettings.equals(_existingSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "ProfileNotificationsSettings(com.syrefen.profile.data.ProfileNotificationsSettings).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        // All four tables match, so opening goes on.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d9b8e7c0f3a41d2a6c4b1e2f7d80c35", "b83c1f0a9e2d4c6b7a5f3e1d0c9b8a76");
    // The name comes from the database configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these tables can be watched. The DAOs' flows name ProfileNotificationsSettings, which
    // must be spelled as here.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "profiles","profileTextValues","profileRoles","ProfileNotificationsSettings");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign-key checks to commit, so the tables can be emptied in any order without
      // profileRoles rows failing mid-way.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `profiles`");
      _db.execSQL("DELETE FROM `profileTextValues`");
      _db.execSQL("DELETE FROM `profileRoles`");
      _db.execSQL("DELETE FROM `ProfileNotificationsSettings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the WAL is checkpointed into the main file. VACUUM then
      // shrinks that file, but SQLite refuses VACUUM inside a transaction, so it is skipped when a
      // caller's outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares; Room checks
    // them against the converters it was given.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ProfileGroupsStorage.class, ProfileGroupsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ProfileNotificationsStorage.class, ProfileNotificationsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ProfileValuesStorage.class, ProfileApi.getRequiredConverters());
    _typeConvertersMap.put(ProfileEntityStorage.class, ProfileDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ProfileGroupsStorage profileDao() {
    // Double-checked locking: the unlocked read serves the common case, and the check inside
    // synchronized makes two racing first calls build only one instance.
    if (_profileGroupsStorage != null) {
      return _profileGroupsStorage;
    } else {
      synchronized(this) {
        if(_profileGroupsStorage == null) {
          // The DAO keeps this database and runs every query through it.
          _profileGroupsStorage = new ProfileGroupsDaoImpl(this);
        }
        return _profileGroupsStorage;
      }
    }
  }

  @Override
  public ProfileNotificationsStorage notificationsSettingsDao() {
    if (_profileNotificationsStorage != null) {
      return _profileNotificationsStorage;
    } else {
      synchronized(this) {
        if(_profileNotificationsStorage == null) {
          // Same lazy single instance as profileDao.
          _profileNotificationsStorage = new ProfileNotificationsDaoImpl(this);
        }
        return _profileNotificationsStorage;
      }
    }
  }

  @Override
  public ProfileValuesStorage textValuesDao() {
    if (_profileValuesStorage != null) {
      return _profileValuesStorage;
    } else {
      synchronized(this) {
        if(_profileValuesStorage == null) {
          // textValuesDao gets its one instance the same way.
          _profileValuesStorage = new ProfileApi(this);
        }
        return _profileValuesStorage;
      }
    }
  }

  @Override
  public ProfileEntityStorage rolesDao() {
    if (_profileEntityStorage != null) {
      return _profileEntityStorage;
    } else {
      synchronized(this) {
        if(_profileEntityStorage == null) {
          // rolesDao follows the same pattern.
          _profileEntityStorage = new ProfileDaoImpl(this);
        }
        return _profileEntityStorage;
      }
    }
  }
}
