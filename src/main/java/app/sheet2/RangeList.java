/*
 * Keeps an ordered list of named DataHolder entries, searched case-insensitively from newest to
 * oldest, with two stacks of marks that split the list into nested scopes. markPrimary and
 * markSecondary record the current count, and lookups stop at the latest mark. removeLastSecondary
 * pops a secondary mark and drops the entries added after it, while removeLastPrimary pops a
 * primary mark but keeps the entries. The collect and aggregate methods gather entries matched by
 * a numbered prefix or a numbered range, either into a name list and a FormulaStack or folded into
 * one CellValue.
 */
package app.sheet2;

import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.ShortNumberList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.host.TempFiles;
import app.util.TextUtils2;

public class RangeList extends ObjectList {

  /**
   * Each value is a list position taken from count() when the mark was made; removeAt shifts these
   * values so each keeps pointing at the same entry.
   */
  public ShortNumberList primaryIndexes = new ShortNumberList();
  public ShortNumberList secondaryIndexes = new ShortNumberList();

  public RangeList() {
  }

  public RangeList(RangeList other) {
    // Make a deep clone of each entry.
    for (int i = 0; i < other.count(); i++) {
      super.addAndGetIndex(new DataHolder((DataHolder) other.get(i)));
    }

    // Now copy the indexes so this is the same state as other.
    this.primaryIndexes.copyFrom(other.primaryIndexes);
    this.secondaryIndexes.copyFrom(other.secondaryIndexes);
  }

  /**
   * With entryExists false, the search window starts at the last primary mark. With it true and a
   * secondary mark present, the window starts at the last secondary mark instead. Example: with
   * primary marks [0, 4], secondary [6] and count 9, false scans 8 down to 4 and true scans 8 down
   * to 6. Null items are skipped and the newest match wins.
   */
  private DataHolder findEntry(String name, boolean entryExists) {
    // Search from the end of the list back to the last primary mark...
    int limit = lastPrimaryIndex();

    // ... or back to the last secondary mark.
    if (entryExists && secondaryIndexes.size() > 0) {
      limit = secondaryIndexes.getInt(secondaryIndexes.lastIndex());
    }
    for (int i = lastIndex(); i >= limit; i--) {
      DataHolder dataHolder = (DataHolder) getItem(i);
      if (dataHolder != null &&
          TextUtil2.compareIgnoreCase(name, dataHolder.label) == 0) {
        return dataHolder;
      }
    }

    return null;
  }

  @Override
  public void clearAll() {
    for (int i = 0; i < count(); i++) {
      DataHolder dh = (DataHolder) getItem(i);
    }
    super.clearAll();
  }

  @Override
  public void removeAt(int i) {
    // Removing an index affects all later primary and secondary indices.
    if (i < 0 || i >= count())
      return;

    // Remove the row
    super.removeAt(i);

    // Only marks strictly after the removed position shift down. Example: marks [2, 5] with a
    // removal at 3 give [2, 4]; a mark equal to 3 stays and now points at the entry that followed.
    for (int j = 0; j < primaryIndexes.size(); j++) {
      int idx = primaryIndexes.getInt(j);
      if (idx > i) primaryIndexes.setIntAt(j, idx - 1);
    }
    for (int j = 0; j < secondaryIndexes.size(); j++) {
      int idx = secondaryIndexes.getInt(j);
      if (idx > i) secondaryIndexes.setIntAt(j, idx - 1);
    }
  }

  /**
   * The check and getOrAddEntry search the same secondary window, so a name that passes here is
   * the holder getOrAddEntry returns. The result is whatever DataHolder.addEntry reports.
   */
  public boolean matchesEntry(String name, FormulaStack data, boolean minimum) {
    // Find the name. If not found in the secondary context, do nothing.
    if (findEntry(name, true) == null) 
      return false;

    // Returns entry with same name - creating if none.
    DataHolder dataHolder = getOrAddEntry(name);
    if (dataHolder == null)
      return false;

    return dataHolder.addEntry(data, minimum);
  }

