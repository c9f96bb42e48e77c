/*
 * Keeps two parallel number lists, one static and global and one per instance, that pair each
 * stored id read from a stream with a FontRegistry index for its font name. loadGlobal and
 * loadLocal read a count, then that many pairs of a signed short id and an encoded string. Index n
 * of a names list lines up with index n of its ids list. Each load clears its own pair first, so
 * it replaces rather than appends.
 */
package app.sheet2;

// Maps stored font ids to font registry indexes, both global and per instance.
public class SchemaCache
{
  public static void clearGlobal()
  {
    SchemaCache.globalNames.clearAll();
    SchemaCache.globalIds.clearAll();
  }
  
  public static void loadGlobal(app.formula.BinaryReader reader)
  {
    SchemaCache.globalNames.clearAll();
    SchemaCache.globalIds.clearAll();
    int n = 0;
    try
    {
      // If reading the count throws, the error is logged and n stays 0, leaving both lists empty.
      n = app.file.FileManager.readChecked(reader);
    }
    catch (Exception ignore)
    {
      app.host.TempFiles.logException(ignore);
    }
    for (int out = 0; out < n; out++)
    {
      int id = reader.readSignedShort();
      String name = app.file.FileManager.decodeStringFromStream(reader);
      SchemaCache.globalNames.addLong(id);
      // indexOfName loads the font list if needed and returns FontRegistry's current index.
      int fontId = FontRegistry.indexOfName(name);
      SchemaCache.globalIds.addLong(fontId);
    }
  }
  
  public void loadLocal(app.formula.BinaryReader reader)
  {
    this.localNames.clearAll();
    this.localIds.clearAll();
    int n = 0;
    try
    {
      n = app.file.FileManager.readChecked(reader);
    }
    catch (Exception ignore)
    {
      app.host.TempFiles.logException(ignore);
    }
    for (int out = 0; out < n; out++)
    {
      int sig = reader.readSignedShort();
      String name = app.file.FileManager.decodeStringFromStream(reader);
      this.localNames.addLong(sig);
      int fontId = FontRegistry.indexOfName(name);
      this.localIds.addLong(fontId);
    }
  }
  
  public static int identity(int v)
  {
    return v;
  }
  
  public SchemaCache()
  {
    this.localNames = new app.formula.NumberList();
    this.localIds = new app.formula.NumberList();
  }
  
  public static app.formula.NumberList globalNames = new app.formula.NumberList();
  public static app.formula.NumberList globalIds = new app.formula.NumberList();
  public app.formula.NumberList localNames;
  public app.formula.NumberList localIds;
}
