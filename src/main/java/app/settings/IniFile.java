/*
 * Keeps an INI-style settings file in memory as a list of IniSection objects and writes it back.
 * parseFile reads the file line by line. It either loads fresh or, in merge mode, feeds each entry
 * through setValue, and a file that DataFile reports with the encrypted marker count is
 * RC4-decrypted first. loadFrom adds an overlay from the sysClient table when the loaded path is
 * AppSettings.clientInfPath. putValue applies edits and, unless told to skip logging, mirrors them
 * to sysClient as SQL through logChange. touch, dirty and locked track state, and a merging load
 * locks the object so that save refuses to write.
 */
package app.settings;

import app.api.SqlFacade;
import app.file.FileManager;
import app.formula.ObjectList;
import app.formula.TextUtil2;
import app.formula.TsvReader;
import app.host.TempFiles;
import app.draw.canvas.DataFile;
import app.draw.canvas.FileInfo2;
import app.sheet2.PivotTable;
import app.util.TextUtils2;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

/* Holds a windows style *.inf file in memory, grouped by section.
 */
public class IniFile {

    // Variables
    public String path;
    /**
     * IniSection objects in creation order. Names may repeat; findSection and putValue compare
     * names ignoring case and act on the first match.
     */
    public ObjectList sections;
    /**
     * dirty is set by every touch(true). locked is set after a merging load and makes save return
     * false.
     */
    public boolean dirty, encrypted, locked;
    /**
     * lastAccessTime holds the time of the last touch(true) and is reset to 0 by touch(false)
     * during load and save. modifiedTime is the file's modification time as seen by parseFile.
     */
    public long lastAccessTime, modifiedTime;

    // Constructor
    public IniFile() {
        path = "";
        sections = new ObjectList();
        dirty = false;
        encrypted = false;
        locked = false;
    }

    /**
     * Mirrors one change into the sysClient table when AppSettings enables it. The SQL comes from
     * the Log setting for this mode or from a built-in statement. Its :USER, :KEY and :DATA
     * placeholders are replaced by the quoted current database name, the "section.key" string and
     * the new value.
     */
    public static void logChange(String mode, String section, String key, String newValue) {
        String template, buf;
        StringBuffer sql;
        String envKey;

        if (!AppSettings.isUseSysClient()) return;
        // For mode "update" this reads the setting named "Client.inf.update".
        buf = AppSettings.readSettingValue("Log", String.format("%s.%s", "Client.inf", mode));
        if (TextUtil2.isNullOrEmpty(buf)) {
            // An empty setting falls back to a built-in statement for update, insert or delete;
            // any other mode keeps the empty template.
            if (TextUtil2.compareIgnoreCase(mode, "update") == 0)
                template = "update sysClient set envData = :DATA where envUser = :USER and envKey = :KEY";
            else if (TextUtil2.compareIgnoreCase(mode, "insert") == 0)
                template = "insert into sysClient values(:USER, :KEY, :DATA)";
            else if (TextUtil2.compareIgnoreCase(mode, "delete") == 0)
                template = "delete from sysClient where envUser = :USER and envKey like :KEY";
            else
                template = buf;
        } else
            template = buf;

        buf = String.format("%s.%s", section, key);
        // A delete matches with like, so the appended % covers every key beginning with this
        // section.key. putValue clears a whole section with an empty key, which gives "Print.%"
        // for section Print.
        envKey = TextUtil2.compareIgnoreCase(mode, "delete") == 0 ? buf + "%": buf;
        // String.replace swaps every occurrence, so a template may use a placeholder more than
        // once.
        buf = template.replace(":USER", TextUtils2.quote(SqlFacade.getCurrentDb()))
                .replace(":KEY", TextUtils2.quote(envKey))
                .replace(":DATA", TextUtils2.quote(newValue));
        sql = new StringBuffer(buf);
        PivotTable.executeSql(null, PivotTable.createRequestId(null, sql), sql.toString(), 4);
    }

    /**
     * Always appends a new section, even when one with this name exists, and marks the file dirty;
     * a null name leaves the name empty.
     */
    public IniSection createSection(String name) {
        IniSection section = new IniSection();
        if (name != null)
            section.name = name;
        sections.addAndGetIndex(section);
        touch(true);
        return section;
    }

