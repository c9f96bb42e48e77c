/*
 * Turns touches on an HImageView into one-finger drags, two-finger pinch zoom, flings and taps.
 * onTouch tracks a mode (none, drag, zoom) across the stream of events, moves the view's scroll
 * offsets while dragging, and fires the IViewEvent callbacks when a drag passes 180 pixels beyond
 * either horizontal edge, or falls back on release. Each event is also passed first to the
 * optional IScrollAdjuster. A VelocityTracker lives from the first event until the gesture ends
 * and supplies the fling speed handed to SetMove on release. onTouchEvent then forwards events to
 * a GestureDetector, except while zooming, so that single and double taps reach IViewEvent.
 */
package com.dorvedex.himageview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.dorvedex.IScrollAdjuster;

public class HGestureListener {
	Context mContext;
	HImageView mView;
	/**
	 * Pinch focus point, fixed when the second finger goes down and passed to SetZoom on every
	 * zoom step.
	 */
	private Point mid = new Point();
	/**
	 * Finger spacing when the pinch began; later spacings are divided by it to get the zoom
	 * factor.
	 */
	private float oldDist = 1f;

	protected GestureDetector mGestureDetector = null;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final float mMaximumVelocity = 1000;

	/**
	 * Last finger position seen while dragging; each move scrolls by how far the finger went from
	 * it.
	 */
	Point mPointBefore = new Point();
	private int mode = NONE;
	
	private IViewEvent mEvent = null;
	private IScrollAdjuster mAdjuster = null;
	private VelocityTracker mVelocityTracker;
	
	/**
	 * 0 means the starting zoom has not been captured yet for the current pinch; it is set on the
	 * first zoom move.
	 */
	float fZoomStart = 0.0f;
	float fZoomRateStart = 0.0f;

	public HGestureListener(Context context, HImageView view) {
		mContext = context;
		mView = view;
		
		mGestureDetector = new GestureDetector(context, new ViewGestureListener());
	}
		
	/**
	 * Either argument may be null; each use below checks for null first.
	 */
	void onSetListener(IViewEvent event, IScrollAdjuster adjuster) {
		mEvent = event;
		mAdjuster = adjuster;
	}
	
