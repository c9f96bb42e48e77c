/*
 * Shows a stacked TabContainer as a native ViewPager with an optional page indicator, placed at
 * the container's scaled bounds in its view host. attach and startLoad queue the build in an
 * AsyncTask so that buildPager runs on the UI thread after the current work, guarded by a static
 * loading flag. buildPager wires the indicator's page-change listener and a touch listener that
 * chooses between pager swipes and host scrolling, then restores the initial page. ScrollPageTask
 * maps a pager position through pageIndexMap, and both it and SelectPageTask make the engine and
 * host show the resulting page.
 */
package app.ui.nativeview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import d.f.a.i.image.Rectangle;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.drawing.ShapeDrawer;
import app.tree.TabContainer;
import app.tree.TabRenderer;
import app.host.AppHost;
import app.host.TempFiles;
import app.grid.view.GridController;
import app.ui.widget.callback.PanelCallback;
import app.ui.nativeview.indicator.PageIndicator;
import app.ui.nativeview.indicator.PageIndicator2;
import app.ui.tabs.ScrollFactorViewPager;
import app.ui.tabs.TabPageView;
import app.ui.tabs.TabPagerAdapter;
import app.ui.nativeview.util.IdGenerator;
import app.ui.screen.FormView;
import com.calralix.core.jcore.ui.PanelHelper;

import java.util.Hashtable;
import java.util.Vector;

public class PagerLayout implements PanelCallback
{
	public TabPageView pagerListener = null;
	public TabContainer page = null;
	ScrollFactorViewPager pager=null;
	PageIndicator2 indicator=null;
	public  FormView host=null;
	TabPagerAdapter adapter = null;
	public Activity activity = null;
	int pagerId=0;
	public ViewGroup container=null;
	/**
	 * Holds the page index waiting to be applied by SelectPageTask or ScrollPageTask; -1 means
	 * none, which restoreSelection checks.
	 */
	int pendingPage=-1;
	/**
	 * Maps a pager position to a page index. ScrollPageTask, restoreSelection and the
	 * pending-index path of buildPager read it.
	 */
	public Hashtable<Integer, Integer> pageIndexMap=new Hashtable<>();
	public Vector<View> pageViews = new Vector<>();
	public Vector<Integer> pageIds = new Vector<>();
	/**
	 * Static, so it is shared by every instance: while one build is queued, attach ignores further
	 * requests.
	 */
	static boolean loading=false;
	boolean initialized=false;
	/**
	 * Does its work in onPostExecute, on the UI thread after the current message. It scrolls the
	 * host to the top, hides panels, maps the selected position through pageIndexMap and makes
	 * that page active in the engine and host. It then marks this pager as the touch source and
	 * calls dispatchEvent(45).
	 */
	class ScrollPageTask extends AsyncTask<String, String,Void>
	{
		FormView host = null;
		int pageIndex=0;
		public ScrollPageTask(FormView host,int pageIndex)
		{
			this.host = host;
			this.pageIndex = pageIndex;
		}
		@Override protected Void doInBackground(String... params)
		{
			return null;
		}
		@Override protected void onPostExecute(Void result)
		{
			host.scrollView.scrollTo(0, 0);
			PanelHelper.hidePanels();
			pendingPage=pageIndexMap.get(pageIndex);
			page.layoutIndex = pendingPage;
			page.getEngine().setActivePage(pendingPage);
			host.showPage(pendingPage);
			page.getEngine().setStringValue("_TOUCH_", page.getName());
			host.dispatchEvent(45);
		}
	}
	public PagerLayout(FormView host,TabContainer page)
	{
		this.host = host;
		activity = host.contextHolder.getActivity();
		this.page = page;
		pageIndexMap=new Hashtable<Integer, Integer>();
		pageViews = new Vector<View>();
		// Sized to the tab count with null slots so views can be stored by position;
		// invalidateViews skips the nulls.
		pageViews.setSize(page.tabs.size());
	}