    /**
     * Returns the first section whose name matches ignoring case, skipping null entries, or null
     * when none matches.
     */
    public IniSection findSection(String name) {
        int cSections, ixSection;
        IniSection section;
        for (ixSection = 0, cSections = sections.count(); ixSection < cSections; ++ixSection) {
            section = (IniSection) sections.get(ixSection);
            if (section == null) continue;
            if (TextUtil2.compareIgnoreCase(section.name, name) == 0) return section;
        }
        return null;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isUsable() {
        // Usable only after a change since the last load or save, because touch(false) zeroes the
        // time, and only while not locked.
        return lastAccessTime > 0L && !locked;
    }

    public boolean load(String path) {
        return loadFrom(path, false);
    }

    /**
     * Parses the file. Then, for a fresh load of the client settings path with sysClient enabled,
     * it queries this database's rows and overlays them on the parsed sections.
     */
    public boolean loadFrom(String path, boolean continueLoad) {
        String envKey, envData, keyName, sectionName;
        String db;
        PivotTable pt;
        StringBuffer sql;
        int ixDot;
        boolean loaded;

        loaded = parseFile(path, continueLoad);
        if (continueLoad)
            return loaded;
        // The overlay applies only when the path just parsed equals the client settings path,
        // compared ignoring case.
        if (TextUtil2.compareIgnoreCase(this.path, AppSettings.clientInfPath) != 0)
            return loaded;
        if (!AppSettings.isUseSysClient())
            return loaded;
        db = AppSettings.readSettingValue("Log", "Client.inf.select");
        if (TextUtil2.isNullOrEmpty(db))
            db = "select envKey, envData from sysClient where envUser = :USER";
        db = db.replace(":USER", TextUtils2.quote(SqlFacade.getCurrentDb()));
        sql = new StringBuffer(db);
        pt = new PivotTable(PivotTable.createRequestId(null, sql));
        // If the query fails, the file's own result stands.
        if (!pt.writeText(null, sql.toString(), 1))
            return loaded;
        while (!pt.isAtEnd()) {
            envKey = pt.getRow(0).getText();
            envData = pt.getRow(1).getText();
            // Each envKey is split at its first dot, so "Print.Width" sets key Width in section
            // Print and "A.B.C" sets key B.C in section A. Keys with no dot or with a leading dot
            // are skipped.
            ixDot = TextUtil2.indexOfChar(envKey, '.');
            if (ixDot > 0) {
                keyName = TextUtil2.substringFrom(envKey,ixDot + 1);
                sectionName = envKey.substring(0, ixDot);
                IniSection section = findSection(sectionName);
                if (section == null)
                    section = createSection(sectionName);
                // db is reused for the value already held. Rows go into sections directly, not
                // through putValue, so nothing is logged back. Empty data removes a held key, and
                // a new key is added only with non-empty data.
                db = section.get(keyName);
                if (db != null) {
                    if (TextUtil2.isNullOrEmpty(envData)) {
                        section.remove(keyName);
                    } else {
                        section.put(keyName, envData);
                    }
                } else if (TextUtil2.isNullOrEmpty(envData) == false) {
                    section.put(keyName, envData);
                }
            }
            pt.nextRow();
        }
        // Returns true once the query has run, whatever parseFile returned.
        return true;
    }

    /**
     * Fills sections from the file at path. A fresh load resets the flags and takes the new path.
     * A merge (continueLoad) keeps what is held, routes each entry through setValue and then locks
     * the object. Returns false when the file is missing, empty or unreadable.
     */
    public boolean parseFile(String path, boolean continueLoad) {
        DataFile df;
        String value, section, key;
        int fileSize, ixSecEnd, ixKeyEnd, cBytes;
        byte[] rawData, fileData;
        FileInputStream stream;
        TsvReader reader;
        IniSection currentSection;
        char endRecChar;
        boolean isCipher;
        Exception failure;

        // Only a fresh load takes the new path; a merge keeps the one already held.
        if (!continueLoad)
            this.path = path;
        // A merge into an object with no sections is handled as a fresh load, though path was not
        // replaced above.
        if (continueLoad && sections.count() < 1)
            continueLoad = false;
        if (!continueLoad) {
            setDirty(false);
            setEncrypted(false);
            touch(false);
        }

        // Get the unencrypted data for this file.
        df = null;
        rawData = null;
        fileData = null;
        isCipher = false;
        failure = null;
        try {
            // Make sure the file exists.
            FileInfo2 info = new FileInfo2();
            // A missing file returns false at once. An exception here is kept and logged below.
            if (!DataFile.exists(path, info)) return false;
            modifiedTime = info.modifiedTime.getTimeMillis();
        } catch (Exception ex) {
            failure = ex;
        }

        if (failure == null) {
            // Open the file once to learn its length.
            try {
                df = new DataFile();
                if (!df.open(path, 32768))
                    return false;
                // The whole file is read once through DataFile to learn its length and then
                // closed. fileSize drives the copies below.
                fileSize = (int) df.getLength();
                df.readPage(new byte[fileSize], fileSize);
                df.onClose();
            } catch (Exception ex) {
                return false;
            }

            // An empty file has nothing to load.
            if (fileSize == 0)
                return false;

            /* Read in the raw bytes, skipping the stream prefix bytes.
             */
            try {
                rawData = fileData;
                df.openCache();
                // Reads every byte of the file into fileData through a FileInputStream; the stream
                // is closed even if the read fails.
                fileData = new byte[(int) new File(path).length()];
                stream = new FileInputStream(path);
                try {
                    IOUtils.read(stream, fileData);
                } finally {
                    IOUtils.closeQuietly(stream);
                }

                /* If this is an encrypted chunk, decrypt it.
                 */
                if (df.getCount() == 1162084356L) {
                    // For an encrypted file, the first seven bytes are the marker count and the
                    // three prefix bytes. So fileSize minus 7 bytes are copied from offset 7 and
                    // decrypted in place; a 107-byte file gives fileSize 103 and 100 decrypted
                    // bytes covering offsets 7 to 106.
                    isCipher = true;
                    setEncrypted(true);
                    fileSize -= 4;
                    rawData = new byte[fileSize-3];
                    System.arraycopy(fileData, 7, rawData, 0, fileSize-3);
                    TextUtils2.rc4Transform(rawData, rawData.length, "MyBuilderEncoding.inf");
                } else {
                    // A plain file skips only its three prefix bytes, so a 50-byte file copies 47
                    // bytes from offset 3.
                    rawData = new byte[fileSize-3];
                    System.arraycopy(fileData, 3, rawData,0, fileSize-3);
                    isCipher = false;
                }
            } catch (Exception ex) {
                failure = ex;
            }
        }
        if (failure != null) {
            // Logs the failure, closes df if it was opened, and returns false.
            TempFiles.logException(failure);
            if (df != null) df.onClose();
            return false;
        }

        // Get a list of all the data on individual lines.
        endRecChar = '\n';
        // Decrypted text is read from memory; a plain file is read through df, which openCache
        // reopened above.
        if (isCipher)
            reader = new TsvReader(rawData, endRecChar, path);
        else
            reader = new TsvReader(df, endRecChar);

        // Load in data, a line at a time from this file.
        currentSection = new IniSection();
        section = "";
        // Before the first header, currentSection is a section never added to sections, so a fresh
        // load drops any keys found there. In merge mode section is still empty, so such keys are
        // skipped too.
        while (FileManager.nextLine(reader, endRecChar)) {

            // Strip surrounding white space.
            value = FileManager.lastLine;
            value = value.trim();
            if (TextUtil2.isNullOrEmpty(value))     // skip blank lines
                cBytes = 0;
            else
                cBytes = value.length();

            // When merging into loaded data, values go through setValue.
            if (continueLoad) {
                if ((cBytes == 0) || (value.charAt(0) == ';'))
                    continue;
                if (value.charAt(0) == '[') {
                    ixSecEnd = TextUtils2.indexOfChar(value, ']');
                    // An ixSecEnd below 2 rejects "[]" and lines with no ']'; "[a]" has its ']' at
                    // index 2.
                    if (ixSecEnd < 2)
                        continue;
                    section = TextUtil2.substringRange(value, 1, ixSecEnd - 1).trim();
                    // Whatever follows ']' may hold a key=value on the same line, as in "[Main]
                    // width=5".
                    value = TextUtil2.trimLeading(TextUtil2.removeRange(value, 0, ixSecEnd+1));
                }
                if ((TextUtil2.isNullOrEmpty(section) == false) && (TextUtil2.isNullOrEmpty(value) == false) && (value.charAt(0) != ';')) {
                    ixKeyEnd = TextUtils2.indexOfChar(value, '=');
                    // A line with no '=', or with '=' as its first char, has no key and is
                    // skipped.
                    if (ixKeyEnd < 1)
                        continue;
                    key = TextUtil2.left(value, ixKeyEnd);
                    key = TextUtil2.trimTrailing(key);
                    if (TextUtil2.isNullOrEmpty(key))
                        continue;
                    value = TextUtil2.removeRange(value, 0, ixKeyEnd+1);
                    // setValue finds the section ignoring case and creates it if needed. It
                    // removes a held key when the value is empty, and it never logs.
                    setValue(section, key, TextUtil2.trimLeading(value));
                }
                continue;
            }

            // Verify the length and section name.
            if (cBytes != 0 && value.charAt(0) == '[') {
                ixSecEnd = TextUtils2.indexOfChar(value, ']');
                if (ixSecEnd < 2)
                    continue;
                // Each header creates a new section, so a repeated header yields two sections and
                // later lookups find only the first.
                currentSection = createSection(TextUtil2.substringRange(value, 1, ixSecEnd - 1).trim());
                value = TextUtil2.trimLeading(TextUtil2.removeRange(value, 0, ixSecEnd + 1));
                if (TextUtil2.isNullOrEmpty(value))
                    continue;
            }

            // Reject lines without a key name and a value.
            if (currentSection == null) continue;
            if (TextUtil2.isNullOrEmpty(value)) continue;
            if (value.charAt(0) == ';') continue;
            // The key needs at least one char before '=', but the value may be empty, so "a="
            // stores key a with an empty value.
            ixKeyEnd = TextUtils2.indexOfChar(value, '=');
            if (ixKeyEnd < 1)
                continue;
            key = TextUtil2.left(value, ixKeyEnd);
            // IniSection lowercases and trims keys, so "Width" and "width " share one entry and
            // the later line wins.
            currentSection.put(TextUtil2.trimTrailing(key), TextUtil2.trimLeading(TextUtil2.removeRange(value, 0, ixKeyEnd+1)));
        }

        // Close the file.
        if (df != null) df.onClose();

        // A merged file is locked against saving.
        if (!continueLoad)
            setDirty(false);
        // touch(false) zeroes lastAccessTime, undoing the touch(true) from createSection. dirty is
        // cleared only for a fresh load, so a merge stays dirty if setValue changed anything.
        touch(false);
        if (continueLoad)
            setLocked(true);
        return true;
    }

    /**
     * Writes every section back to path as text. Returns false when locked, when path is empty,
     * when a server process targets a path outside its allowed set, or when encryption fails.
     */
    public boolean save() {
        DataFile datafile;
        int cSections;
        int ixSection;
        IniSection section;
        String pwd;

        // touch(false) runs before the checks, so even a refused save zeroes lastAccessTime.
        touch(false);
        if (locked) return false;
        if (TextUtil2.isNullOrEmpty(path)) return false;

        // If this is a server application, only permit whitelisted paths.
        if (AppSettings.isServerMode()) {
            // In server mode only the client settings path, or a path whose first chars match the
            // Layout folder under localHome, may be written.
            boolean isWL = (TextUtil2.compareIgnoreCase(path, AppSettings.clientInfPath)==0);
            if (!isWL) {
                String tmp = String.format("%s\\Layout\\", AppSettings.localHome);
                if (!TextUtil2.prefixDiffers(path, tmp, tmp.length()))
                    isWL = true;
            }
            if (!isWL)
                return  false;
        }

        /* Create/overwrite a new file.
         */
        FileManager.prepareDirectory(path, true);
        datafile = new DataFile(path);
        FileManager.setUnicodeEncoding();

        // An encrypted file starts with the password line.
        if (isEncrypted()) {
            // The password line is written only when AppSettings has a non-empty password.
            pwd = AppSettings.getPassword();
            if (TextUtil2.isNullOrEmpty(pwd) == false)
                FileManager.writeString(datafile, String.format("%s=%s\r\n", "Password", pwd));
        }

        // Walk the sections.
        cSections = sections.count();
        for (ixSection=0; ixSection < cSections; ++ixSection) {
            section = (IniSection) sections.get(ixSection);
            if (section == null) continue;

            // Write the section header.
            if (TextUtil2.isNullOrEmpty(section.name) == false)
                FileManager.writeString(datafile, String.format("[%s]\r\n", section.name));

            // Write out each data setting
            for (Map.Entry<String, String> entry: section.getValues().entrySet()) {
                // Entries follow the HashMap's iteration order, not the order they were read. An
                // entry with an empty key is written as its value alone.
                FileManager.writeString(datafile, !entry.getKey().isEmpty() ? String.format("%s=%s\r\n", entry.getKey(), entry.getValue()) : String.format("%s\r\n", entry.getValue()));
            }
        }

        FileManager.setEncodingFlag(false);
        // The file must be closed before it is read back for encryption below.
        datafile.onClose();

        // An encrypted file is written back as parseFile reads it: the count 0x45440004, three
        // prefix bytes (the UTF-8 mark), then the text encrypted with RC4.
        if (isEncrypted()) {
            try {
                // Reads back the plaintext just written and encrypts it in place. It then
                // overwrites the file with the header bytes and appends the encrypted text.
                byte[] text = FileUtils.readFileToByteArray(datafile.getFile());
                TextUtils2.rc4Transform(text, text.length, "MyBuilderEncoding.inf");
                FileUtils.writeByteArrayToFile(datafile.getFile(), new byte[] {4, 0, 'D', 'E', (byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
                FileUtils.writeByteArrayToFile(datafile.getFile(), text, true);
            } catch (Exception ex) {
                TempFiles.logException(ex);
                return false;
            }
        }
        return true;
    }

    /**
     * Always skips logging, so edits made through setValue never reach sysClient.
     */
    public void setValue(String section, String key, String value) {
        putValue(section, key, value, true);
    }

    /**
     * Applies one edit to the first section whose name matches ignoring case, logging it through
     * logChange unless skipLog is set. An empty section name clears every section, and an empty
     * key clears the matched section. An empty value removes a held key, and a new key needs a
     * non-empty value.
     */
    public void putValue(String section, String key, String value, boolean skipLog) {
        int cSections, ixSection;
        IniSection current;
        String existing;

        // No section name clears all sections.
        if (section == null || TextUtil2.isNullOrEmpty(section)) {
            if(sections.count() < 1) return;
            sections.clearAll();
            touch(true);
            return;
        }

        cSections = sections.count();
        for (ixSection = 0; ixSection < cSections; ++ixSection) {
            current = (IniSection) sections.get(ixSection);
            if (current == null) continue;
            if (TextUtil2.compareIgnoreCase(current.name, section) == 0) {
                if (key == null || TextUtil2.isNullOrEmpty(key)) {
                    // Clearing a section that is already empty changes nothing and leaves dirty
                    // alone.
                    if (current.size() < 1) return;
                    if (!skipLog)
                        logChange("delete", section, "", "");
                    current.clear();
                } else {
                    existing = current.get(key);
                    if (existing != null) {
                        if (!(value == null || TextUtil2.isNullOrEmpty(value))) {
                            if(!skipLog) logChange("update", section, key, value);
                            current.put(key, value);
                        } else {
                            if (!skipLog) logChange("delete", section, key, "");
                            current.remove(key);
                        }
                    } else {
                        // A new key with an empty value is ignored without marking the file dirty.
                        if (value == null || TextUtil2.isNullOrEmpty(value)) return;
                        if(!skipLog) logChange("insert", section, key, value);
                        current.put(key, value);
                    }
                }
                touch(true);
                return;
            }
        }

        // If this was an empty key value pair, no need to create it.
        if (key == null || TextUtil2.isNullOrEmpty(key))
            return;
        if (value == null || TextUtil2.isNullOrEmpty(value))
            return;

        // If this is a new key, need to create a section and set the value.
        if (!skipLog)
            logChange("insert", section, key, value);
        // With no matching section, a new one is appended to hold the key; createSection always
        // returns a section.
        if ((current = createSection(section)) != null) {
            current.put(key, value);
            touch(true);
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * touch(true) stamps the current time and sets dirty. touch(false) zeroes lastAccessTime but
     * leaves dirty as it is.
     */
    public void touch(boolean isDirty) {
        if (isDirty) {
            lastAccessTime = (System.currentTimeMillis());
            dirty = true;
        } else
            lastAccessTime = 0;
    }

}
