/*
 * Deletes one or more folders, given as a "^"-separated list, on a background thread. Each entry
 * is resolved against a root directory that the constructor chooses. excute hands the list to an
 * AsyncTask, which deletes files depth-first and then each emptied directory, while m_delCount
 * counts the files removed. When a Handler was supplied, onPostExecute posts a success or error
 * code with that count. The count is set to zero only in the constructor, so a second excute on
 * the same instance adds to the first total.
 */
package com.dalvevan.action;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import app.log.LogDispatcher;

import java.io.File;

public class CMinkRemoveFolder {

    /**
     * Handler codes: msg.what is 1 after a normal run and -404 when the task was cancelled.
     */
    int NUM_HANDLER_SUCCESS = 1;
    int NUM_HANDLER_ERROR = -404;
    Handler        m_handler        = null;
    String []      mAryPath         = null;
    String         extStorageDirectory  = "";
    int            m_delCount;
    
    /**
     * Paths resolve under external storage, and the outcome is posted to p_handler.
     */
    public CMinkRemoveFolder(Handler p_handler, String p_sFolderPath){
    	
    	LogDispatcher.writeTrace("==========================================================");
    	LogDispatcher.writeTrace("CMinkRemoveFolder.........................."+p_sFolderPath);
    	
        m_handler       = p_handler;
        m_delCount      = 0;
        mAryPath        = p_sFolderPath.split("\\^");
        extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();  //sdcard 절대경로 
        
    }
    
    /**
     * Uses the same root as the Handler form, but no completion message is sent.
     */
    public CMinkRemoveFolder(String p_sFolderPath){
    	
    	LogDispatcher.writeTrace("==========================================================");
    	LogDispatcher.writeTrace("CMinkRemoveFolder.........................."+p_sFolderPath);
    	
        m_handler = null;
        m_delCount = 0;
        mAryPath             = p_sFolderPath.split("\\^");
        extStorageDirectory  = Environment.getExternalStorageDirectory().getAbsolutePath();  //sdcard 절대경로 
        
    }
    
    /**
     * "none" or "" gives an empty root, so entries must be absolute paths. "inapp" uses the app's
     * internal files directory, and any other value uses external storage.
     */
    public CMinkRemoveFolder(Context p_context, String p_sRootPath, String p_sFolderPath){
    	
    	LogDispatcher.writeTrace("==========================================================");
    	LogDispatcher.writeTrace("CMinkRemoveFolder.........................."+p_sFolderPath);
    	
        if("none".equalsIgnoreCase(p_sRootPath) || p_sRootPath.length() == 0){
        	extStorageDirectory = "";
        } else if("inapp".equalsIgnoreCase(p_sRootPath)){
        	extStorageDirectory = p_context.getFilesDir().getAbsolutePath();
        } else {
        	extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();  //sdcard 절대경로 
        }
        
        m_handler = null;
        m_delCount = 0;
        mAryPath             = p_sFolderPath.split("\\^");
        
    }
    
    
    
