/*
 * Shows the pager position as a one-based "page/total" text, rewritten by an IndicatorTracker
 * whenever the pager or its page changes.
 */
package app.ui.nativeview.indicator;

import android.content.Context;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/** A "page/total" text under a pager. */
public class TextIndicator extends TextView implements PageIndicator2 {
   private final IndicatorTracker tracker = new IndicatorTracker(this::showPage);

   public TextIndicator(Context context) {
      super(context);
   }

   private void showPage() {
      int count = this.tracker.count();
      // current is zero-based, so page 0 of 5 reads "1/5"; with no pages the text is empty.
      setText(count > 0 ? (this.tracker.current + 1) + "/" + count : "");
   }

   @Override
   public void setViewPager(ViewPager pager) {
      this.tracker.attach(pager);
   }

   @Override
   public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
      this.tracker.listener = listener;
   }

   @Override
   public void setText(String text) {
      super.setText(text);
   }
}
