/*
 * Android splash screen view that inflates its layout, hands itself to a presenter while attached
 * to a window, and shows a non-cancelable alert when asked. The presenter must be assigned before
 * the view is attached, because binding happens in onAttachedToWindow and unbinding in
 * onDetachedFromWindow. When told it has appeared, it starts a MapView and tears it down once the
 * map is ready.
 */
package com.allenex.syrefen.ui.splash

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.syrefen.flow.ViewLifecycle
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import app.log.Logger2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.nashestvie.custom.R

class SplashLayout(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SplashView, ViewLifecycle {

    /**
     * Must be set from outside before attach; because it is lateinit, reading it earlier throws.
     */
    lateinit var presenter: SplashPresenterApi

    init {
        ViewGroup.inflate(context, R.layout.splash_view, this)
    }

    override fun showSecurityAlert(completion: () -> Unit) {
        MaterialAlertDialogBuilder(context, 0).apply {
            setMessage(R.string.security_alert)
            setPositiveButton(R.string.common_ok, AlertClickListener(completion))
            // Without cancel, a back press or an outside tap cannot close the dialog, so the
            // completion runs only through the OK button.
            setCancelable(false)
        }.create().show()
    }

    override fun onAttachedToWindow() = super.onAttachedToWindow().also {
        presenter.bind(this)
    }

    override fun onDetachedFromWindow() = super.onDetachedFromWindow().also {
        presenter.unbind()
    }

    override fun onViewAppeared() {
        // Runs a throwaway MapView through its lifecycle; failures are only logged
        try {
            val view = MapView(context)
            view.onCreate(null)
            view.onStart()
            view.onResume()

            // The callback destroys this same view, undoing the three calls above in reverse
            // order.
            view.getMapAsync(MapReadyCallback(view))
        } catch (e: Throwable) {
            Logger2.info("Splash", "Unable to initialize MapView", e)
        }
    }

    private class MapReadyCallback(private val view: MapView) : OnMapReadyCallback {

        override fun onMapReady(map: GoogleMap) = with(view) {
            onPause()
            onStop()
            onDestroy()
        }

    }

    /**
     * Ignores the dialog and the button index; any click just runs the completion.
     */
    private class AlertClickListener(private val completion: () -> Unit) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            completion()
        }

    }

}
