/*
 * Shows a tree of nodes as a scrolling list of rows with selection, check boxes, icons and dotted
 * connector lines. rebuildNodes flattens the nodes under rootNode into visibleNodes. selectedIndex
 * and topIndex are indexes into that list, and getCurrentNode reads the selected row unless
 * pendingNode is set. Mouse, key and script handlers change the selection or call ensureRendered
 * or clearState on a node, then rebuild the rows and call commit, which invalidates the list
 * binder. Settings are read and written as '@' names or "node.@property" paths that Script maps to
 * property codes. Checked nodes can also be exported as rows of a PivotTable for lookups and
 * queries.
 */
package app.tree;

import app.drawing.Point2;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import app.draw.style.RegionPath;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import android.view.ViewGroup;
import app.ui.screen.FormView;
import app.ui.screen.PageLoader;
import app.grid.view.ListBinder;
import app.drawing.DrawState;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.host.ErrorState;
import app.settings.AppSettings;
import app.settings.ColorUtil;
import app.settings.KeyCodes;
import app.settings.SystemInfo;
import app.sheet.Element;
import app.sheet2.FontCache;
import app.sheet2.FontRegistry;
import app.sheet2.PivotTable;
import app.ui.screen.SqlQueryEditor;
import app.sheet2.Script;
import app.sheet2.SystemColors;
import app.sheet2.TextStyle;
import app.sheet2.WidgetPainter;
import app.util.TextUtils2;
import java.util.Hashtable;

/**
 * After any rebuildNodes call, visibleNodes holds at least one row, because the root is added when
 * nothing else is collected.
 */
public class TreeView extends Element implements KeyCodes {

    private final int indentStep = 5;

    /**
     * May be null: commit, onShow, onCopy, onDetach and onSelectionChanged only forward to it when
     * it is set.
     */
    public ListBinder listBinder = null;

    public int anchorIndexValue = 0;

    /**
     * Filled from the element bounds in loadState; this is not the value that getCellBounds
     * computes.
     */
    Rectangle cellBounds = new Rectangle();
    /**
     * Text rectangles keyed by row index, written each time getCellRect computes a row's text
     * part.
     */
    Hashtable<Integer, Rectangle> cellRects = new Hashtable<Integer, Rectangle>();
    public int anchorIndex = -1;
    /**
     * Root of the node tree: every row is collected from it, and whole-tree settings such as the
     * name, extra text and style name live on it.
     */
    private TreeNode rootNode = new TreeNode();

    /**
     * Flattened list of the shown rows in display order, cleared and refilled by rebuildNodes;
     * selectedIndex, topIndex and every row number in this class index into it.
     */
    public ObjectList visibleNodes = new ObjectList();
    /**
     * Script-expanded text that hiddenItems is tokenized from; loadState reads it from the stream
     * when bit 1 of the leading short is set.
     */
    private String rootPath = "";
    /**
     * Returned by getGuides; written through attribute 347 and read back joined with commas.
     */
    private StringList hiddenItems = new StringList();
    /**
     * Attribute names that findMatching searches when formatter event 52 supplies none; set
     * through attribute 342.
     */
    private StringList findList = new StringList();
    /**
     * Tree-wide text style; its family, size and flags are what textFont is built from.
     */
    private TextStyle cellStyle = new TextStyle();
    /**
     * This message and the next two start from control settings, can be set through attributes 302
     * to 304, and are overwritten by onDismiss from the root record.
     */
    private String deletedMessage = "";
    private String askDeleteMessage = "";
    private String deletingMessage = "";
    /**
     * Last rectangle computed for each part code of getCellRect, overwritten on every call
     * whatever the row.
     */
    Hashtable<Integer, Rectangle> cellRectsByType = new Hashtable<Integer, Rectangle>();
    /**
     * Built lazily by getTextHeight when null, and rebuilt whenever cellStyle changes in
     * applyProperties or setProperty.
     */
    private FontCache textFont;
    /**
     * Extra space between rows, stored already scaled by scaleDp; getCellSpacing(true) adds it to
     * the row height.
     */
    public int rowGap;
    /**
     * When nonzero, drawWithBounds draws dotted connector lines for each row.
     */
    public int lineStyle;
    /**
     * Index of the first row drawn at the top of the content area.
     */
    public int topIndex;
    /**
     * -1 means no row is selected; rebuildNodes clamps it to the last row when rows disappear.
     */
    private int selectedIndex;
    /**
     * When non-null, getCurrentNode returns this node instead of the node at selectedIndex.
     */
    private TreeNode pendingNode;
    /**
     * Set by beginEdit and setMode; isDragMode is true only for 2.
     */
    public int focusMode;
    /**
     * Only when this is 0 does a plain click through handleClick open or close a row.
     */
    private int expandMode;
    /**
     * When nonzero, toggling a check box also sets the same checked state on the node's
     * descendants.
     */
    private int stickyFlag;
    /**
     * When nonzero, the parent's checked state is updated after a child is toggled, and a parent
     * with some checked children gets the partial badge.
     */
    private int groupedFlag;
    /**
     * When nonzero, hitTest stretches a row's hit area to the element's right edge.
     */
    private int selectBlank;
    /**
     * Resolved through SystemColors to draw the frame around the current row.
     */
    public long lineColor;
    protected long backgroundColor;
    protected int currentFontFlags;

    /**
     * Copies the settings of another tree, but gets its own root object from the TreeNode copy
     * constructor.
     */
    public TreeView(TreeView copy) {
        super(copy);
        this.rootNode = new TreeNode(copy.rootNode);
        this.cellStyle.merge(copy.cellStyle);
        this.textFont = copy.textFont;
        this.rowGap = copy.rowGap;
        this.lineStyle = copy.lineStyle;
        this.topIndex = copy.topIndex;
        this.selectedIndex = copy.selectedIndex;
        this.rootPath = copy.rootPath;
        this.hiddenItems.copyFromStrings(copy.hiddenItems);
        this.findList.copyFromStrings(copy.findList);

        // Unlike the other fields, pendingNode and focusMode are reset instead of copied.
        this.pendingNode = null;
        this.focusMode = 1;
        this.expandMode = copy.expandMode;

        this.stickyFlag = copy.stickyFlag;
        this.groupedFlag = copy.groupedFlag;
        this.selectBlank = copy.selectBlank;

        this.lineColor = copy.lineColor;
        this.backgroundColor = copy.backgroundColor;

        this.currentFontFlags = copy.currentFontFlags;

        this.askDeleteMessage = copy.askDeleteMessage;
        this.deletingMessage = copy.deletingMessage;
        this.deletedMessage = copy.deletedMessage;

        // Fills visibleNodes from the new root; without this the copy would have no rows and
        // getCurrentNode would return null.
        rebuildNodes();
    }

    /**
     * Defaults come from application and control settings. visibleNodes stays empty until
     * rebuildNodes runs, so getCurrentNode returns null until then.
     */
    public TreeView(PageView parent) {
        super(parent);
        this.topIndex = 0;
        this.selectedIndex = -1;
        this.textFont = null;
        this.rowGap = 0;
        // The connector line style comes from the "NodeLine" setting; 0 turns the lines off.
        this.lineStyle = AppSettings.readIntSetting("NodeLine");

        this.pendingNode = null;
        this.focusMode = 1;
        this.expandMode = AppSettings.readControlInt("ExpandSelect", 1);

        this.stickyFlag = 1;
        this.groupedFlag = 0;
        this.selectBlank = AppSettings.readControlInt("SelectBlank", 1);

        // The default frame colour is system colour index 13.
        this.lineColor = SystemInfo.getColor(13);
        this.backgroundColor = -1L;

        // Starts as the flags of the fresh cellStyle; attribute 565 and onDismiss change it later.
        this.currentFontFlags = cellStyle.flags;

        this.askDeleteMessage = AppSettings.readControlTrim("MsgAskDelete");
        this.deletingMessage = AppSettings.readControlTrim("MsgDeleting");
        this.deletedMessage = AppSettings.readControlTrim("MsgDeleted");
    }

    @Override
    public int getType2() {
        return 78;
    }

    /**
     * Returns a fresh CellValue holding whatever findProperty on the root writes for the name and
     * mode.
     */
    public CellValue getNodeAttribute(String name, int mode) {
        CellValue result = new CellValue();
        this.rootNode.findProperty(name, result, mode);
        return result;
    }

    @Override
    public void onSelectedChange(boolean selected) {
        // The selected flag is ignored; both selection states just show the list binder.
        onShow();
    }

    /**
     * Builds the font from cellStyle on first use, so row heights follow the current style.
     */
    public int getTextHeight() {
        if (this.textFont == null) {
            this.textFont = FontCache.of(this.cellStyle.fontFamily, this.cellStyle.fontSize, this.cellStyle.flags);
        }
        return this.textFont.getHeight();
    }

    /**
     * Moves to the next matching node, or to the previous one when direction is -1, wrapping around the
     * list of matches. Sets error code 0 on success, and 2 when nothing matches or the match
     * cannot be shown.
     */
    @Override
    public boolean handleAction(int direction, FormulaStack formulaStack, StringList names, StringList values, boolean takeFocus) {
        TreeNode current = getCurrentNode();
        // A forward step with no current node becomes direction 0 before collectMatches sees it;
        // either way currentMatch stays -1, so the forward branch picks match 0.
        if (direction > 0 && current == null) {
            direction = 0;
        }
        // collectMatches runs between beginSearch and endSearch on the engine; the same bracket is
        // used in handleLink and expandMatching.
        getEngine().beginSearch();
        ObjectList matches = new ObjectList();
        this.rootNode.collectMatches(direction, formulaStack, names, values, matches);
        getEngine().endSearch();
        if (matches.count() > 0) {
            int currentMatch = -1;
            if (current != null) {
                for (int k = 0; k < matches.count(); k++) {
                    if (((TreeNode) matches.getItem(k)).equals(current)) {
                        currentMatch = k;
                        break;
                    }
                }
            }
            int nextMatch;
            // If the current node is not among the matches, currentMatch stays -1. Backward then picks the
            // last match and forward picks the first.
            if (direction == -1) {
                int previous = currentMatch - 1;
                // For example, with 4 matches and the current node at match 0, previous is -1, so
                // the search wraps to matches.lastIndex().
                nextMatch = previous >= 0 ? previous : matches.lastIndex();
            } else {
                int following = currentMatch + 1;
                // For example, with 4 matches and the current node at match 3, following is 4,
                // which is not below 4, so the search wraps to match 0.
                nextMatch = following < matches.count() ? following : 0;
            }
            TreeNode match = (TreeNode) matches.getItem(nextMatch);
            // focusNode opens the match's ancestors and scrolls to it. If the match is still not
            // among the rows, control falls through to error code 2.
            if (match != null && focusNode(match)) {
                if (takeFocus) {
                    getEngine().setFocus(this);
                    getEngine().update(5);
                }
                // Only a successful move commits and sets error code 0; every failure leaves code
                // 2.
                commit();
                ErrorState.setCode(0);
                return true;
            }
        }
        ErrorState.setCode(2);
        return false;
    }

    @Override
    public boolean beginEdit(int i) {
        if (!super.beginEdit(i)) {
            return false;
        }
        // Mode 8 returns right after the base class agrees, without touching focusMode or the
        // nodes.
        if (i == 8) {
            return true;
        }
        // The other modes store the mode, then reset the processed state and styles of the whole
        // tree before rebuilding the rows.
        this.focusMode = i;
        this.rootNode.clearProcessed(true);
        this.rootNode.initStyle();
        // This first rebuild shows the reset tree. When the root is shown, ensureRendered adds
        // children, so a second rebuild is needed for those rows to appear.
        rebuildNodes();
        if (canCopy()) {
            this.rootNode.ensureRendered();
            rebuildNodes();
            refreshSelection();
        }
        commit();
        // Style flag 39 is applied to the root after the rows are committed, in every mode except
        // 8.
        this.rootNode.applyFlagStyle(39);
        return true;
    }

    @Override
    public void onFocus(boolean visible) {
        this.rootNode.setVisibleFlag(visible);
    }

    public int getSelectionState() {
        TreeNode currentNode = getCurrentNode();
        if (currentNode == null) {
            return 0;
        }
        // Returns 1 when the current node has children counted; otherwise 2 when it is processed
        // or has visible children and is a visible node; otherwise 0. attribute 515 reads this
        // value.
        return currentNode.countChildren() > 0 ? 1 : (currentNode.isProcessed() || currentNode.hasVisibleChildren()) ? currentNode.isVisibleNode() ? 2 : 0 : 0;
    }

    @Override
    public boolean handleLink(String name, String key, StringList names, StringList values, boolean takeFocus) {
        // An empty name returns false without setting an error code; after that, every path sets 0
        // or 2.
        if (TextUtil2.isNullOrEmpty(name)) {
            return false;
        }
        // findMatchingChild searches under the root with the given key and name/value lists, and
        // focusNode then makes the found node the selected row.
        getEngine().beginSearch();
        TreeNode treeNode = this.rootNode.findMatchingChild(name, key, names, values);
        getEngine().endSearch();
        if (treeNode == null || !focusNode(treeNode)) {
            ErrorState.setCode(2);
            return false;
        }
        if (takeFocus) {
            getEngine().setFocus(this);
            getEngine().update(5);
        }
        commit();
        ErrorState.setCode(0);
        return true;
    }

