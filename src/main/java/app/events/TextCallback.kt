/*
 * Callback receiving a text result on success or on failure.
 */
package app.events

interface TextCallback {

    fun onSuccess(text: String)

    fun onFailure(text: String)
}
