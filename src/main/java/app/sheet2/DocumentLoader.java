package app.sheet2;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

import app.file.FileManager;
import app.formula.FormulaStack;
import app.formula.NamedList;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.util.TextUtils2;
import model.data.Text;

/**
 * Loads XML documents into a tree of path nodes and keeps a registry of the
 * loaded documents by name.
 */
public class DocumentLoader
{
  public DocumentLoader()
  {
    this.docName = "";
    this.docPath = "";
    this.rootNode = new PathNode();
    this.attributes = new NamedList();
    // Back-reference from the root node to its owning loader.
    this.rootNode.names = this;
  }

  public static DocumentLoader findLoaded(String docName)
  {
    // Matches docName ignoring case, returns the first hit, and skips null slots.
    if (loadedDocs == null)
    {
      return null;
    }
    int pos = 0;
    while (pos < loadedDocs.count())
    {
      DocumentLoader doc = (DocumentLoader) loadedDocs.get(pos);
      if ((doc != null) && (TextUtil2.compareIgnoreCase(doc.docName, docName) == 0))
      {
        return doc;
      }
      pos++;
    }
    return null;
  }

  // Load a new or previously loaded document from a path/filename; returns null on parse failure
  public static DocumentLoader openDocument(String path)
  {
    // Paths of type 0 and paths with no base name are rejected.
    if (FileManager.getPathType(path) == 0)
    {
      return null;
    }
    String baseName = FileManager.getBaseName(path);
    if (TextUtil2.isNullOrEmpty(baseName))
    {
      return null;
    }
    // Documents are keyed by base name, so another path with the same base name returns the
    // already loaded document without reading the file.
    DocumentLoader doc = findLoaded(baseName);
    if (doc != null)
    {
      return doc;
    }
    doc = readXml(path);
    if (doc != null)
    {
      doc.docPath = path;
      doc.docName = baseName;
      loadedDocs.addAndGetIndex(doc);
      return doc;
    }
    return null;
  }

  // Load a new document from a loaded string; 'name' names the loaded document
  public static DocumentLoader loadByName(String name, String data)
  {
    return createDocument(name, data);
  }

  // Build a name tree from an XML document file
  public static int parseSimple(String path, ObjectList names, ObjectList rows)
  {
    return parseFull(path, names, rows, false, null, null);
  }

  // Like parseFull without a node path; 'suffix' is document text loaded instead of the file
  public static int parseWithFlags(String path, ObjectList names, ObjectList rows, boolean flag, String suffix)
  {
    return parseFull(path, names, rows, flag, suffix, null);
  }

  // Build a name tree from an XML file (or from the text in 'suffix') and enumerate matching paths
  public static int parseFull(String path, ObjectList names, ObjectList rows, boolean flag, String suffix, String prefix)
  {
    // Text in suffix takes precedence over path. Such a document is named after its root node.
    // Returns 0 when no document loads, otherwise the result of parseInto.
    DocumentLoader doc;
    if (suffix != null)
    {
      doc = DocumentLoader.loadByName(null, suffix);
    }
    else
    {
      doc = DocumentLoader.openDocument(path);
    }
    if (doc == null)
    {
      return 0;
    }
    String loaded = String.format("%s loaded", doc.docName);
    return doc.parseInto(names, rows, flag, prefix);
  }

  // Read an XML file into a new document's name tree; returns null when it can't be read or parsed
  public static DocumentLoader readXml(String path)
  {
    DocumentLoader doc = new DocumentLoader();
    String data = FileManager.readFileText(path, false);
    return (data != null) && (readUnits(doc.rootNode, data, 0L, data.length()) != 0) ? doc : null;
  }

  // Create a name tree from a named loader; returns null on parse failure
  public static DocumentLoader createDocument(String name, String data)
  {
    DocumentLoader doc = new DocumentLoader();
    long rc = readUnits(doc.rootNode, data, 0L, TextUtil2.lengthOf(data));
    if (rc == 0)
    {
      return null;
    }
    // A null or empty name falls back to the root node's name.
    if (name == null)
    {
      doc.docName = doc.rootNode.getName();
    }
    else if (!TextUtil2.isNullOrEmpty(name))
    {
      doc.docName = name;
    }
    else
    {
      doc.docName = doc.rootNode.getName();
    }
    // Drops loaded documents whose name before the first '.' equals this name, ignoring case. If
    // the resolved name is empty, every document is unloaded.
    DocumentLoader.unloadPrefix(doc.docName);
    loadedDocs.addAndGetIndex(doc);
    return doc;
  }

  // Parse the XML in data[start, start+length) into units (the root element) and its child nodes:
  // each element and attribute is a node whose name and text (trimmed) are kept in the attributes list.
  // Returns the end position parsed to, or 0 on a parse failure.
  public static long readUnits(PathNode units, String data, long start, long length)
  {
    try
    {
      XmlPullParser xp = Xml.newPullParser();
      xp.setInput(new StringReader(data.substring((int) start, (int) (start + length))));
      PathNode node = null;
      StringBuilder text = new StringBuilder();
      for (int ev = xp.next(); ev != XmlPullParser.END_DOCUMENT; ev = xp.next())
      {
        if (ev == XmlPullParser.TEXT)
          text.append(xp.getText());
        else if (ev == XmlPullParser.END_TAG)
        {
          node.fullNameIndex = units.names.addAttr(text.toString().trim());
          node = node.parent;
          text.setLength(0);
        }
        else if (ev == XmlPullParser.START_TAG)
        {
          node = (node == null) ? units : new PathNode(node);
          if (node != units)
            node.parent.children.addAndGetIndex(node);
          node.nameIndex = units.names.addAttr(xp.getName());
          for (int i = 0; i < xp.getAttributeCount(); i++)
          {
            PathNode attr = new PathNode(node);
            attr.nameIndex = units.names.addAttr(xp.getAttributeName(i));
            attr.fullNameIndex = units.names.addAttr(xp.getAttributeValue(i));
            node.children.addAndGetIndex(attr);
          }
          text.setLength(0);
        }
      }
      return start + length;
    }
    catch (Exception e)
    {
      Log.w("sheetapp", "CRunXml.ParseU " + e.getMessage());
      return 0L;
    }
  }

