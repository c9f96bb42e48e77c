/*
 * Shows document pages in an HImageView and forwards download progress to the UI thread.
 * Initialize must run first, because it stores the DocumentProfile that supplies the bitmap scale,
 * the cache root, the client id, the thumbnail list, the total page count and the Handler. Page
 * images arrive as bitmaps, file paths, "base64"-prefixed strings or byte arrays, and file and
 * byte-array input is downsampled against the profile scale before SetBitmap or SetBitmapDontRest
 * shows it. RequestPage hands a fetch to a new DocumentRequest with this view as its
 * IDocumentProgress listener. Each callback is posted to the profile's Handler as a Message whose
 * what is one of the Progress_ codes.
 */
package com.dorvedex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.AttributeSet;

import com.dorvedex.himageview.HImageView;
import com.minkutil.Base64;
import com.minkutil.encryption.Encryption3Des;

import app.log.LogDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class DocumentView extends HImageView implements IDocumentProgress  {

	/**
	 * Points at this view itself and is set in both constructors.
	 */
	protected DocumentView mImageView = null;
	protected Context mContext = null;
	
	/**
	 * Stays null until Initialize runs, and the decode, path, thumbnail and progress methods all
	 * dereference it.
	 */
	protected DocumentProfile mProfile = null;
	/**
	 * Holds the fetch in flight. RequestPage stops and replaces it, so at most one runs per view.
	 */
	protected DocumentRequest mRequest = null;
	
	/**
	 * Message.what codes, one for each IDocumentProgress callback, posted to the profile's
	 * Handler. The receiver tells them apart by value, so the values must stay distinct.
	 */
	public final static int Progress_Start = 		20;
	public final static int Progress_Request = 		21;
	public final static int Progress_RcvSessionID = 22;
	public final static int Progress_RcvTotalPage = 23;
	public final static int Progress_RcvPage = 		24;
	public final static int Progress_DecodingImage= 25;
	public final static int Progress_End = 			26;
	public final static int Progress_InitStream = 	27;
	public final static int Progress_RcvStream = 	28;
	
	/**
	 * Drawable resource id of the placeholder that GetEmptyImage decodes for neighbour pages whose
	 * thumbnail is missing or blank.
	 */
	int mnEmptyImage = 0;
	
	public DocumentView(Context v) {
		super(v);
		mImageView = this;
		mContext = v;		
		mRequest = null;
	}
	
	public DocumentView(Context v, AttributeSet attr) {
		super(v, attr);
		mImageView = this;
		mContext = v;		
		mRequest = null;
	}
	
	public void Initialize(DocumentProfile profile, int nEmptyImage) {
		
		// The base view is initialized before the profile is stored. Calling this again with
		// another profile changes where paths, scale and the Handler come from.
		super.Initialize();
		mProfile = profile;
		mnEmptyImage = nEmptyImage;
	}
	
	public Bitmap GetEmptyImage() {
	
		return (BitmapFactory.decodeResource(getResources(), mnEmptyImage));
	}
	
	/**
	 * Reads only the image bounds first, then decodes the file at the sample scale worked out from
	 * them. Returns null when the file does not exist.
	 */
	protected Bitmap decodeFile(File f){ 
		try {
	        //디코딩할 이미지의 크기를 결정한다.
	         BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        // The stream is opened twice because the bounds-only pass consumes the first one.
	        FileInputStream fis = new FileInputStream(f);
	        try {
	            BitmapFactory.decodeStream(fis,null,o);
	        } finally {
	            closeQuietly(fis);
	        }
	        
	        // The bounds are halved until either half would reach the profile scale, and the
	        // sample size goes up by one per halving. For 2000x1500 with scale 400, the first
	        // halving gives 1000x750 and size 2, then 375 <= 400 stops the loop, so inSampleSize
	        // is 2. Android rounds a sample size that is not a power of two down, so a count of 3
	        // decodes like 2.
	        int nScale = mProfile.getBitmapScale();
	        
	        int width_tmp=o.outWidth, height_tmp=o.outHeight;
	        int scale=1;
	        while(true){
	            if(width_tmp/2 <=nScale  || height_tmp/2<=nScale)
	            {
	                break;
	            }
	            width_tmp/=2;
	            height_tmp/=2;
	            scale++;
	        }
	        LogDispatcher.writeError(-1, "@1.documenview scale : " + scale);
	        
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	         
	        FileInputStream fis2 = new FileInputStream(f);
	        try {
	            return BitmapFactory.decodeStream(fis2, null, o2);
	        } finally {
	            closeQuietly(fis2);
	        }
		}
		catch(FileNotFoundException e) {
		
		}
		return null;
	}
	
	private static void closeQuietly(FileInputStream s) {
		try {
			s.close();
		} catch (IOException e) {
			LogDispatcher.writeError(-4000, "Close " + e.getMessage());
		}
	}
	
	protected Bitmap decodeFile(byte bytes[]) {
		
		try {
	        //디코딩할 이미지의 크기를 결정한다.
	         BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        // The bounds-only pass returns no bitmap and only fills outWidth and outHeight.
	        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
	        
	        // Uses the same halving rule as the File overload. Any exception, including a null
	        // array or a null profile, ends in a null result.
	        int nScale = mProfile.getBitmapScale();
	                
	        int width_tmp=o.outWidth, height_tmp=o.outHeight;
	        int scale=1;
	        while(true){
	            if(width_tmp/2 <=nScale  || height_tmp/2<=nScale) {
	                break;
	            }
	            width_tmp/=2;
	            height_tmp/=2;
	            scale++;
	        }
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        o.inJustDecodeBounds = false;
	        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o2);
		}
		catch(Exception e) {
		}
		
		return null;
	}
	
	public boolean setImageBitmap(Bitmap bitmap)
	{
		if ( bitmap == null) { 
			return false;
		}
		try
		{
			// Zoom is the logical width divided by the bitmap width. Once the bitmap is non-null,
			// true is returned even if showing it threw, because the failure is only logged.
			mfZoom = GetLocgicalSize().cx / bitmap.getWidth();
			SetBitmap(bitmap, getWidth(), getHeight());
		}
		catch (Exception e) {
			LogDispatcher.writeError(-4015, e.getMessage());
		}
		
		return true;
	}
	
	public boolean setImageBitmap(String fileName)
	{
		Bitmap bitmap = null;
		if (fileName == null) { 
			return false;
		}
		try
		{
			// A "base64" prefix marks inline data. The six prefix characters are dropped and the
			// rest is decoded at full size, without the scale rule that file paths get.
			if ( fileName.startsWith("base64")) {
				
				String imageParameter = fileName.substring(6);
				byte b[] = Base64.decode(imageParameter);
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			}
			else {
				
				File imageFile = new File(fileName);
				bitmap = decodeFile(imageFile);
			}
			
			// A null bitmap from a missing or unreadable file throws here. The catch logs it and
			// returns false, unlike the bitmap and byte-array overloads.
			mfZoom = GetLocgicalSize().cx / bitmap.getWidth();
			SetBitmap(bitmap, getWidth(), getHeight());
		}
		catch (Exception e) {
			LogDispatcher.writeError(-4015, e.getMessage());
			return false;
		}
		
		return true;
	}
	
	public boolean setImageBitmap(byte bytes[])
	{
		if ( bytes == null) { 
			return false;
		}
		try
		{
			
			// A null decode result throws at getWidth and is only logged, and true is still
			// returned.
			Bitmap bitmap = decodeFile(bytes);
			mfZoom = GetLocgicalSize().cx / bitmap.getWidth();
			SetBitmapDontRest(bitmap, getWidth(), getHeight());
		}
		catch (Exception e) {
			LogDispatcher.writeError(-4015, e.getMessage());
		}
		
		return true;
	}
	
	public boolean setImageBitmapByServer(byte bytes[])
	{
		if ( bytes == null) { 
			return false;
		}
		try
		{			
			// Unlike setImageBitmap(byte[]), this does not set the zoom. SetFixToDisplay is called
			// only after the new bitmap is in place.
			Bitmap bitmap = decodeFile(bytes);
			SetBitmap(bitmap, getWidth(), getHeight());
			SetFixToDisplay();
		}
		catch (Exception e) {
			LogDispatcher.writeError(-4015, e.getMessage());
		}
		
		return true;
	}
	
	/**
	 * Reads the cached page file rootDir/clientID/NN, where NN is the one-based page number padded
	 * to two digits, so client 7 with nPosition 0 gives /7/01. Returns null when the file is
	 * missing or when reading or decryption throws.
	 */
	public byte[] getImageByteArray(int nPosition)
	{
		long clientID = mProfile.getClientID();
		String path = mProfile.getRootDir() + String.format("/%d/%02d", clientID, nPosition+1);
		FileInputStream fin = null;
		File f = new File(path);
		
		if ( f.exists() == false) {		
			return null;
		}
		
		long nFileSize = f.length();
		
		// The file length is cast to int and sizes one buffer that a single read call fills.
		int nInputFileSize = (int)nFileSize;
		byte buffer[] = new byte[nInputFileSize];
		
		byte headerStr[] = new byte[14];
		try
		{
			fin = new FileInputStream(f);
			
			fin.read(buffer); 
			// A file longer than 14 bytes whose first 14 bytes, read as UTF-8, start with the
			// fixed marker is stored plain, and the header is cut off, so a 1000-byte file yields
			// 986 bytes. Every other file, including any of 14 bytes or fewer, goes whole to
			// Encryption3Des.decrypt.
			if ( nFileSize > 14)
			{		
				// 버퍼의 처음 14바이트를 문자열로 변환하여 thinkm으로 시작할 경우 헤더를 제외한 나머지를 사용한다.
				// 일치하지 않을 경우 복호화 처리
				System.arraycopy(buffer, 0, headerStr, 0, 14);
				String sHeader= new String(headerStr , "UTF-8");
				if ( sHeader.startsWith("lanratra")) {
				
					nInputFileSize = nInputFileSize - 14;
					byte ret_buf[] = new byte[nInputFileSize];
					System.arraycopy(buffer, 14, ret_buf, 0, nInputFileSize);
					
					return ret_buf;
				}
				else {
				
					return Encryption3Des.decrypt(buffer);
				}
			}
			else {
				
				return Encryption3Des.decrypt(buffer);
			}
		}
		catch (Exception e) {
			
			LogDispatcher.writeError(-4000, e.getMessage());
		}
		finally {
	    
			if ( fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					LogDispatcher.writeError(-4000, "Close " + e.getMessage());
				}
			}
		}
		return null;
	}
	
	/**
	 * Shows the saved thumbnail rootDir/clientID/NN_ThumNail.png for the zero-based nPosition,
	 * then loads the previous and next thumbnails into the side slots.
	 */
	public void setImageBitmapEx(int nPosition)
	{
		long clientID = mProfile.getClientID();
		
		String path = mProfile.getRootDir() + String.format("/%d/%02d_ThumNail.png", clientID, nPosition+1);
		File f = new File(path);
		// A missing thumbnail is logged, and both neighbours are still refreshed while the main
		// bitmap stays as it was.
		if (f.exists() == false) {
			
			LogDispatcher.writeError(-4000, path);
			setPrevImageBitmapEx(nPosition);
			setNextImageBitmapEx(nPosition);
			return;
		}
		
		try
		{
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			
			SetBitmap(bitmap, getWidth(), getHeight());
			
			setPrevImageBitmapEx(nPosition);
			setNextImageBitmapEx(nPosition);
		}
		catch (Exception e) {
		
			// A decode or display failure clears the view, and the neighbours are not refreshed.
			Clear();
			LogDispatcher.writeError(-4000, e.getMessage());
		}
	}
	
	public void setNextImageBitmapEx(int nPosition)
	{
		Bitmap bitmap;
		ArrayList<String> lstPage = mProfile.getThumNailArrayList();
		int nTotalPage = mProfile.getTotalPage();
		
		// On the last page, where nPosition + 1 equals the total, the next slot gets null.
		// Otherwise the next page's entry is at nPosition + 1 in the zero-based thumbnail list.
		if ( nTotalPage == nPosition + 1) {
			bitmap = null;
		}
		else {
		
			// Without a thumbnail list, the next slot is left untouched.
			if ( lstPage == null) {
				
				return;
			}
	    	String fileName = lstPage.get(nPosition + 1);
			// An empty entry or a missing file gets the placeholder, and only a file that exists
			// is decoded.
			if ( fileName.length() == 0) { 
				bitmap = GetEmptyImage();
			}
			else
			{
				File fTest = new File(fileName);
				if ( fTest.exists() == false) {
					LogDispatcher.writeError(-4000, "Prev " + fileName);
					setNextImageBitmap(GetEmptyImage());
					return;
				}
				
				bitmap = BitmapFactory.decodeFile(fileName);
			}
		}
		setNextImageBitmap(bitmap);
	}
	
	public void setPrevImageBitmapEx(int nPosition)
	{
		Bitmap bitmap;
		ArrayList<String> lstPage = mProfile.getThumNailArrayList();
		
		// Position 0 has no previous page, so the slot gets null.
		if ( nPosition == 0) {
			bitmap = null;
		}
		else {
		
			if ( lstPage == null) { 
				return;
			}
			LogDispatcher.writeError(-1, "setPrevImageBitmapEx nPosition : " + nPosition);
			LogDispatcher.writeError(-1, "setPrevImageBitmapEx lstPage.size : " + lstPage.size());
			
	    	// The previous page's entry is at nPosition - 1 in the zero-based list.
	    	String fileName = lstPage.get(nPosition-1);
			if ( fileName.length() == 0) { 
				bitmap = GetEmptyImage();
			}
			else
			{
				File fTest = new File(fileName);
				if ( fTest.exists() == false) {
					LogDispatcher.writeError(-4000, "Prev " + fileName);
					setPrevImageBitmap(GetEmptyImage());
					return;
				}
				
				bitmap = BitmapFactory.decodeFile(fileName);
			}
		}
		setPrevImageBitmap(bitmap);
	}
	
	public boolean RequestPage(int nStartPage, int nEndPage, String sClientID, String sDocID, String sPageID, int nMaxPage) {
		// Forwards the call with an empty password.
		return RequestPage(nStartPage, nEndPage, sClientID, sDocID, sPageID, nMaxPage, "");
	}
	
	public boolean RequestPage(int nStartPage, int nEndPage, String sClientID, String sDocID, String sPageID, int nMaxPage, String sPassword) {	
		
		// Stopping the old request before replacing it keeps only one DocumentRequest reporting
		// progress to this view.
		if ( mRequest != null) {
			
			mRequest.Stop();
			mRequest = null;
		}
		
		// The new request gets this view as its progress listener and the header as it is now. A
		// later setHttpheader call reaches only the next request. The boolean returned is
		// getPage's result.
		mRequest = new DocumentRequest(mProfile, this);
		mRequest.setHttpHeader(mHttpHeader);
		return mRequest.getPage(mProfile.getRequestType(), nStartPage, nEndPage, sClientID, sDocID, sPageID, nMaxPage, sPassword);
	}
	
	@Override
	public void Start(int nStartPage, int nEndPage) {	
		
		// arg1 carries the first page and arg2 the last page of the range.
		Message msg = new Message();
		msg.what = Progress_Start;
		msg.arg1 = nStartPage;
		msg.arg2 = nEndPage;
		mProfile.getHandler().sendMessage(msg);
	}

	@Override
	public void Request() {
		
		mProfile.getHandler().sendEmptyMessage(Progress_Request);
	}

	@Override
	public void RcvSessionID(String sSessionID) {
		
		Message msg = new Message();
		msg.what = Progress_RcvSessionID;
		msg.obj = sSessionID;
		mProfile.getHandler().sendMessage(msg);
	}

	@Override
	public void RcvTotalPage(int nTotalPage) {
		
		Message msg = new Message();
		msg.what = Progress_RcvTotalPage;
		msg.arg1 = nTotalPage;
		mProfile.getHandler().sendMessage(msg);
	}

	@Override
	public void RcvPage(int nPage) {
		
		Message msg = new Message();
		msg.what = Progress_RcvPage;
		msg.arg1 = nPage;
		mProfile.getHandler().sendMessage(msg);
	}

	@Override
	public void DecodingImage() {
		
		mProfile.getHandler().sendEmptyMessage(Progress_DecodingImage);
	}

	@Override
	public void End(boolean bError, int nErrorCode, String sErrorMessage) {
		
		Message msg = new Message();
		msg.what = Progress_End;
		// arg1 is 1 on error and 0 on success, arg2 is the error code and obj is the message text.
		msg.arg1 = bError ? 1 : 0;
		msg.arg2 = nErrorCode;
		msg.obj = sErrorMessage;
		mProfile.getHandler().sendMessage(msg);
	}

	@Override
	public void InitStream(int nTotalPage) {
		
		Message msg = new Message();
		msg.what = Progress_InitStream;
		msg.arg1 = nTotalPage;
		mProfile.getHandler().sendMessage(msg);
	}

	@Override
	public void RcvStream(int nRcvSize) {
		
		Message msg = new Message();
		msg.what = Progress_RcvStream;
		msg.arg1 = nRcvSize;
		mProfile.getHandler().sendMessage(msg);
	}
	
	/**
	 * Stays empty until setHttpheader is called, and its value is copied into each new
	 * DocumentRequest.
	 */
	private String			mHttpHeader = "";
	public void setHttpheader( String sHeader)
	{
		mHttpHeader = sHeader;
	}
}
