/*
 * Represents one node of a script-styled tree. A node is read with its subtree from a binary
 * stream, and initialize then links it to its TreeView, parent and level. It can grow generated
 * children by running its style script's query blocks through SqlQueryEditor and cloning an
 * existing node for each result row. Before a style block runs, syncProperties publishes the
 * attributes of the node and of every ancestor as form variables, and the blocks hand their
 * results back through those same variables. Check state, expand state, icon and colors come from
 * rows, blocks and children, and paint draws the caption with the node's text style.
 */
package app.tree;

import app.device.ColorParser;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.drawing.Point2;
import app.settings.AppSettings;
import app.settings.KeyCodes;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.HtmlNode;
import app.sheet2.PivotTable;
import app.sheet2.SchemaCache;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.ui.screen.FormView;
import app.ui.screen.SqlQueryEditor;
import app.util.TextUtils2;

/**
 * Each node owns its children and text lines. The copy constructor duplicates both, but the copy
 * holds the same TextStyle and Script objects as its source.
 */
public class TreeNode
    implements KeyCodes
{
    // RGB colors selected by a color or icon number
    public static final long[] BIT_PATTERNS = {
        0x0000000000000000L, 0x0000000000007F00L, 0x000000000000FF00L, 0x000000000000007FL, 0x00000000000000FFL,
        0x00000000007F0000L, 0x0000000000FF0000L, 0x0000000000007F7FL, 0x000000000000FFFFL, 0x00000000007F7F00L,
        0x0000000000FFFF00L, 0x00000000007F007FL, 0x0000000000FF00FFL
    };

    /**
     * Compared case-insensitively by findById, findNode, replaceStyleName and
     * applyStyleToMatching, and published to scripts as _NODEID_.
     */
    public String nodeId = "";
    public String caption = "";
    public String styleName = "";
    /**
     * Passed to PivotTable.resolveKind, PivotTable.isTreeKind and SqlQueryEditor to choose how
     * this node's queries run.
     */
    public int kind;
    /**
     * Bits as the accessors test them: 0x1 makes an styled node inactive, 0x2 is tested by
     * isDisabled, a set 0x4 makes isRenderable false, 0x8 by isFixed, 0x10 by isSelectableFlag, a
     * set 0x20 makes isShown false, and 0x40 by isLocked.
     */
    public int flagBits;
    /**
     * Set by initializeRecursive, where only active ancestors add a level. It is published as
     * _LEVEL_ and compared by matchesLevel.
     */
    public int level;
    /**
     * The row code turns any non-icon value other than those isZeroDate accepts into 100 plus the
     * template's icon modulo 100. Example: a template icon of 205 gives 105.
     */
    public int iconIndex;
    public int sortOrder;
    /**
     * setExpandState keeps this at 0 or 1. isVisibleNode needs it nonzero, and refreshStyles and
     * expandToDepth set it to 0 when no child takes part.
     */
    public int expandState;
    /**
     * Set from a row's fill column through ColorPalette.resolveColor, or read back from the
     * variable fill after style block 55.
     */
    public long fillColor;
    /**
     * An assignment string that initStyle parses into attrNames and attrValues.
     */
    public String layoutSpec = "";
    /**
     * The caption formula. rebuildCaption tokenizes it once into parsedTemplate and evaluates a
     * copy on each rebuild.
     */
    public String template = "";
    /**
     * Empty unless style block 55 returned an image name whose path type FileManager.getPathType
     * reports as 1.
     */
    public String iconName = "";
    /**
     * Null until initialize runs. While it is null, getContext returns null and hasStyle returns
     * false.
     */
    public TreeView rootContext;
    public TreeNode parent;
    /**
     * Looked up by styleName through Script.findScriptForBlock. It stays null when no style
     * applies.
     */
    public Script styleRule = new Script();
    /**
     * Set by refreshStyles. It is cleared when no child takes part, and by clearProcessed and
     * removeGenerated.
     */
    public boolean processed;
    /**
     * Guards the query run in refreshStyles, so a node's rows are generated once until
     * clearProcessed(true) or removeGenerated clears this flag.
     */
    public boolean rendered;
    /**
     * Marks children created from query rows. removeGenerated deletes exactly these nodes.
     */
    public boolean generated;
    public boolean checked;
    public boolean isActive;
    public ImageLoader imageCache;
    public String cachedPath = "";
    public TextStyle textStyle = new TextStyle();
    public String extraText = "";
    /**
     * Filled lazily by rebuildCaption. Evaluation works on a copy, and the copy constructor copies
     * it too.
     */
    public FormulaStack parsedTemplate = new FormulaStack();
    /**
     * HtmlNode pieces parsed from the caption. They are kept only when parsing yields two or more.
     * When any are present, paint and measureCaption lay them out instead of drawing the plain
     * caption.
     */
    public ObjectList textLines = new ObjectList();
    public ObjectList children = new ObjectList();
    /**
     * Runs in parallel with attrValues, so the name at index i belongs to the value at index i.
     * Both lists must be changed together.
     */
    public StringList attrNames = new StringList();
    public StringList attrValues = new StringList();
    public int marginTop;
    public int marginLeft;
    public int marginBottom;
    public int marginRight;
    public int paddingTop;
    public int paddingLeft;
    public int paddingBottom;
    public int paddingRight;
    public int borderWidth;
    public int borderStyle;
    /**
     * Both widths are -1 when unset, in this constructor and in readFrom.
     */
    public long minWidth;
    public long maxWidth;
    public String auxText2 = "";
    public String auxText3 = "";
    public String auxText1 = "";

    /**
     * A fresh node starts open, active and unchecked, with no tree, parent or style. styleRule is
     * set to null here, so a style is attached later by initStyle, setStyleName, getOrCreateStyle
     * or initializeRecursive.
     */
    public TreeNode() {
        kind = 0;
        flagBits = 0;
        level = 0;
        iconIndex = 0;
        sortOrder = 0;
        expandState = 1;
        fillColor = 0L;
        rootContext = null;
        parent = null;
        styleRule = null;
        processed = false;
        rendered = false;
        generated = false;
        checked = false;
        isActive = true;
        imageCache = null;
        marginBottom = marginRight = paddingTop = paddingLeft = 0;
        paddingBottom = paddingRight = borderWidth = borderStyle = 0;
        marginTop = marginLeft = paddingTop = paddingLeft = 0;
        maxWidth = minWidth = -1;
    }

    /**
     * Deep-copies the subtree and the text lines. References such as textStyle, styleRule,
     * rootContext and parent are assigned, so the copy shares those objects with the source.
     * imageCache, iconName and cachedPath are not taken over.
     */
    public TreeNode(TreeNode source) {
        children = new ObjectList();
        nodeId = source.nodeId;
        caption = source.caption;
        styleName = source.styleName;
        layoutSpec = source.layoutSpec;
        kind = source.kind;
        flagBits = source.flagBits;
        level = source.level;
        iconIndex = source.iconIndex;
        sortOrder = source.sortOrder;
        expandState = source.expandState;
        fillColor = source.fillColor;
        template = source.template;
        rootContext = source.rootContext;
        parent = source.parent;
        styleRule = source.styleRule;
        processed = source.processed;
        rendered = source.rendered;
        generated = source.generated;
        checked = source.checked;
        isActive = source.isActive;
        textStyle = source.textStyle;
        imageCache = null;
        extraText = source.extraText;
        marginTop = source.marginTop;
        marginLeft = source.marginLeft;
        marginBottom = source.marginBottom;
        marginRight = source.marginRight;
        paddingTop = source.paddingTop;
        paddingLeft = source.paddingLeft;
        paddingBottom = source.paddingBottom;
        paddingRight = source.paddingRight;
        borderWidth = source.borderWidth;
        borderStyle = source.borderStyle;
        minWidth = source.minWidth;
        maxWidth = source.maxWidth;
        auxText2 = source.auxText2;
        auxText3 = source.auxText3;
        auxText1 = source.auxText1;
        attrNames.copyFromStrings(source.attrNames);
        attrValues.copyFromStrings(source.attrValues);
        parsedTemplate.copyFrom(source.parsedTemplate);

        // Each text line is rebuilt through HtmlNode's copy constructor, so the copy does not hold
        // the source's line objects.
        for (int i = 0; i < source.textLines.count(); i++) {
            HtmlNode htmlNode = (HtmlNode)source.textLines.get(i);
            HtmlNode htmlNode2 = new HtmlNode(htmlNode);
            textLines.addAndGetIndex(htmlNode2);
        }

        // Children are copied recursively. Each child copy's parent is pointed at this new node
        // rather than the source, which setParent alone would not do for the grandchildren.
        for (int i = 0; i < source.getChildCount(); i++) {
            TreeNode treeNode1 = source.getChild(i);
            TreeNode treeNode2 = new TreeNode(treeNode1);
            treeNode2.setParent(this);
            children.addAndGetIndex(treeNode2);
        }
    }

    public String getNodeId() { return nodeId; }

    public void setNodeId(String id) { nodeId = id; }

    /**
     * The stream order here must match the writer field for field, because nothing in the data
     * marks where a field ends. Optional fields keep their current values when their bit is clear.
     * Children read here get their tree, parent and level only when initialize runs.
     */
    public void readFrom(BinaryReader reader) {
        // the low byte holds the node flags, the high bits tell which fields follow
        int header = reader.readSignedShort();
        // Example: a header of 0x0302 sets flagBits to 0x02, so the node is disabled, and then
        // reads nodeId and styleName.
        flagBits = header & 0xFF;
        // The optional fields are read in this order, which is not the order of their bits: 0x100,
        // 0x200, 0x2000, 0x8000, 0x400, 0x4000, 0x800, 0x1000.
        if ((header & 0x100) != 0) {
            nodeId = FileManager.decodeStringFromStream(reader);
        }

        if ((header & 0x200) != 0) {
            styleName = FileManager.decodeStringFromStream(reader);
        }

        if ((header & 0x2000) != 0) {
            layoutSpec = FileManager.decodeStringFromStream(reader);
        }

        // 0x8000 is the sign bit of the short. After sign extension the int mask still finds it
        // set.
        if ((header & 0x8000) != 0) {
            kind = reader.readSignedShort();
        }

        if ((header & 0x400) != 0) {
            iconIndex = reader.readSignedShort();
        }

        if ((header & 0x4000) != 0) {
            sortOrder = reader.readSignedShort();
        }

        if ((header & 0x800) != 0) {
            textStyle.color = reader.readLong();
        }

        if ((header & 0x1000) != 0) {
            template = FileManager.decodeStringFromStream(reader);
        }

        // These fields are read without any header test, in this fixed order, through a
        // FileManager wrapped around the same reader.
        FileManager fileManager = new FileManager(reader);
        textStyle.fontFamily = SchemaCache.identity(fileManager.readInt());
        textStyle.flags = fileManager.readCount();
        marginTop = fileManager.readInt();
        marginLeft = fileManager.readInt();
        marginBottom = fileManager.readInt();
        marginRight = fileManager.readInt();
        paddingTop = fileManager.readInt();
        paddingLeft = fileManager.readInt();
        paddingBottom = fileManager.readInt();
        paddingRight = fileManager.readInt();
        borderWidth = fileManager.readInt();
        borderStyle = fileManager.readInt();
        minWidth = fileManager.readLongOr(-1L);
        maxWidth = fileManager.readLongOr(-1L);
        auxText2 = fileManager.readString();
        auxText3 = fileManager.readString();
        auxText1 = fileManager.readString();
        // The child count follows the node's own fields. Each child's whole subtree is read before
        // the next sibling's.
        int childCount = reader.readSignedShort();
        for (int k = 0; k < childCount; k++) {
            TreeNode treeNode = new TreeNode();
            treeNode.readFrom(reader);
            children.addAndGetIndex(treeNode);
        }
    }

    /**
     * Style block 30 runs only when the engine's focused field equals this node's tree. The result
     * is true in both cases.
     */
    public boolean isPanelChanged() {
        if (!getContext().getFocusedField().equals(rootContext)) return true;
        applyFlagStyle(30);
        return true;
    }

    /**
     * Returns the child count, or one less when the last child is disabled. Example: three
     * children with the last one disabled give 2. A node with no children gives 0.
     */
    public int getLastVisibleIndex() {
        int i = children.count();
        if (i < 1) return 0;
        TreeNode treeNode = getChild(i - 1);
        if (treeNode == null) return 0;
        if (treeNode.isDisabled()) return i - 1;
        return i;
    }

    /**
     * The node counts itself without checking its own disabled bit. Disabled children are skipped
     * together with their whole subtrees.
     */
    public int countCheckedEnabled() {
        int count = isChecked() ? 1 : 0;
        for (int j = 0; j < getChildCount(); j++) {
            TreeNode treeNode = getChild(j);
            if (treeNode == null) continue;
            if (treeNode.isDisabled()) continue;
            count += treeNode.countCheckedEnabled();
        }
        return count;
    }

    public int getIconIndex() { return iconIndex; }

    /**
     * A positive index is stored directly. Zero or a negative value lets style block 55 decide
     * instead: the icon, text color and fill are published as the variables icon, color and fill,
     * the block runs, and all three are read back.
     */
    public void setIconIndex(int index) {
        if (index > 0) {
            iconIndex = index;
            return;
        }
        int i = iconIndex % 100;
        if (hasStyleFlag(55)) {
            syncProperties();
            CellValue cellValue2 = new CellValue(iconIndex);
            // The icon is published as its image name when one is set, and otherwise as its
            // number.
            CellValue cellValue1 = !TextUtil2.isNullOrEmpty(iconName) ? new CellValue(iconName) : cellValue2;
            getContext().setVariable("icon", cellValue1);
            cellValue2 = new CellValue(textStyle.color);
            getContext().setVariable("color", cellValue2);
            cellValue2 = new CellValue(fillColor);
            getContext().setVariable("fill", cellValue2);
            styleRule.runBlockForForm(rootContext, 55, false);
            cellValue1 = getContext().lookup("icon");
            // A non-numeric result is an image name. It is passed through
            // AppSettings.resolveButtonImage and kept only when the path type is 1. A numeric
            // result replaces the index and drops any name.
            if (!TextUtils2.isNumericValue(cellValue1)) {
                iconName = cellValue1.toText();
                iconName = AppSettings.resolveButtonImage(iconName);
                if (FileManager.getPathType(iconName) != 1) {
                    iconName = "";
                }
            } else {
                iconIndex = cellValue1.toInt();
                iconName = "";
            }

            cellValue2 = getContext().lookup("color");
            textStyle.color = cellValue2.toInt();
            cellValue2 = getContext().lookup("fill");
            fillColor = cellValue2.toInt();
            // The tree is committed once, after icon, color and fill have all been read back.
            rootContext.commit();
        }
    }

    public String getIconName() { return iconName; }

    /**
     * A positive state opens the node as 1 and a negative one closes it as 0. Zero asks style
     * block 56, whose expand variable decides. The tree is committed only when that answer differs
     * from the previous state.
     */
    public void setExpandState(int state) {
        if (state != 0) {
            expandState = state > 0 ? 1 : 0;
            return;
        }
        if (hasStyleFlag(56)) {
            int previousState = expandState;
            syncProperties();
            styleRule.runBlockForForm(rootContext, 56, false);
            CellValue cellValue = getContext().lookup("expand");
            expandState = !TextUtils2.isBlankDate(cellValue) ? 1 : 0;
            if (previousState != expandState) {
                rootContext.commit();
            }
        }
    }

    public int getExpand() { return expandState; }

    public void updateExpandState() { setExpandState(0); }

    /**
     * Copies the masked parts of the style into this node alone, then commits the tree.
     */
    public boolean applyStyleAndRefresh(TextStyle style, int mask) {
        textStyle.copyMasked(style, mask);
        rootContext.commit();
        return true;
    }

    /**
     * Applies the masked style to the whole subtree without committing the tree.
     */
    public void applyStyleRecursive(TextStyle style, int mask) {
        textStyle.copyMasked(style, mask);
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).applyStyleRecursive(style, mask);
        }
    }

    /**
     * A null or empty name styles every node. With a name, a matching node is styled and its own
     * subtree is not searched, while other branches still are. The result tells whether any node
     * was styled.
     */
    public boolean applyStyleToMatching(String name, TextStyle style, int mask) {
        boolean applied = false;
        if (name == null || TextUtil2.isNullOrEmpty(name) || TextUtil2.compareIgnoreCase(getNodeId(), name) == 0) {
            textStyle.copyMasked(style, mask);
            applied = true;
            if (name != null && !TextUtil2.isNullOrEmpty(name)) {
                return true;
            }
        }
        for (int j = 0; j < getChildCount(); j++) {
            boolean childApplied = getChild(j).applyStyleToMatching(name, style, mask);
            if (childApplied) applied = true;
        }
        return applied;
    }

    /**
     * Clears bit 0x4, which makes isRenderable true, on every node of the subtree that has
     * children. Leaves keep the bit as it was.
     */
    public void resetFlagsRecursive() {
        if (getChildCount() > 0) flagBits &= 0xFFFFFFFB;
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).resetFlagsRecursive();
        }
    }

    /**
     * Sets the font size on this node and on every node below it.
     */
    public void setFontSize(int fontSize) {
        textStyle.fontSize = fontSize;
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).setFontSize(fontSize);
        }
    }

    public String getStyleName() { return styleName; }

    /**
     * Drops the current script first. It looks one up again only when styles are enabled and the
     * name is not empty, so otherwise the node is left without a style.
     */
    public boolean setStyleName(String name) {
        styleName = name;
        styleRule = null;
        if (hasStyle()) {
            if (!TextUtil2.isNullOrEmpty(styleName)) {
                styleRule = Script.findScriptForBlock(this, styleName);
            }

        }
        return true;
    }

    /**
     * A matching node stops the search in its own subtree, while sibling branches keep searching,
     * so several nodes can be renamed. Returns true when at least one node was renamed.
     */
    public boolean replaceStyleName(String id, String newStyleName) {
        if (TextUtil2.compareIgnoreCase(getNodeId(), id) == 0) {
            return setStyleName(newStyleName);
        }

        boolean renamed = false;

        for (int i = 0; i < getChildCount(); i++) {
            TreeNode treeNode = getChild(i);
            if (treeNode == null) continue;
            if (treeNode.replaceStyleName(id, newStyleName)) renamed = true;
        }
        return renamed;
    }

    /**
     * Block 6 runs with this node set as the tree's pending node. The pending node is reset to
     * null afterwards, so later script runs do not see it.
     */
    public boolean applyFormat() {
        if (!hasStyleFlag(6)) return false;
        syncProperties();
        rootContext.setPendingNode(this);
        styleRule.runBlockForForm(rootContext, 6, false);
        rootContext.setPendingNode(null);
        return true;
    }

    /**
     * Runs style block 32 but not block 33.
     */
    public void refreshState() { resetStyleFlags(false); }

    /**
     * Renders in mode 0, which only goes as deep as a single child that takes part.
     */
    public void ensureRendered() { refreshStyles(0); }

    /**
     * Only a root node has its nodeId rewritten. styleName is rewritten on every node of the
     * subtree.
     */
    public void replaceText(String oldText, String newText) {
        StringBuffer stringBuffer = new StringBuffer(nodeId);
        if (parent == null) Script.replaceInBuffer(stringBuffer, oldText, newText);
        nodeId = stringBuffer.toString();
        stringBuffer = new StringBuffer(styleName);
        Script.replaceInBuffer(stringBuffer, oldText, newText);
        styleName = stringBuffer.toString();
        for (int i = 0; i < children.count(); i++) {
            ((TreeNode)children.getItem(i)).replaceText(oldText, newText);
        }
    }

    /**
     * The root gets level 0 and no parent.
     */
    public void initialize(TreeView tree) { initializeRecursive(tree, null, 0); }

    /**
     * Fills children from the style's query blocks. This happens at most once until rendered is
     * cleared, then processed, active and expand state are settled. mode 0 renders only as far
     * as needed, 1 recurses into enabled children, and 2 recurses into all children.
     */
    public void refreshStyles(int mode) {
        // Queries run only while rendered is false. Because rendered is set at the end even when
        // no query succeeds, a second call does not repeat them.
        if (hasStyle() && !rendered && !TextUtil2.isNullOrEmpty(styleName)) {
            if (styleRule != null && styleRule.hasItems(1)) {
                int altColor = -1;
                int altIcon = 0;
                // The alticon and altcolor attributes supply the icon and color for the second and
                // later queries. When a name appears twice, the last one wins.
                for (int i2 = 0; i2 < attrNames.count(); i2++) {
                    if (TextUtil2.compareIgnoreCase(attrNames.getItem(i2), "alticon") == 0) altIcon = TextUtil2.parseIntLenient(attrValues.getItem(i2));
                    if (TextUtil2.compareIgnoreCase(attrNames.getItem(i2), "altcolor") == 0) altColor = TextUtil2.parseIntLenient(attrValues.getItem(i2));
                }
                // Example: an altcolor of 20 becomes 12. The default of -1 stays -1, which leaves
                // the row colors alone.
                int altColorIndex = altColor > 12 ? 12 : altColor;
                // Tree kinds read their queries from block 38 when the style has that block.
                // Everything else uses block 1.
                int queryBlock = PivotTable.isTreeKind(getKind()) && styleRule.hasItems(38) ? 38 : 1;
                syncProperties();
                // Block 25 runs before the first query and block 26 after the last, each with the
                // node's attributes published.
                styleRule.runBlockForForm(rootContext, 25, false);
                StringBuffer stringBuffer = new StringBuffer();
                // the first query uses the default icon and color, later ones the alternates
                int colorIndex = -1;
                int icon = 0;
                // Query texts are fetched by index until the block has no more. An empty text is
                // skipped without switching to the alternate icon and color.
                for (int b = 0; styleRule.getTextFromFormAt(rootContext, queryBlock, stringBuffer, b); b++) {
                    if (TextUtil2.isEmptyBuffer(stringBuffer)) continue;
                    int tableKind = PivotTable.resolveKind(getContext(), stringBuffer, getKind());
                    SqlQueryEditor sqlQueryEditor = new SqlQueryEditor(tableKind);
                    sqlQueryEditor.freeze();
                    // Rows are added only when the query executes. After a failed query the
                    // alternates are still taken up for the next one.
                    if (sqlQueryEditor.executeOnTable(rootContext, stringBuffer, 17)) {
                        boolean asTree = false;
                        int levelLimit = 0;
                        // Every non-empty block 60 line is written to the editor.
                        if (styleRule.hasItems(60)) {
                            for (int i6 = 0; styleRule.getTextFromFormAt(rootContext, 60, stringBuffer, i6); i6++) {
                                if (TextUtil2.isEmptyBuffer(stringBuffer))
                                    continue;
                                sqlQueryEditor.writeText(getContext(), stringBuffer.toString(), 0);
                                StringList stringList = new StringList();
                                Script.tokenize(stringBuffer.toString(), stringList);
                                // Only a line whose first token is SetTree, compared without case,
                                // turns on tree mode. If the line has a third token,
                                // CellValue.parse turns it into levelLimit. Example: SetTree with
                                // 3 as its third token gives levelLimit 3.
                                if (stringList.count() <= 0 || TextUtil2.compareIgnoreCase(stringList.getItem(0), "SetTree") != 0)
                                    continue;
                                if (stringList.count() > 2) levelLimit = CellValue.parse(getContext(), stringList.getItem(2)).toInt();
                                asTree = true;
                            }
                        }

                        StringList stringList = new StringList();
                        sqlQueryEditor.fillColumnNames(stringList);
                        // In tree mode addChildFromTemplate moves the cursor over the row and its
                        // nested rows. In flat mode the cursor is moved here after each row.
                        while (!sqlQueryEditor.isAtEnd()) {
                            if (asTree) {
                                addChildFromTemplate(stringList, sqlQueryEditor, levelLimit, icon, colorIndex);
                            } else {
                                createChildNode(stringList, sqlQueryEditor.getCurrentRow(), icon, colorIndex);
                                sqlQueryEditor.nextRow();
                            }
                        }
                        // After a tree build, every node in the subtree that has children is made
                        // renderable again.
                        if (asTree) resetFlagsRecursive();
                    }
                    icon = altIcon;
                    colorIndex = altColorIndex;
                }
                styleRule.runBlockForForm(rootContext, 26, false);
                rendered = true;
            }
        }

        // takingPart counts the children that take part: all of them in mode 2, otherwise only those not
        // disabled.
        processed = true;
        int takingPart = 0;
        for (int i3 = 0; i3 < getChildCount(); i3++) {
            TreeNode treeNode = getChild(i3);
            if (mode == 2 || !treeNode.isDisabled()) {
                takingPart++;
            }
        }
        // When nothing takes part, a non-root node that is inactive is made active again by
        // clearing bit 0x1 and setting isActive.
        if (takingPart < 1 && !isActiveNode() && getParent() != null) {
            flagBits &= 0xFFFFFFFE;
            isActive = true;
        }

        // With two or more children taking part, bit 0x1 is cleared on the first takingPart
        // children in index order, stopping at the first one that is already active. That child
        // and the ones after it keep their bits.
        if (takingPart > 1) {
            for (int i3 = 0; i3 < takingPart; i3++) {
                TreeNode treeNode = getChild(i3);
                if (mode < 2 && treeNode.isDisabled()) {
                    continue;
                }
                if (treeNode.isActiveNode())
                    break;
                treeNode.flagBits &= 0xFFFFFFFE;
            }
        }
        // A fixed node is handled as in mode 1, so its enabled children are refreshed as well.
        if (mode == 0)
            if (isFixed())
                mode = 1;
        if (mode == 0) {
            // A styled node with nothing taking part collapses and is marked unprocessed, so it
            // can be rendered again later.
            if (takingPart < 1 && hasStyle()) {
                expandState = 0;
                processed = false;
                return;
            }
            // With exactly one child taking part, the first child is rendered too when it is
            // inactive, so a chain of single inactive children unfolds in one call.
            if (takingPart != 1) return;
            TreeNode treeNode = getChild(0);
            if (!treeNode.isActiveNode())
                treeNode.ensureRendered();
            return;
        }
        // This walks the first takingPart children by index. Any disabled child among them is skipped
        // unless mode is 2.
        for (int i3 = 0; i3 < takingPart; i3++) {
            TreeNode treeNode = getChild(i3);
            if (mode < 2 && treeNode.isDisabled()) {
                continue;
            }
            treeNode.refreshStyles(mode);
        }

        // In modes 1 and 2, a node with nothing taking part collapses when it has a style or the
        // mode is 2.
        if (takingPart < 1)
            if (hasStyle() || mode == 2) {
                expandState = 0;
                processed = false;
            }
    }

    /**
     * Clears processed on this node only. Rows and children are kept.
     */
    public void clearState() { clearProcessed(false); }

    /**
     * levels counts this node. Example: 2 renders this node and its children, and clears
     * processed on the grandchildren. Returns false and collapses this node when it has no enabled
     * children.
     */
    public boolean expandToDepth(int levels) {
        // Disabled children are neither expanded nor counted. A depth of zero or less only clears
        // processed and returns true.
        int depth = levels - 1;
        if (depth < 0) {
            clearProcessed(false);
            return true;
        }
        ensureRendered();
        int expanded = 0;
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode treeNode = getChild(i);
            if (treeNode == null) continue;
            if (treeNode.isDisabled()) continue;
            treeNode.expandToDepth(depth);
            expanded++;
        }
        if (expanded < 1) {
            expandState = 0;
            processed = false;
            return false;
        }
        return true;
    }

    /**
     * Re-reads every non-special attribute from the form variable of the same name. The caption is
     * rebuilt only when some value changed, and the result tells whether any did.
     */
    public boolean syncAttrs() {
        boolean changed = false;
        for (int i = 0; i < attrNames.count(); i++) {
            if (isSpecialAttr(attrNames.getItem(i)))
                continue;
            String value = getContext().lookup(attrNames.getItem(i)).toText();
            if (!value.equals(attrValues.getItem(i))) {
                attrValues.replaceAt(i, value);
                changed = true;
            }
        }
        if (changed) rebuildCaption();
        return changed;
    }

    public TreeNode getParent() { return parent; }

    public void setParent(TreeNode parentNode) { parent = parentNode; }

    public TreeView getController() { return rootContext; }

    public TreeNode getChild(int index) { return (TreeNode)children.get(index); }

    public int getChildCount() { return children.count(); }

    /**
     * Deep-copies each node with the copy constructor. A null list gives an empty list. The copies
     * keep their sources' parent, not this node.
     */
    public ObjectList copyChildren(ObjectList nodes) {
        ObjectList objectList = new ObjectList();
        if (nodes == null) return objectList;
        for (Object object : nodes) {
            objectList.addElement(new TreeNode((TreeNode)object));
        }
        return objectList;
    }

    public void clearLines() {
        textLines.clearAll();
    }

    /**
     * A styled disabled node hides its whole subtree. With activeOnly set, only active nodes are
     * listed, an unprocessed active node ends the descent, and inactive nodes are passed through
     * without being listed.
     */
    public void collectNodes(ObjectList result, boolean activeOnly) {
        if (hasStyle() && isDisabled()) return;

        if (activeOnly) {
            if (isActiveNode()) {
                result.addAndGetIndex(this);
                if (!isProcessed()) return;
            }
        } else {
            result.addAndGetIndex(this);
        }

        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).collectNodes(result, activeOnly);
        }
    }

    /**
     * icon and expand go through their setters, so a value of 0 makes a style block decide instead
     * of storing 0. Other names update the first matching attribute. Names not found here are
     * passed to the ancestors, and the result is false only when no node up to the root has them.
     */
    public boolean setProperty(String name, CellValue value) {
        if (TextUtil2.compareIgnoreCase(name, "icon") == 0) {
            setIconIndex(value.toInt());
            return true;
        }
        if (TextUtil2.compareIgnoreCase(name, "expand") == 0) {
            setExpandState(value.toInt());
            return true;
        }

        for (int i = 0; i < attrNames.count(); i++) {
            if (TextUtil2.compareIgnoreCase(name, attrNames.getItem(i)) == 0) {
                attrValues.replaceAt(i, value.toText());
                return true;
            }
        }

        if (parent == null) return false;
        return parent.setProperty(name, value);
    }

    /**
     * The lookup order matches setProperty. A name found nowhere up to the root gives an empty
     * CellValue.
     */
    public CellValue getProperty(String name) {
        if (TextUtil2.compareIgnoreCase(name, "icon") == 0) return new CellValue(getIconIndex());

        if (TextUtil2.compareIgnoreCase(name, "expand") == 0) return new CellValue(getExpand());

        for (int i = 0; i < attrNames.count(); i++) {
            if (TextUtil2.compareIgnoreCase(name, attrNames.getItem(i)) == 0) {
                return new CellValue(attrValues.getItem(i));
            }
        }

        if (parent == null) return new CellValue();

        return parent.getProperty(name);
    }

    /**
     * mode 2 toggles, 1 checks, and anything else unchecks. The filter formula is evaluated
     * on a fresh copy for each node. Enabled children are visited whether or not this node passed
     * the filter.
     */
    public void setCheckedWith(int mode, int cascade, FormulaStack filter) {
        // With an empty filter every node passes.
        boolean passes = true;

        if (filter.count() > 0) {
            FormView dataFrm = getContext();
            // The filter is evaluated between beginSearch and endSearch, with this node's and its
            // ancestors' attributes published.
            dataFrm.beginSearch();
            syncProperties();
            FormulaStack formulaStack = new FormulaStack();
            formulaStack.copyFrom(filter);

            passes = formulaStack.evaluate(dataFrm, 0).isTruthy();
            dataFrm.endSearch();
        }

        if (passes) {
            if (mode == 2) {
                checked = !checked;
            } else {
                checked = (mode == 1);
            }
            // A nonzero cascade copies the new state to the whole subtree without filtering it,
            // and skips the per-child pass.
            if (cascade != 0) {
                setCheckedRecursive(checked);
                return;
            }

            // When the tree is sticky, the parent recomputes its check state from its children
            // after this node changes.
            if (rootContext.isSticky()) {
                TreeNode treeNode = getParent();
                if (treeNode != null) treeNode.updateChecked();
            }

        }

        // With cascade set, this loop is reached only for nodes that failed the filter.
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode treeNode = getChild(i);
            if (treeNode == null) continue;
            if (treeNode.isDisabled()) continue;
            treeNode.setCheckedWith(mode, cascade, filter);
        }
    }

    /**
     * Only children with the selectable bit, 0x10, take the state, but the descent goes on through
     * the others. Disabled children and their subtrees are left untouched.
     */
    public void setCheckedRecursive(boolean state) {
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode treeNode = getChild(i);
            if (treeNode == null) continue;
            if (treeNode.isDisabled()) continue;
            if (treeNode.isSelectableFlag()) treeNode.checked = state;
            treeNode.setCheckedRecursive(state);
        }
    }

    /**
     * Attaches the style and parses layoutSpec into the attribute lists, then does the same for
     * every descendant. A clone from addChildFromTemplate or createChildNode gets its attributes
     * here before the row's columns are applied.
     */
    public void initStyle() {
        styleRule = Script.findScriptForBlock(this, styleName);
        if (!TextUtil2.isNullOrEmpty(layoutSpec)) {
            Script.parseAssignmentString(getContext(), layoutSpec, attrNames, attrValues);

            for (int i = 0; i < attrValues.count(); i++) {
                String str = attrValues.getItem(i);
                // Only values beginning with @ or : are expanded through Script.expandBuffer. All
                // others are kept as written.
                if (TextUtil2.isNullOrEmpty(str) || (str.charAt(0) != '@' && str.charAt(0) != ':'))
                    continue;
                attrValues.replaceAt(i, Script.expandBuffer(getContext(), new StringBuffer(str)));
            }

        }

        // With no template the caption is left as it is, until syncAttrs or a row rebuilds it.
        if (!TextUtil2.isNullOrEmpty(template)) rebuildCaption();

        for (int j = 0; j < getChildCount(); j++) {
            getChild(j).initStyle();
        }
    }

    public boolean isDisabled() { return ((flagBits & 0x2) != 0); }

    public boolean isSelectableFlag() { return ((flagBits & 0x10) != 0); }

    public boolean hasChildren() { return (children.count() > 0); }

    public boolean isLocked() { return ((flagBits & 0x40) != 0); }

    /**
     * True only when styles are enabled, a script is attached and that script has items in the
     * block. Methods that run blocks check this first, so they never call into a missing script.
     */
    public boolean hasStyleFlag(int block) {
        if (!hasStyle()) return false;
        if (styleRule == null) return false;
        if (styleRule.hasItems(block)) return true;
        return false;
    }

    /**
     * Runs the block with the node's attributes published, and returns false when the block is
     * absent.
     */
    public boolean applyFlagStyle(int block) {
        if (!hasStyleFlag(block)) return false;
        syncProperties();
        styleRule.runBlockForForm(rootContext, block, false);
        return true;
    }

    /**
     * These four names are neither published as form variables nor overwritten by syncAttrs.
     */
    public boolean isSpecialAttr(String name) {
        if (TextUtil2.compareIgnoreCase(name, "icon") == 0) return true;
        if (TextUtil2.compareIgnoreCase(name, "expand") == 0) return true;
        if (TextUtil2.compareIgnoreCase(name, "alticon") == 0) return true;
        return (TextUtil2.compareIgnoreCase(name, "altcolor") == 0);
    }

    /**
     * Ancestors publish first, so a node's own attributes overwrite same-named ones from above.
     * _LEVEL_ and _NODEID_ are set last and describe this node.
     */
    public boolean syncProperties() {
        if (parent != null) parent.syncProperties();
        for (int i = 0; i < attrNames.count(); i++) {
            if (!isSpecialAttr(attrNames.getItem(i))) getContext().setVariable(attrNames.getItem(i), new CellValue(attrValues.getItem(i)));
        }
        getContext().setVariable("_LEVEL_", new CellValue(getLevel()));
        getContext().setVariable("_NODEID_", new CellValue(getNodeId()));
        return true;
    }

    public int getKind() { return kind; }

    /**
     * Returns null before initialize. Any method here that calls into the context needs the tree
     * to be set.
     */
    public FormView getContext() {
        if (rootContext == null) return null;
        return rootContext.getEngine();
    }

    public boolean isProcessed() { return processed; }

    /**
     * Every style-related method depends on this check. Without a tree, or when the tree's
     * allowsScale is false, nodes behave as plain unstyled nodes.
     */
    public boolean hasStyle() {
        if (rootContext == null) return false;
        return rootContext.allowsScale();
    }

    /**
     * True for a node that already has children but has not been processed yet.
     */
    public boolean hasVisibleChildren() { return (!isProcessed() && getChildCount() > 0); }

    public int getLevel() { return level; }

    public boolean isChecked() { return checked; }

    public boolean isShown() { return ((flagBits & 0x20) == 0); }

    public boolean isRenderable() { return ((flagBits & 0x4) == 0); }

    public boolean isGenerated() { return generated; }

    /**
     * Needs both a clear bit 0x4 and an open expand state.
     */
    public boolean isVisibleNode() { return (isRenderable() && expandState != 0); }

    /**
     * Without styles every node counts as active. Otherwise bit 0x1 makes the node inactive, and
     * isActive decides when the bit is clear.
     */
    public boolean isActiveNode() {
        if (!hasStyle()) return true;
        if ((flagBits & 0x1) != 0) return false;
        return isActive;
    }

    public boolean isFixed() { return ((flagBits & 0x8) != 0); }

    /**
     * A shallow call clears processed only. A deep call also clears rendered and removes the
     * generated rows here and throughout the subtree, so the next render queries again.
     */
    public void clearProcessed(boolean deep) {
        processed = false;
        if (!deep) return;
        rendered = false;
        removeGenerated();
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).clearProcessed(true);
        }
    }

    /**
     * The scan runs from the end, so removing an item by index does not skip the one after it. The
     * tree's removeNode is called before each child is taken out of the list.
     */
    public void removeGenerated() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            TreeNode treeNode = getChild(i);
            if (!treeNode.isGenerated()) continue;
            rootContext.removeNode(treeNode);
            children.removeAt(i);
        }
        processed = false;
        rendered = false;
        checked = false;
    }

    /**
     * Clears bit 0x20 first, so repeated calls do not pile up. The bit is set again only when the
     * node is hidden.
     */
    public void setVisibleFlag(boolean visible) {
        flagBits &= 0xFFFFFFDF;
        if (!visible) flagBits |= 0x20;
    }

    /**
     * Searches downward, checking this node and then its children depth-first. Returns null when
     * no id matches.
     */
    public TreeNode findById(String id) {
        if (!TextUtil2.differsIgnoreCase(nodeId, id)) return this;
        for (int i = 0; i < children.count(); i++) {
            TreeNode treeNode = ((TreeNode)children.getItem(i)).findById(id);
            if (treeNode != null)
                return treeNode;
        }
        return null;
    }

    /**
     * Searches upward through the ancestors instead of the children.
     */
    public TreeNode findNode(String id) {
        if (!TextUtil2.differsIgnoreCase(nodeId, id)) return this;
        if (parent != null) return parent.findNode(id);
        return null;
    }

    public Script getStyle() { return styleRule; }

    /**
     * Unlike setStyleName, this lookup does not check hasStyle before attaching a script.
     */
    public Script getOrCreateStyle() {
        if (styleRule == null && !TextUtil2.isNullOrEmpty(styleName)) {
            styleRule = Script.findScriptForBlock(this, styleName);
        }
        return styleRule;
    }

    /**
     * Attaches the tree, parent and level to the whole subtree. A styled node that is not rendered
     * gets its script, then lets blocks 55 and 56 set its icon and expand state.
     */
    public void initializeRecursive(TreeView tree, TreeNode parentNode, int depth) {
        rootContext = tree;
        parent = parentNode;
        level = depth;

        if (hasStyle() && !rendered && !TextUtil2.isNullOrEmpty(styleName)) {
            if (styleRule == null) styleRule = Script.findScriptForBlock(this, styleName);

            if (styleRule != null) {
                refreshIcon();
                updateExpandState();
            }
        }

        // Only an active node pushes its children one level deeper. Example: an active root at 0
        // gives its children level 1, and the children of an inactive node at level 1 are also at
        // level 1.
        if (isActiveNode()) depth++;


        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).initializeRecursive(tree, this, depth);
        }
    }

    /**
     * The caption is computed fresh each time, and the text lines are reparsed from it.
     */
    public void rebuildCaption() {
        caption = "";
        clearLines();
        String text = null;
        // When TextUtils2.isZeroDate accepts the template, the caption is the non-empty normalized
        // attribute values joined by single spaces. Example: A, an empty value and B give A B.
        if (TextUtils2.isZeroDate(template)) {
            for (int i = 0; i < attrValues.count(); i++) {
                String value = TextUtils2.normalizeString(attrValues.getItem(i));
                if (TextUtil2.isNullOrEmpty(value)) continue;
                caption += value;
                caption += " ";
            }
            text = TextUtil2.trimTrailing(caption);
        } else {
            // The template is tokenized only on the first rebuild. Later rebuilds reuse the cached
            // tokens.
            if (parsedTemplate.count() < 1) parsedTemplate.tokenizeText(getContext(), template);

            FormulaStack formulaStack = new FormulaStack();
            formulaStack.copyFrom(parsedTemplate);
            syncProperties();
            CellValue cellValue = formulaStack.evaluate(getContext(), 0);
            text = cellValue.toText();
        }
        caption = text;
        if (!hasStyle()) return;
        // Without styles the caption stays plain text. A single parsed piece is dropped as well,
        // so plain drawing is used.
        HtmlNode.parse(caption, textStyle, 1, textLines);

        if (textLines.count() < 2) {
            clearLines();
        }
    }

    /**
     * Falls back to nodeId when the caption is empty. An id beginning with @ or : is expanded
     * through the form engine.
     */
    public String getCaption() {
        if (!TextUtil2.isNullOrEmpty(caption)) return caption;
        if (!TextUtil2.isNullOrEmpty(nodeId))
            if (nodeId.charAt(0) == '@' || nodeId.charAt(0) == ':') {
                return Script.expandBuffer(getContext(), new StringBuffer(nodeId));
            }
        return nodeId;
    }

    /**
     * An empty name matches any attribute. The value is tested against the pattern through
     * TextUtil.matchesPattern.
     */
    public boolean hasAttrMatch(String name, String pattern) {
        for (int i = 0; i < attrNames.count(); i++) {
            if ((TextUtil2.isNullOrEmpty(name) || !TextUtil2.differsIgnoreCase(name, attrNames.getItem(i)))
                    && TextUtil.matchesPattern(attrValues.getItem(i), pattern, true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renders the node temporarily to search its rows, and undoes that with clearState when
     * nothing is found and the node was not processed before. The key is tried first as an exact
     * value of the named attribute and then as a shrinking prefix.
     */
    public TreeNode findMatchingChild(String name, String key, StringList names, StringList values) {
        if (matchesLevel(names, values)) return this;
        boolean wasProcessed = isProcessed();
        if (!wasProcessed) ensureRendered();

        int b;
        // Finds the first enabled child. When there is none, the search ends at once.
        for (b = 0; b < getChildCount() && getChild(b).isDisabled(); b++);
        if (b >= getChildCount()) {
            if (!wasProcessed) clearState();
            return null;
        }

        String prefix = key;
        boolean prefixMode = false;
        // Example for key ABC: one exact pass with ABC, then prefix passes with ABC, AB and A. The
        // loop ends when the prefix is empty, and an empty key skips the search altogether.
        while (!TextUtil2.isNullOrEmpty(prefix)) {
            for (int b2 = 0; b2 < getChildCount(); b2++) {
                TreeNode treeNode = getChild(b2);
                if (treeNode.isDisabled()) continue;
                if (treeNode.matchesLevel(names, values)) return treeNode;
                if (treeNode.matchAttrValue(name, prefix, prefixMode)) {
                    // The recursive call gets the whole key again, so each level restarts with the
                    // exact pass.
                    TreeNode treeNode1 = treeNode.findMatchingChild(name, key, names, values);
                    if (treeNode1 != null) return treeNode1;
                }
            }
            if (prefixMode) prefix = TextUtils2.truncate(prefix, prefix.length() - 1);
            prefixMode = true;
        }
        if (!wasProcessed) clearState();
        return null;
    }

    public boolean matchesAttr(String name, String value) { return matchAttrValue(name, value, false); }

    /**
     * Only the first attribute with this name is compared. With prefixOnly set, the attribute
     * value only needs to start with the key.
     */
    public boolean matchAttrValue(String name, String value, boolean prefixOnly) {
        // Whether case counts is decided by AppSettings.isCaseSensitive, for both prefix and
        // whole-value comparisons.
        for (int b = 0; b < attrNames.count(); b++) {
            if (TextUtil2.compareIgnoreCase(attrNames.getItem(b), name) != 0)
                continue;
            if (prefixOnly) {
                int i = value.length();
                if (AppSettings.isCaseSensitive())
                    return (TextUtil2.comparePrefix(attrValues.getItem(b), value, i) == 0);
                return !TextUtil2.prefixDiffers(attrValues.getItem(b), value, i);
            }
            if (AppSettings.isCaseSensitive())
                return (TextUtil2.compareStrings(attrValues.getItem(b), value) == 0);
            return (TextUtil2.compareIgnoreCase(attrValues.getItem(b), value) == 0);
        }
        return false;
    }

    /**
     * All pairs must match. _LEVEL_ is compared numerically with the node's level, and other names
     * are compared exactly with matchesAttr. Empty lists match any node.
     */
    public boolean matchesLevel(StringList names, StringList values) {
        int b;
        for (b = 0; b < names.count(); b++) {
            if (TextUtil2.compareIgnoreCase(names.getItem(b), "_LEVEL_") == 0) {
                if (TextUtil2.parseIntLenient(values.getItem(b)) == getLevel())continue;
                break;
            }
            if (matchesAttr(names.getItem(b), values.getItem(b)))
                continue;
            break;
        }
        if (b >= names.count()) return true;
        return false;
    }

    /**
     * When the formula is non-empty, it decides on its own and the lists are ignored. mode 0
     * stops at the first match, and so do all the recursive calls.
     */
    public void collectMatches(int mode, FormulaStack formula, StringList names, StringList values, ObjectList matches) {
        if (formula.count() > 0) {
            FormulaStack formulaStack = new FormulaStack();
            formulaStack.copyFrom(formula);
            syncProperties();
            if (formulaStack.evaluate(getContext(), 0).isTruthy()) {
                matches.addAndGetIndex(this);
                if (mode == 0) return;
            }
        } else if (matchesLevel(names, values)) {
            matches.addAndGetIndex(this);
            if (mode == 0)
                return;
        }
        for (int b = 0; b < getChildCount(); b++) {
            TreeNode treeNode = getChild(b);
            if (treeNode.isDisabled())
                continue;
            treeNode.collectMatches(mode, formula, names, values, matches);
            // In mode 0 the scan stops once matches holds anything, including entries added before
            // this call.
            if (mode != 0 || matches.count() <= 0)
                continue;
            return;
        }
    }

    public int getRank() { return sortOrder; }

    public long getTextColor() { return textStyle.color; }

    public void refreshIcon() { setIconIndex(0); }

    /**
     * Only selectable nodes take part. The node becomes checked when no enabled, selectable child
     * is unchecked, which includes having no such child at all. The update climbs to the parent
     * only when this node's state actually changed.
     */
    public void updateChecked() {
        if (!isSelectableFlag())
            return;

        boolean allChecked = false;
        int b;
        for (b = 0; b < getChildCount(); b++) {
            TreeNode treeNode = getChild(b);
            if (treeNode != null && !treeNode.isDisabled() && treeNode.isSelectableFlag() && !treeNode.checked)
                break;
        }

        if (b >= getChildCount())
            allChecked = true;

        if (allChecked == checked)
            return;

        checked = allChecked;

        if (parent != null)
            parent.updateChecked();
    }

    /**
     * Ancestors are filled first, so this node's values win for columns they share. With
     * existingOnly set, only existing columns are filled. Otherwise missing columns are added and
     * the value stack is resized to match the table.
     */
    public boolean fillValues(PivotTable table, FormulaStack row, boolean existingOnly) {
        // Returns true when this node or any ancestor wrote at least one value.
        boolean filled = false;
        if (getParent() != null) {
            filled = getParent().fillValues(table, row, existingOnly);
        }
        for (int b = 0; b < attrNames.count(); b++) {
            int column = table.indexOfColumn(attrNames.getItem(b));
            if (column < 0) {
                if (existingOnly)continue;
                table.addName(attrNames.getItem(b));
                column = table.indexOfColumn(attrNames.getItem(b));
                // A new column can enlarge the table, so the row is resized to the table's size
                // before the value is stored.
                row.truncateTo(table.getSize());
            }
            if (column >= 0) {
                row.setString(column, attrValues.getItem(b));
                filled = true;
            }
        }
        return filled;
    }

    /**
     * isCurrent means the current node. When lineColor is -1 and hasFocus is set, the
     * color falls back to palette entry 14. On a light background (luminance over 128) the node's
     * own color is kept only when it is at least 32 darker, and 0 is used otherwise.
     */
    public void paint(CanvasPainter canvas, int x, int y, boolean hasFocus, boolean isCurrent) {
        // A lineColor other than -1 overrides every other color for the current node.
        long color = getTextColor();
        if (isCurrent) {
            if (rootContext.lineColor != -1L) {
                color = rootContext.lineColor;
            } else if (hasFocus && (int)rootContext.backgroundColor >= 0) {
                color = ColorPalette.resolveColor(14L);
                int i = ColorPalette.luminance(rootContext.backgroundColor);
                if (i > 128) {
                    int j = ColorPalette.luminance(getTextColor());
                    if (j < i - 32) color = getTextColor();
                    else color = 0L;
                }
            }
        }
        // this color value means "take the palette color of the icon"
        if (color == 16777221L && iconIndex > 0) {
            // Icon numbers above 12 fold into 1 to 12 by subtracting 12. Example: 27 becomes 15
            // and then 3.
            int i = iconIndex;
            if (i > 12) i -= 12;
            while (i > 12) i -= 12;
            color = BIT_PATTERNS[i];
        }
        // Multi-piece captions are laid out in a rectangle sized by measureCaption, and the
        // single-font drawing below is skipped.
        if (textLines.count() > 0) {
            Rectangle gRect = new Rectangle(new Point2(x, y), measureCaption());
            HtmlNode.layout(canvas, textLines, gRect, 9);
            return;
        }
        // A positive currentFontFlags is used as the font flags of the current node. measureCaption measures
        // with the same flags, so layout and drawing agree.
        int i = rootContext.currentFontFlags;
        if (isCurrent)
            if (textStyle.flags != i && i > 0) {
                canvas.setTextStyle(FontCache.get(textStyle.fontFamily, textStyle.fontSize, i).handle);
                canvas.setColorValue(ColorPalette.resolveColor(color));
                canvas.drawTextSimple(x, y, getCaption());
                canvas.saveTextStyle();
                return;
            }
        canvas.setTextStyle(FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags).handle);
        canvas.setColorValue(ColorPalette.resolveColor(color));
        canvas.drawTextSimple(x, y, getCaption());
        canvas.saveTextStyle();
    }

    /**
     * Renders the node first if needed. Returns whether style block 3 exists and ran.
     */
    public boolean enableChildren() {
        if (!isProcessed()) ensureRendered();
        if (applyFlagStyle(3)) {
            return true;
        }
        return false;
    }

    /**
     * The image is reloaded only when the name differs from cachedPath, compared without case.
     * cachedPath is set only after a successful load, so a failed load is tried again on the next
     * call.
     */
    public void updateImageCache() {
        String str = getIconName();
        if (TextUtil2.isNullOrEmpty(str)) {
            imageCache = null;
            cachedPath = "";
        } else if (TextUtil2.compareIgnoreCase(str, cachedPath) != 0) {
            cachedPath = "";
            imageCache = ImageLoader.fromPath(str);
            if (imageCache != null) cachedPath = str;

        }
    }

    /**
     * The current node is measured with the tree's current font flags when they are positive and
     * differ from its own, just as paint draws it.
     */
    public Point2 measureCaption() {
        if (textLines.count() > 0 &&
                textLines.count() > 0) {
            return HtmlNode.measure(textLines);
        }
        int i = rootContext.currentFontFlags;
        if (equals(rootContext.getCurrentNode()) &&
                textStyle.flags != i && i > 0) {
            return FontCache.get(textStyle.fontFamily, textStyle.fontSize, i).measureText(getCaption());
        }
        return FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags).measureText(getCaption());
    }

    /**
     * Takes the height of the laid-out pieces when it is positive. Otherwise the font's height is
     * used, and 180 when no font is found.
     */
    public int getLineHeight() {
        if (textLines.count() > 0) {
            int i = HtmlNode.measure(textLines).y;
            if (i > 0) return i;
        }
        FontCache fontCache = FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags);
        if (fontCache != null) return fontCache.getHeight();
        return 180;
    }

    /**
     * Block 32 runs whenever the style has block 32 or 33. Block 33 runs only when runBlock33 is
     * set.
     */
    public void resetStyleFlags(boolean runBlock33) {
        if (styleRule == null) return;
        if (styleRule.hasItems(32) || styleRule.hasItems(33)) {
            Script script = styleRule;
            TreeView treeView = rootContext;
            syncProperties();
            script.runBlockForForm(treeView, 32, false);
            if (runBlock33) script.runBlockForForm(treeView, 33, false);

        }
    }

    /**
     * Adds a flat row with no icon override and with the row colors left alone.
     */
    public TreeNode createChild(StringList columns, FormulaStack row) {
        return createChildNode(columns, row, 0, -1);
    }

    /**
     * Parses block 1's query text only to learn its column names. It then builds a row from the
     * form variables of those names, with empty values for the special names, and adds it as a
     * flat child, which needs an existing child to act as the template.
     */
    public TreeNode createFromTemplate() {
        if (styleRule == null) return null;
        StringBuffer stringBuffer = new StringBuffer();
        styleRule.getTextFromForm(rootContext, 1, stringBuffer);
        if (TextUtil2.isEmptyBuffer(stringBuffer)) return null;
        SqlQueryEditor pivotTable = new SqlQueryEditor(getKind());
        pivotTable.parseQuery(stringBuffer.toString());
        StringList stringList = new StringList();
        FormulaStack formulaStack = new FormulaStack();
        pivotTable.fillColumnNames(stringList);
        for (int b = 0; b < stringList.count(); b++) {
            formulaStack.push(isSpecialAttr(stringList.getItem(b)) ? CellValue.empty() : getContext().lookup(stringList.getItem(b)));
        }
        return createChild(stringList, formulaStack);
    }

    /**
     * Adds one row of a hierarchical result as a child. The new node is a clone of the last child,
     * or of this node when there are no children. Its attributes are cleared and refilled from the
     * row. levelLimit is a level limit, icon an icon override when positive, and colorIndex an
     * index into BIT_PATTERNS when zero or more.
     */
    public TreeNode addChildFromTemplate(StringList columns, PivotTable table, int levelLimit, int icon, int colorIndex) {
        // rowLevel is the table's total height at this row. Later rows with a greater height
        // become this row's descendants.
        if (columns.count() < 1) return null;
        int rowLevel = table.getTotalHeight();
        TreeNode template = null;
        int lastIndex = children.count() - 1;
        if (lastIndex >= 0) template = getChild(lastIndex);
        else template = this;
        if (template == null) return null;
        TreeNode node = new TreeNode(template);
        // Generated children and all attributes are cleared from the clone. initStyle then refills
        // the attributes from layoutSpec before the row's columns are applied.
        node.removeGenerated();
        node.attrNames.clearAll();
        node.attrValues.clearAll();
        node.initStyle();
        // A clone of this node goes one level deeper. A clone of a sibling keeps the sibling's
        // level.
        if (template == this) node.level++;
        node.expandState = 1;
        node.parent = this;
        node.rendered = false;
        node.checked = false;
        node.processed = false;
        // In a grouped tree, a new row starts with its parent's check state.
        if (getController().isGrouped()) node.checked = checked;

        // An enabled clone is appended. A clone of a disabled last child goes in at that child's
        // index instead of after it.
        if (lastIndex < 0 || (node.flagBits & 0x2) == 0)
            children.addAndGetIndex(node);
        else children.insertAt(lastIndex, node);

        if (icon > 0) node.iconIndex = icon;

        if (colorIndex >= 0) {
            node.textStyle.color = BIT_PATTERNS[colorIndex];
        }

        FormulaStack formulaStack = table.getCurrentRow();

        for (int b = 0; b < columns.count(); b++) {
            String value = formulaStack.getItem(b).toText();
            String column = columns.getItem(b).trim();
            if (TextUtil2.compareIgnoreCase(column, "icon") == 0) {
                // A value beginning with icon gives the number after those four letters. Example:
                // icon7 gives 7. Any other value that isZeroDate does not accept gives 100, which
                // is offset by the current icon modulo 100. A result of 0 leaves the icon
                // unchanged.
                if (!TextUtil2.prefixDiffers(value, "icon", 4)) {
                    icon = TextUtil2.parseIntLenient(value.substring(4));
                } else if (!TextUtils2.isZeroDate(value)) {
                    icon = 100;
                } else {
                    icon = 0;
                }  if (icon > 0) {
                    if (icon == 100) icon += node.iconIndex % 100;
                    node.iconIndex = icon;
                }
                continue;
            }
            if (TextUtil2.compareIgnoreCase(column, "color") == 0) {
                node.textStyle.color = ColorParser.parseColor(getContext(), value);
                continue;
            }
            if (TextUtil2.compareIgnoreCase(column, "fill") == 0) {
                node.fillColor = ColorPalette.resolveColor(ColorParser.parseColor(getContext(), value));
                continue;
            }
            // Every other column updates an attribute of the same name, or is added as a new
            // attribute.
            int attrIndex = TextUtil.indexOfString(node.attrNames, column);
            if (attrIndex >= 0) {
                node.attrValues.replaceAt(attrIndex, value);
            } else {
                node.attrNames.addAndGetIndex(column);
                node.attrValues.addAndGetIndex(value);
            }
        }

        node.rebuildCaption();
        // Clears bit 0x2, so the new row is enabled even when its template was disabled.
        node.flagBits &= 0xFFFFFFFD;

        node.generated = true;

        // Block 6 and then block 55 run only after all columns are applied, so they see the row's
        // values.
        node.applyFormat();
        node.refreshIcon();

        // This method moves the cursor itself, so callers must not call nextRow after it. Each
        // following row with a greater total height than this one nests under the new node.
        // icon at this point carries any icon parsed from this row into those nested calls.
        table.nextRow();

        // deeper rows of the result become children of the new node
        while (!table.isAtEnd() && table.getTotalHeight() > rowLevel) {
            node.addChildFromTemplate(columns, table, levelLimit, icon, colorIndex);
        }

        // The parent counts as processed once it has children and its level is below levelLimit. A
        // negative limit means no limit.
        if (getChildCount() > 0 && (levelLimit < 0 || level < levelLimit)) processed = true;

        return node;
    }

    /**
     * Adds one flat result row as a child. It returns null unless at least one child already
     * exists, because the last child is the template. A locked node clones itself one level deeper
     * instead. icon and colorIndex work as in addChildFromTemplate.
     */
    public TreeNode createChildNode(StringList columns, FormulaStack row, int icon, int colorIndex) {
        // A locked node clones itself one level deeper, while other nodes clone their last child
        // as they are, attributes included. Both paths need at least one existing child, and the
        // new node is inserted at the last child's index.
        if (columns.count() < 1) return null;
        if (children.count() < 1) return null;
        TreeNode template = null;
        int lastIndex = children.count() - 1;
        TreeNode node;
        if (isLocked()) {
            node = new TreeNode(this);
            node.removeGenerated();
            node.attrNames.clearAll();
            node.attrValues.clearAll();
            node.initStyle();
            node.level++;
            int nextIcon = node.iconIndex;
            // A positive inherited icon moves up by 2 and wraps to 1 past 12. Example: 5 gives 7,
            // and 11 gives 13, which becomes 1.
            if (nextIcon > 0) {
                nextIcon += 2;
                node.iconIndex = nextIcon;
                if (nextIcon < 0 || nextIcon > 12) node.iconIndex = 1;
            }
            node.expandState = 1;
            node.parent = this;
            node.rendered = false;
            node.checked = false;
            node.processed = false;
        } else {
            template = getChild(lastIndex);
            if (template == null) return null;
            node = new TreeNode(template);
        }
        // In a grouped tree, a new row starts with its parent's check state.
        if (getController().isGrouped()) node.checked = checked;


        children.insertAt(lastIndex, node);
        if (icon > 0) node.iconIndex = icon;

        if (colorIndex >= 0) {
            node.textStyle.color = BIT_PATTERNS[colorIndex];
        }

        // When the style has block 37, each column is set as a form variable, the block runs, and
        // the values are read back into the row. The block can therefore rewrite a row before it
        // is applied.
        boolean runsBlock37 = hasStyleFlag(37);
        if (runsBlock37) {
            FormView dataFrm = getContext();
            int b;
            for (b = 0; b < columns.count(); b++) {
                dataFrm.setVariable(columns.getItem(b), row.getItem(b));
            }
            styleRule.runBlockForForm(rootContext, 37, false);
            for (b = 0; b < columns.count(); b++) {
                row.setItem(b, dataFrm.lookup(columns.getItem(b)));
            }
        }

        // The first expand column closes the node, and any value isZeroDate does not accept opens
        // it. Several expand columns therefore add up to an OR.
        boolean expandSeen = false;

        for (int b2 = 0; b2 < columns.count(); b2++) {
            String value = row.getString(b2);
            if (TextUtil2.compareIgnoreCase(columns.getItem(b2), "icon") == 0) {
                if (!TextUtil2.prefixDiffers(value, "icon", 4)) {
                    icon = TextUtil2.parseIntLenient(value.substring(4));
                } else if (!TextUtils2.isZeroDate(value)) {
                    icon = 100;
                } else {
                    icon = 0;
                }  if (icon > 0) {
                    if (icon == 100) icon += node.iconIndex % 100;
                    node.iconIndex = icon;
                }
                continue;
            }
            // An expand column is handled here and does not become an attribute.
            if (TextUtil2.compareIgnoreCase(columns.getItem(b2), "expand") == 0) {
                if (!expandSeen) node.expandState = 0;
                if (!TextUtils2.isZeroDate(value)) node.expandState = 1;
                expandSeen = true;
                continue;
            }
            if (TextUtil2.compareIgnoreCase(columns.getItem(b2), "color") == 0) {
                node.textStyle.color = ColorParser.parseColor(getContext(), value);
                continue;
            }
            if (TextUtil2.compareIgnoreCase(columns.getItem(b2), "fill") == 0) {
                node.fillColor = ColorPalette.resolveColor(ColorParser.parseColor(getContext(), value));
                continue;
            }
            int attrIndex = TextUtil.indexOfString(node.attrNames, columns.getItem(b2));
            if (attrIndex >= 0) {
                node.attrValues.replaceAt(attrIndex, value);
            } else {
                node.attrNames.addAndGetIndex(columns.getItem(b2));
                node.attrValues.addAndGetIndex(value);
            }
        }

        // Caption, format block and icon block run after the columns, as in addChildFromTemplate.
        node.rebuildCaption();
        node.flagBits &= 0xFFFFFFFD;

        node.generated = true;

        node.applyFormat();
        node.refreshIcon();

        // A row that closed the node lets block 56 reconsider. Bit 0x40 is cleared only when the
        // node is still closed after that.
        if (expandSeen && node.expandState == 0) {
            node.updateExpandState();

            if (node.expandState == 0) node.flagBits &= 0xFFFFFFBF;
        }

        return node;
    }

    /**
     * Returns true when this node or any descendant has the name. mode 8 searches the children
     * from last to first.
     */
    public boolean findProperty(String name, CellValue result, int mode) {
        // Checks the names icon and expand and this node's own attributes first, then searches the
        // children depth-first in the order mode selects.
        if (TextUtil2.compareIgnoreCase(name, "icon") == 0) {
            CellValue cellValue = new CellValue(getIconIndex());
            return true;
        }
        if (TextUtil2.compareIgnoreCase(name, "expand") == 0) {
            CellValue cellValue = new CellValue(getExpand());
            return true;
        }

        for (int i = 0; i < attrNames.count(); i++) {
            if (TextUtil2.compareIgnoreCase(name, attrNames.getItem(i)) == 0) {
                CellValue cellValue = new CellValue(attrValues.getItem(i));
                return true;
            }
        }

        if (mode == 8) {
            for (int j = children.lastIndex(); j >= 0; j--) {
                TreeNode treeNode = (TreeNode)children.getItem(j);
                if (treeNode != null)
                    if (treeNode.findProperty(name, result, mode)) {
                        return true;
                    }
            }
        } else {
            for (int j = 0; j < children.count(); j++) {
                TreeNode treeNode = (TreeNode)children.getItem(j);
                if (treeNode != null)
                    if (treeNode.findProperty(name, result, mode)) {
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * Reads this node's own value without adding children.
     */
    public double getNumber(String name) { return getAttrValue(name, false); }

    /**
     * Only the first attribute with the name is parsed. addChildren adds the direct enabled
     * children's own values, without going deeper. Example: 2 on this node and 3 and 4 on two
     * children give 9.
     */
    public double getAttrValue(String name, boolean addChildren) {
        double total = 0.0D;
        int i;
        for (i = 0; i < attrNames.count(); i++) {
            if (TextUtil2.compareIgnoreCase(name, attrNames.getItem(i)) == 0) {
                total += TextUtil2.parseDoubleLenient(attrValues.getItem(i));

                break;
            }
        }
        if (addChildren) {
            for (i = 0; i < getChildCount(); i++) {
                TreeNode treeNode = getChild(i);
                if (treeNode == null) continue;
                if (treeNode.isDisabled()) continue;
                total += treeNode.getNumber(name);
            }
        }
        return total;
    }

    /** The display depth that initializeRecursive gave the node (the root's children are 1). */
    public int getDepth() {
        return level;
    }

    /**
     * Counts direct children only, disabled ones included.
     */
    public int countChildren() {
        return getChildCount();
    }

    /** Checked nodes here and below. */
    public int countChecked() {
        // Unlike countCheckedEnabled, this counts disabled nodes and their subtrees as well.
        int count = checked ? 1 : 0;
        for (int i = 0; i < getChildCount(); i++) {
            count += getChild(i).countChecked();
        }
        return count;
    }

    /** The script that formats the node: its style rule. */
    public Script getFormatterScript() {
        return getOrCreateStyle();
    }

    /** Set when the tree opened the node before its children were rendered. */
    public boolean forcedOpen;

    /** Opens a closed node or closes an open one; false when it has no children. */
    public boolean toggleView() {
        // Goes through setExpandState with 1 or -1, so no style block is consulted and the tree is
        // not committed.
        if (!hasChildren()) {
            return false;
        }
        setExpandState(getExpand() != 0 ? -1 : 1);
        return true;
    }

    /** The selected node hands its attributes to the form; fire also runs its style's OnSelect block (31). */
    public void select(boolean fire) {
        // The attributes are published even when fire is false, so later script runs see this
        // node's values.
        syncProperties();
        if (fire && hasStyleFlag(31)) styleRule.runBlockForForm(rootContext, 31, false);
    }
}
