package com.calralix.core.jcore.ui;

import android.content.Context;

import com.dorvedex.DocRelativeLayout;

import app.grid.view.Sized;
import app.sheet.Element;

public class PageLayoutView extends DocRelativeLayout implements Sized {
    Element page = null;

    public PageLayoutView(Context context) {
        super(context);
    }

    public void setPage(Element page) {
        this.page = page;
    }

    /**
     * Reports the attached page's level. setPage must have been called first, since page starts
     * null.
     */
    @Override
    public int getSize() {
        return this.page.level;
    }
}
