/*
 * Binds the enter-PIN screen. inflate attaches the AuthLayoutIds.enterPin layout to a parent and
 * hands that parent to bind, which looks up thirteen child views by AuthIds constant and stores
 * them in public final fields. The constructor is private, so bind is the only route to an
 * instance, and every binding it returns has all thirteen references set. A required view that
 * cannot be found stops the lookup at that view and raises a NullPointerException naming its
 * resource. Each call builds a fresh binding, and instances share no state.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syrefen.auth.AuthIds;
import com.syrefen.auth.AuthLayoutIds;
import com.syrefen.auth.common.AuthToolbarView;
import com.syrefen.auth.enterpin.PinDotsView;
import com.syrefen.auth.enterpin.PinEditText;
import com.syrefen.auth.enterpin.PinInputView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

public final class EnterPinBinding {
	/**
	 * Holds the view passed to bind; after inflate this is the parent rather than the inflated
	 * layout.
	 */
	private final View rootView;
	public final Barrier barrier;
	public final Button cancelButton;
	public final ConstraintLayout container;
	public final Button confirmButton;
	public final TextView footerView;
	public final ImageView iconView;
	public final PinEditText pinEditText;
	public final PinInputView pinInput;
	public final CircularProgressIndicator progressIndicator;
	public final TextView subtitleView;
	public final TextView titleView;
	public final AuthToolbarView toolbar;
	public final PinDotsView pinDots;
	/**
	 * Arguments are passed by position and several share a type (three TextViews, two Buttons), so
	 * reordering parameters here or in bind's call still compiles but wires the wrong view to a
	 * field.
	 */
	private EnterPinBinding(
			View rootView,
			ConstraintLayout container,
			Barrier barrier,
			TextView titleView,
			PinDotsView pinDots,
			ImageView iconView,
			PinInputView pinInput,
			PinEditText pinEditText,
			CircularProgressIndicator progressIndicator,
			Button cancelButton,
			Button confirmButton,
			TextView subtitleView,
			AuthToolbarView toolbar,
			TextView footerView
	) {
		this.rootView = rootView;
		this.container = container;
		this.barrier = barrier;
		this.titleView = titleView;
		this.pinDots = pinDots;
		this.iconView = iconView;
		this.pinInput = pinInput;
		this.pinEditText = pinEditText;
		this.progressIndicator = progressIndicator;
		this.cancelButton = cancelButton;
		this.confirmButton = confirmButton;
		this.subtitleView = subtitleView;
		this.toolbar = toolbar;
		this.footerView = footerView;
	}

	/**
	 * Each lookup assigns id before searching, so when a lookup returns null and breaks out of the
	 * labeled block, id still names that first missing view, and later views are never searched.
	 * ViewBindings.findChildViewById searches below rootView, and its result is cast to the
	 * declared local type. A view with the right id but the wrong class therefore throws
	 * ClassCastException instead of being reported as missing.
	 */
	public static EnterPinBinding bind(View rootView) {
		int id;
		missingId:
		{
			id = AuthIds.container;
			ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
			if (container == null) {
				break missingId;
			}

			id = AuthIds.pinBarrier;
			Barrier barrier = ViewBindings.findChildViewById(rootView, id);
			if (barrier == null) {
				break missingId;
			}

			id = AuthIds.title;
			TextView titleView = ViewBindings.findChildViewById(rootView, id);
			if (titleView == null) {
				break missingId;
			}

			id = AuthIds.pinDots;
			PinDotsView pinDots = ViewBindings.findChildViewById(rootView, id);
			if (pinDots == null) {
				break missingId;
			}

			id = AuthIds.icon;
			ImageView iconView = ViewBindings.findChildViewById(rootView, id);
			if (iconView == null) {
				break missingId;
			}

			id = AuthIds.pinInput;
			PinInputView pinInput = ViewBindings.findChildViewById(rootView, id);
			if (pinInput == null) {
				break missingId;
			}

			id = AuthIds.pinEditText;
			PinEditText pinEditText = ViewBindings.findChildViewById(rootView, id);
			if (pinEditText == null) {
				break missingId;
			}

			id = AuthIds.progress;
			CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
			if (progressIndicator == null) {
				break missingId;
			}

			id = AuthIds.cancelButton;
			Button cancelButton = ViewBindings.findChildViewById(rootView, id);
			if (cancelButton == null) {
				break missingId;
			}

			id = AuthIds.confirmButton;
			Button confirmButton = ViewBindings.findChildViewById(rootView, id);
			if (confirmButton == null) {
				break missingId;
			}

			id = AuthIds.message;
			TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
			if (subtitleView == null) {
				break missingId;
			}

			id = AuthIds.toolbar;
			AuthToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			id = AuthIds.footer;
			TextView footerView = ViewBindings.findChildViewById(rootView, id);
			if (footerView == null) {
				break missingId;
			}

			// Reached only when all thirteen lookups succeeded.
			return new EnterPinBinding(
					rootView,
					container,
					barrier,
					titleView,
					pinDots,
					iconView,
					pinInput,
					pinEditText,
					progressIndicator,
					cancelButton,
					confirmButton,
					subtitleView,
					toolbar,
					footerView
			);
		}

		// getResourceName turns the id into its "package:type/entry" name for the message; for
		// example, a missing title view reports the entry name of AuthIds.title. It throws
		// Resources.NotFoundException if the id has no resource.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static EnterPinBinding inflate(LayoutInflater inflater, ViewGroup parent) {
		// Checked first because the two-argument inflate attaches to parent and bind then searches
		// it; a null parent would leave nothing to bind.
		Objects.requireNonNull(parent, "parent");
		// With a non-null parent, this inflate overload attaches the inflated views to parent; its
		// return value is ignored because bind works from parent directly.
		inflater.inflate(AuthLayoutIds.enterPin, parent);
		return EnterPinBinding.bind(parent);
	}

}
