package app.text.layout;

import app.formula.ObjectList;
import app.formula.NumberList;
import app.formula.TextUtil;
import app.sheet.LayoutCursor;
import app.sheet.Paragraph;
import app.sheet2.TextStyle;

import java.util.Vector;

/** Line breaking and justification over the runs of a paragraph. */
public class LineBreaker {

	public Paragraph text = new Paragraph ();
	public int startIndex, endIndex;
	public long maxWidth;
	public int maxHeight;
	public long lineWidth;

	public LineBreaker (Paragraph paragraph) {
		this (paragraph, null);
	}

	/** @param cursor if not null, the line of this run becomes the current line. */
	public LineBreaker (Paragraph paragraph, LayoutCursor cursor) {
		text = paragraph;
		startIndex = 0;
		endIndex = 0;
		if (cursor != null) {setStartLine (cursor.offsetY);}
	}

	private NumberList getCharCodes () {return text.text;}
	private ObjectList getSegments () {return text.runs;}

	/** Fits the current line into 'width', aligns it and lays out its runs.
		@return 1 if any run's layout changed, else 0. */
	public int justifyLine (int top, int width, boolean displayEnabled) {
		// A non-positive width leaves the runs unchanged and reports no change.
		if (width <= 0) {return 0;}

		Vector runs = getSegments ();
		NumberList pcbText = getCharCodes ();

		for (int i = startIndex; i <= endIndex; ++i) {
			LayoutCursor b = (LayoutCursor) runs.get (i);
			b.dropPending ();
		}
		mergeSegments ();

		// Truncate the line at the first run that has to be split.
		long lw = 0;
		// lw is the width of the runs before i; an overflowing run ends the line only if
		// splitWrapped returns non-null, otherwise its width is still added.
		for (int i = startIndex; i <= endIndex; ++i) {
			LayoutCursor b = (LayoutCursor) runs.get (i);
			if (b.topY + lw > width) if (b.splitWrapped (width - (int) lw, displayEnabled) != null) {
				endIndex = i;
				recomputeMetrics ();
				break;
			}
			lw += b.topY;
			lineWidth = lw;
		}

		int eIndent = 0;
		int align = text.flagMask ();
		switch (align) {
		case 3: {
			// Spread the remaining width over the spaces of the line.
			int b = ((LayoutCursor)runs.get (startIndex)).startOffset;
			int e = ((LayoutCursor)runs.get (endIndex)).endOffset;
			// A line ending in a newline (10) is not stretched.
			if (pcbText.getIntOrZero (e-1) != 10) {
				while (e > b && TextUtil.isWhitespace (pcbText.getIntOrZero (e-1))) {--e;}
				if (e > b+1) {
					int sp = 0;
					// Counts spaces backwards; a tab (9) moves the start past it, so only spaces
					// after the last tab are stretched.
					int i = e-1;
					while (i >= b) {
						if (pcbText.getIntOrZero (i) == 9) {b = i+1; break;}
						if (pcbText.getChar (i) == ' ') {++sp;}
						--i;
					}
					if (sp >= 1) {
						// Leading whitespace is skipped and taken off the space count.
						while (b < e && TextUtil.isWhitespace (pcbText.getIntOrZero (b))) {--sp; ++b;}
						if (sp >= 1) {
							int ls = measureLine ();
							// Slack is width minus the line width without its trailing part.
							long sw = width - ((int)lineWidth - ls);
							if (sw != 0) {
								int sign = 1;
								if (sw < 0) {sign = -1;}
								sw = Math.abs (sw);
								// E.g. slack 10 over 3 spaces: each space gets 3 and the last one
								// 1 more; negative slack shrinks by the same amounts.
								int w1 = (int)(sw/sp) * sign;
								int w2 = (int)(sw%sp) * sign;
								i = b;
								int spc = 0;
								while (i < e) {
									if (pcbText.getIntOrZero (i) == 32) {
										LayoutCursor bb = findSegmentAt (i);
										++bb.spaceCount;
										bb.pendingIndent += w1;
										bb.topY += w1;
										if (++spc == sp) {
											bb.pendingIndent += w2;
											bb.topY += w2;
											bb.flagBits = 4;
										}
									}
									++i;
								}
							}
						}
					}
				}
			}
		break; }
		// Align 2 shifts the line by the whole free width and 64 by half of it; a full or
		// overflowing line is not shifted.
		case 2: // Fall thru.
		case 64: {
			int space = width - ((int)lineWidth - measureLine ());
			if (space > 0) {
				if (align == 2) {
					eIndent += space;
				}
				else {
					eIndent += (space / 2);
				}
			}
		} }

		boolean changed = false;
		for (int i = startIndex; i <= endIndex; ++i) {
			LayoutCursor b = (LayoutCursor)runs.get (i);
			if (b.updateLayoutIfChanged (eIndent, top, (int) maxWidth, maxHeight)) {
				changed = true;
			}
			// eIndent is the running position, so each run starts after the widths of the runs
			// before it.
			eIndent += b.topY;
		}

		return changed ? 1 : 0;
	}

