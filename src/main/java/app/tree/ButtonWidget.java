package app.tree;

import d.f.a.cache.ImageSet;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.drawing.Point2;
import app.settings.AppSettings;
import app.settings.NoOpHooks;
import app.sheet.SheetView;
import app.sheet2.ColorPalette;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.sheet2.WidgetPainter;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.messages.MessageHelper;
import app.ui.screen.FormView;
import d.f.a.i.task.DelayedLoadTask;
import app.util.TextUtils2;

public class ButtonWidget extends EditBox {
    private final int typeCode;
    private StringList styleTokens;
    private StringList activeTokens;
    private ImageSet imageStates;
    private Rectangle bounds;
    private boolean pressed;
    private boolean checked;
    protected int inputType;
    protected int commandId;
    boolean resizing;

    /// Constructs a button widget with default settings.
    public ButtonWidget() {
        this.typeCode = 0x6a;
        this.styleTokens = new StringList();
        this.activeTokens = new StringList();
        this.imageStates = new ImageSet();
        this.bounds = new Rectangle();
        this.pressed = false;
        this.checked = false;
        // The value -1 makes the first parseStyles call run.
        this.inputType = -1;
        this.commandId = 0;

        this.bounds.reset();
        // Text flag 0x20 is set here and again in bindEvent for type 5.
        setTextFlags(0x20);
        this.resizing = false;
    }

    /// Creates a copy of a button widget.
    ///
    /// ### Parameters
    /// - `other`: Source button to copy.
    public ButtonWidget(ButtonWidget other) {
        super(other);
        this.typeCode = 0x6a;
        this.styleTokens = new StringList();
        this.activeTokens = new StringList();
        this.imageStates = new ImageSet();
        this.bounds = new Rectangle();
        this.imageStates = new ImageSet(other.imageStates);
        this.pressed = other.pressed;
        this.checked = other.checked;
        this.inputType = other.inputType;
        this.commandId = other.commandId;
        this.styleTokens.copyFromStrings(other.styleTokens);
        this.activeTokens.copyFromStrings(other.activeTokens);
        this.bounds = new Rectangle(other.bounds);

        setTextFlags(0x20);
        this.resizing = false;
    }

    @Override
    /// Requests a repaint of the widget (forces button bounds refresh).
    public void requestRepaint() {
        updateBounds(true);
    }

    @Override
    /// Refreshes child views, calling `requestRepaint()`.
    public void refreshChildren() {
        super.refreshChildren();
        requestRepaint();
    }

    @Override
    /// Sets the widget active/focusable flag.
    ///
    /// ### Parameters
    /// - `flag`: Passed on to `updateBounds`.
    public void setActive(boolean flag) {
        updateBounds(flag);
    }

    /// Sets the pressed state (and invalidates styling).
    ///
    /// ### Parameters
    /// - `flag`: Pressed flag.
    public void setPressedState(boolean flag) {
        this.pressed = flag;
        invalidateState();
    }

    @Override
    /// Returns the content bounds, narrowed when a badge is shown and there is room for it.
    ///
    /// ### Parameters
    /// - `includePadding`: Passed on to the base implementation.
    ///
    /// ### Returns
    /// Rectangle describing the button content area.
    public Rectangle getContentBounds(boolean includePadding) {
        Rectangle r = super.getContentBounds(includePadding);
        // With only bit 1 of the 0x43 alignment bits set, the content bounds stay unchanged, even
        // with a badge.
        if ((getStyleFlags() & 0x43) == 1) {
            return r;
        } else if (getExtraWidth() != 0) {
            Point2 size = this.layoutMetrics.measureText(this.getText());
            int dp = ShapeDrawer.scaleDp(0xc);
            // The 12dp adjustment happens only when the content width minus 12dp still exceeds the
            // measured text width.
            if (r.width() - dp > size.x) {
                r.adjustLeft(-dp);
            }
        }
        return r;
    }

    @Override
    /// Applies a pixel offset `(x,y)` and requests repaint.
    ///
    /// ### Parameters
    /// - `delta`: Offset as `(x,y)`; no-op if zero.
    public void applyOffset(Point2 delta) {
        // A zero offset returns early, so no shift or repaint happens.
        if (delta.x == 0 && delta.y == 0) {
            return;
        } else {
            super.applyOffset(delta);
            requestRepaint();
        }
    }

    @Override
    /// Returns widget type code `(5)`.
    public int getType() {
        return 5;
    }

    /// Handles key events, and performs no-op for certain keys.
    ///
    /// ### Parameters
    /// - `keyCode`: Key identifier.
    ///
    /// ### Returns
    /// `true` if the key event was handled.
    @Override
    public boolean handleKey(int keyCode) {
        if (keyCode == 0x20) {
            MessageHelper.doNothing();
        }

        return super.handleKey(keyCode);
    }

    /// Runs the script's validation hook before the base validation.
    ///
    /// ### Returns
    /// `true` if validation passed.
    public boolean canDismiss() {
        // An inactive layout dismisses without consulting the script; otherwise a failing hook
        // 0x14 vetoes before base validation runs.
        if (!isLayoutActive()) {
            return true;
        } else {
            Script script = getScript();
            if (script != null) {
                if (!script.runIfValid(this, 0x14)) {
                    return false;
                }
            }

            return super.validate();
        }
    }

    @Override
    public boolean onClick() {
        return this.performClick();
    }

