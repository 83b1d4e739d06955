/*
 * Routes four chat storage operations through Room transactions. Each override hands the
 * superclass's own implementation to RoomDatabaseKt.withTransaction, so the message creation,
 * lookup or insert it performs either commits as one unit or rolls back as one. The same database
 * is given to the superclass and also kept here to open those transactions. The methods are Kotlin
 * suspend functions seen from Java, so each returns either its result or the coroutine suspension
 * marker, and the caller's continuation resumes once the transaction finishes.
 */
package com.syrefen.chats.service;

import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;

import com.syrefen.chats.data.ChatDatabase;
import com.syrefen.chats.data.ChatMessage;
import com.syrefen.chats.data.ChatRoom;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ChatServiceDaoImpl extends ChatServiceDao {
	/**
	 * The same instance is passed to super; withTransaction needs it typed as a RoomDatabase.
	 */
	private final RoomDatabase database;

	public ChatServiceDaoImpl(ChatDatabase database) {
		super(database);
		this.database = database;
	}

	/**
	 * Returns an empty list, so this class declares no extra classes it depends on.
	 */
	public static List<Class<?>> dependencies() {
		return Collections.emptyList();
	}

	@Override
	public Object createDirectMessage(long serviceId, long recipientId, CharSequence text, String roomId,
									  String repliedMessageId, ChatSession.Attachment attachment, Continuation<? super ChatMessage2> continuation) {
		// The block receives the transaction's own continuation, and passing that one rather than
		// the outer one to super keeps the parent's queries inside this transaction. An exception
		// from super ends the transaction without a commit.
		return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super ChatMessage2>, Object>() {
			@Override
			public Object invoke(Continuation<? super ChatMessage2> transactionContinuation) {
				return ChatServiceDaoImpl.super.createDirectMessage(serviceId, recipientId, text, roomId, repliedMessageId, attachment, transactionContinuation);
			}
		}, continuation);
	}

	@Override
	public Object createGroupMessage(long serviceId, String roomId, CharSequence text,
									 String repliedMessageId, ChatSession.Attachment attachment, Continuation<? super ChatMessage2> continuation) {

		return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super ChatMessage2>, Object>() {
			@Override
			public Object invoke(Continuation<? super ChatMessage2> transactionContinuation) {
				return ChatServiceDaoImpl.super.createGroupMessage(serviceId, roomId, text, repliedMessageId, attachment, transactionContinuation);
			}
		}, continuation);
	}

	@Override
	public Object findMessage(String messageId, Continuation<? super ChatMessage2> continuation) {
		return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super ChatMessage2>, Object>() {
			@Override
			public Object invoke(Continuation<? super ChatMessage2> transactionContinuation) {
				return ChatServiceDaoImpl.super.findMessage(messageId, transactionContinuation);
			}
		}, continuation);
	}

	/**
	 * Stores a notification's message with its room name and type for the profile; the flag counts
	 * it as unread.
	 */
	@Override
	public Object insertMessage(ChatMessage message, String roomName, ChatRoom.Type roomType,
								long profileId, boolean unread, Continuation<? super Unit> continuation) {

		return RoomDatabaseKt.withTransaction(database,  new Function1<Continuation<? super Unit>, Object>() {
			@Override
			public Object invoke(Continuation<? super Unit> transactionContinuation) {
				return ChatServiceDaoImpl.super.insertMessage(message, roomName, roomType, profileId, unread, transactionContinuation);
			}
		}, continuation);
	}
}
