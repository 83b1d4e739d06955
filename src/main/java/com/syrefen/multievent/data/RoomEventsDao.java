/*
 * Stores and loads Event rows in the events table of a Room database through suspending calls,
 * each of which returns Object and finishes through its Continuation. Writes go through one
 * insertion adapter, which binds 23 event fields in a fixed column order under INSERT OR REPLACE,
 * and through one reusable delete-all statement. The constructor builds both once. Each read
 * acquires a RoomSQLiteQuery, binds its arguments on the calling thread, and hands a Callable to
 * CoroutinesRoom.execute, which runs it and resumes the Continuation with the mapped result. All
 * four reads map cursor columns to an Event the same way, and they use the same converter fields
 * as the writer, so a column change means editing the insert SQL, bind and every read mapping
 * together.
 */
package com.syrefen.multievent.data;

import androidx.room.util.DBUtil;
import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syrefen.Theme;
import com.syrefen.multievent.data.Event.ReadyState;
import com.syrefen.multievent.data.Event.RegistrationState;

import converters.DateConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

/**
 * Room-backed implementation of {@link EventsDao}.
 **/

public final class RoomEventsDao implements EventsDao
{
	/**
	 * Reports no extra converter classes for the database to supply. The four converters this
	 * class uses are created as its own fields below, so nothing has to be registered from outside
	 * for them.
	 */
	public static List< Class< ? > > getRequiredConverters( ) {
		return Collections.emptyList( );
	}

	/**
	 * Database that every statement, query and transaction in this class runs against. It also
	 * backs the insertion adapter and the delete-all statement built in the constructor.
	 */
	private final RoomDatabase __db;

	/**
	 * Built once in the constructor and reused by insertEvents. It owns the INSERT text and the
	 * per-row binding, so every write of an Event goes through its bind method.
	 */
	private final EntityInsertionAdapter< com.syrefen.multievent.data.Event > __insertionAdapterOfEvent;

	/**
	 * Reusable statement for deleteAll. Each use must acquire it and release it afterwards so it
	 * can be handed out again.
	 */
	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

	/**
	 * Turns startDate and endDate into Long timestamps when binding and turns them back into Date
	 * when reading. One instance serves the writer and all readers, so both directions use the
	 * same mapping.
	 */
	private final DateConverter __dateConverter = new DateConverter();

	/**
	 * Maps Theme to the int stored in the theme column and back. bind uses toInt and every reader
	 * uses fromInt, so the two must stay inverse for a value to round-trip.
	 */
	private final Event.ThemeConverter __themeConverter = new Event.ThemeConverter();

	/**
	 * Maps RegistrationState to and from the int in the registrationState column. It follows the
	 * same toInt/fromInt pairing as the theme converter.
	 */
	private final Event.RegistrationState.RegistrationStateConverter __registrationStateConverter = new Event.RegistrationState.RegistrationStateConverter();

	/**
	 * Maps ReadyState to and from the int in the readyState column. It is used in bind and in each
	 * of the four read mappings.
	 */
	private final Event.ReadyState.ReadyStateConverter __readyStateConverter = new Event.ReadyState.ReadyStateConverter();