    /// Tokens of the `Active` condition.
    public StringList getStyleTokens() {
        return styleTokens;
    }

    @Override
    public void readState(BinaryReader input) {
        super.readState(input);
    }

    /// Returns the current button bounds transformed by `lineToPoint`.
    ///
    /// ### Returns
    /// Rectangle describing the button’s current location.
    public Rectangle getBoundsRect() {
        Rectangle rect = computeBounds(true);
        rect.offsetBy(lineToPoint);

        return rect;
    }

    /// Tokens of the `Check` condition.
    public StringList getActiveTokens() {
        return activeTokens;
    }

    @Override
    /// Paints the button: image, native frame or drawn frame, then the text and the badge.
    ///
    /// ### Parameters
    /// - `canvas`: Target canvas.
    /// - `clipRect`: Clip rectangle used while painting.
    public void paintClipped(CanvasPainter canvas, Rectangle clipRect) {
        // Unprocessed widgets get only the default clipped paint and skip styles, images, text and
        // badge.
        if (!getSheetView().isProcessed(this)) {
            super.paintClipped(canvas, clipRect);
            return;
        }

        if (isSelectedNow()) {
            super.paintBase(canvas);
        }

        // Styles are parsed lazily just before the first paint that needs them.
        if ((this.inputType == -1)) {
            parseStyles();
        }

        syncText();
        Rectangle rect = getBoundsRect();

        int dp = ShapeDrawer.scaleDp(1);
        // With focus, the frame shrinks by 1dp on the right and bottom only.
        if (hasFocus()) {
            rect.inset(0, 0, dp, dp);
        }

        // Set when the frame is drawn for the active cell; light text is then drawn black.
        boolean highlighted = false;
        if (imageStates.image != null) {
            if (!isEnabled()) {
                imageStates.image.setPending(true);
                ImageSet images = imageStates;
                if (images.tile1 == null) {
                    images.image.drawDirect(canvas, bounds, images.imageParam, 150, -1, 0, images.mode);
                } else {
                    images.tile1.drawImage(getFormView(), canvas, bounds, 0L, isLayoutActive(), images.tile1Param, 0, -1, images.mode);
                }
            } else {
                ImageLoader image;
                Rectangle frameRect;
                long param;
                // The tile2 image is used while pressed or checked, the tile3 image for the active
                // cell, and otherwise the base image, which shifts 1dp down and right while
                // pressed.
                if ((pressed || checked) && hasHoverImage()) {
                    image = imageStates.tile2;
                    frameRect = bounds;
                    param = imageStates.tile2Param;
                } else if (hasDownImage() && this.equals(getSheetView().getActiveCell2())) {
                    image = imageStates.tile3;
                    frameRect = bounds;
                    param = imageStates.stripParam;
                } else {
                    frameRect = new Rectangle(bounds);
                    if (pressed) {
                        frameRect.translate(new Point2(dp, dp));
                    }
                    image = imageStates.image;
                    param = imageStates.imageParam;
                }

                image.drawImage(getFormView(), canvas, frameRect, 0L, isLayoutActive(), param, 0, -1, imageStates.mode);
            }
        } else if (inputType > 0) {
            if (isText()) {
                super.paintBase(canvas);
            } else {
                // The frame kind passed is inputType - 1; TEXT buttons (255) take the default
                // paint above.
                WidgetPainter.drawButtonFrame(canvas, rect, inputType - 1, !pressed && !checked ? false : true, hasFocus());
            }
        } else if (isEditable()) {
            // By Java precedence this reads as (layout active and active cell and isSortButton) or
            // not collapsible, so a non-collapsible cell always takes the drawn-frame branch.
            if (isLayoutActive() && this.equals(getSheetView().getActiveCell2()) && AppSettings.isSortButton() || !getSheetView().isCollapsibleCell(this)) {
                if (this.equals(getSheetView().getActiveCell2())) {
                    rect = getBoundsCopy();
                    rect.grow(-dp, -dp);
                    highlighted = true;
                }

                long color = AppSettings.getButtonColor();
                ShapeDrawer.drawFrame(canvas, rect, !pressed && !checked ? false : true, isEditable(), color);
            } else {
                super.paintBase(canvas);
            }
        } else {
            ItemList row = getSheetView().getRowByKey(getCellKey());
            if (!getSheetView().isWorkbookReady() || row == null || row.isEmpty()) {
                long color = AppSettings.getButtonColor();
                ShapeDrawer.drawFrame(canvas, rect, !pressed && !checked ? false : true, isEditable(), color);
            } else {
                super.paintBase(canvas);
            }
        }

        if (!isEnabled()) {
            // The text color is overridden for the editor and border paint, then restored so the
            // overrides do not persist.
            long savedColor = this.textMetrics.color;
            this.textMetrics.color = 16777215L;
            this.drawEditor(canvas, dp, dp);
            this.textMetrics.color = 12566463L;
            this.paintBorder(canvas);
            this.textMetrics.color = savedColor;
        } else {
            int off;
            // The text shifts by 1dp when pressed or checked, matching the pressed frame and image
            // offsets.
            if (!pressed && !checked) {
                off = 0;
            } else {
                off = dp;
            }

            long color = this.textMetrics.color;
            if (highlighted && ColorPalette.luminance(ColorPalette.resolveColor(color)) > 128) {
                this.textMetrics.color = 0L;
            }

            this.drawEditor(canvas, off, off);
            // The original color is restored after drawing, so the black override lasts only for
            // this paint.
            this.textMetrics.color = color;

            if (isSelectedNow() && this.equals(getSheetView().getLastCell()) && !TextUtil2.isNullOrEmpty(this.text)) {
                Rectangle srect = this.copyBounds();
                srect.shiftTop(-dp);
                srect.offset(off, off);
                ShapeDrawer.drawOutlineBox(canvas, srect);
            }
        }

        int extra = this.getExtraWidth();
        if (extra != 0) {
            long bgColor = AppSettings.getBadgeColor(false);
            // A badge color of 0 means the badge uses the text color.
            paintBadge(canvas, extra, bgColor == 0L ? this.textMetrics.color : bgColor, pressed);
        }
    }

