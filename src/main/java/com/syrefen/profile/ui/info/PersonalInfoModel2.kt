/*
 * Supplies the screen's display mode and streams of title and info text.
 */
package com.syrefen.profile.ui.info

import com.syrefen.profile.PersonalInfoMode
import kotlinx.coroutines.flow.Flow

interface PersonalInfoModel2 {

    val mode: PersonalInfoMode

    fun observeTitle(): Flow<String>

    fun observeInfo(): Flow<CharSequence>
}
