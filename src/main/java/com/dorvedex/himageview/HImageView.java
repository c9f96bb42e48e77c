/*
 * Shows one bitmap as a zoomable, scrollable page, with the previous and next bitmaps drawn beside
 * it once the view is dragged more than VisiblePageGap past an edge. Touches go to an
 * HGestureListener, which calls back into the zoom, move and flag methods here. Each animation
 * (fling, page slide, snap-back, animated zoom) posts a Runnable on its own Handler; the Runnable
 * reposts itself until its time or target is reached or its cancel flag is set. The three bitmap
 * slots share mScrollPosition, mLogicalSize and the zoom fields, and each slot is guarded by its
 * own lock. Each side bitmap keeps its own fit zoom, which is recomputed from PageFixMode and the
 * view size.
 */
package com.dorvedex.himageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorvedex.IScrollAdjuster;

public class HImageView extends View
{
	/**
	 * Page fit modes. Width mode scales the image to the view width, height mode to the view
	 * height, and the WH mode fits both through ZoomHWSize. For side bitmaps, any other value
	 * keeps zoom 1 for images at least as wide as the view.
	 */
	public final static int PageFixWH = 0;
	public final static int PageFixWidth = 1;
	public final static int PageFixHeight = 2;
	/**
	 * Center alignment pads short images vertically by half the spare height; top alignment keeps
	 * them at y = 0.
	 */
	public final static int MODE_ALIGN_CENTER = 0;
	public final static int MODE_ALIGN_TOP = 1;
	/**
	 * VisiblePageGap is the overscroll in pixels before a neighbour page is drawn, and also the
	 * gap drawn between pages; MovePageGap is the overscroll at which SetMove arms a page change.
	 */
	public final static float VisiblePageGap = 80f;
	public final static float MovePageGap = 180f;

	/**
	 * Lock objects, one per bitmap slot, so that recycling or replacing a bitmap cannot overlap
	 * drawing that same slot; string literals are interned, so every use of the same literal
	 * shares one monitor.
	 */
	private static final String SyncCurr = "CurrentBitmap";
	private static final String SyncNext = "NextBitmap";
	private static final String SyncPrev = "PrevBitmap";

	private Context mContext;
	/**
	 * Fit zooms of the side bitmaps, recomputed whenever a side bitmap is set, the pages rotate or
	 * Recalculate runs.
	 */
	private float mfNextZoom = 1f;
	private float mfPrevZoom = 1f;
	private Bitmap mBitmap = null;
	private Bitmap mPrevBitmap = null;
	private Bitmap mNextBitmap = null;
	private int mModeAlign = MODE_ALIGN_CENTER;
	private int PageFixMode = PageFixWH;
	
	private final Matrix mMatrix = new Matrix();
	/**
	 * Offset in view pixels from the view's top-left to the scaled image; onDraw translates by its
	 * negation, so negative values shift the image right or down (centering padding or
	 * overscroll).
	 */
	private final Point mScrollPosition = new Point();
	/**
	 * Current bitmap size multiplied by mfZoom, used for every edge and limit test.
	 */
	private final Size mLogicalSize = new Size();
	protected float mfZoom = 1f;
	private HGestureListener mGetsterListerner = null;
	protected IViewEvent mEvent = null;
	
	/**
	 * Armed by SetMove when the overscroll passes MovePageGap, and only while the matching side
	 * bitmap exists.
	 */
	private boolean mbMoveNextImageFlag = false;
	private boolean mbMovePrevImageFlag = false;
	
	/**
	 * Each animation has a running flag, a cancel flag and a Handler; a Handler made in a field
	 * initializer binds to the looper of the thread that builds the view, so all these Runnables
	 * run there.
	 */
	protected boolean misMovePrevImageCancel = false;
	protected boolean misMovePrevImageAnimation = false;
	protected Handler mMovePrevImageHandler = new Handler();
	protected boolean misMoveNextImageCancel = false;
	protected boolean misMoveNextImageAnimation = false;
	protected Handler mMoveNextImageHandler = new Handler();
	protected boolean misArrangePosCancel = false;
	protected boolean misArrangePosAnimation = false;
	protected Handler mArrangePosHandler = new Handler();
	protected boolean misZoomCancel = true;
	protected boolean misZoomAnimation = false;
	protected Handler mHandler = new Handler();
	protected boolean misMoveCancel = true;
	protected boolean misMoveAnimation = false;
	protected Handler mHandlerMove = new Handler();
	/**
	 * Fling divisor: it starts at 1 and grows by one per frame, so frame n moves by velocity / n
	 * times the elapsed ms.
	 */
	protected float mTimeVec = 0f;		// 감속도가 적용되는 부분
	/**
	 * Fling length in ms; SetMove cuts it to 100 when an overscroll is met with more than 500 ms
	 * left.
	 */
	protected float mDurationMs;

	public HImageView(Context context) 
	{
		super(context);
		mContext = context;
		Initialize();
		setOnTouchListeners();
	}