    /// Returns the current bounding rectangle of the button.
    ///
    /// ### Returns
    /// Current rectangle describing the button’s location.
    public Rectangle getCurrentBounds() {
        return this.getBoundsRect();
    }

    /// Command identifier set by the `Command` style entry.
    public int getCommandId() {
        return this.commandId;
    }

    @Override
    /// Indicates whether the widget responds to user interaction.
    ///
    /// ### Returns
    /// `true` for interactive widgets.
    public boolean isInteractive() {
        return true;
    }

    /// Enables or disables resizing mode (image-based buttons).
    ///
    /// ### Parameters
    /// - `resizing`: Whether resize mode is active.
    ///
    /// ### Returns
    /// `true` if this widget handled the request internally.
    @Override
    public boolean applyResizing(boolean resizing) {
        // The image resize path applies only to type 5 with a loaded image; other cases go to the
        // base applyResizing.
        if (this.getType() == 5 && this.imageStates.image != null) {
            this.resizing = resizing;
            if (this.resizing) {
                // Entering resize mode snaps the columnNames rectangle first; the content size is
                // then set from the snapped preferred bounds.
                ShapeDrawer.snapRectIfEnabled(super.bounds);
                this.requestRepaint();
            }

            Point2 p = this.getPreferredBounds();
            this.requestRepaint();
            ShapeDrawer.snapSizeInPlace(p);
            this.setSize(p.x, p.y);
            return true;
        } else {
            return super.applyResizing(resizing);
        }
    }

    /// Maps a point to an item index.
    ///
    /// ### Parameters
    /// - `point`: Point2 to test.
    ///
    /// ### Returns
    /// Item index, or -1 if none.
    public int findHitIndex(Point2 point) {
        return -1;
    }

    /// Whether a hover image is configured.
    ///
    /// ### Returns
    /// `true` if a hover image exists.
    public boolean hasHoverImage() {
        return this.imageStates.tile2 != null;
    }

    /// Whether a down image is configured.
    ///
    /// ### Returns
    /// `true` if a down image exists.
    public boolean hasDownImage() {
        return this.imageStates.tile3 != null;
    }

    /// Whether this button is a checkbox (input type 0xfd).
    ///
    /// ### Returns
    /// `true` if configured as checkbox.
    public boolean isCheckbox() {
        return this.inputType == 253;
    }

    /// Whether the button is currently pressed by the user.
    ///
    /// ### Returns
    /// `true` when pressed state is active.
    public boolean isPressed() {
        return this.pressed;
    }

    /// Whether touches are resolved to item indices instead of clicks.
    ///
    /// ### Returns
    /// `true` if index handling is enabled.
    public boolean supportsDrag() {
        return false;
    }

    /// Whether the input type indicates a radio control (254).
    ///
    /// ### Returns
    /// `true` if configured as a radio control.
    public boolean isRadio() {
        return this.inputType == 254;
    }

    /// Whether the button uses the `TEXT` style (255).
    ///
    /// ### Returns
    /// `true` if configured as a text-style button.
    public boolean isText() {
        return this.inputType == 255;
    }

    @Override
    /// Handles key-down events; the space key sets the pressed state.
    ///
    /// ### Parameters
    /// - `keyCode`: Key identifier.
    ///
    /// ### Returns
    /// `true` if the key was consumed.
    public boolean handleNavKey(int keyCode) {
        if (!isEnabled()) {
            return false;
        } else if (isLayoutActive() && keyCode == 0x20) {
            this.pressed = true;
            this.invalidateState();
            return true;
        } else {
            return super.handleNavKey(keyCode);
        }
    }

