/*
 * Adds an EventComponent subtype with no state or behavior of its own.
 */
package com.syrefen.api.content.entities

class ProfileQrComponent : EventComponent()
