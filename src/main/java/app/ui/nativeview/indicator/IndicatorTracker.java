/*
 * Tracks a view pager's current page and page count for an indicator view, and forwards each page
 * event to an optional outside listener. attach and onPageSelected update that state, then run the
 * owner's onChange callback so the owner can redraw or rewrite its text.
 */
package app.ui.nativeview.indicator;

import androidx.viewpager.widget.ViewPager;

/** Follows a pager for an indicator: keeps the page and count and passes each change on. */
class IndicatorTracker implements ViewPager.OnPageChangeListener {
   ViewPager pager;
   ViewPager.OnPageChangeListener listener;
   int current;
   private final Runnable onChange;

   IndicatorTracker(Runnable onChange) {
      this.onChange = onChange;
   }

   /**
    * Unhooks from the previous pager first, so only one pager drives this tracker; null detaches
    * it, leaving current as it was while count drops to 0.
    */
   void attach(ViewPager viewPager) {
      if (this.pager != null) {
         this.pager.removeOnPageChangeListener(this);
      }
      this.pager = viewPager;
      if (viewPager != null) {
         viewPager.addOnPageChangeListener(this);
         this.current = viewPager.getCurrentItem();
      }
      this.onChange.run();
   }

   /**
    * Zero when there is no pager or the pager has no adapter yet.
    */
   int count() {
      return this.pager == null || this.pager.getAdapter() == null ? 0 : this.pager.getAdapter().getCount();
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (this.listener != null) {
         this.listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }
   }

   @Override
   public void onPageSelected(int position) {
      // Set before onChange runs, so the callback reads the new page.
      this.current = position;
      this.onChange.run();
      if (this.listener != null) {
         this.listener.onPageSelected(position);
      }
   }

   @Override
   public void onPageScrollStateChanged(int state) {
      if (this.listener != null) {
         this.listener.onPageScrollStateChanged(state);
      }
   }
}
