/*
 * Fetches a list of documents one after another through DocumentViewEx and DocumentProfile into a
 * local cache folder. setParams must run first, because it fills everything execute reads: the
 * server scheme, host, port and service name, a caret-separated URL list, and a cache lifetime in
 * minutes. execute purges expired cache folders when the index is 0, then builds a profile for the
 * URL at m_nDocIndex, whose messages arrive on a Handler and go to HandleMsg. On end, error or
 * invalid token, HandleMsg advances the index and calls execute again, so the list is walked until
 * the index passes its length.
 */
package com.dalvevan.action;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dorvedex.DocumentProfile;
import com.dorvedex.DocumentRequest;
import com.dorvedex.DocumentView;
import com.dorvedex.DocumentViewEx;

import app.log.LogDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;

public class  CMinkDocDownload
    {
	//------수신관련 
	private DocumentProfile 	mProfile;
	private DocumentViewEx 		mDocView; 
	private Context 			mContext;	
	/**
	 * Returned by getSvcName when the server URL carries no path.
	 */
	private String  			DEFAULT_SVCNAME = "lorsanix/minkSvc";  
	/**
	 * Cache lifetime in minutes from setParams; DeleteCacheFiles turns it into milliseconds.
	 */
	private long  				m_nCacheTime = 0;
	/**
	 * Position in m_arrFileURL of the document being fetched; HandleMsg raises it after each
	 * document, and execute treats 0 as the start of a run.
	 */
	private int 				m_nDocIndex = 0;
	private String 				m_sDocUrl = null;
	private String 				m_sDocServerDomain = null;
	private String 				m_sDocType = null;
	private int 				m_nDocServerPort = 0;
	private String[] 			m_arrFileURL = null;
	/**
	 * Only the exact value "https" makes execute build an https address; anything else, including
	 * the empty default, gives http.
	 */
	private String  			m_sScheme = "";
	private String 				m_sSvcName;
	private Handler 			mHandler;
	
		
	public CMinkDocDownload(Context context) {
	mContext = context;
} 
  	

	/**
	 * Rebuilds the URL with only its last path segment re-encoded. The URL is split after the last
	 * '/', so for ".../doc/a b(1).pdf" the name is "a b(1).pdf". Decoding and then encoding it
	 * gives "a+b%281%29.pdf", and the final replacements give "a%20b%281%29.pdf". With no '/', the
	 * whole string counts as the name. If decoding throws, the name keeps the form it had reached
	 * and the replacements still run.
	 */
	private String encodeFileName(String sUrl){
		
		String sRet = sUrl;
		
		int nFileNameStartPos = sUrl.lastIndexOf("/") + 1 ;
		
		String sLocalUrl = sUrl.substring(0, nFileNameStartPos);
		String sFileName = sUrl.substring(nFileNameStartPos, sUrl.length());
		
		try{  
			// A literal '+' is protected as %2B first, because URLDecoder would otherwise read it
			// as a space.
			sFileName = sFileName.replaceAll("\\+", "%2B");
			// The check looks at the whole URL; with a query string, the name is changed only by
			// the %2B step and the replacements below.
			if (sUrl.indexOf("?") > 0)
			{
				//쿼리 문자열이 있으면 디코딩, 재인코딩을 하지 않음.
			}
			else{
				sFileName = URLDecoder.decode(sFileName, "UTF-8");   
				sFileName = URLEncoder.encode(sFileName, "UTF-8"); 
			}
	        
		}catch(Exception e){
			LogDispatcher.writeTrace(" ## DocViewer File Name encoding error   ::   " +sFileName);
		}
		
		LogDispatcher.writeTrace(" ## DocViewer File Name encoding before   ::   " +sLocalUrl+sFileName);
		
		// URLEncoder writes spaces as '+', so these turn them into %20. Parentheses and commas are
		// also percent-encoded, which matters in the query-string branch where nothing else was
		// encoded.
		sRet = sLocalUrl + sFileName.replaceAll("\\+", "%20")
	        		   				.replaceAll("\\(", "%28")
	        		   				.replaceAll("\\)", "%29")
	        		   				.replaceAll(",", "%2C");

		LogDispatcher.writeTrace(" ## DocViewer File Name encoding after   ::   " +sRet );
		
		return sRet;		
	}
	
	/**
	 * Uses the path of the server URL, minus its leading '/', as the service name, so a path of
	 * "/abc/svc" gives "abc/svc". An empty path gives DEFAULT_SVCNAME, while a null or empty URL
	 * gives "".
	 */
	private String getSvcName(String sFileUrl ){
		
    	String sPath="";
    	     
	     if(sFileUrl != null && sFileUrl.length() > 0){
	     	 
	     	 Uri uri = Uri.parse(sFileUrl);
	     	      	         
	         String  sHost =  uri.getHost() ;  
	         sPath  = uri.getPath();
	    		LogDispatcher.writeTrace("sPath ======"+sPath);
	    		
	    	if(sPath == null || sPath.length() < 1){
				sPath= DEFAULT_SVCNAME;
			}
	    	else{
	    		//맨앞에 '/' 제거
	    		if(sPath.startsWith("/")){
	    			sPath = sPath.substring(1,sPath.length() );
	    		}
	    	}
	    	 
    	 }
	     return  sPath ;
	}        
	
	/**
	 * Removes subfolders of the cache folder that are at least m_nCacheTime minutes old. With 30
	 * minutes, lDiff is 1,800,000 ms, so a folder last modified 40 minutes ago goes; with 0, every
	 * subfolder goes. The files directly inside a folder are deleted before the folder itself, and
	 * plain files in the cache root are not touched.
	 */
	void DeleteCacheFiles()
	{
		LogDispatcher.writeTrace("__________________DocumentViewActivity..............DeleteCacheFiles.....");
		
		
		long  nNow =  new Date().getTime() ; 
					
		
		File file = new File(getPath());
		File[]  allfiles = file.listFiles();
		
		try
		{
			long   lDiff = m_nCacheTime * 60000  ;			
			 
			// If listFiles returned null, the loop throws here and the exception is logged with
			// code -132.
			for(File f: allfiles)
			{
				if (f.isDirectory())
				{
					long   lastModified = f.lastModified(); 			
					
					LogDispatcher.writeTrace("lastModified        : " + lastModified);
					LogDispatcher.writeTrace("nNow                : " + nNow);
					LogDispatcher.writeTrace("nNow - lastModified : " + (nNow - lastModified) );
					LogDispatcher.writeTrace("lDiff               : " + lDiff);
					
										
					if(nNow - lastModified >= lDiff)
					{
						File[]  fsubs = f.listFiles();
						for(File sf:fsubs)
						{
							LogDispatcher.writeTrace("sf : " + sf.getAbsolutePath() );
							sf.delete();
						}
						// File.delete fails on a folder that still holds a subfolder, so such a
						// folder stays in place.
						f.delete();
					}
				}
			}			
		}
		catch(Exception e)
		{
			LogDispatcher.writeError(-132, e.getMessage() );
		 	
		}
		
	}
	
	
	/**
	 * Only Progress_End, Msg_Error and Msg_InvalidToken change state: each moves to the next URL
	 * and re-enters execute, so one failed document does not stop the rest. Every other code is
	 * only logged.
	 */
	void HandleMsg(Message msg)
	{
		try
		{
			int what = msg.what;
			if (what == DocumentRequest.Msg_ServerID)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Msg_ServerID");
			}
			else if (what == DocumentRequest.Msg_TotalPage)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Msg_TotalPage");
			}
			else if (what == DocumentRequest.Msg_RcvPage)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Msg_RcvPage");
				// Drops the reference to the message payload so this class keeps no page data.
				msg.obj = null;
			}
			else if (what == DocumentRequest.Msg_SetOrgImage)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Msg_SetOrgImage");
				msg.obj = null;
			}
			else if (what == DocumentView.Progress_Start)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Progress_Start");
			}
			else if (what == DocumentView.Progress_Request)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Progress_Request - DocUrl = " + m_arrFileURL[m_nDocIndex]);
			}
			else if (what == DocumentView.Progress_RcvSessionID)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Progress_RcvSessionID");
			}
			else if (what == DocumentView.Progress_RcvTotalPage)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Progress_RcvTotalPage - TotalPage = " + msg.arg1);
			}
			else if (what == DocumentView.Progress_RcvPage)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Progress_RcvPage - RecPage = " + msg.arg1);
			}
			else if (what == DocumentView.Progress_DecodingImage)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Progress_DecodingImage");
			}
			else if (what == DocumentView.Progress_End)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Progress_End");
				m_nDocIndex++;
				execute();
			}
			else if (what == DocumentView.Progress_InitStream)
			{
				LogDispatcher.writeTrace("msg.what = DocumentRequest.Progress_InitStream");
			}
			else if (what == DocumentView.Progress_RcvStream)
			{
			}
			else if (what == DocumentRequest.Msg_Error)
			{
				String errMsg = (String)msg.obj;
				LogDispatcher.writeTrace("__________________doc error");
				LogDispatcher.writeTrace("errMsg__________________"+ errMsg);
								
				
				m_nDocIndex++;
				execute();
			}
			else if (what == DocumentRequest.Msg_InvalidToken)
			{
				LogDispatcher.writeTrace("Msg_InvalidToken");
				m_nDocIndex++;
				execute();
			}
	    	 
	    	
		}
		catch(Exception e)
		{
			LogDispatcher.writeError(-1,e.getMessage() );
		}
	}

	
	/**
	 * Calling with the index past the end of the list is how a run finishes.
	 */
	public void execute(){
		if (m_nDocIndex == 0)
		{
			DeleteCacheFiles();
		} 

		if (m_nDocIndex >= m_arrFileURL.length)
		{
			return;
		}
		
		m_sDocUrl = encodeFileName( m_arrFileURL[m_nDocIndex] );
				
		
		// A fresh Handler is made per document; the no-argument constructor binds it to the
		// calling thread's Looper, so execute needs a thread that has one.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				HandleMsg(msg);
				super.handleMessage(msg);
			}
		};

		mDocView = new DocumentViewEx(mContext);		
		String serverAddr = "https".equals(m_sScheme) ? String.format("https://%s:%d", m_sDocServerDomain, m_nDocServerPort) : String.format("http://%s:%d", m_sDocServerDomain, m_nDocServerPort);			
				
		mProfile = new DocumentProfile(getPath() , serverAddr , mHandler ,m_sSvcName);
		
		mDocView.Initialize(mProfile, 0);
		// The type passed is the first byte of m_sDocType, 'D' as set by setParams; a null type,
		// left when setParams was skipped or failed early, throws here.
		mProfile.Initialize(m_sDocUrl, (char)(m_sDocType.getBytes())[0], 0);
		
			
	    // A total of 0 means no page count is known yet, so 30 is set and every page is requested
	    // as a file; otherwise the view is ended at once.
	    if (mProfile.getTotalPage() == 0)
		{
			mProfile.setTotalPage(30);
			mDocView.RequestPageAll(null, "file", null);
		}		
		else
		{	
			mDocView.End(true, 0, null);
		}
	}
	
	/**
	 * Chooses the cache folder: the app's external files folder plus "/mink/docview" when external
	 * storage is mounted, created if missing, otherwise the internal cache folder. Each call also
	 * makes sure a .nomedia file exists there. A write failure is logged with -9090, and the path
	 * is still returned.
	 */
	protected String getPath(){
		String pathcheck = "";
		pathcheck = "mounted";
	    String state = Environment.getExternalStorageState();
	    String subPathStr = "/mink/docview";
	    
	    String toDir = "";
	    if (pathcheck.equals(state)) {
	        toDir = mContext.getExternalFilesDir(null) + subPathStr;
	        File dir = new File(toDir);
	        if (!dir.exists())
	        	dir.mkdirs();
							
	        
	    } else {
	    	toDir = mContext.getCacheDir().getAbsolutePath();
	    }

		try{		
			// 문서 폴더가 미디어 스캔에 잡히지 않도록 .nomedia 파일을 만들어 둔다
			File Fneed = new File( toDir + "/.nomedia");
			if (Fneed.exists() == false)
			{	FileOutputStream fos = new FileOutputStream( Fneed );
				fos.write( "test string".getBytes() );
				fos.close();
			}
		}
		catch(Exception e){														
			LogDispatcher.writeError(-9090, ".nomedia error :: "+ e.getMessage());
		}

	    return toDir;
	}
		
	
	/**
	 * Expects "serverUrl|url1^url2|minutes". A server URL without a port gets 443 for https and 80
	 * otherwise. Null or empty input changes nothing.
	 */
	public void setParams(String sParams) 
	{
				
		LogDispatcher.writeTrace("CMinkDocDownload::setParams() - sParams = " + sParams );
	        
	    String sDocServerDomain = "";
	    String sDocUrl = "";
	    String sDuration = "";
	    
	    if(sParams == null || sParams.equals("") ) return ;
	    
		try {
		   
			// split drops trailing empty fields, so "a|b|" yields two parts and the read of index
			// 2 below throws.
			String[] strarrParams = sParams.split( "\\|" );
			
	    	sDocServerDomain = strarrParams[0];
	    	sDocUrl = strarrParams[1];
			sDuration = strarrParams[2];
			
			Uri uri = Uri.parse(sDocServerDomain);
    		String host = uri.getHost();
    		int nPort = uri.getPort();
    		
    		if (nPort == -1)
    		{
    			nPort= "https".equals(uri.getScheme()) ? 443 : 80;
    		}
    		
    		m_sScheme = uri.getScheme();
    		
    		m_arrFileURL = sDocUrl.split("\\^");
    		m_sDocServerDomain = host;
    		m_nDocServerPort = nPort;
    		m_sDocType = "D";				
			// Fields are set in order, so a non-numeric duration leaves the scheme, URLs, host,
			// port and type already updated but the cache time and service name unchanged. Every
			// exception here is swallowed.
			m_nCacheTime = Long.parseLong(sDuration);
			
			m_sSvcName = getSvcName(sDocServerDomain);
			
		}catch(Exception e ){
			
		}
	     
    }
	
}
