/*
 * Bundles the traversal, both container views and the callbacks a Transition needs into one
 * object.
 */
package com.syrefen.flow

import android.view.ViewGroup
import flow.Traversal

internal class TransitionContext(
    val traversal: Traversal,
    val menuParentView: ViewGroup,
    val contentParentView: ViewGroup,
    val viewProvider: ViewFactory,
    val viewListener: Navigator,
    val transitionListener: TransitionListener
)