  /**
   * The new holder is appended at the end, which always lies inside the current windows, so a
   * repeat call finds it instead of adding a second one.
   */
  public DataHolder getOrAddEntry(String name) {
    // Check if name already exists...
    DataHolder dataHolder = findEntry(name, true);
    if (dataHolder != null)
      return dataHolder;

    // If not found, add a new one.
    dataHolder = new DataHolder();
    dataHolder.label = name;
    super.addAndGetIndex(dataHolder);
    return dataHolder;
  }

  /**
   * Appends each match's label to names and its content to data, skipping labels already in names,
   * so the earliest duplicate in list order wins. Only modes 58 and 59 collect anything: 58 takes
   * every match and 59 only non-blank contents. The wildcard scan ignores marks.
   */
  public void collectMatches(int mode, QualifiedName name, StringList names, FormulaStack data) {
    int aggType = name.kind;

    // Aggregate types are wildcard and range.
    if (aggType == 2) {
      // Wildcard - all numbered entries starting with prefix
      int prefLen = name.table.length();
      for (int i = 0; i < count(); i++) {
        DataHolder dataHolder = (DataHolder) getItem(i);
        if (TextUtil2.prefixDiffers(dataHolder.label, name.table, prefLen)
            || !TextUtils2.isDigits(TextUtil2.substringFrom(dataHolder.label, prefLen)))
          continue;

        if (mode != 58 && (mode != 59 || TextUtils2.isBlankDate(dataHolder.content)) || 
            TextUtil.indexOfString(names, dataHolder.label) >= 0)
          continue;
        
        names.addAndGetIndex(dataHolder.label);
        data.push(dataHolder.content);
      }
    } else if (aggType == 3) {
      // Range - everything from start number to end number
      for (int i = (name).width; i <= name.sequence; i++) {
        // The suffix is a format string given the table and the number. Example: suffix "%s%d",
        // table "B", width 1 and sequence 3 build B1, B2 and B3; a name with no entry is passed
        // over.
        String rangeName = String.format(name.suffix, name.table, i);
        // This searches the whole list through toObjectArray, not the primary window that
        // lookupEntry uses.
        Object found = TextUtil2.findByName(toObjectArray(), rangeName);

        if (found != null) {
          DataHolder dataHolder = (DataHolder) found;

          if (mode != 58 && (mode != 59 || TextUtils2.isBlankDate(dataHolder.content)) || 
              TextUtil.indexOfString(names, dataHolder.label) >= 0)
            continue;
        
          names.addAndGetIndex(dataHolder.label);
          data.push(dataHolder.content);
        }
      }
    }
  }

  /**
   * Wildcard scanning runs from the end, so the newest duplicate is kept. Every mode collects, but
   * modes 55, 56, 57 and 59 skip blank contents. Range names resolve through lookupEntry, within
   * the last primary window only.
   */
  public void collectMatchesReversed(int mode, QualifiedName name, StringList names, FormulaStack data) {
    int aggType = name.kind;

    // Aggregate types are wildcard and range.
    if (aggType == 2) {
      // Wildcard - all numbered entries starting with prefix
      int prefLen = name.table.length();
      for (int i = lastIndex(); i >= 0; i--) {
        DataHolder dataHolder = (DataHolder) getItem(i);
        if (TextUtil2.prefixDiffers(dataHolder.label, name.table, prefLen)
            || !TextUtils2.isDigits(TextUtil2.substringFrom(dataHolder.label, prefLen)))
          continue;

        if ((mode == 56 || mode == 57 || mode == 55 || mode == 59) &&
            TextUtils2.isBlankDate(dataHolder.content) || TextUtil.indexOfString(names, dataHolder.label) >= 0)
          continue;
        
        names.addAndGetIndex(dataHolder.label);
        data.push(dataHolder.content);
      }
    } else if (aggType == 3) {
      // Range - everything from start number to end number
      for (int i = (name).width; i <= name.sequence; i++) {
        String rangeName = String.format(name.suffix, name.table, i);
        DataHolder dataHolder = lookupEntry(rangeName);
        if (dataHolder != null) {
          if ((mode == 56 || mode == 57 || mode == 55 || mode == 59) &&
              TextUtils2.isBlankDate(dataHolder.content) || 
              TextUtil.indexOfString(names, dataHolder.label) >= 0)
            continue;
          names.addAndGetIndex(dataHolder.label);
          data.push(dataHolder.content);
        }
      }
    }
  }

