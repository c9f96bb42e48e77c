/*
 * Provides an ImageView that records touches as a list of Vertex points, with a Draw-false point
 * starting each stroke, and draws line segments between consecutive points of a stroke.
 * getPictureData serializes the list to text that setPictureDataAndDraw and both clearOneLine
 * methods parse back into the same list. The view also renders itself into bitmaps that are
 * written to a PNG file, returned, or passed to BmpMonochromeUtil. Touches add points only while
 * enabled, and each move invalidates just the new segment's bounding box, which onDraw compares
 * with the clip bounds to skip untouched segments.
 */
package com.dalvevan.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalvevan.comm.BmpMonochromeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Custom view on which the user draws his/her signature.
 * 
 * Class to draw the signature on the screen.
 * 
 */
public class SignatureView extends ImageView
{

	Paint mPntBack;
	Paint mPntTransBack;
	Paint mPntFore;
	Canvas mCanvas;
	/**
	 * A 5 by 5 grid of square spiral paths built in initializeControls.
	 */
	Path arPath[][];
	final int STROKE_WIDTH = 5;
	int m_nX = 0, m_nY = 0;
	/**
	 * Checked first in onTouchEvent; kept in step with the view's enabled state by setEnabled.
	 */
	Boolean mbEnabled = true;
	/**
	 * When true onDraw fills the background white instead of transparent.
	 */
	Boolean mbSignImage = false;
	
	/**
	 * Touched points; a vertex with Draw == false starts a new stroke.
	 */
	ArrayList<Vertex> Picture;




	public class Vertex {
		int x;
		int y;
		boolean Draw;

		Vertex(int newX,int newY,boolean Dw) {
			x=newX;
			y=newY;
			Draw=Dw;
		}
	}

