/*
 * Builds an operation that preloads an event's menu images through Picasso: the menu background,
 * the bottom logo and the header logo are fetched in parallel, and the operation waits for all
 * three. A missing background URL throws, which fails the whole operation. A missing logo just
 * skips that fetch.
 */
package com.syrefen.service.update.assets

import android.content.Context
import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.EventSettings.Branding.MenuLogo.Type.ICON
import com.syrefen.api.content.entities.EventSettings.Branding.MenuLogo.Type.IMAGE
import com.syrefen.events.backgroundUrl
import com.syrefen.picasso.awaitImage
import com.syrefen.picasso.withRequiredTransformation
import com.syrefen.service.update.R
import com.squareup.picasso.Picasso
import display.defaultDisplaySize
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.util.NoSuchElementException

fun readEventAssetsOperation(
	context: Context,
	settings: EventSettings,
): ReadAssetsOperation {
	return ReadAssetsOperation(ReadAssetsOperation.Type.REQUIRED) {
		// awaitAll rethrows the first failure, so one failed image fails the operation.
		listOf(
			async { loadMenuBackground(settings, context) },
			async { loadBottomMenuLogo(settings, context) },
			async { loadMenuHeaderLogo(settings, context) },
		).awaitAll()
	}
}

private suspend fun loadMenuBackground(
	settings: EventSettings,
	context: Context,
) {
	Picasso.get()
		.load(settings.backgroundUrl(context) ?: throw NoSuchElementException("Menu background not found"))
		.resize(context.defaultDisplaySize.width, 0)
		.awaitImage()
}

private suspend fun loadBottomMenuLogo(
	settings: EventSettings,
	context: Context,
) {
	// An event with no bottom logo is not an error, so the fetch is skipped.
	val url = settings.branding?.bottomMenuLogo?.image ?: return

	Picasso.get()
		.load(url)
		.resize(context.resources.getDimensionPixelOffset(R.dimen.menu_bottom_image_width), 0)
		.withRequiredTransformation()
		.awaitImage()
}

private suspend fun loadMenuHeaderLogo(
	settings: EventSettings,
	context: Context,
) {
	val logo = settings.branding?.topMenuLogo ?: return
	val url = logo.image ?: return

	// Icons are resized to a square of the icon size, while images get a fixed width and a height
	// from their aspect ratio.
	when (logo.type) {
		ICON -> {
			val size = context.resources.getDimensionPixelOffset(R.dimen.menu_header_icon_size)
			Picasso.get()
				.load(url)
				.resize(size, size)
				.withRequiredTransformation()
				.awaitImage()
		}
		IMAGE -> {
			Picasso.get()
				.load(url)
				.resize(context.resources.getDimensionPixelOffset(R.dimen.menu_header_image_width), 0)
				.withRequiredTransformation()
				.awaitImage()
		}
	}
}