    /// Handles click behavior: executes button script, lookup cell action, and command.
    ///
    /// This method runs the button’s script (key 0x20) when present. If no
    /// script exists and the cell is collapsible, the text of the associated
    /// lookup cell is passed to `applySort`. Finally, if the form state allows
    /// it and `commandId` is positive, the corresponding form page is selected.
    ///
    /// ### Returns
    /// `true` always, signaling that the click has been handled.
    public boolean performClick() {
        FormView parent = this.getFormView();
        SheetView view = this.getSheetView();
        // State is refreshed and the sheet saved before any script runs, so scripts see current
        // values.
        parent.refreshState();
        view.onSave();
        int action = this.commandId;
        Script script = this.getScript();
        if (script != null && script.hasItems(0x20)) {
            // With a cross-tab and an unlocked view, the form-level block runs; otherwise the
            // book-level block runs for this button, after recording the cell id when the view is
            // locked.
            if (this.hasCrossTab() && !view.isLocked()) {
                MessageHelper.doNothing();
                script.runBlockForForm(view, 0x20, true);
            } else {
                if (view.isLocked()) {
                    view.updateCellId(this);
                }

                // A nonzero delay option (42) of the props defers the click script through
                // DelayedLoadTask instead of running block 0x20 immediately.
                int delay = this.props.getInt(42);
                MessageHelper.doNothing();
                if (delay != 0) {
                    DelayedLoadTask.startDelayed(this);
                } else {
                    script.runBlockForBook(this, 0x20, true);
                }
            }
        } else if (view.isCollapsibleCell(this)) {
            MessageHelper.doNothing();
            Cell filter = view.findLookupCell(this.getRowIndex());
            if (filter != null) {
                String filterText = filter.getCellText();
                view.applySort(filterText, true);
            }
        }

        // Page selection needs a nonzero form value and a positive commandId; emphasis is cleared
        // even when commandId is not positive.
        if (parent.formFlags != 0L && NoOpHooks.isAlwaysTrue(parent.formFlags)) {
            view.clearCellEmphasis();
            if (action > 0) {
                parent.showPage(action);
            }
        }

        return true;
    }

    /// Parses input styles/metadata and loads associated images.
    ///
    /// ### Returns
    /// Nothing. Updates `inputType`, `imageStates`, `styleTokens`, and `activeTokens` as needed; requests repaint.
    public void parseStyles() {
        int result;
        // A negative inputType marks the styles as not yet parsed; any value of zero or above
        // returns here, so callers force a new parse by setting inputType to -1 first, as
        // onFocusChange, bindEvent and onLoad do.
        if (this.inputType >= 0) {
            return;
        }

        this.imageStates.clear();
        boolean isButton = this.getType() == 5;
        // An expandable panel starts at type 0; otherwise the starting type comes from the
        // property holder.
        this.inputType = this.isPanelExpandable() ? 0 : this.getOptions().toInt();
        String tag = this.props.getTag();
        // A type 5 tag of "TEXT" gives input type 255, and a numeric tag is used as the type
        // itself. Anything else is read as a comma-separated image spec whose first item, the
        // path, has its backslashes doubled and is quoted before loading into image slot 0.
        if (isButton && !TextUtil2.isNullOrEmpty(tag)) {
            if (TextUtil2.compareIgnoreCase(tag, "TEXT") == 0) {
                this.inputType = 255;
            } else if (TextUtils2.isNumeric(tag)) {
                this.inputType = TextUtil2.parseIntLenient(tag);
            } else {
                StringList items = new StringList();
                TextUtil.splitOnChar(tag, items, ',');
                if (items.count() > 0) {
                    String path = items.getItem(0);
                    path = TextUtil2.replaceLiteral(path, "\\", "\\\\");
                    path = TextUtils2.quote(path);
                    items.setItem(0, path);
                }

                this.imageStates.loadImage(this.getFormView(), 0, items, this);
            }
        } else if (this.getType() == 6 && TextUtil2.parseIntLenient(tag) > 0) {
            this.inputType = 254;
        } else if (this.getType() == 7 && TextUtil2.parseIntLenient(tag) > 0) {
            this.inputType = 253;
        }

        Script script = Script.findScript(this, this.getName());
        if (script == null) {
            this.requestRepaint();
        } else {
            StringBuffer blockBuf = new StringBuffer();
            int flagIdx = 0;

            // Block entries are read by increasing index until getTextFromBook reports none left;
            // the repaint at the end runs whether or not any entry applied.
            while (script.getTextFromBook(this, 0x51, blockBuf, flagIdx)) {
                StringList tokens = new StringList();
                Script.tokenizeBuffer(blockBuf, tokens);
                // A "=" in second position is dropped, so "key = value" and "key value" parse the
                // same; entries that end up with fewer than two tokens are skipped.
                if (tokens.count() > 1 && tokens.getItem(1).equals("=")) {
                    tokens.removeAt(1);
                }

                if (tokens.count() >= 2) {
                    String key = tokens.getItem(0);
                    tokens.removeAt(0);
                    result = TextUtil2.compareIgnoreCase(key, "style");
                    boolean handled = true;
                    // Image, DownImage, HoverImage, Stretch and Command are honoured only for type
                    // 5. Other types react to "style" only, with Radio (254) or Check (253).
                    if (isButton) {
                        if (result == 0) {
                            if (TextUtil2.compareIgnoreCase(tokens.getItem(0), "TEXT") == 0) {
                                this.inputType = 255;
                            } else {
                                CellValue value = CellValue.parse(this.getFormView(), tokens.getItem(0));
                                this.inputType = value.toInt();
                            }
                        } else if (TextUtil2.compareIgnoreCase(key, "Image") == 0) {
                            this.imageStates.loadImage(this.getFormView(), 0, tokens, this);
                        } else if (TextUtil2.compareIgnoreCase(key, "DownImage") == 0) {
                            this.imageStates.loadImage(this.getFormView(), 1, tokens, this);
                        } else if (TextUtil2.compareIgnoreCase(key, "HoverImage") == 0) {
                            this.imageStates.loadImage(this.getFormView(), 2, tokens, this);
                        } else if (TextUtil2.compareIgnoreCase(key, "Stretch") == 0) {
                            CellValue value = CellValue.parse(this.getFormView(), tokens.getItem(0));
                            this.imageStates.setMode(value.toInt());
                        } else if (TextUtil2.compareIgnoreCase(key, "Command") == 0) {
                            int code = Script.getFunctionCode(TextUtils2.unquote(tokens.getItem(0)));
                            this.commandId = code;
                            this.syncState();
                        } else {
                            handled = false;
                        }
                    } else if (result == 0) {
                        if (TextUtil2.compareIgnoreCase(tokens.getItem(0), "Radio") == 0) {
                            this.inputType = 254;
                        } else if (TextUtil2.compareIgnoreCase(tokens.getItem(0), "Check") == 0) {
                            this.inputType = 253;
                        }
                    } else {
                        handled = false;
                    }

                    // Active and Check are reached only when the key was not handled above. A
                    // leading "=" and then "when" are stripped, so "Active = when expr" stores
                    // just expr.
                    if (!handled) {
                        if (TextUtil2.compareIgnoreCase(key, "Active") == 0) {
                            if (tokens.count() > 0 && tokens.getItem(0).equals("=")) {
                                tokens.removeAt(0);
                            }

                            if (tokens.count() > 0 && TextUtil2.compareIgnoreCase(tokens.getItem(0), "when") == 0) {
                                tokens.removeAt(0);
                            }

                            String tokenBuffer = TextUtil.joinStrings(tokens, " ");
                            // Active conditions fill styleTokens, which drive the enabled flag in
                            // syncState; Check conditions below fill activeTokens, which drive the
                            // checked state.
                            TextUtil.tokenizeInto(tokenBuffer, this.styleTokens);
                            if (isButton) {
                                this.syncState();
                            }
                        } else if (TextUtil2.compareIgnoreCase(key, "Check") == 0) {
                            if (tokens.count() > 0 && tokens.getItem(0).equals("=")) {
                                tokens.removeAt(0);
                            }

                            if (tokens.count() > 0 && TextUtil2.compareIgnoreCase(tokens.getItem(0), "when") == 0) {
                                tokens.removeAt(0);
                            }

                            String tokenBuffer = TextUtil.joinStrings(tokens, " ");
                            TextUtil.tokenizeInto(tokenBuffer, this.activeTokens);
                        }
                    }
                }

                ++flagIdx;
            }

            this.requestRepaint();
        }
    }

