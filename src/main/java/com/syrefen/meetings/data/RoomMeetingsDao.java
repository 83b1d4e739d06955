/*
 * Maps Meeting objects to and from rows of the SQLite meetings table through Room, offering
 * coroutine-based writes and Flow-based reads. Writes bind fields onto compiled statements and run
 * them inside a transaction. The statement comes from the insertion adapter, from one of three
 * shared UPDATE or DELETE statements set up in the constructor, or, for variable-length id lists,
 * is built on each call. Reads bind their arguments once and wrap a cursor-to-object mapping in a
 * Flow that Room runs again whenever the meetings table changes. Both directions share one status
 * converter, which stores Meeting.Status as an integer ordinal, and one date converter, which
 * stores Date values as nullable long timestamps.
 */
package com.syrefen.meetings.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import converters.DateConverter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

public final class RoomMeetingsDao implements MeetingsDao {
  /**
   * Database that every query, compiled statement and transaction in this class runs against. The
   * write methods pair beginTransaction, setTransactionSuccessful and endTransaction on it.
   */
  private final RoomDatabase database;

  /**
   * Single converter used on both paths: toOrdinal when binding a status column and fromOrdinal
   * when reading one back. Changing it changes how every stored status is read.
   */
  private final Meeting.Status.StatusConverter statusConverter = new Meeting.Status.StatusConverter();

  /**
   * Converts Date to a nullable long timestamp for binding and back to Date when reading. A null
   * result is written as SQL NULL, and a NULL column is passed back through toDate.
   */
  private final DateConverter dateConverter = new DateConverter();

  /**
   * Writes whole Meeting rows. It is used by both insertMeeting and insertAll, so the two keep the
   * same conflict behaviour.
   */
  private final EntityInsertionAdapter<Meeting> insertionAdapter;

  /**
   * Compiled once and reused by updateStatus. Callers must acquire it, bind all four placeholders
   * and release it when done.
   */
  private final SharedSQLiteStatement updateStatusStatement;

  /**
   * Reused by deleteOthers. It is bound with profile, attendee and the id to keep, in that order.
   */
  private final SharedSQLiteStatement deleteOthersStatement;

  /**
   * Reused by markSeen. It is bound with profile and attendee only, because the new value is
   * copied from another column of the same row.
   */
  private final SharedSQLiteStatement markSeenStatement;

