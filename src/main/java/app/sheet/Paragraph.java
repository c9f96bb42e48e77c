/*
 * Holds one paragraph of editable text as character codes split into ordered LayoutCursor runs,
 * each covering startOffset to endOffset, plus a cursor offset and the run holding it. Edits
 * change the text, shift run offsets and then call a refresh method, and every refresh method
 * leads to layoutFrom. layoutFrom groups runs into lines with LineBreaker, stacks the lines
 * vertically and calls updateBounds, which repaints the changed area through the owner's renderer.
 * Cursor moves end in setCursorPos, which clamps the offset and picks a run by direction. The
 * owner supplies the origin, width and renderer.
 */
package app.sheet;

import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.ui.screen.FormView;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.settings.KeyCodes;
import app.sheet2.FontCache;
import app.sheet2.TextStyle;
import app.text.layout.LineBreaker;
import app.drawing.Point2;
import java.util.Iterator;

// a paragraph is a group of "LayoutCursor" runs over its text.
public class Paragraph implements KeyCodes {
    /**
     * Character codes of the paragraph; a trailing 10 marks a newline end, which setCursorPos,
     * append and navigate treat specially.
     */
    public NumberList text = new NumberList();
    /**
     * Runs ordered by offset; shiftRuns and layoutFrom rely on that order, and runs on one line
     * share the same offsetY.
     */
    public ObjectList runs = new ObjectList();
    /**
     * May stay null until needed; several getters fill it in from run 0 on first use.
     */
    public LayoutCursor cursorRun = null;
    /**
     * Extent, not position: x is the largest run right edge and y the largest run bottom, both
     * rebuilt by updateBounds.
     */
    public Point2 bounds = new Point2();
    /**
     * Set only by readFrom from the decoded string; no other method here updates it after edits.
     */
    public String content = "";
    public int cursor;
    /**
     * Bit 32768 turns on justification in layoutFrom; setIndent replaces the whole value.
     */
    public int flags;
    public int leading;
    public EditableText owner;

    /**
     * Leaves owner null and flags and leading at 0, so an owner must be set before any method that
     * reaches it.
     */
    public Paragraph() {
    }

    public Paragraph(EditableText view) {
        this.owner = view;
        this.cursorRun = null;
        this.text.resize16(0, 16);
        this.cursor = 0;
        this.bounds = new Point2(0, 0);
        this.flags = 1;
        this.leading = AppSettings.getLineSpace();
    }

    /**
     * Same as the view constructor, then setContent adds one run spanning all of pre and makes it
     * cursorRun.
     */
    public Paragraph(EditableText view, NumberList pre) {
        this.owner = view;
        this.cursorRun = null;
        this.text.resize16(0, 16);
        this.cursor = 0;
        this.bounds = new Point2(0, 0);
        this.flags = 1;
        this.leading = AppSettings.getLineSpace();
        setContent(pre);
    }

    public Paragraph(Paragraph src) {
        this(src, true);
    }

    /**
     * With cloneRuns false, only cursor, extent, flags and leading are copied; text and runs stay
     * empty and cursorRun stays null. Otherwise each run is copied and re-owned, and the copy of
     * the run equal to src.cursorRun becomes cursorRun.
     */
    public Paragraph(Paragraph src, boolean cloneRuns) {
        this.owner = src.owner;
        this.text.resize16(0, 16);
        this.cursorRun = null;
        if (cloneRuns) {
            this.text.copyFrom(src.text);
            for (int i = 0; i < src.runs.count(); i++) {
                LayoutCursor run = (LayoutCursor) src.runs.get(i);
                LayoutCursor copy = new LayoutCursor(run);
                copy.owner = this;
                this.runs.addAndGetIndex(copy);
                if (run.equals(src.cursorRun)) {
                    this.cursorRun = copy;
                }
            }
        }
        this.cursor = src.cursor;
        // This copies the extent, so each paragraph keeps its own Point2 for updateBounds.
        this.bounds = new Point2(src.bounds);
        this.flags = src.flags;
        this.leading = src.leading;
    }

    /**
     * Returns the first run whose isValidRange accepts offset and direction; if none does, it
     * returns the last run checked, and it returns null only when there are no runs.
     */
    public LayoutCursor findRunAt(int offset, int direction) {
        LayoutCursor run = null;
        for (int i = 0; i < this.runs.count(); i++) {
            run = (LayoutCursor) this.runs.get(i);
            if (run.isValidRange(offset, direction)) {
                break;
            }
        }
        return run;
    }

