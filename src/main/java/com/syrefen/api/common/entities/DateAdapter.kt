/*
 * Reads and writes API dates as java.util.Date through java.time. Text is parsed with one lenient
 * ISO formatter and turned into an instant, and any time without an offset is read as UTC. Writing
 * drops the milliseconds and the offset, so a date read back from its own output loses only its
 * millis.
 */
package com.syrefen.api.common.entities

import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.util.Date
import java.util.Locale

/**
 * ISO 8601 dates of the API: "2020-01-02", "2020-01-02T03:04:05", with or without fraction and
 * offset ("Z", "+03:00", "+0300"). A date without offset is a GMT wall-clock time, as the app
 * shows every time in GMT. Written without offset, to the second.
 */
class DateAdapter : TypeAdapter<Date?>() {

    /**
     * Blank text reads as null instead of failing.
     */
    override fun read(reader: JsonReader): Date? = reader.nextString().takeIf { it.isNotBlank() }?.let(::parseDate)

    override fun write(writer: JsonWriter, value: Date?) {
        writer.value(value?.let { formatDate(it, false, false) })
    }

    private fun parseDate(text: String): Date = try {
        // parseBest tries the richest type first, so a text with an offset keeps it. Without an
        // offset a LocalDateTime is taken, and without a time a LocalDate.
        val parsed = PARSER.parseBest(text.trim(), OffsetDateTime::from, LocalDateTime::from, LocalDate::from)
        // An offset time keeps its instant, so "2020-01-02T03:04:05+03:00" becomes 00:04:05 GMT. A
        // local time counts as GMT, and a bare date as its GMT midnight.
        val instant = when (parsed) {
            is OffsetDateTime -> parsed.toInstant()
            is LocalDateTime -> parsed.toInstant(ZoneOffset.UTC)
            else -> (parsed as LocalDate).atStartOfDay().toInstant(ZoneOffset.UTC)
        }
        Date(instant.toEpochMilli())
    } catch (e: DateTimeParseException) {
        throw JsonParseException("Unparseable date: $text", e)
    }

    private companion object {
        /**
         * Both offset forms are optional. "+03:00" and "Z" match the first form, and "+0300"
         * matches only the second.
         */
        val PARSER: DateTimeFormatter = DateTimeFormatterBuilder()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart().appendLiteral('T').append(DateTimeFormatter.ISO_LOCAL_TIME).optionalEnd()
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
            .toFormatter(Locale.US)
    }
}

/**
 * Formats a date for the API in GMT: "2020-01-02T03:04:05", with ".006" when millis is set and
 * a closing "Z" when utc is set.
 */
fun formatDate(date: Date, utc: Boolean, millis: Boolean): String =
    DateTimeFormatter
        .ofPattern("yyyy-MM-dd'T'HH:mm:ss" + (if (millis) ".SSS" else "") + (if (utc) "'Z'" else ""), Locale.US)
        .withZone(ZoneOffset.UTC)
        .format(date.toInstant())

/**
 * The extension and the top-level function both compile to a static formatDate(Date, boolean,
 * boolean), so the extension needs another JVM name.
 */
@JvmName("formatDateOf")
fun Date.formatDate(utc: Boolean, millis: Boolean): String = formatDate(this, utc, millis)
