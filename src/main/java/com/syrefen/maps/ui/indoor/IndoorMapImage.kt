/*
 * Holds an indoor map image's URL together with its width and height.
 */
package com.syrefen.maps.ui.indoor

data class IndoorMapImage(
    val imageUrl: String,
    val width: Int,
    val height: Int,
)
