/*
 * Wraps one page of results together with its paging numbers. Page compares and hashes by its
 * context and item list, and Context compares and hashes by all four of its numbers. Two pages are
 * equal only when every number matches and the item lists are equal under T's own equals.
 */
package com.syrefen.api.mobile.entities

class Page<T>(val context: Context, val items: List<T>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is Page<*>) {
            return false
        }

        if (context != other.context) {
            return false
        }

        if (items != other.items) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Mixes the two hashes with multiplier 31, so a context hash of 5 and an items hash of 2
        // give 5*31+2 = 157.
        return context.hashCode() * 31 + items.hashCode()
    }

    override fun toString(): String {
        return "Page(" +
                "context=$context, " +
                "items=$items" +
                ")"
    }

    /**
     * size and totalRows are private, so outside code can read only page and pages. Equality,
     * hashing and toString still use all four values.
     */
    class Context(val page: Int, private val size: Int, val pages: Int, private val totalRows: Int) {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is Context) {
                return false
            }

            if (page != other.page) {
                return false
            }

            if (size != other.size) {
                return false
            }

            if (pages != other.pages) {
                return false
            }

            if (totalRows != other.totalRows) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            // Folds the four ints in declaration order with multiplier 31. For page 1, size 20,
            // pages 3 and totalRows 50 this gives ((1*31+20)*31+3)*31+50 = 1584*31+50 = 49154.
            // Large values wrap silently in Int arithmetic.
            return ((page * 31 + size) * 31 + pages) * 31 + totalRows
        }

        override fun toString(): String {
            return "Context(" +
                    "page=$page, " +
                    "size=$size, " +
                    "pages=$pages, " +
                    "totalRows=$totalRows" +
                    ")"
        }

    }

}
