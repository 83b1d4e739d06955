package com.syrefen.ui.session.questions

import kotlinx.coroutines.flow.FlowCollector

/** Коллектор, который фильтрует значения в которых аргумент не истинный
 * @param collector  коллектор, которому передаются только истинные значения
 */
public class ViewAppearedFilterCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // False values stop here and never reach the downstream collector.
        if (!value) {
            return
        }
        collector.emit(value = value)
    }

}
