/*
 * Presents a menu over the current content. It reuses the menu parent's first child or builds the
 * destination's top view. It then fades that view in and returns its scale to 1 and its
 * translation to 0, while the topmost content child fades out. Listeners hear viewWillDisappear
 * for each content child before the animation. Afterwards the content parent is hidden and
 * emptied, and listeners get disappear, remove and appear calls. The animation starts from
 * whatever scale and offset the menu view already carries, such as the zero scale
 * TransitionMenuHide leaves on it.
 */
package com.syrefen.flow

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.children
import androidxx.core.animation.awaitEnd
import androidxx.core.view.awaitAnimationFrame
import androidxx.core.view.awaitLayout

internal class TransitionMenuShow : Transition {

    @SuppressLint("Recycle")
    override suspend fun run(transitionContext: TransitionContext) {
        val contentParentView = transitionContext.contentParentView
        val menuParentView = transitionContext.menuParentView

        val content = (if (menuParentView.childCount == 0) null else menuParentView.getChildAt(0))
            ?: transitionContext.viewProvider.getView(
                menuParentView.context,
                transitionContext.traversal,
                transitionContext.traversal.destination.top<ViewKey>()
            )

        // Checked again so the menu view is added, and viewAdded fired, only when the view
        // provider has just created it.
        if (menuParentView.childCount == 0) {
            menuParentView.addView(content)
            transitionContext.viewListener.viewAdded(content)
        }

        menuParentView.visibility = View.VISIBLE
        contentParentView.visibility = View.VISIBLE
        content.visibility = View.VISIBLE
        // Alpha 0 is the fade-in's start value. Scale and translation get no start value, so they
        // animate from their current values.
        content.alpha = 0f

        for (index in 0 until contentParentView.childCount) {
            val child = contentParentView.getChildAt(index)
            transitionContext.viewListener.viewWillDisappear(child)
        }

        // The last child is the one drawn on top. With no children there is nothing to fade out.
        val currentContent: View? = when (contentParentView.childCount) {
            0 -> null
            else -> contentParentView.getChildAt(contentParentView.childCount - 1)
        }

        content.awaitLayout()

        AnimatorSet()
            .apply {
                playTogether(buildList<Animator> {
                    // The fade-out animator is left out when there is no current content.
                    if (currentContent != null) {
                        add(ObjectAnimator.ofFloat(currentContent, View.ALPHA, 0f).setDuration(300))
                    }
                    add(ObjectAnimator.ofFloat(content, View.ALPHA, 1f).setDuration(300))
                    add(ObjectAnimator.ofFloat(content, View.SCALE_X, 1f).setDuration(300))
                    add(ObjectAnimator.ofFloat(content, View.SCALE_Y, 1f).setDuration(300))
                    add(ObjectAnimator.ofFloat(content, View.TRANSLATION_X, 0f).setDuration(300))
                    add(ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, 0f).setDuration(300))
                })
                start()
            }
            .awaitEnd()

        content.awaitAnimationFrame()

        contentParentView.visibility = View.GONE
        // Copies the children first because removeAllViews empties the live list; viewDisappeared
        // fires for all before removal, viewRemoved after.
        val removedViews = contentParentView.children.toList()
        removedViews.forEach {
            transitionContext.viewListener.viewDisappeared(it)
        }
        contentParentView.removeAllViews()
        removedViews.forEach {
            transitionContext.viewListener.viewRemoved(it)
        }
        transitionContext.viewListener.viewAppeared(content)
        transitionContext.transitionListener.removeUnusedViews(transitionContext.traversal)
    }
}
