/*
 * A dialog fragment asks for a name and an email before webinar registration. It builds its two
 * fields in code and writes both to preferences when OK is tapped. Cancel or dismissal writes
 * nothing. The companion's show is the entry point and adds the dialog under a fixed tag.
 */
package com.syrefen.zoom

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.allenex.syrefen.services.app.PreferencesStore
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Asks a user without a profile for the name to register for a webinar under; the name is kept
 * as "zoom.name", which ZoomModel joins with.
 */
internal class ZoomRegisterDialogFragment : DialogFragment(), KoinComponent {

    /**
     * Resolved through Koin on first use, which here is the OK click.
     */
    private val preferences: PreferencesStore by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val nameView = EditText(requireContext()).apply { setHint(R.string.profile_field_name_first_title) }
        val emailView = EditText(requireContext()).apply { setHint(R.string.email_title) }
        val fields = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(nameView)
            addView(emailView)
        }
        // The theme overlay passed to the builder styles the message, fields and buttons of this
        // dialog.
        return MaterialAlertDialogBuilder(requireContext(), R.style.ThemeOverlay_Syrefen_Dialog_Zoom)
            .setMessage(R.string.zm_msg_webinar_need_register)
            .setView(fields)
            .setPositiveButton(R.string.ok) { _, _ ->
                preferences.putString("zoom.name", nameView.text.toString().takeIf { it.isNotBlank() })
                // A blank or whitespace-only field is passed as null, as the name is above. Both
                // keys are written on every OK, so an empty field replaces any earlier value with
                // null.
                preferences.putString("zoom.email", emailView.text.toString().takeIf { it.isNotBlank() })
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        /**
         * The tag under which show adds the dialog to the fragment manager.
         */
        private const val TAG = "zoom.register"

        fun show(fragmentManager: FragmentManager) {
            ZoomRegisterDialogFragment().show(fragmentManager, TAG)
        }
    }
}
