package app.tree;

import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.CellValue;
import app.formula.BinaryReader;
import app.formula.FormulaStack;
import app.formula.NumberList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.io.DataIo;
import app.settings.AppSettings;
import app.settings.NoOpHooks;
import app.settings.UnitConverter;
import app.sheet2.ArrayValue;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.Glyphs;
import app.drawing.Point2;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.draw.canvas.CanvasPainter;
import app.draw.style.Region;
import app.draw.style.RegionPath;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.ui.nativeview.MarqueeController;
import app.ui.screen.FormView;
import app.util.TextUtils2;
import com.calralix.core.jcore.ui.EditTextController;

public class EditBox extends Cell {

    static int drawX;
    static int drawY;

    public static int maxLength;
    public static Cell focusedField;
    private final int kind;

    public EditTextController nativeInput;

    public boolean wrapPending;
    public MarqueeController suggestionBox;
    public TextStyle textMetrics;
    public String text;
    public Rectangle boundsRect;
    final int flagOne;
    final int flagTwo;
    final int flagFour;
    final int flagEight;
    public int zoomPercent;
    public int styleFlags;
    public int alignFlags;
    public int cursorPos;
    public int scrollOffset;
    public int selectionStart;
    public int selectionEnd;
    public int indent;
    public ImageLoader iconCache;
    public FontCache layoutMetrics;

    public EditBox()
    {
        this.kind = 0x67;
        this.nativeInput = null;
        this.wrapPending = false;
        this.suggestionBox = null;
        this.textMetrics = new TextStyle();
        this.text = "";
        this.boundsRect = new Rectangle();
        this.flagOne = 1;
        this.flagTwo = 2;
        this.flagFour = 4;
        this.flagEight = 8;
        EditBox.updateMaxLength(512);
        this.zoomPercent = 0x64;
        this.text = "";
        this.styleFlags = 0x81;
        this.alignFlags = 1;
        this.boundsRect = new Rectangle(0, 0, 0, 0);
        this.cursorPos = 0;
        this.scrollOffset = 0;
        this.selectionStart = 0;
        this.selectionEnd = 0;
        this.indent = 0;
        this.iconCache = null;
    }

    public EditBox(final EditBox other)
    {
        super(other);
        this.kind = 0x67;
        this.nativeInput = null;
        this.wrapPending = false;
        this.suggestionBox = null;
        this.textMetrics = new TextStyle();
        this.text = "";
        this.boundsRect = new Rectangle();
        this.flagOne = 1;
        this.flagTwo = 2;
        this.flagFour = 4;
        this.flagEight = 8;
        this.zoomPercent = other.zoomPercent;
        this.textMetrics = new TextStyle(other.textMetrics);
        this.layoutMetrics  = other.layoutMetrics;
        this.text = other.text;
        this.styleFlags = other.styleFlags;
        this.alignFlags = other.alignFlags;
        this.boundsRect = new Rectangle(other.boundsRect);
        this.cursorPos = other.cursorPos;
        this.scrollOffset = other.scrollOffset;
        this.selectionStart = other.selectionStart;
        this.selectionEnd = other.selectionEnd;
        this.indent = other.indent;
        this.iconCache = null;
        if (other.iconCache != null)
            this.iconCache = new ImageLoader(other.iconCache);

        this.wrapPending = other.wrapPending;
    }

    public static void resetMaxLength()
    {
        EditBox.maxLength = 0;
    }

    public static void updateMaxLength(final int maxLength) {
        if (maxLength <= EditBox.maxLength)
            return;
        EditBox.maxLength = maxLength;
    }

    @Override
    public void rebuildLayout() {
        final FontCache fontCache = new FontCache();
        final TextStyle textMetrics = this.textMetrics;
        this.layoutMetrics = fontCache.create(textMetrics.fontFamily, textMetrics.fontSize, textMetrics.flags, 1.0, 1.0, 0);
    }

    @Override
    public boolean applyStyleFlags(final int flags) {
        if (flags == -1) {
            return false;
        }
        final int requested = flags & 0xCF;
        final int styleFlags = this.getStyleFlags();
        int withAlign;
        if ((requested & 0x43) == 0x0) {
            withAlign = (requested | (styleFlags & 0x43));
        }
        else {
            withAlign = requested;
        }
        int merged;
        if ((withAlign & 0x8C) == 0x0) {
            merged = (withAlign | (styleFlags & 0x8C));
        }
        else {
            merged = withAlign;
        }
        if (merged == (this.styleFlags & 0xCF)) {
            return false;
        }
        super.applyStyleFlags(merged);
        this.styleFlags &= 0x7FFFF300;
        this.styleFlags |= merged;
        this.alignFlags = (this.styleFlags & 0x43);
        this.requestRepaint();
        this.invalidate();
        return true;
    }

    public void paintText(final CanvasPainter canvasPainter)
    {
        this.paintField(canvasPainter, null);
    }

    @Override
    public String getText()
    {
        return this.text;
    }

    @Override
    public void requestRepaint()
    {
        this.updateFocus(true);
    }

    @Override
    public boolean applyAlignFlags(final int alignFlags) {
        if (alignFlags == -1) {
            return false;
        }
        final int requested = alignFlags & 0x7FFFF300;
        if (requested == (this.styleFlags & 0x7FFFF300)) {
            return false;
        }
        super.applyAlignFlags(requested);
        this.styleFlags &= 0xCF;
        this.styleFlags |= requested;
        this.alignFlags = (this.styleFlags & 0x43);
        this.requestRepaint();
        this.invalidate();
        return true;
    }

    public boolean drawTextLines(final CanvasPainter painter, final String text) {
        return this.drawWrappedText(painter, text, 0, 0);
    }

    @Override
    public int getStyleFlags() {
        return this.styleFlags;
    }

    @Override
    public void refreshChildren()
    {
        super.refreshChildren();
        this.indent = 0;
        if (!getEditor().isInteractiveMode())
            return;
        if (this.isNumeric() || this.hasBorderFlag() || this.hasSecondaryFlag()) {
            final ItemList item = getEditor().getItemAt(this.getIndex());
            if (item != null && item.hasOutline()) {
                String hintText = "";
                if (this.hasBorderFlag())
                    hintText = getEditor().getHintText(1);
                String hintForField2 = "";
                if (this.hasSecondaryFlag())
                    hintForField2 = this.getEditor().getHintText(2);
                this.setSecondaryText(1, hintText);
                this.setSecondaryText(2, hintForField2);
            }
            this.setEditFlag(false);
        }
    }

    @Override
    public void setActive(final boolean active)
    {
        this.updateFocus(active);
    }

    @Override
    public void setDataId(final long color) {
        super.setDataId(color);
        this.textMetrics.color = color;
        this.requestRepaint();
        this.invalidate();
    }

    public boolean drawWrappedText(final CanvasPainter painter, final String source, int offsetX, final int offsetY) {
        final String text = source.replace("\\n", "\n").replace("\r\n", "\n");
        final StringList list = new StringList();
        TextUtil.splitOnCharFull(text, list, '\n', true, false);
        final Rectangle contentBounds = this.getContentBounds(true);
        contentBounds.shiftLeft(this.getPadding());
        final int align = this.getStyleFlags() & 0x43;
        final int scaleDp = ShapeDrawer.scaleDp(1);
        if (align != 1 && this.getExtraWidth() != 0)
            contentBounds.shiftRight(-scaleDp * 12);

        if (list.count() == 1) {
            for (int i = 0; i < list.count(); ++i) {
                if (layoutMetrics.measureText(list.getItem(i)).x > contentBounds.width()) {
                    final String item = list.getItem(i);
                    int j = 0;
                    while (j < item.length()) {
                        if (j > 0 && layoutMetrics.measureTextWithLength(item, j + 1).x > contentBounds.width())
                            break;
                        ++j;
                    }
                    if (j > 0 && j < item.length()) {
                        list.insert(i + 1, TextUtil2.trimLeading(TextUtil2.substringFrom(item, j)));
                        list.set(i, TextUtil2.trimTrailing(item.substring(0, j)));
                    }
                }
            }
        }
        if (list.count() < 1) {
            return false;
        }
        boolean autoResize;
        if ((this.styleFlags & 0x100000) == 0x0) {
            autoResize = AppSettings.isAutoResize();
        }
        else {
            autoResize = false;
        }
        if (autoResize && !getEditor().isInteractiveMode() && getEditor().isScalable()) {
            this.zoomPercent = 100;
            final TextStyle textMetrics = this.textMetrics;
            this.layoutMetrics = FontCache.get(textMetrics.fontFamily, textMetrics.fontSize, textMetrics.flags);
            // the x offset now holds the widest overflow (zero or negative)
            offsetX = 0;
            for (int k = 0; k < list.count(); ++k) {
                final int overflow = contentBounds.width() - layoutMetrics.measureText(list.getItem(k)).x;
                if (overflow < offsetX) {
                    offsetX = overflow;
                }
            }
            while (offsetX < 0 && this.zoomPercent > AppSettings.getMinFontWidth()) {
                final int zoomPercent = this.zoomPercent - 5;
                this.zoomPercent = zoomPercent;
                final TextStyle textMetrics2 = this.textMetrics;
                this.layoutMetrics = FontCache.getScaled(textMetrics2.fontFamily, textMetrics2.fontSize, textMetrics2.flags, zoomPercent / 100.0, 1.0, 0);
                offsetX = 0;
                for (int l = 0; l < list.count(); ++l) {
                    final int overflow = contentBounds.width() - layoutMetrics.measureText(list.getItem(l)).x;
                    if (overflow < offsetX) {
                        offsetX = overflow;
                    }
                }
            }
        }
        int height = this.layoutMetrics.height();
        if (list.count() > 1) {
            height += scaleDp;
        }
        int top = contentBounds.top() + (contentBounds.heightInt() - height * list.count()) / 2 + scaleDp;
        if (top < contentBounds.top()) {
            top = contentBounds.top();
        }
        // starts inverted so the drawn lines can widen it
        this.boundsRect = new Rectangle(contentBounds.right(), top, contentBounds.left(), top);
        final int textMode = painter.setPenMode(1);
        painter.setTextStyle(layoutMetrics.handle);
        painter.setColorValue(this.getTextColor());
        for (int line = 0; line < list.count(); ++line) {
            final Point2 measureText = layoutMetrics.measureText(list.getItem(line));
            int lineLeft = contentBounds.left();
            if (align != 1) {
                if (align == 2) {
                    lineLeft += contentBounds.width() - measureText.x;
                }
                else if (align == 64) {
                    lineLeft += (contentBounds.width() - measureText.x) / 2;
                }
            }
            final int lineTop = top;
            painter.drawTextSimple(lineLeft + offsetX, lineTop + offsetY, list.getItem(line));
            top = lineTop + height;
            if (lineLeft < this.boundsRect.left()) {
                this.boundsRect.setLeft(lineLeft);
            }
            if (measureText.x + lineLeft > this.boundsRect.right()) {
                this.boundsRect.setRight(measureText.x + lineLeft);
            }
        }
        this.boundsRect.setBottom(top - scaleDp);
        painter.setPenMode(textMode);
        painter.saveTextStyle();
        return true;
    }

