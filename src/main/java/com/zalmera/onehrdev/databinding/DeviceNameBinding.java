/*
 * Wraps the device_name layout, whose root is itself a TextView with no children, so binding only
 * casts the root and looks nothing up.
 */
package com.zalmera.onehrdev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmera.onehrdev.R;

public final class DeviceNameBinding {
    private final TextView rootView;

    private DeviceNameBinding(TextView rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return getRootTextView();
    }

    public TextView getRootTextView() {
        return rootView;
    }

    public static DeviceNameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DeviceNameBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeviceNameBinding bind(View rootView) {
        // The only check is for null, reported as a NullPointerException carrying the parameter
        // name; a root that is not a TextView fails at the cast instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new DeviceNameBinding((TextView) rootView);
    }
}