    /**
     * focusMode 2 is set through beginEdit(2) or setMode(2).
     */
    public boolean isDragMode() {
        return this.focusMode == 2;
    }

    public boolean isExpandable() {
        TreeNode treeNode = getCurrentNode();
        if (treeNode == null) {
            return false;
        }
        return treeNode.hasVisibleChildren();
    }

    @Override
    public void fillState(TextStyle textStyle) {
        // Without a current node, the root's style is reported instead.
        TreeNode currentNode = getCurrentNode();
        if (currentNode == null) {
            currentNode = this.rootNode;
        }
        textStyle.merge(currentNode.textStyle);
    }

    @Override
    public void setName(String name) {
        // The tree's name is the root node's id, which getName reads back; the rows are rebuilt so
        // they show the change.
        this.rootNode.setNodeId(name);
        rebuildNodes();
    }

    public boolean isOpenable() {
        TreeNode currentNode = getCurrentNode();
        if (currentNode == null) {
            return false;
        }
        // Reported through attribute 516.
        return currentNode.isProcessed();
    }

    public boolean isNodeSelected() {
        TreeNode currentNode = getCurrentNode();
        return currentNode != null && currentNode.isChecked();
    }

    @Override
    public boolean handleCommand(String path, CellValue cellValue, int mode) {
        // Three path forms are accepted: "@name" is a tree attribute, a path without ".@" is a
        // property of the current node, and "node.@property" is a node property.
        if (path != null && !path.isEmpty() && path.charAt(0) == '@') {
            return applyAttribute(path, cellValue);
        }
        int indexOfString = TextUtils2.indexOfString(path, ".@");
        // A result of 0 or below means no node name comes before ".@", so the whole path is looked
        // up on the current node.
        if (indexOfString <= 0) {
            TreeNode currentNode = getCurrentNode();
            if (currentNode == null) {
                return false;
            }
            return currentNode.findProperty(path, cellValue, 0);
        }
        // For example "Items.@color": ".@" is at index 5, so nodeName is "Items" and property is
        // "color".
        String nodeName = path != null ? path.substring(0, indexOfString) : null;
        String property = path != null ? path.substring(indexOfString + 2) : null;
        int propertyCode = Script.getPropertyCode(property);
        // Property code 257 is the only one applied to any named node; setNodeVisible looks the
        // name up again through setMarked.
        if (propertyCode == 257) {
            TreeNode named = findNodeByName(nodeName);
            if (named == null) {
                return false;
            }
            setNodeVisible(nodeName, cellValue.toInt());
            return true;
        }
        TreeNode current = getCurrentNode();
        // Every other property is written only when the named node is the current node, matched
        // without regard to case.
        if (current == null || TextUtil2.compareIgnoreCase(current.getNodeId(), nodeName) != 0) {
            return false;
        }
        switch (propertyCode) {
            case 344:
                current.extraText = cellValue.toText();
                return true;
            case 400:
                TextStyle textStyle = new TextStyle();
                textStyle.setFontFamily(FontRegistry.indexFor(cellValue));
                // The masks match those in applyAttribute and handleLong: 1 is font family, 16 is
                // flags, 8 is colour, and 4 is size.
                current.applyStyleAndRefresh(textStyle, 1);
                return true;
            case 402:
                TextStyle textStyle2 = new TextStyle();
                textStyle2.flags = TextUtil.parseStyleFlags(cellValue.toText());
                current.applyStyleAndRefresh(textStyle2, 16);
                return true;
            case 404:
                TextStyle textStyle3 = new TextStyle();
                textStyle3.color = ColorPalette.parseColor(getEngine(), cellValue.toText());
                current.applyStyleAndRefresh(textStyle3, 8);
                return true;
            default:
                return false;
        }
    }

    public boolean toggleCurrent() {
        TreeNode currentNode = getCurrentNode();
        if (currentNode == null) {
            return false;
        }
        // The rows are committed only when toggleView reports a change.
        if (currentNode.toggleView()) {
            commit();
            return true;
        }
        return false;
    }

    public void refreshSelection() {
        // Selects the current node again without firing its select event.
        updateSelection(false);
    }

    @Override
    public void commit() {
        // commitBounds ignores its rectangle, so committing just invalidates the list binder when
        // one is attached.
        commitBounds(null);
    }

    public void updateSelection(boolean fire) {
        // The binder is invalidated before the node is selected, so the select call works on
        // committed rows.
        commit();
        TreeNode currentNode = getCurrentNode();
        if (currentNode != null) {
            currentNode.select(fire);
        }
    }

    @Override
    public void commitBounds(Rectangle rectangle) {
        if (this.listBinder != null) {
            this.listBinder.invalidateList();
        }
    }

    public boolean handleClick(Point2 point) {
        // A non-forced drag, so a click opens or closes a row only when expandMode is 0 and the
        // expand box is hit.
        return handleDrag(point, false);
    }

    /**
     * Reopens a node. With bit 1 of action and no name, this is the root at row 0; otherwise the named
     * node, else the current node's parent, else the root. Its caption is rebuilt, its generated
     * children are removed and it is rendered again.
     */
    @Override
    public boolean acceptLink(String name, int action) {
        // Sets the root's visible flag through onFocus(true) before the node is reopened.
        suspendUpdates();
        TreeNode currentNode;
        // For example, acceptLink(null, 1) reopens the root, while acceptLink(null, 0) reopens the
        // parent of the current node.
        if ((action & 1) != 0 && (name == null || TextUtil2.isNullOrEmpty(name))) {
            // Selecting row 0 directly makes the root current without scrolling.
            this.selectedIndex = 0;
            currentNode = this.rootNode;
        } else {
            currentNode = getCurrentNode();
            if (name != null && !TextUtil2.isNullOrEmpty(name)) {
                currentNode = findNodeByName(name);
            } else if (currentNode != null) {
                // From the root there is no parent, so the null check below falls back to the
                // root.
                currentNode = currentNode.getParent();
            }
            if (currentNode == null) {
                currentNode = this.rootNode;
            }
        }
        // Scrolling happens before the rebuild, so it only moves when the node already has a row;
        // otherwise the selection stays where it was.
        scrollToNode(currentNode, false);
        // The caption is rebuilt, then generated children are removed and the node is rendered
        // again, in that order.
        currentNode.rebuildCaption();
        currentNode.removeGenerated();
        currentNode.ensureRendered();
        rebuildNodes();
        // Rows may have moved after the rebuild, so the current node is selected again and the
        // list binder is notified.
        refreshSelection();
        commit();
        if (this.listBinder != null) {
            this.listBinder.notifyChanged();
        }
        return true;
    }

    /**
     * Toggles expansion of the row under the point. With force false, it acts only when expandMode is
     * 0 and the point is within 3dp of the expand box.
     */
    public boolean handleDrag(Point2 point, boolean force) {
        int i = 0;
        // Without force, any expandMode other than 0 turns plain clicks off.
        if (!force && this.expandMode != 0) {
            return false;
        }
        Rectangle contentRect = getContentRect();
        if (!contentRect.contains(point)) {
            return false;
        }
        // Row under the point, counted from the first drawn row: with content top 100, a row pitch
        // of 25 and the point at y 160, row is 60 / 25 = 2.
        int row = (point.y - contentRect.top()) / getCellSpacing(true);
        // A click below the last row does nothing.
        if (this.topIndex + row >= this.visibleNodes.count()) {
            return false;
        }
        int top = row + this.topIndex;
        TreeNode nodeAt = getNodeAt(top);
        if (nodeAt == null) {
            return false;
        }
        // A node that is neither processed nor has visible children has nothing to open or close.
        if (!nodeAt.isProcessed() && !nodeAt.hasVisibleChildren()) {
            return false;
        }
        // A node whose expand value is 0 cannot be toggled from here.
        if (nodeAt.getExpand() == 0) {
            return false;
        }
        if (!force) {
            if (!nodeAt.isVisibleNode()) {
                return false;
            }
            // The expand box is grown by 3dp on each side, so a click just outside it still
            // counts.
            Rectangle cellRect = getCellRect(top, 1, nodeAt);
            int scaleDp = ShapeDrawer.scaleDp(3);
            cellRect.grow(scaleDp, scaleDp);
            if (!cellRect.contains(point)) {
                return false;
            }
        }
        // The current node is remembered before the rebuild, so its new row can be found
        // afterwards.
        TreeNode currentNode = getCurrentNode();
        // A processed node is cleared, and any other node is rendered, so each call switches
        // between the two states.
        if (nodeAt.isProcessed()) {
            nodeAt.clearState();
        } else {
            nodeAt.ensureRendered();
        }
        // Selection is cleared and then set to the old current node's new index, if that node
        // still has a row.
        this.selectedIndex = -1;
        rebuildNodes();
        for (; i < this.visibleNodes.count(); i++) {
            if (getNodeAt(i).equals(currentNode)) {
                this.selectedIndex = i;
                break;
            }
        }
        // If the old current node has no row any more, for example because it sat inside the
        // branch just cleared, the clicked row becomes the selection.
        if (i >= this.visibleNodes.count()) {
            this.selectedIndex = top;
            refreshSelection();
        }
        commit();
        return true;
    }

    @Override
    public StringList getGuides() {
        // The list object itself is returned, so changes made by the caller show up in
        // hiddenItems.
        return this.hiddenItems;
    }

    @Override
    public boolean canCopy() {
        // Whether the root is shown; this gates the selection frame in drawWithBounds,
        // focusCurrent, beginEdit, isValidName and isOverlapping.
        return this.rootNode.isShown();
    }

    @Override
    public void onCopy() {
        if (this.listBinder != null) {
            this.listBinder.onHide();
        }
    }

    public boolean findNext() {
        return findMatching(false);
    }

    @Override
    public boolean isValidName(String name) {
        // The name is ignored; the answer depends only on whether the root is shown.
        return canCopy();
    }

    @Override
    public boolean applyAttribute(String name, CellValue cellValue) {
        if (super.applyAttribute(name, cellValue)) {
            return true;
        }
        if (name == null || name.charAt(0) != '@') {
            return false;
        }
        // The code is looked up from the text after the '@'; readAttribute handles the same codes,
        // so each setting can be read back.
        switch (Script.getPropertyCode(name.substring(1))) {
            case 307:
                this.lineColor = ColorPalette.parseColorOrKeyword(getEngine(), cellValue.toText());
                return true;
            case 342:
                setFindList(cellValue.toText());
                return true;
            case 344:
                this.rootNode.extraText = cellValue.toText();
                return true;
            case 347:
                setHiddenItems(cellValue.toText());
                return true;
            case 563:
                this.backgroundColor = ColorPalette.parseColorOrKeyword(getEngine(), cellValue.toText());
                return true;
            case 565:
                // Only the stored flags change here; cellStyle and the font are left as they are.
                this.currentFontFlags = TextUtil.parseStyleFlags(cellValue.toText());
                return true;
            case 302:
                this.deletedMessage = cellValue.toText();
                return true;
            case 303:
                this.askDeleteMessage = cellValue.toText();
                return true;
            case 304:
                this.deletingMessage = cellValue.toText();
                return true;
            case 400:
                TextStyle textStyle = new TextStyle();
                textStyle.setFontFamily(FontRegistry.indexFor(cellValue));
                applyProperties(textStyle, 1);
                return true;
            case 401:
                // Sizes of 3 or below are dropped but still reported as handled; for example 10 is
                // applied with mask 4, while 3 changes nothing.
                if (cellValue.toInt() > 3) {
                    TextStyle textStyle2 = new TextStyle();
                    textStyle2.fontSize = cellValue.toInt();
                    applyProperties(textStyle2, 4);
                }
                return true;
            case 402:
                TextStyle textStyle3 = new TextStyle();
                textStyle3.flags = TextUtil.parseStyleFlags(cellValue.toText());
                applyProperties(textStyle3, 16);
                return true;
            case 512:
                // Unlike the row gap and line style cases, changing the expand mode does not
                // commit.
                this.expandMode = cellValue.toInt();
                return true;
            case 513:
                // rowGap is stored in scaled pixels; readAttribute turns it back into
                // unscaled units.
                this.rowGap = ShapeDrawer.scaleDp(cellValue.toInt());
                commit();
                return true;
            case 514:
                this.lineStyle = cellValue.toInt();
                commit();
                return true;
            default:
                return false;
        }
    }

