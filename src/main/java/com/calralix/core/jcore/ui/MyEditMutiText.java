/*
 * Multi-line edit text that, once it gets its controller, takes the edited field's model, the
 * editable text session and its screen region from InlineEditor's static host, and keeps track of
 * its own vertical scroll. setFallbackController must run before those fields are read, because
 * that is the only place they are set.
 */
package com.calralix.core.jcore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import app.host.AppHost;
import app.draw.style.Region;
import app.sheet.EditableText;
import app.tree.EditorView;

public class MyEditMutiText extends KeyboardEditText {

	// attributes
	int cursorPos;
	String text;
	int minEms;
	int maxWidth;
	int scrollY;
	boolean compact;

	// resources
	EditableText session;
	Region settings;
	InlineEditor host;
	EditorView fieldModel;

	public MyEditMutiText(Context context, AttributeSet attrs) {
		super(context, attrs);
		cursorPos = 0;
		text = "";
		minEms = 0;
		scrollY = 0;
		maxWidth = 0;
		compact = false;
	}

	@Override
	public void setFallbackController(InlineEditor controller) {
		super.setFallbackController(controller);
		host = controller;
		EditableText b = (EditableText) InlineEditor.host.panel.getParent2();

		session = b;
		fieldModel = InlineEditor.host;

		settings = b.getScreen().handle;
		try {
			// maxWidth is the field's width in dp plus 200; e.g. a 400 dp field gives 600.
			maxWidth = AppHost.toDpRounded(fieldModel.getWidth()) + 200;
		} catch (Exception e) {
			// the width stays unchanged when it cannot be read
		}
	}

	public void setCompact(boolean comp) {
		this.compact = comp;
		if (compact) {
			// Compact mode sets the width to 30 ems; turning it off does not reset the ems.
			setEms(30);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is set to transparent on every draw, before the normal drawing runs.
		setBackgroundColor(Color.TRANSPARENT);
		super.onDraw(canvas);

	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		this.scrollY = y;

	}

}
