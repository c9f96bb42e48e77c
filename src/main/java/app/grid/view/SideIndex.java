/*
 * Builds a vertical letter strip beside a LoadMoreListView from item strings, grouping consecutive
 * items by first letter or Hangul initial consonant, and scrolls the list to a group's first item
 * when the strip is touched or dragged. attachTo (or createIndexLayout) must run before setItems,
 * setIndexVisible or jumpToSection, since they all use the strip it creates. setItems fills the
 * strip, halving the letters shown until they fit its height. Touches store the position in the
 * static touchX/touchY and call jumpToSection, which shows the group letter in a centered bubble
 * and hides it through hideHandler. Scroll states and handleTouch show the strip and fade it out
 * afterwards.
 */
package app.grid.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import app.drawing.Point2;
import app.host.AppHost;

public class SideIndex {

    Handler hideHandler;

    private final int viewId = 1010;
    /**
     * Strip width in pixels, set in the constructor; the bubble and its text size are twice this.
     */
    int indexWidth = 0;
    int bubbleSize = 0;
    private LinearLayout indexLayout;
    LoadMoreListView listView;
    /**
     * Last list passed to setItems, kept so updateLayout can rebuild the letters.
     */
    Vector items;
    private ArrayList<Object[]> sections = new ArrayList<>();
    private GestureDetector gestureDetector;
    /**
     * Number of sections, not letters shown; jumpToSection spreads the strip's height over all of
     * them.
     */
    private int itemCount;
    /**
     * Strip height read from its layout params in setItems, used to map touchY to a section.
     */
    private int viewHeight;
    private TextView bubbleView;
    Activity activity;
    /**
     * Static, so every SideIndex shares the same touch position; touchX of -1, set by resetTouch,
     * makes drags ignored until the next touch on the strip.
     */
    private static float touchX;
    private static float touchY;
    AlphaAnimation fadeOut;