    /**
     * Searches the shown rows for the value of _SEARCH_, starting beside the selection and
     * wrapping round; backwards goes up. An empty search value returns true without moving, and
     * event 7 is posted when no row matches.
     */
    public boolean findMatching(boolean backwards) {
        // An empty search value ends the search at once with true, without moving the selection.
        CellValue searchValue = getEngine().getVariable("_SEARCH_");
        if (searchValue.isEmpty()) {
            return true;
        }
        StringBuffer text = new StringBuffer();
        // Formatter event 52 may write a comma-separated list of attribute names into text; those
        // names take priority over findList.
        Script formatterScript = this.rootNode.getFormatterScript();
        if (formatterScript != null) {
            formatterScript.runEvent(this, 52, text);
        }
        StringList attrNames = new StringList();
        TextUtil.tokenizeCsv(text.toString(), attrNames, true);
        if (attrNames.count() < 1) {
            attrNames.copyFromStrings(this.findList);
        }
        // With no names at all, one empty name is searched so every row is still tested once.
        if (attrNames.count() < 1) {
            attrNames.add("");
        }
        if (backwards) {
            // The backward search starts one row above the selection; with no selection it starts
            // at -2, which wraps to the last row.
            int i = this.selectedIndex - 1;
            while (true) {
                if (i < 0) {
                    i = this.visibleNodes.lastIndex();
                }
                TreeNode nodeAt = getNodeAt(i);
                for (int k = 0; k < attrNames.count(); k++) {
                    if (nodeAt.matchesAttr(attrNames.getItem(k), searchValue.toText())) {
                        scrollToIndex(i, true);
                        nodeAt.refreshState();
                        rebuildNodes();
                        commit();
                        return true;
                    }
                }
                // Stops after the selected row itself has been tested, or after row 0 when nothing
                // is selected. With 5 rows and row 2 selected, the order is 1, 0, 4, 3, 2.
                if (i == this.selectedIndex || (this.selectedIndex < 0 && i == 0)) {
                    break;
                }
                i--;
            }
        } else {
            // The forward search starts one row below; with 5 rows and row 2 selected, the order
            // is 3, 4, 0, 1, 2.
            int i = this.selectedIndex + 1;
            while (true) {
                if (i >= this.visibleNodes.count()) {
                    i = 0;
                }
                TreeNode nodeAt = getNodeAt(i);
                for (int k = 0; k < attrNames.count(); k++) {
                    if (nodeAt.matchesAttr(attrNames.getItem(k), searchValue.toText())) {
                        scrollToIndex(i, true);
                        nodeAt.refreshState();
                        rebuildNodes();
                        commit();
                        return true;
                    }
                }
                // With no selection, the forward search stops after the last row.
                if (i == this.selectedIndex || (this.selectedIndex < 0 && i == this.visibleNodes.lastIndex())) {
                    break;
                }
                i++;
            }
        }
        // When no row matches, event 7 is posted; the method returns true whether or not a row was
        // found.
        getEngine().postEvent(7);
        return true;
    }

    public boolean canFind() {
        // The search key only acts in engine mode 5, with at least two rows, and when the
        // "FindTree" setting is not 0.
        if (getEngine().getMode() != 5) {
            return false;
        }
        if (this.visibleNodes.count() < 2) {
            return false;
        }
        if (AppSettings.readIntValue("Code", "FindTree", 1) == 0) {
            return false;
        }
        return findNext();
    }

    public void removeNode(TreeNode node) {
        if (node == null) {
            return;
        }
        // Only visibleNodes is changed; the tree under rootNode is left alone, so the next
        // rebuildNodes collects the rows again.
        int i = 0;
        while (true) {
            if (i >= this.visibleNodes.count()) {
                return;
            }
            TreeNode row = (TreeNode) this.visibleNodes.get(i);
            if (row != null && row.equals(node)) {
                this.visibleNodes.removeAt(i);
                // Rows after the removed one move up, so a selection after it follows; selection 5
                // becomes 4 when row 2 is removed.
                if (this.selectedIndex > i) {
                    this.selectedIndex--;
                }
                // A selection past the new end is clamped to the last row.
                if (this.selectedIndex >= this.visibleNodes.count()) {
                    this.selectedIndex = this.visibleNodes.lastIndex();
                }
                if (this.topIndex > i) {
                    this.topIndex--;
                }
                // A top row past the end resets the view to the first row.
                if (this.topIndex >= this.visibleNodes.count()) {
                    this.topIndex = 0;
                    return;
                }
                return;
            }
            i++;
        }
    }

    /**
     * onLayout does nothing here; rebuildNodes, scaleBy and translate still call it after their
     * changes.
     */
    @Override
    public void onLayout() {
    }

    public void setHiddenItems(String path) {
        this.hiddenItems.clearAll();
        // The path is expanded as script text first, and the stored rootPath is that expanded
        // text.
        this.rootPath = Script.expandTextValue(getEngine(), path);
        Script.tokenize(this.rootPath, this.hiddenItems);
        commit();
    }

    @Override
    public void onUpdate() {
        // When PageLoader already holds this element, the update is skipped; otherwise every
        // node's processed state is cleared and the rows are rebuilt.
        if (PageLoader.containsElement(this)) {
            return;
        }
        this.rootNode.clearProcessed(true);
        rebuildNodes();
        commit();
    }

    @Override
    public void setModal(boolean grouped) {
        // Stored as 1 or 0 and read back through isGrouped.
        this.groupedFlag = grouped ? 1 : 0;
    }

    public void selectIndex(int index) {
        // Scrolls without centring, so the view only moves far enough to show the row.
        scrollToIndex(index, false);
    }

    @Override
    public int getSpacing() {
        TreeNode currentNode = getCurrentNode();
        // Falls back to the root's kind when nothing is current.
        return currentNode != null ? currentNode.getKind() : this.rootNode.getKind();
    }

    @Override
    public void onDirty(boolean sticky) {
        this.stickyFlag = sticky ? 1 : 0;
    }

