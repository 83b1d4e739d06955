/*
 * Singleton adapter item for the meetings list progress row.
 */
package com.syrefen.meetings.ui.list

import com.minyushov.adapter.AdapterItem

internal object ProgressItem : AdapterItem
