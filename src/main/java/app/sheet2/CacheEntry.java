/*
 * Caches table and view metadata per database kind. Each kind gets a bucket of CacheEntry objects
 * in cachedTables or cachedViews, plus name lists in tableLists and viewLists that say which names
 * exist. resolveTable is the main path: it normalizes the name, scans the table bucket, then the
 * views when asked, and creates an entry only once the name lists confirm the table.
 * lookupWithColumns and addFromList build entries from supplied columns instead. Most entry points
 * pass the kind through PivotTable.resolveId, and kinds index 102-slot arrays, so resolved kinds
 * must stay below 102.
 */
package app.sheet2;

import app.formula.TextUtil;
import app.formula.TextUtil2;

// Cache of tables/views per database. Tables and views are cached separately and bucketed by database kind.
public class CacheEntry
{
  public CacheEntry()
  {
    this.type = 0;
  }
  public CacheEntry(int kind, String name)
  {
    this(kind, name, null);
  }
  /**
   * label takes the alias as given, so the two-argument constructor leaves it null rather than "".
   */
  public CacheEntry(int kind, String name, String alias)
  {
    this.type = kind;
    this.name = name;
    this.label = alias;
  }

  // --- cache lookups -------------------------------------------------------

  // Resolve a table without looking at views.
  public static CacheEntry findTable(String name, int kind)
  {
    return CacheEntry.resolveTable(name, kind, false);
  }
  
  // Resolve a table/view, adding a new cache entry if needed. When 'cacheMissing' is set,
  // names found in the view list get a view cache entry.
  public static CacheEntry resolveTable(String name, int kind, boolean cacheMissing)
  {
    // A null or empty name returns null without touching the cache.
    if (name == null || TextUtil2.isNullOrEmpty(name))
    {
      return null;
    }
    kind = PivotTable.resolveId(kind);
    String query = app.util.TextUtils2.unquote(name);
    // A name whose first seven characters do not differ from "select " is treated as query text,
    // not as a table, and yields null.
    if (!TextUtil2.prefixDiffers(query, "select ", 7))
    {
      return null;
    }
    boolean isTextDb = PivotTable.isTextDb(kind);
    if (isTextDb)
    {
      if (app.sql.TextDbTable.hasTextExtension(query))
      {
        // Drops the last four characters, the length of each extension loadTables accepts (".xml",
        // ".tsv", ".csv"), so an accepted name is cached without its extension.
        query = query.substring(0, query.length() - 4);
      }
    }
    else if (PivotTable.isSpecialCode(kind))
    {
      // All special-code kinds share bucket 9 and a single entry named "_MEMDB_", whatever name
      // was asked for.
      kind = 9;
      query = "_MEMDB_";
    }
    CacheEntry.ensureLoaded(kind);
    app.formula.ObjectList cache = listFor(kind);
    // The scan ignores case, and the first entry with the same name wins.
    for (int n = 0; n < cache.count(); n++)
    {
      CacheEntry entry = (CacheEntry)cache.get(n);
      if (TextUtil2.compareIgnoreCase(entry.name, query) == 0)
      {
        return entry;
      }
    }
    // Views are consulted only when cacheMissing is set. matchesName also accepts the part after
    // the last '.', so "main.v1" matches a listed "v1".
    if (cacheMissing && CacheEntry.matchesName(CacheEntry.viewLists[kind], query))
    {
      app.formula.ObjectList views = viewsFor(kind);
      for (int n = 0; n < views.count(); n++)
      {
        CacheEntry entry = (CacheEntry)views.get(n);
        if (TextUtil2.compareIgnoreCase(entry.name, query) == 0)
        {
          return entry;
        }
      }
      // The new entry goes only into the view bucket, so a later findTable scan of the table
      // bucket does not see it.
      CacheEntry entry = new CacheEntry(kind, query);
      views.addAndGetIndex(entry);
      return entry;
    }
    // Text-database tables come from TextDbTable.readTable and are returned without being added to
    // the bucket here.
    if (PivotTable.isTextDb(kind))
    {
      return app.sql.TextDbTable.readTable(query);
    }
    // isTable loads the kind's table-name list on first use, so an unlisted name returns null and
    // is not cached.
    if (!CacheEntry.isTable(query, kind))
    {
      return null;
    }
    CacheEntry entry = new CacheEntry(kind, query);
    cache.addAndGetIndex(entry);
    return entry;
  }
  /**
   * Returns the cached entry only when its columns match the given SymbolName list one-to-one:
   * same count, a name equal to each label (case-sensitive) and a matching array flag. On any
   * mismatch the first entry with that name is removed and rebuilt. Example: cached columns a,b
   * with a,c given → the old entry is dropped and a new one with a,c is appended at the end of the
   * bucket.
   */
  public static CacheEntry lookupWithColumns(String value, int kind, app.formula.ObjectList columns)
  {
    kind = PivotTable.resolveId(kind);
    CacheEntry.ensureLoaded(kind);
    app.formula.ObjectList cache = listFor(kind);
    for (int n = 0; n < cache.count(); n++)
    {
      CacheEntry entry = (CacheEntry)cache.get(n);
      if (TextUtil2.compareIgnoreCase(entry.name, value) != 0)
      {
      }
      else
      {
        app.formula.ObjectList existing = entry.columns;
        if (existing.count() != columns.count())
        {
        }
        else
        {
          int m;
          for (m = 0; m < existing.count(); m++)
          {
            SymbolName column = (SymbolName)columns.get(m);
            Target cached = (Target)existing.get(m);
            if (!column.name.equals(cached.label) || column.getArrayDims() != cached.isShort())
            {
              // Leaving m below the count marks a mismatch for the check after the loop.
              break;
            }
          }
          if (m >= existing.count())
          {
            return entry;
          }
        }
        // Only the first name match is considered, and the scan stops after removing it.
        cache.removeAt(n);
        break;
      }
    }
    CacheEntry entry = new CacheEntry(kind, value);
    for (int m = 0; m < columns.count(); m++)
    {
      SymbolName column = (SymbolName)columns.get(m);
      Target col = new Target();
      col.label = column.name;
      if (column.getArrayDims() != 0)
      {
        // Columns with array dimensions get kind 30, the same marker addFromList sets for a
        // trailing '#'.
        col.kind = 30;
      }
      entry.columns.addAndGetIndex(col);
    }
    cache.addAndGetIndex(entry);
    return entry;
  }
  
