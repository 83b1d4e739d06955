/*
 * Builds the SQLite database object for event content on SQLDelight: one class holds a query
 * object for each group of tables and, through TransacterImpl, the transaction support they share,
 * while the nested Schema creates and upgrades the tables. Every query object is built from this
 * instance and the same driver, so they all work over one connection and one transacter.
 * Schema.create lays out the full version 11 layout in one pass on a fresh database, and
 * Schema.migrate instead walks an existing file forward from its stored version. Each migration
 * step has version bounds, so steps run in ascending order, and only those between the old and new
 * versions run.
 */
package com.syrefen.db.coredb

import com.syrefen.db.AttendeeDetails
import com.syrefen.db.Advertisement2
import com.syrefen.db.ContentVersion
import com.syrefen.db.EventDatabase
import com.syrefen.db.Favorite
import com.syrefen.db.Session2
import com.syrefen.db.Tag2
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/**
 * Implements EventDatabase over a single SqlDriver. The column adapters are public vals, so any
 * query object handed this instance can read them to convert custom column types. Because
 * constructor properties are set before the body's property initialisers run, the adapters are
 * ready when the query objects below receive this.
 */
internal class EventDatabaseImpl(
  driver: SqlDriver,
  val advertisementAdapter: Advertisement2.AdvertisementAdapters,
  val attendeeDetailsAdapter: AttendeeDetails.Adapters,
  val contentVersionAdapter: ContentVersion.Adapter,
  val favoriteAdapter: Favorite.FavoriteAdapter,
  val sessionAdapter: Session2.SessionAdapters,
  val tagAdapter: Tag2.TagAdapter
) : TransacterImpl(driver), EventDatabase {
  /**
   * Each query property is created eagerly, in declaration order, with this and the constructor's
   * driver. The declared type, not the property name, says which query class serves it; here
   * attendeeDetailsQueries is served by AdvertisementQueriesImpl. A query object that reads a
   * property of this during its own construction sees only the properties declared above it.
   */
  override val attendeeDetailsQueries: AdvertisementQueriesImpl = AdvertisementQueriesImpl(this, driver)

  override val contentQueries: AdvertisementGroupQueriesImpl = AdvertisementGroupQueriesImpl(this, driver)

  override val transacter: AdvertisementLocationQueriesImpl = AdvertisementLocationQueriesImpl(this, driver)

  override val bookmarkQueries: AttendeesQueriesImpl = AttendeesQueriesImpl(this, driver)

  override val attendeeQueries: AttendeesDataQueriesImpl = AttendeesDataQueriesImpl(this, driver)

  override val advertisementQueries: AttendeesListQueriesImpl = AttendeesListQueriesImpl(this, driver)

  override val advertisementSearchQueries: AttendeesSearchQueriesImpl = AttendeesSearchQueriesImpl(this, driver)

  override val themeQueries: AttendeesValuesQueriesImpl = AttendeesValuesQueriesImpl(this, driver)

  override val eventQueries: ContentLocaleQueriesImpl = ContentLocaleQueriesImpl(this, driver)

  override val contentVersionQueries: ContentVersionQueriesImpl = ContentVersionQueriesImpl(this, driver)

  override val currentLocaleQueries: CurrentLocaleQueriesImpl = CurrentLocaleQueriesImpl(this, driver)

  override val eventPublicIdQueries: EventPublicIdQueriesImpl = EventPublicIdQueriesImpl(this, driver)

  override val sessionStyleQueries: FavoriteQueriesImpl = FavoriteQueriesImpl(this, driver)

  override val globalMapPinQueries: GlobalMapPinQueriesImpl = GlobalMapPinQueriesImpl(this, driver)

  override val globalMapQueries: GlobalMapQueriesImpl = GlobalMapQueriesImpl(this, driver)

  override val indoorMapInfoQueries: IndoorMapInfoQueriesImpl = IndoorMapInfoQueriesImpl(this, driver)

  override val indoorMapPinQueries: IndoorMapPinQueriesImpl = IndoorMapPinQueriesImpl(this, driver)

  override val indoorMapQueries: IndoorMapQueriesImpl = IndoorMapQueriesImpl(this, driver)

  override val favoriteQueries: IndoorMapToPinQueriesImpl = IndoorMapToPinQueriesImpl(this, driver)

  override val locationQueries: LocationQueriesImpl = LocationQueriesImpl(this, driver)

  override val speakerLinkQueries: ProfileFieldQueriesImpl = ProfileFieldQueriesImpl(this, driver)

  override val speakerQueries: ProfileFieldGroupQueriesImpl = ProfileFieldGroupQueriesImpl(this, driver)

  override val tagQueries: ScheduleQueriesImpl = ScheduleQueriesImpl(this, driver)

  override val reminderQueries: SessionQueriesImpl = SessionQueriesImpl(this, driver)

  override val attachmentQueries: SessionAttachmentQueriesImpl = SessionAttachmentQueriesImpl(this, driver)

  override val sessionDetailsQueries: SessionDetailsQueriesImpl = SessionDetailsQueriesImpl(this, driver)

  override val scheduleEntryQueries: SessionGroupQueriesImpl = SessionGroupQueriesImpl(this, driver)

  override val sessionLinkQueries: SessionLocationQueriesImpl = SessionLocationQueriesImpl(this, driver)

  override val tagLinkQueries: SessionSpeakerQueriesImpl = SessionSpeakerQueriesImpl(this, driver)

  override val sessionQueries: SessionTagQueriesImpl = SessionTagQueriesImpl(this, driver)

  override val roomQueries: SpeakersQueriesImpl = SpeakersQueriesImpl(this, driver)

  /**
   * Private and not an override, so it is reachable only inside this class and not through
   * EventDatabase.
   */
  private val baseQueries: BaseQueriesImpl = BaseQueriesImpl(this, driver)

  override val sessionTagQueries: TagQueriesImpl = TagQueriesImpl(this, driver)

  override val tagSelectedQueries: TagSelectedQueriesImpl = TagSelectedQueriesImpl(this, driver)

  /**
   * SqlDriver.Schema is what the driver uses to set up the file: create for an empty database,
   * migrate when the stored version is lower than version.
   */
  object Schema : SqlDriver.Schema {
    // The driver compares this number with the version stored in the database file; a file stored
    // at 8 gets migrate(driver, 8, 11). A new migrate step only runs once this number is raised
    // past its guard.
    override val version: Int
      get() = 11

    // Every statement uses IF NOT EXISTS, so a repeated call leaves existing tables and their rows
    // untouched. Each execute passes a null identifier, so no prepared statement is cached, and 0
    // parameters because nothing is bound. Tables come first and the index and speaker triggers
    // last, because a trigger needs its table to exist.
    override fun create(driver: SqlDriver) {
      // No primary key, so nothing stops duplicate pins for the same serverId, event and locale; x
      // and y are whole numbers.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS indoorMapPin(
  |  serverId INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  contentLocale TEXT NOT NULL,
  |  mapId INTEGER NOT NULL,
  |  x INTEGER NOT NULL,
  |  y INTEGER NOT NULL,
  |  title TEXT,
  |  text TEXT,
  |  icon TEXT,
  |  color INTEGER NOT NULL
  |)""".trimMargin(), 0)
      // The key lets an attendee appear once per session per event. Since the key sets no order,
      // attendeeOrder carries the position.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS sessionSpeaker(
  |  eventId INTEGER NOT NULL,
  |  sessionId INTEGER NOT NULL,
  |  attendeeId INTEGER NOT NULL,
  |  attendeeOrder INTEGER NOT NULL,
  |  PRIMARY KEY (eventId, sessionId, attendeeId)
  |)""".trimMargin(), 0)
      // Same shape as sessionSpeaker: one row per session and location within an event, ordered by
      // locationOrder.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS sessionLocation (
  |  eventId INTEGER NOT NULL,
  |  sessionId INTEGER NOT NULL,
  |  locationId INTEGER NOT NULL,
  |  locationOrder INTEGER NOT NULL,
  |  PRIMARY KEY (eventId, sessionId, locationId)
  |)""".trimMargin(), 0)
      // No primary key, so the same mapId can be stored more than once for an event and locale.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS indoorMap(
  |  serverId INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  contentLocale TEXT NOT NULL,
  |  mapId INTEGER NOT NULL,
  |  name TEXT
  |)""".trimMargin(), 0)
      // One value per attendee, field and locale; inserting a second value for the same triple
      // fails on the key.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeeTextValues(
  |  attendeeId INTEGER NOT NULL,
  |  fieldId TEXT NOT NULL,
  |  locale TEXT NOT NULL,
  |  type TEXT NOT NULL,
  |  value TEXT NOT NULL,
  |  PRIMARY KEY (attendeeId, fieldId, locale)
  |)""".trimMargin(), 0)
      // One attachment per serverId, event and locale. isExternal is NOT NULL here, but a database
      // upgraded through step 10 gets it as a nullable column with default 0.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS sessionAttachment(
  |  serverId INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  locale TEXT NOT NULL,
  |  sessionId INTEGER NOT NULL,
  |  size INTEGER,
  |  title TEXT NOT NULL,
  |  mime TEXT,
  |  url TEXT,
  |  isExternal INTEGER NOT NULL,
  |
  |  PRIMARY KEY (serverId, eventId, locale)
  |)""".trimMargin(), 0)
      // Groups are keyed like profileField rows (id, event, locale); position gives their order.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS profileFieldGroup (
  |    id TEXT NOT NULL,
  |    eventId INTEGER NOT NULL,
  |    locale TEXT NOT NULL,
  |    title TEXT NOT NULL,
  |    icon TEXT,
  |    position INTEGER NOT NULL,
  |    PRIMARY KEY (id, eventId, locale)
  |)""".trimMargin(), 0)
      // Plain link rows with no key, so the same map and pin pair can be stored twice.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS indoorMapToPin(
  |  eventId INTEGER NOT NULL,
  |  mapId INTEGER NOT NULL,
  |  pinId INTEGER NOT NULL
  |)""".trimMargin(), 0)
      // Local and UTC start and end times are both stored as integers. The key gives one copy of a
      // session per locale.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS session (
  |  serverId INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  locale TEXT NOT NULL,
  |
  |  title TEXT NOT NULL,
  |  startDate INTEGER NOT NULL,
  |  startDateUtc INTEGER NOT NULL,
  |  endDate INTEGER NOT NULL,
  |  endDateUtc INTEGER NOT NULL,
  |  icon TEXT,
  |  thumbnail TEXT,
  |  image TEXT,
  |  description TEXT,
  |  style TEXT NOT NULL,
  |  settings INTEGER NOT NULL,
  |
  |  PRIMARY KEY (serverId, eventId, locale)
  |)""".trimMargin(), 0)
      // INTEGER PRIMARY KEY makes eventId the rowid, so each event has at most one public id.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS eventPublicId (
  |  eventId INTEGER PRIMARY KEY NOT NULL,
  |  eventPublicId TEXT NOT NULL
  |)""".trimMargin(), 0)
      // Holds the full attendee record. The four flag columns are NOT NULL integers, so every
      // insert must supply them.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeeDetails(
  |  id INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  locale TEXT NOT NULL,
  |  firstName TEXT,
  |  lastName TEXT,
  |  company TEXT,
  |  position TEXT,
  |  thumbnail TEXT,
  |  image TEXT,
  |  originalImage TEXT,
  |  authorized INTEGER NOT NULL,
  |  refused INTEGER NOT NULL,
  |  organizer INTEGER NOT NULL,
  |  hidden INTEGER NOT NULL,
  |  role TEXT NOT NULL,
  |
  |  PRIMARY KEY (id, eventId, locale)
  |)""".trimMargin(), 0)
      // Same columns as attendeesListItem and attendeesSearchItem, each in its own table keyed by
      // id, event and locale.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeeItem(
  |  id INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  locale TEXT NOT NULL,
  |  firstName TEXT,
  |  lastName TEXT,
  |  company TEXT,
  |  position TEXT,
  |  thumbnail TEXT,
  |  authorized INTEGER NOT NULL,
  |
  |  PRIMARY KEY (id, eventId, locale)
  |)""".trimMargin(), 0)
      // mapId, pinId and pinType are nullable, so a location need not point at a map pin.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS location(
  |  serverId INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  locale TEXT NOT NULL,
  |  name TEXT NOT NULL,
  |  position INTEGER NOT NULL,
  |  mapId INTEGER,
  |  pinId INTEGER,
  |  pinType INTEGER,
  |
  |  PRIMARY KEY (serverId, eventId, locale)
  |)""".trimMargin(), 0)
      // The colours are nullable integers, while backgroundStyle and onTapAction are required
      // text.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS advertisement(
  |  serverId INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  locale TEXT NOT NULL,
  |  title TEXT NOT NULL,
  |  startDate INTEGER NOT NULL,
  |  endDate INTEGER NOT NULL,
  |  image TEXT,
  |  thumbnail TEXT,
  |  showTitle INTEGER NOT NULL,
  |  titleColor INTEGER,
  |  onTapAction TEXT NOT NULL,
  |  logo TEXT,
  |  site TEXT,
  |  backgroundStyle TEXT NOT NULL,
  |  startColor INTEGER,
  |  endColor INTEGER,
  |
  |  PRIMARY KEY (serverId, eventId, locale)
  |)""".trimMargin(), 0)
      // No primary key; width and height are required even when imagePath is null.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS indoorMapInfo(
  |  serverId INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  contentLocale TEXT NOT NULL,
  |
  |  imagePath TEXT,
  |  width INTEGER NOT NULL,
  |  height INTEGER NOT NULL
  |)""".trimMargin(), 0)
      // One row per advertisement and group within an event.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS advertisementGroup(
  |  eventId INTEGER NOT NULL,
  |  advertisementId INTEGER NOT NULL,
  |  groupId INTEGER NOT NULL,
  |  PRIMARY KEY (eventId, advertisementId, groupId)
  |)""".trimMargin(), 0)
      // AUTOINCREMENT keeps SQLite from reusing an id, even after the row with the highest id is
      // deleted. isDeleted is stored as a column, so a flagged row stays in the table until it is
      // removed.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS favorite(
  |  id INTEGER PRIMARY KEY AUTOINCREMENT,
  |  serverId TEXT,
  |  type TEXT NOT NULL,
  |  entityId INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  deviceId TEXT NOT NULL,
  |  isDeleted INTEGER NOT NULL,
  |  updateTime TEXT
  |)""".trimMargin(), 0)
      // An FTS4 external content table: it stores only the search index and reads column text from
      // speaker by rowid, so each docid must equal a speaker rowid. SQLite does not update it by
      // itself, which is why the four speaker triggers below exist. unicode61 folds case and
      // splits words on Unicode rules.
      driver.execute(null, """CREATE VIRTUAL TABLE IF NOT EXISTS speaker_fts USING fts4(
  |  firstName TEXT,
  |  lastName TEXT,
  |  company TEXT,
  |  position TEXT,
  |  content=speaker,
  |  tokenize=unicode61
  |)""".trimMargin(), 0)
      // Same layout as attendeeItem, kept as a separate table keyed by id, event and locale.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeesSearchItem(
  |  id INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  locale TEXT NOT NULL,
  |  firstName TEXT,
  |  lastName TEXT,
  |  company TEXT,
  |  position TEXT,
  |  thumbnail TEXT,
  |  authorized INTEGER NOT NULL,
  |
  |  PRIMARY KEY (id, eventId, locale)
  |)""".trimMargin(), 0)
      // Same layout again; rows here are independent of attendeeItem and attendeesSearchItem.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeesListItem(
  |  id INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  locale TEXT NOT NULL,
  |  firstName TEXT,
  |  lastName TEXT,
  |  company TEXT,
  |  position TEXT,
  |  thumbnail TEXT,
  |  authorized INTEGER NOT NULL,
  |
  |  PRIMARY KEY (id, eventId, locale)
  |)""".trimMargin(), 0)
      // Unlike the table built in migration step 1, these columns have no DEFAULT, so on a fresh
      // database every insert must give all the NOT NULL flags.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS profileField(
  |  id TEXT NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  locale TEXT NOT NULL,
  |  groupId TEXT NOT NULL,
  |  type TEXT NOT NULL,
  |  label TEXT NOT NULL,
  |  hint TEXT,
  |  -- Not used, bu required for backward compatibility
  |  hiddenForUsers INTEGER NOT NULL,
  |  canBeHiddenSwitchVisible INTEGER NOT NULL,
  |  canBeHiddenSwitchTitle TEXT,
  |  readOnly INTEGER NOT NULL,
  |  searchable INTEGER NOT NULL,
  |  position INTEGER NOT NULL,
  |  PRIMARY KEY (id, eventId, locale)
  |)""".trimMargin(), 0)
      // Coordinates are REAL latitude and longitude. There is no key, so duplicate pins are
      // possible.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS globalMapPin(
  |  serverId INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  contentLocale TEXT NOT NULL,
  |  latitude REAL NOT NULL,
  |  longitude REAL NOT NULL,
  |  title TEXT,
  |  text TEXT,
  |  icon TEXT,
  |  color INTEGER NOT NULL
  |)""".trimMargin(), 0)
      // The key lets a tag appear once per event.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS tagSelected(
  |  tagId INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  PRIMARY KEY (tagId, eventId)
  |)""".trimMargin(), 0)
      // Same link pattern as sessionSpeaker, with tagOrder giving each tag's position within the
      // session.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS sessionTag (
  |  eventId INTEGER NOT NULL,
  |  sessionId INTEGER NOT NULL,
  |  tagId INTEGER NOT NULL,
  |  tagOrder INTEGER NOT NULL,
  |  PRIMARY KEY (eventId, sessionId, tagId)
  |)""".trimMargin(), 0)
      // The content table behind speaker_fts. Its rowid, not id, is the docid the triggers write.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS speaker(
  |  id INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  locale TEXT NOT NULL,
  |  firstName TEXT,
  |  lastName TEXT,
  |  company TEXT,
  |  position TEXT,
  |  thumbnail TEXT,
  |  authorized INTEGER NOT NULL,
  |  hidden INTEGER NOT NULL,
  |
  |  PRIMARY KEY (id, eventId, locale)
  |)""".trimMargin(), 0)
      // One version per event and content locale. Most migration steps empty this table.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS contentVersion(
  |  eventId INTEGER NOT NULL,
  |  contentLocale TEXT NOT NULL,
  |  version INTEGER NOT NULL,
  |  PRIMARY KEY (eventId, contentLocale)
  |)""".trimMargin(), 0)
      // All three columns form the key, so one content locale can pair with several app locales
      // for an event.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS contentLocale(
  |  eventId INTEGER NOT NULL,
  |  contentLocale TEXT NOT NULL,
  |  appLocale TEXT NOT NULL,
  |  PRIMARY KEY (eventId, contentLocale, appLocale)
  |)""".trimMargin(), 0)
      // One row per session and group within an event.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS sessionGroup (
  |  eventId INTEGER NOT NULL,
  |  sessionId INTEGER NOT NULL,
  |  groupId INTEGER NOT NULL,
  |  PRIMARY KEY (eventId, sessionId, groupId)
  |)""".trimMargin(), 0)
      // eventId is the rowid alias, so inserting a null eventId makes SQLite assign a new id
      // rather than fail.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS currentLocale(
  |  eventId INTEGER PRIMARY KEY,
  |  locale TEXT NOT NULL
  |)""".trimMargin(), 0)
      // Links advertisements to locations within an event, with locationOrder giving the order.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS advertisementLocation(
  |  eventId INTEGER NOT NULL,
  |  advertisementId INTEGER NOT NULL,
  |  locationId INTEGER NOT NULL,
  |  locationOrder INTEGER NOT NULL,
  |  PRIMARY KEY (eventId, advertisementId, locationId)
  |)""".trimMargin(), 0)
      // One tag per serverId, event and locale; color is a required integer.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS tag(
  |  serverId INTEGER NOT NULL,
  |  eventId INTEGER NOT NULL,
  |  locale TEXT NOT NULL,
  |
  |  name TEXT NOT NULL,
  |  color INTEGER NOT NULL,
  |  visibility TEXT NOT NULL,
  |
  |  PRIMARY KEY (serverId, eventId, locale)
  |)""".trimMargin(), 0)
      // No key, so an event may have several rows here.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS globalMap(
  |  eventId INTEGER NOT NULL,
  |  type TEXT
  |)""".trimMargin(), 0)
      // Index on eventId of eventPublicId; that column is already the rowid.
      driver.execute(null, "CREATE INDEX IF NOT EXISTS index_event_public_id_event_id ON eventPublicId (eventId)",
          0)
      // The old index entry is deleted before the row changes, because an external content FTS
      // table has to read the old values to remove their terms. For an update of speaker rowid 5,
      // this trigger drops docid 5, the row changes, and speaker_after_update inserts docid 5 with
      // the new values.
      driver.execute(null, """CREATE TRIGGER IF NOT EXISTS speaker_before_update BEFORE UPDATE ON speaker BEGIN
      |  DELETE FROM speaker_fts WHERE docid = old.rowid;
      |END""".trimMargin(), 0)
      // Removes the index entry while the row, and so its old text, still exists.
      driver.execute(null, """CREATE TRIGGER IF NOT EXISTS speaker_before_delete BEFORE DELETE ON speaker BEGIN
      |  DELETE FROM speaker_fts WHERE docid = old.rowid;
      |END""".trimMargin(), 0)
      // Re-indexes the row after an update, using new.rowid so the docid still matches the speaker
      // row.
      driver.execute(null, """CREATE TRIGGER IF NOT EXISTS speaker_after_update AFTER UPDATE ON speaker BEGIN
      |  INSERT INTO speaker_fts(
      |    docid,
      |    firstName,
      |    lastName,
      |    company,
      |    position
      |  )
      |  VALUES(
      |    new.rowid,
      |    new.firstName,
      |    new.lastName,
      |    new.company,
      |    new.position
      |  );
      |END""".trimMargin(), 0)
      // Indexes each newly inserted speaker under its rowid.
      driver.execute(null, """CREATE TRIGGER IF NOT EXISTS speaker_after_insert AFTER INSERT ON speaker BEGIN
      |  INSERT INTO speaker_fts(
      |    docid,
      |    firstName,
      |    lastName,
      |    company,
      |    position
      |  )
      |  VALUES(
      |    new.rowid,
      |    new.firstName,
      |    new.lastName,
      |    new.company,
      |    new.position
      |  );
      |END""".trimMargin(), 0)
    }

    // Each block runs when oldVersion <= k and newVersion > k, so an upgrade applies every step
    // from oldVersion up to newVersion minus one, in order. For old 2 and new 11, steps 2 through
    // 10 run (nine blocks) and step 1 is skipped. If the two versions are equal, nothing runs.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
      // Drops attendee and creates it again, so any attendee rows already stored are discarded.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, "DROP TABLE IF EXISTS attendee", 0)
        driver.execute(null, """CREATE TABLE IF NOT EXISTS attendee(
            |    uuid TEXT PRIMARY KEY NOT NULL,
            |    attendeeId INTEGER NOT NULL,
            |    eventId INTEGER NOT NULL,
            |    locale TEXT NOT NULL,
            |    firstName TEXT,
            |    lastName TEXT,
            |    company TEXT,
            |    position TEXT,
            |    image TEXT,
            |    originalImage TEXT,
            |    thumbnail TEXT,
            |    updatedAt INTEGER NOT NULL,
            |    role TEXT NOT NULL,
            |    isAuthorized INTEGER NOT NULL,
            |    isRefused INTEGER NOT NULL
            |)""".trimMargin(), 0)
        // Uses the same definition as create, so a later create pass finds it already there.
        driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeeTextValues(
            |  attendeeId INTEGER NOT NULL,
            |  fieldId TEXT NOT NULL,
            |  locale TEXT NOT NULL,
            |  type TEXT NOT NULL,
            |  value TEXT NOT NULL,
            |  PRIMARY KEY (attendeeId, fieldId, locale)
            |)""".trimMargin(), 0)
        // An external content index over attendeeTextValues.value, kept in sync by the four
        // triggers that follow, with the same delete-before and insert-after order as the speaker
        // triggers.
        driver.execute(null, """CREATE VIRTUAL TABLE IF NOT EXISTS attendee_text_values_fts USING fts4(
            |  value TEXT,
            |  content=attendeeTextValues,
            |  tokenize=unicode61
            |)""".trimMargin(), 0)
        driver.execute(null, """CREATE TRIGGER IF NOT EXISTS attendee_text_values_before_update BEFORE UPDATE ON attendeeTextValues BEGIN
            |  DELETE FROM attendee_text_values_fts WHERE docid = old.rowid;
            |END""".trimMargin(), 0)
        driver.execute(null, """CREATE TRIGGER IF NOT EXISTS attendee_text_values_before_delete BEFORE DELETE ON attendeeTextValues BEGIN
            |  DELETE FROM attendee_text_values_fts WHERE docid = old.rowid;
            |END""".trimMargin(), 0)
        driver.execute(null, """CREATE TRIGGER IF NOT EXISTS attendee_text_values_after_update AFTER UPDATE ON attendeeTextValues BEGIN
            |  INSERT INTO attendee_text_values_fts(docid, value)
            |  VALUES(new.rowid, new.value);
            |END""".trimMargin(), 0)
        driver.execute(null, """CREATE TRIGGER IF NOT EXISTS attendee_text_values_after_insert AFTER INSERT ON attendeeTextValues BEGIN
            |  INSERT INTO attendee_text_values_fts(docid, value)
            |  VALUES(new.rowid, new.value);
            |END""".trimMargin(), 0)
        // The old profileField rows are dropped. The new table gives defaults for the flag
        // columns, so inserts may omit them (searchable defaults to 1, the others to 0).
        driver.execute(null, "DROP TABLE IF EXISTS profileField", 0)
        driver.execute(null, """CREATE TABLE IF NOT EXISTS profileField(
            |    id TEXT NOT NULL,
            |    eventId INTEGER NOT NULL,
            |    locale TEXT NOT NULL,
            |    groupId TEXT NOT NULL,
            |    type TEXT NOT NULL,
            |    label TEXT NOT NULL,
            |    hint TEXT,
            |    hiddenForUsers INTEGER NOT NULL DEFAULT 0,
            |    canBeHiddenSwitchVisible INTEGER NOT NULL DEFAULT 0,
            |    canBeHiddenSwitchTitle TEXT,
            |    readOnly INTEGER NOT NULL DEFAULT 0,
            |    searchable INTEGER NOT NULL DEFAULT 1,
            |    position INTEGER NOT NULL,
            |    PRIMARY KEY (id, eventId, locale)
            |)""".trimMargin(), 0)
        // Empties contentVersion, so no stored version per event and locale survives this step.
        driver.execute(null, "DELETE FROM contentVersion", 0)
      }
      // SQLite here renames columns by copying. For each table it creates a _new table, copies the
      // rows while renaming contentLocale to locale (plus advancedSettings to settings and
      // shouldShowTitle to showTitle), drops the old table and renames the new one. The copy must
      // come before the drop, or the rows would be lost.
      if (oldVersion <= 2 && newVersion > 2) {
        // Cleared before the tables are rebuilt.
        driver.execute(null, "DELETE FROM contentVersion", 0)
        driver.execute(null, """CREATE TABLE IF NOT EXISTS session_new(
            |  serverId INTEGER NOT NULL,
            |  eventId INTEGER NOT NULL,
            |  locale TEXT NOT NULL,
            |  title TEXT NOT NULL,
            |  startDate INTEGER NOT NULL,
            |  startDateUtc INTEGER NOT NULL,
            |  endDate INTEGER NOT NULL,
            |  endDateUtc INTEGER NOT NULL,
            |  icon TEXT,
            |  thumbnail TEXT,
            |  image TEXT,
            |  description TEXT,
            |  style TEXT NOT NULL,
            |  settings INTEGER NOT NULL,
            |  PRIMARY KEY (serverId, eventId, locale)
            |)""".trimMargin(), 0)
        // A plain INSERT, so two old rows with the same serverId, event and contentLocale would
        // stop the step on the new primary key.
        driver.execute(null, """INSERT INTO session_new(
            |  serverId,
            |  eventId,
            |  locale,
            |  title,
            |  startDate,
            |  startDateUtc,
            |  endDate,
            |  endDateUtc,
            |  icon,
            |  thumbnail,
            |  image,
            |  description,
            |  style,
            |  settings
            |)
            |SELECT
            |  serverId,
            |  eventId,
            |  contentLocale,
            |  title,
            |  startDate,
            |  startDateUtc,
            |  endDate,
            |  endDateUtc,
            |  icon,
            |  thumbnail,
            |  image,
            |  description,
            |  style,
            |  advancedSettings
            |FROM session""".trimMargin(), 0)
        // The original session table is dropped only after its rows are in session_new.
        driver.execute(null, "DROP TABLE IF EXISTS session", 0)
        driver.execute(null, "ALTER TABLE session_new RENAME TO session", 0)
        // Same copy pattern as session; shouldShowTitle becomes showTitle.
        driver.execute(null, """CREATE TABLE IF NOT EXISTS advertisement_new(
            |  serverId INTEGER NOT NULL,
            |  eventId INTEGER NOT NULL,
            |  locale TEXT NOT NULL,
            |  title TEXT NOT NULL,
            |  startDate INTEGER NOT NULL,
            |  endDate INTEGER NOT NULL,
            |  image TEXT,
            |  thumbnail TEXT,
            |  showTitle INTEGER NOT NULL,
            |  titleColor INTEGER,
            |  onTapAction TEXT NOT NULL,
            |  logo TEXT,
            |  site TEXT,
            |  backgroundStyle TEXT NOT NULL,
            |  startColor INTEGER,
            |  endColor INTEGER,
            |  PRIMARY KEY (serverId, eventId, locale)
            |)""".trimMargin(), 0)
        driver.execute(null, """INSERT INTO advertisement_new(
            |  serverId,
            |  eventId,
            |  locale,
            |  title,
            |  startDate,
            |  endDate,
            |  image,
            |  thumbnail,
            |  showTitle,
            |  titleColor,
            |  onTapAction,
            |  logo,
            |  site,
            |  backgroundStyle,
            |  startColor,
            |  endColor
            |)
            |SELECT
            |  serverId,
            |  eventId,
            |  contentLocale,
            |  title,
            |  startDate,
            |  endDate,
            |  image,
            |  thumbnail,
            |  shouldShowTitle,
            |  titleColor,
            |  onTapAction,
            |  logo,
            |  site,
            |  backgroundStyle,
            |  startColor,
            |  endColor
            |FROM advertisement""".trimMargin(), 0)
        driver.execute(null, "DROP TABLE IF EXISTS advertisement", 0)
        driver.execute(null, "ALTER TABLE advertisement_new RENAME TO advertisement", 0)
        // Same copy pattern for location; only contentLocale is renamed.
        driver.execute(null, """CREATE TABLE IF NOT EXISTS location_new(
            |  serverId INTEGER NOT NULL,
            |  eventId INTEGER NOT NULL,
            |  locale TEXT NOT NULL,
            |  name TEXT NOT NULL,
            |  position INTEGER NOT NULL,
            |  mapId INTEGER,
            |  pinId INTEGER,
            |  pinType INTEGER,
            |
            |  PRIMARY KEY (serverId, eventId, locale)
            |)""".trimMargin(), 0)
        driver.execute(null, """INSERT INTO location_new(
            |  serverId,
            |  eventId,
            |  locale,
            |  name,
            |  position,
            |  mapId,
            |  pinId,
            |  pinType
            |)
            |SELECT
            |  serverId,
            |  eventId,
            |  contentLocale,
            |  name,
            |  position,
            |  mapId,
            |  pinId,
            |  pinType
            |FROM location""".trimMargin(), 0)
        driver.execute(null, "DROP TABLE IF EXISTS location", 0)
        driver.execute(null, "ALTER TABLE location_new RENAME TO location", 0)
        // Unlike the tables around it, sessionAttachment is dropped with no copy, so its rows are
        // gone after this step. It is recreated without isExternal, which step 10 adds.
        driver.execute(null, "DROP TABLE IF EXISTS sessionAttachment", 0)
        driver.execute(null, """CREATE TABLE IF NOT EXISTS sessionAttachment(
            |  serverId INTEGER NOT NULL,
            |  eventId INTEGER NOT NULL,
            |  locale TEXT NOT NULL,
            |  sessionId INTEGER NOT NULL,
            |  size INTEGER,
            |  title TEXT NOT NULL,
            |  mime TEXT,
            |  url TEXT,
            |
            |  PRIMARY KEY (serverId, eventId, locale)
            |)""".trimMargin(), 0)
        // Same copy pattern for tag, renaming contentLocale to locale.
        driver.execute(null, """CREATE TABLE IF NOT EXISTS tag_new(
            |  serverId INTEGER NOT NULL,
            |  eventId INTEGER NOT NULL,
            |  locale TEXT NOT NULL,
            |
            |  name TEXT NOT NULL,
            |  color INTEGER NOT NULL,
            |  visibility TEXT NOT NULL,
            |
            |  PRIMARY KEY (serverId, eventId, locale)
            |)""".trimMargin(), 0)
        driver.execute(null, """INSERT INTO tag_new(
            |  serverId,
            |  eventId,
            |  locale,
            |  name,
            |  color,
            |  visibility
            |)
            |SELECT
            |  serverId,
            |  eventId,
            |  contentLocale,
            |  name,
            |  color,
            |  visibility
            |FROM tag""".trimMargin(), 0)
        driver.execute(null, "DROP TABLE IF EXISTS tag", 0)
        driver.execute(null, "ALTER TABLE tag_new RENAME TO tag", 0)
      }
      // This step only empties contentVersion.
      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(null, "DELETE FROM contentVersion", 0)
      }
      // Adds two attendee tables. Step 7 drops both again, so a database upgraded past 7 no longer
      // has them.
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeeVersion(
            |  eventId INTEGER NOT NULL,
            |  locale TEXT NOT NULL,
            |  version INTEGER NOT NULL,
            |  PRIMARY KEY (eventId, locale)
            |)""".trimMargin(), 0)
        driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeeGroup(
            |  attendeeId INTEGER NOT NULL,
            |  groupId INTEGER NOT NULL
            |)""".trimMargin(), 0)
      }
      // ADD COLUMN with DEFAULT 0 makes every existing attendee row read 0 for the new flags. The
      // DELETE from attendeeVersion depends on step 4 having created that table, either in this
      // run or in an earlier upgrade.
      if (oldVersion <= 5 && newVersion > 5) {
        driver.execute(null, "ALTER TABLE attendee ADD COLUMN isOrganizer INTEGER DEFAULT 0", 0)
        driver.execute(null, "ALTER TABLE attendee ADD COLUMN isHidden INTEGER DEFAULT 0", 0)
        driver.execute(null, "DELETE FROM attendeeVersion", 0)
        driver.execute(null, "DELETE FROM contentVersion", 0)
      }
      // This step only empties contentVersion.
      if (oldVersion <= 6 && newVersion > 6) {
        driver.execute(null, "DELETE FROM contentVersion", 0)
      }
      // Creates the per-view attendee tables and the speaker table with its FTS index and
      // triggers, matching create. It then drops the attendee table, its text-value FTS index and
      // triggers, attendeeGroup and attendeeVersion. attendeeTextValues itself is kept.
      if (oldVersion <= 7 && newVersion > 7) {
        driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeeItem(
            |  id INTEGER NOT NULL,
            |  eventId INTEGER NOT NULL,
            |  locale TEXT NOT NULL,
            |  firstName TEXT,
            |  lastName TEXT,
            |  company TEXT,
            |  position TEXT,
            |  thumbnail TEXT,
            |  authorized INTEGER NOT NULL,
            |
            |  PRIMARY KEY (id, eventId, locale)
            |)""".trimMargin(), 0)
        driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeeDetails(
            |  id INTEGER NOT NULL,
            |  eventId INTEGER NOT NULL,
            |  locale TEXT NOT NULL,
            |  firstName TEXT,
            |  lastName TEXT,
            |  company TEXT,
            |  position TEXT,
            |  thumbnail TEXT,
            |  image TEXT,
            |  originalImage TEXT,
            |  authorized INTEGER NOT NULL,
            |  refused INTEGER NOT NULL,
            |  organizer INTEGER NOT NULL,
            |  hidden INTEGER NOT NULL,
            |  role TEXT NOT NULL,
            |
            |  PRIMARY KEY (id, eventId, locale)
            |)""".trimMargin(), 0)
        driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeesListItem(
            |  id INTEGER NOT NULL,
            |  eventId INTEGER NOT NULL,
            |  locale TEXT NOT NULL,
            |  firstName TEXT,
            |  lastName TEXT,
            |  company TEXT,
            |  position TEXT,
            |  thumbnail TEXT,
            |  authorized INTEGER NOT NULL,
            |
            |  PRIMARY KEY (id, eventId, locale)
            |)""".trimMargin(), 0)
        driver.execute(null, """CREATE TABLE IF NOT EXISTS attendeesSearchItem(
            |  id INTEGER NOT NULL,
            |  eventId INTEGER NOT NULL,
            |  locale TEXT NOT NULL,
            |  firstName TEXT,
            |  lastName TEXT,
            |  company TEXT,
            |  position TEXT,
            |  thumbnail TEXT,
            |  authorized INTEGER NOT NULL,
            |
            |  PRIMARY KEY (id, eventId, locale)
            |)""".trimMargin(), 0)
        driver.execute(null, """CREATE TABLE IF NOT EXISTS speaker(
            |  id INTEGER NOT NULL,
            |  eventId INTEGER NOT NULL,
            |  locale TEXT NOT NULL,
            |  firstName TEXT,
            |  lastName TEXT,
            |  company TEXT,
            |  position TEXT,
            |  thumbnail TEXT,
            |  authorized INTEGER NOT NULL,
            |  hidden INTEGER NOT NULL,
            |
            |  PRIMARY KEY (id, eventId, locale)
            |)""".trimMargin(), 0)
        // speaker is created just above, so the triggers below have both tables to refer to.
        driver.execute(null, """CREATE VIRTUAL TABLE IF NOT EXISTS speaker_fts USING fts4(
            |  firstName TEXT,
            |  lastName TEXT,
            |  company TEXT,
            |  position TEXT,
            |  content=speaker,
            |  tokenize=unicode61
            |)""".trimMargin(), 0)
        driver.execute(null, """CREATE TRIGGER IF NOT EXISTS speaker_before_update BEFORE UPDATE ON speaker BEGIN
            |  DELETE FROM speaker_fts WHERE docid = old.rowid;
            |END""".trimMargin(), 0)
        driver.execute(null, """CREATE TRIGGER IF NOT EXISTS speaker_before_delete BEFORE DELETE ON speaker BEGIN
            |  DELETE FROM speaker_fts WHERE docid = old.rowid;
            |END""".trimMargin(), 0)
        driver.execute(null, """CREATE TRIGGER IF NOT EXISTS speaker_after_update AFTER UPDATE ON speaker BEGIN
            |  INSERT INTO speaker_fts(
            |    docid,
            |    firstName,
            |    lastName,
            |    company,
            |    position
            |  )
            |  VALUES(
            |    new.rowid,
            |    new.firstName,
            |    new.lastName,
            |    new.company,
            |    new.position
            |  );
            |END""".trimMargin(), 0)
        driver.execute(null, """CREATE TRIGGER IF NOT EXISTS speaker_after_insert AFTER INSERT ON speaker BEGIN
            |  INSERT INTO speaker_fts(
            |    docid,
            |    firstName,
            |    lastName,
            |    company,
            |    position
            |  )
            |  VALUES(
            |    new.rowid,
            |    new.firstName,
            |    new.lastName,
            |    new.company,
            |    new.position
            |  );
            |END""".trimMargin(), 0)
        // Dropping attendee discards its rows; nothing is copied into the new attendee tables.
        driver.execute(null, "DROP TABLE IF EXISTS attendee", 0)
        driver.execute(null, "DROP TABLE IF EXISTS attendee_text_values_fts", 0)
        // The four attendeeTextValues triggers are dropped, so later writes to attendeeTextValues
        // no longer touch the dropped FTS table.
        driver.execute(null, "DROP TRIGGER IF EXISTS attendee_text_values_before_update", 0)
        driver.execute(null, "DROP TRIGGER IF EXISTS attendee_text_values_before_delete", 0)
        driver.execute(null, "DROP TRIGGER IF EXISTS attendee_text_values_after_update", 0)
        driver.execute(null, "DROP TRIGGER IF EXISTS attendee_text_values_after_insert", 0)
        driver.execute(null, "DROP TABLE IF EXISTS attendeeGroup", 0)
        driver.execute(null, "DROP TABLE IF EXISTS attendeeVersion", 0)
        driver.execute(null, "DELETE FROM contentVersion", 0)
      }
      // This step only empties contentVersion.
      if (oldVersion <= 8 && newVersion > 8) {
        driver.execute(null, "DELETE FROM contentVersion", 0)
      }
      // This step only empties contentVersion.
      if (oldVersion <= 9 && newVersion > 9) {
        driver.execute(null, "DELETE FROM contentVersion", 0)
      }
      // The column is added as nullable with DEFAULT 0, so existing attachment rows, and new rows
      // that omit it, read isExternal as 0.
      if (oldVersion <= 10 && newVersion > 10) {
        driver.execute(null, "ALTER TABLE sessionAttachment ADD COLUMN isExternal INTEGER DEFAULT 0", 0)
        // Empties contentVersion again as the last step of the version 11 upgrade.
        driver.execute(null, "DELETE FROM contentVersion", 0)
      }
    }
  }
}
