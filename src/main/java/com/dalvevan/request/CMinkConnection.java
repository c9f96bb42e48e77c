/*
 * Sends one request to a server by HTTP POST and hands back the reply, either as a stream, as
 * text, or parsed into a CMinkXmlVO. A caller first passes parameters to setMinkParams or
 * setMinkParamsData, which split an ampersand-separated query string into a CMidasParams holder
 * and a few CMinkParams fields. getSendDataStream then builds an XML mink document from them, or
 * sends the raw query when lorsanix=no, and compresses and encrypts it according to the global
 * encryption type. It posts the body with the configured timeouts, the stored cookie and any extra
 * headers, and wraps the reply in the matching decryption and inflation. Failures are kept in
 * instance fields rather than thrown at this stage; sendData turns a negative recorded code into a
 * CNetworkException. When a MAXY listener is registered, it receives request, response and error
 * events for lorsanix-service calls.
 */
package com.dalvevan.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalvevan.CMinkConfig;
import com.dalvevan.GlobalCommonData;
import com.dalvevan.comm.CGlobalCookie;
import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.comm.encrypt.CRaonEncDec;
import com.dalvevan.exception.CMinkException;
import com.dalvevan.exception.CNetworkException;
import com.dalvevan.listener.IMAXYListener;
import com.dalvevan.listener.IMIAPSFinishListener;
import com.minkutil.encryption.Encryption3Des;
import com.minkutil.encryption.EncryptionAES128;
import com.minkutil.encryption.EncryptionAES256;

import app.log.LogDispatcher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * State passes between calls through instance fields: the setters fill the parameter holders,
 * getSendDataStream fills the connection, stream and error fields, and sendData reads them and
 * then clears them.
 */
public class CMinkConnection
{
	// Http request information.
	private CMinkParams 	minkParams 		= null;
	/**
	 * Values parsed from the query string by parseMidasParams; a new instance is created on each
	 * parse, and sendData sets it to null after a send that ends without an error.
	 */
	private CMidasParams	midasParams 	= null;
	/**
	 * Connection opened in getSendDataStream; the encoding helpers set request headers on it, so
	 * they must run after it is opened and before its output stream is requested.
	 */
	private HttpURLConnection  	m_Conn 				= null;
	/**
	 * Reply stream given back to callers; decryption and inflation wrappers replace it one after
	 * another, and it is null after a 302 or when the send failed before a reply arrived.
	 */
	private InputStream 	m_inputStream 			= null;
	/**
	 * Request body as written to the connection: either the UTF-8 text, or that text compressed
	 * and encrypted.
	 */
	private byte[]			m_btInXmlSend			= null;
    private final Context m_context;
    
    private String m_sResult	= null;
	// Exception information.
	private int m_nErrorCode	= 0;
	/**
	 * Paired with m_nErrorCode; any negative code recorded during the send or the read makes
	 * sendData throw with this message.
	 */
	private String m_sErrorMsg	= null;
	
	/**
	 * Content-Length header of the last 200 reply, reset to 0 before each send.
	 */
	private int m_nResponseContentLength;  
	/**
	 * Uncompressed-Content-Length header of the last 200 reply, used as the block size when the
	 * decoders read the body; a header value of 0 becomes 1024, and a missing header leaves 0,
	 * which readContent treats as 8192.
	 */
	private int m_nResponseUncompressedContentLength;
	
	/**
	 * Static, so each constructor call sets the timeouts for every instance; both values are in
	 * milliseconds.
	 */
	private static int m_nConnectionTimeout 	= 60000;
	private	static int m_nReadTimeout			= 120000;
	/**
	 * Host of the request URL, passed to CGlobalCookie.saveCookie so the cookie is stored for that
	 * host.
	 */
	private String sDomain = "";
	
	private final static String HEADERKEY = "headerkey";
	private final static String HEADERVAL = "headerval";
	
	/**
	 * Class id that turns on the derived unit mode in makeMinkXml (exact match) and the MAXY
	 * events in getSendDataStream (case-insensitive match).
	 */
	private String LORSANIX_LORSANIX_CLASSID = "lorsanixService";
	
	/**
	 * HTTP status of the last send, or a negative code (-1001, -1002, -1003, -1005) when sending
	 * failed; the finally block of getSendDataStream chooses which MAXY event to fire from it.
	 */
	private int http_response_code = 0;
	/**
	 * Message of the exception caught during the send; sent as the value of the MAXY event when
	 * the status is not 200.
	 */
	private String http_response_message = "";
	/**
	 * Request text before encoding, kept as a field so the finally block of getSendDataStream can
	 * include it in the MAXY response event.
	 */
	String sMinkXml = "";
	/**
	 * Set while makeMinkXml runs; it keeps its previous value, initially empty, when a request
	 * with lorsanix=no is sent without building XML.
	 */
	String mMaxyKey = "";
	
	
	 //----------------------------------------------------------------- 
    //  생성자
    public CMinkConnection(Context context)
    {
    	m_context = context;
    	// Reads both timeouts from the app configuration; a value that is not numeric falls back
    	// to 60000 for connect and 120000 for read.
    	CMinkConfig config = new CMinkConfig(m_context);

    	String sConnectionTimeout = config.getConfigValue("connecttimeout");
    	// isNumber guards parseInt, but a numeric value of zero or less still gets through and is
    	// corrected below.
    	if(CMinkUtils.isNumber(sConnectionTimeout) == true)
    		m_nConnectionTimeout = Integer.parseInt(sConnectionTimeout);
    	else
    		m_nConnectionTimeout = 60000;
    	
    	// Example: a connecttimeout of "0" parses to 0 and is reset to 60000 here.
    	if(m_nConnectionTimeout <= 0) m_nConnectionTimeout = 60000;
    	
    	String sReadTimeout = config.getConfigValue("readtimeout");
    	if(CMinkUtils.isNumber(sReadTimeout) == true)
    		m_nReadTimeout = Integer.parseInt(sReadTimeout);
    	else
    		m_nReadTimeout = 120000;

    	if(m_nReadTimeout <= 0) m_nReadTimeout = 120000;
    }
    
    /**
     * Passes a server error code and message to the global finish listener when one is registered;
     * serverErrorCode is its only caller.
     */
    private void finishListener( int result, String msg)
    {
    	GlobalCommonData globalCommon = GlobalCommonData.instance();
    	IMIAPSFinishListener iTempListener = globalCommon.getLORSANIXFinishListener();
    	
    	if(iTempListener != null)
    	{
    		iTempListener.playerFinish(result, msg);
    	}
    }
    
    /**
     * Value for the time attribute: the current local time as fourteen digits, from the four-digit
     * year down to seconds, in the default time zone.
     */
    private String getCurrentTime()
    {
    	Calendar c = Calendar.getInstance(Locale.getDefault());

    	SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
    	return df.format(c.getTime());

    }
   
