/*
 * Persists and reads one location name per profile in the meetings_locations_local table through
 * Room. saveLocation writes a row via the insertion adapter built in the constructor. observeHint
 * and getHint run the same single-column query: the first as a Flow that re-runs whenever that
 * table changes, the second as a one-shot suspending read. All three share the one RoomDatabase
 * passed to the constructor.
 */
package com.syrefen.meetings.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class LocationsDaoImpl implements MeetingsLocationStore {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<MeetingsLocationLocal> locationInsertionAdapter;

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  public LocationsDaoImpl(RoomDatabase database) {
    this.database = database;
    // Built once per DAO and reused by every saveLocation call, so its compiled statement is not
    // recreated for each write.
    this.locationInsertionAdapter = new EntityInsertionAdapter<MeetingsLocationLocal>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique key overwrite the stored one instead
        // of failing the insert.
        return "INSERT OR REPLACE INTO `meetings_locations_local` (`profile_id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeetingsLocationLocal entity) {
        stmt.bindLong(1, entity.getProfileId());
        // A null name is bound explicitly as SQL NULL rather than handed to bindString.
        if (entity.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getName());
        }
      }
    };
  }

  @Override
  public Object saveLocation(final MeetingsLocationLocal location,
      Continuation<? super Unit> arg1) {
    // The true flag marks this as a write so Room runs it as a transaction; the result is
    // delivered through the continuation.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, endTransaction runs without setTransactionSuccessful and the write is
        // rolled back.
        database.beginTransaction();
        try {
          locationInsertionAdapter.insert(location);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Flow<String> observeHint(long profileId) {
    final  String _sql = "\n    SELECT name\n    FROM meetings_locations_local\n    WHERE profile_id = ?\n    ";
    // Takes a pooled query object sized for one argument; it must be released back to the pool
    // once it is no longer needed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    // Room re-runs the callable and emits a new value each time meetings_locations_local is
    // invalidated; changes to other tables do not trigger a re-emit.
    return CoroutinesRoom.createFlow(database, false, new String[]{"meetings_locations_local"}, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final String _result;
          // Only the first row is read; with no row, or a NULL name in that row, the emitted value
          // is null.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the callable is collected, because the Flow may run
      // the query many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getHint(long profileId, Continuation<? super String> arg1) {
    final  String _sql = "\n    SELECT name\n    FROM meetings_locations_local\n    WHERE profile_id = ?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    // Passed to execute so the read can be tied to the calling coroutine's cancellation.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // A one-shot read runs once, so the pooled statement is returned as soon as the cursor
          // is closed.
          _statement.release();
        }
      }
    }, arg1);
  }
}