    @Override
    /// Returns preferred bounds, using the image size when in resize mode.
    ///
    /// ### Returns
    /// Preferred `(width,height)` in pixels.
    public Point2 getPreferredBounds() {
        ImageLoader image = this.imageStates.image;
        // Image sizing applies only while resizing is set, which is why setResizing assigns the
        // flag before it asks for the preferred bounds.
        if (image != null && this.resizing) {
            Point2 size = image.getSize();
            size.x = ShapeDrawer.scaleDp(size.x);
            size.y = ShapeDrawer.scaleDp(size.y);
            Rectangle rect = this.getBoundsRect();
            // The margins between the button rectangle and columnNames are added on each side, so
            // the result is the outer size that fits the image exactly. For example, a 40-pixel
            // image at scale 2 gives 80, and 3 pixels of margin on the left and 5 on the right
            // give 88.
            size.x += rect.left() - super.bounds.left();
            size.x += super.bounds.right() - rect.right();
            size.y += rect.top() - super.bounds.top();
            size.y += super.bounds.bottom() - rect.bottom();
            return size;
        } else {
            if (this.getSheetView().isWorkbookReady()) {
                return super.getPreferredBounds();
            } else {
                Point2 size = super.getDefaultSize();
                // Before the workbook is ready, the default size is used with a minimum height of
                // 24dp.
                int minHeight = ShapeDrawer.scaleDp(0x18);
                if (size.y < minHeight) {
                    size.y = minHeight;
                }

                return size;
            }
        }
    }

    @Override
    /// Handles key-up events, and triggers click action when the key is the required trigger.
    ///
    /// ### Parameters
    /// - `keyCode`: Key identifier.
    public void handleKeyRelease(int keyCode) {
        if (!this.isEnabled()) {
            return;
        }

        // A space press sets pressed in handleNavKey and the release here clears it and clicks, so
        // a keyboard click happens on key-up.
        if (this.isLayoutActive() && keyCode == 0x20) {
            this.pressed = false;
            this.invalidateState();
            this.performClick();
        } else {
            super.handleKeyRelease(keyCode);
        }
    }

