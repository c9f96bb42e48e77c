/*
 * Creates, positions and shows the native Android view that stands for one group element on a
 * FormView, and routes touches on that view back to the element's engine. The element's
 * props.level picks the shape: levels 0 and 2 get a plain CanvasOverlayView added by addPanel, and
 * level 1 gets a SlidingTrayView built by showPanel around an inner CanvasOverlayView and a handle
 * button. ensurePanel creates or reuses the presenter stored in host.nativeView and calls attach.
 * After that, onShow re-lays the view on scroll, onSelectionChanged opens or closes it, and onHide
 * removes it. The pending and transitioning flags, shared with two AsyncTask subclasses, keep a
 * second show or slide from starting while one is scheduled.
 */
package app.ui.nativeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import app.drawing.Point2;
import app.device.PriorityAsyncTask;
import app.drawing.Point2;
import app.host.AppHost;
import app.host.TempFiles;
import d.f.a.i.image.Rectangle;
import d.f.a.i.task.DoneListener;
import d.f.a.i.task.ListenerRegistry;
import app.sheet.GroupElement;
import app.sheet.StyleRecord;
import app.ui.nativeview.util.IdGenerator;
import app.ui.screen.FormView;
import app.ui.widget.callback.PanelCallback;
import app.view.imagebutton.AnchorSide;
import app.view.imagebutton.CanvasOverlayView;
import app.view.imagebutton.PressableImageButton;
import app.view.imagebutton.SlidingTrayView;

/**
 * PanelPresenter is a helper class that helps FormView place and show the panel views
 * of a group element.
 */
public class PanelPresenter implements PanelCallback {

	private final int constantValue = 1044;
	/**
	 * Taken from FormView.current's owner in the constructor, not from the formView argument, and
	 * used to build every view this class creates.
	 */
	public Context context = null;
	FormView formView = null;

	/**
	 * Holds the panel content view; addPanel and showPanel both point it at their
	 * CanvasOverlayView.
	 */
	CanvasOverlayView mainView;
	/**
	 * Content view of the sliding tray, created once by showPanel and reused on later calls.
	 */
	CanvasOverlayView innerView;

	/**
	 * Set only by addPanel; invalidatePanel and postInvalidatePanel use it for level 0.
	 */
	CanvasOverlayView panel; // panel view used by level 0 and 2

	GroupElement host = null;
	/**
	 * The view actually placed in the hierarchy: the overlay itself for levels 0 and 2, or the
	 * SlidingTrayView for level 1. Level 1 code casts it to SlidingTrayView, so there it must be
	 * the tray.
	 */
	public View view = null;
	PressableImageButton imageButton = null;
	public ViewGroup parentGroup = null;
	/**
	 * Set while a slide-in is posted or running, which makes showPanel return early. SlideInTask
	 * and SlideOutTask clear it when they finish or are cancelled, and onHide clears it too.
	 */
	boolean pending = false;
	/**
	 * Created with the presenter, so the dispatch methods post to the Looper of the thread that
	 * constructed it.
	 */
	Handler handler = new Handler();
	public ViewGroup getParentGroup()
	{
		return parentGroup;
	}
	/**
	 * Down position of the current gesture; (-1, -1) means no gesture, and then handleHide does
	 * nothing.
	 */
	Point2 size = new Point2(-1, -1);
	/**
	 * True when the latest move is above the down point; on release this decides whether a bottom
	 * or a top swipe is checked.
	 */
	boolean draggingUp = false;
	/**
	 * Id given to the view so the content view or view host can find it with findViewById;
	 * ensurePanel and onShow rely on it.
	 */
	int viewId = 0;
	/**
	 * Handle bitmap size that showPanel adds to the layout width or height so the handle fits
	 * beside the content.
	 */
	int extraWidth = 0;
	int extraHeight = 0;
	/**
	 * Offsets returned by computeOffsetFor for the handle; onShow adds them to the element bounds
	 * before scaling.
	 */
	int offsetY = 0;
	int offsetX = 0;
	/**
	 * Scroll offsets added to the layout position, or zero under the anchor rules in onShow and
	 * showPanel.
	 */
	int marginLeft = 0;
	int marginTop = 0;
	/**
	 * Set once the view has been added to the engine's content view rather than to the element's
	 * view host.
	 */
	public boolean addedToRoot = false;

	/**
	 * Registers itself on host.nativeView at once, so ensurePanel reuses this presenter instead of
	 * making another.
	 */
	public PanelPresenter(FormView formView, GroupElement host)
	{
		this.context = FormView.current.owner.getContext();
		this.formView = formView;
		this.host = host;
		host.nativeView = this;
	}

