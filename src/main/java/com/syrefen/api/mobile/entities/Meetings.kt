package com.syrefen.api.mobile.entities

class Meetings {
    /**
     * If "items" is absent, any read throws UninitializedPropertyAccessException.
     */
    lateinit var items: List<Meeting>
}
