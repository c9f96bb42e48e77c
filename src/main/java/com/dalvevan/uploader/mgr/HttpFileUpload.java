/*
 * Sends one local file to a server as an HTTP multipart/form-data POST and returns the response
 * body as text. The constructor records the URL and path and registers the file as a name/value
 * Param through addFile. upload then opens the connection, writes the first Param's part with
 * writeFormData (which hands File values to writeFile) and ends the body with writeEOF. Each part
 * opens with two dashes plus the fixed boundary that is also named in the Content-Type header. Any
 * exception during upload yields the literal string "ERROR" instead of a response.
 */
package com.dalvevan.uploader.mgr;

import android.util.Log;

import app.log.LogDispatcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class HttpFileUpload{

    private static final String DEFAULT_ENCODING = "UTF-8";  //바이트 변환시 문자열 인코딩
    /**
     * The same fixed value is used for the header's boundary parameter and for every delimiter in
     * the body, so both stay in step.
     */
    private static final String strBoundary = makeDelimeter(); //바운더리 문자열
    /**
     * Every line of the multipart body ends with CR LF, including the blank line that separates
     * part headers from content.
     */
    private static final byte[] newLine = "\r\n".getBytes();
    private static final byte[] boundary = strBoundary.getBytes();
    private static final byte[] disposition = "Content-Disposition: form-data; name=".getBytes();
    private static final byte[] quot = "\"".getBytes();
    private static final byte[] contentType = "Content-Type: application/octet-stream".getBytes();
    private static final byte[] fileName = "; filename=".getBytes();
    private static final String TAG = "MultipartFormRequester";
    private static final byte[] twoDashs = "--".getBytes();
    FileInputStream mFileInputStream = null;

    /**
     * Name/value pairs to send: addFile appends one per existing regular file, but upload writes
     * only the element at index 0.
     */
    private final ArrayList<Param> params = new ArrayList<Param>(1);

    /**
     * Byte length of the most recently added file; each successful addFile overwrites it, and the
     * long-to-int cast wraps for files larger than Integer.MAX_VALUE bytes.
     */
    int totalFileSize = 0;

    /**
     * A missing path or a path that is not a regular file leaves params empty, and upload then
     * returns "ERROR".
     */
    public HttpFileUpload( String serverURI, String fileFormName, String filePath ) {
        totalFileSize = 0;
        this.SERVER_URL = serverURI;
        this.FILE_PATH = filePath;
        addFile(fileFormName, filePath);
    }

    String SERVER_URL = "";
    String FILE_PATH = "";

    /**
     * Null or empty arguments and paths that are not an existing regular file are ignored without
     * any signal to the caller, and any exception is swallowed.
     */
    public void addFile(String name, String filePath) {
        try {
            if(name == null || name.length() <= 0) return;
            if(filePath==null || filePath.length() <= 0) return;
            File tempFile = new File(filePath);
            if (tempFile.exists() && tempFile.isFile() ) {
                long length = tempFile.length();
                totalFileSize = (int) length;
                params.add(new Param(name, tempFile));
            }
        }catch(Exception e)
        {
        }
    }

    /**
     * Adds up the byte lengths that writeFormData and writeEOF emit for every Param, in the same
     * order, plus fileSize for the raw file content. Names and String values are measured in UTF-8
     * and file paths in the platform default charset, matching how the writers encode them, so a
     * change to either writer needs the same change here.
     */
    private int getTotalStreamingSize(int fileSize) throws UnsupportedEncodingException {
        int totalByteLen = 0;
        int twoDashsLength = twoDashs.length;
        int boundaryLength = boundary.length;
        int newLineLength = newLine.length;
        int dispositionLength = disposition.length;
        int quotLength = quot.length;
        int contentTypeLength = contentType.length;
        int fileNameLength = fileName.length;

        for( Param param : params) {
            totalByteLen += twoDashsLength;
            totalByteLen += boundaryLength;
            totalByteLen += newLineLength;
            totalByteLen += dispositionLength;
            totalByteLen += quotLength;
            totalByteLen += param.getName().getBytes(DEFAULT_ENCODING).length;
            totalByteLen += quotLength;
            // File parts add the filename attribute, a Content-Type line and a blank line; the
            // file bytes themselves are counted once through fileSize.
            if (param.getValue() instanceof File) {
                totalByteLen += fileNameLength;
                totalByteLen += quotLength;
                totalByteLen += ((File) param.getValue()).getAbsolutePath().getBytes().length;
                totalByteLen += quotLength;
                totalByteLen += newLineLength;
                totalByteLen += contentTypeLength;
                totalByteLen += newLineLength;
                totalByteLen += newLineLength;
            } else {
                // String parts add a blank line, the UTF-8 value and, after the branch, a closing
                // CR LF.
                totalByteLen += newLineLength;
                totalByteLen += newLineLength;
                totalByteLen += ((String) param.getValue()).getBytes(DEFAULT_ENCODING).length;
            }
            totalByteLen += newLineLength;
        }
        // Closing delimiter: two dashes, the boundary, two dashes and CR LF, matching writeEOF.
        totalByteLen += twoDashsLength;
        totalByteLen += boundaryLength;
        totalByteLen += twoDashsLength;
        totalByteLen += newLineLength;
        totalByteLen += fileSize;
        LogDispatcher.writeTrace("sendPost() 전송 사이즈: ........................ " + totalByteLen);

        return totalByteLen;
    }

    private static final String makeDelimeter() {
        return "-----UploaderMultipartData-www.vendor.example";
    }

    /**
     * Marks the end of the multipart body; it is written once, after the last part, and the body
     * is incomplete without it.
     */
    private void writeEOF(OutputStream stream) throws IOException {
        stream.write(twoDashs);
        stream.write(boundary);
        stream.write(twoDashs);
        stream.write(newLine);
    }
    /**
     * Completes the part header begun by writeFormData with the filename attribute and
     * octet-stream type, then copies the file bytes and a trailing CR LF. The filename sent is the
     * absolute path encoded in the platform default charset, not UTF-8.
     */
    private void writeFile(OutputStream stream, String param, File file_demo) throws IOException {
        BufferedInputStream bufReader = null;
        stream.write(fileName);
        stream.write(quot);
        stream.write(file_demo.getAbsolutePath().getBytes());
        stream.write(quot);
        stream.write(newLine);
        stream.write(contentType);
        stream.write(newLine);
        stream.write(newLine);

        // Copies in 4 KB chunks; read returns -1 only at end of file, and each write uses len
        // because the last read may fill the buffer only partly.
        int maxBufferSize = 1024*4;
        byte[] bytesIn = new byte[maxBufferSize];
        try {
            bufReader = new BufferedInputStream(new FileInputStream(file_demo));
            while(true) {
                int len = bufReader.read(bytesIn);
                if(len == -1) break;
                LogDispatcher.writeTrace("  writeFile  LEN >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+len);
                stream.write(bytesIn, 0, len);
            }
        }finally{
            // The file is closed even when a write fails, and the IOException still propagates to
            // upload.
            if(bufReader!=null) try { bufReader.close(); }catch(IOException ex){}
        }
        stream.write(newLine);

    }
    /**
     * Writes the part start as two dashes, boundary, CR LF and Content-Disposition with the quoted
     * UTF-8 name, then either delegates to writeFile or writes a blank line, the UTF-8 text and CR
     * LF. Any value that is not a File is cast to String, so other types throw ClassCastException.
     */
    private void writeFormData(OutputStream stream, String param, Object value) throws IOException {
        stream.write(twoDashs);
        stream.write(boundary);
        stream.write(newLine);
        stream.write(disposition);
        stream.write(quot);
        stream.write(param.getBytes(DEFAULT_ENCODING));
        stream.write(quot);

        if (value instanceof File) {
            writeFile(stream, param, (File)value);
        } else {
            stream.write(newLine);
            stream.write(newLine);
            stream.write( ((String)value).getBytes(DEFAULT_ENCODING));
            stream.write(newLine);
        }
    }

    /**
     * Returns the server's response decoded as UTF-8, or "ERROR" when any step throws, including a
     * missing file, a malformed URL, an empty params list or an error status that makes
     * getInputStream throw.
     */
    public String upload() {
        InputStream is = null;
        FileInputStream fileStream = null;
        HttpURLConnection conn = null;
        BufferedOutputStream oStream = null;

        try {
            Log.d("Test", "upload start ......................................");

            Log.d("Test", "upload FILE_PATH ......................................"+FILE_PATH);
            // This stream is only opened and closed, never read, so an unreadable path fails here
            // before any connection is made.
            fileStream = new FileInputStream(FILE_PATH);

            URL url = new URL(SERVER_URL);
            Log.d("Test", "mFileInputStream  is " + fileStream);

            // open a URL connection
            conn = (HttpURLConnection) url.openConnection();

            conn.setDoInput(true); // Allow Inputs
            conn.setDoOutput(true); // Allow Outputs
            conn.setUseCaches(false); // Don't use a Cached Copy
            conn.setRequestMethod("POST");
            // This boundary must match the strBoundary bytes written in the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + HttpFileUpload.strBoundary);


            //Part 별로 데이타를 쓴다.
            oStream = new BufferedOutputStream(conn.getOutputStream());
            // Only the first Param is written; any further Params added through addFile are not
            // sent.
            writeFormData(oStream, params.get(0).getName(),
                    params.get(0).getValue());
            writeEOF(oStream);

            Log.e("Test", "File is written");
            fileStream.close();
            // Flushing pushes the buffered body to the connection before the response is
            // requested.
            oStream.flush();

            Log.d("Test", "upload ready inputstream ......................................");
            // Read Server Response
            int nTmp=0;
            is = conn.getInputStream();
            ByteArrayOutputStream sResult = new ByteArrayOutputStream();
            while(true) {
                nTmp = is.read();
                if(nTmp==-1) break;
                // Bytes are collected first and decoded as UTF-8 at the end, so multi-byte
                // characters stay intact.
                sResult.write(nTmp);
            }
            String sResultMsg = sResult.toString(DEFAULT_ENCODING);

            Log.e("Test", "result = " + sResultMsg);
            oStream.close();
            return sResultMsg;
        }catch (Exception e) {
            Log.d("Test", "exception " + e.getMessage());
        } finally {
            // Each resource is closed in its own try so that one failing close does not skip the
            // rest.
            if (fileStream != null) try { fileStream.close(); } catch (IOException ex) {}
            if (oStream != null) try { oStream.close(); } catch (IOException ex) {}
            if (is != null) try { is.close(); } catch (IOException ex) {}
            if (conn != null) conn.disconnect();
        }
        return "ERROR";
    }

    /**
     * A form field name with its value, which the writers send as a file part when it is a File
     * and as text otherwise.
     */
    private class Param implements Serializable{
        private String name = null;
        private Object value = null;

        public Param( String name, Object value  ) {
            this.name = name;
            this.value = value;
        }
        public String getName() { return this.name; }
        public Object getValue() { return this.value; }
    }
}