    /**
     * Matches by equals and returns 0 when run is absent, the same result as for the first run.
     */
    public int indexOfRun(LayoutCursor run) {
        for (int i = 0; i < this.runs.count(); i++) {
            if (run.equals((LayoutCursor) this.runs.get(i))) {
                return i;
            }
        }
        return 0;
    }

    // check if the text ends with a newline.
    public boolean endsWithNewline() {
        int pos = length();
        return this.text.getIntOrZero(pos - 1) == 10;
    }

    // direction checks.
    public boolean isValidPosition(int offset, int direction) {
        // With length 5, offsets 0 to 5 pass, except that direction 1 rejects 5 and direction 2
        // rejects 0; any other direction gets only the range check.
        int size = length();
        if (offset < 0 || offset > size) {
            return false;
        }
        if (direction == 1 && offset == size) {
            return false;
        }
        return direction != 2 || offset != 0;
    }

    /**
     * Needs the owner, since both the origin and the renderer come through it.
     */
    public void updateBounds() {
        Point2 offset = getBoundsForOwner();
        // The old rectangle is taken before bounds is zeroed and rebuilt from the runs'
        // rectangles.
        Rectangle lastRect = new Rectangle(offset, this.bounds);
        this.bounds.x = 0;
        this.bounds.y = 0;
        for (int i = 0; i < this.runs.count(); i++) {
            Rectangle runRect = ((LayoutCursor) this.runs.get(i)).newRect();
            if (this.bounds.x < runRect.right()) {
                this.bounds.x = runRect.right();
            }
            if (this.bounds.y < runRect.bottom()) {
                this.bounds.y = runRect.bottom();
            }
        }
        Rectangle unionRect = new Rectangle(offset, this.bounds);
        Rectangle changeRect = new Rectangle();
        Rectangle tempRect = new Rectangle();
        // The union of the old and new areas and their overlap are combined through insetBy, and
        // repaint is called only when the result is not empty.
        changeRect.setUnion(lastRect, unionRect);
        tempRect.intersectWith(changeRect, lastRect);
        tempRect.intersectWith(tempRect, unionRect);
        changeRect.insetBy(changeRect, tempRect);
        if (!changeRect.isEmpty()) {
            getRenderer().repaint(changeRect);
        }
    }

    // joins src onto the end of this paragraph; with null only a newline is added.
    public boolean append(Paragraph src) {
        // A null src only ensures a trailing newline, extending the last run by one to cover it;
        // it returns false either way and needs at least one run.
        if (src == null) {
            if (endsWithNewline()) {
                return false;
            }
            this.text.addLong(10L);
            ((LayoutCursor) this.runs.get(this.runs.lastIndex())).endOffset++;
            return false;
        }
        // count is taken before src's runs are added, so count - 1 is this paragraph's old last
        // run, where shifting stops and relayout starts.
        int insertion = length();
        int count = this.runs.count();
        // A trailing newline is dropped so src continues this line. Example: "ab\n" joined with
        // src "cd" gives insertion 2, text "abcd", and src's run 0..2 shifted to 2..4.
        if (this.text.getIntOrZero(insertion - 1) == 10) {
            insertion--;
            this.text.truncateTo(insertion);
            ((LayoutCursor) this.runs.get(this.runs.lastIndex())).endOffset = insertion;
        }
        this.text.appendAll(src.text);
        for (int i = 0; i < src.runs.count(); i++) {
            LayoutCursor srcRun = (LayoutCursor) src.runs.getItem(i);
            srcRun.owner = this;
            this.runs.addAndGetIndex(srcRun);
        }
        shiftRuns((LayoutCursor) this.runs.get(count - 1), insertion);
        refreshFrom(count - 1);
        // The moved runs now belong to this paragraph, so src is left with no runs.
        src.runs.clearAll();
        return true;
    }

    // paint the runs covering start..end.
    public void applyStyle(CanvasPainter painter, int start, int end) {
        // Skips runs that end at or before start and stops at the first run that starts at or
        // after end; each overlapping run receives the full start and end.
        for (int i = 0; i < this.runs.count(); i++) {
            LayoutCursor run = (LayoutCursor) this.runs.get(i);
            if (run.endOffset > start) {
                if (run.startOffset >= end) {
                    break;
                } else {
                    run.paintRange(painter, start, end);
                }
            }
        }
    }

