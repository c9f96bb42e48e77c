/*
 * Static helpers that do not depend on one another. They are a toast helper bound to an activity
 * stored by SetActivity, a connectivity probe returning NONE, WIFI or MOBILE, extraction of a zip
 * asset into a directory, and an insert of a query record into a local SQLite file. The toast
 * methods do nothing until SetActivity has stored an activity.
 */
package com.zalmera.onehrdev;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.widget.Toast;

import app.host.TempFiles;
import app.database.SqliteAccess;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util {

	
	
	/**
	 * Shared static activity; toasts use its application context.
	 */
	static Activity activity;
	public static void SetActivity(Activity activity){
		Util.activity = activity;
	}
	static int ii=0;
	public static void Toast(String text){
		Toast(text, Toast.LENGTH_SHORT);
	}
	public static void Toast(String text, int length){
		if(activity!=null)	Toast.makeText(activity.getApplicationContext(), text,length).show();
	}
	// 네트워크 상태 코드
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;


    /**
     * Wi-Fi is checked first, so a device with both Wi-Fi and mobile connected reports WIFI; any
     * exception yields NONE.
     */
    public static int CheckInternet(Activity activity){
	try{
	    ConnectivityManager cmgr = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

	    if (cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
		return WIFI;
	    } else 	    if (cmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
		return MOBILE;
	    }

	}catch(Exception ex){
		ex.printStackTrace();
	}
	return NONE;
    }

    /**
	 * 압축 푸는것
     * @param zipFilePath
     * @param savePath
     */
    public static void unzip(String zipFilePath, String savePath,  Activity mActivity ){


    	// The zip is read from the app's assets, not the file system. Directory entries create
    	// directories, and files are written into existing parents, so a file whose parent does
    	// not exist yet throws FileNotFoundException and extraction stops.
    	try {
    	    InputStream is = mActivity.getAssets().open(zipFilePath, AssetManager.ACCESS_BUFFER);
    	    
    	    
        ZipInputStream zis = new ZipInputStream(is);
            try {

            ZipEntry ze = null;
            
            byte[] buffer = new byte[4096];
            
            while((ze = zis.getNextEntry())!= null){
            	String fileName = ze.getName();
            	File file = new File(savePath+File.separator+fileName);
            	
            	if(ze.isDirectory()){
            		file.mkdirs();
            	}else{
            		
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bufferos = new BufferedOutputStream(fos,4096);
                    try {
                    
                    int read = 0;
                    
                    // Reads the current entry in 4096-byte chunks until -1, which marks the end of
                    // that entry rather than of the whole archive.
                    while((read = zis.read(buffer, 0, 4096))!= -1){
                        bufferos.write(buffer, 0, read);
                    }
                    
                    bufferos.flush();
                    } finally {
                    bufferos.close();
                    }
            	}

            }
            
            } finally {
            zis.close();
            }
            
            File zipfile = new File(zipFilePath);
            zipfile.delete();  
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}     
    }
    
    
    
    
    /**
     * Inserts one row into the LORSANIX_CM table of the file <storage>/Data/LORSANIX_CM.sqlit,
     * with type '01', col1 to col3, a 14-digit yyyyMMddHHmmss timestamp and 'N'; failures are
     * logged through TempFiles and not thrown.
     */
    public static void QueryLorsaNix(Context ctx, String col1, String col2,String col3,String col4 ){


            String storage_path =  null;

            File file	= null ;

            // getExternalFilesDir returns null when external storage is unavailable, so internal
            // files storage is the fallback.
            if(ctx.getExternalFilesDir(null)!= null){
                file = ctx.getExternalFilesDir(null);
            }
            if(file == null){
                file = ctx.getFilesDir();
            }
            storage_path = file.getPath();
		String formName = "LORSANIX_";
		formName = formName + "CM";
    		 
    		Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String formatDate = simpleDataFormat.format(calendar.getTime());


		//TYPE 01=쿼리
	 

		String formName0		=	formName;
		String formName1	= storage_path + "/Data/" + formName +  ".sqlit";
 		
		//SQLITE
		


		String dataSourcePath	= "db="+formName1;
		
		String query 			=	"";
 
	    
		  try
		  {
		  // single quotes are doubled so values stay inside their SQL string literals
		  query = "insert into "+formName0+"(type,col1,col2,col3,col4,col5) values('01','"+String.valueOf(col1).replace("'", "''")+"', '"+String.valueOf(col2).replace("'", "''")+"','"+String.valueOf(col3).replace("'", "''")+"', '" + formatDate + "','N')";
		  // The data source is given as "db=" followed by the file path.
		  SqliteAccess.runStatementOnFile(ctx, query, dataSourcePath);
 
		  } catch (Exception ex)
		  {
		   							TempFiles.logException(ex);
		  
		  
		  }
    	
    }
}
