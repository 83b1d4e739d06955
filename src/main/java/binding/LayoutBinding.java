package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrefen.react.R;
import com.syrefen.toolbar.Toolbar;
import com.allenex.syrefen.ui.common.view.LoadingView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/**
 * Layout binding holding a loading view, a gesture handler root view and a toolbar.
 */
public final class LayoutBinding {
    /**
     * Kept as the view passed to bind, which after inflate is the parent, not the inflated root.
     */
    private final View root;

    public final LoadingView loadingView;

    public final Toolbar toolbar;

    public final RNGestureHandlerEnabledRootView gestureRoot;

    private LayoutBinding(View root, LoadingView loadingView, RNGestureHandlerEnabledRootView gestureRoot, Toolbar toolbar) {
        this.root = root;
        this.loadingView = loadingView;
        this.gestureRoot = gestureRoot;
        this.toolbar = toolbar;
    }

    /**
     * Create binding from the inflated layout.
     *
     * @param view
     *     Inflated view
     * @return A new binding
     * @throws NullPointerException
     *             if a required view is missing
     */
    public static LayoutBinding bind(View view) {
        // Views are looked up in this order, so the first missing one is the one reported.
        final int loadingViewId = R.id.loadingView;
        final LoadingView loadingView = ViewBindings.findChildViewById(view, loadingViewId);
        if (loadingView == null) {
            // Resolves the ID to its resource name so the exception says which view is absent.
            final String resourceName = view.getResources().getResourceName(loadingViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        final int gestureRootId = R.id.gestureRoot;
        final RNGestureHandlerEnabledRootView gestureRoot = ViewBindings.findChildViewById(view, gestureRootId);
        if (gestureRoot == null) {
            final String resourceName = view.getResources().getResourceName(gestureRootId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        final int toolbarId = R.id.toolbar;

        final Toolbar toolbar = ViewBindings.findChildViewById(view, toolbarId);
        if (toolbar == null) {
            final String resourceName = view.getResources().getResourceName(toolbarId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        return new LayoutBinding(view, loadingView, gestureRoot, toolbar);
    }

    /**
     * Inflate, attach, and bind to the inflated layout.
     *
     * @param inflater
     *     Inflater to create layout internals
     * @param parent
     *     View where the layout is attached
     * @return A new binding
     * @throws NullPointerException
     *             if a required view is missing
     */
    public static LayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null parent is refused up front because the layout is attached to it and the binding
        // searches it.
        Objects.requireNonNull(parent, "parent");

        // Attaching to the parent returns the parent, so bind searches the whole parent for the
        // required IDs.
        inflater.inflate(R.layout.activity, parent);
        return bind(parent);
    }
}
