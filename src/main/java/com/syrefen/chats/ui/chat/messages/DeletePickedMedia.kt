package com.syrefen.chats.ui.chat.messages

import com.syrefen.mediapicker.MediaPicker
import o.a_2

// Failures while deleting the file are ignored
internal fun deletePickedMedia(media: MediaPicker.Media) {
	// The picked file is removed through its uri; an exception here is swallowed.
	runCatching { a_2.a(media.uri).delete() }
}