	/** @return the first run of the line that ends after 'charIndex', else the last one. */
	public LayoutCursor findSegmentAt (int charIndex) {
		Vector runs = getSegments ();
		// If charIndex is past every run, the last run of the line is returned.
		LayoutCursor b = (LayoutCursor) runs.get (startIndex);
		for (int i = startIndex; i <= endIndex; ++i) {
			b = (LayoutCursor) runs.get (i);
			if (charIndex < b.endOffset) {break;}
		}
		return b;
	}

	/** Width of the trailing runs of the line, up to and including
		the last run that reports its trailing space. */
	public int measureLine () {
		Vector runs = getSegments ();
		int ret = 0;
		// Walks back from the end; the first run with ts >= 0 adds only ts and stops, and runs
		// after it add their full topY.
		for (int i = endIndex; i >= startIndex; --i) {
			LayoutCursor b = (LayoutCursor) runs.get (i);
			int ts = b.getTrailingSpace ();
			if (ts >= 0) {ret += ts;
				break;
			}
			else {ret += b.topY;}
		}
		return ret;
	}

	public int setStartLine (int offsetY) {
		// When no run has this offsetY, the line falls back to run 0 alone.
		endIndex = startIndex = 0;
		ObjectList runs = getSegments ();
		int i = 0;
		while (i < runs.count ()) {
			if (((LayoutCursor)runs.get (i)).offsetY == offsetY) {endIndex = i; startIndex = i; break;}
			++i;
		}
		// Extends the line over the consecutive runs that share offsetY.
		while (true) {
			if (i >= runs.count ()) {break;}
			if (((LayoutCursor)runs.get (i)).offsetY != offsetY) {break;}
			endIndex = i;
			++i;
		}
		recomputeMetrics ();
		return ((LayoutCursor)runs.get (endIndex)).endOffset;
	}

	/** Starts a line at run 'offset' and extends it while the runs fit into 'lWidth'. */
	public int findBreakAfter (int offset, int lWidth) {
		endIndex = offset;
		startIndex = offset;
		ObjectList runs = getSegments ();
		NumberList pcbText = getCharCodes ();

		int i = startIndex;
		long len = 0;
		while (true) {
			LayoutCursor b = (LayoutCursor) runs.get (i);
			// Run widths are counted without their pending indent.
			len += (b.topY - b.pendingIndent);
			// The last run, or a run ending in a newline, always ends the line.
			if (i >= runs.lastIndex ()) {break;}
			int ch = pcbText.getIntOrZero (b.endOffset-1);
			if (ch == 10) {break;}
			LayoutCursor b2 = (LayoutCursor) runs.get (i+1);
			// An overflowing run still joins if fitsWithin accepts the remaining width; the flag
			// tells whether the previous run ended in whitespace.
			if (len + b2.topY - b2.pendingIndent > lWidth) {
				if (!b2.fitsWithin (lWidth - (int)len, TextUtil.isWhitespace (ch))) {
					break;
				}
			}
			++i;
		}

		// Run 'offset' is always part of the line, even if it alone is wider than lWidth.
		endIndex = i;
		recomputeMetrics ();
		return ((LayoutCursor)runs.get (endIndex)).endOffset;
	}

	/** Merges each run of the line into the one before it when it starts with
		a newline or has the same style. */
	public void mergeSegments () {
		Vector runs = getSegments ();
		// Walks backwards, so removing run i+1 leaves the indices still to visit unchanged.
		for (int i = endIndex-1; i >= startIndex; --i) {
			LayoutCursor b1 = (LayoutCursor)runs.get (i);
			LayoutCursor b2 = (LayoutCursor)runs.get (i+1);
			TextStyle s1 = b1.getSpanData ();
			TextStyle s2 = b2.getSpanData ();
			// A run starting with a newline (10) is merged whatever its style.
			boolean bEq = text.charAt (b2.startOffset) == 10 || s1.sameAs (s2);

			if (bEq) {
				b2.refreshAll ();
				b1.endOffset = b2.endOffset;
				b1.topY += b2.topY;
				text.removeRun (i + 1);
				// Keeps endIndex on the same last run after the removal.
				--endIndex;
				b1.refreshAll ();
			}
		}
	}

	/** Recomputes the line's total width and its largest run extents. */
	public void recomputeMetrics () {
		lineWidth = 0;
		maxWidth = 0;
		maxHeight = 0;
		Vector runs = getSegments ();
		for (int i = startIndex; i <= endIndex; ++i) {
			LayoutCursor b = (LayoutCursor) runs.get (i);
			lineWidth += b.topY;
			long w = b.bottomY;
			if (w > maxWidth) {maxWidth = w;}
			int h = b.baselineY;
			if (h > maxHeight) {maxHeight = h;}
		}
		// Clamped to Integer.MAX_VALUE because justifyLine casts lineWidth to int.
		if (lineWidth > Integer.MAX_VALUE) {lineWidth = Integer.MAX_VALUE;}
	}

}