    // insert text on cursor point.
    public boolean insertText(NumberList text) {
        // cursorRun is null.
        if (this.cursorRun == null) {
            return false;
        }
        TextStyle refChrCts = getRenderer().defaultTextStyle;
        TextStyle newChrCts = currentFormat();
        // The default style is the reference unless text is empty or all spaces, in which case the
        // current format is the reference, so the styles match and the in-place path is taken.
        int i = 0;
        while (i < text.count() && TextUtil2.isSpaceChar(text.getChar(i))) {
            i++;
        }
        if (i >= text.count()) {
            refChrCts = newChrCts;
        }
        Point2 lineBounds = getBoundsForOwner();
        Rectangle oldBounds = new Rectangle(lineBounds, this.bounds);
        // When the renderer reports two items and the styles differ, text becomes a separate
        // paragraph in the default style spliced at the cursor; spliceIn does not move the cursor,
        // so it is advanced here. Otherwise each code goes into cursorRun, and layout restarts
        // from that run with bPerfect and without empty-run cleanup.
        if (getRenderer().getItemCount() == 2 && !refChrCts.sameAs(newChrCts)) {
            Paragraph paragraph = new Paragraph(this.owner, text);
            paragraph.applyFormat(refChrCts, 255, false);
            spliceIn(paragraph);
            this.cursor += text.count();
        } else {
            for (int j = 0; j < text.count(); j++) {
                this.cursorRun.insertChar(this.cursor, text.getInt(j));
                this.cursor++;
            }
            refreshWith(indexOfRun(this.cursorRun), true, false);
        }
        setCursorPos(this.cursor, 2);
        // True when the paragraph rectangle differs from the one taken before the edit.
        return !oldBounds.isSame(new Rectangle(lineBounds, this.bounds));
    }

    public int moveCursor(int direction, boolean extend) {
        return navigate(direction, extend, null);
    }

