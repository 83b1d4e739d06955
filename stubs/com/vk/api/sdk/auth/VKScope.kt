// Stand-in for the VK SDK's access scopes (com.vk.api.sdk, not served): the scopes the app asks for.
package com.vk.api.sdk.auth

/**
 * The SDK has many more scopes.
 */
enum class VKScope {
    EMAIL,
    OFFLINE
}
