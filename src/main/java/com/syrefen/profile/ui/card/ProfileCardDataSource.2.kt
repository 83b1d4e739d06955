package com.syrefen.profile.ui.card

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow

/**
 * Separate streams let loading, profile fields and avatar arrive on their own.
 */
interface ProfileCardDataSource {
    fun observeLoading(): Flow<Boolean>
    fun observeProfile(): Flow<ProfileCardData>
    fun observeAvatar(): Flow<Bitmap?>
}