    /// Updates the image bounds according to focus, button geometry, image scaling and alignment.
    ///
    /// ### Parameters
    /// - `enable`: Passed to `setFocusable`; when `true` and an image is set, the image bounds are recomputed.
    public void updateBounds(boolean enable) {
        int x;
        int y;
        super.setSelectable(enable);
        if (enable && this.imageStates.image != null) {
            Rectangle rect = new Rectangle(this.getBoundsRect());
            int dp = ShapeDrawer.scaleDp(1);
            // A 1dp inset is applied on the left and top only where the rectangle is not already
            // on the columnNames edge.
            if (rect.left() > super.bounds.left()) {
                rect.adjustLeft(dp);
            }

            if (rect.top() > super.bounds.top()) {
                rect.adjustTop(dp);
            }

            Point2 size = this.imageStates.image.getSize();
            this.bounds = new Rectangle(rect);
            // The stored image size is multiplied by scaleDp(1); for example, a 40x20 image with
            // dp = 2 gives 80x40 bounds.
            this.bounds.setRight(this.bounds.left() + size.x * dp);
            this.bounds.setBottom(this.bounds.top() + size.y * dp);
            if (this.hasFocus() || !this.isEditable() && AppSettings.isResizeButton()) {
                x = this.bounds.width();
                y = this.bounds.height();
                // The clamp to at least 1 keeps the scale-factor divisions below from dividing by
                // zero for an empty image.
                if (x < 1) {
                    x = 1;
                }

                if (y < 1) {
                    y = 1;
                }

                Point2 anchor = this.bounds.origin();
                // The scale factors stretch the image bounds to fill rect; for example, rect 100
                // wide over bounds 80 gives 1.25. The translate afterwards moves the scaled bounds
                // back onto rect's top-left corner.
                double dx = (double)rect.width() / (double)x;
                double dy = (double)rect.height() / (double)y;
                ShapeDrawer.transformRect(this.bounds, anchor, dx, dy, this.isLayoutActive());
                Point2 delta = new Point2(rect.left() - this.bounds.left(), rect.top() - this.bounds.top());
                this.bounds.translate(delta);
            }

            // Bit 2 places the image against the far (right) edge and bit 64 centres it; the same
            // pattern applies vertically below with bits 8 and 128.
            int horiz = this.getStyleFlags() & 0x43;
            int dx = 0;
            if ((horiz & 2) != 0) {
                dx = rect.width() - this.bounds.width();
            } else if ((horiz & 64) != 0) {
                dx = (rect.width() - this.bounds.width()) / 2;
            }

            int vert = this.getStyleFlags() & 140;
            int dy = 0;
            if ((vert & 8) != 0) {
                dy = rect.height() - this.bounds.height();
            } else if ((vert & 128) != 0) {
                dy = (rect.height() - this.bounds.height()) / 2;
            }

            // The alignment offset is rounded down to a whole number of dp steps, then clamped at
            // zero so an image larger than the rectangle never moves above or left of it. For
            // example, dy = 7 with dp = 2 gives 6.
            int trimX = dx / dp * dp;
            int trimY = dy / dp * dp;
            if (trimX < 0) {
                trimX = 0;
            }

            if (trimY < 0) {
                trimY = 0;
            }

            this.bounds.translate(new Point2(trimX, trimY));
        }

    }

    /// Handles index-based interactions, and performs no action by default.
    ///
    /// ### Parameters
    /// - `index`: Candidate index.
    ///
    /// ### Returns
    /// `true` if the index was handled.
    public boolean handleIndex(int index) {
        return false;
    }

    @Override
    /// Invalidates the state, then detaches children.
    public void onDetachChildren() {
        this.invalidateState();
        super.onDetachChildren();
    }

    @Override
    /// Handles touch begin, and set pressed state when applicable.
    ///
    /// ### Parameters
    /// - `touchPoint`: Point in sheet coordinates.
    ///
    /// ### Returns
    /// `6` when drag/press should be tracked.
    public int onTouchBegin(Point2 touchPoint) {
        if (!this.isLayoutActive()) {
            return 0;
        } else if (!this.isVisibleLayout()) {
            return 0;
        } else if (!this.isEnabled()) {
            return 0;
        } else if (!this.getSheetView().isProcessed(this)) {
            return 0;
        } else if (this.supportsDrag()) {
            int index = this.findHitIndex(touchPoint);
            if (index >= 0) {
                this.pressed = true;
                return 6;
            } else {
                return 2;
            }
        } else if (!this.getCurrentBounds().contains(this.getSheetView().adjustForHeaders(touchPoint))) {
            return 2;
        } else {
            this.pressed = true;
            return 6;
        }
    }

    @Override
    /// Determines whether the widget is visible in the current overlay layout.
    ///
    /// ### Returns
    /// Visibility flag (`false` when hidden or invalid context).
    public boolean isVisibleLayout() {
        if (!this.isLayoutActive()) {
            return true;
        } else if (!this.isEnabled()) {
            return false;
        } else if (this.isReadOnlyNow()) {
            return false;
        } else {
            return this.isHidden() ? false : this.getSpanColumn() >= 1 && this.getSpanRow() >= 1;
        }
    }

    @Override
    /// Handles touch end, executing click action and committing bounds.
    ///
    /// ### Parameters
    /// - `touchPoint`: Point in sheet coordinates.
    ///
    /// ### Returns
    /// `2` when the touch ended outside the button, otherwise `0`.
    public int onTouchEnd(Point2 touchPoint) {
        if (!this.isLayoutActive()) {
            return 0;
        } else if (!this.isVisibleLayout()) {
            return 0;
        } else if (!this.isEnabled()) {
            return 0;
        } else if (!this.getSheetView().isProcessed(this)) {
            return 0;
        } else {
            // The point is adjusted for headers before hit testing, as in onTouchBegin.
            boolean inside = this.getBounds().contains(this.getSheetView().adjustForHeaders(touchPoint));
            if (!inside) {
                this.pressed = false;
                this.invalidateRect(this.getBoundsCopy());
                return 2;
            } else {
                // A click fires only when the press is still active at release, so dragging out
                // and back in before lifting still clicks, because onTouchMove re-sets the pressed
                // state.
                if (this.pressed) {
                    this.pressed = false;
                    if (this.supportsDrag()) {
                        int index = this.findHitIndex(touchPoint);
                        if (index >= 0) {
                            this.handleIndex(index);
                        }
                    } else {
                        // The bounds are captured before the click so the area committed
                        // afterwards is the one drawn in the pressed state, even if the click
                        // moves or restyles the button.
                        Rectangle prev = this.getCurrentBounds();
                        this.onClick();
                        this.invalidateRect(prev);
                        if (this.getSheetView().scrollPane != null) {
                            this.getSheetView().scrollPane.invalidateView();
                        }
                    }
                }

                return 0;
            }
        }
    }

