/*
 * Stores and reads Profile2 records in one `profiles` table of a Room database, through the
 * ProfileEntityStorage interface. Writes either upsert a whole row or delete by eventId. Reads
 * turn cursor rows back into Profile2 objects, either once as suspending calls or repeatedly as
 * Flows that rerun their query when the table changes. Each method first builds or acquires its
 * SQL statement on the calling thread, then hands the database work to CoroutinesRoom as a
 * Callable. Every row-mapping method reads columns the same way: look up column indexes by name,
 * turn SQL NULL into Java null, pass the groups text through the shared converter, and read
 * isOrganizer as true when nonzero.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class ProfileDaoImpl implements ProfileEntityStorage {
  /**
   * Every statement, transaction and query goes through this one database, so writes made here
   * mark the `profiles` table as changed and wake the Flows that observe that table.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every saveProfile call. It holds the INSERT
   * statement and the code that binds one Profile2 into it.
   */
  private final EntityInsertionAdapter<Profile2> __insertionAdapterOfProfile;

  /**
   * One converter instance is shared by the writer and all readers. It turns the groups list into
   * a single text column and back, so both directions must stay in step for stored rows to read
   * back unchanged.
   */
  private final Profile2.Converters __converters = new Profile2.Converters();

  /**
   * Reused delete statement. acquire hands out the cached compiled statement when it is free and a
   * new one otherwise. release must follow each use so later calls can get the cached statement
   * back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteProfile;

  /**
   * Only prepares the two write helpers; no SQL runs here. Their statements are compiled when they
   * are first acquired.
   */
  public ProfileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile2>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a conflict on the primary key or a unique constraint delete the old row
        // and write the new one. Saving a profile that already exists therefore overwrites all
        // eight columns rather than failing.
        return "INSERT OR REPLACE INTO `profiles` (`id`,`externalId`,`eventId`,`personalInfo`,`personalInfoRichText`,`groups`,`chatPassword`,`isOrganizer`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Profile2 value) {
        // Placeholder positions follow the column list in createQuery: 1 id, 2 externalId, 3
        // eventId, 4 personalInfo, 5 personalInfoRichText, 6 groups, 7 chatPassword, 8
        // isOrganizer. Reordering one side without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getExternalId());
        stmt.bindLong(3, value.getEventId());
        // Nullable text fields bind SQL NULL explicitly, because bindString does not accept a null
        // value.
        if (value.getPersonalInfo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPersonalInfo());
        }
        if (value.getPersonalInfoRichText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPersonalInfoRichText());
        }
        final String _tmp;
        // The groups list is stored as whatever single string the converter produces. A null
        // result is stored as NULL, and the readers pass that NULL back to parseGroups as null.
        _tmp = __converters.joinGroups(value.getGroups());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.getChatPassword() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChatPassword());
        }
        final int _tmp_1;
        // SQLite has no boolean column type, so the flag is stored as integer 1 or 0. The readers
        // treat any nonzero value as true.
        _tmp_1 = value.isOrganizer() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
      }
    };
    this.__preparedStmtOfDeleteProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on eventId, not on id, so one call removes every row with that eventId, whether
        // that is zero, one or several rows.
        final String _query = "\n"
                + "    DELETE \n"
                + "    FROM profiles\n"
                + "    WHERE eventId = ?\n"
                + "    ";
        return _query;
      }
    };
  }

  @Override
  public Object saveProfile(final Profile2 profile, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfProfile.insert(profile);
          // Reached only when insert returns normally. If insert throws, endTransaction runs
          // without this mark and the transaction rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteProfile(final long eventId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProfile.acquire();
        _stmt.bindLong(1, eventId);
        __db.beginTransaction();
        try {
          // The returned count of deleted rows is discarded. An eventId with no rows completes
          // normally with zero deletions.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteProfile.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Profile2>> observeProfiles() {
    final String _sql = "\n"
        + "    SELECT * \n"
        + "    FROM profiles\n"
        + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"profiles"}, new Callable<List<Profile2>>() {
      @Override
      public List<Profile2> call() throws Exception {
        // The query runs with no cursor copy and no cancellation signal. The cursor is closed in
        // finally, even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, not once per row. A missing
          // column throws IllegalArgumentException instead of silently reading the wrong slot.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfPersonalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "personalInfo");
          final int _cursorIndexOfPersonalInfoRichText = CursorUtil.getColumnIndexOrThrow(_cursor, "personalInfoRichText");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfChatPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "chatPassword");
          final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "isOrganizer");
          // The row count is used only as the initial capacity. An empty table yields an empty
          // list, never null.
          final List<Profile2> _result = new ArrayList<Profile2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Profile2 _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpExternalId;
            _tmpExternalId = _cursor.getLong(_cursorIndexOfExternalId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final String _tmpPersonalInfo;
            if (_cursor.isNull(_cursorIndexOfPersonalInfo)) {
              _tmpPersonalInfo = null;
            } else {
              _tmpPersonalInfo = _cursor.getString(_cursorIndexOfPersonalInfo);
            }
            final String _tmpPersonalInfoRichText;
            if (_cursor.isNull(_cursorIndexOfPersonalInfoRichText)) {
              _tmpPersonalInfoRichText = null;
            } else {
              _tmpPersonalInfoRichText = _cursor.getString(_cursorIndexOfPersonalInfoRichText);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfGroups);
            }
            final List<Long> _tmpGroups;
            // A NULL groups column reaches parseGroups as null, so whatever the converter returns
            // for null becomes the profile's groups.
            _tmpGroups = __converters.parseGroups(_tmp);
            final String _tmpChatPassword;
            if (_cursor.isNull(_cursorIndexOfChatPassword)) {
              _tmpChatPassword = null;
            } else {
              _tmpChatPassword = _cursor.getString(_cursorIndexOfChatPassword);
            }
            final boolean _tmpOrganizer;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOrganizer);
            // Examples: a stored 1 reads as true, 0 as false, and any other nonzero value such as
            // 2 also reads as true.
            _tmpOrganizer = _tmp_1 != 0;
            _item = new Profile2(_tmpId,_tmpExternalId,_tmpEventId,_tmpPersonalInfo,_tmpPersonalInfoRichText,_tmpGroups,_tmpChatPassword,_tmpOrganizer);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The flow reruns the query, so the statement is released only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getProfileId(final long eventId, final Continuation<? super Long> $completion) {
    final String _sql = "\n"
        + "    SELECT id\n"
        + "    FROM profiles\n"
        + "    WHERE eventId = ?\n"
        + "    LIMIT 1\n"
        + "    ";
    // The second argument is the number of placeholders, here the single eventId bound just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, eventId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // moveToFirst is false on an empty result, which gives null. The isNull check keeps a
          // NULL id from being read as 0.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // One-shot reads release their statement right after the cursor closes. The Flow methods
          // instead keep theirs alive for reruns.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getProfile(final long eventId, final Continuation<? super Profile2> $completion) {
    final String _sql = "\n"
        + "    SELECT *\n"
        + "    FROM profiles\n"
        + "    WHERE eventId = ?\n"
        + "    LIMIT 1\n"
        + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, eventId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Profile2>() {
      @Override
      public Profile2 call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfPersonalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "personalInfo");
          final int _cursorIndexOfPersonalInfoRichText = CursorUtil.getColumnIndexOrThrow(_cursor, "personalInfoRichText");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfChatPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "chatPassword");
          final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "isOrganizer");
          final Profile2 _result;
          // Only the first cursor row is mapped; the column indexes above were resolved before
          // checking that a row exists.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpExternalId;
            _tmpExternalId = _cursor.getLong(_cursorIndexOfExternalId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final String _tmpPersonalInfo;
            if (_cursor.isNull(_cursorIndexOfPersonalInfo)) {
              _tmpPersonalInfo = null;
            } else {
              _tmpPersonalInfo = _cursor.getString(_cursorIndexOfPersonalInfo);
            }
            final String _tmpPersonalInfoRichText;
            if (_cursor.isNull(_cursorIndexOfPersonalInfoRichText)) {
              _tmpPersonalInfoRichText = null;
            } else {
              _tmpPersonalInfoRichText = _cursor.getString(_cursorIndexOfPersonalInfoRichText);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfGroups);
            }
            final List<Long> _tmpGroups;
            _tmpGroups = __converters.parseGroups(_tmp);
            final String _tmpChatPassword;
            if (_cursor.isNull(_cursorIndexOfChatPassword)) {
              _tmpChatPassword = null;
            } else {
              _tmpChatPassword = _cursor.getString(_cursorIndexOfChatPassword);
            }
            final boolean _tmpOrganizer;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOrganizer);
            _tmpOrganizer = _tmp_1 != 0;
            _result = new Profile2(_tmpId,_tmpExternalId,_tmpEventId,_tmpPersonalInfo,_tmpPersonalInfoRichText,_tmpGroups,_tmpChatPassword,_tmpOrganizer);
          } else {
            // No matching row gives null rather than an exception, so callers must handle a
            // missing profile.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllProfiles(final Continuation<? super List<Profile2>> $completion) {
    final String _sql = "\n"
        + "    SELECT * \n"
        + "    FROM profiles\n"
        + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Profile2>>() {
      @Override
      public List<Profile2> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfPersonalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "personalInfo");
          final int _cursorIndexOfPersonalInfoRichText = CursorUtil.getColumnIndexOrThrow(_cursor, "personalInfoRichText");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfChatPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "chatPassword");
          final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "isOrganizer");
          // With no rows the loop never runs and the caller gets an empty list.
          final List<Profile2> _result = new ArrayList<Profile2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Profile2 _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpExternalId;
            _tmpExternalId = _cursor.getLong(_cursorIndexOfExternalId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final String _tmpPersonalInfo;
            if (_cursor.isNull(_cursorIndexOfPersonalInfo)) {
              _tmpPersonalInfo = null;
            } else {
              _tmpPersonalInfo = _cursor.getString(_cursorIndexOfPersonalInfo);
            }
            final String _tmpPersonalInfoRichText;
            if (_cursor.isNull(_cursorIndexOfPersonalInfoRichText)) {
              _tmpPersonalInfoRichText = null;
            } else {
              _tmpPersonalInfoRichText = _cursor.getString(_cursorIndexOfPersonalInfoRichText);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfGroups);
            }
            final List<Long> _tmpGroups;
            _tmpGroups = __converters.parseGroups(_tmp);
            final String _tmpChatPassword;
            if (_cursor.isNull(_cursorIndexOfChatPassword)) {
              _tmpChatPassword = null;
            } else {
              _tmpChatPassword = _cursor.getString(_cursorIndexOfChatPassword);
            }
            final boolean _tmpOrganizer;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOrganizer);
            _tmpOrganizer = _tmp_1 != 0;
            _item = new Profile2(_tmpId,_tmpExternalId,_tmpEventId,_tmpPersonalInfo,_tmpPersonalInfoRichText,_tmpGroups,_tmpChatPassword,_tmpOrganizer);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findProfile(final long id, final Continuation<? super Profile2> $completion) {
    final String _sql = "\n"
        + "    SELECT *\n"
        + "    FROM profiles\n"
        + "    WHERE id = ?\n"
        + "    LIMIT 1\n"
        + "    ";
    // One placeholder, bound to the id just below before the callable is handed off.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Profile2>() {
      @Override
      public Profile2 call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfPersonalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "personalInfo");
          final int _cursorIndexOfPersonalInfoRichText = CursorUtil.getColumnIndexOrThrow(_cursor, "personalInfoRichText");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfChatPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "chatPassword");
          final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "isOrganizer");
          final Profile2 _result;
          // An id with no row gives null.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpExternalId;
            _tmpExternalId = _cursor.getLong(_cursorIndexOfExternalId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final String _tmpPersonalInfo;
            if (_cursor.isNull(_cursorIndexOfPersonalInfo)) {
              _tmpPersonalInfo = null;
            } else {
              _tmpPersonalInfo = _cursor.getString(_cursorIndexOfPersonalInfo);
            }
            final String _tmpPersonalInfoRichText;
            if (_cursor.isNull(_cursorIndexOfPersonalInfoRichText)) {
              _tmpPersonalInfoRichText = null;
            } else {
              _tmpPersonalInfoRichText = _cursor.getString(_cursorIndexOfPersonalInfoRichText);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfGroups);
            }
            final List<Long> _tmpGroups;
            _tmpGroups = __converters.parseGroups(_tmp);
            final String _tmpChatPassword;
            if (_cursor.isNull(_cursorIndexOfChatPassword)) {
              _tmpChatPassword = null;
            } else {
              _tmpChatPassword = _cursor.getString(_cursorIndexOfChatPassword);
            }
            final boolean _tmpOrganizer;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOrganizer);
            _tmpOrganizer = _tmp_1 != 0;
            _result = new Profile2(_tmpId,_tmpExternalId,_tmpEventId,_tmpPersonalInfo,_tmpPersonalInfoRichText,_tmpGroups,_tmpChatPassword,_tmpOrganizer);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<Long> observeProfileIds(final long eventId) {
    final String _sql = "\n"
        + "    SELECT id\n"
        + "    FROM profiles\n"
        + "    WHERE eventId = ?\n"
        + "    LIMIT 1\n"
        + "    ";
    // The eventId is bound once here. Every rerun of the Flow uses the same value, so a different
    // eventId needs a new Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, eventId);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"profiles"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // Each emission is either the id or null. An empty result emits null rather than ending
          // the Flow.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The flow reruns the query, so the statement is released only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Profile2> observeProfile(final long eventId) {
    final String _sql = "\n"
        + "    SELECT *\n"
        + "    FROM profiles\n"
        + "    WHERE eventId = ?\n"
        + "    LIMIT 1\n"
        + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, eventId);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"profiles"}, new Callable<Profile2>() {
      @Override
      public Profile2 call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfPersonalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "personalInfo");
          final int _cursorIndexOfPersonalInfoRichText = CursorUtil.getColumnIndexOrThrow(_cursor, "personalInfoRichText");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfChatPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "chatPassword");
          final int _cursorIndexOfOrganizer = CursorUtil.getColumnIndexOrThrow(_cursor, "isOrganizer");
          final Profile2 _result;
          // Deleting the matching row makes the next emission null. Saving it again makes the Flow
          // emit the new values.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpExternalId;
            _tmpExternalId = _cursor.getLong(_cursorIndexOfExternalId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final String _tmpPersonalInfo;
            if (_cursor.isNull(_cursorIndexOfPersonalInfo)) {
              _tmpPersonalInfo = null;
            } else {
              _tmpPersonalInfo = _cursor.getString(_cursorIndexOfPersonalInfo);
            }
            final String _tmpPersonalInfoRichText;
            if (_cursor.isNull(_cursorIndexOfPersonalInfoRichText)) {
              _tmpPersonalInfoRichText = null;
            } else {
              _tmpPersonalInfoRichText = _cursor.getString(_cursorIndexOfPersonalInfoRichText);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfGroups);
            }
            final List<Long> _tmpGroups;
            _tmpGroups = __converters.parseGroups(_tmp);
            final String _tmpChatPassword;
            if (_cursor.isNull(_cursorIndexOfChatPassword)) {
              _tmpChatPassword = null;
            } else {
              _tmpChatPassword = _cursor.getString(_cursorIndexOfChatPassword);
            }
            final boolean _tmpOrganizer;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOrganizer);
            _tmpOrganizer = _tmp_1 != 0;
            _result = new Profile2(_tmpId,_tmpExternalId,_tmpEventId,_tmpPersonalInfo,_tmpPersonalInfoRichText,_tmpGroups,_tmpChatPassword,_tmpOrganizer);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The flow reruns the query, so the statement is released only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reports an immutable empty list of type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