    @Override
    public Rectangle copyBounds() {
        return new Rectangle(this.boundsRect);
    }

    public void drawEditor(final CanvasPainter canvasPainter) {
        this.drawEditor(canvasPainter, 0, 0);
    }

    @Override
    public void onDetach()
    {
        if (!this.equals(getEditor().getActiveItem())) {
            return;
        }
        final CellValue m = this.getOptions();
        if (m.isEqualTo(getEditor().getWorkValue())) {
            super.onDetach();
            return;
        }
        this.setDirtyFlag(false);
        getEditor().setPendingValue(m);
        getEditor().notifyEdit(this, false);
        if (this.isCalculatedField() || this.isNumeric() || this.isPlainFlag() || this.getArrayValue() != null) {
            this.updateLayout();
            this.invalidate();
        }
        if (this.getScript() != null && this.getScript().hasEvent(6)) {
            getEditor().registerChange(this, m);
            this.getScript().runBlockForBook(this, 6, true);
            getEditor().notifyChanged(this);
        }
        if (this.hasFocus()) {
            if (this.getScript() != null && this.getScript().hasEvent(7)) {
                getEditor().registerChange(this, m);
                this.getScript().runBlockForBook(this, 7, true);
                getEditor().notifyChanged(this);
            }
            getEditor().finishEdit(this);
        }
        getEditor().notifyDetach(this);
        super.onDetach();
    }

    @Override
    public boolean acceptText(final String text, final String value)
    {
        return this.setTextFromSource(text, value);
    }

