package app.sheet2;

import app.formula.TextUtil2;
import app.util.TextUtils2;

/**
 * Splits a qualified table name like "schema.table" or a range like
 * "table1..12" into its components (including numeric suffixes for
 * range-style names).
 */
public class QualifiedName
{
  public QualifiedName(String name)
  {
    this(name, false);
  }

  /**
   * Example: "sales.data07..12" gives schema "sales", table "data", width 7, sequence 12, suffix
   * "%s%02d" and kind 3.
   */
  public QualifiedName(String name, boolean cached)
  {
    // kind: 0 = empty, 1 = single name, 2 = "head.." open range, 3 = "head..tail" full range
    schema = "";
    table = "";
    suffix = "";
    cacheFlag = cached ? 1 : 0;
    sequence = 0;
    width = 0;
    kind = 0;
    if (name == null || TextUtil2.isNullOrEmpty(name))
    {
      return;
    }
    kind = 1;
    String tail = "";
    // ".." is found before the schema dot is looked for, so the range marker is never taken as a
    // schema separator.
    int range = TextUtils2.indexOfString(name, "..");
    if (range >= 0)
    {
      tail = TextUtil2.substringFrom(name, range + 2);
      name = TextUtil2.prefix(name, range);
      kind = TextUtil2.isNullOrEmpty(tail) ? 2 : 3;
    }
    // Only the first '.' splits off the schema. Any further dots stay in the table name.
    int dot = TextUtils2.indexOfChar(name, '.');
    if (dot >= 0)
    {
      schema = TextUtil2.prefix(name, dot);
      name = TextUtil2.substringFrom(name, dot + 1);
    }

    // Single names and open ranges keep any trailing digits in the table name.
    if (kind < 3)
    {
      table = name;
      return;
    }

    // range form: split the trailing numeric suffix off the table name
    int nameLen = name.length();
    int p = nameLen;
    int digits = 0;
    while (p > 0 && TextUtil2.isDigit(name.charAt(p - 1)))
    {
      digits++;
      p--;
    }
    if (digits > 0)
    {
      width = TextUtil2.parseIntLenient(TextUtil2.suffix(name, digits));
      name = TextUtil2.prefix(name, nameLen - digits);
    }
    sequence = TextUtil2.parseIntLenient(tail);
    table = name;
    // Two or more digits give a zero-padded format of that width. A single digit gives unpadded
    // "%s%d".
    suffix = digits > 1
        ? String.format("%%s%%0%dd", digits)
        : "%s%d";
  }

  public String schema; // optional schema/catalog prefix
  public String table;  // table name
  public String suffix; // format like "%s%0Nd" used to rebuild the numeric suffix
  public int cacheFlag; // 1 if constructed with the flag set
  public int sequence;  // numeric value after a range's ".." (0 if none)
  public int width;     // numeric value of the name's trailing digits, 0 if none
  public int kind;      // 0 = empty, 1 = single, 2 = open range (head..), 3 = closed range (head..tail)
}
