// Stand-in for the unserved com.minyushov adapter library, written from its callers: building a
// ModularAdapter from a data source and the modules of its rows.
package com.minyushov.adapter

import androidx.recyclerview.widget.RecyclerView

fun <I : AdapterItem> createAdapter(
    dataSource: ModularAdapter.DataSource<I>,
    vararg modules: AdapterModule<*, *>
): ModularAdapter<RecyclerView.ViewHolder, I> = ModularAdapter.create(dataSource, *modules)

@JvmName("createAdapterOf")
fun <I : AdapterItem> createAdapter(
    dataSource: ModularAdapter.DataSource<I>,
    modules: Array<out AdapterModule<*, *>>
): ModularAdapter<RecyclerView.ViewHolder, I> = ModularAdapter.create(dataSource, *modules)
