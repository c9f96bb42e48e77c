/*
 * Static device utilities for an Android app: media-store refresh for image files, network and
 * identifier lookups, clipboard, screen capture, text-to-speech, file cleanup, tablet detection,
 * runtime permission requests and a loading dialog. refreshImageInMediaStore drives a chain
 * through getTempPath, deleteMediaEntries and getMimeType to rewrite a file and re-register it.
 * Shared static state is limited to the mime table, the last captured screenshot bitmap and the
 * speech engine with its pending text. Many methods catch and discard exceptions, so callers get
 * an empty or default result instead of an error.
 */
package app.device;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalvevan.CMinkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.conn.util.InetAddressUtils;

import app.host.TempFiles;
import app.settings.AppSettings;
import app.ui.screen.FormView;
import common.dialog.Progress;
import org.apache.commons.io.IOUtils;

public class DeviceHelper {
	/**
	 * requestPermissions checks each entry here in order and asks only for those not yet granted;
	 * the array is public and mutable, so changing it changes what the app asks for.
	 */
	public static String[] requiredPermissions=new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_SMS, Manifest.permission.WRITE_CONTACTS };	//requested permissions
    /**
     * Rewrites the file through a sibling ".tmp" copy so its media-store row is dropped and
     * inserted again with a fresh DATE_TAKEN. Paths without a dot are ignored because the temp
     * name comes from the last dot. A failed first copy ends the call; later steps swallow their
     * own failures, so the steps after them still run.
     */
    public static void refreshImageInMediaStore(String path, Context context) {
        if (path==null || path.isEmpty() || path.indexOf(".")<0) return;
        String tempPath=getTempPath(path);

        InputStream in = null; OutputStream out = null;
        try {
            in = new FileInputStream(path);
            out= new FileOutputStream(tempPath);
            IOUtils.copy(in, out);
        } catch (Exception e) {
            return;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }

        //remove media entry first
        try {
            // Runs before the copy back so the old row for this path is gone when the fresh row is
            // inserted, leaving one entry with the new date.
            deleteMediaEntries(new String[] { path }, context);
        } catch (Exception e) {
        }

        //copy temp file back to folders
        try {
            in = new FileInputStream(tempPath);
            out= new FileOutputStream(path);
            IOUtils.copy(in, out);
            new File(tempPath).delete();
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }

        //reinsert media entry
        try {
            ArrayList<ContentValues> values=new ArrayList<ContentValues>();
            ContentResolver cr = context.getContentResolver();
            long dateTaken= System.currentTimeMillis();
            ContentValues v = new ContentValues();
            String type=getMimeType(path);
            v.clear();
            v.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
            // getMimeType matches the extension exactly, so "photo.JPG" or "photo.jpeg" returns
            // null and the row gets "image/jpeg".
            v.put("mime_type", (type!=null)?type:"image/jpeg");
            v.put( MediaStore.Images.ImageColumns.DATA, path );
            values.add(v);
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;                                              //images
            // The list always holds the single row built above.
            cr.bulkInsert(uri, values.toArray(new ContentValues[values.size()]));               //insert into content resolver
        } catch (Exception e) {
        }
    }

	/**
	 * Returns 0 when neither is connected, 1 for Wi-Fi and 2 for mobile; Wi-Fi is checked first,
	 * so it wins when both are up.
	 */
	public static int getNetworkType(Activity act) {
		int returnvalue=0;
		ConnectivityManager connManager=null;
		
		try {
			connManager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
				returnvalue = 1; //wifi
			}
		} catch (Exception e)  {
		}

		// If the first lookup threw, connManager may still be null; that failure is caught here
		// too and the result stays 0.
		if (returnvalue==0) {
			try {
				if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
					returnvalue = 2; //mobile
				}
			} catch (Exception e)  {
			}
		}			

		return returnvalue;
	}
	
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(Activity act, String text) {
		try {
	        ClipboardManager clipboard = (android.text.ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
	        clipboard.setText(text);
		} catch (Exception e) {
			TempFiles.logException(e);
		}
	}

	/**
	 * Slots, in order: device id, subscriber id, Wi-Fi MAC, then ANDROID_ID. A slot may be null
	 * when the system withholds the value, and nothing here catches a thrown exception.
	 */
	public static String[] getDeviceIds(Context context) {
		String[] deviceUUID=new String[4];
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		deviceUUID[0]=tm.getDeviceId(); //imei
		deviceUUID[1]=tm.getSubscriberId(); //imsi
		deviceUUID[2]=((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress(); //wifimac
		deviceUUID[3]=Secure.getString(context.getContentResolver(), Secure.ANDROID_ID); //android_id

		return deviceUUID;
	}

    
	/**
	 * Reads the stored "gcm_regid" value through CMinkConfig and turns a missing value into "".
	 */
	public static String getGcmRegId(Activity act) {
		String returnvalue="";
		CMinkConfig config = new CMinkConfig(act);

		returnvalue=config.getConfigValue("gcm_regid");
		if (returnvalue==null) returnvalue="";

		return returnvalue;
	}
    

	/**
	 * The push registration id for senderId. The app holds one registration (the token of its
	 * Firebase sender), kept as gcm_regid; it is "" when nothing is registered.
	 */
	public static String getRegIdForSender(Activity act, String senderId) {
		// senderId is not used; every sender gets the same stored value.
		return getGcmRegId(act);
	}

    public static String getLanguage() {
    	// Returns only the language code of the default locale, e.g. "en" or "ko", with no country
    	// part.
    	return Locale.getDefault().getLanguage();
    }
    
    /**
     * Lower-case extensions only; e.g. "/sdcard/a.png" gives "png", which maps to "image/png".
     */
    static HashMap<String,String> mimeTypes=new HashMap<String,String>();
    static {
    	mimeTypes.put("jpg", "image/jpeg");
    	mimeTypes.put("png", "image/png");
    	mimeTypes.put("gif", "image/gif");
    	mimeTypes.put("bmp", "image/bmp");
    }
    
    private static String getMimeType(String path) {
    	if (path==null || path.isEmpty() || path.lastIndexOf('.')<0) return null;
    	
    	// Takes the text after the last dot, so "a.b.gif" gives "gif"; an unknown extension gives
    	// null.
    	return mimeTypes.get(path.substring(path.lastIndexOf('.')+1));
    }
    
    /**
     * Holds the most recent capture until the next capture recycles it.
     */
    static Bitmap screenshot=null;

    public static String captureScreenShot(FormView form) {
    	return captureScreen(form, "ScreenShot.jpg");
    }
    
    /**
     * Writes the PNG-compressed bitmap to a file named filename, placed in the parent directory of
     * AppSettings.clientInfPath, and returns that path, or "" when the file can't be opened.
     */
    public static String captureScreen(FormView form, String filename) {
    	String returnvalue="";
    	FileOutputStream out = null;
    	
        // The earlier bitmap is recycled first so only one capture is held in memory at a time.
        if (screenshot!=null) {
        	try {
        		screenshot.recycle();
        	} catch (Exception e) {
        		TempFiles.logException(e);
			}
        	screenshot=null;
        }

        try {
            returnvalue=new File(AppSettings.clientInfPath).getParent() + File.separator + filename;
            View view = form.getRootView();
            if (view!=null) {
	            view.setDrawingCacheEnabled(true);
	 
	            // The drawing cache is copied because it is released once caching is switched off
	            // on the next line.
	            screenshot=view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
	 
	            view.setDrawingCacheEnabled(false);
            }

            // The file is opened even when the root view is null, so such a call leaves an empty
            // file and still returns the path.
            out = new FileOutputStream(returnvalue);
 
            if (screenshot!=null) {
	            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (FileNotFoundException e) {
        	returnvalue="";
        	Log.i("FileNotFoundException:", e.getMessage());
        } finally {
            try {
				// If opening the file failed, out is still null; the exception from close is
				// swallowed.
				out.close();
			} catch (Exception e) {
			}
        }

        return returnvalue;
    }
    
    private static String getTempPath(String path) {
    	if (path==null || path.isEmpty() || path.lastIndexOf('.')<0) return null;
    	
    	// Swaps the last extension for ".tmp", e.g. "/sdcard/pic.jpg" gives "/sdcard/pic.tmp".
    	return path.substring(0, path.lastIndexOf('.')) + ".tmp";
    }
    
	public static void ensureParentDirectory(String filename) {
		File f = new File(filename); 
		File parentFile = f.getParentFile();
		if (parentFile != null) { 
			// A plain file that sits where the parent directory should be is deleted first, so
			// mkdirs can create the directory in its place.
			if (!parentFile.isDirectory()) {
				parentFile.delete();
			}
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
		}
	}
	
    /**
     * Deletes every image row whose DATA column equals one of the given paths; a null or empty
     * array does nothing.
     */
    public static void deleteMediaEntries(String[] paths, Context context) {
    	final String[] projection={ MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.TITLE };
    	String whereclause="";
    	
    	if (paths==null || paths.length==0) return;
    	
    	for (String path:paths) {
    		// Builds one placeholder per path joined by OR; two paths give "_data=? OR _data=?",
    		// and paths itself supplies the arguments in the same order.
    		if (!whereclause.equals("")) whereclause+=" OR ";
    		whereclause+=MediaStore.Images.ImageColumns.DATA + "=?";
    	}
    	
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;                                              //images
		Cursor cursor = context.getContentResolver().query(uri, projection, whereclause, paths, null);
		cursor.moveToFirst();                                                               //move to first entry   
		while (!cursor.isAfterLast()) {                                                     //if there are items
			int index=cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);     
			int id = cursor.getInt(index);                                                  //find media id
			Uri ur =                                                            //append id to end of the uri
					ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			// Each row is deleted by its own id-based URI, not by the where clause.
			context.getContentResolver().delete(ur, null, null);                //delete from content resolver
			cursor.moveToNext();                                                        //next item
		}
		cursor.close();
    }
    
    //for text to speech
	static TextToSpeech tts;
	/**
	 * Text given on the call that creates the engine; onInit speaks it once the engine is ready
	 * and then clears it.
	 */
	static String pendingSpeech="";
	@SuppressWarnings("deprecation")
	static OnInitListener initListener=new OnInitListener() {
		@Override
		public void onInit(int status) {
			try {
				tts.speak(pendingSpeech, TextToSpeech.QUEUE_ADD, null);
				pendingSpeech="";
			} catch (Exception e) {
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	public static void speak(Activity act, String what) {
		if (act==null) {
			try {
				if (tts!=null) tts.shutdown();
				tts=null;
			} catch (Exception e) {
			}
			return;
		}
		
		try {
			if (tts==null) {
				tts=new TextToSpeech(act, initListener);
				pendingSpeech=what;
			}
			// Queued behind anything already speaking, not replacing it.
			tts.speak(what, TextToSpeech.QUEUE_ADD, null);
		} catch (Exception e) {
		}		
	}
    
	/**
	 * Returns true when the walk ends without an exception; a path that is not a readable
	 * directory makes listFiles return null, the loop throws, and the result is false with nothing
	 * deleted.
	 */
	public static boolean deleteRecursively(String path) {
		boolean returnvalue=false;
		try {
			File f=new File(path);
			File[] children=f.listFiles();
			for (File c:children) {
				if (c.isDirectory()) {
					deleteRecursively(c.getAbsolutePath());
				} else {
					c.delete();
				}
			}
			f.delete();
			returnvalue=true;
		} catch (Exception e) {
		}
		return returnvalue;
	}

	/**
	 * Returns the first non-loopback address of the requested family across all interfaces, or ""
	 * if there is none or the lookup throws.
	 */
	public static String getIpAddress(boolean useIPv4) {
		String returnvalue="";

		try {
		    @SuppressWarnings("rawtypes")
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
		    for (NetworkInterface intf : interfaces) {
		        @SuppressWarnings("rawtypes")
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
		        for (InetAddress addr : addrs) {
		            if (!addr.isLoopbackAddress()) {
		                // Upper-casing changes only IPv6 hex digits and zone names; IPv4 text has
		                // no letters.
		                String sAddr = addr.getHostAddress().toUpperCase();
		                boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
		                if (useIPv4) {
		                    if (isIPv4) 
		                        return sAddr;
		                } else {
		                    if (!isIPv4) {
		                        // An IPv6 link-local text like "FE80::1%WLAN0" comes back as
		                        // "FE80::1".
		                        int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
		                        return delim<0 ? sAddr : sAddr.substring(0, delim);
		                    }
		                }
		            }
		        }
		    }
		} catch (Exception ex) { } // eat exceptions
		
		return returnvalue;
	}
	
	/**
	 * Index 0 holds the first non-loopback IPv4 address and index 1 the Wi-Fi MAC; either stays
	 * null when not found. FormView.currentForm must be set, or the MAC lookup fails and is only
	 * logged.
	 */
	public static String[] getNetworkAddresses() {
		String[] returnvalue=new String[2];	//IP, MAC
		
		try {
		    Context context = FormView.currentForm.activity.getApplicationContext();   
		    WifiManager wifiManager = 
		        (WifiManager)context.getSystemService(FormView.currentForm.activity.WIFI_SERVICE);
		    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		    returnvalue[1]=wifiInfo.getMacAddress(); 
		} catch(Exception e) { 
   	        Log.e("Error", e.toString()); 
   	    }		
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
		    // Returns as soon as an IPv4 address is found, so later interfaces are never read.
		    if (interfaces.size() > 0) {
		        for (NetworkInterface ni : interfaces) {
		            List<InetAddress> ias = Collections.list(ni.getInetAddresses());
		            if (ias.size() > 0) {
		                for (InetAddress addr : ias) {
		                    if (!addr.isLoopbackAddress()) {
		                        String sAddr = addr.getHostAddress();
		                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
		                        if (isIPv4) {
		                            returnvalue[0]=sAddr; 
		                            return returnvalue;
		                        }
		                    }
		                }
		            }
		        }
		    }		
		} catch (SocketException e) {
		}

		return returnvalue;
	}
	
	/**
	 * A device is a tablet when its model name contains, ignoring case, any entry of the
	 * ";"-separated "Tablets" key in the "Mobile" section of the layout file, or the built-in list
	 * below; otherwise the screen size class decides.
	 */
	public static boolean isTablet(Context context) {
		String tabletModels=AppSettings.readLayoutIni(AppSettings.myFormPath, "Mobile", "Tablets");

		if (!tabletModels.isEmpty()) {
			String[] models=tabletModels.split(";");
			for (String model:models) {
				if (!model.isEmpty() && android.os.Build.MODEL.toUpperCase().indexOf(model.toUpperCase())>-1) {
					return true;
				}
			}
		}
		
		// Built-in model list checked after the configured one, using the same substring match.
		tabletModels="SM-T835";
		if (!tabletModels.isEmpty()) {
			String[] models=tabletModels.split(";");
			for (String model:models) {
				if (!model.isEmpty() && android.os.Build.MODEL.toUpperCase().indexOf(model.toUpperCase())>-1) {
					return true;
				}
			}
		}		
		
	    // Size classes large and xlarge count as tablets; small and normal do not.
	    return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) ||
	           ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}
	
	public static String getPlaceholder(Activity act, String fieldname) {
		return "";
	}
	
	/**
	 * Returns true only when every required permission is already granted. Otherwise it starts the
	 * system request with TempFiles.retryLimit as the request code and returns false; the user's
	 * answer arrives later through the activity's permission result callback.
	 */
	public static boolean requestPermissions(Activity act) {
		boolean returnvalue=false;
		
		try {
			int res = 0;
			
			Vector<String> permissionsToAsk=new Vector<String>();
			for (String perm:requiredPermissions) {
		        res = ContextCompat.checkSelfPermission(act, perm);
		        if (res != PackageManager.PERMISSION_GRANTED) {
		        	permissionsToAsk.addElement(perm);
		        }
			}
			
			String[] permissionArray=permissionsToAsk.toArray(new String[permissionsToAsk.size()]);
			
			// toArray never yields null, so only the length decides whether a request is made.
			if (permissionArray!=null && permissionArray.length>0) {
				ActivityCompat.requestPermissions(act, permissionArray, TempFiles.retryLimit);
				returnvalue=false;
			} else {
				returnvalue=true;
			}
		} catch (Exception e) {
		}
		
		return returnvalue;
	}

	/**
	 * The title goes into caption while the visible title text stays empty. The dialog can be
	 * cancelled but has no cancel handler, and it is returned without being shown.
	 */
	public static Progress createLoadingDialog(FormView form, String title) {
		Progress dialog=new Progress(form.getJContext().getActivityContext(), false);
		dialog.setTitleText("");
		dialog.setMessageText("loading...");
		dialog.setIndeterminateMode(true);
		dialog.setCancelAllowed(true);
		dialog.setCancelHandler(null);
		dialog.caption = title;
		
		return dialog;
	}
}