	public HImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		Initialize();
		setOnTouchListeners();
	}
	
	public HImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		Initialize();
		setOnTouchListeners();
	}
	
	private void setOnTouchListeners()
	{
		// The listener gets this view so it can drive zoom and scroll; onTouch returns true, so
		// the view consumes every event.
		mGetsterListerner = new HGestureListener(mContext, this);
		this.setOnTouchListener(
			new OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					mGetsterListerner.onTouchEvent(v, event);
					return true;
				}
			}
		);
	}

	/**
	 * Snap-back: moves the scroll position toward the allowed range, by 0.05 px per ms elapsed
	 * since the call, on each frame. The step grows over time; after 200 ms each frame moves 10
	 * px.
	 */
	public void ArrangePosImage()
	{
		final long startTime = System.currentTimeMillis();
		
		// Cancelling and removing pending posts keeps only one snap-back loop running.
		if( misArrangePosAnimation )
		{
			misArrangePosCancel = true;
			mArrangePosHandler.removeCallbacksAndMessages(null);
		}
		
		misArrangePosAnimation = true;
		misArrangePosCancel = false;

		mArrangePosHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				float fScreenWidth = HImageView.this.getWidth();
				float fScreenHeight = HImageView.this.getHeight();
				
				float fX = mScrollPosition.x;
				float fY = mScrollPosition.y;
				
				float fDuration = (System.currentTimeMillis() - startTime);
				boolean bFlag = false;
				
				float fLimitMinX = 0f;
				float fLimitMinY = 0f;
				float fLimitMaxX = mLogicalSize.cx;
				float fLimitMaxY = mLogicalSize.cy;
				
				// For a narrow image the range is as wide as the view, so only x = fLimitMinX
				// fits. For example, with a view 1080 wide and an image 800 wide, min = -140 and
				// max = 940.
				if( mLogicalSize.cx < fScreenWidth )			// w
				{
					fLimitMinX = -(fScreenWidth - mLogicalSize.cx) / 2f;
				    fLimitMaxX = fLimitMinX + fScreenWidth;
				}
				
				if( mLogicalSize.cy < fScreenHeight )			// h
				{
					// In top alignment fLimitMinY stays 0, so a short image is pinned to the top.
					if( mModeAlign == MODE_ALIGN_CENTER )
						fLimitMinY =  -(fScreenHeight - mLogicalSize.cy) / 2f;
					fLimitMaxY = fLimitMinY + fScreenHeight;
				}
				
				//----- panning scroll
				if( fX < fLimitMinX )
				{
					bFlag = true;
					// Steps right toward the limit and clamps, so the position never overshoots
					// it.
					fX += 0.05f * fDuration;
					if( fX > fLimitMinX )
						fX = fLimitMinX; 
				}
				else if( fX + fScreenWidth > fLimitMaxX )
				{
					bFlag = true;
					// Steps back left; for a wide image an overshoot is clamped to cx minus the
					// view width, the right-hand scroll limit.
					fX -= 0.05f * fDuration;
					// a narrower image is not clamped here
					if( mLogicalSize.cx >= fScreenWidth && fX + fScreenWidth < fLimitMaxX )
						fX = mLogicalSize.cx - fScreenWidth;
				}
				
				if( fY < fLimitMinY )			//top
				{
					bFlag = true;
					fY += 0.05f * fDuration;
					if( fY > fLimitMinY )
						fY = fLimitMinY;
				}
				else if( fY + fScreenHeight > fLimitMaxY )			// h
				{
					bFlag = true;
					fY -= 0.05f * fDuration;
					// a shorter image is not clamped here
					if( mLogicalSize.cy >= fScreenHeight && fY + fScreenHeight < fLimitMaxY )
						fY = mLogicalSize.cy - fScreenHeight;
				}
				
				// The loop reposts only while some axis was adjusted; once both axes are within
				// limits it stops and clears the running flag.
				if( bFlag )
				{
					mScrollPosition.x = fX;
					mScrollPosition.y = fY;

					HImageView.this.invalidate();

					if( misArrangePosCancel == false )
					{
						mArrangePosHandler.post(this);
					}
					else misArrangePosAnimation = false;
				}
				else misArrangePosAnimation = false;	
			}
		});
	}

	/**
	 * Releases only the current bitmap, keeping the side bitmaps, and resets zoom, scroll and
	 * logical size; SetBitmap calls this before installing a new image.
	 */
	protected void Clear()
	{
		synchronized(SyncCurr)
		{
			if( mBitmap != null )
			{
				mBitmap.recycle();
				mBitmap = null;
				System.gc();
			}
		}
		
		mLogicalSize.Reset();
		mScrollPosition.Reset();
		mfZoom = 1f;
		mMatrix.reset();
	}
	
	/**
	 * Recycles all three slots, each under its own lock, and resets the geometry; the constructors
	 * reach this through Initialize.
	 */
	public void Dispose()
	{
		synchronized(SyncCurr)
		{
			if( mBitmap != null )
			{
				mBitmap.recycle();
				mBitmap = null;
			}
		}
		
		synchronized(SyncNext)
		{
			if( mNextBitmap != null )
			{
				mNextBitmap.recycle();
				mNextBitmap = null;
			}
		}

		synchronized(SyncPrev)
		{
			if( mPrevBitmap != null )
			{
				mPrevBitmap.recycle();
				mPrevBitmap = null;
			}
		}
		
		mLogicalSize.Reset();
		mScrollPosition.Reset();
		mfZoom = 1f;
		mMatrix.reset();
		System.gc();
	}
	
	/**
	 * Returns null when there is no current bitmap, which Recalculate and the SetZoom methods use
	 * as an early exit.
	 */
	protected Size GetBitmapSize()
	{
		Size size = null;
		synchronized(SyncCurr)
		{
			if( mBitmap != null )
				size = new Size(mBitmap.getWidth(), mBitmap.getHeight());
		}
		return size;
	}
	
	/**
	 * Returns the live field, so a caller's changes alter the view's state.
	 */
	public Size GetLocgicalSize()
	{
		return mLogicalSize;
	}

	boolean GetMoveNextImageFlag()
	{
		return mbMoveNextImageFlag;
	}
	
	boolean GetMovePrevImageFlag()
	{
		return mbMovePrevImageFlag;
	}

	public int GetPageFixMode()
	{
		return PageFixMode;
	}

	public Point GetScrollPosition()
	{
		return mScrollPosition;
	}

	public float GetZoom()
	{
		return mfZoom;
	}
	
	protected void Initialize()
	{
		Dispose();
	}
	
	/**
	 * Slides to the next page: speed is max(5, vx) * 500 px per ms elapsed since the call, with at
	 * least 1.5 ms counted. For example, vx = 2 gives 2500 and vx = 8 gives 4000.
	 */
	public void MoveNextImage(float vx)
	{
		final float incrementPerMs = Math.max(5f, vx) * 500f;
		final long startTime = System.currentTimeMillis();
		// If a slide is running, its cancel flag is set, and the calling thread sleeps in 100 ms
		// steps; the loop ends when the running flag reads true after a sleep, or on interrupt.
		if( misMoveNextImageAnimation )
		{
			misMoveNextImageCancel = true;
		    while( true )
		    {
				try
				{
					Thread.sleep(100);
					if( misMoveNextImageAnimation == true )
						break;
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
					break;
				}
		    }
		}
		
		misMoveNextImageAnimation = true;
		misMoveNextImageCancel = false;
		
		mMoveNextImageHandler.post(new Runnable()
		{
			public void run()
			{
				// Both the current and the next bitmap are needed to rotate pages, so the slide
				// aborts if either is gone.
				if( mNextBitmap == null || mBitmap == null )
				{
					Log.e("HImageView", "NextImage is null");
					misMoveNextImageAnimation = false;
					misMoveNextImageCancel = true;
					return;
				}
				float fDuration = Math.max(1.5f, (System.currentTimeMillis() - startTime));
				mScrollPosition.x += incrementPerMs * fDuration;
				
				// Keeps sliding until the scroll x reaches the logical width, that is, until the
				// current page has left the view.
				if( mLogicalSize.cx - mScrollPosition.x > 0 )
				{
					HImageView.this.invalidate();

					if( misMoveNextImageCancel == false )
					{
						mMoveNextImageHandler.post(this);
						return;
					}
					else
					{
						// A cancelled slide reports its end without rotating pages.
						if( mEvent != null )
							mEvent.onEndMoveNextImage();
					}
				}
				else
				{
					// Rotation: the old previous bitmap is recycled, the current one becomes
					// previous with a fresh fit zoom, and the next one becomes current. SyncPrev
					// is held while SyncCurr is taken.
					synchronized(SyncPrev)
					{
						if( mPrevBitmap != null )
						{
							mPrevBitmap.recycle();
							mPrevBitmap = null;
							System.gc();
						}
						mPrevBitmap = mBitmap;
						
						if( PageFixMode == PageFixWidth )
							mfPrevZoom = (float) HImageView.this.getWidth() / (float) mPrevBitmap.getWidth();
						else if( PageFixMode == PageFixHeight )
							mfPrevZoom = (float) HImageView.this.getHeight() / (float) mPrevBitmap.getHeight();
						else if( PageFixMode == PageFixWH )
							mfPrevZoom = ZoomHWSize( HImageView.this.getWidth(), HImageView.this.getHeight(), (float) mPrevBitmap.getWidth(), (float) mPrevBitmap.getHeight() );
						else
						{
							if( mPrevBitmap.getWidth() >= HImageView.this.getWidth() )
								mfPrevZoom = 1f;
							else
								mfPrevZoom =  (float) HImageView.this.getWidth() / (float) mPrevBitmap.getWidth();
						}

						synchronized(SyncCurr) { mBitmap = mNextBitmap; }
					}
					// The vertical padding is half the spare height of a short next page in center
					// mode. For example, a height of 1920 and a scaled height of 1200 give padding
					// 360 and scroll y = -360.
					float fCenterY = HImageView.this.getHeight();
					float fPadding = 0f;
					
					synchronized(SyncNext)
					{
						float h = mNextBitmap.getHeight() * mfNextZoom;

						if( h < fCenterY ) // h
						{
							 if( mModeAlign == MODE_ALIGN_CENTER)
							{
							 	fPadding = (fCenterY - h) / 2f;
							}
						}

						mNextBitmap = null;
					}

					mScrollPosition.x = 0f;
					mScrollPosition.y = -fPadding;
					mfZoom = mfNextZoom;
					// Refits the new current bitmap to the view and recomputes both side zooms,
					// now that the previous slot is filled.
					Recalculate(HImageView.this.getWidth(), HImageView.this.getHeight(), true);
					if( mEvent != null )
						mEvent.onEndMoveNextImage();
				}
				
				// Reached after a rotation, a cancel, or the end of the slide; the reposting path
				// returns before this line.
				misMoveNextImageAnimation = false;
			}
		});
	}
	
	/**
	 * The double negation cancels, so the speed is max(5, -vx) * 500 px per ms. For example, vx =
	 * -8 gives 4000, and vx = -3 or any positive vx gives 2500.
	 */
	public void MovePrevImage(float vx)
	{
		final float incrementPerMs = -(-Math.max(5f, -vx)) * 500f;
		final long startTime = System.currentTimeMillis();
		if( misMovePrevImageAnimation )
		{
			misMovePrevImageCancel = true;

		    while( true )
		    {
				try
				{
					Thread.sleep(100);
					if( misMovePrevImageAnimation == true )
						break;
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
					break;
				}
		    }
		}
		
		misMovePrevImageAnimation = true;
		misMovePrevImageCancel = false;

		mMovePrevImageHandler.post(new Runnable()
		{
			public void run()
			{
				if( mPrevBitmap == null )
				{
					Log.e("HImageView", "PrevImage is null");
					misMovePrevImageAnimation = false;
					misMovePrevImageCancel = true;
					return;
				}
				float fDuration = Math.max(1.5f, (System.currentTimeMillis() - startTime));
				mScrollPosition.x -= incrementPerMs * fDuration;
				
				// Keeps sliding until the current page has been pushed a full view width to the
				// right.
				if( HImageView.this.getWidth() + mScrollPosition.x > 0 )
				{
					HImageView.this.invalidate();
					
					if( misMovePrevImageCancel == false )
					{
						mMovePrevImageHandler.post(this);
						return;
					}
					else
					{
						if( mEvent != null )
							mEvent.onEndMovePrevImage();
					}
				}
				else
				{
					// Mirror of the next-page rotation: the old next bitmap is recycled, the
					// current one becomes next with its own fit zoom, and the previous one becomes
					// current.
					synchronized(SyncNext)
					{
						if( mNextBitmap != null )
						{
							mNextBitmap.recycle();
							mNextBitmap = null;
							System.gc();
						}
						mNextBitmap = mBitmap;
						
						if( PageFixMode == PageFixWidth )
							mfNextZoom = (float) HImageView.this.getWidth() / (float) mNextBitmap.getWidth();
						else if( PageFixMode == PageFixHeight )
							mfNextZoom = (float) HImageView.this.getHeight() / (float) mNextBitmap.getHeight();
						else if( PageFixMode == PageFixWH )
							mfNextZoom = ZoomHWSize(HImageView.this.getWidth(), HImageView.this.getHeight(), (float) mNextBitmap.getWidth(), (float) mNextBitmap.getHeight() );
						else
						{
							if( mNextBitmap.getWidth() >= HImageView.this.getWidth() )
								mfNextZoom = 1f;
							else
								mfNextZoom =  (float) HImageView.this.getWidth() / (float) mNextBitmap.getWidth();
						}

						synchronized(SyncCurr) { mBitmap = mPrevBitmap; }
					}
					
					float fCenterY = HImageView.this.getHeight();
					float fPadding = 0f;
					synchronized(SyncPrev)
					{
						float h = mPrevBitmap.getHeight() * mfPrevZoom;

						if( h < fCenterY ) // h
						{
							 if( mModeAlign == MODE_ALIGN_CENTER)
							{
							 	fPadding = (fCenterY - h) / 2f;
							}
						}

						mPrevBitmap = null;
					}

					mScrollPosition.x = 0f;
					mScrollPosition.y = -fPadding;
					mfZoom = mfPrevZoom;
					Recalculate(HImageView.this.getWidth(), HImageView.this.getHeight(), true);
					if( mEvent != null )
						mEvent.onEndMovePrevImage();
				}

				misMovePrevImageAnimation = false;
			}
		});
	}
	
	/**
	 * Refits the current bitmap to the view by PageFixMode, centers any axis smaller than the
	 * view, and refreshes both side zooms; with no current bitmap nothing changes.
	 */
	public void Recalculate(int ScreenW, int ScreenH, boolean bInvalidate)
	{
		Size imageSize = GetBitmapSize();
		if( imageSize == null ) return;

		mLogicalSize.Reset();
		mScrollPosition.Reset();

		// Width and height modes set the zoom to the screen-to-image ratio when the logical size
		// compares smaller than the screen; any other mode fits both axes with ZoomHWSize.
		if( PageFixMode == PageFixWidth )
		{
			if( mLogicalSize.cx < ScreenW )
				mfZoom = (float) ScreenW / (float) imageSize.cx;
		}
		else if( PageFixMode == PageFixHeight )
		{
			if( mLogicalSize.cy < ScreenH )
				mfZoom = (float) ScreenH / (float) imageSize.cy;
		}
		else mfZoom = ZoomHWSize(ScreenW, ScreenH, imageSize.cx, imageSize.cy);

		mLogicalSize.cx = imageSize.cx * mfZoom;
		mLogicalSize.cy = imageSize.cy * mfZoom;
			
		// A negative x shifts the image right by half the spare width; for example, a view 1080
		// wide and an image 800 wide give x = -140.
		if( mLogicalSize.cx < ScreenW )
			mScrollPosition.x =  -(ScreenW - mLogicalSize.cx) / 2f;
		if( mLogicalSize.cy < ScreenH )		// h
		{
			if( mModeAlign == MODE_ALIGN_CENTER)
				mScrollPosition.y =  -(ScreenH - mLogicalSize.cy) / 2f;
			else
				mScrollPosition.y =  0f;
		}

		synchronized(SyncNext)
		{
			if( mNextBitmap != null)
			{
				if( PageFixMode == PageFixWidth )
					mfNextZoom = (float) ScreenW / (float) mNextBitmap.getWidth();
				else if( PageFixMode == PageFixHeight )
					mfNextZoom = (float) ScreenH / (float) mNextBitmap.getHeight();
				else if( PageFixMode == PageFixWH )
					mfNextZoom = ZoomHWSize( ScreenW, ScreenH, (float) mNextBitmap.getWidth(), (float) mNextBitmap.getHeight() );
				else
				{
					if( mNextBitmap.getWidth() >= ScreenW )
						mfNextZoom = 1f;
					else
						mfNextZoom =  (float) ScreenW / (float) mNextBitmap.getWidth();
				}
			}
		}

		synchronized(SyncPrev)
		{
			if( mPrevBitmap != null )
			{
				if( PageFixMode == PageFixWidth )
					mfPrevZoom = (float) ScreenW / (float) mPrevBitmap.getWidth();
				else if( PageFixMode == PageFixHeight )
					mfPrevZoom = (float) ScreenH / (float) mPrevBitmap.getHeight();
				else if( PageFixMode == PageFixWH )
					mfPrevZoom = ZoomHWSize( ScreenW, ScreenH, (float) mPrevBitmap.getWidth(), (float) mPrevBitmap.getHeight() );
				else
				{
					if( mPrevBitmap.getWidth() >= ScreenW )
						mfPrevZoom = 1f;
					else
						mfPrevZoom =  (float) ScreenW / (float) mPrevBitmap.getWidth();
				}
			}
		}

		if( bInvalidate ) invalidate();
	}

	protected void SetBitmap(Bitmap bitmap, int ScreenW, int ScreenH)
	{
		// Clear recycles the old current bitmap and resets zoom to 1 before the new one is fitted.
		Clear();
		synchronized(SyncCurr) { mBitmap = bitmap; }
		Recalculate(ScreenW, ScreenH, false);
		invalidate();		// if must redraw
	}

	/**
	 * Keeps the zoom and scroll position and only recomputes the logical size; the bitmap must not
	 * be null.
	 */
	protected void SetBitmapDontRest(Bitmap bitmap, int ScreenW, int ScreenH)
	{
		synchronized(SyncCurr)
		{
			mBitmap = bitmap;
			mLogicalSize.cx = bitmap.getWidth() * mfZoom;
			mLogicalSize.cy = bitmap.getHeight() * mfZoom;
		}
		invalidate();
	}

	/**
	 * Centers only the axes smaller than the view; larger axes keep their scroll.
	 */
	public void SetCenterSmallImage(boolean bInvalidate)
	{
		float fScreenWidth = HImageView.this.getWidth();
		float fScreenHeight = HImageView.this.getHeight();
			
		if( mLogicalSize.cx < fScreenWidth )			// w
			mScrollPosition.x = -(fScreenWidth - mLogicalSize.cx) / 2f;
		if( mLogicalSize.cy < fScreenHeight )			// h
		{
			if( mModeAlign == MODE_ALIGN_CENTER )
				mScrollPosition.y = -(fScreenHeight - mLogicalSize.cy) / 2f;
			else mScrollPosition.y = 0f;
		}
		if( bInvalidate )
			invalidate();
	}

	public void SetFixToDisplay()
	{
		Size sizeImage = GetBitmapSize();
		if( sizeImage == null ) return;
		// Width-fit zoom; Recalculate runs next and can replace it under its own mode rule.
		mfZoom = (float) getWidth() / (float) sizeImage.cx;
		Recalculate( getWidth(), getHeight(), true);
	}

	/**
	 * Fling: it is ignored while a fling or snap-back runs, or when there is no bitmap. Each frame
	 * moves by velocity / mTimeVec times the elapsed ms, capped at mDurationMs.
	 */
	public void SetMove(final float fvx, final float fvy, final float fDuration)
	{
		final long startTime = System.currentTimeMillis();
		
		if( misMoveAnimation || misArrangePosAnimation )
			return;
		
		if( mBitmap == null ) return;
		
		mTimeVec = 1f;
        misMoveAnimation = true;
        misMoveCancel = false;
        mDurationMs = fDuration;

		mHandlerMove.post(new Runnable() 
		{ 
			public void run() 
			{
				float fX = fvx;
				float fY = fvy;
				float fStop = 0f;
				
				long now = System.currentTimeMillis();
				float fDuration = Math.min(mDurationMs, (now - startTime) );
				float currPosInflationX = 0;
				
				// In WH and height modes a narrow image is drawn centered, so half the spare width
				// shifts the right edge test; for example, a view 1080 wide and an image 800 wide
				// give 140.
				if( GetPageFixMode() == PageFixWH || GetPageFixMode() == PageFixHeight )
				{
					if( mLogicalSize.cx < HImageView.this.getWidth() )
					{
						currPosInflationX = (getWidth() - mLogicalSize.cx) / 2f;
					}
				}
				
				// A negative gap is overscroll past the right or bottom edge. It is clamped to
				// -499, then 500 is added, so velocity is damped by 0.0007 * (500 - overscroll).
				// For example, 100 px over gives fvx * 0.28.
				float fGap = mLogicalSize.cx + currPosInflationX - mScrollPosition.x - getWidth();
				if( fGap < 0 )
				{
					if( fGap < -500 )
						fGap = -499;
					fGap += 500;
					fX = fvx * 0.0007f * fGap;
					
					if( fDuration < mDurationMs && mDurationMs - fDuration > 500 )
						mDurationMs = 100;
				}

				fGap = mLogicalSize.cy - mScrollPosition.y - getHeight();
				if( fGap < 0 )
				{
					if( fGap < -500 )
						fGap = -499;
					fGap += 500;
					fY = fvy * 0.0007f * fGap;
					
					if( fDuration < mDurationMs && mDurationMs - fDuration > 500 )
						mDurationMs = 100;
				}
				
				// Same damping at the left or top: a scroll of -100 gives fPos = -400 and fX =
				// 0.28 * fvx; at 500 px or more, the factor falls to 0.0007.
				if( mScrollPosition.x < fStop )
				{
					float fPos = mScrollPosition.x;
					if( fPos < -500 )
						fPos = -499;
					fPos += 500;
					fPos = -fPos;
					fX = -fPos * (fvx * 0.0007f );
					
					if( fDuration < mDurationMs && mDurationMs - fDuration > 500 )
						mDurationMs = 100;
				}

				if( mScrollPosition.y < fStop )
				{
					float fPos = mScrollPosition.y;
					if( fPos < -500 )
						fPos = -499;
					fPos += 500;
					fPos = -fPos;
					fY = fvy * 0.0007f * -fPos;

					if( fDuration < mDurationMs && mDurationMs - fDuration > 500 )
						mDurationMs = 100;
				}

				mScrollPosition.x += fX / mTimeVec * fDuration;
				mScrollPosition.y += fY / mTimeVec * fDuration;
				invalidate();

				//if it moves left or top
				if( GetMovePrevImageFlag() == false && mScrollPosition.x < -(MovePageGap + currPosInflationX) )
				{
					SetMovePrevImageFlag(true);
					if( mEvent != null && GetMovePrevImageFlag() == true )
						mEvent.onReadyMovePrevImage();
				}

				// if it moves right or bottom
				fGap = mLogicalSize.cx + currPosInflationX - mScrollPosition.x;
				// Arms the next page once the right-edge overscroll exceeds MovePageGap.
				if( GetMoveNextImageFlag() == false && (fGap - getWidth()) < -MovePageGap )
				{
					SetMoveNextImageFlag(true);
					if( mEvent != null && GetMoveNextImageFlag() == true )
						mEvent.onReadyMoveNextImage();
				}
				
				// While time remains and no cancel is set, the loop reposts. On cancel or timeout
				// an armed previous flag slides back, an armed next flag slides forward, and
				// otherwise the view snaps back if out of limits; both flags are then cleared.
				if( fDuration < mDurationMs )
				{
					if( misMoveCancel == false )
						mHandlerMove.post(this);
					else
					{
						if( GetMovePrevImageFlag() == false )
						{
							if( GetMoveNextImageFlag() == true )
							{
								MoveNextImage(fvx);
							}
							else if( isNeedArrangeImageToCenter() )
								ArrangePosImage();
						}
						else
						{
							MovePrevImage(fvx);
						}
						
						SetMovePrevImageFlag(false);
						SetMoveNextImageFlag(false);
						misMoveAnimation = false;
					}
				}
				else
				{
					if( GetMovePrevImageFlag() == false )
					{
						if( GetMoveNextImageFlag() == true )
						{
							MoveNextImage(fvx);
						}
						else if( isNeedArrangeImageToCenter() )
							ArrangePosImage();
					}
					else
					{
						MovePrevImage(fvx);
					}
							
					SetMovePrevImageFlag(false);
					SetMoveNextImageFlag(false);
					misMoveAnimation = false;
				}
				
				// Raising the divisor after every frame makes each later step smaller.
				mTimeVec += 1;
			}
		});
	}
		
	/**
	 * The flag can only change while a next bitmap exists, so an armed flag means a page was
	 * available when it was armed.
	 */
	void SetMoveNextImageFlag(boolean bFlag)
	{
		if( mNextBitmap != null )
			mbMoveNextImageFlag = bFlag;
	}
	
	void SetMovePrevImageFlag(boolean bFlag)
	{
		if( mPrevBitmap != null )
			mbMovePrevImageFlag = bFlag;
	}

	/**
	 * Recycles any earlier next bitmap before replacing it; null empties the slot and leaves
	 * mfNextZoom unchanged.
	 */
	protected void SetNextBitmap(Bitmap bitmap, int ScreenW, int ScreenH)
	{
		synchronized(SyncNext)
		{
			if( mNextBitmap != null )
			{
				mNextBitmap.recycle();
				mNextBitmap = null;
			}
			mNextBitmap = bitmap;

			if( bitmap != null )
			{
				if( PageFixMode == PageFixWidth )
					mfNextZoom = (float) ScreenW / (float) mNextBitmap.getWidth();
				else if( PageFixMode == PageFixHeight )
					mfNextZoom = (float) ScreenH / (float) mNextBitmap.getHeight();
				else if( PageFixMode == PageFixWH )
					mfNextZoom = ZoomHWSize( ScreenW, ScreenH, (float) mNextBitmap.getWidth(), (float) mNextBitmap.getHeight() );
				else
				{
					if( mNextBitmap.getWidth() >= ScreenW )
						mfNextZoom = 1f;
					else
						mfNextZoom =  (float) ScreenW / (float) mNextBitmap.getWidth();
				}
			}
		}
	}
	
	public void SetPageFixMode(int mode)
	{
		// Does not refit; the mode takes effect on the next Recalculate, SetZoom or side-bitmap
		// set.
		PageFixMode = mode;
	}

	protected void SetPrevBitmap(Bitmap bitmap, int ScreenW, int ScreenH)
	{
		synchronized(SyncPrev)
		{
			if( mPrevBitmap != null )
			{
				mPrevBitmap.recycle();
				mPrevBitmap = null;
			}
			mPrevBitmap = bitmap;

			if( bitmap != null )
			{
				if( PageFixMode == PageFixWidth )
					mfPrevZoom = (float) ScreenW / (float) mPrevBitmap.getWidth();
				else if( PageFixMode == PageFixHeight )
					mfPrevZoom = (float) ScreenH / (float) mPrevBitmap.getHeight();
				else if( PageFixMode == PageFixWH )
					mfPrevZoom = ZoomHWSize( ScreenW, ScreenH, (float) mPrevBitmap.getWidth(), (float) mPrevBitmap.getHeight() );
				else
				{
					if( mPrevBitmap.getWidth() >= ScreenW )
						mfPrevZoom = 1f;
					else
						mfPrevZoom =  (float) ScreenW / (float) mPrevBitmap.getWidth();
				}
			}
		}
	}
	
	public void SetScrollPosition(Point position) 
	{
		// Copies the coordinates without redrawing.
		mScrollPosition.x = position.x;
		mScrollPosition.y = position.y;
	}

	/**
	 * The ratio is floored so the image cannot shrink below the fit. For example, in width mode an
	 * image 800 wide in a view 1080 wide with ratio 1 becomes 1.35. The WH floor applies only when
	 * both axes would be smaller than the view.
	 */
	public void SetZoom(float fRatio)
	{
		if( fRatio <= 0 ) return;

		float dw = this.getWidth();
		float dh = this.getHeight();
			
		Size imageSize = GetBitmapSize();
		if( imageSize == null ) return;

		if( PageFixMode == PageFixWidth )
		{
			if( imageSize.cx * fRatio < dw )
				fRatio = dw / imageSize.cx;
			
		}
		else if( PageFixMode == PageFixHeight )
		{
			if( imageSize.cy * fRatio < dh )
				fRatio = dh / imageSize.cy;
		}
		else if( imageSize.cx * fRatio < dw && imageSize.cy * fRatio < dh )
		{
			fRatio =  ZoomHWSize((int) dw, (int) dh, imageSize.cx, imageSize.cy );
		}

		mfZoom = fRatio;
			
		mLogicalSize.cx = imageSize.cx * fRatio;		// w
		mLogicalSize.cy = imageSize.cy * fRatio;		// h
			
		if( mModeAlign == MODE_ALIGN_CENTER)
			SetCenterSmallImage(false);

		invalidate();
	}

	/**
	 * Zooms about the focal point (fX, fY) so the image point under it stays put. For example,
	 * scroll (0,0), zoom 1 to 2 and focus (100,50) give scroll (100,50).
	 */
	public void SetZoom(float fX, float fY, float fRatio)
	{
		if( fRatio <= 0 ) return;

		float dw = this.getWidth();
		float dh = this.getHeight();

		Size imageSize = GetBitmapSize();
		if( imageSize == null ) return;
		
		if( PageFixMode == PageFixWidth )
		{
			if( imageSize.cx * fRatio < dw )
				fRatio = dw / imageSize.cx;
		}
		else if( PageFixMode == PageFixHeight )
		{
			if( imageSize.cy * fRatio < dh )
				fRatio = dh / imageSize.cy;
		}
		else
		{
			if( (imageSize.cx * fRatio) < dw && (imageSize.cy * fRatio) < dh )
			{
				fRatio =  ZoomHWSize((int) dw, (int) dh, imageSize.cx, imageSize.cy );
			}
		}
			
		float fWidth = (mScrollPosition.x + fX) / mfZoom;
		float fHeight = (mScrollPosition.y + fY) / mfZoom;
		
		fWidth *= fRatio;
		fHeight *= fRatio;
			
		mScrollPosition.x = fWidth - fX;
		mScrollPosition.y = fHeight - fY;
		mfZoom = fRatio;

		mLogicalSize.cx = imageSize.cx * fRatio;		// w
		mLogicalSize.cy = imageSize.cy * fRatio;		// h
			
		// Negative scroll is cleared before centering, so only SetCenterSmallImage can give an
		// axis a negative offset here.
		if( mScrollPosition.x < 0 )
			mScrollPosition.x = 0f;
		if( mScrollPosition.y < 0 )
			mScrollPosition.y = 0f;

		if( mModeAlign == MODE_ALIGN_CENTER)
			SetCenterSmallImage(false);
		invalidate();
	}

	/**
	 * Linear animation from the current zoom to the target. For example, 1 to 2 over 200 ms gives
	 * 1.25 at 50 ms; a new call cancels the running one and removes its pending posts.
	 */
	public void SetZoom(float x, float y, float target, float fDuration)
	{
		float fStartZoom = mfZoom;		
		final float incrementPerMs = (target - fStartZoom) / fDuration;
		final long startTime = System.currentTimeMillis();
		final float fx = x, fy = y;
		final float oldScale = fStartZoom;
		final float durationMs = fDuration;
		if( misZoomAnimation )
		{
			misZoomCancel = true;
			mHandler.removeCallbacksAndMessages(null);
		}

		misZoomAnimation = true;
		misZoomCancel = false;
		mHandler.post(new Runnable()
		{
			public void run()
			{
				long now = System.currentTimeMillis();
				float currentMs = Math.min(durationMs, now - startTime);
				float fZoom = oldScale + incrementPerMs * currentMs;
				SetZoom(fx, fy, fZoom);
								
				if( currentMs < durationMs )
				{
					if( misZoomCancel == false )
						mHandler.post(this);
					else misZoomAnimation = false;
				}
				else
					misZoomAnimation = false;
			}
		});
	}

	/**
	 * Chooses the ratio that fits the whole image. For example, a view 1080x1920 and an image
	 * 2000x1000 give ratios 0.54 and 1.92; width at 1.92 is 3840, over 1080, so the result is
	 * 0.54.
	 */
	public float ZoomHWSize(int screenW, int screenH, float actualW, float actualH) 
	{
	    float raioH = (float) screenW / actualW;
	    float raioV = (float) screenH / actualH;
	    float zoom = 1f;
	    if( raioH >= raioV )
	    {
	        if ((actualH * raioH) > screenH)
	            zoom = raioV;
	        else zoom = raioH;
	    }
	    else
	    {
	        if ((actualW * raioV) > screenW)
	            zoom = raioH;
	        else zoom = raioV;
	    }
	    return zoom;
	}
	
	public int getModeAlign()
	{
		return mModeAlign;
	}

	boolean isMovingPageAnimation()
	{
		return (misMovePrevImageAnimation || misMoveNextImageAnimation);
	}

	/**
	 * Uses the same limits as ArrangePosImage and returns true when any edge lies outside them.
	 */
	public boolean isNeedArrangeImageToCenter()
	{
		float fScreenWidth = HImageView.this.getWidth();
		float fScreenHeight = HImageView.this.getHeight();
		
		float fLimitMinX = 0f;
		float fLimitMinY = 0f;
		float fLimitMaxX = mLogicalSize.cx;
		float fLimitMaxY = mLogicalSize.cy;
			
		if( mLogicalSize.cx < fScreenWidth )			// w
		{
			fLimitMinX = -(fScreenWidth - mLogicalSize.cx) / 2f;
		    fLimitMaxX = fLimitMinX + fScreenWidth;
		}
			
		if( mLogicalSize.cy < fScreenHeight )			// h
		{
			if( mModeAlign == MODE_ALIGN_CENTER )
				fLimitMinY =  -(fScreenHeight - mLogicalSize.cy) / 2f;
			fLimitMaxY = fLimitMinY + fScreenHeight;
		}
			
		if( mScrollPosition.x < fLimitMinX  ||  mScrollPosition.x + fScreenWidth > fLimitMaxX ||	//w
			mScrollPosition.y < fLimitMinY  ||  mScrollPosition.y + fScreenHeight > fLimitMaxY )	//h
		{
			return true;
		}

		return false;
	}

	//-------------------------[View Draw Event ]---------------------------------
	@Override 
	protected void onDraw(Canvas canvas)
	{
		float dw = this.getWidth();
		float dh = this.getHeight();
			
		Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		float fPadding = 0f;

		if( mLogicalSize.cx < dw )				// w
		{
			fPadding = (dw - mLogicalSize.cx) / 2f;
		}

		// The previous page is drawn left of the current one. For example, scroll x = -300, a
		// scaled width of 1080 and no padding give x = -860, so 220 px show, then an 80 px gap.
		if( mPrevBitmap != null && mScrollPosition.x < -(VisiblePageGap) )
		{
			synchronized(SyncPrev)
			{
				// Evaluates as (true == isRecycled()) == false, which is true only for a live
				// bitmap.
				if ( true == mPrevBitmap.isRecycled() == false )
				{
					float fTemph = mPrevBitmap.getHeight() * mfPrevZoom;
					float fTempw = mPrevBitmap.getWidth() * mfPrevZoom;
					float fYPadding = 0f;

					if( fTemph < dh ) // h
					{
						 if( mModeAlign == MODE_ALIGN_CENTER)
						{
							fYPadding = (dh - fTemph) / 2f;
						}
					}
								
					float fDestX = -(fTempw + VisiblePageGap + mScrollPosition.x + fPadding);
					canvas.save();
					mMatrix.setTranslate(fDestX, fYPadding);
					canvas.concat(mMatrix);
					mMatrix.setScale(mfPrevZoom, mfPrevZoom);
					canvas.concat(mMatrix);
					canvas.drawBitmap(mPrevBitmap , 0, 0, null);
					canvas.restore();
				}
				else Log.e("HImageView", "PrevBitmap Recycled");
			}
		}

		if( mBitmap != null )
		{
			canvas.save();
			// Translate, then scale: the scroll stays in view pixels while the bitmap is scaled
			// from its own origin.
			mMatrix.setTranslate(-mScrollPosition.x, -mScrollPosition.y);
			canvas.concat(mMatrix);
				
			if( mfZoom != 1.0f )
			{
				mMatrix.setScale(mfZoom, mfZoom);
				canvas.concat(mMatrix);
			}

			synchronized(SyncCurr)
			{
				if ( true == mBitmap.isRecycled()  == false)
				{
					canvas.drawBitmap(mBitmap , 0, 0, paint);
				}
				else Log.e("HImageView", "Current Recycled");
			}
				
			canvas.restore();
				
			if( mNextBitmap != null )
			{
				// The next page is drawn only when the right overscroll exceeds VisiblePageGap,
				// placed one gap past the current page's right edge.
				float fTempx = (mLogicalSize.cx - mScrollPosition.x + fPadding) - dw;
				if( fTempx < -(VisiblePageGap) )
				{
					synchronized(SyncNext)
					{
						if ( true == mNextBitmap.isRecycled() == false )
						{
							float fDestX = mLogicalSize.cx - mScrollPosition.x + fPadding + VisiblePageGap;
							float fTemph = mNextBitmap.getHeight() * mfNextZoom;
							float fYPadding = 0f;
							if( fTemph < dh )			// h
							{
								 if( mModeAlign == MODE_ALIGN_CENTER)
								{
								 	fYPadding = (dh - fTemph) / 2f;
								}
							}
						
							canvas.save();
							mMatrix.setTranslate(fDestX, fYPadding);
							canvas.concat(mMatrix);
							mMatrix.setScale(mfNextZoom, mfNextZoom);
							canvas.concat(mMatrix);
							canvas.drawBitmap(mNextBitmap, 0, 0, null);
							canvas.restore();
						}
						else Log.e("HImageView", "NextBitmap Recycled");
					}
				}
			}
				
			// Clears the shared matrix so the next frame starts from identity.
			mMatrix.reset();
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Refits to the measured spec sizes and skips zero sizes, which would give no usable fit.
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		if( w != 0 && h != 0 )
			Recalculate(w, h, true);
	}

	//-------------------------[Set Image Property]---------------------------------
	public void onSetListener(IViewEvent event, IScrollAdjuster scroll)
	{
		// Keeps the listener for page-end and ready events, and forwards it with the scroll
		// adjuster to the gesture listener.
		mEvent = event;
		mGetsterListerner.onSetListener(event, scroll);
	}
	
	public void setImageBitmap(int resid)
	{
		// Takes the current layout size; onMeasure refits once real sizes are measured.
		int w = this.getWidth();
		int h = this.getHeight();
		Bitmap bitmap = null;

		bitmap = BitmapFactory.decodeResource(getResources(), resid);
		SetBitmap(bitmap, w, h);
	}
	
	void setImageBitmap(Bitmap bitmap)
	{
		int w = this.getWidth();
		int h = this.getHeight();
		SetBitmap(bitmap, w, h);
	}
	
	public void setNextImageBitmap(int resid)
	{
		// Decodes the resource into the next slot, fitted by PageFixMode to the current view size.
		int w = this.getWidth();
		int h = this.getHeight();
		Bitmap bitmap = null;

		bitmap = BitmapFactory.decodeResource(getResources(), resid);
		SetNextBitmap(bitmap, w, h);
	}
	
	public void setNextImageBitmap(Bitmap bitmap)
	{
		int w = this.getWidth();
		int h = this.getHeight();
		SetNextBitmap(bitmap, w, h);
	}

	public void setPrevImageBitmap(int resid)
	{
		// Decodes the resource into the previous slot, fitted the same way.
		int w = this.getWidth();
		int h = this.getHeight();
		Bitmap bitmap = null;

		bitmap = BitmapFactory.decodeResource(getResources(), resid);
		SetPrevBitmap(bitmap, w, h);
	}
	
	public void setPrevImageBitmap(Bitmap bitmap)
	{
		int w = this.getWidth();
		int h = this.getHeight();
		SetPrevBitmap(bitmap, w, h);
	}
}
