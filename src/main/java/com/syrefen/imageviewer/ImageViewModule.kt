/*
 * Registers ImageViewerLauncher with Koin as the single shared WebNavigator instance.
 */
package com.syrefen.imageviewer

import com.syrefen.WebNavigator
import org.koin.dsl.module

val koinModuleImageViewer = module {
    single<WebNavigator> { ImageViewerLauncher() }
}
