package com.syrefen.chats.ui.chat.messages

import com.syrefen.mediapicker.MediaPicker
import androidx.core.net.toFile

// Failures while deleting the file are ignored
internal fun deletePickedMedia(media: MediaPicker.Media) {
	// The picked file is removed through its uri; an exception here is swallowed.
	runCatching { media.uri.toFile().delete() }
}
