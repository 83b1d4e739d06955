/*
 * A Flow key that builds the intervals settings screen inside a scope named after scopeId under
 * MeetingsListKey. createView fetches the MeetingIntervalsScopeModel service registered under that
 * same scope name and wraps it in a settings model. It then hands that model, with a navigator
 * holding the optional back key, to a presenter set on the new view.
 */
package com.syrefen.meetings.ui.intervals

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey
import com.syrefen.meetings.ui.MeetingIntervalsScopeModel
import com.syrefen.meetings.ui.MeetingsListKey
import com.syrefen.flow.ScopedKey
import flow.Flow

internal class IntervalsSettingsKey(

    private val scopeId: Long,

    private val backKey: Parcelable? = null

) : flow.ClassKey(), ViewKey, Parcelable, ScopedKey {

    /**
     * This scope name must equal the service name looked up in createView; for example, scopeId 42
     * gives "meeting-intervals-scope:42". If no service is found under it, requireNotNull throws.
     */
    private val scope: ScopedKey.Scopes = ScopedKey.Scopes(
        mapOf(MeetingsListKey::class.java to "meeting-intervals-scope:$scopeId")
    )

    override fun scopes(): ScopedKey.Scopes = scope

    override fun createView(context: Context): MeetingsIntervalsSettingsView {
        val view = MeetingsIntervalsSettingsView(context)
        val key = MeetingsListKey::class.java
        val name = "meeting-intervals-scope:$scopeId"
        val model = MeetingsIntervalsSettingsModel(
            scopeId,
            requireNotNull(Flow.getService(name, context) as MeetingIntervalsScopeModel?)
        )
        val navigator = IntervalsSettingsNavigator(context, scopeId, backKey)
        return view.also {
            it.presenter = MeetingsIntervalsSettingsPresenter(model, navigator)
        }
    }

    /**
     * The write order, scopeId then backKey, is the order CREATOR reads them back in; the class
     * loader passed there lets the nested back key be unparcelled.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(scopeId)
        parcel.writeParcelable(backKey, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "MeetingIntervalsSettings"
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<IntervalsSettingsKey> {

            override fun createFromParcel(parcel: Parcel) =
                IntervalsSettingsKey(
                    parcel.readLong(),
                    parcel.readParcelable(IntervalsSettingsKey::class.java.classLoader)
                )

            override fun newArray(size: Int) =
                arrayOfNulls<IntervalsSettingsKey>(size)

        }

    }

}
