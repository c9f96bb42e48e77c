/*
 * Shows one built-in icon, picked by a number stored as the widget's text, over the EditBox
 * background. setValue stores a cell value's text and resetInput empties it. paintClipped parses
 * that text and draws the matching icon centred in the check bounds. The widget stays focusable
 * but reports that it cannot be edited, is locked and needs no auto-complete, and most input
 * handlers pass straight to EditBox.
 */
package app.tree;

import app.draw.canvas.CanvasPainter;
import app.drawing.Point2;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.TextUtil2;
import d.f.a.i.image.Rectangle;
import app.sheet2.WidgetPainter;

public class IconLabel extends EditBox
{
	private final int iconId;

    public IconLabel() {
        this.iconId = 113;
    }

    public IconLabel(final IconLabel other) {
        super(other);
        this.iconId = 113;
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public void clearInput() {
        // Empties this widget's own text before the EditBox clear runs, so the icon number is gone
        // whatever the parent clears.
        this.resetInput(0);
        super.clearInput();
    }

    @Override
    public boolean handleKey(final int keyCode) {
        final boolean handleKey = super.handleKey(keyCode);
        return handleKey;
    }

    @Override
    public void resetInput(final int mode) {
        // The mode argument is ignored; every reset clears the box, drops the text and schedules a
        // repaint.
        this.clear();
        this.text = "";
        this.invalidate();
    }

    @Override
    public boolean insertString(final String input, final boolean selectInserted) {
        return super.insertString(input, selectInserted);
    }

    @Override
    public void readState(final BinaryReader binaryReader) {
        super.readState(binaryReader);
    }

    @Override
    public void paintClipped(final CanvasPainter canvas, final Rectangle rectangle) {
        super.paintBackground(canvas);
        int iconIndex;
        int height;
        // The text holds the 1-based index of the icon to draw
        if ((iconIndex = TextUtil2.parseIntLenient(this.getText()) - 1) < 0) {
            return;
        }
        final Rectangle iconBounds = this.getCheckBounds();
        final int defaultSpacing = WidgetPainter.getDefaultSpacing();
        // Centres a square of the default spacing inside the check bounds; for left 10, width 30
        // and spacing 16 the icon starts at x 10 + 7 = 17, and the same rule gives the y position.
        final int x = iconBounds.left() + (iconBounds.width() - defaultSpacing) / 2;
        height = iconBounds.top() + (iconBounds.heightInt() - defaultSpacing) / 2;
        WidgetPainter.drawIcon(canvas, x, height, iconIndex);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public boolean handleNavKey(final int keyCode) {
        return super.handleNavKey(keyCode);
    }

    @Override
    public boolean isNotLocked() {
        return false;
    }

    @Override
    public void onDetachChildren() {
        super.onDetachChildren();
        this.invalidate();
    }

    @Override
    public boolean needsAutoComplete() {
        return false;
    }

    @Override
    public int onClick(final Point2 point2) {
        return super.onClick(point2);
    }

    @Override
    public boolean canEdit() {
        return false;
    }

    @Override
    public int onDrop(final Point2 point2) {
        return super.onDrop(point2);
    }

    @Override
    public int onDrag(final Point2 point2) {
        return super.onDrag(point2);
    }

    @Override
    public boolean onFocusChange() {
        super.onFocusChange();
        // A focus change keeps the text, so the icon stays; only setValue changes it.
        this.invalidate();
        return true;
    }

    @Override
    public int onEnter() {
        return super.onEnter();
    }

    @Override
    public void setValue(final CellValue v) {
        this.setValue(v, 0);
    }

    @Override
    public void setValue(final CellValue cellValue, final int mode) {
        // The new text replaces the old one outright and the widget is marked unmodified, so a
        // value set from outside is not counted as a user edit; the mode is not used.
        this.setModified(false);
        this.text = cellValue.toText();
        this.invalidate();
    }
}
