/*
 * Lets page JavaScript open native alert dialogs and learn how each one ended. showAlert hands the
 * title and message to AlertDialogs, which posts a task to the main thread. That task builds and
 * shows a Material dialog and records it in a set. A button press or a cancel reports a Result,
 * which becomes a true or false value for the script callback named by callbackId. dispose drops
 * pending tasks and dismisses every recorded dialog.
 */
package com.syrefen.web.js

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.syrefen.web.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference
import java.util.HashSet

class JsAlerts(context: Context, private val webView: WebView) : JsModule {

    private val dialogs = AlertDialogs(context)

    override val name = "JsAlerts"

    override fun dispose(): Unit = dialogs.dismissAll()

    @JavascriptInterface
    fun showAlert(title: String, message: String, callbackId: String) {

        // Runs on the main thread once per user action. A positive click sends true and a cancel
        // sends false. A dialog closed by dismissAll sends nothing.
        dialogs.show(title, message) {

            webView.evaluateOneTimeCallback(
                callbackId,
                it == Result.POSITIVE
            )
        }
    }

    enum class Result {

        POSITIVE, CANCELED
    }

    private class AlertDialogs(context: Context) {

        private val handler = Handler(Looper.getMainLooper())
        private val dialogSet = HashSet<Dialog>()
        /**
         * Held weakly so a queued alert does not keep the context alive. Once the context is
         * collected, show returns early and that script callback never fires.
         */
        private val contextRef = WeakReference(context)

        fun dismissAll() {

            // Queued ShowAlertTasks are dropped first, so none of them adds a dialog after the set
            // is cleared.
            handler.removeCallbacksAndMessages(null)
            dialogSet.forEach { it.dismiss() }
            dialogSet.clear()
        }

        fun show(title: String, message: String, action: (Result) -> Unit) {

            val context = contextRef.get() ?: return
            // Posted because JavascriptInterface calls arrive off the main thread, and dialogs
            // must be built and shown on it.
            handler.post(ShowAlertTask(context, title, message, action, this))
        }

        private class ShowAlertTask(

            private val context: Context,
            private val title: String,
            private val message: String,
            private val action: (Result) -> Unit,
            private val alerts: AlertDialogs

        ) : Runnable {

            override fun run() {

                try {

                    val builder = MaterialAlertDialogBuilder(context, 0)

                    with(builder) {

                        setTitle(title)
                        setMessage(message)

                        setPositiveButton(R.string.alert_positive_button, PositiveClickListener(action))
                        setOnCancelListener(CancelListener(action))
                        setOnDismissListener(DismissListener(alerts))
                    }

                    val dialog = builder.create()

                    // Recorded before show so that dismissAll can reach it. DismissListener
                    // removes it again however the dialog closes.
                    alerts.dialogSet.add(dialog)
                    dialog.show()

                } catch (err: Throwable) {

                    // failures while building or showing the dialog are ignored
                }
            }

            private class CancelListener(private val action: (Result) -> Unit
            ) : DialogInterface.OnCancelListener {

                override fun onCancel(di: DialogInterface) = action(Result.CANCELED)
            }

            private class DismissListener(private val alerts: AlertDialogs
            ) : DialogInterface.OnDismissListener {

                override fun onDismiss(di: DialogInterface) {

                    alerts.dialogSet.remove(di)
                }
            }

            class PositiveClickListener(private val action: (Result) -> Unit
            ) : DialogInterface.OnClickListener {

                override fun onClick(di: DialogInterface, which: Int) {

                    action(Result.POSITIVE)
                }
            }
        }
    }
}