    public void drawEditor(final CanvasPainter canvasPainter, final int offsetX, final int offsetY) {
        final int type = this.getType();
        String savedText = "";
        if (type != 19 && this.getType() != 25) {
            final int focusState = getEditor().getFocusState(this);
            if (focusState == this.getParentIndex()) {
                final ArrayValue arrayValue = this.getArrayValue();
                boolean drawHint = true;
                if ((!this.isCalculatedField() && this.getType() != 7 && arrayValue != null && arrayValue.size() > 0)
                        || ((this.isNumeric() || this.isPlainFlag()) && this.isEmptyDisplay())
                        || (this.isCalculatedField() && this.isEmptyDisplay())) {
                    drawHint = false;
                }
                String label = "";
                if (AppSettings.isCategoryTitle()) {
                    label = getEditor().getLabelFor(this);
                    if (!TextUtil2.isNullOrEmpty(label)) {
                        label += ": ";
                    }
                }
                if (drawHint) {
                    label += this.getDisplayText();
                    label += " ";
                }
                String labelText = label + this.getDefaultValue();
                labelText += getEditor().getSuffixFor(this);
                final Rectangle boundsForDraw = this.getBoundsCopy();
                boundsForDraw.setRight(getEditor().getWidthLimit());
                final RegionPath regionPath = new RegionPath();
                final Rectangle toClip = new Rectangle(boundsForDraw);
                canvasPainter.pushClip(toClip);
                if (!regionPath.isValid(toClip)) {
                    return;
                }
                canvasPainter.savePen();
                canvasPainter.clipPathRegion(regionPath);
                int i = ShapeDrawer.scaleDp(1);
                final int dotX = boundsForDraw.left() + i * 3;
                Glyphs.drawOvalColor(canvasPainter, dotX, boundsForDraw.top() + (boundsForDraw.heightInt() - Glyphs.arrowSize(5)) / 2, !getEditor().isReadOnlyFlag(this));
                final int textX = dotX + (Glyphs.arrowSize(5) + i * 2);
                final TextStyle textMetrics = this.textMetrics;
                final FontCache labelFont = FontCache.get(textMetrics.fontFamily, textMetrics.fontSize, textMetrics.flags | 0x1);
                final int height = labelFont.height();
                i = boundsForDraw.top() + (boundsForDraw.heightInt() - height) / 2 + i;
                final int textMode = canvasPainter.setPenMode(1);
                canvasPainter.setTextStyle(labelFont.handle);
                canvasPainter.setColorValue(this.getTextColor());
                canvasPainter.drawTextSimple(textX, i, labelText);
                final int x = textX + canvasPainter.measureText(labelText).x;
                canvasPainter.saveTextStyle();
                canvasPainter.setPenMode(textMode);
                canvasPainter.restorePaint(-1);
                this.getEditor().drawLabel(canvasPainter, this.getIndex(), x);
                return;
            }
            else {
                if (getEditor().isHiddenTarget(this)) {
                    return;
                }
                if (focusState >= 0) {
                    if (!getEditor().isSelectableTarget(this)) {
                        return;
                    }
                }
                else if (this.isInGroup()) {

                    if (this.isLocked() && AppSettings.isKeepGroupOnEdit()) {
                        return;
                    }
                    if (!this.getView().getActiveSheet().equals(this.getEditor())) {
                        return;
                    }
                    if (this.getView().getMode() != 2 || this.getEditor().getSelectedIndex() != this.getIndex()) {
                        return;
                    }
                }
            }
        }
        boolean scissorApplied = false;
        if (this.isReadOnly() && this.isLocked() && this.getEditor().isInteractiveMode() && !this.isChildOfRoot()) {
            return;
        }
        final Rectangle toClip = new Rectangle();
        canvasPainter.readClipBounds(toClip);
        final Rectangle contentBounds = this.getContentBounds(true);
        if (!toClip.intersect(toClip, contentBounds)) {
            return;
        }
        if (!this.isCalculatedField() && !this.isPlainFlag() && this.boundsRect.left() >= contentBounds.left() && this.boundsRect.right() <= contentBounds.right() && this.boundsRect.top() >= contentBounds.top() && this.boundsRect.bottom() <= contentBounds.bottom()) {
            scissorApplied = false;
        }
        else {
            final RegionPath regionPath2 = new RegionPath();
            canvasPainter.pushClip(toClip);
            if (!regionPath2.isValid(toClip)) {
                return;
            }
            canvasPainter.savePen();
            canvasPainter.clipPathRegion(regionPath2);
            scissorApplied = true;
        }
        if ((this.nativeInput != null)) {
            this.paintBase(canvasPainter);
            if (scissorApplied) {
                canvasPainter.restorePaint(-1);
            }
            return;
        }
        if (this.paintCustom(canvasPainter)) {
            if (scissorApplied) {
                canvasPainter.restorePaint(-1);
            }
            return;
        }
        final StringList list = new StringList();
        final NumberList list2 = new NumberList();
        final String textForDisplay = this.getDisplayText(true);
        if (TextUtil2.indexOfChar(textForDisplay, '\u0003') >= 0) {
            savedText = this.text;
            for (int i = 0; i < this.text.length() && i < textForDisplay.length(); ++i) {
                if (textForDisplay.charAt(i) == '\u0003') {
                    this.text = TextUtil2.replaceCharAt(this.text, i, '*');
                }
            }
            if (this.isSingleLine() && TextUtils2.isZeroDate(savedText)) {
                this.text = "";
            }
            EditBox.focusedField = null;
            this.syncText();
        }
        final boolean restoring = this.isRestoring();
        if (!restoring &&
                this.isLocked() &&
                !TextUtil2.isNullOrEmpty(this.getFormatPattern()) &&
                TextUtil2.isNullOrEmpty(this.getFormatText())) {
            if (TextUtil2.isNullOrEmpty(savedText)) {
                savedText = this.text;
            }
            this.applyTemplate();
        }
        boolean drawValue;
        if (!restoring && (this.styleFlags & 0x4000) != 0x0 && this.isLocked() && this.isEmptyValue()) {
            drawValue = false;
        }
        else {
            drawValue = true;
        }
        if (drawValue && this.isMultilineText() && this.drawWrappedText(canvasPainter, this.text, offsetX, offsetY)) {
            drawValue = false;
        }
        if (drawValue) {
            final ArrayValue arrayValue2 = this.getArrayValue();
            final String text = this.text;
            boolean drawText;
            boolean restoreText;
            if ((!this.isCalculatedField() && this.getType() != 7 && arrayValue2 != null && arrayValue2.size() > 0)
                    || (!restoring && (this.isNumeric() || this.isPlainFlag()) && this.isEmptyDisplay())) {
                drawText = false;
                restoreText = false;
            }
            else if (this.isCalculatedField() && this.isEmptyDisplay() && (!restoring || this.isEditMode())) {
                this.text = this.getDefaultValue().toText();
                if (TextUtil2.isNullOrEmpty(this.text)) {
                    this.text = text;
                }
                drawText = true;
                restoreText = true;
            }
            else {
                if (!restoring && !TextUtil2.isNullOrEmpty(this.text)
                        && ((!TextUtil2.isNullOrEmpty(props.getFax()) && this.getOptions().getValueNumber() < 0.0)
                        || !TextUtil2.isNullOrEmpty(props.getSender()))) {
                    if (TextUtil2.isNullOrEmpty(savedText)) {
                        savedText = this.text;
                    }
                    this.text = this.getDisplayText();
                }
                drawText = true;
                restoreText = false;
            }
            if (drawText) {
                EditBox.drawX = this.boundsRect.left() + offsetX;
                EditBox.drawY = this.boundsRect.top() + offsetY;
                if (this.hasIconFlag()) {
                    int iconX = EditBox.drawX + ShapeDrawer.scaleDp(1);
                    final int iconY = (int)(this.getLayoutBounds().top() + this.getLayoutBounds().heightValue() / 2.0);
                    final int iconCount = this.getTextLength();
                    final int scaleDp = ShapeDrawer.scaleDp(1);
                    final int scaleDp2 = ShapeDrawer.scaleDp(4);
                    int iconsWidth;
                    if (iconCount > 1) {
                        iconsWidth = scaleDp2 * iconCount - scaleDp2;
                    }
                    else if (iconCount == 1) {
                        iconsWidth = scaleDp;
                    }
                    else {
                        iconsWidth = 0;
                    }
                    final int align = this.styleFlags & 0x43;
                    if ((align & 0x40) != 0x0) {
                        final double centredOffset = (this.getContentBoundsValue().widthValue() - iconsWidth) / 2.0;
                        iconX = (int)centredOffset + this.getContentBoundsValue().left();
                    }
                    else if ((align & 0x2) != 0x0) {
                        final double rightOffset = this.getContentBoundsValue().widthValue() - iconsWidth;
                        iconX = (int)rightOffset + this.getContentBoundsValue().left();
                    }
                    for (int icon = 0; icon < iconCount; ++icon) {
                        final long resolveColor = ColorPalette.resolveColor(this.textMetrics.color);
                        canvasPainter.savePenDefault();
                        canvasPainter.setPenWidth(0, 1, resolveColor);
                        canvasPainter.resetPen(resolveColor);
                        canvasPainter.drawCircleFill(iconX, iconY, scaleDp, this.textMetrics.color);
                        iconX += scaleDp2;
                        canvasPainter.restorePen();
                    }
                }
                else {
                    final int flags = this.textMetrics.flags;
                    if ((flags & 0x10) != 0x0) {
                        this.drawOutlineText(canvasPainter);
                    }
                    else if ((flags & 0x20) != 0x0) {
                        this.drawShadowText(canvasPainter);
                    }
                    else {
                        this.drawTextAt(canvasPainter, 0, 0, true);
                    }
                }
                if (this.isCalculatedField() && !restoreText) {
                    final int[] array = { 0 };
                    final String textOfField = this.getTextOfField(array);
                    final int fieldOffset = array[0];
                    if (fieldOffset > 0 && !TextUtil2.isNullOrEmpty(textOfField)) {
                        this.drawPlainText(canvasPainter, this.boundsRect.left() + this.measureContent().x + this.getPadding() + fieldOffset, this.boundsRect.top(), textOfField);
                    }
                }
                if (restoreText) {
                    this.text = text;
                }
            }
            else if (offsetX == 0 && offsetY == 0) {
                if (restoring && this.hasFocus() && arrayValue2 != null && arrayValue2.size() > 0 && this.getDefaultValue().equals(this.text)) {
                    EditBox.drawX = this.boundsRect.left();
                    EditBox.drawY = this.boundsRect.top();
                    this.drawTextAt(canvasPainter, 0, 0, true);
                }
                else {
                    int left = this.boundsRect.left();
                    if ((arrayValue2 == null || arrayValue2.size() < 1) && !this.isCalculatedField()) {
                        contentBounds.setRectFrom(this.getContentBounds(false));
                        left = contentBounds.left() + this.getPadding();
                    }
                    final int textLeft = left;
                    final int top = this.boundsRect.top();
                    final int[] array2 = { 0 };
                    final String textOfField2 = this.getTextOfField(array2);
                    String fieldText;
                    if (this.isCalculatedField() && TextUtil2.isNullOrEmpty(textOfField2)) {
                        fieldText = this.text;
                    }
                    else {
                        fieldText = textOfField2;
                    }
                    int textX;
                    if (this.isNumeric() || this.isPlainFlag()) {
                        textX = textLeft + array2[0];
                    }
                    else {
                        textX = textLeft;
                    }
                    this.drawPlainText(canvasPainter, textX, top, fieldText);
                }
            }
        }
        for (int j = 0; j < list.count() && j < list2.size(); ++j) {
            String item = list.getItem(j);
            if (!TextUtil2.isNullOrEmpty(item)) {
                boolean inverted;
                if (item.charAt(0) == '!') {
                    inverted = true;
                }
                else {
                    inverted = false;
                }
                if (TextUtil2.findChar("<(!", item.charAt(0)) != null) {
                    item = TextUtil2.substringFromChar(item, (char) 0);
                }
                contentBounds.setRectFrom(this.boundsRect);
                FontCache font = this.layoutMetrics;
                if ((this.styleFlags & 0x2000) != 0x0) {
                    contentBounds.shiftTop(list2.getInt(j) + UnitConverter.intPointsToTwips(1));
                    contentBounds.setBottom(contentBounds.top() + this.layoutMetrics.lineSpacing);
                    contentBounds.setRight(contentBounds.left() + this.layoutMetrics.lineSpacing);
                    int width = this.boundsRect.width() - contentBounds.width();
                    if (width > 0) {
                        final int styleFlags = this.styleFlags;
                        if ((styleFlags & 0x43) == 0x1) {
                            width = 0;
                        }
                        else if ((styleFlags & 0x43) == 0x40) {
                            width /= 2;
                        }
                        else if ((styleFlags & 0x43) == 0x3) {
                            width /= 2;
                        }
                        if (width > 0) {
                            contentBounds.shiftLeft(width);
                            contentBounds.shiftRight(width);
                        }
                    }
                }
                else {
                    contentBounds.shiftLeft(list2.getInt(j) + UnitConverter.intPointsToTwips(1));
                    contentBounds.setRight(contentBounds.left() + contentBounds.heightInt());
                }
                final int markerFontSize = (int)(this.textMetrics.fontSize * 0.9);
                final int maxMarkerWidth = (int)(contentBounds.heightInt() * 0.75);
                double markerScale = 1.0;
                while (markerScale > 0.3) {
                    final TextStyle textMetrics3 = this.textMetrics;
                    font = FontCache.getScaled(textMetrics3.fontFamily, markerFontSize, textMetrics3.flags, markerScale, 1.0, 0);
                    if (font.measureText(item).x < maxMarkerWidth) {
                        break;
                    }
                    markerScale -= 0.1;
                }
                final int scale = ShapeDrawer.getScale(canvasPainter);
                contentBounds.shiftBottom(scale);
                contentBounds.shiftRight(scale);
                if (inverted) {
                    final long textColor = this.getTextColor();
                    canvasPainter.savePenDefault();
                    canvasPainter.setPenWidth(0, 1, textColor);
                    canvasPainter.resetPen(textColor);
                    canvasPainter.drawBorder(contentBounds);
                    canvasPainter.restorePen();
                    final int textMode = canvasPainter.setPenMode(1);
                    canvasPainter.setTextStyle(font.handle);
                    canvasPainter.setColorValue(textColor ^ 0xFFFFFFL);
                    canvasPainter.drawTextAligned(item, contentBounds, 0x25L);
                    canvasPainter.saveTextStyle();
                    canvasPainter.setPenMode(textMode);
                }
                else {
                    final int textMode = canvasPainter.setPenMode(1);
                    canvasPainter.setTextStyle(font.handle);
                    canvasPainter.setColorValue(this.getTextColor());
                    canvasPainter.drawTextAligned(item, contentBounds, 0x25L);
                    canvasPainter.saveTextStyle();
                    canvasPainter.savePenDefault();
                    canvasPainter.setPenWidth(0, 1, this.getTextColor());
                    canvasPainter.drawBorder(contentBounds);
                    canvasPainter.restorePen();
                    canvasPainter.setPenMode(textMode);
                }
            }
        }
        if (!TextUtil2.isNullOrEmpty(savedText)) {
            this.text = savedText;
        }
        if (scissorApplied) {
            canvasPainter.restorePaint(-1);
        }
    }

    @Override
    public Rectangle getContentBoundsValue()
    {
        return this.getContentBounds(false);
    }

    @Override
    public void setText(final String value) {
        props.value = value;
    }

