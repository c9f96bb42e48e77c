/*
 * Name/value pairs with an enabled flag, kept in ObjectLists. parseList turns text such as
 * "a=1;b=2" into enabled settings, copyAll duplicates a list as new Setting objects, and
 * setAllEnabled sets the flag on each one. clearList empties the target list before parseList and
 * copyAll refill it.
 */
package app.sheet2;

// Generic name/value setting stored in an app.formula.ObjectList.
public class Setting
{
  public Setting()
  {
    this.name = "";
    this.value = "";
    this.enabled = false;
  }
  public Setting(Setting other)
  {
    this.name = other.name;
    this.value = other.value;
    this.enabled = other.enabled;
  }
  public static void copyAll(app.formula.ObjectList source, app.formula.ObjectList dest)
  {
    Setting.clearList(dest);
    for (int n = 0; n < source.count(); n++)
    {
      Setting st = (Setting)source.get(n);
      dest.addAndGetIndex(new Setting(st));
    }
  }
  
  public static void setAllEnabled(app.formula.ObjectList list, boolean enabled)
  {
    for (int n = 0; n < list.count(); n++)
    {
      // Null slots are skipped.
      Setting st = (Setting)list.getItem(n);
      if (st != null)
      {
        st.enabled = enabled;
      }
    }
  }
  
  public static void parseList(String value, app.formula.ObjectList list)
  {
    Setting.clearList(list);
    app.formula.StringList tokens = new app.formula.StringList();
    app.formula.TextUtil.splitOnChar(value, tokens, ';');
    for (int n = 0; n < tokens.count(); n++)
    {
      String pos = tokens.getItem(n);
      // Escapes are undone before the split at '=', so "x{|}y=z" yields the name "x", a tab, "y"
      // with the value "z".
      pos = app.util.TextUtils2.replaceAll2(pos, "{+}", "\r\n");
      pos = app.util.TextUtils2.replaceAll2(pos, "{|}", "\t");
      int at = app.formula.TextUtil2.indexOfChar(pos, '=');
      // at >= 1 requires a non-empty name, so "=5" and tokens without '=' are dropped, while "a="
      // gives an empty value.
      if (at >= 1)
      {
        Setting st = new Setting();
        st.name = app.formula.TextUtil2.prefix(pos, at);
        st.value = app.formula.TextUtil2.substringFrom(pos, at + 1);
        st.enabled = true;
        list.addAndGetIndex(st);
      }
    }
  }
  
  public static void clearList(app.formula.ObjectList list)
  {
    for (int n = 0; n < list.count(); n++)
    {
      Setting st = (Setting)list.getItem(n);
    }
    list.clearAll();
  }
  
  public String name;
  public String value;
  public boolean enabled;
}
