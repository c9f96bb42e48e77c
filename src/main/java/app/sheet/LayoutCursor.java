/*
 * Models one run of a paragraph's text: the span [startOffset, endOffset) of the owner's shared
 * NumberList buffer, drawn in a single TextStyle at offsetX/offsetY inside the paragraph.
 * measureWidth is the core. It walks the characters with cached FontCache widths, tab stops and
 * the justification spacing that computeIndent spreads over spaces, and its result is kept in topY
 * as the run's width. insertChar, deleteRange, splitAt and splitWrapped change the shared buffer,
 * have the owner shift later runs, remeasure, and repaint the affected rectangle through the
 * owner's view. State can be restored from a BinaryReader, where a leading flag word gates the
 * optional fields.
 */
package app.sheet;

import app.formula.BinaryReader;
import app.formula.NumberList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.draw.canvas.CanvasPainter;
import app.settings.AppSettings;
import app.settings.UnitConverter;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.sheet2.FontCache;
import app.sheet2.TextStyle;
import app.ui.screen.FormView;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;

public class LayoutCursor {
    public static long lastTickMillis = -1L;
    static int[] charWidthTable = new int[256];
    static StringBuffer scratchBuffer;

    static {
        scratchBuffer = new StringBuffer();
    }

    public int offsetY;
    public int offsetX;
    /**
     * Set to the font's lineSpacing by resetMetricsCache; updateLayoutIfChanged keeps leftOffset +
     * baselineY equal to the requested endY.
     */
    public int baselineY;
    /**
     * Set to the font height by resetMetricsCache; computeHeight starts from it, and a value of 0
     * tells mergeSpan that metrics were never loaded.
     */
    public int lineBaseline;
    public TextStyle spanData;
    /**
     * Holds the run's measured width, not a y coordinate: measureEnd() is stored here and newRect
     * uses offsetX + topY as the right edge.
     */
    public int topY;
    /**
     * Vertical offset that getCaretRect adds to the caret's y.
     */
    public int leftOffset;
    public int endOffset;
    public int startOffset;
    /**
     * Number of trailing spaces that share pendingIndent in computeIndent and measureWidth.
     */
    public int spaceCount;
    /**
     * Extra width, possibly negative, spread over the last spaceCount spaces; nonzero means
     * justification is pending.
     */
    public int pendingIndent;
    /**
     * pendingIndent as it was at the last commit; updateLayoutIfChanged treats a difference as a
     * layout change.
     */
    public int prevIndent;
    public int bottomY;
    /**
     * When nonzero, computeIndent skips trailing whitespace before counting spaces; readFromStream
     * sets it from flag bit 32.
     */
    public int flagBits;
    public Paragraph owner;
    /**
     * Filled lazily by getMetrics and cleared by resetMetricsCache whenever the style may have
     * changed.
     */
    public FontCache cachedMetrics;

    public LayoutCursor(Paragraph paragraph) {
        this(paragraph, 0, 0);
    }

    public LayoutCursor(Paragraph owner, int start, int end) {
        spanData = null;
        this.owner = owner;
        startOffset = start;
        endOffset = end;
        offsetY = 0;
        offsetX = 0;
        bottomY = 0;
        topY = 0;
        lineBaseline = 0;
        baselineY = 0;
        leftOffset = 0;
        spaceCount = 0;
        pendingIndent = 0;
        prevIndent = 0;
        flagBits = 0;
        cachedMetrics = null;
        spanData = new TextStyle();
    }

    /**
     * The copy gets its own TextStyle object, filled by merge from the source's, while the
     * FontCache reference is shared.
     */
    public LayoutCursor(LayoutCursor other) {
        spanData = null;
        owner = other.owner;
        startOffset = other.startOffset;
        endOffset = other.endOffset;
        offsetY = other.offsetY;
        offsetX = other.offsetX;
        bottomY = other.bottomY;
        topY = other.topY;
        spanData = new TextStyle();
        spanData.merge(other.spanData);
        baselineY = other.baselineY;
        lineBaseline = other.lineBaseline;
        leftOffset = other.leftOffset;
        spaceCount = other.spaceCount;
        pendingIndent = other.pendingIndent;
        prevIndent = other.prevIndent;
        flagBits = other.flagBits;
        cachedMetrics = other.cachedMetrics;
    }

    public static void setLastTick(long tick) {
        lastTickMillis = tick;
    }

