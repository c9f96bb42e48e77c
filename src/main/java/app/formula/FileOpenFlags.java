package app.formula;

/** Extra options of DataFile.openFile; the open mode itself is its int flags argument, so none are set yet. */
public class FileOpenFlags {
}