    /**
     * Returns 0 when nothing moved, otherwise direction 1 or 2. Vertical cases pass
     * owner.moveSelectionTo a point nudged one ShapeDrawer.getDefaultScale past the line, and they
     * report 1 when that point's x is at or left of the owner's current line's left edge.
     */
    public int navigate(int direction, boolean selecting, Point2 moveTo) {
        int newPos = this.cursor;
        int code = 0;
        switch (direction) {
            // Aims just above this paragraph's bottom edge; case 8 aims just below its top edge.
            case 4:
                if (moveTo != null) {
                    code = 2;
                    Point2 newPoint = new Point2(moveTo);
                    newPoint.y = getBounds().bottom() - ShapeDrawer.getDefaultScale();
                    this.owner.moveSelectionTo(newPoint, selecting);
                    if (newPoint.x <= this.owner.getCurrentLineBounds().left()) {
                        code = 1;
                        break;
                    }
                }
                break;
            case 8:
                if (moveTo != null) {
                    code = 2;
                    Point2 newPoint = new Point2(moveTo);
                    newPoint.y = getBounds().top() + ShapeDrawer.getDefaultScale();
                    this.owner.moveSelectionTo(newPoint, selecting);
                    if (newPoint.x <= this.owner.getCurrentLineBounds().left()) {
                        code = 1;
                        break;
                    }
                }
                break;
            // Goes to the end of the cursor's line, one before a closing newline, with direction
            // 2; nothing happens when the cursor is at or past text.lastIndex().
            case 35:
                if (newPos < this.text.lastIndex()) {
                    LineBreaker lineRange = new LineBreaker(this, this.cursorRun);
                    int endPos = ((LayoutCursor) this.runs.get(lineRange.endIndex)).endOffset;
                    if (this.text.getIntOrZero(endPos - 1) == 10) {
                        endPos--;
                    }
                    code = 2;
                    setCursorPos(endPos, 2);
                    break;
                }
                break;
            // Goes to the first offset of the cursor's line with direction 1; nothing happens at
            // offset 0.
            case 36:
                if (newPos > 0) {
                    LineBreaker lineRange = new LineBreaker(this, this.cursorRun);
                    setCursorPos(((LayoutCursor) this.runs.get(lineRange.startIndex)).startOffset, 1);
                    code = 1;
                    break;
                }
                break;
            // Steps back one offset. At a line start not preceded by a newline, the offset is kept
            // and only the direction flips to 2: with a line starting at 20 and the cursor at 20,
            // target 19 is raised back to 20.
            case 37:
                if (newPos > 0) {
                    int target = newPos - 1;
                    if (this.text.getIntOrZero(target) != 10) {
                        LineBreaker lineRange = new LineBreaker(this, this.cursorRun);
                        if (this.cursor == ((LayoutCursor) this.runs.get(lineRange.startIndex)).startOffset) {
                            target++;
                            code = 2;
                        } else {
                            code = 1;
                        }
                    } else {
                        code = 1;
                    }
                    setCursorPos(target, code);
                    break;
                }
                break;
            // Moves up only when the cursor's line does not start at offset 0; y drops by
            // cursorRun.leftOffset and then by one scale unit.
            case 38:
                if (this.cursorRun != null && moveTo != null) {
                    LineBreaker lineRange = new LineBreaker(this, this.cursorRun);
                    if (((LayoutCursor) this.runs.get(lineRange.startIndex)).startOffset >= 1) {
                        code = 2;
                        Point2 newPoint = new Point2(moveTo);
                        newPoint.y -= this.cursorRun.leftOffset;
                        newPoint.y -= ShapeDrawer.getDefaultScale();
                        this.owner.moveSelectionTo(newPoint, selecting);
                        if (newPoint.x <= this.owner.getCurrentLineBounds().left()) {
                            code = 1;
                            break;
                        }
                    }
                }
                break;
            case 39:
                if (newPos < this.text.lastIndex()) {
                    // A newline under the cursor is stepped over: with a newline at 5 and the
                    // cursor at 5, from is 6 and target is 7.
                    int from = this.text.getIntOrZero(newPos) == 10 ? newPos + 1 : newPos;
                    int target = from + 1;
                    LineBreaker lineRange = new LineBreaker(this, this.cursorRun);
                    // Passing the line end keeps the offset and flips the direction to 1. With the
                    // line ending at 20 and cursor 20, target 21 becomes 20.
                    if (target == ((LayoutCursor) this.runs.get(lineRange.endIndex)).endOffset + 1) {
                        target--;
                        code = 1;
                    } else {
                        code = 2;
                    }
                    setCursorPos(target, code);
                    break;
                }
                break;
            // Moves down unless the cursor's line ends with the last run and reaches
            // text.lastIndex(); the line's maxWidth, which layoutFrom also adds per line, is added
            // to y.
            case 40:
                if (this.cursorRun != null && moveTo != null) {
                    LineBreaker lineRange = new LineBreaker(this, this.cursorRun);
                    if (!((LayoutCursor) this.runs.get(lineRange.endIndex)).equals((LayoutCursor) this.runs.get(this.runs.lastIndex())) || ((LayoutCursor) this.runs.get(lineRange.endIndex)).endOffset < this.text.lastIndex()) {
                        code = 2;
                        Point2 newPoint = new Point2(moveTo);
                        newPoint.y = (newPoint.y - this.cursorRun.leftOffset) + ((int) lineRange.maxWidth);
                        newPoint.y += ShapeDrawer.getDefaultScale();
                        this.owner.moveSelectionTo(newPoint, selecting);
                        if (newPoint.x <= this.owner.getCurrentLineBounds().left()) {
                            code = 1;
                            break;
                        }
                    }
                }
                break;
        }
        return code;
    }

    // inserts src's text and runs at the cursor.
    public boolean spliceIn(Paragraph src) {
        // Needs at least one run. Example: with cursor 3 and src length 4, runs after cursorRun
        // move by 4, src's runs move by 3 (a run 0..4 becomes 3..7), and they go in right after
        // cursorRun in order. The cursor itself is not moved.
        if (this.cursorRun == null) {
            this.cursorRun = (LayoutCursor) this.runs.get(0);
        }
        this.cursorRun.splitAt(this.cursor);
        this.text.insertAll(this.cursor, src.text.toArray());
        int srcSize = src.length();
        shiftRuns(this.cursorRun, srcSize);
        // A null ref makes shiftRuns move every src run.
        src.shiftRuns(null, this.cursor);
        int destIndex = indexOfRun(this.cursorRun) + 1;
        for (int i = 0; i < src.runs.count(); i++) {
            LayoutCursor srcRun = (LayoutCursor) src.runs.get(i);
            srcRun.owner = this;
            this.runs.insertAt(destIndex, srcRun);
            destIndex++;
        }
        src.runs.clearAll();
        refresh();
        return true;
    }

    /**
     * Walks backwards so that removing a run does not skip the run after it.
     */
    public void removeEmptyRuns() {
        for (int i = this.runs.lastIndex(); i >= 0; i--) {
            LayoutCursor run = (LayoutCursor) this.runs.get(i);
            if (run.endOffset <= run.startOffset) {
                removeRun(i);
            }
        }
    }