  /**
   * Builds the insertion adapter and the three shared statements against the given database. They
   * only hold SQL text and binding logic, so the database is not touched here.
   */
  public RoomMeetingsDao(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<Meeting>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns and fourteen placeholders. The placeholder positions are the indexes
        // used in bind below, so adding a column means changing both in step. With OR REPLACE, a
        // new row that clashes with an existing row on a unique key replaces that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `meetings` (`id`,`event_id`,`attendee_id`,`profile_id`,`status`,`subject`,`start_time`,`start_time_changed`,`updated_date`,`last_seen_date`,`location_id`,`location_name`,`location_table_name`,`location_changed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Meeting value) {
        // Indexes follow the column list above: 1 id, 2 event_id, 3 attendee_id, 4 profile_id, and
        // so on up to 14 location_changed.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getEventId());
        stmt.bindLong(3, value.getAttendeeId());
        stmt.bindLong(4, value.getProfileId());
        // Status is stored as the integer produced by the status converter. Reads rely on
        // fromOrdinal mapping that same integer back.
        stmt.bindLong(5, statusConverter.toOrdinal(value.getStatus()));
        // Subject can be null, so it is bound as SQL NULL instead of being passed to bindString.
        if (value.getSubject() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubject());
        }
        final Long _tmp;
        // The converter may return null for the start time, and that case becomes SQL NULL.
        // Otherwise the column holds the long timestamp.
        _tmp = dateConverter.toTimestamp(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final int _tmp_1;
        // SQLite has no boolean type, so the flag is stored as 1 or 0. Reads treat any nonzero
        // value as true.
        _tmp_1 = value.getStartTimeChanged() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final Long _tmp_2;
        // Updated and last-seen dates go through the same null-to-NULL handling. The unseen counts
        // compare these two columns directly.
        _tmp_2 = dateConverter.toTimestamp(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = dateConverter.toTimestamp(value.getLastSeenDate());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        // Location id is a nullable Long, so a missing location is stored as NULL rather than 0.
        if (value.getLocationId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getLocationId());
        }
        if (value.getLocationName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocationName());
        }
        if (value.getLocationTableName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocationTableName());
        }
        final int _tmp_4;
        // Same 1/0 encoding as start_time_changed, at the final placeholder 14.
        _tmp_4 = value.getLocationChanged() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
      }
    };
    this.updateStatusStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SQL fixes the binding order used by updateStatus: 1 status, 2 updated_date, 3
        // last_seen_date, 4 id. Only the row whose id matches is changed.
        final StringBuilder _sqlBuilder = new StringBuilder();
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    UPDATE meetings");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    SET ");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("      status = ?,");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("      updated_date = ?,");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("      last_seen_date = ?");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    WHERE id = ?");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    ");
        return _sqlBuilder.toString();
      }
    };
    this.deleteOthersStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for a profile and attendee except the given id. Example: rows 3, 8 and
        // 9 all with profile 1 and attendee 2, called with (1, 2, 8), leave only row 8.
        final StringBuilder _sqlBuilder = new StringBuilder();
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    DELETE");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    FROM meetings");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    WHERE profile_id = ?");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    AND attendee_id = ?");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    AND id != ?");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    ");
        return _sqlBuilder.toString();
      }
    };
    this.markSeenStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Copies each row's own updated_date into last_seen_date for one profile and attendee,
        // which clears those rows from the unseen counts. A row with NULL updated_date gets NULL
        // last_seen_date.
        final StringBuilder _sqlBuilder = new StringBuilder();
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    UPDATE meetings");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    SET last_seen_date = updated_date");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    WHERE profile_id = ?");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    AND attendee_id = ?");
        _sqlBuilder.append("\n");
        _sqlBuilder.append("    ");
        return _sqlBuilder.toString();
      }
    };
  }

  /**
   * Returns an empty list because this class creates its own converter instances in its fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Emits the meeting for one profile and attendee, or null when there is none, and emits again
   * after each change to the table.
   */
  @Override
  public Flow<Meeting> observeMeeting(final long profileId, final long attendeeId) {
    // LIMIT 1 with no ORDER BY: if several rows match the profile and attendee, SQLite decides
    // which one is returned.
    final String _sql = "\n    SELECT *\n    FROM meetings\n    WHERE profile_id = ?\n    AND attendee_id = ?\n    LIMIT 1\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, attendeeId);
    // The table array tells Room what to watch. Any write to meetings, including those from this
    // class, runs call() again and the Flow emits the new value. The false flag means the query
    // does not run inside a transaction.
    return CoroutinesRoom.createFlow(database, false, new String[] {"meetings"}, new Callable<Meeting>() {
      // the query lives as long as the flow's callable, so it is released here
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Meeting call() {
        // The cursor is read directly rather than copied, and no cancellation signal is passed. It
        // is closed in the finally block on every path.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name, once per run, before any row is read. A
          // missing column throws instead of giving wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfAttendeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "attendee_id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfStartTimeChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_changed");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
          final int _cursorIndexOfLastSeenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen_date");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
          final int _cursorIndexOfLocationTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_table_name");
          final int _cursorIndexOfLocationChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "location_changed");
          final Meeting _result;
          // moveToFirst fails on an empty result, so the method returns null and the Flow emits
          // null instead of completing.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final long _tmpAttendeeId;
            _tmpAttendeeId = _cursor.getLong(_cursorIndexOfAttendeeId);
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final Meeting.Status _tmpStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            // Reads the stored integer and converts it back through the same converter used when
            // binding.
            _tmpStatus = statusConverter.fromOrdinal(_tmp);
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final Long _tmp_1;
            // A NULL start time is kept as a null Long before conversion, so toDate sees null
            // instead of 0.
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfStartTime);
            }
            final Date _tmpStartTime;
            _tmpStartTime = dateConverter.toDate(_tmp_1);
            final boolean _tmpStartTimeChanged;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfStartTimeChanged);
            // Any nonzero integer becomes true. This matches the 1/0 written by the insertion
            // adapter.
            _tmpStartTimeChanged = _tmp_2 != 0;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            final Date _tmpUpdatedDate;
            _tmpUpdatedDate = dateConverter.toDate(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLastSeenDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfLastSeenDate);
            }
            final Date _tmpLastSeenDate;
            _tmpLastSeenDate = dateConverter.toDate(_tmp_4);
            final Long _tmpLocationId;
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _tmpLocationId = null;
            } else {
              _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
            }
            final String _tmpLocationName;
            if (_cursor.isNull(_cursorIndexOfLocationName)) {
              _tmpLocationName = null;
            } else {
              _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            }
            final String _tmpLocationTableName;
            if (_cursor.isNull(_cursorIndexOfLocationTableName)) {
              _tmpLocationTableName = null;
            } else {
              _tmpLocationTableName = _cursor.getString(_cursorIndexOfLocationTableName);
            }
            final boolean _tmpLocationChanged;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLocationChanged);
            _tmpLocationChanged = _tmp_5 != 0;
            // The constructor arguments follow the same fourteen-column order as the INSERT
            // statement.
            _result = new Meeting(_tmpId,_tmpEventId,_tmpAttendeeId,_tmpProfileId,_tmpStatus,_tmpSubject,_tmpStartTime,_tmpStartTimeChanged,_tmpUpdatedDate,_tmpLastSeenDate,_tmpLocationId,_tmpLocationName,_tmpLocationTableName,_tmpLocationChanged);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Emits how many of one attendee's meetings for a profile are unseen, and emits again on every
   * table change.
   */
  @Override
  public Flow<Integer> observeCount(final long profileId, final long attendeeId) {
    // A row counts only when updated_date is strictly later than last_seen_date; if either is
    // NULL, the comparison is NULL and the row is left out. Example: updated 2000 and last seen
    // 1000 counts as one; after markSeen both are 2000 and it no longer counts.
    final String _sql = "\n    SELECT count(*)\n    FROM meetings\n    WHERE profile_id = ?\n    AND attendee_id = ?\n    AND updated_date > last_seen_date\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, attendeeId);
    return CoroutinesRoom.createFlow(database, false, new String[] {"meetings"}, new Callable<Integer>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          // count(*) returns one row even when nothing matches, so this normally yields 0 rather
          // than null. The null branches only cover an empty or NULL result.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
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
    });
  }

  /**
   * Marks every meeting of one profile and attendee as seen, so observeCount for that pair drops
   * to 0 for rows with a non-null updated_date.
   */
  @Override
  public Object markSeen(final long profileId, final long attendeeId,
      final Continuation<? super Unit> _completion) {
    // The true flag makes Room run the block on its transaction executor. Suspension ends once the
    // update has committed.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Arguments are bound before the transaction opens. Binding only fills the compiled
        // statement and does not touch the data.
        final SupportSQLiteStatement _stmt = markSeenStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, profileId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, attendeeId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          // Without setTransactionSuccessful, the endTransaction in the finally block rolls the
          // update back, so an exception from the update leaves the table unchanged.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // Release comes after endTransaction in the same finally block, so the shared statement
          // is returned even when the update throws.
          markSeenStatement.release(_stmt);
        }
      }
    }, _completion);
  }

  /**
   * Deletes every meeting of an event whose id is not in the given collection, keeping only the
   * listed ones.
   */
  @Override
  public Object deleteExcept(final long eventId, final Collection<Long> meetingIds,
      final Continuation<? super Unit> _completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("    DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("    FROM meetings");
        _stringBuilder.append("\n");
        // One placeholder is added per id. Example: ids {4, 5} and event 12 give "id NOT IN (?,?)
        // AND event_id = ?", with 4, 5 and 12 bound at positions 1, 2 and 3.
        _stringBuilder.append("    WHERE id NOT IN (");
        final int _inputSize = meetingIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("    AND event_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on each call because the placeholder count depends on the
        // collection size, so a shared statement cannot hold it.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : meetingIds) {
          // A null element is bound as NULL. In SQL, id NOT IN a list containing NULL is never
          // true, so such a call deletes no rows.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        // The event id goes right after the last id placeholder. This index must stay in step with
        // the order in which placeholders were appended.
        _argIndex = 1 + _inputSize;
        _stmt.bindLong(_argIndex, eventId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, _completion);
  }

  /**
   * Sets the status of one meeting and stamps it as both updated and already seen, so the change
   * does not count as unseen.
   */
  @Override
  public Object updateStatus(final long id, final Meeting.Status status, final Date updatedDate,
      final Continuation<? super Unit> _completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = updateStatusStatement.acquire();
        int _argIndex = 1;
        // Status goes through the same ordinal converter as inserts, so later reads decode it the
        // same way.
        _stmt.bindLong(_argIndex, statusConverter.toOrdinal(status));
        // the same date is stored as both the updated and the last seen date
        _argIndex = 2;
        final Long _tmp;
        _tmp = dateConverter.toTimestamp(updatedDate);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 3;
        final Long _tmp_1;
        // The date is converted a second time for last_seen_date. With both columns equal,
        // updated_date > last_seen_date is false for this row.
        _tmp_1 = dateConverter.toTimestamp(updatedDate);
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp_1);
        }
        _argIndex = 4;
        // The id fills the WHERE placeholder. If no row has this id, nothing changes and no error
        // is raised.
        _stmt.bindLong(_argIndex, id);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // The shared statement is handed back after the transaction ends, whatever the outcome.
          updateStatusStatement.release(_stmt);
        }
      }
    }, _completion);
  }

  /**
   * Like observeCount but across all attendees of a profile. Example: attendee 2 with one unseen
   * row and attendee 3 with two gives 3.
   */
  @Override
  public Flow<Integer> observeCountForProfile(final long profileId) {
    final String _sql = "\n    SELECT count(*)\n    FROM meetings\n    WHERE profile_id = ?\n    AND updated_date > last_seen_date\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    // Watches the same table as the other Flows, so a markSeen for one attendee also makes this
    // total recompute.
    return CoroutinesRoom.createFlow(database, false, new String[] {"meetings"}, new Callable<Integer>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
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
    });
  }

  /**
   * Emits all meetings of a profile ordered by start time and emits again on each change. SQLite
   * sorts NULL start times before any timestamp in ascending order.
   */
  @Override
  public Flow<List<Meeting>> observeMeetings(final long profileId) {
    final String _sql = "\n    SELECT *\n    FROM meetings\n    WHERE profile_id = ?\n    ORDER BY start_time ASC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    return CoroutinesRoom.createFlow(database, false, new String[] {"meetings"}, new Callable<List<Meeting>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Meeting> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfAttendeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "attendee_id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfStartTimeChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_changed");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
          final int _cursorIndexOfLastSeenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen_date");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
          final int _cursorIndexOfLocationTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_table_name");
          final int _cursorIndexOfLocationChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "location_changed");
          // The list is sized from the cursor's row count, so the loop below fills it without
          // resizing. An empty result gives an empty list, not null.
          final List<Meeting> _result = new ArrayList<Meeting>(_cursor.getCount());
          // Rows are mapped one by one with the same column handling as the single-row readers.
          // Each Meeting is appended in cursor order, which keeps the start-time order.
          while (_cursor.moveToNext()) {
            final Meeting _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final long _tmpAttendeeId;
            _tmpAttendeeId = _cursor.getLong(_cursorIndexOfAttendeeId);
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final Meeting.Status _tmpStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = statusConverter.fromOrdinal(_tmp);
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfStartTime);
            }
            final Date _tmpStartTime;
            _tmpStartTime = dateConverter.toDate(_tmp_1);
            final boolean _tmpStartTimeChanged;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfStartTimeChanged);
            _tmpStartTimeChanged = _tmp_2 != 0;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            final Date _tmpUpdatedDate;
            _tmpUpdatedDate = dateConverter.toDate(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLastSeenDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfLastSeenDate);
            }
            final Date _tmpLastSeenDate;
            _tmpLastSeenDate = dateConverter.toDate(_tmp_4);
            final Long _tmpLocationId;
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _tmpLocationId = null;
            } else {
              _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
            }
            final String _tmpLocationName;
            if (_cursor.isNull(_cursorIndexOfLocationName)) {
              _tmpLocationName = null;
            } else {
              _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            }
            final String _tmpLocationTableName;
            if (_cursor.isNull(_cursorIndexOfLocationTableName)) {
              _tmpLocationTableName = null;
            } else {
              _tmpLocationTableName = _cursor.getString(_cursorIndexOfLocationTableName);
            }
            final boolean _tmpLocationChanged;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLocationChanged);
            _tmpLocationChanged = _tmp_5 != 0;
            _item = new Meeting(_tmpId,_tmpEventId,_tmpAttendeeId,_tmpProfileId,_tmpStatus,_tmpSubject,_tmpStartTime,_tmpStartTimeChanged,_tmpUpdatedDate,_tmpLastSeenDate,_tmpLocationId,_tmpLocationName,_tmpLocationTableName,_tmpLocationChanged);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Inserts or replaces all given meetings in one transaction, so a failure part-way leaves none
   * of them written.
   */
  @Override
  public Object insertAll(final Collection<Meeting> meetings, final Continuation<? super Unit> _completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          // The adapter reuses its compiled INSERT for each element. An empty collection writes
          // nothing and still commits.
          insertionAdapter.insert(meetings);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, _completion);
  }

  /**
   * Runs the interface's default replaceMeeting inside Room's suspending transaction. All of that
   * body's calls on this DAO then commit together or roll back together.
   */
  @Override
  public Object replaceMeeting(final long profileId, final long attendeeId, final long eventId,
      final Meeting meeting, final Continuation<? super Unit> _completion) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> p1) {
        // Passes this instance as the receiver, so the default body's DAO calls come back into the
        // methods of this class, inside the open transaction.
        return MeetingsDao.DefaultImpls.replaceMeeting(RoomMeetingsDao.this, profileId, attendeeId, eventId, meeting, p1);
      }
    }, _completion);
  }

  /**
   * Emits only attendee id and status for each meeting of a profile, ordered by start time. This
   * avoids building full Meeting objects when only statuses are needed.
   */
  @Override
  public Flow<List<AttendeeMeetingStatus>> observeAttendeeMeetingStatuses(final long profileId) {
    final String _sql = "\n    SELECT\n      attendee_id,\n      status\n    FROM meetings\n    WHERE profile_id = ?\n    ORDER BY start_time ASC\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    return CoroutinesRoom.createFlow(database, false, new String[] {"meetings"}, new Callable<List<AttendeeMeetingStatus>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<AttendeeMeetingStatus> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAttendeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "attendee_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Only the two selected columns are looked up. Asking for any other column here would
          // throw, because the SELECT does not return it.
          final List<AttendeeMeetingStatus> _result = new ArrayList<AttendeeMeetingStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AttendeeMeetingStatus _item;
            final long _tmpAttendeeId;
            _tmpAttendeeId = _cursor.getLong(_cursorIndexOfAttendeeId);
            final Meeting.Status _tmpStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = statusConverter.fromOrdinal(_tmp);
            _item = new AttendeeMeetingStatus(_tmpAttendeeId,_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Writes one meeting through the shared insertion adapter, replacing a row it clashes with on a
   * unique key.
   */
  @Override
  public Object insertMeeting(final Meeting meeting, final Continuation<? super Unit> _completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          insertionAdapter.insert(meeting);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, _completion);
  }

  /**
   * One-shot lookup by id, suspending until the read finishes. It returns null when no row has
   * that id.
   */
  @Override
  public Object getMeeting(final long id, final Continuation<? super Meeting> _completion) {
    final String _sql = "\n    SELECT *\n    FROM meetings\n    WHERE id = ?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The signal lets Room cancel the query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False means the read does not use a transaction. The cancellation signal is passed to the
    // executor, although DBUtil.query below gets null.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Meeting>() {
      @Override
      public Meeting call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfAttendeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "attendee_id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfStartTimeChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_changed");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
          final int _cursorIndexOfLastSeenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen_date");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
          final int _cursorIndexOfLocationTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_table_name");
          final int _cursorIndexOfLocationChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "location_changed");
          final Meeting _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            final long _tmpAttendeeId;
            _tmpAttendeeId = _cursor.getLong(_cursorIndexOfAttendeeId);
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final Meeting.Status _tmpStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = statusConverter.fromOrdinal(_tmp);
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfStartTime);
            }
            final Date _tmpStartTime;
            _tmpStartTime = dateConverter.toDate(_tmp_1);
            final boolean _tmpStartTimeChanged;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfStartTimeChanged);
            _tmpStartTimeChanged = _tmp_2 != 0;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            final Date _tmpUpdatedDate;
            _tmpUpdatedDate = dateConverter.toDate(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLastSeenDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfLastSeenDate);
            }
            final Date _tmpLastSeenDate;
            _tmpLastSeenDate = dateConverter.toDate(_tmp_4);
            final Long _tmpLocationId;
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _tmpLocationId = null;
            } else {
              _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
            }
            final String _tmpLocationName;
            if (_cursor.isNull(_cursorIndexOfLocationName)) {
              _tmpLocationName = null;
            } else {
              _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            }
            final String _tmpLocationTableName;
            if (_cursor.isNull(_cursorIndexOfLocationTableName)) {
              _tmpLocationTableName = null;
            } else {
              _tmpLocationTableName = _cursor.getString(_cursorIndexOfLocationTableName);
            }
            final boolean _tmpLocationChanged;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLocationChanged);
            _tmpLocationChanged = _tmp_5 != 0;
            _result = new Meeting(_tmpId,_tmpEventId,_tmpAttendeeId,_tmpProfileId,_tmpStatus,_tmpSubject,_tmpStartTime,_tmpStartTimeChanged,_tmpUpdatedDate,_tmpLastSeenDate,_tmpLocationId,_tmpLocationName,_tmpLocationTableName,_tmpLocationChanged);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the Flow readers, this query runs only once, so it is released as soon as the
          // cursor closes.
          _statement.release();
        }
      }
    }, _completion);
  }

  /**
   * Emits attendee id and status for a profile, limited to the given attendees, and emits again on
   * table changes.
   */
  @Override
  public Flow<List<AttendeeMeetingStatus>> observeAttendeeMeetingStatusesFor(final long profileId,
      final Collection<Long> attendeeIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("    SELECT");
    _stringBuilder.append("\n");
    _stringBuilder.append("      attendee_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("      status");
    _stringBuilder.append("\n");
    _stringBuilder.append("    FROM meetings");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHERE profile_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("    AND attendee_id IN (");
    final int _inputSize = attendeeIds.size();
    // Example: attendees {7, 9} give "attendee_id IN (?,?)". Profile goes at position 1 and the
    // attendees follow at 2 and 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // One slot for the profile plus one per attendee id. The acquired query must hold exactly this
    // many arguments.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    _argIndex = 2;
    for (Long _item : attendeeIds) {
      // A null attendee id is bound as NULL. It matches no row, because NULL compares unequal in
      // an IN list.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Arguments are bound once, outside the callable, so every rerun of the Flow uses the attendee
    // set given at call time.
    return CoroutinesRoom.createFlow(database, false, new String[] {"meetings"}, new Callable<List<AttendeeMeetingStatus>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<AttendeeMeetingStatus> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAttendeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "attendee_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<AttendeeMeetingStatus> _result = new ArrayList<AttendeeMeetingStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AttendeeMeetingStatus _item_1;
            final long _tmpAttendeeId;
            _tmpAttendeeId = _cursor.getLong(_cursorIndexOfAttendeeId);
            final Meeting.Status _tmpStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = statusConverter.fromOrdinal(_tmp);
            _item_1 = new AttendeeMeetingStatus(_tmpAttendeeId,_tmpStatus);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Keeps a single meeting for one profile and attendee by deleting every other row for that pair.
   * After it runs, observeMeeting for the pair can only return the kept row.
   */
  @Override
  public Object deleteOthers(final long profileId, final long attendeeId, final long id,
      final Continuation<? super Unit> _completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The shared statement is acquired and then bound in the SQL's placeholder order: profile,
        // attendee, then the id to keep.
        final SupportSQLiteStatement _stmt = deleteOthersStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, profileId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, attendeeId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        database.beginTransaction();
        try {
          // If no other rows exist, the delete affects nothing, and the transaction still commits.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteOthersStatement.release(_stmt);
        }
      }
    }, _completion);
  }
}