	public int getOffsetTop()
	{
		return marginTop;
	}

	/** The panel view's offset from its element's bounds: the handle offsets showPanel found. */
	public Point2 getSize()
	{
		return new Point2(offsetX, offsetY);
	}

	/**
	 * Creates or reuses the presenter, and attaches it only when the element is available or is a
	 * level 1 panel. A presenter whose view id is still found under the content view is left
	 * alone, so repeated calls add no duplicate views.
	 */
	public static void ensurePanel(final FormView formView, GroupElement host)
	{
		// only attach when the panel view is not yet in the content view
		if (host.nativeView == null || host.getEngine().getContentView().findViewById(host.nativeView.viewId) == null)
		{
			if (host.isAvailable() || host.props.level == 1)
			{
				if (host.nativeView == null)
					host.nativeView = new PanelPresenter(formView, host);
				host.nativeView.attach();
			}
		}
	}

	/**
	 * Re-lays the view after a scroll. The margins become the scroll offsets, zeroed for pinned
	 * level 1 panels. The element bounds are shifted by the handle offsets and scaled, and new
	 * AbsoluteLayout params are applied in whichever parent holds the view.
	 */
	@Override
	public void onShow()
	{
		if (host == null || view == null)
			return;
		// re-calculate the coordinates from the scroll position and
		// update the layout params.
		marginTop = (int) formView.scrollOffsetY;
		marginLeft = (int) formView.scrollOffsetX;

		StyleRecord props = host.props; // local temp.
		if (props.level == 1)
		{
			int offset = props.offset;
			// Example: offset 0x09 gives vpart 0x08 and hpart 0x01, so both margins become zero,
			// while offset 0x00 keeps both scroll offsets.
			int vpart = offset & 0x8c;
			if (vpart == 0x08 || vpart == 0x04)
				// either a bottom or middle style
				marginTop = 0;

			int hpart = offset & 0x43;
			if (hpart == 0x01 || hpart == 0x02)
				// one of right styles
				marginLeft = 0;

			// Underlined panels go into the engine's content view, like bottom and middle ones,
			// and drop both scroll offsets.
			if (props.underlined)
			{
				marginTop = 0;
				marginLeft = 0;
			}
		}

		Rectangle rectangle = host.getBoundsCopy();
		// Shifts the bounds by the handle offsets so the rectangle matches the position showPanel
		// computed.
		rectangle.offset(this.offsetX, this.offsetY);
		Rect rc = AppHost.scaleLayoutRect(rectangle).getRect();

		int yPos;
		try
		{
			yPos = rc.top + marginTop;
			int offset = host.props.offset;
			int vpart = offset & 0x8c;
			if (vpart == 0x08)
			{
				// bottom. Ignore what user has set as top...
				int bheight = rc.height() + extraHeight; // rc.bottom - rc.top;
				// Example: wndHeight 800, rc height 100 and extraHeight 40 give yPos 660, so the
				// view with its handle ends at wndHeight.
				yPos = formView.wndHeight - bheight;
				// means it will change on each scroll call.
			}

			/*
			 * if we are underlined or bottom or middle oriented, then use the FormView's
			 * contentView to make it sit on the sheet. Otherwise, the host's
			 * viewgroup,...
			 */
			if (!host.props.underlined && vpart != 0x08 && vpart != 0x04)
			{
				// Updates only while the view is a child of the view host; before the delayed add
				// has run, the view is not found and nothing changes.
				if (view != null && host.getViewHost().findViewById(viewId) != null)
				{
					ViewGroup viewHost = host.getViewHost();
					AbsoluteLayout.LayoutParams lparams = new AbsoluteLayout.LayoutParams(rc.width() + extraWidth, rc.height()
							+ extraHeight, rc.left + marginLeft, yPos);
					viewHost.updateViewLayout(view, lparams);
				}
				return;
			}

			if (view == null)
				return;

			// Same guard for the content view: a view not yet added there, or already removed, is
			// left untouched.
			if (host.getEngine().getContentView().findViewById(viewId) == null)
				return;
		} catch (Exception e)
		{
			TempFiles.logException(e);
			return;
		}

		try
		{
			AbsoluteLayout.LayoutParams lparams = new AbsoluteLayout.LayoutParams(rc.width() + extraWidth, rc.height()
					+ extraHeight, rc.left + marginLeft, yPos);
			host.getEngine().getContentView().updateViewLayout(view, lparams);
		} catch (Exception e)
		{}
	}

