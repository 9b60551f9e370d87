/*
 * Inflates or wraps the splash layout and binds three required children, a retry button, the
 * container around it and a loading progress bar, to final fields. Both inflate overloads delegate
 * to bind, which checks the children in that order and throws a NullPointerException naming the
 * first absent ID. The root itself must be a ConstraintLayout or the cast fails.
 */
package pt.raldalix.pizzahut.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mehdi.sakout.fancybuttons.FancyButton;

import pt.raldalix.pizzahut.R;

public final class ActivitySplashBinding implements ViewBinding {
    public final FancyButton btnTryAgain;
    public final ConstraintLayout llTryAgain;
    public final ProgressBar pbLoading;
    private final ConstraintLayout rootView;

    private ActivitySplashBinding(ConstraintLayout rootView, FancyButton btnTryAgain, ConstraintLayout llTryAgain, ProgressBar pbLoading) {
        this.rootView = rootView;
        this.btnTryAgain = btnTryAgain;
        this.llTryAgain = llTryAgain;
        this.pbLoading = pbLoading;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent with false lets the inflater build layout params from the parent while
     * leaving attachment to the explicit addView, which requires parent to be non-null when
     * attachToParent is true.
     */
    public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each successful lookup advances id, so if btnTryAgain is found but llTryAgain is not, the
     * exception reports the resource name of llTryAgain.
     */
    public static ActivitySplashBinding bind(View rootView) {
        int id = R.id.btnTryAgain;
        FancyButton btnTryAgain = ViewBindings.findChildViewById(rootView, R.id.btnTryAgain);
        if (btnTryAgain != null) {
            id = R.id.llTryAgain;
            ConstraintLayout llTryAgain = ViewBindings.findChildViewById(rootView, R.id.llTryAgain);
            if (llTryAgain != null) {
                id = R.id.pbLoading;
                ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, R.id.pbLoading);
                if (pbLoading != null) {
                    return new ActivitySplashBinding((ConstraintLayout) rootView, btnTryAgain, llTryAgain, pbLoading);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
