/*
 * True only for an ApiException whose code is 403, 404 or 401 respectively; any other throwable
 * gives false.
 */
package com.syrefen.api.exception

fun Throwable.isForbidden(): Boolean =
        this is ApiException && code == 403

fun Throwable.isNotFound(): Boolean =
        this is ApiException && code == 404

fun Throwable.isUnauthorized(): Boolean =
        this is ApiException && code == 401
