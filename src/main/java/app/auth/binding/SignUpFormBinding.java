/*
 * Binds the sign-up form. inflate attaches AuthLayoutIds.signUpForm to a parent, and bind looks up
 * ten views into public final fields: a scroll container, name and phone inputs with their
 * layouts, hint and error text, save and cancel buttons and a toolbar. Lookups run in a fixed
 * order, and the first one that returns null ends bind with a NullPointerException naming that
 * resource; otherwise every field is set. The constructor is private, so bind, called directly or
 * through inflate, is the only source of instances.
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
import com.syrefen.widget.TextInputLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

/**
 * Holds the sign-up form views; phoneInput is the com.syrefen TextInputEditText, while
 * nameInput is the Material one.
 */
public final class SignUpFormBinding {
	/**
	 * The view bind was called with; this is the parent when built by inflate.
	 */
	private final View rootView;
	public final Button cancelButton;
	public final TextView errorView;
	public final TextView hintView;
	public final TextInputEditText nameInput;
	public final TextInputLayout nameLayout;
	public final com.syrefen.widget.TextInputEditText phoneInput;
	public final TextInputLayout phoneLayout;
	/**
	 * Declared as MaterialButton, so the view under its id must be a MaterialButton or the
	 * lookup's cast fails; cancelButton only needs to be a Button.
	 */
	public final MaterialButton saveButton;
	public final ScrollView scrollView;
	public final AuthToolbarView toolbar;

	/**
	 * hintView and errorView share TextView, and nameLayout and phoneLayout share TextInputLayout,
	 * so the argument order in bind's call must track this list or those pairs swap silently.
	 */
	private SignUpFormBinding(
			View rootView,
			ScrollView scrollView,
			TextInputEditText nameInput,
			TextInputLayout nameLayout,
			TextView hintView,
			com.syrefen.widget.TextInputEditText phoneInput,
			TextInputLayout phoneLayout,
			MaterialButton saveButton,
			Button cancelButton,
			TextView errorView,
			AuthToolbarView toolbar
	) {
		this.rootView = rootView;
		this.scrollView = scrollView;
		this.nameInput = nameInput;
		this.nameLayout = nameLayout;
		this.hintView = hintView;
		this.phoneInput = phoneInput;
		this.phoneLayout = phoneLayout;
		this.saveButton = saveButton;
		this.cancelButton = cancelButton;
		this.errorView = errorView;
		this.toolbar = toolbar;
	}

	/**
	 * id is assigned before each search, so after a break it still identifies the missing view.
	 * For example, when only the hint view is missing, scrollView, nameInput and nameLayout are
	 * found and the block exits with id set to AuthIds.hint.
	 */
	public static SignUpFormBinding bind(View rootView) {
		int id;
		missingId:
		{
			id = AuthIds.scrollView;
			ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
			if (scrollView == null) {
				break missingId;
			}

			id = AuthIds.nameInput;
			TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
			if (nameInput == null) {
				break missingId;
			}

			id = AuthIds.nameLayout;
			TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
			if (nameLayout == null) {
				break missingId;
			}

			id = AuthIds.hint;
			TextView hintView = ViewBindings.findChildViewById(rootView, id);
			if (hintView == null) {
				break missingId;
			}

			id = AuthIds.phoneInput;
			// Fully qualified because the Material TextInputEditText import already takes the
			// short name in this file.
			com.syrefen.widget.TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
			if (phoneInput == null) {
				break missingId;
			}

			id = AuthIds.phoneLayout;
			TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
			if (phoneLayout == null) {
				break missingId;
			}

			id = AuthIds.primaryButton;
			MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
			if (saveButton == null) {
				break missingId;
			}

			id = AuthIds.dismissButton;
			Button cancelButton = ViewBindings.findChildViewById(rootView, id);
			if (cancelButton == null) {
				break missingId;
			}

			id = AuthIds.message;
			TextView errorView = ViewBindings.findChildViewById(rootView, id);
			if (errorView == null) {
				break missingId;
			}

			id = AuthIds.toolbar;
			AuthToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			return new SignUpFormBinding(
					rootView,
					scrollView,
					nameInput,
					nameLayout,
					hintView,
					phoneInput,
					phoneLayout,
					saveButton,
					cancelButton,
					errorView,
					toolbar
			);
		}

		// Converts the id of the first missing view into its resource name for the exception text;
		// an id without a resource throws from this call instead.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static SignUpFormBinding inflate(LayoutInflater inflater, ViewGroup parent) {
		// A null parent is rejected with the message "parent" before any inflation.
		Objects.requireNonNull(parent, "parent");
		// The layout is added under parent, and bind searches parent, not the returned view.
		inflater.inflate(AuthLayoutIds.signUpForm, parent);
		return SignUpFormBinding.bind(parent);
	}

}
