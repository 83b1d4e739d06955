/*
 * ViewModelProvider factory that returns whatever the lambda builds, cast unchecked to the
 * requested class whatever modelClass is.
 */
package com.syrefen.flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory<VM : ViewModel>(
    private val factory: () -> VM
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return factory() as T
    }
}
