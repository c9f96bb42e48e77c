/*
 * Signature pad view that records finger strokes as a list of points, redraws them over an
 * optional background bitmap, and exports them as text or PNG. Touch events append Vertex entries:
 * a pen-down entry carries the stroke colour and width, and later entries extend that stroke.
 * onDraw walks the list, switching paint at each pen-down and drawing a segment to each following
 * point. getPictureData turns the list into a '|' and '^' delimited string that
 * setPictureDataAndDraw and both clearOneLine variants parse back. Background images are loaded,
 * EXIF-rotated and downscaled by resizeImageEx, and the export methods scale the rendered view
 * before writing it to a file.
 */
package com.dalvevan.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DrawingImageView extends ImageView {
	Paint 					mPntBack;										// Drawing에 사용할 변수
	Paint					mPntTransBack = new Paint();
	Paint					mPntFore;
	Canvas					mCanvas;
	Boolean					mbEnabled	= true;
	/**
	 * When true, onDraw paints a white background and forces the pen width to 5; only setSignImage
	 * sets it.
	 */
	Boolean					mbSignImage = false;
	Path					arPath[][];
	/**
	 * Ordered stroke points: an entry with Draw false starts a new stroke, and each later entry
	 * with Draw true is joined to the entry before it by a line.
	 */
	ArrayList<Vertex> 		Picture;
	
	private String 			mPath;
	private Bitmap 			mBitmap;	// 배경화면에 사용할 비트맵
	/**
	 * colorString is '#RRGGBB' text on pen-down entries recorded by touch and empty on move
	 * entries; onDraw parses only pen-down colours.
	 */
	public class Vertex {
		int			x, y;
		boolean		Draw;
		String		colorString;
		int			size;
		Vertex(int nX, int nY, boolean Pending, String sColor, int nSize) {
			x = nX;
			y = nY;
			Draw = Pending;
			colorString	= sColor;
			size = nSize;
		}
	}

	public DrawingImageView(Context context) {
		super(context);
		initializeControls();
	}

	public DrawingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeControls();
	}

	public DrawingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeControls();
	}

	private void initializeControls() {
		// Kept on so that getDrawingCache has a bitmap to return in the export methods.
		setDrawingCacheEnabled(true);
		
		Picture = new ArrayList<Vertex>();
		mPntBack = new Paint();
		mPntBack.setColor(Color.WHITE);
		
		mPntTransBack = new Paint();
		mPntTransBack.setColor(Color.TRANSPARENT);

		mPntFore = new Paint();
		mPntFore.setColor(Color.BLACK);
		mPntFore.setStrokeWidth(3);
		mPntFore.setAntiAlias(true);
		int i,j,k,mod;
		
		// Builds a 5 by 5 grid of square spirals, each starting at (i*70, j*70); k runs from 32
		// down to 2, each leg is 2*k long and k%4 picks its direction, so the first legs are right
		// 64, down 62, left 60, up 58.
		arPath = new Path[5][5];
		for (i=0; i<5; i++)
		{
			for (j=0; j<5; j++)
			{
				arPath[i][j] = new Path();
				arPath[i][j].moveTo(i*70,j*70);
				for (k=32; k>1; k--)
				{
					mod = k%4;
					switch(mod)
					{
					case	0 : arPath[i][j].rLineTo(k*2,0);	break;
					case	1 : arPath[i][j].rLineTo(0,-k*2);	break;
					case	2 : arPath[i][j].rLineTo(-k*2,0);	break;
					case	3 : arPath[i][j].rLineTo(0,k*2);	break;
					
					}
				}
			}
		}
	}
	/**
	 * Bounding box of the segment that ends at entry seq, so seq must be at least 1; it is padded
	 * 2 px before and 3 px after, e.g. points (10,20) then (15,18) give Rect(8,16,18,23).
	 */
	Rect GetLineRect(int seq)
	{
		Rect rt = new Rect();
		Vertex prev = Picture.get(seq-1);
		Vertex cur = Picture.get(seq);
		rt.set(Math.min(cur.x, prev.x)-2,Math.min(cur.y, prev.y)-2,Math.max(cur.x, prev.x)+3,Math.max(cur.y, prev.y)+3);
		return rt;
	}
	/**
	 * Removes the newest stroke by serialising the list, emptying it and re-parsing every '|'
	 * section except the first, which is the width,height header, and the last, which is the
	 * newest stroke. With one stroke or none, the split yields at most two parts, so the list
	 * stays empty.
	 */
	public void clearOneLine() {
		String strPicData = this.getPictureData();
		String arStr1[] = strPicData.split("\\|");
		int i,j;
		Picture.clear();

		if (arStr1.length > 2) {
			for (i=1; i<(arStr1.length-1); i++) {
				String arPoint[] = arStr1[i].toString().split("\\^");
				for (j=0; j<arPoint.length; j++) {
					String arPoint1[] = arPoint[j].split("\\,");
					// The first point of each section becomes a pen-down entry; trim strips the
					// space that getPictureData puts before the colour.
					Picture.add(new Vertex(Integer.parseInt(arPoint1[0].toString()), Integer.parseInt(arPoint1[1].toString()), (j==0 ? false : true), arPoint1[2].trim(), Integer.parseInt(arPoint1[3])));
				}
			}
		}

		invalidate();
		
	}
	/**
	 * Performs the same removal as clearOneLine(), but first keeps a copy of the list so that the
	 * removal can be reverted.
	 */
	public void clearOneLine(String strPicData){
		ArrayList<Vertex> tempPic = new ArrayList<Vertex>();

		ArrayList<Vertex> picList = (ArrayList<Vertex>) Picture.clone();

		String arStr1[] = this.getPictureData().split("\\|");
		int i, j;
		Picture.clear();

		if (arStr1.length > 2) {
			for (i = 1; i < (arStr1.length - 1); i++) {
				String arPoint[] = arStr1[i].toString().split("\\^");
				for (j = 0; j < arPoint.length; j++) {
					String arPoint1[] = arPoint[j].split("\\,");
					Picture.add(new Vertex(Integer.parseInt(arPoint1[0].toString()), Integer.parseInt(arPoint1[1].toString()), (j == 0 ? false
							: true), arPoint1[2].trim(),
							Integer.parseInt(arPoint1[3])));
				}
			}
		}

		// At this point getPictureData reflects the shortened list; when the caller's string is
		// longer than that, the copy is restored and no redraw is requested.
		if (strPicData.length() > this.getPictureData().length()){
			Picture = (ArrayList<Vertex>) picList.clone();
		} else {
			invalidate();
		}
		
	}

	public void clearPoint() {
		Picture.clear();
		invalidate();
	}
	
	/**
	 * Only the three plain rotations map to degrees; any other EXIF value, including the mirrored
	 * ones, yields 0.
	 */
	public int exifOrientationToDegrees(int exifOrientation){ 
		if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90){ 
			return 90; 
        } 
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180){ 
        	return 180; 
        } 
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270){ 
        	return 270; 
        } 
        return 0; 
	} 
	
	/**
	 * Produces 'width,height' followed by one '|'-prefixed section per stroke, whose points are
	 * 'x,y, colour,size' joined by '^'; e.g. one two-point black stroke in a 300x200 view gives
	 * '300,200|10,20, #000000,3^12,22, ,3'.
	 */
	public String getPictureData(){
		String strData = "";
		strData = getWidth()+","+getHeight();
		for (int i=0; i<Picture.size(); i++) {
			if (Picture.get(i).Draw == false){

				// Drops the '^' left after the previous stroke's last point before opening a new
				// section.
				if (strData.lastIndexOf("^")==(strData.length()-1))
					strData = strData.substring(0, strData.length()-1);

				strData += "|";
			}
			strData += Picture.get(i).x+","+Picture.get(i).y+", "+Picture.get(i).colorString+","+Picture.get(i).size+"^";
		}
		
		if (strData.endsWith("^"))
			strData = strData.substring(0, strData.length()-1);
		return strData;
	}

	/**
	 * PNG is lossless, so the quality argument of 100 has no effect on the bytes.
	 */
	public byte[] getSignatureImageByte() {
		ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
		setDrawingCacheEnabled(true);
		getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, baosTemp);
		return baosTemp.toByteArray();
	}
	
	/**
	 * Counts points, not strokes: more than 20 recorded entries count as a signature, so a tap or
	 * a 15-point scribble returns false.
	 */
	public boolean isExistSign(){
		
		if (Picture.size() > 20)
			return true;
		
		return false;
	}

	public String makeSignatureImage(String strFilePath, int nWidthSize) {
		String strError = "";
		try {
			ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
			setDrawingCacheEnabled(true);
			// Both dimensions use nWidthSize, so a non-square view is stretched into a square
			// image.
			Bitmap bitmap = Bitmap.createScaledBitmap(getDrawingCache(), nWidthSize, nWidthSize, false);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baosTemp);
			
			try
			{
				File fLocation = new File(strFilePath);
				// Any existing file is removed before writing; the returned string is empty on
				// success or holds the exception message on failure.
				fLocation.delete();

				FileOutputStream fileOutputStream = new FileOutputStream(fLocation,false);
				try {
					fileOutputStream.write(baosTemp.toByteArray());
				} finally {
					fileOutputStream.close();
				}
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
				strError = ioe.getMessage();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			strError = e.getMessage();
		}
		return strError;
	}
	
	public String makeSignatureImageEx(String strFilePath) {
		String strError = "";
		try {
			setDrawingCacheEnabled(true);
			this.buildDrawingCache(true);
			// Renders the view into a fresh bitmap at its measured size instead of reusing the
			// drawing cache.
			Bitmap toDraw = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888 );
			Canvas canvas = new Canvas(toDraw);
			this.draw(canvas);
			ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();

			
			// Scales the image to the background bitmap's size, so a background must have been
			// set; if mBitmap is null, the resulting exception is caught below and its message
			// returned.
			Bitmap bitmap = Bitmap.createScaledBitmap(toDraw, this.mBitmap.getWidth(), this.mBitmap.getHeight(), false);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baosTemp);
			
			try
			{
				File fLocation = new File(strFilePath);
				
				FileOutputStream fileOutputStream = new FileOutputStream(fLocation,false);

				
				try {
					fileOutputStream.write(baosTemp.toByteArray());
				} finally {
					fileOutputStream.close();
				}
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
				strError = ioe.getMessage();
				return strError;
			}
			
			setDrawingCacheEnabled(false);
		}
		catch(Exception e) {
			e.printStackTrace();
			strError = e.getMessage();
		}
		return strError;
		
		
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect rtDrawRange = canvas.getClipBounds();
		// The width change persists on mPntFore, so while sign mode is on, new strokes are
		// recorded at width 5 whatever setPenOption chose.
		if (mbSignImage) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPntBack);
			mPntFore.setStrokeWidth(5);
		}
		else
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPntTransBack);

		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}

		// The current pen is only a starting value; each pen-down entry replaces it with a paint
		// built from that entry's own colour and width, so older strokes keep their original look.
		Paint mPntForeTemp = mPntFore;
		for(int i=0; i<Picture.size(); i++) {
			if (Picture.get(i).Draw != true) {
				mPntForeTemp = new Paint();
				mPntForeTemp.setColor(Color.parseColor(Picture.get(i).colorString));
				mPntForeTemp.setStrokeWidth(Picture.get(i).size);
				mPntForeTemp.setAntiAlias(true);
				
			}
			else if (Rect.intersects(rtDrawRange, GetLineRect(i)))
				canvas.drawLine(Picture.get(i-1).x,Picture.get(i-1).y, Picture.get(i).x,Picture.get(i).y, mPntForeTemp);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mbEnabled)
			return false;
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// Stores the colour as '#RRGGBB' with the alpha masked off, e.g. 0xFFFF0000 becomes
			// '#FF0000'.
			Picture.add(new Vertex((int)event.getX(),(int)event.getY(),false, String.format("#%06X", 0xFFFFFF & mPntFore.getColor()), (int)mPntFore.getStrokeWidth()));
			return true;
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			Picture.add(new Vertex((int)event.getX(),(int)event.getY(),true, "", (int)mPntFore.getStrokeWidth()));
			// Only the new segment's box is invalidated, and onDraw skips segments outside the
			// clip, so only segments touching that box are redrawn.
			invalidate(GetLineRect(Picture.size()-1));
			return true;
		}
		// Other actions, including ACTION_UP, are not consumed; a stroke ends only when the next
		// ACTION_DOWN adds a pen-down entry.
		return false;
	}

	/**
	 * Loads sPath into mBitmap, downscaled so that its longer side fits a single bound and rotated
	 * per EXIF. mBitmap is left unchanged when the file is missing and becomes null if decoding
	 * fails.
	 */
	public void resizeImageEx(String sPath, int WidthSize, int HeightSize) throws Exception
	{//exif 처리 및 최대 width, height값을 가지고 해상도 낮추기
		Log.d("MinkTrace", "resizeImageEx sPath      : " + sPath);
		Log.d("MinkTrace", "resizeImageEx nWidthSize : " + WidthSize);
		Log.d("MinkTrace", "resizeImageEx nHeightSize : " + HeightSize);
		
		try	
		{
			// exif 처리
			Uri imageUri = Uri.fromFile(new File(sPath));
			String imagePath = imageUri.getPath();
			ExifInterface exif = new ExifInterface(imagePath);
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			int exifDegree = exifOrientationToDegrees(exifOrientation);

			// 원본 이미지 정보
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; //실제 이미지 데이터 안읽고 이미지 정보만 받아온다
			BitmapFactory.decodeFile(sPath, options);// 실제 이미지는 안읽고 options에 이미지 정보를 저장한다
			int originalWidth 	= options.outWidth;
			int originalHeight 	= options.outHeight;

			int scale = 1; 

			// For portrait images, the height limit becomes the single bound applied to the longer
			// side.
			if(originalWidth < originalHeight) {
				WidthSize = HeightSize;
			}

			// A bound of 0 disables scaling and avoids the division below; e.g. a 4000x3000 image
			// with bound 1000 gives scale 4.
			if(WidthSize != 0 && (WidthSize < originalWidth || WidthSize < originalHeight))
			{//가로 세로 중 큰쪽 값으로 해서 Scaling한다
				int originalSize = (originalWidth > originalHeight) ? originalWidth : originalHeight;
				scale = originalSize/WidthSize;
			}

			options.inJustDecodeBounds = false; // 이제는 이미지 정보 말고 이미지 데이터를 읽는다
			// The decoder rounds inSampleSize down to a power of two, so scale 3 decodes at half
			// size; the exact resize below corrects the rest.
			options.inSampleSize = scale; //제일 가까운 2^n 배수로 줄여서 읽어들인다 (메모리를 적게 사용하기 위해 )
			options.inPurgeable = true;

			Log.d("MinkTrace", "scale : " + scale);

			//리사이즈
			File f = new File(sPath);
			Log.d("MinkTrace", "exists : " + f.exists() + "");
			
			if(f.exists()) {
				mBitmap = BitmapFactory.decodeFile(sPath, options);

				if(mBitmap == null) {
					return;
				}
					
				int sampleWidth = options.outWidth;
				int sampleHeight = options.outHeight;
				
				int targetWidth, targetHeight;

				if(WidthSize != 0 ) {
					if(sampleWidth < sampleHeight) {
						// Scales the short side by bound divided by the long side, with
						// truncation; e.g. a 750x1000 sample with bound 500 gives 750 -
						// (int)(750*0.5) = 375 wide by 500 high.
						targetWidth = sampleWidth - (int)(sampleWidth * (1 - ((double)WidthSize/(double)sampleHeight)));
						targetHeight = WidthSize;
					} else {
						targetWidth = WidthSize;
						targetHeight = sampleHeight - (int)(sampleHeight * (1 - ((double)WidthSize/(double)sampleWidth)));
					}

					mBitmap = Bitmap.createScaledBitmap(mBitmap, targetWidth, targetHeight, true);
					if(mBitmap == null) {
						return;
					}
				}
				
				Log.d("MinkTrace", "exifDegree : " + exifDegree);
				// Only the 90 and 270 degree orientations trigger a rotation, which swaps width
				// and height.
				if(exifDegree == 90 || exifDegree == 270) {
					mBitmap = rotate(mBitmap, exifDegree);
				}
			}			
		}
		catch (Exception e)
		{
			Log.e("MinkError", "resizeImageEx Error : " + e.getMessage());
			throw new Exception(e);
		}
	}

	/**
	 * Returns a rotated copy and recycles the input when a new bitmap was made, so callers must
	 * not use the passed bitmap afterwards; 0 degrees, a null bitmap or an out-of-memory failure
	 * return the input unchanged.
	 */
	public Bitmap rotate(Bitmap bitmap, int degrees) {
	     if(degrees != 0 && bitmap != null) {
	         Matrix m = new Matrix();
	         m.setRotate(degrees);
	 		
		 	try {
	             Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	             if(bitmap != converted) {
	            	 bitmap.recycle();
	                 bitmap = converted;
	             }
	         } catch(OutOfMemoryError ex) {
	             // 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
	         }
	     }
	     return bitmap;
	}
	
	/**
	 * Assigns without invalidating, so the new background shows only on the next redraw.
	 */
	public void setBitmap(Bitmap mBitmap)
	{
		this.mBitmap = mBitmap;
	}
	
	public void setBitmap(String strFilePath)
	{
		// Uses the view's current size as the bound; before layout both values are 0, so the image
		// is loaded at full size.
		int WidthSize = this.getWidth();
		int HeightSize = this.getHeight();
		
		try {
			resizeImageEx(strFilePath, WidthSize, HeightSize);
			
			if(mBitmap != null) {
				int w = mBitmap.getWidth();
				int h = mBitmap.getHeight();
				
				Log.e("setBitmap", "size : " + w + ", " + h);
				
				Log.e("setBitmap - before", "size : " + getWidth() + ", " + getHeight());
					
				// Resizes the view to the loaded bitmap, so the background, drawn at (0,0), fills
				// it exactly.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, h);
				setLayoutParams(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Behaves like setBitmap(String) but with explicit bounds; errors are printed and swallowed,
	 * leaving mBitmap as resizeImageEx left it.
	 */
	public void setBitmap(String strFilePath, int WidthSize, int HeightSize)
	{
		try {
			resizeImageEx(strFilePath, WidthSize, HeightSize);
			
			if(mBitmap != null) {
				int w = mBitmap.getWidth();
				int h = mBitmap.getHeight();
				
				Log.e("setBitmap", "size : " + w + ", " + h);
				
				Log.e("setBitmap - before", "size : " + getWidth() + ", " + getHeight());
					
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, h);
				setLayoutParams(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	@Override
	public void setEnabled(boolean bEnabled)
	{
		// Also stops onTouchEvent from recording points, because it returns false while disabled.
		mbEnabled = bEnabled;
		super.setEnabled(bEnabled);	
	}
	/**
	 * Affects only strokes started afterwards, because existing pen-down entries keep their stored
	 * colour and width; Color.parseColor throws for unrecognised strings.
	 */
	public void setPenOption(String Colorstring, int nSize) {
		mPntFore = new Paint();
		mPntFore.setColor(Color.parseColor(Colorstring));
		mPntFore.setStrokeWidth(nSize);
		mPntFore.setAntiAlias(true);
	}
	int		m_nX = 0;
	int		m_nY = 0;
	/**
	 * Replaces all strokes with those parsed from the getPictureData format; the leading
	 * width,height section is skipped, and coordinates are used as they are, without scaling to
	 * this view's size.
	 */
	public void setPictureDataAndDraw(String strPicData){
		Picture.clear();
		m_nX = 0;
		m_nY = 0;
		
		int i,j;
		String arStr1[] = strPicData.split("\\|");
		if (arStr1.length > 0) {
			for (i=1; i<arStr1.length; i++) {
				String arPoint[] = arStr1[i].toString().split("\\^");
				for (j=0; j<arPoint.length; j++) {
					String arPoint1[] = arPoint[j].split("\\,");
					Picture.add(new Vertex(Integer.parseInt(arPoint1[0].toString()), Integer.parseInt(arPoint1[1].toString()), (j==0 ? false : true), arPoint1[2].trim(), Integer.parseInt(arPoint1[3])));
				}
			}
		}
		invalidate();
	}
	
	public void setSignImage(){
		mbSignImage = true;
	}
}
