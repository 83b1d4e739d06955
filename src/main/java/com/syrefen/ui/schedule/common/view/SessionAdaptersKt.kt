package com.syrefen.ui.schedule.common.view

import androidx.recyclerview.widget.RecyclerView
import com.minyushov.adapter.AdapterModule
import com.minyushov.adapter.f_2
import com.minyushov.adapter.g_2
import app.schedule.ScheduleItem

/**
 * Returns the adapter with modules for sessions.
 */
internal fun createAdapter(
    recyclerView: RecyclerView,
    dataSource: f_2.a_2<g_2>,
    favoriteAction: (ScheduleItem.ScheduleEntry, Boolean) -> Unit,
    vararg modules: AdapterModule<*, *>
): SessionFavoriteAdapter<RecyclerView.ViewHolder, g_2> {
    val adapter = SessionFavoriteAdapter<RecyclerView.ViewHolder, g_2>(favoriteAction)

    // Each module's index is used as its view type when raising the recycled pool to 20 views per
    // type.
    modules.forEachIndexed { index, module ->
        adapter.k(module)
        recyclerView.recycledViewPool.setMaxRecycledViews(index, 20)
    }

    // The data source is set after all modules are registered.
    adapter.l(dataSource)

    return adapter
}
