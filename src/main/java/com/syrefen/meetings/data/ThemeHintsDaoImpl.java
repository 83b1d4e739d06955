/*
 * Stores, deletes and looks up text hints for a profile in meetings_theme_hints, each with a
 * last-use date saved as a nullable timestamp by DateConverter. The constructor builds an insert
 * adapter and a delete adapter keyed by profile_id and text; insertThemeHint and deleteHints wrap
 * them in transactions. upsertHint runs the interface's default body inside one Room transaction.
 * getRecentHints and searchHints map cursor rows back into MeetingsThemeHint objects through the
 * same converter, ordered by last_usage_at with the newest first.
 */
package com.syrefen.meetings.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import converters.DateConverter;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

@SuppressWarnings("unchecked")
public final class ThemeHintsDaoImpl implements MeetingsThemeHintsDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<MeetingsThemeHint> hintInsertionAdapter;

  private final EntityDeletionOrUpdateAdapter<MeetingsThemeHint> hintDeletionAdapter;

  /**
   * Shared by the insert binding and both readers, so Date values are written and read back with
   * the same conversion.
   */
  private final DateConverter dateConverter = new DateConverter();

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  public ThemeHintsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.hintInsertionAdapter = new EntityInsertionAdapter<MeetingsThemeHint>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE lets inserting a hint that conflicts on a unique key overwrite the stored
        // row, for example to refresh its last_usage_at.
        return "INSERT OR REPLACE INTO `meetings_theme_hints` (`profile_id`,`text`,`last_usage_at`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeetingsThemeHint entity) {
        stmt.bindLong(1, entity.getProfileId());
        if (entity.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getText());
        }
        // The converter may return null for the date, in which case column 3 is stored as SQL
        // NULL.
        final Long _tmp;
        _tmp = dateConverter.toTimestamp(entity.getLastUsageAt());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.hintDeletionAdapter = new EntityDeletionOrUpdateAdapter<MeetingsThemeHint>(database) {
      @Override
      public String createQuery() {
        // Rows are matched by profile_id and text only; with a null text the comparison text =
        // NULL is never true, so that hint deletes nothing.
        return "DELETE FROM `meetings_theme_hints` WHERE `profile_id` = ? AND `text` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeetingsThemeHint entity) {
        stmt.bindLong(1, entity.getProfileId());
        if (entity.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getText());
        }
      }
    };
  }

  @Override
  public Object deleteHints(final List<MeetingsThemeHint> hints,
      Continuation<? super Unit> arg1) {
    // Writes are flagged as transactional; the body also opens its own transaction so that the
    // whole batch commits or rolls back together.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Runs the delete statement once per element in list order; an empty list commits a
          // transaction with no changes.
          hintDeletionAdapter.handleMultiple(hints);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object insertThemeHint(final MeetingsThemeHint hint, Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          hintInsertionAdapter.insert(hint);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object upsertHint(final MeetingsThemeHint hint, Continuation<? super Unit> $completion) {
    // withTransaction suspends and runs the interface's default upsertHint inside one Room
    // transaction, so any DAO calls that body makes commit or roll back together.
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> $completion) {
        return MeetingsThemeHintsDao.DefaultImpls.upsertHint(ThemeHintsDaoImpl.this, hint, $completion);
      }
    }, $completion);
  }

  // Returns the profile's hints past the three most recently used ones.
  @Override
  public Object getRecentHints(long profileId,
      Continuation<? super List<MeetingsThemeHint>> arg1) {
    // In SQLite a negative LIMIT means no upper bound, so every row after the first three is
    // returned; with five hints for a profile the result holds the 4th and 5th newest.
    final  String _sql = "\n    SELECT *\n    FROM meetings_theme_hints\n    WHERE profile_id = ?\n    ORDER BY last_usage_at DESC\n    LIMIT -1\n    OFFSET 3\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<MeetingsThemeHint>>() {
      @Override
      public List<MeetingsThemeHint> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name because the query selects *, and a missing column throws
          // instead of returning a wrong index.
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfLastUsageAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_usage_at");
          // getCount presizes the list so adding each row does not reallocate.
          final List<MeetingsThemeHint> _result = new ArrayList<MeetingsThemeHint>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MeetingsThemeHint _item;
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final Date _tmpLastUsageAt;
            final Long _tmp;
            // A NULL timestamp stays null and is passed to the converter as null instead of being
            // read as 0.
            if (_cursor.isNull(_cursorIndexOfLastUsageAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastUsageAt);
            }
            _tmpLastUsageAt = dateConverter.toDate(_tmp);
            _item = new MeetingsThemeHint(_tmpProfileId,_tmpText,_tmpLastUsageAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  @Override
  public Object searchHints(long profileId, String filter,
      Continuation<? super List<MeetingsThemeHint>> arg2) {
    // Returns at most three of the newest hints that contain the filter but are not equal to it;
    // with filter "plan", stored "plan" is skipped, while "planning" and "team plan" match. SQLite
    // LIKE ignores case for ASCII letters, so "Plan review" matches too.
    final  String _sql = "\n    SELECT *\n    FROM meetings_theme_hints\n    WHERE profile_id = ?\n    AND text != ?\n    AND text LIKE '%'||?||'%'\n    ORDER BY last_usage_at DESC\n    LIMIT 3\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    _argIndex = 2;
    // The filter fills both placeholders; when it is null, both text != NULL and the LIKE evaluate
    // to NULL, so no row is returned.
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<MeetingsThemeHint>>() {
      @Override
      public List<MeetingsThemeHint> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfLastUsageAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_usage_at");
          // As in getRecentHints, each row becomes a new MeetingsThemeHint, with a NULL text or
          // timestamp kept as null.
          final List<MeetingsThemeHint> _result = new ArrayList<MeetingsThemeHint>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MeetingsThemeHint _item;
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final Date _tmpLastUsageAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastUsageAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastUsageAt);
            }
            _tmpLastUsageAt = dateConverter.toDate(_tmp);
            _item = new MeetingsThemeHint(_tmpProfileId,_tmpText,_tmpLastUsageAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is released in the finally block, so it is returned even when mapping
          // a row throws.
          _statement.release();
        }
      }
    }, arg2);
  }
}
