/*
 * Stores and reads the sms, email and push notification switches for one profile in one event, one
 * row per pair of ids. Saving goes through an insertion adapter built once in the constructor and
 * runs inside a transaction on Room's coroutine executor. Observing binds both ids into one pooled
 * query. It returns a Flow that runs the query again on every change to the table and emits null
 * while no row exists. The three booleans are stored as 1 or 0 and read back as any non-zero
 * value.
 */
package com.syrefen.profile.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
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

/**
 * Room-backed ProfileNotificationsStorage over the ProfileNotificationsSettings table.
 */
public final class ProfileNotificationsDaoImpl implements ProfileNotificationsStorage {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProfileNotificationsSettings> __insertionAdapterOfProfileNotificationsSettings;

  public ProfileNotificationsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfileNotificationsSettings = new EntityInsertionAdapter<ProfileNotificationsSettings>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE, together with the (eventId, profileId) primary key, makes a second save for
        // the same pair overwrite the first row instead of failing.
        return "INSERT OR REPLACE INTO `ProfileNotificationsSettings` (`eventId`,`profileId`,`sms`,`email`,`push`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProfileNotificationsSettings value) {
        stmt.bindLong(1, value.getEventId());
        stmt.bindLong(2, value.getProfileId());
        // SQLite has no boolean type, so true is written as 1 and false as 0; the reader treats
        // any non-zero value as true.
        stmt.bindLong(3, value.getSms() ? 1 : 0);
        stmt.bindLong(4, value.getEmail() ? 1 : 0);
        stmt.bindLong(5, value.getPush() ? 1 : 0);
      }
    };
  }

  @Override
  public Object saveNotificationsSettings(final ProfileNotificationsSettings settings,
      final Continuation<? super Unit> $completion) {
    // The true flag makes Room run the callable on its transaction executor and suspend the caller
    // until the insert finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
        // back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfProfileNotificationsSettings.insert(settings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<ProfileNotificationsSettings> observeNotificationsSettings(final long eventId,
      final long profileId) {
    final String _sql = "SELECT * FROM ProfileNotificationsSettings WHERE eventId = ? AND profileId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, eventId);
    _statement.bindLong(2, profileId);
    // The table-name array is what the invalidation tracker watches: each committed write to
    // ProfileNotificationsSettings makes the flow call this callable again and emit the fresh row.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ProfileNotificationsSettings"}, new Callable<ProfileNotificationsSettings>() {
      @Override
      public ProfileNotificationsSettings call() throws Exception {
        // The same bound statement is reused for every emission, which is why it is built once
        // outside the callable.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
          final int _cursorIndexOfSms = CursorUtil.getColumnIndexOrThrow(_cursor, "sms");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPush = CursorUtil.getColumnIndexOrThrow(_cursor, "push");
          final ProfileNotificationsSettings _result;
          // The primary key allows at most one matching row, so only the first is read; no row
          // yields null.
          if(_cursor.moveToFirst()) {
            _result = new ProfileNotificationsSettings(
                _cursor.getLong(_cursorIndexOfEventId),
                _cursor.getLong(_cursorIndexOfProfileId),
                _cursor.getInt(_cursorIndexOfSms) != 0,
                _cursor.getInt(_cursorIndexOfEmail) != 0,
                _cursor.getInt(_cursorIndexOfPush) != 0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back to Room's pool only when this callable is finalized, not
        // when the flow stops being collected.
        _statement.release();
      }
    });
  }

  /**
   * Nothing in this DAO needs a type converter, so the database registers an empty list for it.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
