/*
 * Edits a cell's text through an AlignedPanel whose parent element is an EditableText paragraph.
 * Text enters through setText, insertText, handleKey and appendText, and is read back through
 * getText. lastText holds the last saved text, and isTextChanged and applyValue compare against it
 * to decide when to store a CellValue. updateHeight and resizeHeight size the row from
 * computeSize, capped by clampHeight and held at or above minHeight. When the measured text is
 * taller than the cell, an InlineEditor popup is created. paintClipped applies any pendingText
 * once, draws the paragraph inside the clip, and redraws the row band when the half-second tick
 * taken from the text colour has moved on.
 */
package app.tree;

import android.widget.EditText;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.draw.style.Region;
import app.draw.style.RegionPath;
import app.drawing.ShapeDrawer;
import app.drawing.Point2;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.settings.AppSettings;
import app.sheet.AlignedPanel;
import app.sheet.Element;
import app.sheet.EditableText;
import app.sheet.LayoutCursor;
import app.sheet.RecordFactory;
import app.sheet.SheetView;
import app.sheet2.FontCache;
import app.sheet2.FontRegistry;
import app.sheet2.HtmlNode;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.ui.screen.FormView;
import app.util.TextUtils2;
import com.calralix.core.jcore.ui.InlineEditor;
import com.calralix.core.jcore.ui.KeyboardEditText;
import app.drawing.Point2;

public class EditorView extends Cell {

    private final int defaultFlags;
    public AlignedPanel panel;
    /**
     * When non-empty, these margins replace the cell bounds in getBoundsFor and getLayoutBounds;
     * resetSelection, resetLayout and both constructors empty them again.
     */
    private Rectangle margins;
    /**
     * Style pushed into the panel on every setText with mask 511; onFocusChange refills it from
     * the panel. Its flag bits 0x1000, 0x2000 and 0x4000 select upper case, lower case and
     * multi-line, and bit 2048 makes onFocusChange call setCellNumber.
     */
    public TextStyle attributes;
    /**
     * Set only by readAttribute, for an '@' key whose property code is 295.
     */
    public int fontId;
    /**
     * Whether the last touch move lay inside the bounds; while it is true, onEnter returns 0 at
     * once.
     */
    protected boolean selected;
    /**
     * Point of the last onBeginSelection, rounded to dp by AppHost.
     */
    Point2 touchPoint;
    /**
     * Defaults to 25; paintClipped passes it to setTextSize when it applies pendingText.
     */
    int scrollStep;
    /**
     * Zero or below turns off clampHeight.
     */
    public int maxLines;
    /**
     * Deferred text: the next paintClipped applies it and then sets it to "".
     */
    String pendingText;
    /**
     * Inline editor; it is dropped whenever a touch move crosses the cell edge, and hidden in
     * detachChildren.
     */
    public InlineEditor popup;
    public int language;
    /**
     * Mirrors the last setRetainState value.
     */
    public boolean enabled;
    /**
     * Text as of the last saveText, or of setText while the cell was editable; isTextChanged
     * compares against it.
     */
    private String lastText;
    /**
     * Defaults to 129; paintClipped passes it to applyStyleFlags when it applies pendingText.
     */
    public int inputType;

    /**
     * Both constructors end with addFlag(32), as readState does, so every built or loaded editor
     * carries that flag.
     */
    public EditorView()
    {
        this.defaultFlags = 102;
        this.language = -1;
        this.enabled = true;
        this.lastText = "";
        this.margins = new Rectangle();
        this.attributes = new TextStyle();
        this.fontId = -1;
        this.selected = false;
        this.touchPoint = new Point2();
        this.popup = null;
        this.panel = null;
        // Leaves margins empty, so getBoundsFor falls back to the superclass bounds until
        // setMargins is called.
        this.margins.setEmpty();
        this.inputType = 129;
        this.scrollStep = 25;
        this.maxLines = 0;
        this.addFlag(32);
    }

    /**
     * Copies the panel, text, style, inputType, scrollStep, pendingText and maxLines from other.
     * language, enabled, fontId, selection state, margins and popup start fresh instead.
     */
    public EditorView(EditorView other)
    {
        super((Cell)other);
        this.defaultFlags = 102;
        this.language = -1;
        this.enabled = true;
        this.lastText = "";
        this.margins = new Rectangle();
        this.attributes = new TextStyle();
        this.fontId = -1;
        this.selected = false;
        this.touchPoint = new Point2();
        this.popup = null;
        this.panel = null;
        if (other.panel != null) {
            // A new AlignedPanel is built from the source panel and then pointed at this editor,
            // so the copy does not draw into the source cell.
            this.panel = new AlignedPanel(other.panel);
            this.panel.setBackground(this);
        }
        this.margins.setEmpty();
        this.lastText = other.lastText;
        // The style is merged into this editor's own new TextStyle rather than sharing other's
        // reference.
        this.attributes.merge(other.attributes);
        this.inputType = other.inputType;
        this.scrollStep = other.scrollStep;
        this.pendingText = other.pendingText;
        this.maxLines = other.maxLines;
        this.addFlag(32);
    }

    @Override
    public void applyOffset(Point2 point2) {
        if(point2.x == 0 && point2.y == 0){
            return;
        }
        this.bounds.offsetBy(point2);
        if(!this.margins.isEmpty()){
            this.margins.offsetBy(point2);
        }
        if(this.panel != null){
            this.panel.translate(point2);
        }
    }

    @Override
    public void applyValue() {
        // Stores the text as a CellValue with code 4 only when it differs from lastText. In edit
        // mode isTextChanged is false, so nothing is stored while editing.
        if(this.isTextChanged()){
            this.storeValue(new CellValue(this.getText()), 4);
        }
    }


    @Override
    public boolean isTextChanged() {
        // While editing, the text never counts as changed; otherwise, for example, lastText "abc"
        // against "abd" gives true.
        if(this.isEditMode()){
            return false;
        }
        String text = this.getText();
        return !this.lastText.equals(text);
    }

