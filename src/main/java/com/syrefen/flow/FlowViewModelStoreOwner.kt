/*
 * Supplies a view-model store owner backed by one ViewModelStore, created on first access and
 * reused afterwards.
 */
package com.syrefen.flow

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class FlowViewModelStoreOwner : ViewModelStoreOwner {

    private val store by lazy { ViewModelStore() }

    override val viewModelStore: ViewModelStore get() = store
}
