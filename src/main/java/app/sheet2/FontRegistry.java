package app.sheet2;

import app.formula.AppendList;
import app.formula.CellValue;
import app.formula.StringList;
import com.calralix.core.jcore.ui.TypefaceHolder;

import java.io.File;
import java.util.ArrayList;

// Class to store a list of fonts available on the device
public class FontRegistry
{

  public FontRegistry()
  {
    loadFonts();
  }


  public static int currentIndex()
  {
    loadFonts();
    return FontRegistry.currentIdx;
  }

  public static int indexFor(CellValue name)
  {
    return FontRegistry.resolveIndex(name.toText(), true);
  }

  public static int indexOfName(String name)
  {
    return FontRegistry.resolveIndex(name, true);
  }

  public static int resolveIndex(String name, boolean fallback)
  {
    // The name is not consulted. The result is always the current index, with fonts loaded first
    // when fallback is set.
    if (fallback)
    {
      loadFonts();
    }
    return FontRegistry.currentIdx;
  }

  public static TypefaceHolder fontAt(int index)
  {
    loadFonts();
    // Out-of-range indexes fall back to the current index. Null is returned only when that index
    // is out of range too.
    if (index < 0 || index >= FontRegistry.fontList.count())
    {
      index = currentIdx;
    }
    if (index < 0 || index >= FontRegistry.fontList.count())
    {
      return null;
    }
    return (TypefaceHolder) FontRegistry.fontList.get(index);
  }


  public static String nameAt(int index)
  {
    TypefaceHolder f = FontRegistry.fontAt(index);
    return f == null ? "" : f.fontName;
  }

  public static String emptyName(boolean toggletype)
  {
    return "";
  }

  public static boolean loadFonts()
  {
    // The font list is filled once. Later calls return at once while it holds entries.
    if (fontList.count() > 0)
    {
      return true;
    }
    if (fontList.size() < 1)
    {
      new ArrayList<String>();
      // Each .ttf file adds one name and one holder, so index i refers to the same file in both
      // lists.
      File f = new File("/system/fonts/");
      File[] files = f.listFiles();
      // A host without /system/fonts (a JVM test run) gets the one default face.
      for (File inFile : files == null ? new File[] { new File("DEFAULT.ttf") } : files)
      {
        String fontPath = inFile.getName();
        if (fontPath.endsWith(".ttf"))
        {
          // For example, "Name.ttf" gives "Name".
          String zFontName = fontPath.subSequence(0, fontPath.lastIndexOf(".ttf")).toString();
          FontRegistry.fontNames.add(zFontName);
          TypefaceHolder fontFamily = TypefaceHolder.getInstance();
          FontRegistry.fontList.addAndGetIndex(fontFamily);
        }
      }
    }
    return true;
  }

  private static int currentIdx = 0;
  static short[] fontSizes = new short[]  { 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72 };
  static StringList bundled = new StringList();
  static StringList extras = new StringList();
  private static AppendList fontList = new AppendList();
  static StringList fontNames = new StringList();

  /** "" (the system font) with useSystemFont, else the first font of the list. */
  public static String getDefaultFontName(boolean useSystemFont)
  {
    loadFonts();
    if (useSystemFont || fontList.count() < 1)
    {
      return "";
    }
    return nameAt(0);
  }
}
