/*
 * Supplies a lifecycle owner whose registry is created on first access and reused afterwards.
 */
package com.syrefen.flow

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

internal class FlowLifecycleOwner : LifecycleOwner {

    private val registry by lazy { LifecycleRegistry(this) }

    override val lifecycle: LifecycleRegistry get() = registry
}
