/*
 * Builds a tree of nodes whose names and full names are attribute strings fetched by index from a
 * DocumentLoader, which children inherit from their parent at construction. The register methods
 * walk the tree and add a SymbolName per node to a symbol list. The resolve methods look the same
 * names up again and store a CellValue of the node's full name at the matching index of a
 * FormulaStack, so registration on a symbol list must come before resolution against it. The
 * static useSeparator switches every node at once between using only leaves under plain names and
 * using all nodes under underscore-joined prefixed names.
 */
package app.sheet2;

import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.TextUtil2;

public class PathNode {
  public ObjectList children = new ObjectList();
  public PathNode parent;
  public DocumentLoader names = null;
  public int nameIndex = -1;
  public int fullNameIndex = -1;
  public int flags;
  /**
   * Shared by all nodes; when on, a child "b" under "a" becomes "a_b" and inner nodes get symbols
   * too.
   */
  public static boolean useSeparator = false;

  public PathNode() {
    this(null);
  }

  public PathNode(PathNode parent) {
    this.parent = parent;
    this.flags = 0;
    if (parent != null)
      this.names = parent.names;
  }

  public boolean resolveInto(ObjectList symbols, FormulaStack values, StringBuffer out) {
    return resolveIn(symbols, values, out,
        null);
  }

  /**
   * Returns false when the name is missing from the symbol list, which stops resolveAll from
   * descending. Without useSeparator, an inner node returns true without touching values. out
   * receives the possibly prefixed name, which becomes the children's prefix.
   */
  public boolean resolveIn(ObjectList symbols,FormulaStack values, StringBuffer out,
      String prefix) {
    String name = getName();
    if ((useSeparator) && (prefix != null)
        && (!TextUtil2.isNullOrEmpty(prefix))) {
      name = TextUtil2.insertCharAt(name, 0, '_');
      name = TextUtil2.insertAt(name, 0, prefix);
    }

    if ((useSeparator) || (this.children.count() < 1)) {
      int i = PivotTable.findNameIndex(symbols, name);

      if (i < 0) {
        out.setLength(0);
        out.append(name);
        return false;
      }

      // A marked node (flag 0x2) has an empty value cleared and any other value passed through
      // normalizeDigits(true).
      CellValue value = new CellValue(getFullName());
      if (isMarked())
        if (TextUtil2.isEmptyValue(value))
          value.clearValue();
        else
          value.normalizeDigits(true);
      values.setItem(i, value);
    }
    out.setLength(0);
    out.append(name);
    return true;
  }

  public boolean registerInto(ObjectList symbols, StringBuffer out) {
    return registerIn(symbols, out, null);
  }

  public boolean registerIn(ObjectList symbols,
      StringBuffer out, String prefix) {
    String name = getName();

    if ((useSeparator) && (prefix != null)
        && (!TextUtil2.isNullOrEmpty(prefix))) {
      name = TextUtil2.insertCharAt(name, 0, '_');
      name = TextUtil2.insertAt(name, 0, prefix);
    }

    // A name that is already present returns false, so no duplicate symbol is added and that
    // subtree is not walked again.
    if (PivotTable.findNameIndex(symbols, name) >= 0) {
      out.setLength(0);
      out.append(name);
      return false;
    }

    if ((useSeparator) || (this.children.count() < 1)) {
      SymbolName symbol = new SymbolName(name);
      if (isMarked())
        symbol.flags = 4;
      symbols.addAndGetIndex(symbol);
    }
    out.setLength(0);
    out.append(name);
    return true;
  }

  /**
   * Walks a dot-separated path one segment at a time: "a.b" finds child a, then a's child b. An
   * empty path or empty first segment returns this, a single segment equal to this node's name
   * returns this, and no match gives null.
   */
  public PathNode findChild(String path) {
    if (TextUtil2
        .isNullOrEmpty(path))
      return this;

    int i = TextUtil2.indexOfChar(path, '.');
    String rest;
    if (i >= 0) {
      rest = TextUtil2
          .substringFrom(path, i + 1);
      path = path.substring(0, i);
    } else {
      rest = "";
    }

    if (TextUtil2.isNullOrEmpty(path)) {
      return this;
    }
    if ((TextUtil2.isNullOrEmpty(rest))
        && (path.equals(getName()))) {
      return this;
    }

    for (int j = 0; j < this.children.count(); j++) {
      PathNode child = (PathNode) this.children.getItem(j);
      if ((child != null) && (child.getName().equals(path))) {
        if (TextUtil2.isNullOrEmpty(rest))
          return child;
        return child.findChild(rest);
      }
    }
    return null;
  }

