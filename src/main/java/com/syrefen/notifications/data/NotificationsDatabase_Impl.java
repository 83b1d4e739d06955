/*
 * Supplies the SQLite side of a Room database with one `notifications` table at schema version 1.
 * createOpenHelper wraps a delegate that creates, drops, validates and opens the schema in a
 * RoomOpenHelper and hands it to the configured open-helper factory. onOpen records the open
 * database and starts an invalidation tracker on `notifications`, which is what lets the DAO's
 * count flow re-emit. getNotificationDao lazily builds one NotificationsDaoImpl that every caller
 * shares, and clearAllTables deletes all rows and compacts the file.
 */
package com.syrefen.notifications.data;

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

public final class NotificationsDatabase_Impl extends NotificationsDatabase {
    /**
     * Volatile, so a non-null read also sees a fully built DAO; it is assigned only under the lock
     * below.
     */
    private volatile NotificationDao notificationsDao;

    @Override
    public NotificationDao getNotificationDao() {
        if (notificationsDao != null) {
            return notificationsDao;
        } else {
            synchronized(this) {
                // Rechecked under the lock because another thread may have built the DAO after the
                // unlocked check; this keeps a single instance.
                if(notificationsDao == null) {
                    notificationsDao = new NotificationsDaoImpl(this);
                }
                return notificationsDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        // Only `notifications` is tracked; there are no shadow tables or views.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "notifications");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first hash passed at the end of this call matches the one stored in
        // room_master_table by createAllTables; the second is the legacy hash that RoomOpenHelper
        // also accepts.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // This is a text primary key with a NOT NULL component_id; it must stay in step
                // with the map built in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` TEXT NOT NULL, `component_id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This stored hash is compared with the expected hashes when an existing file
                // opens, and a mismatch rejects the open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2c8069fde753ffea5fbda02eeeb8d4c5')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `notifications`");
                // The entries of mCallbacks are called in list order; a null mCallbacks skips them all.
                if (NotificationsDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = NotificationsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        NotificationsDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (NotificationsDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = NotificationsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        NotificationsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned before the tracker and the mCallbacks entries run, so all of them receive this same
                // _db.
                NotificationsDatabase_Impl.this.mDatabase = _db;
                // Starting the tracker here is what makes later writes to `notifications` reach
                // flows such as the DAO's count.
                NotificationsDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (NotificationsDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = NotificationsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        NotificationsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers from the file before migrations are applied.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares the expected `notifications` schema with the one found on disk
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsNotifications = new HashMap<String, TableInfo.Column>(2);
                // `id` has primary-key position 1 and `component_id` has 0, so id alone is the
                // key, and both are not-null, matching the DDL.
                _columnsNotifications.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsNotifications.put("component_id", new TableInfo.Column("component_id", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotifications = new HashSet<TableInfo.ForeignKey>(0);
                // No foreign keys or indices are expected, so an index on the file's table fails
                // the comparison.
                final HashSet<TableInfo.Index> _indicesNotifications = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotifications = new TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications);
                // Reads the table's actual columns, keys and indices from the file.
                final TableInfo _existingNotifications = TableInfo.read(_db, "notifications");
                if (!_infoNotifications.equals(_existingNotifications)) {
                    return new RoomOpenHelper.ValidationResult(false, "notifications(com.syrefen.notifications.data.Notification).\n"
                            + " Expected:\n" + _infoNotifications + "\n"
                            + " Found:\n" + _existingNotifications);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2c8069fde753ffea5fbda02eeeb8d4c5", "a5cc86ec60ea435e21badcca86c4c52b");
        // The name and context come from the Room configuration, and the RoomOpenHelper built
        // above is the helper's only callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name)
                .callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Room throws on the main thread, because the delete and the VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `notifications`");
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally lets the checkpoint and the VACUUM run even if the
            // delete threw.
            super.endTransaction();
            // A FULL checkpoint moves the write-ahead log into the main file; the returned cursor
            // is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction remains open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // NotificationsDaoImpl reports an empty list here, so this DAO requires no converters.
        _typeConvertersMap.put(NotificationDao.class, NotificationsDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
