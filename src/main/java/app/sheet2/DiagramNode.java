/*
 * Holds one diagram node's fields, loads them from a binary stream and answers yes/no questions
 * about them. readFields first reads a 16-bit presence mask that gates up to fifteen optional
 * values. It then reads a fixed run of ints, sizes, strings and longs through a FileManager
 * wrapped around the same reader, so every read must stay in stream order. The accessors read and
 * write the kind, flags and extraFlags values that readFields loads, and the copy constructor
 * duplicates every non-constant field so a copy answers them the same way.
 */
package app.sheet2;

import app.file.FileManager;
import app.formula.BinaryReader;

public class DiagramNode {

    // Node record; "flags" and "extraFlags" hold bit options queried by the is-methods below.
    public int kind, depth, index;
    /**
     * The default constructor sets thirteen of these to 0x02000000 (33554432) and timestamp4 to
     * -1; readFields overwrites all fourteen from the stream.
     */
    public long timestamp1, timestamp2, timestamp3, timestamp4, timestamp5, timestamp6,
            timestamp7, timestamp8, timestamp9, timestamp10, timestamp11, timestamp12,
            timestamp13, timestamp14;
    public String name = "", title = "", label = "";
    public String tooltip = "";
    public String hint = "";
    public String comment = "";
    public int anchorX, anchorY;
    public int widthHint, heightHint;
    /**
     * Eighteen strings, all empty by default; the copy constructor copies every one, and
     * readFields fills all but attrE0 from its unconditional string block.
     */
    public String attrW = "", attrX = "", attrY = "", attrZ = "", attrA0 = "", attrB0 = "", attrC0 = "", attrD0 = "", attrE0 = "",
            attrF0 = "", attrG0 = "", attrH0 = "", attrI0 = "", attrJ0 = "", attrK0 = "", attrL0 = "", attrM0 = "", attrN0 = "";
    /**
     * Single-bit masks named by their value; readFields tests the presence mask with them, and
     * several accessors reuse them on flags or extraFlags, so flagBit4096 (0x1000) is read from
     * flags in isCollapsed and from extraFlags in isHighlighted.
     */
    final int flagBit1 = 0x01;
    final int flagBit2 = 0x02;
    final int flagBit4 = 0x04;
    final int flagBit8 = 0x08;
    final int flagBit16 = 0x10;
    final int flagBit32 = 0x20;
    final int flagBit64 = 0x40;
    final int flagBit128 = 0x80;
    final int flagBit256 = 0x100;
    final int flagBit512 = 0x200;
    final int flagBit1024 = 0x400;
    final int flagBit2048 = 0x800;
    final int flagBit4096 = 0x1000;
    final int flagBit8192 = 0x2000;
    final int flagBit16384 = 0x4000;
    public int offsetX, offsetY;
    public int marginTop, marginLeft, marginRight, marginBottom;
    public int paddingX, paddingY;
    public int rotation, scaleX, scaleY;
    public int originX, originY;
    public int skewX, skewY;
    public int radiusA, radiusB;
    public int strokeWidth;
    public int strokeStyle;
    public int fillMode;
    public int opacity;
    public int blendMode;
    public int zOrder;
    public int layer;
    public int groupId;
    public int flags;
    public int extraFlags;
    public int columnSpan, rowSpan;
    public int gridX, gridY;
    /**
     * scaleMode starts at 1, while the other int fields start at 0.
     */
    public int scaleMode = 1;
    public int sortKey, sortOrder;
    public int rank;

    public DiagramNode() {
        // 585 is 0x249, so a new node has isReadOnly true and getPriority 1, while isFrozen,
        // isFlagged, isBordered, isTransparent, isHighlighted and isSticky are false.
        extraFlags = 585;
        timestamp1 = timestamp2 = timestamp3 = timestamp5 = timestamp6 = timestamp7 =
        timestamp8 = timestamp9 = 0x02000000L;
        timestamp4 = -1L;
        timestamp11 = timestamp12 = timestamp13 = timestamp14 = 33554432L;
        timestamp10 = 33554432L;
    }

