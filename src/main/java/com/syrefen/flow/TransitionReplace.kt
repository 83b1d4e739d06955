/*
 * Swaps the content parent's views for the destination's top view. The first existing child hides
 * while the new view slides up from the bottom, and both run concurrently. Then every other old
 * child has its state saved, is removed and is reported to listeners. coroutineScope makes run
 * return only after both animations finish.
 */
package com.syrefen.flow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidxx.core.view.awaitLayout
import com.syrefen.view.hide
import com.syrefen.view.showBySlidingFromBottom
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal class TransitionReplace(private val context: Context) : Transition {

    override suspend fun run(transitionContext: TransitionContext) {
        coroutineScope {
            val contentParentView = transitionContext.contentParentView
            val children = contentParentView.children.toList()
            // All existing children go transparent except the first, so only one old view shows
            // during the swap.
            children.forEach {
                it.alpha = 0f
            }
            children.firstOrNull()?.apply {
                alpha = 1f
            }

            val content = transitionContext.viewProvider.getView(context, transitionContext.traversal, transitionContext.traversal.destination.top<ViewKey>())
            // Set transparent after the loop above, so it stays hidden even if it was the first
            // existing child.
            content.alpha = 0f

            (content.parent as? ViewGroup)
                ?.takeIf { it != contentParentView }
                ?.apply {
                    // Detached from any other parent first. If it already belongs to
                    // contentParentView, it is neither moved nor announced again.
                    removeView(content)
                    transitionContext.viewListener.viewRemoved(content)
                }

            if (content.parent != contentParentView) {
                contentParentView.addView(content)
                transitionContext.viewListener.viewAdded(content)
            }

            contentParentView.visibility = View.VISIBLE

            children.forEach {
                transitionContext.viewListener.viewWillDisappear(it)
            }

            content.awaitLayout()

            listOf(
                launch {
                    // With no previous children, only the slide-in runs.
                    if (children.isNotEmpty()) {
                        children.first().hide(endVisibility = View.VISIBLE)
                    }
                },
                launch {
                    content.showBySlidingFromBottom()
                }
            ).joinAll()

            // children was captured before the new view was attached, so it holds the new view
            // only if that view was already a child. The check keeps the new view in place.
            children.forEach {
                if (it != content) {
                    transitionContext.viewListener.viewDisappeared(it)
                    // State is saved under the view's flowButtonId tag, when present, before the
                    // view is removed.
                    it.getTag(FlowViewIds.flowButtonId)?.apply {
                        transitionContext.traversal.getState(this).save(it)
                    }
                    contentParentView.removeView(it)
                    transitionContext.viewListener.viewRemoved(it)
                }
            }

            transitionContext.viewListener.viewAppeared(content)
            transitionContext.transitionListener.removeUnusedViews(transitionContext.traversal)
        }
    }
}
