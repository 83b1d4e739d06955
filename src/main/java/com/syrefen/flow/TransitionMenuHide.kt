/*
 * Dismisses a menu and reveals the destination's content. It attaches each destination view to the
 * content parent. It then shrinks, fades and slides the menu toward the side given by the
 * destination's origin, while the last attached view fades in and rises from below the screen.
 * Views are attached and the menu's state saved before any animation starts. The code then waits
 * for layout, for the animators to end and for one animation frame, and only then hides the menu
 * parent and notifies listeners. The menu parent must hold a child and the destination must yield
 * at least one view, otherwise NoSuchElementException is thrown.
 */
package com.syrefen.flow

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import androidxx.core.animation.awaitEnd
import androidxx.core.view.awaitAnimationFrame
import androidxx.core.view.awaitLayout
import app.contextutil.getThemeDimension
import display.defaultDisplaySize
import java.util.NoSuchElementException

internal class TransitionMenuHide(context: Context) : Transition {

    private val screenSize = context.defaultDisplaySize
    /**
     * Theme dimension read once at construction and added to both menu offsets that are computed
     * from the origin.
     */
    private val menuMargin = context.getThemeDimension(FlowAttrIds.flowStyleId)

    @SuppressLint("Recycle")
    override suspend fun run(transitionContext: TransitionContext) {
        val contentParentView = transitionContext.contentParentView
        val menuParentView = transitionContext.menuParentView

        var contentTopView: View? = null

        // Keys whose class carries SkipTransition are passed over. Every other key is cast to
        // ViewKey, so a key of any other type throws ClassCastException. contentTopView ends as
        // the view of the last key visited in this reverse order.
        transitionContext.traversal.destination.reverseIterator<Any>().forEach { key ->

            if (!key.javaClass.isAnnotationPresent(SkipTransition::class.java)) {
                val content = transitionContext.viewProvider.getView(contentParentView.context, transitionContext.traversal, key as ViewKey)
                contentTopView = content

                (content.parent as? ViewGroup)
                    ?.takeIf { it != contentParentView }
                    ?.apply {
                        // A view still owned by another parent is detached first, because addView
                        // rejects a child that already has a parent.
                        removeView(content)
                        transitionContext.viewListener.viewRemoved(content)
                    }

                // Skips re-adding a view that is already a child here, so each view is attached
                // once and viewAdded fires once.
                if (content.parent != contentParentView) {
                    contentParentView.addView(content)
                    transitionContext.viewListener.viewAdded(content)
                }
            }
        }

        val contentView: View = contentTopView ?: throw NoSuchElementException("contentTopView is missing")

        val menuView: View = (if (menuParentView.childCount == 0) null else menuParentView.getChildAt(0))
            ?: throw NoSuchElementException("menuView is missing")

        // If the menu carries a tag under flowButtonId, its state is saved for that tag before the
        // menu is animated away.
        menuView.getTag(FlowViewIds.flowButtonId)?.also {
            transitionContext.traversal.getState(it).save(menuView)
        }

        val origin = transitionContext.traversal.destination.top<ViewKey>().origin
        // Target translations for the menu. For example, a margin of 32 on a 1080x1920 screen
        // gives RIGHT (556, -944) and LEFT (-524, -944).
        val translations = when (origin) {
            ViewKey.Origin.RIGHT -> PointF(
                (menuMargin + screenSize.width) / 2f,
                (menuMargin - screenSize.height) / 2f
            )
            ViewKey.Origin.LEFT -> PointF(
                (menuMargin - screenSize.width) / 2f,
                (menuMargin - screenSize.height) / 2f
            )
        }

        contentParentView.visibility = View.VISIBLE

        menuView.alpha = 1f
        contentView.alpha = 0f
        // Content starts transparent and one screen height below its layout position, so it rises
        // and fades in to its laid-out place.
        contentView.translationY = screenSize.height.toFloat()

        // Waits for the content to be laid out so the animators run against a measured view.
        contentView.awaitLayout()

        AnimatorSet()
            .apply {
                playTogether(
                    ObjectAnimator.ofFloat(menuView, View.SCALE_X, 1f, 0f).setDuration(300),
                    ObjectAnimator.ofFloat(menuView, View.SCALE_Y, 1f, 0f).setDuration(300),
                    ObjectAnimator.ofFloat(menuView, View.TRANSLATION_X, translations.x).setDuration(300),
                    ObjectAnimator.ofFloat(menuView, View.TRANSLATION_Y, translations.y).setDuration(300),
                    ObjectAnimator.ofFloat(menuView, View.ALPHA, 0f).setDuration(300),
                    ObjectAnimator.ofFloat(contentView, View.ALPHA, 1f).setDuration(300),
                    ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0f).setDuration(300)
                )
                start()
            }
            .awaitEnd()

        // One more frame lets the final animated values draw before the menu parent is set to
        // GONE.
        contentView.awaitAnimationFrame()

        menuParentView.visibility = View.GONE
        transitionContext.viewListener.viewAppeared(contentView)
        transitionContext.transitionListener.removeUnusedViews(transitionContext.traversal)
    }
}
