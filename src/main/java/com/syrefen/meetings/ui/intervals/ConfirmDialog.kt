/*
 * Shows a confirmation dialog with texts from MeetingsStrings and runs the given action only when
 * the positive button is pressed.
 */
package com.syrefen.meetings.ui.intervals

import android.content.Context
import com.syrefen.meetings.MeetingsStrings
import com.syrefen.meetings.ui.ContextInitializer
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ConfirmDialog : ContextInitializer {
	override fun initialize(context: Context, action: () -> Unit) {
		with(MaterialAlertDialogBuilder(context)) {
			setTitle(MeetingsStrings.confirmTitle)
			setMessage(MeetingsStrings.confirmMessage)
			setPositiveButton(MeetingsStrings.confirmPositive) { _, _ -> action() }
			// A null listener means the negative button only closes the dialog and action is not
			// run.
			setNegativeButton(MeetingsStrings.confirmNegative, null)
			create().show()
		}
	}
}