    /**
     * If the removed run held the cursor, the next run takes over, or run 0 when it was the last;
     * cursorRun ends up null only when no runs remain.
     */
    public void removeRun(int index) {
        if (((LayoutCursor) this.runs.get(index)).equals(this.cursorRun)) {
            this.cursorRun = index < this.runs.lastIndex() ? (LayoutCursor) this.runs.get(index + 1) : null;
        }
        this.runs.removeAt(index);
        if (this.cursorRun == null && this.runs.size() > 0) {
            this.cursorRun = (LayoutCursor) this.runs.get(0);
        }
    }

    // load data.
    public void readFrom(BinaryReader in) {
        // Reads in a fixed order: property mask, extent pair, flags (bit 1), leading (bit 2),
        // text, run count, then each run. The text is appended to any existing text, and cursorRun
        // is left unchanged.
        int propertyBitMask = in.readSignedShort();
        FileManager.readPair(in, this.bounds);
        if ((propertyBitMask & 1) != 0) {
            this.flags = in.readSignedShort();
        }
        if ((propertyBitMask & 2) != 0) {
            this.leading = in.readSignedShort();
        }
        String str = FileManager.decodeStringFromStream(in);
        TextUtil.appendCodes(this.text, str);
        this.content = new String(str);
        int runCount = in.readSignedShort();
        for (int i = 0; i < runCount; i++) {
            LayoutCursor run = new LayoutCursor(this);
            run.readFromStream(in);
            this.runs.addAndGetIndex(run);
        }
    }

    public void setCursor(int offset) {
        setCursorPos(offset, 1);
    }

    /**
     * Clamps to 0..length, or to length - 1 when the text ends in a newline so the cursor never
     * lands after it: "ab\n" with offset 5 gives 2. The current run is kept while it still accepts
     * the offset.
     */
    public void setCursorPos(int offset, int direction) {
        int newOffset = offset;
        int size = length();
        if (newOffset < 0) {
            newOffset = 0;
        }
        if (newOffset >= size) {
            newOffset = endsWithNewline() ? size - 1 : size;
        }
        if (this.cursorRun == null || !this.cursorRun.isValidRange(newOffset, direction)) {
            this.cursorRun = findRunAt(newOffset, direction);
        }
        this.cursor = newOffset;
    }

    /**
     * With all false only cursorRun is merged, and true is returned when no reflow was needed.
     * With all true every run is merged and the whole paragraph is reflowed.
     */
    public boolean applyFormat(TextStyle style, int mask, boolean all) {
        if (!all) {
            if (this.cursorRun != null) {
                boolean bNoLayoutReflow = this.cursorRun.mergeSpan(style, mask);
                if (bNoLayoutReflow) {
                    return true;
                }
                // Reflow restarts at the cursor's run with bPerfect, so layout can stop once the
                // later lines already match.
                int boundsFirst = indexOfRun(this.cursorRun);
                refreshAt(boundsFirst, true);
                return false;
            }
            // With no cursor run nothing is merged, and this counts as needing no reflow.
            return true;
        }
        for (int i = 0; i < this.runs.count(); i++) {
            LayoutCursor run = (LayoutCursor) this.runs.get(i);
            run.mergeSpan(style, mask);
        }
        refresh();
        return false;
    }

    public boolean setLeading(int leading) {
        // An unchanged value returns false with no relayout; otherwise runs whose line length is
        // at least 1 refresh their metrics before a full relayout.
        if (this.leading == leading) {
            return false;
        }
        this.leading = leading;
        for (int i = 0; i < this.runs.count(); i++) {
            LayoutCursor run = (LayoutCursor) this.runs.get(i);
            if (run.getLineLength() >= 1) {
                run.refreshMetrics();
            }
        }
        refresh();
        return true;
    }

    public boolean hasMarked() {
        boolean bMarked = false;
        // Calls refreshLayout on every run even after one returns true; the scan stops at a null
        // entry.
        for (int i = 0; i < this.runs.count(); i++) {
            LayoutCursor run = (LayoutCursor) this.runs.get(i);
            if (run == null) {
                break;
            } else if (run.refreshLayout()) {
                bMarked = true;
            }
        }
        return bMarked;
    }

    public boolean setIndent(int indent) {
        // Replaces the whole flags value, including the justify bit, and relayouts only on a
        // change.
        if (this.flags == indent) {
            return false;
        }
        this.flags = indent;
        refresh();
        return true;
    }

    public void setMarker(long marker) {
        // With no cursor run, a new LayoutCursor copied from run 0 becomes cursorRun; that copy is
        // not added to runs.
        if (this.cursorRun == null && this.runs.size() != 0) {
            this.cursorRun = new LayoutCursor((LayoutCursor) this.runs.get(0));
        }
        this.cursorRun.setSpanTimestamp(marker);
    }