  /**
   * Returns an existing entry of the same name unchanged and ignores colList. Otherwise it builds
   * the entry from tab-separated tokens, skipping empty ones. Each token loses any qualifier up to
   * its last '.', and a trailing '#' is removed and sets kind 30, so "t.amount#" becomes label
   * "amount" with kind 30.
   */
  public static CacheEntry addFromList(String value, int kind, String colList)
  {
    kind = PivotTable.resolveId(kind);
    CacheEntry.ensureLoaded(kind);
    app.formula.ObjectList cache = listFor(kind);
    for (int n = 0; n < cache.count(); n++)
    {
      CacheEntry entry = (CacheEntry)cache.get(n);
      if (TextUtil2.compareIgnoreCase(entry.name, value) == 0)
      {
        return entry;
      }
    }
    CacheEntry entry = new CacheEntry(kind, value);
    app.formula.StringList tokens = new app.formula.StringList();
    app.formula.TextUtil.splitOnChar(colList, tokens, '\t');
    for (int n = 0; n < tokens.count(); n++)
    {
      String col = tokens.getItem(n);
      if (!TextUtil2.isNullOrEmpty(col))
      {
        int at = TextUtil2.lastIndexOfChar(col, '.');
        if (at >= 0)
        {
          col = TextUtil2.removeRange(col, 0, at + 1);
        }
        int end = col.length();
        Target item = new Target();
        if (col.charAt(end - 1) == '#')
        {
          item.label = TextUtil2.prefix(col, end - 1);
          item.kind = 30;
        }
        else
        {
          item.label = col;
        }
        entry.columns.addAndGetIndex(item);
      }
    }
    // When no column survives, as with an all-tab list, nothing is cached and null is returned.
    if (entry.columns.count() < 1)
    {
      return null;
    }
    cache.addAndGetIndex(entry);
    return entry;
  }
  
  // Fill 'list' with the column names of a table. Returns false if the table is unknown.
  public static boolean collectColumns(String value, app.formula.StringList list, int kind)
  {
    // The list is cleared first, so a false result leaves it empty.
    list.clearAll();
    // cacheMissing is true, so a listed view name can also produce an entry here.
    CacheEntry cached = CacheEntry.resolveTable(value, kind, true);
    if (cached == null)
    {
      return false;
    }
    app.formula.ObjectList cols = cached.getColumns();
    for (int n = 0; n < cols.count(); n++)
    {
      Target col = (Target)cols.get(n);
      list.addAndGetIndex(col.label);
    }
    return true;
  }
  
