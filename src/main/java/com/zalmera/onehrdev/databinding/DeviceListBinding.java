/*
 * Binds the device_list layout: a LinearLayout root holding a scan button, three LinearLayout
 * containers, and separate list views and titles for new and paired devices. Inflate builds the
 * tree and passes it to bind, which resolves all eight children before anything is constructed, so
 * a built binding never holds a null view. Callers either inflate a new tree or bind an existing
 * root; both paths end in bind.
 */
package com.zalmera.onehrdev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmera.onehrdev.R;

public final class DeviceListBinding {
    /**
     * Kept private and exposed through getRootLayout; getRoot returns the same object typed as
     * View for generic callers.
     */
    private final LinearLayout rootView;
    public final Button buttonScan;
    public final LinearLayout goneBtn;
    public final LinearLayout goneLinearLst;
    public final LinearLayout goneLinearTxt;
    public final ListView newDevices;
    public final ListView pairedDevices;
    public final TextView titleNewDevices;
    public final TextView titlePairedDevices;

    private DeviceListBinding(LinearLayout rootView, Button buttonScan, LinearLayout goneBtn,
            LinearLayout goneLinearLst, LinearLayout goneLinearTxt, ListView newDevices,
            ListView pairedDevices, TextView titleNewDevices, TextView titlePairedDevices) {
        this.rootView = rootView;
        this.buttonScan = buttonScan;
        this.goneBtn = goneBtn;
        this.goneLinearLst = goneLinearLst;
        this.goneLinearTxt = goneLinearTxt;
        this.newDevices = newDevices;
        this.pairedDevices = pairedDevices;
        this.titleNewDevices = titleNewDevices;
        this.titlePairedDevices = titlePairedDevices;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    public static DeviceListBinding inflate(LayoutInflater inflater) {
        // Passes a null parent with attachToParent false, so the root has no parent layout params
        // until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    public static DeviceListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here; when attachToParent is set the view is added
        // explicitly, and a null parent then throws NullPointerException.
        View root = inflater.inflate(R.layout.device_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeviceListBinding bind(View rootView) {
        int id;
        // Lookups run in field order; the first null stores its ID and breaks out, skipping the
        // rest. For example, if gone_btn is missing, button_scan is found, id becomes
        // R.id.gone_btn, and the later six lookups never run.
        missingId: {
            Button buttonScan = rootView.findViewById(R.id.button_scan);
            if (buttonScan == null) {
                id = R.id.button_scan;
                break missingId;
            }

            LinearLayout goneBtn = rootView.findViewById(R.id.gone_btn);
            if (goneBtn == null) {
                id = R.id.gone_btn;
                break missingId;
            }

            LinearLayout goneLinearLst = rootView.findViewById(R.id.gone_linear_lst);
            if (goneLinearLst == null) {
                id = R.id.gone_linear_lst;
                break missingId;
            }

            LinearLayout goneLinearTxt = rootView.findViewById(R.id.gone_linear_txt);
            if (goneLinearTxt == null) {
                id = R.id.gone_linear_txt;
                break missingId;
            }

            ListView newDevices = rootView.findViewById(R.id.new_devices);
            if (newDevices == null) {
                id = R.id.new_devices;
                break missingId;
            }

            ListView pairedDevices = rootView.findViewById(R.id.paired_devices);
            if (pairedDevices == null) {
                id = R.id.paired_devices;
                break missingId;
            }

            TextView titleNewDevices = rootView.findViewById(R.id.title_new_devices);
            if (titleNewDevices == null) {
                id = R.id.title_new_devices;
                break missingId;
            }

            TextView titlePairedDevices = rootView.findViewById(R.id.title_paired_devices);
            if (titlePairedDevices == null) {
                id = R.id.title_paired_devices;
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a LinearLayout, even
            // when every child was found.
            return new DeviceListBinding((LinearLayout) rootView, buttonScan, goneBtn, goneLinearLst,
                    goneLinearTxt, newDevices, pairedDevices, titleNewDevices, titlePairedDevices);
        }
        // Turns the numeric ID into its resource name so the exception names the missing view
        // rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
