/*
 * Binds the login form. inflate adds the AuthLayoutIds.loginForm views to a parent, and bind
 * collects seven of them into public final fields: the scroll container, the submit button, the
 * email and password fields with their layouts, and the toolbar. The private constructor leaves
 * bind as the only way to build one. bind either returns a binding with every field non-null or
 * throws a NullPointerException naming the first view it could not find.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import com.syrefen.auth.AuthIds;
import com.syrefen.auth.AuthLayoutIds;
import com.syrefen.auth.common.AuthToolbarView;
import com.syrefen.widget.TextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public final class LoginFormBinding {
	/**
	 * After inflate, this is the parent that was passed in.
	 */
	private final View rootView;
	public final Button submitButton;
	public final TextInputEditText emailInput;
	public final TextInputLayout emailLayout;
	public final TextInputEditText passwordInput;
	public final TextInputLayout passwordLayout;
	public final ScrollView scrollView;
	public final AuthToolbarView toolbar;

	/**
	 * emailInput and passwordInput share a type, as do emailLayout and passwordLayout, so a
	 * swapped argument in bind's call compiles and silently crosses the two fields.
	 */
	private LoginFormBinding(
			View rootView,
			ScrollView scrollView,
			Button submitButton,
			TextInputEditText emailInput,
			TextInputLayout emailLayout,
			TextInputEditText passwordInput,
			TextInputLayout passwordLayout,
			AuthToolbarView toolbar
	) {
		this.rootView = rootView;
		this.scrollView = scrollView;
		this.submitButton = submitButton;
		this.emailInput = emailInput;
		this.emailLayout = emailLayout;
		this.passwordInput = passwordInput;
		this.passwordLayout = passwordLayout;
		this.toolbar = toolbar;
	}

	/**
	 * Lookups run in the order written and stop at the first null; id is set before each lookup,
	 * so it identifies that view when control falls out of the labeled block. If the email layout
	 * were absent, the scroll view, button and email input would be found and id would hold
	 * AuthIds.emailLayout at the throw.
	 */
	public static LoginFormBinding bind(View rootView) {
		int id;
		missingId:
		{
			id = AuthIds.scrollView;
			ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
			if (scrollView == null) {
				break missingId;
			}

			id = AuthIds.submitButton;
			Button submitButton = ViewBindings.findChildViewById(rootView, id);
			if (submitButton == null) {
				break missingId;
			}

			id = AuthIds.emailInput;
			TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
			if (emailInput == null) {
				break missingId;
			}

			id = AuthIds.emailLayout;
			TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
			if (emailLayout == null) {
				break missingId;
			}

			id = AuthIds.passwordInput;
			TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
			if (passwordInput == null) {
				break missingId;
			}

			id = AuthIds.passwordLayout;
			TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
			if (passwordLayout == null) {
				break missingId;
			}

			id = AuthIds.toolbar;
			AuthToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			return new LoginFormBinding(
					rootView,
					scrollView,
					submitButton,
					emailInput,
					emailLayout,
					passwordInput,
					passwordLayout,
					toolbar
			);
		}

		// Looks up the resource name only for the error message; an id unknown to these Resources
		// makes this call throw instead.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static LoginFormBinding inflate(LayoutInflater inflater, ViewGroup parent) {
		// A null parent fails here with the message "parent", before anything is inflated.
		Objects.requireNonNull(parent, "parent");
		// Inflated views are attached to parent, which is why bind receives parent and not the
		// return value.
		inflater.inflate(AuthLayoutIds.loginForm, parent);
		return LoginFormBinding.bind(parent);
	}

}