    @Override
    /// Validates the button for dismissal/commit.
    ///
    /// ### Returns
    /// `true` if validation passed.
    public boolean validate() {
        // This calls canDismiss, which ends in super.validate(), so there is no recursion back
        // into this override.
        return this.canDismiss();
    }

    @Override
    /// Handles touch move, updating pressed state based on position.
    ///
    /// ### Parameters
    /// - `touchPoint`: Point in sheet coordinates.
    ///
    /// ### Returns
    /// `6` while tracking press/drag state.
    public int onTouchMove(Point2 touchPoint) {
        if (!this.isLayoutActive()) {
            return 0;
        } else if (!this.getFormView().isSelectionValid()) {
            return 0;
        } else if (!this.getSheetView().isProcessed(this)) {
            return 0;
        } else if (this.supportsDrag() && this.pressed) {
            return 6;
        } else {
            Rectangle rect = this.getCurrentBounds();
            boolean inside = rect.contains(this.getSheetView().adjustForHeaders(touchPoint));
            // The pressed state follows the pointer in and out of the button; bounds are committed
            // only on a change, so a move that stays on one side causes no redraw.
            if (this.pressed != inside) {
                this.pressed = inside;
                this.invalidateRect(rect);
            }

            return 6;
        }
    }

    @Override
    /// Handles focus change: resets the input type so styles are parsed again.
    ///
    /// ### Returns
    /// Result of the base implementation.
    public boolean onFocusChange() {
        this.inputType = -1;
        return super.onFocusChange();
    }

    @Override
    /// Called when Enter is pressed.
    ///
    /// ### Returns
    /// `2` to signal the enter action was handled.
    public int onEnter() {
        this.invalidateState();
        super.onEnter();
        return 2;
    }

    @Override
    /// Whether multi-line editing should be enabled for this cell.
    ///
    /// ### Returns
    /// `true` if multiline mode is allowed.
    public boolean isMultilineText() {
        if ((this.styleFlags & 0x2000) != 0) {
            return false;
        } else if (TextUtil2.isNullOrEmpty(this.text)) {
            return false;
        } else {
            // The search is for the two-character sequence backslash-n, not a newline character; a
            // focused editor always counts as multiline.
            return this.hasFocus() ? true : TextUtil2.indexOfString(this.text, "\\n") >= 0;
        }
    }

    @Override
    /// Binds the style and parses style tokens/images.
    ///
    /// ### Parameters
    /// - `state`: Style to bind.
    public void bindEvent(TextStyle state) {
        super.bindEvent(state);
        if (this.getType() == 5) {
            this.setTextFlags(32);
        }

        this.inputType = -1;
        this.parseStyles();
    }

    /// Synchronizes the checked and enabled state from the condition tokens and command rules.
    ///
    /// Evaluates `activeTokens` (if present) to determine the checked state,
    /// then computes a boolean (`flag`) from `styleTokens` or the configured
    /// `commandId`. When it differs from `isEnabled()`, `setChecked` is
    /// called with it and the state is invalidated.
    public void syncState() {
        // Syncing is skipped outside an active layout or for a non-editable widget.
        if (!this.isLayoutActive()) {
            return;
        }

        if (!this.isEditable()) {
            return;
        }

        // The checked state comes only from Check tokens on type 5, and is invalidated only when
        // it changes.
        if (this.getType() == 5 && this.activeTokens.count() > 0) {
            CellValue state = CellValue.parseTokens(this.getFormView(), this.activeTokens, 0);
            boolean isChecked = state.isTruthy();
            if (isChecked != this.checked) {
                this.checked = isChecked;
                this.invalidateState();
            }
        }

        // The default is the current isEnabled() value, so when there are no Active tokens and
        // commandId matches no case below, the comparison further down returns without changing
        // anything.
        boolean flag = this.isEnabled();
        if (this.styleTokens.count() > 0) {
            CellValue value = CellValue.parseTokens(this.getFormView(), this.styleTokens, 0);
            flag = value.isTruthy();
        } else {
            // Commands 2817 to 2820 take the flag from the form's Shift, Ctrl, current-editable
            // and Meta state; 2827 and 2828 take it from form flag 16; any other command keeps the
            // default. The nested switch gives the same result as a single switch.
            label64:
            switch(this.commandId) {
                case 2817:
                    flag = this.getFormView().isShiftPressed();
                    break;
                case 2818:
                    flag = this.getFormView().isCtrlPressed();
                    break;
                case 2819:
                    flag = this.getFormView().isCurrentEditable();
                    break;
                case 2820:
                    flag = this.getFormView().isMetaPressed();
                    break;
                default:
                    switch(this.commandId) {
                        case 2827:
                        case 2828:
                            flag = this.getFormView().hasFlag(16);
                            break label64;
                        default:
                            break label64;
                    }
            }
        }

        // setChecked and the invalidation run only when the computed flag differs, so repeated
        // syncs with the same result cause no repaint.
        if (this.isEnabled() == flag) {
            return;
        }

        this.setChecked(flag);
        this.invalidateState();
    }