    /**
     * A null bounds means the whole run. The rectangle is paragraph-relative and is moved by the
     * paragraph's place before repainting; growing it horizontally by lineBaseline / 5 (4 units
     * for a height of 20) covers glyphs that reach past their advance width.
     */
    public void invalidateRegion(Rectangle bounds) {
        Rectangle rect = new Rectangle(bounds);
        if (bounds == null) {
            rect = newRect();
        }
        applyPaddingTo(rect);
        rect.grow(lineBaseline / 5, 0);
        getView().repaint(rect);
    }

    /**
     * A leading separator always fits, even at limit 0. Otherwise a nonpositive limit fails. With
     * breakWords the whole first word must fit, so for three 20-unit letters and a limit of 50,
     * measureOffset gives 60 and the result is false.
     */
    public boolean fitsWithin(int limit, boolean breakWords) {
        NumberList text = getDocument();

        boolean fits = true;
        if (TextUtil.isSeparator(text.getInt(startOffset))) {
            return true;
        }
        if (limit <= 0) {
            return false;
        }

        int end = startOffset + 1;

        if (breakWords) {
            int i = startOffset;
            for (; i < endOffset && !TextUtil.isWhitespace(text.getInt(i)); ++i) ;
            end = i;
        }

        if (measureOffset(end) > limit) {
            fits = false;
        }

        return fits;
    }


    /**
     * Fills the highlight for the overlap of [from, to) with this run, and only when the view's
     * mode is 2. The x edges come from measured offsets and the height is the full run height; the
     * rectangle is moved by the run offset and the paragraph place, and nothing is drawn if it is
     * empty or intersectWith reports no overlap with the parent view's bounds.
     */
    public void paintRange(CanvasPainter painter, int from, int to) {
        if (getView().getMode() != 2)
            return;

        int first = TextUtil2.max(from, startOffset);
        int last = TextUtil2.min(to, endOffset);

        if (first >= last)
            return;

        int left = measureOffset(first);
        int right = measureOffset(last);
        int height = bottomY;
        Rectangle rect = new Rectangle(left, 0, right, height);
        if (rect.width() > 0) {
            rect.offset(offsetX, offsetY);
            applyPaddingTo(rect);

            if (rect.right() <= rect.left())
                return;

            if (rect.bottom() <= rect.top())
                return;

            Element parentView = getOwnerLayout().getParentView();
            if (parentView != null && !rect.intersectWith(rect, parentView.getBoundsCopy2()))
                return;

            painter.fillRectDefault(rect);
        }
    }

    /**
     * Turns paragraph-relative coordinates into the view's by offsetting with the owner's bounds
     * point.
     */
    public void applyPaddingTo(Rectangle rect) {
        rect.offsetPoint(owner.getBoundsForOwner());
    }

    public boolean dropPending() {
        return commitPending(false);
    }

    /**
     * Returns whether justification was pending. With force, the old area is repainted before the
     * spacing is removed, because the width then shrinks. After clearing, topY is remeasured
     * without the extra spacing.
     */
    public boolean commitPending(boolean force) {
        boolean changed = false;

        if (pendingIndent != 0) {
            changed = true;

            if (force)
                refreshAll();

            prevIndent = pendingIndent;
            spaceCount = 0;
            pendingIndent = 0;
            flagBits = 0;

            topY = measureEnd();
        }

        return changed;
    }


    /**
     * Returns true when neither width nor height changed, so callers get "unchanged" rather than
     * "changed".
     */
    public boolean refreshMetrics() {
        int previousTop = this.topY;
        int previousBottom = this.bottomY;
        topY = measureEnd();
        bottomY = computeHeight();
        return previousTop == topY && previousBottom == bottomY;
    }


    /**
     * Fields must be read in this fixed order. Flag bits 1, 4, 8, 16 and 32 gate leftOffset,
     * lineBaseline, baselineY, the spacing pair and flagBits. lineBaseline defaults to the stored
     * height and baselineY to lineBaseline. With the system font, the stored metrics are replaced
     * by fresh ones.
     */
    public void readFromStream(BinaryReader reader) {
        int flags = reader.readSignedShort();
        startOffset = reader.readSignedShort();
        endOffset = reader.readSignedShort();
        offsetX = reader.readSignedShort();
        offsetY = reader.readSignedShort();
        topY = reader.readSignedShort();
        lineBaseline = bottomY = reader.readSignedShort();
        spanData.readFrom(reader);

        if ((flags & 1) != 0) {
            leftOffset = reader.readSignedShort();
        }

        if ((flags & 4) != 0) {
            lineBaseline = reader.readSignedShort();
        }

        baselineY = lineBaseline;

        if ((flags & 8) != 0) {
            baselineY = reader.readSignedShort();
        }

        if ((flags & 16) != 0) {
            spaceCount = reader.readSignedShort();
            pendingIndent = reader.readSignedShort();
        }

        if ((flags & 32) != 0) {
            flagBits = 1;
        }

        if (AppSettings.isUseSystemFont()) {
            resetMetricsCache();
            refreshMetrics();
        }
    }


