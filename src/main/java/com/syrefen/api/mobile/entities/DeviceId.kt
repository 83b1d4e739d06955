/*
 * Wraps an application id, and only code in the same module can construct it.
 */
package com.syrefen.api.mobile.entities

class DeviceId internal constructor(private val applicationId: String)
