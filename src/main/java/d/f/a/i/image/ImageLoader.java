/*
 * Wraps a CachedImage with drawing state, and gives many entry points for creating it and drawing
 * it. Static factories build a loader from an Android Bitmap, a file path or raw bytes. Each goes
 * through the no-argument constructor and its reset, then assigns the bitmap. Nearly every draw
 * overload funnels into drawCore, drawSized, drawAt, the tracked path or drawImageAt, and each of
 * these skips drawing when the painter or bitmap is null. The tracked path and drawImageAt also
 * record displayTarget and turn a nonzero transBrush into transColor. Readiness means attempts is
 * greater than 1, and it gates setPending and the tracking work.
 */
package d.f.a.i.image;

import android.graphics.Bitmap;

import app.device.BitmapLoader;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.AppendList;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.host.TempFiles;
import app.image.CachedImage;
import app.settings.AppSettings;
import app.sheet2.ColorPalette;
import app.tree.Cell;
import app.tree.ImageElement;
import model.data.Ordering;
import app.drawing.Point2;

public class ImageLoader {
    /**
     * Lower-case names with a leading dot; isImageExtension matches these exactly, so ".JPG" or
     * "jpg" does not count as an image extension.
     */
    static String[] imageExtensions = {".bmp",".gif",".jpg",".png",".tif",".jpeg",".tiff"};
    AppendList task =new AppendList();
    /**
     * One list shared by every ImageLoader, unlike the per-instance task, which the copy
     * constructor copies.
     */
    static AppendList sharedTask =new AppendList();
    public CachedImage bitmap;
    Ordering decoder;
    /**
     * isReady is true only when this is above 1; reset sets it to 0 and the copy constructor
     * carries it over from the source.
     */
    int attempts;
    int counter;
    /**
     * Only setPending changes this, and only once the loader is ready; reset clears it.
     */
    boolean flagged;
    boolean fromFile;
    /**
     * Set by startLoad, even before the loader is ready, and cleared by reset.
     */
    PageView listener=null;
    double transColor;
    /**
     * Replaced, not filled in, by the tracked path and drawImageAt; when the painter's saved count
     * is 1 it becomes the caller's own globals object, so later edits to that rectangle show
     * through here.
     */
    Rectangle displayTarget=new Rectangle();
	 
	 
    public static void markSeen(final String id)
    {
    }
    public ImageLoader()
    {
	 	reset();
	 	bitmap=null;
    }
    /**
     * Copies attempts, fromFile, the bitmap reference and the task contents; the CachedImage
     * object is shared with the source, while counter, flagged, listener, transColor,
     * displayTarget and decoder keep their fresh values.
     */
    public ImageLoader(final ImageLoader imageLoader)
   {
	 	reset();
	 	attempts=imageLoader.attempts;
   	fromFile=imageLoader.fromFile;
   	bitmap=imageLoader.bitmap;
   	if(imageLoader.task!=null)
      	 task.copyFrom(imageLoader.task);
    }
    public ImageLoader(final CachedImage b)
    {
	 	reset();
		bitmap=b;
    }
    // Writes base64 image data into the first unused work file; returns "" when nothing was written
    public static String createWorkFile(ImageElement el,final String v)
    {
		 int index=0;
		 while(true)
		 {
	 		 // Names run mb_work0.jpg, mb_work1.jpg and so on, resolved through AppSettings; the
	 		 // index is bumped before the check so the next pass tries the next name.
	 		 String imagePath=AppSettings.resolveWorkFile("mb_work" + String.format("%d",index));
	    	 imagePath+=".jpg";
	    	 index++;
	    	 // A path type of 0 ends the loop at that name whether or not the save then works, so
	    	 // one call never writes to a second name; while every name reports nonzero the loop
	    	 // keeps going.
	    	 if(FileManager.getPathType(imagePath)==0)
	    	 {
	    		boolean ok=false;
	    		// The prefix test ignores case and needs more than 6 characters, e.g. "Base64xyz"
	    		// passes and "xyz" is saved, while "BASE64" alone or any other value returns ""
	    		// without writing.
	    		if(v.length()>6&&v.substring(0, 6).toUpperCase().startsWith("BASE64"))
	    		{
	    		 	ok=BitmapLoader.saveBase64ToFile(el.getForm().getContext(), imagePath, v.substring(6));
	    		}
	    		if(ok==true)
	    			return imagePath;
	    		else
	    			return "";
	    	 }
      }
    }
    /**
     * Case-sensitive exact match against imageExtensions; a null ext throws NullPointerException
     * at equals.
     */
    public static boolean isImageExtension(String ext)
    {
    	String[] extensions=ImageLoader.imageExtensions;
    	for(String known:extensions)
    	{
    		if(ext.equals(known))
    			return true;
    	}
    	return false;
    }
    public void setPending(boolean v)
    {
		 if(isReady()==false)
	 		 return;
		 flagged=v;
    }
    public static ImageLoader fromBitmap(Bitmap img)
   {
		CachedImage cachedImage = new CachedImage(img);
   	ImageLoader loader=new ImageLoader();
   	loader.bitmap=cachedImage;
   	return loader;
   }
   public static ImageLoader fromCanvas(CanvasPainter cp, int x, int y, int w, int h)
   {
	   return null;
   }
   public static ImageLoader fromPath(final String path)
   {
   	return load(path,true,null);
   }
    /**
     * On success it sets fromFile when asked and hands the path to noteSource. On failure it
     * returns null, first deleting the file in server mode.
     */
    public static ImageLoader load(final String path, boolean fromFile, Cell toCopy)
   {
		ImageLoader loader=new ImageLoader();
		loader.bitmap=decodePath(path,fromFile,toCopy);
	 	if(loader.bitmap!=null)
		{
	 	 	if(fromFile)
	 	 		loader.fromFile=true;
	 		 loader.noteSource(path);
	 		 return loader;
		}
	 	else
	 	{
	 		// The delete only applies in server mode and only to paths that prefixDiffers reports
	 		// as matching the localHome Image folder over that prefix's full length.
	 		final String tempPrefix=AppSettings.localHome+AppHost.separatorChar+"Image"+AppHost.separatorChar;
	 	 	if(AppSettings.isServerMode()&&!TextUtil2.prefixDiffers(path, tempPrefix, tempPrefix.length()))
	 	 		FileManager.deleteFile(path);
	 		return null;
	 	}
   }
  	/**
  	 * Decodes the whole array through BitmapLoader and wraps the resulting Bitmap in a new
  	 * CachedImage.
  	 */
  	public static ImageLoader fromBytes(final byte[] bytes, int offset)
	{
		Bitmap bitmap= BitmapLoader.loadBitmap(bytes);
	 	ImageLoader tempLoader=new ImageLoader();
	 	tempLoader.bitmap=new CachedImage(bitmap);
		return tempLoader;
	}
   static CachedImage decodePath(final String path, boolean fromFile, Cell cell) 
	{
		return new CachedImage(path, cell);
   }
   /**
    * Clears the host's temporary files first, then calls markSeen with null.
    */
   public static void clearCaches()
   {
	 	TempFiles.clearTempFiles();
	 	ImageLoader.markSeen(null);
   }
	public CachedImage getBitmap() 
	{
		return bitmap;
	}
   /**
    * Draws with transBrush 0, layer 0, no path and no clip cleanup.
    */
   public void draw(CanvasPainter canvas, Rectangle at)
   {
      drawCore(canvas,at,0,(byte)0,false,false);
   }

