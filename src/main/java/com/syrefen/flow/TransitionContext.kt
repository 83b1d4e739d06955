package com.syrefen.flow

import android.view.ViewGroup
import flow.x_2

/**
 * TransitionManager passes itself as both viewProvider and transitionListener.
 */
internal class TransitionContext(
    val traversal: x_2,
    val menuParentView: ViewGroup,
    val contentParentView: ViewGroup,
    val viewProvider: ViewFactory,
    val viewListener: Navigator,
    val transitionListener: TransitionListener
)
