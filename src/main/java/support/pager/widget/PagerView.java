package support.pager.widget;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/** The view pager that shows a grid's pages one screen at a time. */
public class PagerView extends ViewPager {

   /** Page-change callbacks of a PagerView (the ViewPager ones). */
   public interface PageChangeListener extends ViewPager.OnPageChangeListener {
   }

   public PagerView(Context context) {
      super(context);
   }
}
