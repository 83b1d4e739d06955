/*
 * Models one page of chat attendees: a paging Context and a list of Attendee records, both
 * nullable, with only the list exposed through getItems. Equality at each level goes field by
 * field, so two pages are equal only when their paging numbers match and every attendee matches in
 * order. The nested classes use the same equals, hashCode and toString pattern. Their hashCode
 * folds the fields together by repeated multiply-by-31 steps.
 */
package com.syrefen.api.mobile.entities

class ChatsAttendees {

    private var context: Context? = null
    private var items: List<Attendee>? = null

    fun getItems() = items

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatsAttendees) return false

        if (context != other.context) return false
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode extension gives 0 for a null context or list, so an object
        // with both fields null hashes to 31*0+0 = 0 instead of throwing.
        var result = context.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChatsAttendees(" +
                "context=$context, " +
                "items=$items" +
                ")"
    }

    class Attendee {

        private var id: Long = 0L

        fun getId() = id

        private var firstName: String? = null
        private var lastName: String? = null
        private var company: String? = null
        private var position: String? = null
        private var thumbnail: String? = null

        fun getCompany() = company
        fun getFirstName() = firstName
        fun getLastName() = lastName
        fun getThumbnail() = thumbnail

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Attendee) return false

            if (id != other.id) return false
            if (firstName != other.firstName) return false
            if (lastName != other.lastName) return false
            if (company != other.company) return false
            if (position != other.position) return false
            if (thumbnail != other.thumbnail) return false

            return true
        }

        override fun hashCode(): Int {
            // Starts from the id's hash and folds in each optional string with factor 31, and each
            // null adds 0. For example, id 1 with every string null gives 1*31^5 = 28629151.
            var result = id.hashCode()
            result = 31 * result + (firstName?.hashCode() ?: 0)
            result = 31 * result + (lastName?.hashCode() ?: 0)
            result = 31 * result + (company?.hashCode() ?: 0)
            result = 31 * result + (position?.hashCode() ?: 0)
            result = 31 * result + (thumbnail?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Attendee(" +
                    "id=$id, " +
                    "firstName=$firstName, " +
                    "lastName=$lastName, " +
                    "company=$company, " +
                    "position=$position, " +
                    "thumbnail=$thumbnail" +
                    ")"
        }
    }

    class Context {

        /**
         * The page counters default to 0 when they are not set.
         */
        private var page: Int = 0
        private var size: Int = 0
        private var pages: Int = 0
        private var totalRows: Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Context) return false

            if (page != other.page) return false
            if (size != other.size) return false
            if (pages != other.pages) return false
            if (totalRows != other.totalRows) return false

            return true
        }

        override fun hashCode(): Int {
            // Int fields need no hashing step, so page seeds the result directly. Page 1, size 20,
            // pages 3 and totalRows 50 give ((1*31+20)*31+3)*31+50 = 49154.
            var result = page
            result = 31 * result + size
            result = 31 * result + pages
            result = 31 * result + totalRows
            return result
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
