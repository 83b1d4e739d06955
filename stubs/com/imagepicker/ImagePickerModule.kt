package com.imagepicker

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/**
 * Stand-in for react-native-image-picker's module (see ImagePickerPackage): the context, activity
 * and dialog theme its permission dialogs read; it picks no images.
 */
class ImagePickerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "ImagePickerManager"

    fun getContext(): Context = reactApplicationContext

    fun getActivity(): Activity? = currentActivity

    /** 0: the activity's own dialog theme. */
    fun getDialogThemeId(): Int = 0
}