    public void paintField(final CanvasPainter canvasPainter, final Rectangle rectangle) {
        final Rectangle bounds = new Rectangle();
        if (!this.getClipBounds(bounds)) {
            return;
        }
        super.paintBackground(canvasPainter);
        final MarqueeController suggestionBox = this.suggestionBox;
        if (suggestionBox != null) {
            suggestionBox.setText(this.text);
            return;
        }
        if (this.getType() == 1 && this.getEditor().isInteractiveMode() && !this.getEditor().isPreviewMode() && this.isLocked()) {
            final ItemList item = this.getEditor().getItemAt(this.getIndex());
            if (item == null || (item.hasOutline() && this.getEditor().findRowIndex(this.getIndex()) < 0)) {
                return;
            }
        }
        if (this.isLocked() && this.isPreviewField()) {
            final String previewText = this.text;
            this.text = this.getText();
            final ArrayValue arrayValue = this.getArrayValue();
            if (arrayValue != null) {
                this.text = arrayValue.format(this.getView(), this.text);
            }
            this.syncText();
            this.drawEditor(canvasPainter);
            this.text = previewText;
            return;
        }
        this.syncText();
        bounds.setRectFrom(this.getLayoutBounds());
        if (bounds.width() <= ShapeDrawer.scaleDp(4)) {
            return;
        }
        if (this.isEditableCase() && !this.isRevealed() && this.isLocked() && AppSettings.getPasswordChar() > '\0'
                && this.getEditor().isInteractiveMode() && !this.isRestoring() && !this.getEditor().isHiddenTarget(this)) {
            bounds.setRectFrom(this.getContentBounds(true));
            if (this.boundsRect.left() < bounds.left() || bounds.right() < this.boundsRect.right()) {
                final String text = this.text;
                this.text = TextUtil.repeat(AppSettings.getPasswordChar(), text.length());
                this.requestRepaint();
                this.syncText();
                this.drawEditor(canvasPainter);
                this.text = text;
                this.requestRepaint();
                return;
            }
        }
        if (this.getEditor().getCheckColumn() < 0 && this.getMarkerType() != 0) {
            bounds.setRectFrom(this.getCheckBounds());
            final int checkState = this.getEditor().getCheckState(this);
            if (checkState >= 0) {
                Glyphs.drawOvalColor(canvasPainter, bounds.left(), bounds.top(), checkState == 0);
            }
        }
        this.drawEditor(canvasPainter);
        this.drawPopupStyle(canvasPainter, 1);
        this.drawPopupStyle(canvasPainter, 2);
        if (this.getType() == 1) {
            this.paintDropDown(canvasPainter);
        }
    }

    @Override
    public Rectangle getContentBounds(final boolean scaled) {
        final Rectangle bounds = super.computeBounds(scaled);
        if (this.getType() != 1) {
            return bounds;
        }
        if ((this.getStyleFlags() & 0x43) == 1) {
            return bounds;
        }
        if (this.getEditor().getDropDownState(this) != 0) {
            final Point2 size = this.measureContent();
            final int arrowWidth = ShapeDrawer.scaleDp(12);
            if (bounds.width() - arrowWidth > size.x) {
                bounds.shiftRight(-arrowWidth);
            }
        }
        return bounds;
    }

    public boolean insertText(final String input, final boolean selectInserted) {
        if (!this.isNotLocked()) {
            return false;
        }
        int length = input.length();
        if (length < 1) {
            this.invalidate();
            return false;
        }
        String removeCommaItems = input;
        if (this.isFilteredInput()) {
            removeCommaItems = removeCommaItems.replace(",", "");
            length = removeCommaItems.length();
        }
        if (this.isDigitsOnly()) {
            String digits = "";
            for (int i = 0; i < input.length(); ++i) {
                boolean isDigit;
                if (TextUtil2.isDigit(input.charAt(i))) {
                    isDigit = true;
                }
                else {
                    isDigit = false;
                }
                if (isDigit) {
                    digits += input.charAt(i);
                }
            }
            removeCommaItems = digits;
            length = digits.length();
        }
        this.clampSelection();
        boolean limitLength;
        if ((!this.isEditableCase() && !this.isSecondaryCase() && this.getType() != 9) || (this.getType() == 9 && AppSettings.isUseCodeItemLength())) {
            limitLength = true;
        }
        else {
            limitLength = false;
        }
        int maxLength = 0;
        if (limitLength) {
            maxLength = this.getMaxLength();
        }
        if (maxLength > 0) {
            final int byteLength = TextUtils2.getByteLength(this.text);
            final int insertLength = length = TextUtils2.getByteLength(removeCommaItems);
            int selectedLength = 0;
            if (this.hasSelectionWide()) {
                selectedLength = TextUtils2.getByteLength(TextUtil2.substringRange(this.text, this.selectionStart, this.selectionEnd - this.selectionStart));
            }
            if (byteLength + insertLength - selectedLength > maxLength) {
                length = maxLength - byteLength + selectedLength;
                if (length < 1) {
                    return false;
                }
                removeCommaItems = TextUtils2.padString(removeCommaItems, length, ' ', 0);
                length = removeCommaItems.length();
                if (length < 1) {
                    return false;
                }
            }
        }
        this.cursorPos = this.text.length();
        this.text = TextUtil2.insertAt(this.text, this.cursorPos, removeCommaItems);
        EditBox.updateMaxLength(this.text.length());
        this.markChanged();
        this.collapseSelection();
        this.updateFocus(false);
        final int cursorPos = this.cursorPos + length;
        this.cursorPos = cursorPos;
        final int selectionStart = cursorPos;
        this.selectionEnd = selectionStart;
        this.selectionStart = selectionStart;
        if (selectInserted) {
            this.selectionStart = this.cursorPos - length;
        }
        this.normalizeCase();
        this.requestRepaint();
        this.onCursorChangedHook();
        this.invalidate();
        return true;
    }

    @Override
    public String getInnerText() {
        return props.value;
    }

    public void onCursorChangedHook() {
    }

    @Override
    public int getIndentValue() {
        return this.indent;
    }

    @Override
    public int getType() {
        return 1;
    }

    public void moveCursor(final int cursorPos, final int extend) {
        final boolean hasSelectionWide = this.hasSelectionWide();
        final int n2 = cursorPos;
        this.cursorPos = n2;
        this.selectionEnd = n2;
        if (extend == 0) {
            this.selectionStart = n2;
            if (hasSelectionWide) {
                this.requestRepaint();
            }
        }
        this.invalidate();
        this.onCursorChangedHook();
    }

    @Override
    public void copyStyleTo(final TextStyle textStyle) {
        textStyle.merge(this.textMetrics);
    }

    @Override
    public void collapseSelection() {
        if (!this.hasSelectionWide()) {
            return;
        }
        final int cursorPos = this.cursorPos;
        this.selectionStart = cursorPos;
        this.selectionEnd = cursorPos;
        this.invalidate();
    }

    @Override
    public boolean handleKey(final int keyCode) {
        if (!this.isNotLocked()) {
            return false;
        }
        if (!this.isInputEnabled()) {
            return false;
        }
        if (keyCode == 32 && AppSettings.isSpaceHelp() && (this.isEditableCase() || this.isDigitsOnly() || this.isDigitPattern() || this.isLocked() || this.isEmptyValue() || this.getType() == 4 || (this.getType() == 17 && (!this.isNotLocked() || !this.isEnabled())) || ((this.isCalculatedField() || !this.isEnabled()) && this.getScript() != null && this.getScript().hasEvent(52)))) {
            this.handleNavKey(5);
            return false;
        }
        if (!this.isFocusable() && this.isLocked()) {
            this.raiseError(256);
            return false;
        }
        if (this.isLocked() && (this.isEditMode() || this.getEditor().isFilterMode())) {
            return false;
        }
        if (keyCode == 8) {
            if (this.getType() == 2 && this.nativeInput != null) {
                this.text = this.nativeInput.editText.getText().toString();
            }
            else if (this.text.length() > 0) { // a box without a native editor takes back the last character typed (insertText types at the end)
                this.text = this.text.substring(0, this.text.length() - 1);
                this.moveCursor(this.text.length(), 0);
                this.markChanged();
                return true;
            }
            return false;
        }
        final String text = TextUtil.charToString(keyCode);
        return this.insertText(text, false);
    }

    public void updateFocus(final boolean active) {
        if (active) {
            EditBox.focusedField = null;
        }
        super.setActive(active);
    }

    @Override
    public boolean insertString(final String input, final boolean selectInserted) {
        if (!this.isNotLocked()) {
            return false;
        }
        if (this.isLocked() && (this.isEditMode() || this.getEditor().isFilterMode())) {
            return false;
        }
        if (!this.isInputEnabled()) {
            return false;
        }
        return this.insertText(input, selectInserted);
    }

    public boolean applyTemplate() {
        final StringList list = new StringList();
        TextUtil.tokenizeInto(AppSettings.getOptionsValue(this.getFormatPattern(), true), list);
        if (list.count() < 3) {
            return false;
        }
        final int operatorCode = Script.getOperatorCode(list.getItem(0));
        if (operatorCode < 1) {
            return false;
        }
        final FormulaStack formulaStack = new FormulaStack();
        formulaStack.pushString(this.text);
        if (list.count() > 2) {
            formulaStack.pushString(list.getItem(2));
        }
        if (list.count() > 4) {
            formulaStack.pushString(list.getItem(4));
        }
        this.text = formulaStack.evaluate(operatorCode, this.getView(), null).asText();
        return true;
    }