    /**
     * Copies each non-constant field of other one by one, sharing the String objects, which works
     * because strings are immutable; the default constructor's values are not applied first, so
     * every value comes from other.
     */
    public DiagramNode(DiagramNode other) {
        name = other.name;
        title = other.title;
        label = other.label;
        tooltip = other.tooltip;
        hint = other.hint;
        comment = other.comment;
        kind = other.kind;
        depth = other.depth;
        this.index = other.index;
        widthHint = other.widthHint;
        heightHint = other.heightHint;
        flags = other.flags;
        extraFlags = other.extraFlags;
        anchorX = other.anchorX;
        anchorY = other.anchorY;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        marginTop = other.marginTop;
        marginLeft = other.marginLeft;
        marginRight = other.marginRight;
        marginBottom = other.marginBottom;
        paddingX = other.paddingX;
        paddingY = other.paddingY;
        rotation = other.rotation;
        scaleX = other.scaleX;
        scaleY = other.scaleY;
        originX = other.originX;
        originY = other.originY;
        skewX = other.skewX;
        skewY = other.skewY;
        radiusA = other.radiusA;
        radiusB = other.radiusB;
        strokeWidth = other.strokeWidth;
        strokeStyle = other.strokeStyle;
        fillMode = other.fillMode;
        opacity = other.opacity;
        blendMode = other.blendMode;
        zOrder = other.zOrder;
        layer = other.layer;
        groupId = other.groupId;
        columnSpan = other.columnSpan;
        rowSpan = other.rowSpan;
        gridX = other.gridX;
        gridY = other.gridY;
        scaleMode = other.scaleMode;
        sortKey = other.sortKey;
        sortOrder = other.sortOrder;
        rank = other.rank;
        attrW = other.attrW;
        attrX = other.attrX;
        attrY = other.attrY;
        attrZ = other.attrZ;
        attrA0 = other.attrA0;
        attrB0 = other.attrB0;
        attrC0 = other.attrC0;
        attrD0 = other.attrD0;
        attrE0 = other.attrE0;
        attrF0 = other.attrF0;
        attrG0 = other.attrG0;
        attrH0 = other.attrH0;
        attrI0 = other.attrI0;
        attrJ0 = other.attrJ0;
        attrK0 = other.attrK0;
        attrL0 = other.attrL0;
        attrM0 = other.attrM0;
        attrN0 = other.attrN0;
        timestamp1 = other.timestamp1;
        timestamp2 = other.timestamp2;
        timestamp3 = other.timestamp3;
        timestamp4 = other.timestamp4;
        timestamp5 = other.timestamp5;
        timestamp6 = other.timestamp6;
        timestamp7 = other.timestamp7;
        timestamp8 = other.timestamp8;
        timestamp9 = other.timestamp9;
        timestamp10 = other.timestamp10;
        timestamp11 = other.timestamp11;
        timestamp12 = other.timestamp12;
        timestamp13 = other.timestamp13;
        timestamp14 = other.timestamp14;
    }

    public boolean isLocked() {
        // Tests bit 0x8000 of flags, a bit that no setter in this class writes.
        return (flags & 0x8000) != 0;
    }

