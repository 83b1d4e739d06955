/*
 * Prepares an event's bundled data. prepare reads the event id from a properties asset, wipes the
 * databases when the stored id differs, copies any missing asset databases, then copies each
 * locale's settings and strings files and records the id. Each copy step catches and logs its own
 * failures, so prepare only throws while reading the id.
 */
package com.syrefen.events

import android.content.res.AssetManager
import com.syrefen.events.BrandConfig.DatabaseSource
import com.allenex.syrefen.services.app.CurrentEventStore
import app.locale.LocaleProvider
import app.log.Logger2 as Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import java.io.File
import java.util.Locale
import java.util.Properties

internal class DefaultBrandedEventManager(
  private val settings: BrandConfig,
  private val appPreferences: CurrentEventStore,
  private val appLocales: LocaleProvider,
  private val eventSettings: EventSettingsRepository,
  private val eventStrings: EventStringsRepository,
  private val assets: AssetManager
) : BrandedEventManager, KoinComponent {
  /**
   * Overwrites the file with the asset's bytes and returns the number of bytes copied. Both
   * streams are closed even if the copy throws.
   */
  private fun AssetManager.copyAsset(asset: String, file: File): Long = open(asset).use { input ->
    file.outputStream().use { output ->
      input.copyTo(output)
    }
  }

  private fun copyDatabases(): Unit {
    try {
      // Only asset-backed sources are copied.
      settings.databases.filterIsInstance<DatabaseSource.AssetDatabaseSource>().forEach { db ->
        // Copies the asset into a scratch file beside the database first
        assets.copyAsset(db.asset, File(db.file.parent, "core-db-temp"))

        if(!db.file.exists())
          db.file.parentFile?.mkdirs()

        // An existing database is kept, so it is replaced only on first run or after
        // deleteDatabases removed it.
        if(!db.file.exists())
          assets.copyAsset(db.asset, db.file)
      }
    } catch(e: Throwable) {
      Logger.warn("BrandedEventManager", "Unable to copy database", e)
    }
  }

  private fun deleteDatabases(): Unit {
    try {
      appLocales.setLocale(null)

      // Every source is removed, asset-backed or not, along with SQLite's shared-memory,
      // write-ahead-log and journal files. Otherwise leftover sidecars would pair with the next
      // database of the same path.
      settings.databases.forEach { databaseSource ->
        val dbPath = databaseSource.file.absolutePath

        databaseSource.file.delete()

        File("$dbPath-shm").delete()
        File("$dbPath-wal").delete()
        File("$dbPath-journal").delete()
      }
    } catch(e: Throwable) {
      Logger.warn("BrandedEventManager", "Unable to delete database", e)
    }
  }

  override suspend fun prepare() {
    val properties = assets.open(settings.propertiesAssetPath).use {
      Properties().apply { load(it) }
    }
    // This runs outside any try, so a missing key or a non-numeric value throws out of prepare.
    val newEventId = properties.getProperty(settings.propertiesEventIdKey).toLong()

    // Example: a stored id of 4 and an asset id of 5 delete every database, so copyDatabases then
    // finds no files and copies each asset fresh. With equal ids, the existing files stay.
    if(appPreferences.getCurrentEventId() != newEventId) {
      deleteDatabases()
    }

    // Must follow deleteDatabases, because the copy skips files that still exist.
    copyDatabases()
    copyResources(newEventId)
  }

  private suspend fun copyResources(eventId: Long): Unit {
    try {
      // Resolves LocaleStore from this component's own scope when it has one, and otherwise from
      // Koin's root scope.
      val locales = (if(this is KoinScopeComponent) scope else getKoin().scopeRegistry.rootScope)
          .get<LocaleStore>().listLocales(eventId)

      for(locale in locales) {
        val eventSettingsFile = eventSettings.fileFor(eventId, locale)

        // Files already present for this event and locale are left untouched.
        if(!eventSettingsFile.exists()) {
          // Locale.US keeps any number formatting in the asset path independent of the device's
          // locale.
          val asset = settings.settingsAssetPathFormat.format(Locale.US, locale)
          assets.copyAsset(asset, eventSettingsFile)
        }

        val eventStringsFile = eventStrings.fileFor(eventId, locale)

        if(!eventStringsFile.exists()) {
          val asset = settings.stringsAssetPathFormat.format(Locale.US, locale)
          assets.copyAsset(asset, eventStringsFile)
        }
      }

      // The id is stored only after every copy succeeds. If any copy throws, the old id remains,
      // so the next prepare deletes and recopies again.
      appPreferences.setCurrentEventId(eventId)
    } catch(e: Throwable) {
      Logger.warn("BrandedEventManager", "Unable to copy event settings", e)
    }
  }

  companion object
}
