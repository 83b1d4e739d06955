/*
 * Shows downloadable file attachments as rows whose buttons, title and progress indicator follow a
 * live download status. Binding stores the status flow from statusBinder and cancels any
 * collection left from the previous item. Collection starts only when the row is attached to the
 * window and stops on detach, so an off-screen row never updates its views. Each holder owns one
 * coroutine scope, and cancelChildren leaves that scope usable for the next attach.
 */
package com.syrefen.ui.session.info.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.createIoScope
import com.syrefen.downloader.FileDownloader.Status
import com.syrefen.view.hideIfVisible
import com.syrefen.view.resetIndicator
import com.syrefen.view.setIndeterminateHidden
import com.minyushov.adapter.AdapterModule
import binding2.ProgressControlsBinding
import res.R
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.theme.ColorResolver

object SessionAttachment {

    class FileModule(
        clickAction: (AttachmentItem, position: Int) -> Unit,
        private val statusBinder: (AttachmentItem.File) -> Flow<Status>,
        private val cancelAction: (AttachmentItem) -> Unit
    ) : AdapterModule<FileModule.ViewHolder, AttachmentItem.File>(clickAction) {

        override fun onCreateViewHolder(parent: ViewGroup) =
            ViewHolder(
                view = LayoutInflater.from(parent.context).inflate(R.layout.progress_controls, parent, false),
                cancelAction = cancelAction
            )

        /**
         * Attach and detach are the only points where status collection starts and stops; binding
         * alone never starts it.
         */
        override fun onViewAttachedToWindow(holder: ViewHolder) = holder.onAttach()

        override fun onViewDetachedFromWindow(holder: ViewHolder) = holder.onDetach()

        /**
         * Same-row checks use only id, and content checks use File.equals, so a changed name, url
         * or fileInfo under the same id counts as a content change.
         */
        override fun areItemsTheSame(oldItem: AttachmentItem.File, newItem: AttachmentItem.File) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: AttachmentItem.File, newItem: AttachmentItem.File) =
            oldItem == newItem

        override fun onBindViewHolder(holder: ViewHolder, item: AttachmentItem.File) =
            holder.bind(item, statusBinder)

        class ViewHolder(val view: View,
            private val cancelAction: (AttachmentItem) -> Unit
        ) : RecyclerView.ViewHolder(view) {

            private val binding = ProgressControlsBinding.bind(view)
            // Holds the flow between bind and attach. It stays null until the first bind, and in
            // that case onAttach launches nothing.
            private var statusFlow: Flow<Status>? = null
            // Every collection this holder launches runs here. Only its children are ever
            // cancelled, never the scope itself, so it is reused across rebinds and reattachments.
            val scope = createIoScope()
            // Kept so that Idle, Canceled and Error can restore the file description after
            // Running, Paused or Completed replaced the title with a status message.
            private var fileInfo: String = ""

            init {
                view.setBackgroundResource(ColorResolver.resolve(view.context, R.attr.itemBackground))
            }

            fun bind(
                item: AttachmentItem.File,
                statusBinder: (AttachmentItem.File) -> Flow<Status>
            ) {
                binding.subtitleText.text = item.name
                fileInfo = item.fileInfo
                binding.titleText.text = fileInfo
                // An empty description hides the title. Later status changes set its text but
                // never change this visibility.
                binding.titleText.isVisible = fileInfo.isNotEmpty()
                binding.backButton.setOnClickListener { cancelAction(item) }
                // stop collecting the status of the previously bound item
                scope.coroutineContext.cancelChildren()
                // The flow is only stored here. If the holder is already attached when it is
                // rebound, nothing collects the new flow until the next attach.
                statusFlow = statusBinder(item)
            }

            fun onAttach() {
                // Every branch sets both buttons' visibility and the title text and makes a call
                // on the indicator, so the row's look does not depend on which status came before.
                statusFlow?.onEach {
                    when (it) {
                        is Status.Idle -> {
                            binding.apply {
                                titleText.text
                                menuButton.setImageResource(R.drawable.ic_download)
                                val tintId = R.color.download_button_tint
                                ImageViewCompat.setImageTintList(
                                    menuButton,
                                    ContextCompat.getColorStateList(itemView.context, tintId)
                                        ?: throw NoSuchElementException("ColorStateList for id = $tintId not found")
                                )
                                menuButton.isVisible = true
                                // isInvisible keeps the button's layout space, unlike isVisible =
                                // false, so swapping the buttons does not shift the rest of the
                                // row.
                                backButton.isInvisible = true
                                titleText.text = fileInfo
                                loadingIndicator.hide()
                            }
                        }
                        is Status.Running -> {
                            binding.apply {
                                menuButton.isInvisible = true
                                backButton.isVisible = true
                                titleText.text = view.context.getText(R.string.download_in_progress)
                                val percentage = it.percentage
                                // A known positive percentage gives a determinate indicator
                                // animated to that value, so 40 moves it to 40. Null, 0 or a
                                // negative value falls back to an indeterminate indicator.
                                if (percentage != null && percentage > 0) {
                                    loadingIndicator.isIndeterminate = false
                                    loadingIndicator.setProgressCompat(percentage, true)
                                } else {
                                    loadingIndicator.setIndeterminateHidden(indeterminate = true)
                                }
                                loadingIndicator.show()
                            }
                        }
                        is Status.Paused, is Status.Completed -> {
                            binding.apply {
                                // Paused and Completed share one layout, with both buttons hidden
                                // and an indeterminate indicator shown. Only the message differs.
                                if (it is Status.Completed) {
                                    titleText.text =
                                        view.context.getText(R.string.download_completed)
                                } else {
                                    titleText.text =
                                        view.context.getText(R.string.download_paused)
                                }
                                menuButton.isInvisible = true
                                backButton.isInvisible = true
                                loadingIndicator.setIndeterminateHidden(indeterminate = true)
                                loadingIndicator.show()
                            }
                        }
                        is Status.Canceled -> {
                            binding.apply {
                                // Canceled gets its own icon and tint, which tells it apart from
                                // Idle and Error, since both of those use the download icon.
                                menuButton.setImageResource(R.drawable.ic_download_canceled)
                                val tintId = R.color.download_button_canceled_tint
                                ImageViewCompat.setImageTintList(
                                    menuButton,
                                    ContextCompat.getColorStateList(itemView.context, tintId)
                                        ?: throw NoSuchElementException("ColorStateList for id = $tintId not found")
                                )
                                menuButton.isVisible = true
                                backButton.isInvisible = true
                                titleText.text = fileInfo
                                loadingIndicator.hideIfVisible()
                            }
                        }
                        is Status.Error -> {
                            binding.apply {
                                menuButton.setImageResource(R.drawable.ic_download)
                                val tintId = R.color.download_button_tint
                                ImageViewCompat.setImageTintList(
                                    menuButton,
                                    ContextCompat.getColorStateList(itemView.context, tintId)
                                        ?: throw NoSuchElementException("ColorStateList for id = $tintId not found")
                                )
                                menuButton.isVisible = true
                                backButton.isInvisible = true
                                titleText.text = fileInfo
                                loadingIndicator.resetIndicator()
                            }
                        }
                    }
                }?.launchIn(scope)
            }

            fun onDetach() {
                // Cancels only the running collection. The stored flow is kept, so the next attach
                // starts collecting the same flow again.
                scope.coroutineContext.cancelChildren()
            }
        }
    }
}
