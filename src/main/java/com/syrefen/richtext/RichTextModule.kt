/*
 * Registers DefaultRichTextService as a single Koin RichTextService built with the Android
 * context.
 */
package com.syrefen.richtext

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val koinModuleRichText = module {
  single<RichTextService> {
    DefaultRichTextService(context = androidContext())
  }
}
