/*
 * Collects the map screen's views: the sliding panel, the map, two ViewStubs for content inflated
 * later, the empty and loading states, and a nested binding for the pin details. inflate attaches
 * map_container to a required parent and binds that parent. bind checks seven IDs in order, and
 * the pin view is bound through MapPinBinding.bind, so a missing view inside it throws from there
 * with that inner ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.allenex.syrefen.ui.common.view.LoadingView;
import com.google.android.gms.maps.MapView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import databinding.MapPinBinding;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the map container (the map_container layout): map, its stubs, pin details and states.
 */
public final class MapContainerBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SlidingUpPanelLayout slidingPanel;

  /**
   * Kept as a stub reference; once a ViewStub is inflated it replaces itself in its parent, so
   * this field then no longer points at a view in the hierarchy.
   */
  @NonNull
  public final ViewStub mapStub;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ViewStub mapActions;

  @NonNull
  public final View emptyView;

  @NonNull
  public final LoadingView loadingView;

  /**
   * A nested binding rather than a view; its root is the view found under R.id.map_pin_view.
   */
  @NonNull
  public final MapPinBinding mapPinView;

  private MapContainerBinding(@NonNull View rootView, @NonNull SlidingUpPanelLayout slidingPanel, @NonNull ViewStub mapStub, @NonNull MapView mapView, @NonNull ViewStub mapActions, @NonNull View emptyView, @NonNull LoadingView loadingView, @NonNull MapPinBinding mapPinView) {
    this.rootView = rootView;
    this.slidingPanel = slidingPanel;
    this.mapStub = mapStub;
    this.mapView = mapView;
    this.mapActions = mapActions;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.mapPinView = mapPinView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapContainerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Attaches the inflated layout to parent; bind then searches parent, so the return value is
    // not used.
    inflater.inflate(R.layout.map_container, parent);
    return bind(parent);
  }

  @NonNull
  public static MapContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sliding_panel;
      SlidingUpPanelLayout slidingPanel = ViewBindings.findChildViewById(rootView, id);
      if (slidingPanel == null) {
        break missingId;
      }

      id = R.id.map_stub;
      ViewStub mapStub = ViewBindings.findChildViewById(rootView, id);
      if (mapStub == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.map_actions;
      ViewStub mapActions = ViewBindings.findChildViewById(rootView, id);
      if (mapActions == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.map_pin_view;
      // Found as a plain View because MapPinBinding.bind, not this method, checks its type by
      // casting to LinearLayout.
      View mapPinViewView = ViewBindings.findChildViewById(rootView, id);
      if (mapPinViewView == null) {
        break missingId;
      }
      // May throw on its own: if the pin layout lacks, say, details_button, the exception names
      // details_button, not map_pin_view.
      MapPinBinding mapPinView = MapPinBinding.bind(mapPinViewView);

      return new MapContainerBinding(rootView, slidingPanel, mapStub, mapView, mapActions, emptyView, loadingView, mapPinView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
