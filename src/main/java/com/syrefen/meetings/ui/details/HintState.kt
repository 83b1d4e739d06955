/*
 * Describes hints as either hidden or visible with the list of hint strings.
 */
package com.syrefen.meetings.ui.details

internal sealed class HintState {

    object Hidden : HintState()

    data class Visible(val hints: List<String>) : HintState()

}
