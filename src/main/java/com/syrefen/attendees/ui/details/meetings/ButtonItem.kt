package com.syrefen.attendees.ui.details.meetings

import com.minyushov.adapter.g_2

/**
 * Single-instance list entry that stands for the meetings button.
 */
object ButtonItem : g_2
