/*
 * Builds a MenuAdapter over the given data source, registering every module before the data source
 * is attached.
 */
package com.syrefen.menu

import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.AdapterModule
import com.minyushov.adapter.ModularAdapter

fun createAdapter(
  dataSource: ModularAdapter.DataSource<AdapterItem>,
  modules: Array<AdapterModule<*, *>>
): MenuAdapter {
  return MenuAdapter(dataSource).apply {
    modules.forEach { addModule(it) }
    attachDataSource(dataSource)
  }
}
