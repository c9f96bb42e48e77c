/*
 * Holds typed references to the image and title views of the custom_notification layout, whose
 * root is a LinearLayout. Both inflate overloads build the view tree and hand it to bind. Bind
 * looks up each child once and fails fast if one is absent, so callers read fields instead of
 * repeating findViewById.
 */
package com.zalmera.onehrdev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmera.onehrdev.R;

public final class CustomNotificationBinding {
    private final LinearLayout rootView;
    public final ImageView notiCellImg;
    public final TextView notiCellTitle;

    private CustomNotificationBinding(LinearLayout rootView, ImageView notiCellImg, TextView notiCellTitle) {
        this.rootView = rootView;
        this.notiCellImg = notiCellImg;
        this.notiCellTitle = notiCellTitle;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    public static CustomNotificationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CustomNotificationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent still supplies layout params, then adds the
        // view itself; attachToParent true with a null parent throws.
        View root = inflater.inflate(R.layout.custom_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CustomNotificationBinding bind(View rootView) {
        int id;
        // Each lookup that returns null records its ID and jumps past the constructor. The first
        // missing view wins, so a layout lacking both children reports noti_cell_img.
        missingId: {
            ImageView notiCellImg = rootView.findViewById(R.id.noti_cell_img);
            if (notiCellImg == null) {
                id = R.id.noti_cell_img;
                break missingId;
            }

            TextView notiCellTitle = rootView.findViewById(R.id.noti_cell_title);
            if (notiCellTitle == null) {
                id = R.id.noti_cell_title;
                break missingId;
            }

            return new CustomNotificationBinding((LinearLayout) rootView, notiCellImg, notiCellTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
