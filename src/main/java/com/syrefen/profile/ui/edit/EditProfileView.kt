/*
 * A vertical LinearLayout screen for editing a profile. bindDescription turns an EditProfileState
 * into rows, and bindValues and setAvatarUrl later patch those rows. Taps on rows, toolbar,
 * dialogs and the media picker are forwarded to the presenter, which in turn drives the progress,
 * dialogs and save spinner through the ProfileFieldsView methods. The presenter must be assigned
 * before any callback or lifecycle hook fires, because nearly every handler calls it. The view is
 * its own LifecycleOwner through a FlowLifecycleOwner, and the MediaPicker is registered against
 * that lifecycle.
 */
package com.syrefen.profile.ui.edit

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.WindowInsets
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.content.getSystemService
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.flow.services.activityService
import com.syrefen.flow.BackHandler
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.mediapicker.MediaPicker
import com.syrefen.mediapicker.PickImageContract
import com.syrefen.mediapicker.TakeImage
import com.syrefen.profile.R
import com.syrefen.profile.ui.edit.views.EmailFieldView
import com.syrefen.profile.ui.edit.views.PhotoFieldView
import com.syrefen.profile.ui.edit.views.ProfileFieldView
import com.syrefen.profile.ui.edit.views.ProfilePhoneView
import com.syrefen.profile.ui.edit.views.createButton
import com.syrefen.profile.ui.edit.views.createCategoryView
import com.syrefen.profile.ui.edit.views.emailView
import com.syrefen.profile.ui.edit.views.linkInputView
import com.syrefen.profile.ui.edit.views.multiLineInputView
import com.syrefen.profile.ui.edit.views.phoneView
import com.syrefen.profile.ui.edit.views.createPhotoView
import com.syrefen.profile.ui.edit.views.singleLineInputView
import com.syrefen.profile.ui.edit.views.inflateCategoryView
import com.syrefen.profile.ui.edit.views.loadScaledDrawable
import com.syrefen.toolbar.menu.ProgressMenuView
import com.syrefen.view.applySystemBarsPadding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.ui.common.widget.ActionSheetDialog
import com.squareup.picasso.Picasso
import org.koin.core.component.KoinComponent
import ui.profile.EditProfileBinding
import com.syrefen.view.showWithCallback

