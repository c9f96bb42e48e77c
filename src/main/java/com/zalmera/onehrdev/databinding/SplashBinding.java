/*
 * Binds the splash layout, a FrameLayout root containing one ImageView, splashIcon. Inflate builds
 * the tree and bind resolves the icon once, so callers use the field.
 */
package com.zalmera.onehrdev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmera.onehrdev.R;

public final class SplashBinding {
    private final FrameLayout rootView;

    public final ImageView splashIcon;

    private SplashBinding(FrameLayout rootView, ImageView splashIcon) {
        this.rootView = rootView;
        this.splashIcon = splashIcon;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public FrameLayout getRootLayout() {
        return rootView;
    }

    public static SplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SplashBinding bind(View rootView) {
        // With only one required child no labeled block is needed: a null result is reported
        // directly, by resource name, in a NullPointerException.
        ImageView splashIcon = rootView.findViewById(R.id.splashIcon);
        if (splashIcon == null) {
            String missingId = rootView.getResources().getResourceName(R.id.splashIcon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast throws ClassCastException if the root is not a FrameLayout.
        return new SplashBinding((FrameLayout) rootView, splashIcon);
    }
}
