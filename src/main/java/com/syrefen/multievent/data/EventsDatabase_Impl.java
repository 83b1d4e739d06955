package com.syrefen.multievent.data;

import androidx.room.o_2;
import androidx.room.s0_2;
import androidx.room.util.g_2;
import androidx.room.w_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventsDatabase_Impl extends EventsDatabase {
	/**
	 * volatile lets a thread on the unlocked fast path see a fully constructed DAO rather than a
	 * partly published reference.
	 */
	private volatile EventsDao eventsDao;

	@Override
	public EventsDao getEventsDao() {
		if (eventsDao != null)
			return eventsDao;

		synchronized (this) {
			// The second null check, made under the lock, stops two racing callers from each
			// building a DAO.
			if (eventsDao == null) {
				eventsDao = new RoomEventsDao(this);
			}
			return eventsDao;
		}
	}

	@Override
	protected w_2 g() {
		final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
		final HashMap<String, Set<String>> viewTables = new HashMap<>(0);
		return new w_2(this, shadowTablesMap, viewTables, "events");
	}

	@Override
	protected androidx.sqlite.db.c_2 h(o_2 configuration) {
		final s0_2 _openCallback = new s0_2(configuration, new s0_2.a_2(3) {
			@Override
			public void a(androidx.sqlite.db.b_2 _db) {
				// Columns, nullability and the primary key here must agree with the map built in
				// g(), or the schema comparison fails.
				_db.o("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `eventId` INTEGER, `eventPublicId` TEXT, `title` TEXT, `place` TEXT, `description` TEXT, `status` TEXT, `startDate` INTEGER, `endDate` INTEGER, `theme` INTEGER NOT NULL, `color` INTEGER, `iconUrl` TEXT, `backgroundUrl` TEXT, `thumbnailUrl` TEXT, `registrationLink` TEXT, `openButtonTitle` TEXT, `registerButtonTitle` TEXT, `registrationState` INTEGER NOT NULL, `readyState` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `hideDate` INTEGER NOT NULL, `backgroundDominantColor` INTEGER)");
				_db.o("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// This hash is the same string passed first after the callback below, so the two
				// must change together.
				_db.o("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ba2e1111d1cb1b03ed46bde44ba4931d')");
			}

			@Override
			public void b(androidx.sqlite.db.b_2 _db) {
				_db.o("DROP TABLE IF EXISTS `events`");
				// The entries of h are called in list order, and the size is read once before the
				// loop; a null h skips them all.
				if (EventsDatabase_Impl.this.h != null) {
					final int _size = EventsDatabase_Impl.this.h.size();
					for (int _i = 0; _i < _size; _i++) {
						EventsDatabase_Impl.this.h.get(_i).b(_db);
					}
				}
			}

			@Override
			protected void c(androidx.sqlite.db.b_2 _db) {
				if (EventsDatabase_Impl.this.h != null) {
					final int _size = EventsDatabase_Impl.this.h.size();
					for (int _i = 0; _i < _size; _i++) {
						EventsDatabase_Impl.this.h.get(_i).a(_db);
					}
				}
			}

			@Override
			public void d(androidx.sqlite.db.b_2 _db) {
				// a is assigned before v and the h entries run, so all of them receive this same
				// _db.
				EventsDatabase_Impl.this.a = _db;
				EventsDatabase_Impl.this.v(_db);
				if (EventsDatabase_Impl.this.h != null) {
					final int _size = EventsDatabase_Impl.this.h.size();
					for (int _i = 0; _i < _size; _i++) {
						EventsDatabase_Impl.this.h.get(_i).c(_db);
					}
				}
			}

			@Override
			public void e(androidx.sqlite.db.b_2 _db) {
			}

			@Override
			public void f(androidx.sqlite.db.b_2 _db) {
				androidx.room.util.c_2.b(_db);
			}

			// Compares the expected `events` schema with the one found on disk
			@Override
			protected s0_2.b_2 g(androidx.sqlite.db.b_2 _db) {
				// The map holds 23 entries, one per column of the CREATE TABLE. A true flag pairs
				// with NOT NULL, and only id has 1 as its fourth argument, as the only PRIMARY KEY
				// column.
				final HashMap<String, g_2.a_2> _columnsEvents = new HashMap<>(23);
				_columnsEvents.put("id", new g_2.a_2("id", "INTEGER", true, 1, null, 1));
				_columnsEvents.put("uuid", new g_2.a_2("uuid", "TEXT", true, 0, null, 1));
				_columnsEvents.put("eventId", new g_2.a_2("eventId", "INTEGER", false, 0, null, 1));
				_columnsEvents.put("eventPublicId", new g_2.a_2("eventPublicId", "TEXT", false, 0, null, 1));
				_columnsEvents.put("title", new g_2.a_2("title", "TEXT", false, 0, null, 1));
				_columnsEvents.put("place", new g_2.a_2("place", "TEXT", false, 0, null, 1));
				_columnsEvents.put("description", new g_2.a_2("description", "TEXT", false, 0, null, 1));
				_columnsEvents.put("status", new g_2.a_2("status", "TEXT", false, 0, null, 1));
				_columnsEvents.put("startDate", new g_2.a_2("startDate", "INTEGER", false, 0, null, 1));
				_columnsEvents.put("endDate", new g_2.a_2("endDate", "INTEGER", false, 0, null, 1));
				_columnsEvents.put("theme", new g_2.a_2("theme", "INTEGER", true, 0, null, 1));
				_columnsEvents.put("color", new g_2.a_2("color", "INTEGER", false, 0, null, 1));
				_columnsEvents.put("iconUrl", new g_2.a_2("iconUrl", "TEXT", false, 0, null, 1));
				_columnsEvents.put("backgroundUrl", new g_2.a_2("backgroundUrl", "TEXT", false, 0, null, 1));
				_columnsEvents.put("thumbnailUrl", new g_2.a_2("thumbnailUrl", "TEXT", false, 0, null, 1));
				_columnsEvents.put("registrationLink", new g_2.a_2("registrationLink", "TEXT", false, 0, null, 1));
				_columnsEvents.put("openButtonTitle", new g_2.a_2("openButtonTitle", "TEXT", false, 0, null, 1));
				_columnsEvents.put("registerButtonTitle", new g_2.a_2("registerButtonTitle", "TEXT", false, 0, null, 1));
				_columnsEvents.put("registrationState", new g_2.a_2("registrationState", "INTEGER", true, 0, null, 1));
				_columnsEvents.put("readyState", new g_2.a_2("readyState", "INTEGER", true, 0, null, 1));
				_columnsEvents.put("hidden", new g_2.a_2("hidden", "INTEGER", true, 0, null, 1));
				_columnsEvents.put("hideDate", new g_2.a_2("hideDate", "INTEGER", true, 0, null, 1));
				_columnsEvents.put("backgroundDominantColor", new g_2.a_2("backgroundDominantColor", "INTEGER", false, 0, null, 1));

                // These sets are empty because the table has no foreign keys or indices; adding
                // either needs matching entries here.
                final HashSet<g_2.b_2> _foreignKeysEvents = new HashSet<>(0);
                final HashSet<g_2.d_2> _indicesEvents = new HashSet<>(0);

                final g_2 _infoEvents = new g_2("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
                final g_2 _existingEvents = g_2.a(_db, "events");
                // When the two descriptions differ, the result is false, with the entity class and
                // both schemas in the message.
                if (!_infoEvents.equals(_existingEvents))
				{
					return new s0_2.b_2(false, "events(com.syrefen.multievent.data.Event).\n" + " Expected:\n" + _infoEvents + "\n" + " Found:\n" + _existingEvents);
				} else
				{
					return new s0_2.b_2(true, null);
				}
			}
		}, "ba2e1111d1cb1b03ed46bde44ba4931d", "ac7649d35ef4cc74cc8e9121a0b24bd3");
		final androidx.sqlite.db.c_2.b_2 _sqliteConfig = androidx.sqlite.db.c_2.b_2.a(configuration.b).c(configuration.c).b(_openCallback).a();
		return configuration.a.a(_sqliteConfig);
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> o() {
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
		_typeConvertersMap.put(EventsDao.class, RoomEventsDao.getRequiredConverters());
		return _typeConvertersMap;
	}
}
