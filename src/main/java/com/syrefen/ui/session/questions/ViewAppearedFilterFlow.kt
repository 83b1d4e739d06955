package com.syrefen.ui.session.questions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow which emits only events in which argument is true.
 * @param source Flow, where emissions is filtered
 */
public class ViewAppearedFilterFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {

    /**
     * Emissions of false are dropped; true values pass through in order, repeats included.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            ViewAppearedFilterCollector(collector)
        )
    }

}
