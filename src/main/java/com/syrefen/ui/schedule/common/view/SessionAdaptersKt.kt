/*
 * Builds a SessionFavoriteAdapter for a RecyclerView in a fixed order: it registers each module in
 * the order given, sets a recycled view pool limit for each module, and then attaches the data
 * source. The extension variant only passes its receiver list as the first argument.
 */
package com.syrefen.ui.schedule.common.view

import androidx.recyclerview.widget.RecyclerView
import com.minyushov.adapter.AdapterModule
import com.minyushov.adapter.ModularAdapter
import com.minyushov.adapter.AdapterItem
import app.schedule.ScheduleItem

/**
 * Returns the adapter with modules for sessions.
 */
internal fun createAdapter(
    recyclerView: RecyclerView,
    dataSource: ModularAdapter.DataSource<AdapterItem>,
    favoriteAction: (ScheduleItem.ScheduleEntry, Boolean) -> Unit,
    vararg modules: AdapterModule<*, *>
): SessionFavoriteAdapter<RecyclerView.ViewHolder, AdapterItem> {
    val adapter = SessionFavoriteAdapter<RecyclerView.ViewHolder, AdapterItem>(favoriteAction)

    modules.forEachIndexed { index, module ->
        adapter.addModule(module)
        // The module's vararg index is used as the view type key, so view types 0 through
        // modules.size - 1 each keep up to 20 recycled views.
        recyclerView.recycledViewPool.setMaxRecycledViews(index, 20)
    }

    adapter.attachDataSource(dataSource)

    return adapter
}

/**
 * The same adapter, built for this list.
 */
@JvmName("createListAdapter")
internal fun RecyclerView.createAdapter(
    dataSource: ModularAdapter.DataSource<AdapterItem>,
    favoriteClick: (ScheduleItem.ScheduleEntry, Boolean) -> Unit,
    vararg modules: AdapterModule<*, *>
): SessionFavoriteAdapter<RecyclerView.ViewHolder, AdapterItem> = createAdapter(this, dataSource, favoriteClick, *modules)
