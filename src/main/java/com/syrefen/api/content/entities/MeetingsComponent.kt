package com.syrefen.api.content.entities

/**
 * Meetings component.
 */
internal class MeetingsComponent : EventComponent()
