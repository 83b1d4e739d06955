// Stand-in for the VK SDK's access token (not served): what a VK sign-in hands back.
package vkauth

class VkAccessToken(
    val accessToken: String,
    val userId: Int,
    val email: String?
)
