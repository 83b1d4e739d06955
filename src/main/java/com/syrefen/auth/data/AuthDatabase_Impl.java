/*
 * Room's concrete AuthDatabase: it creates, checks and drops the single auth_history table, tracks
 * changes to it, and hands out one shared AuthHistoryDao. While the database is built, Room calls
 * createOpenHelper and createInvalidationTracker. The open helper's delegate then runs
 * createAllTables on a new file, checks the schema on every open against the fields of
 * AuthHistory, and stores the open connection in onOpen. The DAO runs its transactions through
 * this object's begin and end calls.
 */
package com.syrefen.auth.data;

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

public final class AuthDatabase_Impl extends AuthDatabase {
  /**
   * volatile, so a DAO built under the lock is seen whole by threads that read it without the
   * lock.
   */
  private volatile AuthHistoryDao _authHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches the @Database version; AuthDatabase.create adds no migrations, so
    // opening a file of another version does not upgrade it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // eventId is the primary key, giving one row per event; the DAO's INSERT OR REPLACE
        // overwrites an event's earlier sign-in.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `auth_history` (`eventId` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`eventId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema's identity hash; later opens compare it with the hash passed to the
        // open helper and refuse a file whose schema differs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0f6e3c2b9a8d47e1b5c4d3a2f1e0d9c8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs only on a destructive migration; the callbacks hear of it after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `auth_history`");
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
        // The connection is stored before the invalidation tracker starts, since the tracker uses
        // it.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape: three NOT NULL INTEGER columns, eventId at primary key position 1,
        // and no foreign keys or indices. A table built another way, for example with time as
        // TEXT, fails the check with both descriptions in the message.
        final HashMap<String, TableInfo.Column> _columnsAuthHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsAuthHistory.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthHistory.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoAuthHistory = new TableInfo("auth_history", _columnsAuthHistory, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingAuthHistory = TableInfo.read(_db, "auth_history");
        if (!_infoAuthHistory.equals(_existingAuthHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "auth_history(com.syrefen.auth.data.AuthHistory).\n"
                  + " Expected:\n" + _infoAuthHistory + "\n"
                  + " Found:\n" + _existingAuthHistory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0f6e3c2b9a8d47e1b5c4d3a2f1e0d9c8", "7a1d5e9c3b2f4e8d6c0b9a8f7e6d5c4b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "auth_history");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `auth_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends: the checkpoint writes the log back, and VACUUM is skipped
      // while an outer transaction is open, because SQLite rejects it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, since every column is a plain Long.
    _typeConvertersMap.put(AuthHistoryDao.class, AuthHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AuthHistoryDao getAuthHistoryDao() {
    // The fast path skips the lock once the DAO exists; the second check under the lock keeps two
    // threads from each building one.
    if (_authHistoryDao != null) {
      return _authHistoryDao;
    } else {
      synchronized(this) {
        if(_authHistoryDao == null) {
          _authHistoryDao = new AuthHistoryDao_Impl(this);
        }
        return _authHistoryDao;
      }
    }
  }
}
