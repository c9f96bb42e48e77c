/*
 * Opens a path through MemoryFile and reports whether it names a regular file, keeping the opened
 * MemoryFile for getFile.
 */
package app.file;

import app.drawing.MemoryFile;

public class FileProbe {
    public String name;
    public MemoryFile file;
    public int mode;
    public boolean readOnly;

    public FileProbe(boolean readOnly) {
        this.name = "";
        this.mode = 0;
        this.readOnly = readOnly;
    }

    public MemoryFile getFile() {
        return file;
    }

    public boolean isFilePresent(String path) {
        return probeFile(path, 1);
    }

    /**
     * Each call replaces file with a new MemoryFile, so getFile returns the latest probe's file;
     * the mode field is not changed.
     */
    public boolean probeFile(String path, int mode2) {

        this.file = new MemoryFile();
        this.file.open(path, mode2);
        return this.file.getFile().isFile();
    }
}