    /**
     * Copies only the style fields selected by flags. The early return needs lineBaseline > 0, so
     * a fresh cursor is always measured once. Otherwise the result of refreshMetrics is returned,
     * which is true when the size stayed the same.
     */
    public boolean mergeSpan(TextStyle style, int flags) {
        TextStyle cur = new TextStyle();
        cur.merge(spanData);

        spanData.copyMasked(style, flags);
        if (cur.sameAs(spanData) && lineBaseline > 0) {
            return true;
        }

        resetMetricsCache();
        return refreshMetrics();
    }


    public void resetMetricsCache() {
        cachedMetrics = null;
        // cachedMetrics was just nulled, so this looks the font up again for the current style.
        FontCache metrics = getMetrics();
        baselineY = metrics.lineSpacing;
        lineBaseline = metrics.height;
    }


    /**
     * endX becomes the height and endY the target baseline position. The old area is repainted
     * before the change and the new one after it. Width is remeasured only when x moved and the
     * run has tabs, because nextTabStop depends on offsetX.
     */
    public boolean updateLayoutIfChanged(int startX, int startY, int endX, int endY) {
        boolean changed = false;
        if (startX != offsetX || startY != offsetY || endX != bottomY
                || leftOffset + baselineY != endY || pendingIndent != prevIndent) {
            changed = true;
            refreshAll();

            offsetY = startY;
            bottomY = endX;
            leftOffset = endY - baselineY;

            if (startX != offsetX) {
                offsetX = startX;
                if (hasTab()) {
                    topY = measureEnd();
                }
            }
            refreshAll();
        }

        return changed;
    }


    public boolean refreshLayout() {
        resetMetricsCache();
        return refreshMetrics();
    }

    public void setSpanTimestamp(long value) {
        spanData.color = value;
    }

    public int getSpanLength() {
        return endOffset - startOffset;
    }

    /**
     * The x of offset is taken before the insert. Without justification or tabs, only the stretch
     * from there to the run's end is repainted. With either, the whole run is repainted, since
     * spacing before the insertion point can shift too.
     */
    public boolean insertChar(int offset, int charCode) {
        NumberList text = getDocument();
        getLineLength();

        int left = measureOffset(offset);
        text.insertValue(offset, charCode);
        endOffset++;
        owner.shiftRuns(this, 1);

        int right = measureOffset(offset + 1);
        topY = measureEnd();
        bottomY = computeHeight();

        Rectangle rect = new Rectangle(left, 0, right, bottomY);

        if (pendingIndent == 0 && !hasTab()) {
            rect.setRight(topY);
            rect.offset(offsetX, offsetY);
        } else {
            rect = newRect();
        }

        invalidateRegion(rect);
        return false;
    }

    /**
     * Clamps the range to the run and returns how many characters were removed, or 0 with no
     * overlap. For a run [10, 20), deleteRange(5, 12) removes 10..11, returns 2 and leaves
     * endOffset 18. The repaint rectangle is captured before the text shrinks.
     */
    public int deleteRange(int from, int to) {
        if (to <= from || from >= endOffset || to <= startOffset)
            return 0;

        from = TextUtil2.max(from, startOffset);
        to = TextUtil2.min(to, endOffset);
        if (to <= from)
            return 0;

        NumberList text = getDocument();
        Rectangle rect = newRect();

        // Justification is dropped first so the x used for the rectangle and the remeasured width
        // exclude the extra spacing.
        dropPending();

        if (from > startOffset)
            rect.shiftLeft(measureOffset(from));

        int removed = to - from;
        text.removeSpan(from, removed);
        endOffset -= removed;
        owner.shiftRuns(this, -removed);

        topY = measureEnd();
        bottomY = computeHeight();

        invalidateRegion(rect);
        return removed;
    }

