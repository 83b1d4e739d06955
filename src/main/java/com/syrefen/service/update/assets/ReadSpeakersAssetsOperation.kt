/*
 * Builds an optional asset step that, once speakers have loaded, prefetches every distinct speaker
 * thumbnail through the image downloader, starting all downloads concurrently and waiting until
 * each one has finished.
 */
package com.syrefen.service.update.assets

import com.syrefen.picasso.ImageDownloader
import com.syrefen.service.update.reader.SpeakersResult
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

fun readSpeakersAssetsOperation(data: SpeakersResult, downloader: ImageDownloader): ReadAssetsOperation =
        ReadAssetsOperation(ReadAssetsOperation.Type.OPTIONAL) {
            if (data is SpeakersResult.Loaded) {
                data.speakers
                        .mapNotNull { it.thumbnail }
                        .distinct()
                        .map { image ->
                            async { downloader.prefetchImage(image) }
                        }
                        .awaitAll()
            }
        }
