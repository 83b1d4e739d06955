/*
 * Registers polls dependencies with Koin as singletons: one PollDatabase over an Android SQLite
 * driver, plus two stores and a sync service that all take their query objects from that same
 * database. The database file name comes from the Koin property "polls.db.name", so that property
 * must be set before the database is first resolved.
 */
package com.syrefen.polls

import androidx.sqlite.db.SupportSQLiteDatabase
import com.syrefen.polls.data.ConfigStore
import com.syrefen.polls.data.PollStore
import com.syrefen.polls.data.SessionAttributes
import com.syrefen.polls.data.SessionRatingStore
import com.syrefen.polls.db.PollDatabase
import com.syrefen.polls.db.createDatabase
import com.syrefen.polls.service.PollsLifecycle
import com.syrefen.polls.service.PollsSyncService
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val koinModulePolls = module {
	single<PollDatabase> {
		// The driver also keeps a cache of up to 100 prepared statements.
		AndroidSqliteDriver(
			schema = PollDatabase.Schema,
			context = androidContext(),
			name = getProperty("polls.db.name"),
			callback = object : AndroidSqliteDriver.Callback(PollDatabase.Schema) {
				// Runs as each connection is configured, turning on write-ahead logging and
				// synchronous=NORMAL.
				override fun onConfigure(db: SupportSQLiteDatabase) {
					super.onConfigure(db)
					db.enableWriteAheadLogging()
					db.execSQL("PRAGMA synchronous=NORMAL")
				}
			},
			cacheSize = 100
		).let(::createDatabase)
	}
	single<ConfigStore> { PollStore(get<PollDatabase>().pollQueries) }
	single<SessionAttributes> { SessionRatingStore(get<PollDatabase>().sessionRatingQueries) }
	// The other constructor arguments are resolved by type from the Koin graph.
	single<PollsLifecycle> {
		PollsSyncService(
			appPreferences = get(),
			eventPreferences = get(),
			locales = get(),
			settings = get(),
			sessionManager = get(),
			sessionsApi = get(),
			pollQueries = get<PollDatabase>().pollQueries,
			ratingQueries = get<PollDatabase>().sessionRatingQueries
		)
	}
}