  /**
   * Searches from the newest entry back to the last primary mark, or back to 0 when there is no
   * primary mark, and returns null when nothing matches.
   */
  public DataHolder lookupEntry(String name) {
    int i = lastPrimaryIndex();
    for (int j = lastIndex(); j >= i; j--) {
      DataHolder dataHolder = (DataHolder) getItem(j);
      if (dataHolder != null &&
          TextUtil2.compareIgnoreCase(name, dataHolder.label) == 0) {
        return dataHolder;
      }
    }

    return null;
  }

  /**
   * Folds matches by mode. 49 counts them, 56 counts the non-blank ones, and 50 and 54 sum them.
   * 51 divides the sum by all matches, 57 divides it by the non-blank count, 52 keeps the
   * smallest, 53 the largest and 55 the smallest non-blank. Example for 51 with contents 4, 2 and
   * 6: 12 / 3 = 4.0. For 52 the first match sets 4, then 2 replaces it. An unknown kind returns an
   * empty CellValue.
   */
  public CellValue aggregate(int mode, QualifiedName name) {
    int aggType = name.kind;

    // Aggregate types are wildcard and range.
    if (aggType == 2) {
      // Wildcard - all numbered entries starting with prefix
      StringList names = new StringList();
      CellValue cellValue = new CellValue();
      CellValue dataTotal;

      int childCount = 0, nonBlankCount = 0;
      int prefLen = name.table.length();
      // Wildcard matches ignore the marks and are deduplicated by label, keeping the first in list
      // order.
      for (int i = 0; i < count(); i++) {
        DataHolder dataHolder = (DataHolder) getItem(i);
        if (TextUtil2.prefixDiffers(dataHolder.label, name.table, prefLen)
            || !TextUtils2.isDigits(TextUtil2.substringFrom(dataHolder.label, prefLen))
            || TextUtil.indexOfString(names, dataHolder.label) >= 0)
          continue;

        names.addAndGetIndex(dataHolder.label);
        childCount++;
        if (!TextUtils2.isBlankDate(dataHolder.content))
          nonBlankCount++;

        if (mode == 50 || mode == 54
            || mode == 51 || mode == 57) {
          // Total.
          cellValue.add(dataHolder.content);

        } else if (childCount == 1 &&
            (mode == 52 || mode == 53 || mode == 55)
            || mode == 52 && dataHolder.content.isLessThan(cellValue)
            || mode == 53 && dataHolder.content.isGreaterThan(cellValue)
            || mode == 55 && !TextUtils2.isBlankDate(dataHolder.content)
            && (TextUtils2.isBlankDate(cellValue)
            || dataHolder.content.isLessThan(cellValue))) {
          // For the min and max modes the result is the entry's own content object, so changing
          // the returned value changes that entry.
          cellValue = dataHolder.content;
        }
      }
      
      // Now apply averaging and count
      if (mode == 49) return new CellValue(childCount);
      if (mode == 56) return new CellValue(nonBlankCount);
      if (mode == 51) {
        // Both averages return 0.0 instead of dividing by zero when nothing was counted.
        dataTotal = (childCount > 0) ? new CellValue(cellValue.toDouble() / childCount) : new CellValue(0.0);
        return dataTotal;
      }
      if (mode == 57) {
        dataTotal = (nonBlankCount > 0) ? new CellValue(cellValue.toDouble() / nonBlankCount) : new CellValue(0.0);
        return dataTotal;
      }                
      return cellValue;

    } else if (aggType == 3) {
      // Range - everything from start number to end number
      StringList names = new StringList();
      CellValue cellValue = new CellValue();
      CellValue dataTotal;

      int childCount = 0, nonBlankCount = 0;
      for (int i = (name).width; i <= (name).sequence; i++) {
        String rangeName = String.format(name.suffix, name.table, i);
        DataHolder dataHolder = null;

        dataHolder = lookupEntry(rangeName);
        if (dataHolder == null || TextUtil.indexOfString(names, rangeName) >= 0)
          continue;

        names.addAndGetIndex(rangeName);
        childCount++;
        if (!TextUtils2.isBlankDate(dataHolder.content))
          nonBlankCount++;

        if (mode == 50 || mode == 54
            || mode == 51 || mode == 57) {
          // Total.
          cellValue.add(dataHolder.content);

        } else if (childCount == 1 &&
            (mode == 52 || mode == 53 || mode == 55)
            || mode == 52 && dataHolder.content.isLessThan(cellValue)
            || mode == 53 && dataHolder.content.isGreaterThan(cellValue)
            || mode == 55 && !TextUtils2.isBlankDate(dataHolder.content)
            && (TextUtils2.isBlankDate(cellValue)
            || dataHolder.content.isLessThan(cellValue))) {
          cellValue = dataHolder.content;
        }
      }
      
      // Now apply averaging and count
      if (mode == 49) return new CellValue(childCount);
      if (mode == 56) return new CellValue(nonBlankCount);
      if (mode == 51) {
        dataTotal = (childCount > 0) ? new CellValue(cellValue.toDouble() / childCount) : new CellValue(0.0);
        return dataTotal;
      }
      if (mode == 57) {
        dataTotal = (nonBlankCount > 0) ? new CellValue(cellValue.toDouble() / nonBlankCount) : new CellValue(0.0);
        return dataTotal;
      }                
      return cellValue;
    }

    return new CellValue();
  }

