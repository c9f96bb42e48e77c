/*
 * Renders one barcode or QR code to a PNG file and hands the file's path back to the calling
 * activity. onCreate() reads the "formid" and "params" extras and splits params on "|" into type,
 * data and an optional ":"-separated block of orientation, size and colors, then calls exec().
 * exec() picks a ZXing format, draws the code, rotates portrait output and writes the file under
 * getPath(). It finishes with "formid|path" and RESULT_OK, or with "formid|" and RESULT_CANCELED
 * on any exception. A params value of "clear" instead empties the output directory and finishes
 * without setting a result.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.minkutil.Base64;

import app.log.LogDispatcher;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

public class CMinkBarcodeCreator extends Activity {
	
	private final static int WHITE = 0xFFFFFFFF;
	private final static int BLACK = 0xFF000000;

	String[] arrParams = null;
	
	String barcodeType = "";
	String barcodeData = "";
	String orientation = "";
	
	/**
	 * Both stay 0 when params has one or two parts; encodeAsBitmap() then uses a height of 100 and
	 * passes the width of 0 through.
	 */
	int width = 0; 
	int height = 0;
	int bgColor = WHITE;
	int fgColor = BLACK;
	
	String sFormId = "";
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		Intent theIntent = getIntent();
		Bundle extras = theIntent.getExtras();
		
		sFormId = extras.getString("formid");
		String sParams = extras.getString("params");
		Log.d("MinkTrace", "sParams : " + sParams);
		
		if(sParams != null && !sParams.equals("")) {
			if(sParams.equalsIgnoreCase("clear")) {
				clear();
				finish();
				return;
			}
			
			// For example, "code128|ABC-1|portrait:300:80" gives three parts, and the third part
			// is split again on ":".
			arrParams = sParams.split("\\|");
			
			// A single part is data only, and it is drawn as code39 in landscape at the default
			// size.
			if(arrParams.length == 1) { 
				barcodeType = "code39";
				barcodeData = arrParams[0];
				orientation = "landscape";
			}
			else if(arrParams.length == 2) { 		
				barcodeType = arrParams[0];
				barcodeData = arrParams[1];
				orientation = "landscape";
			} 
			else if(arrParams.length == 3) { 
				barcodeType = arrParams[0];
				barcodeData = arrParams[1];
				
				String[] params = arrParams[2].split("\\:");
				
				// One field sets the orientation only, with a 100 by 100 size. A block with two or
				// four fields matches no branch, so orientation stays empty and size stays 0, and
				// exec() treats an empty orientation as landscape.
				if(params.length == 1) {
					orientation = params[0];
					width = 100; 
					height = 100;
					bgColor = WHITE;
					fgColor = BLACK;
				} else if(params.length == 3) {
				
					orientation = params[0];
					
					// A non-numeric size resets both values to 0, and the checks below turn any
					// size of 0 or less into 100, so "portrait:abc:80" ends up 100 by 100.
					try {
						width = Integer.parseInt(params[1]);
						height = Integer.parseInt(params[2]);
					} catch (Exception e) {
						width = 0;
						height = 0;
					}
					
					if(width <= 0) {
						width = 100;
					}
					if(height <= 0) {
						height = 100;
					}
					
					bgColor = WHITE;
					fgColor = BLACK;
					
				} 
				else if(params.length == 5) {
					orientation = params[0];
					
					try {
						width = Integer.parseInt(params[1]);
						height = Integer.parseInt(params[2]);
					} catch (Exception e) {
						width = 0;
						height = 0;
					}
					
					if(width <= 0) {
						width = 100;
					}
					if(height <= 0) {
						height = 100;
					}
					
					// A color starting with "#" goes through Color.parseColor(); any other color
					// is read as a signed decimal ARGB int, so opaque white is -1. If either color
					// fails to parse, both fall back to white background and black foreground,
					// even when the first one parsed.
					try {
					if(params[3].startsWith("#")) {
						bgColor = Color.parseColor(params[3]);
					} else {
						bgColor = Integer.parseInt(params[3]);
					}
					
					if(params[4].startsWith("#")) {
						fgColor = Color.parseColor(params[4]);
					} else {
						fgColor = Integer.parseInt(params[4]);
					}
					} catch (Exception e) {
						bgColor = WHITE;
						fgColor = BLACK;
					}
				}
			}
			
			// Runs for every params value other than "clear", including more than three parts,
			// which keeps the empty type and data defaults.
			exec();
		} else {
			finish();
		}
	}
	
	/**
	 * Request code 4001 re-runs exec() only when every entry in grantResults is granted, and any
	 * refusal finishes the activity; other request codes return without finishing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {		
		boolean isAllPermissionGranted = false;
		
		switch (requestCode) {
		case 4001:			
			
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				isAllPermissionGranted = true;
				for(int grantResult : grantResults) {
					if(grantResult != PackageManager.PERMISSION_GRANTED) {
						isAllPermissionGranted = false;
					}
				}
			}
			
			break;
		default:
			return;
		}
		
		if(isAllPermissionGranted == false) {
			finish();
		} else {				
			exec();
		}
	}
		
	/**
	 * The output file is opened before the bitmap is drawn, so on failure the catch closes the
	 * stream and deletes the file rather than leaving an empty one behind.
	 */
	private void exec() {
		File dstFile = null;
		FileOutputStream fo = null;
		try {
			dstFile = new File(getPath(), getDstFileName(barcodeData));			
			fo =  new FileOutputStream(dstFile);
			
			Bitmap barcodeBitmap = null;
			
			if(barcodeType.equalsIgnoreCase("qrcode")) {
				barcodeBitmap = createQRCODE(barcodeData, width, height, bgColor, fgColor);
			} else {
				// Types other than qrcode, code128, code39 and itf are chosen by data length: 8
				// characters gives EAN_8, 13 gives EAN_13, and any other length stays CODE_39. So
				// "ean|12345678" draws EAN_8.
				BarcodeFormat format = BarcodeFormat.CODE_39;
				
				if(barcodeType.equalsIgnoreCase("code128")) {
					format = BarcodeFormat.CODE_128;
				} else if(barcodeType.equalsIgnoreCase("code39")) {
					format = BarcodeFormat.CODE_39;
				} else if(barcodeType.equalsIgnoreCase("itf")) {
					format = BarcodeFormat.ITF;
				} else {
					int len = barcodeData.length();
					
					if(len == 8) {
						format = BarcodeFormat.EAN_8;
					} else if(len == 13) {
						format = BarcodeFormat.EAN_13;
					}
				} 
				
				barcodeBitmap = createBarcode(barcodeData, format, width, height, bgColor, fgColor);
			}
			
			// A 270-degree turn stands the image on end; any other orientation value, including an
			// empty one, keeps the image as drawn.
			if (orientation.equalsIgnoreCase("portrait")) {
				barcodeBitmap = rotate(barcodeBitmap,270);			
			}
			
			// Both creators return null when encoding fails, and compress() on a null bitmap then
			// throws into the catch, which gives the canceled result.
			barcodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
			barcodeBitmap.recycle();
			fo.flush();
			fo.close();

			Intent intent = new Intent();
			String sResult = "";
			
			// The result joins the form ID and the absolute PNG path with "|", for example
			// "form1|" followed by the path.
			sResult = sFormId + "|" + dstFile.getAbsolutePath();
			intent.putExtra("result", sResult);
			setResult(RESULT_OK, intent);
		} catch(Exception e) {
			e.printStackTrace();
			if (fo != null) {
				try {
					fo.close();
				} catch (Exception ce) {
					ce.printStackTrace();
				}
			}
			if (dstFile != null) {
				dstFile.delete();
			}
			String sResult = "";
			Intent intent = new Intent();
			sResult = sFormId + "|";
			intent.putExtra("result", sResult);
			setResult(RESULT_CANCELED, intent);
		}
	
		finish();
	}
	
	/**
	 * A WriterException or any other failure is printed and becomes a null return.
	 */
	private Bitmap createBarcode(String data, BarcodeFormat format, int width, int height, int backGroundColor, int foreGroundColor) {
		Bitmap bitmap = null;
		
		try {
			try {
				bitmap = encodeAsBitmap(data, format, width, height, backGroundColor, foreGroundColor);
			} catch (WriterException e) {
				e.printStackTrace();
			}			

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}

	private Bitmap createQRCODE(String data, int width, int height, int backGroundColor, int foreGroundColor) {
		Bitmap bitmap = null;

		try {
			
			// Turning the UTF-8 bytes into an ISO-8859-1 string maps each byte to one char, so
			// ZXing's default byte-mode charset writes the original UTF-8 bytes unchanged; "é"
			// becomes two chars.
			String codeContent = new String(data.getBytes("UTF-8"), "ISO-8859-1");
			
			QRCodeWriter writer = new QRCodeWriter();

			BitMatrix bitMatrix = writer.encode(codeContent, BarcodeFormat.QR_CODE, width, height); 

			bitmap = makeBitmap(bitMatrix, backGroundColor, foreGroundColor);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}

	/**
	 * Visits every cell of the matrix and paints set cells in the foreground color and the rest in
	 * the background color, one pixel per cell.
	 */
	public Bitmap makeBitmap(BitMatrix mat, int backGroundColor, int foreGroundColor) {
		
		int width = mat.getWidth(); 
		int height = mat.getHeight();

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				boolean black = mat.get(x, y);

				if (black) {
					bmp.setPixel(x, y, foreGroundColor);
				} else {
					bmp.setPixel(x,y, backGroundColor);
				}
			}
		}

		return bmp;
	}
	
	/**
	 * Returns "UTF-8" only when some char is above 0xFF; Latin-1 text returns null, so no charset
	 * hint is passed and the writer keeps its default.
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
	    for (int i = 0; i < contents.length(); i++) {
	      if (contents.charAt(i) > 0xFF) {
	        return "UTF-8";
	      }
	    }
	    return null;
	}
	
	Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height, int backGroundColor, int foreGroundColor) throws WriterException {
		
	    Bitmap bitmap = null;
	    if (contents == null) {
	      return null;
	    }
	    Map<EncodeHintType, Object> hints = null;
	    String encoding = guessAppropriateEncoding(contents);
	    if (encoding != null) {
	      hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
	      hints.put(EncodeHintType.CHARACTER_SET, encoding);
	    }
	    
	    // If either size is 0, only the height is replaced by 100; the width of 0 is passed to the
	    // writer unchanged.
	    int height = img_height;
	    
		if (img_width == 0 || img_height == 0) {
			height = 100;
		}
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		try {
			result = writer.encode(contents, format, img_width, height, hints);
			
		} catch (IllegalArgumentException iae) {
			// Unsupported format
			return bitmap;
		}
	    int width = result.getWidth();
	    int matrixHeight = result.getHeight();
	    // Fills a row-major pixel array at index y * width + x, then copies it into the bitmap
	    // with a single setPixels() call.
	    int[] pixels = new int[width * matrixHeight];
	    for (int y = 0; y < matrixHeight; y++) {
	      int offset = y * width;
	      for (int x = 0; x < width; x++) {
	        pixels[offset + x] = result.get(x, y) ? foreGroundColor : backGroundColor;
	      }
	    }

	    bitmap = Bitmap.createBitmap(width, matrixHeight, Bitmap.Config.ARGB_8888);
	    
	    bitmap.setPixels(pixels, 0, width, 0, 0, width, matrixHeight);
	    return bitmap;
	}
	
	/**
	 * Rotates about the image center; createBitmap() with a matrix sizes the result to the rotated
	 * bounds, so a 300 by 80 image comes back 80 by 300. The input is recycled when a new bitmap
	 * is returned, so callers must use only the returned one.
	 */
	protected Bitmap rotate(Bitmap in, int angle) {
		int w = in.getWidth();
		int h = in.getHeight();
		Matrix matrix = new Matrix();
		matrix.setRotate(angle, (float) w / 2, (float) h / 2);
		Bitmap returnBm = Bitmap.createBitmap(in, 0, 0, w, h, matrix, true);
		if (in != returnBm) {
		    in.recycle();
		    in = null;
		}
		
		return returnBm;
	}
	
	/**
	 * Name is "barcode_" + yyyyMMddHHmmss + "_" + at most 20 Base64 chars with '=' removed and '/' as '_' +
	 * ".png". For example, "ABC" gives "barcode_<time>_QUJD.png". The same data within the same
	 * second gives the same name, and the later file replaces the earlier one.
	 */
	protected String getDstFileName(String data) {
		String sTmp = "";
		
		try {
			sTmp = new String(Base64.encode(data.getBytes()));
			sTmp = sTmp.replaceAll("=", "");
			sTmp = sTmp.replace('/', '_');
			
			if(sTmp.length() > 20) {
				sTmp = sTmp.substring(0, 20) ;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// If encoding fails, the middle of the name becomes a random number formatted by %f
			// with six decimals, for example "0.482913".
			sTmp = String.format("%f", Math.random());
		}		
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String nowTime = sdf.format(date); 
		
		return "barcode_" + nowTime + "_" + sTmp + ".png" ;
	}
	
	protected String getPath() {
		String sPath = "";
		
		// Both branches stay under the app cache directory; a mounted external storage state only
		// adds the mink/tmp subfolder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) == true) {
			sPath = getCacheDir().getAbsolutePath() + "/mink/tmp";
			File file = new File(sPath) ;
						
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			sPath = getCacheDir().getAbsolutePath();
		}
		
		// A .nomedia file with fixed text is written once per directory; a write failure is only
		// logged with code -9090, and the path is still returned.
		try{
			File f = new File(sPath + "/.nomedia");
			if (!f.exists()) {
				FileOutputStream fo =  new FileOutputStream(f);				
				byte[] buf = "test string".getBytes();
				fo.write(buf);
				fo.close();
			}
		}catch(Exception e){
			LogDispatcher.writeError(-9090, ".nomedia error :: "+ e.getMessage());
		}
		
		return sPath;
	}
	
	
	/**
	 * Passes the directory from getPath(), so which directory is cleared depends on the storage
	 * state at the time of the call.
	 */
	private void clear() {
		CMinkFile.deletePaths(getPath());
	}
}