	/** Calculate the midpoint between the first two fingers */
	private void midPoint(Point point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.x = x / 2;
		point.y = y / 2;
	}
	
	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	
	public boolean onTouch(View v, MotionEvent event) {
		int e = event.getAction() & MotionEvent.ACTION_MASK;
		float x = event.getX();
		float y = event.getY();

		float width = mView.getWidth();
		float height = mView.getHeight();
		Size logical_size = mView.GetLocgicalSize();
		Point diff = new Point();
		Point scroll_pos = mView.GetScrollPosition();
		
		// Created lazily and recycled when a gesture ends, so a new tracker starts with each
		// gesture.
		if (mVelocityTracker == null) {
        	mVelocityTracker = VelocityTracker.obtain();
        }

		mVelocityTracker.addMovement(event);
		
		if (mAdjuster != null) {
			mAdjuster.adjustScrollTouchEvent(event);
		}

		switch (e) {
		case MotionEvent.ACTION_DOWN:
			mPointBefore.x = x;
			mPointBefore.y = y;
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
			if (mView.isMovingPageAnimation()) {
				mode = NONE;
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				return true;
			}
			
			if(mode != ZOOM) {
				float setoff = 0.0f;

				if (mView.GetPageFixMode() == 0
						|| mView.GetPageFixMode() == 2) {
					// When the content is narrower than the view in page-fix mode 0 or 2, it is
					// centred, so the edge thresholds are shifted by half the spare width: width
					// 1080 and content 800 give setoff 140.
					if (logical_size.cx < width) {
						setoff = (width - logical_size.cx) / 2.0f;
					}
				}

				if(mView.GetMovePrevImageFlag()) {
					// Undo a pending previous-image move if the release leaves the content less
					// than 180 pixels past the left edge.
					if(scroll_pos.x > -(180.0f + setoff)) {
						mView.SetMovePrevImageFlag(false);
						if(mEvent != null) {
							mEvent.onCancelMovePrevImage();
						}
					}
				}

				float deltaNext = (logical_size.cx + setoff) - scroll_pos.x;
				if(mView.GetMoveNextImageFlag()) {
					if(deltaNext - width > -180.0f) {
						mView.SetMoveNextImageFlag(false);
						if(mEvent != null) {
							mEvent.onCancelMoveNextImage();
						}
					}
				}

				final VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity in pixels per 300 ms, capped at 1000; dividing by the view size and
				// halving gives the fling, for example 600 over a 1200-pixel width gives -0.25,
				// negated so the content keeps moving the way the finger went.
				velocityTracker.computeCurrentVelocity(300, mMaximumVelocity);

				mView.SetMove(-velocityTracker.getXVelocity() / v.getWidth() * 0.5f,
						-velocityTracker.getYVelocity() / v.getHeight() * 0.5f, mMaximumVelocity);
			}
			
			mode = NONE;
			if(mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		// A second finger starts a zoom only if the two are more than 10 pixels apart, so a
		// near-coincident touch stays a drag.
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > 10f) {
				midPoint(mid, event);
				fZoomStart = 0.0f;
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		// Also covers cancel; after one finger lifts the mode is none, so the remaining finger
		// does not drag until a fresh down.
		default:
			mode = NONE;
			
			if(mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(mView.isMovingPageAnimation()) {
				return true;
			}
			
			if (mode == DRAG) {
				// Finger movement is inverted: dragging right by 50 pixels lowers the scroll x by
				// 50.
				diff.x = -x + mPointBefore.x;
				diff.y = -y + mPointBefore.y;
				float scroll_x = scroll_pos.x + diff.x;
				float set_off = 0.0f;

				if (mView.GetPageFixMode() == 0
						|| mView.GetPageFixMode() == 2) {
					if (logical_size.cx < width) {
						set_off = (width - logical_size.cx) / 2.0f;
					}
				}
				
				scroll_pos.x = scroll_x;
				
				if (!mView.GetMovePrevImageFlag()) {
					// With setoff 140 this fires once scroll x drops below -320; the flag keeps it
					// from firing again on later moves.
					if (scroll_pos.x < -(180.0f + set_off)) {
						mView.SetMovePrevImageFlag(true);
						if(mEvent != null) {
							if (mView.GetMovePrevImageFlag()) {
								mEvent.onReadyMovePrevImage();
							}
						}
					}
				}

				float deltaNext = (logical_size.cx + set_off) - scroll_pos.x;
				if (!mView.GetMoveNextImageFlag()) {
					// With content 800, setoff 140 and width 1080 this needs scroll x above 40,
					// since 940 - scroll_x - 1080 < -180.
					if (deltaNext - width < -180.0f) {
						mView.SetMoveNextImageFlag(true);
						if(mEvent != null) {
							if (mView.GetMoveNextImageFlag()) {
								mEvent.onReadyMoveNextImage();
							}
						}
					}
				}

				float scroll_y = scroll_pos.y + diff.y;
				// Vertical scroll is clamped to the content; content shorter than the view is
				// centred, by a negative offset, unless getModeAlign is non-zero, in which case
				// the raw offset is kept.
				if (scroll_y < 0.0f) {
					if (mView.GetLocgicalSize().cy < mView.getHeight()) {
						scroll_y = -(mView.getHeight() - 
								mView.GetLocgicalSize().cy) / 2.0f;
						if(mView.getModeAlign() != 0) {
							scroll_y = scroll_pos.y + diff.y;
						}
					} else {
						scroll_y = 0.0f;
					}
				} 
				else if (scroll_y + height > logical_size.cy) {
					if (mView.GetLocgicalSize().cy < mView.getHeight()) {
						scroll_y = -(mView.getHeight() - 
								mView.GetLocgicalSize().cy) / 2.0f;
						if(mView.getModeAlign() != 0) {
							scroll_y = logical_size.cy - height;
							scroll_y = scroll_pos.y + diff.y;
						}
					} else {
						scroll_y = logical_size.cy - height;
					}
				}

				// The new offsets go into the Point returned by GetScrollPosition, and invalidate
				// asks for a redraw with them.
				scroll_pos.y = scroll_y;
				mPointBefore.x = x;
				mPointBefore.y = y;

				mView.invalidate();
			}
			else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					// The first move of a pinch records the current zoom and ratio; later moves
					// scale that zoom by newDist / oldDist, for example 1.5 with spacing 100 to
					// 200 gives 3.0.
					if (fZoomStart == 0) {
						fZoomStart = mView.GetZoom();
						fZoomRateStart = newDist / oldDist;
					}
					else {
						float fZoomRate = newDist / oldDist;

						if (fZoomRateStart != fZoomRate) {
							float fZoom = fZoomStart * fZoomRate;
							// Zoom steps above 7.0 are ignored, leaving the last accepted zoom in
							// place.
							if (fZoom <= 7.0f) {
								mView.SetZoom(mid.x, mid.y, fZoom);
							}
						}
					}
				}
			}
			break;
		}
		
		return true;
	}

	public boolean onTouchEvent(View v, MotionEvent event) {
		onTouch(v, event);
		// Checked after onTouch, so the finger lift that ends a pinch already has mode none and
		// does reach the detector.
		if (mode != ZOOM) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();

			if (mEvent != null) {
				mEvent.onDoubleTap(x, y);
			}

			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();

			if (mEvent != null) {
				mEvent.onSingleTap(x, y);
			}
			return super.onSingleTapConfirmed(e);
		}

	}

}
