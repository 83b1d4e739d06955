package com.syrefen.notifications.data;

import androidx.room.o_2;
import androidx.room.s0_2;
import androidx.room.util.g_2;
import androidx.room.w_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NotificationsDatabase_Impl extends NotificationsDatabase {
    /**
     * volatile lets a thread on the unlocked fast path see a fully constructed DAO rather than a
     * partly published reference.
     */
    private volatile NotificationDao notificationsDao;

    @Override
    public NotificationDao getNotificationDao() {
        if (notificationsDao != null) {
            return notificationsDao;
        } else {
            synchronized(this) {
                // The second null check, made under the lock, stops two racing callers from each
                // building a DAO.
                if(notificationsDao == null) {
                    notificationsDao = new NotificationsDaoImpl(this);
                }
                return notificationsDao;
            }
        }
    }

    @Override
    protected w_2 g() {
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        return new w_2(this, shadowTablesMap, viewTables, "notifications");
    }

    @Override
    protected androidx.sqlite.db.c_2 h(o_2 configuration) {
        final s0_2 _openCallback = new s0_2(configuration, new s0_2.a_2(1) {
            @Override
            public void a(androidx.sqlite.db.b_2 _db) {
                // This is a text primary key with a NOT NULL component_id; it must stay in step
                // with the map built in g().
                _db.o("CREATE TABLE IF NOT EXISTS `notifications` (`id` TEXT NOT NULL, `component_id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.o("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash equals the first string passed after the callback below, so the two
                // must change together.
                _db.o("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2c8069fde753ffea5fbda02eeeb8d4c5')");
            }

            @Override
            public void b(androidx.sqlite.db.b_2 _db) {
                _db.o("DROP TABLE IF EXISTS `notifications`");
                // The entries of h are called in list order; a null h skips them all.
                if (NotificationsDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = NotificationsDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        NotificationsDatabase_Impl.this.h.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void c(androidx.sqlite.db.b_2 _db) {
                if (NotificationsDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = NotificationsDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        NotificationsDatabase_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(androidx.sqlite.db.b_2 _db) {
                // a is assigned before v and the h entries run, so all of them receive this same
                // _db.
                NotificationsDatabase_Impl.this.a = _db;
                NotificationsDatabase_Impl.this.v(_db);
                if (NotificationsDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = NotificationsDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        NotificationsDatabase_Impl.this.h.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void e(androidx.sqlite.db.b_2 _db) {
            }

            @Override
            public void f(androidx.sqlite.db.b_2 _db) {
                androidx.room.util.c_2.b(_db);
            }

            // Compares the expected `notifications` schema with the one found on disk
            @Override
            protected s0_2.b_2 g(androidx.sqlite.db.b_2 _db) {
                // Two entries, one per column; only id has 1 as its fourth argument, matching its
                // PRIMARY KEY.
                final HashMap<String, g_2.a_2> _columnsNotifications = new HashMap<String, g_2.a_2>(2);
                _columnsNotifications.put("id", new g_2.a_2("id", "TEXT", true, 1, null, 1));
                _columnsNotifications.put("component_id", new g_2.a_2("component_id", "TEXT", true, 0, null, 1));
                final HashSet<g_2.b_2> _foreignKeysNotifications = new HashSet<g_2.b_2>(0);
                final HashSet<g_2.d_2> _indicesNotifications = new HashSet<g_2.d_2>(0);
                final g_2 _infoNotifications = new g_2("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications);
                final g_2 _existingNotifications = g_2.a(_db, "notifications");
                // When the two descriptions differ, the result is false, with the entity class and
                // both schemas in the message.
                if (!_infoNotifications.equals(_existingNotifications)) {
                    return new s0_2.b_2(false, "notifications(com.syrefen.notifications.data.Notification).\n"
                            + " Expected:\n" + _infoNotifications + "\n"
                            + " Found:\n" + _existingNotifications);
                }
                return new s0_2.b_2(true, null);
            }
        }, "2c8069fde753ffea5fbda02eeeb8d4c5", "a5cc86ec60ea435e21badcca86c4c52b");
        final androidx.sqlite.db.c_2.b_2 _sqliteConfig = androidx.sqlite.db.c_2.b_2.a(configuration.b).c(configuration.c)
                .b(_openCallback).a();
        return configuration.a.a(_sqliteConfig);
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> o() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // getRequiredConverters returns an empty list, so this entry lists no converters.
        _typeConvertersMap.put(NotificationDao.class, NotificationsDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
