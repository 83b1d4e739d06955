/*
 * A full-screen vertical LinearLayout for choosing a meeting location. It shows a RecyclerView
 * with an error and loading overlay. Adapter modules forward row clicks to the presenter.
 * onViewAppeared binds the presenter and onViewDisappeared ends it with onDoneClick. The presenter
 * then drives the visibility methods below.
 */
package com.syrefen.meetings.ui.locations.list

import android.content.Context
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.binding.ErrorListBinding
import com.syrefen.flow.BackHandler
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.meetings.R
import com.syrefen.meetings.ui.locations.list.modules.AddLocationAdapterModule
import com.syrefen.meetings.ui.locations.list.modules.FooterAdapterModule
import com.syrefen.meetings.ui.locations.list.modules.LocalHeaderAdapterModule
import com.syrefen.meetings.ui.locations.list.modules.LocationAdapterModule
import com.syrefen.meetings.ui.locations.list.modules.ProgressAdapterModule
import com.syrefen.meetings.ui.locations.list.modules.SectionHeaderDecoration
import com.syrefen.view.createLinearLayoutManager
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.createAdapter
import network.NetworkTypeResolver

public class MeetingsLocationsSelectionView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LocationsListView, ViewLifecycle, BackHandler, ScreenNamed {

    /**
     * This must be assigned before the view appears or any row or retry click arrives; otherwise a
     * lateinit access error is thrown.
     */
    public lateinit var presenter: LocationsListPresenter
    override val screenName: String = "Meetings: Select location"

    /**
     * Declared before init, so the binding exists when init wires the RecyclerView.
     */
    private val binding = ErrorListBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The section decoration and the RecyclerView adapter share this one item adapter, so
     * decoration and rows read the same items.
     */
    private val adapter: ItemAdapter<AdapterItem> = ItemAdapter()

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        orientation = VERTICAL
        fitsSystemWindows = true

        // Retry calls presenter.onStart, which reloads the model.
        binding.errorView.setRefreshButtonOnClickListener {
            presenter.onStart()
        }

        binding.recyclerView.layoutManager = createLinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(
            SectionHeaderDecoration(adapter, ContextCompat.getColor(context, R.color.meetings_locations_divider))
        )
        // Location rows call onItemClick, the local header calls onAddClick, and the add-location
        // row calls onStop, which opens location editing.
        binding.recyclerView.adapter = createAdapter(
            adapter,
            LocationAdapterModule { item, _ ->
                presenter.onItemClick(item)
            },
            FooterAdapterModule(),
            LocalHeaderAdapterModule {
                presenter.onAddClick()
            },
            AddLocationAdapterModule { _, _ ->
                presenter.onStop()
            },
            ProgressAdapterModule()
        )
    }

    /**
     * Shared by both error displays: shows the container and error view and hides the loading
     * view.
     */
    private fun showErrorState() {
        binding.container.visibility = View.VISIBLE
        binding.errorView.visibility = View.VISIBLE
        binding.loadingView.visibility = View.GONE
    }

    /**
     * Cancels any running list animation first, so it cannot override the fade back to full
     * opacity.
     */
    override fun showProgress() {
        binding.recyclerView.animate().cancel()
        binding.recyclerView.animate().alpha(1.0f)
    }

    /**
     * Shows the loading view with its spinner inside the container and hides the error view.
     */
    override fun hideProgress() {
        binding.loadingView.showProgress()
        binding.container.visibility = View.VISIBLE
        binding.loadingView.visibility = View.VISIBLE
        binding.errorView.visibility = View.GONE
    }

    /**
     * Stops the spinner and hides the whole overlay container, which leaves only the list.
     */
    override fun showEmptyState() {
        binding.loadingView.hideProgress()
        binding.container.visibility = View.GONE
    }

    /**
     * Fills the error view with the server-error icon and title.
     */
    override fun showContent() {
        binding.errorView.setIcon(R.drawable.meetings_ic_server_error)
        binding.errorView.setTitle(R.string.meetings_locations_server_error)
        showErrorState()
    }

    /**
     * The title depends on the network type resolved from the ConnectivityManager.
     * ContextCompat.getSystemService may return null, and that value goes to the resolver
     * unchanged.
     */
    override fun showError() {
        binding.errorView.setIcon(R.drawable.meetings_ic_network_error)
        val connectivitySystemService = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        val networkType = NetworkTypeResolver.resolve(connectivitySystemService)
        binding.errorView.setTitle(NetworkTypeResolver.errorTitle(networkType, context))
        showErrorState()
    }

    /**
     * Has the same effect as showEmptyState: spinner stopped and container hidden.
     */
    override fun hideError() {
        binding.loadingView.hideProgress()
        binding.container.visibility = View.GONE
    }

    override fun setItems(items: List<AdapterItem>) {
        adapter.setItems(items)
    }

    /**
     * Notifies the presenter and always returns false.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return false
    }

    override fun onViewAppeared() {
        presenter.bind(this)
    }

    override fun onViewDisappeared() {
        presenter.onDoneClick()
    }
}
