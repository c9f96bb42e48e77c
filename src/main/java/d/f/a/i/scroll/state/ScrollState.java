/*
 * Bundles a StyleInfo, a ViewHistory and a BinaryReader, set by the constructor and left as public
 * fields that callers may reassign.
 */
package d.f.a.i.scroll.state;

import app.formula.BinaryReader;
import app.sheet.ViewHistory;
import app.sheet2.StyleInfo;

public class ScrollState {
  public StyleInfo controller = null;
  public ViewHistory layout = null;
  public BinaryReader cache = null;

  public ScrollState(StyleInfo controller, ViewHistory layout, BinaryReader cache) {
    this.controller = controller;
    this.layout = layout;
    this.cache = cache;
  }

}
