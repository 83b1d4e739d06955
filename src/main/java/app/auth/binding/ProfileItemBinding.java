/*
 * Binds a profile row. inflate attaches AuthLayoutIds.profileItem to a parent, and bind looks up
 * an avatar image and name, email and phone text views, storing them for callers. If any of the
 * four is missing, bind throws a NullPointerException with that view's resource name.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrefen.auth.AuthIds;
import com.syrefen.auth.AuthLayoutIds;
import com.allenex.syrefen.ui.common.widget.ImageView;

import java.util.Objects;

public final class ProfileItemBinding {
	private final View rootView;
	/**
	 * Typed as the imported widget ImageView, not android.widget.ImageView, so the avatar lookup
	 * casts to that class.
	 */
	public final ImageView avatarView;
	public final TextView emailView;
	public final TextView nameView;
	public final TextView phoneView;

	/**
	 * nameView, emailView and phoneView are all TextView, so their order in bind's call must match
	 * this list; a swap would still compile.
	 */
	private ProfileItemBinding(
			View rootView,
			ImageView avatarView,
			TextView nameView,
			TextView emailView,
			TextView phoneView
	) {
		this.rootView = rootView;
		this.avatarView = avatarView;
		this.nameView = nameView;
		this.emailView = emailView;
		this.phoneView = phoneView;
	}

	/**
	 * Name, email and phone are checked after the avatar. For a root missing only the phone view,
	 * three lookups succeed and id is AuthIds.phone when the block is left.
	 */
	public static ProfileItemBinding bind(View rootView) {
		int id;
		missingId:
		{
			id = AuthIds.avatar;
			ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
			if (avatarView == null) {
				break missingId;
			}

			id = AuthIds.name;
			TextView nameView = ViewBindings.findChildViewById(rootView, id);
			if (nameView == null) {
				break missingId;
			}

			id = AuthIds.email;
			TextView emailView = ViewBindings.findChildViewById(rootView, id);
			if (emailView == null) {
				break missingId;
			}

			id = AuthIds.phone;
			TextView phoneView = ViewBindings.findChildViewById(rootView, id);
			if (phoneView == null) {
				break missingId;
			}

			return new ProfileItemBinding(
					rootView,
					avatarView,
					nameView,
					emailView,
					phoneView
			);
		}

		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static ProfileItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
		Objects.requireNonNull(parent, "parent");
		// The inflated views join parent, so bind searches parent for them.
		inflater.inflate(AuthLayoutIds.profileItem, parent);
		return ProfileItemBinding.bind(parent);
	}

}
