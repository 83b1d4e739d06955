/*
 * Koin module that registers one shared WebFeatureImpl as Feature.WebView.
 */
package com.syrefen.web

import com.syrefen.Feature
import org.koin.dsl.module

val koinModuleWeb = module {
    single<Feature.WebView> { WebFeatureImpl() }
}
