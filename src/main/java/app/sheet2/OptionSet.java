/*
 * Holds format fields (label, mask, pattern, value, lengths, width, bit flags) plus a list of
 * KeyValue options kept in ascending key order, where each numeric key backs one named getter or
 * setter. All typed accessors go through findOption, which walks the list and stops once keys pass
 * the one sought. setText and setIntAt update an existing entry in place or create one through
 * addOption, which keeps the order. readFrom fills the fields from a binary stream, using a
 * leading bitmask to choose which strings are present, then reads a fixed run of option values.
 * Both the copy constructor and copyFrom make new KeyValue objects rather than sharing the other
 * set's entries.
 */
package app.sheet2;

import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.settings.CharUtils;
import app.util.TextUtils2;
import model.data.KeyValue;

/**
 * Format fields, bit flags and a key-sorted list of options.
 */
public class OptionSet {
    public String label;
    public String mask; /* format mask */
    public String pattern;
    public String value;
    public ObjectList options; /* sorted by key */
    public int version;
    public int width;
    public int minLength;
    public int maxLength;
    /**
     * The is* readers test single bits, and some bits answer more than one reader: 1 for isBold
     * and isSelected, 2 for isDashed and isMarked, 128 for isSpaced, isPadded and isRaised.
     */
    public int flags; /* bit flags */

    public OptionSet() {
        label = "";
        mask = "";
        pattern = "";
        value = "";
        options = new ObjectList();
        // The defaults are version 1 and width 1, whereas resetFields sets width to 5.
        version = 1;
        width = 1;
        minLength = 0;
        maxLength = 0;
        flags = 0;
    }

    public OptionSet(OptionSet other) {
        label = other.label;
        mask = other.mask;
        pattern = other.pattern;
        value = other.value;
        version = other.version;
        width = other.width;
        flags = other.flags;
        minLength = other.minLength;
        maxLength = other.maxLength;
        // The options are rebuilt through copyOptions, so later edits to either set's entries do
        // not reach the other.
        options = copyOptions(other.options);
    }

    public String getEmail() { return getString(10); }
    public void setDelay(long value) { setLongAt(42, value); }

    public int getCompanyTag() { return getInt(52); }
    public void clearCopyright() { setCopyright(null); }

    /* converts the mask letters into internal placeholder codes */
    public String formatMask() {
        // A null or empty mask is returned as is.
        if (TextUtil2.isNullOrEmpty(mask)) return mask;

        int si = 0;
        boolean dec = false;
        // When prefixDiffers returns false for "mask=", the five-character prefix is skipped and
        // dec is set, which turns '*' into code 3 instead of copying it through.
        if (!TextUtil2.prefixDiffers(mask, "mask=", 5)) {
            dec = true;
            si = 5;
        }
        String tx = "";
        for (int i = si; i < mask.length(); i++) {
            char ch = mask.charAt(i);
            // A quoted run is copied without its quotes. The inner loop stops on the matching
            // quote, and the for step moves past it; an unclosed quote copies the rest of the
            // mask. For example, 'ab'0 gives "ab" followed by code 1.
            if (CharUtils.isQuote(ch)) {
                while (++i < mask.length() && mask.charAt(i) != ch)
                    tx += mask.charAt(i);
                continue;
            }
            // Letters are matched case-insensitively, so 'd' and 'D' both give code 4. For
            // example, "00.##" becomes codes 1, 1, then '.', then 2, 2.
            switch (("" + ch).toUpperCase().charAt(0)) {
                case '*':
                    tx += (dec ? (char)3 : ch);
                    break;
                case '#':
                    tx += (char)2;
                    break;
                case '0':
                    tx += (char)1;
                    break;
                case 'D':
                    tx += (char)4;
                    break;
                case 'M':
                    tx += (char)13;
                    break;
                case 'Y':
                    tx += (char)25;
                    break;
                case 'X':
                    tx += (char)24;
                    break;
                default:
                    tx += ch;
            }
        }
        return tx;
    }

