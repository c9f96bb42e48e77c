/*
 * Decodes bitmaps from file paths, byte arrays, app resources, HTTP URLs and base64 text, scales
 * large images down, can correct EXIF rotation, and keeps results in shared static maps. imgCache
 * holds bitmaps keyed by path and URL and is wiped by clearCache. resCache holds resource, blank
 * and static images and is never cleared here. For cells of type 13 whose form uses file or remote
 * images, loading runs asynchronously through ImageCache. Its listener rotates or saves the
 * result, fills the caches, records URL-to-file mappings in imgFilePath and updates the element
 * through applyLoadedImage or a repaint.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import app.tree.Cell;
import app.tree.ImageElement;
import app.sheet.ViewHistory;
import app.image.CachedImage;
import app.host.AppHost;
import app.host.ResourceNameResolver;
import app.host.TempFiles;
import app.host.ViewResources;
import app.file.FileManager;
import app.settings.AppSettings;
import app.formula.TextUtil2;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import com.zalmera.onehrdev.R;
import org.apache.commons.io.IOUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BitmapLoader{
	/**
	 * Largest width or height, in pixels, that is decoded at full size; bigger images are sampled
	 * by scale, e.g. 3000x2000 gives sample size 2 and decodes at 1500x1000, while 800x600 gives
	 * sample size 1.
	 */
	public static int max = 1000;
	public static int scale = 2;
	
	/**
	 * Bitmaps keyed by file path, URL or scaled-bitmap key; clearCache recycles and drops all of
	 * them, so anyone holding a returned bitmap must not draw it after a clear.
	 */
	public static HashMap<String, Bitmap> imgCache = new HashMap<String, Bitmap>();
	/**
	 * Maps a remote image URI to the local file the downloaded image was written to; filled by
	 * loadRemoteImage and putFilePath, and cleared together with imgCache.
	 */
	public static HashMap<String, String> imgFilePath = new HashMap<String, String>();
	/**
	 * Long-lived bitmaps (resources, the blank placeholder, static-cache URLs and resource
	 * scalings); neither clearCache nor evict touches this map.
	 */
	public static HashMap<String, Bitmap> resCache = new HashMap<String, Bitmap>();
	/**
	 * Request markers: isRequested tests only whether a key is present, not its value, and only
	 * evict removes a key.
	 */
	public static HashMap<String, Boolean> imgFlags = new HashMap<String, Boolean>();
	
	/**
	 * Stores the key only on the first call; repeated calls change nothing.
	 */
	public static void markRequested(String key){
		if(imgFlags.get(key) != null)
			return;
		imgFlags.put(key, Boolean.TRUE);
	}
	
	/**
	 * Scaled decode without rotation correction, sharing imgCache with the three-argument form.
	 */
	public static Bitmap loadBitmap( String path ){
		return loadBitmap( path, true, 0 );
	}

	
	/**
	 * Picks a decode strategy from the cell: a null cell gets a plain scaled decode; type 13 with
	 * URL images uses the cache or a synchronous decode; type 13 with file images uses the cache,
	 * decodes absolute paths containing '=' synchronously, and otherwise starts an asynchronous
	 * load and returns null; type 5 decodes unscaled; every other case, or an exception, ends in a
	 * scaled decode.
	 */
	public static Bitmap loadBitmap(String key, CachedImage iv, Cell cell) {
		if (cell == null)
			return BitmapLoader.loadBitmap(key);
		try {
			if (cell.getType() == 13) {
				if (cell.getForm().usesUrlImages()) {
					Bitmap bitmap = imgCache.get(key);
					if (bitmap == null)
						bitmap = BitmapLoader.loadBitmap(key, true, 0);
					return bitmap;
				} else if (cell.getForm().usesFileImages()) {
					Bitmap bitmap = imgCache.get(key);
					if (bitmap != null)
						return bitmap;

					// Read before the callback so the anonymous listener can capture it; only zero
					// versus non-zero matters, because the angle actually applied comes from the
					// file's EXIF data.
					int rotation = cell.getRotation();

					// such paths are decoded directly instead of through the image cache
					if (key.startsWith(File.separator)) {
						if(key.indexOf('=') > 0){
							return BitmapLoader.loadBitmap(key, true, 0);
						}
					}
					
					((ImageElement) cell).loadFailed = true;
						
					// Weak references let the element and the view be collected if they go away
					// before the load finishes; each callback checks for null before using them.
					WeakReference<ImageElement> elementRef = new WeakReference<ImageElement>((ImageElement) cell);
					WeakReference<CachedImage> imageRef = new WeakReference<CachedImage>(iv);
					File f = new File(key);
					Uri uri = Uri.fromFile(f);

					// Returns at once; the listener runs later, so the caller gets null now and
					// the bitmap arrives through setBitmap on iv and a repaint of the element.
					ImageCache.getInstance().load(uri.toString(), new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							try {
								if(rotation != 0){
									int rotate = readExifRotation(key);
									
									Bitmap temp = rotateBitmap(loadedImage, rotate);
									
									// Copies into a mutable ARGB_8888 bitmap, after which temp is
									// recycled; if rotateBitmap made a new bitmap, the original
									// loadedImage was already recycled inside it.
									loadedImage = temp.copy(Bitmap.Config.ARGB_8888, true);
									try {
										temp.recycle();
									} catch (Exception e) {
										TempFiles.logException(e);
									}
									
								}
							} catch (Exception e) {
								TempFiles.logException(e);
							}

							if(imageRef.get() != null)
								imageRef.get().setBitmap(loadedImage);
							
							if(loadedImage != null){
								// Cached under the raw file-path key, so a later call with the
								// same key is served by the imgCache check above without
								// reloading.
								imgCache.put(key, loadedImage);
							}
							
							ImageElement le = elementRef.get();
							
							if(le != null){
								le.requestRepaint();
								le.repaint();
								le.loadFailed = false;
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							ImageElement le = elementRef.get();
							
							if(le != null)
								le.loadFailed = false;

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							ImageElement le = elementRef.get();
							
							if(le != null)
								le.loadFailed = false;
						}
					});
					
					
					return null;
				}

			} else if (cell.getType() == 5)
				return BitmapLoader.loadBitmap(key, false, 0);
		} catch (Exception e) {
			TempFiles.logException(e);
		}
		return BitmapLoader.loadBitmap(key, true, 0);

	}
	
	public static Bitmap loadBitmap( String path, boolean scaleOption, int flag ){
		Bitmap bitmap = imgCache.get(path);
		
		if( bitmap != null )
			return bitmap;
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();	
			options.inJustDecodeBounds = true;
			
			// first pass only reads the image size
			BitmapFactory.decodeFile(path, options);
			
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			// With scaleOption false, inSampleSize keeps its default and the image decodes at full
			// size.
			if( scaleOption == true ){
				if (Math.max(options.outWidth, options.outHeight) > max)
			        options.inSampleSize = scale;
				else
					options.inSampleSize = 1;
			}
			
			bitmap = BitmapFactory.decodeFile(path, options);
			
			// Any non-zero flag applies the EXIF rotation; the rotated bitmap is copied into a
			// mutable ARGB_8888 bitmap and the intermediate one is recycled.
			if( flag != 0){
				int rotate = readExifRotation(path);
				
				Bitmap temp = rotateBitmap(bitmap, rotate); 
				
				bitmap = temp.copy(Bitmap.Config.ARGB_8888, true);
				try{
					temp.recycle();
				}catch(Exception e){
					TempFiles.logException(e);
				}
			}
			
			// A failed decode is not cached, so the next call with the same path tries again.
			if(bitmap != null){
				imgCache.put(path, bitmap);
			}
			
			return bitmap;
		}catch( Exception e ){
			TempFiles.logException(e);
			return null;
		}
	}

	/**
	 * Decodes an in-memory image with the same sample-size rule as the path version, but never
	 * caches the result.
	 */
	public static Bitmap loadBitmap( byte[] bytes ){
		Bitmap bitmap = null;
		
		ByteArrayInputStream in = null;
		
		try{
			in = new ByteArrayInputStream(bytes);
			
			BitmapFactory.Options options = new BitmapFactory.Options();	
			options.inJustDecodeBounds = true;
		
			BitmapFactory.decodeStream(in, null,options);
			
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			if (Math.max(options.outWidth, options.outHeight) > max)
		        options.inSampleSize = scale;
			else
				options.inSampleSize = 1;
			
			// A fresh stream is needed because the bounds pass already consumed the first one.
			bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null,options);		
			
		}catch( Exception e ){
			TempFiles.logException(e);
		}finally{
			if( in != null ){
				try{
					in.close();
				}catch( Exception ex ){}
			}
		}
		return bitmap;
	}
	
	/**
	 * Rotates about the image centre and returns source unchanged for angle 0 or a null source.
	 * When a new bitmap is created, source is recycled, so callers must use only the returned
	 * bitmap. On OutOfMemoryError the unrotated source is returned.
	 */
	public static synchronized Bitmap rotateBitmap(Bitmap  source, int angle){
		if(angle == 0 || source == null)
			return source;
		
		Matrix matrix = new Matrix();
		matrix.setRotate(angle,source.getWidth()/2.0f, source.getHeight()/2.0f);
		
		Bitmap ret = null;
		if((ret=source)!=null)
			try{
				ret = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
				if(source != ret){
					source.recycle();
					source = null;
				}
			}catch(OutOfMemoryError e){ }
		
		return ret;
	}

	/**
	 * Writes the decoded base64 bytes to the file path passed as key, replacing its contents;
	 * returns true only when decoding and writing finished without an exception.
	 */
	public static boolean saveBase64ToFile(Context context, String key, String base64String) {
		FileOutputStream out = null;
		boolean saved = false;
		
		try{
				out = new FileOutputStream(key);
				IOUtils.write(Base64.decode(base64String, Base64.NO_PADDING), out);
				saved = true;
		}catch(Exception e){
			TempFiles.logException(e);
		}finally{
			IOUtils.closeQuietly(out);
		}
		
		return saved;
	}
	
	public static Bitmap loadResource(String key){
		return loadResource( key, true );
	}
	
	/**
	 * Decodes a named app resource; scaleOption only decides whether the result is stored in
	 * imgCache, so with false nothing is cached and each call decodes again.
	 */
	public static Bitmap loadResource( String key, boolean scaleOption ){
		Bitmap bitmap = imgCache.get(key);
		
		if( bitmap != null )
			return bitmap;
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();	
			
			options.inPurgeable = true;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			bitmap = BitmapFactory.decodeResource(ViewResources.getResources(), ViewResources.getResourceId(key));

			if(bitmap != null && scaleOption){
				imgCache.put(key, bitmap);
			}
			
			
		}catch( Exception e ){
			TempFiles.logException(e);
		}
		return bitmap;
		
		
	}

	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees: rotate-90, rotate-180 and rotate-270
	 * give 90, 180 and 270; any other value, a missing tag or an unreadable file gives 0.
	 */
	public static synchronized int readExifRotation(String filename) {
	        int degrees = 0;
	        ExifInterface exif = null;
	        try {
	            exif = new ExifInterface(filename);
	        }catch(IOException e){
	            Log.e("TAG", "cannot read exif");
	            e.printStackTrace();
	        }
	        if (exif != null) {
	            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	            if (orientation != -1) {
	                switch(orientation) {
	                    case ExifInterface.ORIENTATION_ROTATE_90:
	                        degrees = 90;
	                        break;
	                    case ExifInterface.ORIENTATION_ROTATE_180:
	                        degrees = 180;
	                        break;
	                    case ExifInterface.ORIENTATION_ROTATE_270:
	                        degrees = 270;
	                        break;
	                }
	            }
	        }
	        return degrees;
    }

	/**
	 * Resolves a numeric id to a resource name through ResourceNameResolver and caches the bitmap
	 * in resCache under "rmiaps" plus the id, e.g. id 7 gives key "rmiaps7"; a missing image is
	 * logged and returns null without being cached.
	 */
	public static Bitmap loadIndexedResource(int id) {
		
		Bitmap bitmap = resCache.get("rmiaps" + id);
		
		if( bitmap != null )
			return bitmap;
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();	
			
			options.inPurgeable = true;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			if (Math.max(options.outWidth, options.outHeight) > max)
		        options.inSampleSize = 2;
			else
				options.inSampleSize = 1;
			
			bitmap = BitmapFactory.decodeResource(ViewResources.getResources(), ViewResources.getResourceId(ResourceNameResolver.nameForCode(id)), options);

			if(bitmap != null){
				resCache.put("rmiaps" + id, bitmap);
			}
			else{
				Log.w("lorsanix", "no image id : " + String.valueOf(id));
			}
			
			
		}catch( Exception e ){
			TempFiles.logException(e);
		}
		
		
		return bitmap;
	}

	/**
	 * Works like loadIndexedResource but by resource name, caching under "resource" plus the name,
	 * e.g. "empty" gives "resourceempty"; the differing prefixes keep these keys apart from the
	 * id-based ones in resCache.
	 */
	public static Bitmap loadNamedResource(String resourceName) {
		Bitmap bitmap = resCache.get("resource" + resourceName);
		
		if( bitmap != null )
			return bitmap;
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();	
			
			options.inPurgeable = true;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			if (Math.max(options.outWidth, options.outHeight) > max)
		        options.inSampleSize = 2;
			else
				options.inSampleSize = 1;
			
			bitmap = BitmapFactory.decodeResource(ViewResources.getResources(), ViewResources.getResourceId(resourceName), options);

			if(bitmap != null){
				resCache.put("resource" + resourceName, bitmap);
			}
			else{
				Log.w("lorsanix", "no image id : " + String.valueOf(resourceName));
			}
			
			
		}catch( Exception e ){
			TempFiles.logException(e);
		}
		
		
		return bitmap;
	}	
	
	/**
	 * Hands a loaded image to the element. A null imageLoader only clears the host's imagePending
	 * flag. Otherwise, with storeToCloud set, the sources are applied if the element's caption
	 * still matches the key of its current image, or else if the form does not track image paths,
	 * in which case the loader also becomes iconCache. The finally block clears imagePending
	 * whenever the form tracks paths, so this method does not leave it set.
	 */
	private static void applyLoadedImage(final ImageElement le, ImageLoader imageLoader, final String[] src, boolean storeToCloud) {
		
		if(imageLoader == null){
			if(le != null){
				if(le.getForm() != null && le.getForm().tracksImagePaths()){
					le.getHost().imagePending = false;
				}
				
			}
			return;
		}
			
		try{
			// With storeToCloud false, nothing happens here beyond the finally block.
			if(storeToCloud && le != null){
				if(le.getForm().tracksImagePaths())
					le.getHost().imagePending = true;
				
				// the element still shows the image this source belongs to
				if(le.imageView != null && le.caption.equals(TempFiles.makeKey(le.getKeyPrefix(), le.imageView.sourceKey))){
					le.setSources(src, imageLoader);
					le.refresh(true);
					le.imageView.invalidate();
					le.getHost().imagePending = false;
				}
				else if(!le.getForm().tracksImagePaths()){
					le.iconCache = imageLoader;
					le.setSources(src, imageLoader);
					le.refresh(true);
					le.repaint();
				}
			}
		}catch(Exception e){
			TempFiles.logException(e);
		}finally {
			if(le != null && le.getForm() != null && le.getForm().tracksImagePaths()){
				le.getHost().imagePending = false;
			}
		}
	}	

	/**
	 * Downloads src[0] asynchronously, for type-13 elements only; src[1] is the local file path
	 * the result is written to as PNG. On success the bitmap is cached under src[1], the
	 * URL-to-file mapping is recorded and the element is updated through applyLoadedImage. On
	 * failure the "empty" named resource is applied instead.
	 */
	public static void loadRemoteImage(final ImageElement le, final String src[]) {
		try{
			
			if(le.getType() != 13)
				return;
			
			le.loadFailed = true;
			
			WeakReference<ImageElement> elementRef = new WeakReference<ImageElement>(le);
			WeakReference<String[]> sourcesRef = new WeakReference<String[]>(src);
			
			ImageCache.getInstance().load(src[0], new SimpleImageLoadingListener() {
				 	
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ImageElement img = elementRef.get();
					String[] src = sourcesRef.get();
					if(src != null){
					
						if(loadedImage != null){
							// Recorded before the file is written; if writing fails, the catch
							// below removes the mapping again.
							imgFilePath.put(imageUri, src[1]);
						}
						
						long cur_time = System.currentTimeMillis();
						
						File ftmp = new File(src[1]);
						
						// Deleted first so the new PNG replaces any earlier copy at that path.
						if( ftmp.exists() ){
							ftmp.delete();
						}
						
						String srcname = src[1];
						Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(ftmp);
							// PNG is lossless, so the quality argument 100 does not change the
							// output.
							loadedImage.compress(format, 100, out); 
							out.flush();
							out.close();

							// Keyed by the local path, not the URL, so loadBitmap(src[1]) finds it
							// without decoding the file.
							imgCache.put(srcname, loadedImage);
					
							ImageLoader imageLoader = ImageLoader.fromBitmap(loadedImage);
							
							if( img.getForm() != null && img.getForm().tracksImagePaths()){
								// Forms that track paths also record the mapping under src[0], the
								// requested URL.
								BitmapLoader.putFilePath(src[0], src[1]);
							}
							
							applyLoadedImage(img, imageLoader, src, true);
						}
						catch (Exception e){
							e.printStackTrace();
							imgFilePath.remove(imageUri);
							if(loadedImage != null)
								applyLoadedImage(img, ImageLoader.fromBitmap(loadedImage), src, true);
						}
						finally {
							IOUtils.closeQuietly(out);
						}
					}

					if(img != null)
						img.loadFailed = false;
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failCase) {
					ImageElement img = elementRef.get();
					// Applies the "empty" named resource so the element still gets a placeholder
					// image.
					ImageLoader imageLoader = ImageLoader.fromBitmap(BitmapLoader.loadNamedResource("empty"));
					String[] src = sourcesRef.get();
					if(src != null)
						applyLoadedImage(img, imageLoader, src, true);

					if(img != null)
						img.loadFailed = false;
					
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					ImageElement img = elementRef.get();
					if(img != null)
						img.loadFailed = false;
				}

			});
			
		}catch( Exception e ){
			e.printStackTrace();
			TempFiles.logException(e);
		}
	}



	/**
	 * Recycles every bitmap in imgCache, then empties imgCache and imgFilePath; resCache and
	 * imgFlags keep their entries.
	 */
	public static void clearCache(ViewHistory contentView) {
		for(Map.Entry<String, Bitmap> entry: imgCache.entrySet()){
			Bitmap value = entry.getValue();
			try{
				value.recycle();
				value = null;
			}catch(Exception e){
				TempFiles.logException(e);
			}
		}
		imgCache.clear();
		imgFilePath.clear();
	}

	public static String getFilePath(String file) {
		return imgFilePath.get(file);
	}

	/**
	 * Drops the request marker and the cached bitmap for key without recycling it, so a bitmap
	 * still held elsewhere stays usable.
	 */
	public static void evict(String key) {
		if( imgFlags != null )
			imgFlags.remove(key);
		
		if( imgCache != null )
			imgCache.remove(key);
	}
	
	public static boolean isRequested(String key){
		return imgFlags.get(key) != null;
	}

	public static void putFilePath(String uri, String path) {
		imgFilePath.put(uri, path);		
	}

	public static Bitmap loadBitmapSource(String url) {
		return loadBitmapFromUrlOrFile(url, false);
	}

	/**
	 * Checks imgCache, then resCache when staticCache is set, and otherwise loads by source kind:
	 * http URLs are downloaded, paths with a non-zero FileManager.getPathType are decoded
	 * directly, and anything else is resolved through AppSettings.resolveImageFile. staticCache
	 * chooses which map stores the result. A null or empty url returns null.
	 */
	public static Bitmap loadBitmapFromUrlOrFile(String url, boolean staticCache) {
		InputStream in = null;
		if( url != null && !TextUtil2.isNullOrEmpty(url)){
			Bitmap bitmap = imgCache.get(url);
			
			if( bitmap != null )
				return bitmap;
			
			if( staticCache){
				bitmap = resCache.get(url);
				
				if( bitmap != null )
					return bitmap;	
			}
				
			// Also matches https, since only the prefix is checked.
			if(url.startsWith("http")){
				Log.w("lorsanix", "GetBitmapURL : " + url);
				
				try{
					HttpURLConnection conn = (HttpURLConnection)((new URL(url).openConnection()));
				    DownloadUtil.addUserAgent(conn);
				    conn.connect();
				    
				    in = conn.getInputStream();
				    
				    Bitmap bitmapImage = (new BitmapDrawable(in)).getBitmap();
				    
				    // A response that cannot be decoded falls back to the shared blank bitmap; for
				    // imgCache it is copied, so clearCache recycles the copy and not the blank
				    // kept in resCache.
				    if( bitmapImage == null){
				    	bitmapImage = loadBlankBitmap();
				    	if(bitmapImage != null && !staticCache)
				    		bitmapImage = bitmapImage.copy(Bitmap.Config.ARGB_8888, false);
				    }
				    
				    if(staticCache)
				    	resCache.put(url, bitmapImage);
				    else
				    	imgCache.put(url, bitmapImage);
				    
				    return bitmapImage;
				}catch (IOException e) {
					TempFiles.logException(e);
				} finally {
				    if (in != null) {
				    	try { 
				    		in.close();
				    	} catch (Exception ig) {
				    		
				    	}
				    }
				}
				return null;
			}
			else{

				if( FileManager.getPathType(url) != 0 )
				{	
					bitmap = new BitmapDrawable(url).getBitmap();
					
					if(staticCache)
						resCache.put(url, bitmap);
					else
						imgCache.put(url, bitmap);
					
					// A null or recycled bitmap falls through to return null.
					if( bitmap != null && !bitmap.isRecycled() )
						return bitmap;

				} else {
				   	bitmap = new BitmapDrawable(AppSettings.resolveImageFile(url)).getBitmap();
				   	
				   	if( bitmap != null) {
					   	if(staticCache)
							resCache.put(url, bitmap);
					   	else
					   		imgCache.put(url, bitmap);
					   
					   	if( !bitmap.isRecycled() )
						   return bitmap;
				   	}
				   	
				}
				
				return null;
			}
		} 
		
		return null;
	}

	/**
	 * Decodes the blank drawable once and keeps it in resCache under "rmiaps_blank"; later calls
	 * return that same instance.
	 */
	public static Bitmap loadBlankBitmap() {
		Bitmap bitmap = resCache.get("rmiaps_blank");
		
		if( bitmap != null )
			return bitmap;
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();	
			
			options.inPurgeable = true;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			if (Math.max(options.outWidth, options.outHeight) > max)
		        options.inSampleSize = 2;
			else
				options.inSampleSize = 1;
			
			bitmap = BitmapFactory.decodeResource(ViewResources.getResources(), R.drawable.blank, options);

			if(bitmap != null){
				resCache.put("rmiaps_blank", bitmap);
			}
			
		}catch( Exception e ){
			TempFiles.logException(e);
		}
		
		
		return bitmap;
	}

	/**
	 * Returns btm scaled to bounds converted by AppHost.toDpFloat. With no resId, a scaled copy is
	 * made on every call and never cached, and any exception returns btm unscaled.
	 */
	public static Bitmap scaleBitmap(String resId, Bitmap btm, Rectangle bounds, boolean isResource) {
    	
		if (btm == null)
			return btm;
		
    	try {
			if (resId == null || TextUtil2.isNullOrEmpty(resId)) {
				return Bitmap.createScaledBitmap(btm, AppHost.toDpFloat(bounds.widthValue()), AppHost.toDpFloat(bounds.heightValue()), true);
			}
		} catch (Exception e) {
			TempFiles.logException(e);
			return btm;
		}

		// The key joins resId and the converted size, e.g. "logo" at 120 by 40 gives "logo120*40",
		// so each size of one image gets its own entry.
		String key = resId + AppHost.toDpFloat(bounds.widthValue()) + "*" + AppHost.toDpFloat(bounds.heightValue());
		
		Bitmap bitmap = imgCache.get(key);
		
		if( bitmap != null )
			return bitmap;
		
		// Resource scalings are also looked up in, and stored to, resCache, so they survive
		// clearCache.
		if( isResource){
			bitmap = resCache.get(key);
			
			if( bitmap != null )
				return bitmap;	
		}	
		
		try {
			bitmap = Bitmap.createScaledBitmap(btm, AppHost.toDpFloat(
					bounds.widthValue()), AppHost.toDpFloat(bounds.heightValue()),
					true);
			
			if( bitmap != null){
				(isResource ? resCache:imgCache).put(key, bitmap);
			}
			
			return bitmap;

		} catch (Exception e) {
			TempFiles.logException(e);
		}

		// Reached only when scaling throws; unlike the uncached path above, this returns null
		// rather than btm.
		return null;
    }
	

	public static Bitmap load(int resourceIndex) {
		return loadIndexedResource(resourceIndex);
	}

	public static Bitmap loadBitmapFile(String path) {
		return loadBitmap(path);
	}

	/**
	 * Delegates to loadBitmap(path), which returns any cached entry; call evict(path) first to
	 * force a fresh decode from disk.
	 */
	public static Bitmap reloadBitmap(String path) {
		return loadBitmap(path);
	}

	public static Bitmap loadImage(String url, boolean staticCache) {
		return loadBitmapFromUrlOrFile(url, staticCache);
	}

	/** The local file a remote image was saved to, null when there is none. */
	public static String findCached(String url) {
		return getFilePath(url);
	}

	public static void release(String key) {
		evict(key);
	}
}
