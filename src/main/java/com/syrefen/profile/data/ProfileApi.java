/*
 * Reads and writes per-profile text field values in the profileTextValues table through Room, as
 * the ProfileValuesStorage implementation. Reads build a SELECT filtered by profileId, and
 * optionally by a set of field ids. They run either once as a suspending call or as a Flow that
 * re-runs when the table changes, and each cursor row is mapped into a ProfileTextValue. Writes
 * reuse prepared statements owned by the instance: each one is acquired, bound, run inside a
 * transaction and released in a finally block. The suspending writes go through
 * CoroutinesRoom.execute, while clearProfileValues and insertProfileValues block the calling
 * thread.
 */
package com.syrefen.profile.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * All statements here share the one RoomDatabase given to the constructor, so their transactions
 * and invalidation tracking are coordinated by that database.
 */
public final class ProfileApi implements ProfileValuesStorage {
    private final RoomDatabase database;
    /**
     * Used only by insertProfileValues to write whole ProfileTextValue rows, five columns per row.
     */
    private final EntityInsertionAdapter<ProfileTextValue> insertionAdapter;
    /**
     * Updates only the value column of a row that already exists, so saveProfileValue never
     * creates a row and changes nothing when no row matches.
     */
    private final SharedSQLiteStatement updateStatement;
    private final SharedSQLiteStatement deleteValueStatement;
    /**
     * Removes every row of one profile in a single statement, whatever its field ids.
     */
    private final SharedSQLiteStatement deleteByProfileStatement;

