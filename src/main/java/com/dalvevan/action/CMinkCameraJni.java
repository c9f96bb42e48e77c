package com.dalvevan.action;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dalvevan.comm.CMinkUtils;

import app.log.LogDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.lorsanix.jni.JniBitmap;

/**
 * Takes a photo ( or a video ) and returns the saved path to the caller.
 */
public class CMinkCameraJni extends Activity
{
	// image file path
	private String m_sFilePath = "";
	// form id passed back with the result
	private String m_sFormId = "";
	/**
	 * Either "high", "medium" or "low", or a numeric string set by setImgScale; for photos,
	 * onActivityResult replaces any other non-numeric value with "0" before resizeImageEx.
	 */
	private String m_sQuality = "";
	Context		m_context;
	JniBitmap	mJniBitmap	= new JniBitmap();

	/**
	 * change timestamp to formatting String
	 *
	 * @param nowTime now TimeMillis()
	 *
	 * @return Name of timestamp
	 */
	private String createName ( long nowTime )
	{
		// "kk" is the 1-24 hour; names have one-second resolution, so two captures in the same
		// second get the same 14-digit name.
		return	DateFormat.format( "yyyyMMddkkmmss", nowTime ).toString();
	}

	/**
	 * open a photograph application
	 */
	private void openCamera ()
	{
		Log.d( "MinkTrace", "openCamera" );
		try
		{
			String sPath = getDir();
			Log.d( "MinkTrace", "m_sFilePath : " + sPath );
			// intent photograph api
			Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
			intent.putExtra( "output", Uri.fromFile( new File( sPath ) ) );
			startActivityForResult( intent, 1002 );
		}
		catch ( Exception e )
		{
			Log.e( "MinkError", "openCamera Error : " + e.getMessage() );
		}
	}

