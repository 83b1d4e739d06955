/*
 * Shows or hides a badge layer inside the toolbar's navigation icon, based on BadgeService's total
 * count. updateBadge finds the layer tagged R.id.badge in a LayerDrawable icon and swaps in a copy
 * that ignores tints through a lazily created Presenter, then starts collecting. bind and unbind
 * follow the view's window attachment and only restart or cancel that collection.
 */
package com.syrefen.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import androidx.appcompat.content.res.AppCompatResources
import android.graphics.drawable.DrawableWrapper
import com.syrefen.CoroutineScopes
import com.syrefen.badges.BadgeService
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class ToolbarBadge(private val context: Context) : KoinComponent {
    private var presenter: Presenter? = null

    fun bind() = presenter?.bind()

    fun updateBadge(navigationIcon: Drawable?) {
        // Stops collecting for the old icon before anything else. On API levels below N, or when
        // the icon has no badge layer, the badge stays unbound.
        presenter?.unbind()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }

        val drawable = navigationIcon as? LayerDrawable ?: return
        val badgeLayer = drawable.findDrawableByLayerId(R.id.badge) ?: return
        (presenter ?: Presenter(context).also { presenter = it }).attachBadge(
            drawable, badgeLayer
        )
        presenter?.bind()
    }

    fun unbind() = presenter?.unbind()

    private class Presenter(private val context: Context) : KoinComponent {
        private val badgeService: Lazy<BadgeService> = inject()
        private val badgeServiceValue get() = badgeService.value
        private var badge: Drawable? = null

        private val scope = CoroutineScopes.createIoScope()

        fun bind() {
            // Cancels any earlier collector so repeated bind calls keep only one running. A total
            // of 3 gives alpha 255, and a total of 0 gives alpha 0.
            scope.coroutineContext.cancelChildren()
            badgeServiceValue.total
                .map { it > 0 }
                .onEach { isVisible -> badge?.alpha = if (isVisible) 255 else 0 }
                .launchIn(scope)
        }

        fun attachBadge(drawable: LayerDrawable, badgeDrawable: Drawable) {
            badge =
                if (badgeDrawable is TintlessDrawable) badgeDrawable else (drawable.mutate() as LayerDrawable).run {
                    val badgeTint = AppCompatResources.getDrawable(context, R.drawable.badge)
                        ?: throw IllegalArgumentException("Unable to find drawable resource")
                    TintlessDrawable(badgeTint.mutate()).also {
                        // Starts invisible until the first total arrives.
                        it.alpha = 0
                        setDrawableByLayerId(R.id.badge, it)
                    }
                }
        }

        fun unbind() {
            scope.coroutineContext.cancelChildren()
        }

        // Ignores tints and color filters so the badge keeps its own colors.
        @SuppressLint("RestrictedApi")
        class TintlessDrawable(drawable: Drawable) : DrawableWrapper(drawable) {
            override fun setTintList(tint: ColorStateList?) = Unit

            override fun setTint(tintColor: Int) = Unit

            override fun setColorFilter(colorFilter: ColorFilter?) = Unit

            override fun setColorFilter(color: Int, mode: PorterDuff.Mode) = Unit
        }
    }
}