    /**
     * Adds logic_adj to both offsets of each run from the last one backwards, stopping before a
     * run equal to ref or at a null slot; with ref null, every run shifts. Zero does nothing.
     */
    public void shiftRuns(LayoutCursor ref, int logic_adj) {
        if (logic_adj == 0) {
            return;
        }
        for (int i = this.runs.lastIndex(); i >= 0; i--) {
            LayoutCursor run = (LayoutCursor) this.runs.get(i);
            if (run == null || run.equals(ref)) {
                return;
            }
            run.startOffset += logic_adj;
            run.endOffset += logic_adj;
        }
    }

    public int length() {
        return this.text.count();
    }

    /**
     * Auto-size owners use their extent width. Otherwise the result is the larger of sumLengths
     * and a width, which is the owner's measure size when that sum is below bounds.x and the
     * extent otherwise: sum 80, bounds.x 100, measure 120 gives 120.
     */
    public int measureWidth() {
        Point2 mesSize = this.owner.getExtent();
        if (this.owner.isAutoSize()) {
            return mesSize.x;
        }
        int lenStr = sumLengths();
        if (lenStr < this.bounds.x) {
            mesSize = this.owner.getMeasureSize();
        }
        return TextUtil2.max(lenStr, mesSize.x);
    }

    /**
     * Adds up each run's topY.
     */
    public int sumLengths() {
        int len = 0;
        for (int i = 0; i < this.runs.count(); i++) {
            LayoutCursor run = (LayoutCursor) this.runs.get(i);
            len += run.topY;
        }
        return len;
    }

    public boolean appendNewline() {
        this.text.addLong(10L);
        // The new run spans offset 0 with length 1, whatever text came before; createRun always
        // returns a new run, so this method and setContent always return true.
        this.cursorRun = createRun(0, 1);
        return this.cursorRun != null;
    }

    /**
     * Existing runs are kept; one run covering the resulting text length is added after them and
     * becomes cursorRun.
     */
    public boolean setContent(NumberList num_list) {
        this.text.overwriteFrom(0, num_list);
        int size = this.text.count();
        this.cursorRun = createRun(0, size);
        return this.cursorRun != null;
    }

    public LayoutCursor createRun(int offset, int length) {
        LayoutCursor run = new LayoutCursor(this, offset, length);
        this.runs.addAndGetIndex(run);
        return run;
    }

    /**
     * Rejects an empty or reversed range, a start at or past the end and an end below 1, then
     * clamps: with length 5, (3, 9) becomes (3, 5). It returns true once past these checks.
     */
    public boolean deleteRange(int l_p, int r_p) {
        boolean result = true;
        int ln = length();
        if (l_p >= r_p) {
            return false;
        }
        if (l_p >= ln) {
            return false;
        }
        if (r_p < 1) {
            return false;
        }
        if (l_p < 0) {
            l_p = 0;
        }
        if (r_p > ln) {
            r_p = ln;
        }
        int deleteRubberBand = -1;
        // For a one-character delete, the index of the run holding l_p with direction 1 is kept so
        // relayout can start there with bPerfect; wider deletes relayout everything.
        if (r_p - l_p < 2) {
            int i = 0;
            while (true) {
                if (i >= this.runs.count()) {
                    break;
                }
                LayoutCursor run = (LayoutCursor) this.runs.get(i);
                if (!run.isValidRange(l_p, 1)) {
                    i++;
                } else {
                    deleteRubberBand = i;
                    break;
                }
            }
        }
        for (int i = 0; i < this.runs.count(); i++) {
            LayoutCursor run = (LayoutCursor) this.runs.get(i);
            if (l_p < run.endOffset) {
                if (r_p <= run.startOffset) {
                    break;
                }
                // r_p shrinks by each run's return value, so later runs see the end in shifted
                // offsets; the loop stops once r_p reaches l_p.
                int remain_len = run.deleteRange(l_p, r_p);
                r_p -= remain_len;
                if (r_p <= l_p) {
                    break;
                }
            }
        }
        // Runs left empty or with a negative start are removed, last first.
        for (int i = this.runs.lastIndex(); i >= 0; i--) {
            LayoutCursor run = (LayoutCursor) this.runs.get(i);
            int offset = run.startOffset;
            if (offset < 0 || run.endOffset <= offset) {
                removeRun(i);
            }
        }
        if (deleteRubberBand >= 0) {
            refreshAt(deleteRubberBand, true);
        } else {
            refresh();
        }
        return result;
    }

