package com.syrefen.api.content.entities

/**
 * Meetings component.
 */
class MeetingsComponent : EventComponent()
