package com.syrefen.ui.schedule.common.view

/**
 * Appends a hair space to the end of the text unless the text is empty.
 */
fun CharSequence.appendHairSpace(): CharSequence {
    // Empty text is returned unchanged so no lone space is produced.
    return if (isEmpty()) {
        this
    } else {
        "$this\u200A"
    }
}
