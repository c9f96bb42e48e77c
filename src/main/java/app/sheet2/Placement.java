package app.sheet2;

import app.drawing.Point2;

public class Placement {
  public Point2 point = new Point2();
  public app.drawing.Point2 origin = new app.drawing.Point2();
  public int slot;
  public int offset;
  public int span;
  /** A font size the alternative gives its element (Element.setBorder); 0 keeps the element's own. Screen files do not store it. */
  public int borderValue;

  public Placement() {
    this.slot = 0;
    this.offset = 0;
    this.span = 0;
    this.point = new Point2(0, 0);
    this.origin = new app.drawing.Point2(0, 0);
  }

  public Placement(Placement other) {
    this.slot = other.slot;
    this.offset = other.offset;
    this.span = other.span;
    this.borderValue = other.borderValue;
    this.point = other.point;
    this.origin = other.origin;
  }
}