    public SideIndex(final Activity activity, LoadMoreListView listView)
    {
        // Each jump queues its own delayed message and none is removed, so the bubble hides 500 ms
        // after the earliest pending jump; the hide itself is posted to the UI thread through the
        // activity.
        hideHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                SideIndex.this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        bubbleView.setVisibility(View.INVISIBLE);
                    }
                });

            }
        };
        this.activity = activity;
        this.listView = listView;

        // Twice the AppHost.toDpTruncated value of the font offset of the parent sheet's cell
        // (0,0).
        indexWidth = AppHost.toDpTruncated(listView.controller.parentSheet.getCell(0,0).getFontHandle().getOffset()) * 2;
        bubbleSize = indexWidth * 2;
        gestureDetector = new GestureDetector(activity , new SideIndexGestureListener());

        bubbleView = new TextView(activity);
        bubbleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        bubbleView.setHeight(bubbleSize);
        bubbleView.setWidth(bubbleSize);
        bubbleView.setTypeface(null, Typeface.BOLD);
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_PX , indexWidth*2);
        bubbleView.setBackgroundColor(Color.TRANSPARENT);
        bubbleView.setVisibility(View.INVISIBLE);

    }

    /**
     * Maps the first character to its Hangul initial consonant, to itself for an ASCII letter, or
     * to "*" otherwise. text must not be empty, or charAt(0) throws.
     */
    public static String getInitialJamo(String text) {
        int jamo = text.charAt(0);
        int hindex;
        String result;
        boolean isSpecial = false;
        // Example: 'A' (65) gives (65-44032)/588 = -74 after truncation, so the default branch
        // runs and the letter test returns "A"; a digit takes the same path and returns "*".
        hindex = (jamo - 44032) / (21 * 28);
        // Pairs of indices such as 0 and 1 share one letter, so 19 indices map to 14 consonants.
        switch (hindex) {
            case 0:
            case 1:
                result = "ㄱ";
                break;
            case 2:
                result = "ㄴ";
                break;
            case 3:
            case 4:
                result = "ㄷ";
                break;
            case 5:
                result = "ㄹ";
                break;
            case 6:
                result = "ㅁ";
                break;
            case 7:
            case 8:
                result = "ㅂ";
                break;
            case 9:
            case 10:
                result = "ㅅ";
                break;
            case 11:
                result = "ㅇ";
                break;
            case 12:
            case 13:
                result = "ㅈ";
                break;
            case 14:
                result = "ㅊ";
                break;
            case 15:
                result = "ㅋ";
                break;
            case 16:
                result = "ㅌ";
                break;
            case 17:
                result = "ㅍ";
                break;
            case 18:
                result = "ㅎ";
                break;
            default:
                result = ""+text.charAt(0);
                isSpecial = true;
                break;
        }

        if (isSpecial) {
            if ('a' <= text.charAt(0) && text.charAt(0) <= 'z') {
                result = ""+text.charAt(0);
            } else if ('A' <= text.charAt(0) && text.charAt(0) <= 'Z') {
                result = ""+text.charAt(0);
            } else {
                result = "*";
            }
        }
        return result;
    }

    // Each entry holds an initial, the index of its first item and the index of its last item;
    // the leading empty entry is dropped.
    private ArrayList<Object[]> buildSections(Vector<String> itemStrs) {
        // Example: APPLE, AVOCADO, BANANA adds ["",-1,-1] at i=0, ["A",0,1] at i=2 and ["B",2,2]
        // after the loop; removing the first entry leaves the A and B sections.
        ArrayList<Object[]> buildList = new ArrayList<>();
        String tempStr = "";
        int skipIndex = 0;
        String tempInitial = "";
        String lastInitial = "";
        for (int i = 0; i < itemStrs.size(); i++) {
            tempStr =itemStrs.elementAt(i);
            // Uppercasing first makes "apple" and "Apple" fall into one section; an empty string
            // makes getInitialJamo throw.
            tempStr = tempStr.toUpperCase();
            tempInitial = getInitialJamo(tempStr);
            // Only changes between neighbours start a section, so an unsorted list can yield the
            // same initial in several sections.
            if (tempInitial.equals(lastInitial) == false) {
                buildList.add(new Object[] {
                        lastInitial, skipIndex - 1, i - 1
                });
                skipIndex = i + 1;
                lastInitial = tempInitial;
            }
        }
        buildList.add(new Object[] { lastInitial, skipIndex - 1, itemStrs.size() - 1 });
        if (buildList.size() > 0) {
            buildList.remove(0);
        }
        return buildList;
    }

    public static void setRoundedBackground(View layout, int background_color, int border_color, int radius)
    {
        GradientDrawable gd;
        gd = new GradientDrawable();
        gd.setShape (GradientDrawable.RECTANGLE);
        // The same radius for each of the four corners, given as x,y pairs.
        gd.setCornerRadii (new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
        gd.setColor (background_color);
        // A 3-pixel stroke, invisible in createIndexLayout because its border color has zero
        // alpha.
        gd.setStroke(3, border_color);
        layout.setBackgroundDrawable(gd);
    }

    /**
     * A two-second fade from full to zero alpha that stays faded and sets the strip to GONE when
     * it ends; callers that cancel it clear the listener first, since cancel also reports the end
     * and would otherwise hide the strip.
     */
    private void startFadeOut() {
        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(2000);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                indexLayout.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        indexLayout.setAnimation(fadeOut);
    }

    public void setItems(Vector<String> tempItems)
    {
        // A null or empty list leaves the strip and sections unchanged.
        if(tempItems != null && tempItems.size() != 0)
        {
            items = tempItems;

            // Reads the height given by attachTo or updateLayout, so it must run after the strip
            // has those params.
            viewHeight =  indexLayout.getLayoutParams().height;
            indexLayout.removeAllViews();

            sections = buildSections(tempItems);
            itemCount = sections.size();
            // Halve the number of shown letters until they fit the height of the index
            int letterCount = Math.max(1, (int) Math.floor(indexLayout.getLayoutParams().height / 20));

            int usedItemCount = itemCount;
            while (usedItemCount > letterCount)
                usedItemCount = (int) (usedItemCount / 2);
        // Loop through and add letters
            double sectionIndexer = 1;
            // The division is between ints, so the step is whole before it is stored as a double;
            // itemCount is at least 1 because a non-empty list gives at least one section.
            double sectionIncr = itemCount / usedItemCount;
            while (sectionIndexer <= itemCount) {
                String stringSection;
                // sectionIndexer counts from 1, hence the minus 1 when reading sections.
                stringSection = sections.get((int)sectionIndexer - 1)[0].toString();
                TextView singleLetter = new TextView(activity);

                singleLetter.setText(stringSection);

                singleLetter.setGravity(Gravity.CENTER);

                singleLetter.setIncludeFontPadding(false);
                singleLetter.setPadding(0, 0, 0, 0);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(0, 0, 0, 0);
                singleLetter.setLayoutParams(params);

                singleLetter.setContentDescription("listSideView");

                // Each letter has layout weight 1, so the shown letters share the strip height
                // equally.
                indexLayout.addView(singleLetter);
                sectionIndexer = sectionIndexer + sectionIncr;
            }



        }

    }

    public LinearLayout createIndexLayout() {
        indexLayout = new LinearLayout(activity);

        indexLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams indexLayoutParams = new LinearLayout.LayoutParams(
                indexWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        indexLayout.setLayoutParams(indexLayoutParams);
        indexLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        indexLayout.setBackgroundColor(Color.GREEN);
        indexLayout.setContentDescription("sideIndex");

        indexLayout.removeAllViews();


        // Replaces the background color set above with a translucent grey rounded shape whose
        // corner radius equals the strip width.
        setRoundedBackground (indexLayout, Color.argb(85,203,203,203), Color.argb(0,140,140,140), indexWidth);


        indexLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Records the position in strip coordinates before jumping; returning false leaves
                // the event unconsumed by this listener.
                touchX = event.getX();
                touchY = event.getY();
                jumpToSection();
                return false;
            }
        });

        bubbleView.setVisibility(View.VISIBLE);



        return indexLayout;
    }

    public void attachTo(ViewGroup parentLayout, Rect listRect, Point2 scrollOffset)
    {
        if (parentLayout==null) return;
        createIndexLayout();
        // Both views start hidden; setIndexVisible, scroll states or touches reveal them.
        indexLayout.setVisibility(View.INVISIBLE);
        bubbleView.setVisibility(View.INVISIBLE);

        AbsoluteLayout.LayoutParams lp =
                new AbsoluteLayout.LayoutParams(indexWidth,  listRect.height(),  listRect.right-indexWidth-scrollOffset.x, listRect.top-scrollOffset.y);
        parentLayout.addView(indexLayout, lp);

        AbsoluteLayout.LayoutParams lpBubble =
                new AbsoluteLayout.LayoutParams(bubbleSize, bubbleSize, listRect.left+(listRect.width()-bubbleSize)/2-scrollOffset.x, listRect.top+(listRect.height()-bubbleSize)/2-scrollOffset.y);
        parentLayout.addView(bubbleView, lpBubble);
    };

    public void detachFrom(ViewGroup parentLayout)
    {
        if (parentLayout==null) return;
        parentLayout.removeView(bubbleView);
        parentLayout.removeView(indexLayout);
    };

    public void setIndexVisible(boolean visible) {
        indexLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        bubbleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    };

    public void updateLayout(ViewGroup parentLayout, Rect listRect, Point2 scrollOffset) {
        if (parentLayout==null) return;
        // Same placement rules as attachTo, recomputed for a moved or resized list.
        parentLayout.updateViewLayout(indexLayout, new AbsoluteLayout.LayoutParams(indexWidth,  listRect.height(),   listRect.right-indexWidth-scrollOffset.x, listRect.top-scrollOffset.y) );
        parentLayout.updateViewLayout(bubbleView, new AbsoluteLayout.LayoutParams(bubbleSize, bubbleSize, listRect.left+(listRect.width()-bubbleSize)/2-scrollOffset.x, listRect.top+(listRect.height()-bubbleSize)/2-scrollOffset.y) );
        // Rebuilds the letters when the list height changed, since the letter count depends on the
        // strip height; after the new params, which setItems reads, and before the strip is laid out.
        if (indexLayout.getHeight()!= listRect.height()) setItems(items);
    }

    public void onRelease() {
    }

    public void resetTouch() {
        // Only touchX is reset; the gesture listener checks it to stop applying drag deltas.
        touchX = -1;
    }



    public void jumpToSection() {
        if (sections.size()==0) return;
        // Example: viewHeight 300 and 26 sections give 11.54 pixels per section, so touchY 100
        // selects section 8.
        double sectionIncr = viewHeight  / (double)itemCount;
        int section = (int) (touchY / sectionIncr);
        if(sections.size() <= section){
            return;
        }
        Object[] selectedIndex = sections.get(section);
        // Index 1 of a section is its first item, which setSelection brings to the top of the
        // list.
        int itemIndex = Integer.parseInt(selectedIndex[1].toString());

        listView.setSelection(itemIndex);
        String stringSection;
        stringSection = selectedIndex[0].toString();
        bubbleView.setText(stringSection);

        bubbleView.setVisibility(View.VISIBLE);

        hideHandler.sendEmptyMessageDelayed(0, 500);


    }

    public void onListScrollState(AbsListView view, int scrollState) {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
            // Touch scrolling shows the strip and stops a running fade; the fling state is
            // ignored, and idle starts the fade.
            if (fadeOut != null) { fadeOut.setAnimationListener(null); fadeOut.cancel(); }
            if (sections.size()==0) return;
            indexLayout.setVisibility(View.VISIBLE);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            startFadeOut();
        }
    }

    public boolean handleTouch(MotionEvent event) {

        // Down and move keep the strip visible and stop any fade; up starts the fade. With no
        // sections, events other than up return true before reaching the detector.
        if (event.getAction() == event.ACTION_DOWN) {
            if (sections.size() == 0) return true;
            indexLayout.setVisibility(View.VISIBLE);
            if (fadeOut != null) { fadeOut.setAnimationListener(null); fadeOut.cancel(); }
        } else if (event.getAction() == event.ACTION_UP) {
            startFadeOut();
        } else {
            if (sections.size() == 0) return true;
            indexLayout.setVisibility(View.VISIBLE);
            if (fadeOut != null) { fadeOut.setAnimationListener(null); fadeOut.cancel(); }
        }

        if (gestureDetector.onTouchEvent(event)) { // Forward touches to the GestureDetector
            return true;
        }
        return false;
    }


    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY) {
            // The deltas are the previous position minus the new one, so subtracting them moves
            // touchX/touchY with the finger; positions above or left of the strip are skipped.
            if (touchX == -1) return true;
            touchX = touchX - deltaX;
            touchY = touchY - deltaY;
            if (touchX < 0 || touchY < 0)
                return true;
            jumpToSection();

            return true;
        }
    }



}
