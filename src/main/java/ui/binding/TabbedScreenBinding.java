/*
 * Binds a tabbed screen: spacer, frame container, icon image, options menu, title text and tab
 * layout. bind requires all six in that order and throws naming the first one absent. inflate
 * attaches the layout to parent and binds parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrefen.attendees.LayoutIds;
import com.syrefen.attendees.ViewIds;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

public final class TabbedScreenBinding {
  /**
   * The view bind was given; after inflate this is the parent.
   */
  @NonNull
  private final View rootView;

  @Nullable
  public final View spacer;

  @Nullable
  public final FrameLayout frameContainer;

  @Nullable
  public final com.allenex.syrefen.ui.common.widget.ImageView iconImage;

  /**
   * An app-specific options menu view type, matched by ViewIds.optionsMenu.
   */
  @Nullable
  public final com.allenex.syrefen.ui.common.options.OptionsMenuView optionsMenu;

  @Nullable
  public final TextView titleText;

  @Nullable
  public final com.google.android.material.tabs.TabLayout tabLayout;

  /**
   * Every field is set only from views bind has already checked as non-null.
   */
  private TabbedScreenBinding(@NonNull final View rootView, @Nullable final View spacer,
      @Nullable final FrameLayout frameContainer,
      @Nullable final com.allenex.syrefen.ui.common.widget.ImageView iconImage,
      @Nullable final com.allenex.syrefen.ui.common.options.OptionsMenuView optionsMenu,
      @Nullable final TextView titleText,
      @Nullable final com.google.android.material.tabs.TabLayout tabLayout) {
    this.rootView = rootView;
    this.spacer = spacer;
    this.frameContainer = frameContainer;
    this.iconImage = iconImage;
    this.optionsMenu = optionsMenu;
    this.titleText = titleText;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public static TabbedScreenBinding bind(@NonNull final View rootView) {
    // Leaving the block early keeps the id of the first missing view.
    int id;
    // Checks run in declaration order, so with frameContainer and tabLayout both missing, the
    // error names frameContainer.
    missingId: {
      id = ViewIds.spacer;
      final View spacer = ViewBindings.findChildViewById(rootView, ViewIds.spacer);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.frameContainer;
      final FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, ViewIds.frameContainer);
      if (frameContainer == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      // findChildViewById casts to the declared type, so a view of another class under this id
      // throws ClassCastException here.
      final com.allenex.syrefen.ui.common.widget.ImageView iconImage = ViewBindings.findChildViewById(rootView, ViewIds.iconImage);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.optionsMenu;
      final com.allenex.syrefen.ui.common.options.OptionsMenuView optionsMenu = ViewBindings.findChildViewById(rootView, ViewIds.optionsMenu);
      if (optionsMenu == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      final TextView titleText = ViewBindings.findChildViewById(rootView, ViewIds.titleText);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.tabLayout;
      // The tab layout comes from the Material Components library and is looked up last.
      final com.google.android.material.tabs.TabLayout tabLayout = ViewBindings.findChildViewById(rootView, ViewIds.tabLayout);
      if (tabLayout == null) {
        break missingId;
      }

      return new TabbedScreenBinding(rootView, spacer, frameContainer, iconImage, optionsMenu, titleText, tabLayout);
    }
    // Reached only through a break, with id set to the failed lookup.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TabbedScreenBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
    // A null parent fails before inflation, since the layout is attached to parent and parent is
    // bound.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(LayoutIds.tabbedScreen, parent);
    return bind(parent);
  }
}
