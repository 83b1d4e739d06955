/*
 * Binds a list screen layout. inflate attaches AuthLayoutIds.recyclerAuth to a parent, and bind
 * locates a RecyclerView, a constraint Group, loading and empty views, a FrameLayout, an action
 * button and a toolbar, holding each in a public final field. bind stops at the first view it
 * cannot find and throws a NullPointerException with that view's resource name, so a returned
 * binding always has all seven set.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.syrefen.auth.AuthIds;
import com.syrefen.auth.AuthLayoutIds;
import com.syrefen.auth.common.AuthToolbarView;

import java.util.Objects;

public final class RecyclerAuthBinding {
	/**
	 * Holds the view given to bind; when built through inflate, this is the parent.
	 */
	private final View rootView;
	public final Button actionButton;
	public final FrameLayout contentContainer;
	public final View emptyView;
	public final View loadingView;
	/**
	 * A ConstraintLayout Group is itself a view with an id, so findChildViewById can return it
	 * like any other child.
	 */
	public final Group placeholderGroup;
	public final RecyclerView recyclerView;
	public final AuthToolbarView toolbar;

	/**
	 * loadingView and emptyView are both plain View, so passing them in swapped order would
	 * compile and cross the two fields.
	 */
	private RecyclerAuthBinding(
			View rootView,
			RecyclerView recyclerView,
			Group placeholderGroup,
			View loadingView,
			View emptyView,
			FrameLayout contentContainer,
			Button actionButton,
			AuthToolbarView toolbar
	) {
		this.rootView = rootView;
		this.recyclerView = recyclerView;
		this.placeholderGroup = placeholderGroup;
		this.loadingView = loadingView;
		this.emptyView = emptyView;
		this.contentContainer = contentContainer;
		this.actionButton = actionButton;
		this.toolbar = toolbar;
	}

	/**
	 * Each id is stored before its lookup, so a null result exits the labeled block with id naming
	 * the missing view, and the lookups after it are skipped. loadingView and emptyView accept any
	 * view class, while the remaining lookups cast to their declared types.
	 */
	public static RecyclerAuthBinding bind(View rootView) {
		int id;
		missingId:
		{
			id = AuthIds.recyclerView;
			RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			id = AuthIds.placeholderGroup;
			Group placeholderGroup = ViewBindings.findChildViewById(rootView, id);
			if (placeholderGroup == null) {
				break missingId;
			}

			id = AuthIds.loadingView;
			View loadingView = ViewBindings.findChildViewById(rootView, id);
			if (loadingView == null) {
				break missingId;
			}

			id = AuthIds.emptyView;
			View emptyView = ViewBindings.findChildViewById(rootView, id);
			if (emptyView == null) {
				break missingId;
			}

			id = AuthIds.progress;
			FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
			if (contentContainer == null) {
				break missingId;
			}

			id = AuthIds.primaryButton;
			Button actionButton = ViewBindings.findChildViewById(rootView, id);
			if (actionButton == null) {
				break missingId;
			}

			id = AuthIds.toolbar;
			AuthToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			return new RecyclerAuthBinding(
					rootView,
					recyclerView,
					placeholderGroup,
					loadingView,
					emptyView,
					contentContainer,
					actionButton,
					toolbar
			);
		}

		// Builds the message from the entry name of the missing id; this call throws its own
		// exception if the id has no resource.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static RecyclerAuthBinding inflate(LayoutInflater inflater, ViewGroup parent) {
		// Fails with "parent" on null before inflating, as there would be no view to attach to or
		// search.
		Objects.requireNonNull(parent, "parent");
		inflater.inflate(AuthLayoutIds.recyclerAuth, parent);
		return RecyclerAuthBinding.bind(parent);
	}

}
