// Stand-in for the VK SDK's entry point (com.vk.api.sdk, not served by the registry). The VK sign-in
// service itself is not rebuilt: login() has no VK app or page to open, so it hands the activity the result a
// sign-in page closed unsigned gives, and onActivityResult reports every result of its own request code as cancelled.
package com.vk.api.sdk

import android.app.Activity
import android.content.Intent
import com.vk.api.sdk.auth.VKScope
import vkauth.VkAuthCallback

object VK {

    /** The request code a VK sign-in screen would answer with. */
    const val AUTH_REQUEST_CODE = 282

    /** Nothing to open here: the activity gets [AUTH_REQUEST_CODE]'s cancelled result, which comes back through [onActivityResult]. */
    fun login(activity: Activity, scopes: Collection<VKScope>) {
        // Scopes are ignored, unlike the SDK, which requests them from VK; posting delivers the
        // result after login returns.
        activity.window.decorView.post {
            Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }
                .invoke(activity, AUTH_REQUEST_CODE, Activity.RESULT_CANCELED, null)
        }
    }

    /**
     * True when the result was VK's: then [callback] is told the sign-in was cancelled.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: VkAuthCallback): Boolean {
        if (requestCode != AUTH_REQUEST_CODE) return false
        callback.onError(VkAuthCallback.AUTH_CANCELED)
        return true
    }
}
