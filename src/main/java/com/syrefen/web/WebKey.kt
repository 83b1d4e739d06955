/*
 * Builds and serializes a navigation key that creates the web screen. createView picks the view
 * class from the style, applies the debug flag, link handling and mode, then attaches a
 * WebPresenter built from a WebModel, a WebRouter and an auth navigator. Equality and hashing use
 * only the resource and mode. writeToParcel and the private CREATOR must keep the same field order
 * so the key survives being restored from a Parcel.
 */
package com.syrefen.web

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.syrefen.Feature
import com.syrefen.ViewMode
import com.syrefen.auth.AuthSource
import com.syrefen.auth.service.AuthBehaviourModal
import com.syrefen.auth.service.AuthService
import com.syrefen.flow.Named
import com.syrefen.flow.ViewKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WebKey(
    private val eventId: Long,
    override val name: String? = null,
    private val resource: WebResource,
    private val mode: ViewMode = ViewMode.DEFAULT,
    private val style: Feature.WebView.ViewStyle = Feature.WebView.ViewStyle.FULLSCREEN,
    private val openLinksInApp: Boolean = true
) : ViewKey, Named, Parcelable, KoinComponent {

    /**
     * Resolved lazily from Koin on first access, which happens only inside createView.
     */
    private val authService by inject<AuthService>()

    override fun createView(context: Context): View {
        // Fullscreen keys get BackgroundWebView and card keys get PlainWebView; as a when
        // expression over the enum, a new ViewStyle value stops this from compiling until it is
        // handled.
        val view =
            when (style) {
                Feature.WebView.ViewStyle.FULLSCREEN -> WebView.BackgroundWebView(context)
                Feature.WebView.ViewStyle.CARD -> WebView.PlainWebView(context)
            }

        // The "app.debug" property must be registered in Koin
        val debugEnabled = requireNotNull(getKoin().getProperty<String>("app.debug")).toBoolean()
        view.setDebuggingEnabled(debugEnabled)
        view.setOpenLinksInApp(openLinksInApp)
        view.mode = mode

        val model: WebViewModel = WebModel(context, eventId, resource, mode)
        val navigator =
            authService.createNavigator(AuthBehaviourModal(context, eventId, AuthSource.WEBVIEW))
        val router = WebRouter(context)
        // The presenter is assigned after debugging, link handling and mode are set on the view.
        view.presenter = WebPresenter(model, router, navigator)

        return view
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != WebKey::class.java) return false

        other as WebKey

        // eventId, name, style and openLinksInApp are ignored, so two keys for the same resource
        // and mode compare equal even for different events.
        if (resource != other.resource) return false
        if (mode != other.mode) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same two fields equals compares, keeping equal keys at equal hash codes.
        var result = resource.hashCode()
        result = 31 * result + mode.hashCode()
        return result
    }

    override fun toString(): String {
        return "Web[url=${resource.url}, mode=$mode, style=$style]"
    }

    override fun describeContents() = 0

    /**
     * Writes eventId, name, resource, mode, style, then the flag; createFromParcel must read in
     * exactly this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(eventId)
        out.writeString(name)
        out.writeParcelable(resource, flags)
        // Enums are stored by name, so renaming a constant breaks restoring keys that were saved
        // earlier.
        out.writeString(mode.name)
        out.writeString(style.name)
        out.writeInt(if (openLinksInApp) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<WebKey> = ParcelCreator()

        private class ParcelCreator : Parcelable.Creator<WebKey> {

            override fun createFromParcel(parcel: Parcel): WebKey {
                return WebKey(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readParcelable(WebKey::class.java.classLoader)!!,
                    ViewMode.valueOf(parcel.readString()!!),
                    Feature.WebView.ViewStyle.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<WebKey?> = arrayOfNulls(size)
        }
    }
}
