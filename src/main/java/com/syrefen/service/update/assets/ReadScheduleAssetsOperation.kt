/*
 * Prefetches every advertisement logo and image of a loaded schedule in parallel; any other
 * schedule result loads nothing.
 */
package com.syrefen.service.update.assets

import com.syrefen.picasso.ImageDownloader
import com.syrefen.service.update.reader.ScheduleResult
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

fun readScheduleAssetsOperation(
	data: ScheduleResult,
	downloader: ImageDownloader
): ReadAssetsOperation {
	return ReadAssetsOperation(ReadAssetsOperation.Type.REQUIRED) {
		if (data is ScheduleResult.Loaded) {
			data
				.schedule
				.advertisements
				.map {
					listOfNotNull(
						it.logo,
						it.image
					)
				}
				.flatten()
				.distinct()
				.map {
					async { downloader.prefetchImage(it) }
				}
				.awaitAll()
		}
	}
}
