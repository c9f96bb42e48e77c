package app.ui.nativeview.indicator;

import androidx.viewpager.widget.ViewPager;

/** A page indicator that follows a view pager and passes its page changes on to a listener. */
public interface PageIndicator2 {

   void setViewPager(ViewPager pager);

   void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

   void setText(String text);
}
