/*
 * Implements the chat screen as a SwipeRefreshLayout that inflates the chat layout, connects its
 * input field, buttons, message list and mentions sheet to a ChatMessagesPresenter2, and carries
 * out that presenter's view commands. User events go from listeners set up in init to presenter
 * methods. The presenter answers through the ChatMessagesView2 overrides, such as submitItems,
 * showMentions and setPickedMedia. The presenter is lateinit and nearly every listener and
 * lifecycle callback reads it, so setPresenter must run before the view is attached or touched.
 * The view acts as its own LifecycleOwner, and the media picker and permission launcher are
 * registered against that lifecycle.
 */
package com.syrefen.chats.ui.chat.messages

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.flow.services.activityService
import app.ui.binding.ChatScreenBinding
import app.ui.binding.ItemFooterBinding
import com.syrefen.chats.ChatColors
import com.syrefen.chats.ChatMenuIds
import com.syrefen.chats.ChatResources
import com.syrefen.chats.ChatStrings
import com.syrefen.chats.ChatStyles
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageAdapterModule
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem
import com.syrefen.chats.ui.chat.messages.adapter.DateHeaderModule
import com.syrefen.chats.ui.chat.messages.adapter.MessageActions
import com.syrefen.chats.ui.chat.messages.adapter.PlaceholderModule
import com.syrefen.chats.ui.chat.messages.adapter.SpacingItemDecoration
import com.syrefen.chats.ui.chat.messages.adapter.TintedIconModule
import com.syrefen.chats.ui.chat.messages.invitation.ChatInvitationPresenter
import com.syrefen.chats.ui.chat.messages.mentions.Mention
import com.syrefen.chats.ui.chat.messages.mentions.MentionEditText
import com.syrefen.chats.ui.chat.messages.mentions.MentionsAdapter
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.ViewLifecycle
import com.syrefen.mediapicker.MediaPicker
import com.syrefen.mediapicker.PickImageContract
import com.syrefen.mediapicker.TakeImage
import androidxx.core.view.awaitLayout
import com.syrefen.recyclerview.scrollToTop
import com.syrefen.view.createLinearLayoutManager
import com.syrefen.view.expandParentTouchArea
import com.syrefen.view.hideWithCallback
import com.syrefen.view.showWithCallback
import com.syrefen.view.showWithScaleIn
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.ui.common.behaviour.AppBarStateListener
import com.allenex.syrefen.ui.common.behaviour.setBehaviourEnabled
import com.allenex.syrefen.ui.common.widget.ActionSheetDialog
import com.allenex.syrefen.ui.common.widget.load
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.createAdapter
import java.util.UUID

/**
 * The layout's pull-to-refresh gesture is turned off in init, so its spinner only works as a
 * typing indicator driven by showTypingIndicator and hideTypingIndicator.
 */