    /**
     * Returns null if offset lies outside the run. The copy is made before endOffset changes, so
     * it inherits the old end and covers [offset, old end) at x 0, while this run keeps [start,
     * offset). The copy is placed right after this run in owner.runs.
     */
    public LayoutCursor splitAt(int offset) {
        if (!isValidOffset(offset)) {
            return null;
        }

        refreshAll();
        dropPending();

        LayoutCursor next = new LayoutCursor(this);
        int index = owner.indexOfRun(this);
        owner.runs.insertAt(index + 1, next);
        endOffset = offset;
        topY = measureEnd();
        next.startOffset = offset;
        next.offsetX = 0;
        next.topY = next.measureEnd();
        return next;
    }

    public LayoutCursor splitWrapped(int limit, boolean wrapWords) {
        refreshAll();
        dropPending();
        LayoutCursor next = new LayoutCursor(this);

        NumberList text = getDocument();
        // If the run opens with class 1 or 2 characters, keepTogether stays true unless a
        // character of another class (newlines skipped) starts before limit; it is passed to
        // findBreak as sticky, which stops the break from being moved back to the start of that
        // block.
        int firstClass = TextUtil.charWidthClass(text.getInt(startOffset));
        boolean keepTogether = false;

        if (firstClass == 2 || firstClass == 1) {
            keepTogether = true;
            for (int i = startOffset; i < endOffset; ++i) {
                if (text.getInt(i) == '\n' || TextUtil.charWidthClass(text.getInt(i)) == firstClass)
                    continue;

                if (measureOffset(i) < limit) {
                    keepTogether = false;
                }

                break;
            }
        }

        int breakPos = findBreak(limit, true, keepTogether, wrapWords);
        // No break inside the run means nothing to split; the copy is discarded, but the repaint
        // and dropped justification still happened.
        if (breakPos >= endOffset) {
            return null;
        }

        int index = owner.indexOfRun(this);
        owner.runs.insertAt(index + 1, next);
        endOffset = breakPos;
        topY = measureEnd();

        next.startOffset = breakPos;
        next.offsetX = 0;
        next.topY = next.measureEnd();

        return next;
    }


    /** The run's own rectangle, relative to its paragraph; newBounds adds the paragraph's place. */
    public Rectangle newRect() {
        return new Rectangle(offsetX, offsetY, offsetX + topY, offsetY + bottomY);
    }

    public Rectangle newBounds() {
        Rectangle rect = newRect();

        applyPaddingTo(rect);
        return rect;
    }

    public NumberList getDocument() {
        return owner.text;
    }


    /**
     * Returns the caret's top-left point in view coordinates. Offsets at or before the start map
     * to the run's left edge, and offsets at or past the end map to its right edge, topY.
     */
    public Point2 getCaretRect(int offset) {
        Point2 point = newBounds().topLeft();
        point.y += leftOffset;

        if (offset <= startOffset)
            return point;

        if (offset >= endOffset) {
            point.x += topY;
            return point;
        }

        point.x += measureOffset(offset);
        return point;
    }

    public FormView getView() {
        return owner.getRenderer();
    }

    public FontCache getMetrics() {
        if (cachedMetrics == null) {
            EditableText layout = getOwnerLayout();
            TextStyle style = spanData;
            // Keyed by family, size, style flags and the owning layout's scale; reused until
            // resetMetricsCache clears it.
            cachedMetrics = FontCache.getOrCreate(
                    style.fontFamily, style.fontSize, style.flags, layout.scaleX, layout.scaleY, 0);
        }

        return cachedMetrics;
    }


    public TextStyle getSpanData() {
        return spanData;
    }

    /**
     * Width of a space and the font height, then adjusted by the style's expand.
     */
    public Point2 measureSpan() {
        Point2 size = new Point2(0, 0);
        FontCache metrics = getMetrics();

        size.x = metrics.charWidth(32);
        size.y = metrics.height;
        spanData.expand(size);
        return size;
    }

    public EditableText getOwnerLayout() {
        return owner.getOwner();
    }


