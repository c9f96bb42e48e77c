package app.tree;

import app.sheet2.TextStyle;

/** The default text colour of the drawn cells (charts, timelines, sort captions): a new TextStyle's. */
public class Defaults2 {
   public static final long color = new TextStyle().color;
   public static final long defaultColor = color;
}
