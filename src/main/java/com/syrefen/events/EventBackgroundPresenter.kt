/*
 * Keeps an ImageView's background in sync with the current event's settings while the view is
 * attached. The current event id feeds the selected locale for that event, which feeds that
 * event's settings, and each change replaces the observation below it. Each settings value applies
 * the brand color, if any, and loads the background image with Picasso. Detaching cancels
 * collection, and the next attach restarts it on the same scope.
 */
package com.syrefen.events

import android.view.View
import android.widget.ImageView
import com.syrefen.CoroutineScopes
import com.allenex.syrefen.services.app.CurrentEventStore
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import display.defaultDisplaySize

class EventBackgroundPresenter(
        private val preferences: CurrentEventStore,
        private val locales: LocaleStore,
        private val settings: EventSettingsRepository
) {
    private val scope: CoroutineScope = CoroutineScopes.createIoScope()

    fun bind(view: ImageView) {
        // The listener only reacts to later attaches, so a view that is already attached is bound
        // here at once.
        if (view.isAttachedToWindow) {
            bindBackground(view)
        }
        view.addOnAttachStateChangeListener(
            object :
                View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    bindBackground(view)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    cancelBinding()
                }
            })
    }

    private fun bindBackground(view: ImageView) {
        preferences
            .currentEventIdFlow()
            .flatMapLatest { event ->
                locales.observeSelectedLocale(event)
                    .flatMapLatest { locale ->
                        settings.observe(event, locale)
                    }
            }
            .onEach { settings ->
                settings.branding?.apply {
                    view.setBackgroundColor(backgroundDominantColor)
                }

                // Any pending load is cancelled so that an earlier, slower request cannot
                // overwrite the newer image.
                Picasso.get().cancelRequest(view)

                settings.backgroundUrl(view.context)?.let {
                    // A height of 0 lets Picasso derive the height from the display width, keeping
                    // the aspect ratio.
                    Picasso.get()
                        .load(it)
                        .resize(view.context.defaultDisplaySize.width, 0)
                        .noFade()
                        .into(view)
                }
            }
            .launchIn(scope)
    }

    // Only the running jobs are cancelled, so the scope can be reused on the next attach.
    private fun cancelBinding() {
        scope.coroutineContext.cancelChildren()
    }
}
