package com.syrefen.imageviewer

import androidx.core.content.FileProvider

/**
 * Declares this module's own FileProvider subclass, which adds no behaviour.
 */
internal class ImageViewerProvider : FileProvider()
