package com.syrefen.api.common

/**
 * Retrofit @Tag of a request; skipBody keeps HttpLogger from reading the (streamed) bodies.
 */
class RequestTag(val skipBody: Boolean)
