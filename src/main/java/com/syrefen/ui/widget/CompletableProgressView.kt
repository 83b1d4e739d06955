/*
 * A centred spinner and a done image stacked in a frame, with one delayed hide action shared by
 * all three calls. Each call first removes any pending hide. Only the latest finish can hide the
 * view, and a start after finish keeps it showing.
 */
package com.syrefen.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

/**
 * A progress indicator that can end with a done mark: [start] shows it spinning, [finish] replaces
 * the spinner with the mark and hides the view shortly after, [dismiss] hides it at once.
 */
class CompletableProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val spinner = ProgressBar(context)
    private val done = ImageView(context).apply { setImageResource(android.R.drawable.checkbox_on_background) }
    /**
     * One instance is kept so removeCallbacks can find and cancel the exact Runnable that was
     * posted.
     */
    private val hideAction = Runnable { dismiss() }

    init {
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(done, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Hidden until start or finish is called.
        visibility = GONE
    }

    fun start() {
        removeCallbacks(hideAction)
        spinner.visibility = VISIBLE
        done.visibility = GONE
        visibility = VISIBLE
    }

    fun finish() {
        spinner.visibility = GONE
        done.visibility = VISIBLE
        visibility = VISIBLE
        removeCallbacks(hideAction)
        // Example: finish at t and start at t+500 ms removes the hide, so the spinner stays.
        // Without start, the view goes at t+1000 ms.
        postDelayed(hideAction, DONE_SHOWN_MS)
    }

    fun dismiss() {
        removeCallbacks(hideAction)
        visibility = GONE
    }

    private companion object {
        const val DONE_SHOWN_MS = 1000L
    }
}
