/*
 * Rewrites image files on disk with Android's bitmap decoder: scaling one down to a size limit
 * with its EXIF turn applied, turning one by a given angle, passing one through
 * EncryptionKey.BlackAndWhiteAdaptive, and reading its pixel dimensions. Each file-changing method
 * decodes the whole bitmap, writes it back with compress, and recycles it. The private rotate
 * helper is shared by resizing and turning, and recycles its input when it returns a new bitmap.
 * Only resizeImage reports failure, by rethrowing; the others log and return quietly.
 */
package com.dalvevan.comm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.minkutil.encryption.EncryptionKey;

import java.io.File;
import java.io.FileOutputStream;

/**
 * ImageUtils.java
 * <pre>
 * 이미지를 Resize 클래스
 * </pre>
 */
public class ImageUtils {
	/**
	 * exifOrientationToDegrees
	 * <pre>
	 * EXIF 방향 값을 회전 각도로 변환
	 * </pre>
	 * 
	 * @param exifOrientation
	 * @return int
	 */
	private static int exifOrientationToDegrees( int exifOrientation ) {
		// Any other EXIF value, including mirrored orientations and a missing tag, maps to 0 so no
		// turn is applied.
		if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ) {
			return 90;
		} 
		else if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 ) {
			return 180;
		} 
		else if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ) {
			return 270;
		}
		return 0;
	}
	
	/**
	 * grayImage
	 * <pre>
	 * 이미지 흑백처리
	 * </pre>
	 * 
	 * @param sOrgPath
	 */
	public static void grayImage( String sOrgPath ) {
        try {
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	// The bitmap must be mutable because the return of BlackAndWhiteAdaptive is not used;
        	// the bitmap it was given is what gets written back.
        	options.inMutable = true;
        	
            File fileStream = new File( sOrgPath );
            Log.d( "MinkTrace", "grayImage exists : " + fileStream.exists() );
           
            // 저장된 이미지 패스가 있고 파일이 있다면
            if( fileStream.exists() ) {
            	Bitmap bmpResize = BitmapFactory.decodeFile( sOrgPath, options );
            	
            	EncryptionKey.BlackAndWhiteAdaptive( bmpResize );
            	
    			bmpResize.getHeight(); 
    			bmpResize.getWidth();	
    			
            	// Overwrites the source file in place as JPEG at quality 50, whatever its original
            	// format.
            	FileOutputStream out = new FileOutputStream( sOrgPath );	
            	try {
            		bmpResize.compress( Bitmap.CompressFormat.JPEG, 50, out );
            	}
            	finally {
            		out.close();
            	}
            	
            	bmpResize.recycle();
            }
		}
		catch( Exception e ) {
			Log.e( "MinkError", "grayImage Error : " + e.getMessage() );
		}
	}
	
	/**
	 * resizeImage
	 * <pre>
	 * 이미지 비율 줄이기
	 * </pre>
	 * 
	 * @param sOrgPath
	 * @param sTargetPath
	 * @param size
	 */
	public static String resizeImage( String sOrgPath, String sTargetPath, int size ) throws Exception {
		Bitmap bmpResize = null;
		
		Log.d( "MinkTrace", "resizeImage sOrgPath      : " + sOrgPath );
		Log.d( "MinkTrace", "resizeImage size : " + size );
		
        try {
    		final Uri imageUri = Uri.fromFile( new File( sOrgPath ) );
    		String imagePath  = imageUri.getPath();
    		
    		ExifInterface exif      = new ExifInterface( imagePath );
    		int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION,
    												ExifInterface.ORIENTATION_NORMAL );
    		int exifDegree = exifOrientationToDegrees( orientation );
    		
        	BitmapFactory.Options options = new BitmapFactory.Options();

        	// First pass reads only the width and height, without allocating pixels, to choose a
        	// sample size.
        	options.inJustDecodeBounds = true;
    	  	
        	BitmapFactory.decodeFile( sOrgPath, options );
    	     
    	  	int nWidth = options.outWidth;
    	  	int nHeight = options.outHeight;
    	  					
    	  	int nScale = 1;
    	  	
    	    // 설정한 사이즈 보다 큰 경우 사이즈를 줄여서 가져와야 한다.
    	  	if( size != 0 && ( size < nWidth || size < nHeight ) ) {
    	    	// Integer division: a 4000x3000 image with size 1000 gives nScale 4, while a
    	    	// 1500x1200 image gives 1, so it is decoded full size and scaled further down.
    	    	nScale = Math.max( nWidth, nHeight ) / size;
    	    }
    	    
    	    options.inJustDecodeBounds = false;
    	    options.inSampleSize = nScale;
    	    options.inPurgeable = true;
    	    
    	    Log.d( "MinkTrace", "scale : " + nScale );

        	File fileStream = new File( sOrgPath );

    	    Log.d( "MinkTrace", "exists : " + fileStream.exists() );
    	   
    	    // 저장된 이미지 패스가 있고 파일이 있다면
    	    if( fileStream.exists() ) {
        	    Bitmap bmpTemp = BitmapFactory.decodeFile( sOrgPath, options );
    	     
        	    if( bmpTemp == null ) return "";
	     
        	    bmpResize = bmpTemp;
    	  	
        	    // After a sampled decode these hold the reduced dimensions, so the size test below
        	    // is made on the bitmap actually in memory.
        	    nWidth = options.outWidth;
        	    nHeight = options.outHeight;
    	    					
        	    // 설정한 사이즈보다 크다면 리사이즈 해야 한다.
        	    if( size != 0 && ( size < nWidth || size < nHeight ) ) {
        	    	int nRWidth = 0;
        	    	int nRHeight = 0;
    	     	
        	    	// width보다 height가 클때
        	    	if( nWidth < nHeight ) {
        	    		// 비율 계산 . 
        	    		nRHeight = size;
        	    		// This keeps the aspect ratio: for 1500x2000 with size 1000, the height
        	    		// becomes 1000 and the width 1500 - (int)(1500 * 0.5) = 750.
        	    		nRWidth = nWidth - (int)( nWidth * ( 1 - ( size * 1.0 / nHeight ) ) );
    	    		}
        	    	else {
        	    		// 비율 계산 
        	    		nRWidth = size;
        	    		// A square image also lands here and becomes size by size.
        	    		nRHeight = nHeight - (int)( nHeight * ( 1 - ( size * 1.0 / nWidth ) ) );
    	    		}
    	     	
        	    	bmpResize = Bitmap.createScaledBitmap( bmpTemp, nRWidth, nRHeight, true );
	   
        	    	if( bmpResize == null ) return "";
    	    	}
	    	
        	    Log.d( "MinkTrace", "exifDegree : " + exifDegree );
        	    
        	    // The JPEG written below keeps no orientation tag, so every turn is applied here.
        	    if( 90 == exifDegree || 180 == exifDegree || 270 == exifDegree ) {
        	    	bmpResize = rotate( bmpResize, exifDegree );
        	    }

	            // The target file is written even when no scaling or turning was needed, so every
	            // successful call leaves a JPEG at quality 100 at sTargetPath.
	            FileOutputStream out = new FileOutputStream( sTargetPath );	
	            
	        	try {
	        		bmpResize.compress( Bitmap.CompressFormat.JPEG, 100, out );
	        	}
	        	finally {
	        		out.close();
	        	}
            	
            	bmpResize.recycle();
            	
            	// Callers get the target path on success and an empty string when the source is
            	// missing or cannot be decoded; other failures arrive wrapped in a new Exception.
            	return sTargetPath;
    	    }
    	    else {
        		return "";
    	    }
		}
		catch( Exception e ) {
			Log.e( "MinkError", "resizeImageEx Error : " + e.getMessage() );

			throw new Exception( e );
		}
    }
	
	/**
	 * rotate
	 * <pre>
	 * 이미지 회전
	 * </pre>
	 * 
	 * @param bitmap
	 * @param degrees
	 * @return Bitmap
	 */
	private static Bitmap rotate( Bitmap bitmap, int degrees ) {
        // A zero angle, a null bitmap or running out of memory while turning all return the input
        // bitmap unchanged.
        if( degrees != 0 && bitmap != null ) {
            Matrix m = new Matrix();
            m.setRotate( degrees );
           
            if( degrees == 90 || degrees == 270 ) {
            	bitmap.getHeight();
            	bitmap.getWidth();
            }
            else {
            	bitmap.getWidth();
            	bitmap.getHeight();
            }
            
            try {
                Bitmap converted = Bitmap.createBitmap( bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, false );
                
                // createBitmap can return the same object when no copy is needed, so the input is
                // recycled only when a separate bitmap was made; afterwards the caller holds
                // exactly one bitmap.
                if( bitmap != converted ) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } 
            catch( OutOfMemoryError ex ) {
                // 회전 도중 메모리 부족하면 회전없이 가져온다.
            }
        }
        
        return bitmap;
    }
	
	/**
	 * rotateImage
	 * <pre>
	 * 이미지 회전
	 * </pre>
	 * 
	 * @param sOrgPath
	 * @param rotate_angle
	 */
	public static void rotateImage( String sOrgPath, int rotate_angle ) {
		Bitmap bmpResize = null;
       	
        try {
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	
            File fileStream = new File( sOrgPath );
           
            Log.d( "MinkTrace", "rotateImage exists : " + fileStream.exists() );
           
            // 저장된 이미지 패스가 있고 파일이 있다면
            if( fileStream.exists() ) {
            	Bitmap bmpTemp = BitmapFactory.decodeFile( sOrgPath, options );
            	
            	// rotate may have recycled bmpTemp, so only bmpResize is used from here on.
            	bmpResize = rotate( bmpTemp, rotate_angle );
            	
            	FileOutputStream out = new FileOutputStream( sOrgPath );	
            	try {
            		// Saved as PNG at the original path, whatever its extension.
            		bmpResize.compress( Bitmap.CompressFormat.PNG, 100, out );
            	}
            	finally {
            		out.close();
            	}
   		 	
            	bmpResize.recycle();
            }
		}
		catch( Exception e ) {
			Log.e( "MinkError", "rotateImage Error : " + e.getMessage() );
		}
	}
	
	/**
	 * sizeImage
	 * <pre>
	 * 이미지 사이즈 가져오기
	 * </pre>
	 * 
	 * @param sOrgPath
	 * @return String
	 */
	public static String sizeImage( String sOrgPath ) {
        try {
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	
            File fileStream = new File( sOrgPath );
           
            Log.d( "MinkTrace", "rotateImage exists : " + fileStream.exists() );
           
            // 저장된 이미지 패스가 있고 파일이 있다면
            if( fileStream.exists() ) {
            	// bitmap 이미지 크기 가져오기 
        		options.inJustDecodeBounds = true; 
        		
            	BitmapFactory.decodeFile( sOrgPath, options );
   
        		int inWidth = options.outWidth; 
        		int inHeight = options.outHeight;
            	
            	options.inJustDecodeBounds = false; 
           	
        		// Result is width and height joined by a bar, for example "1920|1080"; nothing is
        		// decoded beyond the bounds.
        		return inWidth + "|" + inHeight; 
            }
            
        	// A missing file gives an empty string, as does any exception.
        	return "";
		}
		catch( Exception e ) {
			Log.e( "MinkError", "rotateImage Error : " + e.getMessage() );

			return "";
		}
	}
}