   /**
    * transColor stays 0x00ffffff until a nonzero transBrush sets it.
    */
   void reset()
   {
		listener=null;
		attempts=0;
		counter=0;
		flagged=false;
		fromFile=false;
		displayTarget.setEmpty();
		transColor=0x00ffffff;
   }
    boolean isReady()
	{
		return attempts>1;
	} 
    void noteSource(String path)
   {
    }
	/**
	 * Only bitmap, globals and sticker reach the painter, with sticker as the third argument of
	 * drawImageAlpha.
	 */
	public void drawAt(CanvasPainter g, Rectangle globals, int x0, int y0,
			int width, int height, int sticker)
   {
      if(g!=null&&bitmap!=null)
         g.drawImageAlpha(bitmap, globals,sticker);
   }
	/**
	 * Common sink of the plain draw, drawTimed, drawWith and drawLayer calls; the layer is passed
	 * to drawImageInternal.
	 */
	public void drawCore(CanvasPainter g, Rectangle globals, long transBrush,
			byte layer, boolean usePath,boolean cleanClip)
   {
      if(g!=null&&bitmap!=null)
         g.drawImageInternal(bitmap, globals, layer, 0);
   }
	public void drawTimed(CanvasPainter g, Rectangle globals, long transBrush)
   {
      drawCore(g,globals,transBrush,(byte)0,false,false);
   }
	public void drawWith(CanvasPainter g, Rectangle globals, long transBrush,
			byte layer, boolean usePath)
	{
      drawCore(g,globals,transBrush,layer,usePath,false);
	}
	/**
	 * layers is narrowed to a byte, so values above 127 wrap, e.g. 200 arrives as -56.
	 */
	public void drawLayer(CanvasPainter g, Rectangle globals, long transBrush,
									int layers, boolean usePath)
   {
      drawCore(g,globals,transBrush,(byte)layers,usePath,false);
   }
	/**
	 * sizingType goes into the same drawImageAlpha slot that drawAt uses for sticker.
	 */
	public void drawSized(CanvasPainter g, Rectangle globals, long transBrush,
									int sizingType, int margin, int gap,
									int spaceMode)
	{
	      if(g!=null&&bitmap!=null)
	         g.drawImageAlpha(bitmap, globals, sizingType);
	}
	public void drawTracked(PageView view, CanvasPainter g, Rectangle globals, long transBrush)
	{
		drawTrackedCore(view,g,globals,transBrush,true,0L,(byte)0,false);
	}
	public void drawTrackedAt(PageView view, CanvasPainter g, Rectangle globals, long transBrush,
									boolean track, long time)
	{
		drawTrackedCore(view,g,globals,transBrush,track,time,(byte)0,false);
	}
	// Draws the image; once loaded and tracked, records the display rect and hooks up the listener
	public void drawTrackedCore(PageView view, CanvasPainter g, Rectangle globals, long transBrush,
									boolean track, long time, byte layer, boolean usePath)
	{
		if(bitmap==null)
			return;
		// Before the loader is ready the caller's time is passed in the transBrush position; once
		// ready, 0 is passed instead.
		drawWith(g,globals,isReady()?0L:time,layer,usePath);
		// Tracking needs both the track flag and readiness, e.g. attempts 2 qualifies while 1 does
		// not.
		if(track&&isReady())
		{
			if(transBrush!=0)
				transColor=ColorPalette.resolveColor(transBrush);
			displayTarget= g.getSavedCount()!=1 ? ShapeDrawer.scaleRect(globals) : globals;
			// A ready draw with no decoder hands the view to startLoad; once a decoder exists it
			// clears the pending flag instead.
			if(decoder==null)
				startLoad(view);
			else
				setPending(false);
		}
	}
	public void drawImage(PageView view, CanvasPainter g, Rectangle globals, 
									long transBrush,
									boolean usePath, long time,
									int sizingType,
									int margin, int gap)
   {
		// Same as drawImageAt with rotate 0.
		drawImageAt(view,g, globals,transBrush, usePath, time, sizingType, margin, gap,0);
   }
	public void drawImageAt(PageView view, CanvasPainter g, Rectangle globals, 
									long transBrush,
									boolean usePath, long time,
									int sizingType,
									int margin, int gap,
									int rotate)
   {
		if(g==null||bitmap==null)
			return;
      if(g!=null||bitmap!=null)
         g.drawImage(bitmap, globals);
      // transColor keeps its last value when transBrush is 0.
      if(transBrush!=0)
         transColor=ColorPalette.resolveColor(transBrush);
      // A saved count other than 1 makes displayTarget the ShapeDrawer-scaled rectangle; otherwise
      // it is globals itself.
      if(g.getSavedCount()!=1)
     		displayTarget= ShapeDrawer.scaleRect(globals);
      else
     		displayTarget=globals;
	} 
	