    @Override
    public String getDisplayText() {
        if (TextUtil2.isNullOrEmpty(this.text)) {
            return this.text;
        }
        if (!TextUtil2.isNullOrEmpty(props.getFax()) && this.getOptions().getValueNumber() < 0.0) {
            final String remove = this.text.replace("-", "");
            return props.getFax().replace("{value}", remove);
        }
        if (TextUtil2.isNullOrEmpty(props.getSender())) {
            return this.text;
        }
        final String sender = props.getSender();
        final int indexOfString = TextUtil2.indexOfString(sender, "{value");
        if (indexOfString < 0) {
            if (this.isDigitPattern()) {
                if (TextUtils2.isZeroDate(this.text)) {
                    return new String();
                }
                final int parseIntLenient = TextUtil2.parseIntLenient(TextUtils2.remove(this.text, "[DIGIT]"));
                if (parseIntLenient > 0) {
                    return TextUtils2.formatDate(new CellValue(parseIntLenient), sender);
                }
            }
            return this.text;
        }
        final int indexOfChar = sender.indexOf('}', indexOfString);
        if (indexOfChar < 0) {
            return this.text;
        }
        String formatDecimalOptions = this.text;
        if (indexOfChar > indexOfString + 7) {
            String format = TextUtil2.substringRange(sender, indexOfString + 7, indexOfChar - indexOfString - 7).toUpperCase();
            boolean grouped = false;
            if (TextUtil2.indexOfChar(format, ',') >= 0) {
                grouped = true;
                format = TextUtils2.removeChar(format, ',');
            }
            boolean trimZeros = false;
            if (TextUtil2.indexOfChar(format, 'P') >= 0) {
                trimZeros = true;
                format = TextUtils2.removeChar(format, 'P');
            }
            final int decimals = TextUtil2.parseIntLenient(format);
            if (decimals > 0) {
                formatDecimalOptions = TextUtils2.formatDecimalOptions(this.getOptions().getValueNumber(), decimals, false);
            }
            if (trimZeros) {
                final int indexOfChar2 = TextUtil2.indexOfChar(formatDecimalOptions, '.');
                if (indexOfChar2 >= 0) {
                    int length;
                    for (length = formatDecimalOptions.length() - 1; length >= indexOfChar2; --length) {
                        boolean nonZero;
                        if ('1' <= formatDecimalOptions.charAt(length) && formatDecimalOptions.charAt(length) <= '9') {
                            nonZero = true;
                        }
                        else {
                            nonZero = false;
                        }
                        if (nonZero) {
                            break;
                        }
                    }
                    formatDecimalOptions = formatDecimalOptions.substring(0, length + 1);
                }
            }
            if (grouped) {
                formatDecimalOptions = TextUtils2.groupThousands(formatDecimalOptions, false);
            }
        }
        return TextUtil2.insertAt(TextUtil2.removeRange(sender, indexOfString, indexOfChar - indexOfString + 1), indexOfString, formatDecimalOptions);
    }

    public void normalizeCase() {
        if (this.isUpperCaseFlag()) {
            this.text = this.text.toUpperCase();
        }
        else if (this.isLowerCaseFlag()) {
            this.text = this.text.toLowerCase();
        }
        if (this.isFilteredInput() && !TextUtil2.isNullOrEmpty(this.text)) {
            this.text = this.text.replace(",", "");
        }
    }

    public boolean setTextFromSource(final String source, final String value) {
        final int type = this.getType();
        if (type != 1 && type != 5 && type != 18 && type != 19 && type != 25 && type != 7) {
            return false;
        }
        final String innerText = this.getInnerText();
        if (TextUtil2.isNullOrEmpty(innerText)) {
            return false;
        }
        if (source == null || TextUtil2.isNullOrEmpty(source)) {
            if (innerText.charAt(0) != '@' && innerText.charAt(0) != ':') {
                return false;
            }
            this.text = Script.resolveText(this.getView(), new StringBuffer(innerText));
            EditBox.updateMaxLength(this.text.length());
            if (this.getScript() != null && this.getScript().hasEvent(6)) {
                this.getEditor().updateValue(this, this.text);
                this.getScript().runBlockForBook(this, 6, true);
                this.getEditor().notifyChanged(this);
            }
        }
        else {
            if (TextUtil2.compareStrings(innerText, source) != 0) {
                return false;
            }
            this.text = value;
            EditBox.updateMaxLength(value.length());
            if (this.getScript() != null && this.getScript().hasEvent(6)) {
                this.getEditor().updateValue(this, this.text);
                this.getScript().runBlockForBook(this, 6, true);
                this.getEditor().notifyChanged(this);
            }
        }
        this.requestRepaint();
        this.invalidate();
        return true;
    }

