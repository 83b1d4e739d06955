/*
 * Exposes login state, the current profile card and its QR bitmap as flows.
 */
package com.syrefen.profile.ui.card

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow

interface ProfileCardDataSource {

    fun loggedIn(): Flow<Boolean>

    fun data(): Flow<ProfileCardData>

    fun qr(): Flow<Bitmap>

}
