/*
 * Routes image fetches through one OkHttpClient with a fixed cache policy. Picasso's load and
 * shutdown delegate to an OkHttp3Downloader built on that client, and createCall returns a raw
 * Call for a URL; both apply withCacheControl.
 */
package com.syrefen.picasso

import com.squareup.picasso.Downloader
import com.squareup.picasso.OkHttp3Downloader
import java.util.concurrent.TimeUnit
import app.log.Logger2 as Logger
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class CacheControlDownloader(
	private val client: OkHttpClient
) : Downloader {

	private val downloader = OkHttp3Downloader(client)

	override fun load(request: Request): Response {
		Logger.trace("Picasso", "Fetching image %s", request.url)
		return downloader.load(request.withCacheControl())
	}

	override fun shutdown() = downloader.shutdown()

	/**
	 * Builds a plain GET request and skips the Picasso downloader, but still gets the same cache
	 * policy.
	 */
	fun createCall(url: String): Call {
		Logger.trace("Picasso", "Fetching image $url")
		return client.newCall(Request.Builder().url(url).build().withCacheControl())
	}

	/**
	 * Replaces any cache-control on the request: cached responses up to 30 days old are accepted,
	 * and expired ones up to 365 days stale.
	 */
	private fun Request.withCacheControl(): Request =
		newBuilder()
			.cacheControl(
				CacheControl.Builder()
					.maxAge(30, TimeUnit.DAYS)
					.maxStale(365, TimeUnit.DAYS)
					.build()
			)
			.build()
}