    @Override
    public int measureWidth(final int index, final boolean withMargin) {
        String icon = "";
        if (index == 2) {
            if (this.hasSecondaryFlag() && (this.styleFlags & 0x20000) != 0x0) {
                icon = AppSettings.getYValue();
            }
            if (TextUtil2.isNullOrEmpty(icon)) {
                icon = props.getString(16);
            }
        }
        else {
            if (this.hasBorderFlag() && (this.styleFlags & 0x10000) != 0x0) {
                icon = AppSettings.getYValue();
            }
            if (TextUtil2.isNullOrEmpty(icon)) {
                icon = props.getString(15);
            }
        }
        if (!TextUtil2.isNullOrEmpty(icon)) {
            final int scaleDp = ShapeDrawer.scaleDp(1);
            final ImageLoader iconCache = this.iconCache;
            int min;
            if (iconCache != null) {
                min = iconCache.size().x;
            }
            else {
                min = 12;
            }
            final int width = ((min <= 12) ? min : 12) * scaleDp;
            if (withMargin) {
                return width + this.iconMargin.x;
            }
            return width;
        }
        else if (index != 2 && this.hasBorderFlag()) {
            final int width = ShapeDrawer.scaleDp(1) * 3;
            if (withMargin) {
                return width + this.iconMargin.x;
            }
            return width;
        }
        else {
            if (index != 2 || !this.hasSecondaryFlag()) {
                return 0;
            }
            final int width = ShapeDrawer.scaleDp(1) * 3;
            if (withMargin) {
                return width + this.iconMargin.x;
            }
            return width;
        }
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void resetSelection()
    {
        if (this.isLocked() && this.getEditor().isFilterMode()) {
            this.selectionEnd = 0;
            this.selectionStart = 0;
            this.cursorPos = 0;
            return;
        }
        this.selectionStart = 0;
        this.selectionEnd = this.getTextLength();
        if (this.isCalculatedField() && this.isEmptyDisplay() && this.isEditMode()) {
            this.selectionEnd = this.getDefaultValue().length();
        }
        this.cursorPos = this.selectionEnd;
        this.scrollOffset = 0;
        this.invalidate();
    }

    @Override
    public void readState(final BinaryReader reader)
    {
        super.readState(reader);
        final int flags = reader.readSignedShort();
        this.textMetrics.readFrom(reader);
        if ((flags & 0x1) != 0x0) {
            this.text = DataIo.decodeText(reader);
        }
        if ((flags & 0x2) != 0x0) {
            this.styleFlags = reader.readInt();
        }
        if ((flags & 0x8) != 0x0) {
            this.indent = reader.readSignedShort();
        }
        FontCache font;
        if (this.getEditor().mainState != null) {
            final FontCache fontCache = new FontCache();
            final TextStyle textMetrics = this.textMetrics;
            font = fontCache.create(textMetrics.fontFamily, textMetrics.fontSize, textMetrics.flags, this.zoomPercent / 100.0, 1.0, 0);
        }
        else {
            final TextStyle textMetrics2 = this.textMetrics;
            font = FontCache.getScaled(textMetrics2.fontFamily, textMetrics2.fontSize, textMetrics2.flags, this.zoomPercent / 100.0, 1.0, 0);
        }
        this.layoutMetrics = font;
        if (!TextUtil2.isNullOrEmpty(this.text) && (this.text.charAt(0) == ':' || this.text.charAt(0) == '@')) {
            this.setText(this.text);
        }
        this.alignFlags = (this.styleFlags & 0x43);
        this.requestRepaint();
    }

    @Override
    public void refreshState()
    {
        if (!this.isVisibleLayout()) {
            return;
        }
        this.getView();
        if (!FormView.nativeInputEnabled || this.getType() != 2 || this.getEditor().getHeader() != null) {
            return;
        }
        this.getView().repaint(this.getBoundsCopy());
    }

    @Override
    public void paintBackground(final CanvasPainter canvasPainter) {
        this.paintField(canvasPainter, null);
    }

    @Override
    public void paintClipped(final CanvasPainter canvasPainter, final Rectangle rectangle) {
        this.paintField(canvasPainter, rectangle);
    }

    @Override
    public boolean hasBorderFlag() {
        return (this.styleFlags & 0x100) != 0x0;
    }

    @Override
    public boolean applyStyle(final TextStyle textStyle, final int mask, final boolean modify) {
        super.applyStyle(textStyle, mask, modify);
        this.textMetrics.copyMasked(textStyle, mask);
        this.zoomPercent = 100;
        final TextStyle textMetrics = this.textMetrics;
        this.layoutMetrics = FontCache.get(textMetrics.fontFamily, textMetrics.fontSize, textMetrics.flags);
        this.normalizeCase();
        this.requestRepaint();
        this.invalidate();
        this.getEditor().scheduleTimer(this, ((this.textMetrics.flags & 0x800) != 0x0) ? 500 : 0, true);
        if (modify) {
            return true;
        }
        return this.autoSize(false);
    }

    @Override
    public void refreshChildrenCount() {
        this.setDirtyState(false);
        this.resetFlags();
        if (!this.isNotLocked()) {
            return;
        }
        this.setDirtyState(this.getEditor().hasPendingWork(this));
        if (this.isInGroup()) {
            if (!this.getEditor().isSkipLayout()) {
                this.setFlags(4);
            }
            super.refreshChildrenCount();
            final Cell nextRow = this.getEditor().getCell(this.getIndex() - 1, this.getParentIndex());
            if (nextRow == null || this.getEditor().isSkipLayout()) {
                return;
            }
            nextRow.setFlags(8);
        }
    }

    @Override
    public boolean canHandleText() {
        return true;
    }

    @Override
    public void markChanged()
    {
        this.styleFlags |= 0x80000;
    }

    public void clampSelection()
    {
        final int selectionStart = this.selectionStart;
        final int selectionEnd = this.selectionEnd;
        this.selectionStart = TextUtil2.min(selectionStart, selectionEnd);
        this.selectionEnd = TextUtil2.max(selectionStart, selectionEnd);
        this.cursorPos = this.selectionStart;
    }

    @Override
    public boolean handleNavKey(final int keyCode) {
        if (!this.isNotLocked()) {
            return false;
        }
        if (!this.isFocusable()) {
            return false;
        }
        final int textLength = this.getTextLength();
        final int cursorPos = this.cursorPos;
        final int zero = NoOpHooks.zero(16);
        boolean extendSelection;
        if ((zero & 0x80) != 0x0) {
            extendSelection = true;
        }
        else {
            extendSelection = false;
        }
        if (!extendSelection && this.hasSelectionWide()) {
            this.collapseSelection();
        }
        int target;
        switch (keyCode) {
            case 40: {
                if ((this.styleFlags & 0x2000) == 0x0 || cursorPos >= textLength) {
                    return false;
                }
                target = this.findCursorTarget(cursorPos, 2);
                if (target < 0) {
                    return false;
                }
                break;
            }
            case 39: {
                if ((this.styleFlags & 0x2000) != 0x0 || cursorPos >= textLength) {
                    return false;
                }
                target = this.findCursorTarget(cursorPos, 2);
                if (target < 0) {
                    return false;
                }
                break;
            }
            case 38: {
                if ((this.styleFlags & 0x2000) == 0x0 || cursorPos < 1) {
                    return false;
                }
                target = this.findCursorTarget(cursorPos, 1);
                if (target < 0) {
                    return false;
                }
                break;
            }
            case 37: {
                if ((this.styleFlags & 0x2000) != 0x0 || cursorPos < 1) {
                    return false;
                }
                target = this.findCursorTarget(cursorPos, 1);
                if (target < 0) {
                    return false;
                }
                break;
            }
            case 36: {
                target = this.findCursorTarget(cursorPos, 16);
                break;
            }
            case 35: {
                target = this.findCursorTarget(cursorPos, 32);
                break;
            }
            default: {
                return true;
            }
        }
        this.moveCursor(target, extendSelection ? 1 : 0);
        return true;
    }

    public boolean canShowPopupFlag(final int index) {
        if (TextUtil2.isNullOrEmpty(props.getString((index == 2) ? 16 : 15))) {
            if (index != 2 && !this.hasBorderFlag()) {
                return false;
            }
            if (index == 2 && !this.hasSecondaryFlag()) {
                return false;
            }
        }
        if (this.getType() == 19 || this.getType() == 25) {
            return false;
        }
        final int focusState = this.getEditor().getFocusState(this);
        if (focusState == this.getParentIndex()) {
            return false;
        }
        if (this.getEditor().isHiddenTarget(this)) {
            return false;
        }
        if (focusState >= 0) {
            if (!this.getEditor().isSelectableTarget(this)) {
                return false;
            }
        }
        else if (this.isInGroup()) {
            if (!this.getView().getActiveSheet().equals(this.getEditor())) {
                return false;
            }
            if (this.getView().getMode() != 2 || this.getEditor().getSelectedIndex() != this.getIndex()) {
                return false;
            }
        }
        if (TextUtil2.isNullOrEmpty(this.text)) {
            final ItemList item = this.getEditor().getItemAt(this.getIndex());
            if (item == null || item.hasOutline()) {
                return false;
            }
        }
        return true;
    }

    public void drawPopupStyle(final CanvasPainter canvasPainter, final int index)
    {
        if (!this.canShowPopupFlag(index)) {
            return;
        }
        final int scaleDp = ShapeDrawer.scaleDp(1);
        final boolean hasBorder = this.hasBorderFlag();
        String yValue2 = "";
        String yValue;
        if (hasBorder && (this.styleFlags & 0x10000) != 0x0) {
            yValue = AppSettings.getYValue();
        }
        else {
            yValue = "";
        }
        if (this.hasSecondaryFlag() && (this.styleFlags & 0x20000) != 0x0) {
            yValue2 = AppSettings.getYValue();
        }
        String leftIcon;
        if (TextUtil2.isNullOrEmpty(yValue)) {
            leftIcon = props.getCompany();
        }
        else {
            leftIcon = yValue;
        }
        String rightIcon;
        if (TextUtil2.isNullOrEmpty(yValue2)) {
            rightIcon = props.getHonorific();
        }
        else {
            rightIcon = yValue2;
        }
        if (index != 2 && (this.hasBorderFlag() || !TextUtil2.isNullOrEmpty(leftIcon))) {
            if (!TextUtil2.isNullOrEmpty(leftIcon)) {
                if (this.iconCache == null) {
                    this.iconCache = ImageLoader.fromPath(leftIcon);
                }
                if (this.iconCache == null) {
                    return;
                }
                final Rectangle contentBounds = this.getContentBounds(true);
                if ((this.styleFlags & 0x42) != 0x0) {
                    contentBounds.setLeft(this.boundsRect.left());
                }
                contentBounds.shiftLeft(-this.measureWidth(1, true));
                final int size = scaleDp * 12;
                contentBounds.setTop(contentBounds.top() + (contentBounds.heightInt() - size) / 2);
                contentBounds.setRight(contentBounds.left() + size);
                contentBounds.setBottom(contentBounds.top() + size);
                this.iconCache.drawImage(this.getView(), canvasPainter, contentBounds, 16777215L, true, 0L, this.fitMode, 0, 0);
                if (!TextUtil2.isNullOrEmpty(rightIcon) && TextUtil2.compareStrings(leftIcon, rightIcon) != 0) {
                    this.iconCache = null;
                }
                return;
            }
            final Rectangle contentBoundsFlag = this.getContentBounds(true);
            contentBoundsFlag.setTop(this.boundsRect.top() - scaleDp);
            contentBoundsFlag.setBottom(this.boundsRect.bottom());
            contentBoundsFlag.shiftLeft(this.iconMargin.x);
            contentBoundsFlag.setRight(contentBoundsFlag.left() + this.getMarkerWidth(index));
            canvasPainter.fillRect(contentBoundsFlag, this.getEditor().getPopupColor());
        }
        if (index == 2 && (this.hasSecondaryFlag() || !TextUtil2.isNullOrEmpty(rightIcon))) {
            if (!TextUtil2.isNullOrEmpty(rightIcon)) {
                if (this.iconCache == null) {
                    this.iconCache = ImageLoader.fromPath(rightIcon);
                }
                if (this.iconCache == null) {
                    return;
                }
                final int size = scaleDp * 12;
                final Rectangle contentBounds2 = this.getContentBounds(false);
                contentBounds2.setLeft(contentBounds2.right() + this.iconMargin.x);
                if ((this.getStyleFlags() & 0x43 & 0x2) == 0x0) {
                    contentBounds2.setLeft(this.boundsRect.right() + scaleDp * 2);
                }
                contentBounds2.setRight(contentBounds2.left() + size);
                contentBounds2.setTop(contentBounds2.top() + (contentBounds2.heightInt() - size) / 2);
                contentBounds2.setBottom(contentBounds2.top() + size);
                this.iconCache.drawImage(this.getView(), canvasPainter, contentBounds2, 16777215L, true, 0L, this.fitMode, 0, 0);
                if (!TextUtil2.isNullOrEmpty(leftIcon) && TextUtil2.compareStrings(leftIcon, rightIcon) != 0) {
                    this.iconCache = null;
                }
                return;
            }
            final Rectangle contentBoundsFlag2 = this.getContentBounds(true);
            contentBoundsFlag2.setTop(this.boundsRect.top() - scaleDp);
            contentBoundsFlag2.setBottom(this.boundsRect.bottom());
            contentBoundsFlag2.shiftRight(-this.iconMargin.x);
            contentBoundsFlag2.setLeft(contentBoundsFlag2.right() - this.getMarkerWidth(index));
            canvasPainter.fillRect(contentBoundsFlag2, this.getEditor().getPopupColor());
        }
    }

    @Override
    public void applyDisplayFormat()
    {
        this.text = this.getDisplayText();
        props.pattern = "";
        props.flags = 0;
        this.requestRepaint();
    }

    public boolean validateInput()
    {
        if (!this.isLocked()) {
            return true;
        }
        final Script script = this.getScript();
        if (script != null) {
            final StringBuffer buffer = new StringBuffer();
            if ((script.findHandler(this, 6, 91, buffer) && !TextUtil2.isBufferEmpty(buffer))
                    || (script.findHandler(this, 7, 91, buffer) && !TextUtil2.isBufferEmpty(buffer))) {
                this.setDirtyFlag(false);
                if (!CellValue.evaluate(this.getView(), buffer.toString()).isTrue()) {
                    this.showError(5209, 5122);
                    this.updateFocus(false);
                    return false;
                }
            }
        }
        if (!this.isRequired()) {
            return true;
        }
        if (!TextUtil2.isNullOrEmpty(this.getText()) && !this.getValue().isEmpty()) {
            return true;
        }
        if (!this.isEmptyValue()) {
            return true;
        }
        this.showError(5208, 5122);
        this.updateFocus(false);
        return false;
    }

    @Override
    public Point2 getPreferredSize()
    {
        final Point2 size = super.getPreferredSize();
        if (this.isFixedHeight()) {
            return size;
        }
        final Cell next = this.getEditor().getCell(this.getIndex() + 1, this.getParentIndex());
        if (next != null && next.isFixedHeight()) {
            return size;
        }
        size.y += this.layoutMetrics.height() + ShapeDrawer.scaleDp(1) * 2;
        final int minHeight = ShapeDrawer.scaleDp(1) * 17;
        if (size.y < minHeight && this.layoutMetrics.size >= 9) {
            size.y = minHeight;
        }
        return ShapeDrawer.snapSize(size);
    }

    @Override
    public boolean setProperty(final String property, final CellValue value)
    {
        super.setProperty(property, value);
        if (property != null && property.charAt(0) == '@') {
            if (Script.lookupId(property.substring(1)) != 2313) {
                return false;
            }
            this.wrapPending = value.asBoolean();
            return true;
        }
        return false;
    }

    public void drawTextAt(final CanvasPainter canvasPainter, final int offsetX, final int offsetY, final boolean applyColor)
    {
        int x = EditBox.drawX + offsetX;
        final int y = EditBox.drawY + offsetY;
        if (this.isLinkedToForm()) {
            final Point2 offset = this.getEditor().getScrollOffset(this);
            if (offset != null) {
                x += offset.x;
            }
        }
        final boolean restoring = this.isRestoring();
        boolean hasSelection = false;
        if (restoring && TextUtil2.min(this.selectionStart, this.selectionEnd) != TextUtil2.max(this.selectionStart, this.selectionEnd)) {
            hasSelection = true;
        }
        final int textMode = canvasPainter.setPenMode(1);
        canvasPainter.setTextStyle(this.layoutMetrics.handle);
        final long textColor = this.getTextColor();
        if (applyColor) {
            canvasPainter.setColorValue(textColor);
        }
        if ((this.styleFlags & 0x2000) != 0x0 || (applyColor && hasSelection)) {
            final String text = this.text;
            canvasPainter.pushClip(this.copyBounds());
            canvasPainter.drawTextSimple(x, y, text);
            canvasPainter.popState();
        }
        else if (AppSettings.isScrollText()) {
            canvasPainter.drawTextFull(x, y, TextUtil2.substringFrom(this.text, this.scrollOffset), 1, 0, 0);
        }
        else {
            final String text = this.text;
            canvasPainter.pushClip(this.copyBounds());
            if (this.wrapPending || this.getEditor().wrapAll) {
                final int minX = this.getLayoutBounds().left() + this.getPadding();
                canvasPainter.drawTextTruncated(x < minX ? minX : x, y, (int) this.getContentBounds(true).widthValue(), text.substring(this.scrollOffset));
            }
            else {
                canvasPainter.drawTextSimple(x, y, text.substring(this.scrollOffset));
            }
            canvasPainter.popState();
        }
        canvasPainter.saveTextStyle();
        canvasPainter.setPenMode(textMode);
        if (applyColor) {
            canvasPainter.setColorValue(0L);
        }
    }

    @Override
    public boolean isNotLocked() {
        return !this.isLocked();
    }

    @Override
    public void commit()
    {
        this.onDetach();
        this.requestRepaint();
        this.invalidate();
        super.commit();
    }

    @Override
    public void setSecondaryText(final int index, final String text)
    {
        if (this.getType() == 5) {
            return;
        }
        super.setSecondaryText(index, text);
        props.setString(index == 2 ? 16 : 15, "");
        if (this.iconCache != null) {
            this.iconCache = null;
            this.requestRepaint();
            this.invalidate();
        }
        if (TextUtil2.isNullOrEmpty(text)) {
            return;
        }
        final String path = AppSettings.resolveResource(AppSettings.normalizePath(text));
        if (DataIo.sizeOf(path) == 0) {
            return;
        }
        if ((this.getStyleFlags() & 0x2000) == 0) {
            props.setString(index != 2 ? 15 : 16, path);
            this.requestRepaint();
            this.invalidate();
        }
    }

    public void drawOutlineText(final CanvasPainter canvasPainter)
    {
        final int width = ShapeDrawer.getScale(canvasPainter);
        final int negative = -width;
        this.drawTextAt(canvasPainter, negative, 0, true);
        this.drawTextAt(canvasPainter, 0, width, true);
        this.drawTextAt(canvasPainter, width, 0, true);
        this.drawTextAt(canvasPainter, 0, negative, true);
        this.drawTextAt(canvasPainter, negative, negative, true);
        this.drawTextAt(canvasPainter, negative, width, true);
        this.drawTextAt(canvasPainter, width, width, true);
        this.drawTextAt(canvasPainter, width, negative, true);
        canvasPainter.setColorValue(this.getTextColor() ^ 0xFFFFFFL);
        this.drawTextAt(canvasPainter, 0, 0, false);
    }

    @Override
    public boolean canShowPopup() {
        return (this.styleFlags & 0x1000) != 0x0;
    }

    public void drawShadowText(final CanvasPainter canvasPainter)
    {
        final int width = ShapeDrawer.getScale(canvasPainter);
        canvasPainter.setColorValue(8355711L);
        for (int i = this.textMetrics.fontSize / 10 + 1; i > 0; i--) {
            final int offset = width * i;
            this.drawTextAt(canvasPainter, offset, offset, false);
        }
        this.drawTextAt(canvasPainter, 0, 0, true);
    }

    public void syncText()
    {
        if (this.equals(EditBox.focusedField)) {
            return;
        }
        if (this.isMultilineText()) {
            EditBox.focusedField = null;
            return;
        }
        final int styleFlags = this.styleFlags;
        int align = styleFlags & 0x43;
        final int verticalAlign = styleFlags & 0x8C;
        final CanvasPainter painter = this.getView().painter;
        final TextStyle textMetrics = this.textMetrics;
        painter.setTextStyle(FontCache.get(textMetrics.fontFamily, textMetrics.fontSize, textMetrics.flags).handle);
        String savedText = "";
        final boolean restoring = this.isRestoring();
        if (align == 3 && this.isCalculatedField() && (restoring || !this.isEmptyDisplay())) {
            align = 1;
        }
        if (!restoring && this.isLocked() && !TextUtil2.isNullOrEmpty(this.getFormatPattern()) && TextUtil2.isNullOrEmpty(this.getFormatText())) {
            if (TextUtil2.isNullOrEmpty(savedText)) {
                savedText = this.text;
            }
            this.applyTemplate();
        }
        else if (!restoring && !TextUtil2.isNullOrEmpty(this.text)
                && ((!TextUtil2.isNullOrEmpty(props.getFax()) && this.getOptions().getValueNumber() < 0.0)
                || !TextUtil2.isNullOrEmpty(props.getSender()))) {
            if (TextUtil2.isNullOrEmpty(savedText)) {
                savedText = this.text;
            }
            this.text = this.getDisplayText();
        }
        final Point2 size = this.measureContent();
        final Rectangle bounds = this.getContentBounds(true);
        bounds.shiftLeft(this.getPadding());
        if ((align & 0x40) != 0) {
            final int offset = (bounds.width() - size.x) / 2;
            bounds.shiftLeft(offset);
        }
        else if ((align & 0x2) != 0) {
            final int offset = bounds.width() - size.x;
            if (offset > 0) {
                bounds.shiftLeft(offset);
            }
        }
        final int spare = bounds.heightInt() - size.y;
        if ((verticalAlign & 0x80) != 0) {
            bounds.shiftTop((bounds.heightInt() - size.y) / 2);
        }
        else if ((verticalAlign & 0x8) != 0 && spare > 0) {
            bounds.shiftTop(spare);
        }
        this.boundsRect = bounds;
        if (!TextUtil2.isNullOrEmpty(savedText)) {
            this.text = savedText;
        }
        EditBox.focusedField = this;
        this.setActive(false);
    }

    public int getMarkerWidth(final int index)
    {
        return this.measureWidth(index, false);
    }

    public int findCursorTarget(final int position, final int direction)
    {
        return 0;
    }

    @Override
    public boolean isSingleLine() {
        return (this.styleFlags & 0x4000) != 0x0;
    }

    @Override
    public boolean setSelection(int start, int end)
    {
        final int textLength = this.getTextLength();
        if (start < 0) {
            start = textLength;
        }
        if (start > textLength) {
            start = textLength;
        }
        if (end > textLength) {
            end = textLength;
        }
        this.selectionEnd = start;
        this.selectionStart = start;
        this.cursorPos = start;
        if (end > start) {
            this.selectionEnd = end;
        }
        this.onCursorChangedHook();
        return true;
    }

    public long getTextColor()
    {
        long color = this.textMetrics.color;
        long override;
        if (this.getType() != 5 && this.getType() != 19 && this.getType() != 25 && !this.hasOwnColor() && this.isLocked()) {
            override = this.getLockedColor();
            if (override == 0L) {
                override = this.getEditor().getDefaultLockedColor();
            }
            if (override == -1L) {
                override = 0L;
            }
            if (override != 0L) {
                color = override;
            }
        }
        else if (this.getType() != 5 && this.getType() != 19 && this.getType() != 25 && this.isHovered()) {
            override = this.getHoverColor();
            if (override == 0L) {
                override = this.getEditor().getDefaultHoverColor();
            }
            if (override == -1L) {
                override = 0L;
            }
            if (override != 0L) {
                color = override;
            }
        }
        return ColorPalette.toColor(ColorPalette.resolveColor(color));
    }

    @Override
    public boolean validate() {
        return this.validateInput();
    }

    @Override
    public boolean hasSecondaryFlag() {
        return (this.styleFlags & 0x200) != 0x0;
    }

    public Point2 measureContent()
    {
        final CanvasPainter painter = this.getView().painter;
        String shown;
        if (this.hasIconFlag()) {
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < this.text.length(); i++) {
                builder.append("*");
            }
            shown = builder.toString();
        }
        else {
            shown = this.text;
        }
        return painter.measureText(shown);
    }

