package com.syrefen.zoom

import com.syrefen.ExtraNavigator
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import us.zoom.sdk.ZoomSDKInitParams

/**
 * Zoom initialization is eager so the SDK is ready before any meeting screen asks for it; domain,
 * key and secret come from string resources.
 */
val koinModuleZoom = module {
    single(createdAtStart = true) {
        ZoomSdkInitializer(androidContext(), ZoomSDKInitParams().apply {
            domain = androidContext().getString(R.string.zoom_domain)
            appKey = androidContext().getString(R.string.zoom_key)
            appSecret = androidContext().getString(R.string.zoom_secret)
        })
    }

    // A factory gives every caller a fresh use case, which reads the current event id.
    factory { GetZoomUserUseCase(preferences = get(), profiles = get()) }

    single<ZoomScreen> { DefaultZoomTrackingService(get()) }
    single<ExtraNavigator> { ZoomKeyFactory() }
}
