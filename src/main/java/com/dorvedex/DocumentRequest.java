/*
 * Downloads a document's pages from a server over HTTP GET and turns the streamed reply into
 * handler messages, cache files and thumbnails. getPage builds the request URL. RequestPage
 * connects on a helper thread that runs SendDataThread, while the caller waits on a CThreadEvent.
 * Receive then parses the body as a sequence of framed records, and page records go through
 * WriteImgFile, readFile and saveThumNail. Errors are kept in the shared m_nLastErrorCode and
 * m_sLastError fields, and Stop sets a synchronized flag that each stage checks so it can return
 * early.
 */
package com.dorvedex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.minkutil.CThreadEvent;

import app.log.LogDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.co.lanratra.lorsanix.LorsanixDes3;

public class DocumentRequest {
	final int ConnectionTimeOut = 20000;		// 20 seconds
	final int RequestTimeOut = (60 * 1000) + 30000;	 // 90 seconds
	/**
	 * Values placed in Message.what for mProfile.mHandler; Receive sends all of them except
	 * Msg_SetOrgImage.
	 */
	public static int Msg_ServerID = 1;
	public static int Msg_TotalPage = 2;
	public static int Msg_Error = 3;
	public static int Msg_End = 4;
	public static int Msg_RcvPage = 5;
	public static int Msg_SetOrgImage = 6;
	public static int Msg_InvalidToken =7;
	public static int Msg_NeedPassword  = 8;
	public static int Msg_List  = 9;
	/**
	 * Negative values mean failure and 0 means none. getPage resets it, many steps overwrite it,
	 * and the finally block of RequestPage throws whenever it is below zero.
	 */
	int m_nLastErrorCode = 0;  
	String m_sLastError = "";

	/**
	 * Cookie value saved by RequestPage so that reConnect can send the same cookie on a retried
	 * connection.
	 */
	private String m_AuthKey = "";

	/**
	 * Number of the page being received. RequestPage sets it to nStart - 1, and each 'P' record
	 * increments it before use, so it also names the cache and thumbnail files.
	 */
	int m_nPage = 0;
	/**
	 * Stream passed from SendDataThread to RequestPage; it is set only when the response code is
	 * 200.
	 */
	InputStream m_outThreadStream = null;

	/**
	 * Event that RequestPage waits on and SendDataThread signals; DisconnectHttp also wakes any
	 * waiters and clears it.
	 */
	CThreadEvent m_hThreaWaitEvent = null;
	Thread m_hThreaWaitThread = null;
	HttpURLConnection m_ThreadConn = null;
	/**
	 * Stop flag, read and written only under synchronized(this) through getRequestEnd and
	 * setRequestEnd.
	 */
	boolean m_bRequestEnd = false;

	protected DocumentProfile mProfile = null;
	IDocumentProgress mProgress = null;
	/**
	 * Extra request headers in query form, such as "A=1&B=2", parsed by getQueryMap.
	 */
	private String mHttpHeader = "";

	public DocumentRequest(DocumentProfile prof, IDocumentProgress pg) {
		this.mProfile = prof;
		m_nPage = 0;		
		this.mProgress = pg;
	}

	/**
	 * Splits a query-style string on '&' and then '='. Pairs that do not split into exactly two
	 * parts are dropped, so "x=1=2", "flag" and "y=" are all skipped. A null input gives an empty
	 * map, and a repeated key keeps its last value.
	 */
	private Map<String, String> getQueryMap(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if(query !=null) {
			String[] params = query.split("&");  

			for(String param : params) {
				if(param.split("=").length==2) {
					map.put(param.split("=")[0], param.split("=")[1]);
				}
			}
		}
		return map;
	}
	
