/*
 * Holds an embedded image element for the drawing engine. The image comes either from a stored
 * stream in loadState or from a file path in loadFromPath, and it is drawn from the decoded
 * ImageLoader into the element's bounds. Both loaders read raw bytes into a temporary buffer, pass
 * them to ImageLoader and then drop the buffer. The element cannot be moved, resized or selected;
 * trySelect instead snaps its bounds to the image's natural size.
 */
package app.sheet;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.DataFile;
import app.draw.canvas.PageView;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.TextUtil2;
import app.sheet2.LayerEffect;
import app.sheet2.ViewState;
import app.drawing.Point2;

public class EmbeddedObjectRecord extends Element {
   public EmbeddedObjectRecord(PageView engine){
      super(engine);
      recordVersion = 18;
      text = "";
      data = null;
      buffer = null;
      length = 0;
      position = 0;
      sourceStart = 0;
      sourceEnd = 0;
   }
   /**
    * Makes its own ImageLoader from the source's. It copies the buffer bytes only when the source
    * still holds a buffer and length is positive, sizing it one byte past length as the loaders
    * do.
    */
   public EmbeddedObjectRecord(EmbeddedObjectRecord source){
      super(source);
      recordVersion = 18;
      text = "";
      data = null;
      if(source.data!=null){
         data = new ImageLoader(source.data);
      }
      buffer = null;
      this.text = source.text;
      this.length = source.length;
      this.position = source.position;
      this.sourceStart = source.sourceStart;
      this.sourceEnd = source.sourceEnd;
      if(length>0 && source.buffer!=null){
         buffer = new byte[(int)length+1];
         TextUtil2.copyBytes(buffer,source.buffer,(int)length);
      }
   }
   @Override
   public int getType2(){
      // Type code 44 is the one RecordFactory switches on to create and clone this class.
      return 44;
   }
   private final int recordVersion;
   public String text;
   public ImageLoader data;
   /**
    * Scratch bytes used while decoding; every loader path sets it back to null once data is built.
    */
   private byte[] buffer;
   /**
    * Byte count of the last image read; loadFromPath sets it to the file size instead.
    */
   public long length;
   public long position;
   public int sourceStart;
   public int sourceEnd;
   @Override
   public boolean canMove(){
      return false;
   }
   @Override
   public boolean canResize(){
      return false;
   }
   @Override
   public boolean isSelectable(){
      return false;
   }
   @Override
   public boolean trySelect(){
      return selectWith(false);
   }
   @Override
   public boolean selectWith(boolean edit){
      if(data==null){
         return false;
      }
      Point2 orig = data.getSize();
      Rectangle naturalBounds = new Rectangle(bounds);
      naturalBounds.setRight(naturalBounds.left()+ShapeDrawer.scaleDp(orig.x));
      naturalBounds.setBottom(naturalBounds.top()+ShapeDrawer.scaleDp(orig.y));
      if(bounds.isSame(naturalBounds)){
         return false;
      }
      setBounds(naturalBounds);
      return true;
   }
   @Override
   public void loadState(BinaryReader reader){
      super.loadState(reader);
      int flags = reader.readSignedShort();
      if((flags&8)!=0){
         return;
      }
      if((flags&4)!=0){
         length = reader.readInt();
         if(!isValidLength(length)){
            length = 0;
            buffer = null;
            return;
         }
         buffer = new byte[(int)length+1];
         reader.readBytesLong(buffer,length);
         data = ImageLoader.fromBytes(buffer,(int)length);
      }
      // Also reached after flag 4 when that length was 0, so a zero-length block is followed by a
      // second, little-endian unsigned length and its bytes.
      if(buffer==null || length==0){
         length = reader.readUnsignedIntLE();
         if(!isValidLength(length)){
            length = 0;
            buffer = null;
            return;
         }
         buffer = new byte[(int)length+1];
         reader.readBytesLong(buffer,length);
         data = ImageLoader.fromBytes(buffer,(int)length);
      }
      // The decoded image lives on in data, so the raw bytes are not kept.
      buffer = null;
   }
   /**
    * Keeps sizes in 0..Integer.MAX_VALUE-1 so that the length+1 buffer size still fits an int.
    */
   private static boolean isValidLength(long size){
      return size>=0 && size<Integer.MAX_VALUE;
   }
   @Override
   public boolean setPaintMode(ViewState state, int modifiers){
      return false;
   }
   @Override
   public void applyBorder(LayerEffect sectionInfo, int modifiers){
   }
   /**
    * Returns false, leaving text and length unchanged, when ImageLoader cannot load the path. With
    * showInfo it opens the file to record its size in length, then snaps the bounds to the image
    * through trySelect.
    */
   public boolean loadFromPath(String filename, boolean showInfo){
      data = ImageLoader.fromPath(filename);
      if(data==null){
         return false;
      }
      text = FileManager.identityPath(filename,false);
      if(showInfo){
         DataFile df = new DataFile();
         if(df.open(filename,32)){
            long fileSize = df.getLength();
            length = fileSize;
            if(isValidLength(fileSize)){
               buffer = new byte[(int)fileSize+1];
               df.readPage(buffer,(int)fileSize);
            }
            df.onClose();
            buffer = null;
         }
      }
      if(showInfo){
         trySelect();
      }
      return true;
   }
   @Override
   public void onRead(CanvasPainter g2d){
      drawWithBounds(g2d,null);
   }
   @Override
   public void drawWithBounds(CanvasPainter g2d, Rectangle bounds){
      Rectangle area = getBoundsCopy2();
      if(data!=null){
         data.draw(getEngine(),g2d,area,0L,
            allowsScale(),position,0,
            -1,
            sourceStart,sourceEnd);
      }
   }
}
