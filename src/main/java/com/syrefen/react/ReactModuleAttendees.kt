/*
 * Registers a bridge module named Attendees whose getAttendees logs its arguments and resolves
 * with an empty native array.
 */
package com.syrefen.react

import app.log.Logger2
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import org.koin.core.component.KoinComponent

class ReactModuleAttendees(context: ReactApplicationContext) : ReactContextBaseJavaModule(context), KoinComponent {

    @ReactMethod
    fun getAttendees(groupId: Int, locale: String, promise: Promise) {
        Logger2.debug("ReactAttendees", "getAttendees(groupId=$groupId, locale=$locale)")

        // Whatever groupId and locale are given, the JavaScript caller receives an empty list.
        promise.resolve(Arguments.makeNativeArray(emptyList<Any>()))
    }

    override fun getName() = "Attendees"
}