    //folder, sub-folder 하위 파일들을 삭제.
    void DeleteRecursive(File fileOrDirectory, String p_sPath){
    	
    	LogDispatcher.writeTrace("DeleteRecursive DELETEPREVIOUS TOP 디랙토리 삭제를 시작.............................."+fileOrDirectory.getPath());
    	
        try{

    	    // Only directories are processed. A plain file or a missing path given at the top is
    	    // only logged and left in place.
    	    if (fileOrDirectory.isDirectory()){
    	        // Subdirectories recurse first so they are empty before their own delete. A file
    	        // adds to m_delCount only when delete() returns true.
    	        String[] children = fileOrDirectory.list();
    	        for (int i = 0; i < children.length; i++){
    	        	
    	        	File file = new File(fileOrDirectory, children[i]);
    	            if (file.isDirectory()){
    	            	
    	            	LogDispatcher.writeTrace("DeleteRecursive 하위 디렉토리가 있다..........................."+file.getPath());
    	            	
    	                DeleteRecursive(file, p_sPath);  //재귀적 호출
    	                
    	            } else {
    	            	
    	            	String sResult = "";
    	            	
    	            	boolean bDelResult = file.delete();
    	            	
    	            	if(!bDelResult){
    	            		
    	            		sResult = "DeleteRecursive .DELETE File FAIL";
    	            		
    	            	} else {
    	            		
    	            		m_delCount++;
    	            		sResult = "DeleteRecursive Delete File "+" SUCCESS......................count ["+m_delCount+"]  "+file.getPath();
    	            		
    	            	}
    	            	
    	            	LogDispatcher.writeTrace(sResult);
    	    	        
    	            }
    	        }
    	        
    	        // This succeeds only if every child was removed. Its result is not checked and
    	        // does not change m_delCount, which counts files only.
    	        fileOrDirectory.delete(); // 상위폴더도 삭제.
    	        
    	    } else {
    	    	
    	    	LogDispatcher.writeTrace("DeleteRecursive DELETEPREVIOUS TOP 해당 디랙토리가 없다 .............................."+fileOrDirectory.getPath());
    	    	
    	    }
    	    
        } catch(Exception e){
        	LogDispatcher.writeTrace("FileManager DELETE Error :: "+e.toString());
        }

    }


    /**
     * Each entry resolves to root + "/" + entry. With root "/storage/emulated/0", both "a/b" and
     * "/a/b" become "/storage/emulated/0/a/b", and an empty entry resolves to the root directory
     * itself.
     */
    void RmoveFolder(String[] p_sPaths){
    	
    	for(int i = 0; i < p_sPaths.length; i++){
			String sPath = p_sPaths[i];
			
			//이미  extStorageDirectory 절대경로 까지 설정해놨기 때문에 디랙토리 리스트는 이어줄수 있도록 / 로 시작해야 한다. 
			if(!sPath.startsWith("/")){
				sPath = "/"+p_sPaths[i];
			}
			
			sPath = extStorageDirectory + sPath;
			LogDispatcher.writeTrace(i + ". 디렉토리 PATH ................................."+sPath);
			File fileOrDirectory = new File(sPath);
			
			DeleteRecursive(fileOrDirectory, p_sPaths[i]);
			
		}  // for end

    }

    /**
     * AsyncTask<String(Params), Void(Progress), String(result)>
     */
    class FileManager extends  AsyncTask<String, Void, String>{

    	//AsyncTask 처음 시작시.
    	protected void onPreExecute(){
    		
    	}

	    /**
	     * Runs on the worker thread and returns "done" once every entry has been processed; errors
	     * inside DeleteRecursive are caught and logged per entry.
	     */
	    @Override
	    protected String doInBackground(String... p_paths){

	    	RmoveFolder(p_paths);

			return "done";
			
	    }

	    
	    /**
	     * Runs on the main thread. A cancelled task has its result set to null, which selects the
	     * error code.
	     */
	    @Override
	    protected void onPostExecute(String result){
	        
	    	// 종료시 결과..
	        if (isCancelled()) result = null;

	        if (m_handler != null){
	            Message msg = new Message();
	            if("done".equals(result)){
	            	
	            	msg.what = NUM_HANDLER_SUCCESS;
	            	
	            } else {
	            	
	            	msg.what = NUM_HANDLER_ERROR;
	            	
	            }
	            
	            // The count of files actually deleted, across all entries.
	            msg.arg1 = m_delCount;
	            //핸들러 쪽으로 메시지를 던진다
	            m_handler.sendMessage(msg);
	            
	        }
	    }
	    
    } // AsyncTask.. end
    
    public void excute(){
    	
    	// A string made only of "^" splits to an empty array and stops here. "" splits to one
    	// empty entry and goes ahead, resolving to the root.
    	if(mAryPath != null && mAryPath.length > 0){
    		
    		FileManager mgr = new FileManager();
            mgr.execute(mAryPath);
            
    	} else {
    		
    		LogDispatcher.writeTrace(" folder path 의 param 값이 null 이거나 길이가 0 입니다");
    		
    	}
    }
    
}
