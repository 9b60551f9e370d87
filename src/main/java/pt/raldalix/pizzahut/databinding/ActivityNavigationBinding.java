/*
 * Inflates or wraps the navigation layout and resolves its two required child views, a bottom
 * navigation bar and a web view, into final fields. Both inflate overloads funnel into bind, which
 * looks each child up by ID in a fixed order and fails fast with a NullPointerException naming the
 * first missing one. The root view is cast to ConstraintLayout.
 */
package pt.raldalix.pizzahut.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import pt.raldalix.pizzahut.R;

public final class ActivityNavigationBinding implements ViewBinding {
    public final AHBottomNavigation bottomNavigationView;
    private final ConstraintLayout rootView;
    public final WebView wvPizzaHut;

    private ActivityNavigationBinding(ConstraintLayout rootView, AHBottomNavigation bottomNavigationView, WebView wvPizzaHut) {
        this.rootView = rootView;
        this.bottomNavigationView = bottomNavigationView;
        this.wvPizzaHut = wvPizzaHut;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityNavigationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always given attachToParent false, so it never adds the view itself; when
     * attaching is requested the root is added by hand, which needs a non-null parent.
     */
    public static ActivityNavigationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_navigation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityNavigationBinding bind(View rootView) {
        // id follows the view currently being looked up, so the error message names exactly the
        // first child that is missing.
        int id = R.id.bottomNavigationView;
        AHBottomNavigation bottomNavigationView = ViewBindings.findChildViewById(rootView, R.id.bottomNavigationView);
        if (bottomNavigationView != null) {
            id = R.id.wvPizzaHut;
            WebView wvPizzaHut = ViewBindings.findChildViewById(rootView, R.id.wvPizzaHut);
            if (wvPizzaHut != null) {
                return new ActivityNavigationBinding((ConstraintLayout) rootView, bottomNavigationView, wvPizzaHut);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