  /**
   * Returns 0, the start of the list, when no primary mark exists; an exception while reading the
   * mark is logged and also yields 0.
   */
  public int lastPrimaryIndex() {
    try {
      if (primaryIndexes.size() > 0) {
        return primaryIndexes.getInt(primaryIndexes.lastIndex());
      }
    } catch (Exception e) {
      TempFiles.logException(e);
    }
    return 0;
  }

  /**
   * Passes false, so only the primary window is searched even while a secondary mark is set.
   */
  public boolean containsEntry(String name) {
    return findEntry(name, false) != null; 
  }

  /**
   * Example: with count 7 and last secondary mark 4, entries 0 to 3 remain. A mark at or past
   * count only pops itself.
   */
  public void removeLastSecondary() {
    // Drop the last secondary mark and every entry added since it.
    if (secondaryIndexes.size() < 1)
      return;

    int i = secondaryIndexes.getInt(secondaryIndexes.lastIndex());
    secondaryIndexes.truncateTo(secondaryIndexes.lastIndex());
    if (i >= count())
      return;

    for (int j = i; j < count(); j++) {
      DataHolder dataHolder = (DataHolder) getItem(j);
    }
    truncateTo(i);
  }

  /**
   * Only the mark is popped; entries added since it stay and become visible to searches bounded by
   * the previous primary mark.
   */
  public void removeLastPrimary() {
    int i = primaryIndexes.lastIndex();
    if (i >= 0)
      primaryIndexes.truncateTo(i);
  }

  public void markSecondary() {
    secondaryIndexes.add(count());
  }

  public void markPrimary() {
    primaryIndexes.add(count());
  }

  /**
   * Walks backwards so that removeAt, which shifts later entries down, never skips one. Every
   * match in the whole list is removed, not only those in the current window.
   */
  public void removeByName(String name) {
    if (name == null || TextUtil2.isNullOrEmpty(name))
      return;

    for (int i = lastIndex(); i >= 0; i--) {
      DataHolder dataHolder = (DataHolder) getItem(i);
      if (TextUtil2.compareIgnoreCase(dataHolder.label, name) == 0) {
        removeAt(i);
      }
    }
  }

  /**
   * Returns false only when the name is missing from the last primary window. Bit 0x100 in pref
   * keeps an existing non-blank value, and the call still returns true.
   */
  public boolean applyValue(String name, CellValue value, int pref) {
    DataHolder dataHolder = lookupEntry(name);
    if (dataHolder == null) 
      return false;

    if ((pref & 0x100) != 0
        && !TextUtils2.isBlankDate(dataHolder.content))
      return true;

    dataHolder.setData(value);
    return true;
  }
}
