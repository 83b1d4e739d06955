/*
 * A link preview model. Only url and type are required.
 */
package garnevan.data

/**
 * The title, texts, thumbnail and provider fields may each be null independently.
 */
data class Url(
    val url: String,
    val type: Type,
    val title: String?,
    val description: String?,
    val text: String?,
    val thumbnailUrl: String?,
    val thumbnailWidth: Int?,
    val thumbnailHeight: Int?,
    val providerName: String?
) {
    enum class Type {
        IMAGE,
        VIDEO,
        OTHER
    }
}