    @Override
    public FontCache getLayout() {
        Element element = this.panel;
        if(element != null){
            return element.getScreen();
        }
        return null;
    }

    @Override
    public void setFormView(FormView formView) {
        if(this.panel != null){
            this.panel.setEngine(formView);
        }
    }

    @Override
    public boolean applyStyle(TextStyle textStyle, int flags, boolean align){
        if(!this.hasDocument()){
            return false;
        }
        super.applyStyle(textStyle, flags, align);
        EditableText d = (EditableText) this.panel.getParent2();
        TextStyle ms = new TextStyle();
        this.panel.fillState(ms);
        if(d != null && textStyle.fontSize != ms.fontSize){
            d.measure = null;
        }
        this.panel.applyProperties(textStyle, flags);
        if(this.isActive()){
            this.updateHeight();
        }
        return true;
    }

    @Override
    public String getSelectedText(){
        if(this.panel == null){
            return "";
        }
        return this.panel.getText();
    }

    @Override
    public void setHint(String text){
        super.setHint(text);
    }

    @Override
    public void onDeselect(){
    }

    @Override
    public void collapseSelection(){
        Element element = this.panel;
        if(element != null){
            element.refreshParent();
        }
    }

    @Override
    public String getDisplayText() {
        return this.getText();
    }

    @Override
    public String getExportText() {
        return this.getText();
    }

    @Override
    public String getText() {
        if(this.panel == null){
            return "";
        }
        return this.panel.getText();
    }

    @Override
    public boolean isSelectable() {
        return !TextUtil2.isNullOrEmpty(this.getText());
    }

    @Override
    public void saveText(){
        if(this.isEditMode()){
            return;
        }
        this.lastText = this.getText();
        this.setVisibleFlag(false);
        this.setTrackingFlag(false);
        this.refreshLayout();
    }

    @Override
    public String getRawText() {
        return this.panel.getText();
    }

    @Override
    public int getType(){
        return 14;
    }

    @Override
    public void clearInput() {
        this.resetSelection(0);
        super.clearInput();
    }

    @Override
    public void resetSelection(int mode) {
        this.setEditing(false);
        if(this.isActive() && !TextUtil2.isNullOrEmpty(this.getText())){
            this.setText("");
        }
        this.margins.setEmpty();
        this.markChanged();
    }

    @Override
    public void resetLayout() {
        super.resetLayout();
        this.margins.setEmpty();
    }

    @Override
    public boolean acceptText(String expr, String text) {
        String txt = this.getRawText();
        if(TextUtil2.isNullOrEmpty(txt)){
            return false;
        }
        // A null expr and an empty expr both take the script branch.
        if(expr == null || TextUtil2.isNullOrEmpty(expr)) {
            char firstChar = txt.charAt(0);
            if (firstChar == '@' || firstChar == ':') {
                StringBuffer expand = new StringBuffer(txt);
                String expr2 = Script.expandBufferMode( this.getFormView(), expand, true);
                text = TextUtils2.replaceAll2(expr2, "\\n", "\r\n");
            }
            else{
                return false;
            }
        }
        else if(TextUtil2.compareIgnoreCase(txt, expr) == 0) {
            text=TextUtils2.replaceAll2(text, "\\n", "\r\n");;
        }
        else{
            return false;
        }
        this.setText(text);
        return true;
    }

    @Override
    public Rectangle getOffsetBounds(boolean flag) {
        Rectangle rect = this.getBoundsFor(flag);
        rect.offsetBy(this.scrollOffset);
        return rect;
    }

    @Override
    public void onPrepare(){
        super.onPrepare();
    }

    @Override
    public void readState(BinaryReader in) {
        super.readState(in);
        int flags = in.readSignedShort();
        // Cleared before reading so that a record without bit 1 leaves no panel from earlier;
        // getText then returns "".
        this.panel = null;
        if((flags & 1) != 0) {
            this.panel = (AlignedPanel) RecordFactory.readRecord(this.getFormView(), in);
            if(this.panel != null) {
                this.panel.loadState(in);
                this.panel.setBackground(this);
                String txt=this.panel.getText();
                if(!TextUtil2.isNullOrEmpty(txt)) {
                    char firstChar = txt.charAt(0);
                    if (firstChar == ':' || firstChar == '@') {
                        this.setHint(txt);
                    }
                }
            }
        }

        this.addFlag(32);
    }

    @Override
    public boolean readAttribute(String key, CellValue value) {
        if(key != null && key.substring(1).equalsIgnoreCase("Height")) {
            int h = value.toInt();
            // getContentWidth actually sums the vertical insets and the measured text height. For
            // example, edges 2 and 2, border 1, padding 3 and 3, and measure 40 give 52 pixels
            // before unscaleDp.
            int w= ShapeDrawer.unscaleDp(this.getContentWidth());
            if(h >= w ){
                EditableText document = (EditableText)this.panel.getParent2();
                if( document != null){
                    document.overflowing = false;
                }
            }
        }
        super.readAttribute(key, value);
        if (key != null && key.charAt(0) == '@') {
            if (key.substring(1).equalsIgnoreCase("autoY")) {
                if (value.toBoolean()) {
                    this.addFlag(512);
                } else {
                    this.removeFlag(512);
                }
                return true;
            } else if (key.substring(1).equalsIgnoreCase("language")) {
                this.language = value.toInt();
                return true;
            }
            int id = Script.getPropertyCode(key.substring(1));
            if(id != 295 ){
                return false;
            }
            this.fontId = value.toInt();
            return true;
        }


        return false;
    }

    @Override
    public boolean getAttribute(String key, CellValue value) {
        if(super.getAttribute(key, value)) {
            return true;
        }
        if(key != null && key.charAt(0) == '@' && key.substring(1).equalsIgnoreCase("textheight")) {
            value.setInt(ShapeDrawer.unscaleDp(this.getMeasuredTextHeight()));
            return true;
        }
        return false;
    }


