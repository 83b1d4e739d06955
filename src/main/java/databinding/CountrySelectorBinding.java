/*
 * View binding for the country selector, pairing a SearchInputView with the RecyclerView of
 * countries. inflate adds the layout's views into a required parent and binds that parent as the
 * root. bind looks up the search field first, then the list, and throws naming the first one it
 * can't find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.syrefen.ui.view.SearchInputView;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the country_selector layout.
 */
public final class CountrySelectorBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SearchInputView searchInput;

  @NonNull
  public final RecyclerView countries;

  private CountrySelectorBinding(@NonNull View rootView, @NonNull SearchInputView searchInput, @NonNull RecyclerView countries) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.countries = countries;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CountrySelectorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The parent receives the inflated views and becomes the root, so it may not be null.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.country_selector, parent);
    return bind(parent);
  }

  @NonNull
  public static CountrySelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_input;
      // Found as the app's SearchInputView; a different view type under this id makes the generic
      // lookup throw ClassCastException.
      SearchInputView searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.countries;
      RecyclerView countries = ViewBindings.findChildViewById(rootView, id);
      if (countries == null) {
        break missingId;
      }

      // Reached only after both views were found; otherwise the id of the missing one is named
      // below.
      return new CountrySelectorBinding(rootView, searchInput, countries);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