    public int getTextLength()
    {
        return this.text.length();
    }

    @Override
    public boolean onFocusChange()
    {
        super.onFocusChange();
        if ((this.textMetrics.flags & 0x800) != 0x0) {
            this.getEditor().scheduleTimer(this, 500, true);
        }
        if (this.getType() != 0x1) {
            return true;
        }
        if (TextUtil2.isNullOrEmpty(AppSettings.getYValue())) {
            return true;
        }
        final int length = this.text.length();
        if (length < 1) {
            return false;
        }
        boolean endsWithStar = false;
        if (this.hasSecondaryFlag() && length > 1 && this.text.charAt(length - 1) == '*') {
            endsWithStar = true;
        }
        if (endsWithStar) {
            this.styleFlags |= 0x20000;
            this.text = this.text.substring(0, length - 1);
        }
        boolean startsWithStar = false;
        if (this.hasBorderFlag() && this.text.charAt(0) == '*') {
            startsWithStar = true;
        }
        if (startsWithStar) {
            this.styleFlags |= 0x10000;
            this.text = TextUtil2.substringFromChar(this.text, (char) 0);
        }
        return true;
    }

    public boolean isDebugPlaceholder()
    {
        return false;
    }

    @Override
    public FontCache getLayout()
    {
        return this.layoutMetrics;
    }