    /**
     * Escapes &, double quote and < for use inside a double-quoted attribute. & is replaced first
     * so the entities added afterwards are not escaped a second time; for example a"b&c becomes
     * a&quot;b&amp;c.
     */
    private static String escapeXmlAttr(String s)
    {
    	if(s == null) return null;
    	return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
    
    /**
     * Turns a header string such as X-A=1&X-B=2 into a map for getSendDataStream. Only the first =
     * divides key from value, so a=b=c gives key a and value b=c; values are not URL-decoded, and
     * a later duplicate key replaces the earlier one.
     */
    private Map<String, String> getQueryMap(String query)
	{
		Map<String, String> map = new HashMap<String, String>();
		if(query != null)
		{
			String[] params = query.split("&");
			//파라미터 개수가 틀리면 조용히 무시한다.
			for(String a : params)
			{
				// "a=" splits into one element and is skipped, as is "a"; "a=b" splits into two
				// elements and is kept.
				if(a.split("=").length >= 2)
				{
					int index = a.indexOf("=");					
	                map.put(a.substring(0, index), a.substring(index +1));
					
				}
			}
		}

		return map;

	}
    
    
    /**
     * Builds the XML request body from both parameter holders: a mink root with session and user
     * attributes, one cmd element, one unit element, and a param element per value. setMinkParams
     * or setMinkParamsData must have run first so that both holders exist.
     */
    private String makeMinkXml()
    {
    	String sUnitmode	= minkParams.getUnitMode();
    	String sClassid		= minkParams.getClassId();
    	String sClsrefid	= minkParams.getClsRefId();
    	String sRefid		= minkParams.getRefId();
    	String sSession		= minkParams.getSession();
    	String sVersion		= minkParams.getVersion();
    	String sDeviceid	= minkParams.getDeviceId();
    	String sUserid		= minkParams.getUserId();
    	String sPassword	= minkParams.getPassword();
    	String sTarget		= minkParams.getTarget(); 
    	String sAutocommit	= minkParams.getAutocommit();
        String sUserno	= minkParams.getUserno();
	    String sGroupid	= minkParams.getGroupid();
	    String sLanguage	= minkParams.getLanguage();
	    String sPackagenm	= minkParams.getPackageNm();
	    String sPlatformcd	= minkParams.getPlatformCd();
	    String sVersionnm	= minkParams.getVersionNm();
    	String sClassname	= midasParams.getClassname();
		String sMethodname	= midasParams.getMethodname();
		String sTempAutocommit	= midasParams.getAutocommit();
		String sTempTarget 		= midasParams.getTarget();
		String sSql				= midasParams.getSql();
    	HashMap<String, String> hashParams = midasParams.getHashParams();
    	// Taken once here, so the time attribute records when the body was built, not when it was
    	// sent.
    	String sTime = getCurrentTime();
    	
    	// A target or autocommit from the query string takes priority; an empty one falls back to
    	// the CMinkParams value, and autocommit becomes "true" when both are empty.
    	if(sTempTarget == null || sTempTarget.equals("") == true)
    		sTempTarget = sTarget;
    	
        if(sAutocommit == null || sAutocommit.equals("") == true)
        	sAutocommit = "true";
        
    	if(sTempAutocommit == null || sTempAutocommit.equals("") == true)
    		sTempAutocommit = sAutocommit;
    	
    	// For the lorsanix service class the unit mode is derived. With no classname, the cmd
    	// parameter picks select or execute case-insensitively (cmd=SELECT gives select), and any
    	// other cmd keeps the mode from CMinkParams. With a classname, the mode is runclass and an
    	// empty method name defaults to run.
    	if(LORSANIX_LORSANIX_CLASSID.equals(sClassid))
    	{
    		if(sClassname == null || sClassname.equals("") == true)
    		{
    			String sCommand = hashParams.get("cmd");
    			if("select".equalsIgnoreCase(sCommand))
    			{
    				sUnitmode = "select";	
    			}
    			else if("execute".equalsIgnoreCase(sCommand))
    			{
    				sUnitmode = "execute";	
    			}
    		}
    		else
    		{
    			sUnitmode = "runclass";
    			

    			if(sMethodname == null || sMethodname.equals("") == true)
    			{
    				sMethodname = "run";
    			}
    			
    		}
    	}
  
    	StringBuilder sXml = new StringBuilder();
    	
    	sXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    	// Arguments are substituted by position (%1$s to %12$s); of all the attributes, only
    	// userid and password go through escapeXmlAttr first.
    	sXml.append(String.format("<mink session=\"%1$s\" version=\"%2$s\" deviceid=\"%3$s\" time=\"%4$s\" userid=\"%5$s\" password=\"%6$s\" " +
    			"userno=\"%7$s\" groupid=\"%8$s\" lan=\"%9$s\" packagenm=\"%10$s\" platformcd=\"%11$s\" versionnm=\"%12$s\">\n", sSession, sVersion, sDeviceid, sTime, escapeXmlAttr(sUserid), escapeXmlAttr(sPassword), sUserno, sGroupid, sLanguage, sPackagenm, sPlatformcd, sVersionnm ));
    	// The cmd element carries the resolved autocommit and target, not the raw CMinkParams
    	// values.
    	sXml.append(String.format("\t<cmd classid=\"%1$s\" refid=\"%2$s\" autocommit=\"%3$s\" target=\"%4$s\">\n", sClassid, sClsrefid, sTempAutocommit, sTempTarget));
    	sXml.append(String.format("\t\t<unit mode=\"%1$s\" refid=\"%2$s\">\n", sUnitmode, sRefid));

    	// the MAXY key is the target, or the method name when no target is set
    	String MinKey = sTempTarget;
    	
    	// Reads the method name as parsed, not the run default set above, so for a runclass call
    	// with no target and no method name the key is empty or null.
    	if(sTempTarget == null || sTempTarget.equals("") == true)
    	{
    		MinKey = midasParams.getMethodname();
    	}
    	
    	
    	mMaxyKey = MinKey;
    	// runclass sends classname and methodname as named params. select and execute send the sql
    	// value as a single unnamed param, typed table for select and string for execute. Each
    	// value sits in a CDATA section so it needs no escaping.
    	if("runclass".equals(sUnitmode))
    	{
    		if(sClassname.equals("") == false)
    		{
    			sXml.append("\t\t\t<param name=\"classname\" mode=\"in\" type=\"string\"><![CDATA[");
    			sXml.append(sClassname);
    			sXml.append("]]></param>\n");
    		}
    		
    		if(sMethodname.equals("") == false)
    		{
    			sXml.append("\t\t\t<param name=\"methodname\" mode=\"in\" type=\"string\"><![CDATA[");
    			sXml.append(sMethodname);
    			sXml.append("]]></param>\n");
    		}
    	}
    	else if("select".equals(sUnitmode))
    	{
    		sXml.append("\t\t\t<param mode=\"in\" type=\"table\"><![CDATA[");
    		sXml.append(sSql);
    		sXml.append("]]></param>\n");
    	}
    	else if("execute".equals(sUnitmode))
    	{
    		sXml.append("\t\t\t<param mode=\"in\" type=\"string\"><![CDATA[");
    		sXml.append(sSql);
    		sXml.append("]]></param>\n");
    	}
    	
    	
    	// Every other query parameter, cmd included, becomes a named string param; because the map
    	// is a HashMap, the order of these params in the XML is not fixed.
    	Iterator<String> it = hashParams.keySet().iterator();
		String key;
		String value;
		while(it.hasNext())
		{
			key = it.next();
			value = hashParams.get(key);
			sXml.append("\t\t\t<param name=\"" + key + "\" mode=\"in\" type=\"string\"><![CDATA[");
			sXml.append(value);
			sXml.append("]]></param>\n");
		}
		
		sXml.append("\t\t\t<param mode=\"result\" type=\"table\" length=\"0\"></param>\n");
		sXml.append("\t\t</unit>\n");
		sXml.append("\t</cmd>\n");
		sXml.append("</mink>\n");
    	
		return sXml.toString();
    }
    
   
    /**
     * Returns the XML that would be sent, or an empty string when building it throws, for example
     * when no parameters have been set yet.
     */
    public String getMakeXml()
    {
    	String sMinkXml = "";
    	
    	try
    	{
    		 sMinkXml = makeMinkXml();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	return sMinkXml;
    }
    
   /**
    * Performs the POST and returns the reply stream, already decrypted and inflated when
    * Content-Encoding calls for it, or null after a 302 or a failure. Each call first clears the
    * previous result and error. Failures are recorded in m_nErrorCode, m_sErrorMsg and
    * http_response_code, and sLastExecTag names the last step reached so the error log shows where
    * the send stopped.
    */
   public InputStream getSendDataStream()
   {
    	String sServerUrl = "";
    	String sLastExecTag = "";
    	// Request time for the MAXY interval; it stays 0 when no request event was sent, in which
    	// case the reported interval is the raw response timestamp.
    	Long logTm = Long.valueOf(0);
    	OutputStream outStream = null;

    	try
    	{
    		this.m_sResult = null;
    		this.m_nErrorCode = 0;
			this.m_sErrorMsg = "";
			this.m_btInXmlSend = null;
			
			// minkParams must be set before this call; if it or its URL is null, the resulting
			// exception is recorded as error -1001.
			sServerUrl = minkParams.getUrl().toString();

			LogDispatcher.writeTrace("sServerUrl : " + sServerUrl);
			
			sLastExecTag = "GET SERVER URL";
			
			URL sendUrl = new URL(sServerUrl);
			this.sDomain = sendUrl.getHost();
			sLastExecTag = "NEW URL";

			this.m_Conn = (HttpURLConnection)sendUrl.openConnection();
			
			this.m_Conn.setRequestMethod("POST");
			this.m_Conn.setDoOutput(true);
			this.m_Conn.setDoInput(true);

			this.m_Conn.setUseCaches (false);
			this.m_Conn.setDefaultUseCaches (false);
			// Redirects are not followed, so a 302 reaches the HTTP_MOVED_TEMP branch below along
			// with its cookie handling.
			this.m_Conn.setInstanceFollowRedirects(false);
			this.m_Conn.setConnectTimeout(m_nConnectionTimeout);
			this.m_Conn.setReadTimeout(m_nReadTimeout);
			
			this.m_Conn.setAllowUserInteraction(false);
			
			// Below API 21 each request asks the server to close the connection after replying.
			if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.LOLLIPOP ){
				this.m_Conn.setRequestProperty("Connection", "close");
			}
			
			// Extra headers come from one global string in query form; X-A=1&X-B=2 sets two
			// headers.
			String HttpHeader = GlobalCommonData.instance().getHttpheader();
			
			if(!TextUtils.isEmpty(HttpHeader))
			{
				Map<String, String> headerMap = getQueryMap(HttpHeader);
				if(!headerMap.isEmpty())
				{
					for (String key : headerMap.keySet()) {
						this.m_Conn.setRequestProperty(key, headerMap.get(key));
					}
				}
			}
			
			sLastExecTag = "OPEN CONNECTION";
			String sGlobalCookie = CGlobalCookie.getCookie();

			if(sGlobalCookie != null)
			{
				if(sGlobalCookie.equals("") == false)
				{
					this.m_Conn.setRequestProperty("Cookie", sGlobalCookie);
				}
			}
			
			sLastExecTag = "CHECK GLOBAL COOKIE";
			
			// Mink-Client-Type is set to lorsanix when an XML reply is not requested; a return
			// type of 0, 1 or 2 then overrides it with mink, lorsanix or hybrid, and -1 or any
			// other number leaves it unchanged.
			if ( minkParams.isReturnXml() == false )
			{
				this.m_Conn.setRequestProperty("Mink-Client-Type", "lorsanix");
			}
			if(-1 != minkParams.isReturnType() )
			{
				switch( minkParams.isReturnType() )
				{
				case 0:
				{
					this.m_Conn.setRequestProperty("Mink-Client-Type", "mink");
					break;
				}
				case 1:
				{
					this.m_Conn.setRequestProperty("Mink-Client-Type", "lorsanix");
					break;
				}
				case 2:
				{
					this.m_Conn.setRequestProperty("Mink-Client-Type", "hybrid");
					break;
				}
				}
			}
			sMinkXml = "";
			// lorsanix=no sends the raw parameter string as UTF-8, without compressing or
			// encrypting it and without a Content-Type; any other value builds the XML and encodes
			// it.
			if(midasParams.getUseLorsanix().toLowerCase().equals("no") == true)
			{
				sMinkXml = minkParams.getMidasParams();
				m_btInXmlSend = sMinkXml.getBytes("UTF-8");

			}
			else
			{
				this.m_Conn.setRequestProperty("Content-Type", "application/vnd.syncml+xml");

				// The encryption type picks the encoder: "lorsanix" or empty uses deflate then
				// 3DES; aes128 and aes256 use deflate then AES; any other value uses CRaonEncDec
				// followed by deflate. Each encoder also sets the Content-Encoding header that
				// describes its format.
				String sEnc = GlobalCommonData.instance().getEncType();
				if ("lorsanix".equals(sEnc) || sEnc == "" || sEnc.length() == 0)
				{
					sMinkXml = makeMinkXml();
	
				    m_btInXmlSend = sMinkXml.getBytes("UTF-8");
				    m_btInXmlSend = toEncoding(m_btInXmlSend);

				}
				else
				{
					if ("aes128".equals(sEnc))
					{
						sMinkXml      = makeMinkXml();
		    			m_btInXmlSend = sMinkXml.getBytes("UTF-8");
	    				m_btInXmlSend = toEncodingAES128(m_btInXmlSend);
					}
					else if ("aes256".equals(sEnc))
					{
						sMinkXml      = makeMinkXml();
		    			m_btInXmlSend = sMinkXml.getBytes("UTF-8");
	    				m_btInXmlSend = toEncodingAES256(m_btInXmlSend);
					}
					else
					{
						sMinkXml      = makeMinkXml();
		    			m_btInXmlSend = sMinkXml.getBytes("UTF-8");
	    				m_btInXmlSend = toEncodingRaonDef(m_btInXmlSend);
					}
				}	
			}
			
			sLastExecTag = "PARAM GET BYTE";
			
		    LogDispatcher.writeTrace("url : " + minkParams.getUrl());
			LogDispatcher.writeTrace("m_btInXmlSend : " + m_btInXmlSend);
			
			IMAXYListener maxyListener = GlobalCommonData.instance().getMAXYListener();
			// The request event is sent only for the lorsanix service class, before the body is
			// written, and carries the XML as it was before encoding.
			if(maxyListener != null && minkParams.getClassId().equalsIgnoreCase(LORSANIX_LORSANIX_CLASSID) == true)
			{
				JSONObject request = new JSONObject();
				try
				{
					request.put("key", mMaxyKey);
					request.put("value", sMinkXml);
					logTm = System.currentTimeMillis(); 
					request.put("logtm",logTm);
					request.put("interval",0);
					
				}
				catch (Exception e)
				{
					// the request event is sent even with an incomplete payload
				}
				maxyListener.event("event_RequestNativeHttp", request);
			}
			// Traces every request header except Cookie.
			Map<String, List<String>> map = m_Conn.getRequestProperties();
			for (Iterator<String> i = map.keySet().iterator(); i.hasNext();)
			{
				String key = i.next();

				// the session cookie is not traced
				if ("Cookie".equalsIgnoreCase(key))
				{
					continue;
				}

				for (Iterator<String> j = map.get(key).iterator(); j
						.hasNext();)
				{
					LogDispatcher.writeTrace(key + ": " + j.next());
				}
			}
			m_nResponseContentLength = 0;
			m_nResponseUncompressedContentLength = 0;

			LogDispatcher.writeTrace("outStream start_____________________________________");
			// Getting the output stream opens the connection, so no request header can be added
			// after this point.
			outStream = m_Conn.getOutputStream();

			LogDispatcher.writeTrace("outStream end  : " + outStream);

			if (outStream == null)
			{
				sLastExecTag = "GET OUTPUT STREAM";
				LogDispatcher.writeTrace("outStream error");
				this.m_sResult = "";
			}

			sLastExecTag = "GET OUTPUT STREAM";
			LogDispatcher.writeTrace("outStream m_btInXmlSend : " + m_btInXmlSend);
			outStream.write(m_btInXmlSend);

			// Closing the output stream ends the request body before the status is read; setting
			// outStream to null keeps the finally block from closing it a second time.
			outStream.flush();
			outStream.close();
			outStream = null;

			sLastExecTag = "OUTPUT STREAM FLUSH";
			int nRespCode = m_Conn.getResponseCode();
			LogDispatcher.writeTrace("getResponseCode : " + nRespCode);
			this.http_response_code = nRespCode;
			sLastExecTag = "GET RESPONSE CODE";
			// Only 200 and 302 are accepted; any other status throws, and the catch blocks below
			// record it.
			if (nRespCode == HttpURLConnection.HTTP_OK)
			{
				sLastExecTag = "HTTP_OK";
				m_inputStream = m_Conn.getInputStream();

				sLastExecTag = "GET INPUT STREAM";
				// When a cookie is stored, its timeout is checked, and an expired cookie is
				// recorded as -1101, which later makes sendData throw. When no cookie is stored
				// (null or empty), the reply's cookie is saved for the request host.
				if (sGlobalCookie != null)
				{
					if (sGlobalCookie.equals("") == false)
					{
						if(CGlobalCookie.checkTimeout() == true)
						{
							m_nErrorCode = -1101;
							m_sErrorMsg = "Cookie Timeout.";
						}
					}
					else
					{
						CGlobalCookie.saveCookie(m_Conn,sDomain);
					}
				}
				else
				{
						CGlobalCookie.saveCookie(m_Conn,sDomain);
				}
				sLastExecTag = "HTTP_OK SAVE COOKIE OR CHECK TIMEOUT";

				// A header that is not numeric makes parseInt throw, and the send then ends as
				// error -1001.
				String sContentLength = m_Conn.getHeaderField("Uncompressed-Content-Length");

				if (sContentLength != null)
				{
					m_nResponseUncompressedContentLength = Integer.parseInt(sContentLength);

					if (m_nResponseUncompressedContentLength == 0)
						m_nResponseUncompressedContentLength = 1024;

					LogDispatcher.writeTrace("m_nResponseUncompressedContentLength : " + m_nResponseUncompressedContentLength);

				}

				sContentLength = m_Conn.getHeaderField("Content-Length");

				if (sContentLength != null)
				{
					m_nResponseContentLength = Integer.parseInt(sContentLength);

					
				}
				
				// Content-Encoding decides how the body is unwrapped. With encryption type
				// "lorsanix" or empty, every recognised value goes through toDecoding. Otherwise
				// defdes and plain/encrypted use toDecodingRaon, defaes128 and defaes256 use the
				// matching AES decoder, and def/encrypted inflates before decrypting. An absent or
				// unrecognised value leaves the stream as received.
				String sDefDes = m_Conn.getHeaderField("Content-Encoding");

				LogDispatcher.writeTrace("sDefDes : " + sDefDes);
		    	
		         
				if (sDefDes != null)
		    	{
					if (sDefDes.equals("defdes") == true)
					{
		    		
						String sEnc = GlobalCommonData.instance().getEncType();
						
						if ("lorsanix".equals(sEnc) || sEnc == "" || sEnc.length() == 0)
		    		
							m_inputStream = toDecoding(m_inputStream);		
						else  
							m_inputStream = toDecodingRaon(m_inputStream);

					}
					
					if (sDefDes.equals("defaes128") == true)
					{
						
						String sEnc = GlobalCommonData.instance().getEncType();
						
						if ("lorsanix".equals(sEnc) || sEnc == "" || sEnc.length() == 0)
		    		
							m_inputStream = toDecoding(m_inputStream);
						else
							m_inputStream = toDecodingAES128(m_inputStream);
					}
					
					
					if (sDefDes.equals("defaes256") == true)
					{
						
						String sEnc = GlobalCommonData.instance().getEncType();
						
						if ("lorsanix".equals(sEnc) || sEnc == "" || sEnc.length() == 0)
		    		
							m_inputStream = toDecoding(m_inputStream);
						else
							m_inputStream = toDecodingAES256(m_inputStream);
					}
					
					if (sDefDes.equals("plain/encrypted") == true)
					{
		    		
						String sEnc = GlobalCommonData.instance().getEncType();

						if ("lorsanix".equals(sEnc) || sEnc == "" || sEnc.length() == 0)
		    		
							m_inputStream = toDecoding(m_inputStream);
	    				else
							m_inputStream = toDecodingRaon(m_inputStream);
					}
					
					if (sDefDes.equals("def/encrypted") == true)
					{
						
						String sEnc = GlobalCommonData.instance().getEncType();
						
						if ("lorsanix".equals(sEnc) || sEnc == "" || sEnc.length() == 0)
		    			{
							m_inputStream = toDecoding(m_inputStream);
						}
		    		
						else
						{
							// Mirrors toEncodingRaonDef, which deflates after encrypting, so this
							// path inflates first and decrypts second.
							m_inputStream = toDecodingRaonBeforeWork(m_inputStream);
							m_inputStream = toDecodingRaon(m_inputStream);
						}

					}
				}	
			}
			else if(nRespCode == HttpURLConnection.HTTP_MOVED_TEMP)
			{
				sLastExecTag = "HTTP_MOVED_TEMP";
				if (sGlobalCookie != null)
				{
					if (sGlobalCookie.equals("") == false)
					{
						if(CGlobalCookie.checkTimeout() == true)
						{
							m_nErrorCode = -1101;
							m_sErrorMsg = "Cookie Timeout.";
						}
					}
					else
					{
						CGlobalCookie.saveCookie(m_Conn,sDomain);
					}
				}
				else
				{
						CGlobalCookie.saveCookie(m_Conn,sDomain);
				}
				sLastExecTag = "HTTP_MOVED_TEMP SAVE COOKIE OR CHECK TIMEOUT";
				// A null stream makes sendData return an empty string after a 302.
				m_inputStream = null;
			}
			else
			{
				throw new CNetworkException(-1, m_Conn.getResponseMessage());
			}
	    }
	    catch (MalformedURLException e)
	    {
	    	// Each failure kind gets its own code: -1002 for a bad URL, -1003 for an I/O error and
	    	// -1001 for anything else. The code is copied into http_response_code so the finally
	    	// block sends an error event.
	    	m_nErrorCode = -1002;
	    	m_sErrorMsg = e.getMessage();
			Log.e("MinkError", "sLastExecTag : " + sLastExecTag);
			LogDispatcher.writeError(-4441, e.toString());
			this.http_response_code = m_nErrorCode;
			this.http_response_message = e.getMessage();
	    }
	    catch (IOException e)
	    {
	    	m_nErrorCode = -1003;
			m_sErrorMsg = e.getMessage();
			Log.e("MinkError", "sLastExecTag : " + sLastExecTag);
			LogDispatcher.writeError(-4442, e.toString());
			this.http_response_code = m_nErrorCode;
			this.http_response_message = e.getMessage();
	    }
	    catch (Exception e)
	    {
			m_nErrorCode = -1001;
			m_sErrorMsg = e.getMessage();
			Log.e("MinkError", "sLastExecTag : " + sLastExecTag);
			LogDispatcher.writeError(-4443, e.toString());
			this.http_response_code = m_nErrorCode;
			this.http_response_message = e.getMessage();
	    }
	    finally
	    {
			// outStream is still non-null here only when an exception struck between opening it
			// and closing it.
			if(outStream != null)
			{
				try
				{
	    	    	outStream.close();
				}
				catch (IOException e2)
				{
					m_nErrorCode = -1005;
					m_sErrorMsg = "outStream Close Error " + e2.getMessage(); 
					this.http_response_code = m_nErrorCode;
				}
			}
			
			IMAXYListener maxyListener = GlobalCommonData.instance().getMAXYListener();
			
			// The response event needs the body as text, so the whole stream is read into memory,
			// turned into text for the event, and replaced by a new stream over the same bytes so
			// that the caller can still read it.
			if(this.http_response_code == HttpURLConnection.HTTP_OK)
			{
				if(maxyListener != null && minkParams.getClassId().equalsIgnoreCase(LORSANIX_LORSANIX_CLASSID) == true)
				{
					JSONObject response = new JSONObject();
					
					try
					{
						response.put("key", mMaxyKey);
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						int n;
						while ((n = m_inputStream.read(buf)) != -1) {
						  baos.write(buf, 0, n);
						}
						byte[] responseBytes = baos.toByteArray();
						String sResponse = readStream(new ByteArrayInputStream(responseBytes));
						
						// Form feeds and backspaces are replaced only in the event text; the bytes
						// handed back to the caller are unchanged.
						sResponse = sResponse.replace('\f', '\n');
						sResponse = sResponse.replace('\b', ' ');
						
						// so we again convert it in to inputstream
						m_inputStream = new ByteArrayInputStream(responseBytes);
							
						response.put("value", sResponse);
						Long responseLogTm = System.currentTimeMillis();
						// Time in milliseconds between the request event and this response event.
						Long interval = responseLogTm - logTm;
						response.put("logtm",responseLogTm);
						response.put("interval",interval);
						response.put("isSuccess",true);
						response.put("httpResponseCode",this.http_response_code);
						response.put("reqMsg", sMinkXml);
						
						maxyListener.event("event_ResponseNativeHttp", response);
						LogDispatcher.writeTrace("MAXY response evnet");
					}
					catch (Exception e)
					{
						LogDispatcher.writeTrace("Lorsanix_MAXY : " + e);
					}
				}
			}
			else
				if(maxyListener != null && minkParams.getClassId().equalsIgnoreCase(LORSANIX_LORSANIX_CLASSID) == true)
				{
					// The negative codes set by the catch blocks produce an error event; any other
					// status that is not 200, such as 302, is reported as a response event that
					// carries its status code.
					if(this.http_response_code == -1002 || this.http_response_code == -1003 || this.http_response_code == -1001 || this.http_response_code == -1005)
					{
						JSONObject response;
						response = new JSONObject();
						try
						{
							response.put("key", mMaxyKey);
							response.put("value", http_response_message);
							Long responseLogTm = System.currentTimeMillis();
							Long interval = responseLogTm - logTm;
							response.put("logtm",responseLogTm);
							response.put("interval",interval);
							response.put("isSuccess",false);
						}
						catch (Exception e)
						{
							// the error event is sent even with an incomplete payload
						}
						
						maxyListener.event("event_Error", response);
					}
					else
					{
						JSONObject response;
						response = new JSONObject();
						try
						{
							response.put("key", mMaxyKey);
							response.put("value", http_response_message);
							Long responseLogTm = System.currentTimeMillis();
							long interval = responseLogTm.longValue() - logTm.longValue();
							response.put("logtm",responseLogTm);
							response.put("interval",Long.valueOf(interval));
							response.put("isSuccess", true);
							response.put("httpResponseCode",this.http_response_code);
							response.put("reqMsg", sMinkXml);
							
							maxyListener.event("event_ResponseNativeHttp", response);
						}
						catch (Exception e)
						{
							LogDispatcher.writeTrace("Lorsanix_MAXY : " + e);
						}
					}
				}
	    }

	    return m_inputStream;
    }

    
    /**
     * Runs getSendDataStream, reads the reply as text and returns it. The finally block closes the
     * stream and throws CNetworkException when any step recorded a negative code, and that throw
     * replaces the normal return. Otherwise it clears the parameters and the connection, so
     * setMinkParams must be called again before the next send.
     */
    public String sendData() throws CNetworkException
    {
    	InputStream InputStream = getSendDataStream();
    	
    	try
    	{
    		if(InputStream != null)
	    	{
	    		m_sResult = readStream(InputStream);
	    	}
	    	else
	    	{
	    		// After a 302 or a failed send the stream is null and the result is an empty
	    		// string.
	    		m_sResult = "";
	    	}
    		LogDispatcher.writeTrace("m_sResult___________________________________________________________________________________ ");
    		LogDispatcher.writeTrace(m_sResult);
    		
    		// && binds tighter than ||, so the rewrite to "ok" happens for either of the two
    		// package names, and only when the reply contains that license-key error text.
    		if(m_context.getPackageName().equals("kr.co.lorsanix.lgf") && m_sResult.contains("[-306] Invalid client key for license.")
    				|| m_context.getPackageName().equals("kr.co.lorsanix.dev") && m_sResult.contains("[-306] Invalid client key for license."))
    		{
    			m_sResult = "ok";
    		}
    		
    		// The return value is not used here; the call only notifies the finish listener when
    		// the server error code is below -302.
    		serverErrorCode(m_sResult);
    		
    		return m_sResult;
    	}
    	finally
    	{
    		if(InputStream != null)
    		{
    			try
    			{
    				InputStream.close();
    			}
    			catch (IOException e)
    			{
    			}
    		}
    		
    		if(m_nErrorCode < 0)
    		{
    			throw new CNetworkException(m_nErrorCode, m_sErrorMsg);
    		}	
    		
	    	// 메모리 해지
	    	this.minkParams = null;
	    	this.midasParams = null;
	    	this.m_Conn = null;
			this.m_inputStream = null;
			this.m_btInXmlSend = null;
			this.m_nErrorCode = 0;
			this.m_sErrorMsg = null;
    	}
    }

   
    /**
     * Sends the request and parses the XML reply into a CMinkXmlVO: root attributes, the retcode
     * of the first rcmd, the mode of the first runit, column names from rcolhs, rows from rcolbs
     * and any systemerror text. Each section is parsed in its own try block, so a section that is
     * missing or malformed is skipped while the others still fill in. A CNetworkException is
     * logged, and the VO is returned as far as it was filled.
     */
    public CMinkXmlVO sendDataMinkXml() 
	{
    	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    	CMinkXmlVO minkXmlVO = new CMinkXmlVO();
    	
    	try
    	{
    		InputStream InputStream = getSendDataStream();

    		// root element
    		Element root = CMinkParser.parse(InputStream).getDocumentElement();
    		LogDispatcher.writeTrace("----------------------------------");
    		LogDispatcher.writeTrace("Root : " + root.getNodeName());
    		String session =root.getAttribute("session");
    		String version =root.getAttribute("version");
    		String time =root.getAttribute("time");
    		String deviceid =root.getAttribute("deviceid");
    		String userid =root.getAttribute("userid");
    		String password =root.getAttribute("password");
    		String retcode =root.getAttribute("retcode");
    		
    		LogDispatcher.writeTrace("session : " + session);
    		LogDispatcher.writeTrace("version : " + version);
    		LogDispatcher.writeTrace("time : " + time);
    		LogDispatcher.writeTrace("deviceid : " + deviceid);
    		LogDispatcher.writeTrace("userid : " + userid);
    		LogDispatcher.writeTrace("retcode : " + retcode);
    		
    		if((session != null && session.equals("") == false)) minkXmlVO.setSession(session);
    		if((version != null && version.equals("") == false)) minkXmlVO.setVersion(version);
    		if((time != null && time.equals("") == false)) minkXmlVO.setTime(time);
    		if((deviceid != null && deviceid.equals("") == false)) minkXmlVO.setDeviceid(deviceid);
    		if((userid != null && userid.equals("") == false)) minkXmlVO.setUserid(userid);
    		if((password != null && password.equals("") == false)) minkXmlVO.setPassword(password);
    		// When present, the retcode of the first rcmd, set below, replaces this root value.
    		if((retcode != null && retcode.equals("") == false)) minkXmlVO.setRetcode(Integer.parseInt(retcode));
    		
    		
    		NodeList rcmd = root.getElementsByTagName("rcmd");
    		NodeList runit = root.getElementsByTagName("runit");
    		NodeList rcolhs = root.getElementsByTagName("rcolhs");
    		NodeList rcolbs = root.getElementsByTagName("rcolbs");
    		NodeList systemerror = root.getElementsByTagName("systemerror");
    		
    		// When the tag is absent, item(0) is null and the exception that follows is swallowed,
    		// leaving this field unset.
    		if(rcmd != null)
    		{
    			try
    			{
    				Element ercmd = (Element)rcmd.item(0);
    				int retcode2 = Integer.parseInt(ercmd.getAttribute("retcode").toString());
    				
    				minkXmlVO.setRetcode(retcode2);	
    				
    			}
    			catch (Exception e)
				{
				}
    		}
    		if(runit != null)
    		{
    			try
    			{
    				Element erunit = (Element)runit.item(0);
    				String strMode = erunit.getAttribute("mode").toString();
    				
    				minkXmlVO.setMode(strMode);	
    			}
    			catch (Exception e)
    			{
    				
    			}
    		}
    		String key[] = null;
    		if(rcolhs != null)
    		{
    			try
    			{
    				NodeList rcolhsRow = rcolhs.item(0).getChildNodes();
    				LogDispatcher.writeTrace("rcolhsRow.getLength() : " + rcolhsRow.getLength());
    				int rowCnt = rcolhsRow.getLength();
    				// key is indexed by child position, text nodes included, so <rcolhs> followed
    				// by a newline, <rcolh name="A"/> and another newline gives [null, "A", null].
    				key = new String[rowCnt];
    	    		
    	    		for (int i = 0; i < rcolhsRow.getLength(); i++)
    	    		{
    	    			Node row = rcolhsRow.item(i);
    	    			
    	    			if (row.getNodeType() == Node.ELEMENT_NODE)
    	    			{
    	    				String strKey = ((Element) row).getAttribute("name").toString();
    	    				LogDispatcher.writeTrace("key : " + strKey);
    	    				key[i] = strKey;
    	    	    	}
    	    		}
    			}
    			catch (Exception e)
				{
    				
				}
    		}
    		
    		if(rcolbs != null)
    		{
    			try
    			{
    				NodeList rcolbsRow = rcolbs.item(0).getChildNodes();
    				HashMap<String, String> map = null;
    	    		
    	    		for (int i = 0; i < rcolbsRow.getLength(); i++)
    	    		{
    	    			Node row = rcolbsRow.item(i);
    	    			map = new HashMap<String, String>();
    	    			
    	    			if (row.getNodeType() == Node.ELEMENT_NODE)
    	    			{
    	    				NodeList rcolbs_v = row.getChildNodes();
    	    				for (int j = 0; j < rcolbs_v.getLength(); j++)
    	    	    		{
    	    	    			Node valRow = rcolbs_v.item(j);
    	    	    			// Each value is the text of the first child of the j-th node in a
    	    	    			// row, stored under the column name at the same child position in
    	    	    			// rcolhs.
    	    	    			String strValue = valRow.getChildNodes().item(0).getNodeValue();
    	    	    			LogDispatcher.writeTrace("value : " + strValue);
    	    	    			map.put(key[j], strValue);
    	    	    		}
    	    	    	}
    	    			list.add(map);
    	    		}
    	    		
    	    		minkXmlVO.setList(list);	
    			}
    			catch (Exception e)
    			{
    				
    			}
    		}
    		
    		if(systemerror != null)
    		{
    			try
    			{
    				// Takes the first child of the first systemerror element as its text, and
    				// ignores it when it is empty.
    				NodeList sysRow = systemerror.item(0).getChildNodes();
    				
    				
    				String strValue = sysRow.item(0).getNodeValue();
	    	    	
    				if(strValue != null && strValue.equals("") == false)
    				{
    					minkXmlVO.setSystemerror(strValue);	
    					Log.e("MinkTrace", "systemerror : " + strValue);
    				}
    			}
    			catch (Exception e)
    			{
    			}
    		}
    	}
    	catch (CNetworkException e)
    	{
    		Log.e("MinkError", "sendDataArrayList Error : " + e.getMessage());
    	}
    	
		return minkXmlVO;
    	  
	}

    /**
     * Stores the parameters, sets session to "session" and version to "1.1", fills in the device
     * id, then parses the query string. It changes the caller's CMinkParams object, and any
     * failure is rethrown as CMinkException -1007.
     */
    public void setMinkParams(CMinkParams minkParams) throws CMinkException
    {
    	try
    	{
    		this.minkParams = minkParams;
        	
    		// 2. session ID 설정
    		this.minkParams.setSession("session");
    		
    		// 3. version 설정
    		this.minkParams.setVersion("1.1");
    		
    		// 4. deviceid 설정 
    		this.minkParams.setDeviceId(CMinkUtils.getDeviceID(m_context));
      
    		parseMidasParams(this.minkParams.getMidasParams());
    	}
    	catch (Exception e)
    	{
    		throw new CMinkException(-1007, e.getMessage());
    	}
    }
    
    /**
     * Works like setMinkParams but keeps the session, version and device id the caller set.
     */
    public void setMinkParamsData(CMinkParams minkParams) throws CMinkException
    {
    	try
    	{
    		this.minkParams = minkParams;

    		parseMidasParams(this.minkParams.getMidasParams());
    	}
    	catch (Exception e)
    	{
    		throw new CMinkException(-1007, e.getMessage());
    	}
    }
    
    /**
     * Splits the query string on & and then on =. Keys from the fixed list are matched
     * case-insensitively and sent to setters on CMidasParams or CMinkParams; every other key goes
     * into hashParams and later becomes an XML param. A repeated key overwrites its earlier value.
     */
    private void parseMidasParams(String sParams) 
    {
    	int nIndex = 0;
    	String sKey = "";
    	String sValue = "";
    	
    	midasParams = new CMidasParams();
    	HashMap<String, String> hashParams = midasParams.getHashParams();
    		
    	LogDispatcher.writeTrace("sParams : " + sParams);
    	String[] sArrParams = sParams.split("\\&");
    	LogDispatcher.writeTrace("sArrParams.length : " + sArrParams.length);
    	for (int i = 0; i < sArrParams.length; i++)
    	{
    		if(sArrParams[i].equals("") == false)
    		{
    			String[] sArrToken = sArrParams[i].split("=");
    			
    			// "key" and "key=" both give an empty value, and "key=v%20x" decodes to "v x".
    			// With more than one =, everything after the first is the value, so "sql=a=b"
    			// gives a=b. URL decoding also turns + into a space.
    			if(sArrToken.length == 1)
    			{
    				sKey = sArrToken[0].trim();
    				sValue = "";
    			}
    			else if(sArrToken.length == 2)
    			{
    				sKey = sArrToken[0].trim();
    				try
					{
    					sValue = URLDecoder.decode(sArrToken[1].trim(), "UTF-8");
    				}
					catch (Exception e)
					{
						LogDispatcher.writeError(-12323, "parseMidasParams error "+ e.toString()); 
						sValue = ""; 
						
					}
    			}
    			else
    			{
    				nIndex = sArrParams[i].indexOf("=");
    				
        			sKey = sArrParams[i].substring(0, nIndex);
        			try
					{
        				sValue = URLDecoder.decode(sArrParams[i].substring((nIndex + 1)).trim(), "UTF-8");
    				}
					catch (Exception e)
					{
						LogDispatcher.writeError(-12323, "parseMidasParams error "+ e.toString()); 
						sValue = ""; 
					}
    			}
    			
    			// Pieces with an empty key, such as "=x", are dropped.
    			if(sKey.equals("") == false)
    			{
    				LogDispatcher.writeTrace("sKey   : " + sKey);
    		    	LogDispatcher.writeTrace("sValue : " + sValue);
					
					if(sKey.toLowerCase().equals("classname") == true)
						this.midasParams.setClassname(sValue);
					else if(sKey.toLowerCase().equals("methodname") == true)
						this.midasParams.setMethodname(sValue);
					else if(sKey.toLowerCase().equals("autocommit") == true)
						this.midasParams.setAutocommit(sValue);
					else if(sKey.toLowerCase().equals("target") == true)
						this.midasParams.setTarget(sValue);	
					else if(sKey.toLowerCase().equals("sql") == true)
						this.midasParams.setSql(sValue);	
					else if(sKey.toLowerCase().equals("lorsanix") == true)
						this.midasParams.setUseLorsanix(sValue);
					else if(sKey.toLowerCase().equals("classid") == true)
						this.minkParams.setClassId(sValue);
					else if(sKey.toLowerCase().equals("refid") == true)
						this.minkParams.setRefId(sValue);
					else if(sKey.toLowerCase().equals("autocommit") == true)
						this.minkParams.setAutocommit(sValue);
					else if(sKey.toLowerCase().equals("target") == true)
						this.minkParams.setTarget(sValue);
					else if(sKey.toLowerCase().equals("unitmode") == true)
						this.minkParams.setUnitMode(sValue);
					else
						hashParams.put(sKey, sValue);
    			}
    		}
    	}
    }
    
    
    
    
    /**
     * Reads the stream to its end in 8 KB chunks and returns all bytes as one array; it stops at
     * the first read that returns 0 or -1.
     */
    private byte[] readContent(InputStream inStream) throws IOException
	{
    	LogDispatcher.writeTrace("readContent");
	    ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
	    byte[] buffer = new byte[8192]; // 8K read buffer
	    
	    while (true) 
	    {
	        int read = inStream.read(buffer);
	        if (read <= 0) 
	        {
	            break;
	        }
	        
	        outSteam.write(buffer, 0, read);
	    }
	    
	    
	    return outSteam.toByteArray();
	}
    
    /**
     * Reads the whole stream in blocks of bufferSize, capped at 8192, where 0 or less means 8192.
     * The inner loop reads until a block is full or the stream ends; a full block is written and a
     * fresh buffer started. Example: bufferSize 1024 and 2500 bytes give two full blocks and a
     * tail of 452.
     */
    private byte[] readContent(InputStream inStream, int bufferSize) throws IOException
	{
    	LogDispatcher.writeTrace("readContent");
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    byte[] buffer = new byte[bufferSize > 0 ? Math.min(bufferSize, 8192) : 8192];
	    int offset = 0;
	    
	    while (true) 
	    {
	    	offset = 0;
	    	
	    	while(offset < buffer.length)
	    	{
	    		int len = buffer.length - offset;
	    		
	    		int read = inStream.read(buffer, offset, len);
	    		if(read < 0)
	    			break;
	    		
	    		offset += read;
	    		if(offset == buffer.length)
	    		{
	    			
		            outStream.write(buffer);
		            buffer = new byte[buffer.length];
	    			
	    			break;
	    		}
	    	}

	        // a block that is not completely filled means the stream has ended
	        if (offset < buffer.length || buffer.length == 0) 
	        {
	            break;
	        }
	    }
	    
	    // The last partial block is written only here; offset is 0 when the data ended exactly on
	    // a block boundary.
	    if(offset != 0)
	    	outStream.write(buffer, 0, offset);
	    
	    return outStream.toByteArray();
	}
    

    /**
     * Reads text line by line in the default charset, joining lines with "\n" so "\r\n" endings
     * become "\n", and trims the result. An I/O error records -1006, which makes sendData throw,
     * and returns whatever was read before the error.
     */
    private String readStream(InputStream inStream)
	{
    	LogDispatcher.writeTrace("readStream___________________________________________________________________________________");
    	StringBuilder output = null;
    	String line = "";
    	
    	try
    	{
    		output = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
			line = reader.readLine();
			while(line != null)
			{
				LogDispatcher.writeTrace(line);
				output.append(line);
				line = reader.readLine();
				if(line != null)
				{
					output.append("\n");
				}
			}
    	}
    	catch (IOException e)
    	{
    		m_nErrorCode = -1006;
    		m_sErrorMsg = "readStream Error " + e.getMessage(); 
    	}
    	
    	return(output != null ? output.toString().trim() : "").trim();
	}
    
	/**
	 * Works like readStream but joins lines with no separator, so line breaks are removed from the
	 * server text before it is decrypted.
	 */
	private String readStreamRaon(InputStream inStream)
	{
		LogDispatcher.writeTrace("readStreamRaon___________________________________________________________________________________");
		StringBuilder output = null;
		String line = "";

		try {
			output = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inStream));
			line = reader.readLine();
			while (line != null) {
				LogDispatcher.writeTrace(line);
				output.append(line);
				line = reader.readLine();
			}
		} catch (IOException e) {
			m_nErrorCode = -1006;
			m_sErrorMsg = "readStream Error " + e.getMessage();
		}

