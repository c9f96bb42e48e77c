/*
 * A ListView that adds a footer with a progress bar and asks a registered OnLoadMoreListener for
 * more rows once the user scrolls the last row into view. The view registers itself as its own
 * scroll listener, and any listener passed to setOnScrollListener is kept as a second listener
 * that gets every scroll callback forwarded to it. The loading flag is set just before onLoadMore
 * runs and stays set until finishLoading is called, so no new request starts in between. Touches
 * go to the SheetView's gesture handler and to a GestureDetector whose fling callback reports
 * swipe directions; helpers find or redraw visible RowView children by row index.
 */
package app.grid.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalmera.onehrdev.R;
import app.sheet.SheetView;

public class LoadMoreListView extends ListView implements OnGestureListener,  OnScrollListener, Sized {


    private final int loadMoreId = 1011;
    private RelativeLayout footerView;
    private LayoutInflater inflater;
    private ProgressBar progressBar;
    /**
     * Last state from onScrollStateChanged; onScroll starts a load only when this is not idle, so
     * layout-driven scroll callbacks while the list rests never request data.
     */
    private int scrollState;
    /**
     * True from the moment a load is requested until finishLoading, so onScroll requests at most
     * one load at a time.
     */
    private boolean loading = false;
    private OnLoadMoreListener loadMoreListener;
    private GestureDetector gestureDetector;
    /**
     * Secondary listener given to setOnScrollListener; it receives every callback after this view
     * has seen it.
     */
    private OnScrollListener userScrollListener;
    int backgroundColor = Color.TRANSPARENT;
    SheetView controller;
    Context context;

    public LoadMoreListView(Context context, SheetView controller) {
        super(context);
        this.controller = controller;
        // The view itself is the OnGestureListener, so onFling below receives the detected swipes.
        gestureDetector = new GestureDetector(this);
        this.context = context;
        initFooter(context);
    }


    private void initFooter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this list as parent only for layout params (attachToRoot false), then
        // added as a footer, so it counts in totalItemCount.
        footerView = (RelativeLayout) inflater.inflate(R.layout.load_more_footer,this, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.load_more_progress);

        progressBar.setVisibility(View.GONE);
        this.addFooterView(footerView);

        // Must go to super: this class's setOnScrollListener only stores the listener, so calling
        // it here would leave the list without a scroll listener and onScroll would never run.
        super.setOnScrollListener(this);
    }

    /**
     * Covers only attached children, which are the rows on screen plus the footer when shown; any
     * exception from a child is ignored.
     */
    public void invalidateVisibleItems() {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child != null) {

                try{
                    child.invalidate();
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Children that are not RowView, such as the footer, throw ClassCastException, which is
     * swallowed; the loop stops at the first row whose rowIndex matches.
     */
    public void invalidateItem(int index) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child != null) {
                try {
                    RowView rt = (RowView) child;
                    if (rt.rowIndex == index) {
                        child.invalidate();
                        break;
                    }
                } catch (Exception e) { }
            }
        }
    }

    @Override
    public int getSize() {
        // Reports the controller's row count, not the adapter's item count, so the footer is not
        // included.
        return controller.rowCount;
    }


    /**
     * A row scrolled off screen has no attached child, so this returns false for it even though it
     * exists.
     */
    public boolean isItemVisible(int index) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child != null) {
                try{
                    RowView rt = (RowView) child;
                    if (rt.rowIndex==index) return true;
                } catch (Exception e) { }
            }
        }
        return false;
    }

    public void fireLoadMore() {
        Log.d("LoadMoreListView", "onLoadMore");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();

        }
    }

    /**
     * The listener's owner must call this once new rows arrive; until then loading stays true and
     * no further onLoadMore is sent.
     */
    public void finishLoading() {
        loading = false;
        progressBar.setVisibility(View.GONE);
    }

    public void onGestureStart(MotionEvent ev){
    }

    @Override

    public boolean onDown(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        controller.getGestureHandler().onFlingDetected();
        controller.getGestureHandler();
        controller.getGestureHandler();
        controller.getGestureHandler();

        try {

            // Example: e1.x 300, e2.x 150, velocityX -800 gives a distance of 150 > 120 and a
            // speed of 800 > 200, so the gesture reports "left"; horizontal tests come first, so a
            // diagonal swipe that passes both tests reports left or right.
            int SWIPE_MIN_DISTANCE = 120;
            int SWIPE_THRESHOLD_VELOCITY = 200;

            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){

                controller.getGestureHandler().onGesture("left");
            } else  if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
                controller.getGestureHandler().onGesture("right");

            } else  if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
                controller.getGestureHandler().onGesture("up");
            } else  if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
                controller.getGestureHandler().onGesture("down");
            }
        } catch (Exception e){}
        // Returns true whether or not a direction matched.
        return true;
    }


    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (loadMoreListener!=null) {

            // When every item, footer included, fits on screen there is nothing more to scroll to,
            // so the progress bar is hidden and no load starts.
            if( visibleItemCount == totalItemCount ){
                progressBar.setVisibility(View.GONE);
                return;
            }
            // A first row pulled above the top edge counts as one extra reached item. Example:
            // first 0 clipped, visible 5, total 7 gives 0+5+1 = 6 < 7, so no load; first 10,
            // visible 8, total 18 gives 18 >= 18, so a load starts.
            boolean firstItemClipped = false;
            if(firstVisibleItem==0) {
                View childView = view.getChildAt(0);
                if(childView!=null && childView.getTop()<0) firstItemClipped=true;
            }
            boolean loadMore   = firstVisibleItem + visibleItemCount+(firstItemClipped?1:0) >= totalItemCount;

            if( loading || !loadMore || scrollState==OnScrollListener.SCROLL_STATE_IDLE ) {

                return;
            }
            progressBar.setVisibility(View.VISIBLE);

            loading = true;
            fireLoadMore();
        }

    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return true;
    }
    @Override
    public void onScrollStateChanged(AbsListView listView, int state) {

        // Redraws all rows once scrolling stops; the state is stored before forwarding so onScroll
        // sees it.
        if (state == OnScrollListener.SCROLL_STATE_IDLE) {
            listView.invalidateViews();
        }
        this.scrollState = state;
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(listView, state);
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {


        // Order: SheetView's handler first, then the GestureDetector, then normal list scrolling,
        // whose result alone decides whether the event is consumed.
        onGestureStart(motionEvent);
        controller.getGestureHandler().handleTouch(motionEvent);
        gestureDetector.onTouchEvent(motionEvent);
        return super.onTouchEvent(motionEvent);
    }


    /**
     * Overload taking a RowAdapter that hands it to ListView unchanged.
     */
    public void setAdapter(RowAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setBackgroundColor(int color) {
        // Keeps the color in a package-visible field as well as applying it.
        backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stores the listener; the view stays registered as its own listener and forwards to
        // this one.
        this.userScrollListener = listener;
    }

    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

}
