/*
 * Declares a FileProvider subclass that adds nothing to the inherited behaviour.
 */
package com.syrefen.mediapicker

import androidx.core.content.FileProvider

class PickerFileProvider : FileProvider()