    // The leading mask tells which optional fields follow; the rest is read in fixed order.
    public void readFields(BinaryReader arg) {
        // The optional values are tested in a fixed order that is not bit order (0x1, 0x2, 0x800,
        // 0x80, 0x100, 0x400, 0x4 and so on); each read advances the stream, so reordering these
        // tests would misread everything after them, and a field whose bit is clear keeps its
        // current value.
        int presenceFlags = arg.readSignedShort();
        if ((presenceFlags & flagBit1) != 0)
            name = FileManager.decodeStringFromStream(arg);
        if ((presenceFlags & flagBit2) != 0)
            title = FileManager.decodeStringFromStream(arg);
        // Multiplication binds before &, so the mask is 0x800, the bit that gates label.
        if ((presenceFlags & flagBit1024 * 2) != 0)
            label = FileManager.decodeStringFromStream(arg);
        if ((presenceFlags & flagBit128) != 0)
            tooltip = FileManager.decodeStringFromStream(arg);
        if ((presenceFlags & flagBit256) != 0)
            hint = FileManager.decodeStringFromStream(arg);
        if ((presenceFlags & flagBit1024) != 0)
            comment = FileManager.decodeStringFromStream(arg);
        if ((presenceFlags & flagBit4) != 0)
            kind = arg.readSignedShort();
        if ((presenceFlags & flagBit8) != 0)
            depth = arg.readSignedShort();
        if ((presenceFlags & flagBit16) != 0)
            this.index = arg.readSignedShort();
        // Bit 0x20 gates a long that is read and dropped only to move past it.
        if ((presenceFlags & flagBit32) != 0)
            arg.readLong();
        if ((presenceFlags & flagBit512) != 0)
            widthHint = arg.readSignedShort();
        if ((presenceFlags & flagBit4096) != 0)
            heightHint = arg.readSignedShort();
        if ((presenceFlags & flagBit64) != 0)
            this.flags = arg.readSignedShort();
        if ((presenceFlags & flagBit8192) != 0)
            this.extraFlags = arg.readSignedShort();
        // Bit 0x4000 gates a string that is read and dropped.
        if ((presenceFlags & flagBit16384) != 0)
            FileManager.decodeStringFromStream(arg);
        // Everything from here on is read unconditionally: 32 ints, two sizes, 18 strings and 14
        // longs, then nine ints, rank, an int, a long and an int.
        FileManager fileManager = new FileManager(arg);
        anchorX = fileManager.readInt();
        this.anchorY = fileManager.readInt();
        offsetX = fileManager.readInt();
        offsetY = fileManager.readInt();
        marginTop = fileManager.readInt();
        this.marginLeft = fileManager.readInt();
        marginRight = fileManager.readInt();
        marginBottom = fileManager.readInt();
        paddingX = fileManager.readInt();
        paddingY = fileManager.readInt();
        rotation = fileManager.readInt();
        scaleX = fileManager.readInt();
        scaleY = fileManager.readInt();
        originX = fileManager.readInt();
        originY = fileManager.readInt();
        skewX = fileManager.readInt();
        skewY = fileManager.readInt();
        radiusA = fileManager.readInt();
        radiusB = fileManager.readInt();
        strokeWidth = fileManager.readInt();
        strokeStyle = fileManager.readInt();
        fillMode = fileManager.readInt();
        opacity = fileManager.readInt();
        blendMode = fileManager.readInt();
        zOrder = fileManager.readInt();
        layer = fileManager.readInt();
        groupId = fileManager.readInt();
        columnSpan = fileManager.readInt();
        rowSpan = fileManager.readInt();
        gridX = fileManager.readInt();
        gridY = fileManager.readInt();
        scaleMode = fileManager.readInt();
        sortKey = fileManager.readSize();
        sortOrder = fileManager.readSize();
        attrW = fileManager.readString();
        attrX = fileManager.readString();
        attrY = fileManager.readString();
        attrZ = fileManager.readString();
        attrA0 = fileManager.readString();
        attrB0 = fileManager.readString();
        attrC0 = fileManager.readString();
        attrD0 = fileManager.readString();
        // The ninth string is read but not stored, so attrE0 keeps its previous value.
        fileManager.readString();
        attrF0 = fileManager.readString();
        attrG0 = fileManager.readString();
        attrH0 = fileManager.readString();
        attrI0 = fileManager.readString();
        attrJ0 = fileManager.readString();
        attrK0 = fileManager.readString();
        attrL0 = fileManager.readString();
        attrM0 = fileManager.readString();
        attrN0 = fileManager.readString();
        timestamp1 = fileManager.readLong();
        timestamp2 = fileManager.readLong();
        timestamp3 = fileManager.readLong();
        // readLongOr gets -1L, the same value the default constructor gives timestamp4.
        timestamp4 = fileManager.readLongOr(-1L);
        timestamp5 = fileManager.readLong();
        timestamp6 = fileManager.readLong();
        timestamp7 = fileManager.readLong();
        timestamp8 = fileManager.readLong();
        timestamp9 = fileManager.readLong();
        timestamp10 = fileManager.readLong();
        timestamp11 = fileManager.readLong();
        timestamp12 = fileManager.readLong();
        timestamp13 = fileManager.readLong();
        timestamp14 = fileManager.readLong();
        // Apart from rank, these trailing values are read and dropped.
        fileManager.readInt();
        fileManager.readInt();
        fileManager.readInt();
        fileManager.readInt();
        fileManager.readInt();
        fileManager.readInt();
        fileManager.readInt();
        fileManager.readInt();
        fileManager.readInt();
        rank = fileManager.readInt();
        fileManager.readInt();
        fileManager.readLong();
        fileManager.readInt();
    }

