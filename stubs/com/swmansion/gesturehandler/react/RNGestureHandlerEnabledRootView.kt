package com.swmansion.gesturehandler.react

import android.content.Context
import android.util.AttributeSet
import com.facebook.react.ReactRootView

/**
 * Stand-in for react-native-gesture-handler's root view (an npm module, not built here; see
 * RNGestureHandlerPackage): a plain React root view, without the gesture handling.
 */
class RNGestureHandlerEnabledRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ReactRootView(context, attrs)
