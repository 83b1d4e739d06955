/*
 * Turns throwables into chat-specific exceptions and then into localized user messages.
 * toChatException maps an API stream error with a known code to a typed exception and any
 * IOException to ChatConnectionException, and returns everything else unchanged. getErrorMessage
 * runs that mapping and picks a string resource for the result, falling back to a generic API
 * error.
 */
package com.syrefen.chats.service

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import com.syrefen.chats.R
import network.NetworkTypeResolver
import garnevan.api.GarneVanApiException
import java.io.IOException

fun Throwable.toChatException(): Throwable {
	if (this is GarneVanApiException) {
		// An API exception without a stream error is returned as it is.
		val error = streamError ?: return this
		val errorCode = error.code
		val chatError = ChatError(error.reason, error.errorType, error.code, error.message)
		return when (errorCode) {
			"error-invalid-room" -> ChatInvalidRoomException(chatError)
			"error-invalid-user" -> ChatInvalidUserException(chatError)
			"error-action-not-allowed" -> ChatActionNotAllowedException(chatError)
			"error-invalid-file-type" -> ChatInvalidFileTypeException(chatError)
			"error-file-too-large" -> ChatFileTooLargeException(chatError)
			else -> this
		}
	} else if (this is IOException) {
		return ChatConnectionException(this)
	}
	return this
}

fun Throwable.getErrorMessage(context: Context): CharSequence {
	return when (val chatException = toChatException()) {
		is ChatActionNotAllowedException ->
			context.getString(R.string.chat_action_not_allowed)
		is ChatInvalidFileTypeException ->
			context.getString(R.string.chat_attachment_error_invalid_type)
		is ChatFileTooLargeException ->
			context.getString(R.string.chat_attachment_error_too_large)
		is ChatConnectionException -> {
			// Connection errors get a title chosen from the current network type, resolved through
			// the system ConnectivityManager.
			val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
			val type = NetworkTypeResolver.resolve(cm)
			NetworkTypeResolver.errorTitle(type, context)
		}
		else ->
			context.getString(R.string.error_api)
	}
}
