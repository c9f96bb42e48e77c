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
    int i = UnitConverter.mmToTwips(575);
    this.size = new Point2(i, i);
    int j = UnitConverter.mmToTwips(10);
    this.insets = new Rectangle(j, j * 2, j, j * 2);
  }

  public boolean sameAs(ViewState2 paramViewState2) {
    return (this.mode == paramViewState2.mode) && (this.size.matches(paramViewState2.size)) && (this.insets.isSame(paramViewState2.insets));
  }

  public void readFrom(BinaryReader reader) {
    int i = reader.readSignedShort();
    this.mode = 0;
    if ((i & 0x1) != 0)
      this.mode = 1;
    if ((i & 0x2) != 0)
      FileManager.readPair(reader, this.size);
    if ((i & 0x4) != 0)
      FileManager.readHeader(reader, this.insets);
  }
}