    public void scrollToIndex(int index, boolean centred) {
        // The node is read before the index changes, so the parent check at the end compares the
        // old and new rows.
        TreeNode previousNode = getCurrentNode();
        // The index is clamped into the row range; for example 12 with 10 rows becomes 9, and -3
        // becomes 0.
        if (index >= this.visibleNodes.count()) {
            index = this.visibleNodes.count() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        this.selectedIndex = index;
        // When every row fits, topIndex is 0. Otherwise centring halves the window used below, so
        // the row lands near the middle.
        int visibleRows = getVisibleRows();
        if (this.visibleNodes.count() <= visibleRows) {
            this.topIndex = 0;
        } else if (centred) {
            visibleRows /= 2;
        }
        // Raises topIndex until the row is inside the window: with a window of 10, selection 25
        // and top 0, top ends at 16; centred with 5, it ends at 21.
        while (this.selectedIndex >= this.topIndex + visibleRows) {
            this.topIndex++;
        }
        if (this.selectedIndex < this.topIndex) {
            // A row above the view becomes the top row, or with centring sits half a window below
            // the top; the result is clamped at 0 below.
            this.topIndex = centred ? this.selectedIndex - visibleRows : this.selectedIndex;
        }
        if (this.topIndex < 0) {
            this.topIndex = 0;
        }
        TreeNode newNode = getCurrentNode();
        // Staying on the same node posts nothing.
        if (newNode.equals(previousNode)) {
            return;
        }
        // Event 2048 is posted when the selection moves to a node with a different parent, or when
        // there was no node before.
        if (previousNode == null || !java.util.Objects.equals(previousNode.getParent(), newNode.getParent())) {
            getEngine().postEvent(2048);
        }
    }

    @Override
    public boolean setMarked(String name, boolean active) {
        int i = 0;
        // An empty name sets the element's own marked state through the base class instead of a
        // node's.
        if (name == null || TextUtil2.isNullOrEmpty(name)) {
            return super.setMarked(null, active);
        }
        TreeNode node = findNodeByName(name);
        // An unknown node, or a node already in the wanted state, returns false without a rebuild.
        if (node == null || node.isActive == active) {
            return false;
        }
        node.isActive = active;
        // The current node is read before the rebuild, and its new row index is found afterwards;
        // the selection is -1 if it no longer has a row.
        TreeNode currentNode = getCurrentNode();
        rebuildNodes();
        this.selectedIndex = -1;
        while (true) {
            if (i >= this.visibleNodes.count()) {
                break;
            } else if (this.visibleNodes.getItem(i).equals(currentNode)) {
                this.selectedIndex = i;
                break;
            } else {
                i++;
            }
        }
        commit();
        return true;
    }

    public void selectNode(TreeNode node) {
        // Centres the node in the view when it has a row; it does nothing otherwise.
        scrollToNode(node, true);
    }

    @Override
    public boolean isSticky() {
        return this.stickyFlag != 0;
    }

    @Override
    public boolean trySelect() {
        return selectWith(false);
    }

    /**
     * A linear search of the rows; a node without a row leaves selection and scroll unchanged.
     */
    public void scrollToNode(TreeNode node, boolean centred) {
        for (int i = 0; i < this.visibleNodes.count(); i++) {
            if (getNodeAt(i).equals(node)) {
                scrollToIndex(i, centred);
                return;
            }
        }
    }

    @Override
    public boolean isGrouped() {
        return this.groupedFlag != 0;
    }

    @Override
    public boolean scaleBy(Point2 point, double scaleX, double scaleY) {
        // A scale of 1 on both axes is rejected before the base class is called.
        if (scaleX == 1.0d && scaleY == 1.0d) {
            return false;
        }
        if (!super.scaleBy(point, scaleX, scaleY)) {
            return false;
        }
        onLayout();
        return true;
    }

    public boolean handleTap(TreeNode node, int row, Point2 point) {
        // The tapped row is selected and its select event fires before the node is checked, even
        // when node is null.
        this.selectedIndex = row;
        updateSelection(true);
        if (node == null) {
            return false;
        }
        // On an active tree, tapping a check-box node toggles its checked state instead of opening
        // or closing it.
        if (node.isSelectableFlag() && isTreeActive()) {
            node.checked = !node.checked;
            // In sticky mode, the new state is also set on the node's descendants.
            if (isSticky()) {
                node.setCheckedRecursive(node.checked);
            }
            // In grouped mode, the parent updates its checked state from its children.
            if (isGrouped()) {
                TreeNode parent = node.getParent();
                if (parent != null) {
                    parent.updateChecked();
                }
            }
            // Nodes with style flag 31 get _SELECT_ set to 1 or 0 before that style runs, so the
            // style sees the new state.
            if (node.hasStyleFlag(31)) {
                getEngine().setVariable("_SELECT_", new CellValue(node.checked ? 1 : 0));
                node.applyFlagStyle(31);
            }
            getEngine().update(5);
            commit();
            return true;
        }
        // Nodes with nothing to open, or nodes that are not visible, stay selected but are not
        // toggled.
        if (!node.isProcessed() && !node.hasVisibleChildren()) {
            return true;
        }
        if (!node.isVisibleNode()) {
            return true;
        }
        if (node.isProcessed()) {
            node.clearState();
        } else {
            node.ensureRendered();
        }
        rebuildNodes();
        // After opening or closing, the tapped row is written into the list binder's selectedIndex
        // and the binder is notified after the commit.
        this.listBinder.selectedIndex = row;
        commit();
        this.listBinder.notifyChanged();
        return true;
    }

    @Override
    public boolean selectWith(boolean z) {
        // Shrinks the element so its height holds a whole number of rows.
        Rectangle contentRect = getContentRect();
        Rectangle cellBounds = getCellBounds();
        // heightDiff is the space taken by the border between the content rectangle and the cell
        // bounds, and it is added back at the end.
        int heightDiff = contentRect.heightInt() - cellBounds.heightInt();
        int cellsHeight = cellBounds.heightInt();
        // A fixed 17dp margin is kept in addition to the rows.
        int margin = ShapeDrawer.scaleDp(1) * 17;
        int rowHeight = getRowHeight();
        int rows = (cellsHeight - margin) / rowHeight;
        // Example at scale 1: cell height 210, content height 214 and row height 20 give rows (210
        // - 17) / 20 = 9, so the bottom is top + 180 + 17 + 4 = top + 201.
        contentRect.setBottom(contentRect.top() + rows * rowHeight + margin + heightDiff);
        ShapeDrawer.snapRectIfEnabled(contentRect);
        return setBounds(contentRect);
    }

    public boolean handleMouseUp(Point2 point) {
        // The select event is not fired on mouse up.
        return handleMouseDown(point, false);
    }

    @Override
    public String getName() {
        return this.rootNode.getNodeId();
    }

    public boolean focusCurrent(int i) {
        // The argument is ignored. Nothing happens unless the root is shown, and with no selection
        // the first row is selected.
        if (!canCopy()) {
            return false;
        }
        TreeNode currentNode = getCurrentNode();
        // If even row 0 gives no node, focus is not taken.
        if (currentNode == null) {
            selectIndex(0);
            currentNode = getCurrentNode();
            if (currentNode == null) {
                return false;
            }
        }
        currentNode.refreshState();
        commit();
        getEngine().update(5);
        getEngine().setFocus(this);
        return true;
    }

    public boolean handleMouseDown(Point2 point, boolean fire) {
        // Presses outside a row's text or expand box are ignored; on an inactive tree, any row
        // counts.
        if (!hitTest(point, true)) {
            return false;
        }
        Rectangle contentRect = getContentRect();
        // Same row arithmetic as handleDrag: the offset from the content top divided by the row
        // pitch.
        int row = (point.y - contentRect.top()) / getCellSpacing(true);
        // Pressing the already selected row of a focused tree only selects it again. Otherwise
        // focus is taken and the selection moves first.
        if (this.selectedIndex == this.topIndex + row && equals(getEngine().getFocus())) {
            updateSelection(fire);
        } else {
            getEngine().setFocus(this);
            TreeNode previousNode = getCurrentNode();
            this.selectedIndex = this.topIndex + row;
            updateSelection(fire);
            TreeNode newNode = getCurrentNode();
            // Here the parents are compared as references; event 2048 is also posted when either
            // node is missing.
            if (previousNode == null || newNode == null || previousNode.getParent() != newNode.getParent()) {
                getEngine().postEvent(2048);
            }
        }
        TreeNode current = getCurrentNode();
        if (current == null) {
            return false;
        }
        // A press inside the check box of a check-box node toggles it, with the same cascading and
        // style flag 31 handling as handleTap.
        if (current.isSelectableFlag() && isTreeActive() && getCellRect(this.selectedIndex, 3, current).contains(point)) {
            current.checked = !current.checked;
            if (isSticky()) {
                current.setCheckedRecursive(current.checked);
            }
            if (isGrouped()) {
                TreeNode parent = current.getParent();
                if (parent != null) {
                    parent.updateChecked();
                }
            }
            if (current.hasStyleFlag(31)) {
                getEngine().setVariable("_SELECT_", new CellValue(current.checked ? 1 : 0));
                current.applyFlagStyle(31);
            }
            getEngine().update(5);
        } else {
            // Anywhere else on the row, the press only selects the row, unless it lands within 3dp
            // of the expand box of a node that can open.
            if (!current.isProcessed() && !current.hasVisibleChildren()) {
                return true;
            }
            if (!current.isVisibleNode()) {
                return true;
            }
            Rectangle cellRect = getCellRect(this.selectedIndex, 1, current);
            int scaleDp = ShapeDrawer.scaleDp(3);
            cellRect.grow(scaleDp, scaleDp);
            if (!cellRect.contains(point)) {
                return true;
            }
            if (current.isProcessed()) {
                current.clearState();
            } else {
                current.ensureRendered();
            }
            rebuildNodes();
        }
        commit();
        return true;
    }

    public void suspendUpdates() {
        // Sets the root's visible flag through onFocus(true).
        onFocus(true);
    }

    public CellValue createAttribute(String name) {
        // -1 is passed as the draw flags, which the two-argument form does not read.
        return createAttribute(name, -1);
    }

    @Override
    public boolean acceptInt(int block, String name) {
        TreeNode currentNode = getCurrentNode();
        // A named node takes priority over the current node, and the flag style block is applied
        // to it.
        if (name != null && !TextUtil2.isNullOrEmpty(name)) {
            currentNode = findNodeByName(name);
        }
        if (currentNode != null) {
            return currentNode.applyFlagStyle(block);
        }
        return false;
    }

    public void collapseAll() {
        // Sets expand state 0 on the current node only; clearNodeFlags and isSnappable reach the
        // same call.
        setNodeFlag(0);
    }

    @Override
    public void onShow() {
        if (this.listBinder != null) {
            this.listBinder.onShow();
        }
    }

    @Override
    public CellValue createAttribute(String path, int drawFlags) {
        // "@name" reads a tree attribute. If readAttribute does not know it, the path is parsed as
        // a node path below.
        if (path != null && path.charAt(0) == '@') {
            CellValue attribute = new CellValue();
            if (readAttribute(path, attribute)) {
                return attribute;
            }
        }
        // As in handleCommand, a path with nothing before ".@" is read as a property of the
        // current node, or gives an empty value when nothing is current.
        int indexOfString = TextUtils2.indexOfString(path, ".@");
        if (indexOfString <= 0) {
            TreeNode currentNode = getCurrentNode();
            return currentNode == null ? new CellValue() : currentNode.getProperty(path);
        }
        String nodeName = path != null ? path.substring(0, indexOfString) : null;
        String property = path != null ? path.substring(indexOfString + 2) : null;
        int propertyCode = Script.getPropertyCode(property);
        // Code 257 gives 1 or 0 for the named node's active state, or an empty value when no node
        // has that name.
        if (propertyCode == 257) {
            TreeNode named = findNodeByName(nodeName);
            return named == null ? new CellValue() : new CellValue(named.isActive ? 1 : 0);
        }
        TreeNode current = getCurrentNode();
        // Node properties are read only from the current node when it is the named one, without
        // regard to case: 404 colour (cast to int), 344 extra text, 402 flags, 400 font name and
        // 401 size; any other code gives an empty value.
        return (current == null || TextUtil2.compareIgnoreCase(current.getNodeId(), nodeName) != 0) ? new CellValue() : propertyCode != 404 ? propertyCode != 344 ? propertyCode != 402 ? propertyCode != 400 ? propertyCode != 401 ? new CellValue() : new CellValue(current.textStyle.fontSize) : new CellValue(FontRegistry.nameAt(current.textStyle.fontFamily)) : new CellValue(current.textStyle.flags) : new CellValue(current.extraText) : new CellValue((int) current.textStyle.color);
    }

    @Override
    public boolean setValueFlag(String name, String styleName, boolean renameAll) {
        // An empty name sets the root's style name.
        if (name == null || TextUtil2.isNullOrEmpty(name)) {
            return this.rootNode.setStyleName(styleName);
        }
        // Without renameAll, only the one named node gets the new style name; with it, the root's
        // replaceStyleName handles the whole tree using the name.
        if (!renameAll) {
            TreeNode named = findNodeByName(name);
            return named != null ? named.setStyleName(styleName) : false;
        }
        return this.rootNode.replaceStyleName(name, styleName);
    }

    public void setNodeFlag(int state) {
        // Does nothing when no node is current.
        TreeNode currentNode = getCurrentNode();
        if (currentNode != null) {
            currentNode.setExpandState(state);
        }
    }

    @Override
    public void onDetach() {
        if (this.listBinder != null) {
            this.listBinder.onHide();
        }
    }

    public void onSave() {
        TreeNode currentNode = getCurrentNode();
        if (currentNode == null) {
            return;
        }
        // syncProperties runs only on the current node; with no current node the call does
        // nothing.
        currentNode.syncProperties();
    }

    public boolean selectByName(String name) {
        if (name == null || TextUtil2.isNullOrEmpty(name)) {
            return false;
        }
        // The lookup order is current.findById, then current.findNode, then root.findById.
        // findNodeByName tries findNode before findById.
        TreeNode currentNode = getCurrentNode();
        TreeNode found = currentNode != null ? currentNode.findById(name) : null;
        if (found == null && currentNode != null) {
            found = currentNode.findNode(name);
        }
        if (found == null) {
            found = this.rootNode.findById(name);
        }
        if (found == null) {
            return false;
        }
        ObjectList ancestors = new ObjectList();
        // Collects the ancestors from the root down: a node under A, B and C gives the list [A, B,
        // C], so each parent is rendered before its child.
        for (TreeNode parent = found.getParent(); parent != null; parent = parent.getParent()) {
            ancestors.insertAt(0, parent);
        }
        for (int k = 0; k < ancestors.count(); k++) {
            TreeNode treeNode = (TreeNode) ancestors.getItem(k);
            if (!treeNode.isProcessed()) {
                treeNode.ensureRendered();
            }
        }
        // After the rebuild the same lookup runs again, and its result is the node that gets
        // scrolled to.
        rebuildNodes();
        TreeNode target = currentNode != null ? currentNode.findById(name) : null;
        if (target == null && currentNode != null) {
            target = currentNode.findNode(name);
        }
        if (target == null) {
            target = this.rootNode.findById(name);
        }
        if (target == null) {
            return false;
        }
        // Scrolls without centring and refreshes the node's state before committing.
        scrollToNode(target, false);
        target.refreshState();
        commit();
        return true;
    }

    @Override
    public boolean isOverlay() {
        TreeNode currentNode = getCurrentNode();
        if (currentNode == null) {
            return false;
        }
        // A node without children adds its new node beside itself, under its parent.
        if (!currentNode.hasChildren()) {
            currentNode = currentNode.getParent();
        }
        if (currentNode == null) {
            return false;
        }
        // An unprocessed parent is rendered first. If it is still not processed, forcedOpen is
        // set, and a renderable parent gets expand state 1.
        if (!currentNode.isProcessed()) {
            currentNode.ensureRendered();
            if (!currentNode.isProcessed()) {
                currentNode.forcedOpen = true;
            }
            if (currentNode.isRenderable()) {
                currentNode.setExpandState(1);
            }
        }
        // Returns false when the template gives no new node.
        TreeNode added = currentNode.createFromTemplate();
        if (added == null) {
            return false;
        }
        rebuildNodes();
        for (int i = 0; i < visibleNodes.count(); i++) {
            // The new node is found by reference, then centred and refreshed, and the rows are
            // rebuilt once more after its refresh.
            if (getNodeAt(i) == added) {
                scrollToIndex(i, true);
                added.refreshState();
                rebuildNodes();
                commit();
                return true;
            }
        }
        return false;
    }

    public void clearNodeFlags() {
        // Same effect as setNodeFlag(0): expand state 0 on the current node.
        setExpansion(0);
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        if (this.listBinder != null) {
            this.listBinder.onSelectionChanged(selected);
        }
    }

    @Override
    public Script getFormatter() {
        return this.rootNode.getFormatterScript();
    }

    @Override
    public boolean handleLong(String name, long color) {
        TextStyle textStyle = new TextStyle();
        textStyle.color = color;
        // Sets the colour (mask 8) on the nodes matching the name through the root, and commits
        // only when a node changed.
        boolean applied = this.rootNode.applyStyleToMatching(name, textStyle, 8);
        if (applied) {
            commit();
        }
        return applied;
    }

    public void setExpansion(int state) {
        TreeNode currentNode = getCurrentNode();
        if (currentNode != null) {
            currentNode.setExpandState(state);
        }
    }

    @Override
    public Script getStyleFormatter() {
        // Returns the root's style script, which getOrCreateStyle creates if needed.
        return this.rootNode.getOrCreateStyle();
    }

    @Override
    public void onMessage(String message) {
        // Parses "mode [,] [descendant [,]] [where] expression"; for example "toggle, descendant,
        // where x>1" gives mode 2, cascade 1 and the expression "x>1".
        StringList stringList = new StringList();
        TextUtil.tokenizeInto(message, stringList);
        int cascade = 1;
        if (stringList.count() < 1) {
            return;
        }
        // The word "toggle", in any case, means mode 2; any other first token is evaluated as a
        // value and converted to an int.
        int mode = TextUtil2.compareIgnoreCase(stringList.getItem(0), "toggle") == 0 ? 2 : CellValue.parse(getEngine(), stringList.getItem(0)).toInt();
        stringList.removeAt(0);
        // A comma is optional after the mode and after "descendant", and "where" is optional
        // before the expression.
        if (stringList.count() > 0 && stringList.getItem(0).equals(",")) {
            stringList.removeAt(0);
        }
        if (stringList.count() > 0 && TextUtil2.compareIgnoreCase(stringList.getItem(0), "descendant") == 0) {
            stringList.removeAt(0);
            if (stringList.count() > 0 && stringList.getItem(0).equals(",")) {
                stringList.removeAt(0);
            }
        } else {
            // Without the "descendant" word, cascade is 0.
            cascade = 0;
        }
        if (stringList.count() > 0 && TextUtil2.compareIgnoreCase(stringList.getItem(0), "where") == 0) {
            stringList.removeAt(0);
        }
        // The remaining tokens are compiled into a formula stack that setCheckedWith on the root
        // evaluates, so an empty remainder gives an empty stack.
        FormulaStack formulaStack = new FormulaStack();
        formulaStack.tokenizeList(getEngine(), stringList, 0);
        this.rootNode.setCheckedWith(mode, cascade, formulaStack);
        commit();
    }

    public void setMode(int mode) {
        this.focusMode = mode;
    }

    @Override
    public boolean isDraggable() {
        TreeNode currentNode;
        // Dragging needs an active tree, a current node, engine permission to move, and style flag
        // 4 on the node.
        if (!isTreeActive() || (currentNode = getCurrentNode()) == null || !getEngine().canMove() || !currentNode.hasStyleFlag(4)) {
            return false;
        }
        return true;
    }

    public void setPendingNode(TreeNode node) {
        // Passing null returns getCurrentNode to the node at selectedIndex.
        this.pendingNode = node;
    }

    @Override
    public void translate(Point2 size) {
        // A zero offset does nothing and skips onLayout.
        if (size.x == 0 && size.y == 0) {
            return;
        }
        super.translate(size);
        onLayout();
    }

    @Override
    public void loadState(BinaryReader binaryReader) {
        super.loadState(binaryReader);
        // The order of reads must match the stream: an optional root path when bit 1 of the
        // leading short is set, then the text style, then the root node.
        if ((binaryReader.readSignedShort() & 1) != 0) {
            this.rootPath = FileManager.decodeStringFromStream(binaryReader);
        }
        this.cellStyle.readFrom(binaryReader);
        this.currentFontFlags = this.cellStyle.flags;
        this.rootNode.readFrom(binaryReader);
        // With parentParams set, the font is built through init; otherwise through ofScaled. Both
        // use a scale of 1.0 on each axis.
        this.textFont = this.parentParams != null ? new FontCache().init(this.cellStyle.fontFamily, this.cellStyle.fontSize, this.cellStyle.flags, 1.0d, 1.0d, 0) : FontCache.ofScaled(this.cellStyle.fontFamily, this.cellStyle.fontSize, this.cellStyle.flags, 1.0d, 1.0d, 0);
        // The row gap comes from the root record's top padding and is scaled for display.
        this.rowGap = ShapeDrawer.scaleDp(this.rootNode.paddingTop);
        // marginLeft holds the line style plus one, so 0 means not stored; for example 3 gives
        // lineStyle 2.
        if (this.rootNode.marginLeft > 0) {
            this.lineStyle = this.rootNode.marginLeft - 1;
        }
        this.rootNode.setFontSize(this.cellStyle.fontSize);
        // Records the bounds as loaded, and restores hiddenItems from rootPath before the rows are
        // rebuilt.
        this.cellBounds.setRectFrom(this.bounds);
        if (!TextUtil2.isNullOrEmpty(this.rootPath)) {
            Script.tokenize(this.rootPath, this.hiddenItems);
        }
        rebuildNodes();
    }

    @Override
    public boolean isSnappable() {
        // Toggles the current node, then sets its expand state to 0 through both clearNodeFlags
        // and collapseAll, and always reports true.
        toggleCurrent();
        clearNodeFlags();
        collapseAll();
        return true;
    }

    public void setFindList(String names) {
        this.findList.clearAll();
        // Stored as separate names; readAttribute 342 joins them with commas.
        Script.tokenize(names, this.findList);
    }

    public boolean setNodeVisible(String names, int visible) {
        // Any nonzero value marks the node active.
        return setMarked(names, visible != 0);
    }

    public boolean focusNode(TreeNode node) {
        if (node == null) {
            return false;
        }
        // Walks up from the node itself, rendering every unprocessed node that has children, so
        // the whole path to it gets rows.
        for (TreeNode ancestor = node; ancestor != null; ancestor = ancestor.getParent()) {
            if (ancestor.hasChildren() && !ancestor.isProcessed()) {
                ancestor.ensureRendered();
            }
        }
        // With the selection at -1, the clamp in rebuildNodes never fires, so the rebuild does not
        // select a row of its own.
        this.selectedIndex = -1;
        rebuildNodes();
        for (int i = 0; i < this.visibleNodes.count(); i++) {
            TreeNode nodeAt = getNodeAt(i);
            if (nodeAt != null && nodeAt.equals(node)) {
                // Centres the found row and refreshes the node's state.
                scrollToIndex(i, true);
                nodeAt.refreshState();
                return true;
            }
        }
        // When the node still has no row, false is returned and the selection stays at -1.
        return false;
    }

    @Override
    public boolean isEditing() {
        TreeNode parent;
        if (!isTreeActive()) {
            return false;
        }
        TreeNode current = getCurrentNode();
        if (current == null) {
            return false;
        }
        if (!getEngine().canEdit()) {
            return false;
        }
        // A node with style flag 3 can be edited itself. A leaf can be edited when its parent has
        // that flag.
        if (current.hasStyleFlag(3)) {
            return true;
        }
        // Nodes with children, and the root, do not use their parent's flag.
        if (current.hasChildren() || (parent = current.getParent()) == null) {
            return false;
        }
        return parent.hasStyleFlag(3);
    }

    /**
     * Fills the pivot table with one row per node, or only checked nodes when checkedOnly is set. Each row's
     * style holds its 1-based row number.
     */
    public void applyFilter(PivotTable pivotTable, boolean checkedOnly, StringList columns) {
        // Resets the table to a fresh state at level 9 with an automatic header before the rows
        // are added.
        pivotTable.level = 9;
        pivotTable.currentRow = 0;
        pivotTable.autoHeader = true;
        pivotTable.dirty = true;
        pivotTable.rowsChanged = true;
        if (columns != null) {
            for (int i = 0; i < columns.count(); i++) {
                pivotTable.addName(columns.getItem(i));
            }
        }
        // namesGiven is true when the table has named columns, from the columns argument or from
        // before.
        boolean namesGiven = pivotTable.getSize() > 0;
        ObjectList objectList = new ObjectList();
        // Nodes are collected with false here, while rebuildNodes passes true for the shown rows.
        this.rootNode.collectNodes(objectList, false);
        for (int k = 0; k < objectList.count(); k++) {
            TreeNode treeNode = (TreeNode) objectList.getItem(k);
            if (treeNode != null && (!checkedOnly || treeNode.isChecked())) {
                FormulaStack formulaStack = new FormulaStack();
                // Each row's value stack is sized to the table's column count before fillValues
                // fills it; nodes for which fillValues returns false add no row.
                formulaStack.truncateTo(pivotTable.getSize());
                if (treeNode.fillValues(pivotTable, formulaStack, namesGiven)) {
                    DrawState drawState = new DrawState();
                    drawState.values = formulaStack;
                    drawState.style = pivotTable.getRowCount() + 1;
                    pivotTable.insertRow(pivotTable.getRowCount(), drawState);
                }
            }
        }
    }

    public void rebuildNodes() {
        // Clears the rows, initializes the root with this view, then collects the shown nodes from
        // it.
        this.visibleNodes.clearAll();
        this.rootNode.initialize(this);
        this.rootNode.collectNodes(this.visibleNodes, true);
        // When nothing is collected, the root alone is the single row, so the list is never left
        // empty.
        if (this.visibleNodes.count() < 1) {
            this.visibleNodes.add(this.rootNode);
        }
        int count = this.visibleNodes.count() - 1;
        // A selection past the new end is clamped and selected again; with 10 rows, selection 12
        // becomes 9. This is skipped when the selection is -1.
        if (this.selectedIndex > count) {
            this.selectedIndex = count;
            refreshSelection();
        }
        // The top row is clamped the same way but not selected.
        if (this.topIndex > count) {
            this.topIndex = count;
        }
        onLayout();
    }

    @Override
    public boolean isOverlapping(Point2 point2) {
        // True only on an active tree with a shown root, when the point lies over an existing row
        // of the content area.
        if (!isTreeActive() || !canCopy()) {
            return false;
        }
        Rectangle contentRect = getContentRect();
        if (!contentRect.contains(point2)) {
            return false;
        }
        return (point2.y - contentRect.top()) / getCellSpacing(true) + this.topIndex < this.visibleNodes.count();
    }

    @Override
    public boolean applyProperties(TextStyle textStyle, int mask) {
        // With a current node, only that node's style changes, except that a size change (mask 4)
        // also sets the tree-wide font size and the root's size.
        if (getCurrentNode() != null) {
            TreeNode currentNode = getCurrentNode();
            if (currentNode != null) {
                currentNode.textStyle.copyMasked(textStyle, mask);
            }
            if ((mask & 4) != 0) {
                this.cellStyle.fontSize = textStyle.fontSize;
                this.rootNode.setFontSize(textStyle.fontSize);
            }
        } else {
            // With no current node, the style is applied to the tree-wide style and to every node
            // through the root.
            this.cellStyle.copyMasked(textStyle, mask);
            this.rootNode.applyStyleRecursive(textStyle, mask);
        }
        // The font is rebuilt from cellStyle in both cases, so row heights follow a size change.
        this.textFont = FontCache.of(this.cellStyle.fontFamily, this.cellStyle.fontSize, this.cellStyle.flags);
        commit();
        return true;
    }

    /**
     * A point hits a row only on its text. With withExpandBox on an active tree, the expand box counts too,
     * and selectBlank extends the hit area to the element's right edge. With withExpandBox on an inactive
     * tree, any valid row hits.
     */
    public boolean hitTest(Point2 point, boolean withExpandBox) {
        Rectangle contentRect = getContentRect();
        if (!contentRect.contains(point)) {
            return false;
        }
        int row = (point.y - contentRect.top()) / getCellSpacing(true);
        if (this.topIndex + row >= this.visibleNodes.count()) {
            return false;
        }
        // The row's text rectangle is the base hit area.
        Rectangle cellRect = getCellRect(this.topIndex + row, 0, null);
        if (withExpandBox) {
            if (!isTreeActive()) {
                return true;
            }
            if (this.selectBlank != 0) {
                // With selectBlank set, the hit area runs to the element's right edge, so blank
                // space beside the text also selects.
                cellRect.setRight(this.bounds.right());
            }
            // The expand box rectangle is merged in, so pressing the box also hits the row.
            cellRect.union(cellRect, getCellRect(row + this.topIndex, 1, null));
        }
        return cellRect.contains(point);
    }

    @Override
    public boolean isBlocked() {
        if (!isTreeActive()) {
            return false;
        }
        TreeNode currentNode = getCurrentNode();
        if (currentNode == null) {
            return false;
        }
        // Removal needs an active tree, a current node, engine permission to remove, and style
        // flag 30 on the node.
        if (!getEngine().canRemove()) {
            return false;
        }
        return currentNode.hasStyleFlag(30);
    }

    @Override
    public boolean readAttribute(String name, CellValue cellValue) {
        if (super.readAttribute(name, cellValue)) {
            return true;
        }
        if (name == null || name.charAt(0) != '@') {
            return false;
        }
        switch (Script.getPropertyCode(name.substring(1))) {
            case 307:
                cellValue.setLong(this.lineColor);
                return true;
            case 342:
                cellValue.setText(TextUtil.joinList(this.findList, ","));
                return true;
            case 344:
                cellValue.setText(this.rootNode.extraText);
                return true;
            case 347:
                cellValue.setText(TextUtil.joinList(this.hiddenItems, ","));
                return true;
            case 356:
                // Reports the depth of the current node, through getCurrentDepth.
                cellValue.setIntValue(getCurrentDepth());
                return true;
            case 563:
                cellValue.setLong(this.backgroundColor);
                return true;
            case 565:
                cellValue.setIntValue(this.currentFontFlags);
                return true;
            case 302:
                cellValue.setText(this.deletedMessage);
                return true;
            case 303:
                cellValue.setText(this.askDeleteMessage);
                return true;
            case 304:
                cellValue.setText(this.deletingMessage);
                return true;
            case 400:
                cellValue.setText(FontRegistry.nameAt(this.cellStyle.fontFamily));
                return true;
            case 401:
                cellValue.setIntValue(this.cellStyle.fontSize);
                return true;
            case 402:
                cellValue.setIntValue(this.cellStyle.flags);
                return true;
            case 512:
                cellValue.setIntValue(this.expandMode);
                return true;
            case 513:
                // rowGap is stored scaled, so it is unscaled here to give back the value that was
                // set.
                cellValue.setIntValue(ShapeDrawer.unscaleDp(this.rowGap));
                return true;
            case 514:
                cellValue.setIntValue(this.lineStyle);
                return true;
            // Codes 515, 516 and 517 report live state and have no case in applyAttribute.
            case 515:
                cellValue.setIntValue(getSelectionState());
                return true;
            case 516:
                cellValue.setBool(isOpenable());
                return true;
            case 517:
                cellValue.setBool(isExpandable());
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRead(CanvasPainter canvasPainter) {
        // Draws with a null bounds rectangle.
        drawWithBounds(canvasPainter, null);
    }

    @Override
    public boolean setProperty(String name, TextStyle textStyle, int mask, boolean z) {
        // The style goes to the nodes matching the name. When nothing matches, nothing is
        // committed.
        boolean applied = this.rootNode.applyStyleToMatching(name, textStyle, mask);
        if (applied) {
            // A null name, or the root's own name, also updates the tree-wide style and font, and
            // rebuilds the rows so their heights follow.
            if (name == null || TextUtil2.compareIgnoreCase(this.rootNode.getNodeId(), name) == 0) {
                this.cellStyle.copyMasked(textStyle, mask);
                this.textFont = FontCache.of(this.cellStyle.fontFamily, this.cellStyle.fontSize, this.cellStyle.flags);
                rebuildNodes();
            }
            commit();
        }
        return applied;
    }

    public void drawCheckbox(CanvasPainter canvasPainter, int i) {
        TreeNode nodeAt = getNodeAt(i);
        // Draws the expand icon, passing !isProcessed to drawExpandIcon. Only rows that can open
        // and are visible nodes get one.
        if (!nodeAt.isProcessed() && !nodeAt.hasVisibleChildren()) {
            return;
        }
        if (!nodeAt.isVisibleNode()) {
            return;
        }
        Rectangle cellRect = getCellRect(i, 1, nodeAt);
        WidgetPainter.drawExpandIcon(canvasPainter, cellRect.left(), cellRect.top(), !nodeAt.isProcessed());
    }

    @Override
    public void drawWithBounds(CanvasPainter canvasPainter, Rectangle rectangle) {
        super.drawWithBounds(canvasPainter, rectangle);
        int scaleDp = ShapeDrawer.scaleDp(1);
        Rectangle limit = getContentRect();
        Rectangle rectangle2 = new Rectangle();
        // Nothing is drawn when the dirty rectangle misses the content area; the base class has
        // already drawn by then.
        if (!rectangle2.intersectWith(limit, rectangle)) {
            return;
        }
        RegionPath regionPath = new RegionPath();
        // The clip is pushed before the region is built, and drawing then stays inside the
        // intersected rectangle.
        canvasPainter.pushClip(rectangle2);
        if (!regionPath.addRectangle(rectangle2)) {
            return;
        }
        canvasPainter.savePen();
        canvasPainter.clipPathRegion(regionPath);
        // Switches to pen mode 1 for the rows; the old mode is restored after the loop.
        int drawMode = canvasPainter.setPenMode(1);
        // hasFocus decides whether the current row's frame is filled and is passed to each node's
        // paint call.
        boolean hasFocus = equals(getEngine().getFocus());
        // Rows are drawn from topIndex down until one reaches the bottom of the content area.
        for (int i = this.topIndex; i < this.visibleNodes.count(); i++) {
            Rectangle cellRect = getCellRect(i, 0, null);
            if (!cellRect.isEmpty()) {
                TreeNode treeNode = (TreeNode) this.visibleNodes.get(i);
                // A node with a fill colour gets a band the height of its row plus the gap, with
                // the left edge moved by 2dp plus 16dp for each level below the first; at depth 3
                // and scale 1 that is 2 + 32 = 34px.
                if (treeNode.fillColor != 0L) {
                    int extraLevels = treeNode.getDepth() - 1;
                    Rectangle band = getCellBounds();
                    int twoDp = scaleDp * 2;
                    band.shiftLeft(twoDp);
                    if (extraLevels > 0) {
                        band.shiftLeft(extraLevels * 16 * scaleDp);
                    }
                    band.shiftRight(-scaleDp);
                    int rowHeight = getRowHeight();
                    // The band's top uses the same row arithmetic as getCellRect, so it lines up
                    // with the row.
                    band.shiftTop(twoDp + (this.rowGap + rowHeight) * (i - this.topIndex));
                    band.setBottom(band.top() + rowHeight + this.rowGap);
                    canvasPainter.fillRect(band, treeNode.fillColor);
                }
                // Connector lines are drawn first, then the expand icon, check badge and icon, and
                // the text last, so later parts draw over earlier ones.
                if (this.lineStyle != 0) {
                    drawLines(canvasPainter, i);
                }
                drawCheckbox(canvasPainter, i);
                drawBadge(canvasPainter, i);
                drawIcon(canvasPainter, i);
                boolean isCurrent = treeNode.equals(getCurrentNode());
                // The frame around the current row only appears when the root is shown; with focus
                // it is also filled in.
                if (isCurrent && canCopy()) {
                    Rectangle rectangle3 = new Rectangle(cellRect);
                    rectangle3.shiftLeft(-scaleDp);
                    rectangle3.shiftBottom(scaleDp * 2);
                    long color = SystemColors.resolve(this.lineColor);
                    ShapeDrawer.drawDoubleLine(canvasPainter, rectangle3, color, color);
                    if (hasFocus) {
                        rectangle3.shiftRight(scaleDp);
                        rectangle3.shiftBottom(scaleDp);
                        canvasPainter.fillRect(rectangle3, color);
                    }
                }
                // The text is centred on the tree's text height and moved down by 2dp; with text
                // height 16 and line height 14 at scale 1, the offset is 1 + 2 = 3px.
                int textHeight = (getTextHeight() - treeNode.getLineHeight()) / 2;
                treeNode.paint(canvasPainter, cellRect.left(), cellRect.top() + textHeight + scaleDp + scaleDp, hasFocus, isCurrent);
                // Stops once a row reaches the bottom of the content area.
                if (cellRect.bottom() >= limit.bottom()) {
                    break;
                }
            }
        }
        // The pen mode and paint are restored before the padding draws the border on top.
        canvasPainter.setPenMode(drawMode);
        canvasPainter.restorePaint(-1);
        this.padding.paint(canvasPainter, getContentRect(), this.border);
    }

    public void drawIcon(CanvasPainter canvasPainter, int row) {
        int expand;
        int rank;
        TreeNode treeNode = (TreeNode) this.visibleNodes.get(row);
        if (treeNode != null) {
            // The node's image cache is refreshed first, so a node with an image draws that
            // instead of a numbered icon.
            treeNode.updateImageCache();
        }
        Rectangle cellRect = getCellRect(row, 2, treeNode);
        if (treeNode != null && treeNode.imageCache != null) {
            // The image size is scaled by dp and, when smaller than the icon cell, centred in it
            // on each axis.
            Point2 size = treeNode.imageCache.getSize();
            size.x = ShapeDrawer.scaleDp(size.x);
            size.y = ShapeDrawer.scaleDp(size.y);
            if (size.x < cellRect.width()) {
                cellRect.setLeft(cellRect.left() + (cellRect.width() - size.x) / 2);
                cellRect.setRight(cellRect.left() + size.x);
            }
            if (size.y < cellRect.heightInt()) {
                cellRect.setTop(cellRect.top() + (cellRect.heightInt() - size.y) / 2);
                cellRect.setBottom(cellRect.top() + size.y);
            }
            treeNode.imageCache.drawTracked(getEngine(), canvasPainter, cellRect, 0L);
            return;
        }
        if (treeNode != null) {
            expand = treeNode.getExpand();
        } else {
            expand = 0;
        }
        // Without an image, an expand value below 1 means no icon.
        if (expand < 1) {
            return;
        }
        // The last two digits pick the icon. Values above 100 use the node's rank when positive,
        // otherwise the next icon; for example 103 with rank 0 gives icon 4.
        int icon = expand % 100;
        if (expand > 100) {
            if (treeNode != null) {
                rank = treeNode.getRank();
            } else {
                rank = 0;
            }
            if (rank > 0) {
                icon = rank;
            } else {
                icon++;
            }
        }
        // The drawn image index is icon - 1, so icon 4 draws index 3; the processed state is
        // passed along.
        WidgetPainter.drawIconImage(canvasPainter, cellRect.left(), cellRect.top(), icon - 1, treeNode != null && treeNode.isProcessed());
    }

    public boolean resetTo(String name) {
        TreeNode currentNode = getCurrentNode();
        // An empty name targets the parent of the current node, a name targets the named node, and
        // the root is used when neither gives a node.
        if (name == null || TextUtil2.isNullOrEmpty(name)) {
            if (currentNode != null) {
                currentNode = currentNode.getParent();
            }
        } else {
            currentNode = findNodeByName(name);
        }
        if (currentNode == null) {
            currentNode = this.rootNode;
        }
        scrollToNode(currentNode, false);
        // Unlike acceptLink, the node's generated children are only removed; it is not rendered
        // again and its caption is not rebuilt.
        currentNode.removeGenerated();
        rebuildNodes();
        commit();
        return true;
    }

    @Override
    public int measureWidth(boolean z, boolean z2) {
        // Both flags are ignored. The result is the countChildren value of the current node's
        // parent, or 0 with no current node or at the root.
        TreeNode currentNode = getCurrentNode();
        if (currentNode == null) {
            return 0;
        }
        TreeNode parent = currentNode.getParent();
        if (parent == null) {
            return 0;
        }
        return parent.countChildren();
    }

    @Override
    public boolean isGridSnap(boolean z) {
        if (!isTreeActive()) {
            return false;
        }
        TreeNode currentNode = getCurrentNode();
        if (currentNode == null) {
            return false;
        }
        if (!getEngine().canRemove()) {
            return false;
        }
        Script formatterScript = currentNode.getFormatterScript();
        // Needs an active tree, a current node and engine permission to remove. With a formatter,
        // event 17 must also allow it, and the node's panel must have changed.
        return (formatterScript == null || formatterScript.checkEvent(this, 17)) && currentNode.isPanelChanged();
    }

    public void drawLines(CanvasPainter canvasPainter, int row) {
        TreeNode nodeAt = getNodeAt(row);
        int scaleDp = ShapeDrawer.scaleDp(1);
        long dotColor = SystemInfo.getColor(16);
        // A renderable node gets a horizontal row of dots every 2dp along its connector, starting
        // 2dp right of the connector's left edge.
        if (nodeAt.isRenderable()) {
            Rectangle cellRect = getCellRect(row, 4, nodeAt);
            int top = cellRect.top();
            int left = cellRect.left();
            int dotStep = scaleDp * 2;
            while (true) {
                // The dot position moves before each dot is drawn, so the first dot is 2dp in from
                // the left.
                left += dotStep;
                if (left > cellRect.right()) {
                    break;
                }
                canvasPainter.fillDot(left, top, dotColor);
            }
        }
        Rectangle cellBounds = getCellBounds();
        int rowHeight = getRowHeight();
        // The column width is at least 16dp, the same rule getCellRect uses for indenting.
        int minColumnWidth = scaleDp * 16;
        int columnWidth = WidgetPainter.getItemSize(5);
        if (columnWidth <= minColumnWidth) {
            columnWidth = minColumnWidth;
        }
        // Uses the same row geometry as getCellRect. rowCentre is the row's vertical centre.
        // lineTop is where this row's vertical lines start: the centre on the very first row,
        // otherwise the bottom of the gap above.
        int rowTop = cellBounds.top() + scaleDp + ((rowHeight + this.rowGap) * (row - this.topIndex));
        int rowCentre = (rowHeight / 2) + rowTop;
        int lineTop = row == 0 ? rowCentre : rowTop - this.rowGap;
        // Vertical lines are drawn for levels 0 up to the node's depth; a node that is not
        // renderable stops one level short.
        int maxDepth = nodeAt.getDepth();
        if (!nodeAt.isRenderable()) {
            maxDepth--;
        }
        // For each level, the rows below are scanned for the next one at that level; deeper rows
        // are skipped.
        for (int depth = 0; depth <= maxDepth; depth++) {
            int nextRow = row + 1;
            int lineBottom;
            while (true) {
                if (nextRow < this.visibleNodes.count()) {
                    TreeNode next = getNodeAt(nextRow);
                    // A later row at this level continues the line down through this row and its
                    // gap.
                    if (next.getDepth() == depth) {
                        lineBottom = lineTop + rowHeight + this.rowGap;
                        break;
                    }
                    if (next.getDepth() >= depth) {
                        nextRow++;
                        continue;
                    }
                    // A shallower row ends the line at this row's centre when the level is the
                    // node's own; for other levels, no line is drawn.
                    if (depth == nodeAt.getDepth()) {
                        lineBottom = rowCentre;
                        break;
                    }
                }
                // Without a matching row, the line has zero length.
                lineBottom = lineTop;
                break;
            }
            // At the end of the list, the node's own level still gets a line down to the row
            // centre.
            if (nextRow >= this.visibleNodes.count() && depth == nodeAt.getDepth()) {
                lineBottom = rowCentre;
            }
            // On row 0, lineTop is already the centre, so the node's own level draws nothing
            // there.
            if (lineBottom > lineTop) {
                // x is the centre of the column for this level; with scale 1, column 16 and level
                // 2, it is left + 1 + 32 + 8 = left + 41.
                int left2 = cellBounds.left() + scaleDp + (depth * columnWidth) + (columnWidth / 2);
                if (columnWidth > minColumnWidth) {
                    left2 += scaleDp * 2;
                }
                // start is measured from the element's top so the dots can be aligned to the
                // element.
                int start = lineTop - (rowHeight - columnWidth) / 2 - this.bounds.top();
                int step = scaleDp * 2;
                // start is rounded down to a multiple of 2dp (7 becomes 6 at scale 1), so dots on
                // different rows fall on the same grid.
                for (int y = start / step * step + this.bounds.top() + scaleDp; y <= lineBottom; y += step) {
                    canvasPainter.fillDot(left2, y, dotColor);
                }
            }
        }
    }

    public void drawBadge(CanvasPainter canvasPainter, int row) {
        TreeNode treeNode = (TreeNode) this.visibleNodes.get(row);
        // Only check-box nodes get a badge.
        if (!treeNode.isSelectableFlag()) {
            return;
        }
        Rectangle cellRect = getCellRect(row, 3, treeNode);
        // With button image 8 available, images are used: 9 for checked, 12 for a grouped parent
        // with checked children, and 8 otherwise.
        ImageLoader buttonImage = AppSettings.getButtonImage(8);
        if (buttonImage != null) {
            if (treeNode.isChecked()) {
                buttonImage = AppSettings.getButtonImage(9);
            } else if (isGrouped() && treeNode.countChecked() > 0) {
                buttonImage = AppSettings.getButtonImage(12);
            }
            buttonImage.draw(canvasPainter, cellRect);
            return;
        }
        // Without images, a thin border is drawn; checked nodes get a green 1dp border on top of
        // it.
        canvasPainter.setPenWidth(0, 1, 1L);
        canvasPainter.drawBorder(cellRect);
        if (treeNode.isChecked()) {
            canvasPainter.setPenWidth(0, ShapeDrawer.scaleDp(1), ColorUtil.rgb(34, 161, 34));
            canvasPainter.drawBorder(cellRect);
        } else if (isGrouped() && treeNode.countChecked() > 0) {
            // A grouped parent with checked children gets its box inset by 3dp and filled with a
            // fixed colour.
            int scaleDp = ShapeDrawer.scaleDp(3);
            cellRect.shrink(scaleDp, scaleDp);
            canvasPainter.fillRect(cellRect, 10461087L);
        }
    }

    public void replaceText(String oldText, String newText) {
        // The text is replaced through the root node.
        this.rootNode.replaceText(oldText, newText);
    }

    public boolean onKeyRelease(int keyCode, boolean z) {
        if (!isTreeActive()) {
            return false;
        }
        // Only key code 36 is handled here, and only when there are rows; it jumps to the first
        // row.
        if (keyCode != 36 || this.visibleNodes.count() <= 0) {
            return false;
        }
        this.selectedIndex = 0;
        this.topIndex = 0;
        refreshSelection();
        commit();
        if (equals(getEngine().getFocus())) {
            getEngine().update(5);
        }
        // Event 2048 is posted here whenever the jump happens, whether or not the parent changed.
        getEngine().postEvent(2048);
        return true;
    }

    /**
     * With relative the path is relative to the current node, otherwise to the root; the scroll is by the
     * level difference.
     */
    public boolean selectByPath(String id, boolean relative) {
        if (!isTreeActive()) {
            return false;
        }
        TreeNode currentNode = getCurrentNode();
        if (!relative) {
            currentNode = this.rootNode;
        }
        if (currentNode == null) {
            return false;
        }
        TreeNode target = currentNode.findById(id);
        if (target != null) {
            // The selection moves by the difference in level between the target and the starting
            // node; with levels 2 and 4 and relative set, it moves 2 rows down from the current
            // row.
            return scrollBy(target.level - currentNode.level, relative);
        }
        return false;
    }

    /**
     * With wholeTree, counts checked nodes in the whole tree; otherwise only shown rows.
     */
    @Override
    public int measureHeight(boolean wholeTree) {
        if (wholeTree) {
            return this.rootNode.countChecked();
        }
        int count = 0;
        // Counts only shown rows, so checked nodes inside unopened branches are left out.
        for (int k = 0; k < this.visibleNodes.count(); k++) {
            TreeNode treeNode = (TreeNode) this.visibleNodes.get(k);
            if (treeNode != null && treeNode.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public boolean isCurrentSelected() {
        return checkStateFlag(false);
    }

    public CellValue getNodeValue(String name, int flags) {
        // A fresh table is built on each call. Bit 1 of flags limits it to checked nodes.
        PivotTable pivotTable = new PivotTable();
        applyFilter(pivotTable, (flags & 1) != 0, null);
        // Bit 1 of flags selects checked rows only and is cleared by flags & -2 before the lookup, so 5
        // becomes 4.
        return pivotTable.getValue(name, flags & (-2));
    }

    @Override
    public boolean handleRef(String name, int flags, int recNum, StringList columns) {
        // A SqlQueryEditor is filled as the pivot table, and the columns list names its columns.
        SqlQueryEditor pivotTable = new SqlQueryEditor(0);
        applyFilter(pivotTable, (flags & 1024) != 0, columns);
        // Bit 1024 of flags selects checked rows only. flags & -1793 clears bits 256, 512 and 1024 (256 +
        // 512 + 1024 = 1792) before the flags reach the pivot run.
        return pivotTable.applySelectWith(getEngine(), name, flags & (-1793), recNum, columns);
    }

    /**
     * With wholeTree, sums over the whole tree; otherwise over checked shown rows only. An empty name
     * gives 0.
     */
    @Override
    public double getNumber(String name, boolean wholeTree) {
        double total = 0.0d;
        // A null or empty name skips both branches and returns 0.
        if (name != null && !TextUtil2.isNullOrEmpty(name)) {
            if (wholeTree) {
                return this.rootNode.getAttrValue(name, true);
            }
            for (int i = 0; i < this.visibleNodes.count(); i++) {
                TreeNode treeNode = (TreeNode) this.visibleNodes.get(i);
                if (treeNode != null && treeNode.isChecked()) {
                    total += treeNode.getNumber(name);
                }
            }
        }
        return total;
    }

    public boolean checkStateFlag(boolean z) {
        TreeNode parent;
        TreeNode treeNode = getCurrentNode();
        if (treeNode == null) {
            return false;
        }
        // Needs a current node and engine permission to edit. With a formatter, event 18 must also
        // allow it.
        if (!getEngine().canEdit()) {
            return false;
        }
        Script formatterScript = treeNode.getFormatterScript();
        // The argument z is not read.
        if (formatterScript != null && !formatterScript.checkEvent(this, 18)) {
            return false;
        }
        // A node with style flag 3 whose children can be enabled succeeds at once, without
        // rebuilding the rows.
        if (treeNode.hasStyleFlag(3) && treeNode.enableChildren()) {
            return true;
        }
        if (treeNode.hasChildren() || (parent = treeNode.getParent()) == null) {
            return false;
        }
        if (!parent.hasStyleFlag(3)) {
            return false;
        }
        // Otherwise a leaf whose parent has flag 3 moves the selection to the parent first, and
        // the selection stays there even when enableChildren then fails.
        selectNode(parent);
        parent.refreshState();
        // Only a successful enableChildren on the parent rebuilds and commits.
        if (!parent.enableChildren()) {
            return false;
        }
        rebuildNodes();
        commit();
        return true;
    }

    public TreeNode getCurrentNode() {
        // pendingNode takes priority. Without it, a selection of -1 or out of range gives null
        // through getNodeAt.
        return this.pendingNode == null ? getNodeAt(this.selectedIndex) : this.pendingNode;
    }

    public Rectangle getCellBounds() {
        Rectangle contentRect = getContentRect();
        int scaleDp = ShapeDrawer.scaleDp(1);
        // Border styles below 100 give no inset, 100 and 101 give 1dp, and 102 and above give 2dp.
        // The vertical inset is applied by both grow calls.
        int borderStyle = this.border.index;
        int inset = 0;
        if (borderStyle >= 100) {
            inset = scaleDp;
        }
        if (borderStyle >= 102) {
            inset = scaleDp * 2;
        }
        if (inset > 0) {
            contentRect.grow(-inset, -inset);
        }
        contentRect.grow(0, -inset);
        return contentRect;
    }

    @Override
    public boolean tryFocus(int keyCode) {
        int count = this.visibleNodes.count();
        int visibleRows = getVisibleRows();
        TreeNode previousNode = getCurrentNode();
        // When bit 0x80 of key state 16 is set, the search key (code 114) searches backwards.
        boolean backwards = (SystemInfo.getKeyState(16) & 0x80) != 0;
        switch (keyCode) {
            case 32:
                return canFind();
            case 33:
                // Code 33 moves up by one window of rows, stopping at row 0; with a window of 10,
                // row 4 goes to 0.
                if (this.selectedIndex < 1) {
                    return true;
                }
                this.selectedIndex -= visibleRows;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
                while (this.selectedIndex < this.topIndex) {
                    this.topIndex--;
                }
                break;
            case 34:
                // Code 34 does not move when a full window would pass the end; with 25 rows, a
                // window of 10 and row 16, 26 >= 25 leaves the selection in place.
                if (this.selectedIndex + visibleRows >= count) {
                    return true;
                }
                this.selectedIndex += visibleRows;
                while (this.selectedIndex - visibleRows > this.topIndex) {
                    this.topIndex++;
                }
                break;
            case 35:
                this.selectedIndex = count - 1;
                // Code 35 selects the last row and scrolls until it is in view.
                while (this.selectedIndex - visibleRows >= this.topIndex) {
                    this.topIndex++;
                }
                break;
            case 36:
                if (this.selectedIndex < 1) {
                    return true;
                }
                this.selectedIndex = 0;
                this.topIndex = 0;
                break;
            case 37:
                // Code 37 on a processed node clears it and stays on that row; on any other node
                // it falls through and moves up one row.
                if (previousNode != null && previousNode.isProcessed()) {
                    previousNode.clearState();
                    rebuildNodes();
                    commit();
                    return true;
                }
                // falls through to move up
            case 38:
                if (this.selectedIndex < 1) {
                    return true;
                }
                this.selectedIndex--;
                while (this.selectedIndex < this.topIndex) {
                    this.topIndex--;
                }
                break;
            case 39:
                // Code 39 renders a visible node that has visible children, then falls through to
                // move down into the first new row. count is read again so the move sees the new
                // rows.
                if (previousNode != null && previousNode.hasVisibleChildren() && previousNode.isVisibleNode()) {
                    previousNode.ensureRendered();
                    rebuildNodes();
                    commit();
                    count = this.visibleNodes.count();
                }
                // falls through to move down
            case 40:
                // Code 40 stops at the last row.
                if (this.selectedIndex >= count - 1) {
                    return true;
                }
                this.selectedIndex++;
                while (this.selectedIndex - visibleRows >= this.topIndex) {
                    this.topIndex++;
                }
                break;
            case 112:
                // Codes 112 and 113 search only when their help settings allow it; otherwise they
                // are not handled.
                if (!AppSettings.isF1Help()) {
                    return false;
                }
                return canFind();
            case 113:
                if (!AppSettings.isF2Help()) {
                    return false;
                }
                return canFind();
            case 114:
                findMatching(backwards);
                return true;
            case 116:
                // Code 116 refreshes unless "F5Refresh" is set to 0, and is reported as handled
                // either way.
                if (AppSettings.readControlInt("F5Refresh", 1) != 0) {
                    refresh(true);
                }
                return true;
            default:
                return false;
        }
        // selectedIndex is already set, so scrollToIndex sees no change of node and posts nothing;
        // the parent check below posts event 2048 instead.
        selectIndex(this.selectedIndex);
        refreshSelection();
        TreeNode newNode = getCurrentNode();
        if (previousNode == null || newNode == null || previousNode.getParent() != newNode.getParent()) {
            getEngine().postEvent(2048);
        }
        // After a move the key is reported as not handled; codes that return earlier report their
        // own result.
        return false;
    }

    public int getCurrentDepth() {
        TreeNode currentNode = getCurrentNode();
        // 0 both with no current node and for a node whose depth is 0.
        if (currentNode == null) {
            return 0;
        }
        return currentNode.getDepth();
    }

    @Override
    public void onFinish() {
        // An inactive tree does not commit when editing finishes.
        if (isTreeActive()) {
            commit();
        }
    }

    public int getVisibleRows() {
        Rectangle cellBounds = getCellBounds();
        // For example, cell bounds 210 high and a pitch of 25 give 8 full rows; part of a row does
        // not count.
        return cellBounds.heightInt() / getCellSpacing(true);
    }

    @Override
    public String getDefaultText(String name) {
        // An empty name gives the root's style name, and an unknown name gives an empty string.
        if (name == null || TextUtil2.isNullOrEmpty(name)) {
            return this.rootNode.getStyleName();
        }
        TreeNode named = findNodeByName(name);
        return named == null ? TextUtils2.emptyString() : named.getStyleName();
    }

    @Override
    public boolean isInside(Point2 point) {
        // A press that toggles a row's expand state ends there; otherwise it is handled as a mouse
        // press that fires the select event.
        if (handleClick(point)) {
            return true;
        }
        if (!handleMouseDown(point, true)) {
            return false;
        }
        commit();
        // Cell variables are only set while this tree holds focus; otherwise false is returned.
        if (equals(getEngine().getFocus())) {
            String name = getName();
            TreeNode currentNode = getCurrentNode();
            String nodeId = "";
            // The id becomes "tree.node" only when the current node is not the root and its id is
            // a valid script name; for example a tree "Menu" and node "Open" give "Menu.Open".
            if (currentNode != null && currentNode != this.rootNode && Script.isValidName(currentNode.getNodeId())) {
                nodeId = currentNode.getNodeId();
                name = String.format("%s.%s", getName(), nodeId);
            }
            String text = getEngine().getVariable("_CELLID_").toText();
            // When the id changes, the old _CELLID_ is kept in _LASTID_ and the new ids are stored
            // before command 5376 / 5649 is dispatched.
            if (!name.equals(text)) {
                getEngine().setVariable("_LASTID_", new CellValue(text));
                getEngine().setVariable("_CELLID_", new CellValue(name));
                getEngine().setVariable("_NODEID_", new CellValue(nodeId));
                getEngine().setVariable("_FORMID_", new CellValue(getName()));
                getEngine().dispatchCommand(5376, 5649);
            }
            getEngine().update(5);
            return true;
        }
        return false;
    }

    public TreeNode getNodeAt(int index) {
        // Out-of-range indexes, including -1 for no selection, give null instead of throwing.
        if (index < 0 || index >= this.visibleNodes.count()) {
            return null;
        }
        return (TreeNode) this.visibleNodes.get(index);
    }

    public TreeNode findNodeByName(String name) {
        if (name == null || TextUtil2.isNullOrEmpty(name)) {
            return null;
        }
        // The search starts near the current node, first with findNode and then with findById, so
        // a name under the current node is found before one elsewhere.
        TreeNode currentNode = getCurrentNode();
        if (currentNode != null) {
            currentNode = currentNode.findNode(name);
        }
        if (currentNode != null) {
            return currentNode;
        }
        TreeNode currentNode2 = getCurrentNode();
        // With no current node, currentNode2 is null and findById stays null, so only the root
        // search below runs.
        TreeNode findById = currentNode2 != null ? currentNode2.findById(name) : currentNode2;
        if (findById != null) {
            return findById;
        }
        // The root search covers any name not found near the current node.
        return this.rootNode.findById(name);
    }

    public int getRowHeight() {
        // The height of one row without the gap between rows.
        return getCellSpacing(false);
    }

    public boolean onHover(Point2 point) {
        // The point is only checked against the content area and the row text; the result is
        // always true.
        Rectangle contentRect = getContentRect();
        if (contentRect.contains(point)) {
            int row = (point.y - contentRect.top()) / getCellSpacing(true);
            if (this.topIndex + row < this.visibleNodes.count()) {
                Rectangle cellRect = getCellRect(this.topIndex + row, 0, null);
                if (cellRect.contains(point) && cellRect.right() > contentRect.right()) {
                    getNodeAt(row + this.topIndex);
                }
            }
        }
        return true;
    }

    /**
     * Row height is the largest of text height + 4dp, item size 5 + 4dp and the default spacing.
     * With withGap, rowGap is added, giving the row pitch used for hit tests and scrolling. At
     * scale 1 with text 14, item 16 and default 18, the height is 20, or 25 with rowGap 5.
     */
    public int getCellSpacing(boolean withGap) {
        int padding = ShapeDrawer.scaleDp(4);
        int spacing = getTextHeight() + padding;
        int itemSpacing = WidgetPainter.getItemSize(5) + padding;
        if (spacing < itemSpacing) {
            spacing = itemSpacing;
        }
        int defaultSpacing = WidgetPainter.getDefaultSpacing();
        if (spacing < defaultSpacing) {
            spacing = defaultSpacing;
        }
        return withGap ? spacing + this.rowGap : spacing;
    }

    /**
     * With no expression, setRowSize is applied to the current node (fromCurrent) or the root, using 100
     * when levels is negative. Otherwise the ancestors of every node matching the compiled expression
     * are opened.
     */
    public boolean expandMatching(int levels, boolean fromCurrent, String formula) {
        if (!isTreeActive()) {
            return false;
        }
        if (formula == null || TextUtil2.isNullOrEmpty(formula)) {
            // A negative level count becomes 100; for example expandMatching(-1, false, null)
            // expands from the root to depth 100.
            int depth = levels;
            if (depth < 0) {
                depth = 100;
            }
            TreeNode currentNode = getCurrentNode();
            TreeNode treeNode = fromCurrent ? currentNode : this.rootNode;
            // Returns false without rebuilding when there is no starting node or expandToDepth
            // reports no change.
            if (treeNode == null || !treeNode.expandToDepth(depth)) {
                return false;
            }
        } else {
            FormulaStack formulaStack = new FormulaStack();
            // The formula is compiled once and collectMatches tests every node against it, with
            // direction 1 and empty name and value lists.
            formulaStack.compile(getEngine(), formula);
            getEngine().beginSearch();
            ObjectList objectList = new ObjectList();
            StringList stringList = new StringList();
            StringList stringList2 = new StringList();
            this.rootNode.collectMatches(1, formulaStack, stringList, stringList2, objectList);
            getEngine().endSearch();
            if (objectList.count() < 1) {
                return false;
            }
            for (int k = 0; k < objectList.count(); k++) {
                // For each match, the walk starts at the node itself and renders each unprocessed
                // node that has children on the way to the root.
                for (TreeNode ancestor = (TreeNode) objectList.getItem(k); ancestor != null; ancestor = ancestor.getParent()) {
                    if (ancestor.hasChildren() && !ancestor.isProcessed()) {
                        ancestor.ensureRendered();
                    }
                }
            }
        }
        rebuildNodes();
        commit();
        return true;
    }

    @Override
    public void onDismiss() {
        // Root record fields hold settings plus one, so 0 means not set; for example marginTop 3
        // gives mode 2 and marginBottom 1 gives expandMode 0.
        if (this.rootNode.marginTop > 0) {
            this.mode = this.rootNode.marginTop - 1;
        }
        // The row gap is taken from the top padding and scaled, as in loadState.
        this.rowGap = ShapeDrawer.scaleDp(this.rootNode.paddingTop);
        // The grouped and sticky flags are copied as they are, without the plus-one encoding.
        this.groupedFlag = this.rootNode.paddingLeft;
        this.stickyFlag = this.rootNode.paddingBottom;
        if (this.rootNode.marginLeft > 0) {
            this.lineStyle = this.rootNode.marginLeft - 1;
        }
        if (this.rootNode.marginBottom > 0) {
            this.expandMode = this.rootNode.marginBottom - 1;
        }
        if (this.rootNode.marginRight > 0) {
            this.selectBlank = this.rootNode.marginRight - 1;
        }
        if (this.rootNode.borderStyle > 0) {
            // A positive borderStyle only sets bit 1 of currentFontFlags and never clears it.
            this.currentFontFlags |= 1;
        }
        // A width of -1 means not set; otherwise minWidth holds the frame colour and maxWidth the
        // background colour.
        if (this.rootNode.minWidth != -1L) {
            this.lineColor = this.rootNode.minWidth;
        }
        if (this.rootNode.maxWidth != -1L) {
            this.backgroundColor = this.rootNode.maxWidth;
        }
        // Each non-empty text replaces its message in quoted form; empty texts leave the current
        // messages.
        if (!TextUtil2.isNullOrEmpty(this.rootNode.auxText1)) {
            this.deletedMessage = TextUtils2.quoteValue(this.rootNode.auxText1);
        }
        if (!TextUtil2.isNullOrEmpty(this.rootNode.auxText2)) {
            this.askDeleteMessage = TextUtils2.quoteValue(this.rootNode.auxText2);
        }
        if (TextUtil2.isNullOrEmpty(this.rootNode.auxText3)) {
            return;
        }
        this.deletingMessage = TextUtils2.quoteValue(this.rootNode.auxText3);
    }

    /**
     * Returns the rectangle of one part of a row: 4 the connector line,
     * 1 the expand icon, 3 the check box, 2 the node icon, anything else the text.
     */
    public Rectangle getCellRect(int row, int part, TreeNode treeNode) {
        // The row index is used without a range check, so it must be a valid index into
        // visibleNodes. The node is always taken from the row, not from the treeNode argument.
        TreeNode node = (TreeNode) this.visibleNodes.get(row);
        Rectangle cellBounds = getCellBounds();
        // All the sizes below are in pixels scaled from dp, so the layout scales with the display.
        int scaleDp = ShapeDrawer.scaleDp(1);
        int rowHeight = getRowHeight();
        int defaultSpacing = WidgetPainter.getDefaultSpacing();
        int expandBoxSize = WidgetPainter.getItemSize(5);
        // How far everything after the expand box shifts right when a node has one: the box plus
        // 5dp, so 17px for a 12px box at scale 1.
        int expandBoxAdvance = (scaleDp * 5) + expandBoxSize;
        int minWidth = scaleDp * 16;
        // Indent per level: the larger of the expand box and 16dp.
        int columnWidth = TextUtil2.max(expandBoxSize, minWidth);
        // The check box is item size 8, and the icon cell is a square of the default spacing.
        int checkBoxSize = WidgetPainter.getItemSize(8);
        int twoDp = scaleDp * 2;
        int fourDp = scaleDp * 4;
        // Rows are indented by depth; at depth 2 with a 16px column and scale 1, the row starts 2
        // + 32 = 34px in from the cell bounds.
        int left = cellBounds.left() + twoDp + (node.getDepth() * columnWidth);
        // Vertical start of the row, counted from topIndex; each row is rowHeight plus
        // rowGap tall. With rowHeight 20, rowGap 5, topIndex 3 and row 5, the row starts
        // 2 + 25 * 2 = 52px below the cell bounds.
        int top = cellBounds.top() + twoDp + ((this.rowGap + rowHeight) * (row - this.topIndex));
        if (part == 4) {
            if (columnWidth > minWidth) {
                left += twoDp;
            }
            // When the column is wider than 16dp, the line starts 2dp further right, as drawLines
            // does.
            int lineY = top + (rowHeight / 2) - scaleDp;
            Rectangle lineRect = new Rectangle(left + (columnWidth / 2) - scaleDp, lineY, left + columnWidth + twoDp, lineY);
            this.cellRectsByType.put(Integer.valueOf(part), lineRect);
            return lineRect;
        } else if (part == 1) {
            // Only renderable nodes have an expand box; other rows get an empty rectangle.
            if (!node.isRenderable()) {
                return new Rectangle(0, 0, 0, 0);
            }
            // The box is centred vertically in the row and placed 2dp right of the indent.
            int boxOffset = (rowHeight - expandBoxSize) / 2;
            int left1 = left + twoDp;
            int top1 = top + boxOffset;
            int right1 = left1 + expandBoxSize;
            int bottom1 = expandBoxSize + top1;
            this.cellRectsByType.put(Integer.valueOf(part), new Rectangle(left1, top1, right1, bottom1));
            return new Rectangle(left1, top1, right1, bottom1);
        } else if (part == 3) {
            if (node.isRenderable()) {
                left += expandBoxAdvance;
            }
            int checkOffset = (rowHeight - checkBoxSize) / 2;
            // The check box comes after the expand box when there is one, starts 1dp in, and is
            // centred vertically.
            int checkRight = left + checkBoxSize + scaleDp;
            int checkBottom = top + checkOffset + checkBoxSize;
            this.cellRectsByType.put(Integer.valueOf(part), new Rectangle(left + scaleDp, top + checkOffset, checkRight, checkBottom));
            return new Rectangle(left + scaleDp, top + checkOffset, checkRight, checkBottom);
        } else {
            boolean isRenderable = node.isRenderable();
            if (part == 2) {
                if (isRenderable) {
                    left += expandBoxAdvance;
                }
                // The icon comes after the check box plus 4dp on check-box nodes, and is a square
                // of the default spacing, centred vertically.
                int iconLeft = node.isSelectableFlag() ? left + (checkBoxSize + fourDp) : left;
                int iconOffset = (rowHeight - defaultSpacing) / 2;
                int iconRight = iconLeft + defaultSpacing;
                int iconBottom = top + iconOffset + defaultSpacing;
                this.cellRectsByType.put(Integer.valueOf(part), new Rectangle(iconLeft, top + iconOffset, iconRight, iconBottom));
                return new Rectangle(iconLeft, top + iconOffset, iconRight, iconBottom);
            }
            if (isRenderable) {
                left += expandBoxAdvance;
            }
            if (node.isSelectableFlag()) {
                left += checkBoxSize + fourDp;
            }
            // The text comes after the icon (only when iconIndex is above 0) plus 4dp, and its
            // width is the measured caption plus 1dp.
            int textLeft = (node.iconIndex > 0 ? left + defaultSpacing : left) + fourDp;
            Point2 size = node.measureCaption();
            int textHeight = getTextHeight();
            size.y = textHeight;
            // Text shorter than the row is centred and then moved up 2dp; with row 20 and text 14,
            // top moves down 3 - 2 = 1px.
            if (textHeight < rowHeight) {
                top += ((rowHeight - textHeight) / 2) - twoDp;
            }
            Rectangle textRect = new Rectangle(textLeft, top, size.x + textLeft + scaleDp, textHeight + top);
            // Only the text part is kept per row; every part is also kept as the latest rectangle
            // of its type.
            this.cellRects.put(Integer.valueOf(row), textRect);
            this.cellRectsByType.put(Integer.valueOf(part), textRect);
            return textRect;
        }
    }

    /** The tree takes selection and input only while it is editable. */
    public boolean isTreeActive() {
        return isEditable();
    }

    /** The box inside the border that the rows are drawn in. */
    public Rectangle getContentRect() {
        // Falls back to the full bounds when no content bounds are set; callers such as
        // getCellBounds and selectWith resize the result in place.
        return this.contentBounds.isEmpty() ? getBoundsCopy() : new Rectangle(this.contentBounds);
    }

    public Rectangle getLayoutBounds() {
        return getBoundsCopy();
    }

    public ViewGroup getHost() {
        return getViewHost();
    }

    public FormView getOwnerSheet() {
        return getEngine();
    }

    /** The tree's place among the page's elements. */
    public int getCellIndex() {
        FormView form = getEngine();
        // -1 when there is no form or element list.
        return form == null || form.getElementList() == null ? -1 : form.getElementList().indexOfElement(this);
    }

    /** Moves the selection by delta rows from the current row (or from the top when not relative). */
    public boolean scrollBy(int delta, boolean relative) {
        if (!isTreeActive() || this.visibleNodes.count() <= 0) {
            return false;
        }
        int base = relative ? this.selectedIndex : 0;
        // The result is clamped into the row range: with 10 rows, row 8 plus 5 gives 9, and any
        // result below 0 gives 0.
        this.selectedIndex = Math.max(0, Math.min(this.visibleNodes.count() - 1, base + delta));
        refreshSelection();
        commit();
        return true;
    }

    /** The tree's display mode (the root record's top margin less one). */
    public int mode;
}