    public ProfileApi(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ProfileTextValue>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, an incoming row that conflicts with an existing row on a unique
                // or primary key replaces that row instead of failing the whole insert.
                return "INSERT OR REPLACE INTO `profileTextValues` (`profileId`,`fieldId`,`type`,`value`,`hiddenByUser`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ProfileTextValue entity) {
                // Bind indices 1 to 5 follow the column order in the INSERT above, so reordering
                // either side means reordering both.
                statement.bindLong(1, entity.getProfileId());
                // Nullable strings are bound as SQL NULL rather than passed as null to bindString.
                if (entity.getFieldId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFieldId());
                }
                if (entity.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getType());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getValue());
                }
                // The boolean is stored as 1 or 0, and the readers turn it back with a non-zero
                // test.
                statement.bindLong(5, entity.getHiddenByUser() ? 1L : 0L);
            }
        };
        this.updateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Placeholder order is value, then profileId, then fieldId, which is the order
                // saveProfileValue binds them in.
                return "\n"
                        + "    UPDATE profileTextValues \n"
                        + "    SET value = ?\n"
                        + "    WHERE profileId = ?\n"
                        + "    AND fieldId = ?\n"
                        + "    ";
            }
        };
        this.deleteValueStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches at most the rows with the given profileId and fieldId pair; deleting a
                // pair that is absent changes nothing.
                return "\n"
                        + "    DELETE \n"
                        + "    FROM profileTextValues\n"
                        + "    WHERE profileId = ?\n"
                        + "    AND fieldId = ?\n"
                        + "    ";
            }
        };
        this.deleteByProfileStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "\n"
                        + "    DELETE \n"
                        + "    FROM profileTextValues\n"
                        + "    WHERE profileId = ?\n"
                        + "    ";
            }
        };
    }

    /**
     * Every column maps to a long, String or boolean that SQLite stores directly, so the list of
     * required type converters is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getProfileValues(final long profileId, Continuation<? super List<ProfileTextValue>> continuation) {
        // The query comes from a shared pool and is sized for one argument, so it must be released
        // after use, which the finally block in call does.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("\n"
                + "    SELECT * \n"
                + "    FROM profileTextValues \n"
                + "    WHERE profileId = ?\n"
                + "    ", 1);
        statement.bindLong(1, profileId);
        // Lets cancelling the calling coroutine also cancel the running query.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        // The false flag means the read is not wrapped in a transaction.
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<ProfileTextValue>>() {
            public List<ProfileTextValue> call() {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    // Column positions are looked up by name once per query rather than per row,
                    // and the lookup throws if a column is missing from the result.
                    final int logicalColumnProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
                    final int logicalColumnFieldId = CursorUtil.getColumnIndexOrThrow(cursor, "fieldId");
                    final int logicalColumnType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int logicalColumnValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                    final int logicalColumnHiddenByUser = CursorUtil.getColumnIndexOrThrow(cursor, "hiddenByUser");
                    // The list is sized from the row count up front, so an empty result gives an
                    // empty list, never null.
                    final List<ProfileTextValue> items = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final long _itemProfileId = cursor.getLong(logicalColumnProfileId);
                        String _itemFieldId;
                        // Each nullable text column is checked first, so a NULL cell becomes a
                        // Java null instead of whatever getString would return.
                        if (cursor.isNull(logicalColumnFieldId)) {
                            _itemFieldId = null;
                        } else {
                            _itemFieldId = cursor.getString(logicalColumnFieldId);
                        }
                        String _itemType;
                        if (cursor.isNull(logicalColumnType)) {
                            _itemType = null;
                        } else {
                            _itemType = cursor.getString(logicalColumnType);
                        }
                        String _itemValue;
                        if (cursor.isNull(logicalColumnValue)) {
                            _itemValue = null;
                        } else {
                            _itemValue = cursor.getString(logicalColumnValue);
                        }
                        // Any non-zero stored value reads as true, matching the 1 or 0 written by
                        // the insertion adapter.
                        final boolean _itemHiddenByUser = cursor.getInt(logicalColumnHiddenByUser) != 0;
                        items.add(new ProfileTextValue(_itemProfileId, _itemFieldId, _itemType, _itemValue, _itemHiddenByUser));
                    }
                    return items;
                } finally {
                    cursor.close();
                    // Releasing here returns the query to the pool only after the cursor is
                    // closed, on success and on exception alike.
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<ProfileTextValue>> observeProfileValues(final long profileId, final Set<String> fieldIds) {
        // The IN list gets one placeholder per requested field id. For example, ids a and b give
        // IN (?,?) and three arguments in total, with profileId bound at 1, a at 2 and b at 3, in
        // the set's iteration order.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("    SELECT * ");
        _stringBuilder.append("\n");
        _stringBuilder.append("    FROM profileTextValues ");
        _stringBuilder.append("\n");
        _stringBuilder.append("    WHERE profileId = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("    AND fieldId IN (");
        final int _inputSize = fieldIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        final String _sql = _stringBuilder.toString();
        // One slot for profileId plus one per field id, so an argument count off by one would
        // leave a placeholder unbound or overflow the statement.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        statement.bindLong(1, profileId);
        // Field ids start at index 2 because index 1 already holds profileId.
        int _argIndex = 2;
        for (String _item : fieldIds) {
            // A null element is bound as NULL, and since comparing with NULL is never true in SQL,
            // it matches no row.
            if (_item == null) {
                statement.bindNull(_argIndex);
            } else {
                statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Room re-runs the callable whenever the profileTextValues table is marked changed, so the
        // Flow emits a fresh full list after each insert, update or delete made through this
        // database.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"profileTextValues"}, new Callable<List<ProfileTextValue>>() {
            public List<ProfileTextValue> call() {
                // The same bound query is reused on every re-run, which is why the arguments are
                // bound once outside the callable.
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final int logicalColumnProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
                    final int logicalColumnFieldId = CursorUtil.getColumnIndexOrThrow(cursor, "fieldId");
                    final int logicalColumnType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int logicalColumnValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                    final int logicalColumnHiddenByUser = CursorUtil.getColumnIndexOrThrow(cursor, "hiddenByUser");
                    final List<ProfileTextValue> items = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final long _itemProfileId = cursor.getLong(logicalColumnProfileId);
                        String _itemFieldId;
                        if (cursor.isNull(logicalColumnFieldId)) {
                            _itemFieldId = null;
                        } else {
                            _itemFieldId = cursor.getString(logicalColumnFieldId);
                        }
                        String _itemType;
                        if (cursor.isNull(logicalColumnType)) {
                            _itemType = null;
                        } else {
                            _itemType = cursor.getString(logicalColumnType);
                        }
                        String _itemValue;
                        if (cursor.isNull(logicalColumnValue)) {
                            _itemValue = null;
                        } else {
                            _itemValue = cursor.getString(logicalColumnValue);
                        }
                        final boolean _itemHiddenByUser = cursor.getInt(logicalColumnHiddenByUser) != 0;
                        items.add(new ProfileTextValue(_itemProfileId, _itemFieldId, _itemType, _itemValue, _itemHiddenByUser));
                    }
                    return items;
                } finally {
                    // Only the cursor is closed here; the query stays acquired for the next
                    // emission.
                    cursor.close();
                }
            }

            // The query is re-run on every table change, so it is only released once the callable is collected
            protected void finalize() {
                statement.release();
            }
        });
    }

    /**
     * Builds the same filtered query as observeProfileValues but runs it once, so the query can be
     * released right after the single read.
     */
    @Override
    public Object getProfileValuesByFieldIds(final long profileId, final Set<String> fieldIds,
                                             Continuation<? super List<ProfileTextValue>> continuation) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("    SELECT * ");
        _stringBuilder.append("\n");
        _stringBuilder.append("    FROM profileTextValues ");
        _stringBuilder.append("\n");
        _stringBuilder.append("    WHERE profileId = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("    AND fieldId IN (");
        final int _inputSize = fieldIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        final String _sql = _stringBuilder.toString();
        // With n field ids the statement takes 1 + n arguments; for example, three ids give four.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        statement.bindLong(1, profileId);
        int _argIndex = 2;
        for (String _item : fieldIds) {
            if (_item == null) {
                statement.bindNull(_argIndex);
            } else {
                statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Cancelling the caller's coroutine cancels the query through this signal.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<ProfileTextValue>>() {
            public List<ProfileTextValue> call() {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final int logicalColumnProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
                    final int logicalColumnFieldId = CursorUtil.getColumnIndexOrThrow(cursor, "fieldId");
                    final int logicalColumnType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int logicalColumnValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                    final int logicalColumnHiddenByUser = CursorUtil.getColumnIndexOrThrow(cursor, "hiddenByUser");
                    final List<ProfileTextValue> items = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final long _itemProfileId = cursor.getLong(logicalColumnProfileId);
                        String _itemFieldId;
                        if (cursor.isNull(logicalColumnFieldId)) {
                            _itemFieldId = null;
                        } else {
                            _itemFieldId = cursor.getString(logicalColumnFieldId);
                        }
                        String _itemType;
                        if (cursor.isNull(logicalColumnType)) {
                            _itemType = null;
                        } else {
                            _itemType = cursor.getString(logicalColumnType);
                        }
                        String _itemValue;
                        if (cursor.isNull(logicalColumnValue)) {
                            _itemValue = null;
                        } else {
                            _itemValue = cursor.getString(logicalColumnValue);
                        }
                        final boolean _itemHiddenByUser = cursor.getInt(logicalColumnHiddenByUser) != 0;
                        items.add(new ProfileTextValue(_itemProfileId, _itemFieldId, _itemType, _itemValue, _itemHiddenByUser));
                    }
                    return items;
                } finally {
                    cursor.close();
                    // Unlike the Flow version, this query runs once, so it goes back to the pool
                    // as soon as the cursor is closed.
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteProfileValue(final long profileId, final String fieldId, Continuation<? super Unit> continuation) {
        // The true flag has Room run the callable in a transaction context; the explicit begin and
        // end inside nest within it.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() {
                // The shared statement is acquired per call and always released in finally, so a
                // later call can reuse it.
                final SupportSQLiteStatement _statement = deleteValueStatement.acquire();
                _statement.bindLong(1, profileId);
                if (fieldId == null) {
                    _statement.bindNull(2);
                } else {
                    _statement.bindString(2, fieldId);
                }
                database.beginTransaction();
                try {
                    // The affected row count is ignored, so callers cannot tell whether a row was
                    // actually removed.
                    _statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteValueStatement.release(_statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object saveProfileValue(final long profileId, final String fieldId, final String value,
                                   Continuation<? super Unit> continuation) {
        // Runs the update in a transaction context, and the Flow from observeProfileValues
        // re-emits once it commits.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() {
                // Arguments are bound in the order value, profileId, fieldId, matching the
                // placeholders of the UPDATE statement.
                final SupportSQLiteStatement _statement = updateStatement.acquire();
                if (value == null) {
                    _statement.bindNull(1);
                } else {
                    _statement.bindString(1, value);
                }
                _statement.bindLong(2, profileId);
                if (fieldId == null) {
                    _statement.bindNull(3);
                } else {
                    _statement.bindString(3, fieldId);
                }
                database.beginTransaction();
                try {
                    // Zero matched rows is not an error here; the call still returns normally with
                    // nothing written.
                    _statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    updateStatement.release(_statement);
                }
            }
        }, continuation);
    }

    @Override
    public void clearProfileValues(final long profileId) {
        // Room rejects this blocking call when it is made from inside a suspending transaction,
        // where the blocking transaction could wait on itself.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByProfileStatement.acquire();
        _stmt.bindLong(1, profileId);
        this.database.beginTransaction();
        try {
            // Runs inside its own transaction, so the profile's rows are either all removed or, if
            // it throws, left as they were.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByProfileStatement.release(_stmt);
        }
    }

    /**
     * Blocks the calling thread and writes the whole list as one unit.
     */
    @Override
    public void insertProfileValues(final List<ProfileTextValue> values) {
        // Checked before any transaction starts, so a misuse fails before anything is written.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If any row fails, the transaction ends without being marked successful and none of
            // the list is kept; an empty list commits without writing anything.
            this.insertionAdapter.insert(values);
            this.database.setTransactionSuccessful();
        } finally {
            // Runs even when insert throws, so the transaction is always closed, committing only
            // when setTransactionSuccessful was reached.
            this.database.endTransaction();
        }
    }
}