	/**
	 * Builds a fresh GET connection to the same URL, using the content type, the cookie from
	 * m_AuthKey, the custom headers and the timeouts that RequestPage also applies. SendDataThread
	 * calls it after the first getResponseCode throws. Any exception is logged, and the partly
	 * configured or null connection is returned.
	 */
	private HttpURLConnection reConnect(String sMinkURL) {
    	HttpURLConnection ret = null;
    	try {
			ret = ConnectHttp(sMinkURL);
	        ret.setRequestMethod("GET");
	        ret.setDoOutput(false);
	        ret.setDoInput(true);
	        ret.setUseCaches (false);
	        ret.setDefaultUseCaches (false);
	        ret.setRequestProperty("Content-Type", "application/vnd.syncml+xml");
	        
            String sAuthKey = m_AuthKey;
            if(sAuthKey != null && !sAuthKey.equals("")) {
                ret.setRequestProperty("Cookie", m_AuthKey);                	
            }
    
	        String httpHeader = mHttpHeader;
	  	      
	        if(!TextUtils.isEmpty(httpHeader)) {
	        	Map<String, String> mapHeader = getQueryMap(httpHeader);
	  	        if(!mapHeader.isEmpty()) {
	  	        	Iterator<String> iterator = mapHeader.keySet().iterator();
	  	        	while(iterator.hasNext()) {
	  	        		String key = iterator.next();
	  	        		ret.setRequestProperty(key, mapHeader.get(key));
	  	        	}
	  	        }
	        }
	        ret.setConnectTimeout (ConnectionTimeOut);
	        ret.setReadTimeout (RequestTimeOut);
    	} catch (Exception e) {
    		LogDispatcher.writeError(-10032,"reConnect Exception : "+e.getMessage());
    	}
		return ret;
	}

	/**
	 * Opens but does not connect the connection. An open failure is logged, recorded as -4003, and
	 * null is returned, while a malformed URL is thrown to the caller by the URL constructor.
	 */
	protected HttpURLConnection ConnectHttp(String sMinkURL) throws MalformedURLException {
		URL url = new URL(sMinkURL);
		HttpURLConnection conn = null;

		try {
			conn = (HttpURLConnection)url.openConnection();
			if(conn == null) {
				LogDispatcher.writeError(-4003, "url.openConnection" + mProfile.getMinkURL());
				m_nLastErrorCode = -4003;
				m_sLastError = "url.openConnection" + mProfile.getMinkURL();
			}
        } catch (Exception e) {
        	LogDispatcher.writeError(-4011, e.getMessage());
			m_nLastErrorCode = -4003;
			m_sLastError = "url.openConnection" + e.getMessage();
        }

		return conn;
	}

	/**
	 * After disconnecting, signals every thread waiting on the event so that a caller still
	 * blocked in RequestPage is released; clearing the field means the event is signaled only
	 * once.
	 */
	protected void DisconnectHttp(HttpURLConnection conn) {
		try {
			if(conn != null) {
				conn.disconnect();
			}
			if(m_hThreaWaitEvent != null) {
				m_hThreaWaitEvent.signalAll();
				m_hThreaWaitEvent = null;
			}
		} catch (Exception e) {
			LogDispatcher.writeError(-4012, e.getMessage());
		}
	}

