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

public class TreeNode
    implements KeyCodes
{
    // RGB colors selected by a color or icon number
    public static final long[] BIT_PATTERNS = {
        0x0000000000000000L, 0x0000000000007F00L, 0x000000000000FF00L, 0x000000000000007FL, 0x00000000000000FFL,
        0x00000000007F0000L, 0x0000000000FF0000L, 0x0000000000007F7FL, 0x000000000000FFFFL, 0x00000000007F7F00L,
        0x0000000000FFFF00L, 0x00000000007F007FL, 0x0000000000FF00FFL
    };

    public String nodeId = "";
    public String caption = "";
    public String styleName = "";
    public int kind;
    /**
     * Flag bits in use: 0x1 makes a styled node inactive, 0x2 disabled, 0x4 not renderable, 0x8
     * fixed, 0x10 selectable, 0x20 hidden, 0x40 locked. readFrom fills only the low byte.
     */
    public int flagBits;
    public int level;
    public int iconIndex;
    public int sortOrder;
    public int expandState;
    public long fillColor;
    public String layoutSpec = "";
    public String template = "";
    public String iconName = "";
    public TreeView rootContext;
    public TreeNode parent;
    public Script styleRule = new Script();
    public boolean processed;
    public boolean rendered;
    public boolean generated;
    public boolean checked;
    public boolean isActive;
    public ImageLoader imageCache;
    public String cachedPath = "";
    public TextStyle textStyle = new TextStyle();
    public String extraText = "";
    public FormulaStack parsedTemplate = new FormulaStack();
    public ObjectList textLines = new ObjectList();
    public ObjectList children = new ObjectList();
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
    public long minWidth;
    public long maxWidth;
    public String auxText2 = "";
    public String auxText3 = "";
    public String auxText1 = "";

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
        // -1 is the same width value readFrom uses when a width is missing.
        maxWidth = minWidth = -1;
    }

    /**
     * Copies the node deeply. Text lines, attribute lists and the parsed template are copied, but
     * textStyle, styleRule, rootContext and parent refer to the same objects as the source. Copied
     * children point to this node as their parent.
     */
    public TreeNode(TreeNode paramTreeNode) {
        children = new ObjectList();
        nodeId = paramTreeNode.nodeId;
        caption = paramTreeNode.caption;
        styleName = paramTreeNode.styleName;
        layoutSpec = paramTreeNode.layoutSpec;
        kind = paramTreeNode.kind;
        flagBits = paramTreeNode.flagBits;
        level = paramTreeNode.level;
        iconIndex = paramTreeNode.iconIndex;
        sortOrder = paramTreeNode.sortOrder;
        expandState = paramTreeNode.expandState;
        fillColor = paramTreeNode.fillColor;
        template = paramTreeNode.template;
        rootContext = paramTreeNode.rootContext;
        parent = paramTreeNode.parent;
        styleRule = paramTreeNode.styleRule;
        processed = paramTreeNode.processed;
        rendered = paramTreeNode.rendered;
        generated = paramTreeNode.generated;
        checked = paramTreeNode.checked;
        isActive = paramTreeNode.isActive;
        textStyle = paramTreeNode.textStyle;
        // The image is reloaded on demand through updateImageCache.
        imageCache = null;
        extraText = paramTreeNode.extraText;
        marginTop = paramTreeNode.marginTop;
        marginLeft = paramTreeNode.marginLeft;
        marginBottom = paramTreeNode.marginBottom;
        marginRight = paramTreeNode.marginRight;
        paddingTop = paramTreeNode.paddingTop;
        paddingLeft = paramTreeNode.paddingLeft;
        paddingBottom = paramTreeNode.paddingBottom;
        paddingRight = paramTreeNode.paddingRight;
        borderWidth = paramTreeNode.borderWidth;
        borderStyle = paramTreeNode.borderStyle;
        minWidth = paramTreeNode.minWidth;
        maxWidth = paramTreeNode.maxWidth;
        auxText2 = paramTreeNode.auxText2;
        auxText3 = paramTreeNode.auxText3;
        auxText1 = paramTreeNode.auxText1;
        attrNames.copyFromStrings(paramTreeNode.attrNames);
        attrValues.copyFromStrings(paramTreeNode.attrValues);
        parsedTemplate.copyFrom(paramTreeNode.parsedTemplate);

        for (int i = 0; i < paramTreeNode.textLines.count(); i++) {
            HtmlNode htmlNode = (HtmlNode)paramTreeNode.textLines.get(i);
            HtmlNode htmlNode2 = new HtmlNode(htmlNode);
            textLines.addAndGetIndex(htmlNode2);
        }

        for (int i = 0; i < paramTreeNode.getChildCount(); i++) {
            TreeNode treeNode1 = paramTreeNode.getChild(i);
            TreeNode treeNode2 = new TreeNode(treeNode1);
            treeNode2.setParent(this);
            children.addAndGetIndex(treeNode2);
        }
    }

    public String getNodeId() { return nodeId; }

    public void setNodeId(String paramString) { nodeId = paramString; }

    /**
     * Reads one node and then its subtree, depth first. Each optional field is present only when
     * its header bit is set, and an absent field keeps its constructor default. The read order
     * must match the order the stream was written in. The parent, rootContext and level of the
     * nodes read here stay unset until initializeRecursive runs.
     */
    public void readFrom(BinaryReader paramReader) {
        // the low byte holds the node flags, the high bits tell which fields follow
        int i = paramReader.readSignedShort();
        // The header is read as a signed short, so bit 0x8000 is the sign bit, and the
        // sign-extended int still tests correctly. Example: header 0x8100 reads as -32512, which
        // gives flagBits 0 and says a nodeId and a kind follow.
        flagBits = i & 0xFF;
        if ((i & 0x100) != 0) {
            nodeId = FileManager.decodeStringFromStream(paramReader);
        }

        if ((i & 0x200) != 0) {
            styleName = FileManager.decodeStringFromStream(paramReader);
        }

        if ((i & 0x2000) != 0) {
            layoutSpec = FileManager.decodeStringFromStream(paramReader);
        }

        if ((i & 0x8000) != 0) {
            kind = paramReader.readSignedShort();
        }

        if ((i & 0x400) != 0) {
            iconIndex = paramReader.readSignedShort();
        }

        if ((i & 0x4000) != 0) {
            sortOrder = paramReader.readSignedShort();
        }

        if ((i & 0x800) != 0) {
            textStyle.color = paramReader.readLong();
        }

        if ((i & 0x1000) != 0) {
            template = FileManager.decodeStringFromStream(paramReader);
        }

        // The fields from here on are always present and are read in this fixed order. A width
        // missing from the stream reads as -1, the same value the default constructor uses.
        FileManager fileManager = new FileManager(paramReader);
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
        // The child count comes after all of this node's own fields, and each child is read
        // recursively in place.
        int j = paramReader.readSignedShort();
        for (int k = 0; k < j; k++) {
            TreeNode treeNode = new TreeNode();
            treeNode.readFrom(paramReader);
            children.addAndGetIndex(treeNode);
        }
    }

    /**
     * Always returns true. Block 30 runs only when the focused field is this tree.
     */
    public boolean isPanelChanged() {
        if (!getContext().getFocusedField().equals(rootContext)) return true;
        applyFlagStyle(30);
        return true;
    }

    /**
     * Only the last child is tested. Example: with 3 children and the last one disabled, the
     * result is 2.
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
     * Counts the checked nodes in this subtree. Disabled subtrees are not counted.
     */
    public int countVisible() {
        int i = isChecked() ? 1 : 0;
        for (int j = 0; j < getChildCount(); j++) {
            TreeNode treeNode = getChild(j);
            if (treeNode == null) continue;
            if (treeNode.isDisabled()) continue;
            i += treeNode.countVisible();
        }
        return i;
    }

    public int getStyleIndex() { return iconIndex; }

    /**
     * A positive value is stored directly. Zero or below asks style block 55, which sees icon,
     * color and fill as variables and may rewrite them. Nothing changes when the style has no
     * block 55.
     */
    public void setIconIndex(int paramInt) {
        if (paramInt > 0) {
            iconIndex = paramInt;
            return;
        }
        int i = iconIndex % 100;
        if (hasStyleFlag(55)) {
            syncProperties();
            CellValue cellValue2 = new CellValue(iconIndex);
            CellValue cellValue1 = !TextUtil2.isNullOrEmpty(iconName) ? new CellValue(iconName) : cellValue2;
            getContext().setVariable("icon", cellValue1);
            cellValue2 = new CellValue(textStyle.color);
            getContext().setVariable("color", cellValue2);
            cellValue2 = new CellValue(fillColor);
            getContext().setVariable("fill", cellValue2);
            styleRule.runBlockForForm(rootContext, 55, false);
            cellValue1 = getContext().lookup("icon");
            // A text result counts as an image name and is kept only when its path type is 1. A
            // number replaces the icon index and clears the name.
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
            rootContext.commit();
        }
    }

    public String getIconName() { return iconName; }

    /**
     * A nonzero value fixes the state: positive expands and negative collapses. Zero asks block 56
     * and commits only when the state changed.
     */
    public void setExpandState(int paramInt) {
        if (paramInt != 0) {
            expandState = paramInt > 0 ? 1 : 0;
            return;
        }
        if (hasStyleFlag(56)) {
            int i = expandState;
            syncProperties();
            styleRule.runBlockForForm(rootContext, 56, false);
            CellValue cellValue = getContext().lookup("expand");
            expandState = !TextUtils2.isBlankDate(cellValue) ? 1 : 0;
            if (i != expandState) {
                rootContext.commit();
            }
        }
    }

    public int getExpand() { return expandState; }

    public void updateExpandState() { setExpandState(0); }

    public boolean applyStyleAndRefresh(TextStyle paramTextStyle, int paramInt) {
        textStyle.copyMasked(paramTextStyle, paramInt);
        rootContext.commit();
        return true;
    }

    public void applyStyleRecursive(TextStyle paramTextStyle, int paramInt) {
        textStyle.copyMasked(paramTextStyle, paramInt);
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).applyStyleRecursive(paramTextStyle, paramInt);
        }
    }

    /**
     * A null or empty name styles the whole subtree. Otherwise a node whose id matches is styled
     * but its own children are not searched, while its siblings still are.
     */
    public boolean applyStyleToMatching(String paramString, TextStyle paramTextStyle, int paramInt) {
        boolean i = false;
        if (paramString == null || TextUtil2.isNullOrEmpty(paramString) || TextUtil2.compareIgnoreCase(getNodeId(), paramString) == 0) {
            textStyle.copyMasked(paramTextStyle, paramInt);
            i = true;
            if (paramString != null && !TextUtil2.isNullOrEmpty(paramString)) {
                return true;
            }
        }
        for (int j = 0; j < getChildCount(); j++) {
            boolean bool = getChild(j).applyStyleToMatching(paramString, paramTextStyle, paramInt);
            if (bool) i = true;
        }
        return i;
    }

    /**
     * Clears the non-renderable bit (0x4) on every node that has children. Leaves are left
     * unchanged.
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
    public void setStyleIndex(int paramInt) {
        textStyle.fontSize = paramInt;
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).setStyleIndex(paramInt);
        }
    }

    public String getStyleName() { return styleName; }

    /**
     * The old script is always dropped, so a node whose new name finds no script keeps none.
     * Always returns true.
     */
    public boolean setStyleName(String paramString) {
        styleName = paramString;
        styleRule = null;
        if (hasStyle()) {
            if (!TextUtil2.isNullOrEmpty(styleName)) {
                styleRule = Script.findScriptForBlock(this, styleName);
            }

        }
        return true;
    }

    /**
     * Only the first node whose id matches is renamed, and its subtree is not searched.
     */
    public boolean replaceStyleName(String paramString1, String paramString2) {
        if (TextUtil2.compareIgnoreCase(getNodeId(), paramString1) == 0) {
            return setStyleName(paramString2);
        }

        boolean bool = false;

        for (int i = 0; i < getChildCount(); i++) {
            TreeNode treeNode = getChild(i);
            if (treeNode == null) continue;
            if (treeNode.replaceStyleName(paramString1, paramString2)) bool = true;
        }
        return bool;
    }

    /**
     * The pending node is set only while block 6 runs.
     */
    public boolean applyFormat() {
        if (!hasStyleFlag(6)) return false;
        syncProperties();
        rootContext.setPendingNode(this);
        styleRule.runBlockForForm(rootContext, 6, false);
        rootContext.setPendingNode(null);
        return true;
    }

    public void refreshState() { resetStyleFlags(false); }

    public void ensureRendered() { refreshStyles(0); }

    /**
     * The id is rewritten only on the root, while the style name is rewritten on every node.
     */
    public void replaceText(String paramString1, String paramString2) {
        StringBuffer stringBuffer = new StringBuffer(nodeId);
        if (parent == null) Script.replaceInBuffer(stringBuffer, paramString1, paramString2);
        nodeId = stringBuffer.toString();
        stringBuffer = new StringBuffer(styleName);
        Script.replaceInBuffer(stringBuffer, paramString1, paramString2);
        styleName = stringBuffer.toString();
        for (int i = 0; i < children.count(); i++) {
            ((TreeNode)children.getItem(i)).replaceText(paramString1, paramString2);
        }
    }

    public void initialize(TreeView paramTreeView) { initializeRecursive(paramTreeView, null, 0); }

    /**
     * Fills children from the style's query blocks. This happens at most once until rendered is
     * cleared, then processed, active and expand state are settled. paramInt 0 renders only as far
     * as needed, 1 recurses into enabled children, and 2 recurses into all children.
     */
    public void refreshStyles(int paramInt) {
        if (hasStyle() && !rendered && !TextUtil2.isNullOrEmpty(styleName)) {
            if (styleRule != null && styleRule.hasItems(1)) {
                int altColor = -1;
                int altIcon = 0;
                for (int i2 = 0; i2 < attrNames.count(); i2++) {
                    if (TextUtil2.compareIgnoreCase(attrNames.getItem(i2), "alticon") == 0) altIcon = TextUtil2.parseIntLenient(attrValues.getItem(i2));
                    if (TextUtil2.compareIgnoreCase(attrNames.getItem(i2), "altcolor") == 0) altColor = TextUtil2.parseIntLenient(attrValues.getItem(i2));
                }
                // altcolor is capped at 12 so it stays inside BIT_PATTERNS. The default of -1
                // means no color override.
                int altColorIndex = altColor > 12 ? 12 : altColor;
                // Tree-kind tables use query block 38 when the style has one, and block 1
                // otherwise.
                int j = PivotTable.isTreeKind(getKind()) && styleRule.hasItems(38) ? 38 : 1;
                syncProperties();
                styleRule.runBlockForForm(rootContext, 25, false);
                StringBuffer stringBuffer = new StringBuffer();
                // the first query uses the default icon and color, later ones the alternates
                int colorIndex = -1;
                int icon = 0;
                // Every non-empty query text in the block runs in turn. Block 25 runs before all
                // queries and block 26 after them.
                for (int b = 0; styleRule.getTextFromFormAt(rootContext, j, stringBuffer, b); b++) {
                    if (TextUtil2.isEmptyBuffer(stringBuffer)) continue;
                    int i1 = PivotTable.resolveKind(getContext(), stringBuffer, getKind());
                    SqlQueryEditor sqlQueryEditor = new SqlQueryEditor(i1);
                    sqlQueryEditor.freeze();
                    if (sqlQueryEditor.executeOnTable(rootContext, stringBuffer, 17)) {
                        boolean bool2 = false;
                        int i5 = 0;
                        // When any block 60 statement starts with SetTree, the rows are read as a
                        // hierarchy. A third token on that statement gives the level limit passed
                        // on to addChildFromTemplate.
                        if (styleRule.hasItems(60)) {
                            for (int i6 = 0; styleRule.getTextFromFormAt(rootContext, 60, stringBuffer, i6); i6++) {
                                if (TextUtil2.isEmptyBuffer(stringBuffer))
                                    continue;
                                sqlQueryEditor.writeText(getContext(), stringBuffer.toString(), 0);
                                StringList stringList = new StringList();
                                Script.tokenize(stringBuffer.toString(), stringList);
                                if (stringList.count() <= 0 || TextUtil2.compareIgnoreCase(stringList.getItem(0), "SetTree") != 0)
                                    continue;
                                if (stringList.count() > 2) i5 = CellValue.parse(getContext(), stringList.getItem(2)).toInt();
                                bool2 = true;
                            }
                        }

                        StringList stringList = new StringList();
                        sqlQueryEditor.fillColumnNames(stringList);
                        // Only the flat branch advances the cursor here. addChildFromTemplate
                        // advances it by itself.
                        while (!sqlQueryEditor.isAtEnd()) {
                            if (bool2) {
                                addChildFromTemplate(stringList, sqlQueryEditor, i5, icon, colorIndex);
                            } else {
                                createChildNode(stringList, sqlQueryEditor.getCurrentRow(), icon, colorIndex);
                                sqlQueryEditor.nextRow();
                            }
                        }
                        // Clears the non-renderable bit on every node of the new hierarchy that
                        // has children.
                        if (bool2) resetFlagsRecursive();
                    }
                    icon = altIcon;
                    colorIndex = altColorIndex;
                }
                styleRule.runBlockForForm(rootContext, 26, false);
                rendered = true;
            }
        }

        // i4 counts the children that take part: all of them in mode 2, otherwise only those not
        // disabled.
        processed = true;
        int i4 = 0;
        for (int i3 = 0; i3 < getChildCount(); i3++) {
            TreeNode treeNode = getChild(i3);
            if (paramInt == 2 || !treeNode.isDisabled()) {
                i4++;
            }
        }
        // A styled node with nothing below it is made active, so a leaf is never left inactive.
        // The root is the exception.
        if (i4 < 1 && !isActiveNode() && getParent() != null) {
            flagBits &= 0xFFFFFFFE;
            isActive = true;
        }

        // With several children, the inactive bit is cleared on the leading children up to the
        // first active one.
        if (i4 > 1) {
            for (int i3 = 0; i3 < i4; i3++) {
                TreeNode treeNode = getChild(i3);
                if (paramInt < 2 && treeNode.isDisabled()) {
                    continue;
                }
                if (treeNode.isActiveNode())
                    break;
                treeNode.flagBits &= 0xFFFFFFFE;
            }
        }
        // A fixed node is always handled as mode 1, never rendered lazily.
        if (paramInt == 0)
            if (isFixed())
                paramInt = 1;
        // In lazy mode an empty styled node collapses and stays unprocessed, so it is retried
        // later. A single inactive child is rendered at once, so chains of one child open
        // together.
        if (paramInt == 0) {
            if (i4 < 1 && hasStyle()) {
                expandState = 0;
                processed = false;
                return;
            }
            if (i4 != 1) return;
            TreeNode treeNode = getChild(0);
            if (!treeNode.isActiveNode())
                treeNode.ensureRendered();
            return;
        }
        // This walks the first i4 children by index. Any disabled child among them is skipped
        // unless paramInt is 2.
        for (int i3 = 0; i3 < i4; i3++) {
            TreeNode treeNode = getChild(i3);
            if (paramInt < 2 && treeNode.isDisabled()) {
                continue;
            }
            treeNode.refreshStyles(paramInt);
        }

        // An empty node collapses and stays unprocessed when styled, or when forced with mode 2.
        if (i4 < 1)
            if (hasStyle() || paramInt == 2) {
                expandState = 0;
                processed = false;
            }
    }

    public void clearState() { clearProcessed(false); }

    /**
     * paramInt counts this node. Example: 2 renders this node and its children, and clears
     * processed on the grandchildren. Returns false and collapses this node when it has no enabled
     * children.
     */
    public boolean expandToDepth(int paramInt) {
        int depth = paramInt - 1;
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
     * Pulls the current form variable values into the non-special attributes. The caption is
     * rebuilt only when one of them changed.
     */
    public boolean syncAttrs() {
        boolean bool = false;
        for (int i = 0; i < attrNames.count(); i++) {
            if (isSpecialAttr(attrNames.getItem(i)))
                continue;
            String str = getContext().lookup(attrNames.getItem(i)).toText();
            if (!str.equals(attrValues.getItem(i))) {
                attrValues.replaceAt(i, str);
                bool = true;
            }
        }
        if (bool) rebuildCaption();
        return bool;
    }

    public TreeNode getParent() { return parent; }

    public void setParent(TreeNode paramTreeNode) { parent = paramTreeNode; }

    public TreeView getController() { return rootContext; }

    public TreeNode getChild(int paramInt) { return (TreeNode)children.get(paramInt); }

    public int getChildCount() { return children.count(); }

    public ObjectList copyChildren(ObjectList paramObjectList) {
        ObjectList objectList = new ObjectList();
        if (paramObjectList == null) return objectList;
        for (Object object : paramObjectList) {
            objectList.addElement(new TreeNode((TreeNode)object));
        }
        return objectList;
    }

    public void clearLines() {
        textLines.clearAll();
    }

    /**
     * A styled disabled node hides its whole subtree. With paramBoolean set, only active nodes are
     * listed, an unprocessed active node ends the descent, and inactive nodes are passed through
     * without being listed.
     */
    public void collectNodes(ObjectList paramObjectList, boolean paramBoolean) {
        if (hasStyle() && isDisabled()) return;

        if (paramBoolean) {
            if (isActiveNode()) {
                paramObjectList.addAndGetIndex(this);
                if (!isProcessed()) return;
            }
        } else {
            paramObjectList.addAndGetIndex(this);
        }

        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).collectNodes(paramObjectList, paramBoolean);
        }
    }

    /**
     * icon and expand go through their setters, so 0 asks the style. Another name updates the
     * first matching attribute on this node or the nearest ancestor. No new attribute is ever
     * created, and the result is false when none matches.
     */
    public boolean setProperty(String paramString, CellValue paramCellValue) {
        if (TextUtil2.compareIgnoreCase(paramString, "icon") == 0) {
            setIconIndex(paramCellValue.toInt());
            return true;
        }
        if (TextUtil2.compareIgnoreCase(paramString, "expand") == 0) {
            setExpandState(paramCellValue.toInt());
            return true;
        }

        for (int i = 0; i < attrNames.count(); i++) {
            if (TextUtil2.compareIgnoreCase(paramString, attrNames.getItem(i)) == 0) {
                attrValues.replaceAt(i, paramCellValue.toText());
                return true;
            }
        }

        if (parent == null) return false;
        return parent.setProperty(paramString, paramCellValue);
    }

    /**
     * Uses the same lookup order as setProperty, and gives an empty value when no node has the
     * name.
     */
    public CellValue getProperty(String paramString) {
        if (TextUtil2.compareIgnoreCase(paramString, "icon") == 0) return new CellValue(getStyleIndex());

        if (TextUtil2.compareIgnoreCase(paramString, "expand") == 0) return new CellValue(getExpand());

        for (int i = 0; i < attrNames.count(); i++) {
            if (TextUtil2.compareIgnoreCase(paramString, attrNames.getItem(i)) == 0) {
                return new CellValue(attrValues.getItem(i));
            }
        }

        if (parent == null) return new CellValue();

        return parent.getProperty(paramString);
    }

    /**
     * paramInt1 2 toggles, 1 checks, and anything else unchecks. The filter formula is evaluated
     * on a fresh copy for each node. Enabled children are visited whether or not this node passed
     * the filter.
     */
    public void setCheckedWith(int paramInt1, int paramInt2, FormulaStack paramFormulaStack) {
        boolean bool = true;

        if (paramFormulaStack.count() > 0) {
            FormView dataFrm = getContext();
            dataFrm.beginSearch();
            syncProperties();
            FormulaStack formulaStack = new FormulaStack();
            formulaStack.copyFrom(paramFormulaStack);

            bool = formulaStack.evaluate(dataFrm, 0).isTruthy();
            dataFrm.endSearch();
        }

        if (bool) {
            if (paramInt1 == 2) {
                checked = !checked;
            } else {
                checked = (paramInt1 == 1);
            }
            // A nonzero paramInt2 copies the new state to the whole subtree without filtering it,
            // and skips the per-child pass.
            if (paramInt2 != 0) {
                setCheckedRecursive(checked);
                return;
            }

            if (rootContext.isSticky()) {
                TreeNode treeNode = getParent();
                if (treeNode != null) treeNode.updateChecked();
            }

        }

        for (int i = 0; i < getChildCount(); i++) {
            TreeNode treeNode = getChild(i);
            if (treeNode == null) continue;
            if (treeNode.isDisabled()) continue;
            treeNode.setCheckedWith(paramInt1, paramInt2, paramFormulaStack);
        }
    }

    /**
     * Only selectable nodes change state. The walk still passes through non-selectable nodes, and
     * it skips disabled subtrees completely.
     */
    public void setCheckedRecursive(boolean paramBoolean) {
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode treeNode = getChild(i);
            if (treeNode == null) continue;
            if (treeNode.isDisabled()) continue;
            if (treeNode.isSelectableFlag()) treeNode.checked = paramBoolean;
            treeNode.setCheckedRecursive(paramBoolean);
        }
    }

    public void initStyle() {
        styleRule = Script.findScriptForBlock(this, styleName);
        if (!TextUtil2.isNullOrEmpty(layoutSpec)) {
            Script.parseAssignmentString(getContext(), layoutSpec, attrNames, attrValues);

            for (int i = 0; i < attrValues.count(); i++) {
                String str = attrValues.getItem(i);
                if (TextUtil2.isNullOrEmpty(str) || (str.charAt(0) != '@' && str.charAt(0) != ':'))
                    continue;
                attrValues.replaceAt(i, Script.expandBuffer(getContext(), new StringBuffer(str)));
            }

        }

        if (!TextUtil2.isNullOrEmpty(template)) rebuildCaption();

        for (int j = 0; j < getChildCount(); j++) {
            getChild(j).initStyle();
        }
    }

    public boolean isDisabled() { return ((flagBits & 0x2) != 0); }

    public boolean isSelectableFlag() { return ((flagBits & 0x10) != 0); }

    public boolean hasChildren() { return (children.count() > 0); }

    public boolean isLocked() { return ((flagBits & 0x40) != 0); }

    public boolean hasStyleFlag(int paramInt) {
        if (!hasStyle()) return false;
        if (styleRule == null) return false;
        if (styleRule.hasItems(paramInt)) return true;
        return false;
    }

    public boolean applyFlagStyle(int paramInt) {
        if (!hasStyleFlag(paramInt)) return false;
        syncProperties();
        styleRule.runBlockForForm(rootContext, paramInt, false);
        return true;
    }

    /**
     * These names come from fields or from refreshStyles. They are never exported as variables or
     * refreshed from them.
     */
    public boolean isSpecialAttr(String paramString) {
        if (TextUtil2.compareIgnoreCase(paramString, "icon") == 0) return true;
        if (TextUtil2.compareIgnoreCase(paramString, "expand") == 0) return true;
        if (TextUtil2.compareIgnoreCase(paramString, "alticon") == 0) return true;
        return (TextUtil2.compareIgnoreCase(paramString, "altcolor") == 0);
    }

    /**
     * Ancestors export their attributes first, so a child's attribute overrides one of the same
     * name higher up. _LEVEL_ and _NODEID_ always describe this node.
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

    public FormView getContext() {
        if (rootContext == null) return null;
        return rootContext.getEngine();
    }

    public boolean isProcessed() { return processed; }

    public boolean hasStyle() {
        if (rootContext == null) return false;
        return rootContext.allowsScale();
    }

    public boolean hasVisibleChildren() { return (!isProcessed() && getChildCount() > 0); }

    public int getLevel() { return level; }

    public boolean isChecked() { return checked; }

    public boolean isShown() { return ((flagBits & 0x20) == 0); }

    public boolean isRenderable() { return ((flagBits & 0x4) == 0); }

    public boolean isGenerated() { return generated; }

    public boolean isVisibleNode() { return (isRenderable() && expandState != 0); }

    /**
     * Every node counts as active in a tree without styles. Bit 0x1 overrides the isActive field.
     */
    public boolean isActiveNode() {
        if (!hasStyle()) return true;
        if ((flagBits & 0x1) != 0) return false;
        return isActive;
    }

    public boolean isFixed() { return ((flagBits & 0x8) != 0); }

    /**
     * With false, only this node's processed flag is cleared. With true, generated children are
     * removed and the whole subtree is reset.
     */
    public void clearProcessed(boolean paramBoolean) {
        processed = false;
        if (!paramBoolean) return;
        rendered = false;
        removeGenerated();
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).clearProcessed(true);
        }
    }

    public void removeGenerated() {
        // The loop runs backwards, so removing a child does not shift the ones still to be
        // visited.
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
     * A set bit 0x20 means hidden.
     */
    public void setVisibleFlag(boolean paramBoolean) {
        flagBits &= 0xFFFFFFDF;
        if (!paramBoolean) flagBits |= 0x20;
    }

    public TreeNode findById(String paramString) {
        if (!TextUtil2.differsIgnoreCase(nodeId, paramString)) return this;
        for (int i = 0; i < children.count(); i++) {
            TreeNode treeNode = ((TreeNode)children.getItem(i)).findById(paramString);
            if (treeNode != null)
                return treeNode;
        }
        return null;
    }

    /**
     * Looks only at this node and its ancestors, never at children.
     */
    public TreeNode findNode(String paramString) {
        if (!TextUtil2.differsIgnoreCase(nodeId, paramString)) return this;
        if (parent != null) return parent.findNode(paramString);
        return null;
    }

    public Script getStyle() { return styleRule; }

    public Script getOrCreateStyle() {
        if (styleRule == null && !TextUtil2.isNullOrEmpty(styleName)) {
            styleRule = Script.findScriptForBlock(this, styleName);
        }
        return styleRule;
    }

    /**
     * The level passed down goes up only past active nodes, so an inactive node's children share
     * its level. Example: under an inactive node at level 1, the children are also at level 1.
     */
    public void initializeRecursive(TreeView paramTreeView, TreeNode paramTreeNode, int paramInt) {
        rootContext = paramTreeView;
        parent = paramTreeNode;
        level = paramInt;

        if (hasStyle() && !rendered && !TextUtil2.isNullOrEmpty(styleName)) {
            if (styleRule == null) styleRule = Script.findScriptForBlock(this, styleName);

            if (styleRule != null) {
                refreshIcon();
                updateExpandState();
            }
        }

        if (isActiveNode()) paramInt++;


        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).initializeRecursive(paramTreeView, this, paramInt);
        }
    }

    public void rebuildCaption() {
        caption = "";
        clearLines();
        String str = null;
        // When isZeroDate holds for the template, the caption is the non-empty attribute values
        // joined by single spaces. Otherwise the template is parsed once, cached, and evaluated on
        // a copy each time.
        if (TextUtils2.isZeroDate(template)) {
            for (int i = 0; i < attrValues.count(); i++) {
                String str1 = TextUtils2.normalizeString(attrValues.getItem(i));
                if (TextUtil2.isNullOrEmpty(str1)) continue;
                caption += str1;
                caption += " ";
            }
            str = TextUtil2.trimTrailing(caption);
        } else {
            if (parsedTemplate.count() < 1) parsedTemplate.tokenizeText(getContext(), template);

            FormulaStack formulaStack = new FormulaStack();
            formulaStack.copyFrom(parsedTemplate);
            syncProperties();
            CellValue cellValue = formulaStack.evaluate(getContext(), 0);
            str = cellValue.toText();
        }
        caption = str;
        if (!hasStyle()) return;
        HtmlNode.parse(caption, textStyle, 1, textLines);

        // Markup lines are kept only when there are two or more. A single line is drawn as plain
        // text.
        if (textLines.count() < 2) {
            clearLines();
        }
    }

    /**
     * A node with no caption shows its id. An id starting with @ or : is expanded first.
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
     * An empty name matches any attribute. The value is matched as a pattern.
     */
    public boolean hasAttrMatch(String paramString1, String paramString2) {
        for (int i = 0; i < attrNames.count(); i++) {
            if ((TextUtil2.isNullOrEmpty(paramString1) || !TextUtil2.differsIgnoreCase(paramString1, attrNames.getItem(i)))
                    && TextUtil.matchesPattern(attrValues.getItem(i), paramString2, true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches this subtree for a node that matches the name/value lists, rendering nodes on
     * demand. A node that was unprocessed before the search is reset afterwards when nothing is
     * found below it.
     */
    public TreeNode findMatchingChild(String paramString1, String paramString2, StringList paramStringList1, StringList paramStringList2) {
        if (matchesLevel(paramStringList1, paramStringList2)) return this;
        boolean bool = isProcessed();
        if (!bool) ensureRendered();

        int b;
        // Stops early when every child is disabled.
        for (b = 0; b < getChildCount() && getChild(b).isDisabled(); b++);
        if (b >= getChildCount()) {
            if (!bool) clearState();
            return null;
        }

        String str = paramString2;
        boolean bool1 = false;
        // The first pass compares whole values, and later passes compare prefixes while shortening
        // the key by one character each time. Example: "abc" is tried exactly, then as the prefix
        // "abc", then "ab", then "a".
        while (!TextUtil2.isNullOrEmpty(str)) {
            for (int b2 = 0; b2 < getChildCount(); b2++) {
                TreeNode treeNode = getChild(b2);
                if (treeNode.isDisabled()) continue;
                if (treeNode.matchesLevel(paramStringList1, paramStringList2)) return treeNode;
                if (treeNode.matchAttrValue(paramString1, str, bool1)) {
                    TreeNode treeNode1 = treeNode.findMatchingChild(paramString1, paramString2, paramStringList1, paramStringList2);
                    if (treeNode1 != null) return treeNode1;
                }
            }
            if (bool1) str = TextUtils2.truncate(str, str.length() - 1);
            bool1 = true;
        }
        if (!bool) clearState();
        return null;
    }

    public boolean matchesAttr(String paramString1, String paramString2) { return matchAttrValue(paramString1, paramString2, false); }

    /**
     * Only the first attribute with this name is compared. With paramBoolean set, the attribute
     * value only needs to start with the key.
     */
    public boolean matchAttrValue(String paramString1, String paramString2, boolean paramBoolean) {
        for (int b = 0; b < attrNames.count(); b++) {
            if (TextUtil2.compareIgnoreCase(attrNames.getItem(b), paramString1) != 0)
                continue;
            if (paramBoolean) {
                int i = paramString2.length();
                if (AppSettings.isCaseSensitive())
                    return (TextUtil2.comparePrefix(attrValues.getItem(b), paramString2, i) == 0);
                return !TextUtil2.prefixDiffers(attrValues.getItem(b), paramString2, i);
            }
            if (AppSettings.isCaseSensitive())
                return (TextUtil2.compareStrings(attrValues.getItem(b), paramString2) == 0);
            return (TextUtil2.compareIgnoreCase(attrValues.getItem(b), paramString2) == 0);
        }
        return false;
    }

    /**
     * Every name/value pair must match, and _LEVEL_ is compared with the level as a number. Empty
     * lists match every node.
     */
    public boolean matchesLevel(StringList paramStringList1, StringList paramStringList2) {
        int b;
        for (b = 0; b < paramStringList1.count(); b++) {
            if (TextUtil2.compareIgnoreCase(paramStringList1.getItem(b), "_LEVEL_") == 0) {
                if (TextUtil2.parseIntLenient(paramStringList2.getItem(b)) == getLevel())continue;
                break;
            }
            if (matchesAttr(paramStringList1.getItem(b), paramStringList2.getItem(b)))
                continue;
            break;
        }
        if (b >= paramStringList1.count()) return true;
        return false;
    }

    /**
     * When the formula is non-empty, it decides on its own and the lists are ignored. paramInt1 0
     * stops at the first match, and so do all the recursive calls.
     */
    public void collectMatches(int paramInt1, FormulaStack paramFormulaStack, StringList paramStringList1, StringList paramStringList2, ObjectList paramObjectList) {
        if (paramFormulaStack.count() > 0) {
            FormulaStack formulaStack = new FormulaStack();
            formulaStack.copyFrom(paramFormulaStack);
            syncProperties();
            if (formulaStack.evaluate(getContext(), 0).isTruthy()) {
                paramObjectList.addAndGetIndex(this);
                if (paramInt1 == 0) return;
            }
        } else if (matchesLevel(paramStringList1, paramStringList2)) {
            paramObjectList.addAndGetIndex(this);
            if (paramInt1 == 0)
                return;
        }
        for (int b = 0; b < getChildCount(); b++) {
            TreeNode treeNode = getChild(b);
            if (treeNode.isDisabled())
                continue;
            treeNode.collectMatches(paramInt1, paramFormulaStack, paramStringList1, paramStringList2, paramObjectList);
            if (paramInt1 != 0 || paramObjectList.count() <= 0)
                continue;
            return;
        }
    }

    public int getRank() { return sortOrder; }

    public long getTextColor() { return textStyle.color; }

    public void refreshIcon() { setIconIndex(0); }

    /**
     * A selectable node is checked exactly when all its enabled, selectable children are checked,
     * and also when it has none. The change moves up only while it keeps changing something.
     */
    public void updateChecked() {
        if (!isSelectableFlag())
            return;

        boolean bool = false;
        int b;
        for (b = 0; b < getChildCount(); b++) {
            TreeNode treeNode = getChild(b);
            if (treeNode != null && !treeNode.isDisabled() && treeNode.isSelectableFlag() && !treeNode.checked)
                break;
        }

        if (b >= getChildCount())
            bool = true;

        if (bool == checked)
            return;

        checked = bool;

        if (parent != null)
            parent.updateChecked();
    }

    /**
     * Ancestors are filled first, so this node's values win for columns they share. With
     * paramBoolean set, only existing columns are filled. Otherwise missing columns are added and
     * the value stack is resized to match the table.
     */
    public boolean fillValues(PivotTable paramPivotTable, FormulaStack paramFormulaStack, boolean paramBoolean) {
        boolean bool = false;
        if (getParent() != null) {
            bool = getParent().fillValues(paramPivotTable, paramFormulaStack, paramBoolean);
        }
        for (int b = 0; b < attrNames.count(); b++) {
            int i = paramPivotTable.indexOfColumn(attrNames.getItem(b));
            if (i < 0) {
                if (paramBoolean)continue;
                paramPivotTable.addName(attrNames.getItem(b));
                i = paramPivotTable.indexOfColumn(attrNames.getItem(b));
                paramFormulaStack.truncateTo(paramPivotTable.getSize());
            }
            if (i >= 0) {
                paramFormulaStack.setString(i, attrValues.getItem(b));
                bool = true;
            }
        }
        return bool;
    }

    /**
     * paramBoolean2 means the current node. When lineColor is -1 and paramBoolean1 is set, the
     * color falls back to palette entry 14. On a light background (luminance over 128) the node's
     * own color is kept only when it is at least 32 darker, and 0 is used otherwise.
     */
    public void paint(CanvasPainter canvas, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2) {
        long l = getTextColor();
        if (paramBoolean2) {
            if (rootContext.lineColor != -1L) {
                l = rootContext.lineColor;
            } else if (paramBoolean1 && (int)rootContext.backgroundColor >= 0) {
                l = ColorPalette.resolveColor(14L);
                int i = ColorPalette.luminance(rootContext.backgroundColor);
                if (i > 128) {
                    int j = ColorPalette.luminance(getTextColor());
                    // Example: with background luminance 200, a text luminance of 150 is kept
                    // because it is below 168. A text luminance of 180 gives 0.
                    if (j < i - 32) l = getTextColor();
                    else l = 0L;
                }
            }
        }
        // this color value means "take the palette color of the icon"
        if (l == 16777221L && iconIndex > 0) {
            int i = iconIndex;
            // Icons above 12 wrap into 1..12 to index BIT_PATTERNS. Example: 25 becomes 13, which
            // becomes 1.
            if (i > 12) i -= 12;
            while (i > 12) i -= 12;
            l = BIT_PATTERNS[i];
        }
        if (textLines.count() > 0) {
            Rectangle gRect = new Rectangle(new Point2(paramInt1, paramInt2), createFont());
            HtmlNode.layout(canvas, textLines, gRect, 9);
            return;
        }
        // A positive lineWidth is used as the font flags of the current node. createFont measures
        // with the same flags, so layout and drawing agree.
        int i = rootContext.lineWidth;
        if (paramBoolean2)
            if (textStyle.flags != i && i > 0) {
                canvas.setTextStyle(FontCache.get(textStyle.fontFamily, textStyle.fontSize, i).handle);
                canvas.setColorValue(ColorPalette.resolveColor(l));
                canvas.drawTextSimple(paramInt1, paramInt2, getCaption());
                canvas.saveTextStyle();
                return;
            }
        canvas.setTextStyle(FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags).handle);
        canvas.setColorValue(ColorPalette.resolveColor(l));
        canvas.drawTextSimple(paramInt1, paramInt2, getCaption());
        canvas.saveTextStyle();
    }

    public boolean enableChildren() {
        if (!isProcessed()) ensureRendered();
        if (applyFlagStyle(3)) {
            return true;
        }
        return false;
    }

    /**
     * The image is reloaded only when the name changes, compared without case. cachedPath is set
     * only after a successful load, so a failed load is tried again on the next call.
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

    public Point2 createFont() {
        if (textLines.count() > 0 &&
                textLines.count() > 0) {
            return HtmlNode.measure(textLines);
        }
        int i = rootContext.lineWidth;
        if (equals(rootContext.getCurrentNode()) &&
                textStyle.flags != i && i > 0) {
            return FontCache.get(textStyle.fontFamily, textStyle.fontSize, i).measureText(getCaption());
        }
        return FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags).measureText(getCaption());
    }

    public int getLineHeight() {
        if (textLines.count() > 0) {
            int i = HtmlNode.measure(textLines).y;
            if (i > 0) return i;
        }
        FontCache fontCache = FontCache.get(textStyle.fontFamily, textStyle.fontSize, textStyle.flags);
        if (fontCache != null) return fontCache.getHeight();
        // Default height when no font is found.
        return 180;
    }

    /**
     * Block 32 runs whenever the style has block 32 or 33. Block 33 runs only when paramBoolean is
     * set.
     */
    public void resetStyleFlags(boolean paramBoolean) {
        if (styleRule == null) return;
        if (styleRule.hasItems(32) || styleRule.hasItems(33)) {
            Script script = styleRule;
            TreeView treeView = rootContext;
            syncProperties();
            script.runBlockForForm(treeView, 32, false);
            if (paramBoolean) script.runBlockForForm(treeView, 33, false);

        }
    }

    public TreeNode createChild(StringList paramStringList, FormulaStack paramFormulaStack) {
        return createChildNode(paramStringList, paramFormulaStack, 0, -1);
    }

    /**
     * Builds the column row from the current form variables. The special columns are left empty.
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
     * row. paramInt1 is a level limit, paramInt2 an icon override when positive, and paramInt3 an
     * index into BIT_PATTERNS when zero or more.
     */
    public TreeNode addChildFromTemplate(StringList paramStringList, PivotTable paramPivotTable, int paramInt1, int paramInt2, int paramInt3) {
        if (paramStringList.count() < 1) return null;
        int i = paramPivotTable.getTotalHeight();
        TreeNode treeNode1 = null;
        int j = children.count() - 1;
        if (j >= 0) treeNode1 = getChild(j);
        else treeNode1 = this;
        if (treeNode1 == null) return null;
        TreeNode treeNode2 = new TreeNode(treeNode1);
        treeNode2.removeGenerated();
        treeNode2.attrNames.clearAll();
        treeNode2.attrValues.clearAll();
        treeNode2.initStyle();
        if (treeNode1 == this) treeNode2.level++;
        treeNode2.expandState = 1;
        treeNode2.parent = this;
        treeNode2.rendered = false;
        treeNode2.checked = false;
        treeNode2.processed = false;
        if (getController().isGrouped()) treeNode2.checked = checked;

        // The clone carries the flags of the node it was copied from. If it came from a disabled
        // last child, it is inserted before that child, so the disabled child stays last and keeps
        // serving as the template. The disabled bit is cleared on the clone further down.
        if (j < 0 || (treeNode2.flagBits & 0x2) == 0)
            children.addAndGetIndex(treeNode2);
        else children.insertAt(j, treeNode2);

        if (paramInt2 > 0) treeNode2.iconIndex = paramInt2;

        if (paramInt3 >= 0) {
            treeNode2.textStyle.color = BIT_PATTERNS[paramInt3];
        }

        FormulaStack formulaStack = paramPivotTable.getCurrentRow();

        for (int b = 0; b < paramStringList.count(); b++) {
            String str2 = formulaStack.getItem(b).toText();
            String str1 = paramStringList.getItem(b).trim();
            // "iconN" sets icon N. Any other value for which isZeroDate is false gives 100 plus
            // the current icon mod 100. Otherwise the icon is left alone. Example: "icon7" gives
            // 7, and "yes" on a node with icon 3 gives 103.
            if (TextUtil2.compareIgnoreCase(str1, "icon") == 0) {
                if (!TextUtil2.prefixDiffers(str2, "icon", 4)) {
                    paramInt2 = TextUtil2.parseIntLenient(str2.substring(4));
                } else if (!TextUtils2.isZeroDate(str2)) {
                    paramInt2 = 100;
                } else {
                    paramInt2 = 0;
                }  if (paramInt2 > 0) {
                    if (paramInt2 == 100) paramInt2 += treeNode2.iconIndex % 100;
                    treeNode2.iconIndex = paramInt2;
                }
                continue;
            }
            if (TextUtil2.compareIgnoreCase(str1, "color") == 0) {
                treeNode2.textStyle.color = ColorParser.parseColor(getContext(), str2);
                continue;
            }
            if (TextUtil2.compareIgnoreCase(str1, "fill") == 0) {
                treeNode2.fillColor = ColorPalette.resolveColor(ColorParser.parseColor(getContext(), str2));
                continue;
            }
            int b1 = TextUtil.indexOfString(treeNode2.attrNames, str1);
            if (b1 >= 0) {
                treeNode2.attrValues.replaceAt(b1, str2);
            } else {
                treeNode2.attrNames.addAndGetIndex(str1);
                treeNode2.attrValues.addAndGetIndex(str2);
            }
        }

        treeNode2.rebuildCaption();
        treeNode2.flagBits &= 0xFFFFFFFD;

        treeNode2.generated = true;

        treeNode2.applyFormat();
        treeNode2.refreshIcon();

        // This method moves the cursor itself, so callers must not call nextRow after it. Each
        // following row with a greater total height than this one nests under the new node.
        // paramInt2 at this point carries any icon parsed from this row into those nested calls.
        paramPivotTable.nextRow();

        // deeper rows of the result become children of the new node
        while (!paramPivotTable.isAtEnd() && paramPivotTable.getTotalHeight() > i) {
            treeNode2.addChildFromTemplate(paramStringList, paramPivotTable, paramInt1, paramInt2, paramInt3);
        }

        // Marks this node processed once it has children, unless a non-negative level limit has
        // been reached.
        if (getChildCount() > 0 && (paramInt1 < 0 || level < paramInt1)) processed = true;

        return treeNode2;
    }

    /**
     * Adds one flat result row as a child. It returns null unless at least one child already
     * exists, because the last child is the template. A locked node clones itself one level deeper
     * instead. paramInt1 and paramInt2 work as in addChildFromTemplate.
     */
    public TreeNode createChildNode(StringList paramStringList, FormulaStack paramFormulaStack, int paramInt1, int paramInt2) {
        if (paramStringList.count() < 1) return null;
        if (children.count() < 1) return null;
        TreeNode treeNode1 = null;
        int j = children.count() - 1;
        TreeNode treeNode2;
        if (isLocked()) {
            treeNode2 = new TreeNode(this);
            treeNode2.removeGenerated();
            treeNode2.attrNames.clearAll();
            treeNode2.attrValues.clearAll();
            treeNode2.initStyle();
            treeNode2.level++;
            int i = treeNode2.iconIndex;
            // A positive icon of the cloned node is moved on by 2 and wraps back to 1 outside
            // 0..12. Example: 11 becomes 13, which becomes 1.
            if (i > 0) {
                i += 2;
                treeNode2.iconIndex = i;
                if (i < 0 || i > 12) treeNode2.iconIndex = 1;
            }
            treeNode2.expandState = 1;
            treeNode2.parent = this;
            treeNode2.rendered = false;
            treeNode2.checked = false;
            treeNode2.processed = false;
        } else {
            treeNode1 = getChild(j);
            if (treeNode1 == null) return null;
            treeNode2 = new TreeNode(treeNode1);
        }
        if (getController().isGrouped()) treeNode2.checked = checked;


        // The node goes in before the last child, so the template child always stays at the end.
        children.insertAt(j, treeNode2);
        if (paramInt1 > 0) treeNode2.iconIndex = paramInt1;

        if (paramInt2 >= 0) {
            treeNode2.textStyle.color = BIT_PATTERNS[paramInt2];
        }

        // Block 37 may rewrite the row. The values are exported as variables, the block runs, and
        // the values are read back into the caller's row stack.
        boolean bool = hasStyleFlag(37);
        if (bool) {
            FormView dataFrm = getContext();
            int b;
            for (b = 0; b < paramStringList.count(); b++) {
                dataFrm.setVariable(paramStringList.getItem(b), paramFormulaStack.getItem(b));
            }
            styleRule.runBlockForForm(rootContext, 37, false);
            for (b = 0; b < paramStringList.count(); b++) {
                paramFormulaStack.setItem(b, dataFrm.lookup(paramStringList.getItem(b)));
            }
        }

        boolean bool1 = false;

        for (int b2 = 0; b2 < paramStringList.count(); b2++) {
            String str = paramFormulaStack.getString(b2);
            if (TextUtil2.compareIgnoreCase(paramStringList.getItem(b2), "icon") == 0) {
                if (!TextUtil2.prefixDiffers(str, "icon", 4)) {
                    paramInt1 = TextUtil2.parseIntLenient(str.substring(4));
                } else if (!TextUtils2.isZeroDate(str)) {
                    paramInt1 = 100;
                } else {
                    paramInt1 = 0;
                }  if (paramInt1 > 0) {
                    if (paramInt1 == 100) paramInt1 += treeNode2.iconIndex % 100;
                    treeNode2.iconIndex = paramInt1;
                }
                continue;
            }
            // Any expand column first collapses the node. A value for which isZeroDate is false
            // expands it again, so several expand columns combine as OR.
            if (TextUtil2.compareIgnoreCase(paramStringList.getItem(b2), "expand") == 0) {
                if (!bool1) treeNode2.expandState = 0;
                if (!TextUtils2.isZeroDate(str)) treeNode2.expandState = 1;
                bool1 = true;
                continue;
            }
            if (TextUtil2.compareIgnoreCase(paramStringList.getItem(b2), "color") == 0) {
                treeNode2.textStyle.color = ColorParser.parseColor(getContext(), str);
                continue;
            }
            if (TextUtil2.compareIgnoreCase(paramStringList.getItem(b2), "fill") == 0) {
                treeNode2.fillColor = ColorPalette.resolveColor(ColorParser.parseColor(getContext(), str));
                continue;
            }
            int n = TextUtil.indexOfString(treeNode2.attrNames, paramStringList.getItem(b2));
            if (n >= 0) {
                treeNode2.attrValues.replaceAt(n, str);
            } else {
                treeNode2.attrNames.addAndGetIndex(paramStringList.getItem(b2));
                treeNode2.attrValues.addAndGetIndex(str);
            }
        }

        treeNode2.rebuildCaption();
        treeNode2.flagBits &= 0xFFFFFFFD;

        treeNode2.generated = true;

        treeNode2.applyFormat();
        treeNode2.refreshIcon();

        // If a column left the node collapsed, block 56 gets the final say. If it still stays
        // collapsed, the locked bit is cleared.
        if (bool1 && treeNode2.expandState == 0) {
            treeNode2.updateExpandState();

            if (treeNode2.expandState == 0) treeNode2.flagBits &= 0xFFFFFFBF;
        }

        return treeNode2;
    }

    /**
     * Returns true when this node or any descendant has the name. paramInt 8 searches the children
     * from last to first.
     */
    public boolean findProperty(String paramString, CellValue paramCellValue, int paramInt) {
        if (TextUtil2.compareIgnoreCase(paramString, "icon") == 0) {
            CellValue cellValue = new CellValue(getStyleIndex());
            return true;
        }
        if (TextUtil2.compareIgnoreCase(paramString, "expand") == 0) {
            CellValue cellValue = new CellValue(getExpand());
            return true;
        }

        for (int i = 0; i < attrNames.count(); i++) {
            if (TextUtil2.compareIgnoreCase(paramString, attrNames.getItem(i)) == 0) {
                CellValue cellValue = new CellValue(attrValues.getItem(i));
                return true;
            }
        }

        if (paramInt == 8) {
            for (int j = children.lastIndex(); j >= 0; j--) {
                TreeNode treeNode = (TreeNode)children.getItem(j);
                if (treeNode != null)
                    if (treeNode.findProperty(paramString, paramCellValue, paramInt)) {
                        return true;
                    }
            }
        } else {
            for (int j = 0; j < children.count(); j++) {
                TreeNode treeNode = (TreeNode)children.getItem(j);
                if (treeNode != null)
                    if (treeNode.findProperty(paramString, paramCellValue, paramInt)) {
                        return true;
                    }
            }
        }
        return false;
    }

    public double getNumber(String paramString) { return getAttrValue(paramString, false); }

    /**
     * Only the first attribute with the name is parsed. paramBoolean adds the direct enabled
     * children's own values, without going deeper. Example: 2 on this node and 3 and 4 on two
     * children give 9.
     */
    public double getAttrValue(String paramString, boolean paramBoolean) {
        double d = 0.0D;
        int i;
        for (i = 0; i < attrNames.count(); i++) {
            if (TextUtil2.compareIgnoreCase(paramString, attrNames.getItem(i)) == 0) {
                d += TextUtil2.parseDoubleLenient(attrValues.getItem(i));

                break;
            }
        }
        if (paramBoolean) {
            for (i = 0; i < getChildCount(); i++) {
                TreeNode treeNode = getChild(i);
                if (treeNode == null) continue;
                if (treeNode.isDisabled()) continue;
                d += treeNode.getNumber(paramString);
            }
        }
        return d;
    }

    /** The display depth that initializeRecursive gave the node (the root's children are 1). */
    public int getDepth() {
        return level;
    }

    public int countChildren() {
        return getChildCount();
    }

    /** Checked nodes here and below. */
    public int countChecked() {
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
        if (!hasChildren()) {
            return false;
        }
        setExpandState(getExpand() != 0 ? -1 : 1);
        return true;
    }

    /** The selected node hands its attributes to the form; fire also runs its style's OnSelect block (31). */
    public void select(boolean fire) {
        syncProperties();
        if (fire && hasStyleFlag(31)) styleRule.runBlockForForm(rootContext, 31, false);
    }
}
