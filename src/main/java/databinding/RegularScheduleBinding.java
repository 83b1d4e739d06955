/*
 * Looks up the four required child views of the regular_schedule layout once and keeps them in
 * final fields, so callers reach them without searching again. inflate adds the layout's views
 * directly into the given parent and then binds that parent, so the parent becomes the root. bind
 * can also be called on its own for a hierarchy inflated elsewhere. A binding exists only when
 * every view was found; otherwise bind throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.syrefen.toolbar.Toolbar;
import com.syrefen.widget.ViewPager;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds a tabbed pager screen (the regular_schedule layout): toolbar, tabs, pager and the empty text.
 */
public final class RegularScheduleBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TextView emptyView;

  private RegularScheduleBinding(@NonNull View rootView, @NonNull Toolbar toolbar, @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager, @NonNull TextView emptyView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.emptyView = emptyView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RegularScheduleBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // With two arguments the layout is attached to parent and parent is returned, which is why
    // parent itself is bound next. A null parent has already been rejected with a
    // NullPointerException whose message is "parent".
    inflater.inflate(R.layout.regular_schedule, parent);
    return bind(parent);
  }

  @NonNull
  public static RegularScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id at the first view not found.
    // Lookups run in field order: with tab_layout and empty_view both absent, the error names
    // tab_layout.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      return new RegularScheduleBinding(rootView, toolbar, tabLayout, viewPager, emptyView);
    }
    // The numeric id becomes its full resource name, ending in id/view_pager for example, so the
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
