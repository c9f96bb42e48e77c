/*
 * An Activity that lets the user pick files from device storage and returns their paths. The
 * caller supplies a "formid" string and a "resources" int array of fourteen layout, view and
 * drawable IDs in fixed order; with no extras, the activity finishes at once. getDir rebuilds the
 * shared item list for a folder, sorted by the current comparator, and the anonymous adapter draws
 * it. Tapping a folder opens it, tapping a file toggles its check, and Back moves to the parent.
 * The OK button returns "formid|path1^path2" in the "result" extra with RESULT_OK, or an empty
 * result with RESULT_CANCELED when no file is checked.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.log.LogDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CMinkExplorer extends Activity {

	/**
	 * Listing of the folder on screen; getDir replaces it with new objects, so checks are lost on
	 * changing folder or sort order.
	 */
	private List<FileInfo> item = null;
	/**
	 * Top folder: getDir omits the ".." row here, and onKeyDown lets Back close the activity only
	 * here.
	 */
	private String root;
	private String currentPath;
	private TextView myPath;
	private ListView lv = null;
	private String m_sFormId = "";
	private int [] m_nResources = null;
	/**
	 * Resource IDs stay -1 until setResources copies them from m_nResources.
	 */
	private int r_layout_explorer = -1;
	private int r_layout_explorer_row = -1;
	private int r_id_list = -1;
	private int r_id_path = -1;
	private int r_id_button_ok = -1;
	private int r_id_button_alphabetically = -1;
	private int r_id_button_lastDateModified = -1;
	private int r_id_rowtext = -1;
	private int r_id_chk = -1;
	private int r_id_img = -1;
	private int r_drawable_explorer_icon_file = -1;
	private int r_drawable_explorer_icon_fold = -1;
	private int r_drawable_explorer_check_dn = -1;
	private int r_drawable_explorer_check_up = -1;
		
	LayoutInflater m_inflater;
	
	/**
	 * Order applied by getDir; it starts alphabetical and is switched by the two sort buttons.
	 */
	Comparator<? super File> comparator;
	
	/**
	 * Folders sort before files; within each group, the older entry sorts first.
	 */
	Comparator<? super File> filecomparatorByLastModified = new Comparator<File>() {
        @Override
        public int compare(File file1, File file2) {
        	if(file1.isDirectory())
        		if(file2.isDirectory())
        			return Long.valueOf(file1.lastModified()).compareTo(Long.valueOf(file2.lastModified()));
        		else
        			return -1;
        	else
        		if(file2.isDirectory())
        			return 1;
        		else
        			return Long.valueOf(file1.lastModified()).compareTo(Long.valueOf(file2.lastModified()));
        }
    };
    /**
     * Folders sort before files; within each group, names compare case-insensitively by
     * lowercasing both.
     */
    Comparator<? super File> filecomparatorByAlphabetically = new Comparator<File>() {
        @Override
        public int compare(File file1, File file2) {
        	if(file1.isDirectory())
        		if(file2.isDirectory())
        			return String.valueOf(file1.getName().toLowerCase()).compareTo(file2.getName().toLowerCase());
        		else
        			return -1;
        	else
        		if(file2.isDirectory())
        			return 1;
        		else
        			return String.valueOf(file1.getName().toLowerCase()).compareTo(file2.getName().toLowerCase());
        }
    };
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        // Returning here skips setContentView and every listener below.
        if(extras == null)  
        {                                   
        	finish();
        	return;
        }   
        else  
        {
        	m_sFormId = extras.getString("formid");
        	m_nResources = extras.getIntArray("resources");
        	if(m_nResources != null)
        	{
        		setResources();
        	}
        }        
        
        setContentView(r_layout_explorer);

        myPath = findViewById(r_id_path);
        comparator = filecomparatorByAlphabetically;
        
        // Starts as the parent of external storage and becomes the external storage folder itself
        // when it is mounted.
        root = Environment.getExternalStorageDirectory().getParent();
        String state = Environment.getExternalStorageState();
		if("mounted".equals(state))
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
        
		//선택완료 버튼
		final Button btn_ok = findViewById(r_id_button_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sResult = "";
				// Only checked entries that are files are collected, joined by '^'. With form id f
				// and a.txt and b.pdf checked in /x, the result is "f|/x/a.txt^/x/b.pdf".
				for(int i=0; i<item.size(); i++){
					FileInfo explFileLink = item.get(i);
					if(true ==explFileLink.getChecked())
					{
						if(explFileLink.getIsDir() == false)
						{
							if(!sResult.equals(""))
								sResult += "^";
							sResult = sResult + explFileLink.getFilePath();
						}
					}
				}
				if(!sResult.equals(""))
				{
					// The launching intent is reused to carry the result back.
					Intent intent = getIntent();
					String strResult = m_sFormId + "|" + sResult;
					intent.putExtra("result", strResult);
					setResult(Activity.RESULT_OK, intent);
				}
				else
				{
					Intent intent = getIntent();
					intent.putExtra("result", "");
					setResult(Activity.RESULT_CANCELED, intent);
				}
				finish();
            }
        });
        
        //파일명 정렬 버튼
        final Button btn_alphabetically = findViewById(r_id_button_alphabetically);
        btn_alphabetically.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                 comparator = filecomparatorByAlphabetically;
                 // Re-lists the current folder in the new order, which clears all checks.
                 getDir(currentPath);
            }
        });
        
        //수정일자 정렬 버튼
        final Button btn_lastDateModified = findViewById(r_id_button_lastDateModified);
        btn_lastDateModified.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                 comparator = filecomparatorByLastModified;
                 getDir(currentPath);
            }
        });
        
		lv = findViewById(r_id_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {                    	
				final FileInfo explFileLink = item.get(position);
	    		final File file = new File(explFileLink.getFilePath());
	    		// Folders, including the ".." row, open only when readable; files flip their check
	    		// and the list is redrawn.
	    		if (file.isDirectory()) {
	    			if (file.canRead()) getDir(explFileLink.getFilePath());
	    		} else {
	    			explFileLink.setChecked(!explFileLink.getChecked());
	    			((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
	    		}          
	    	} 
		});
		// Reads the item field on every call, so replacing the list in getDir and calling
		// notifyDataSetChanged is enough to refresh it.
		final BaseAdapter adapter = new BaseAdapter(){
			
			@Override
			public int getCount() {
				if(item == null)
					return 0;
				else
					return item.size();
			}
			
			@Override
			public Object getItem(int position) {
				return item.get(position); 
			}
			
			@Override
			public long getItemId(int position) {
				// Row IDs are not used, so every row reports 0.
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				FileInfo explFileLink = item.get(position);
				if(convertView == null)
				{
					// Rows are recycled through convertView. m_inflater is assigned after
					// setAdapter but before getDir fills the list, and an empty list draws no rows
					// earlier.
					convertView = m_inflater.inflate(r_layout_explorer_row, null);
				}
				TextView tv1 = convertView.findViewById(r_id_rowtext);
				tv1.setText(explFileLink.getDisplayName());
				
				ImageView chk = convertView.findViewById(r_id_chk);
				ImageView img = convertView.findViewById(r_id_img);
				// Only files show a check image, which follows the checked flag; folders hide it
				// and show the folder icon.
				if(explFileLink.getIsDir() == false)
				{
					chk.setVisibility(View.VISIBLE);
					img.setImageResource(r_drawable_explorer_icon_file);
					//선택유무에 따라 이미지 결정
					if(true == explFileLink.getChecked())
					{
						chk.setImageResource(r_drawable_explorer_check_dn);
					}
					else
					{
						chk.setImageResource(r_drawable_explorer_check_up);
					}
				}
				else
				{
					chk.setVisibility(View.INVISIBLE);
					img.setImageResource(r_drawable_explorer_icon_fold);
				}
				
				return convertView;
			}
		};
		lv.setAdapter(adapter);
		m_inflater = LayoutInflater.from(this);

		
		getDir(root);
	}
    
    /**
     * Row model holding the name, path, folder flag and check state; getDir never sets the
     * modification time.
     */
    public class FileInfo{
    	private String _displayName;
    	private String _filePath;
    	private String _modifydt;
    	private boolean _isDir;
    	private boolean _checked;
    	 
    	public FileInfo(){
    		_displayName = "";
    		_filePath = "";
    		_modifydt = "";
    		_isDir = false;
    		_checked = false;
    	}
    	
    	public boolean getChecked(){
    		return _checked;
    	}
    	
    	public String getDisplayName(){
    		return _displayName;
    	}
    	
    	public String getFilePath(){
    		return _filePath;
    	}
    	
    	public boolean getIsDir(){
    		return _isDir;
    	}

    	public String getModifyDt(){
    		return _modifydt;
    	}
    	
    	public void setChecked(boolean checked){
    		_checked = checked;
    	}
    	
    	public void setDisplayName(String displayName){
    		_displayName = displayName;
    	}
    	
    	public void setFilePath(String filePath){
    		_filePath = filePath;
    	}
    	
    	public void setIsDir(boolean isDir){
    		_isDir = isDir;
    	}		    	
    	
    	public void setModifyDt(String moidfydt){
    		_modifydt = moidfydt;
    	}		    	
    }
	
	/**
	 * Lists dirPath into a new item list and refreshes the adapter; an unreadable path or a
	 * non-folder yields an empty list. The ".." row, which points at the parent, is added before
	 * the sorted entries, so whenever it exists it is item 0, and onKeyDown relies on that.
	 */
	private void getDir(String dirPath) {
		currentPath = dirPath;
		myPath.setText(dirPath);
		item = new ArrayList<FileInfo>();

		File f = new File(dirPath);
		File[] files = f.listFiles();
		if (files == null)
			files = new File[0];

		//최상위 디렉토리에서 ".." 보이지 않게 설정
		if(!dirPath.equals(root))
		{
			FileInfo explFileLink = new FileInfo();
			explFileLink.setDisplayName("..");
			explFileLink.setFilePath(f.getParent());
			explFileLink.setIsDir(true);
			item.add(explFileLink);
		}
		
		Arrays.sort(files, comparator);
		for ( int i = 0; i < files.length; i++) {
			File file = files[i];
			// Hidden and unreadable entries are skipped after sorting, so they never appear in the
			// list.
			if (file.isHidden() || !file.canRead()) {
				continue;
			}
			
			FileInfo explFileLink = new FileInfo();

    		explFileLink.setFilePath(file.getPath());
			explFileLink.setDisplayName(file.getName());
			
			if (file.isDirectory())
				explFileLink.setIsDir(true);
			else
				explFileLink.setIsDir(false);			
			

			item.add(explFileLink);
		}

		((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
    }
	
	/**
	 * Maps the array by index: 0 and 1 are the screen and row layouts, 2 to 9 are view IDs, and 10
	 * to 13 are the file, folder, checked and unchecked images. A shorter array throws; the error
	 * is logged and the activity finishes, with the fields before the bad index already copied.
	 */
	private void setResources()
	{
		try
		{
			LogDispatcher.writeTrace("리소스 배열의 크기는 :: "+ m_nResources.length +" 입니다"  );			
			r_layout_explorer = m_nResources[0];
			r_layout_explorer_row = m_nResources[1];
			r_id_list = m_nResources[2];
			r_id_path = m_nResources[3];
			r_id_button_ok = m_nResources[4];
			r_id_button_alphabetically = m_nResources[5];
			r_id_button_lastDateModified = m_nResources[6];
			r_id_rowtext = m_nResources[7];
			r_id_chk = m_nResources[8];
			r_id_img = m_nResources[9];
			r_drawable_explorer_icon_file = m_nResources[10];
			r_drawable_explorer_icon_fold = m_nResources[11];
			r_drawable_explorer_check_dn = m_nResources[12];
			r_drawable_explorer_check_up = m_nResources[13];	
		}catch(Exception e)
		{
			Log.e("MinkError","setResources Error : " + e.getMessage());
			finish();
		}
	}
	
	/**
	 * Back at root falls through to the default handling; anywhere else it opens item 0, the ".."
	 * row, and returns false.
	 */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {
	  if ((keyCode == KeyEvent.KEYCODE_BACK))
	  {
		  if(root.equals(currentPath))
		  {
			  return super.onKeyDown(keyCode, event);
		  }
		  else
		  {
			  FileInfo pi = item.get(0);
			    getDir(pi.getFilePath());
			  return false;
		  }
	  }
	  else
	  {
		  return super.onKeyDown(keyCode, event);
	  }
	    
	 }

}