    public void setCopyright(String value) { setText(2, value); }
    public String getAlias() { return getString(18); }
    /**
     * The (int) cast keeps only the low 32 bits, so 4294967297L is stored as 1. getLong also reads
     * back through getInt.
     */
    public void setLongAt(int key, long value) { setIntAt(key, (int)value); }
    public String getStreet() { return getString(6); }
    public void setOwner(String value) { setText(32, value); }
    public String getNickname() { return getString(17); }
    public void setEnd(long value) { setLongAt(24, value); }
    public int getQuota() { return getInt(20); }
    public void setStep(long value) { setLongAt(25, value); }
    public String getFax() { return getString(9); }
    public void setWebsite(String value) { setText(11, value); }
    public String getTag() { return getString(33); }
    public void setIndex(int value) { setIntAt(36, value); }
    public String getSource() { return getString(34); }
    public void setMode(int value) { setIntAt(48, value); }
    public String getCity() { return getString(5); }
    public void setStart(long value) { setLongAt(23, value); }
    public int getLimit() { return getInt(21); }
    public void setLength(int value) { setIntAt(38, value); }
    public String getGroup() { return getString(19); }
    public void setPostcode(String value) { setText(7, value); }
    public String getNote() { return getString(14); }
    public void setPhone(String value) { setText(8, value); }
    public String getHonorific() { return getString(16); }
    public void setWidth(int value) { setIntAt(43, value); }
    public long getCreated() { return getLong(26); }
    public void setTitle(String value) { setText(0, value); }
    public long getModified() { return getLong(27); }
    /**
     * An existing entry is overwritten even with 0, which is stored as "0". A missing entry is
     * created only for a nonzero value, because getInt already returns 0 for an absent key.
     */
    public void setIntAt(int key, int value) {
        KeyValue kv = findOption(key);
        if (kv != null)
            kv.value = "" + value;
        else if (value != 0)
            addOption(new KeyValue(key, value));
    }
    public String getString() { return getString(31); }
    public void setOffset(int value) { setIntAt(22, value); }
    public String getBirthplace() { return getString(29); }
    public void setDepartment(String value) { setText(13, value); }
    public int getSize() { return getInt(37); }
    public void setHeight(int value) { setIntAt(44, value); }
    public String getCompany() { return getString(12); }
    public void setRole(String value) { setText(28, value); }
    public String getCategory() { return getString(30); }
    public void setSubject(String value) { setText(1, value); }
    public String getLanguage() { return getString(35); }
    public void setEmailAddress(String value) { setText(10, value); }
    public String getSender() { return getString(3); }
    public void setDepth(int value) { setIntAt(52, value); }
    public String getRecipient() { return getString(4); }
    public void setAlias(String value) { setText(18, value); }
    public boolean isUnderlined() { return (flags & 32) != 0; }
    public void setBorder(int value) { setIntAt(41, value); }

    /**
     * The new entry goes before the first entry with a larger key, so an equal key lands after the
     * entries already there. For example, with keys 2, 5 and 9, adding 5 puts it between the old 5
     * and 9, and findOption keeps returning the first one.
     */
    public void addOption(KeyValue kv) {
        for (int i = 0; i < options.count(); i++)
            if (((KeyValue)options.getItem(i)).key > kv.key) {
                options.insertAt(i, kv);	/* insert sorted */
                return;
            }

        options.addAndGetIndex(kv);
    }

    public boolean isItalic() { return (flags & 512) != 0; }
    public void setStreet(String value) { setText(6, value); }

    /**
     * The replacement is applied to value and only to options with keys 0, 1, 17 and 18, the keys
     * behind title, subject, nickname and alias. Null entries and entries with empty values are
     * skipped.
     */
    public void replaceText(String oldv, String newv) {
        StringBuffer sb = new StringBuffer(value);
        Script.replaceInBuffer(sb, oldv, newv);
        value = sb.toString();

        for (int i = 0; i < options.count(); i++) {
            KeyValue kv = (KeyValue)options.getItem(i);
            if (kv == null || TextUtil2.isNullOrEmpty(kv.value))
                continue;

            switch (kv.key) {
                case 0:
                case 17:
                case 18:
                case 1:
                    sb = new StringBuffer(kv.value);
                    Script.replaceInBuffer(sb, oldv, newv);
                    kv.value = sb.toString();
            }
        }
    }

    public boolean isStrike() { return (flags & 8192) != 0; }
    public void setNickname(String value) { setText(17, value); }

    /**
     * A null source yields an empty list. Each element is copied with the KeyValue copy
     * constructor.
     */
    public ObjectList copyOptions(ObjectList source) {
        ObjectList copy = new ObjectList();
        if (source == null)
            return copy;

        for (Object o : source)
            copy.addElement(new KeyValue((KeyValue)o));

        return copy;
    }

    public boolean isBold() { return (flags & 1) != 0; }
    public void setQuota(int value) { setIntAt(20, value); }

    /**
     * Null entries are skipped. The early break relies on ascending order, so an entry out of
     * order past a larger key is never found.
     */
    public KeyValue findOption(int key) {
        for (int i = 0; i < options.count(); i++) {
            KeyValue kv = (KeyValue)options.getItem(i);
            if (kv == null)
                continue;
            if (kv.key == key)
                return kv;
            if (kv.key > key)
                break;		/* sorted */
        }
        return null;
    }

