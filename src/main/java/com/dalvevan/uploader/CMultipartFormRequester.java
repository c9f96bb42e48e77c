/*
 * Builds and sends a multipart/form-data POST over HttpURLConnection. Callers queue text fields
 * with addParam and files with addFile, then call sendPost. sendPost opens the connection, streams
 * every queued part in insertion order through writeFormData (and writeFile for file parts), ends
 * with the closing delimiter from writeEOF, and returns the response stream. The connection is
 * kept in a field so disconnect can release it after the caller has read the response. The static
 * byte arrays are the shared pieces every part header is assembled from.
 */
package com.dalvevan.uploader;

import android.os.Build;

import app.log.LogDispatcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class CMultipartFormRequester
{

	/**************************************************************************/
	/****************************** Inner Class *******************************/
	private class Param implements Serializable
	{
		private String name = null;
		/**
		 * Holds either a File for a file part or a String for a text field; writeFormData casts to
		 * one of these two.
		 */
		private Object value = null;
		
		public Param(String _name, Object _value)
		{			
			this.name = _name;
			this.value = _value;
		}
		
		public String getName()
		{
			return this.name;
		}
		
		public Object getValue()
		{
			return this.value;
		}
	}
	
	/*******************************************************************************/
	/****************************** static 변수 선언 ******************************/	
	private static final String TAG = "MultipartFormRequester";
	private static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * Set by sendPost and used by writeFile to report the bytes written for each chunk.
	 */
	private UploadFileAsync uploadTask = null;
	//파일 데이터의 구분을 위한 boundary를 만들어준다.
	private static final String strBoundary = makeDelimeter();

	private static final byte[] newLine = "\r\n".getBytes();
	private static final byte[] boundary = strBoundary.getBytes();
	/**
	 * These header pieces are encoded with the platform default charset, while field names and
	 * text values use DEFAULT_ENCODING.
	 */
	private final static byte[] disposition = "Content-Disposition: form-data; name=".getBytes();
	private final static byte[] quot = "\"".getBytes();
	private final static byte[] contentType = "Content-Type: application/octet-stream".getBytes();
	private final static byte[] fileName = "; filename=".getBytes();
	private final static byte[] twoDashs = "--".getBytes();
	private URL targetURL = null;

	/**
	 * Parts in the order they are sent; duplicate names are kept, and each becomes its own part.
	 */
	private final ArrayList<Param> params = new ArrayList<Param>();
	
	
	/**
	 * Connection opened by the latest sendPost, or null before it and after disconnect.
	 */
	HttpURLConnection conn = null;

	public CMultipartFormRequester(String _targetURL) throws MalformedURLException
	{			
		targetURL = new URL(_targetURL);
	}
	
	public CMultipartFormRequester(URL _targetURL)
	{
		targetURL = _targetURL;
	}
	
	/**
	 * Predicts the body length by summing, per part, the same pieces writeFormData writes, then
	 * the closing delimiter, then _totalVolume for the raw file contents it cannot see. For a text
	 * field "id" = "7" it adds 2 + boundary + 2 for the delimiter line, disposition + 1, 2 for the
	 * name, 1 for the closing quote, 4 for two CRLFs, 1 for the value and 2 for the trailing CRLF.
	 */
	private int getTotalStreamingSize(int _totalVolume) throws UnsupportedEncodingException
	{
		int totalSize = 0;
		int lineFeed = twoDashs.length+boundary.length+newLine.length;
		int m_contentType = disposition.length+quot.length;
		int doubleQuot = quot.length;
		
		int cType = contentType.length;
		int fName = fileName.length;
		
		for(Param param : params)
		{
			totalSize += lineFeed;
			totalSize += m_contentType;
			totalSize += param.getName().getBytes(DEFAULT_ENCODING).length;
			totalSize += doubleQuot;
			
			if(param.getValue() instanceof File)
			{
				totalSize += cType ;
				totalSize += fName;
				totalSize += doubleQuot;
				// Uses the same default-charset bytes that writeFile emits for the filename.
				totalSize += ((File)param.getValue()).getAbsolutePath().getBytes().length;
				totalSize += doubleQuot;
				// Covers the CRLF after the filename, the one after the Content-Type line and the
				// blank line before the data; the CRLF after the data is added below for every
				// part.
				totalSize += newLine.length*3;
			}
			else
			{
				totalSize += newLine.length*2;
				totalSize += ((String)param.getValue()).getBytes(DEFAULT_ENCODING).length;
			}
			
			totalSize += newLine.length;
		}
		
		// 파일 종료 시 붙이는 4묶음.
		totalSize += lineFeed;		
		// The delimiter line plus two dashes has the same length as writeEOF's "--" + boundary +
		// "--" + CRLF.
		totalSize += twoDashs.length;
		
		totalSize += _totalVolume;		
		
		LogDispatcher.writeTrace("sendPost() 전송 사이즈: ........................ " + totalSize);
		
		return totalSize;
	}

	private static final String makeDelimeter()
	{
		return "-----ExampleMultipartData-www.vendor.example";
	}

	/**
	 * The boundary with dashes on both sides marks the end of the body, so it belongs exactly
	 * once, after the last part.
	 */
	private void writeEOF(OutputStream _out) throws IOException
	{
		_out.write(twoDashs);
		_out.write(boundary);
		_out.write(twoDashs);
		_out.write(newLine);
	}

	/**
	 * Continues the Content-Disposition line started by writeFormData with the filename attribute,
	 * then adds the octet-stream Content-Type and a blank line. It copies the file in reads of up
	 * to 8192 bytes and ends the part with CRLF. The absolute path is sent as the filename.
	 */
	private void writeFile(OutputStream _out, String _key, File _file) throws IOException
	{
		_out.write(fileName);
		_out.write(quot);
		_out.write(_file.getAbsolutePath().getBytes());
		_out.write(quot);
		_out.write(newLine);
		_out.write(contentType);
		_out.write(newLine);
		_out.write(newLine);

		int len;
		FileInputStream fin = null;
		BufferedInputStream bin = null;
		
		try
		{
			byte[] buf = new byte[8192];
			
			fin = new FileInputStream(_file);
			bin = new BufferedInputStream(fin);			
				
			while((len = bin.read(buf)) != -1)
			{
				LogDispatcher.writeTrace("writeFile  LEN : " + len);
				_out.write(buf, 0, len);
				// Reports each chunk of up to 8192 bytes as progress, so uploadTask must already be
				// set, which sendPost does before writing.
				uploadTask.callPublishProgress(len);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Non-IO failures are rethrown wrapped, so callers only have to handle IOException.
			if (e instanceof IOException) throw (IOException) e;
			throw new IOException(e);
		}
		finally
		{
			// A failure closing fin propagates, while a failure closing bin is ignored.
			if (fin != null)
			{
				fin.close();
			}
			if (bin != null)
			{
				try {
					bin.close();
				} catch (IOException e) {
				}
			}
		}
		_out.write(newLine);
	}

	/**
	 * Writes one part: the delimiter line and the name attribute, then either the file
	 * continuation or, for a String, a blank line, the UTF-8 value and a CRLF. Any other value
	 * type fails with ClassCastException.
	 */
	private void writeFormData(OutputStream _out, String _key, Object _value) throws IOException
	{
		_out.write(twoDashs);
		_out.write(boundary);
		_out.write(newLine);
		_out.write(disposition);
		_out.write(quot);
		_out.write(_key.getBytes(DEFAULT_ENCODING));
		_out.write(quot);			

		if(_value instanceof File)
		{
			writeFile(_out, _key, (File) _value);
		}
		else
		{
			_out.write(newLine);
			_out.write(newLine);
			_out.write(((String) _value).getBytes(DEFAULT_ENCODING));
			_out.write(newLine);
		}
	}
	
	public void addFile(String _name, String _filePath)
	{
		// Empty names or paths, and paths that are missing or are not regular files, are dropped
		// silently, so there can be fewer parts than calls.
		if(_name == null || _name.length() <= 0
				|| _filePath == null || _filePath.length() <= 0) return;
		
		File file = new File(_filePath);
		if(file.exists() == false || file.isFile() == false) return;

		params.add(new Param(_name, file));
	}
	
	public void addParam(String _key, String _value)
	{
		if(_key == null || _key.length() <= 0) return;		
		// A null value is sent as an empty field rather than skipped.
		if(_value == null) _value = "";
		params.add(new Param(_key, _value));
	}

	public void disconnect(){

		if(conn != null){

			conn.disconnect();
			// Cleared so that a second call does nothing.
			conn = null;
		}
	}
	
	public InputStream sendPost(UploadFileAsync uploadTask, int _totalVolume) throws IOException
	{
		conn = (HttpURLConnection) targetURL.openConnection();
		conn.setRequestMethod("POST");
		// Below API 21 the request asks the server to close the connection after the response.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			conn.setRequestProperty("Connection", "close");
		}

		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + strBoundary);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);

		// Two minutes, in milliseconds.
		conn.setReadTimeout(1000 * 60 * 2);
		// Streams the body in 1024-byte chunks, so no Content-Length header has to be known before
		// writing.
		conn.setChunkedStreamingMode(1024 * 1);

		this.uploadTask = uploadTask;

		BufferedOutputStream bos = null;
		try
		{
			bos = new BufferedOutputStream(conn.getOutputStream());

			for(Param p : params)
			{
				writeFormData(bos, p.getName(), p.getValue());
			}

			writeEOF(bos);
			bos.flush();
			// the request body (its last chunk) is complete before the response is asked for
			bos.close();
			bos = null;

			LogDispatcher.writeTrace("sendPost() ........................ ");

			// The caller reads this stream and then calls disconnect; for an HTTP error status
			// HttpURLConnection throws here instead.
			return conn.getInputStream();
		}
		finally
		{
			// Still set only when writing failed, so the stream is closed before the exception
			// leaves.
			if (bos != null)
			{
				bos.close();
			}
		}
	}	
}
