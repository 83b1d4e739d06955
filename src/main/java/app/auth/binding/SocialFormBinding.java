/*
 * Binds the social sign-in form. inflate attaches AuthLayoutIds.socialForm to a parent, and bind
 * finds a scroll view, a login button, an email input and its layout, a SocialAuthView and a
 * toolbar, holding them in public final fields. If any of the six lookups returns null, bind
 * throws a NullPointerException with that view's resource name instead of returning a partly
 * filled binding.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import com.syrefen.auth.AuthIds;
import com.syrefen.auth.AuthLayoutIds;
import com.syrefen.auth.common.AuthToolbarView;
import com.syrefen.auth.selectmethod.social.SocialAuthView;
import com.syrefen.widget.TextInputLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public final class SocialFormBinding {
	/**
	 * Refers to the view passed to bind, which is the parent when inflate was used.
	 */
	private final View rootView;
	public final MaterialButton loginButton;
	public final TextInputEditText emailInput;
	public final TextInputLayout emailLayout;
	public final ScrollView scrollView;
	public final SocialAuthView socialView;
	public final AuthToolbarView toolbar;

	/**
	 * Private, so instances come only from bind after all six views were found.
	 */
	private SocialFormBinding(
			View rootView,
			ScrollView scrollView,
			MaterialButton loginButton,
			TextInputEditText emailInput,
			TextInputLayout emailLayout,
			SocialAuthView socialView,
			AuthToolbarView toolbar
	) {
		this.rootView = rootView;
		this.scrollView = scrollView;
		this.loginButton = loginButton;
		this.emailInput = emailInput;
		this.emailLayout = emailLayout;
		this.socialView = socialView;
		this.toolbar = toolbar;
	}

	/**
	 * The login button is looked up under AuthIds.submitButton and cast to MaterialButton, so a
	 * plain Button under that id throws ClassCastException rather than the missing-view error. A
	 * missing social view is reported only after the first four lookups succeed, with id set to
	 * AuthIds.socialAuth.
	 */
	public static SocialFormBinding bind(View rootView) {
		int id;
		missingId:
		{
			id = AuthIds.scrollView;
			ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
			if (scrollView == null) {
				break missingId;
			}

			id = AuthIds.submitButton;
			MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
			if (loginButton == null) {
				break missingId;
			}

			id = AuthIds.socialEmailInput;
			TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
			if (emailInput == null) {
				break missingId;
			}

			id = AuthIds.socialEmailLayout;
			TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
			if (emailLayout == null) {
				break missingId;
			}

			id = AuthIds.socialAuth;
			SocialAuthView socialView = ViewBindings.findChildViewById(rootView, id);
			if (socialView == null) {
				break missingId;
			}

			id = AuthIds.toolbar;
			AuthToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			return new SocialFormBinding(
					rootView,
					scrollView,
					loginButton,
					emailInput,
					emailLayout,
					socialView,
					toolbar
			);
		}

		// Resolves the missing id to its resource name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static SocialFormBinding inflate(LayoutInflater inflater, ViewGroup parent) {
		// Rejects a null parent with the message "parent", since the inflated views must be
		// attached to it for bind to find them.
		Objects.requireNonNull(parent, "parent");
		inflater.inflate(AuthLayoutIds.socialForm, parent);
		return SocialFormBinding.bind(parent);
	}

}
