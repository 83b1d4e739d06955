/*
 * Adds "http" when no scheme is present, then lower-cases the scheme with normalizeScheme.
 */
package app.uri

import android.net.Uri

/**
 * A uri that a browser can open: a link written without a scheme ("www.example.com") gets
 * "http", and the scheme is lower-cased.
 */
fun Uri.sanitize(): Uri {
    val withScheme = if (scheme.isNullOrEmpty()) Uri.parse("http://$this") else this
    return withScheme.normalizeScheme()
}
