/*
 * Keeps named cell values in a map keyed by the lowercased name, each DataHolder keeping the
 * original spelling as its label. Values are written through setValueFlagged, where a dotted name
 * is parsed into a QualifiedName addressing one cell, every cell whose label is a prefix plus
 * digits, or a numbered row range. collectSelected, collectExtended and evaluate read the same
 * kinds of selection, either gathering values into a FormulaStack or folding them into one result
 * chosen by an axis code. Static alias tables map underscore-prefixed names to lowercase variable
 * or macro names and are shared by all stores.
 */
package app.sheet2;

import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.util.TextUtils2;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MacroStore {
   /**
    * Shared by every store; initAliases stores both keys and values lowercased.
    */
   public static HashMap<String, String> variableAliases = new HashMap<>();
   public static HashMap<String, String> macroAliases = new HashMap<>();
   /**
    * Keyed by the lowercased name so lookups ignore case; each holder's label keeps the caller's
    * original spelling.
    */
   private HashMap<String, DataHolder> cells = new HashMap<>();

   public MacroStore() {
      this.cells = new HashMap<>();
   }

   /**
    * replaceWith clears the map and fills it with new DataHolder objects built from each source
    * entry.
    */
   public MacroStore(MacroStore sourceStore) {
      this.replaceWith(sourceStore);
   }

   /**
    * Only names starting with an underscore are looked up, ignoring case; other names, empty or
    * null input and unknown names all yield null.
    */
   public static String variableAlias(String name) {
      return name != null && !TextUtil2.isNullOrEmpty(name) && name.charAt(0) == '_' ? variableAliases.get(name.toLowerCase()) : null;
   }

   public static String macroAlias(String name) {
      return name != null && !TextUtil2.isNullOrEmpty(name) && name.charAt(0) == '_' ? macroAliases.get(name.toLowerCase()) : null;
   }

   /**
    * Fills both tables on the first call only; the guard checks just variableAliases, so the two
    * tables are filled together. Names mapped to themselves make variableAlias return the
    * lowercased name instead of null.
    */
   public static void initAliases() {
      if (variableAliases.size() <= 0) {
         variableAliases.put("_USRID_".toLowerCase(), "UserID".toLowerCase());
         variableAliases.put("_USRNAME_".toLowerCase(), "UserName".toLowerCase());
         variableAliases.put("_GRPID1_".toLowerCase(), "GroupID1".toLowerCase());
         variableAliases.put("_GRPID2_".toLowerCase(), "GroupID2".toLowerCase());
         variableAliases.put("_GRPID3_".toLowerCase(), "GroupID3".toLowerCase());
         variableAliases.put("_GRPID4_".toLowerCase(), "GroupID4".toLowerCase());
         variableAliases.put("_COMPANY_".toLowerCase(), "CompanyID".toLowerCase());
         variableAliases.put("_SITE_".toLowerCase(), "SiteID".toLowerCase());
         variableAliases.put("_PRINTER_".toLowerCase(), "Printer".toLowerCase());
         variableAliases.put("_HTTPPARAM_".toLowerCase(), "HttpParam".toLowerCase());
         variableAliases.put("_DUMPKEY_".toLowerCase(), "DumpKey".toLowerCase());
         variableAliases.put("_ACCYEAR_".toLowerCase(), "AccYear".toLowerCase());
         variableAliases.put("_ACCYNO_".toLowerCase(), "AccYearNo".toLowerCase());
         variableAliases.put("_ACCYM01_".toLowerCase(), "AccYM01".toLowerCase());
         variableAliases.put("_ACCYM12_".toLowerCase(), "AccYM12".toLowerCase());
         variableAliases.put("_VAT_".toLowerCase(), "VAT".toLowerCase());
         variableAliases.put("_OPTID_".toLowerCase(), "OptionID".toLowerCase());
         variableAliases.put("_OS_".toLowerCase(), "_OS_".toLowerCase());
         variableAliases.put("_OSVERSION_".toLowerCase(), "_OSVERSION_".toLowerCase());
         variableAliases.put("_MIAPSVERSION_".toLowerCase(), "_MIAPSVERSION_".toLowerCase());
         variableAliases.put("_DEBUG_".toLowerCase(), "_DEBUG_".toLowerCase());
         variableAliases.put("_PRODUCTMODEL_".toLowerCase(), "_PRODUCTMODEL_".toLowerCase());
         variableAliases.put("_MANUFACTURER_".toLowerCase(), "_MANUFACTURER_".toLowerCase());
         variableAliases.put("_DEVICEID_".toLowerCase(), "_DEVICEID_".toLowerCase());
         variableAliases.put("_APPNAME_".toLowerCase(), "_APPNAME_".toLowerCase());
         variableAliases.put("_LOCALLANGUAGE_".toLowerCase(), "_LOCALLANGUAGE_".toLowerCase());
         variableAliases.put("_PHONENO_".toLowerCase(), "_PHONENO_".toLowerCase());
         variableAliases.put("_GCMID_".toLowerCase(), "_GCMID_".toLowerCase());
         variableAliases.put("_IMEI_".toLowerCase(), "_IMEI_".toLowerCase());
         variableAliases.put("_IMSI_".toLowerCase(), "_IMSI_".toLowerCase());
         variableAliases.put("_MACADDR_".toLowerCase(), "_MACADDR_".toLowerCase());
         variableAliases.put("_ANDROIDID_".toLowerCase(), "_ANDROIDID_".toLowerCase());
         variableAliases.put("_NOTIFY_".toLowerCase(), "_NOTIFY_".toLowerCase());
         variableAliases.put("_CUSTOM_".toLowerCase(), "_CUSTOM_".toLowerCase());
         variableAliases.put("_MOBILE_".toLowerCase(), "_MOBILE_".toLowerCase());
         variableAliases.put("_HTTPHEADER_".toLowerCase(), "_HTTPHEADER_".toLowerCase());
         macroAliases.put("_FULLPATH_".toLowerCase(), "FullPath".toLowerCase());
         macroAliases.put("_FILEPATH_".toLowerCase(), "FilePath".toLowerCase());
         macroAliases.put("_FILENAME_".toLowerCase(), "FileName".toLowerCase());
         macroAliases.put("_FILETITLE_".toLowerCase(), "FileTitle".toLowerCase());
         macroAliases.put("_FILETYPE_".toLowerCase(), "FileType".toLowerCase());
         macroAliases.put("_YMD_".toLowerCase(), "Date".toLowerCase());
         macroAliases.put("_TIME_".toLowerCase(), "Time".toLowerCase());
         macroAliases.put("_YEAR_".toLowerCase(), "Year".toLowerCase());
         macroAliases.put("_MONTH_".toLowerCase(), "Month".toLowerCase());
         macroAliases.put("_DAY_".toLowerCase(), "Day".toLowerCase());
         macroAliases.put("_YM_".toLowerCase(), "YearMonth".toLowerCase());
         macroAliases.put("_MD_".toLowerCase(), "MonthDay".toLowerCase());
         macroAliases.put("_RUNONEPAGE_".toLowerCase(), "@RunOnePage".toLowerCase());
         macroAliases.put("_LATEBINDINGLIST_".toLowerCase(), "@LateBindingList".toLowerCase());
         macroAliases.put("_EDITPREVIEW_".toLowerCase(), "@EditPreview".toLowerCase());
         macroAliases.put("_KEEPSCROLLPOS_".toLowerCase(), "@KeepScrollPos".toLowerCase());
         macroAliases.put("_WINH_".toLowerCase(), "@Height".toLowerCase());
         macroAliases.put("_WINW_".toLowerCase(), "@Width".toLowerCase());
      }
   }

   public boolean matches(String name, FormulaStack formulaStack) {
      return this.matchCell(name, formulaStack, false);
   }

   /**
    * getOrCreate runs first, so even a failed match leaves an empty entry under name; the result
    * is whatever addEntry returns.
    */
   public boolean matchCell(String name, FormulaStack formulaStack, boolean filterZeroes) {
      DataHolder cell = this.getOrCreate(name);
      return cell != null && cell.addEntry(formulaStack, filterZeroes);
   }

   /**
    * Appends the label and value of each selected cell to labelList and formulaStack. Kind 2 scans
    * every cell whose label is table followed only by digits, so table amt takes amt1 and amt12
    * but not amtx; kind 3 formats suffix with table and each row from width to sequence. Axis 58
    * takes every cell and axis 59 only non-blank ones; labels already in labelList are skipped.
    * Kind 2 follows HashMap iteration order.
    */
   public void collectSelected(int axis, QualifiedName qualifiedName, StringList labelList, FormulaStack formulaStack) {
      int selectionType = qualifiedName.kind;
      int prefixLength;
      if (selectionType == 2) {
         prefixLength = qualifiedName.table.length();

         for (Map.Entry<String, DataHolder> entry : this.cells.entrySet()) {
            if (!TextUtil2.prefixDiffers(entry.getValue().label, qualifiedName.table, prefixLength) && TextUtils2.isDigits(TextUtil2.substringFrom(entry.getValue().label, prefixLength)) && (axis == 58 || axis == 59 && !TextUtils2.isBlankDate(entry.getValue().content)) && TextUtil.indexOfString(labelList, entry.getValue().label) < 0) {
               labelList.addAndGetIndex(entry.getValue().label);
               formulaStack.push(entry.getValue().content);
            }
         }
      } else if (selectionType == 3) {
         for (int rowIndex = qualifiedName.width; rowIndex <= qualifiedName.sequence; ++rowIndex) {
            // The lookup is lowercased to match the stored keys; rows with no cell are skipped and
            // not created.
            String entryName = String.format(qualifiedName.suffix, new Object[]{qualifiedName.table, rowIndex});
            DataHolder cell = this.cells.get(entryName.toLowerCase());
            if (cell != null && (axis == 58 || axis == 59 && !TextUtils2.isBlankDate(cell.content)) && TextUtil.indexOfString(labelList, cell.label) < 0) {
               labelList.addAndGetIndex(cell.label);
               formulaStack.push(cell.content);
            }
         }
      }

   }

   /**
    * Merges copies of the source cells into this store; where both stores have a key, the source's
    * holder replaces the existing one.
    */
   public void putAllFrom(MacroStore sourceStore) {
      for (Map.Entry<String, DataHolder> entry : sourceStore.cells.entrySet()) {
         this.cells.put(entry.getKey().toLowerCase(), new DataHolder(entry.getValue()));
      }

   }

   /**
    * Goes through setValue, so dotted labels are expanded as qualified names rather than stored
    * literally, and existing cells are updated in place.
    */
   public void loadFromList(RangeList rangeList) {
      for (int index = 0; index < rangeList.count(); ++index) {
         DataHolder entry = (DataHolder) rangeList.get(index);
         this.setValue(entry.label, entry.content);
      }

   }

   /**
    * Clearing first drops cells absent from the source; each source holder is wrapped in a new
    * DataHolder.
    */
   public void replaceWith(MacroStore sourceStore) {
      this.cells.clear();
      Iterator<Map.Entry<String, DataHolder>> iterator = sourceStore.cells.entrySet().iterator();

      while (iterator.hasNext()) {
         Map.Entry<String, DataHolder> entry = iterator.next();
         this.cells.put(entry.getKey().toLowerCase(), new DataHolder(entry.getValue()));
      }

   }

   /**
    * name must not be null because it is lowercased before the lookup.
    */
   public DataHolder getCell(String name) {
      return this.cells.get(name.toLowerCase());
   }

   /**
    * A missing cell reads as CellValue.empty() rather than null.
    */
   public CellValue getValue(String name) {
      DataHolder cell = this.getCell(name);
      return cell == null ? CellValue.empty() : cell.content;
   }

   /**
    * Same selection as collectSelected with a different filter: axes 55, 56, 57 and 59 skip blank
    * values, and every other axis takes all cells.
    */
   public void collectExtended(int axis, QualifiedName qualifiedName, StringList labelList, FormulaStack formulaStack) {
      int selectionType = qualifiedName.kind;
      int prefixLength;
      if (selectionType == 2) {
         prefixLength = qualifiedName.table.length();

         for (Map.Entry<String, DataHolder> entry : this.cells.entrySet()) {
            if (!TextUtil2.prefixDiffers(entry.getValue().label, qualifiedName.table, prefixLength) && TextUtils2.isDigits(TextUtil2.substringFrom(entry.getValue().label, prefixLength)) && ((axis != 56 && axis != 57 && axis != 55 && axis != 59 || !TextUtils2.isBlankDate(entry.getValue().content)) && TextUtil.indexOfString(labelList, entry.getValue().label) < 0)) {
               labelList.addAndGetIndex(entry.getValue().label);
               formulaStack.push(entry.getValue().content);
            }
         }
      } else if (selectionType == 3) {
         for (int rowIndex = qualifiedName.width; rowIndex <= qualifiedName.sequence; ++rowIndex) {
            String entryName = String.format(qualifiedName.suffix, new Object[]{qualifiedName.table, rowIndex});
            DataHolder cell = this.cells.get(entryName.toLowerCase());
            if (cell != null && (axis != 56 && axis != 57 && axis != 55 && axis != 59 || !TextUtils2.isBlankDate(cell.content)) && TextUtil.indexOfString(labelList, cell.label) < 0) {
               labelList.addAndGetIndex(cell.label);
               formulaStack.push(cell.content);
            }
         }
      }

   }

   /**
    * Returns the existing holder ignoring case, or stores a new one whose label keeps the caller's
    * spelling, so getOrCreate("Amt1") files it under amt1.
    */
   public DataHolder getOrCreate(String label) {
      DataHolder found = this.getCell(label);
      if (found != null) {
         return found;
      } else {
         DataHolder newDataHolder = new DataHolder();
         newDataHolder.label = label;
         this.cells.put(label.toLowerCase(), newDataHolder);
         return newDataHolder;
      }
   }

   /**
    * Folds the selected cells into one value by axis. 49 returns the number of cells found and 56
    * the non-blank ones. 50, 54, 51 and 57 accumulate values; 51 divides by the total count and 57
    * by the non-blank count. 52 keeps the least value and 53 the greatest, seeded from the first
    * cell; 55 keeps the least non-blank value. 58 and 59 push values (59 only non-blank ones) and
    * return formulaStack.standardDeviation(). Any other axis returns the empty starting value.
    */
   public CellValue evaluate(int axis, QualifiedName qualifiedName) {
      CellValue result = new CellValue();
      FormulaStack formulaStack = new FormulaStack();
      int prefixLength = 0;
      int totalCount = 0;
      int countAll = 0;
      int selectionType = qualifiedName.kind;
      int rowIndex;
      if (selectionType == 2) {
         prefixLength = qualifiedName.table.length();

         for (Map.Entry<String, DataHolder> entry : this.cells.entrySet()) {
            if (!TextUtil2.prefixDiffers(entry.getValue().label, qualifiedName.table, prefixLength) && TextUtils2.isDigits(TextUtil2.substringFrom(entry.getValue().label, prefixLength))) {
               ++totalCount;
               if (!TextUtils2.isBlankDate(entry.getValue().content)) {
                  ++countAll;
               }

               if (axis != 50 && axis != 54 && axis != 51 && axis != 57) {
                  // When this test fails, result takes the cell: on the first cell for axes 52, 53
                  // and 55, or when a later cell is lower (52) or higher (53). With values 4, 9, 2
                  // under axis 52, 4 seeds the result, 9 is passed over and 2 replaces it.
                  if ((totalCount != 1 || axis != 52 && axis != 53 && axis != 55) && (axis != 52 || !entry.getValue().content.isLessThan(result)) && (axis != 53 || !entry.getValue().content.isGreaterThan(result))) {
                     if (axis == 55) {
                        if (TextUtils2.isBlankDate(entry.getValue().content)) {
                           continue;
                        }

                        // For 55 a blank seed is replaced by the first non-blank value; after that
                        // only lower values replace it.
                        if (!TextUtils2.isBlankDate(result) && !entry.getValue().content.isLessThan(result)) {
                           continue;
                        }
                     } else if (axis != 58 && (axis != 59 || TextUtils2.isBlankDate(entry.getValue().content))) {
                        continue;
                     } else {
                        formulaStack.push(entry.getValue().content);
                        continue;
                     }
                  }

                  result = entry.getValue().content;
               } else {
                  result.accumulate(entry.getValue().content.toDouble());
               }
            }
         }

         if (axis == 49) {
            return new CellValue(totalCount);
         }

         if (axis == 56) {
            return new CellValue(countAll);
         }

         // Divides the folded result by every matched cell, and 57 below by the non-blank ones;
         // zero matches give 0.0 instead of dividing by zero.
         if (axis == 51) {
            return new CellValue(totalCount > 0 ? result.toDouble() / (double) totalCount : 0.0D);
         }

         if (axis == 57) {
            return new CellValue(countAll > 0 ? result.toDouble() / (double) countAll : 0.0D);
         }

         if (axis == 58 || axis == 59) {
            return formulaStack.standardDeviation();
         }
      } else if (selectionType == 3) {
         // Walks rows from width to sequence; every path through the body advances rowIndex before
         // continuing, which the loop needs in order to end.
         rowIndex = qualifiedName.width;

         while (true) {
            // Past the last row, the count, average and deviation results are returned exactly as
            // in the prefix branch.
            if (rowIndex > qualifiedName.sequence) {
               if (axis == 49) {
                  return new CellValue(totalCount);
               }

               if (axis == 56) {
                  return new CellValue(countAll);
               }

               if (axis == 51) {
                  return new CellValue(totalCount > 0 ? result.toDouble() / (double) totalCount : 0.0D);
               }

               if (axis == 57) {
                  return new CellValue(countAll > 0 ? result.toDouble() / (double) countAll : 0.0D);
               }

               if (axis == 58 || axis == 59) {
                  return formulaStack.standardDeviation();
               }
               break;
            }

            String name = String.format(qualifiedName.suffix, new Object[]{qualifiedName.table, rowIndex});
            DataHolder entry = this.cells.get(name.toLowerCase());
            if (entry != null) {
               ++totalCount;
               if (!TextUtils2.isBlankDate(entry.content)) {
                  ++countAll;
               }

               if (axis != 50 && axis != 54 && axis != 51 && axis != 57) {
                  if (totalCount != 1 || axis != 52 && axis != 53 && axis != 55) {
                     if (axis == 52 && entry.content.isLessThan(result)) {
                        result = entry.content;
                        ++rowIndex;
                        continue;
                     }

                     if (axis == 53 && entry.content.isGreaterThan(result)) {
                        result = entry.content;
                        ++rowIndex;
                        continue;
                     }

                     if (axis == 55) {
                        if (TextUtils2.isBlankDate(entry.content)) {
                           ++rowIndex;
                           continue;
                        }

                        if (!TextUtils2.isBlankDate(result) && !entry.content.isLessThan(result)) {
                           ++rowIndex;
                           continue;
                        }

                        result = entry.content;
                        ++rowIndex;
                        continue;
                     }

                     if (axis != 58 && (axis != 59 || TextUtils2.isBlankDate(entry.content))) {
                        ++rowIndex;
                        continue;
                     }
                     formulaStack.push(entry.content);
                     ++rowIndex;
                     continue;
                  }

                  result = entry.content;
                  ++rowIndex;
                  continue;
               }

               // Unlike the prefix branch, this one folds values with result.add on the CellValue
               // itself rather than accumulating its double.
               result.add(entry.content);
            }

            ++rowIndex;
         }
      }

      return result;
   }

   public boolean exists(String name) {
      DataHolder cell = this.getCell(name);
      return cell != null;
   }

   public void clearAll() {
      this.cells.clear();
   }

   /**
    * Compares ignoring case against the stored lowercase keys and removes through the iterator, so
    * the map is not modified directly while being iterated.
    */
   public void removeByName(String name) {
      if (name != null && !name.isEmpty()) {
         Iterator<Map.Entry<String, DataHolder>> it = this.cells.entrySet().iterator();

         while (it.hasNext()) {
            String key = it.next().getKey();
            if (name.equalsIgnoreCase(key)) {
               it.remove();  // Remove only the current entry
            }
         }
      }
   }

   /**
    * Keys are stored lowercased, so prefix is matched against lowercased names; a null or empty
    * prefix removes nothing.
    */
   public void removeByPrefix(String prefix) {
      if (prefix != null && !prefix.isEmpty()) {
         Iterator<Map.Entry<String, DataHolder>> it = this.cells.entrySet().iterator();

         while (it.hasNext()) {
            // Removes every entry whose key starts with the prefix
            if (!TextUtil2.prefixDiffers(it.next().getKey(), prefix, prefix.length())) {
               it.remove();
            }
         }
      }
   }

   /**
    * Uses flags 1, where bit 256 is clear, so existing values are always overwritten.
    */
   public void setValue(String name, CellValue value) {
      this.setValueFlagged(name, value, 1);
   }

   /**
    * A name without a dot addresses one cell, created if needed. A dotted name is parsed: kind 1
    * writes the cell named by its table part, creating it; kind 2 writes every existing cell whose
    * label is table plus digits; kind 3 writes existing cells in the row range and creates none.
    * With bit 256 set in flags, only cells whose current value is blank are written. Each written
    * cell gets a new CellValue built from value.
    */
   public void setValueFlagged(String name, CellValue value, int flags) {
      if (TextUtils2.indexOfChar(name, '.') >= 0) {
         QualifiedName qualifiedName = new QualifiedName(name);
         int selectionType = qualifiedName.kind;
         if (selectionType == 1) {
            DataHolder cell = this.getOrCreate(qualifiedName.table);
            if ((flags & 256) == 0 || TextUtils2.isBlankDate(cell.content)) {
               cell.setData(new CellValue(value));
            }
         } else {
            int prefixLength;
            if (selectionType == 2) {
               prefixLength = qualifiedName.table.length();

               for (Map.Entry<String, DataHolder> entry : this.cells.entrySet()) {
                  if (!TextUtil2.prefixDiffers(entry.getValue().label, qualifiedName.table, prefixLength) && TextUtils2.isDigits(TextUtil2.substringFrom(entry.getValue().label, prefixLength)) && ((flags & 256) == 0 || TextUtils2.isBlankDate(entry.getValue().content))) {
                     entry.getValue().setData(new CellValue(value));
                  }
               }
            } else if (selectionType == 3) {
               for (int rowIndex = qualifiedName.width; rowIndex <= qualifiedName.sequence; ++rowIndex) {
                  String entryName = String.format(qualifiedName.suffix, new Object[]{qualifiedName.table, rowIndex});
                  DataHolder cell = this.cells.get(entryName.toLowerCase());
                  if (cell != null && ((flags & 256) == 0 || TextUtils2.isBlankDate(cell.content))) {
                     cell.setData(new CellValue(value));
                  }
               }
            }
         }
      } else {
         DataHolder cell = this.getOrCreate(name);
         if ((flags & 256) == 0 || TextUtils2.isBlankDate(cell.content)) {
            cell.setData(new CellValue(value));
         }
      }
   }

   public void setValueFromBuffer(StringBuffer buffer, CellValue value) {
      this.setValueFlagged(buffer.toString(), value, 1);
   }

   /**
    * Returns the store's own map rather than a copy, so callers that change it change this store,
    * and keys they add must be lowercase to be found.
    */
   public HashMap getMap() {
      return this.cells;
   }
}