  public void collectMatches(String path, ObjectList matches) {
    int i = TextUtil2.indexOfChar(path, '.');
    String rest;
    if (i >= 0) {
      rest = TextUtil2.substringFrom(path, i + 1);
      path = path.substring(0, i);
    } else {
      rest = "";
    }
    if (TextUtil2.isNullOrEmpty(path))
      return;
    // Unlike findChild, every child with the matching name is followed, so same-named siblings all
    // add matches; an empty path adds nothing.
    if (TextUtil2.isNullOrEmpty(rest) && path.equals(getName())) {
      matches.addAndGetIndex(this);
      return;
    }
    for (int j = 0; j < children.count(); j++) {
      PathNode child = (PathNode) children.getItem(j);
      if (child != null && child.getName().equals(path))
        if (TextUtil2.isNullOrEmpty(rest))
          matches.addAndGetIndex(child);
        else
          child.collectMatches(rest, matches);
    }
  }

  public void resolveChildren(ObjectList symbols, FormulaStack values) {
    resolveAll(symbols, values, null, null);
  }

  /**
   * The string goes to resolveAll in its skipName position with a null prefix, so children of that
   * name are skipped; registerChildrenWithPrefix does the same for registerAll.
   */
  public void resolveChildrenWithPrefix(ObjectList symbols,FormulaStack values, String prefix) {
    resolveAll(symbols, values, prefix, null);
  }

  /**
   * Skips a child whose name equals the child just before it, or skipName. Only adjacent repeats
   * count, so x, x, y, x processes the first x, y and the last x. The name returned in out
   * prefixes the grandchildren, giving chains like a_b_c.
   */
  public void resolveAll(ObjectList symbols, FormulaStack values, String skipName, String prefix) {
    String prevName = "";
    for (int i = 0; i < this.children.count(); i++) {
      PathNode child = (PathNode) this.children.getItem(i);
      if (child == null)
        continue;
      String name = child.getName();
      if ((name.equals(prevName)) || (name.equals(skipName)))
        continue;
      StringBuffer out = new StringBuffer();
      if (child.resolveIn(symbols, values,out, prefix))
        child.resolveAll(symbols, values,
            skipName, out.toString());
      prevName = name;
    }
  }

  public void registerChildren(ObjectList symbols) {
    registerAll(symbols, null, null);
  }

  public void registerChildrenWithPrefix(ObjectList symbols,
      String prefix) {
    registerAll(symbols, prefix, null);
  }

  public void registerAll(ObjectList symbols, String skipName,
      String prefix) {
    String prevName = "";
    for (int i = 0; i < this.children.count(); i++) {
      PathNode child = (PathNode) this.children.getItem(i);
      if (child == null)
        continue;
      String name = child.getName();
      if ((name.equals(prevName)) || (name.equals(skipName)))
        continue;
      StringBuffer out = new StringBuffer();
      if (child.registerIn(symbols, out,
          prefix))
        child.registerAll(symbols, skipName,
            out.toString());
      prevName = name;
    }
  }

  public String getName() {
    if (this.names != null)
      return this.names.attrAt(this.nameIndex);
    return "";
  }

  public String getFullName() {
    if (this.names != null)
      return this.names.attrAt(this.fullNameIndex);
    return "";
  }

  public boolean isMarked() {
    return (this.flags & 0x2) != 0;
  }

  /**
   * Resolves this node and its subtree, then climbs the parents, resolving each one and its
   * children while skipping this node's name. The climb stops after the parent named stopName or
   * past the root. An empty stopName, or one equal to this node's name, stops after this node.
   */
  public void resolveWithParents(ObjectList symbols,FormulaStack values, String stopName) {
    StringBuffer out = new StringBuffer();
    resolveInto(symbols, values,out);
    resolveChildren(symbols, values);
    if ((TextUtil2.isNullOrEmpty(stopName))|| (getName().equals(stopName)))
      return;
    PathNode node = this.parent;
    while (node != null) {
      node.resolveInto(symbols, values , out);

      node.resolveChildrenWithPrefix(symbols, values ,getName());
      if (node.getName().equals(stopName))
        break;
      node = node.parent;
    }
  }

  /**
   * Visits the same nodes in the same order as resolveWithParents, so both walks see the same
   * names.
   */
  public void registerWithParents(ObjectList symbols,String stopName) {
    StringBuffer out = new StringBuffer();
    registerInto(symbols, out);
    registerChildren(symbols);
    if ((!TextUtil2.isNullOrEmpty(stopName))
        && (!getName().equals(stopName))) {
      PathNode node = this.parent;
      while (node != null) {
        node.registerInto(symbols, out);
        node.registerChildrenWithPrefix(symbols, getName());
        if (node.getName().equals(stopName))
          break;
        node = node.parent;
      }
    }

    // The reordering applies only with useSeparator on and at least two symbols.
    if (symbols.count() < 2)
      return;

    if (!useSeparator)
      return;

    // move the first registered name to the end of the list
    SymbolName first = (SymbolName) symbols.getItem(0);
    symbols.removeAt(0);
    symbols.addAndGetIndex(first);
  }
}
