/*
 * An EventComponent subclass that adds no fields or behaviour of its own.
 */
package com.syrefen.api.content.entities

class SpeakersComponent : EventComponent()
