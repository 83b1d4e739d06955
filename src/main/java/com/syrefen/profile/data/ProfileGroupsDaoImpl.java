/*
 * Implements ProfileGroupsStorage on Room for the profileRoles table. It inserts batches that
 * replace on conflict, deletes all rows of one profile, and streams a profile's group ids. The
 * writes block the caller and each runs in its own transaction. The read flow re-runs its query
 * whenever Room reports a change to profileRoles. The insert and delete statements are built once
 * in the constructor and reused.
 */
package com.syrefen.profile.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room-backed ProfileGroupsStorage over the profileRoles table.
 */
public final class ProfileGroupsDaoImpl implements ProfileGroupsStorage {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProfileGroupEntry> __insertionAdapterOfProfileGroupEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGroups;

  public ProfileGroupsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfileGroupEntry = new EntityInsertionAdapter<ProfileGroupEntry>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE: a row that clashes with a unique key replaces the stored one instead
        // of failing the batch.
        return "INSERT OR REPLACE INTO `profileRoles` (`profileId`,`groupId`,`roleId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProfileGroupEntry value) {
        // Bind indexes start at 1 and follow the column order in the query.
        stmt.bindLong(1, value.getProfileId());
        stmt.bindLong(2, value.getGroupId());
        stmt.bindLong(3, value.getRoleId());
      }
    };
    this.__preparedStmtOfDeleteGroups = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM profileRoles WHERE profileId = ?";
      }
    };
  }

  @Override
  public void insertGroups(final List<ProfileGroupEntry> groups) {
    // Refuses a blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole batch shares one transaction, so a failure on any row leaves none inserted; an
      // empty list commits nothing.
      __insertionAdapterOfProfileGroupEntry.insert(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGroups(final long profileId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired per call and released in finally, so it is returned even if
    // the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroups.acquire();
    _stmt.bindLong(1, profileId);
    __db.beginTransaction();
    try {
      // A profile with no rows deletes nothing and still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGroups.release(_stmt);
    }
  }

  @Override
  public Flow<List<Long>> observeGroupIds(final long profileId) {
    final String _sql = "SELECT groupId FROM profileRoles WHERE profileId = ?";
    // The query is bound once, and every re-run of the flow reuses this bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, profileId);
    // false means the query runs outside a transaction; the table list names what Room watches to
    // trigger re-runs.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"profileRoles"}, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // A null groupId becomes a null entry rather than being skipped, so the list size
            // always equals the row count.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * No type converters are needed, since every column is a plain long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
