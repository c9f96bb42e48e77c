/*
 * Shows a MenuWidget as a native horizontal menu bar: an AbsoluteLayout at the widget's scaled
 * bounds holding a left arrow, an ItemStrip and a right arrow. attach builds one only when needed.
 * The constructor registers the instance as the widget's callback. Through that callback, onShow
 * repositions the bar, onHide removes it and clears the callback, and onSelectionChanged toggles
 * its visibility. Strip scroll positions are applied later on the UI thread through ScrollTask.
 */
package app.ui.nativeview;

import android.content.Context;
import android.graphics.Rect;
import d.f.a.i.image.Rectangle;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import app.drawing.Point2;
import app.formula.TextUtil2;
import app.sheet.MenuWidget;
import app.host.AppHost;
import app.host.TempFiles;
import app.ui.widget.callback.PanelCallback;
import app.view.imagebutton.PressableImageButton;
import app.ui.widget.strip.ItemStrip;
import app.ui.nativeview.util.IdGenerator;
import app.ui.screen.FormView;

public class NativeMenu implements  PanelCallback
{
	private final int baseId=1043;
	Context context=null;
	MenuWidget page = null;
	View container = null;
	final int menuSize=52;
	int innerWidth=0;
	ItemStrip innerView = null;
	ViewGroup rootView = null;
	int layoutId=0;
	int offsetX=0,offsetY=0,padding=0;
	FormView host = null;
	int anchorIndex=0;

