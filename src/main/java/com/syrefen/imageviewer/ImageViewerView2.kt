/*
 * Shows one remote image with zoom, a toolbar with save and share actions, and a vertical swipe
 * that dismisses the viewer. The creating key must set presenter, screenName and imageDownloader
 * before use. onViewAppeared then attaches the view, and the presenter drives it through the
 * ImageViewerView callbacks. Touches go to a ViewDragHelper that moves the image, and
 * computeScroll advances its settle animation. When a dismissing settle stops, the viewer goes
 * back through the navigation service. The storage permission result arrives through the
 * activity's result registry and is passed on to the presenter.
 */
package com.syrefen.imageviewer

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.ViewLifecycle
import com.syrefen.picasso.ImageDownloader
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.ImageViewerBinding
import app.imaging.PicassoBitmapDecoder
import app.imaging.PicassoRegionDecoder
import kotlin.math.abs
import app.flow.services.activityService
import app.flow.services.navigationService
import app.flow.services.windowService

/**
 * The superclass receives a themed wrapper, so views inflated from this.context pick up
 * ImageViewerTheme.
 */
internal class ImageViewerView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    ContextThemeWrapper(
        context,
        R.style.ImageViewerTheme
    ),
    attrs,
    defStyleAttr
), ImageViewerView, ViewLifecycle, LifecycleOwner {

    /**
     * Backs this view's LifecycleOwner, which the permission registration below is bound to.
     */
    private val lifecycleOwner = FlowLifecycleOwner()
    /**
     * Reading any of these lateinit properties before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: ImageViewerContract
    override lateinit var screenName: String
    lateinit var imageDownloader: ImageDownloader

    private val binding = ImageViewerBinding.inflate(LayoutInflater.from(this.context), this)
    /**
     * The registry rejects a lifecycle owner that has already reached STARTED, so registering
     * during construction avoids that.
     */
    private val permissionLauncher = context.activityService().activity
        .activityResultRegistry
        .register("imageViewer.permissions", this, ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                presenter.onStoragePermissionGranted()
            } else {
                // After a denial, a false rationale flag is taken as "do not ask again", and only
                // then is the presenter told. Otherwise the denial is dropped silently.
                val isAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(
                    context.activityService().activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

                if (!isAskAgain) {
                    presenter.onStoragePermissionDenied()
                }
            }
        }

    // Drags the image vertically and closes the viewer once it is flung or dragged far enough
    private val dragHelperCallback
        get() = object : ViewDragHelper.Callback() {
            // Latches once a release decides to leave the screen. The callback object is built
            // once, when dragHelper reads the getter.
            private var dismissed = false
            // Fling speed threshold in pixels per second for dismissal.
            private val settleSpeed = 6_000f

            override fun tryCaptureView(child: View, pointerId: Int) = child == binding.imageView

            override fun onViewDragStateChanged(state: Int) {
                if (state == ViewDragHelper.STATE_IDLE && dismissed) {
                    context.navigationService().onBackPressed()
                }
            }

            // Vertical movement is unlimited. The default horizontal clamp returns 0, so the image
            // only moves up and down.
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = top

            // A nonzero range lets the helper pass its touch-slop check for vertical drags.
            override fun getViewVerticalDragRange(child: View) = height

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                // Example: with height 1800 the distance threshold is 600. Releasing at y = -700
                // dismisses upward to -1800. Releasing at y = 200 with yvel 1000 snaps back to 0.
                val finalYPosition = if (abs(yvel) > settleSpeed
                    || abs(releasedChild.y) > height / 3) {
                    dismissed = true
                    if (releasedChild.y < 0) {
                        -height
                    } else {
                        height
                    }
                } else {
                    0
                }

                // A true result means motion is still pending. The invalidate leads to
                // computeScroll, which keeps stepping the animation.
                if (dragHelper.settleCapturedViewAt(0, finalYPosition)) {
                    postInvalidateOnAnimation()
                }
            }
        }
    /**
     * Sensitivity 1f keeps the standard touch slop.
     */
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(
        this, 1f, dragHelperCallback
    )

    init {
        // The status-bar height becomes the toolbar's top padding. Returning CONSUMED stops the
        // insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val statusBarSize = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            binding.toolbar.setPadding(
                binding.toolbar.paddingLeft, statusBarSize,
                binding.toolbar.paddingRight, binding.toolbar.paddingBottom
            )
            WindowInsetsCompat.CONSUMED
        }
        // Double tap zooms to 2x around the screen center.
        binding.imageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
        binding.imageView.setDoubleTapZoomScale(2f)
        binding.imageView.setOnImageEventListener(object : SubsamplingScaleImageView.DefaultOnImageEventListener() {
            override fun onImageLoaded() {
                super.onImageLoaded()
                presenter.updateSaveButton()
            }

            override fun onImageLoadError(e: Exception?) {
                super.onImageLoadError(e)
                presenter.onError(e!!)
            }
        })
        // Tapping the image toggles the toolbar.
        binding.imageView.setOnClickListener {
            binding.toolbar.isVisible = !binding.toolbar.isVisible
        }

        // 8dp, converted with the system display metrics.
        val sidePadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
        ).toInt()
        // The image gets top and bottom padding equal to the toolbar's bottom edge. This is redone
        // whenever the toolbar lays out again, for example after inset padding changes.
        binding.toolbar.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ ->
            binding.imageView.setPaddingRelative(
                sidePadding, bottom, sidePadding, bottom
            )
        }
        // Returning true marks the item as handled. Unknown ids return false.
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.save -> {
                    presenter.onPause()
                    true
                }
                R.id.share -> {
                    presenter.onShareButtonClicked()
                    true
                }
                else -> false
            }
        }
        binding.retryButton.setOnClickListener {
            presenter.onRetry()
        }
    }

    fun setTitle(title: String) {
        binding.toolbar.title = title
    }

    override fun showMessage(error: CharSequence) {
        // Theme override 0 keeps the wrapped dialog theme. The OK button has no listener and only
        // dismisses.
        MaterialAlertDialogBuilder(
            ContextThemeWrapper(
                context,
                R.style.ImageViewerDialogTheme
            ),
            0
        )
            .apply {
                setMessage(error)
                setPositiveButton(R.string.ok, null)
            }
            .create()
            .show()
    }

    override fun cancelLoading() {
        // If access is already granted, the presenter hears about it at once. Otherwise the
        // request is launched and the callback at registration answers.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            presenter.onStoragePermissionGranted()
        } else {
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun hideErrorView() {
        binding.progressView.isVisible = true
    }

    override fun hideLoading() {
        binding.progressView.isVisible = false
    }

    override suspend fun awaitSaveStart() {
        binding.saveProgress.start()
    }

    override suspend fun awaitSaveEnd() {
        binding.saveProgress.finish()
    }

    override fun hideSaveProgress() {
        binding.saveProgress.dismiss()
    }

    override fun setSaveButtonEnabled(isEnabled: Boolean) {
        // Safe call because setSaveButtonVisible(false) clears every menu item.
        binding.toolbar.menu.findItem(R.id.save)?.isEnabled = isEnabled
    }

    override fun setSaveButtonVisible(isVisible: Boolean) {
        // Showing inflates the whole menu and hiding clears it, so the share item follows this
        // flag too.
        if (isVisible) {
            binding.toolbar.inflateMenu(R.menu.image_viewer)
        } else {
            binding.toolbar.menu.clear()
        }
    }

    override fun setShareButtonEnabled(isEnabled: Boolean) {
        binding.toolbar.menu.findItem(R.id.share).isEnabled = isEnabled
    }

    override fun setImageUrl(imageUrl: String) {
        // The region decoder captures imageDownloader, so that must be set before this call. The
        // load result comes back through the image event listener set up in init.
        binding.imageView.setRegionDecoderFactory(
            DecoderFactory<ImageRegionDecoder> { PicassoRegionDecoder(imageDownloader) }
        )
        binding.imageView.setBitmapDecoderFactory(ImageUrlDecoderFactory(imageUrl))
        binding.imageView.setImage(ImageSource.uri(imageUrl))
    }

    override fun showLoading() {
        // Hides the error panel; the progress view is left as it is.
        binding.errorView.isVisible = false
    }

    override fun showError(error: CharSequence) {
        binding.errorMessage.text = error
        binding.errorView.isVisible = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        performClick()
        return true
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Lets the helper take the gesture away from the image view once a vertical drag passes
        // the slop.
        return dragHelper.shouldInterceptTouchEvent(event)
    }

    override fun computeScroll() {
        // Called during drawing. Invalidating until settling ends drives the animation, and
        // reaching the idle state triggers the dismissal check.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation()
        }
    }

    override fun onViewAppeared() {
        presenter.attachView(this)

        val window = context.windowService().window
        // On Android 10 and later, this view's visible bounds are excluded from system back
        // gestures so that swipes stay with the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val exclusionRect = Rect().also {
                getGlobalVisibleRect(it)
            }
            window.setSystemGestureExclusionRects(listOf(exclusionRect))
        }
    }

    override fun onViewDisappeared() {
        presenter.onDestroy()

        val window = context.windowService().window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Clears the exclusion set in onViewAppeared.
            window.setSystemGestureExclusionRects(listOf())
        }
    }

    override val lifecycle: Lifecycle get() = lifecycleOwner.lifecycle

    /**
     * Each make() call creates a new bitmap decoder for the same URL.
     */
    private class ImageUrlDecoderFactory(private val imageUrl: String) :
        DecoderFactory<ImageDecoder> {

        override fun make() = PicassoBitmapDecoder(imageUrl)
    }
}