	/**
	 * Wires the insert adapter and the delete statement to the given database and keeps the
	 * database for the queries. No SQL is run here; the statements are only described.
	 */
	public RoomEventsDao( final RoomDatabase __db ) {
		this.__db = __db;
		this.__insertionAdapterOfEvent = new EntityInsertionAdapter< com.syrefen.multievent.data.Event >( __db ) {
			@Override
			public String createQuery() {
				// Placeholder order is the contract with bind below: position 1 is id and position
				// 23 is backgroundDominantColor. nullif(?, 0) turns an id of 0 into NULL, so an
				// Event built with id 0 is written with NULL in id rather than the literal 0. OR
				// REPLACE removes any row that collides on a unique or primary key and writes the
				// new row in its place, so inserting an Event whose key already exists overwrites
				// the stored one.
				return "INSERT OR REPLACE INTO `events` (`id`,`uuid`,`eventId`,`eventPublicId`,`title`,`place`,`description`,`status`,`startDate`,`endDate`,`theme`,`color`,`iconUrl`,`backgroundUrl`,`thumbnailUrl`,`registrationLink`,`openButtonTitle`,`registerButtonTitle`,`registrationState`,`readyState`,`hidden`,`hideDate`,`backgroundDominantColor`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			// Binds one Event into the 23 placeholders, by index, in the column order of
			// createQuery. Each nullable field is checked first and sent with bindNull when null,
			// because bindString and bindLong each take a value to bind.
			@Override
			public void bind( final SupportSQLiteStatement statement,
			                                            final com.syrefen.multievent.data.Event value )
			{
				// id is bound with no null branch. A value of 0 here is what nullif in the SQL
				// turns into NULL.
				statement.bindLong( 1, value.getId( ) );
				if ( value.getUuid( ) == null ) {
					statement.bindNull( 2 );
				} else {
					statement.bindString( 2, value.getUuid( ) );
				}
				if ( value.getEventId( ) == null ) {
					statement.bindNull( 3 );
				} else {
					// eventId is optional in storage. getAll and getByPublicId require eventId to
					// be non-null, and getById compares it with =, which never matches NULL, so an
					// event stored without eventId can only come back through getByUuids.
					statement.bindLong( 3, value.getEventId( ) );
				}
				if ( value.getEventPublicId( ) == null ) {
					statement.bindNull( 4 );
				} else {
					statement.bindString( 4, value.getEventPublicId( ) );
				}
				if ( value.getTitle( ) == null ) {
					statement.bindNull( 5 );
				} else {
					statement.bindString( 5, value.getTitle( ) );
				}
				if ( value.getPlace( ) == null ) {
					statement.bindNull( 6 );
				} else {
					statement.bindString( 6, value.getPlace( ) );
				}
				if ( value.getDescription( ) == null ) {
					statement.bindNull( 7 );
				} else {
					statement.bindString( 7, value.getDescription( ) );
				}
				if ( value.getStatus( ) == null ) {
					statement.bindNull( 8 );
				} else {
					statement.bindString( 8, value.getStatus( ) );
				}
				final Long _tmp;
				// The converter decides the stored form. When it yields null, column 9 is written
				// as NULL, and readers then hand a null Long back to toDate.
				_tmp = __dateConverter.toTimestamp( value.getStartDate( ) );
				if ( _tmp == null ) {
					statement.bindNull( 9 );
				} else {
					statement.bindLong( 9, _tmp );
				}
				final Long _tmp_1;
				// Same treatment for endDate in column 10. Start and end are converted
				// independently, so either can be NULL while the other is set.
				_tmp_1 = __dateConverter.toTimestamp( value.getEndDate( ) );
				if ( _tmp_1 == null ) {
					statement.bindNull( 10 );
				} else {
					statement.bindLong( 10, _tmp_1 );
				}
				// Theme, registration state and ready state are bound with no null branch, so
				// their converters' toInt results must always be usable as a long here.
				statement.bindLong( 11, __themeConverter.toInt( value.getTheme( ) ) );
				// color is an optional Integer. Readers restore NULL as a null Integer instead of
				// 0, so "no color" and color 0 stay distinct.
				if ( value.getColor( ) == null ) {
					statement.bindNull( 12 );
				} else {
					statement.bindLong( 12, value.getColor( ) );
				}
				if ( value.getIconUrl( ) == null ) {
					statement.bindNull( 13 );
				} else {
					statement.bindString( 13, value.getIconUrl( ) );
				}
				if ( value.getBackgroundUrl( ) == null ) {
					statement.bindNull( 14 );
				} else {
					statement.bindString( 14, value.getBackgroundUrl( ) );
				}
				if ( value.getThumbnailUrl( ) == null ) {
					statement.bindNull( 15 );
				} else {
					statement.bindString( 15, value.getThumbnailUrl( ) );
				}
				if ( value.getRegistrationLink( ) == null ) {
					statement.bindNull( 16 );
				} else {
					statement.bindString( 16, value.getRegistrationLink( ) );
				}
				if ( value.getOpenButtonTitle( ) == null ) {
					statement.bindNull( 17 );
				} else {
					statement.bindString( 17, value.getOpenButtonTitle( ) );
				}
				if ( value.getRegisterButtonTitle( ) == null ) {
					statement.bindNull( 18 );
				} else {
					statement.bindString( 18, value.getRegisterButtonTitle( ) );
				}
				// Registration and ready states go into columns 19 and 20 as ints. Readers get
				// them back with getInt and fromInt on the matching converter.
				statement.bindLong( 19, __registrationStateConverter.toInt( value.getRegistrationState( ) ) );
				statement.bindLong( 20, __readyStateConverter.toInt( value.getReadyState( ) ) );
				final int _tmp_2;
				// Booleans are stored as 1 or 0. Readers treat any nonzero value as true, so true
				// is written as 1 and read back as true.
				_tmp_2 = value.getHidden( ) ? 1 : 0;
				statement.bindLong( 21, _tmp_2 );
				final int _tmp_3;
				// hideDate follows the same 1/0 encoding in column 22.
				_tmp_3 = value.getHideDate( ) ? 1 : 0;
				statement.bindLong( 22, _tmp_3 );
				// Last of the 23 placeholders. Adding a column means growing the SQL column list
				// and its question marks, this bind sequence and the Event constructor call in
				// every reader together.
				if ( value.getBackgroundDominantColor( ) == null ) {
					statement.bindNull( 23 );
				} else {
					statement.bindLong( 23, value.getBackgroundDominantColor( ) );
				}
			}
		};
		// Statement for deleteAll. The SQL has no WHERE clause, so it removes every row, including
		// rows whose eventId is NULL.
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement( __db ) {
			@Override
			public String createQuery() {
				return "delete from events";
			}
		};
	}

	/**
	 * Loads the event whose eventId equals the argument, or null when none matches. The query is
	 * acquired and bound on the calling thread, and then the Callable runs inside
	 * CoroutinesRoom.execute. If several rows share the eventId, only the first row the cursor
	 * yields is mapped. With no ORDER BY, SQLite decides which row comes first.
	 */
	@Override
	public Object getById( final long eventId, final Continuation< ? super Event> continuation ) {
		// acquire reserves one argument slot for the single question mark. The count must match
		// the placeholders in the SQL.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire( "select * from events where eventId = ?", 1 );
		// SQLite argument indices start at 1, not 0.
		int _argIndex = 1;
		statement.bindLong( _argIndex, eventId );
		// The signal lets coroutine cancellation stop the work started for this call.
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		// false means the Callable is not wrapped in a transaction. A single read needs none.
		return CoroutinesRoom.execute( __db, false, _cancellationSignal, new Callable< Event>() {
			@Override
			public Event call( ) throws Exception {
				// Runs the bound query. The cursor must be closed on every path, which the finally
				// block below guarantees.
				final Cursor _cursor = DBUtil.query( __db, statement, false, null );
				try {
					// Columns are found by name, so the order in which select * returns them does
					// not matter. getColumnIndexOrThrow throws if a column is absent, so a missing
					// column becomes an exception rather than a wrongly filled field.
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow( _cursor, "id" );
					final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow( _cursor, "uuid" );
					final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow( _cursor, "eventId" );
					final int _cursorIndexOfEventPublicId = CursorUtil.getColumnIndexOrThrow( _cursor, "eventPublicId" );
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "title" );
					final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow( _cursor, "place" );
					final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow( _cursor, "description" );
					final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow( _cursor, "status" );
					final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow( _cursor, "startDate" );
					final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow( _cursor, "endDate" );
					final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow( _cursor, "theme" );
					final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow( _cursor, "color" );
					final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "iconUrl" );
					final int _cursorIndexOfBackgroundUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "backgroundUrl" );
					final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "thumbnailUrl" );
					final int _cursorIndexOfRegistrationLink = CursorUtil.getColumnIndexOrThrow( _cursor, "registrationLink" );
					final int _cursorIndexOfOpenButtonTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "openButtonTitle" );
					final int _cursorIndexOfRegisterButtonTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "registerButtonTitle" );
					final int _cursorIndexOfRegistrationState = CursorUtil.getColumnIndexOrThrow( _cursor, "registrationState" );
					final int _cursorIndexOfReadyState = CursorUtil.getColumnIndexOrThrow( _cursor, "readyState" );
					final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow( _cursor, "hidden" );
					final int _cursorIndexOfHideDate = CursorUtil.getColumnIndexOrThrow( _cursor, "hideDate" );
					final int _cursorIndexOfBackgroundDominantColor = CursorUtil.getColumnIndexOrThrow( _cursor, "backgroundDominantColor" );
					final Event _result;
					// moveToFirst returns false on an empty result, and the method then yields
					// null rather than throwing.
					if ( _cursor.moveToFirst( ) ) {
						final int _tmpId;
						_tmpId = _cursor.getInt( _cursorIndexOfId );
						final String _tmpUuid;
						// Each nullable column is tested with isNull before it is read. The typed
						// getters return plain values, so this test is what keeps a NULL column as
						// a null field.
						if ( _cursor.isNull( _cursorIndexOfUuid ) ) {
							_tmpUuid = null;
						} else {
							_tmpUuid = _cursor.getString( _cursorIndexOfUuid );
						}
						final Long _tmpEventId;
						if ( _cursor.isNull( _cursorIndexOfEventId ) ) {
							_tmpEventId = null;
						} else {
							_tmpEventId = _cursor.getLong( _cursorIndexOfEventId );
						}
						final String _tmpEventPublicId;
						if ( _cursor.isNull( _cursorIndexOfEventPublicId ) ) {
							_tmpEventPublicId = null;
						} else {
							_tmpEventPublicId = _cursor.getString( _cursorIndexOfEventPublicId );
						}
						final String _tmpTitle;
						if ( _cursor.isNull( _cursorIndexOfTitle ) ) {
							_tmpTitle = null;
						} else {
							_tmpTitle = _cursor.getString( _cursorIndexOfTitle );
						}
						final String _tmpPlace;
						if ( _cursor.isNull( _cursorIndexOfPlace ) ) {
							_tmpPlace = null;
						} else {
							_tmpPlace = _cursor.getString( _cursorIndexOfPlace );
						}
						final String _tmpDescription;
						if ( _cursor.isNull( _cursorIndexOfDescription ) ) {
							_tmpDescription = null;
						} else {
							_tmpDescription = _cursor.getString( _cursorIndexOfDescription );
						}
						final String _tmpStatus;
						if ( _cursor.isNull( _cursorIndexOfStatus ) ) {
							_tmpStatus = null;
						} else {
							_tmpStatus = _cursor.getString( _cursorIndexOfStatus );
						}
						// The raw timestamp is read first as a nullable Long and then converted. A
						// NULL startDate reaches toDate as null.
						final Long _tmp;
						if ( _cursor.isNull( _cursorIndexOfStartDate ) ) {
							_tmp = null;
						} else {
							_tmp = _cursor.getLong( _cursorIndexOfStartDate );
						}
						final Date _tmpStartDate;
						_tmpStartDate = __dateConverter.toDate( _tmp );
						final Long _tmp_1;
						if ( _cursor.isNull( _cursorIndexOfEndDate ) ) {
							_tmp_1 = null;
						} else {
							_tmp_1 = _cursor.getLong( _cursorIndexOfEndDate );
						}
						final Date _tmpEndDate;
						_tmpEndDate = __dateConverter.toDate( _tmp_1 );
						final Theme _tmpTheme;
						final int _tmp_2;
						// theme is read as a plain int with no null branch and mapped back through
						// fromInt, the inverse of the toInt used in bind.
						_tmp_2 = _cursor.getInt( _cursorIndexOfTheme );
						_tmpTheme = __themeConverter.fromInt( _tmp_2 );
						final Integer _tmpColor;
						if ( _cursor.isNull( _cursorIndexOfColor ) ) {
							_tmpColor = null;
						} else {
							_tmpColor = _cursor.getInt( _cursorIndexOfColor );
						}
						final String _tmpIconUrl;
						if ( _cursor.isNull( _cursorIndexOfIconUrl ) ) {
							_tmpIconUrl = null;
						} else {
							_tmpIconUrl = _cursor.getString( _cursorIndexOfIconUrl );
						}
						final String _tmpBackgroundUrl;
						if ( _cursor.isNull( _cursorIndexOfBackgroundUrl ) ) {
							_tmpBackgroundUrl = null;
						} else {
							_tmpBackgroundUrl = _cursor.getString( _cursorIndexOfBackgroundUrl );
						}
						final String _tmpThumbnailUrl;
						if ( _cursor.isNull( _cursorIndexOfThumbnailUrl ) ) {
							_tmpThumbnailUrl = null;
						} else {
							_tmpThumbnailUrl = _cursor.getString( _cursorIndexOfThumbnailUrl );
						}
						final String _tmpRegistrationLink;
						if ( _cursor.isNull( _cursorIndexOfRegistrationLink ) ) {
							_tmpRegistrationLink = null;
						} else {
							_tmpRegistrationLink = _cursor.getString( _cursorIndexOfRegistrationLink );
						}
						final String _tmpOpenButtonTitle;
						if ( _cursor.isNull( _cursorIndexOfOpenButtonTitle ) ) {
							_tmpOpenButtonTitle = null;
						} else {
							_tmpOpenButtonTitle = _cursor.getString( _cursorIndexOfOpenButtonTitle );
						}
						final String _tmpRegisterButtonTitle;
						if ( _cursor.isNull( _cursorIndexOfRegisterButtonTitle ) ) {
							_tmpRegisterButtonTitle = null;
						} else {
							_tmpRegisterButtonTitle = _cursor.getString( _cursorIndexOfRegisterButtonTitle );
						}
						final RegistrationState _tmpRegistrationState;
						final int _tmp_3;
						_tmp_3 = _cursor.getInt( _cursorIndexOfRegistrationState );
						_tmpRegistrationState = __registrationStateConverter.fromInt( _tmp_3 );
						final ReadyState _tmpReadyState;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt( _cursorIndexOfReadyState );
						_tmpReadyState = __readyStateConverter.fromInt( _tmp_4 );
						final boolean _tmpHidden;
						final int _tmp_5;
						_tmp_5 = _cursor.getInt( _cursorIndexOfHidden );
						// Any nonzero stored value counts as true. The 1 that bind writes reads
						// back as true, and 0 reads back as false.
						_tmpHidden = _tmp_5 != 0;
						final boolean _tmpHideDate;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt( _cursorIndexOfHideDate );
						_tmpHideDate = _tmp_6 != 0;
						final Integer _tmpBackgroundDominantColor;
						if ( _cursor.isNull( _cursorIndexOfBackgroundDominantColor ) ) {
							_tmpBackgroundDominantColor = null;
						} else {
							_tmpBackgroundDominantColor = _cursor.getInt( _cursorIndexOfBackgroundDominantColor );
						}
						// Arguments follow the Event constructor's parameter order, which matches
						// the insert's column order. Swapping two arguments of the same type would
						// still compile and would quietly mix up fields.
						_result = new Event(_tmpId,_tmpUuid,_tmpEventId,_tmpEventPublicId,_tmpTitle,_tmpPlace,_tmpDescription,_tmpStatus,_tmpStartDate,_tmpEndDate,_tmpTheme,_tmpColor,_tmpIconUrl,_tmpBackgroundUrl,_tmpThumbnailUrl,_tmpRegistrationLink,_tmpOpenButtonTitle,_tmpRegisterButtonTitle,_tmpRegistrationState,_tmpReadyState,_tmpHidden,_tmpHideDate,_tmpBackgroundDominantColor);
					} else {
						// No matching row, so the suspend call completes with null.
						_result = null;
					}
					return _result;
				} finally {
					// Cursor close and statement release run even when mapping throws. release
					// hands the RoomSQLiteQuery back for reuse, so it must not be touched after
					// this.
					_cursor.close( );
					statement.release();
				}
			}
		}, continuation);
	}

	/**
	 * Loads every event with a non-null eventId, in the order SQLite returns them, since the SQL
	 * has no ORDER BY. Rows with a NULL eventId, which insertEvents can store, are left out. An
	 * empty table yields an empty list, never null.
	 */
	@Override
	public Object getAll( final Continuation< ? super List<Event>> continuation ) {
		// Zero arguments, so nothing is bound before the Callable runs.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire( "select * from events where eventId is not null", 0 );
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		return CoroutinesRoom.execute( __db, false, _cancellationSignal, new Callable< List<Event>>() {
			@Override
			public List<Event> call( ) throws Exception {
				// Same read path as getById: no transaction, and the cursor is closed in finally.
				final Cursor _cursor = DBUtil.query( __db, statement, false, null );
				try {
					// Same by-name column lookup as getById. It is done once per query, not once
					// per row.
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow( _cursor, "id" );
					final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow( _cursor, "uuid" );
					final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow( _cursor, "eventId" );
					final int _cursorIndexOfEventPublicId = CursorUtil.getColumnIndexOrThrow( _cursor, "eventPublicId" );
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "title" );
					final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow( _cursor, "place" );
					final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow( _cursor, "description" );
					final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow( _cursor, "status" );
					final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow( _cursor, "startDate" );
					final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow( _cursor, "endDate" );
					final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow( _cursor, "theme" );
					final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow( _cursor, "color" );
					final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "iconUrl" );
					final int _cursorIndexOfBackgroundUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "backgroundUrl" );
					final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "thumbnailUrl" );
					final int _cursorIndexOfRegistrationLink = CursorUtil.getColumnIndexOrThrow( _cursor, "registrationLink" );
					final int _cursorIndexOfOpenButtonTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "openButtonTitle" );
					final int _cursorIndexOfRegisterButtonTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "registerButtonTitle" );
					final int _cursorIndexOfRegistrationState = CursorUtil.getColumnIndexOrThrow( _cursor, "registrationState" );
					final int _cursorIndexOfReadyState = CursorUtil.getColumnIndexOrThrow( _cursor, "readyState" );
					final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow( _cursor, "hidden" );
					final int _cursorIndexOfHideDate = CursorUtil.getColumnIndexOrThrow( _cursor, "hideDate" );
					final int _cursorIndexOfBackgroundDominantColor = CursorUtil.getColumnIndexOrThrow( _cursor, "backgroundDominantColor" );
					// getCount sizes the list in advance. For an empty cursor that is 0, and the
					// loop below never runs.
					final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
					// The cursor starts before the first row, so the first moveToNext lands on row
					// one. It returns false after the last row, which ends the loop.
					while(_cursor.moveToNext()) {
						final Event _item;
						final int _tmpId;
						_tmpId = _cursor.getInt( _cursorIndexOfId );
						final String _tmpUuid;
						if ( _cursor.isNull( _cursorIndexOfUuid ) ) {
							_tmpUuid = null;
						} else {
							_tmpUuid = _cursor.getString( _cursorIndexOfUuid );
						}
						final Long _tmpEventId;
						// The SQL filter means eventId is never NULL here. The mapping still keeps
						// the same null check as the other readers.
						if ( _cursor.isNull( _cursorIndexOfEventId ) ) {
							_tmpEventId = null;
						} else {
							_tmpEventId = _cursor.getLong( _cursorIndexOfEventId );
						}
						final String _tmpEventPublicId;
						if ( _cursor.isNull( _cursorIndexOfEventPublicId ) ) {
							_tmpEventPublicId = null;
						} else {
							_tmpEventPublicId = _cursor.getString( _cursorIndexOfEventPublicId );
						}
						final String _tmpTitle;
						if ( _cursor.isNull( _cursorIndexOfTitle ) ) {
							_tmpTitle = null;
						} else {
							_tmpTitle = _cursor.getString( _cursorIndexOfTitle );
						}
						final String _tmpPlace;
						if ( _cursor.isNull( _cursorIndexOfPlace ) ) {
							_tmpPlace = null;
						} else {
							_tmpPlace = _cursor.getString( _cursorIndexOfPlace );
						}
						final String _tmpDescription;
						if ( _cursor.isNull( _cursorIndexOfDescription ) ) {
							_tmpDescription = null;
						} else {
							_tmpDescription = _cursor.getString( _cursorIndexOfDescription );
						}
						final String _tmpStatus;
						if ( _cursor.isNull( _cursorIndexOfStatus ) ) {
							_tmpStatus = null;
						} else {
							_tmpStatus = _cursor.getString( _cursorIndexOfStatus );
						}
						final Long _tmp;
						if ( _cursor.isNull( _cursorIndexOfStartDate ) ) {
							_tmp = null;
						} else {
							_tmp = _cursor.getLong( _cursorIndexOfStartDate );
						}
						final Date _tmpStartDate;
						// Dates are converted per row. Start and end can be null independently.
						_tmpStartDate = __dateConverter.toDate( _tmp );
						final Long _tmp_1;
						if ( _cursor.isNull( _cursorIndexOfEndDate ) ) {
							_tmp_1 = null;
						} else {
							_tmp_1 = _cursor.getLong( _cursorIndexOfEndDate );
						}
						final Date _tmpEndDate;
						_tmpEndDate = __dateConverter.toDate( _tmp_1 );
						final Theme _tmpTheme;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt( _cursorIndexOfTheme );
						// The theme int is mapped back through the converter for each row.
						_tmpTheme = __themeConverter.fromInt( _tmp_2 );
						final Integer _tmpColor;
						if ( _cursor.isNull( _cursorIndexOfColor ) ) {
							_tmpColor = null;
						} else {
							_tmpColor = _cursor.getInt( _cursorIndexOfColor );
						}
						final String _tmpIconUrl;
						if ( _cursor.isNull( _cursorIndexOfIconUrl ) ) {
							_tmpIconUrl = null;
						} else {
							_tmpIconUrl = _cursor.getString( _cursorIndexOfIconUrl );
						}
						final String _tmpBackgroundUrl;
						if ( _cursor.isNull( _cursorIndexOfBackgroundUrl ) ) {
							_tmpBackgroundUrl = null;
						} else {
							_tmpBackgroundUrl = _cursor.getString( _cursorIndexOfBackgroundUrl );
						}
						final String _tmpThumbnailUrl;
						if ( _cursor.isNull( _cursorIndexOfThumbnailUrl ) ) {
							_tmpThumbnailUrl = null;
						} else {
							_tmpThumbnailUrl = _cursor.getString( _cursorIndexOfThumbnailUrl );
						}
						final String _tmpRegistrationLink;
						if ( _cursor.isNull( _cursorIndexOfRegistrationLink ) ) {
							_tmpRegistrationLink = null;
						} else {
							_tmpRegistrationLink = _cursor.getString( _cursorIndexOfRegistrationLink );
						}
						final String _tmpOpenButtonTitle;
						if ( _cursor.isNull( _cursorIndexOfOpenButtonTitle ) ) {
							_tmpOpenButtonTitle = null;
						} else {
							_tmpOpenButtonTitle = _cursor.getString( _cursorIndexOfOpenButtonTitle );
						}
						final String _tmpRegisterButtonTitle;
						if ( _cursor.isNull( _cursorIndexOfRegisterButtonTitle ) ) {
							_tmpRegisterButtonTitle = null;
						} else {
							_tmpRegisterButtonTitle = _cursor.getString( _cursorIndexOfRegisterButtonTitle );
						}
						final RegistrationState _tmpRegistrationState;
						final int _tmp_3;
						_tmp_3 = _cursor.getInt( _cursorIndexOfRegistrationState );
						_tmpRegistrationState = __registrationStateConverter.fromInt( _tmp_3 );
						final ReadyState _tmpReadyState;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt( _cursorIndexOfReadyState );
						_tmpReadyState = __readyStateConverter.fromInt( _tmp_4 );
						final boolean _tmpHidden;
						final int _tmp_5;
						_tmp_5 = _cursor.getInt( _cursorIndexOfHidden );
						// Any nonzero hidden value reads as true, as in getById.
						_tmpHidden = _tmp_5 != 0;
						final boolean _tmpHideDate;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt( _cursorIndexOfHideDate );
						_tmpHideDate = _tmp_6 != 0;
						final Integer _tmpBackgroundDominantColor;
						if ( _cursor.isNull( _cursorIndexOfBackgroundDominantColor ) ) {
							_tmpBackgroundDominantColor = null;
						} else {
							_tmpBackgroundDominantColor = _cursor.getInt( _cursorIndexOfBackgroundDominantColor );
						}
						// Each row becomes a new Event and is appended in cursor order.
						_item = new Event(_tmpId,_tmpUuid,_tmpEventId,_tmpEventPublicId,_tmpTitle,_tmpPlace,_tmpDescription,_tmpStatus,_tmpStartDate,_tmpEndDate,_tmpTheme,_tmpColor,_tmpIconUrl,_tmpBackgroundUrl,_tmpThumbnailUrl,_tmpRegistrationLink,_tmpOpenButtonTitle,_tmpRegisterButtonTitle,_tmpRegistrationState,_tmpReadyState,_tmpHidden,_tmpHideDate,_tmpBackgroundDominantColor);
						_result.add( _item );
					}
					return _result;
				} finally {
					// Resources are released after the whole list is built, or as soon as mapping
					// throws.
					_cursor.close( );
					statement.release();
				}
			}
		}, continuation);
	}

	/**
	 * Loads the events whose uuid is one of the given values. The SQL text is built on each call,
	 * because the IN list needs one placeholder per element. For three uuids the query ends in
	 * uuid in(?,?,?), with three arguments bound in iteration order.
	 */
	@Override
	public Object getByUuids( final Collection< String > uuids,
	                                               final Continuation< ? super List<Event>> continuation
	                                             )
	{
		final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
		_stringBuilder.append("select * from events where uuid in(");
		// The size is read once and used for both the placeholder count and the argument count.
		// The collection must yield exactly that many elements in the loop below, or the bound
		// arguments will not line up with the slots.
		final int _inputSize = uuids.size( );
		// Appends _inputSize question marks separated by commas. For 3 that gives ?,?,?.
		StringUtil.appendPlaceholders( _stringBuilder, _inputSize );
		_stringBuilder.append(")");
		final String _sql = _stringBuilder.toString( );
		// The IN list is the only source of arguments, so the slot count equals the element count.
		final int _argCount = 0 + _inputSize;
		// acquire reserves exactly _argCount slots for the SQL just built.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire( _sql, _argCount );
		int _argIndex = 1;
		// Binds elements in the collection's iteration order, starting at index 1.
		for ( final String _item : uuids ) {
			// A null element is bound as SQL NULL. A comparison with NULL is never true, so a null
			// entry adds no rows.
			if ( _item == null ) {
				statement.bindNull( _argIndex );
			} else {
				statement.bindString( _argIndex, _item );
			}
			// Advances once per element, so slot k+1 holds the k-th element.
			_argIndex ++;
		}
		// The statement is fully bound before the Callable is handed over, so the Callable only
		// reads from it.
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		return CoroutinesRoom.execute( __db, false, _cancellationSignal, new Callable< List<Event>>() {
			@Override
			public List<Event> call( ) throws Exception {
				final Cursor _cursor = DBUtil.query( __db, statement, false, null );
				try {
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow( _cursor, "id" );
					final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow( _cursor, "uuid" );
					final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow( _cursor, "eventId" );
					final int _cursorIndexOfEventPublicId = CursorUtil.getColumnIndexOrThrow( _cursor, "eventPublicId" );
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "title" );
					final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow( _cursor, "place" );
					final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow( _cursor, "description" );
					final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow( _cursor, "status" );
					final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow( _cursor, "startDate" );
					final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow( _cursor, "endDate" );
					final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow( _cursor, "theme" );
					final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow( _cursor, "color" );
					final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "iconUrl" );
					final int _cursorIndexOfBackgroundUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "backgroundUrl" );
					final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "thumbnailUrl" );
					final int _cursorIndexOfRegistrationLink = CursorUtil.getColumnIndexOrThrow( _cursor, "registrationLink" );
					final int _cursorIndexOfOpenButtonTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "openButtonTitle" );
					final int _cursorIndexOfRegisterButtonTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "registerButtonTitle" );
					final int _cursorIndexOfRegistrationState = CursorUtil.getColumnIndexOrThrow( _cursor, "registrationState" );
					final int _cursorIndexOfReadyState = CursorUtil.getColumnIndexOrThrow( _cursor, "readyState" );
					final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow( _cursor, "hidden" );
					final int _cursorIndexOfHideDate = CursorUtil.getColumnIndexOrThrow( _cursor, "hideDate" );
					final int _cursorIndexOfBackgroundDominantColor = CursorUtil.getColumnIndexOrThrow( _cursor, "backgroundDominantColor" );
					// Duplicate uuids in the argument do not duplicate rows, because IN matches
					// each row at most once. The result order follows SQLite, not the order of the
					// argument.
					final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
					while(_cursor.moveToNext()) {
						final Event _item_1;
						final int _tmpId;
						_tmpId = _cursor.getInt( _cursorIndexOfId );
						final String _tmpUuid;
						if ( _cursor.isNull( _cursorIndexOfUuid ) ) {
							_tmpUuid = null;
						} else {
							_tmpUuid = _cursor.getString( _cursorIndexOfUuid );
						}
						final Long _tmpEventId;
						// eventId may be NULL in rows found by uuid, so this check matters here,
						// unlike in getAll.
						if ( _cursor.isNull( _cursorIndexOfEventId ) ) {
							_tmpEventId = null;
						} else {
							_tmpEventId = _cursor.getLong( _cursorIndexOfEventId );
						}
						final String _tmpEventPublicId;
						if ( _cursor.isNull( _cursorIndexOfEventPublicId ) ) {
							_tmpEventPublicId = null;
						} else {
							_tmpEventPublicId = _cursor.getString( _cursorIndexOfEventPublicId );
						}
						final String _tmpTitle;
						if ( _cursor.isNull( _cursorIndexOfTitle ) ) {
							_tmpTitle = null;
						} else {
							_tmpTitle = _cursor.getString( _cursorIndexOfTitle );
						}
						final String _tmpPlace;
						if ( _cursor.isNull( _cursorIndexOfPlace ) ) {
							_tmpPlace = null;
						} else {
							_tmpPlace = _cursor.getString( _cursorIndexOfPlace );
						}
						final String _tmpDescription;
						if ( _cursor.isNull( _cursorIndexOfDescription ) ) {
							_tmpDescription = null;
						} else {
							_tmpDescription = _cursor.getString( _cursorIndexOfDescription );
						}
						final String _tmpStatus;
						if ( _cursor.isNull( _cursorIndexOfStatus ) ) {
							_tmpStatus = null;
						} else {
							_tmpStatus = _cursor.getString( _cursorIndexOfStatus );
						}
						final Long _tmp;
						if ( _cursor.isNull( _cursorIndexOfStartDate ) ) {
							_tmp = null;
						} else {
							_tmp = _cursor.getLong( _cursorIndexOfStartDate );
						}
						final Date _tmpStartDate;
						_tmpStartDate = __dateConverter.toDate( _tmp );
						final Long _tmp_1;
						if ( _cursor.isNull( _cursorIndexOfEndDate ) ) {
							_tmp_1 = null;
						} else {
							_tmp_1 = _cursor.getLong( _cursorIndexOfEndDate );
						}
						final Date _tmpEndDate;
						_tmpEndDate = __dateConverter.toDate( _tmp_1 );
						final Theme _tmpTheme;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt( _cursorIndexOfTheme );
						// Theme mapping is identical to the other readers and uses the same
						// converter instance.
						_tmpTheme = __themeConverter.fromInt( _tmp_2 );
						final Integer _tmpColor;
						if ( _cursor.isNull( _cursorIndexOfColor ) ) {
							_tmpColor = null;
						} else {
							_tmpColor = _cursor.getInt( _cursorIndexOfColor );
						}
						final String _tmpIconUrl;
						if ( _cursor.isNull( _cursorIndexOfIconUrl ) ) {
							_tmpIconUrl = null;
						} else {
							_tmpIconUrl = _cursor.getString( _cursorIndexOfIconUrl );
						}
						final String _tmpBackgroundUrl;
						if ( _cursor.isNull( _cursorIndexOfBackgroundUrl ) ) {
							_tmpBackgroundUrl = null;
						} else {
							_tmpBackgroundUrl = _cursor.getString( _cursorIndexOfBackgroundUrl );
						}
						final String _tmpThumbnailUrl;
						if ( _cursor.isNull( _cursorIndexOfThumbnailUrl ) ) {
							_tmpThumbnailUrl = null;
						} else {
							_tmpThumbnailUrl = _cursor.getString( _cursorIndexOfThumbnailUrl );
						}
						final String _tmpRegistrationLink;
						if ( _cursor.isNull( _cursorIndexOfRegistrationLink ) ) {
							_tmpRegistrationLink = null;
						} else {
							_tmpRegistrationLink = _cursor.getString( _cursorIndexOfRegistrationLink );
						}
						final String _tmpOpenButtonTitle;
						if ( _cursor.isNull( _cursorIndexOfOpenButtonTitle ) ) {
							_tmpOpenButtonTitle = null;
						} else {
							_tmpOpenButtonTitle = _cursor.getString( _cursorIndexOfOpenButtonTitle );
						}
						final String _tmpRegisterButtonTitle;
						if ( _cursor.isNull( _cursorIndexOfRegisterButtonTitle ) ) {
							_tmpRegisterButtonTitle = null;
						} else {
							_tmpRegisterButtonTitle = _cursor.getString( _cursorIndexOfRegisterButtonTitle );
						}
						final RegistrationState _tmpRegistrationState;
						final int _tmp_3;
						_tmp_3 = _cursor.getInt( _cursorIndexOfRegistrationState );
						_tmpRegistrationState = __registrationStateConverter.fromInt( _tmp_3 );
						final ReadyState _tmpReadyState;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt( _cursorIndexOfReadyState );
						_tmpReadyState = __readyStateConverter.fromInt( _tmp_4 );
						final boolean _tmpHidden;
						final int _tmp_5;
						_tmp_5 = _cursor.getInt( _cursorIndexOfHidden );
						_tmpHidden = _tmp_5 != 0;
						final boolean _tmpHideDate;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt( _cursorIndexOfHideDate );
						_tmpHideDate = _tmp_6 != 0;
						final Integer _tmpBackgroundDominantColor;
						if ( _cursor.isNull( _cursorIndexOfBackgroundDominantColor ) ) {
							_tmpBackgroundDominantColor = null;
						} else {
							_tmpBackgroundDominantColor = _cursor.getInt( _cursorIndexOfBackgroundDominantColor );
						}
						// Same constructor argument order as the other readers. All four mappings
						// must change together.
						_item_1 = new Event(_tmpId,_tmpUuid,_tmpEventId,_tmpEventPublicId,_tmpTitle,_tmpPlace,_tmpDescription,_tmpStatus,_tmpStartDate,_tmpEndDate,_tmpTheme,_tmpColor,_tmpIconUrl,_tmpBackgroundUrl,_tmpThumbnailUrl,_tmpRegistrationLink,_tmpOpenButtonTitle,_tmpRegisterButtonTitle,_tmpRegistrationState,_tmpReadyState,_tmpHidden,_tmpHideDate,_tmpBackgroundDominantColor);
						// Rows are collected in cursor order.
						_result.add( _item_1 );
					}
					return _result;
				} finally {
					// The query is released even when the cursor is empty or mapping fails.
					_cursor.close( );
					statement.release();
				}
			}
		}, continuation);
	}

	/**
	 * Loads events with a non-null eventId whose title matches the argument as a LIKE pattern. The
	 * argument is used as given: % and _ in it act as wildcards, so "Con%" matches any title
	 * starting with Con, while text without wildcards matches only whole titles. SQLite's LIKE
	 * ignores case for ASCII letters by default. A null argument gives title like NULL, which is
	 * never true, so the result is an empty list.
	 */
	@Override
	public Object getByPublicId( final String title,
	                                                  final Continuation< ? super List<Event>> continuation
	                                                )
	{
		// One slot for the pattern. Rows without an eventId are excluded, as in getAll.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire( "select * from events where eventId is not null and title like ?", 1 );
		int _argIndex = 1;
		// A null argument is sent as SQL NULL rather than passed to bindString.
		if ( title == null ) {
			statement.bindNull( _argIndex );
		} else {
			statement.bindString( _argIndex, title );
		}
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		return CoroutinesRoom.execute( __db, false, _cancellationSignal, new Callable< List<Event>>() {
			@Override
			public List<Event> call( ) throws Exception {
				// Same read path as the other queries: no transaction, and the cursor is closed in
				// finally.
				final Cursor _cursor = DBUtil.query( __db, statement, false, null );
				try {
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow( _cursor, "id" );
					final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow( _cursor, "uuid" );
					final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow( _cursor, "eventId" );
					final int _cursorIndexOfEventPublicId = CursorUtil.getColumnIndexOrThrow( _cursor, "eventPublicId" );
					final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "title" );
					final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow( _cursor, "place" );
					final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow( _cursor, "description" );
					final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow( _cursor, "status" );
					final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow( _cursor, "startDate" );
					final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow( _cursor, "endDate" );
					final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow( _cursor, "theme" );
					final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow( _cursor, "color" );
					final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "iconUrl" );
					final int _cursorIndexOfBackgroundUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "backgroundUrl" );
					final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow( _cursor, "thumbnailUrl" );
					final int _cursorIndexOfRegistrationLink = CursorUtil.getColumnIndexOrThrow( _cursor, "registrationLink" );
					final int _cursorIndexOfOpenButtonTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "openButtonTitle" );
					final int _cursorIndexOfRegisterButtonTitle = CursorUtil.getColumnIndexOrThrow( _cursor, "registerButtonTitle" );
					final int _cursorIndexOfRegistrationState = CursorUtil.getColumnIndexOrThrow( _cursor, "registrationState" );
					final int _cursorIndexOfReadyState = CursorUtil.getColumnIndexOrThrow( _cursor, "readyState" );
					final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow( _cursor, "hidden" );
					final int _cursorIndexOfHideDate = CursorUtil.getColumnIndexOrThrow( _cursor, "hideDate" );
					final int _cursorIndexOfBackgroundDominantColor = CursorUtil.getColumnIndexOrThrow( _cursor, "backgroundDominantColor" );
					// An empty result gives an empty list, never null.
					final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
					while(_cursor.moveToNext()) {
						final Event _item;
						final int _tmpId;
						_tmpId = _cursor.getInt( _cursorIndexOfId );
						final String _tmpUuid;
						if ( _cursor.isNull( _cursorIndexOfUuid ) ) {
							_tmpUuid = null;
						} else {
							_tmpUuid = _cursor.getString( _cursorIndexOfUuid );
						}
						final Long _tmpEventId;
						// eventId cannot be NULL here because of the SQL filter. The check mirrors
						// the other readers.
						if ( _cursor.isNull( _cursorIndexOfEventId ) ) {
							_tmpEventId = null;
						} else {
							_tmpEventId = _cursor.getLong( _cursorIndexOfEventId );
						}
						final String _tmpEventPublicId;
						if ( _cursor.isNull( _cursorIndexOfEventPublicId ) ) {
							_tmpEventPublicId = null;
						} else {
							_tmpEventPublicId = _cursor.getString( _cursorIndexOfEventPublicId );
						}
						final String _tmpTitle;
						if ( _cursor.isNull( _cursorIndexOfTitle ) ) {
							_tmpTitle = null;
						} else {
							_tmpTitle = _cursor.getString( _cursorIndexOfTitle );
						}
						final String _tmpPlace;
						if ( _cursor.isNull( _cursorIndexOfPlace ) ) {
							_tmpPlace = null;
						} else {
							_tmpPlace = _cursor.getString( _cursorIndexOfPlace );
						}
						final String _tmpDescription;
						if ( _cursor.isNull( _cursorIndexOfDescription ) ) {
							_tmpDescription = null;
						} else {
							_tmpDescription = _cursor.getString( _cursorIndexOfDescription );
						}
						final String _tmpStatus;
						if ( _cursor.isNull( _cursorIndexOfStatus ) ) {
							_tmpStatus = null;
						} else {
							_tmpStatus = _cursor.getString( _cursorIndexOfStatus );
						}
						final Long _tmp;
						if ( _cursor.isNull( _cursorIndexOfStartDate ) ) {
							_tmp = null;
						} else {
							_tmp = _cursor.getLong( _cursorIndexOfStartDate );
						}
						final Date _tmpStartDate;
						_tmpStartDate = __dateConverter.toDate( _tmp );
						final Long _tmp_1;
						if ( _cursor.isNull( _cursorIndexOfEndDate ) ) {
							_tmp_1 = null;
						} else {
							_tmp_1 = _cursor.getLong( _cursorIndexOfEndDate );
						}
						final Date _tmpEndDate;
						_tmpEndDate = __dateConverter.toDate( _tmp_1 );
						final Theme _tmpTheme;
						final int _tmp_2;
						_tmp_2 = _cursor.getInt( _cursorIndexOfTheme );
						// Theme mapping is identical to the other readers.
						_tmpTheme = __themeConverter.fromInt( _tmp_2 );
						final Integer _tmpColor;
						if ( _cursor.isNull( _cursorIndexOfColor ) ) {
							_tmpColor = null;
						} else {
							_tmpColor = _cursor.getInt( _cursorIndexOfColor );
						}
						final String _tmpIconUrl;
						if ( _cursor.isNull( _cursorIndexOfIconUrl ) ) {
							_tmpIconUrl = null;
						} else {
							_tmpIconUrl = _cursor.getString( _cursorIndexOfIconUrl );
						}
						final String _tmpBackgroundUrl;
						if ( _cursor.isNull( _cursorIndexOfBackgroundUrl ) ) {
							_tmpBackgroundUrl = null;
						} else {
							_tmpBackgroundUrl = _cursor.getString( _cursorIndexOfBackgroundUrl );
						}
						final String _tmpThumbnailUrl;
						if ( _cursor.isNull( _cursorIndexOfThumbnailUrl ) ) {
							_tmpThumbnailUrl = null;
						} else {
							_tmpThumbnailUrl = _cursor.getString( _cursorIndexOfThumbnailUrl );
						}
						final String _tmpRegistrationLink;
						if ( _cursor.isNull( _cursorIndexOfRegistrationLink ) ) {
							_tmpRegistrationLink = null;
						} else {
							_tmpRegistrationLink = _cursor.getString( _cursorIndexOfRegistrationLink );
						}
						final String _tmpOpenButtonTitle;
						if ( _cursor.isNull( _cursorIndexOfOpenButtonTitle ) ) {
							_tmpOpenButtonTitle = null;
						} else {
							_tmpOpenButtonTitle = _cursor.getString( _cursorIndexOfOpenButtonTitle );
						}
						final String _tmpRegisterButtonTitle;
						if ( _cursor.isNull( _cursorIndexOfRegisterButtonTitle ) ) {
							_tmpRegisterButtonTitle = null;
						} else {
							_tmpRegisterButtonTitle = _cursor.getString( _cursorIndexOfRegisterButtonTitle );
						}
						final RegistrationState _tmpRegistrationState;
						final int _tmp_3;
						_tmp_3 = _cursor.getInt( _cursorIndexOfRegistrationState );
						_tmpRegistrationState = __registrationStateConverter.fromInt( _tmp_3 );
						final ReadyState _tmpReadyState;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt( _cursorIndexOfReadyState );
						_tmpReadyState = __readyStateConverter.fromInt( _tmp_4 );
						final boolean _tmpHidden;
						final int _tmp_5;
						_tmp_5 = _cursor.getInt( _cursorIndexOfHidden );
						_tmpHidden = _tmp_5 != 0;
						final boolean _tmpHideDate;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt( _cursorIndexOfHideDate );
						_tmpHideDate = _tmp_6 != 0;
						final Integer _tmpBackgroundDominantColor;
						if ( _cursor.isNull( _cursorIndexOfBackgroundDominantColor ) ) {
							_tmpBackgroundDominantColor = null;
						} else {
							_tmpBackgroundDominantColor = _cursor.getInt( _cursorIndexOfBackgroundDominantColor );
						}
						// Same constructor argument order as the other three readers.
						_item = new Event(_tmpId,_tmpUuid,_tmpEventId,_tmpEventPublicId,_tmpTitle,_tmpPlace,_tmpDescription,_tmpStatus,_tmpStartDate,_tmpEndDate,_tmpTheme,_tmpColor,_tmpIconUrl,_tmpBackgroundUrl,_tmpThumbnailUrl,_tmpRegistrationLink,_tmpOpenButtonTitle,_tmpRegisterButtonTitle,_tmpRegistrationState,_tmpReadyState,_tmpHidden,_tmpHideDate,_tmpBackgroundDominantColor);
						_result.add( _item );
					}
					return _result;
				} finally {
					// Runs on every path, which keeps the cursor from leaking and returns the
					// query for reuse.
					_cursor.close( );
					statement.release();
				}
			}
		}, continuation);
	}

	/**
	 * Runs the interface's default updateEvents body for this DAO inside one Room transaction
	 * through withTransaction. Passing RoomEventsDao.this means any DAO calls that body makes land
	 * on this instance and share the transaction. If the body throws, the transaction is rolled
	 * back and the exception reaches the caller.
	 */
	@Override
	public Object updateEvents( final Collection< com.syrefen.multievent.data.Event> events,
	                                                 final Continuation< ? super Unit> continuation
	                                               )
	{
		// The Function1 is the Java form of a suspending block. invoke receives the transaction's
		// continuation and returns either the body's result or the marker that it suspended.
		return RoomDatabaseKt.withTransaction( __db, new Function1< Continuation< ? super Unit>, Object>() {
			@Override
			public Object invoke( Continuation< ? super Unit> __cont ) {
				// Calls the default body directly instead of this.updateEvents. That call would
				// wrap itself in a new transaction again and recurse without end.
				return EventsDao.DefaultImpls.updateEvents( RoomEventsDao.this, events, __cont );
			}
		}, continuation);
	}

	/**
	 * Removes every row from events inside a write transaction and completes with Unit. true marks
	 * the Callable for CoroutinesRoom.execute as work that opens a transaction.
	 */
	@Override
	public Object deleteAll( final Continuation< ? super Unit> continuation ) {
		return CoroutinesRoom.execute( __db, true, new Callable< Unit>() {
			@Override
			public Unit call() throws Exception {
				// The statement is acquired before the transaction begins and released in finally
				// after it ends, so it is returned on every path.
				final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
				// Opens the transaction that endTransaction below closes. The two calls always
				// pair up through try/finally.
				__db.beginTransaction();
				try {
					// executeUpdateDelete returns the number of rows removed. That count is not
					// used.
					_stmt.executeUpdateDelete();
					// This call must come before endTransaction. Without it, endTransaction rolls
					// the delete back.
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					// Commits if the transaction was marked successful and rolls back otherwise,
					// for example when executeUpdateDelete throws.
					__db.endTransaction();
					// Hands the statement back only after the transaction has ended.
					__preparedStmtOfDeleteAll.release( _stmt );
				}
			}
		}, continuation);
	}

	/**
	 * Writes every given event in one transaction: either all rows are stored or, if any insert
	 * throws, none are. Under INSERT OR REPLACE, an event that collides on a key with an existing
	 * row replaces that row, and two events in the collection with the same key leave only the
	 * later one. An empty collection commits an empty transaction and changes nothing.
	 */
	@Override
	public Object insertEvents( final Collection< com.syrefen.multievent.data.Event> events,
	                                                 final Continuation< ? super Unit> continuation
	                                               )
	{
		return CoroutinesRoom.execute( __db, true, new Callable< Unit>() {
			@Override
			public Unit call() throws Exception {
				// Grouping all inserts in one transaction makes the batch atomic and commits it
				// once rather than once per row.
				__db.beginTransaction();
				try {
					// The adapter binds each event through bind and executes the insert for each
					// element in iteration order.
					__insertionAdapterOfEvent.insert( events );
					// Reached only if every insert succeeded. Marking success here is what makes
					// endTransaction commit.
					__db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					// Commits when marked successful and otherwise discards all rows inserted so
					// far in this batch.
					__db.endTransaction();
				}
			}
		}, continuation);
	}
}