    public boolean isBoxed() { return (flags & 16) != 0; }
    public void clearFax() { setFax(null); }

    /**
     * An absent key yields TextUtils2.emptyString(). A present entry returns its value as stored,
     * which can be null after a setter such as clearFax has written null into it.
     */
    public String getString(int key) {
        KeyValue kv = findOption(key);
        return kv != null ? kv.value : TextUtils2.emptyString();
    }

    public boolean isHidden() { return (flags & 4096) != 0; }
    public void setFax(String value) { setText(9, value); }
    public int getLevel() { return getInt(50); }
    public boolean isWrapped() { return (flags & 4) != 0; }
    public void setTag(String value) { setText(33, value); }
    public String getRegion() { return getString(47); }
    public boolean isDashed() { return (flags & 2) != 0; }
    public void setSource(String value) { setText(34, value); }
    public String getTimezone() { return getString(39); }
    public boolean isCentered() { return (flags & 64) != 0; }
    public void setCityName(String value) { setText(5, value); }
    public String getCopyrightText() { return getString(2); }
    public boolean isFramed() { return (flags & 2048) != 0; }
    public void setLimit(int value) { setIntAt(21, value); }
    /**
     * The value is parsed as an int and widened, so longs stored through setLongAt come back
     * truncated to 32 bits.
     */
    public long getLong(int key) { return getInt(key); }
    public boolean isSpaced() { return (flags & 128) != 0; }
    public void setGroup(String value) { setText(19, value); }
    public String getOwner() { return getString(32); }
    public boolean isMarked() { return (flags & 2) != 0; }
    public void setNote(String value) { setText(14, value); }
    public long getEnd() { return getLong(24); }

    public boolean isLocked() { return (flags & 1024) != 0; }

    public void setCreated(long value) { setLongAt(26, value); }
    public long getStep() { return getLong(25); }
    public boolean isSealed() { return (flags & 8) != 0; }
    public void setModified(long value) { setLongAt(27, value); }
    public int getIndex() { return getInt(36); }
    public boolean isVisible() { return (flags & 256) != 0; }
    public void setKeyword(String value) { setText(31, value); }
    public int getMode() { return getInt(48); }
    public boolean isPadded() { return (flags & 128) != 0; }
    public void setPadding(int value) { setIntAt(45, value); }
    public long getStart() { return getLong(23); }
    public boolean isRaised() { return (flags & 128) != 0; }
    public void setSize(int value) { setIntAt(37, value); }
    public int getLength() { return getInt(38); }
    public boolean isSelected() { return (flags & 1) != 0; }
    public void setCompany(String value) { setText(12, value); }
    public String getPhone() { return getString(8); }
    public void clearOptions() { options.clearAll(); }

    public void setLanguage(String value) { setText(35, value); }

    public String getTitle() { return getString(0); }

    /**
     * Every option is passed to replaceWords, even after a match is found, and takes the rebuilt
     * text; the result is true if any text was replaced.
     */
    public boolean matchesRange(StringList olds, StringList news) {
        // A non-null result from replaceWords counts as a change. A null result leaves value
        // untouched.
        String replaced = TokenList.replaceWords(value, olds, news);
        boolean co = replaced != null;
        if (co)
            value = replaced;

        for (int i = 0; i < options.count(); i++) {
            KeyValue kv = (KeyValue)options.getItem(i);
            if (kv != null && kv.value != null && (replaced = TokenList.replaceWords(kv.value, olds, news)) != null) {
                kv.value = replaced;
                co = true;
            }
        }

        return co;
    }

    public void clearSender() { setSender(null); }

    /**
     * Both an absent key and text that does not parse as an int, such as "12a", give 0.
     */
    public int getInt(int key) {
        KeyValue kv = findOption(key);
        if (kv != null)
            try {
                return Integer.parseInt(kv.value);
            } catch (Exception e) {
            }

        return 0;
    }

    /**
     * label, version and flags are left as they are.
     */
    public void resetFields() {
        clearOptions();
        value =
                mask =
                        pattern = "";

        minLength = 0;
        maxLength = 0;
        width = 5;
    }

    public void setSender(String value) { setText(3, value); }
    public int getOffset() { return getInt(22); }