		return (output != null ? output.toString().trim() : "").trim();
	}
	
    /**
     * Reacts to a reply that starts with "[error]" in any case. It takes four characters from
     * index 8 of m_sResult as the code, and takes the message from index 19 of the whole reply.
     * For "[error] -310" followed by more than sixteen characters, the code -310 is below -302, so
     * the finish listener is called and false is returned. Other codes, or a non-numeric code,
     * return true.
     */
    private boolean serverErrorCode(String sReadString)
    {
    	boolean checkErrorCode = true;
    	
    	if(sReadString != null &&
    		sReadString.length() > 0 &&
			sReadString.toLowerCase().startsWith("[error]") == true)
    	{
    		String sErrorstr = m_sResult.substring(8);
    		
    		if(sErrorstr.length() > 19)
			{
    			String sCode = sErrorstr.substring(0, 4);
    			try
    			{
					int nCode = Integer.parseInt(sCode);
					String sMsg = m_sResult.substring(19);
						
					if(nCode < -302)
					{
						finishListener(nCode, sMsg);
						checkErrorCode = false;
					}
    			}
    			catch (Exception e)
    			{
    				LogDispatcher.writeError(-3434, "server error code :: " + e.toString());
    			}
			}
    		
    	}

		return checkErrorCode;
    }
    
	/**
	 * Reads the whole encrypted body, decrypts it with Encryption3Des and returns an inflating
	 * stream over the result; the input stream is closed once its bytes are in memory.
	 */
	private InputStream toDecoding(InputStream inStream) throws IOException
	{
		InputStream 	outStream 			= null;
		ByteArrayInputStream 	bais 				= null;
		InflaterInputStream 	iis 				= null;
		byte[] 			btBuf;
		
		btBuf = Encryption3Des.decrypt(readContent(inStream, m_nResponseUncompressedContentLength));
		
		bais = new ByteArrayInputStream(btBuf);
		iis = new InflaterInputStream(bais);
		outStream = iis;
		
		if(inStream != null)
			inStream.close();
				
				return outStream;
	}

        /**
         * Works like toDecoding, with EncryptionAES128 as the decryption step.
         */
        private InputStream toDecodingAES128(InputStream inStream) throws IOException
	{
		InputStream         outStream       = null;
		ByteArrayInputStream    bais                = null;
		InflaterInputStream     iis                 = null;
		byte[]              btBuf;
		
		btBuf = EncryptionAES128.decrypt(readContent(inStream, m_nResponseUncompressedContentLength));
	
		bais = new ByteArrayInputStream(btBuf);
		iis = new InflaterInputStream(bais);
		outStream = iis;
	
		if(inStream != null)
			inStream.close();
		
		return outStream;
	}
		
        /**
         * Works like toDecoding, with EncryptionAES256 as the decryption step.
         */
        private InputStream toDecodingAES256(InputStream inStream) throws IOException
	{
		InputStream         outStream       = null;
		ByteArrayInputStream    bais                = null;
		InflaterInputStream     iis                 = null;
		byte[]              btBuf;
		
		btBuf = EncryptionAES256.decrypt(readContent(inStream, m_nResponseUncompressedContentLength));
	
		bais = new ByteArrayInputStream(btBuf);
		iis = new InflaterInputStream(bais);
		outStream = iis;
	
		if(inStream != null)
			inStream.close();
		
		return outStream;
	}
		
	/**
	 * Reads the body as text with line breaks removed, decrypts it with CRaonEncDec, URL-decodes
	 * the result and returns its UTF-8 bytes as a stream; nothing is inflated here.
	 */
	private InputStream toDecodingRaon(InputStream inStream) throws IOException
	{
		InputStream 			outStream 			= null;
		ByteArrayInputStream 	bais 				= null;
		String sServerData = "";
		String sDecData = ""; 
		// 0. 문자열 확보
		sServerData = readStreamRaon(inStream);
		sDecData = CRaonEncDec.dec(m_context,sServerData);
		// URLDecoder turns + into a space, so a literal + in the decrypted text only survives if
		// it arrives as %2B.
		sDecData = URLDecoder.decode(sDecData, "UTF-8");
		byte[] byteServerData = sDecData.getBytes("UTF-8");
		bais = new ByteArrayInputStream(byteServerData);
		outStream = bais;
		if(inStream != null)
			inStream.close();		
		return outStream;		
	}
	/**
	 * Only inflates the body; for def/encrypted replies it runs before toDecodingRaon.
	 */
	private InputStream toDecodingRaonBeforeWork(InputStream inStream) throws IOException
	{
		InputStream 			outStream 			= null;
		ByteArrayInputStream 	bais 				= null;
		InflaterInputStream 	iis 				= null;
	
		byte[] btBuf   = readContent(inStream);		
		bais = new ByteArrayInputStream(btBuf);
		iis = new InflaterInputStream(bais);
		outStream = iis;
		if(inStream != null)
			inStream.close();		
		return outStream;
	}
	
	/**
	 * Deflates the body at best compression, encrypts it with Encryption3Des and returns the
	 * result. It also sets headers on m_Conn: Uncompressed-Content-Length carries the original
	 * size, Content-Encoding defdes names the format, and Content-Length carries the encrypted
	 * size. It must run before the output stream is requested, because HttpURLConnection rejects
	 * new headers once connected.
	 */
	private byte[] toEncoding(byte[] byteOrg)
	{
		byte[] 				byteEnc		= null;
		Deflater 			deflater 	= null;
		ByteArrayOutputStream 	baos 		= null;
		
		if(byteOrg == null) return byteEnc;
		
		m_Conn.setRequestProperty("Uncompressed-Content-Length", Integer.toString(byteOrg.length));
		
		m_Conn.setRequestProperty("Accept-Encoding", "gzip,deflate,defdes");
         m_Conn.setRequestProperty("Content-Encoding", "defdes");
         
         deflater = new Deflater();
         deflater.setLevel(Deflater.BEST_COMPRESSION);
         deflater.setInput(byteOrg);
         deflater.finish();
         
         // The deflater is drained 2 KB at a time until finished; the buffer starts at the
         // original size, which compressed text usually stays under.
         baos = new ByteArrayOutputStream(byteOrg.length);
         byte[] buf = new byte[2048];
         int result = 0;

         while (!deflater.finished())
         {
             result = deflater.deflate(buf);
             baos.write(buf, 0, result);
         }
         
         try
         {
        	 byteEnc = Encryption3Des.encrypt(baos.toByteArray());
        } 
	     catch (Exception e)
	     {
	     	Log.e("MinkError","encrypt error : " + e.getMessage());
	     }
         
         m_Conn.setRequestProperty ("Content-Length", Integer.toString(byteEnc.length));
         
         return byteEnc;
    }
    
    /**
     * Works like toEncoding, but encrypts with EncryptionAES128 and announces defaes128.
     */
    private byte[] toEncodingAES128(byte[] byteOrg)
	{
		byte[] 				byteEnc		= null;
		Deflater 			deflater 	= null;
		ByteArrayOutputStream 	baos 		= null;
		
		if(byteOrg == null) return byteEnc;
		
		m_Conn.setRequestProperty("Uncompressed-Content-Length", Integer.toString(byteOrg.length));
		
		m_Conn.setRequestProperty("Accept-Encoding", "gzip,deflate,defaes128");
         m_Conn.setRequestProperty("Content-Encoding", "defaes128");
         
         deflater = new Deflater();
         deflater.setLevel(Deflater.BEST_COMPRESSION);
         deflater.setInput(byteOrg);
         deflater.finish();
         
         baos = new ByteArrayOutputStream(byteOrg.length);
         byte[] buf = new byte[2048];
         int result = 0;

         while (!deflater.finished())
         {
             result = deflater.deflate(buf);
             baos.write(buf, 0, result);
         }
         
         try
         {
           	 byteEnc = EncryptionAES128.encrypt(baos.toByteArray());
        } 
	     catch (Exception e)
	     {
	     	Log.e("MinkError","encrypt error : " + e.getMessage());
	     }
         
         m_Conn.setRequestProperty ("Content-Length", Integer.toString(byteEnc.length));
         
         return byteEnc;
    }
    
    /**
     * Works like toEncoding, but encrypts with EncryptionAES256 and announces defaes256.
     */
    private byte[] toEncodingAES256(byte[] byteOrg)
	{
		byte[] 				byteEnc		= null;
		Deflater 			deflater 	= null;
		ByteArrayOutputStream 	baos 		= null;
		
		if(byteOrg == null) return byteEnc;
		
		m_Conn.setRequestProperty("Uncompressed-Content-Length", Integer.toString(byteOrg.length));
		
		m_Conn.setRequestProperty("Accept-Encoding", "gzip,deflate,defaes256");
         m_Conn.setRequestProperty("Content-Encoding", "defaes256");
         
         deflater = new Deflater();
         deflater.setLevel(Deflater.BEST_COMPRESSION);
         deflater.setInput(byteOrg);
         deflater.finish();
         
         baos = new ByteArrayOutputStream(byteOrg.length);
         byte[] buf = new byte[2048];
         int result = 0;

         while (!deflater.finished())
         {
             result = deflater.deflate(buf);
             baos.write(buf, 0, result);
         }
         
         try
         {
           	 byteEnc = EncryptionAES256.encrypt(baos.toByteArray());
        } 
	     catch (Exception e)
	     {
	     	Log.e("MinkError","encrypt error : " + e.getMessage());
	     }
         
         m_Conn.setRequestProperty ("Content-Length", Integer.toString(byteEnc.length));
         
         return byteEnc;
    }
    
    
	private byte[] toEncodingRaon(byte[] byteOrg)
	{
		byte[] byteEnc = null;
		if(byteOrg == null)
			return byteEnc;
		String ServerSID = GlobalCommonData.instance().getServerSid();
		String ServerCert = GlobalCommonData.instance().getServerCertifiate();
		if(ServerSID!= null && ServerCert != null)
		{
			
			m_Conn.setRequestProperty("Uncompressed-Content-Length",Integer.toString(byteOrg.length));
			// 갈 헤더 설정
			m_Conn.setRequestProperty("Accept-Encoding", "gzip,deflate,defdes");
			m_Conn.setRequestProperty("Content-Encoding",	"plain/encrypted");
			m_Conn.setRequestProperty("Encoding-Session-Id", ServerSID);
		
	
			LogDispatcher.writeTrace("암호화 시작 raon==================================================================" + byteOrg.length);
			byteEnc = CRaonEncDec.encFnc(m_context,ServerCert, ServerSID, byteOrg);
			m_Conn.setRequestProperty("Content-Length",	Integer.toString(byteEnc.length));
			LogDispatcher.writeTrace("암호화 끝 raon ==================================================================" + byteEnc.length);
		}

		return byteEnc;

	}
	/**
	 * Encrypts with CRaonEncDec, using the stored server certificate and session id, then deflates
	 * the ciphertext. The headers announce def/encrypted, the session id, the original size and
	 * the compressed size. When the session id or the certificate is missing, it sets no headers
	 * and returns null.
	 */
	private byte[] toEncodingRaonDef(byte[] byteOrg)
	{
		
		byte[] byteEnc = null;
		byte[] byteResult = null;
		
		Deflater 			deflater 	= null;
		ByteArrayOutputStream 	baos 		= null;
		
		
		if(byteOrg == null)
			return byteEnc;
		
		String ServerSID = GlobalCommonData.instance().getServerSid();
		String ServerCert = GlobalCommonData.instance().getServerCertifiate();
		if(ServerSID!= null && ServerCert != null)
		{
			m_Conn.setRequestProperty("Uncompressed-Content-Length",	Integer.toString(byteOrg.length));

			m_Conn.setRequestProperty("Accept-Encoding", "gzip,deflate,defdes");
			m_Conn.setRequestProperty("Content-Encoding",
					"def/encrypted");
			m_Conn.setRequestProperty("Encoding-Session-Id", ServerSID);
		
			LogDispatcher.writeTrace("암호화 시작 raon==================================================================" + byteOrg.length);
			
			byteEnc = CRaonEncDec.encFnc(m_context, ServerCert, ServerSID,byteOrg);
		
			LogDispatcher.writeTrace("암호화 끝 raon ==================================================================" + byteEnc.length);
			
			deflater = new Deflater();
            deflater.setLevel(Deflater.BEST_COMPRESSION);
            deflater.setInput(byteEnc);
            deflater.finish();
            
            baos = new ByteArrayOutputStream(byteEnc.length);
            byte[] buf = new byte[2048];
            int result = 0;

            while (!deflater.finished())
            {
                result = deflater.deflate(buf);
                baos.write(buf, 0, result);
            }
            // Content-Length here is the size after compression, not the size of the ciphertext.
            m_Conn.setRequestProperty ("Content-Length", Integer.toString(baos.toByteArray().length));
            byteResult = baos.toByteArray();
		}
		
		return byteResult;
	}

}