    @Override
    /// Post-update hook that re-parses styles when needed.
    ///
    /// ### Returns
    /// Nothing.
    public void onPostUpdate() {
        super.onPostUpdate();
        if (this.inputType == -1) {
            this.parseStyles();
        }

    }

    @Override
    /// Computes the extra width needed for the badge text from script/lookup sources.
    ///
    /// For a collapsible cell, this method first attempts to obtain the text via
    /// `Script.getItemTextFor` (key 0x20). If no text exists, it falls back to
    /// the lookup cell for the cell row. The part before the first comma is
    /// measured using `SheetView.updateMaxLength()`.
    ///
    /// ### Returns
    /// The measured extra width in pixels; `0` if the cell is not collapsible,
    /// the script yields no text, or there is no usable text token.
    public int getExtraWidth() {
        if (!this.isLayoutActive()) {
            return 0;
        } else if (!this.getSheetView().isCollapsibleCell(this)) {
            return 0;
        } else {
            Script script = this.getScript();
            StringBuffer tokenText = new StringBuffer();
            // A script that has block 32 but yields no text returns 0 at once, without falling
            // back to the lookup cell.
            if (script != null && script.hasItems(32) && !script.getItemTextFor(this, 32, 82, tokenText)) {
                return 0;
            }

            if (TextUtil2.isEmptyBuffer(tokenText)) {
                Cell lookupCell = this.getSheetView().findLookupCell(this.getRowIndex());
                if (lookupCell != null) {
                    tokenText = new StringBuffer(lookupCell.getCellText());
                }
            }

            // Only the text before the first comma is measured, trimmed; for example, "Name, asc"
            // is measured as "Name".
            int commaIndex = TextUtil2.indexOfChar(tokenText.toString(), ',');
            StringBuffer trimmed;
            if (commaIndex >= 0) {
                trimmed = new StringBuffer(tokenText.substring(0, commaIndex));
            } else {
                trimmed = tokenText;
            }

            trimmed = new StringBuffer(trimmed.toString().trim());
            if (TextUtil2.isEmptyBuffer(trimmed)) {
                return 0;
            } else {
                return this.getSheetView().updateMaxLength(trimmed.toString());
            }
        }
    }

    @Override
    /// Loads the bound value and re-parses the button styles.
    public boolean onLoad(boolean refresh) {
        // The value comes from the form variable only when every condition holds, including having
        // no script block 0x1; otherwise the base load runs. Styles are then always reset and
        // re-parsed for type 5.
        boolean fromForm = refresh && isPanelExpandable() && isLayoutActive() && !isFocusable()
                && (getScript() == null || !getScript().hasItems(0x1))
                && getFormView().hasVariable(getBindingName());
        if (fromForm) {
            setValue(getFormView().lookup(getBindingName()));
        } else {
            super.onLoad(refresh);
        }
        inputType = -1;
        if (getType() == 5) {
            parseStyles();
        }
        invalidateState();
        return true;
    }

    @Override
    public void paintOverlay(CellValue value, int overlayFlags) {
        if (!isPanelExpandable()) {
            return;
        }
        super.paintOverlay(value, overlayFlags);
    }

    /** Offset of the drawn button from its layout bounds. */
    public Point2 lineToPoint = new Point2();
    /** An expandable panel takes its value from the form's variable of its binding name. */
    public boolean panelExpandable;
    public boolean crossTab;

    /** What syncState computes is whether the button may be used (Cell's FLAG_DISABLED), not the checked look. */
    public void setChecked(boolean enabled) {
        this.flags = enabled ? this.flags & ~FLAG_DISABLED : this.flags | FLAG_DISABLED;
    }

    public boolean isPanelExpandable() {
        return this.panelExpandable;
    }

    public boolean hasCrossTab() {
        return this.crossTab;
    }

    /** True when the button's sheet runs its form (not while the screen is laid out). */
    public boolean isLayoutActive() {
        return this.getFormView() != null && this.getFormView().isRunning();
    }

    public void setTextFlags(int flags) {
        this.textMetrics.flags |= flags;
    }

    /** A round badge with number count at the top right corner of the button. */
    public void paintBadge(CanvasPainter canvas, int count, long color, boolean pressed) {
        if (count <= 0) {
            return;
        }
        Rectangle box = this.getBoundsCopy();
        int r = ShapeDrawer.scaleDp(8);
        canvas.savePen();
        canvas.resetPen(color);
        canvas.drawCircleFill(box.right() - r, box.top() + r, r, pressed ? ColorPalette.darken(color) : color);
        canvas.setColorValue(ColorPalette.getHighlightColor());
        String text = count > 99 ? "99+" : String.valueOf(count);
        Point2 size = this.layoutMetrics.measureText(text);
        canvas.drawTextSimple(box.right() - r - size.x / 2, box.top() + r - size.y / 2, text);
        canvas.restorePaint(-1);
    }

    /** A press is taken by a button that runs and may be used. */
    public boolean isPressable() {
        return this.isInteractive() && !this.isReadOnly();
    }

    /** Drops a press that moved off the button. */
    public void cancelPress() {
        this.pressed = false;
        this.invalidateState();
    }

    public boolean acceptPoint(Point2 point) {
        return this.getBounds().contains(point);
    }
}