  /**
   * Grows the outer list to kind+1 slots when it is shorter and creates the kind's bucket on first
   * use. Later calls return that same list object, so changes made by callers go straight into the
   * cache.
   */
  public static app.formula.ObjectList listFor(int kind)
  {
    if (kind + 1 > CacheEntry.cachedTables.count())
    {
      CacheEntry.cachedTables.truncateTo(kind + 1);
    }
    if (CacheEntry.cachedTables.get(kind) == null)
    {
      app.formula.ObjectList list = new app.formula.ObjectList();
      CacheEntry.cachedTables.setItem(kind, list);
    }
    return (app.formula.ObjectList)CacheEntry.cachedTables.get(kind);
  }
  
  /**
   * Uses the same lazy scheme as listFor, over cachedViews.
   */
  public static app.formula.ObjectList viewsFor(int kind)
  {
    if (kind + 1 > CacheEntry.cachedViews.count())
    {
      CacheEntry.cachedViews.truncateTo(kind + 1);
    }
    if (CacheEntry.cachedViews.get(kind) == null)
    {
      app.formula.ObjectList list = new app.formula.ObjectList();
      CacheEntry.cachedViews.setItem(kind, list);
    }
    return (app.formula.ObjectList)CacheEntry.cachedViews.get(kind);
  }
  
  /**
   * Tries an exact match first, then the part after the last '.'. "main.orders" matches a list
   * holding "orders", while a name without '.' only matches exactly.
   */
  public static boolean matchesName(app.formula.StringList list, String name)
  {
    if (app.formula.TextUtil.indexOfString(list, name) >= 0)
    {
      return true;
    }
    int pos = app.util.TextUtils2.lastIndexOfChar(name, '.');
    return pos >= 0 && app.formula.TextUtil.indexOfString(list, name.substring(pos + 1)) >= 0;
  }
  
  public static boolean isTable(String value, int kind)
  {
    return CacheEntry.hasKind(value, kind, 1);
  }
  
  /**
   * flags is a bit set: 1 checks table names, 2 checks view names and 3 checks both, tables first.
   * loadKind runs before either check.
   */
  public static boolean hasKind(String name, int kind, int flags)
  {
    kind = PivotTable.resolveId(kind);
    CacheEntry.loadKind(kind);
    if ((flags & 1) != 0 && CacheEntry.matchesName(CacheEntry.tableLists[kind], name))
    {
      return true;
    }
    return (flags & 2) != 0 && CacheEntry.matchesName(CacheEntry.viewLists[kind], name);
  }
  
  public static boolean hasColumn(String value, String entry, int kind)
  {
    CacheEntry cached = CacheEntry.resolveTable(value, kind, true);
    return cached != null && cached.isEnabled(entry);
  }
  
  public static void clearAllCaches()
  {
    // Buckets are emptied before the outer lists, so any bucket already returned by listFor or
    // viewsFor ends up empty too.
    for (int n = 0; n < CacheEntry.cachedTables.count(); n++)
    {
      app.formula.ObjectList col = (app.formula.ObjectList)CacheEntry.cachedTables.get(n);
      if (col != null)
      {
        col.clearAll();
      }
    }
    CacheEntry.cachedTables.clearAll();
    for (int n = 0; n < CacheEntry.cachedViews.count(); n++)
    {
      app.formula.ObjectList col = (app.formula.ObjectList)CacheEntry.cachedViews.get(n);
      if (col != null)
      {
        col.clearAll();
      }
    }
    CacheEntry.cachedViews.clearAll();
  }
  
  /**
   * Affects only text-database kinds. It removes cached entries named value or starting with value
   * + ".", so "db" drops "db" and "db.orders" but keeps "dbx".
   */
  public static void removePrefix(String value, int kind)
  {
    kind = PivotTable.resolveId(kind);
    if (!PivotTable.isTextDb(kind))
    {
      return;
    }
    if (value == null || TextUtil2.isNullOrEmpty(value))
    {
      return;
    }
    String pos = value + ".";
    CacheEntry.ensureLoaded(kind);
    app.formula.ObjectList items = CacheEntry.listFor(kind);
    for (int n = 0; n < items.count(); n++)
    {
      CacheEntry entry = (CacheEntry)items.get(n);
      if (TextUtil2.compareIgnoreCase(entry.name, value) != 0 && TextUtil2.prefixDiffers(entry.name, pos, pos.length()))
      {
      }
      else
      {
        items.removeAt(n);
        // Stepping back keeps the entry that shifted into slot n from being skipped.
        n--;
      }
    }
  }
  