	/**
	 * Reads records until an end record, a stop request, a short header or an error. Each record
	 * starts with 11 bytes, a type character followed by a 10-character decimal length, and then
	 * that many body bytes. The method returns false on read errors and on most error records, and
	 * true otherwise, including when Stop interrupts it.
	 */
	protected boolean Receive(InputStream is) {
    	byte sHeaderText[] = new byte[11];
    	byte sLenText[] = new byte[11];
    	byte sBodyText[] = null;
        String sLen = "";
        int nLen = 0;
        Message msg = null;
        boolean Finish = false;
        boolean bResult = true;
        int nReadden=0;
        
    	while(!Finish) {
    		try {
    			try {
    				nReadden = 0;
    				int nChunk;
    				// A single read may return fewer bytes than asked, so it loops until all 11
    				// header bytes arrive or the stream ends.
    				while(nReadden < 11 && (nChunk = is.read(sHeaderText, nReadden, 11 - nReadden)) > 0) {
    					nReadden += nChunk;
    				}
    			} catch (Exception e) {
    				m_nLastErrorCode = -4002;
    				m_sLastError = e.getMessage();
    				LogDispatcher.writeError(-4002, e.getMessage());
    				return false;
    			}
    			if(getRequestEnd()) {
					Finish = true;
					break;    				
    			}
    	        LogDispatcher.writeTrace("* nReadden : "+nReadden);
    			// For the header "P0000004096", bytes 1 to 10 give "0000004096" plus the zero byte
    			// at the end, which trim removes, so nLen becomes 4096.
    			if(nReadden == 11) {
    				System.arraycopy(sHeaderText, 1, sLenText, 0, 10);
    				sLenText[10] = 0;
    				sLen = new String(sLenText);
    				sLen = sLen.trim();
    				
    				try {
    				    nLen = Integer.parseInt(sLen);    					
    				} catch(NumberFormatException e) {
    					Message sendMsg = new Message();
    					sendMsg.what = Msg_InvalidToken;
    					mProfile.mHandler.sendMessage(sendMsg);
    					
    					LogDispatcher.writeError(-9090,"Invalid Token.");
        	        	Finish = true;
        	        	break;
    				}

    				switch(sHeaderText[0]) {
    				// 'S' carries the total page count as text; it goes to the progress listener,
    				// is stored in the profile and is then posted to the handler.
    				case 'S':
        				sBodyText = readToByte(is, nLen);
        				if(getRequestEnd()) {
        					return true;
        				}
        				if(sBodyText == null) {
        					Finish = true;
        					break;
        				}
        				int nTotalPage = Integer.parseInt(new String(sBodyText).trim());
        				if(mProgress != null) {
        					mProgress.RcvTotalPage(nTotalPage);
        				}
        				mProfile.setTotalPage(nTotalPage);
        				mProfile.Write();
        				if(getRequestEnd()) {
        					return true;
        				}
        				msg = new Message();
        				msg.what = Msg_TotalPage;
        				msg.arg1 = nTotalPage;
        				mProfile.mHandler.sendMessage(msg);
    					break;
    				// 'C' marks the end of the reply.
    				case 'C':
        	        	Finish = true;
        				mProfile.mHandler.sendEmptyMessage(Msg_End);
    					break;
    				case 'L':	// Directory Listing...
        				// The body is decoded as EUC-KR and posted as Msg_List, and reading stops
        				// after it.
        				sBodyText = readToByte(is, nLen);
        				if(sBodyText == null) {
        					Finish = true;
        					break;
        				}
        				String test = new String(sBodyText,"euc-kr");
        				msg = new Message();
        				msg.what = Msg_List;
        				msg.obj = test;
        				mProfile.mHandler.sendMessage(msg);
        				Finish = true;
    					break;	    					
    				// 'R' carries a server ID string, which is stored in the profile before
    				// Msg_ServerID is posted.
    				case 'R':
        				sBodyText = readToByte(is, nLen);
        				if(getRequestEnd()) {
        					return true;
        				}
        				if(sBodyText == null) {
        					Finish = true;
        					break;
        				}
        				sLen = new String(sBodyText);
        				String sSig = sLen;
        				if(mProgress != null) {
        					mProgress.RcvSessionID(sSig);
        				}
        				mProfile.setServerID(sSig);
        				mProfile.Write();
        				mProfile.mHandler.sendEmptyMessage(Msg_ServerID);
    					break;	    					
    				// 'E' carries error text in EUC-KR and always ends reading; a missing body
    				// only makes the result false.
    				case 'E':    					
        				sBodyText = readToByte(is, nLen);
        				if(getRequestEnd()) {
        					return true;
        				}
        				if(sBodyText == null) {
        					bResult = false;
        				} else {
            				if(getRequestEnd()) {
            					return true;
            				}
            				sLen = new String(sBodyText, "euc-kr");
            				// Text starting with "NeedPassword" is posted as Msg_NeedPassword, and
            				// bResult is left true in this case.
            				if(sLen.startsWith("NeedPassword")) {
            					msg = new Message();
            					msg.what = Msg_NeedPassword;
            					msg.obj = sLen;
            					m_nLastErrorCode = -4017;
            					m_sLastError = sLen;
                    			mProfile.mHandler.sendMessage(msg);
                    			
                    			Finish = true;
                    			break;
            				}
            				
            				String sUrl = mProfile.getDocumentURL();
            				
            				// The document URL holds its query in encoded form, so the key is
            				// searched as "DOCID%3D" and the value ends at the next "%26" or at
            				// the end. For "...DOCID%3D123%26p%3D1", "[123]" is appended to the
            				// text.
            				String sKey = URLEncoder.encode("DOCID=", "UTF-8");
            				int nIndex = sUrl.indexOf(sKey);
            				if(nIndex >= 0) {
            					int nEnd = sUrl.indexOf(URLEncoder.encode("&", "UTF-8"), nIndex + sKey.length());
            					if(nEnd < 0) {
            						nEnd = sUrl.length();
            					}
            					String sTmpUrl = sUrl.substring(nIndex + sKey.length(), nEnd);
            					sLen += "[" + sTmpUrl + "]"; 
            				}
            				// Only an unchanged "NO_PD-ID" text, meaning one with no DOCID
            				// appended, becomes Msg_InvalidToken. That message has no obj, so
            				// m_sLastError becomes null.
            				if(sLen.equals("NO_PD-ID")) {
            					LogDispatcher.writeError(-9090,"sBody : "+sLen);
            					msg = new Message();
                				msg.what = Msg_InvalidToken;
            				}
            				else { 
	            				msg = new Message();
	            				msg.what = Msg_Error;
	            				msg.obj = sLen;
            				}
            				m_nLastErrorCode = -4017;
            				m_sLastError = (String)msg.obj;
                			mProfile.mHandler.sendMessage(msg);
                			bResult = false;
        				}
            			Finish = true;
            			break;
    				case 'P':
    					// 'P' carries one page image. The page number is advanced before the body
    					// is read so that the cache and thumbnail files use the new number.
    					m_nPage++;
        
    					if(m_nPage != 1) {	// 첫 장 이후부터는 100ms 대기
    						try {
    							Thread.sleep(100);
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
    					}		          
    					if(getRequestEnd()) {
    						return true;
    					}
    					if(mProgress != null) {
    						mProgress.RcvPage(m_nPage);
    					}
    					// Null means that reading, unwrapping or saving the thumbnail failed, and
    					// Receive then ends with false.
    					byte [] sImgFile = WriteImgFile(is, nLen);
    					if(sImgFile != null) {
    						System.gc();
    						if(getRequestEnd()) {
    							return true;
    						}
    						// Profile page flags are zero-based, hence m_nPage - 1. The handler
    						// receives the page number, the client ID and the decoded image bytes.
    						mProfile.setPageDownloaded(m_nPage - 1, true);
    						mProfile.Write();

    						msg = new Message();
    						msg.what = Msg_RcvPage;
    						msg.arg1 = m_nPage;
    						msg.arg2 = (int)mProfile.getClientID();
    						msg.obj = sImgFile;
    						mProfile.mHandler.sendMessage(msg);
    					} else {
    						return false;
    					}
    					break;
    				}
    			} else {
	            	// A header shorter than 11 bytes, as at the end of the stream, stops the loop
	            	// and returns the current result.
	            	LogDispatcher.writeError(-1, "* nReadden : "+nReadden);
	            	break;
    			}
    		} catch(Exception e)  {
    			// Any other exception, such as a non-numeric 'S' body, ends reading with -4019.
    			m_nLastErrorCode = -4019;
    			m_sLastError = e.getMessage();
    			return false;
    		}
    	}
		return bResult;
	}

	/**
	 * Configures the GET request, then connects on a helper thread and waits for SendDataThread to
	 * signal. Of the page arguments, only nStart and sAuthKey are used. It returns whatever stream
	 * the helper left in m_outThreadStream, which may be null. Any negative m_nLastErrorCode,
	 * including one set by the helper, is thrown as a DocumentException from the finally block.
	 */
	protected InputStream RequestPage(HttpURLConnection conn, char cExt, int nStart, int nCount, String sFileName, String sHwd, String sAuthKey) throws DocumentException {
		InputStream inputThread = null;
		m_AuthKey = sAuthKey;
    	try {
	    	try {
	    		 // Clears state left by a previous request so that a stale stream or event is not
	    		 // reused.
	    		 m_outThreadStream = null;
	    		 m_hThreaWaitEvent = null;
	    		 m_hThreaWaitThread = null;
				
	    		// Receive increments this before each page, so the first page record gets the
	    		// number nStart.
	    		m_nPage = nStart-1;
	    
			    conn.setRequestMethod("GET");
	
			    conn.setDoOutput(false);
			    conn.setDoInput(true);
			    conn.setUseCaches(false);
			    conn.setDefaultUseCaches(false);

			    conn.setRequestProperty("Content-Type", "application/vnd.syncml+xml");

			    LogDispatcher.writeTrace("DocumentRequest::mHttpHeader = "+mHttpHeader);
			    if(!TextUtils.isEmpty(mHttpHeader)) {
		  	        Map<String, String> mapHeader = getQueryMap(mHttpHeader);
		  	        
		  	        if(!mapHeader.isEmpty()) {
		  	        	Iterator<String> iterator = mapHeader.keySet().iterator();
		  	        	while(iterator.hasNext()) {
		  	        		String key = iterator.next();
		  	        		conn.setRequestProperty(key, mapHeader.get(key));
		  	        	}
		  	        }
			    }
			    
			    if(sAuthKey != null && !sAuthKey.equals("")) {
	                 conn.setRequestProperty("Cookie", sAuthKey);                	
			    }

			    conn.setConnectTimeout(ConnectionTimeOut);
			    conn.setReadTimeout(RequestTimeOut);

			    // The helper thread reads the connection from this field rather than from a
			    // parameter, so the field must be set before the thread starts.
			    m_ThreadConn = conn;
			    // The event must exist before the thread starts, because SendDataThread signals it
			    // in its finally block.
			    m_hThreaWaitEvent = new CThreadEvent();

			    m_hThreaWaitThread = new Thread() {
			    	public void run() {
			    		SendDataThread();
			    	}
			    };

			    m_hThreaWaitThread.start();

			    try {	// wait response...
			    	// Waits for the helper's signal, with 100*1000 passed as the time limit.
			    	Thread.sleep(10);
			    	m_hThreaWaitEvent.await(100*1000);
		    	} catch(Exception e) {
		    		m_nLastErrorCode = -4008;
		    		m_sLastError = e.getMessage();
					LogDispatcher.writeError(-4008, e.getMessage());
					throw new DocumentException(-4008, e.getMessage());
	
		    	}
	    	} catch(Exception e) {
	    		throw new DocumentException(-1003, e.getMessage());
	    	}
	    	inputThread = m_outThreadStream;
		} finally {
			// The event is dropped on every exit, so a late signal from the helper finds null and
			// does nothing.
			m_hThreaWaitEvent = null;
			if(m_nLastErrorCode < 0) {
				throw new DocumentException(m_nLastErrorCode, m_sLastError);			
			}
		}
		return inputThread;
	}

	/**
	 * Runs on the helper thread. It connects, reads the response code and, on 200, publishes the
	 * input stream in m_outThreadStream. If reading the code throws, it disconnects and retries
	 * once on a new connection from reConnect. Failures are recorded as -1001 for a non-200 code
	 * or a malformed URL, -1002 for I/O errors and -1003 otherwise, and the finally block signals
	 * the waiting caller if the event is still set.
	 */
	protected void SendDataThread() {
		int response=0;
		HttpURLConnection sendconn = null;
		try {
			LogDispatcher.writeTrace(" ## m_ThreadConn : "+m_ThreadConn);
			sendconn = m_ThreadConn; 
			sendconn.connect();
			if(getRequestEnd()) { 
				 return;
			}

    		LogDispatcher.writeTrace(" ## getResponseCode");
    		try {
    			response = sendconn.getResponseCode();
    		} catch (Exception e) {
    			LogDispatcher.writeError(-10031,"IOException : "+e.getMessage());
    			String sMinkURL = sendconn.getURL().toString();
    			sendconn.disconnect();
    			sendconn = reConnect(sMinkURL);
    			// getResponseCode also connects the new connection, since reConnect does not call
    			// connect.
    			response = sendconn.getResponseCode();
    		}
			LogDispatcher.writeTrace(" ## getResponseCode : "+response);
			if(response != HttpURLConnection.HTTP_OK) {
				m_nLastErrorCode = -1001;
	    		m_sLastError = sendconn.getResponseMessage();
			} else {
				m_outThreadStream = sendconn.getInputStream();
			}
		} catch(MalformedURLException e) {
			m_nLastErrorCode = -1001;
    		m_sLastError = e.getMessage();
		} catch(IOException e){
			m_nLastErrorCode = -1002;
    		m_sLastError = e.getMessage();
		} catch(Exception e){
			m_nLastErrorCode = -1003;
    		m_sLastError = e.getMessage();
		} finally {
			CThreadEvent hWaitEvent = m_hThreaWaitEvent;
			if(hWaitEvent != null) {
				hWaitEvent.signal();
			}
		}
	}
	
	/**
	 * Only sets the stop flag. Each stage checks the flag between steps and returns early, and
	 * getPage then returns true without calling End.
	 */
	public void Stop() {
		setRequestEnd(true);
	}

	public boolean getRequestEnd() {
		synchronized(this) {
			return m_bRequestEnd;
		}
	}

	public void setRequestEnd(boolean bStop) {
		synchronized(this) {
			m_bRequestEnd = bStop;
		}
	}

	/**
	 * Reads nLen page bytes through readFile and then recovers the image. When the buffer is
	 * longer than 14 bytes and those 14 bytes, read as UTF-8, begin with "lanratra", the image is
	 * the bytes after them; otherwise the whole buffer goes to LorsanixDes3.DecyperDes3. With that
	 * header and nLen 5000, 4986 bytes are kept. The image bytes are returned only if saveThumNail
	 * succeeds, and null is returned otherwise, including on stop.
	 */
	public byte[] WriteImgFile(InputStream in, int nLen) {
		byte[] byt = null;
		boolean bResult = false;

		try {
			byt = readFile(in, nLen);
			if(byt == null) {
	    		return null;
			}
			if(getRequestEnd()) {
				return null;
			}
			if(mProgress != null) {
				mProgress.DecodingImage();
			}

			byte sHeadText[] = new byte[14];
			byte sConetnt[] = null;
			if(nLen > 14) {
				System.arraycopy(byt, 0, sHeadText, 0, 14);
				String headText = new String(sHeadText, "UTF-8");
				if(headText.startsWith("lanratra")) {
					int lengthContent = nLen - 14;
					sConetnt = new byte[lengthContent];
					System.arraycopy(byt, 14, sConetnt, 0, lengthContent);
				} else {
					sConetnt = LorsanixDes3.DecyperDes3(byt);
				}
			} else {
				sConetnt = LorsanixDes3.DecyperDes3(byt);
			}

			
			if(sConetnt == null) {
				m_nLastErrorCode = -4005;
				m_sLastError = "WriteImgFile";
				LogDispatcher.writeError(-4005, "WriteImgFile");
				return null;
			}
			if(getRequestEnd()) {
				return null;
			}
			byt = sConetnt;
			bResult = saveThumNail(byt);
		} catch (Exception e) {
			m_nLastErrorCode = -4005;
			m_sLastError = e.getMessage();
			LogDispatcher.writeError(-4005, e.getMessage());
			return null;
		}
		if(!bResult)
			return null;
		
		return byt;
	}

	/**
	 * Decodes a reduced bitmap for the thumbnail. The first pass reads only the size. scale then
	 * grows by one for each halving that leaves both sides at 60 or more: 800x600 halves to
	 * 400x300, 200x150 and 100x75, and stops before 50x37, giving 4. Decode errors are logged and
	 * null is returned.
	 */
	protected Bitmap decodeFile(byte[] byt) {
		Bitmap  b = null;
	 
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        BitmapFactory.decodeByteArray(byt, 0, byt.length, o);
	        //The new size we want to scale to
	        final int REQUIRED_SIZE = 60;
	        //Find the scale value.
	        int width_tmp = o.outWidth, height_tmp = o.outHeight;
	        int scale = 1;
	        while(true) {
	            if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	                break;
	            width_tmp/=2;
	            height_tmp/=2;
	            scale++;
	        }
	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        o2.inJustDecodeBounds = false;
	        b= BitmapFactory.decodeByteArray(byt, 0, byt.length, o2);
	    } catch (Exception e) {
			LogDispatcher.writeError(-4004, e.getMessage());
	    }
	    return b;
	}

