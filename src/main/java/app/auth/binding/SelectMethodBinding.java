/*
 * Binds the method-selection screen. inflate attaches AuthLayoutIds.selectMethod to a parent, and
 * bind finds a divider, a scroll view, title and description text, two buttons and a toolbar,
 * exposing them as public final fields. A view not found under its id ends bind with a
 * NullPointerException carrying that id's resource name.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrefen.auth.AuthIds;
import com.syrefen.auth.AuthLayoutIds;
import com.syrefen.auth.common.AuthToolbarView;

import java.util.Objects;

public final class SelectMethodBinding {
	/**
	 * After inflate, this is the parent passed in rather than the inflated content.
	 */
	private final View rootView;
	public final View dividerView;
	public final Button firstButton;
	public final TextView descriptionView;
	public final ScrollView scrollView;
	public final Button secondButton;
	public final TextView titleView;
	public final AuthToolbarView toolbar;

	/**
	 * firstButton and secondButton are both Button, and titleView and descriptionView are both
	 * TextView, so bind's positional call must follow this order exactly or the pairs trade places
	 * without a compile error.
	 */
	private SelectMethodBinding(
			View rootView,
			View dividerView,
			ScrollView scrollView,
			TextView titleView,
			Button firstButton,
			Button secondButton,
			TextView descriptionView,
			AuthToolbarView toolbar
	) {
		this.rootView = rootView;
		this.dividerView = dividerView;
		this.scrollView = scrollView;
		this.titleView = titleView;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.descriptionView = descriptionView;
		this.toolbar = toolbar;
	}

	/**
	 * The divider is the first lookup, so a root with no divider fails immediately with id equal
	 * to AuthIds.divider and nothing else is searched. The divider is typed as plain View and so
	 * matches any view class.
	 */
	public static SelectMethodBinding bind(View rootView) {
		int id;
		missingId:
		{
			id = AuthIds.divider;
			View dividerView = ViewBindings.findChildViewById(rootView, id);
			if (dividerView == null) {
				break missingId;
			}

			id = AuthIds.scrollView;
			ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
			if (scrollView == null) {
				break missingId;
			}

			id = AuthIds.title;
			TextView titleView = ViewBindings.findChildViewById(rootView, id);
			if (titleView == null) {
				break missingId;
			}

			id = AuthIds.firstButton;
			Button firstButton = ViewBindings.findChildViewById(rootView, id);
			if (firstButton == null) {
				break missingId;
			}

			id = AuthIds.confirmButton;
			Button secondButton = ViewBindings.findChildViewById(rootView, id);
			if (secondButton == null) {
				break missingId;
			}

			id = AuthIds.message;
			TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
			if (descriptionView == null) {
				break missingId;
			}

			id = AuthIds.toolbar;
			AuthToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			return new SelectMethodBinding(
					rootView,
					dividerView,
					scrollView,
					titleView,
					firstButton,
					secondButton,
					descriptionView,
					toolbar
			);
		}

		// getResourceName gives a readable name in place of the raw integer id for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static SelectMethodBinding inflate(LayoutInflater inflater, ViewGroup parent) {
		Objects.requireNonNull(parent, "parent");
		// Attaches the inflated views to parent; bind then reads them from parent.
		inflater.inflate(AuthLayoutIds.selectMethod, parent);
		return SelectMethodBinding.bind(parent);
	}

}