  /**
   * Unlike clearAll, this also clears the text-database loaded flag and replaces both name-list
   * arrays, so names are listed again on next use.
   */
  public static void resetAll()
  {
    CacheEntry.loadedAll = false;
    CacheEntry.clearAllCaches();
    CacheEntry.tableLists = TextUtil2.initTokens(new app.formula.StringList[102]);
    CacheEntry.viewLists = TextUtil2.initTokens(new app.formula.StringList[102]);
  }
  
  public static boolean ensureLoaded(int kind)
  {
    return CacheEntry.refreshTables(kind, false);
  }
  
  /**
   * Only ensures that the kind's bucket exists; force empties it. The result is always true.
   */
  public static boolean refreshTables(int kind, boolean force)
  {
    kind = PivotTable.resolveId(kind);
    app.formula.ObjectList list = CacheEntry.listFor(kind);
    if (force)
    {
      list.clearAll();
    }
    return true;
  }
  
  public static boolean loadKind(int kind)
  {
    return CacheEntry.loadTables(kind, false);
  }
  
  /**
   * Fills the name lists that hasKind searches. For text databases these are the cached entry
   * names plus work-folder files ending in .xml, .tsv or .csv in any case, without the extension,
   * so "Sales.CSV" gives "Sales"; duplicates are skipped. For SQLite they are the lowercased
   * SQLITE_MASTER rows of type TABLE, and views are not listed. Kinds with several sources copy
   * cached entry names.
   */
  public static boolean loadTables(int kind, boolean force)
  {
    boolean isTextDb = true;
    kind = PivotTable.resolveId(kind);
    app.formula.StringList tables = CacheEntry.tableLists[kind];
    app.formula.StringList views = CacheEntry.viewLists[kind];
    if (PivotTable.isTextDb(kind))
    {
      // loadedAll is one flag shared by every text-database kind, so after the first listing the
      // others return at once until resetAll.
      if (CacheEntry.loadedAll)
      {
        return true;
      }
      // loaded is the same object as tableLists[kind], so names go straight into the shared list.
      app.formula.StringList loaded = tables;
      app.formula.StringList pos = new app.formula.StringList();
      CacheEntry.ensureLoaded(kind);
      app.formula.ObjectList col = CacheEntry.listFor(kind);
      for (int n = 0; n < col.count(); n++)
      {
        CacheEntry entry = (CacheEntry)col.get(n);
        loaded.addAndGetIndex(entry.name);
      }
      String reply = app.settings.AppSettings.resolveWorkFile("*.*");
      model.data.FileIterator itemit = new model.data.FileIterator();
      isTextDb = itemit.open(reply);
      while (isTextDb)
      {
        isTextDb = itemit.next();
        if (itemit.isRecursive())
        {
        }
        else if (itemit.isDirectory())
        {
        }
        else
        {
          String itemName = itemit.getName();
          int dotPos = app.util.TextUtils2.lastIndexOfChar(itemName, '.');
          if (dotPos < 0)
          {
          }
          else
          {
            String extension = TextUtil2.substringFrom(itemName, dotPos);
            if (TextUtil2.compareIgnoreCase(extension, ".xml") != 0 && TextUtil2.compareIgnoreCase(extension, ".tsv") != 0 && TextUtil2.compareIgnoreCase(extension, ".csv") != 0)
            {
            }
            else
            {
              itemName = itemName.substring(0, dotPos);
              if (app.formula.TextUtil.indexOfString(loaded, itemName) >= 0)
              {
              }
              else
              {
                loaded.addAndGetIndex(itemName);
              }
            }
          }
        }
      }
      app.formula.TextUtil.resetList(loaded);
      CacheEntry.loadedAll = true;
      return true;
    }
    if (PivotTable.isSpecialCode(kind))
    {
      return true;
    }
    // Unless forced, a non-empty table list is reused. A kind whose list stays empty is listed
    // again on every call.
    if (!force && tables.count() > 0)
    {
      return true;
    }
    tables.clearAll();
    views.clearAll();
    if (PivotTable.isSqliteDb(kind))
    {
      PivotTable master = new PivotTable(kind);
      master.applyDefaultSpec(null, "select name, type from SQLITE_MASTER");
      while (!master.isAtEnd())
      {
        String itemName = master.getFirst().toText().toLowerCase();
        // Column 1 holds the type. Only rows of type TABLE, in any case, are kept, each name once.
        if (app.formula.TextUtil2.compareIgnoreCase(master.getRow(1).toText(), "TABLE") != 0)
        {
        }
        else if (TextUtil.indexOfString(tables, itemName) >= 0)
        {
        }
        else
        {
          tables.addAndGetIndex(itemName);
        }
        master.nextRow();
      }
      return true;
    }
    // With countSources at 1 or less, both lists stay empty after the clear above.
    int nsrcs = PivotTable.countSources(kind);
    if (nsrcs > 1)
    {
      CacheEntry.refreshTables(kind, force);
      app.formula.ObjectList list = CacheEntry.listFor(kind);
      for (int n = 0; n < list.count(); n++)
      {
        CacheEntry entry = (CacheEntry)list.get(n);
        tables.addAndGetIndex(entry.name);
      }
      list = CacheEntry.viewsFor(kind);
      for (int n = 0; n < list.count(); n++)
      {
        CacheEntry entry = (CacheEntry)list.get(n);
        views.addAndGetIndex(entry.name);
      }
      TextUtil.resetList(tables);
      TextUtil.resetList(views);
      if (tables.count() > 0)
      {
      }
    }
    return true;
  }

