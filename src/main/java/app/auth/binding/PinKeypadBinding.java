/*
 * Binds the PIN keypad layout. inflate attaches AuthLayoutIds.pinKeypad to a parent, then bind
 * finds a barrier, title and label text, a divider and separator, and back, delete and OK image
 * buttons, keeping them in public final fields. Only bind creates instances, so a returned binding
 * has all eight references set; otherwise bind throws a NullPointerException naming the view that
 * was missing.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBindings;

import com.syrefen.auth.AuthIds;
import com.syrefen.auth.AuthLayoutIds;

import java.util.Objects;

public final class PinKeypadBinding {
	/**
	 * Set to whatever view bind searched from, which is the parent when created through inflate.
	 */
	private final View rootView;
	public final Barrier barrier;
	public final View dividerView;
	public final ImageButton backButton;
	public final TextView labelView;
	public final ImageButton deleteButton;
	public final View separatorView;
	public final ImageButton okButton;
	public final TextView titleView;
	/**
	 * Within each group — the three ImageButton parameters, the two plain View ones and the two
	 * TextView ones — arguments can be exchanged in a call without a compile error, so keep bind's
	 * argument order aligned with this list.
	 */
	private PinKeypadBinding(
			View rootView,
			Barrier barrier,
			TextView titleView,
			View dividerView,
			ImageButton backButton,
			TextView labelView,
			ImageButton deleteButton,
			View separatorView,
			ImageButton okButton
	) {
		this.rootView = rootView;
		this.barrier = barrier;
		this.titleView = titleView;
		this.dividerView = dividerView;
		this.backButton = backButton;
		this.labelView = labelView;
		this.deleteButton = deleteButton;
		this.separatorView = separatorView;
		this.okButton = okButton;
	}

	/**
	 * dividerView and separatorView are declared as plain View, so any view class under those ids
	 * satisfies the lookup; the other lookups cast to their declared class and throw
	 * ClassCastException on a mismatch. The first null result breaks out with id still holding
	 * that view's constant.
	 */
	public static PinKeypadBinding bind(View rootView) {
		int id;
		missingId:
		{
			id = AuthIds.keypadBarrier;
			Barrier barrier = ViewBindings.findChildViewById(rootView, id);
			if (barrier == null) {
				break missingId;
			}

			id = AuthIds.keypadTitle;
			TextView titleView = ViewBindings.findChildViewById(rootView, id);
			if (titleView == null) {
				break missingId;
			}

			id = AuthIds.keypadDivider;
			View dividerView = ViewBindings.findChildViewById(rootView, id);
			if (dividerView == null) {
				break missingId;
			}

			id = AuthIds.backButton;
			ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
			if (backButton == null) {
				break missingId;
			}

			id = AuthIds.keypadLabel;
			TextView labelView = ViewBindings.findChildViewById(rootView, id);
			if (labelView == null) {
				break missingId;
			}

			id = AuthIds.deleteButton;
			ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
			if (deleteButton == null) {
				break missingId;
			}

			id = AuthIds.keypadSeparator;
			View separatorView = ViewBindings.findChildViewById(rootView, id);
			if (separatorView == null) {
				break missingId;
			}

			id = AuthIds.okButton;
			ImageButton okButton = ViewBindings.findChildViewById(rootView, id);
			if (okButton == null) {
				break missingId;
			}

			return new PinKeypadBinding(
					rootView,
					barrier,
					titleView,
					dividerView,
					backButton,
					labelView,
					deleteButton,
					separatorView,
					okButton
			);
		}

		// If the delete button is absent, for example, id is AuthIds.deleteButton here and its
		// resource name ends the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static PinKeypadBinding inflate(LayoutInflater inflater, ViewGroup parent) {
		// Rejects a null parent up front, since the views are attached to it and then searched
		// within it.
		Objects.requireNonNull(parent, "parent");
		inflater.inflate(AuthLayoutIds.pinKeypad, parent);
		return PinKeypadBinding.bind(parent);
	}

}