    public void drawContent( CanvasPainter graphics2d){
        // Draws only when a panel exists and the sheet reports this cell visible.
        if(panel != null && this.getSheet().isCellVisible(this)){
            this.panel.paintTo(graphics2d);
        }
    }

    @Override
    public  void paintClipped(CanvasPainter nativeCanvas, Rectangle clipRect) {
        super.paintBackground(nativeCanvas);
        if(this.panel == null){
            return;
        }
        if(!TextUtil2.isNullOrEmpty(this.pendingText)){
            // The pending-text calls below can change bounds; they are restored afterwards so
            // applying deferred text does not move the cell.
            Rectangle b=new Rectangle(bounds);
            this.setText(this.pendingText);
            this.applyStyle(this.attributes, 255, false);
            this.applyStyleFlags(this.inputType);
            this.setTextSize(this.scrollStep);
            this.bounds=new Rectangle(b);
            // Set to "" rather than null; isNullOrEmpty treats both as having no pending text.
            this.pendingText = "";
        }
        Rectangle visible=new Rectangle();
        // The intersection lands in visible; when the display bounds and the clip do not meet,
        // nothing more is painted.
        if(!visible.intersectWith(this.getDisplayBounds(), clipRect)){
            return;
        }

        Rectangle paintBounds=this.getSheet().getBounds();
        if(this.getSheet().hasActiveMode()){
            paintBounds.setBottom(this.getSheet().createBounds().bottom());
        }
        if(this.isInFormMode()){
            if(!this.getSheet().equals(this.getFormView().getFocusedField()) ||
                    this.getFormView().getItemCount() != 2 ||
                    this.getSheet().getEffectiveWidth() != this.getRowIndex()){
                return;
            }
        }
        EditableText paragraph = (EditableText) this.panel.getParent2();
        if (paragraph != null) {
            if ((paragraph.getType2()) == 10) {
                RegionPath path = new RegionPath();
                // The clip is pushed before the region is built; savePen and restorePaint(-1)
                // bracket each clipped draw.
                nativeCanvas.pushClip(visible);
                if (path.addRectangle(visible)) {
                    nativeCanvas.savePen();
                    nativeCanvas.clipPathRegion(path);
                    if(!this.drawDirect(nativeCanvas)) {
                        paragraph.drawWithBounds(nativeCanvas, clipRect);
                    }
                    nativeCanvas.restorePaint(-1);
                }

                // repaint the row band again when the tick moved on
                if (!this.isEditActive() && this.getSheet().hasActiveMode() && this.getFormView().getItemCount() == 4 && this.isPanelSelected()) {
                    // The panel's colour doubles as a millisecond stamp, and setTextColor stores
                    // the same value as the paragraph timestamp. For example, colour 1000 gives
                    // base tick 2; at clock 1700 ms the current tick is 3, so the band is redrawn.
                    TextStyle textStyle = new TextStyle();
                    this.panel.fillState(textStyle);
                    long baseTick =this.getTimeAt(textStyle.color);
                    long currentTick = this.getNextTime(baseTick);
                        if (baseTick != currentTick) {
                            Rectangle a = this.createRect();
                            // intersectWith overwrites a, so a fresh row rectangle is taken and
                            // then widened to the visible span.
                            if (a.intersectWith(a, paragraph.getBoundsCopy2())) {
                                a = this.createRect();
                                nativeCanvas.pushClip(a);
                                a.setLeft(visible.left());
                                a.setRight(visible.right());
                                path =new RegionPath();
                                if (path.addRectangle(a)) {
                                    nativeCanvas.savePen();
                                    nativeCanvas.clipPathRegion(path);
                                    // The tick is published only while this redraw runs, and -1
                                    // afterwards keeps later draws from seeing it.
                                    LayoutCursor.setLastTick(currentTick);
                                    paragraph.drawWithBounds(nativeCanvas, clipRect);
                                    LayoutCursor.setLastTick(-1L);
                                    nativeCanvas.restorePaint(-1);
                                }
                            }
                        }


                }
            }
        }
    }