    // split paragraph.
    public Paragraph split() {
        // Needs at least one run. A newline goes in at the cursor and the cursor moves past it; if
        // splitAt returns null, null is returned with that newline kept. Example: "abcd" with
        // cursor 2 leaves "ab\n" here, and the new paragraph gets "cd" with its runs shifted by -3
        // to start at 0.
        if (this.runs.size() <= 0) {
            return null;
        }
        if (this.cursorRun == null) {
            this.cursorRun = (LayoutCursor) this.runs.get(0);
        }
        this.cursorRun.insertChar(this.cursor, 10);
        this.cursor++;
        if (this.cursorRun.splitAt(this.cursor) == null) {
            return null;
        }
        Paragraph newPara = new Paragraph(this.owner);
        newPara.flags = this.flags;
        newPara.leading = this.leading;
        // Runs starting at or after the cursor move, from last to first, to the front of the new
        // paragraph, which keeps their order.
        int index = this.runs.lastIndex();
        while (true) {
            if (index < 0) {
                break;
            }
            LayoutCursor run = (LayoutCursor) this.runs.get(index);
            if (run.startOffset < this.cursor) {
                break;
            }
            run.owner = newPara;
            newPara.runs.insertAt(0, run);
            index--;
        }
        this.runs.truncateTo(index + 1);
        for (int i = this.cursor; i < this.text.count(); i++) {
            newPara.text.addLong(this.text.getInt(i));
        }
        this.text.truncateTo(this.cursor);
        // This paragraph relayouts from the cursor run; the new one is shifted, then laid out in
        // full.
        refreshFrom(indexOfRun(this.cursorRun));
        newPara.shiftRuns(null, -this.cursor);
        newPara.refresh();
        return newPara;
    }

    /**
     * Every refresh variant passes width 0, so layoutFrom calls measureWidth; only refreshWith
     * lets the caller skip empty-run cleanup.
     */
    public void refresh() {
        layoutFrom(0, false, true, 0);
    }

    public void refreshFrom(int min) {
        layoutFrom(min, false, true, 0);
    }

    public void refreshAt(int min, boolean bPerfect) {
        layoutFrom(min, bPerfect, true, 0);
    }

    public void refreshWith(int min, boolean bPerfect, boolean refresh) {
        layoutFrom(min, bPerfect, refresh, 0);
    }

    // layout runs.
    public void layoutFrom(int min, boolean bPerfect, boolean bClean, int maxwidth) {
        // Lays out runs line by line from the line before min. Without bPerfect every following
        // line is redone; with it, the loop can stop past min once a line neither changed nor
        // moved its break and the next run already sits at the expected offsetY.
        if (this.runs.count() < 1) {
            return;
        }
        if (bClean) {
            removeEmptyRuns();
        }
        if (this.runs.size() == 0) {
            return;
        }
        // Vertical offsets are rebased so that run 0 sits at 0.
        int first_offset = ((LayoutCursor) this.runs.get(0)).offsetY;
        if (first_offset != 0) {
            for (int i = 0; i < this.runs.count(); i++) {
                ((LayoutCursor) this.runs.get(i)).offsetY -= first_offset;
            }
        }
        int width = maxwidth;
        if (width == 0) {
            width = measureWidth();
        }
        int index = min;
        if (min > 0) {
            // step back to the start of the line before the one holding min
            int passes = 0;
            int pos = index;
            while (true) {
                int offset = ((LayoutCursor) this.runs.get(pos)).offsetY;
                index = pos;
                while (pos >= 0) {
                    if (((LayoutCursor) this.runs.get(pos)).offsetY != offset) {
                        break;
                    } else {
                        index = pos;
                        pos--;
                    }
                }
                int nextPasses = passes + 1;
                if (index < 1 || nextPasses > 1) {
                    break;
                }
                passes = nextPasses;
                int prev = index - 1;
                if (prev < 1) {
                    index = prev;
                    break;
                }
                pos = prev;
            }
        }
        int top_offset = ((LayoutCursor) this.runs.get(index)).offsetY;
        boolean bJustify = (this.flags & 32768) != 0;
        LineBreaker lineRange = new LineBreaker(this);
        while (true) {
            // A negative offset, as after int overflow, is pinned to Integer.MAX_VALUE.
            if (top_offset < 0 || top_offset > Integer.MAX_VALUE) {
                top_offset = Integer.MAX_VALUE;
            }
            // After findBreakAfter, lineRange.endIndex is read as the line's last run, and bSame
            // compares that run's endOffset with the returned offset.
            int minEndIdx = lineRange.findBreakAfter(index, width);
            boolean bChanged = lineRange.justifyLine(top_offset, width, bJustify) != 0;
            boolean bSame = ((LayoutCursor) this.runs.get(lineRange.endIndex)).endOffset == minEndIdx;
            boolean bForceFurther = !(bPerfect && bSame);
            // maxWidth is how far each line advances top_offset.
            top_offset += (int) lineRange.maxWidth;
            index = lineRange.endIndex + 1;
            if (index > this.runs.lastIndex() || (index > min && !bForceFurther && !bChanged && ((LayoutCursor) this.runs.get(index)).offsetY == top_offset)) {
                break;
            }
        }
        // Runs once per layout, whether the loop stopped early or at the last run.
        updateBounds();
    }

