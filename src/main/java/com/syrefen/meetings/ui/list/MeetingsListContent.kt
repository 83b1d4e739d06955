/*
 * Pairs the meetings list adapter items with header layouts keyed by adapter position.
 */
package com.syrefen.meetings.ui.list

import android.text.StaticLayout
import com.minyushov.adapter.AdapterItem

class MeetingsListContent(
    val items: List<AdapterItem>,
    val headers: Map<Int, StaticLayout>,
)
