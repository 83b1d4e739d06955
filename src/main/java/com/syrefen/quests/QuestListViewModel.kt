/*
 * ViewModel holding the launch Params and an analytics tracker.
 */
package com.syrefen.quests

import androidx.lifecycle.ViewModel
import com.syrefen.analytics.AnalyticsTracker

internal class QuestListViewModel(
    private val params: Params,
    private val analytics: AnalyticsTracker) : ViewModel() {

    class Params
}
