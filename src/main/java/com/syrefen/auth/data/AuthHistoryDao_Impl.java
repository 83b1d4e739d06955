/*
 * Runs AuthHistoryDao's three queries against the given database as suspend calls, through
 * CoroutinesRoom.execute. Writes run in a transaction, flagged by the true argument, and reuse
 * statements built once in the constructor. The read takes a pooled query on each call and gives
 * it back with its cursor.
 */
package com.syrefen.auth.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AuthHistoryDao_Impl implements AuthHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AuthHistory> __insertionAdapterOfAuthHistory;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public AuthHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds eventId, profileId and time to the three placeholders in that order.
    this.__insertionAdapterOfAuthHistory = new EntityInsertionAdapter<AuthHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `auth_history` (`eventId`,`profileId`,`time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthHistory value) {
        stmt.bindLong(1, value.getEventId());
        stmt.bindLong(2, value.getProfileId());
        stmt.bindLong(3, value.getTime());
      }
    };
    // A shared statement: acquire lends the compiled delete and release returns it, so the finally
    // block must run even when the delete throws.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM auth_history WHERE eventId = ?";
      }
    };
  }

  @Override
  public Object insert(final AuthHistory history, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, endTransaction without setTransactionSuccessful rolls the write
        // back, and the exception reaches the calling coroutine.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAuthHistory.insert(history);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final long eventId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        _stmt.bindLong(1, eventId);
        __db.beginTransaction();
        try {
          // Deleting an event that has no row changes nothing and does not fail.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getMostRecentProfileId(final Continuation<? super Long> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT profileId FROM auth_history ORDER BY time DESC LIMIT 1", 0);
    // Cancelling the calling coroutine can then cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // An empty table gives null. With rows for event 1 at time 100 and event 2 at time 200,
          // the first row is event 2's, so its profileId is returned.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released even on failure, so the pooled query
          // can be used again.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * AuthDatabase_Impl.getRequiredTypeConverters reads this list; since it is empty, no converters
   * have to be supplied.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
