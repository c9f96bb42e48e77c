/*
 * Builds the page container for a document element. The container fills its parent, is tagged with
 * the element's name and holds a thin progress bar, a hidden loading label, the document view and
 * a bottom gallery, added in that order. No references are kept; the caller receives only the
 * container.
 */
package com.calralix.core.jcore.mink;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvedex.DocumentViewEx;
import com.calralix.core.jcore.ui.PageLayoutView;

import app.sheet.Element;

public class DocumentViewFactory {

	public static PageLayoutView createDocumentView(Context context, Element element) {
		PageLayoutView layout = new PageLayoutView(context);
		layout.setContentDescription("LorsaNixDocView " + element.getName());
		layout.setPage(element);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The horizontal style with a 2-pixel height gives a thin strip across the top, and
		// progress is measured on a 0–100 scale.
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progress.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		progress.setMax(100);
		progress.setSecondaryProgress(0);
		layout.addView(progress);

		TextView loadingText = new TextView(context);
		RelativeLayout.LayoutParams loadingParam = new RelativeLayout.LayoutParams(300, LayoutParams.WRAP_CONTENT);
		loadingParam.setMargins(0, 10, 0, 0);
		loadingText.setLayoutParams(loadingParam);
		loadingText.setText("");
		loadingText.setTextSize(14);
		// The label starts hidden with empty text, so it takes no space until it is shown.
		loadingText.setVisibility(View.GONE);

		layout.addView(loadingText);

		// DocView 추가
		DocumentViewEx lorsanixView = new DocumentViewEx(context);
		RelativeLayout.LayoutParams lorsanixParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lorsanixParam.setMargins(0, 10, 0, 0);
		lorsanixParam.addRule(RelativeLayout.CENTER_VERTICAL);
		lorsanixView.setLayoutParams(lorsanixParam);
		// Children added later draw above earlier ones, so the document view covers the label and
		// the progress strip where they overlap.
		layout.addView(lorsanixView);

		// gallery 추가
		Gallery gallery = new Gallery(context);
		RelativeLayout.LayoutParams galleryParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Anchors the gallery to the parent's bottom edge; the 20-pixel bottom padding keeps its
		// items off that edge.
		galleryParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT);
		gallery.setLayoutParams(galleryParam);
		gallery.setPadding(0, 0, 0, 20);
		layout.addView(gallery);

		return layout;
	}
}