  public static void unloadAll()
  {
    DocumentLoader.unloadPrefix(null);
  }

  public static void unloadPrefix(String prefix)
  {
    // A null or empty prefix clears every loaded document.
    if ((prefix == null) || (TextUtil2.isNullOrEmpty(prefix)))
    {
      loadedDocs.clearAll();
      return;
    }
    String name = "";
    int pos = 0;
    while (pos < loadedDocs.count())
    {
      DocumentLoader doc = (DocumentLoader) loadedDocs.get(pos);
      name = doc.docName;
      int dot = TextUtil2.indexOfChar(name, '.');
      if (dot >= 0)
      {
        name = name.substring(0, dot);
      }
      if (TextUtil2.compareIgnoreCase(name, prefix) == 0)
      {
        // The post-decrement plus the pos++ below keeps pos on the item that shifted into the
        // removed slot.
        loadedDocs.removeAt(pos--);
      }
      pos++;
    }
  }

  int addAttr(String text)
  {
    Text t = new Text();
    t.value = text;
    return this.attributes.addAndGetIndex(t);
  }

  public String attrAt(int index)
  {
    return this.attributes.getName(index);
  }

  // Resolve a path against the loaded document and push parsed units onto the name/stacks lists
  public int parseInto(ObjectList units, ObjectList names, boolean path, String stacks)
  {
    // The separator mode is a static on PathNode, so this setting affects every node. Units are
    // cleared before use.
    boolean colon = AppSettings.isXmlMode();
    PathNode.useSeparator = !colon;
    PivotTable.clearItems(units);
    if (TextUtil2.isNullOrEmpty(stacks))
    {
      // With no path given, the root's single distinct child name is used. For example, "row",
      // "row" gives "row", while "a", "b" falls back to the root's own name.
      if (this.rootNode.children.count() < 1)
      {
        return 0;
      }
      StringList hits = new StringList();
      String v = null;
      for (int i = 0; i < this.rootNode.children.count(); i++)
      {
        PathNode cn = (PathNode) this.rootNode.children.get(i);
        if (cn == null)
        {
          continue;
        }
        v = cn.getName();
        if (TextUtil.indexOfString(hits, v) < 0)
        {
          hits.addAndGetIndex(v);
        }
        // Stops scanning once two distinct names are seen, since the count can no longer be 1.
        if (hits.count() > 1)
        {
          break;
        }
      }
      if (hits.count() == 1)
      {
        stacks = hits.getItem(0);
      }
      else
      {
        stacks = this.rootNode.getName();
      }
      if (TextUtil2.isNullOrEmpty(stacks))
      {
        return 0;
      }
    }
    // Text after ':' up to the next '.' goes to result, and every ':' becomes '.'. For example,
    // "doc:item.x" gives result "item" and path "doc.item.x".
    int cp = TextUtils2.indexOfChar(stacks, ':');
    String result;
    if (cp >= 0)
    {
      result = TextUtil2.substringFrom(stacks, cp + 1);
      int dot = TextUtils2.indexOfChar(result, '.');
      if (dot >= 0)
      {
        result = result.substring(0, dot);
      }
      stacks = app.util.TextUtils2.replaceAll2(stacks, ":", ".");
    }
    else
    {
      result = "";
    }
    stacks = TextUtil2.trimLeadingChar(stacks, '.');
    PathNode node = this.rootNode.findChild(stacks);
    if (node == null)
    {
      return 0;
    }
    node.registerWithParents(units, result);
    // With path set, only the units are registered and names is left unfilled.
    if (path)
    {
      return 1;
    }

    ObjectList nodes = new ObjectList();
    this.rootNode.collectMatches(stacks, nodes);
    int pos = 0;
    while (pos < nodes.count())
    {
      // One stack per matched node, in match order, each sized to the unit count.
      FormulaStack nx = new FormulaStack();
      nx.truncateTo(units.count());
      names.addAndGetIndex(nx);
      PathNode match = (PathNode) nodes.getItem(pos);
      match.resolveWithParents(units, nx, result);
      pos++;
    }
    nodes.clearAll();
    if (names.count() > 0)
    {
      pos = names.lastIndex();
      FormulaStack st = (FormulaStack) names.get(pos);
      // A trailing "--- More ---" row is removed and reported as 2. Otherwise the result is 1, and
      // 0 means nothing was found.
      if ((st.count() > 0) && (TextUtil2.compareIgnoreCase(st.getStringOrEmpty(0), "--- More ---") == 0))
      {
        names.removeAt(pos);
        return 2;
      }
    }
    return 1;
  }

  public String docName;
  public String docPath;
  public PathNode rootNode;
  public NamedList attributes;
  // Currently loaded documents. Loading a document by name first drops loaded
  // documents whose name before the first '.' matches it.
  static ObjectList loadedDocs = new ObjectList();
}
