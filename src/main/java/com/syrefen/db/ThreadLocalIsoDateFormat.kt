/*
 * Gives each thread its own SimpleDateFormat with milliseconds and a numeric offset, fixed to GMT
 * so output ignores the device zone.
 */
package com.syrefen.db

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ThreadLocalIsoDateFormat : ThreadLocal<DateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }
    }
}
