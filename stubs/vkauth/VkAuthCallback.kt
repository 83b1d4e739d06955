// Stand-in for the VK SDK's sign-in callback (not served): the answer of a VK sign-in.
package vkauth

interface VkAuthCallback {

    fun onSuccess(token: VkAccessToken)

    /** [code] is [AUTH_CANCELED] when the user backed out. */
    fun onError(code: Int)

    companion object {
        const val AUTH_CANCELED = 1
    }
}
