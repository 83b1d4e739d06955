/*
 * Bundles the input text, optional attachment and session state into one Triple, in that order and
 * unchanged.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.service.ChatSession
import com.syrefen.mediapicker.MediaPicker

class SendInputSnapshot {
    fun snapshot(
        input: String,
        attachment: MediaPicker.Media?,
        state: ChatSession.State
    ): Triple<String, MediaPicker.Media?, ChatSession.State> {
        return Triple(input, attachment, state)
    }
}
