/*
 * Reads pivot definitions from a settings section whose keys take the form
 * prefix.pivotName.property. findPivotName empties the output list and gathers the distinct pivot
 * names. It then builds one PivotField per name through matchesFields, which fills the string
 * fields, summary type and expanded flag from that pivot's keys. The return value is the default
 * pivot name, taken from a DefStat key or else from the first name found.
 */
package app.sheet;

import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;

public class PivotField {
   public String name;
   public String field;
   public String row;
   public String column;
   public String data;
   public String filter;
   public int summaryType;
   public boolean expanded;

   public PivotField() {
      this.name = "";
      this.field = "";
      this.row = "";
      this.column = "";
      this.data = "";
      this.filter = "";
      this.summaryType = 0;
      this.expanded = false;
   }

   /**
    * When settings or prefix is null or empty, the list is still emptied and an empty string is
    * returned.
    */
   public static String findPivotName(String settings, String section, String prefix, ObjectList fields) {
      clearAll(fields);
      String result = "";
      if (settings != null && !TextUtil2.isNullOrEmpty(settings) && prefix != null && !TextUtil2.isNullOrEmpty(prefix)) {
         StringList keys = new StringList();
         StringList values = new StringList();
         AppSettings.loadKeyValueLists(settings, section, keys, values);
         String keyPrefix = prefix + ".";
         StringList names = new StringList();
         String defaultName = "";

         for (int i = 0; i < keys.count(); i++) {
            String key = keys.getItem(i);
            if (!TextUtil2.prefixDiffers(key, keyPrefix, keyPrefix.length())) {
               String rest = TextUtil2.removeRange(key, 0, keyPrefix.length());
               // DefStat replaces the default whenever it appears, even after a pivot name was
               // already picked as the default.
               if (TextUtil2.compareIgnoreCase(rest, "DefStat") == 0) {
                  defaultName = values.getItem(i);
               } else {
                  int dot = TextUtil2.indexOfChar(rest, '.');
                  if (dot >= 0) {
                     String pivotName = rest.substring(0, dot);
                     if (!TextUtil2.isNullOrEmpty(pivotName) && TextUtil.indexOfString(names, pivotName) < 0) {
                        names.addAndGetIndex(pivotName);
                        // The first name seen becomes the default only while no DefStat value has
                        // been read.
                        if (TextUtil2.isNullOrEmpty(defaultName)) {
                           defaultName = pivotName;
                        }
                     }
                  }
               }
            }
         }

         // An explicit default that names no collected pivot gives an empty result. With keys
         // P.a.row, P.DefStat=b and P.b.data, names a and b are collected; a becomes the default,
         // b then replaces it and is returned. With DefStat=c the result would be empty.
         if (TextUtil2.isNullOrEmpty(defaultName) || TextUtil.indexOfString(names, defaultName) >= 0) {
            result = defaultName;
         }

         for (int i = 0; i < names.count(); i++) {
            PivotField pivotField = new PivotField();
            // A name whose keys carry no recognized property is dropped. For example, P.a.x.row
            // registers name a, but under the prefix P.a. its rest x.row matches nothing.
            if (pivotField.matchesFields(keys, values, prefix, names.getItem(i))) {
               fields.addAndGetIndex(pivotField);
            }
         }
      }

      return result;
   }

   /**
    * A wrong entry type throws ClassCastException in the loop and leaves the list unchanged.
    */
   public static void clearAll(ObjectList list) {
      // Every entry is cast to PivotField before the list is emptied
      for (int i = 0; i < list.count(); i++) {
         PivotField item = (PivotField) list.getItem(i);
      }

      list.clearAll();
   }

   public boolean matchesFields(StringList keys, StringList values, String prefix, String name) {
      // The name is stored even when the method returns false.
      this.name = name;
      String keyPrefix = String.format("%s.%s.", prefix, name);
      boolean found = false;

      for (int i = 0; i < keys.count(); i++) {
         String key = keys.getItem(i);
         if (!TextUtil2.prefixDiffers(key, keyPrefix, keyPrefix.length())) {
            String rest = TextUtil2.removeRange(key, 0, keyPrefix.length());
            // Property names compare case-insensitively, and a repeated property keeps the value
            // of its last key in list order.
            if (TextUtil2.compareIgnoreCase(rest, "field") == 0) {
               this.field = values.getItem(i);
            } else if (TextUtil2.compareIgnoreCase(rest, "row") == 0) {
               this.row = values.getItem(i);
            } else if (TextUtil2.compareIgnoreCase(rest, "column") == 0 || TextUtil2.compareIgnoreCase(rest, "col") == 0) {
               this.column = values.getItem(i);
            } else if (TextUtil2.compareIgnoreCase(rest, "data") == 0) {
               this.data = values.getItem(i);
            } else if (TextUtil2.compareIgnoreCase(rest, "filter") == 0) {
               this.filter = values.getItem(i);
            } else if (TextUtil2.compareIgnoreCase(rest, "sum") == 0) {
               this.summaryType = TextUtil2.parseIntLenient(values.getItem(i));
            } else {
               if (TextUtil2.compareIgnoreCase(rest, "expand") != 0) {
                  // Unknown properties skip the found flag, so only recognized keys make the pivot
                  // count as present. An expand value counts as true when it parses to any nonzero
                  // number.
                  continue;
               }

               this.expanded = TextUtil2.parseIntLenient(values.getItem(i)) != 0;
            }

            found = true;
         }
      }

      return found;
   }
}
