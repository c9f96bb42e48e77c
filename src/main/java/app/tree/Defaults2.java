package app.tree;

import app.sheet2.TextStyle;

/** The default text colour of the drawn cells (charts, timelines, sort captions): a new TextStyle's. */
public class Defaults2 {
   public static final long color = new TextStyle().color;
   public static final long defaultColor = color;
   /** The default fill of a tab strip's background: palette colour 1, as a new TabContainer's tab fills start. */
   public static final long flags = 16777217L;
}
