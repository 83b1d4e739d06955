/*
 * Lets callers toggle back-press handling and trigger a back navigation.
 */
package app.flow.services

interface NavigationService {

    fun setBackPressEnabled(enabled: Boolean)

    fun onBackPressed()
}
