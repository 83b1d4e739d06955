/*
 * Binding for the profile settings screen, which exposes fourteen required views: five linear
 * layout groups, four switches, two texts, an error view, a loading view and a toolbar. inflate
 * attaches the layout to the supplied parent and binds that parent as the root. bind resolves
 * every view by id in a fixed order and throws a NullPointerException with the resource name of
 * the first view it cannot find.
 */
package ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrefen.profile.ProfileIds;
import com.syrefen.profile.ProfileLayouts;
import com.syrefen.toolbar.Toolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.allenex.syrefen.ui.common.view.ErrorView;
import com.allenex.syrefen.ui.common.view.LoadingView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class ProfileSettingsBinding {
  private final View rootView;

  public final LinearLayout groupOne;

  public final LinearLayout groupTwo;

  public final SwitchMaterial switchOne;

  public final TextView textOne;

  public final ErrorView errorView;

  public final LoadingView loadingView;

  public final TextView textTwo;

  public final LinearLayout groupThree;

  public final SwitchMaterial switchTwo;

  public final LinearLayout groupFour;

  public final SwitchMaterial switchThree;

  public final LinearLayout groupFive;

  public final SwitchMaterial switchFour;

  public final Toolbar toolbar;

  /**
   * Instances come only from bind, which has already checked every child view against null.
   */
  private ProfileSettingsBinding(View rootView, LinearLayout groupOne, LinearLayout groupTwo,
      SwitchMaterial switchOne, TextView textOne, ErrorView errorView, LoadingView loadingView,
      TextView textTwo, LinearLayout groupThree, SwitchMaterial switchTwo, LinearLayout groupFour,
      SwitchMaterial switchThree, LinearLayout groupFive, SwitchMaterial switchFour,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.groupOne = groupOne;
    this.groupTwo = groupTwo;
    this.switchOne = switchOne;
    this.textOne = textOne;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.textTwo = textTwo;
    this.groupThree = groupThree;
    this.switchTwo = switchTwo;
    this.groupFour = groupFour;
    this.switchThree = switchThree;
    this.groupFive = groupFive;
    this.switchFour = switchFour;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is checked up front because the two-argument inflate attaches to it and bind then
    // uses it as the root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(ProfileLayouts.profileSettings, parent);
    return bind(parent);
  }

  @NonNull
  public static ProfileSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Fourteen lookups run in declaration order, and each sets id before searching. When one
    // returns null, the break leaves id naming that view and skips the remaining lookups.
    missingId: {
      id = ProfileIds.groupOne;
      LinearLayout groupOne = ViewBindings.findChildViewById(rootView, id);
      if (groupOne == null) {
        break missingId;
      }

      id = ProfileIds.groupTwo;
      LinearLayout groupTwo = ViewBindings.findChildViewById(rootView, id);
      if (groupTwo == null) {
        break missingId;
      }

      id = ProfileIds.switchOne;
      SwitchMaterial switchOne = ViewBindings.findChildViewById(rootView, id);
      if (switchOne == null) {
        break missingId;
      }

      id = ProfileIds.textOne;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      // errorView and loadingView are required like the rest, so a layout lacking either one fails
      // binding here.
      id = ProfileIds.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = ProfileIds.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = ProfileIds.textTwo;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = ProfileIds.groupThree;
      LinearLayout groupThree = ViewBindings.findChildViewById(rootView, id);
      if (groupThree == null) {
        break missingId;
      }

      id = ProfileIds.switchTwo;
      SwitchMaterial switchTwo = ViewBindings.findChildViewById(rootView, id);
      if (switchTwo == null) {
        break missingId;
      }

      id = ProfileIds.groupFour;
      LinearLayout groupFour = ViewBindings.findChildViewById(rootView, id);
      if (groupFour == null) {
        break missingId;
      }

      id = ProfileIds.switchThree;
      SwitchMaterial switchThree = ViewBindings.findChildViewById(rootView, id);
      if (switchThree == null) {
        break missingId;
      }

      id = ProfileIds.groupFive;
      LinearLayout groupFive = ViewBindings.findChildViewById(rootView, id);
      if (groupFive == null) {
        break missingId;
      }

      id = ProfileIds.switchFour;
      SwitchMaterial switchFour = ViewBindings.findChildViewById(rootView, id);
      if (switchFour == null) {
        break missingId;
      }

      // The toolbar is checked last, so a layout missing both a group and the toolbar reports the
      // group.
      id = ProfileIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the arguments follow the constructor's
      // parameter order, which matches the field order.
      return new ProfileSettingsBinding(rootView, groupOne, groupTwo, switchOne, textOne, errorView,
          loadingView, textTwo, groupThree, switchTwo, groupFour, switchThree, groupFive,
          switchFour, toolbar);
    }
    // Converts the failing id to its full resource name so the exception message identifies the
    // view. For example, a missing switchFour is reported by the name registered for that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