    /**
     * Returns the offset to break at for a width budget of maxUnits. The breaking stops before a
     * trailing newline.
     */
    public int findBreak(int maxUnits, boolean wrapping, boolean sticky, boolean breakWord) {
        long cumUnits;
        long prevCum;
        int breakPos;

        NumberList text = getDocument();
        int start = startOffset;
        int wordEnd = start + getLineLength();
        long max = TextUtil2.max(maxUnits, 0);

        int mask = owner.flagMask();

        if (wordEnd > start) {
            breakPos = start + 1;
            prevCum = 0L;
            cumUnits = 0L;

            // Advances until a prefix's width reaches max. Tabs jump to the next tab stop when the
            // flag mask is 1 or 3.
            while (breakPos <= wordEnd) {
                char ch = text.getChar(breakPos - 1);

                if (ch != '\t' || mask != 1 && mask != 3)
                    cumUnits = measureWidth(breakPos, wrapping);
                else
                    cumUnits = nextTabStop(cumUnits);

                if (cumUnits >= max)
                    break;

                prevCum = cumUnits;
                ++breakPos;
            }

            if (breakPos > wordEnd) {
                breakPos = wordEnd;
            } else if (cumUnits != max && (wrapping || max - prevCum <= cumUnits - max)) {
                --breakPos;
            }
        } else {
            breakPos = start;
        }

        if (breakPos < start || breakPos > wordEnd)
            breakPos = breakPos < start ? start : (breakPos > wordEnd ? wordEnd : breakPos);

        // Back up to the start of the run of characters whose class is not 0
        if (breakWord && start < breakPos && breakPos < wordEnd) {
            int runStart;
            for (runStart = breakPos; runStart > start && TextUtil.charWidthClass(text.getInt(runStart - 1)) != 0; --runStart)
                ;

            if (runStart > start) {
                measureWidth(runStart, wrapping);
                breakPos = runStart;
                sticky = true;
            }
        }

        // If the break falls inside a run of class 1 or 2 characters,
        // move it to the start of that run.
        if (start < breakPos && breakPos < wordEnd && !sticky) {
            int charClass = TextUtil.charWidthClass(text.getInt(breakPos));
            if (charClass != 2 && charClass != 1) {
                // no-op
            } else {
                while (breakPos > start && TextUtil.charWidthClass(text.getInt(breakPos - 1)) == charClass) {
                    --breakPos;
                }

                measureWidth(breakPos, wrapping);
            }
        }

        // When wrapping, skip the whitespace that follows a separator
        if (wrapping) {
            // Forces at least one character onto each wrapped line, so repeated wrapping always
            // makes progress.
            if (breakPos <= startOffset)
                breakPos = startOffset + 1;

            if (breakPos < endOffset && TextUtil.isSeparator(text.getInt(breakPos))) {
                while (true) {
                    ++breakPos;

                    if (breakPos >= endOffset)
                        break;

                    measureWidth(breakPos, wrapping);
                    if (!TextUtil.isWhitespace(text.getInt(breakPos)))
                        break;
                }
            }
        }

        return breakPos;
    }

    /**
     * Returns {applied, index of the first spaced space, units per space, extra on the last one};
     * the inputs come back unchanged when nothing is pending. For pendingIndent -7 over 3 spaces,
     * that gives -2 per space and -1 extra, totalling -7.
     */
    public int[] computeIndent(int base, int spaces, int extra) {
        int[] result = {0, base, spaces, extra};
        int start = endOffset;

        if (spaceCount >= 1 && pendingIndent != 0) {
            int magnitude = Math.abs(pendingIndent);
            int sign = (pendingIndent < 0) ? -1 : 1;
            int perSpace = magnitude / spaceCount * sign;
            int remainder = magnitude % spaceCount * sign;

            NumberList text = getDocument();
            int i = endOffset - 1;

            if (flagBits != 0) {
                for (; i >= startOffset && TextUtil.isWhitespace(text.getInt(i)); --i) ;
            }

            int found = 0;
            // Counts spaces backwards; if fewer than spaceCount are found, start stays at
            // endOffset and no space receives extra width.
            for (; i >= startOffset; --i) {
                if (text.getInt(i) == 32) {
                    found++;
                    if (found == spaceCount) {
                        start = i;
                        break;
                    }
                }
            }

            result[0] = 1;
            result[1] = start;
            result[2] = perSpace;
            result[3] = remainder;

            return result;
        }

        return result;
    }

    /**
     * Returns the first multiple of step strictly past offsetX + position, relative to offsetX.
     */
    public long nextTabStop(long position) {
        // With a step of 100, offsetX 30 and position 150, the stops tried are 0, 100 and 200, and
        // 200 - 30 = 170 is returned.
        int step = UnitConverter.mmToTwips(10);

        for (int i = 0; ; ++i) {
            long stop = i * step;
            if (stop > offsetX + position)
                return stop - offsetX;
        }
    }

    /**
     * Width taken up by trailing whitespace. Returns 0 when there is none or the run is empty, and
     * -1 when the run is all whitespace.
     */
    public int getTrailingSpace() {
        NumberList text = getDocument();
        int last = endOffset - 1;
        while (last >= startOffset && TextUtil.isWhitespace(text.getInt(last))) {
            --last;
        }

        int next = last + 1;
        if (next >= endOffset)
            return 0;

        if (last < startOffset)
            return -1;

        return topY - measureOffset(next);
    }

