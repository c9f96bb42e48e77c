/*
 * Scrolls by drawing the normal single-line text shifted left by an offset that grows with elapsed
 * uptime. Each scrolled frame asks for the next through postInvalidateOnAnimation, so the
 * animation runs only while the text overflows. setText restarts the scroll from the start.
 */
package app.core.widgets.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One line of text that scrolls from right to left when it is wider than the view, at a given
 * speed in pixels a second; text that fits stands still.
 */
public class MarqueeTextView extends TextView {
   private float speed = 25f;
   private float offset;
   /**
    * Uptime of the previous scrolled frame; 0 means there was none yet, so the first frame draws
    * at the current offset without advancing it.
    */
   private long lastFrame;

   public MarqueeTextView(Context context) {
      super(context);
      setSingleLine(true);
      setHorizontallyScrolling(true);
      setGravity(Gravity.CENTER_VERTICAL);
   }

   public void setSpeed(float pixelsPerSecond) {
      this.speed = pixelsPerSecond;
   }

   public void setCustomTypeface(Typeface typeface) {
      setTypeface(typeface);
   }

   public void setText(String text) {
      super.setText(text);
      this.offset = 0;
      this.lastFrame = 0;
   }

   /** Size in pixels. */
   public void setTextSize(int pixels) {
      super.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      float textWidth = getPaint().measureText(getText().toString());
      float room = getWidth() - getPaddingLeft() - getPaddingRight();
      // Text that fits, an infinite speed, or a speed of 0 or below draws normally; no invalidate
      // is posted on this path, so the animation stops here.
      if (textWidth <= room || Float.isInfinite(this.speed) || this.speed <= 0) {
         super.onDraw(canvas);
         return;
      }
      long now = SystemClock.uptimeMillis();
      if (this.lastFrame != 0) {
         this.offset += this.speed * (now - this.lastFrame) / 1000f;
         // Once the text has scrolled fully off the left edge, it comes back in from just past the
         // right edge: with room 200 the offset jumps to -200, which draws the text 200 px to the
         // right of its home.
         if (this.offset > textWidth) {
            this.offset = -room;
         }
      }
      this.lastFrame = now;
      canvas.save();
      canvas.translate(-this.offset - getScrollX(), 0);
      super.onDraw(canvas);
      canvas.restore();
      postInvalidateOnAnimation();
   }
}
