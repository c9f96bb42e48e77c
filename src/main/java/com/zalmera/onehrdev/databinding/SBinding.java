/*
 * Binds layout s, a LinearLayout root with two ImageView children, imageView and imageView2.
 * Inflate builds the tree and delegates to bind, which finds both children before the binding is
 * constructed, so neither field is ever null.
 */
package com.zalmera.onehrdev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmera.onehrdev.R;

public final class SBinding {
    private final LinearLayout rootView;
    public final ImageView imageView;
    public final ImageView imageView2;

    private SBinding(LinearLayout rootView, ImageView imageView, ImageView imageView2) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.imageView2 = imageView2;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    public static SBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added by hand so layout params come from the parent;
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.s, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SBinding bind(View rootView) {
        int id;
        // A missing imageView is reported before imageView2 is looked up. Either failure turns its
        // ID into a resource name for the NullPointerException message, and a root that is not a
        // LinearLayout fails at the cast instead.
        missingId: {
            ImageView imageView = rootView.findViewById(R.id.imageView);
            if (imageView == null) {
                id = R.id.imageView;
                break missingId;
            }

            ImageView imageView2 = rootView.findViewById(R.id.imageView2);
            if (imageView2 == null) {
                id = R.id.imageView2;
                break missingId;
            }

            return new SBinding((LinearLayout) rootView, imageView, imageView2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
