/*
 * Shows a page in a WebView that reports the page's level as its size. Each touch goes to the page
 * engine unless interceptTouch is set, then hides the input panels, then gets normal WebView
 * handling. Setting an animation pauses the view first.
 */
package com.calralix.core.jcore.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.webkit.WebView;

import app.grid.view.Sized;
import app.sheet.Element;

public class PageWebView extends WebView implements Sized {
    public boolean interceptTouch = false;

    Element page = null;

    public PageWebView(Context context, Element page) {
        super(context);
        this.page = page;
    }

    @Override
    public int getSize() {
        return this.page.level;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!interceptTouch) page.getEngine().dispatchTouch(e);
        PanelHelper.hidePanels();
        return super.onTouchEvent(e);
    }

    @Override
    @SuppressLint("NewApi")
    public void setAnimation(Animation animation) {
        this.onPause();
        super.setAnimation(animation);
    }

}
