/*
 * View binding for a country row. inflate adds the row's views into the given parent and binds
 * that parent. bind finds the icon, name and code views, or throws naming the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import java.util.Objects;
import ru.nashestvie.custom.R;

/**
 * Binds the country_item layout.
 */
public final class CountryItemBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView countryIcon;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final TextView countryCode;

  private CountryItemBinding(@NonNull View rootView, @NonNull ImageView countryIcon, @NonNull TextView countryName, @NonNull TextView countryCode) {
    this.rootView = rootView;
    this.countryIcon = countryIcon;
    this.countryName = countryName;
    this.countryCode = countryCode;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is rejected at once, because the views are added into it and the parent
    // becomes the binding's root.
    Objects.requireNonNull(parent, "parent");
    // Attaches to parent, so the return value isn't kept; bind then searches parent for the row's
    // views.
    inflater.inflate(R.layout.country_item, parent);
    return bind(parent);
  }

  @NonNull
  public static CountryItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run icon, name, code; the first one absent breaks out with its id left in id.
    missingId: {
      id = R.id.country_icon;
      ImageView countryIcon = ViewBindings.findChildViewById(rootView, id);
      if (countryIcon == null) {
        break missingId;
      }

      id = R.id.country_name;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.country_code;
      TextView countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      // When reached through inflate, rootView is the parent passed in, so getRoot returns that
      // parent, not a row of its own.
      return new CountryItemBinding(rootView, countryIcon, countryName, countryCode);
    }
    // The message is built from the id of the failed lookup, naming that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
