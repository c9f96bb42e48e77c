/*
 * Places a native pager with a page indicator over a sheet's bounds and feeds the pager's taps and
 * long presses back into the sheet's engine. show() builds a controller and its layout the first
 * time, storing it as sheet.painter, or re-attaches the existing container when its overlay id is
 * no longer in the view host. buildLayout creates a RelativeLayout holding the PagerView and an
 * indicator chosen by settings.viewType, counts pages through updatePageCount, and wires the
 * adapter, the page-change listener and the touch listener before attaching the container. Taps
 * and long presses are replayed on the engine as a down plus single-tap pair posted to the
 * handler, after which the adapter is notified. onHide detaches the container and clears
 * sheet.painter, so the next show() builds anew.
 */
package app.ui.nativeview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.zalmera.onehrdev.R;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.drawing.Point2;
import app.sheet.SheetView;
import app.host.AppHost;
import app.host.TempFiles;
import app.device.ColorParser;
import app.ui.widget.callback.PanelCallback;
import app.ui.nativeview.indicator.PageIndicator;
import app.ui.nativeview.indicator.PageIndicator2;
import app.ui.nativeview.indicator.TextIndicator;
import app.ui.pager.GridPagerAdapter;
import app.ui.nativeview.util.IdGenerator;
import app.ui.screen.FormView;
import app.grid.view.GridController;
import support.pager.widget.PagerView;

import java.util.HashMap;

public class PagerController implements PanelCallback{
	
	public Activity activity = null;
	public SheetView host = null;
	/**
	 * Scaled sum of the parent rows' first-item heights, set by updatePageCount.
	 */
	int itemSize;
	int totalPages;
	/**
	 * Set by updatePageCount; it falls back to 1 when the first visible row is missing and to
	 * itemCount when the computed value is not positive.
	 */
	public int visiblePages;
	/**
	 * Scaled sum of the sheet's column widths, fixed at construction; it is the scroll offset for
	 * page 0.
	 */
	int offsetBase;
	public int itemCount;
	public int scrollOffset;
	public ViewGroup container = null;
	GestureDetector gestureDetector;
	public FormView owner;
	
	private final int viewIdBase=1041;
	/**
	 * Id given to the container; show and onShow look it up in the view host to tell whether the
	 * pager is still attached.
	 */
	int overlayId;
	/**
	 * Stays -1 until a page is selected or updatePageCount runs; show uses -1 to skip restoring a
	 * page.
	 */
	int currentPage=-1;
	/**
	 * Set when a move leaves the slop box; it stops the tap replay on ACTION_UP.
	 */
	private boolean moved=false;
	private HashMap<Integer,View> viewCache=new HashMap<Integer,View>();
	GridPagerAdapter pagerAdapter;
	Point2 touchDown=new Point2();
	/**
	 * Previous event's point in sheet coordinates, used for the slop test in handleTouch.
	 */
	public Point2 lastTouch=new Point2();
	PagerView viewPager;
	PageIndicator2 pageIndicator;
	
	/**
	 * Bound to the Looper of the constructing thread; replays are posted here so they run after
	 * the current touch dispatch.
	 */
	Handler handler=new Handler();
	/**
	 * Set by a long press so the ACTION_UP that ends it is not replayed as a second tap; cleared
	 * on ACTION_DOWN.
	 */
	boolean longPressActive=false;
	
