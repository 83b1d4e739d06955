/*
 * Builds navigation keys for the web screen. A link becomes a PageResource and a zip becomes an
 * ExternalResource, each wrapped in a Parcelable WebKey with the caller's mode, style and embedded
 * flag. open goes to a page at once by setting a key on the context's Flow.
 */
package com.syrefen.web

import android.content.Context
import android.os.Parcelable
import com.syrefen.Feature
import com.syrefen.ViewMode
import flow.Flow

internal class WebFeatureImpl : Feature.WebView {

  override fun createLinkKey(
    eventId: Long,
    link: String,
    authService: String?,
    title: String?,
    mode: ViewMode,
    style: Feature.WebView.ViewStyle,
    embedded: Boolean
  ): Parcelable {
    val resource = WebResource.PageResource(link, title)
    return WebKey(eventId, authService, resource, mode, style, embedded)
  }

  override fun createZipKey(
    eventId: Long,
    zip: String,
    authService: String?,
    title: String?,
    mode: ViewMode,
    style: Feature.WebView.ViewStyle,
    embedded: Boolean
  ): Parcelable {
    val resource = WebResource.ExternalResource(zip, title)
    return WebKey(eventId, authService, resource, mode, style, embedded)
  }

  override fun open(context: Context, eventId: Long, url: String, authService: String?, title: String?, mode: ViewMode) {
    val flow = Flow.get(context)
    val resource = WebResource.PageResource(url, title)
    // style and embedded are not passed here, so WebKey's default values are used for them.
    flow.set(WebKey(eventId, authService, resource, mode))
  }
}
