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

/**
 * Each DAO operation runs the base implementation inside a Room transaction, so all the statements
 * it issues commit or roll back together.
 */
public final class ChatServiceDaoImpl extends ChatServiceDao {
	private final RoomDatabase database;

	public ChatServiceDaoImpl(ChatDatabase database) {
		super(database);
		this.database = database;
	}

	/**
	 * This DAO needs no type converters, so the list is always empty.
	 */
	public static List<Class<?>> dependencies() {
		return Collections.emptyList();
	}

	@Override
	public Object insertRoom(long profileId, long attendeeId, CharSequence imageHref, String name,
							 String defaultMode, ChatSession.Attachment lastAttachment, Continuation<? super ChatServiceResult> continuation) {
		// The base call receives the transaction's continuation, not the caller's, so its
		// suspended work stays inside the transaction; the caller resumes only after commit or
		// rollback.
		return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super ChatServiceResult>, Object>() {
			@Override
			public Object invoke(Continuation<? super ChatServiceResult> transactionContinuation) {
				return ChatServiceDaoImpl.super.insertRoom(profileId, attendeeId, imageHref, name, defaultMode, lastAttachment, transactionContinuation);
			}
		}, continuation);
	}

	@Override
	public Object updateRoom(long profileId, String name, CharSequence imageHref,
							 String defaultMode, ChatSession.Attachment lastAttachment, Continuation<? super ChatServiceResult> continuation) {

		return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super ChatServiceResult>, Object>() {
			@Override
			public Object invoke(Continuation<? super ChatServiceResult> transactionContinuation) {
				return ChatServiceDaoImpl.super.updateRoom(profileId, name, imageHref, defaultMode, lastAttachment, transactionContinuation);
			}
		}, continuation);
	}

	@Override
	public Object deleteRoom(String type, Continuation<? super ChatServiceResult> continuation) {
		return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super ChatServiceResult>, Object>() {
			@Override
			public Object invoke(Continuation<? super ChatServiceResult> transactionContinuation) {
				return ChatServiceDaoImpl.super.deleteRoom(type, transactionContinuation);
			}
		}, continuation);
	}

	/**
	 * The parameter names differ from their types (timestamp is a ChatRoom.Type), so go by the
	 * type when passing arguments.
	 */
	@Override
	public Object insertMessage(ChatMessage message, String author, ChatRoom.Type timestamp,
								long iterator, boolean platform, Continuation<? super Unit> continuation) {

		return RoomDatabaseKt.withTransaction(database,  new Function1<Continuation<? super Unit>, Object>() {
			@Override
			public Object invoke(Continuation<? super Unit> transactionContinuation) {
				return ChatServiceDaoImpl.super.insertMessage(message, author, timestamp, iterator, platform, transactionContinuation);
			}
		}, continuation);
	}
}