	/**
	 * The view is stored even when this returns false; the result only reports readiness.
	 */
	public boolean startLoad(PageView v)
	{
		listener=v;
    	if(isReady()==false)
    		return false;
    	return true;
    }

    /**
     * Returns (0,0) when there is no CachedImage or it holds no Android bitmap; otherwise the
     * bitmap's pixel width and height.
     */
    public Point2 getSize()
    {
    	Point2 size=new Point2(0,0);
    	if(bitmap!=null&&bitmap.getBitmap()!=null)
    	{
    		size.x=bitmap.getBitmap().getWidth();
			size.y=bitmap.getBitmap().getHeight();
    	}
		return size;
    }

    public static ImageLoader crop(CanvasPainter cp, int x, int y, int w, int h)
    {
        return fromCanvas(cp, x, y, w, h);
    }
    public static ImageLoader fromRegion(CanvasPainter cp, int x, int y, int w, int h)
    {
        return fromCanvas(cp, x, y, w, h);
    }
    public static String resolveSource(ImageElement el, String v)
    {
        return createWorkFile(el, v);
    }
    public Point2 size()
    {
        return getSize();
    }
    /**
     * The overloads from here to the end forward their arguments unchanged to the named draw, size
     * and factory methods above.
     */
    public void draw(CanvasPainter g, Rectangle globals, long transBrush)
    {
        drawTimed(g, globals, transBrush);
    }
    public void draw(CanvasPainter g, Rectangle globals, long transBrush, byte layer, boolean usePath)
    {
        drawWith(g, globals, transBrush, layer, usePath);
    }
    public void draw(CanvasPainter g, Rectangle globals, long transBrush, int sizingType, int margin, int gap, int spaceMode)
    {
        drawSized(g, globals, transBrush, sizingType, margin, gap, spaceMode);
    }
    public void drawDirect(CanvasPainter g, Rectangle globals, long transBrush, int sizingType, int margin, int gap, int spaceMode)
    {
        drawSized(g, globals, transBrush, sizingType, margin, gap, spaceMode);
    }
    public void fitInto(CanvasPainter g, Rectangle globals, long transBrush, int layers, boolean usePath)
    {
        drawLayer(g, globals, transBrush, layers, usePath);
    }
    public void drawIcon(PageView view, CanvasPainter g, Rectangle globals, long transBrush, boolean track, long time)
    {
        drawTrackedAt(view, g, globals, transBrush, track, time);
    }
    public void drawInto(PageView view, CanvasPainter g, Rectangle globals, long transBrush, boolean usePath, long time,
                         int sizingType, int margin, int gap)
    {
        drawImage(view, g, globals, transBrush, usePath, time, sizingType, margin, gap);
    }
    public void drawAt(PageView view, CanvasPainter g, Rectangle globals, long transBrush, boolean track, long time)
    {
        drawTrackedAt(view, g, globals, transBrush, track, time);
    }
    public void draw(PageView view, CanvasPainter g, Rectangle globals, long transBrush, boolean usePath, long time,
                     int sizingType, int margin, int gap, int rotate)
    {
        drawImageAt(view, g, globals, transBrush, usePath, time, sizingType, margin, gap, rotate);
    }
}
