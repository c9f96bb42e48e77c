/*
 * Finds the input panel on the current form and drives it. Each method looks up view id 1579032 in
 * the main layout, then in the overlay layout, and treats it as a TextInput. Only when neither
 * layout has it does the method try id 1579033 as a KeyboardEditText. A missing view is simply
 * skipped, so calls return true unless validation blocks showPanelForced.
 */
package com.calralix.core.jcore.ui;

import android.view.View;

import app.ui.screen.FormView;
import app.sheet.SheetView;
import app.tree.MaskedInputField;

public class PanelHelper {
    /**
     * The result of showPanel is dropped, so a failed validation goes unreported here.
     */
    public static void hidePanels() {
        showPanel(false);
    }

    public static boolean bindPanel(SheetView cell) {
        View surface = FormView.currentForm.getMainLayout().findViewById(1579032);
        if (surface == null) surface = FormView.currentForm.getOverlayLayout().findViewById(1579032);
        if (surface != null) {
            ((TextInput) surface).handleEvent(cell);
            return true;
        }

        surface = FormView.currentForm.getMainLayout().findViewById(1579033);
        if (surface == null) surface = FormView.currentForm.getOverlayLayout().findViewById(1579033);
        if (surface != null) ((KeyboardEditText) surface).handleEvent(cell);
        return true;
    }

    public static boolean showPanel(boolean show) {
        return showPanelForced(show, false);
    }

    /**
     * Without toggle, and when TextInput.defaultAdapter is set, the field in
     * EditTextController.page is validated first. An invalid value returns false and leaves the
     * panel unchanged. Toggling skips this check, and the KeyboardEditText path never performs it.
     */
    public static boolean showPanelForced(boolean show, boolean toggle) {
        View surface = FormView.currentForm.getMainLayout().findViewById(1579032);
        if (surface == null) surface = FormView.currentForm.getOverlayLayout().findViewById(1579032);
        if (surface != null) {
            TextInput widget = (TextInput) surface;
            if (!toggle) {
                if ((TextInput.defaultAdapter != null)) {
                    MaskedInputField active = EditTextController.page;
                    if ((active != null) && (!active.validateInput())) {
                        return false;
                    }
                }
            }

            widget.refresh(show, toggle);
            return true;
        }

        surface = FormView.currentForm.getMainLayout().findViewById(1579033);
        if (surface == null) surface = FormView.currentForm.getOverlayLayout().findViewById(1579033);
        if (surface != null) ((KeyboardEditText) surface).refresh(show, toggle);
        return true;

    }

    public static boolean closePanels() {
        View surface = FormView.currentForm.getMainLayout().findViewById(1579032);
        if (surface == null) surface = FormView.currentForm.getOverlayLayout().findViewById(1579032);
        if (surface != null) {
            ((TextInput) surface).dismissPopup();
            return true;
        }

        surface = FormView.currentForm.getMainLayout().findViewById(1579033);
        if (surface == null) surface = FormView.currentForm.getOverlayLayout().findViewById(1579033);
        if (surface != null) ((KeyboardEditText) surface).dismissPopup();
        return true;
    }
}
