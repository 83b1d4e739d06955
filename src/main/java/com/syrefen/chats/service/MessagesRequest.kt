/*
 * Pairs a room id with the date from which its messages are requested.
 */
package com.syrefen.chats.service

import java.util.Date

internal data class MessagesRequest(val roomId: String, val fromDate: Date)
