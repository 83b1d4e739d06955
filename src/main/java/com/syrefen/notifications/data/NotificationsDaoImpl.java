/*
 * Implements NotificationDao against a Room database for the `notifications` table, whose rows
 * pair an id string with a component_id string. Saves, deletes and the id lookup are suspend calls
 * run through CoroutinesRoom.execute, and each write runs inside its own transaction.
 * countForComponent instead returns a Flow that reruns its count whenever Room reports a change to
 * `notifications`. The constructor prepares an upsert adapter, a delete adapter and a shared
 * delete-by-component statement once, and every call reuses them against the same database.
 */
package com.syrefen.notifications.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class NotificationsDaoImpl implements NotificationDao {
    /**
     * Every adapter, statement and query in this class runs against this one database.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<Notification> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Notification> deletionAdapter;

    private final SharedSQLiteStatement deleteByComponentStatement;

    public NotificationsDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // INSERT OR REPLACE means a save whose id already exists replaces that row: saving (id a,
        // component x) and then (a, y) leaves one row for a with component y, because id alone is
        // the primary key in the notifications schema.
        this.insertionAdapter = new EntityInsertionAdapter<Notification>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `notifications` (`id`,`component_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Notification entity) {
                // A null getter value is bound as SQL NULL, but both columns are declared NOT
                // NULL, so SQLite rejects such a row.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getComponentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getComponentId());
                }
            }
        };
        // Used only by deleteNotification; deleting a key that matches no row changes nothing and
        // raises no error.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Notification>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched by both key columns, id and component id.
                return "DELETE FROM `notifications` WHERE `id` = ? AND `component_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Notification entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getComponentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getComponentId());
                }
            }
        };
        // One compiled statement is shared across calls: acquire hands it out and release takes it
        // back, so every acquire must be paired with a release.
        this.deleteByComponentStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from notifications where component_id = ?";
                return _query;
            }
        };
    }

    /**
     * Both columns are plain strings, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteAllForComponent(final String componentId,
                                        Continuation<? super Unit> cont) {
        // The true flag marks this callable as transactional, so Room runs it where a transaction
        // can be opened.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteByComponentStatement.acquire();
                // The shared statement keeps earlier bindings, so parameter 1 is bound on every
                // call; a null componentId binds NULL, which matches no rows under SQL equality.
                if (componentId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, componentId);
                }
                // setTransactionSuccessful is reached only when the update returns normally;
                // endTransaction and then release run in finally whether or not it throws.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteByComponentStatement.release(_stmt);
                }
            }
        }, cont);
    }

    @Override
    public Object getIdsForComponent(final String componentId,
                                     Continuation<? super List<String>> cont) {
        final String _sql = "select id from notifications where component_id = ?";
        // The query is acquired and bound before the coroutine starts and is released in the
        // callable's finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (componentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, componentId);
        }
        // CoroutinesRoom.execute cancels this signal if the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // The list is sized from the row count; no matching rows give an empty list,
                    // and a NULL id would be added as a null entry.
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
                    // Closing the cursor and releasing the query both happen in finally, so they run even
                    // if reading throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, cont);
    }

    @Override
    public Flow<Integer> countForComponent(final String componentId) {
        // count(*) always yields one row, so a component with no notifications makes the flow emit
        // 0 rather than null; the null branches below apply only when no row comes back.
        final String _sql = "select count(*) from notifications where component_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (componentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, componentId);
        }
        // Naming `notifications` makes the flow rerun the count after any change to that table,
        // including changes to rows of other components, so the same value may be emitted again.
        return CoroutinesRoom.createFlow(database, false, new String[]{"notifications"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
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
                _statement.release();
            }
        });
    }

    @Override
    public Object deleteNotification(final Notification key,
                                     Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // setTransactionSuccessful is reached only when the adapter call returns normally;
                // endTransaction runs in finally either way.
                database.beginTransaction();
                try {
                    // The adapter binds the key's id and component_id and runs the delete; a row
                    // must match both values to be removed.
                    deletionAdapter.handle(key);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, cont);
    }

    @Override
    public Object saveNotification(final Notification event,
                                   Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // setTransactionSuccessful is reached only when the adapter call returns normally;
                // endTransaction runs in finally either way.
                database.beginTransaction();
                try {
                    // Binds both fields of the entity and runs the INSERT OR REPLACE prepared in
                    // the constructor.
                    insertionAdapter.insert(event);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, cont);
    }
}