    /**
     * Starts from the font height and adds one default scale step for style flag 0x10, or two for
     * 0x20 when 0x10 is absent, so height 20 with step 2 and 0x20 gives 24. Leading is then added
     * as a percentage via scaledRatio.
     */
    public int computeHeight() {
        int baseline = lineBaseline;
        int step = ShapeDrawer.getDefaultScale();
        int flags = spanData.flags;

        if ((flags & 0x10) == 0) {
            if ((flags & 0x20) != 0) {
                baseline += step * 2;
            }
        } else {
            baseline += step;
        }

        return baseline + TextUtil2.scaledRatio(baseline, owner.getLeading(), 100);
    }

    /**
     * Excludes a trailing newline, so the breaking code never places a break after it.
     */
    public int getLineLength() {
        int length = getSpanLength();
        NumberList text = getDocument();
        if (text.getChar(endOffset - 1) == '\n')
            --length;
        return length;
    }

    public int measureEnd() {
        // -1 lies below startOffset, which measureWidth takes to mean the whole run.
        return measureWidth(-1, false);
    }

    public int measureOffset(int index) {
        return measureWidth(index, false);
    }

    /**
     * spanEnd is clamped to the run, and anything below startOffset means the run end. The walk
     * stops at a newline.
     */
    public int measureWidth(int spanEnd, boolean includePadding) {
        if (spanEnd < startOffset)
            spanEnd = endOffset;
        else
            spanEnd = spanEnd > endOffset ? endOffset : spanEnd;

        // Get text
        NumberList text = getDocument();

        int[] indentData = computeIndent(0, 0, 0);
        int indentStart = indentData[1];
        int perSpace = indentData[2];
        int remainder = indentData[3];

        int totalUnits = 0;
        FontCache metrics = getMetrics();
        int mask = owner.flagMask();
        long cumUnits = 0L;

        for (int pos = startOffset; pos < spanEnd; ++pos) {
            int ch = text.getInt(pos);
            if (ch == '\n')
                break;

            if (ch == '\t') {
                if (mask == 1 || mask == 3) {
                    cumUnits = nextTabStop(cumUnits);
                    continue;
                } else {
                    ch = '\u0020';
                }
            }

            int charWidth = metrics.charWidth(ch);
            cumUnits += charWidth;

            // Justification spacing goes only to spaces at or after computeIndent's start, at most
            // spaceCount of them, with the remainder added on the last.
            if (pos >= indentStart && totalUnits < spaceCount && ch == '\u0020') {
                cumUnits += perSpace;
                ++totalUnits;
                if (totalUnits == spaceCount) {
                    cumUnits += remainder;
                }
            }
        }

        int ps = ShapeDrawer.getDefaultScale();

        // Extra width for style flags 0x10 and 0x20 matches computeHeight. It applies only to a
        // nonempty measure that reaches the run end, or when includePadding is set.
        if (cumUnits > 0L && (includePadding || spanEnd >= endOffset)) {
            int flags = spanData.flags;
            if ((flags & 0x10) == 0) {
                if ((flags & 0x20) != 0) {
                    cumUnits += ps * 2;
                }
            } else {
                cumUnits += ps;
            }
        }

        // Widths are summed as long and capped at Integer.MAX_VALUE before the narrowing cast.
        if (cumUnits > 2147483647L) {
            cumUnits = 2147483647L;
        }

        return (int) cumUnits;
    }

    public boolean isValidOffset(int offset) {
        return isValidRange(offset, 0);
    }

    /**
     * Both ends are inclusive by default; mode 1 rejects endOffset and mode 2 rejects startOffset,
     * so for a run [10, 20) mode 0 accepts 10 and 20.
     */
    public boolean isValidRange(int offset, int mode) {
        if (offset < startOffset || offset > endOffset)
            return false;
        if (mode == 1 && offset == endOffset)
            return false;
        return mode != 2 || offset != startOffset;
    }

    /**
     * Callers use this to decide whether the width depends on offsetX through tab stops.
     */
    public boolean hasTab() {
        NumberList text = getDocument();
        int i = startOffset;

        while (i < endOffset) {
            if (text.getInt(i) == '\t')
                return true;
            ++i;
        }

        return false;
    }


    public void refreshAll() {
        invalidateRegion(null);
    }

}
