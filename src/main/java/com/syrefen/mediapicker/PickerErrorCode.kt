/*
 * Fixed int codes for the ways picking, taking or cropping an image can fail. 0 covers any failure
 * without its own code.
 */
package com.syrefen.mediapicker

/** The codes MediaPicker.getErrorCode gives each picker failure. */
object PickerErrorCode {
    const val OTHER = 0
    const val PICK_UNAVAILABLE = 1
    const val TAKE_UNAVAILABLE = 2
    const val CROP_UNAVAILABLE = 3
    const val UNEXPECTED_PICK_RESULT = 4
    const val UNEXPECTED_CROP_RESULT = 5
    const val NO_CAMERA_PERMISSION = 6
    const val NO_WRITE_EXTERNAL_STORAGE_PERMISSION = 7
    const val UNSUPPORTED_IMAGE = 8
}