  // --- instance accessors --------------------------------------------------

  public app.formula.ObjectList getColumns()
  {
    return this.columns;
  }

  /**
   * Searches labels ignoring case and returns the first match, or null.
   */
  public Target findColumn(String name)
  {
    for (int n = 0; n < this.columns.count(); n++)
    {
      Target col = (Target)this.columns.get(n);
      if (TextUtil2.compareIgnoreCase(col.label, name) == 0)
      {
        return col;
      }
    }
    return null;
  }

  public boolean isEnabled(String name)
  {
    Target col = this.findColumn(name);
    return col != null && col.isShort() != 0;
  }

  /**
   * Table or view name as normalized by resolveTable.
   */
  public String name = "";
  public String label = "";
  public app.formula.ObjectList columns = new app.formula.ObjectList();
  public app.formula.StringList names = new app.formula.StringList();
  public app.formula.StringList keys = new app.formula.StringList();
  /**
   * Resolved database kind whose bucket holds the entry.
   */
  public int type;
  
  /**
   * Indexed by resolved kind. Each slot holds that kind's bucket of CacheEntry objects, created by
   * listFor.
   */
  public static app.formula.ObjectList cachedTables = new app.formula.ObjectList();
  public static app.formula.ObjectList cachedViews = new app.formula.ObjectList();
  /**
   * One name list per kind, filled by loadTables.
   */
  public static app.formula.StringList[] tableLists = app.formula.TextUtil2.initTokens(new app.formula.StringList[102]);
  public static app.formula.StringList[] viewLists = app.formula.TextUtil2.initTokens(new app.formula.StringList[102]);
  /**
   * Set once text-database names have been listed; only resetAll clears it.
   */
  static boolean loadedAll;

  /**
   * Empties both caches but keeps the name lists and loadedAll, unlike resetAll.
   */
  public static void clearAll()
  {
    clearAllCaches();
  }

  /** Adds the table value with the columns of a tab-separated header line. */
  public static CacheEntry addFromLine(String value, int kind, String line)
  {
    return addFromList(value, kind, line);
  }

  /** addFromList with the names of columns (SymbolName). */
  public static CacheEntry addFromList(String value, int kind, app.formula.ObjectList columns)
  {
    // Names are joined with tabs, so the string form's rules apply: qualifiers before the last '.'
    // are dropped and only a trailing '#' sets kind 30. getArrayDims is not consulted.
    StringBuilder names = new StringBuilder();
    for (int i = 0; i < columns.count(); i++)
    {
      if (i > 0) names.append('\t');
      names.append(((SymbolName)columns.get(i)).name);
    }
    return addFromList(value, kind, names.toString());
  }
}
