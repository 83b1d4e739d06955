/*
 * Android view that hosts a loaded app inside the layout's gestureRoot and acts as the ReactScreen
 * its presenter drives. Once an app is shown, the view forwards back presses, activity results and
 * lifecycle events to it. setPresenter must be called before any callback that reads the lateinit
 * presenter. Appearing attaches the presenter, disappearing detaches it, and an overlay-permission
 * result restarts loading through onStart.
 */
package com.syrefen.react

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.flow.services.ActivityService
import app.flow.services.activityService
import binding.LayoutBinding
import com.syrefen.flow.BackHandler
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.applySystemBarsPadding
import java.util.UUID

class ReactView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ReactScreen, ViewLifecycle, BackHandler,
    ActivityService.ActivityResultListener, ScreenNamed, LifecycleOwner {

    override val screenName get() = presenter.screenName

    override val lifecycle: Lifecycle
        get() = lifecycleOwner.lifecycle

    private lateinit var presenter: ReactViewPresenter
    private val lifecycleOwner = FlowLifecycleOwner()
    private val overlayPermissionLauncher: ActivityResultLauncher<Intent>
    private val binding = LayoutBinding.inflate(LayoutInflater.from(context), this)

    private var reactApp: ReactApp? = null

    init {
        // The random key gives each instance its own registry entry, and passing this view as the
        // LifecycleOwner ties the registration to lifecycleOwner's lifecycle.
        overlayPermissionLauncher = context.activityService().activity.activityResultRegistry.register(
            "react.permission.${UUID.randomUUID()}",
            this,
            ActivityResultContracts.StartActivityForResult()
        ) {
            presenter.onStart()
        }

        applySystemBarsPadding()
        binding.loadingView.setOnClickListener {
            presenter.reload()
        }
    }

    fun setPresenter(presenter: ReactViewPresenter) {
        this.presenter = presenter
    }

    override fun requestOverlayPermission() {
        // On API levels below M nothing is launched, so no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val uri = Uri.parse("package:" + context.packageName)
            overlayPermissionLauncher.launch(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
            )
        }
    }

    override fun showReactApp(reactApp: ReactApp) {
        this.reactApp = reactApp
        // The loading view and toolbar are hidden only once the app signals that it has loaded.
        reactApp.attachToView(binding.gestureRoot) {
            hideToolbar()
            hideLoading()
        }
    }

    override fun hideLoading() {
        binding.loadingView.visibility = GONE
        binding.loadingView.hideProgress()
    }

    override fun showLoading() {
        binding.loadingView.visibility = VISIBLE
        binding.loadingView.showProgress()
    }

    override fun hideToolbar() {
        binding.toolbar.visibility = GONE
        // The toolbar is coupled to the loading view, so showing the toolbar also reveals the
        // clickable retry content that calls reload.
        binding.loadingView.visibility = GONE
        binding.loadingView.hideContent()
    }

    override fun showToolbar() {
        binding.toolbar.visibility = VISIBLE
        binding.loadingView.visibility = VISIBLE
        binding.loadingView.showContent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        reactApp?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean {
        return reactApp?.onBackPressed() ?: false
    }

    override fun onViewAppeared() {
        // Attaching is skipped when the app already reports ready, so returning to the screen does
        // not load a second app.
        if (reactApp?.isReady() != true) {
            presenter.attachView(this)
        }
        reactApp?.onViewAppeared()
    }

    override fun onViewDestroyed() {
        binding.gestureRoot.unmountReactApplication()
        reactApp?.onViewDestroyed()
    }

    override fun onViewDisappeared() {
        presenter.detachView()
        reactApp?.onViewDisappeared()
    }
}