    public int getCursorPosition() {
        return getCursorPositionIn(null);
    }

    /**
     * With a caret, fills it from the cursor run's caret rectangle, taking run 0 when none is set;
     * the offset is returned either way.
     */
    public int getCursorPositionIn(Point2 caret) {
        if (caret != null) {
            if (this.cursorRun == null && this.runs.size() > 0) {
                this.cursorRun = (LayoutCursor) this.runs.get(0);
            }
            caret.copyFrom(this.cursorRun.getCaretRect(this.cursor));
        }
        return this.cursor;
    }

    /**
     * Positions out of range give 0.
     */
    public int charAt(int pos) {
        if (pos < 0 || pos >= length()) {
            return 0;
        }
        return this.text.getIntOrZero(pos);
    }

    public TextStyle currentFormat() {
        // As in setMarker, a missing cursor run is replaced by a copy of run 0 that is not added
        // to runs.
        if (this.cursorRun == null && this.runs.size() != 0) {
            this.cursorRun = new LayoutCursor((LayoutCursor) this.runs.get(0));
        }
        return this.cursorRun.getSpanData();
    }

    /**
     * Unlike currentFormat, this sets run 0 itself as cursorRun, as currentStyle also does; both
     * need at least one run.
     */
    public Rectangle currentBounds() {
        if (this.cursorRun == null) {
            this.cursorRun = (LayoutCursor) this.runs.get(0);
        }
        return this.cursorRun.newBounds();
    }

    public FormView getRenderer() {
        return this.owner.engine;
    }

    public FontCache currentStyle() {
        if (this.cursorRun == null) {
            this.cursorRun = (LayoutCursor) this.runs.get(0);
        }
        return this.cursorRun.getMetrics();
    }

    /**
     * Bit 32768, the justify bit read by layoutFrom, is not kept.
     */
    public int flagMask() {
        return this.flags & 67;
    }

    // convert list into string.
    @Override
    public String toString() {
        // Each element's string form is parsed as an int and narrowed to char, so values above
        // 65535 keep only their low 16 bits.
        StringBuilder sb = new StringBuilder();
        Iterator it = this.text.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            sb.append((char) Integer.parseInt(obj.toString()));
        }
        return sb.toString();
    }

    public int getLeading() {
        return this.leading;
    }

    /**
     * Returns the largest fontSize in the runs' span data, or 0 when there are no runs.
     */
    public int maxRunWidth() {
        int max = 0;
        for (int i = 0; i < this.runs.count(); i++) {
            int width = ((LayoutCursor) this.runs.get(i)).getSpanData().fontSize;
            if (width > max) {
                max = width;
            }
        }
        return max;
    }

    /**
     * Takes the largest x and largest y separately, so they may come from different runs; with no
     * runs the result is 0, 0.
     */
    public Point2 maxRunSize() {
        Point2 mes_size = new Point2(0, 0);
        for (int i = 0; i < this.runs.count(); i++) {
            Point2 size_cts = ((LayoutCursor) this.runs.get(i)).measureSpan();
            if (size_cts.x > mes_size.x) {
                mes_size.x = size_cts.x;
            }
            if (size_cts.y > mes_size.y) {
                mes_size.y = size_cts.y;
            }
        }
        return mes_size;
    }

    public EditableText getOwner() {
        return this.owner;
    }

    // origin of this paragraph in the owner.
    public Point2 getBoundsForOwner() {
        return this.owner.getLineBounds(this);
    }

    // bounds of this paragraph in the owner.
    public Rectangle getBounds() {
        Point2 origin = getBoundsForOwner();
        return new Rectangle(origin, this.bounds);
    }
}