	/**
	 * Keep the form and sheet and set up long-press handling.
	 */
	public PagerController(FormView callback,SheetView sheet){
		
		// Only onLongPress acts; the other callbacks return false and leave the event alone.
		gestureDetector=new GestureDetector(new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				
				return false;
			}

			@Override
			public void onLongPress(final MotionEvent e) {
				
				longPressActive=true;
				
				Rect bounds=AppHost.scaleLayoutRect(host.getBoundsCopy()).getRect();
				
				// Shifts the event into sheet coordinates using the scaled bounds origin and the
				// form scroll offsets; the copy below is taken after this, so it carries them.
				e.setLocation(e.getX()+bounds.left+owner.scrollOffsetX, e.getY()+bounds.top+owner.scrollOffsetY);
				
				final SheetView sheet=host;
				
				final PagerView pager=viewPager;
				
				// The runnable runs later, so it works on its own copy rather than on the event
				// the framework may recycle.
				final MotionEvent copy=MotionEvent.obtain(e);
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						// Replays a down and a single tap on the engine, each wrapped by slot 1
						// then 0, after releasing the UI, refreshing the edit flag, setting the
						// limit to 4 and resizing the sheet.
						sheet.getEngine().slot=1;
						
						sheet.getEngine().releaseUi();
						
						sheet.updateEditFlag();
						
						sheet.getEngine().setLimitValue(4);
						
						sheet.onResize();
						
						sheet.getEngine().onDown(copy);
						
						sheet.getEngine().slot=0;
						
						sheet.getEngine().slot=1;
						
						sheet.getEngine().onSingleTapUp(copy);
						
						sheet.getEngine().slot=0;

						// Keeps savedRow in step with the row the tap selected, before the
						// adapter redraws the pages.
						sheet.savedRow=sheet.selectedRow;
						
						// Redraws the pages with the new selection.
						pager.getAdapter().notifyDataSetChanged();
					}
				});
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				
				return false;
			}
		});
		
		this.owner=callback;
		
		this.activity=owner.hostActivity.getActivity();
		
		this.host = sheet;
		
		offsetBase = AppHost.toScaledInt(sheet.sumColumnWidths());
	}

	/**
	 * Insert the native viewpager.
	 */
	private void attachView(Rect r){
		
		// The origin is subtracted so the layout position is relative to the view host.
		Point2 origin=host.getOrigin();
		
		try{
			
			// Detaching first avoids addView's IllegalStateException for a view that already has a
			// parent; any failure here is ignored.
			if(container.getParent()!=null)
			((ViewGroup)container.getParent()).removeView(container);
			
		}catch(Exception e){
			
			
		}
		
		// The container is one pixel larger than the sheet bounds in each direction and is offset
		// by the form scroll.
		host.getViewHost().addView(container, new AbsoluteLayout.LayoutParams(r.width()+1, r.height()+1, r.left-origin.x+(int)owner.scrollOffsetX,r.top-origin.y+(int)owner.scrollOffsetY));

		// Raises the container above the sheet's cell views.
		host.getEngine().bringViewsToFront(container,host.getCellList3());
		
	}

	/**
	 * Create layout
	 */
	private void buildLayout(){
		
		Resources resources=this.activity.getResources();
		AppHost.toDevicePixels((int)(resources.getDimension(R.dimen.pagePadding)));
		AppHost.toDpTruncated((activity.getResources().getDimension(R.dimen.pagePadding)));
		
		// Captured before the container exists; attachView uses it at the end of this method.
		Rect r=AppHost.scaleLayoutRect(this.host.getBoundsCopy()).getRect();
		
		RelativeLayout.LayoutParams params=null;
		
		ViewGroup layout=new RelativeLayout(this.activity);

		params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		
		layout.setLayoutParams(params);
		
		PagerView pager=new PagerView(this.activity);
		
		pager.setId(IdGenerator.next());
		
		pager.setBackgroundColor(Color.TRANSPARENT);
		
		layout.setBackgroundDrawable(IdGenerator.backgroundFor(this.host));
		
		layout.addView(pager);
		
		PageIndicator2 indicatorView;
		
		// viewType 1 gets a text indicator; 9 gets a PageIndicator that is not added to the
		// layout; any other value gets a PageIndicator pinned to the bottom centre.
		switch (this.host.settings.viewType) {
		case 1: {
			
			TextIndicator textIndicator=new TextIndicator(this.activity);
			
			textIndicator.setGravity(Gravity.CENTER);
			
			textIndicator.setPadding(0, 0,0, AppHost.toScaledInt(ShapeDrawer.scaleDp(2)));
			
			textIndicator.setTextColor(ColorParser.getCachedColor(Long.valueOf(this.host.textStyle.color)));
			
			// E.g. densityRatio 3 gives an indicator size of 21; times 0.8 that is 16.8, cast to
			// 16 before scaleDp.
			textIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppHost.toScaledInt(ShapeDrawer.scaleDp((int)(getIndicatorSize()*0.8))));
			
			textIndicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			textIndicator.setId(IdGenerator.next());
			
			textIndicator.setBackgroundColor(Color.TRANSPARENT);
			
			params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			textIndicator.setLayoutParams(params);
			
			indicatorView=textIndicator;
			
			pageIndicator=indicatorView;
			
			layout.addView(textIndicator);
			
			break;
		}
			
		case 9:	
			
			indicatorView=new PageIndicator(this.activity);
			
			pageIndicator=indicatorView;
			
			break;
			
		default: {
			
			PageIndicator indicator = new PageIndicator(this.activity);
			
			indicator.setPadding(0, 0,0, AppHost.toScaledInt(ShapeDrawer.scaleDp(2)));
			
			indicator.setId(IdGenerator.next());
			
			indicator.setBackgroundColor(Color.TRANSPARENT);
			
			indicator.setBackgroundDrawable(null);
			
			params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			indicator.setLayoutParams(params);
			
			indicatorView=indicator;
			
			pageIndicator=indicatorView;
			
			layout.addView(indicator);
		}
		};
		
		layout.setContentDescription("NativeGridViewPage "+host.getName());
		
		this.container = layout;
		
		// Must come before updatePageCount and the id step further down, which reads the container
		// through host.painter.
		this.host.painter=this;
		
		
		// pageIndicator is already set, so a nonzero page count also writes "1/N" into it; the
		// adapter is then created with totalPages.
		updatePageCount();
		
		GridPagerAdapter adapter=new GridPagerAdapter(((FragmentActivity)activity).getSupportFragmentManager(),this,totalPages);
		
		pagerAdapter=adapter;
		
		viewPager=pager;
		
		pager.setAdapter(adapter);
		
		indicatorView.setViewPager(viewPager);
		
		final PagerController self=this;
		
		FragmentActivity fragmentActivity = (FragmentActivity)this.activity;
		
		indicatorView.setOnPageChangeListener(new PagerView.PageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				self.currentPage=position;
				
				// anchorIndex keeps the page on the sheet so a rebuilt pager can return to it;
				// position 0 with 5 pages shows "1/5".
				host.anchorIndex=position;
				
				pageIndicator.setText((currentPage+1)+"/"+totalPages);
				
				// Uses integer division. With visiblePages 12, itemCount 5, page 3, itemSize 40
				// and offsetBase 100 the result is 2*3*40+100 = 340. With itemCount 0 only offsetBase is used.
				self.scrollOffset=self.itemCount==0?self.offsetBase:(int)(((self.visiblePages/self.itemCount)*self.currentPage*self.itemSize)+self.offsetBase);
				
				host.pendingCount = currentPage;
				
				// Publishes the sheet name under "_TOUCH_" before applyKey(45) runs on the sheet.
				host.getEngine().setStringValue("_TOUCH_", host.getName());
				
				host.applyKey(45);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			
			// touchSlop is 20 raw pixels, separate from the GridController.TOUCH_SLOP used in
			// handleTouch.
			private int touchSlop=20;boolean down=false;private int downX,downY;
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				touchDown.set((int)event.getX(),(int)event.getY());

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					downX = (int) event.getRawX();
					downY = (int) event.getRawY();
					
					down=true;
					
					break;
					
				case MotionEvent.ACTION_UP:
					
					// ACTION_UP is also forwarded to the form; after that, the pager's parent may
					// intercept again.
					owner.dispatchTouch(event);

					viewPager.getParent().requestDisallowInterceptTouchEvent(false);
					
					down=false;
					
					break;
					
				case MotionEvent.ACTION_MOVE:

					int deltaX = Math.abs((int) event.getRawX() - downX);
					int deltaY = Math.abs((int) event.getRawY() - downY);

					// The direction is decided once per gesture. A mostly vertical move past 20 px
					// asks the pager's parent not to intercept and clears that request on the
					// form's scroll view; a mostly horizontal one does the reverse. E.g. dx 5 and
					// dy 30 take the vertical branch, and clearing down stops later moves from
					// deciding again.
					if (down && deltaY > deltaX && deltaY > touchSlop) {
						viewPager.getParent().requestDisallowInterceptTouchEvent(true);
						owner.scrollView.requestDisallowInterceptTouchEvent(false);
						down=false;
					}
		
					else if (down && deltaX > deltaY && deltaX > touchSlop) {
						viewPager.getParent().requestDisallowInterceptTouchEvent(false);
						owner.scrollView.requestDisallowInterceptTouchEvent(true);
						down=false;
					}
						
					
					break;

				default:
					break;
				}
				
				// Every event reaches the long-press detector and handleTouch; returning false
				// lets PagerView still handle the swipe itself.
				gestureDetector.onTouchEvent(event);

				handleTouch(view, event);

				return false;
			}
		});
		
		overlayId=IdGenerator.next();
		
		// Set through host.painter, which is this controller by now.
		host.painter.container.setId(overlayId);
		
		attachView(r);
		
		try{

			// Page 0 needs no move; any other stored page is set after the next layout pass via
			// post.
			if(host.anchorIndex!=0){
				
				viewPager.post(new Runnable() {
					
					@Override
					public void run() {
						
						viewPager.setCurrentItem(host.anchorIndex);
						
					}
				});
			}
		}catch(Exception e){
			
			TempFiles.logException(e);
		}
	}

	/**
	 * Size of the page indicator text.
	 */
	public static float getIndicatorSize(){
		
		// E.g. densityRatio 4 gives 56/3, about 18.7; 2.5 gives 35/2 = 17.5; exactly 2 is not
		// above 2, so the size stays 28.
		float size=14*AppHost.densityRatio;
		
		if(AppHost.densityRatio>3){
			
			size/=3;
		}else if(AppHost.densityRatio>2){
			
			size/=2;
		}
		
		return size;
	}
	
	/**
	 * Recompute row height, rows per page and the number of pages.
	 */
	private void updatePageCount(){
		
		itemCount=0;
		
		int totalHeight=0;
		
		// Counts and sums the parent's rows from getLastColumn() to the end; without a parent
		// sheet, both values stay 0.
		if(host.getParentSheet()!=null){
			
			for(int x=host.getParentSheet().getLastColumn();x<host.getParentSheet().rowList.size();x++){
				
				totalHeight=totalHeight+host.getParentSheet().getRowAt(x).getFirstItemHeight();
				
				itemCount++;
			}
		}
		
		// With no row at the first visible index, only visiblePages changes; itemSize, totalPages
		// and scrollOffset keep their earlier values.
		if(host.getRowAt(host.getFirstVisibleIndex())==null){
			
			visiblePages=1;
			
			return;
		}
		
		// A row count, not a pixel height: the parent's rows from its first visible index onward,
		// or 0 without a parent.
		int visibleHeight=host.getParentSheet()==null?0:host.getParentSheet().rowList.size()-host.getParentSheet().getFirstVisibleIndex();
		
		Rect r=AppHost.scaleLayoutRect(host.getBoundsCopy()).getRect();
		
		// Without a footer, the indicator's height is taken off the bottom.
		if(!host.hasFooter)
		r.bottom-=AppHost.toScaledInt(ShapeDrawer.scaleDp((int)getIndicatorSize()));
		
		itemSize=AppHost.toScaledInt(totalHeight);
		
		// E.g. visibleHeight 3, a height of 400 and itemSize 100 give 3*4 = 12.
		visiblePages=visibleHeight*(int)((float)r.height()/itemSize);
		
		if(visiblePages<=0)
		visiblePages=itemCount;
		
		// Resets to page 0, so scrollOffset becomes offsetBase.
		currentPage=(int)(0);
		
		scrollOffset=itemCount==0?offsetBase:(int)(((visiblePages/itemCount)*currentPage*itemSize)+offsetBase);
		
		int row_height = 1;
		
		// Rows per page, at least 1, which also keeps a zero itemSize out of the division below.
		if (this.itemSize != 0 && r.height()/this.itemSize >= 1) {
		
			row_height = (int) ((float) r.height()/this.itemSize);
		}
		
		if(host.getDataSource() == null) {
		
			totalPages = 0;
		
		} else {

			// E.g. 10 total rows at 4 per page give ceil(2.5) = 3 pages; no data source gives 0
			// pages.
			totalPages = (int)Math.ceil((double) host.getDataSource().getTotalRows() / row_height);

		}
	
		if(totalPages > 0 && pageIndicator!=null)
		pageIndicator.setText("1/"+totalPages);
	}
	
	/**
	 * Create the pager for a sheet or re-attach the existing one.
	 */
	public static void show(FormView callback,SheetView sheet) {
		
		// A first call builds the controller; the layout is built, and painter set, only when the
		// activity is a FragmentActivity.
		if(sheet.painter==null){
			
			PagerController ph = new PagerController(callback,sheet);
			
			if (ph.activity instanceof FragmentActivity)
				
			ph.buildLayout();
			
		}
		
		else if(sheet.getViewHost().findViewById(sheet.painter.overlayId)==null){
			
			// The container was detached from the view host, so it is re-added and the last
			// selected page is restored after layout.
			Rect r=AppHost.scaleLayoutRect(sheet.getBoundsCopy()).getRect();

			sheet.painter.attachView(r);
			
			final int curIndex=sheet.painter.currentPage;
			
			final PagerView pager=sheet.painter.viewPager;
			
			if(curIndex!=-1)
			sheet.painter.container.post(new Runnable() {
				
				@Override
				public void run() {
					
					pager.setCurrentItem(curIndex);
				}
			});
		}
	}
	/**
	 * Update the pager layout to the sheet bounds.
	 */
	@Override
	public void onShow() {
		
		if(host==null||container==null)
		return;
		
		Rect r=AppHost.scaleLayoutRect(host.getBoundsCopy()).getRect();
		
		Point2 origin=host.getOrigin();
		
		try{
			
			// Moves the container only while it is still in the view host, using the same geometry
			// as attachView.
			if(host.getViewHost().findViewById(host.painter.overlayId)!=null)
			host.getViewHost().updateViewLayout(container,new AbsoluteLayout.LayoutParams(r.width()+1, r.height()+1,r.left-origin.x+(int)owner.scrollOffsetX,r.top-origin.y+(int)owner.scrollOffsetY));	
			
		}catch(Exception e){TempFiles.logException(e);}
		
		host.resetScroll();
	}

	/**
	 * Remove the pager from the view tree.
	 */
	@Override
	public void onHide() {
		
		if(host==null||container==null)
		return;
		
		try{
			
			if(host.getViewHost()!=null)
			host.getViewHost().removeView(container);	
			
			// Clearing painter makes the next show build a new controller; refresh returns early
			// once pagerAdapter is null.
			pagerAdapter=null;
			
			host.painter=null;
			
		}catch(Exception e){TempFiles.logException(e);}
	}
	
	/**
	 * Select a row and move to the page that holds it.
	 */
	public void setPage(int index){
		
		host.selectedRow=index;
		host.focusRow2=index;
		
		host.getEngine().setFocusedView(host);
		
		// The division is integer: e.g. index 7, 3 parent rows and visiblePages 12 give 21/12 = 1.
		final int page =(int)(Math.floor((index*(host.getParentSheet().rowList.size()-host.getParentSheet().getFirstVisibleIndex()))/visiblePages));
		
		viewPager.post(new Runnable() {
			
			@Override
			public void run() {
				
				viewPager.setCurrentItem(page);
			}
		});
		
		// Runs immediately, before the posted page move.
		pagerAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Go back to the first page and recount the pages.
	 */
	public void reset(){
		
		// Does nothing while the engine is drawing.
		if(host.getEngine().drawing)
		return;
		
		viewPager.setCurrentItem(0);
		
		updatePageCount();
		
		// The adapter count is set directly from the recount before the redraw.
		pagerAdapter.count=this.totalPages;
		
		viewPager.getAdapter().notifyDataSetChanged();
	}
	
	/**
	 * Go back to the first page and clear the page count.
	 */
	public void clearPages(){
		
		try{

			if(host.getEngine().drawing)
			return;
			
			updatePageCount();
			
			viewPager.setCurrentItem(0);
			
			updatePageCount();
			
			// The adapter count becomes 0 and the indicator goes blank, whatever the recount
			// found; exceptions are logged.
			pagerAdapter.count=0;

			pageIndicator.setText("");

			viewPager.getAdapter().notifyDataSetChanged();

		}catch(Exception e){
			
			TempFiles.logException(e);
		}
	}
	
	/**
	 * Navigate to page index.
	 */
	public void goToPage(int index){
		
		viewPager.setCurrentItem(index);
	}
	
	/**
	 * Redraw the pager.
	 */
	public void refresh(){
		
		if(this.viewPager==null||this.pagerAdapter==null)
		return;

		// Skipped while the engine is drawing.
		if(host.getEngine().drawing)
		return;
		
		viewPager.refreshDrawableState();
		
		this.pagerAdapter.notifyDataSetChanged();
		
		viewPager.invalidate();
	}
	
	/**
	 * Turn a tap on the pager into a tap on the sheet.
	 */
	public boolean handleTouch(View view,MotionEvent event){

		Rect bounds=AppHost.scaleLayoutRect(this.host.getBoundsCopy()).getRect();
		
		// Uses the same conversion to sheet coordinates as the long press.
		float sheetX=event.getX()+bounds.left+owner.scrollOffsetX;float sheetY=event.getY()+bounds.top+owner.scrollOffsetY;

		Point2 offsetPoint=new Point2(sheetX,sheetY);

		AppHost appHost=this.host.getEngine().host;

		// Changes the caller's event for every action. On ACTION_UP the replayed copy gets
		// sheet coordinates below.
		event.setLocation(event.getX(), event.getY()-AppHost.statusBarHeight);

		boolean check=false;

		// True when the point lies outside the TOUCH_SLOP box around the previous event's point,
		// so the tolerance applies per step, not from the down point.
		if(!(lastTouch.getX()-GridController.TOUCH_SLOP<=offsetPoint.getX()&&offsetPoint.getX()<=lastTouch.getX()+GridController.TOUCH_SLOP&&lastTouch.getY()-GridController.TOUCH_SLOP<=offsetPoint.getY()&&offsetPoint.getY()<=lastTouch.getY()+GridController.TOUCH_SLOP))

			check=true;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A new gesture clears both flags that block the tap replay.
				longPressActive=false;
				moved=false;
				break;

			case MotionEvent.ACTION_MOVE:
				
				if(check)
				moved=true;

				break;

			case MotionEvent.ACTION_UP:

				if(!moved&&!longPressActive){
					final MotionEvent copy=MotionEvent.obtain(event);
					// The replay copy takes the sheet coordinates, replacing the status-bar shift
					// applied above.
					copy.setLocation(offsetPoint.x, offsetPoint.y);
					final SheetView sheet=host;
					final PagerView pager=viewPager;
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {

							sheet.getEngine().slot=1;

							// While the tap is replayed, the active element is marked selected and
							// pressState is 1; both are reset afterwards.
							if(sheet.getActiveElement()!=null){
								
								sheet.getEngine().pressState=1;

								sheet.getActiveElement().selected=true;
							}
							
							sheet.getEngine().releaseUi();
							
							sheet.updateEditFlag();
							
							sheet.getEngine().setLimitValue(4);
							
							sheet.onResize();
							
							sheet.getEngine().onDown(copy);
							
							sheet.getEngine().slot=0;
							
							sheet.getEngine().slot=1;
							
							sheet.getEngine().onSingleTapUp(copy);
							
							sheet.getEngine().slot=0;

							if(sheet.getActiveElement()!=null){
								
								sheet.getEngine().pressState=0;
								
								sheet.getActiveElement().selected=false;
							}

							sheet.savedRow=sheet.selectedRow;
							
							pager.getAdapter().notifyDataSetChanged();
						}
					});
				}

				// Reset on every ACTION_UP, whether or not a tap was replayed.
				moved=false;
				
				break;
		}

		// Stored after every event so the next slop test compares against this point.
		this.lastTouch.copyFrom(offsetPoint);

		// The touch listener ignores this value.
		return true;
	}

	/**
	 * Hides the pager while its sheet is not selected; INVISIBLE keeps its place in the layout.
	 */
	@Override
	public void onSelectionChanged(boolean selected) {
		if(container==null) return;
		container.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}
}
