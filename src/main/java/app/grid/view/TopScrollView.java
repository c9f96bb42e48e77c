package app.grid.view;

import android.content.Context;

import android.widget.ScrollView;

/**
 * Scroll container that holds the content layout of a {@link BaseView}.
 */
public class TopScrollView extends ScrollView {
    BaseView wnd;
    /**
     * Child listings in BaseView skip this id, so the container is never removed or recycled with
     * the content.
     */
    private final int initialSize = 1000;
    boolean touched;

    public TopScrollView(Context context, BaseView baseView) {
        super(context);
        touched = false;
        wnd = baseView;
        // BaseView filters children by this id; changing it means changing those filters too.
        setId(999999998);
    }
}
