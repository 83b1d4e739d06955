package com.syrefen.lifecycle

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

public fun stateToEvent(state: Lifecycle.State): Lifecycle.Event =
	mapStateToEvent(state)

/**
 * Forwards events of this [Lifecycle] to the [Lifecycle] of [view], if the view is a [LifecycleOwner] backed by a [LifecycleRegistry].
 * @param view The view, whose [Lifecycle] object will receive the events.
 * */
public fun Lifecycle.bindLifecycle(view: View) {
	val observer = object : LifecycleEventObserver {
		override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
			// Events are dropped unless the view is a LifecycleOwner whose lifecycle is a
			// LifecycleRegistry.
			if (view is LifecycleOwner) {
				val lifecycle = view.lifecycle
				if (lifecycle is LifecycleRegistry)
					lifecycle.handleLifecycleEvent(event)
			}
		}
	}
	// addObserver replays events up to the current state, so a late bind still brings the view up
	// to date.
	addObserver(observer)
}

/**
 * Executes [action] when [Lifecycle.State.DESTROYED] is set.
 * @param action An action to perform.
 * */
public fun Lifecycle.doOnDestroy(action: () -> Unit) {
	this.doOnState(state = Lifecycle.State.DESTROYED, action = action)
}

/**
 * Executes [action] when [state], specified as a parameter, is set.
 * @param state The state when when action needs to be executed.
 * @param action An action to perform.
 * */
public fun Lifecycle.doOnState(state: Lifecycle.State, action: () -> Unit) {
	val observer = object : LifecycleEventObserver {
		override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
			// Fires once: the observer removes itself before running action, so later matching
			// events never repeat it.
			if (event == stateToEvent(state)) {
				source.lifecycle.removeObserver(this)
				action()
			}
		}
	}
	addObserver(observer)
}

private fun mapStateToEvent(state: Lifecycle.State): Lifecycle.Event =
	when (state) {
		// INITIALIZED has no event of its own, so it shares ON_CREATE with CREATED.
		Lifecycle.State.INITIALIZED, Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
		Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
		Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
		Lifecycle.State.DESTROYED -> Lifecycle.Event.ON_DESTROY
	}
