/*
 * Static helpers that list and delete files under app storage. The two listing methods build
 * FileInfo lists for a folder, with a leading ".." row except at the root. They skip hidden or
 * unreadable entries and the root-level entries named view, data, image and work, and they return
 * null when the path is not an existing folder. Both overwrite the static ROOT_PATH before reading
 * it. deletePaths removes caret-separated paths through deleteDirectory and reports the ones it
 * could not remove.
 */
package com.dalvevan.action;

import android.content.Context;
import android.util.Log;

import com.dalvevan.file.FileInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CMinkFile{
	//Mink만의 파일리스트를 관리하는 모듈입니다.
	private static String ROOT_PATH = "";
    
	//mink전용 디렉토리의 파일 리스트를 반환한다.
	public static ArrayList<FileInfo>  getFIleList(Context context,String sCurrentPath){
		// The root here is always the app's external files folder.
		ROOT_PATH = context.getExternalFilesDir(null).toString();
		
		File currentDir = new File(sCurrentPath);
		ArrayList<FileInfo> arrFileList = new ArrayList<FileInfo>(); 
		
		if(currentDir.exists() && currentDir.isDirectory())
		{
			File[] files = currentDir.listFiles();
			//최상위 디렉토리에서 ".." 보이지 않게 설정
			if(!sCurrentPath.equals(ROOT_PATH )){
				FileInfo explFileLink = new FileInfo();
				explFileLink.setDisplayName( ".." );
				explFileLink.setFilePath( currentDir.getParent());
				explFileLink.setIsDir(true);
				arrFileList.add(explFileLink);
			}
			for (int i = 0; i < files.length; i++) 
			{	
				File file = files[i];			
				if (file.isHidden() || !file.canRead()) {
					continue;
				}
	 				
				String strFullName = file.getPath();
				// The relative path is the full path past the root and one separator. With root R,
				// the entry R/data gives "data", while an entry in a subfolder gives "sub/data",
				// so the name filter only hides root-level entries.
				int nRootPathLength = ROOT_PATH.length()+1;
				String sReletivePath = strFullName.substring(nRootPathLength);
				
				
				if(sReletivePath.equalsIgnoreCase("view")||sReletivePath.equalsIgnoreCase("data")||sReletivePath.equalsIgnoreCase("image")||sReletivePath.equalsIgnoreCase("work")){
					continue;
				}
				

	    		FileInfo explFileLink = new FileInfo();
	    		explFileLink.setFilePath(file.getPath());
				explFileLink.setDisplayName(file.getName());
				// Modification time as a 14-digit year-to-second stamp in the default time zone.
				explFileLink.setModifyDt(new SimpleDateFormat("yyyyMMddHHmmss",Locale.KOREA).format(new Date(file.lastModified())));
				explFileLink.setSize(file.length());
				if (file.isDirectory())
					explFileLink.setIsDir(true);
				else
					explFileLink.setIsDir(false);
								
				arrFileList.add(explFileLink);
			}
		}
		else
			return null;
		
		return arrFileList;
	}
	
	public static ArrayList<FileInfo> getFIleListEx(Context context, String sRootpath, String sCurrentPath) {
		
		// A null root turns off both the ".." row and the name filter, so every folder lists all
		// its visible entries.
		ROOT_PATH = sRootpath;

		File currentDir = new File(sCurrentPath);
		ArrayList<FileInfo> arrFileList = new ArrayList<FileInfo>();

		if (currentDir.exists() && currentDir.isDirectory()) {
			File[] files = currentDir.listFiles();
			// 최상위 디렉토리에서 ".." 보이지 않게 설정
			if (ROOT_PATH != null && !sCurrentPath.equals(ROOT_PATH)) {
				FileInfo explFileLink = new FileInfo();
				explFileLink.setDisplayName("..");
				explFileLink.setFilePath(currentDir.getParent());
				explFileLink.setIsDir(true);
				arrFileList.add(explFileLink);
			}
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isHidden() || !file.canRead()) {
					continue;
				}

				if(ROOT_PATH != null){
					String strFullName = file.getPath();
					int nRootPathLength = ROOT_PATH.length()+1;
					String sReletivePath = strFullName.substring(nRootPathLength);
	
					if (sReletivePath.equalsIgnoreCase("view")
							|| sReletivePath.equalsIgnoreCase("data")
							|| sReletivePath.equalsIgnoreCase("image")
							|| sReletivePath.equalsIgnoreCase("work")) {
						continue;
					}
				}

				FileInfo explFileLink = new FileInfo();
				explFileLink.setFilePath(file.getPath());
				explFileLink.setDisplayName(file.getName());
				explFileLink.setModifyDt(new SimpleDateFormat("yyyyMMddHHmmss",
						Locale.KOREA).format(new Date(file.lastModified())));
				explFileLink.setSize(file.length());
				if (file.isDirectory())
					explFileLink.setIsDir(true);
				else
					explFileLink.setIsDir(false);
				arrFileList.add(explFileLink);
			}
		} else
			return null;

		return arrFileList;
	}
   
	//mink전용 디렉토리로부터 선택한 파일을 삭제한다.
	public static String deletePaths(String sPaths){
		// Each path is deleted on its own. A false result and a thrown exception both add the path
		// to the result, so "a^b" with b missing returns "b". A null argument throws before the
		// loop.
		String[] arrPath = sPaths.split("\\^"); 
		String sFailPath = "";
		if(arrPath.length > 0)
		{
			for(String sPath : arrPath)
			{
				Log.d("MinkTrace", "CMinkFile.deleteFiles arrPath : " + sPath);
				try
				{
					if(deleteDirectory(new File(sPath)) == false)
					{				
						if(!sFailPath.equals(""))
							sFailPath += "^";
						sFailPath += sPath;
					}
				}
				catch(Exception e)
				{
					Log.d("MinkTrace", "CMinkFile.deleteFiles Error : " + e.getMessage()); 
					if(!sFailPath.equals(""))
						sFailPath += "^";
					sFailPath += sPath;
				}
			}
		}
		Log.d("MinkTrace", "CMinkFile.deleteFiles result : " + sFailPath);
		return sFailPath;
	}  
	
	/**
	 * Deletes depth-first, ignoring the results for children, so the final delete of path decides
	 * the return value and fails if anything inside was left. A missing path returns false. An
	 * unreadable folder makes listFiles return null and the loop throw, which deletePaths records
	 * as a failure.
	 */
	public static boolean deleteDirectory(File path) {
	    if(!path.exists()) {
	        return false;
	    }

	    if(path.isDirectory()){
	        for(File child:path.listFiles()){
	            if(child.isDirectory())
	            	deleteDirectory(child);
	            else
	            child.delete();
	            
	        }
	    }
	   return path.delete();
	 }	
	
	
}
