/*
 * Binding for the edit-profile layout with seven required children: header and content layouts, a
 * progress indicator, a title, a footer, a fields view and a toolbar. inflate attaches the layout
 * to the supplied parent and binds against that parent. bind looks up each child in a fixed order,
 * stops at the first absent one and throws with its resource name.
 */
package ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrefen.profile.ProfileIds;
import com.syrefen.profile.ProfileLayouts;
import com.syrefen.profile.ui.edit.EditProfileFieldsView;
import com.syrefen.toolbar.Toolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class EditProfileBinding {
  private final View rootView;

  public final LinearLayout headerLayout;

  public final LinearLayout contentLayout;

  public final LinearProgressIndicator progressIndicator;

  public final TextView titleView;

  public final FrameLayout footerLayout;

  public final EditProfileFieldsView fieldsView;

  public final Toolbar toolbar;

  private EditProfileBinding(View rootView, LinearLayout headerLayout, LinearLayout contentLayout,
      LinearProgressIndicator progressIndicator, TextView titleView, FrameLayout footerLayout,
      EditProfileFieldsView fieldsView, Toolbar toolbar) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.progressIndicator = progressIndicator;
    this.titleView = titleView;
    this.footerLayout = footerLayout;
    this.fieldsView = fieldsView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is checked explicitly, since both the inflate call and bind depend on it.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent, which is why bind receives
    // parent rather than a separate root.
    inflater.inflate(ProfileLayouts.editProfile, parent);
    return bind(parent);
  }

  @NonNull
  public static EditProfileBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null breaks out of the block with id holding the
    // id just searched. The constructor runs only when all seven views are found.
    missingId: {
      id = ProfileIds.header;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ProfileIds.content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ProfileIds.progressIndicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = ProfileIds.editTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ProfileIds.footer;
      FrameLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ProfileIds.fieldsView;
      EditProfileFieldsView fieldsView = ViewBindings.findChildViewById(rootView, id);
      if (fieldsView == null) {
        break missingId;
      }

      id = ProfileIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new EditProfileBinding(rootView, headerLayout, contentLayout, progressIndicator,
          titleView, footerLayout, fieldsView, toolbar);
    }
    // Turns the numeric id into its resource name for the message. For example, a layout missing
    // only the toolbar is reported by the toolbar id's name, because the six earlier lookups
    // succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