	/**
	 * open a photograph application
	 */
	private void openCameraEx ()
	{
		Log.d( "MinkTrace", "openCamera" );
		try
		{
			String sPath = getDir();
			Log.d( "MinkTrace", "m_sFilePath : " + sPath );
			// intent photograph api
			Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
			intent.putExtra( "output", Uri.fromFile( new File( sPath ) ) );

			// Same path as sPath above, since getDir returns m_sFilePath.
			File			file	= new File( m_sFilePath );
			Uri				uri		= null;

			// Stays -1 if the package lookup fails, which forces the plain file Uri branch.
			int	nTargetSdkVersion	= -1;
			try {
				PackageInfo info = getPackageManager( ).getPackageInfo( getPackageName( ), 0 );
				nTargetSdkVersion					= info.applicationInfo.targetSdkVersion;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace( );
			}

			// content uri through the FileProvider on newer platforms and targets
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M  && nTargetSdkVersion > Build.VERSION_CODES.N )
			{
				intent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
				// The authority must match a FileProvider declared under packageName +
				// ".fileprovider"; a file outside its configured paths throws, and the catch below
				// only logs it.
				uri = FileProvider.getUriForFile( m_context, m_context.getApplicationContext( ).getPackageName( ) + ".fileprovider", file );
			}
			else
			{
				uri = Uri.fromFile(file);
			}
			// Same key as the "output" extra above, so this Uri replaces it.
			intent.putExtra( MediaStore.EXTRA_OUTPUT, uri );

			startActivityForResult( intent, 1002 );
		}
		catch ( Exception e )
		{
			Log.e( "MinkError", "openCamera Error : " + e.getMessage() );
		}
	}

	/**
	 * open a video recording application
	 */
	private void openCameraVideo ()
	{
		Log.d( "MinkTrace", "openCameraVideo" );
		try
		{
			String sPath = getDir();
			Log.d( "MinkTrace", "m_sFilePath : " + sPath );
			// intent video capture api
			Intent intent = new Intent( MediaStore.ACTION_VIDEO_CAPTURE );
			// Request code 10021 selects the video branch of onActivityResult; no output is given,
			// so the path is read back from MediaStore.
			startActivityForResult( intent, 10021 );
		}
		catch ( Exception e )
		{
			Log.e( "MinkError", "openCamera Error : " + e.getMessage() );
		}
	}


	/**
	 * check android permission camera
	 * @return true if has permission
	 */
	private boolean requestCameraPermission ()
	{
		if ( ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED )
		{
			return true;
		}

		ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.CAMERA );
		// The answer arrives in onRequestPermissionsResult under code 4001.
		ActivityCompat.requestPermissions( this, new String[] { Manifest.permission.CAMERA }, 4001);

		return false;
	}

	/**
	 * resize a image path
	 *
	 * @param sPath file full path
	 */
	private void resizeImage ( String sPath )
		throws Exception
	{
		Log.d( "MinkTrace", "resizeImage sPath      : " + sPath );
		Log.d( "MinkTrace", "resizeImage m_sQuality : " + m_sQuality );
		try
		{
			// image file path by uri
			Uri		uriFromFile	= Uri.fromFile( new File( sPath ) );
			String	sUriPath	= uriFromFile.getPath();
			// image file rotate info
			ExifInterface	exif			= new ExifInterface( sUriPath );
			int			nOrientation	= exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
			// image file rotate degree
			int	nExifDegree	= exifOrientationToDegrees( nOrientation );
			// target size by quality ( high = 800 )
			int		nImageSize	= 800;
			if ( m_sQuality.equals( "medium" ) )
			{
				nImageSize	= 600;
			}
			else if ( m_sQuality.equals( "low" ) )
			{
				nImageSize	= 400;
			}

			// image decode setting
			BitmapFactory.Options options = new BitmapFactory.Options();
			// bitmap None(calculate Image Size)
			options.inJustDecodeBounds	= true;
			BitmapFactory.decodeFile( sPath, options );
			// decode calculate Image Size
			int	nWidth		= options.outWidth;
			int	nHeight		= options.outHeight;
			int	nSampleSize	= 1;
			// Halves until a halved side would reach the target. Example: 4000x3000 at 600 goes
			// 2000x1500, then 1000x750, then stops because 500 <= 600, leaving nSampleSize 3; the
			// decoder rounds 3 down to 2. If the bounds decode fails, outWidth is -1, -1/2 is 0,
			// and the sample stays 1.
			while ( true )
			{
				// stop once a halved side would fall to the target size
				if ( nWidth / 2 <= nImageSize || nHeight / 2 <= nImageSize )
				{
					break;
				}

				nWidth		/= 2;
				nHeight		/= 2;
				nSampleSize++;
			}

			// set imageDecode Size
			options.inJustDecodeBounds	= false;
			options.inSampleSize		= nSampleSize;
			options.inPurgeable			= true;
			Log.d( "MinkTrace", "scale : " + nSampleSize );
			// new File( "DecodeFile Image" )
			File file = new File( sPath );
			Log.d( "MinkTrace", "exists : " + file.exists() );
			if ( file.exists() )
			{
				// bitmap
				Bitmap	bitmap	= BitmapFactory.decodeFile( sPath, options );
				// bitmap not available
				if ( bitmap == null )
				{
					return;
				}

				// fixed side by side exif rotate
				Log.d( "MinkTrace", "exifDegree : " + nExifDegree );
				
				// The re-encoded JPEG is written from pixels alone, so any rotation has to be
				// applied to the bitmap here.
				if ( nExifDegree == 90 || nExifDegree == 180 || nExifDegree == 270 )
				{
					bitmap	= rotate( bitmap, nExifDegree );
				}
				
				// file compress and save
				FileOutputStream out = new FileOutputStream( sPath );
				bitmap.compress( CompressFormat.JPEG, 100, out );
				// rotate bitmap free
				bitmap.recycle();
			}
		}
		catch ( Exception e )
		{
			Log.e( "MinkError", "resizeImage Error : " + e.getMessage() );
			// Rethrown so the caller treats the capture as failed.
			throw new Exception( e );
		}
	}


	/**
	 * resize a image path
	 *
	 * @param sPath file full path
	 */
	private void resizeImageEx ( String sPath )
		throws Exception
	{
		Log.d( "MinkTrace", "resizeImageEx sPath      : " + sPath );
		Log.d( "MinkTrace", "resizeImageEx m_sQuality : " + m_sQuality );
		try
		{
			// image file path by uri
			Uri		uriFromFile	= Uri.fromFile( new File( sPath ) );
			String	sUriPath	= uriFromFile.getPath();
			// image file rotate info
			ExifInterface	exif			= new ExifInterface( sUriPath );
			int			nOrientation	= exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
			// image file rotate degree
			int	nExifDegree	= exifOrientationToDegrees( nOrientation );

			// 숫자 quality 는 width , height 중 큰 쪽의 목표 크기
			int	nQuality	=	Integer.parseInt( m_sQuality );

			// image decode setting
			BitmapFactory.Options options = new BitmapFactory.Options();
			// bitmap None(calculate Image Size)
			options.inJustDecodeBounds	= true;
			BitmapFactory.decodeFile( sPath, options );
			// decode calculate Image Size
			int	nWidth		= options.outWidth;
			int	nHeight		= options.outHeight;
			int	nSampleSize	= 1;

			// quality 가 0이 아니고 이미지가 quality 보다 클 때만 계산 (0 = 원본크기 유지)
			if ( nQuality != 0 && ( nQuality < nWidth || nQuality < nHeight ) )
			{
				// Integer division, so the decoded long side stays at or above quality. Example:
				// 4000x3000 at 1500 gives 4000/1500 = 2, decoding to 2000x1500.
				nSampleSize	= Math.max( nWidth, nHeight ) / nQuality;
			}


			// set imageDecode Size
			options.inJustDecodeBounds	= false;
			options.inSampleSize		= nSampleSize;
			options.inPurgeable			= true;
			Log.d( "MinkTrace", "scale : " + nSampleSize );
			// new File( "DecodeFile Image" )
			File file = new File( sPath );
			Log.d( "MinkTrace", "exists : " + file.exists() );
			if ( file.exists() )
			{
				// bitmap
				Bitmap	bitmap	= BitmapFactory.decodeFile( sPath, options );

				// The bitmap is handed to mJniBitmap here; scaling and rotation happen there, and
				// the result comes back from getBitmapAndFree.
				mJniBitmap.storeBitmap( bitmap );


				// bitmap not available
				if ( bitmap == null )
				{
					return;
				}

				// After decoding, outWidth and outHeight hold the sampled size, not the file size.
				nWidth		= options.outWidth;
				nHeight		= options.outHeight;
				// quality 가 0이 아니고 이미지가 quality 보다 클 때만 계산 (0 = 원본크기 유지)
				if ( nQuality != 0 && ( nQuality < nWidth || nQuality < nHeight ) )
				{
					if( nWidth < nHeight )
					{
						int	nHeightFake	= nQuality;
						// Keeps the aspect ratio with the long side equal to quality. Example:
						// 1500x2000 at 1500 gives 1500 - (int)(1500 * 0.25) = 1125 wide.
						int	nWidthFake	= nWidth - (int)( (double)nWidth * ( 1 - (double)nHeightFake * 1.0 / (double)nHeight ) );
						mJniBitmap.scaleBitmap( nWidthFake, nHeightFake, JniBitmap.ScaleMethod.NearestNeighbour );
					}
					else
					{
						int	nWidthFake	= nQuality;
						// Example: 2000x1500 at 1500 gives 1500 wide by 1500 - 375 = 1125 high;
						// 1000x750 at 1000 skips this block because neither side exceeds 1000.
						int	nHeightFake	= nHeight - (int)( (double)nHeight * ( 1 - (double)nWidthFake * 1.0 / (double)nWidth ) );
						mJniBitmap.scaleBitmap( nWidthFake, nHeightFake, JniBitmap.ScaleMethod.NearestNeighbour );
					}
				}

				// fixed side by side exif rotate
				Log.d( "MinkTrace", "exifDegree : " + nExifDegree );

				if ( nExifDegree == 90 )
				{
					mJniBitmap.rotateBitmapCw90();
				}
				else if ( nExifDegree == 180 )
				{
					mJniBitmap.rotateBitmapCw90();
					mJniBitmap.rotateBitmapCw90();
				}
				else if ( nExifDegree == 270 )
				{
					mJniBitmap.rotateBitmapCcw90();
				}

				// Replaces the decoded bitmap with the scaled and rotated pixels.
				bitmap	= mJniBitmap.getBitmapAndFree();
				// file compress and save
				FileOutputStream out = new FileOutputStream( sPath );
				bitmap.compress( CompressFormat.JPEG, 100, out );
				out.close();
				// rotate bitmap free
				bitmap.recycle();
			}
		}
		catch ( Exception e )
		{
			Log.e( "MinkError", "resizeImageEx Error : " + e.getMessage() );
			throw new Exception( e );
		}
	}

	/**
	 * set save a image path
	 *
	 * @param sDir      directory to save
	 * @param sFileName file name to save
	 */
	private void setImgPath ( String sDir, String sFileName )
	{
		// base path : app external files directory
		m_sFilePath	= getExternalFilesDir( null ).getAbsolutePath();

		// image file dir under the base path ( default "/LorsaNix/" )
		String sMakeDir	= "";
		// Normalised to one leading and one trailing slash: "pics" becomes "/pics/", and "/a/b"
		// becomes "/a/b/".
		if ( sDir != null && sDir.length() > 0 )
		{
			if ( !sDir.startsWith( "/" ) )
			{
				sMakeDir	= "/" + sDir;
			}
			else
			{
				sMakeDir	= sDir;
			}
			if ( !sDir.endsWith( "/" ) )
			{
				sMakeDir	= sMakeDir + "/";
			}
		}
		else
		{
			sMakeDir	= "/LorsaNix/";
		}

		// directory must stay under the base path
		if ( !isInsideDir( new File( m_sFilePath ), new File( m_sFilePath + sMakeDir ) ) )
		{
			sMakeDir	= "/LorsaNix/";
		}

		// Ends with "/" from here on, so a file name can be appended directly.
		m_sFilePath	= m_sFilePath + sMakeDir;

		File	file	= new File( m_sFilePath );
		boolean bMake	= false;
		// make folder
		if ( !file.exists() )
		{
			bMake	= file.mkdirs();
		}

		try
		{
			// The media scanner skips folders holding a .nomedia file; only its existence matters,
			// not its content.
			file	= new File( m_sFilePath + "/.nomedia" );
			if ( !file.exists() )
			{
				FileOutputStream out = new FileOutputStream( file );
				out.write( "test string".getBytes() );
				out.close();
			}
		}
		catch ( Exception e )
		{
			LogDispatcher.writeError( -9090, ".nomedia error :: " + e.getMessage() );
		}

		LogDispatcher.writeTrace( "make folder : " + m_sFilePath + "    " + bMake );

		// image file save name( [yyyyMMddkkmmss].jpg )
		String sUpdatePath	= "";
		String sFileFormat	= ".jpg";
		// file path init now Time name
		if ( sFileName == null || sFileName.length() <= 0 )
		{
			long	lNowTime	= System.currentTimeMillis();
			sUpdatePath	= m_sFilePath + createName( lNowTime );
		}
		else
		{
			// sFileName have format
			if ( sFileName.contains( "." ) )
			{
				// Only the last extension is dropped ("a.b.png" becomes "a.b"); the saved file is
				// always ".jpg".
				sFileName	= sFileName.substring( 0, sFileName.lastIndexOf( '.' ) );
			}

			// Holds the whole file name from here on; slashes are removed so the name cannot add a
			// subdirectory ("x/y" becomes "xy.jpg").
			sFileFormat		=	(sFileName + sFileFormat).replace( "/", "" );
			sUpdatePath	= m_sFilePath;
		}

		m_sFilePath	= ( sUpdatePath + sFileFormat );
		LogDispatcher.writeTrace( "make fullPath : " + m_sFilePath );
	}

	/**
	 * check a directory lies within a base directory
	 *
	 * @param base   base directory
	 * @param target directory to check
	 *
	 * @return true if target is base or below it
	 */
	private static boolean isInsideDir ( File base, File target )
	{
		try
		{
			String sBase	= base.getCanonicalPath();
			String sTarget	= target.getCanonicalPath();
			// Canonical paths resolve ".." and links. The separator suffix stops a sibling such as
			// "/base2" from matching "/base", so "../x" falls back to "/LorsaNix/".
			return	sTarget.equals( sBase ) || sTarget.startsWith( sBase + File.separator );
		}
		catch ( IOException e )
		{
			// An unresolvable path counts as outside, so the caller uses the default folder.
			return	false;
		}
	}

	/**
	 * set Image scale Size
	 *
	 * @param sQuality number = max side size / string  = { high, medium, low }
	 */
	private void setImgScale ( String sQuality )
	{
		if ( sQuality != null && !sQuality.equals( "" ) )
		{
			if ( CMinkUtils.isNumber( sQuality ) )
			{
				m_sQuality	= sQuality;
				return;
			}
			else if ( sQuality.compareToIgnoreCase( "high" ) == 0 ||
			          sQuality.compareToIgnoreCase( "medium" ) == 0 ||
			          sQuality.compareToIgnoreCase( "low" ) == 0 )
			{
				m_sQuality	= sQuality.toLowerCase();
				return;
			}
		}

		// Null, empty or unrecognised values all become "medium".
		m_sQuality	= "medium";
	}

	/**
	 * exifOrientation to rotate degree
	 *
	 * @param exifOrientation exif orientation value
	 *
	 * @return image real rotate degree
	 */
	public int exifOrientationToDegrees ( int exifOrientation )
	{
		if ( exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 )
		{
			return	90;
		}
		else if ( exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 )
		{
			return	180;
		}
		else if ( exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 )
		{
			return	270;
		}
		// Flipped and transposed orientations also map to 0.
		return	0;
	}

	/**
	 * Image file path
	 *
	 * @return File Path
	 */
	public String getDir ()
	{
		return	m_sFilePath;
	}

	/**
	 * get intent extra value
	 */
	public void getIntentParams ()
	{
		Intent	intent	= getIntent();
		// Throws if the Intent has no extras.
		Bundle	b		= intent.getExtras();
		// form id
		m_sFormId	= b.getString( "formid" );
		// quality | file name | directory
		String	sParams	= b.getString( "params" );
		if ( sParams != null )
		{
			// split drops trailing empty fields, so "high||" has length 1. Any count other than 1
			// to 3 leaves m_sFilePath and m_sQuality at "".
			String[] params	= sParams.split( "\\|" );
			if ( params != null )
			{
				int nLength	= params.length;
				if ( nLength == 1 )
				{
					setImgScale( params[0] );
					setImgPath( "", "" );
				}
				else if ( nLength == 2 )
				{
					setImgScale( params[0] );
					setImgPath( "", params[1] );
				}
				else if ( nLength == 3 )
				{
					setImgScale( params[0] );
					setImgPath( params[2], params[1] );
				}
			}
		}
	}

	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		Log.d( "MinkTrace", "requestCode : " + requestCode );
		Log.d( "MinkTrace", "resultCode : " + resultCode );
		boolean bResult	= false;
		switch ( requestCode )
		{
			// record a video
			case 10021:
				if ( resultCode == RESULT_OK )
				{

					Uri VideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					String[] ProjectionVideo = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};

					String mVideoPath = "";
					try {
						final Cursor cursor = CMinkCameraJni.this.getContentResolver( ).query( VideoUri, ProjectionVideo, null, null, MediaStore.Video.Media._ID );
						if( cursor != null ) {
							try {
								if( cursor.moveToLast( ) ) {
									// Takes the last row, the highest id, as the recorded video.
									mVideoPath	= cursor.getString(0);
									cursor.getInt(1);
								}
							} finally {
								cursor.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace( );
					}

					if( !mVideoPath.equals( "" ) )
					{
						Intent intent = getIntent( );
						// Sent back as "formid|path"; an empty path leaves bResult false.
						intent.putExtra( "result", m_sFormId + "|" + mVideoPath );
						setResult( RESULT_OK, intent );
						bResult = true;
					}
				}
				break;
			// take a photo
			case 1002:
			// 413 is handled exactly like a photo capture.
			case 413:
				if ( resultCode == RESULT_OK )
				{

					Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID
							, MediaStore.Images.Media.SIZE
					};

					long lFileSize	= 0;
					int nImageId	= -1;

					try {
						final Cursor cursor = CMinkCameraJni.this.getContentResolver( ).query( uri, projection, null, null, null );
						if( cursor != null ) {
							try {
								if( cursor.moveToLast( ) ) {
									cursor.getString(0);
									nImageId	= cursor.getInt(1);
									lFileSize	= cursor.getLong(2);
								}
							} finally {
								cursor.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace( );
					}

					try
					{
						// remove the gallery copy of the captured image
						File fTemp	= new File( m_sFilePath );
						long lCreateSize	= fTemp.length();
						// Matching sizes are taken to mean the camera app also stored this picture
						// in the gallery, so that row is removed by id. If the query failed, an
						// empty or missing file (length 0) matches lFileSize 0, and the delete
						// targets _ID=-1, which has no rows.
						if( lFileSize == lCreateSize )
						{
							getBaseContext().getContentResolver( ).delete( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID + "=" + nImageId, null );
						}

						Log.d( "MinkTrace", "desc path : " + m_sFilePath );
						// A numeric value that does not fit in an int throws here and ends in
						// RESULT_CANCELED.
						if ( CMinkUtils.isNumber( m_sQuality ) )
						{
							// must parse as an integer size
							Integer.parseInt( m_sQuality );
						}
						else if ( !m_sQuality.equals( "high" ) && !m_sQuality.equals( "medium" ) && !m_sQuality.equals( "low" ) )
						{
							// "0" makes resizeImageEx keep the original size.
							m_sQuality	= "0";
						}
						// high, medium and low take resizeImage; a size or "0" takes resizeImageEx
						if ( CMinkUtils.isNumber( m_sQuality ) )
							resizeImageEx( m_sFilePath );
						else
							resizeImage( m_sFilePath );

						// The launching Intent is reused, so its extras go back with the result.
						Intent	intent	= getIntent();
						intent.putExtra( "result", m_sFormId + "|" + m_sFilePath );
						setResult( RESULT_OK, intent );
						bResult	= true;
					}
					catch ( Exception e )
					{
						Log.e( "MinkError", e.getMessage() );
						bResult	= false;
					}
				}
				break;
			default:
				// Unknown request codes return without finishing the activity.
				return;
		}

		if ( !bResult )
		{
			Intent	intent	= getIntent();
			intent.putExtra( "result", "" );
			// Every failed path ends here with an empty "result".
			setResult( RESULT_CANCELED, intent );
		}

		finish();
	}

	@Override
	public void onConfigurationChanged ( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
		LogDispatcher.writeTrace( "#########################################" + newConfig.orientation );
	}

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );


		Log.d( "MinkTrace", "onCreate savedInstanceState : " + savedInstanceState );
		m_context	= this;
		// On recreation the camera is not opened again; the fields come back through
		// onRestoreInstanceState, and the pending result still arrives in onActivityResult.
		if( savedInstanceState == null )
		{
			getIntentParams();
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 4001:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openCamera();
				} else {
					// Finishing without setResult reports RESULT_CANCELED to the caller.
					finish();
				}
				return;
		}
	}

	/**
	 * Restore saved instance state value
	 */
	@Override
	public void onRestoreInstanceState ( Bundle savedInstanceState )
	{
		Log.d( "MinkTrace", "onRestoreInstanceState" );
		super.onRestoreInstanceState( savedInstanceState );
		m_sFilePath		= savedInstanceState.getString( "filePath" );
		m_sQuality		= savedInstanceState.getString( "quality" );
		m_sFormId		= savedInstanceState.getString( "formid" );
	}

	/**
	 * Save instance state value
	 */
	@Override
	public void onSaveInstanceState ( Bundle outState )
	{
		Log.d( "MinkTrace", "onSaveInstanceState" );
		super.onSaveInstanceState( outState );
		// Keys must match those read in onRestoreInstanceState.
		outState.putString( "filePath", m_sFilePath );
		outState.putString( "quality", m_sQuality );
		outState.putString( "formid", m_sFormId );
	}

	/**
	 * Bitmap rotate
	 *
	 * @param sourceBitmap Bitmap to rotate
	 * @param degrees      rotate angle
	 *
	 * @return rotate Bitmap
	 */
	public Bitmap rotate ( Bitmap sourceBitmap, int degrees )
	{
		if ( degrees == 0 || sourceBitmap == null )
		{
			return	sourceBitmap;
		}

		Matrix	matrix	= new Matrix();
		matrix.setRotate( degrees );

		Bitmap	dstBitmap	= null;
		try
		{
			dstBitmap	= Bitmap.createBitmap( sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true );
			// createBitmap can return the source itself, and recycling it then would free the
			// returned bitmap.
			if ( sourceBitmap != dstBitmap )
			{
				sourceBitmap.recycle();
				sourceBitmap	= dstBitmap;
			}
		}
		catch ( OutOfMemoryError ex )
		{
			// On low memory the unrotated source is kept.
			return	sourceBitmap;
		}

		return	sourceBitmap;
	}
}
