/*
 * Gives Gson the generic type for parsing JSON into string-keyed maps.
 */
package com.syrefen.notifications

import com.google.gson.reflect.TypeToken

internal class NotificationToMapToken : TypeToken<Map<String, Any>>()
