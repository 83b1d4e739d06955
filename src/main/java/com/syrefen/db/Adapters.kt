/*
 * Supplies the column adapters that turn dates, enums and an enum set into stored column values,
 * and bundles them per table for database creation. Plain enum columns use EnumColumnAdapter,
 * which stores each constant by name. Dates go through the shared DateAdapters converters. Session
 * advanced settings are packed into one Long bitmask.
 */
package com.syrefen.db

import com.squareup.sqldelight.EnumColumnAdapter
import java.util.EnumSet

private val sessionStyleAdapter = EnumColumnAdapter<SessionStyle>()
private val advertisementOnTapActionAdapter = EnumColumnAdapter<AdvertisementOnTapAction>()
private val advertisementBackgroundStyleAdapter = EnumColumnAdapter<AdvertisementBackgroundStyle>()

private val tagVisibilityAdapter = EnumColumnAdapter<TagVisibility>()
private val attendeeRoleAdapter = EnumColumnAdapter<AttendeeRole>()
private val favoriteTypeAdapter = EnumColumnAdapter<FavoriteType>()

// Each setting is stored as the bit at its ordinal position
private val sessionAdvancedSettingsAdapter =
        object : EnumSetAdapter<SessionAdvancedSettings>() {
            // Each enum constant is tested against its own bit, so value 5 (binary 101) yields the
            // constants at ordinals 0 and 2, and set bits with no matching constant are ignored.
            override fun decode(value: Long): EnumSet<SessionAdvancedSettings> {
                val result = EnumSet.noneOf(SessionAdvancedSettings::class.java)

                EnumSet
                        .allOf(SessionAdvancedSettings::class.java)
                        .forEach { settings ->
                            val isOn = value and (1L shl settings.ordinal) == 1L shl settings.ordinal
                            if (isOn) {
                                result.add(settings)
                            }
                        }

                return result
            }
        }

val dateAdapter = ContentVersion.Adapter(DateAdapters.dateToLongAdapter)

/**
 * Favorites use a different date converter from the Long-based one used for sessions,
 * advertisements and content versions.
 */
val favoriteAdapter = Favorite.FavoriteAdapter(favoriteTypeAdapter, DateAdapters.dateToStringAdapter)

/**
 * All four session date columns share one converter, so the order here only has to place the two
 * enum adapters after the dates.
 */
val sessionAdapter = Session2.SessionAdapters(
        DateAdapters.dateToLongAdapter,
        DateAdapters.dateToLongAdapter,
        DateAdapters.dateToLongAdapter,
        DateAdapters.dateToLongAdapter,
        sessionStyleAdapter,
        sessionAdvancedSettingsAdapter)

val advertisementAdapter = Advertisement2.AdvertisementAdapters(
        DateAdapters.dateToLongAdapter,
        DateAdapters.dateToLongAdapter,
        advertisementOnTapActionAdapter,
        advertisementBackgroundStyleAdapter)

val tagAdapter = Tag2.TagAdapter(tagVisibilityAdapter)

val attendeeAdapter = AttendeeDetails.Adapters(attendeeRoleAdapter)