    @Override
    public int onEnter() {
        if (this.isNotLocked()) {
            super.onEnter();
            this.requestRepaint();
            this.invalidate();
            this.refreshState();
        }
        return 2;
    }

    @Override
    public void setIndent(final int indent) {
        this.indent = indent;
        if (this.indent < 0) {
            this.indent = 0;
        }
        this.requestRepaint();
        this.invalidate();
    }

    public boolean isMultilineText()
    {
        if (this.getType() != 1) {
            return false;
        }
        if ((this.styleFlags & 0x2000) != 0) {
            return false;
        }
        if (TextUtil2.isNullOrEmpty(this.text)) {
            return false;
        }
        if (!this.isLocked() && this.isRestoring()) {
            return false;
        }
        return TextUtil2.indexOfString(this.text, "\n") >= 0 || TextUtil2.indexOfString(this.text, "\\n") >= 0;
    }

    public boolean isNumericOnly()
    {
        return false;
    }

    public boolean hasExtraStyle()
    {
        return (this.textMetrics.flags & 0x8000) != 0x0;
    }

    @Override
    public void copyFrom(final Cell cell) {
        if (cell == null) {
            return;
        }
        super.copyFrom(cell);
        if (cell.canHandleText()) {
            final EditBox editBox = (EditBox)cell;
            final TextStyle textMetrics = new TextStyle(editBox.textMetrics);
            this.textMetrics = textMetrics;
            this.styleFlags = editBox.styleFlags;
            this.alignFlags = (this.styleFlags & 0x43);
            this.zoomPercent = editBox.zoomPercent;
            this.layoutMetrics = FontCache.getScaled(textMetrics.fontFamily, textMetrics.fontSize, textMetrics.flags, this.zoomPercent / 100.0, 1.0, 0);
        }
        this.requestRepaint();
    }

    public boolean isEmptyText()
    {
        return TextUtil2.isNullOrEmpty(this.text);
    }

    public int[] getCaretInfo(final int index, final int start, final int end) {
        return new int[] { this.cursorPos, this.selectionStart, this.selectionEnd };
    }

    public boolean isLowerCaseFlag()
    {
        return (this.textMetrics.flags & 0x2000) != 0x0;
    }

    public Region getFontHandle()
    {
        final TextStyle textMetrics = this.textMetrics;
        return FontCache.get(textMetrics.fontFamily, textMetrics.fontSize, textMetrics.flags).handle;
    }

    public int getExtraWidth()
    {
        return 0;
    }

    public boolean hasSelectionWide()
    {
        return this.selectionStart != this.selectionEnd;
    }

    @Override
    public boolean isEmptyValue()
    {
        return this.isEmptyText();
    }

    @Override
    public void setHighlighted(final boolean highlighted)
    {
        super.setHighlighted(highlighted);
        this.refreshChildrenCount();
    }

    public boolean isUpperCaseFlag()
    {
        return (this.textMetrics.flags & 0x1000) != 0x0;
    }

    public void drawPlainText(final CanvasPainter canvasPainter, final int x, final int y, final String text)
    {
        this.drawPlainText(canvasPainter, x, y, text, -1L);
    }

    @Override
    public void resetLayout()
    {
        final TextStyle textMetrics = this.textMetrics;
        this.layoutMetrics = FontCache.get(textMetrics.fontFamily, textMetrics.fontSize, textMetrics.flags);
    }

    @Override
    public boolean isFilteredInput()
    {
        return (this.textMetrics.flags & 0x4000) != 0x0;
    }

    @Override
    public void setContent(final String text) {
        this.text = text.replaceAll("\r", "");
        EditBox.updateMaxLength(this.text.length());
        if (this.isSingleLine() && TextUtils2.isZeroDate(this.text)) {
            this.text = "";
        }
        if (!this.isEditableCase() && !this.isSecondaryCase() && this.getType() != 9 && (this.isVisibleLayout() || this.getArrayValue() == null)) {
            final int limit = this.getMaxLength();
            if (limit > 0 && TextUtils2.getByteLength(this.text) > limit) {
                this.text = TextUtils2.padString(this.text, limit, ' ', 0);
            }
        }
        final int length = this.text.length();
        this.cursorPos = length;
        this.selectionStart = length;
        this.selectionEnd = length;
        this.scrollOffset = 0;
        this.normalizeCase();
        this.requestRepaint();
        this.setRectFromLayout(this.getContentBounds(false));
        if (this.isLinkedToForm()) {
            getEditor().refreshLinked(this);
        }
    }

    public void drawPlainText(final CanvasPainter canvasPainter, final int x, final int y, final String text, final long color)
    {
        if (TextUtil2.isNullOrEmpty(text)) {
            return;
        }
        FontCache layoutMetrics = this.layoutMetrics;
        long textColor = color;
        if (textColor == -1L) {
            textColor = this.getTextColor();
            if (this.isCalculatedField() && !this.isEmptyDisplay()) {
                final TextStyle textMetrics = this.textMetrics;
                layoutMetrics = FontCache.get(textMetrics.fontFamily, textMetrics.fontSize, 0);
                if (!this.getEditor().isFilterMode()) {
                    textColor = ColorPalette.toColor(ColorPalette.resolveColor(this.textMetrics.color));
                }
            }
        }
        final int textMode = canvasPainter.setPenMode(1);
        canvasPainter.setTextStyle(layoutMetrics.handle);
        canvasPainter.setColorValue(textColor);
        canvasPainter.pushClip(this.getLayoutBounds());
        canvasPainter.drawTextSimple(x, y, text);
        canvasPainter.popState();
        canvasPainter.setPenMode(textMode);
        canvasPainter.saveTextStyle();
    }

    /** State flags of the field that the screen file and its script set (fields named as the callers test them). */
    public boolean calculatedField;
    public boolean plainFlag;
    public boolean restoring;
    public boolean digitsOnly;
    public boolean digitPattern;
    public boolean editableCase;
    public boolean secondaryCase;
    public boolean inGroup;
    public boolean childOfRoot;
    public boolean previewField;
    public boolean revealed;
    public boolean linkedToForm;
    public boolean ownColor;
    public ArrayValue arrayValue;
    public int markerType;
    public int fitMode;
    public long lockedColor;
    public long hoverColor;
    public Point2 iconMargin = new Point2();

    public boolean isCalculatedField() { return this.calculatedField; }
    public boolean isPlainFlag() { return this.plainFlag; }
    public boolean isRestoring() { return this.restoring; }
    public boolean isDigitsOnly() { return this.digitsOnly; }
    public boolean isDigitPattern() { return this.digitPattern; }
    public boolean isEditableCase() { return this.editableCase; }
    public boolean isSecondaryCase() { return this.secondaryCase; }
    public boolean isInGroup() { return this.inGroup; }
    public boolean isChildOfRoot() { return this.childOfRoot; }
    public boolean isPreviewField() { return this.previewField; }
    public boolean isRevealed() { return this.revealed; }
    public boolean isLinkedToForm() { return this.linkedToForm; }
    public boolean hasOwnColor() { return this.ownColor; }
    public ArrayValue getArrayValue() { return this.arrayValue; }
    /** The field shows a dot for each character (a password field) instead of its text. */
    public boolean hasIconFlag() { return this instanceof MaskedInputField && ((MaskedInputField) this).isPassword(); }
    /** Takes the form's array of that name as the field's values; without one the field takes fallback. */
    public void initValues(String name, CellValue fallback, boolean notify, boolean mark) {
        this.arrayValue = ArrayValue.findArray(getFormView(), name);
        if (this.arrayValue == null && fallback != null) this.setValue(fallback);
    }
    /** The cell's column, which its grid's group column and the row above's cell are looked up by. */
    public int getParentIndex() { return this.getColumnIndex(); }
    public int getMarkerType() { return this.markerType; }
    public long getLockedColor() { return this.lockedColor; }
    public long getHoverColor() { return this.hoverColor; }
    public String getFormatPattern() { return this.format.pattern; }
    public String getFormatText() { return this.format.mask; }
    public void setEditFlag(boolean editing) { this.setEditing(editing); }

    /** The text of the field's items picked by indexes (all items when the array is empty), comma separated. */
    public String getTextOfField(int[] indexes) {
        if (this.arrayValue == null) return this.text;
        StringList items = new StringList();
        TextUtil.splitOnCharFull(this.text, items, ',', true, false);
        if (indexes == null || indexes.length == 0) return this.text;
        StringBuilder out = new StringBuilder();
        for (int i : indexes) {
            if (i < 0 || i >= items.count()) continue;
            if (out.length() > 0) out.append(',');
            out.append(items.getItem(i));
        }
        return out.toString();
    }

    /** The base drawing of the field: its background and border (Cell's; this kind's paintBackground draws the whole field, text too). */
    public void paintBase(CanvasPainter painter) {
        super.paintBackground(painter);
        this.paintBorder(painter);
    }

    /** A subclass's own drawing; true when it drew the field itself. */
    public boolean paintCustom(CanvasPainter painter) {
        return false;
    }

    /** The drop-down arrow at the right end of a choice field (one with a list of values); a plain box has none. */
    public void paintDropDown(CanvasPainter painter) {
        if (this.getArrayValue() == null) return;
        Rectangle r = this.getContentBounds(true);
        r.setLeft(r.right() - this.getMarkerWidth(1));
        ShapeDrawer.drawTriangle(painter, r, 1, !this.isEnabled());
    }

    public void setRectFromLayout(Rectangle rect) {
        this.boundsRect = new Rectangle(rect);
    }

    /** The smallest and largest value the field takes (empty: no limit). */
    public CellValue minValue = new CellValue();
    public CellValue maxValue = new CellValue();

    public CellValue getMinValue() { return this.minValue; }
    public CellValue getMaxValue() { return this.maxValue; }
}