class ChatMessagesView(
        context: Context,
        attributeSet: AttributeSet? = null
) : SwipeRefreshLayout(context, attributeSet), ChatMessagesView2, ViewLifecycle, AppBarStateListener,
        LifecycleOwner {

    /**
     * Backs the lifecycle property. Because the picker and the permission registration receive
     * this view as their owner, they are tied to this lifecycle and not to the activity's.
     */
    private val lifecycleOwner = FlowLifecycleOwner()

    // Views

    private val binding = ChatScreenBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Binds the footer views by id inside the same inflated root, so replyBinding and binding
     * point at parts of one view tree.
     */
    private val replyBinding = ItemFooterBinding.bind(binding.root)

    /**
     * The random UUID in the key gives each instance of this view its own entry in the shared
     * activity result registry.
     */
    private val mediaPicker = MediaPicker(
            context,
            "chat.picker.${UUID.randomUUID()}",
            MediaPicker.Options(cropImage = false, saveAsPublic = true),
            this,
            context.activityService().activity.activityResultRegistry,
            context.activityService().activity.savedStateRegistry,
            object : MediaPicker.PickerCallback {
                // Picker failures go to the presenter, not to a local dialog.
                override fun onError(throwable: Throwable) = presenter.showFailure(throwable)
                // A picked or captured image goes to the presenter, which decides whether to call
                // setPickedMedia.
                override fun onSuccess(media: MediaPicker.Media) = presenter.showMediaPreview(media)
                // Cancelling leaves the current preview and input unchanged.
                override fun onCancel() = Unit
            })

    // Permissions

    private val permissionLauncher = context.activityService().activity.activityResultRegistry.register(
            /* key = */ "chat.permissions",
            /* lifecycleOwner = */ this,
            /* contract = */ ActivityResultContracts.RequestPermission(),
            /* callback = */ { granted -> presenter.setInputEnabled(granted) }
    )

    /**
     * Set on every text change and read when a mention is chosen. The mention is inserted at
     * cursorPosition - 1. For example, after typing one character at index 5 the cursor is at 6,
     * so index 5, that character's position, is passed to insertMention.
     */
    private var cursorPosition: Int = 0

    // Messages

    private lateinit var presenter: ChatMessagesPresenter2

    /**
     * Single source of message rows. The adapter reads it through its modules,
     * SpacingItemDecoration reads it for spacing, and submitItems replaces its contents.
     */
    private val itemsAdapter = ItemAdapter<AdapterItem>()

    // Mentions

    private val bottomSheet: BottomSheetBehavior<RecyclerView>

    /**
     * The lambda reads bottomSheet only when a mention is tapped, which is after init has assigned
     * it. The sheet is hidden first, then the mention goes into the field.
     */
    private val mentionsAdapter = MentionsAdapter { mention ->
        // hide the mentions list
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN

        // add mention
        binding.inputField.insertMention(mention, cursorPosition - 1)
    }

    // ChatMessagesView2

    override fun showTypingIndicator() {
        // Reset the refreshing state before enabling it again.
        isRefreshing = false
        // The spinner appears only through this call, since init disables the pull gesture.
        isRefreshing = true
    }

    // ViewLifecycle

    override fun onViewAppeared() {
        // Forwarded so the presenter can start its work when the screen becomes visible.
        presenter.onViewAppeared()
    }

    /**
     * Only the interface default runs here. Unlike the other three lifecycle callbacks, this one
     * does not notify the presenter.
     */
    override fun onViewWillDisappear() {
        // The explicit super<ViewLifecycle> selects the interface's default body.
        super<ViewLifecycle>.onViewWillDisappear()
    }

    /**
     * The presenter is told first, then the keyboard is hidden.
     */
    override fun onViewDisappeared() {
        presenter.onViewDisappeared()
        // API 30 and newer hide the IME through the window insets controller. Older versions go
        // through InputMethodManager with this view's window token. Either ?. call does nothing if
        // no controller or service comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            ContextCompat.getSystemService(context, InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * Forwarded so the presenter can release what it holds for this screen.
     */
    override fun onViewDestroyed() {
        presenter.onViewDestroyed()
    }

    // AppBarStateListener

    override fun onStateChanged(appBar: AppBarLayout, isCollapsed: Boolean) {
        // Each call registers a fresh handler. That handler removes itself once it has acted on a
        // full collapse.
        appBar.addOnOffsetChangedListener(AppBarOffsetHandler(appBar, presenter))
        // Requests the collapsed state. The second argument animates the change only when
        // isCollapsed is true.
        appBar.setExpanded(false, isCollapsed)

        // disable the app bar behaviour
        appBar.setBehaviourEnabled(false)
    }

    // Initialization

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Needs setPresenter to have run already, or the lateinit access throws.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Called after super so the view is fully detached before the presenter lets go of it.
        presenter.detachView()
    }

    init {
        // Fills its parent, because it is created in code without layout params.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Disables the pull gesture. isRefreshing stays under program control.
        isEnabled = false
        setColorSchemeResources(ChatColors.accent)

        binding.inputField
                .setOnEditorActionListener { _, actionId, _ ->
                    when (actionId) {
                        // The IME send key works like the send button. A null text is sent as an
                        // empty string. Returning true consumes the action, and any other action
                        // returns false so the default handling still runs.
                        EditorInfo.IME_ACTION_SEND -> {
                            presenter.setInputText(binding.inputField.text ?: "")
                            true
                        }
                        else -> false
                    }
                }
        // Remember the cursor position for inserting mentions
        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            // Runs on every edit, including the clearing done by scrollToEnd, which sends an empty
            // string to the presenter.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                cursorPosition = binding.inputField.selectionStart
                presenter.showMessage(s.toString())
            }
        })

        // The footer's second image asks the presenter to scroll to the bottom.
        replyBinding.secondImage.setOnClickListener { presenter.scrollToBottom() }
        // Converts 10dp to pixels with the system display metrics. For example, density 3.0 gives
        // 30 px.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        replyBinding.secondImage.expandParentTouchArea(px)

        // Starts disabled. Only setSendButtonEnabled turns it on.
        binding.sendButton.setEnabled(false)
        binding.sendButton.setOnClickListener { presenter.setInputText(binding.inputField.text ?: "") }

        // A new action sheet is built on every tap, so each item reflects whether its source is
        // available at that moment.
        binding.attachButton.setOnClickListener {
            val dialog = ActionSheetDialog.Builder()

            // The camera item is added only when a camera is available.
            if (TakeImage.isCameraAvailable(context)) {
                dialog.addItem(ChatStrings.takePhoto, ChatResources.cameraIcon) {
                    mediaPicker.requestCameraPermissions()
                }
            }

            // The gallery item is added only when the picker contract is available. If neither
            // check passes, the sheet is shown with no items.
            if (PickImageContract.isAvailable(context)) {
                dialog.addItem(ChatStrings.pickFromGallery, ChatResources.galleryIcon) {
                    mediaPicker.pickImage()
                }
            }

            dialog.show(context)
        }

        // Clearing the media preview hands control back to the presenter through showPicker.
        binding.mediaPreview.setOnClearClick { presenter.showPicker() }

        // The arguments are positional, so their order must match the MessageActions constructor.
        // The inline comments label each slot.
        val actions = MessageActions(
                /* onSpeakerClick = */ { presenter.openLink(it) },
                /* onCopyTextClick = */ { presenter.copyText(it) },
                /* onTextClick = */ { presenter.showTitle(it) },
                /* onTitleClick = */ { presenter.copyToClipboard(it) },
                /* onUrlClick = */ { url: ChatMessageItem.Url -> presenter.openUrl(url) },
                /* onAttachmentClick = */ { attachment: ChatMessageItem.Attachment ->
                    presenter.openAttachment(
                            ChatMessages.Attachment(
                                    url = attachment.url,
                                    name = attachment.title,
                                    type = if (attachment is ChatMessageItem.Attachment.ImageAttachment) {
                                        // Only ImageAttachment maps to IMAGE.
                                        ChatMessages.Attachment.Type.IMAGE
                                    } else {
                                        // Any other attachment subclass is treated as a file.
                                        ChatMessages.Attachment.Type.FILE
                                    }
                            )
                    )
                },
                /* onRetryNoConnectionClick = */ { presenter.showDocument(it) },
                /* onRetry = */ { presenter.observeDownload(it) },
                /* onRepliedMessageClick = */ { presenter.showReply(it) },
                /* onBottomSheetClick = */ { presenter.showMessageMenu(it) }
        )

        // reverseLayout lays out adapter position 0 at the bottom edge, and later positions stack
        // upward.
        val layoutManager = createLinearLayoutManager(context = context, reverseLayout = true)
        with(binding.messagesList) {
            this.layoutManager = layoutManager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // With the reversed layout, the first visible position is the lowest row on
                    // screen. When nothing is visible, both calls return RecyclerView.NO_POSITION
                    // (-1), and that value is passed on as is.
                    val first = layoutManager.findFirstVisibleItemPosition()
                    val last = layoutManager.findLastVisibleItemPosition()
                    presenter.scrollTo(first, last)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = Unit
            })
            // Rows come from itemsAdapter and are rendered by these five modules. The group and
            // own message modules share the same actions.
            adapter = createAdapter(
                    dataSource = itemsAdapter,
                    modules = arrayOf(
                            ChatMessageAdapterModule.GroupMessageAdapterModule(actions),
                            ChatMessageAdapterModule.OwnMessageAdapterModule(actions),
                            PlaceholderModule(),
                            DateHeaderModule(),
                            TintedIconModule()
                    )
            )
            // Spacing is decided from the items in itemsAdapter, so the decoration and the adapter
            // must share the same data source.
            addItemDecoration(SpacingItemDecoration(itemsAdapter))
        }

        binding.cameraButton.setOnClickListener {
            // The camera button only forwards to presenter.showEmptyState.
            presenter.showEmptyState()
        }

        // The sheet behaviour wraps the list that shows mentions. The list starts hidden until
        // showMentions expands it.
        bottomSheet = BottomSheetBehavior.from(binding.mediaList)
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        with(binding.mediaList) {
            this.layoutManager = LinearLayoutManager(context)
            // Fixed size lets item changes skip a re-measure of the list itself.
            setHasFixedSize(true)
            adapter = mentionsAdapter
        }

        // An OPEN mention state sends the typed text to presenter.showImage. Any other state hides
        // the sheet and clears its entries through hideAttachmentPicker.
        binding.inputField.setOnMentionInputListener { text, state ->
            if (state == MentionEditText.MentionViewState.OPEN) presenter.showImage(text) else hideAttachmentPicker()
        }
    }

    // Callbacks

    override fun closeScreen() {
        // Starts the WRITE_EXTERNAL_STORAGE permission request. The result reaches
        // presenter.setInputEnabled through the launcher's callback.
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun hideAttachmentPicker() {
        // Hiding the sheet and emptying the adapter together means the next showMentions sees
        // itemCount 0 and skips its extra hide step.
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        mentionsAdapter.setMentions(emptyList())
    }

    override fun hideEmptyState() {
        // Makes the invitation view visible.
        binding.invitationView.isVisible = true
    }

    override fun showEmptyState() {
        // Hides the invitation view, the same effect as hideInvitation.
        binding.invitationView.isVisible = false
    }

    override fun hideKeyboard() {
        // Same two-path keyboard hide as in onViewDisappeared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            ContextCompat.getSystemService(context, InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun hideInvitation() {
        binding.invitationView.isVisible = false
    }

    override fun hideMediaPreview() {
        binding.titleView.hideWithCallback()
    }

    override fun hideMentions() {
        binding.counterText.showWithCallback()
    }

    override fun hideProgress() {
        binding.progressIndicator.hideWithCallback()
    }

    override fun hideReply() {
        // Focus is cleared before the group is hidden so the field no longer holds input focus.
        binding.inputField.clearFocus()
        binding.inputGroup.isVisible = false
        val field = binding.inputField
        // Hides the keyboard with the field's own controller or window token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            field.windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            ContextCompat.getSystemService(field.context, InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(field.windowToken, 0)
        }
        // setLoadingMore reverses this and the input group change above.
        binding.attachButton.isVisible = false
    }

    override fun scrollToEnd() {
        // Clearing the text fires the TextWatcher, so the presenter receives an empty message
        // text.
        binding.inputField.setText("")
    }

    @SuppressLint("VisibleForTests", "RestrictedApi")
    override fun showReplyPreview(repliedMessage: MessageDetailsView.RepliedMessage) {
        // The dialog is themed with the chat's bottom sheet style. The sheet content uses the
        // view's own context.
        val wrapper = ContextThemeWrapper(context, ChatStyles.bottomSheetTheme)

        // This local shadows the mentions bottomSheet property inside the method.
        val bottomSheet = BottomSheetDialog(wrapper).apply {
            setCancelable(true)
        }

        val sheetView = MessageDetailsView(context).apply {
            bind(repliedMessage) { presenter.observeDownload(it) }
            // The dialog is dismissed before the presenter handles the reply id.
            onReplyClick = { id ->
                bottomSheet.dismiss()
                presenter.showTitle(id)
            }
            onAttachmentClick = {
                presenter.openAttachment(
                        ChatMessages.Attachment(
                                url = it.url,
                                name = it.fileName,
                                type = if (it.type == MessageDetailsView.RepliedMessage.RepliedAttachment.Type.IMAGE) {
                                    // Only an IMAGE replied attachment maps to IMAGE. Every other
                                    // type becomes FILE.
                                    ChatMessages.Attachment.Type.IMAGE
                                } else {
                                    ChatMessages.Attachment.Type.FILE
                                })
                )
            }
            onAttachmentCancelClick = { presenter.showDocument(it) }
        }

        bottomSheet.setContentView(sheetView)
        // Restricted Material API, which is why the method suppresses RestrictedApi lint.
        bottomSheet.behavior.disableShapeAnimations()
        // Opens fully expanded, not at the peek height.
        bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheet.show()
    }

    override fun showAttachmentPicker() {
        binding.counterText.hideWithCallback()
    }

    override fun showClearConfirmation(onClear: () -> Unit) {
        // onClear runs only from the positive button. The negative button has no listener and just
        // dismisses.
        MaterialAlertDialogBuilder(context)
                .setMessage(ChatStrings.clearMessage)
                .setPositiveButton(ChatStrings.clearButton) { _, _ -> onClear() }
                .setNegativeButton(ChatStrings.cancelButton, null)
                .create()
                .show()
    }

    override fun showDeleteConfirmation(onDelete: () -> Unit) {
        // Same pattern as the clear dialog: onDelete runs only on confirmation.
        MaterialAlertDialogBuilder(context)
                .setMessage(ChatStrings.deleteMessage)
                .setPositiveButton(ChatStrings.deleteButton) { _, _ -> onDelete() }
                .setNegativeButton(ChatStrings.cancelButton, null)
                .create()
                .show()
    }

    override fun showError(title: CharSequence?, message: CharSequence) {
        MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ChatStrings.okButton, null)
                .create()
                .show()
    }

    override fun showKeyboard() {
        // Hides the reply bar text group and its thumbnail.
        replyBinding.group.isVisible = false
        replyBinding.firstImage.isVisible = false
    }

    override fun showLoadingError() {
        // Shows the progress indicator with a start delay of 500.
        binding.progressIndicator.showWithCallback(startDelay = 500)
    }

    override fun showNoConnection() {
        binding.attachButton.isVisible = false
    }

    override fun showMentions(attendees: List<Mention>) {
        // Hide the sheet first if it already has items
        if (mentionsAdapter.itemCount > 0) {
            bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        }
        // The adapter is refilled while the sheet is hidden.
        mentionsAdapter.setMentions(attendees)
        // Half-expanded opens the sheet at the behaviour's half-expanded ratio.
        bottomSheet.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    override fun showProgress() {
        binding.progressIndicator.showWithCallback()
    }

    override fun showReplyBar(message: RepliedMessage) {
        replyBinding.titleText.text = message.authorName
        // Uses the message text unless it is blank, then the attachment name, then an empty
        // string. For example, text "  " with an attachment named "a.pdf" shows "a.pdf".
        replyBinding.footerText.text = message.text.takeIf { it.isNotBlank() } ?: message.attachment?.name ?: ""
        replyBinding.group.isVisible = true

        val attachment = message.attachment
        if (attachment != null) {
            replyBinding.firstImage.isVisible = true
            if (attachment.type == ChatMessages.Attachment.Type.IMAGE) {
                // Images drop the file-icon background and tint before loading the URL, with a
                // placeholder image.
                replyBinding.firstImage.background = null
                replyBinding.firstImage.load(attachment.url, ChatResources.placeholderImage)
                ViewCompat.setBackgroundTintList(replyBinding.firstImage, null)
            } else {
                // Non-image attachments get the file background, tinted with the accent colour,
                // and a fixed file icon.
                replyBinding.firstImage.setBackgroundResource(ChatResources.fileIconBackground)
                ViewCompat.setBackgroundTintList(
                        replyBinding.firstImage,
                        ColorStateList.valueOf(ContextCompat.getColor(context, ChatColors.accent))
                )
                replyBinding.firstImage.setImageResource(ChatResources.fileIcon)
            }
        } else {
            // With no attachment, the thumbnail is hidden so a previous reply's image does not
            // stay on screen.
            replyBinding.firstImage.isVisible = false
        }
    }

    override fun showRetryButton() {
        // Scales the container in from 80 percent of its size.
        binding.frameContainer.showWithScaleIn(scaleX = 0.8f, scaleY = 0.8f, animateIfHidden = true)
    }

    override fun clearInputField() {
        binding.frameContainer.hideWithCallback()
    }

    override fun hideTypingIndicator() {
        // Ends the spinner started by showTypingIndicator.
        isRefreshing = false
    }

    // Methods

    override val lifecycle: Lifecycle get() = lifecycleOwner.lifecycle

    /**
     * Must be called before the view is attached and before any user input, because presenter is
     * lateinit.
     */
    fun setPresenter(presenter: ChatMessagesPresenter2) {
        this.presenter = presenter
    }

    fun refreshMessages() {
        // Refreshing only asks the presenter to dismiss its dialog.
        presenter.dismissDialog()
    }

    // Adds the invitation presenter to the view.
    fun setInvitationPresenter(presenter: ChatInvitationPresenter) {
        // An invitation action reveals the input and focuses it with the keyboard through
        // setLoadingMore(true).
        presenter.setOnAction { setLoadingMore(true) }
        binding.invitationView.setPresenter(presenter)
    }

    override fun setMentionsEnabled(enabled: Boolean) {
        binding.inputField.mentionsEnabled = enabled
    }

    fun setEventColor(color: Int) {
        // Tints only the reply bar's divider.
        ViewCompat.setBackgroundTintList(replyBinding.dividerView, ColorStateList.valueOf(color))
    }

    override fun setSendButtonEnabled(enabled: Boolean) {
        binding.sendButton.setEnabled(enabled)
    }

    override fun setTint(color: Int) {
        // The tint list picks the first state set the button's state matches. Enabled gets color.
        // The empty set matches anything else, so a disabled button shows the inactive colour.
        ImageViewCompat.setImageTintList(
                binding.sendButton,
                ColorStateList(
                        stateColors,
                        intArrayOf(color, ContextCompat.getColor(context, ChatColors.inactive))
                )
        )
        // The invitation view's background uses the same colour as the send button tint.
        binding.invitationView.setBackgroundColor(color)
    }

    override suspend fun submitItems(items: List<AdapterItem>, scrollToStart: Boolean) {
        // Suspends until awaitLayout returns before the items are replaced.
        binding.messagesList.awaitLayout()
        // The scroll runs in the commit callback, after the new list is in place, and only when
        // scrollToStart is true.
        itemsAdapter.setItems(items) {
            if (scrollToStart) {
                binding.messagesList.scrollToTop()
            }
        }
    }

    override fun scrollToPosition(messagePosition: Int) {
        // Shows the position number as text in the title view.
        binding.titleView.text = messagePosition.toString()
        binding.titleView.showWithCallback()
    }

    override fun setPickedMedia(media: MediaPicker.Media?) {
        // With media, the preview replaces the attach button. Null restores the attach button and
        // hides the preview.
        if (media != null) {
            binding.attachButton.isVisible = false
            binding.mediaPreview.isVisible = true
            binding.mediaPreview.setMedia(media)
        } else {
            binding.attachButton.isVisible = true
            binding.mediaPreview.isVisible = false
        }
    }

    override fun setLoadingMore(focus: Boolean) {
        // Reverses hideReply by showing the input group and the attach button.
        binding.inputGroup.isVisible = true
        binding.attachButton.isVisible = true

        if (focus) {
            val field = binding.inputField
            // Show the keyboard once the input is laid out
            field.doOnPreDraw {
                field.requestFocus()
                // The show request is posted one message after requestFocus, so the field already
                // holds focus when the IME is asked to show for it.
                field.post {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        field.windowInsetsController?.show(WindowInsets.Type.ime())
                    } else {
                        ContextCompat.getSystemService(field.context, InputMethodManager::class.java)
                                ?.showSoftInput(field, 0)
                    }
                }
            }
        }
    }

    // Notifies the presenter after a delay once the app bar is fully collapsed.
    private class AppBarOffsetHandler(
            private val appBar: AppBarLayout,
            private val presenter: ChatMessagesPresenter2?
    ) : Handler(Looper.getMainLooper()), AppBarLayout.OnOffsetChangedListener {

        /**
         * The delay comes from an integer resource and is read once when the handler is built.
         */
        private val hideDelay = appBar.context.resources.getInteger(ChatMenuIds.HIDE_DELAY).toLong()

        override fun handleMessage(msg: Message) {
            if (msg.what == CLEAR_APP_BAR_WHAT) {
                // Removing itself makes the handler act once per registration.
                this.appBar.removeOnOffsetChangedListener(this)
                presenter?.dismissDialog()
            }
        }

        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            // Collapsed means the offset equals the full scroll range with the sign flipped. With
            // a range of 200, an offset of -200 counts as collapsed and -150 does not.
            val isCollapsed = appBarLayout.totalScrollRange == -verticalOffset
            // The hasMessages guard means repeated offset callbacks while collapsed queue only one
            // delayed message.
            if (isCollapsed && !hasMessages(CLEAR_APP_BAR_WHAT)) {
                sendEmptyMessageDelayed(CLEAR_APP_BAR_WHAT, hideDelay)
            }
        }

        companion object {

            /**
             * The only message id this handler sends and checks for.
             */
            private const val CLEAR_APP_BAR_WHAT: Int = 1

        }
    }

    companion object {

        /**
         * Order matters: the empty set matches every state, so it has to come after state_enabled
         * or enabled buttons would get the inactive colour too.
         */
        private val stateColors = arrayOf(
                /* 0 = */ intArrayOf(android.R.attr.state_enabled),
                /* 1 = */ intArrayOf()
        )

    }

}
