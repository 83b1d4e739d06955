package com.th3rdwave.safeareacontext

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Stand-in for the React Native package of the npm module react-native-safe-area-context (its Android sources are not a
 * Maven artifact and are not built here): it registers no native modules and no views, so a bundle
 * that calls them gets React Native's own "not found" error.
 */
class SafeAreaContextPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    /**
     * The library returns its safe-area provider and view managers; this returns none.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