	public SignatureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initializeControls();
	}

	public SignatureView(Context context)
	{
		super(context);
		initializeControls();
	}

	public SignatureView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeControls();
	}


	private void initializeControls()
	{
		setDrawingCacheEnabled(true);
		Picture = new ArrayList<Vertex>();
		
		mPntBack = new Paint();
		mPntBack.setColor(Color.WHITE);
		
		mPntTransBack  = new Paint();
		mPntTransBack.setColor(Color.TRANSPARENT);
		
		mPntFore = new Paint();
		mPntFore.setColor(Color.BLACK);
		mPntFore.setStrokeWidth(STROKE_WIDTH);
		mPntFore.setAntiAlias(true);		
		arPath=new Path[5][5];
		
		 for (int xi = 0; xi < 5; xi++) {
		        for (int yi = 0; yi < 5; yi++) {
		        	arPath[xi][yi]=new Path();
		        	// Each spiral starts at a 70-pixel grid point and turns inward: i=32 (i%4=0)
		        	// goes right 64, i=31 down 62, i=30 left 60, i=29 up 58, and so on until i
		        	// reaches 2.
		        	arPath[xi][yi].moveTo(xi*70,yi*70);
		        	for (int i=32;i>1;i--) {
		            switch (i%4) {
		                case 0    : arPath[xi][yi].rLineTo(i*2,0);break;
		                case 1    : arPath[xi][yi].rLineTo(0,-i*2);break;
		                case 2    : arPath[xi][yi].rLineTo(-i*2,0);break;
		                case 3    : arPath[xi][yi].rLineTo(0,i*2);break;
		            }
		        	}
		        }
		    }
	    }
	
	
	
	/**
	 * Bounding box of the segment ending at Pos, so Pos must be at least 1; it is padded 2 left
	 * and up and 3 right and down around the stroke. Example: points (10,20) and (15,12) give
	 * (8,10,18,23).
	 */
	Rect GetLineRect(int Pos) {
		Rect Rt =new Rect();
		Vertex PrevVertex=Picture.get(Pos-1);
		Vertex CurVertex=Picture.get(Pos);
		Rt.set(Math.min(CurVertex.x,PrevVertex.x) -2,Math.min(CurVertex.y,PrevVertex.y) -2,Math.max(CurVertex.x,PrevVertex.x) +3,Math.max(CurVertex.y,PrevVertex.y) +3);
		return Rt;
	}
	
	
	/**
	 * Removes the last stroke by re-parsing the serialized text while skipping the header and
	 * final section; with only one stroke the list stays empty.
	 */
	public void clearOneLine() {

		String strImage = getPictureData();
		String[] strLines = strImage.split("\\|");

		Picture.clear();
		if(strLines.length > 2) {
			for (int j=1;j < strLines.length -1;j++) {

				String[] strVertex = strLines[j].toString().split("\\^");
				for (int k=0;k < strVertex.length;k++) {
					String[] strVer = strVertex[k].split("\\,");
					// The first point of each section is re-flagged as a stroke start, so stroke
					// boundaries survive the round trip.
					Vertex mVer = new Vertex(Integer.parseInt(strVer[0].toString()), Integer.parseInt(strVer[1].toString()), k == 0 ? false :true);
					Picture.add(mVer);
				}
			}
		}
		this.invalidate();
	}
	
	/**
	 * Same removal as clearOneLine(), but if the given string is longer than the text after
	 * removal, the list is restored from a snapshot taken before it was cleared, and no redraw is
	 * requested.
	 */
	public void clearOneLine(String strInputSign) {

		ArrayList<Vertex> m_Picture = new ArrayList<Vertex>();
		m_Picture = (ArrayList<Vertex>) Picture.clone();
		String strImage = getPictureData();
		String[] strLines = strImage.split("\\|");

		Picture.clear();
		if(strLines.length > 2) {
			for (int j=1;j < strLines.length -1;j++) {

				String[] strVertex = strLines[j].toString().split("\\^");
				for (int k=0;k < strVertex.length;k++) {
					String[] strVer = strVertex[k].split("\\,");
					Vertex mVer = new Vertex(Integer.parseInt(strVer[0].toString()), Integer.parseInt(strVer[1].toString()), k == 0 ? false :true);
					Picture.add(mVer);
				}
			}
		}
		
		int nBeforeStep = strInputSign.length();
		int nAfterStep = getPictureData().length();

		if (nBeforeStep > nAfterStep) {
			Picture = (ArrayList<Vertex>) m_Picture.clone();
		} else
			this.invalidate();
	}
	
	public void clearSign() {
	    Picture.clear();
		this.invalidate();
	}
	
	public String getBase64BMPWithSignatureImageByte() {
		try {
			setDrawingCacheEnabled(true);
			// Scales the drawing cache to 100 by 50 pixels without filtering before handing it to
			// BmpMonochromeUtil; any failure yields an empty string.
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(getDrawingCache(), 100, 50, false);

			BmpMonochromeUtil mBmp = new BmpMonochromeUtil();
			return mBmp.save(resizedBitmap);
		} catch ( Exception e) {
			return "";
		}
	}
	
	
	public int getCountPictureData() {
		try {
			int nCount = 0;
			if (Picture != null)
			nCount = Picture.size();
			return nCount;
		} catch(Exception e){
			return 0;
		}
	}
	
	/**
	 * Serializes the drawing as "width,height|x,y^x,y^...|x,y^...", one "|" section per stroke.
	 */
	public String getPictureData() {
		String strRet ="" + getWidth()+ "," + getHeight();
		for (int i=0;i < Picture.size();i++) {
			if (Picture.get(i).Draw == false) {
				// Drops the trailing "^" of the previous stroke so sections end cleanly before the
				// next "|".
				if (strRet.lastIndexOf("^") == strRet.length() - 1)	 strRet = strRet.substring(0, strRet.length() - 1);
				strRet += "|";
			}
			strRet += Picture.get(i).x + "," + Picture.get(i).y + "^";	
		}
		// Example: on a 300x300 view, points (10,10) start, (12,14), (20,5) start, (21,6) give
		// "300,300|10,10^12,14|20,5^21,6".
		return strRet.endsWith("^") ? strRet.substring(0, strRet.length() - 1) : strRet;
	}
	
	
	
	public byte[] getSignatureImageByte() {
		setDrawingCacheEnabled(true);
		final Bitmap bitmap = getDrawingCache();

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}
	
	public boolean isExistSign() {
		  // Counts recorded points, not strokes: more than 20 points in total is treated as a
		  // signature.
		  if(Picture.size() > 20) {
			  return true;
		  }
		  return false;
	  }
	
	
	
	public String makeSignatureImage(String strImgFullPath, int dw) {

		Bitmap bm ;
		String strRet = "";
		try {
			this.setDrawingCacheEnabled(true);
			this.buildDrawingCache(true);

			// Renders into a fresh ARGB_8888 bitmap at the measured size, so the output does not
			// depend on the drawing cache contents.
			bm = Bitmap.createBitmap(this.getMeasuredWidth(), this.getMeasuredHeight(),   Bitmap.Config.ARGB_8888);

			Canvas bmpCanvas  = new Canvas(bm);
			this.draw(bmpCanvas);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			Bitmap resizedBitmap;
			// dw of 0 keeps the rendered size; otherwise the image is forced to dw by dw, which
			// keeps its proportions when the view is square, as SignActivity makes it.
			if(dw == 0)
			     resizedBitmap = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), false);
			else
				resizedBitmap = Bitmap.createScaledBitmap(bm, dw, dw, false);

			resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

			FileOutputStream out = null;
			try {
				File f = new File(strImgFullPath);

				// The old file is removed first so the new PNG fully replaces it.
				f.delete();
				out = new FileOutputStream(f, false);

				out.write(stream.toByteArray());
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				strRet = e.getMessage();
			} finally {
				if (out != null) {
					try { out.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			}
			
		}
		catch (Exception e) {	e.printStackTrace(); strRet = e.getMessage();	}
		
		// Empty on success; otherwise the exception message, which the caller shows to the user.
		return strRet;
 
	}	

	public Bitmap makeSignatureImageBitmap() {

		Bitmap bm = null;
		try {
			this.setDrawingCacheEnabled(true);
			this.buildDrawingCache(true);

			bm = Bitmap.createBitmap(this.getMeasuredWidth(), this.getMeasuredHeight(),   Bitmap.Config.ARGB_8888);

			Canvas bmpCanvas  = new Canvas(bm);
			this.draw(bmpCanvas);

			// Scaled to the view's current width and height; the drawing cache is switched off
			// afterwards, and null is returned on any failure.
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, this.getWidth(), this.getHeight(), false);
			this.setDrawingCacheEnabled(false);
			return resizedBitmap;

		}
		catch (Exception e) {	e.printStackTrace();	}

		return null;

	}

	public String makeSignatureImageEx(String strImgFullPath, int dw) {

		Bitmap bm ;
		String strRet = "";
		try {
			this.setDrawingCacheEnabled(true);
			this.buildDrawingCache(true);

			bm = Bitmap.createBitmap(this.getMeasuredWidth(), this.getMeasuredHeight(),   Bitmap.Config.ARGB_8888);

			Canvas bmpCanvas  = new Canvas(bm);
			this.draw(bmpCanvas);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// Unlike makeSignatureImage, this always uses the view's width and height and writes
			// over the file without deleting it first.
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, this.getWidth(), this.getHeight(), false);

            resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

			FileOutputStream out = null;
			try {
				File f = new File(strImgFullPath);
				out = new FileOutputStream(f, false);
				out.write(stream.toByteArray());
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				this.setDrawingCacheEnabled(false);
				return e.getMessage();
			} finally {
				if (out != null) {
					try { out.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			}
			this.setDrawingCacheEnabled(false);

		}
		catch (Exception e) {	e.printStackTrace(); strRet = e.getMessage();	}

		return strRet;

	}



	
	

	@Override
	public void onDraw(Canvas graphicsContext) {
		// Only segments whose padded box meets the clip are drawn, so the partial invalidations
		// from onTouchEvent redraw just the new segment.
		Rect rt = graphicsContext.getClipBounds();
		if (mbSignImage == true) {
			graphicsContext.drawRect(0,0,getWidth(),getHeight(), mPntBack);
			mPntFore.setStrokeWidth(STROKE_WIDTH);
		} else {
			graphicsContext.drawRect(0,0,getWidth(),getHeight(), mPntTransBack);
		}
		
		for (int i=0;i < Picture.size();i++) {
			// A point flagged Draw is joined to the point before it; stroke-start points draw
			// nothing themselves.
			if (Picture.get(i).Draw && Rect.intersects(rt, GetLineRect(i)))
				graphicsContext.drawLine(Picture.get(i-1).x,Picture.get(i-1).y,Picture.get(i).x,Picture.get(i).y,mPntFore);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mbEnabled == false)
			return false;
		
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// ACTION_DOWN starts a stroke without drawing; returning true keeps the following move
			// events coming to this view.
			Picture.add(new Vertex((int)event.getX(),(int)event.getY(),false));
			return true;	
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Picture.add(new Vertex((int)event.getX(),(int)event.getY(),true));
			// GetLineRect is valid here because a move point always follows the point added before
			// it.
			this.invalidate(GetLineRect(Picture.size() - 1));
			return true;	
		}
	 
		// Up and other actions are not recorded, so a stroke ends simply when the next down event
		// adds a new start point.
		return false;
   }
	
	@Override
	public void setEnabled(boolean bEnable) {
		mbEnabled = bEnable;
		super.setEnabled(bEnable);
	}	
	
	public void setPictureDataAndDraw(String strPictureData) {
		  Picture.clear();

		  m_nX = 0;
		  m_nY = 0;
		  // Accepts the getPictureData format; the width,height header in section 0 is skipped,
		  // and each later section becomes a stroke.
		  String[] strLines = strPictureData.split("\\|");
		  if(strLines.length > 0) {
			  for (int j=1;j < strLines.length;j++) {
				 String[] strVertex = strLines[j].toString().split("\\^");
				 for (int k=0;k < strVertex.length;k++) {
					String[] strVer = strVertex[k].split("\\,");
					Vertex mVer = new Vertex(Integer.parseInt(strVer[0].toString()), Integer.parseInt(strVer[1].toString()), k == 0 ? false :true);
					Picture.add(mVer);
				}
			}
		}
		this.invalidate();
	}

	

	public void setSignImage() {
		// Takes effect on the next onDraw, which then paints a white background.
		mbSignImage = true;
	}


}