    public void readFrom(BinaryReader re) {
        // The first short is a presence mask. Strings are read in stream order, which is not bit
        // order: bit 0x8 is read after 0x80, bit 0x200 comes last, and min/max lengths follow
        // under 0x800 and 0x100.
        int se = re.readSignedShort();
        if ((se & 0x1) != 0)
            label = FileManager.decodeStringFromStream(re);
        if ((se & 0x2) != 0)
            mask = FileManager.decodeStringFromStream(re);
        if ((se & 0x4) != 0)
            pattern = FileManager.decodeStringFromStream(re);
        if ((se & 0x10) != 0)
            setSubject(FileManager.decodeStringFromStream(re));
        if ((se & 0x20) != 0)
            setTitle(FileManager.decodeStringFromStream(re));
        if ((se & 0x40) != 0)
            setNickname(FileManager.decodeStringFromStream(re));
        if ((se & 0x80) != 0)
            setAlias(FileManager.decodeStringFromStream(re));
        if ((se & 0x8) != 0)
            setGroup(FileManager.decodeStringFromStream(re));
        if ((se & 0x400) != 0)
            value = FileManager.decodeStringFromStream(re);
        if ((se & 0x1000) != 0)
            setStreet(FileManager.decodeStringFromStream(re));
        if ((se & 0x4000) != 0)
            setNote(FileManager.decodeStringFromStream(re));
        if ((se & 0x2000) != 0)
            setDepartment(FileManager.decodeStringFromStream(re));
        if ((se & 0x200) != 0)
            setRegion(FileManager.decodeStringFromStream(re));
        if ((se & 0x800) != 0)
            minLength = re.readSignedShort();
        if ((se & 0x100) != 0)
            maxLength = re.readSignedShort();
        // version is always read, whatever the mask says.
        version = re.readSignedShort();
        // The top mask bit selects 32-bit width and flags; otherwise both are read as signed
        // shorts.
        if ((se & 0x8000) != 0) {
            width = re.readInt();
            flags = re.readInt();
        } else {
            width = re.readSignedShort();
            flags = re.readSignedShort();
        }

        // The remaining values are always present, in this fixed order, read by a FileManager over
        // the same reader. Because the setters skip zero and empty values, only non-default ones
        // become options.
        FileManager fm = new FileManager(re);
        setQuota(fm.readSize());

        setLanguage(fm.readString());
        setKeyword(fm.readString());
        setOwner(fm.readString());
        setIndex(fm.readSize());
        setSize(fm.readSize());
        setLength(fm.readSize());
        setTag(fm.readString());
        setSource(fm.readString());
        setSpacing(fm.readSize());
        setBorder(fm.readSize());
        setTimezone(fm.readString());
        long lo = fm.readLong();
        // A read value of 33554432 leaves key 42 unset.
        if (lo != 33554432L)
            setDelay(lo);
        setWidth(fm.readSize());
        setHeight(fm.readSize());
        setPadding(fm.readSize());
        setMode(fm.readSize());
        setLevel(fm.readSize());
        // The string is still read so that the depth value after it is taken from the right stream
        // position.
        fm.readString();            // skipped
        setDepth(fm.readSize());
    }

    public void setUnicodeText(String value) { setText(4, value); }
    /**
     * This reads option 90, not the version field that readFrom and the copy methods fill.
     */
    public int getVersion() { return getInt(90); }

    /**
     * An existing entry is overwritten even with null or empty text, so clearing keeps the key in
     * the list. A new entry is created only for non-empty text.
     */
    public void setText(int key, String value) {
        KeyValue kv = findOption(key);
        if (kv != null)
            kv.value = value;
        else if (value != null && !TextUtil2.isNullOrEmpty(value))
            addOption(new KeyValue(key, value));
    }

    public void copyFrom(OptionSet other) {
        label = other.label;
        mask = other.mask;
        pattern = other.pattern;
        value = other.value;
        version = other.version;
        width = other.width;
        minLength = other.minLength;
        this.maxLength = other.maxLength;
        flags = other.flags;

        // The copied entries are appended in the source's order without re-sorting, so the result
        // is sorted only if the source was.
        clearOptions();
        for (int i = 0; i < other.options.count(); i++) {
            KeyValue kv = (KeyValue)other.options.getItem(i);
            kv = new KeyValue(kv);
            options.addAndGetIndex(kv);
        }
    }

    public String getZipcode() { return getString(15); }
    public void setSpacing(int value) { setIntAt(40, value); }
    public String getDepartment() { return getString(13); }
    public void setLevel(int value) { setIntAt(50, value); }
    public String getRole() { return getString(28); }
    public void setRegion(String value) { setText(47, value); }
    public String getSubject() { return getString(1); }
    public void setTimezone(String value) { setText(39, value); }

    public void setString(int nu, String text) { setText(nu, text); }
}