	// GetPage Default
	public boolean getPage(char cExt, int nStart, int nCount, String sFileName, String sHwd, String sAuthKey) {
		return getPage(cExt, nStart, nCount, sFileName,  sHwd, sAuthKey, -1, "");
	}

	/**
	 * Runs one full download: it builds the URL, connects, requests and parses the reply, then
	 * reports End to the progress listener. sID is not used. Errors are stored in m_nLastErrorCode
	 * and m_sLastError rather than thrown, and the connection is disconnected in the finally
	 * block.
	 */
	public boolean getPage(char cExt, int nStart, int nCount, String sFileName, String sHwd, String sAuthKey, int sID, String sPassword) {
		boolean bResult = false;
		InputStream in = null;
        HttpURLConnection conn = null;

		m_nLastErrorCode = 0;
		m_sLastError = "";
        try {
        	if(mProgress != null) {
        		mProgress.Start(nStart, nCount);
        	}
        	String sTmp="";
        	// The what value is "ext,documentURL,file,hwd,start-count", with an optional
        	// ",PASSWORD=" part, URL-encoded once as a whole.
        	if(sPassword.isEmpty())
        		sTmp = String.format("%c,%s,%s,%s,%d-%d", cExt, mProfile.getDocumentURL(), sFileName, sHwd, nStart, nCount);
        	else
        		sTmp = String.format("%c,%s,%s,%s,%d-%d,PASSWORD=%s", cExt, mProfile.getDocumentURL(), sFileName, sHwd, nStart, nCount, sPassword);
               sTmp = URLEncoder.encode(sTmp, "UTF-8");
        	// 때때로 인코딩된 문서 URL 이거나 ENCODING 되어 있어도 여기 넘어옴.
 
            String arg = "";
            // When the document URL has no '?' after its first character, any "%26", "%3F" or
            // "%3D" already in it was encoded again as "%2526" and so on. These are turned back so
            // the value stays single-encoded.
            if(mProfile.getDocumentURL().indexOf("?")<=0) {
                arg=sTmp.replace("%2526", "%26");
                arg=arg.replace("%253F", "%3F");
                arg=arg.replace("%253D","%3D");
            }else {
            	arg = sTmp;
            }
            // The final form is mink URL, then "/" and the service name, then
            // "?command=documentview&what=" followed by the encoded argument.
            String sUrl = String.format("%s/%s?command=documentview&what=%s", mProfile.getMinkURL(), mProfile.getSvcName(), arg);
            LogDispatcher.writeTrace("  1 doc url :: "+(sPassword.isEmpty() ? sUrl : "(password omitted)"));
            
            LogDispatcher.writeTrace(" 2 sAuthKey  :: "+((sAuthKey != null && !sAuthKey.isEmpty()) ? "(set)" : "(empty)"));
        	conn = ConnectHttp(sUrl);
        	if(conn == null) {
				return false;
			}

        	try {
    			if(getRequestEnd()) {
    				return true;
    			}
        		if(mProgress != null) {
        			mProgress.Request();
        		}
        		in = RequestPage(conn, cExt, nStart, nCount,  sFileName, sHwd, sAuthKey);
        		// A null stream without an exception is recorded as -4016, and Receive is not run.
        		if(in == null) {
					m_nLastErrorCode = -4016;
					m_sLastError = "InputStream Null";
        		} else {
        			bResult = Receive(in);
        		}
        	} finally {
        		if(in !=null) {
        			try {
						in.close();
					} catch (IOException e) {
						LogDispatcher.writeError(-4001, "Close " + e.getMessage());
					}
        		}
        	}
    	} catch(DocumentException e) {
			LogDispatcher.writeError(e.getCode(), e.getMessage());
			m_nLastErrorCode = e.getCode();		// Exceptin Code Setting
			m_sLastError = e.getMessage();
		} catch(Exception e) {
			LogDispatcher.writeError(-4001, e.getMessage());
			m_nLastErrorCode = -4001;
			m_sLastError = e.getMessage();
		} finally {
	        if (conn != null) {
	        	DisconnectHttp(conn);
	        }
        }
		// A stop overrides the result: getPage reports success and skips End.
		if(getRequestEnd()) {
			return true;
		}
		// End is not reported when the last error is -4007, which readFile sets when the stream
		// ends early or a read fails.
		if(mProgress != null && m_nLastErrorCode != -4007) {
			mProgress.End(bResult, m_nLastErrorCode, m_sLastError);
		}
		return bResult;
	}
	public boolean getPage(char cExt, int nStart, int nCount, String sFileName, String sHwd, String sAuthKey, String sPassword) {
		return getPage(cExt, nStart, nCount, sFileName,  sHwd, sAuthKey, -1, sPassword);
	}	   	
	
	
	// byte create....
	
