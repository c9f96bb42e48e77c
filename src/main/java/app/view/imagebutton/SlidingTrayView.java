/*
 * A LinearLayout that holds a content panel and an optional handle button, and slides the panel in
 * and out from one screen edge. The constructor sets the orientation from side and orders the
 * children: the handle goes after the content for sides 1 and 3 and before it for sides 2 and 4.
 * The panel starts GONE. Clicks on the handle toggle between slideIn and slideOut, which pair a
 * visibility change with a 250 ms TranslateAnimation. Whether the tray is showing is read from the
 * content's visibility, not kept in a field.
 */
package app.view.imagebutton;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import app.sheet.GroupElement;

/**
 * A panel that slides in from a screen edge, with a handle button that shows and hides it. Sides
 * 1 and 2 are the left and right edges (the panel slides horizontally), 3 and 4 the top and bottom
 * edges. The handle lies on the panel's inner side; offset moves it along the edge.
 */
public class SlidingTrayView extends LinearLayout {
   private static final int SLIDE_MILLIS = 250;

   private final PressableImageButton handle;
   private final CanvasOverlayView content;
   private final int side;
   public final GroupElement host;
   /**
    * Only remembered here. The handle's layout params carry the actual shift.
    */
   private int offset;
   /**
    * Stored and returned only; nothing in this class places the handle from it.
    */
   private AnchorSide handlePosition = AnchorSide.LEFT;

   public SlidingTrayView(Context context, PressableImageButton handle, CanvasOverlayView content, int side, GroupElement host) {
      super(context);
      this.handle = handle;
      this.content = content;
      this.side = side;
      this.host = host;
      boolean horizontal = side == 1 || side == 2;
      setOrientation(horizontal ? HORIZONTAL : VERTICAL);
      boolean handleFirst = side == 2 || side == 4;
      if (handleFirst && handle != null) {
         addView(handle);
      }
      addView(content);
      if (!handleFirst && handle != null) {
         addView(handle);
      }
      if (handle != null) {
         handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if (isShowing()) {
                  slideOut();
               } else {
                  slideIn();
               }
            }
         });
      }
      content.setVisibility(GONE);
   }

   /** Moves the handle along the edge by offset pixels. */
   public void setOffset(int offset) {
      this.offset = offset;
      if (this.handle != null) {
         // A fresh LayoutParams replaces any earlier one, so only the latest offset applies. The
         // margin runs along the edge: top in a horizontal tray, left in a vertical one.
         LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         if (getOrientation() == HORIZONTAL) {
            params.topMargin = offset;
         } else {
            params.leftMargin = offset;
         }
         this.handle.setLayoutParams(params);
      }
   }

   public int getOffset() {
      return this.offset;
   }

   public void setHandlePosition(AnchorSide position) {
      this.handlePosition = position;
   }

   public AnchorSide getHandlePosition() {
      return this.handlePosition;
   }

   public boolean isShowing() {
      return this.content.getVisibility() == VISIBLE;
   }

   public void show() {
      this.content.setVisibility(VISIBLE);
      requestLayout();
   }

   public void hide() {
      this.content.setVisibility(GONE);
      requestLayout();
   }

   public void collapse() {
      hide();
   }

   /** Shows the panel, moving it in from its edge. */
   public void slideIn() {
      // The content is made visible before the animation starts, so there is a shown view for it
      // to move.
      show();
      this.content.startAnimation(slide(true));
   }

   /** Moves the panel out to its edge and hides it. */
   public void slideOut() {
      Animation out = slide(false);
      out.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {
         }

         @Override
         public void onAnimationEnd(Animation animation) {
            // Hiding waits for the animation to end; hiding at once would cut the slide short.
            hide();
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }
      });
      this.content.startAnimation(out);
   }

   /**
    * Offsets are fractions of the content's own size. For side 1, dx is -1, so sliding in runs
    * from one full width to the left back to 0, and sliding out runs the reverse. Any side other
    * than 1, 2 or 3 falls to the default and moves downward.
    */
   private Animation slide(boolean in) {
      float dx = 0;
      float dy = 0;
      switch (this.side) {
         case 1:
            dx = -1;
            break;
         case 2:
            dx = 1;
            break;
         case 3:
            dy = -1;
            break;
         default:
            dy = 1;
            break;
      }
      TranslateAnimation animation = in
            ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, dx, Animation.RELATIVE_TO_SELF, 0,
                  Animation.RELATIVE_TO_SELF, dy, Animation.RELATIVE_TO_SELF, 0)
            : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dx,
                  Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dy);
      animation.setDuration(SLIDE_MILLIS);
      return animation;
   }
}