	/**
	 * Cancels any scheduled slide-in first so it cannot re-add the view after removal. It then
	 * detaches the view from the engine and removes it from the view host and, for container
	 * styles, from the content view. Clearing pending lets a later showPanel run again; failures
	 * are logged.
	 */
	@Override
	public void onHide()
	{
		if (this.showTask != null)
			showTask.cancel(true);

		if (host == null || view == null)
			return;
		try
		{
			host.getEngine().detachView(view, this.host.isWidthFixed());
			if (host.getViewHost() != null)
				host.getViewHost().removeView(view);
			int offset = host.props.offset;
			int vpart = offset & 0x8c;
			if (host.props.underlined || vpart == 0x08 || vpart == 0x04)
			{
				// is in container.
				host.getEngine().getContentView().removeView(view);
			} else
			{
				host.getViewHost().removeView(view);
			}
			this.pending = false;
		} catch (Exception e)
		{
			TempFiles.logException(e);
		}
	}

	/**
	 * Builds the flat overlay used by levels 0 and 2, gives it a fresh id and the element's
	 * background with alpha from props.spacing, and adds it to the view host at the scaled bounds
	 * plus scroll offsets. Afterwards view, mainView and parentGroup all refer to this overlay.
	 */
	public void addPanel()
	{
		panel = createPanelView();

		panel.computeScrollOffset();

		Rectangle bounds = host.getBoundsCopy();
		Rect rc = AppHost.scaleLayoutRect(bounds).getRect();

		viewId = IdGenerator.nextId();

		panel.setBackgroundDrawable(IdGenerator.backgroundFor(this.host));

		panel.setId(viewId);
		panel.setContentDescription(this.host.getName() + " FixXY Panel");
		if (panel.getBackground() != null)
			panel.getBackground().setAlpha(IdGenerator.toAlpha(host.props.spacing));
		try
		{
			// Android's addView throws when the child still has a parent, so any earlier parent is
			// detached first.
			if (panel.getParent() != null)
				((ViewGroup) panel.getParent()).removeView(panel);

		} catch (Exception e)
		{

		}
		host.getViewHost().addView(
				panel,
				new AbsoluteLayout.LayoutParams(rc.width() + extraWidth, rc.height() + extraHeight, rc.left + (int) formView.scrollOffsetX,
						rc.top + (int) formView.scrollOffsetY));

		host.getEngine().bringViewsToFront(panel, host.isWidthFixed());

		this.view = panel;
		this.mainView = this.panel;
		this.parentGroup = panel;
		panel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// While the element has pendingAttr set, returning false leaves the event
				// unhandled and the engine sees nothing.
				if (host.pendingAttr)
					return false;

				return dispatchTouch(v, event);
			}
		});
	}

	/**
	 * Changes the shown state of the panel view to the given selection.
	 */
	@Override
	public void onSelectionChanged(boolean selected)
	{
		// For sliding panels, the selected flag decides whether the tray opens or closes, and a
		// request that matches the current state returns early. For level 0, it sets visibility.
		int level = this.host.props.level;
		if (level == 1)
		{
			// sliding panel
			if (selected && this.host.isWidthFixed())
				bringPanelToFront(); // bring this panel to top.

			// A hide task still waiting to run takes the new selection, so the latest request wins
			// when it fires.
			if (hideTask != null)
				hideTask.setShowing(selected);

			if (((SlidingTrayView) view).isShowing() && selected)
				return; // already in the requested state

			if (!((SlidingTrayView) view).isShowing() && !selected)
				return;

			// Interactive elements animate through a SlideOutTask after 100 ms. transitioning
			// blocks further requests until that task finishes or is cancelled.
			if (host.isInteractive())
			{
				// change state if transitioning, ignore
				if (transitioning)
					return;

				if (selected)
					bringPanelToFront();

				transitioning = true;
				final SlidingTrayView tray = (SlidingTrayView) view;

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run()
					{
						new SlideOutTask(selected).execute2(new SlidingTrayView[] { tray });
					}

				}, 100);

			} else
			{
				// Non-interactive elements switch state without animation, also after 100 ms.
				if (view == null)
					return;

				final SlidingTrayView tray = (SlidingTrayView) view;
				if (selected)
					tray.bringToFront();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run()
					{
						if (selected)
							tray.show();
						else
							tray.hide();

					}
				}, 100);
			}
		}

		else if (level == 0)
		{
			// flat panels: their selection state implies their visibility.
			if (view == null)
				return;

			// INVISIBLE keeps the view's layout space, unlike GONE.
			view.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Factory for the overlay used by addPanel and for the tray's inner view.
	 */
	CanvasOverlayView createPanelView()
	{
		CanvasOverlayView panel = new CanvasOverlayView(this.context, this.host);
		return panel;
	}

	/**
	 * Returns the handle image size along the slide axis for sliding panels: (imageWidth, 0) when
	 * props.width is 1, and (0, imageHeight) when it is 3. Other cases keep the Point2 as
	 * constructed. It reads imageButton, so showPanel must have run first.
	 */
	public Point2 getAnimationParams()
	{
		Point2 animParams = new Point2();
		if (this.host.props.level == 1) // sliding
		{
			if (this.host.props.width == 1) // left side
				animParams.set(this.imageButton.imageWidth, 0);
			else if (this.host.props.width == 3) // top side
				animParams.set(0, this.imageButton.imageHeight);
		}

		return animParams;
	}

	boolean transitioning = false; // true while a slide task is scheduled

	/**
	 * Builds the level 1 tray from an inner overlay, a handle button and a SlidingTrayView, placed
	 * along the chosen side by an offset derived from props.height. When the element waits to
	 * become visible or to load, the tray is added at once. Otherwise pending is set and a
	 * SlideInTask adds it and opens or closes it after 20 ms.
	 */
	public void showPanel()
	{
		if (pending)
			return;

		if (!this.host.isAvailable())
			this.host.prepareLoad(true);

		if (this.innerView == null)
		{
			this.innerView = createPanelView();

			this.innerView.setContentDescription(this.host.props.label + ".innerview");
		}

		CanvasOverlayView panel = this.innerView;

		Rect rc = null;
		int offset = 0;
		// props.width selects the handle side, and zero means no handle.
		int side = host.props.width;
		if (side != 0)
		{
			this.imageButton = new PressableImageButton(host.props.text, AppHost.pixelScale);
			this.imageButton.loadAlternateImage(host.props.subtext);

			// Offsets the handle adds to the element bounds; they shift the bounds here and in
			// onShow.
			int pb[] = panel.computeOffsetFor(imageButton);

			this.offsetX = pb[0];
			this.offsetY = pb[1];

			Rectangle bounds = host.getBoundsCopy();
			bounds.offset(offsetX, offsetY);

			rc = AppHost.scaleLayoutRect(bounds).getRect();
			// Only a negative left edge is kept, so the offsets below make up for the part beyond
			// the edge; a non-negative left counts as 0.
			int rcleft = rc.left;
			if (rcleft >= 0)
				rcleft = 0;

			int rcwidth = rc.width();
			int bheight = this.imageButton.imageWidth;
			this.extraHeight = this.imageButton.normalBitmap == null ? 0
					: this.imageButton.normalBitmap.getHeight();

			// Sides 1 and 2 put the handle beside the content, so the handle bitmap widens the
			// view and lengths are measured along the height using the button's imageHeight.
			if (side == 2 || side == 1)
			{
				rcleft = rc.top;
				if (rcleft >= 0)
					rcleft = 0;
				this.extraWidth = this.imageButton.normalBitmap == null ? 0 : this.imageButton.normalBitmap.getWidth();
				this.extraHeight = 0;

				rcwidth = rc.height(); // top to bottom swap..
				bheight = this.imageButton.imageHeight; // left-right, switch
			}

			// Example with rcwidth 300, bheight 40 and rcleft 0: height 1 gives 0, height 2 gives
			// 260, height 3 gives 130, and any other value with indent 25 gives 75. With rcleft
			// -10, height 1 gives 10.
			if (host.props.height == 1) // top orientation
				offset = -rcleft; // offset by rcleft for negative values
			else if (host.props.height == 2)
				offset = rcwidth + rcleft - bheight; // height of button up out of side
			else if (host.props.height == 3)
				offset = (rcwidth - bheight) / 2; // divide up empty length
			else
				// number. Use percent as a percentage offset.
				offset = rcwidth * host.props.indent / 100 - rcleft;
		} else
		{
			// No handle: a button without image, unshifted bounds from host.bounds, side forced to
			// 4 and a zero offset.
			this.imageButton = new PressableImageButton((String) null);
			rc = AppHost.scaleLayoutRect(host.bounds).getRect();
			side = 4;
			offset = 0;
		}

		// The tray and its id are created once; later calls reuse them and only recompute the
		// position.
		if (view == null)
		{

			SlidingTrayView sView = new SlidingTrayView(context, imageButton, panel, side, this.host);

			sView.setContentDescription("SlidingTrayView");

			sView.setOffset(offset);
			sView.setHandlePosition(AnchorSide.LEFT);
			sView.setContentDescription(this.host.props.label + " Popover Panel");
			sView.setBackgroundColor(Color.TRANSPARENT);

			panel.setBackgroundDrawable(IdGenerator.backgroundFor(this.host));

			if (panel.getBackground() != null)
				panel.getBackground().setAlpha(IdGenerator.toAlpha(host.props.spacing));

			this.view = sView;

			this.viewId = IdGenerator.nextId();
			this.view.setId(viewId);
		}

		// Same margin rules as onShow, but applied at every level.
		marginTop = (int) formView.scrollOffsetY;
		int propsOffset = host.props.offset;
		int vpart = propsOffset & 0x8c;
		if (vpart == 0x08 || vpart == 0x04)
			// either a bottom or middle style
			marginTop = 0;

		marginLeft = (int) formView.scrollOffsetX;
		int hpart = propsOffset & 0x43;
		if (hpart == 0x01 || hpart == 0x02)
			// one of right styles
			marginLeft = 0;

		// Final copies, so the posted runnable sees the values computed now.
		final Rect rectCopy = rc;
		int yPos = rc.top + marginTop;
		final int anchorFlags = vpart;
		if (vpart == 0x08)
		{
			// bottom. Ignore what user has set as top...
			int bheight = rc.height() + extraHeight; // rc.bottom - rc.top;
			yPos = formView.wndHeight - bheight;
			// means it will change on each scroll call.
		}
		final int topValue = yPos;

		// The inner overlay carries the swipe listener, so gestures on tray content can collapse
		// the tray.
		panel.setOnTouchListener(touchListener);
		this.parentGroup = panel;
		this.mainView = panel;

		// A pending visibility or load skips the delay and adds the view at once.
		if (this.host.pendingVisible || this.host.pendingLoad)
		{

			try
			{
				// Detached first because addView rejects a child that already has a parent.
				if (view.getParent() != null)
					((ViewGroup) view.getParent()).removeView(view);

			} catch (Exception e)
			{

			}

			// add the panel right away instead of scheduling the delayed task

			if (host.props.underlined || vpart == 0x08 || vpart == 0x04)
			{
				// is in container.
				host.getEngine().getContentView()
						.addView(view, new AbsoluteLayout.LayoutParams(rc.width() + extraWidth, rc.height() + extraHeight,
								rc.left + marginLeft, topValue));
				this.addedToRoot = true;
			} else
			{
				host.getViewHost().addView(view, new AbsoluteLayout.LayoutParams(rc.width() + extraWidth, rc.height() + extraHeight,
						rc.left + marginLeft, topValue));
			}

			host.getEngine().bringViewsToFront(view, this.host.isWidthFixed());

			// a panel whose value is being loaded comes on opened, without animation
			if (host.pendingLoad)
			{
				((SlidingTrayView) this.view).show();
			} else
			{
				// otherwise, panel may be hiding, so schedule hide
				hideTask = new SlideOutTask(this.host.pendingVisible);
				final SlidingTrayView tray = (SlidingTrayView) view;

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run()
					{
						// Checked at run time because a finished SlideOutTask sets hideTask to
						// null.
						if (hideTask != null)
							hideTask.execute2(new SlidingTrayView[] { tray });
					}
				}, 20);
			}
		} else
		{
			// Blocks further showPanel calls until the SlideInTask ends or is cancelled.
			pending = true;

			new Handler().postDelayed(new Runnable() {

				@Override
				@TargetApi(11)
				public void run()
				{
					// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the
					// thread pool executor lets this task run alongside others.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						// host.pendingLoad is read when the runnable runs, not when showPanel was
						// called.
						showTask = new SlideInTask(rectCopy, topValue, host.pendingLoad);
						showTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { anchorFlags });
					} else
					{
						showTask = new SlideInTask(rectCopy, topValue, host.pendingLoad);
						showTask.execute2(new Integer[] { anchorFlags });
					}

				}
			}, 20);
		}

		this.host.pendingVisible = false;// have been shown.
	}

	/**
	 * The slide-in task, kept so onHide can cancel it; its own callbacks reset the field to null.
	 */
	SlideInTask showTask = null;

	/**
	 * Adds the tray to its parent on the UI thread, then opens or closes it. The background step
	 * only passes the anchor bits through.
	 */
	private class SlideInTask extends PriorityAsyncTask<Integer, String, Integer> implements DoneListener {
		boolean opening = false;
		Rect bounds = null;
		int top = 0;
		/**
		 * Set by onCancelled; when it is set, onPostExecute adds nothing.
		 */
		boolean cancelled = false;

		public SlideInTask(Rect bounds, int top, boolean showing) {
			this.bounds = bounds;
			this.top = top;
			this.opening = showing;
			// Registered so onDone can cancel it; onPostExecute or onCancelled unregisters it.
			ListenerRegistry.register(this);
		}

		@Override
		public void onDone()
		{
			// Cancelling through onDone leads to onCancelled, which resets the shared flags.
			super.cancel(true);
		}

		@Override
		protected void onCancelled()
		{
			cancelled = true;
			transitioning = false;
			pending = false;
			ListenerRegistry.unregister(this);
			// Clears the field only if no newer task has replaced this one.
			if (showTask == this)
				showTask = null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			return params[0];
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
		}

		@Override
		protected void onPostExecute(Integer vpart)
		{
			try
			{
				if (cancelled)
					return;

				try
				{
					if (view.getParent() != null)
						((ViewGroup) view.getParent()).removeView(view);

				} catch (Exception e)
				{

				}
				// if we are underlined or bottom or middle oriented, then use
				// the FormView's contentView to make it sit on the sheet.
				// Otherwise, the host's viewgroup,...
				if (host.props.underlined || vpart == 0x08 || vpart == 0x04)
				{
					// Same parent choice as the immediate branch of showPanel: underlined, bottom
					// and middle panels go to the content view.
					host.getEngine().getContentView()
							.addView(view, new AbsoluteLayout.LayoutParams(bounds.width() + extraWidth, bounds.height() + extraHeight,
									bounds.left + marginLeft, top));
					// adjust for below or middle
					addedToRoot = true;

				} else
				{
					host.getViewHost().addView(view, new AbsoluteLayout.LayoutParams(bounds.width() + extraWidth, bounds.height()
							+ extraHeight, bounds.left + marginLeft, top));
				}

				host.getEngine().bringViewsToFront(view, host.isWidthFixed());

				if (opening)
				{
					((SlidingTrayView) view).show();

				} else
				{
					((SlidingTrayView) view).hide();
				}

			} catch (Exception e)
			{
				TempFiles.logException(e);

			} finally
			{
				// Runs even after an exception, so showPanel is not left blocked by a stale
				// pending flag.
				pending = false;
				ListenerRegistry.unregister(this);
				showTask = null;
			}
		}
	}

	/**
	 * Watches swipes on the tray content. It records the down point, tracks the direction on each
	 * move, and on release or cancel may collapse the tray. Unless pendingAttr is set, each event
	 * goes to formView first and then, if no collapse consumed the gesture, to dispatchTouch.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		// Reset on each down. Once set, the rest of the gesture, including the release, is not
		// forwarded to the engine.
		boolean consumed = false;

		// Collapses an interactive tray when the release moved far enough along the handle side's
		// axis and at least 20 more along it than across it. Example for side 2: a down at x 300
		// and a release at x 100 give diffX 200; with diffY 30, 200 - 30 = 170, so the tray
		// collapses.
		private void handleHide(float diffX, float diffY)
		{
			if (size.x == -1 || size.y == -1)
				return;

			// Values other than 1 to 4 match no case, so nothing collapses.
			switch (host.props.width)
			{
				// For this case onTouch passes diffY as an absolute value, so only its size
				// matters.
				case 4:// bottom
					if (Math.abs(diffY) > 50 && Math.abs(diffY) - Math.abs(diffX) > 20 && host.isInteractive())
					{
						((SlidingTrayView) view).collapse();
						consumed = true;
					}
					break;
				case 1: // left
					if (diffX < -150 && Math.abs(diffX) - Math.abs(diffY) > 20 && host.isInteractive())
					{
						((SlidingTrayView) view).collapse();
						consumed = true;
					}
					break;
				case 2: // right
					if (diffX > +150 && Math.abs(diffX) - Math.abs(diffY) > 20 && host.isInteractive())
					{
						((SlidingTrayView) view).collapse();
						consumed = true;
					}
					break;
				case 3: // top
					if (diffY < -50 && Math.abs(diffY) - Math.abs(diffX) > 20 && host.isInteractive())
					{
						((SlidingTrayView) view).collapse();
						consumed = true;
					}
					break;
			}
		}

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			if (host.pendingAttr)
				return false;

			// The form gets each event before this listener decides whether to consume it.
			formView.onTouchEvent(event);

			if (host.isInteractive())
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// For widths 0, 3 and 4, the swipe is checked only when the final
						// direction matches: upward for 0 and 4, downward for 3. Sides 1 and 2 are
						// checked in either direction.
						if (host.props.width == 0 || host.props.width == 3 || host.props.width == 4)
						{
							if (draggingUp && (host.props.width == 0 || host.props.width == 4))
								// bottom
								handleHide(size.getX() - event.getX(), Math.abs(size.getY() - event.getY()));

							else if (draggingUp == false && host.props.width == 3)
								// top
								handleHide(size.getX() - event.getX(), size.getY() - event.getY());
						} else
						{
							handleHide(size.getX() - event.getX(), size.getY() - event.getY());
						}
						// Resets to the no-gesture marker.
						size.set(-1, -1);
						break;

					case MotionEvent.ACTION_DOWN:
						consumed = false; // gets reassigned in ACTION_UP

						size.set((int) event.getX(), (int) event.getY());
						break;
					case MotionEvent.ACTION_MOVE:
						// Compares with the down point, not the previous move, so the direction is
						// the net one since the press.
						if (size.getY() > (int) event.getY())
							draggingUp = true;
						else
							draggingUp = false;

						break;
				}
			}

			if (consumed)
				return true;
			else
			{
				return dispatchTouch(view, event);
			}

		}
	};

	/**
	 * Level 0 reports the element's availability and level 1 the tray's state; other levels, or no
	 * view yet, report false.
	 */
	public boolean isPanelShown()
	{
		if (this.view == null)
			return false;

		int hideType = host.props.level;
		if (hideType == 0)
		{
			return host.isAvailable();
		} else if (hideType == 1)
			return ((SlidingTrayView) this.view).isShowing();

		return false;
	}

	/**
	 * calculates whether the panel can be hidden.
	 */
	public boolean canHide()
	{
		if (this.view == null)
		{
			// may still be awaiting being shown
			return this.host.pendingLoad || this.host.pendingVisible;
		}

		if (this.view.getParent() == null && (this.host.pendingLoad || this.host.pendingVisible))
		{
			// the panel view has not been added yet
			return true;
		}

		// For levels 0 and 1, hiding is allowed when the 8 bit of styleFlags is clear or the
		// element does not allow scaling; other levels return false.
		int hideType = host.props.level;
		if (hideType == 0)
		{
			return (host.styleFlags & 8) == 0 || !this.host.allowsScale();
		} else if (hideType == 1)
		{
			return (host.styleFlags & 8) == 0 || !this.host.allowsScale();
		}

		return false;
	}

	/**
	 * Shows the panel without animation: level 1 opens the tray directly and level 0 makes the
	 * overlay visible. Level 2 is left as it is.
	 */
	public void revealPanel()
	{
		int hideType = host.props.level;
		if (hideType == 1)
		{
			if (this.view == null)
				return;
			((SlidingTrayView) this.view).show();
		} else if (hideType == 0)
		{
			if (this.view == null)
				return;

			this.view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * stores the host's name under the _PANEL_ key and dispatches the panel event.
	 */
	public void notifyPanelEvent(boolean showThenHide)
	{
		// The name is stored before the dispatch, so handlers of event 139 can read it under
		// _PANEL_.
		this.host.getEngine().setStringValue("_PANEL_", host.getName());

		host.getEngine().dispatchEvent(139);

	}

	/**
	 * Refreshes the engine layout first, so the bounds read by addPanel or showPanel are current.
	 * Levels 0 and 2 get the flat overlay and level 1 the sliding tray; level 2 views are tagged
	 * "sticky".
	 */
	public void attach()
	{
		host.getEngine().updateLayout(); // let the engine recalculate the layout

		int level = host.props.level;
		if (level == 0 || level == 2)
		{
			addPanel();

			if (host.props.level == 2)
			{
				view.setTag("sticky");
			}
		} else if (level == 1)
		{
			showPanel();
			int offset = this.host.props.offset;
		}
	}

	public void bringPanelToFront()
	{
		if (view != null)
			view.bringToFront();
	}

	/**
	 * Moves the event from panel coordinates into form coordinates and hands it to the engine with
	 * slot 1 and pressedItem set to this element. Example: x 10 on a panel with scaled left 50 and
	 * scrollOffsetX 200 reaches the engine as 260. Returning true keeps the gesture with this
	 * view.
	 */
	public boolean dispatchTouch(View v, MotionEvent event)
	{

		Rect rc = AppHost.scaleLayoutRect(this.host.getBoundsCopy()).getRect();
		// setLocation changes the passed event in place.
		event.setLocation(event.getX() + rc.left + formView.scrollOffsetX, event.getY() + rc.top + formView.scrollOffsetY);

		// These flags must be set before onTouchEvent, which runs synchronously, and are reset
		// right after it.
		this.host.changed = true;
		host.getEngine().slot = 1;
		host.getEngine().pressedItem = host;
		host.getEngine().onTouchEvent(event);
		host.getEngine().slot = 0;
		this.host.changed = false;
		return true;
	}

	/**
	 * Redraws the level 0 overlay or the level 1 tray on the calling thread; postInvalidatePanel
	 * is the variant for other threads.
	 */
	public void invalidatePanel()
	{
		if (view == null)
			return;

		int type = host.props.level;
		if (type == 0)
		{
			panel.invalidate();
		} else if (type == 1)
		{
			((SlidingTrayView) view).invalidate();
		}
	}

	/**
	 * Pending or running slide task for level 1; onSelectionChanged updates its direction with
	 * setShowing before it fires.
	 */
	SlideOutTask hideTask = null;

	/**
	 * Opens or closes the tray on the UI thread after a background step that does nothing.
	 * Interactive elements animate with slideIn and slideOut, and others switch with show and
	 * hide. Finishing or cancelling clears transitioning and pending.
	 */
	private class SlideOutTask extends PriorityAsyncTask<SlidingTrayView, String, SlidingTrayView> {
		boolean showing = false;

		public SlideOutTask(boolean opening) {
			showing = opening;
		}

		@Override
		protected void onCancelled()
		{
			transitioning = false;
			pending = false;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		public void setShowing(boolean showing)
		{
			this.showing = showing;
		}

		@Override
		protected SlidingTrayView doInBackground(SlidingTrayView... params)
		{
			// nothing to do
			return params[0];
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
		}

		@Override
		protected void onPostExecute(SlidingTrayView view)
		{
			if (host.isInteractive())
			{
				if (showing)
				{
					// An open tray is not slid in again, while closing runs in any state.
					if (view.isShowing() == false)
						view.slideIn();

				} else
				{
					view.slideOut();
				}
			} else
			{
				if (showing)
				{
					if (view.isShowing() == false)
						view.show();
				} else
				{
					view.hide();
				}

			}
			transitioning = false;
			pending = false;
			// Cleared even when onSelectionChanged started this task without storing it in
			// hideTask.
			hideTask = null;
		}

	}

	/**
	 * Applies the same coordinate shift as dispatchTouch, computed now, but posts the engine call
	 * to handler so it runs later. The event is copied with MotionEvent.obtain because the system
	 * may reuse the original after this method returns.
	 */
	public boolean dispatchDown(View v, MotionEvent event)
	{

		Rect rc = AppHost.scaleLayoutRect(host.getBoundsCopy()).getRect();

		final float x = event.getX() + rc.left + formView.scrollOffsetX;
		final float y = event.getY() + rc.top + formView.scrollOffsetY;
		final MotionEvent copy = MotionEvent.obtain(event);

		handler.post(new Runnable() {
			@Override
			public void run()
			{
				copy.setLocation(x, y);
				host.changed = true;

				host.getEngine().slot = 1;
				host.getEngine().onDown(copy);
				host.getEngine().slot = 0;
				host.changed = false;

			}
		});
		return true;
	}

	/**
	 * Posts the shifted position to the engine's onTouchPosition, truncated to whole pixels. The
	 * scroll offsets are read now, not when the runnable runs.
	 */
	public boolean dispatchScroll(View v, MotionEvent event)
	{

		Rect rc = AppHost.scaleLayoutRect(host.getBoundsCopy()).getRect();

		final float x = event.getX() + rc.left + formView.scrollOffsetX;
		final float y = event.getY() + rc.top + formView.scrollOffsetY;
		final MotionEvent copy = MotionEvent.obtain(event);

		handler.post(new Runnable() {
			@Override
			public void run()
			{
				copy.setLocation(x, y);
				host.changed = true;

				host.getEngine().slot = 1;
				host.getEngine().onTouchPosition((int) copy.getX(), (int) copy.getY());
				host.getEngine().slot = 0;
				host.changed = false;

			}
		});
		return true;
	}

	/**
	 * Posts a shifted copy to the engine's onSingleTapUp, under the same slot and changed flags as
	 * the other dispatch methods.
	 */
	public boolean dispatchSingleTap(View v, MotionEvent event)
	{

		Rect rc = AppHost.scaleLayoutRect(host.getBoundsCopy()).getRect();

		final float x = event.getX() + rc.left + formView.scrollOffsetX;
		final float y = event.getY() + rc.top + formView.scrollOffsetY;
		final MotionEvent copy = MotionEvent.obtain(event);

		handler.post(new Runnable() {
			@Override
			public void run()
			{
				copy.setLocation(x, y);
				host.changed = true;

				host.getEngine().slot = 1;
				host.getEngine().onSingleTapUp(copy);
				host.getEngine().slot = 0;
				host.changed = false;

			}
		});
		return true;
	}

	/**
	 * Like invalidatePanel, but uses postInvalidate, which Android allows from any thread.
	 */
	public void postInvalidatePanel()
	{
		if (view == null)
			return;

		int type = host.props.level;
		if (type == 0)
		{
			panel.postInvalidate();
		} else if (type == 1)
		{
			((SlidingTrayView) view).postInvalidate();
		}
	}

}
