package app.tree;

import app.sheet2.TextStyle;

/** Default colours of drawn elements. */
public class Defaults2 {
   /** The fill of an unselected tab (palette colour 2, as a new TabContainer's tab fills start); timeline labels. */
   public static final long paletteColor2 = 16777218L;
   /** The default text colour of the drawn cells (charts, sort captions): a new TextStyle's. */
   public static final long defaultColor = new TextStyle().color;
   /** The default fill of a tab strip's background: palette colour 1, as a new TabContainer's tab fills start. */
   public static final long paletteColor1 = 16777217L;
}
