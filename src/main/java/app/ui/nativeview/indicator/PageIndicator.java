/*
 * Draws one dot per pager page, centred across the view, with the current page's dot dark grey and
 * the rest light grey. An IndicatorTracker keeps the page and count and calls invalidate on each
 * change, so onDraw always reads fresh state.
 */
package app.ui.nativeview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A row of dots under a pager, the current page's dot filled. */
public class PageIndicator extends View implements PageIndicator2 {
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final IndicatorTracker tracker = new IndicatorTracker(this::invalidate);
   private final float radius;

   public PageIndicator(Context context) {
      super(context);
      // A dot radius of 3 density-independent pixels, e.g. 6 px at density 2.
      this.radius = 3 * context.getResources().getDisplayMetrics().density;
   }

   @Override
   public void setViewPager(ViewPager pager) {
      this.tracker.attach(pager);
   }

   @Override
   public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
      this.tracker.listener = listener;
   }

   /** The dots show the page; a text has no place in them. */
   @Override
   public void setText(String text) {
      invalidate();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Asks for two dot diameters (4 radii) plus the vertical padding; the parent's spec may
      // still change it.
      int height = (int) (this.radius * 4) + getPaddingTop() + getPaddingBottom();
      setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
            resolveSize(height, heightMeasureSpec));
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      int count = this.tracker.count();
      // A single page, or none, shows no dots.
      if (count <= 1) {
         return;
      }
      float gap = this.radius * 3;
      // Dots sit 3 radii apart, so their centres span (count-1)*gap; e.g. width 300, radius 6 and
      // 5 pages give gap 18, span 72 and the first dot at 114.
      float startX = (getWidth() - (count - 1) * gap) / 2f;
      float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
      for (int i = 0; i < count; i++) {
         this.paint.setColor(i == this.tracker.current ? Color.DKGRAY : Color.LTGRAY);
         canvas.drawCircle(startX + i * gap, y, this.radius, this.paint);
      }
   }
}
