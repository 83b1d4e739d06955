/*
 * Declares a separate FileProvider subclass with no behavior of its own.
 */
package com.syrefen.feedback

import androidx.core.content.FileProvider

class FeedbackFileProvider : FileProvider()
