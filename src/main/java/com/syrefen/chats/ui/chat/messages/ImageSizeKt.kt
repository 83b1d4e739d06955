/*
 * Works out the pixel size to show a chat image at: two bounds in dp are converted to pixels with
 * the system display metrics, and fitToBounds fits an image's own size between them.
 */
package com.syrefen.chats.ui.chat.messages

import android.content.res.Resources
import android.util.Size
import android.util.TypedValue

/**
 * Upper bound of 250 by 280 dp, in pixels; at density 1 this is 250 by 280.
 */
val maxSize = Size(
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        250F,
        Resources.getSystem().displayMetrics
    ).toInt(),
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        280F,
        Resources.getSystem().displayMetrics
    ).toInt()
)

/**
 * Lower bound of 120 dp on each side, so very small images are still shown at a usable size.
 */
val minSize = Size(
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        120F,
        Resources.getSystem().displayMetrics
    ).toInt(),
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        120F,
        Resources.getSystem().displayMetrics
    ).toInt()
)

// Scales the image down into maxSize keeping its aspect ratio, never going below minSize.
// Without known dimensions maxSize itself is used.
fun fitToBounds(width: Int?, height: Int?, maxSize: Size, minSize: Size): Size {
    val imageWidth = width ?: return maxSize
    val imageHeight = height ?: return maxSize

    val widthMultiplier = maxSize.width.toFloat() / imageWidth
    val heightMultiplier = maxSize.height.toFloat() / imageHeight

    val aspect = imageWidth.toFloat() / imageHeight
    val maxAspect = maxSize.width.toFloat() / maxSize.height

    // With bounds of 250 by 280 the max aspect is about 0.89; an image wider than that is limited
    // by width, a narrower one by height.
    return if (aspect >= maxAspect) {
        if (widthMultiplier < 1f) {
            // Example: 1000 by 500 gives a multiplier of 0.25, so 250 by 125; 1000 by 400 would
            // give height 100, which is raised to 120.
            Size(maxSize.width, (imageHeight * widthMultiplier).toInt().coerceAtLeast(minSize.height))
        } else {
            // An image already within bounds keeps its size and is only raised to the minimum; for
            // example, 100 by 50 becomes 120 by 120.
            Size(imageWidth.coerceAtLeast(minSize.width), imageHeight.coerceAtLeast(minSize.height))
        }
    } else {
        if (heightMultiplier < 1f) {
            // Example: 500 by 1000 gives a multiplier of 0.28, so 140 by 280.
            Size((imageWidth * heightMultiplier).toInt().coerceAtLeast(minSize.width), maxSize.height)
        } else {
            Size(imageWidth.coerceAtLeast(minSize.width), imageHeight.coerceAtLeast(minSize.height))
        }
    }
}
