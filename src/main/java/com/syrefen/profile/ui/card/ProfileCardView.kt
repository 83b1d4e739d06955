/*
 * Renders the profile card's photo, name, company, position and QR image as the presenter pushes
 * them. The presenter is attached when the view appears and destroyed when it disappears. Toolbar
 * navigation calls start, which dismisses through the router, and the error dialog's OK calls
 * detachView, which closes the screen.
 */
package com.syrefen.profile.ui.card

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.profile.ProfileDrawables
import com.syrefen.profile.ProfileStrings
import com.syrefen.view.slideInFromBottom
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.ui.common.widget.load
import ui.profile.ProfileCardBinding

class ProfileCardView(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), ProfileCardView2, ScreenNamed, ViewLifecycle {
    private val binding = ProfileCardBinding.inflate(LayoutInflater.from(context), this)
    override val screenName = "Profile: QR-code"
    lateinit var presenter: ProfileCardPresenter2
    /**
     * Despite its name, this fills companyView: the presenter passes the profile's company here,
     * while showCompany fills nameView.
     */
    override fun showName(company: String?) { binding.companyView.setText(company); binding.companyView.slideInFromBottom() }
    /**
     * Hides companyView, the view that showName fills, and hideLoading does the same for
     * positionView.
     */
    override fun showLoading() { binding.companyView.visibility = View.GONE }
    override fun showCompany(name: String?) { binding.nameView.setText(name); binding.nameView.slideInFromBottom() }
    override fun showErrorMessage(message: Int) {
        MaterialAlertDialogBuilder(context).setMessage(message).setPositiveButton(ProfileStrings.ok) { _, _ -> presenter.detachView() }.create().show()
    }
    override fun showPhoto(url: String?) {
        binding.photoView.load(url, ProfileDrawables.placeholder, onSuccess = {
            it.slideInFromBottom()
        })
    }
    override fun showPosition(position: String?) { binding.positionView.text = position }
    override fun hideLoading() { binding.positionView.visibility = View.GONE }
    override fun showMessage(position: String) { binding.positionView.setText(position); binding.positionView.slideInFromBottom() }
    /**
     * Cancelling first stops any fade still running, so each new bitmap fades to full opacity over
     * 300 ms from the current alpha.
     */
    override fun showImage(bitmap: Bitmap?) { binding.qrCodeView.setImageBitmap(bitmap); binding.qrCodeView.animate().cancel(); binding.qrCodeView.animate().alpha(1f).setDuration(300) }
    override fun onViewAppeared() = presenter.attachView(this)
    /**
     * destroy cancels the presenter's collectors, so a later appearance restarts them through
     * attachView.
     */
    override fun onViewDisappeared() = presenter.destroy()
    init { fitsSystemWindows = true; binding.toolbar.setNavigationOnClickListener { presenter.start() } }
}
