/*
 * Value holder for an indoor map: its id, map id, name, optional image URL, and integer width and
 * height. It is compared and hashed over all six fields.
 */
package com.syrefen.maps.data

class IndoorItem(
    val id: Long,
    val mapId: Long,
    val name: String,
    val imageUrl: String?,
    val width: Int,
    val height: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is IndoorItem
                && this.id == other.id
                && this.mapId == other.mapId
                && this.name == other.name
                && this.imageUrl == other.imageUrl
                && this.width == other.width
                && this.height == other.height
    }

    override fun hashCode(): Int {
        var result = id.hashCode()

        result = 31 * result + mapId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        // Width and height are added as raw ints, so raising width by 1 raises the final hash by
        // 31, because only the height step follows it.
        result = 31 * result + width
        result = 31 * result + height

        return result
    }

    override fun toString(): String =
        "IndoorItem(id=$id, mapId=$mapId, name=$name, imageUrl=$imageUrl, width=$width," +
                " height=$height)"
}
