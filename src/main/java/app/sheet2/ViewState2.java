/*
 * Holds a size, insets and a mode flag, with defaults built through UnitConverter.mmToTwips.
 * readFrom fills them from a masked binary record, and sameAs compares two instances field by
 * field.
 */
package app.sheet2;

import app.file.FileManager;
import app.formula.BinaryReader;
import app.drawing.Point2;
import d.f.a.i.image.Rectangle;
import app.settings.UnitConverter;

public class ViewState2
{
  public Point2 size = new Point2();
  public Rectangle insets = new Rectangle();
  public int mode = 1;

  public ViewState2() {
    int side = UnitConverter.mmToTwips(575);
    this.size = new Point2(side, side);
    int inset = UnitConverter.mmToTwips(10);
    this.insets = new Rectangle(inset, inset * 2, inset, inset * 2);
  }

  public boolean sameAs(ViewState2 other) {
    return (this.mode == other.mode) && (this.size.matches(other.size)) && (this.insets.isSame(other.insets));
  }

  public void readFrom(BinaryReader reader) {
    // Mode becomes 1 only when bit 0x1 is set and 0 otherwise, whereas size and insets keep their
    // previous values when their bits are absent.
    int mask = reader.readSignedShort();
    this.mode = 0;
    if ((mask & 0x1) != 0)
      this.mode = 1;
    if ((mask & 0x2) != 0)
      FileManager.readPair(reader, this.size);
    if ((mask & 0x4) != 0)
      FileManager.readHeader(reader, this.insets);
  }
}