	private void buildPager()
	{
		Rectangle restoredBounds = page.getBoundsCopy();
		Rect bounds = AppHost.scaleLayoutRect(restoredBounds).toRect();
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setId(IdGenerator.nextId());
		layout.setOrientation(LinearLayout.VERTICAL);
		pager = new ScrollFactorViewPager(activity,host);
		pager.setId(IdGenerator.nextId());
		LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 500, 10);
		pager.setLayoutParams(pagerParams);
		pager.setBackgroundColor(0x0);
		if(page.decoration.isActive())
			IdGenerator.applyStyle(page,pager);
		else pager.setBackgroundDrawable(IdGenerator.createBackground(page));
		if(page.tabs!=null)
			pager.setOffscreenPageLimit(page.tabs.count()>0? page.tabs.count():1);
		PageIndicator receiver = new PageIndicator(activity);
		receiver.setPadding(0, 0, 0, AppHost.toScaledInt(ShapeDrawer.scaleDp(2)));
		receiver.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		receiver.setId(IdGenerator.nextId());
		receiver.setBackgroundColor(Color.TRANSPARENT);
		layout.setBackgroundDrawable(IdGenerator.createBackground(page));
		layout.addView(pager);
		// Indicator mode 0 hides the indicator and leaves it out of the layout. Mode 2 gives it
		// bottom-aligned params before it is added below the pager.
		if(page.indicator==0)
		{
			receiver.setPadding(1,1,1,1);
			receiver.setVisibility(View.INVISIBLE);
		}
		else
		{
			receiver.setVisibility(View.VISIBLE);
			if(page.indicator==2)
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				receiver.setLayoutParams(params);
			}
			layout.addView(receiver);
		}
		layout.setContentDescription("NativeViewPage "+page.getName());
		FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager();
		adapter = new TabPagerAdapter(fragmentManager,this);
		pager.setAdapter(adapter);
		indicator = receiver;
		receiver.setViewPager(pager);
		// Linking back here lets attach find this pager's container id on later calls.
		page.host = this;
		container = layout;
		pagerId = IdGenerator.nextId();
		container.setId(pagerId);
		FragmentActivity myActivity = (FragmentActivity)activity;
		final FormView myHost = host;
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
			@Override public void onPageScrollStateChanged(int state){}
			@Override public void onPageSelected(int position)
			{
				if(pageIndexMap.get(position)!=null)
				{
					ScrollPageTask task = new ScrollPageTask(myHost,position);
					task.execute("");
				}
			}
		});
		pager.setOnTouchListener(new View.OnTouchListener()
		{
			int startX;
			int startY;
			int verticalSlop=40;
			int horizontalSlop=5;
			boolean tracking=false;
			boolean swiped=false;
			// Never consumes the event (it always returns false), so the pager still handles its
			// own swipes; the listener only decides which ancestor may intercept.
			@Override public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				if(action==MotionEvent.ACTION_DOWN)
				{
					startX = (int)event.getRawX();
					startY = (int)event.getRawY();
					tracking = true;
					swiped = false;
				}
				else if(action==MotionEvent.ACTION_UP)
				{
					myHost.releaseScrollIntercept(event);
					pager.getParent().requestDisallowInterceptTouchEvent(false);
					tracking = false;
					// On release, horizontal travel beyond the grid's touch slop counts as a
					// swipe, and a shorter one is forwarded to the engine as a tap.
					if(Math.abs(Math.abs(startX)-Math.abs(event.getRawX())) > GridController.TOUCH_SLOP)
						swiped = true;
					else dispatchTap(v, event, swiped);
				}
				else if(action==MotionEvent.ACTION_MOVE)
				{
					int dx = Math.abs((int)event.getRawX()-startX);
					int dy = Math.abs((int)event.getRawY()-startY);
					// the first move of a gesture decides which view keeps the touch events
					if(tracking && dy>dx && dy>verticalSlop)
					{
						pager.getParent().requestDisallowInterceptTouchEvent(true);
						myHost.scrollView.requestDisallowInterceptTouchEvent(false);
					}
					else
					{
						// Moves too small in either direction return here with tracking still set,
						// so a later move in the same gesture can still decide.
						if(!tracking || dx<=dy || dx<=horizontalSlop) return false;
						pager.getParent().requestDisallowInterceptTouchEvent(false);
						myHost.scrollView.requestDisallowInterceptTouchEvent(true);
					}
					tracking = false;
				}
				return false;
			}
		});
		// Picks the initial page. A stored layoutIndex moves the pager to layoutIndex-1 and, after
		// layout, selects page layoutIndex if it is positive. With no pending index, the first
		// tab's page is shown. Otherwise the pending index is turned into a position and selected
		// the same way.
		if(page.layoutIndex !=-1)
		{
			pager.setCurrentItem(page.layoutIndex -1);
			pager.post(new Runnable()
			{
				@Override public void run()
				{
					if (page.layoutIndex > 0)
					{
						pendingPage = page.layoutIndex;
						SelectPageTask selectPageTask = new SelectPageTask(host);
						selectPageTask.execute("");
					}
				}
			});
		}
		else if(page.pendingIndex ==-1)
		{
			TabRenderer first = (TabRenderer)page.tabs.getItem(0);
			host.showPage(first.index);
		}
		else
		{
			int pageIndex = pageIndexOf(page.pendingIndex);
			pager.setCurrentItem(pageIndex);
			pager.post(new Runnable()
			{
				@Override public void run()
				{
					if (page.pendingIndex > 0)
					{
						pendingPage = pageIndexMap.get(pageIndex);
						SelectPageTask selectPageTask = new SelectPageTask(host);
						selectPageTask.execute("");
					}
				}
			});
		}
		page.getViewHost().addView(container,new AbsoluteLayout.LayoutParams(
		bounds.width(), bounds.height(),bounds.left+(int)host.scrollOffsetX,bounds.top+(int)host.scrollOffsetY));
		page.getEngine().bringViewsToFront(container,page.isWidthFixed());
	}
	@Override public void onShow()
	{
		if(page==null || container==null) return;
		Rectangle bounds = page.getBoundsCopy();
		Rect layout = AppHost.scaleLayoutRect(bounds).toRect();
		if(page.getViewHost().findViewById(pagerId)!=null)
		{
			if(layout.height()==0)return;
			page.getViewHost().updateViewLayout(container,new AbsoluteLayout.LayoutParams(
					layout.width(),layout.height(),layout.left+(int)host.scrollOffsetX,layout.top+(int)host.scrollOffsetY));
		}
	}
	@Override public void onHide()
	{
		if(page ==null || container==null) return;
		try
		{
			// Only removes the view. page.host stays set, but attach still rebuilds because
			// pagerId is then no longer found.
			if(page.getViewHost() !=null)
				page.getViewHost().removeView(container);
		}
		catch(Exception e)
		{
			TempFiles.logException(e);
		}
	}
	public static void attach(FormView host,TabContainer pager)
	{
		if (pager.host == null || pager.getViewHost().findViewById(pager.host.pagerId) == null)
		{
			PagerLayout receiver = new PagerLayout(host,pager);
			// A FragmentActivity is needed for the fragment manager in buildPager, and requests
			// made while another build is queued are dropped.
			if(!(receiver.activity instanceof FragmentActivity) || PagerLayout.loading) return;
			receiver.startLoad();
		}
	}
	public void startLoad()
	{
		// Set before the task runs and cleared only after buildPager finishes in onPostExecute on
		// the UI thread.
		loading = true;
		BuildPagerTask task = new BuildPagerTask();
		task.execute();
	}
	class BuildPagerTask extends AsyncTask<Void, String, Void>
	{
		public BuildPagerTask(){}
		@Override protected Void doInBackground(Void... params){return null;}
		@Override protected void onPostExecute(Void result)
		{
			buildPager();
			loading = false;
		}
	}
	/**
	 * Searches linearly for the tab position whose renderer has the given page index. For tab
	 * indices 3, 7, 9, pageIndexOf(7) returns 1. Empty tabs, a negative index or no match return
	 * -1.
	 */
	public int pageIndexOf(int pageIndex)
	{
		if(page.tabs.count()<1) return-1;
		if(pageIndex<0) return -1;
		for(int offset=0; offset< page.tabs.count(); offset++)
		{
			TabRenderer renderer = (TabRenderer)page.tabs.get(offset);
			if(renderer.index==pageIndex)return offset;
		}
		return -1;
	}
	class SelectPageTask extends AsyncTask<String, String, Void>
	{
		FormView host = null;
		public SelectPageTask(FormView host){this.host = host;}
		@Override protected Void doInBackground(String... params){return null;}
		@Override protected void onPostExecute(Void result)
		{
			page.layoutIndex = pendingPage;
			page.getEngine().setActivePage(pendingPage);
			host.showPage(pendingPage);
			page.getEngine().setStringValue("_TOUCH_", page.getName());
			// A frozen container takes one selection without dispatching the event and is then
			// unfrozen.
			if(page.frozen)
				page.frozen =false;
			else host.dispatchEvent(45);
		}
	}
	public void selectPage(final int pageIndex)
	{
		try
		{
			if(pager==null) return;
			pager.postDelayed(new Runnable() {
				@Override public void run()
				{
					// Runs 100 ms later and ignores out-of-range indices. Selecting the page that
					// is already current doesn't change the pager, so the touch source is set and
					// dispatchEvent(45) is called directly.
					if (page.tabs.count() > pageIndex && pageIndex >= 0)
					{
						if(pager!=null)
						{
							if(pager.getCurrentItem()==pageIndex)
							{
								pager.setCurrentItem(pageIndex);
								page.getEngine().setStringValue("_TOUCH_", page.getName());
								page.getEngine().dispatchEvent(45);
							}
							else pager.setCurrentItem(pageIndex);
						}
					}
				}
			}, 100);
			SystemClock.sleep(100);
		}
		catch(Exception e)
		{
			TempFiles.logException(e);
		}
	}
	public void invalidateViews()
	{
		if(pageViews==null) return;
		try
		{
			for (View v : pageViews)
			{
				if (v == null) continue;
				v.invalidate();
			}
		}
		catch(Exception e)
		{
			TempFiles.logException(e);
		}
	}
	public void restoreSelection()
	{
		// Runs once, while no page is pending: the active page becomes layoutIndex, or position
		// 0's page from pageIndexMap.
		if(pendingPage==-1 && !initialized)
		{
			int pageIndex = page.layoutIndex !=-1? page.layoutIndex: pageIndexMap.get(0);
			page.getEngine().setActivePage(pageIndex);
			initialized=true;
		}
	}
	public boolean dispatchTap(View receiver, MotionEvent event,boolean isLong)
	{
		Rectangle bounds = page.getBoundsCopy();
		Rect layout = AppHost.scaleLayoutRect(bounds).toRect();
		// Converts pager-local coordinates to sheet coordinates: x 10 in the pager, with bounds
		// left 50 and scrollOffsetX 30, becomes 90.
		float tappedX = event.getX() + layout.left + host.scrollOffsetX;
		float tappedY = event.getY() + layout.top + host.scrollOffsetY;
		MotionEvent copy = MotionEvent.obtain(event);
		copy.setLocation(tappedX, tappedY);
		page.getEngine().setStringValue("_TOUCH_", page.getName());
		page.changed =true;
		if(isLong)
		page.getEngine().tapHandled = true;
		// The slot, touch source and changed flag are set only for the engine's onDown and
		// onSingleTapUp calls and are reset right after; the copied event is recycled.
		page.getEngine().slot = 1;
		page.getEngine().onDown(copy);
		page.getEngine().onSingleTapUp(copy);
		copy.recycle();
		page.getEngine().slot = 0;
		page.getEngine().tapHandled = false;
		page.changed =false;
		page.getEngine().setStringValue("_TOUCH_","");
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