    public void setInteractive(boolean on) {
        // Clears bit 0x2 first, then sets it again only when on is false, so setInteractive(false)
        // makes isNotFixed return false and setInteractive(true) makes it return true.
        flags &= ~0x00000002;
        if (!on) {
            flags |= 0x00000002;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setSelected(boolean arg) {
        if (arg) {
            // Bit 0x800 is the same bit isLinked tests, so setSelected(true) makes isLinked return
            // true.
            flags = flags |0x800;
        } else {
            flags = flags &~0x800;
        }
    }

    public boolean isSticky() {
        return (extraFlags & 0x2000) != 0;
    }

    public boolean isStarted() {
        // The kind values used by these accessors are 0 pending, 1 new, 2 started, 3 done, and 4
        // both done and completed.
        return kind == 2;
    }

    public void setPinned(boolean locked) {
        if (locked) {
            // Sets or clears bit 0x1, the bit isHeld reads back.
            flags = flags |0x00000001;
        } else {
            flags = flags &~0x00000001;
        }
    }

    public boolean isOpen() {
        // Reads bit 0x1000 of flags, the same bit isCollapsed tests, so the two always agree.
        return (flags & 0x1000) != 0;
    }

    public boolean isDone() {
        // Accepts kind 3 and kind 4, while isCompleted accepts only 4.
        return kind == 3 || kind == 4;
    }

    public boolean isFlagged() {
        return (extraFlags & 0x04) != 0;
    }

    public boolean isHeld() {
        return (flags & 0x00000001) != 0;
    }

    public boolean isNotFixed() {
        // Inverted test: true while bit 0x2 is clear, which is the state setInteractive(true)
        // leaves.
        return (flags & 0x00000002) == 0;
    }

    public boolean isCompleted() {
        return kind == 4;
    }

    public boolean isPersistent() {
        return (flags & flagBit16384) != 0;
    }

    public boolean isHighlighted() {
        return (extraFlags & flagBit4096) != 0;
    }

    public boolean isMarked() {
        return (flags & flagBit256) != 0;
    }

    public boolean isLinked() {
        return (flags & flagBit2048) != 0;
    }

    public boolean isPending() {
        return kind == 0;
    }

    public boolean isCollapsed() {
        return (flags & flagBit4096) != 0;
    }

    public boolean isBordered() {
        return (extraFlags & 0x80) != 0;
    }

    public boolean isLocal() {
        return (flags & 0x200) != 0;
    }

    public boolean isReadOnly() {
        return (extraFlags & 0x01) != 0;
    }

    public int getPriority() {
        // Returns 1 when bit 0x200 of extraFlags is set, else 0; a default-constructed node
        // returns 1.
        return ((extraFlags & 0x200) != 0) ? 1 : 0;
    }

    public boolean isFrozen() {
        return (extraFlags & 0x02) != 0;
    }

    public boolean isTransparent() {
        return (extraFlags & 0x100) != 0;
    }

    public boolean isNew() {
        return kind == 1;
    }

    public boolean isDeleted() {
        return (flags & 0x40) != 0;
    }

    public boolean isAllowed() {
        // Inverted test: true while bit 0x20 of flags is clear.
        return (flags & 0x20) == 0;
    }

    public boolean isDirty() {
        return (flags & 0x00000004) != 0;
    }

    public boolean isFocused() {
        return (flags & flagBit1024) != 0;
    }
}