class EditProfileView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), ProfileFieldsView, BackHandler, ViewLifecycle,
    ScreenNamed, KoinComponent, LifecycleOwner {

    /**
     * Must be set before onViewAppeared or any toolbar, dialog or picker callback runs; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: ProfileEditView

    /**
     * Set when bindDescription builds a Phone row and read by updatePhoneRequired; null until
     * then.
     */
    private var phoneView: ProfilePhoneView? = null

    /**
     * Set when bindDescription builds an Email row; updatePhoneRequired does nothing while this is
     * null.
     */
    private var emailView: EmailFieldView? = null

    /**
     * Target of setAvatarUrl, which has no effect until a Photo row has been built.
     */
    private var photoView: PhotoFieldView? = null

    /**
     * The action sheet from onPhotoClicked, held so that a new sheet closes the previous one and
     * onViewWillDisappear can dismiss it.
     */
    private var dialog: Dialog? = null

    /**
     * The dialog from showEmptyState, held so that onViewWillDisappear can cancel it.
     */
    private var confirmDialog: Dialog? = null

    /**
     * Backs the lifecycle property, which the picker observes because this view is passed as its
     * owner.
     */
    private val lifecycleOwner = FlowLifecycleOwner()

    /**
     * Built during construction, so the context must resolve through activityService to an
     * activity whose result and saved-state registries are read here.
     */
    private val mediaPicker = MediaPicker(
        context = context,
        id = "profile.picker",
        options = MediaPicker.Options(
            TakeImage.CameraFacing.FRONT,
            true,
            false
        ),
        lifecycleOwner = this,
        activityResultRegistry = context.activityService().activity.activityResultRegistry,
        savedStateRegistry = context.activityService().activity.savedStateRegistry,
        callback = object : MediaPicker.PickerCallback {

            // Cancelling leaves the avatar and the presenter untouched.
            override fun onCancel() {}

            override fun onError(throwable: Throwable) {
                presenter.showError(throwable)
            }

            override fun onSuccess(media: MediaPicker.Media) {
                // Picasso caches images by URI, so this is cleared first and a reused URI does not
                // show the earlier bitmap.
                Picasso.get().invalidate(media.uri)
                // The row shows the new image before the presenter hears of it; without a photo
                // row only the presenter is told.
                setAvatarUrl(media.uri.toString())
                presenter.onAvatarSelected(media.uri)
            }
        }
    )

    /**
     * Inflated with this view as parent, so the layout is attached at construction and init can
     * use its views.
     */
    private val binding = EditProfileBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Assigned once in init from the save item's action view; showContent and hideContent toggle
     * it.
     */
    private val progressMenuView: ProgressMenuView

    init {
        id = R.id.edit_profile_view
        orientation = VERTICAL
        applySystemBarsPadding()
        binding.toolbar.run {
            // The navigation icon calls presenter.showLoading; the system back key goes through
            // onBackPressed instead.
            setNavigationOnClickListener {
                presenter.showLoading()
            }
            setOnMenuItemClickListener(::onMenuItemSelected)
            // The menu must be inflated before findItem; the cast throws if the save item has no
            // ProgressMenuView as its action view.
            inflateMenu(R.menu.edit_profile)
            progressMenuView = this.menu.findItem(R.id.save)
                .actionView as ProgressMenuView
        }
        // The title reads progress 0 until the first setProgress call animates it.
        binding.titleView.text = context.getString(R.string.edit_profile_progress, 0)
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        // Only the save item is consumed, calling presenter.showContent; any other id returns
        // false so the toolbar's default handling runs.
        return if (item.itemId == R.id.save) {
            presenter.showContent()
            true
        } else false
    }

    /**
     * Picks a photo source from three flags. With exactly one of camera or gallery available and
     * no current photo, that source opens directly. With none of the three, an unavailable message
     * is shown. Any other mix opens a sheet with one item per true flag: camera and gallery with
     * no photo gives two items, and camera only with a photo gives take and remove.
     */
    private fun onPhotoClicked(photoUrl: String?) {
        val isCameraAvailable = TakeImage.isCameraAvailable(context)
        val isGalleryAvailable = PickImageContract.isAvailable(context)
        // Null and empty URLs both count as no photo, which hides the remove item.
        val isPhotoSpecified = !photoUrl.isNullOrEmpty()
        if (!isCameraAvailable && !isGalleryAvailable && !isPhotoSpecified) {
            setTitle(context.getString(R.string.media_picker_error_pick_unavailable))
        } else if (isCameraAvailable && !isGalleryAvailable && !isPhotoSpecified) {
            mediaPicker.requestCameraPermissions()
        } else if (isGalleryAvailable && !isCameraAvailable && !isPhotoSpecified) {
            mediaPicker.pickImage()
        } else {
            // Closes an earlier sheet so only one is on screen and the field refers to the current
            // one.
            this.dialog?.dismiss()
            this.dialog = ActionSheetDialog.Builder().apply {
                if (isCameraAvailable) {
                    addItem(
                        title = R.string.media_picker_take_photo,
                        icon = R.drawable.ic_camera
                    ) {
                        mediaPicker.requestCameraPermissions()
                    }
                }
                if (isGalleryAvailable) {
                    addItem(
                        title = R.string.media_picker_choose_from_gallery,
                        icon = R.drawable.ic_gallery
                    ) {
                        mediaPicker.pickImage()
                    }
                }
                if (isPhotoSpecified) {
                    addItem(
                        title = R.string.edit_profile_remove_photo,
                        icon = R.drawable.ic_delete,
                        action = { presenter.onDoneClicked() }
                    )
                }
            }.show(context)
        }
    }

    fun setBackButtonVisible(visible: Boolean) {
        binding.toolbar.setNavigationVisible(visible)
    }

    override val screenName
        get() = "Profile: Edit profile"

    override fun setProgress(progress: Int) {
        // Animates the indicator's "progress" property from its current value to the target over
        // 500 ms. Each frame writes the animated int into the title, so text and bar move
        // together; going from 20 to 60 the title counts up, slowing near 60.
        ObjectAnimator.ofInt(binding.progressIndicator, "progress", progress).apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            addUpdateListener { valueAnimator ->
                binding.titleView.text = context.getString(
                    R.string.edit_profile_progress,
                    valueAnimator.animatedValue as Int
                )
            }
        }.start()
    }

    /**
     * Re-enables the save item and hides its spinner; hideContent does the reverse.
     */
    override fun showContent() {
        progressMenuView.run {
            isEnabled = true
            hideProgress()
        }
    }

    override fun hideContent() {
        progressMenuView.run {
            isEnabled = false
            showProgress()
        }
    }

    /**
     * Shows the text as the message of an alert whose only button, OK, just closes it. The dialog
     * is not stored, so onViewWillDisappear does not close it.
     */
    override fun setTitle(error: CharSequence) {
        MaterialAlertDialogBuilder(context).apply {
            setMessage(error)
            setPositiveButton(R.string.ok, null)
        }.create().show()
    }

    /**
     * Confirming calls presenter.hideLoading, while Cancel, back or an outside tap only close the
     * dialog.
     */
    override fun showEmptyState() {
        confirmDialog = MaterialAlertDialogBuilder(context).apply {
            setMessage(R.string.edit_profile_confirm_message)
            setPositiveButton(R.string.edit_profile_confirm) { _, _ ->
                presenter.hideLoading()
            }
            setNegativeButton(R.string.cancel, null)
            setCancelable(true)
        }.create().apply {
            show()
        }
    }

    // Returns the fields whose views fail validation.
    override fun getFields(): List<ProfileField> {
        // Category headers are not ProfileFieldView and are skipped, and failing views with a null
        // field are dropped, so an empty list means every field row passed.
        return binding.contentLayout.children
            .map { view ->
                view as? ProfileFieldView<*>
            }
            .filterNotNull()
            .filter { view ->
                !view.validate()
            }
            .mapNotNull { view ->
                view.field
            }
            .toList()
    }

    override fun bindDescription(data: EditProfileState) {
        // Both lists are cleared first, so a second call replaces all rows instead of appending.
        // Each group adds its category header, then its fields in order.
        binding.contentLayout.removeAllViews()
        data.groups.forEach { group ->
            binding.contentLayout.addView(createCategoryView(context, group))
            group.fields.forEach { element ->
                when (element) {
                    is ProfileField.TextField.SingleLine ->
                        binding.contentLayout.addView(
                            singleLineInputView(
                                context,
                                element,
                                fieldValue = data.values[element.id]
                            ) { field -> presenter.onFieldClicked(field) }
                        )
                    is ProfileField.TextField.MultiLine ->
                        binding.contentLayout.addView(
                            multiLineInputView(
                                context,
                                element,
                                fieldValue = data.values[element.id]
                            ) { field -> presenter.onFieldClicked(field) }
                        )
                    is ProfileField.Email -> {
                        // Email and phone changes re-evaluate whether the phone is required before
                        // reaching the presenter, reading the values of the state given to this
                        // bind.
                        emailView = emailView(
                            context,
                            element,
                            data.values[element.id],
                            { field ->
                                updatePhoneRequired(data)
                                presenter.onFieldClicked(field)
                            }
                        ).also {
                            binding.contentLayout.addView(it)
                        }
                    }
                    is ProfileField.Phone -> {
                        // Phone values are read typed as PhoneNumber, unlike the other rows.
                        val values = data.values.get<ProfileField.Phone.PhoneNumber>(element.id)
                        phoneView = phoneView(
                            context,
                            element,
                            values,
                            { field ->
                                updatePhoneRequired(data)
                                presenter.onFieldClicked(field)
                            },
                            { field -> presenter.onPhoneClicked(field) }
                        ).also {
                            binding.contentLayout.addView(it)
                        }
                    }
                    is ProfileField.Photo -> {
                        // Photo taps go to onPhotoClicked with the current URL; other field events
                        // go to the presenter.
                        photoView = createPhotoView(
                            context,
                            element,
                            data.values[element.id],
                            { photoUrl -> onPhotoClicked(photoUrl) }
                        ) { field ->
                            presenter.onFieldClicked(field)
                        }.also {
                            binding.contentLayout.addView(it)
                        }
                    }
                    is ProfileField.TextField.Link ->
                        binding.contentLayout.addView(
                            linkInputView(
                                context,
                                element,
                                fieldValue = data.values[element.id]
                            ) { field -> presenter.onFieldClicked(field) }
                        )
                }
            }
        }
        // The header is rebuilt as a settings title followed by one button per data.buttons, each
        // of which passes its value to presenter.showMessage.
        binding.headerLayout.removeAllViews()
        binding.headerLayout.addView(
            inflateCategoryView(
                context = context,
                title = context.getString(R.string.edit_profile_additional_settings),
                icon = loadScaledDrawable(context, R.drawable.ic_settings)
            )
        )
        data.buttons.forEach { button ->
            binding.headerLayout.addView(
                createButton(
                    parent = binding.headerLayout,
                    button = button,
                    clickAction = { presenter.showMessage(it) }
                )
            )
        }
        binding.footerLayout.showWithCallback()
    }

    // The phone is required only while neither the email nor the phone is filled in.
    private fun updatePhoneRequired(data: EditProfileState) {
        // Local copies let the mutable properties be smart-cast. If either row or either field id
        // is missing, the flag is left as it was. With email and phone both empty it becomes true;
        // if either is filled it becomes false.
        val phoneView = phoneView
        val emailView = emailView
        if (phoneView != null && emailView != null) {
            val phoneId = phoneView.field?.id
            val emailId = emailView.field?.id
            if (emailId != null && phoneId != null) {
                phoneView.setRequired(
                    !data.values.isFilled(emailId) && !data.values.isFilled(phoneId)
                )
            }
        }
    }

    override fun setAvatarUrl(url: String?) {
        photoView?.imageUrl = url
    }

    override fun bindValues(values: EditProfileValues) {
        // Only the country of phone rows is updated, and other rows are left as they are. Each
        // phone value must be a PhoneNumber or null: a null value is skipped, and any other type
        // makes the cast throw.
        for (index in 0 until binding.contentLayout.childCount) {
            val view = binding.contentLayout.getChildAt(index)
            if (view is ProfilePhoneView) {
                view.field?.id?.also { id ->
                    (values.get<Any?>(id).value as ProfileField.Phone.PhoneNumber?)?.also { phoneNumber ->
                        view.setCountry(phoneNumber.country)
                    }
                }
            }
        }
    }

    /**
     * Returns whatever the presenter decides about handling back.
     */
    override fun onBackPressed(): Boolean = presenter.onBackPressed()

    override fun onViewAppeared() {
        // Registers this view with the presenter each time it appears.
        presenter.bindFieldsView(this)
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()
    }

    override fun onViewDisappeared() {
        // The presenter is told to save, then the keyboard is hidden. On API 30 and later this
        // uses the insets controller, which is skipped if null. Older versions use
        // InputMethodManager with this view's window token.
        presenter.onSaveClicked()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            val imm = context.getSystemService<InputMethodManager>()
            imm?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun onViewWillDisappear() {
        // Both dialogs are closed before the screen leaves, and their references are cleared so
        // later calls start without them.
        super.onViewWillDisappear()
        confirmDialog?.cancel()
        confirmDialog = null
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Served by the FlowLifecycleOwner, which gives the picker its lifecycle.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleOwner.lifecycle
}
