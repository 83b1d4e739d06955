/*
 * Optional per-view hooks, all no-ops by default, that AnalyticsViewListener calls during
 * navigation.
 */
package com.syrefen.flow

interface ViewLifecycle {
    fun onViewAppeared() {}
    fun onViewDestroyed() {}
    fun onViewDisappeared() {}
    fun onViewWillDisappear() {}
}
