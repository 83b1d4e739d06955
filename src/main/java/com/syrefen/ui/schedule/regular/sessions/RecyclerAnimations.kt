package com.syrefen.ui.schedule.regular.sessions

import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import d2.AnimIds

internal fun RecyclerView.playEntranceAnimation() {
    runLayoutAnimation()
}

// Plays the layout animation only while the list is not yet fully visible.
private fun RecyclerView.runLayoutAnimation() {
    if (alpha == 1f) {
        return
    }

    alpha = 1f
    layoutAnimation = AnimationUtils.loadLayoutAnimation(context, AnimIds.schedule_layout_animation)
    scheduleLayoutAnimation()
}
