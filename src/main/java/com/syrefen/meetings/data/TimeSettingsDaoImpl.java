/*
 * Keeps one settings row per profile in meetings_time_settings, holding three boolean flags stored
 * as 0 or 1. saveSettings writes a whole row through the insertion adapter. observeTimeSettings
 * emits the row as a Flow that refreshes on table changes, and getTimeSettings reads it once; both
 * return null when the profile has no row. The three setters run the interface's default bodies
 * inside Room transactions, passing this DAO so those bodies can use its other methods.
 */
package com.syrefen.meetings.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import kotlin.jvm.functions.Function1;

@SuppressWarnings("unchecked")
public final class TimeSettingsDaoImpl implements MeetingsTimeSettingsDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<MeetingsTimeSettings> settingsInsertionAdapter;

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  public TimeSettingsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.settingsInsertionAdapter = new EntityInsertionAdapter<MeetingsTimeSettings>(database) {
      @Override
      public String createQuery() {
        // Every column is written, so saving replaces all three flags at once; OR REPLACE
        // overwrites a row that conflicts on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `meetings_time_settings` (`profile_id`,`is_configured`,`is_meetings_alert_shown`,`is_attendees_alert_shown`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeetingsTimeSettings entity) {
        stmt.bindLong(1, entity.getProfileId());
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false.
        final int _tmp;
        _tmp = entity.isConfigured() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isMeetingsAlertShown() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isAttendeesAlertShown() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
      }
    };
  }

  @Override
  public Flow<MeetingsTimeSettings> observeTimeSettings(long profileId) {
    final  String _sql = "\n    SELECT * \n    FROM meetings_time_settings \n    WHERE profile_id = ?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    // The Flow re-queries and emits again whenever meetings_time_settings is invalidated,
    // including after saveSettings or any setter commits.
    return CoroutinesRoom.createFlow(database, false, new String[]{"meetings_time_settings"}, new Callable<MeetingsTimeSettings>() {
      @Override
      public MeetingsTimeSettings call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfIsConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "is_configured");
          final int _cursorIndexOfIsMeetingsAlertShown = CursorUtil.getColumnIndexOrThrow(_cursor, "is_meetings_alert_shown");
          final int _cursorIndexOfIsAttendeesAlertShown = CursorUtil.getColumnIndexOrThrow(_cursor, "is_attendees_alert_shown");
          final MeetingsTimeSettings _result;
          // Only the first matching row is mapped; if the profile has no row, null is emitted
          // instead of a default settings object.
          if (_cursor.moveToFirst()) {
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final boolean _tmpIsConfigured;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsConfigured);
            // Any nonzero stored value reads back as true, so a stored 2 would also count as true.
            _tmpIsConfigured = _tmp != 0;
            final boolean _tmpIsMeetingsAlertShown;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMeetingsAlertShown);
            _tmpIsMeetingsAlertShown = _tmp_1 != 0;
            final boolean _tmpIsAttendeesAlertShown;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAttendeesAlertShown);
            _tmpIsAttendeesAlertShown = _tmp_2 != 0;
            _result = new MeetingsTimeSettings(_tmpProfileId,_tmpIsConfigured,_tmpIsMeetingsAlertShown,_tmpIsAttendeesAlertShown);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only when the callable is collected, since the Flow may run the same statement
      // many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getTimeSettings(long profileId,
      Continuation<? super MeetingsTimeSettings> arg1) {
    final  String _sql = "\n    SELECT * \n    FROM meetings_time_settings \n    WHERE profile_id = ?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    // Passed to execute so the one-shot read can be tied to the calling coroutine's cancellation.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<MeetingsTimeSettings>() {
      @Override
      public MeetingsTimeSettings call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfIsConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "is_configured");
          final int _cursorIndexOfIsMeetingsAlertShown = CursorUtil.getColumnIndexOrThrow(_cursor, "is_meetings_alert_shown");
          final int _cursorIndexOfIsAttendeesAlertShown = CursorUtil.getColumnIndexOrThrow(_cursor, "is_attendees_alert_shown");
          final MeetingsTimeSettings _result;
          if (_cursor.moveToFirst()) {
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final boolean _tmpIsConfigured;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsConfigured);
            _tmpIsConfigured = _tmp != 0;
            final boolean _tmpIsMeetingsAlertShown;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMeetingsAlertShown);
            _tmpIsMeetingsAlertShown = _tmp_1 != 0;
            final boolean _tmpIsAttendeesAlertShown;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAttendeesAlertShown);
            _tmpIsAttendeesAlertShown = _tmp_2 != 0;
            _result = new MeetingsTimeSettings(_tmpProfileId,_tmpIsConfigured,_tmpIsMeetingsAlertShown,_tmpIsAttendeesAlertShown);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // A one-shot read runs once, so the pooled statement is returned right after the cursor
          // is closed.
          _statement.release();
        }
      }
    }, arg1);
  }

  @Override
  public Object setConfigured(final long profileId, final boolean configured,
      Continuation<? super Unit> $completion) {
    // The default setConfigured body runs inside one Room transaction, so any reads and writes it
    // makes through this DAO commit or roll back together.
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> $completion) {
        return MeetingsTimeSettingsDao.DefaultImpls.setConfigured(TimeSettingsDaoImpl.this, profileId, configured, $completion);
      }
    }, $completion);
  }

  @Override
  public Object setMeetingsAlertShown(final long profileId, final boolean shown,
      Continuation<? super Unit> $completion) {
    // Same pattern as setConfigured, here for the meetings alert flag.
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> $completion) {
        return MeetingsTimeSettingsDao.DefaultImpls.setMeetingsAlertShown(TimeSettingsDaoImpl.this, profileId, shown, $completion);
      }
    }, $completion);
  }

  @Override
  public Object saveSettings(final MeetingsTimeSettings settings,
      Continuation<? super Unit> arg1) {
    // Marked as a write; if insert throws, endTransaction runs without success being set and the
    // row is left unchanged.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          settingsInsertionAdapter.insert(settings);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object setAttendeesAlertShown(final long profileId, final boolean shown,
      Continuation<? super Unit> $completion) {
    // Same transactional pattern as the other setters, here for the attendees alert flag.
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> $completion) {
        return MeetingsTimeSettingsDao.DefaultImpls.setAttendeesAlertShown(TimeSettingsDaoImpl.this, profileId, shown, $completion);
      }
    }, $completion);
  }
}
