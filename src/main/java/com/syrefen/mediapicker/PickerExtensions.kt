/*
 * Tests whether a media item's mimeType is among the supported image types.
 */
package com.syrefen.mediapicker

fun MediaPicker.Media.isSupported() = mimeType in MediaPicker.getSupportedImageTypes()