    @Override
    public boolean setSelection(int vn, int vp) {
        if(!this.hasDocument()){
            return false;
        }
        int pos = vn != 0 ? 10 : 5;
        if(this.panel.isVisibleAt(pos)) {
            this.onGotFocus();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasDocument(){
        Element element = this.panel;
        return element != null && element.hasParent();
    }

    @Override
    public boolean onFocusChanged(boolean focus) {
        if(this.isActive() && (!this.isLocked() || !focus)){
            return super.onFocusChanged(focus);
        }
        if(!this.hasDocument()){
            return false;
        }
        this.panel.findAtDepth(13);
        if(this.isActive()){
            this.updateHeight();
        }

        this.getFormView().onLayoutSettled();
        this.sendKey(84);
        this.sendKey(104);
        return true;
    }

    @Override
    public boolean handleNavKey(int key) {
        if(!this.hasDocument()){
            return false;
        }
        if(this.panel.tryFocus( key)){
            return true;
        }
        return false;
    }

    @Override
    public boolean validate() {
        if(!this.isActive()){
            return true;
        }
        Script script = null;
        script = this.getScript();
        if(script != null){
            if(!script.runIfValid(this, 20)){
                return false;
            }
        }
        if(!this.isRequired()){
            return true;
        }
        if(!this.isEmptyDisplay()){
            return true;
        }
        this.showError(5208, 5122);
        this.setActive(false);
        return false;
    }

    @Override
    public Point2 getPreferredBounds(){
        if(this.panel != null){
            Point2 pt =this.panel.getMinimumSize();
            int min = ShapeDrawer.getDefaultScale() * 17;
            if(pt.y< min){
                pt.y = min;
            }
            return pt;
        }
        return super.getPreferredBounds();
    }

    public boolean measureDocument(Point2 pt, int flags) {
        // Hit-tests the point against the panel's parent; false without an attached panel.
        if(!this.hasDocument()){
            return false;
        }
        return this.panel.hitTestParent(pt, flags);
    }

    @Override
    public void requestRepaint() {
        this.setActive(true);
    }

    @Override
    public boolean isEditableField() {
        return true;
    }

    @Override
    public boolean isTextCell(){
        return true;
    }

    @Override
    public boolean isFocusable(){
        return true;
    }

    @Override
    public void setActive(boolean flag) {
        if(!flag || this.panel == null){
            return;
        }
        if(!this.isLocked()) {
            Rectangle br=new Rectangle(this.getInnerBounds());
            if(br.isSame(new Rectangle(this.panel.getBoundsCopy2()))){
                return;
            }
            this.panel.setBounds(br);
        }
    }

    public void updateHeight() {
        // Runs only when editable and when the sheet has an item list for this row. While active,
        // the capped height is compared with the current one, and an unchanged height stops here.
        // A shrink is skipped in active mode when several items are flagged. Otherwise the list's
        // column height is set and editing finished.
        if(!this.isEditable()){
            return;
        }
        ItemList itemList = this.getSheet().findItemList(this.getRowIndex());
        if(itemList== null){
            return;
        }
        Point2 requestedHeight = this.getLayoutSize();
        if(this.isActive()){
            // While the editor is active, the height is capped by maxLines and never goes below
            // minHeight.
            requestedHeight.y= this.clampHeight(requestedHeight.y);
            if(requestedHeight.y <this.minHeight){
                requestedHeight.y= this.minHeight;
            }
            if(this.getHeight() == requestedHeight.y){
                return;
            }
            if((this.getHeight() > requestedHeight.y)) {
                if(this.getSheet().hasActiveMode()) {
                    if (itemList.hasMultipleFlagged()) {
                        return;
                    }
                }
            }
        }
        itemList.setItemsColumn( requestedHeight.y);
        this.getSheet().finishEditing();
    }

    public Point2 getLayoutSize(){
        return  this.computeSize(true);
    }

    /**
     * Adds left and right edges to x; adds top and bottom edges, twice the border and vertical
     * padding to y. For example, extent 100×20, edges 2, border 1 and padding 3 give 106×32,
     * leaving aside snapping. If the paragraph measure is 50 while active mode or editable, y
     * becomes 50 + 2 + 1 + 3 = 56.
     */
    public Point2 computeSize(boolean withInsets) {
        Element element = this.panel;
        if(element != null) {
            Point2 size = element.getExtent();
            // The raw panel extent, with no frame added.
            if(!withInsets) {
                return size;
            }
            size.x += this.getEdgeSize(EDGE_LEFT) + this.getEdgeSize(EDGE_RIGHT);
            size.y += this.getEdgeSize(EDGE_TOP) + this.getEdgeSize(EDGE_BOTTOM);
            ShapeDrawer.snapSizeInPlace(size);
            Point2 border = new Point2(this.getBorderSize(), this.getBorderSize());
            size.x += border.x * 2;
            size.y += border.y * 2;
            Rectangle padding = this.getPaddingRect();
            size.y += padding.top() + padding.bottom();
            EditableText paragraph = (EditableText) this.panel.getParent2();
            if(paragraph != null && (this.getSheet().hasActiveMode() || this.isEditable()) && (paragraph.measure == null ? 0 : paragraph.measure.width) != 0) {
                int extra = this.getEdgeSize(EDGE_BOTTOM) + border.y + padding.bottom();
                if(size.y < (paragraph.measure == null ? 0 : paragraph.measure.width)) {
                    size.y = (paragraph.measure == null ? 0 : paragraph.measure.width) + extra;
                }
            }
            return size;
        }
        // Without a panel the superclass preferred size is used.
        return super.getPreferredSize();
    }

    public boolean isUpperCaseMode() {
        return (this.attributes.flags & 0x1000) != 0;
    }

    public boolean isLowerCaseMode() {
        return (this.attributes.flags & 0x2000) != 0;
    }

    public AlignedPanel getPanel() {
        return this.panel;
    }

    @Override
    public boolean handleKey( int keyCode) {
        if(!this.hasDocument()) {
            return false;
        }
        this.beginEdit();
        String keychar="";
        if (this.isUpperCaseMode()) {
            keychar = ("" + (char) keyCode).toUpperCase();
            keyCode=keychar.charAt(0);
        }
        else if(this.isLowerCaseMode()){
            keychar = ("" + (char) keyCode).toLowerCase();
            keyCode=keychar.charAt(0);
        }
        this.panel.findAtDepth(keyCode);
        if(this.isActive()) {
            this.updateHeight();
        }
        return true;
    }

    @Override
    public boolean insertText(String text, boolean replace) {
        if(!this.hasDocument()) {
            return false;
        }
        this.beginEdit();
        if (this.isUpperCaseMode()) {
            text = text.toUpperCase();
        }
        else if(this.isLowerCaseMode()){
            text = text.toLowerCase();
        }
        if(this.isMultiLine() && !TextUtil2.isNullOrEmpty(text)) {
            TextUtil.tokenize(text);
        }
        if(TextUtil2.isNullOrEmpty(text)) {
            return false;
        }
        this.panel.findByName(text, replace);
        if(this.isActive()) {
            this.updateHeight();
        }
        return true;
    }

    @Override
    public boolean isEditable() {
        if(this.getSheet().hasActiveMode()){
            return this.getSheet().isScrollable() || this.isEditMode();
        }
        return this.isSelected();
    }

    @Override
    public boolean canEdit() {
        if(!this.isActive()){
            return true;
        }
        if(TextUtil2.isNullOrEmpty(this.getText())) {
            return false;
        }
        if(!this.isEnabled()){
            return false;
        }

        if(this.isEditMode()){
            return false;
        }
        if(this.isFrozen()){
            return false;
        }
        if(this.isBusy()){
            return false;
        }
        if(this.panel.getLineCount() < 1 || this.getHeight() < 1){
            return false;
        }
        if(this.getSheet().isScrollable()) {
            return false;
        }
         if(this.getSheet().getCellStatus(this) == 2){
             return false;
         }
        if(this.isSelectionActive() && this.hasPendingSelection()){
            return false;
        }

        return this.hasDocument();
    }

    @Override
    public boolean needsAutoComplete() {
        return false;
    }

    @Override
    public boolean applyStyleFlags( int flags) {
        if(!this.hasDocument()) {
            return false;
        }
        super.applyStyleFlags(flags);
        if(!this.panel.onKeyDown(flags)) {
            return false;
        }
        this.markChanged();
        return true;
    }

    @Override
    public boolean applyAlignFlags(int alignFlags) {
        if(!this.hasDocument()) {
            return false;
        }
        super.applyAlignFlags(alignFlags);
        int newFlags = this.panel.getAncestorCount() & 207;
        newFlags |= ( alignFlags & 0x7ffff300 );
        if(!this.panel.onKeyDown( newFlags)) {
            return false;
        }
        this.markChanged();
        return true;
    }

    @Override
    public int getStyleFlags(){
        if(!this.hasDocument()) {
            return 0;
        }
        return this.panel.getAncestorCount();
    }

    @Override
    public void refreshState(){
        this.setPending(false);
        this.initStyle();
        if(!(this.getOwner() != null)){
            return;
        }
        this.setPending(this.getSheet().canMergeUp(this));

        if(this.isInFormMode())
        {
            if(!this.getSheet().isEditing3()) {
                this.addStyleFlag(4);
            }
            super.refreshState();

            Cell c = this.getSheet().getResolvedCell(this.getRowIndex()-1, this.getColumnIndex());

            if(c != null) {
                if (!this.getSheet().isEditing3()) {
                    c.addStyleFlag(8);
                }
            }
        }


    }

    public void setTextColor(long color) {
        // The colour is stored as the paragraph timestamp and data id, then applied through
        // applyStyle with mask 8. paintClipped reads it back as its blink stamp.
        if (!this.hasDocument()) {
            return;
        }
        ((EditableText)this.panel.getParent2()).setTimestamp(color);
        super.setDataId(color);
        TextStyle attrs = new TextStyle();
        this.panel.fillState(attrs);
        attrs.color = color;
        this.applyStyle(attrs, 8, false);
        this.markChanged();
    }

    @Override
    public int getOverflowHeight() {
        if(this.panel == null){
            return 0;
        }
        Point2 layoutSize = this.getLayoutSize();
          int a = this.getSheet().getMergedHeight(this);
          if(a >= layoutSize.y) {
              return 0;
          }
        return layoutSize.y - a;
    }

    /**
     * Vertical insets plus the paragraph measure, which this class treats as the text height; with
     * no measure it is 0, insets included. A panel must exist.
     */
    public int getMeasuredTextHeight() {
        EditableText paragraph = (EditableText) this.panel.getParent2();
        int insets = this.getEdgeSize(EDGE_TOP);
        insets += this.getEdgeSize(EDGE_BOTTOM);
        insets += this.getBorderSize() * 2;
        Rectangle padding = this.getPaddingRect();
        insets += padding.top() + padding.bottom();
        EditableText.Measure measure = paragraph.measure;
        if(measure == null) {
            return 0;
        }
        return measure.width + insets;
    }

    @Override
    public boolean onLoad(boolean dummyValue){
        super.onLoad(dummyValue);
        if(dummyValue && this.isReloadable() && !this.isPersistent()) {
            this.setText((String)null);
        }
        return true;
    }

    @Override
    public int onEndSelection(Point2 p) {
        int  ret = super.onEndSelection(p);
        return ret;
    }

    /**
     * Caps height at maxLines times the panel's getLineCount plus the frame, the bounds height
     * minus the inner height. For example, 3 × 20 = 60 plus 80 − 64 = 16 gives 76, so 100 becomes
     * 76 while 50 stays.
     */
    public int clampHeight( int height) {
        if(this.maxLines <= 0 || this.panel == null) {
            return height;
        }
        int lineSize = this.maxLines * this.panel.getLineCount();
        if(lineSize <= 0 ) {
            return height;
        }
        Rectangle b = this.getInnerBounds();
        lineSize = lineSize + (this.getBounds().heightInt() - b.heightInt());
        if(lineSize < height ) {
            return lineSize;
        }
        return height;

    }

    @Override
    public boolean hasMargins() {
        return !this.margins.isEmpty();
    }

    @Override
    public int onTouchMove(Point2 pt){
        int ret = 0;
        if(this.selected){
            ret=6;
        }
        boolean inside = this.getBounds().contains(pt);
        if(this.selected != inside){
            this.selected = inside;
            this.popup = null;
        }
        return ret;
    }

    @Override
    public boolean setRetainState( boolean state) {
        super.setRetainState(state);
        this.enabled = state;
        return true;
    }

    // true when the measured text is taller than the cell
    public boolean needsPopup() {
        EditableText paragraph =(EditableText) this.panel.getParent2();
        int insets = this.getEdgeSize(EDGE_TOP);
        insets += this.getEdgeSize(EDGE_BOTTOM);
        Point2 border = new Point2(this.getBorderSize(), this.getBorderSize());
        insets += border.y * 2;
        Rectangle padding = this.getPaddingRect();
        insets += padding.top() + padding.bottom();
        // Without a measure there is nothing to overflow.
        if(paragraph.measure == null) {
            return false;
        }
        // For example, a 50 px cell with text measure 40 and insets 12 needs the popup, since 50 <
        // 52.
        return this.getBounds().heightValue() < paragraph.measure.width + insets;
    }

    /**
     * Forces remeasurement; a parent that is missing or not an EditableText throws inside the try,
     * and that exception is swallowed.
     */
    public void clearLayoutCache() {
        if(this.panel == null) {
            return;
        }
        try {
            ((EditableText)this.panel.getParent2()).measure = null;
        }
        catch (Exception e) {
        }
    }

    @Override
    public boolean onFocusChange(){
        super.onFocusChange();
        this.requestRepaint();
        if(this.panel != null){
            this.panel.fillState(this.attributes);
        }
        this.resetSelection(0);
        if((this.attributes.flags & 2048) != 0){
            this.getSheet().setCellNumber(this, 500, true);
        }

        if(TextUtil2.isNullOrEmpty(this.getText())){
            if(this.panel != null){
                this.panel.propagateText(this.panel.getText());
            }
        }
       return true;
    }

    @Override
    public void setMaxLines( int lines) {
        this.maxLines = lines;
    }

    @Override
    public void setText(String value) {
        if(this.panel == null) {
            return;
        }
        Rectangle inner=this.getInnerBounds();
        if(!inner.isSame(this.panel.getBoundsCopy2()) && !this.getSheet().isLocked4()) {
            this.panel.propagateText("");
            this.panel.setBounds( inner);
        }
        String text = TextUtils2.replaceAll2(TextUtils2.replaceAll2(value, "{+}", "\r\n"), "{|}", "\t");
        AlignedPanel fragment = this.panel;
        // adjustActiveCount(false) and (true) bracket the whole panel update.
        this.getFormView().adjustActiveCount(false);
        fragment.applyProperties(this.attributes, 511);
        // Only while edit is active, text containing '<' is parsed as markup run by run; otherwise
        // it is set as plain text.
        if (this.isEditActive() && TextUtils2.indexOfChar(text, '<') >= 0) {
            fragment.propagateText("");
            this.appendText(text);
        } else {
            fragment.propagateText(text);
        }

        this.getFormView().adjustActiveCount(true);
        this.applyBounds(inner);
        fragment.refreshFromParent();
        this.getFormView().onLayoutSettled();
        // A popup whose field does not have focus is synced to the paragraph text with the caret
        // at the end; a focused field is left alone so typing there is not overwritten.
        if(this.popup != null) {
            EditText editText =this.popup.editText;
            if (editText!=null && !editText.isFocused()) {
                this.popup.editText.setText(((EditableText)this.getPanel().getParent2()).getText());
                KeyboardEditText keyboardText = this.popup.editText;
                keyboardText.setSelection(keyboardText.getText().length());
            }
        }

        // Only an editable cell takes this text as its saved baseline and resizes, so
        // isTextChanged is false right after.
        if(this.isEditable()) {
            this.lastText = text;
            this.updateHeight();
        }

    }

    // inserts markup text run by run, applying each run's alignment and style
    public void appendText(String markup) {
        // A panel must exist; setText, its only caller here, checks that. The item limit and the
        // default style are saved and both restored after the loop.
        AlignedPanel document = this.panel;
        document.refreshFromParent();
        int previousLimit = this.getFormView().getItemCount();
        this.getFormView().setLimitValue(2);
        TextStyle style = new TextStyle();
        style.merge(this.getFormView().defaultTextStyle);
        // While the limit is 2, Paragraph.insertText gives inserted text the form's default text
        // style, so that style is the runs' own until they are in; then the default comes back.
        TextStyle previousStyle = this.getFormView().defaultTextStyle;
        // style is now the form default itself, so merging a run's style into it changes what the
        // following findByName inserts with.
        this.getFormView().defaultTextStyle = style;
        int align = this.getStyleFlags();
        ObjectList nodes = new ObjectList();
        HtmlNode.parse(markup, style, align, nodes);

        for(int index = 0; index < nodes.count(); ++index) {
            HtmlNode node = (HtmlNode)nodes.getItem(index);
            // A run starting with a newline sends key 13 for a line break instead of inserting
            // text.
            if (node.text.charAt(0) == '\n') {
                document.findAtDepth(13);
            } else {
                // The alignment is re-sent only when it changes from the previous run.
                if (node.align != align) {
                    align = node.align;
                    document.onKeyDown( align);
                }

                if (!node.style.sameAs(style)) {
                    style.merge(node.style);
                    style.merge(this.getFormView().defaultTextStyle);
                }

                document.findByName(node.text, false);
            }
        }

        this.getFormView().setLimitValue(previousLimit);
        this.getFormView().defaultTextStyle = previousStyle;
    }

    /**
     * Uses the same popup rule as showPopup: with text taller than the cell, the popup opens when
     * neither scrolling nor editing, or else only when the paragraph overflows. Always returns 6
     * after the superclass selection starts.
     */
    public int measureAndPopup( Point2 pt) {
       this.collapseSelection();
        this.measureDocument(pt, 0);
        EditableText paragraph = (EditableText)this.panel.getParent2();
        if (paragraph != null && (paragraph.getType2() == 10)) {

            if (this.needsPopup()) {
                if (!this.getSheet().isScrollable() && !this.isEditMode()) {
                    this.popup = new InlineEditor(this);
                    this.popup.showEditorDelayed( this);
                } else if (paragraph.overflowing) {
                    this.popup = new InlineEditor(this);
                    this.popup.showEditorDelayed( this);
                }
            }
        }
       super.onBeginSelection(pt);
       return 6;
    }


    @Override
    public int onBeginSelection( Point2 pt) {
       this.collapseSelection();
       this.measureDocument(pt, 0);
       EditableText paragraph = this.panel == null ? null : (EditableText)this.panel.getParent2();
       if (paragraph != null && paragraph.getType2() == 10 && this.canEdit() && !this.getSheet().isDragging()
               && (this.getSheet().isScrollable() || this.isEditMode()) && paragraph.overflowing) {
           this.popup = new InlineEditor(this);
       }
       this.touchPoint.set(AppHost.toDpRounded(pt.x), AppHost.toDpRounded(pt.y));
       return super.onBeginSelection(pt);
    }

    @Override
    public void resizeHeight( int width, int height) {
        if(this.panel != null ){
            if(!this.isLocked() && this.isActive() && this.isEditable() ){
                Cell c= this.getSheet().getCell(this.getRowIndex()+1, this.getColumnIndex());
                if(!this.equals(this.getSheet().resolveCell2(c))){
                    int a = this.getLayoutSize().y;
                    if(a > height){
                        height = a;
                    }
                }
                height = this.clampHeight( height);
            }
        }
        super.resizeHeight( width, height);
    }

    @Override
    public boolean isEmptyDisplay(){
        if(this.panel == null){
            return true;
        }
        return this.panel.isFinished();
    }

    @Override
    public void setMargins( Rectangle bounds) {
        if(this.panel == null) {
            return;
        }
        this.margins.setRectFrom(bounds);
        Rectangle inner = this.getInnerBounds();
        if(!inner.isSame(this.panel.getBoundsCopy2())) {
            this.panel.setBounds(inner);
        }
    }

    /**
     * Passes the scale to the panel; false without an attached panel.
     */
    public boolean setTextSize( int scale) {
        if(!this.hasDocument()){
            return false;
        }
        return this.panel.setParentFlag(scale);
    }

    /**
     * Stricter than showPopup: it needs text taller than the cell and an overflowing paragraph,
     * and the sheet must scroll or the cell be in edit mode.
     */
    public void openPopup() {
        EditableText paragraph = (EditableText)this.panel.getParent2();
        if (paragraph != null && (paragraph.getType2() == 10)) {
            if (this.needsPopup() && (this.getSheet().isScrollable() || this.isEditMode()) && paragraph.overflowing) {
                this.popup = new InlineEditor( this);
                this.popup.showEditorDelayed( this);
            }
        }
    }
    public void showPopup() {
        EditableText paragraph = (EditableText)this.panel.getParent2();
        if (paragraph != null && (paragraph.getType2() == 10)) {
            if (this.needsPopup()) {
                if (!this.getSheet().isScrollable() && !this.isEditMode()) {
                    this.popup = new InlineEditor( this);
                    this.popup.showEditorDelayed( this);
                } else if (paragraph.overflowing) {
                    this.popup = new InlineEditor( this);
                    this.popup.showEditorDelayed( this);
                }
            }
        }
    }

    @Override
    public int onEnter() {

           if(this.selected){
               return 0;
           }
        super.onEnter();
       if(!this.hasDocument())
       {
           return 0;
       }

       if(this.isActive()){
           this.getFormView().resetDefaultTextStyle();
       }
       else {
           this.panel.isVisibleAt(5);
       }
        EditableText paragraph = (EditableText)this.panel.getParent2();
        if (paragraph != null && (paragraph.getType2() == 10)) {
            if (this.canEdit()) {
                if (!this.getSheet().isScrollable() && !this.isEditMode()) {
                    this.popup = new InlineEditor( this);
                    this.popup.showEditorDelayed( this);
                } else if (paragraph.overflowing) {
                    this.popup = new InlineEditor( this);
                    this.popup.showEditorDelayed( this);
                }
            }
        }
        this.markChanged();
        return 2;
    }

    /**
     * Rebuilds the paragraph layout, then the row height, then the sheet's cells, and clears the
     * highlight; nothing happens without a panel.
     */
    public void onLayoutChanged()
    {
        if(this.panel != null)
        {
            EditableText paragraph = (EditableText) this.panel.getParent2();
            if (paragraph != null) {
                paragraph.rebuildLayout();
            }
            this.updateHeight();
            this.getSheet().layoutCells(false);
            this.getSheet().clearHighlight();
        }
    }

    @Override
    public void copyFrom( Cell cell) {
        if(cell == null) {
            return;
        }
        super.copyFrom( cell);
        if(!this.hasDocument()){
            return;
        }
        TextStyle a = new TextStyle();
        cell.copyStyleTo(a);
        this.panel.applyProperties(a, 0xff);
        this.panel.onKeyDown(cell.getStyleFlags());
        this.requestRepaint();
    }

    @Override
    public void copyStyleTo( TextStyle style) {
        if(this.hasDocument()){
            this.panel.fillState( style);
        }
    }


    @Override
    public void detachChildren() {
        this.updatePopup();
        if(this.popup != null) {
            InlineEditor popup1 = this.popup;
            popup1.hideEditor();
            super.detachChildren();
            this.getSheet().selectCell(null);
        } else {
            super.detachChildren();
        }

        this.markChanged();
    }

    @Override
    public void createPanel(){
        if(this.panel !=null){
            this.panel = null;
        }
        this.panel = (AlignedPanel) RecordFactory.createRecord(this.getFormView() ,70);
        Element e= RecordFactory.createRecord(this.getFormView() ,10);
        this.panel.onAdopt(e);
        e.onChildAdded(this.panel);
        this.panel.setBackground(this);
        if(!this.panel.isPrintable()){
            this.panel = null;
            return;
        }
        Rectangle inner = this.getInnerBounds();
        this.panel.setBounds(inner);
    }

    @Override
    public void setBoundsIfChanged(Rectangle value) {
        if(value.isSame(this.bounds)){
            return;
        }
        super.setBoundsIfChanged(value);
    }

    @Override
    public Rectangle getBoundsFor(boolean flag) {

        Rectangle b= new Rectangle();
        if(!this.margins.isEmpty()){
            b = new Rectangle(this.margins);
            b.subtract( this.getPaddingRect());
            b.shiftLeft(this.getEdgeSize(EDGE_LEFT));
            b.shiftTop(this.getEdgeSize(EDGE_TOP));
            b.extendRight(-this.getEdgeSize(EDGE_RIGHT));
            b.extendBottom(-this.getEdgeSize(EDGE_BOTTOM));
            ShapeDrawer.snapRectIfEnabled(b);
        }
        else {
            b = super.getBoundsFor(flag);
        }
        return b;
    }

    @Override
    public Rectangle getLayoutBounds() {
        if(this.isInFormMode() && this.isEditMode() && this.getSheet().allowsInput()) {
            return new Rectangle(0, 0, 0, 0);
        } else if(!this.margins.isEmpty()) {
            return this.margins;
        }
        return this.getBounds();
    }

    @Override
    public boolean getClipBounds(Rectangle rect) {
        rect.setEmpty();
        if(this.isInFormMode() && this.isEditMode() && this.getSheet().allowsInput()) {
            return false;
        }
        return super.getClipBounds(rect);
    }

    /**
     * Vertical insets plus the paragraph measure; unlike getMeasuredTextHeight, a missing measure
     * still returns the insets. A panel must exist.
     */
    public int getContentWidth() {

        EditableText paragraph =(EditableText) this.panel.getParent2();
        int insets = this.getEdgeSize(EDGE_TOP);
        insets += this.getEdgeSize(EDGE_BOTTOM);
        Point2 border = new Point2(this.getBorderSize(), this.getBorderSize());
        insets += border.y * 2;
        Rectangle padding = this.getPaddingRect();
        insets += padding.top() + padding.bottom();
        insets += (paragraph.measure == null ? 0 : paragraph.measure.width);
        return insets;
    }

    @Override
    public void attachSheet(SheetView sheet) {
       super.attachSheet(sheet);
        if(this.panel == null){
            return;
        }
        this.panel.setEngine(sheet.getEngine());
    }

    @Override
    public int getMaxLines(){
        return  this.maxLines;
    }

    @Override
    public int[] getCaretInfo(int index, int start, int end) {
        Element element = this.panel;
        if(element != null) {
            return element.getOffsetArray(0, 0, 0);
        }
        return new int[]{0, 0, 0};
    }

    @Override
    public Region getFontKey() {
        return FontCache.get(FontRegistry.currentIndex(), AppSettings.getFontSize(), 0).handle;
    }

    @Override
    public boolean isMultiLine(){
        return (this.attributes.flags & 0x4000) != 0;
    }

    @Override
    public boolean isEditActive() {
        return this.isInputEnabled() && this.isActive();
    }

    @Override
    public void updatePopup() {
        if(!this.canEdit()){
            return;
        }
        if(!this.isActive()) {
            return;
        }
        CellValue value = this.getValue();
        if(!value.isEqualTo( this.getSheet().filterValue)) {
            this.setModified(false);
            this.getSheet().setFilter(value);
            this.getSheet().canSaveRow(this, false);
            if(this.getScript() != null && this.getScript().hasItems(6)) {
                this.getSheet().setCellComment(this, value);
                this.getScript().runBlockForBook(this, 6, true);
                this.getSheet().removeCellEntry(this);
            }

            if(this.needsExtraSave()) {
                if(this.getScript() != null && this.getScript().hasItems(7)) {
                    this.getSheet().setCellComment(this, value);
                    this.getScript().runBlockForBook(this, 7, true);
                    this.getSheet().removeCellEntry(this);
                }
                this.getSheet().onCellEdited(this);
            }
            this.getSheet().syncActiveValue(this);
        }
    }

    /** The cell's own edges, which the inline editor compares with the grid's borders. */
    public app.sheet.SheetView.Borders getCellBorders() {
        return new app.sheet.SheetView.Borders(getBounds());
    }

    /** The sides of the editor's frame, as getEdgeSize takes them. */
    public static final int EDGE_LEFT = 0;
    public static final int EDGE_TOP = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTTOM = 3;
    /** Frame width on each side (left, top, right, bottom). */
    public int[] edges = new int[4];
    /** The smallest height the active editor keeps. */
    public int minHeight;
    /**
     * Shift that getOffsetBounds adds to getBoundsFor.
     */
    public Point2 scrollOffset = new Point2();
    /**
     * Both cleared by saveText.
     */
    public boolean visibleFlag;
    public boolean trackingFlag;
    public boolean frozen;
    public boolean selectionActive;
    public boolean pendingSelection;
    public boolean reloadable;
    public boolean persistent;
    public boolean extraSave;
    public boolean formMode;

    /**
     * side must be one of the four EDGE constants, 0 to 3; anything else is outside edges.
     */
    public int getEdgeSize(int side) { return this.edges[side]; }
    public void setVisibleFlag(boolean visible) { this.visibleFlag = visible; }
    public void setTrackingFlag(boolean tracking) { this.trackingFlag = tracking; }
    public boolean isFrozen() { return this.frozen; }
    public boolean isSelectionActive() { return this.selectionActive; }
    public boolean hasPendingSelection() { return this.pendingSelection; }
    public boolean isReloadable() { return this.reloadable; }
    public boolean isPersistent() { return this.persistent; }
    public boolean needsExtraSave() { return this.extraSave; }
    public boolean isInFormMode() { return this.formMode; }

    /** The padding inside the frame on each side. */
    public Rectangle getPaddingRect() {
        // All four sides get the same getPadding value, for example 3, 3, 3, 3.
        int p = this.getPadding();
        return new Rectangle(p, p, p, p);
    }

    /** A subclass's own drawing of the text; false lets the paragraph draw itself. */
    public boolean drawDirect(CanvasPainter painter) {
        return false;
    }

    public boolean isPanelSelected() {
        // Requires a panel as well as selection.
        return this.panel != null && this.isSelected();
    }

    /** The blink tick (half seconds) of a time stamp in milliseconds. */
    public long getTimeAt(long stamp) {
        // Integer division: 1,250 ms and 1,499 ms both give tick 2, and 1,500 gives 3.
        return stamp / 500L;
    }

    /** The blink tick now, or base when the clock has not moved on. */
    public long getNextTime(long base) {
        // Math.max keeps the result at least base, so a stamp ahead of the clock gives base and
        // paintClipped skips the band redraw.
        return Math.max(base, System.currentTimeMillis() / 500L);
    }

    /** The row band of the editor. */
    public Rectangle createRect() {
        // A copy of the bounds, so paintClipped can overwrite it through intersectWith.
        return this.getBoundsCopy();
    }
}
