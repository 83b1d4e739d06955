package com.syrefen.auth.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The latest sign-in to one event; signing in again replaces the row.
 */
@Entity(tableName = "auth_history")
data class AuthHistory(
    @PrimaryKey val eventId: Long,
    val profileId: Long,
    val time: Long
)