	/**
	 * Returns true when alpha, red or green is below 190; blue is never examined. For 0xFFFFFFFF
	 * all three are 255, so it returns false and the "light" arrow images are used; 0xFF80FFFF has
	 * red 0x80 = 128 and returns true.
	 */
	public static boolean isDarkColor(int color)
	{
		int u8Alpha = (color >> 24) & 0xFF;
		if (u8Alpha < 190)
		{
			return true;
		}
		int u8Red = (color >> 16) & 0xFF;
		if (u8Red < 190) {
			return true;
		}
		int u8Green = (color >> 8) & 0xFF;
		if (u8Green < 190) {
			return true;
		}
		return false;
	}
	public static void attach(FormView host,MenuWidget page)
	{
		// A new menu is built only when the widget has no callback yet or the callback's container
		// id is no longer found in the engine's decor view, so repeated dispatch doesn't stack
		// duplicate views.
		if (page.callback == null || page.getEngine().getDecorView().findViewById(page.callback.layoutId) == null) {
			NativeMenu receiver = new NativeMenu(host,page);
			receiver.buildMenu();
		}
	}
	public NativeMenu(FormView host,MenuWidget page)
	{
		context = FormView.currentForm.contextHolder.getContext();
		this.host = host;
		this.page = page;
		this.page.callback = this;
	}
	@Override public void onShow()
	{
		if(page.callback==null || container==null) return;
		Rectangle bounds = page.getBoundsCopy();
		Rect layout = AppHost.scaleLayoutRect(bounds).toRect();
		try
		{
			// The vertical anchor is the top offset of the enclosing sub-state's native view when
			// there is one, otherwise the host's vertical scroll.
			int anchor = page.getSubState() !=null?page.getSubState().nativeView.getOffsetTop():(int) host.scrollOffsetY;
			if (page.getViewHost().findViewById(layoutId) != null)
			{
				Point2 org = page.getOrigin();
				// Position is the scaled bounds minus the widget origin plus the host scroll: left
				// 300, origin x 100 and scrollOffsetX 20 give x 220.
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				layout.width()+offsetX, layout.height()+offsetY,
						layout.left-org.x+(int)host.scrollOffsetX,layout.top-org.y+anchor);
				page.getViewHost().updateViewLayout(container, params);
			}
		}
		catch(Exception e)
		{
			TempFiles.logException(e);
		}
	}
	@Override public void onHide()
	{
		if(page.callback==null || container==null) return;
		try
		{
			page.getEngine().removeView(container,page.isWidthFixed());
			if(page.getViewHost() !=null)
				page.getViewHost().removeView(container);
			// Clearing the callback makes the next attach build a fresh menu, and onShow and
			// onHide return early until then.
			page.callback=null;
		}
		catch(Exception e)
		{
			TempFiles.logException(e);
		}
	}
	@Override public void onSelectionChanged(boolean selected)
	{
		if(container==null) return;
		container.setVisibility(selected ? View.VISIBLE: View.INVISIBLE);
	}
	/**
	 * Centers the current item in the strip, and returns early when there is no current index.
	 * With innerWidth 300 and item width 60, pos is 120, and index 5 gives endX 5*60-120 = 180.
	 * The item's 300..360 span then shows at 120..180 of the strip.
	 */
	public void scrollToPage()
	{
		if(page==null || innerView==null || page.getCurrentIndex()<=-1) return;
		innerView.syncSelection();
		int pTab = (int)page.style.getWidth();
		int nPos = innerWidth/pTab;
		int pos = (innerWidth-pTab)/2;
		int endX = page.getCurrentIndex()*pTab-pos;
		ScrollTask task = new ScrollTask(endX);
		task.execute("");
	}
	public void recreate()
	{
		try
		{
			if(page.getViewHost().findViewById(layoutId)!=null)
			{
				page.getViewHost().removeView(container);
			}
			buildMenu();
		}
		catch(Exception e)
		{
			TempFiles.logException(e);
		}
	}
	public ViewGroup buildMenu()
	{
		Rectangle restoredBounds = page.getBoundsCopy();
		Rect bounds = AppHost.scaleLayoutRect(restoredBounds).toRect();
		String suffix = isDarkColor((int)page.decoration.primaryColor)?"dark":"light";
		AbsoluteLayout layout = new PageHostView(context,page);
		Drawable background = IdGenerator.createBackground(page);
		layout.setBackgroundDrawable(background);
		IdGenerator.applyStyle(page,layout);
		innerWidth = 0;
		PressableImageButton prev = new PressableImageButton("");
		prev.loadImage("left_"+suffix, false);

		// The default left arrow's size sets how wide each arrow slot is and how tall the arrows
		// are drawn.
		int disabledSize = prev.imageWidth;
		int barSize = prev.imageHeight;

		PressableImageButton next = new PressableImageButton("");
		next.loadImage("right_"+suffix, false);
		if(!TextUtil2.isNullOrEmpty(page.style.locale))
		{
			// custom arrow images replace the default ones only when they load
			PressableImageButton scaled = new PressableImageButton("");
			scaled.loadScaledImage(page.firstImageName,bounds.height());
			if(scaled.normalBitmap!=null)
			{
				disabledSize = scaled.imageWidth;
				barSize = scaled.imageHeight;
				next = new PressableImageButton("");
				if(page.secondImageName ==null || page.secondImageName.isEmpty())
					page.secondImageName = page.firstImageName;
				next.loadScaledImage(page.secondImageName,bounds.height());
				prev = scaled;
			}
		}
		// Subscript style reserves no arrow width, hides both arrows and doesn't hand them to the
		// strip, so the strip spans the full bounds.
		if(page.style.isSubscript()) disabledSize =0;
		// Strip width is the bounds minus two arrow slots: 400 wide with 40 px arrows leaves 320.
		innerWidth = bounds.width()-(disabledSize *2);
		final ItemStrip strip=new ItemStrip(context,page,bounds.height(),innerWidth);
		innerView=strip;
		strip.setContentDescription(page.getName()+".menuInnerView");
		if(!page.style.isSubscript())
		{
			innerView.leftArrow = prev;
			innerView.rightArrow = next;
		}
		else
		{
			prev.setVisibility(View.INVISIBLE);
			next.setVisibility(View.INVISIBLE);
		}
		// The arrows sit at the left and right edges, vertically centered by (height - barSize)/2,
		// and the strip fills the space between them.
		layout.addView(prev, new AbsoluteLayout.LayoutParams(disabledSize, barSize, 0,(bounds.height()-barSize)/2));
		layout.addView(innerView, new AbsoluteLayout.LayoutParams(innerWidth, bounds.height(), disabledSize,0));
		layout.addView(next, new AbsoluteLayout.LayoutParams(disabledSize, barSize, bounds.width()-disabledSize,
				(bounds.height()-barSize)/2));
		prev.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View View2)
			{
				strip.scrollToItem(-1);
			}
		});
		next.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View View2)
			{
				strip.scrollToItem(1);
			}
		});
		innerView.refreshArrows();
		layoutId = IdGenerator.nextId();
		layout.setId(layoutId);
		layout.setContentDescription("Native Menu"+page.getName());
		Point2 org = page.getOrigin();
		page.getViewHost().addView(layout, new AbsoluteLayout.LayoutParams(
		bounds.width()+offsetX, bounds.height()+offsetY,bounds.left-org.x+(int)host.scrollOffsetX,
		bounds.top-org.y+(int)host.scrollOffsetY));
		container = layout;
		rootView = layout;
		page.getEngine().bringViewsToFront(layout,page.isWidthFixed());
		// A nonzero scroll position saved in the engine under the strip's key is restored through
		// ScrollTask.
		int topItem = page.getEngine().getValue(innerView.key).asInt();
		if (topItem!=0)
		{
			ScrollTask task = new ScrollTask(topItem);
			task.execute("");
		}
		if (page.getCurrentIndex() > -1)
			scrollToPage();
		return layout;
	}
	/**
	 * Defers a horizontal scroll of the strip. doInBackground waits 200 ms only when the sub-state
	 * is at level 1, then onPostExecute scrolls on the UI thread.
	 */
	private class ScrollTask extends AsyncTask<String, String, String>
	{
		int scrollX=0;
		public ScrollTask(int scrollX){
			this.scrollX=scrollX;
		}
		@Override protected String doInBackground(String... params)
		{
			if(page.getSubState()!=null && page.getSubState().props.level==1)
			{
				SystemClock.sleep(200);
			}
			return params[0];
		}
		@Override protected void onPostExecute(String result)
		{
			innerView.scrollTo(scrollX, 0);
		}
		@Override protected void onPreExecute(){super.onPreExecute();}
		@Override protected void onProgressUpdate(String... text){}
	}
}
