package com.syrefen.notifications.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.q_2;
import androidx.room.r_2;
import androidx.room.t0_2;
import androidx.room.w0_2;
import androidx.sqlite.db.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k7.s_2;

public final class NotificationsDaoImpl implements NotificationDao {
    private final RoomDatabase database;

    private final r_2<NotificationKey> insertionAdapter;

    private final q_2<NotificationKey> deletionAdapter;

    private final w0_2 deleteByComponentStatement;

    public NotificationsDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new r_2<NotificationKey>(__db) {
            @Override
            public String d() {
                // OR REPLACE makes saving an existing id overwrite that row's component_id instead
                // of failing on the primary key.
                return "INSERT OR REPLACE INTO `notifications` (`id`,`component_id`) VALUES (?,?)";
            }

            @Override
            public void g(f_2 statement, NotificationKey entity) {
                // A null id or component id binds SQL NULL, which the NOT NULL columns reject.
                if (entity.getId() == null) {
                    statement.z0(1);
                } else {
                    statement.f(1, entity.getId());
                }
                if (entity.getComponentId() == null) {
                    statement.z0(2);
                } else {
                    statement.f(2, entity.getComponentId());
                }
            }
        };
        this.deletionAdapter = new q_2<NotificationKey>(__db) {
            @Override
            public String d() {
                // Rows are matched by id only; the key's component id plays no part in deletion.
                return "DELETE FROM `notifications` WHERE `id` = ?";
            }

            @Override
            public void g(f_2 statement, NotificationKey entity) {
                if (entity.getId() == null) {
                    statement.z0(1);
                } else {
                    statement.f(1, entity.getId());
                }
            }
        };
        this.deleteByComponentStatement = new w0_2(__db) {
            @Override
            public String d() {
                final String _query = "delete from notifications where component_id = ?";
                return _query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteAllForComponent(final String componentId,
                                        kotlin.coroutines.c_2<? super s_2> cont) {
        return CoroutinesRoom.c(database, true, new Callable<s_2>() {
            @Override
            public s_2 call() throws Exception {
                final f_2 _stmt = deleteByComponentStatement.a();
                // A null componentId binds NULL, and "= NULL" matches no rows, so nothing is
                // deleted.
                if (componentId == null) {
                    _stmt.z0(1);
                } else {
                    _stmt.f(1, componentId);
                }
                // C is reached only when r() returns normally; i and then f run in finally whether
                // or not it throws.
                database.e();
                try {
                    _stmt.r();
                    database.C();
                    return s_2.a;
                } finally {
                    database.i();
                    deleteByComponentStatement.f(_stmt);
                }
            }
        }, cont);
    }

    @Override
    public Object getIdsForComponent(final String componentId,
                                     kotlin.coroutines.c_2<? super List<String>> cont) {
        final String _sql = "select id from notifications where component_id = ?";
        // The argument is bound once, before the callable runs; a null componentId matches nothing
        // and yields an empty list.
        final t0_2 _statement = t0_2.a(_sql, 1);
        if (componentId == null) {
            _statement.z0(1);
        } else {
            _statement.f(1, componentId);
        }
        final CancellationSignal _cancellationSignal = androidx.room.util.c_2.a();
        return CoroutinesRoom.b(database, false, _cancellationSignal, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                final Cursor _cursor = androidx.room.util.c_2.c(database, _statement, false, null);
                try {
                    // The list is presized to the cursor's row count. id is NOT NULL, so stored
                    // rows never take the null branch.
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        if (_cursor.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor.getString(0);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and calling q() both happen in finally, so they run even
                    // if reading throws.
                    _cursor.close();
                    _statement.q();
                }
            }
        }, cont);
    }

    @Override
    public kotlinx.coroutines.flow.d_2<Integer> countForComponent(final String componentId) {
        final String _sql = "select count(*) from notifications where component_id = ?";
        // The statement and its bound componentId are fixed when the flow is created, and every
        // run of call() reuses them.
        final t0_2 _statement = t0_2.a(_sql, 1);
        if (componentId == null) {
            _statement.z0(1);
        } else {
            _statement.f(1, componentId);
        }
        return CoroutinesRoom.a(database, false, new String[]{"notifications"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = androidx.room.util.c_2.c(database, _statement, false, null);
                try {
                    final Integer _result;
                    // count(*) always returns exactly one non-null row, so for a valid query the
                    // null branches are not taken; a null componentId gives 0.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query is reused on every emission, so it is released only when the callable is collected
            @Override
            protected void finalize() {
                _statement.q();
            }
        });
    }

    @Override
    public Object deleteNotification(final NotificationKey key,
                                     kotlin.coroutines.c_2<? super s_2> cont) {
        return CoroutinesRoom.c(database, true, new Callable<s_2>() {
            @Override
            public s_2 call() throws Exception {
                // C is reached only when the adapter call returns normally; i runs in finally
                // either way.
                database.e();
                try {
                    deletionAdapter.h(key);
                    database.C();
                    return s_2.a;
                } finally {
                    database.i();
                }
            }
        }, cont);
    }

    @Override
    public Object saveNotification(final NotificationKey event,
                                   kotlin.coroutines.c_2<? super s_2> cont) {
        return CoroutinesRoom.c(database, true, new Callable<s_2>() {
            @Override
            public s_2 call() throws Exception {
                // C is reached only when the adapter call returns normally; i runs in finally
                // either way.
                database.e();
                try {
                    insertionAdapter.i(event);
                    database.C();
                    return s_2.a;
                } finally {
                    database.i();
                }
            }
        }, cont);
    }
}