	public byte[] readFile(InputStream fis, int nLen) throws IOException {
		// Reads exactly nLen bytes while copying them to a cache file under rootDir/clientID/page,
		// for example "/7/03" for client 7 and page 3. Progress is reported as a percentage, so
		// 512 of 2048 bytes gives 25. The buffer shrinks for the last chunk, so no bytes beyond
		// nLen are taken from the shared stream. If the stream ends before nLen or a stop is
		// requested, the cache file is deleted and null is returned. InitStream is called both
		// before and after reading.
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] arr = null;
    	String filePath = "";
    	FileOutputStream fosc = null;
    	int nSize = 0;

    	filePath = mProfile.getRootDir() + String.format("/%d/%02d", mProfile.getClientID(), m_nPage);
		if(mProgress != null) {
			mProgress.InitStream(nLen);
		}
    	File recvFile = new File(filePath); // CAHCE FILE
    	int nRead = 1024;
    	if(nLen < nRead) {nRead = nLen;}
		byte[] dbt = new byte[nRead];
	 	
	 	try {
    		fosc = new FileOutputStream(recvFile);

	        while (true) {// Cache Read
        		int n = fis.read(dbt);
        		// A zero-byte read is waited out for 100 ms and retried rather than treated as the
        		// end of the stream.
        		if(n == 0) {
        			Thread.sleep(100);
        			continue;
        		} else if(n == -1) {
        			fosc.flush();
        			fosc.close();

        			File deleteFile = new File(filePath); // CAHCE FILE
        			if(deleteFile.exists()) {
        				deleteFile.delete();
        			}
        			content = null;
					LogDispatcher.writeError(-4007, "readFile");
					m_nLastErrorCode = -4007;
					m_sLastError = "readFile";
        			return null;
        		} else {
        			if(getRequestEnd()) {
        				fosc.flush();
        				fosc.close();

        				File deleteFile = new File(filePath); // CAHCE FILE
        				if(deleteFile.exists()) {
        					deleteFile.delete();
        				}
        				content = null;
        				return null;
        			}
        			nSize += n;
		            if (mProgress != null) {
		            	mProgress.RcvStream((int)((float)nSize / (float)nLen * 100));
		            }    	        			
        			content.write(dbt, 0 ,n);
        			fosc.write(dbt, 0 , n);
        			if(nSize >= nLen) {
        				break; 
        			}
        			
        			if((nLen - nSize) < nRead) {
        				nRead = nLen - nSize;
        				dbt = new byte[nRead];
        			}
        		}
			}
        	content.flush();
        	if(fosc != null) {
        		fosc.flush();
        		fosc.close();
        	}
        	arr = content.toByteArray();
		} catch (Exception e) {
			m_nLastErrorCode = -4007;
			m_sLastError = e.getMessage();
			LogDispatcher.writeError(-4007, e.getMessage());
			content = null;
			arr = null;
		} finally {
			if(fosc != null) {
	        	fosc.flush();
	        	fosc.close();
	    	}
			if(content != null) {
				content.flush();
        	}
			if(mProgress != null) {
    			mProgress.InitStream(nLen);
    		}
		}
    return arr;
}
	/**
	 * Reads up to nSize bytes, looping over partial reads until the count is met or the stream
	 * ends. A negative size is recorded as -4013, and a positive size with no bytes read at all as
	 * -4018; both return null. A stream that ends partway gives a shorter array, and a size of
	 * zero gives an empty array.
	 */
	public byte[] readToByte(InputStream is, int nSize) {
		byte[] str = null;
		try {
			if(nSize < 0) {
				throw new IOException("Invalid length : " + nSize);
			}
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buf = new byte[Math.min(nSize, 1024)];
			int nTotal = 0;
			while(nTotal < nSize) {
				int tmp = is.read(buf, 0, Math.min(buf.length, nSize - nTotal));
				if(tmp == -1) {
					break;
				}
				content.write(buf, 0, tmp);
				nTotal += tmp;
			}
            if(nSize > 0 && nTotal == 0) {
    			m_nLastErrorCode = -4018;
    			m_sLastError = "Not Found Contents.";
                LogDispatcher.writeError(-4018, "Not Found Contents.");
    			return null;
            }
			str = content.toByteArray();
		} catch (Exception e) {
			m_nLastErrorCode = -4013;
			m_sLastError = e.getMessage();
            LogDispatcher.writeError(-4013, e.getMessage());
			return null;
		}
		return str;
    }	

	/**
	 * Writes a PNG of the reduced bitmap to rootDir/clientID/page_ThumNail.png, for example
	 * "/7/03_ThumNail.png", and recycles the bitmap afterwards. Decode or write failures are
	 * recorded as -4006 and return false.
	 */
	boolean saveThumNail(byte[] byt) throws IOException {
		Bitmap b = decodeFile(byt);
        if(b == null) { 
        	m_nLastErrorCode = -4006;
        	m_sLastError = "갤러리 파일 디코딩 에러";
			LogDispatcher.writeError(-4006, "갤러리 파일 디코딩 에러");
			return false;
		}
		String filePath = mProfile.getRootDir() + String.format("/%d/%02d_ThumNail.png", mProfile.getClientID(), m_nPage);
        FileOutputStream out = null;
        try {
        	out = new FileOutputStream(filePath);
        	b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
        	m_nLastErrorCode = -4006;
        	m_sLastError = e.getMessage();
			LogDispatcher.writeError(-4006, e.getMessage());
			return false;
		} finally {
			b.recycle();
			if(out != null) {
	        	out.flush();
	        	out.close();
	    	}
		}
		return true;
	}
    
    /**
     * Must be set before getPage to take effect, because RequestPage and reConnect read it when
     * they build the connection.
     */
    public void setHttpHeader(String httpHeader) {
    	mHttpHeader = httpHeader;
    }
}
