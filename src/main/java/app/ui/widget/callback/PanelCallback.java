/*
 * Declares callbacks for selection changes, with a drill-down flag, and for show and hide events.
 */
package app.ui.widget.callback;

public interface PanelCallback {
    public void onSelectionChanged(boolean drillDown);

    void onShow();

    void onHide();
}
