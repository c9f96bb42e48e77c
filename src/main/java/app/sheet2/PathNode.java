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
  public static boolean useSeparator = false;

  public PathNode() {
    this(null);
  }

  public PathNode(PathNode paramPathNode) {
    this.parent = paramPathNode;
    this.flags = 0;
    if (paramPathNode != null)
      this.names = paramPathNode.names;
  }

  public boolean resolveInto(ObjectList paramObjectList, FormulaStack paramFormulaStack, StringBuffer paramStringBuffer) {
    return resolveIn(paramObjectList, paramFormulaStack, paramStringBuffer,
        null);
  }

  public boolean resolveIn(ObjectList paramObjectList,FormulaStack paramFormulaStack, StringBuffer paramStringBuffer,
      String paramString) {
    String str = getName();
    if ((useSeparator) && (paramString != null)
        && (!TextUtil2.isNullOrEmpty(paramString))) {
      str = TextUtil2.insertCharAt(str, 0, '_');
      str = TextUtil2.insertAt(str, 0, paramString);
    }

    if ((useSeparator) || (this.children.count() < 1)) {
      int i = PivotTable.findNameIndex(paramObjectList, str);

      if (i < 0) {
        paramStringBuffer.setLength(0);
        paramStringBuffer.append(str);
        return false;
      }

      CellValue localCellValue = new CellValue(getFullName());
      if (isMarked())
        if (TextUtil2.isEmptyValue(localCellValue))
          localCellValue.clearValue();
        else
          localCellValue.normalizeDigits(true);
      paramFormulaStack.setItem(i, localCellValue);
    }
    paramStringBuffer.setLength(0);
    paramStringBuffer.append(str);
    return true;
  }

  public boolean registerInto(ObjectList paramObjectList, StringBuffer paramStringBuffer) {
    return registerIn(paramObjectList, paramStringBuffer, null);
  }

  public boolean registerIn(ObjectList paramObjectList,
      StringBuffer paramStringBuffer, String paramString) {
    String str = getName();

    if ((useSeparator) && (paramString != null)
        && (!TextUtil2.isNullOrEmpty(paramString))) {
      str = TextUtil2.insertCharAt(str, 0, '_');
      str = TextUtil2.insertAt(str, 0, paramString);
    }

    if (PivotTable.findNameIndex(paramObjectList, str) >= 0) {
      paramStringBuffer.setLength(0);
      paramStringBuffer.append(str);
      return false;
    }

    if ((useSeparator) || (this.children.count() < 1)) {
      SymbolName localSymbolName = new SymbolName(str);
      if (isMarked())
        localSymbolName.flags = 4;
      paramObjectList.addAndGetIndex(localSymbolName);
    }
    paramStringBuffer.setLength(0);
    paramStringBuffer.append(str);
    return true;
  }

  public PathNode findChild(String paramString) {
    if (TextUtil2
        .isNullOrEmpty(paramString))
      return this;

    int i = TextUtil2.indexOfChar(paramString, '.');
    Object localObject1;
    if (i >= 0) {
      localObject1 = TextUtil2
          .substringFrom(paramString, i + 1);
      paramString = paramString.substring(0, i);
    } else {
      localObject1 = "";
    }

    if (TextUtil2.isNullOrEmpty(paramString)) {
      return this;
    }
    if ((TextUtil2.isNullOrEmpty((String) localObject1))
        && (paramString.equals(getName()))) {
      return this;
    }

    for (int j = 0; j < this.children.count(); j++) {
      PathNode localPathNode = (PathNode) this.children.getItem(j);
      if ((localPathNode != null) && (localPathNode.getName().equals(paramString))) {
        if (TextUtil2.isNullOrEmpty((String) localObject1))
          return localPathNode;
        return localPathNode.findChild((String) localObject1);
      }
    }
    return null;
  }

  public void collectMatches(String s, ObjectList objectlist) {
    int i = TextUtil2.indexOfChar(s, '.');
    String s1;
    if (i >= 0) {
      s1 = TextUtil2.substringFrom(s, i + 1);
      s = s.substring(0, i);
    } else {
      s1 = "";
    }
    if (TextUtil2.isNullOrEmpty(s))
      return;
    if (TextUtil2.isNullOrEmpty(s1) && s.equals(getName())) {
      objectlist.addAndGetIndex(this);
      return;
    }
    for (int j = 0; j < children.count(); j++) {
      PathNode pathnode = (PathNode) children.getItem(j);
      if (pathnode != null && pathnode.getName().equals(s))
        if (TextUtil2.isNullOrEmpty(s1))
          objectlist.addAndGetIndex(pathnode);
        else
          pathnode.collectMatches(s1, objectlist);
    }
  }

  public void resolveChildren(ObjectList paramObjectList, FormulaStack paramFormulaStack) {
    resolveAll(paramObjectList, paramFormulaStack, null, null);
  }

  public void resolveChildrenWithPrefix(ObjectList paramObjectList,FormulaStack paramFormulaStack, String paramString) {
    resolveAll(paramObjectList, paramFormulaStack, paramString, null);
  }

  public void resolveAll(ObjectList paramObjectList, FormulaStack paramFormulaStack, String skipName, String prefix) {
    String prevName = "";
    for (int i = 0; i < this.children.count(); i++) {
      PathNode localPathNode = (PathNode) this.children.getItem(i);
      if (localPathNode == null)
        continue;
      String str = localPathNode.getName();
      if ((str.equals(prevName)) || (str.equals(skipName)))
        continue;
      StringBuffer localStringBuffer = new StringBuffer();
      if (localPathNode.resolveIn(paramObjectList, paramFormulaStack,localStringBuffer, prefix))
        localPathNode.resolveAll(paramObjectList, paramFormulaStack,
            skipName, localStringBuffer.toString());
      prevName = str;
    }
  }

  public void registerChildren(ObjectList paramObjectList) {
    registerAll(paramObjectList, null, null);
  }

  public void registerChildrenWithPrefix(ObjectList paramObjectList,
      String paramString) {
    registerAll(paramObjectList, paramString, null);
  }

  public void registerAll(ObjectList paramObjectList, String paramString1,
      String paramString2) {
    String str = "";
    for (int i = 0; i < this.children.count(); i++) {
      PathNode localPathNode = (PathNode) this.children.getItem(i);
      if (localPathNode == null)
        continue;
      String str1 = localPathNode.getName();
      if ((str1.equals(str)) || (str1.equals(paramString1)))
        continue;
      StringBuffer localStringBuffer = new StringBuffer();
      if (localPathNode.registerIn(paramObjectList, localStringBuffer,
          paramString2))
        localPathNode.registerAll(paramObjectList, paramString1,
            localStringBuffer.toString());
      str = str1;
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

  public void resolveWithParents(ObjectList paramObjectList,FormulaStack paramFormulaStack, String paramString) {
    StringBuffer localStringBuffer = new StringBuffer();
    resolveInto(paramObjectList, paramFormulaStack,localStringBuffer);
    resolveChildren(paramObjectList, paramFormulaStack);
    if ((TextUtil2.isNullOrEmpty(paramString))|| (getName().equals(paramString)))
      return;
    PathNode localPathNode = this.parent;
    while (localPathNode != null) {
      localPathNode.resolveInto(paramObjectList, paramFormulaStack , localStringBuffer);

      localPathNode.resolveChildrenWithPrefix(paramObjectList, paramFormulaStack ,getName());
      if (localPathNode.getName().equals(paramString))
        break;
      localPathNode = localPathNode.parent;
    }
  }

  public void registerWithParents(ObjectList paramObjectList,String paramString) {
    StringBuffer localStringBuffer = new StringBuffer();
    registerInto(paramObjectList, localStringBuffer);
    registerChildren(paramObjectList);
    if ((!TextUtil2.isNullOrEmpty(paramString))
        && (!getName().equals(paramString))) {
      PathNode localPathNode = this.parent;
      while (localPathNode != null) {
        localPathNode.registerInto(paramObjectList, localStringBuffer);
        localPathNode.registerChildrenWithPrefix(paramObjectList, getName());
        if (localPathNode.getName().equals(paramString))
          break;
        localPathNode = localPathNode.parent;
      }
    }

    if (paramObjectList.count() < 2)
      return;

    if (!useSeparator)
      return;

    // move the first registered name to the end of the list
    SymbolName localSymbolName = (SymbolName) paramObjectList.getItem(0);
    paramObjectList.removeAt(0);
    paramObjectList.addAndGetIndex(localSymbolName);
  }
}
