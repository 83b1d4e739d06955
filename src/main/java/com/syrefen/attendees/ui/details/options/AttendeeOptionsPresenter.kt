/*
 * Handles a chosen options menu entry by launching a coroutine on the main dispatcher and calling
 * the model's matching suspending action. Any error from either action is caught and passed to the
 * view as text, if a view is attached.
 */
package com.syrefen.attendees.ui.details.options

import android.content.Context
import android.net.ConnectivityManager

import androidx.core.content.ContextCompat

import com.syrefen.attendees.R
import com.syrefen.chats.service.ChatConnectionException
import com.allenex.syrefen.ui.common.options.MenuOption
import com.allenex.syrefen.ui.common.options.OptionsMenuPresenter
import com.allenex.syrefen.ui.common.options.OptionsView

import network.NetworkTypeResolver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AttendeeOptionsPresenter(
        private val context: Context,
        private val model: AttendeeOptionsActions
) : OptionsMenuPresenter(model) {

    override fun onOptionSelected(option: MenuOption) {
        // The launched job belongs to no lifecycle scope, so the view is read again with a safe
        // call only when an error arrives.
        GlobalScope.launch(Dispatchers.Main) {
            when {
                // Options are matched by id, so an id equal to neither ADD nor BLOCK does nothing.
                option.id == AttendeeOption.ADD.id -> try {
                    model.addAttendee()
                } catch (exc: Exception) {
                    // Only Exception is caught here, while the BLOCK branch catches any Throwable.
                    view?.showError(context.getString(R.string.error_api))
                }

                option.id == AttendeeOption.BLOCK.id -> {
                    try {
                        model.blockAttendee()
                    } catch (exc: Throwable) {
                        // Failures from blocking are shown on the view rather than rethrown;
                        // failures from adding an attendee show only the generic API error text.
                        view?.showError(
                            if (exc is ChatConnectionException) {
                                // The connectivity service is turned into a network type, which
                                // picks the error title.
                                NetworkTypeResolver.errorTitle(
                                    NetworkTypeResolver.resolve(ContextCompat.getSystemService(context, ConnectivityManager::class.java)),
                                    context
                                )
                            } else context.getString(R.string.error_api)
                        )
                    }
                }
            }
        }
    }
}
