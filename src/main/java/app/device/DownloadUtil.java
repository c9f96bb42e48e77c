/*
 * Moves a remote or local file to a local path and reports the outcome to forms and scripts.
 * fetchFile picks between a plain file copy and fetchToFile. fetchToFile opens an HTTP connection
 * carrying the form's User-Agent suffix and the shared cookie, falls back to openStream when the
 * reply is not 200, and passes the stream to writeStream. downloadWithDialog and download run an
 * asynchronous Downloader and share one static progress dialog, which a later call with a context
 * dismisses and replaces. Both publish the result in the _DOWNLOADPATH_ form variable: the path on
 * success, an empty string on failure.
 */
package app.device;

import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.dalvevan.comm.CGlobalCookie;

import app.api.SqlFacade;
import app.formula.CellValue;
import app.host.TempFiles;
import app.messages.MessageHelper;
import app.net.download.Downloader;
import app.net.download.FileResult;
import app.net.download.ProgressListener;
import app.net.download.ResultListener;
import app.sheet2.Script;
import app.ui.screen.FormView;
import common.dialog.Progress;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class DownloadUtil {

	/**
	 * The progress dialog shared by both download methods and their listeners. Only the Back
	 * handlers set it to null, so every listener checks for null before touching it.
	 */
	private static Progress progressDialog;

    /**
     * Copies src byte for byte to targetFile and reports success as a boolean instead of throwing.
     */
    private static boolean copyFile(String src, String targetFile){
		
		// Opening the same path for output would truncate it before it is read, so identical paths
		// fail at once.
		if (src.equals(targetFile)) return false;
        
        boolean result = false;
        FileInputStream fs = null;
        FileOutputStream fso = null;
        
        try {
           fs = new FileInputStream(src);
           fso = new FileOutputStream (targetFile);
           IOUtils.copy(fs, fso);
           result = true;
        } catch (Exception ignore) {
           result = false;
           // Failures on paths containing "Config.inf" are not logged, so a missing config file
           // stays silent. Every other failure goes to the exception log.
           if (!src.contains("Config.inf")) TempFiles.logException(ignore);
        } finally {
           // Both streams are closed whether or not the copy worked, and closeQuietly accepts the
           // null left by a failed open.
           IOUtils.closeQuietly(fs);
           IOUtils.closeQuietly(fso);
        }
        
        return result;
    }
	
	public static boolean fetchFile(String src, String targetFile, boolean isRefresh) {

    	if (src.contains("Config.inf") || !src.contains("http")) {
    		
    		return copyFile(src, targetFile);
    		
    	}
    	else {

    	    return fetchToFile(src, targetFile);
    		
    	}
    	
	}

    /**
     * Starts an asynchronous download of url into path and, when the form has a context, shows a
     * horizontal progress dialog. Script block 127 runs after both success and failure. With
     * isRefresh, a successful file is refreshed in the media store. With bCancelBack, the dialog
     * cannot be cancelled except through its Back handler.
     */
    public static void downloadWithDialog(FormView form, final Script script, String url, final String path, final boolean isRefresh, final boolean bCancelBack) {

		try {

    	    // The parent folder must exist before the downloader opens the output file.
    	    DeviceHelper.ensureParentDirectory(path);
			
			Downloader downloader = new Downloader();
	    	
			downloader.setResultListener(new ResultListener() {

                @Override
                public void onResult(FileResult result) {
                    if(progressDialog != null) progressDialog.dismiss();

                    // A missing file counts as failure even with no error, and an error counts as
                    // failure even if a file came back.
                    if (result.file == null || result.error != null) {
                        SqlFacade.setResultText("Download failed");
                        MessageHelper.showToast("Download failed", Toast.LENGTH_SHORT);
                        // An empty string, rather than a stale path, lets the script detect the
                        // failure.
                        form.setVariable("_DOWNLOADPATH_", new CellValue(""));
                        script.runBlock(127, false);
                    } else {
                        SqlFacade.setResultText("");
                        form.setVariable("_DOWNLOADPATH_", new CellValue(path));
                        script.runBlock(127, false);
                        
                        if (isRefresh) DeviceHelper.refreshImageInMediaStore(path, form.activity);
                    }

                    // The error is logged only after the form variable and script have been
                    // updated.
                    if (result.error != null) TempFiles.logException(new Exception(result.error));
                }
            });
			
			downloader.setProgressListener(new ProgressListener() {

                @Override
                public void onProgress(long value, long length) {

                    if (progressDialog == null) return;

                    // Two progress modes. When length is not 100, both values are byte counts
                    // shown in kilobytes, so 512000 of 2048000 bytes shows 500 of 2000, and the
                    // maximum is reset only when the kilobyte total changes. When length is
                    // exactly 100, value is divided by ten against a maximum of 100, so 750 shows
                    // 75.
                    if (length != 100) {

                        if (progressDialog.getMax() != (length / 1024)) progressDialog.setMax((int)(length / 1024));
                        progressDialog.setProgress((int)(value / 1024));
                        return;
                    }

                    progressDialog.setMax(100);
                    progressDialog.setProgress((int)((int)value / 10));
                }
            });
					  	           		
    	    // The download starts before the dialog below is assigned, so early progress or result
    	    // callbacks see the field as it was before this call.
    	    downloader.download(url, path, null);

    		// Without a context no dialog is made, and the download runs with no visible progress.
    		if (form.getContext() != null) {

				try {
                    // A dialog left by an earlier call is dismissed before the field is replaced,
                    // so only one stays on screen.
                    if (progressDialog != null) progressDialog.dismiss();
				} catch (Exception ignore) {
					TempFiles.logException(ignore);
				}

	    	    progressDialog = new Progress(form.getContext(), Progress.STYLE_HORIZONTAL);
	    	    progressDialog.setCanceledOnTouchOutside(false);
	    		
	    	  	// setCancelable(false) stops the system from cancelling the dialog. Back is then
	    	  	// handled only by this listener, which cancels the download task, makes the dialog
	    	  	// cancelable, dismisses it and clears the field.
	    	  	if (bCancelBack) {
	    			progressDialog.setCancelable(false);
	    			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    	    		@Override
	    	    		public boolean onKey(DialogInterface dialog, int keyCode,
	    	    				KeyEvent event) {
	    	    			
	    	    		// Returning false leaves the key event to the dialog's default handling
	    	    		// after the task is cancelled.
	    	    		if ((keyCode ==  KeyEvent.KEYCODE_BACK)) {
		    	    	    	if (progressDialog == null) return false;
		    					try {
		    						if(downloader.getTask() != null)
		    							downloader.getTask().cancel(true);
		    						progressDialog.setCancelable(true);
                                    progressDialog.dismiss();
                                    progressDialog = null;
		    					} catch (Exception ignore) {}
	    	    		}
	    	    		return false;
	    	    		}
	    	        });
	    	  	}
				else {
					// The dialog keeps its default cancelability here, and Back still cancels the
					// download task and clears the field.
					progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    	    		@Override
	    	    		public boolean onKey(DialogInterface dialog, int keyCode,
	    	    				KeyEvent event) {
	    	    			
	    	    		if ((keyCode ==  KeyEvent.KEYCODE_BACK)) {
		    	    	    	if (progressDialog == null) return false;
		    					try {
		    						if(downloader.getTask() != null)
		    							downloader.getTask().cancel(true);
                                    progressDialog.dismiss();
                                    progressDialog = null;
		    					} catch (Exception ignore) {}
	    	    		}
	    	    		return false;
	    	    		}
	    	        });
	    		}
	    	  	
				progressDialog.setMessage("File Download");
				progressDialog.show();
	    	    		
    		}
		
		} catch (Exception ex) {
			// Setup failures are printed and logged, and the caller receives no signal.
			ex.printStackTrace();
      	    TempFiles.logException(ex);
		}
	}
	
    /**
     * Same flow as downloadWithDialog with three differences. Completion is reported through
     * form.dispatchEvent(127) instead of a script block, and no media store refresh happens. Back
     * always cancels the task through a listener on a dialog that keeps its default cancelability.
     */
    public static void download(FormView form, String url, String path) {

		try {
    		
    	    DeviceHelper.ensureParentDirectory(path);
			
			Downloader downloader = new Downloader();
	    	
			downloader.setResultListener(new ResultListener() {

                @Override
                public void onResult(FileResult result) {

                    if(progressDialog != null) progressDialog.dismiss();

                    if (result.file == null || result.error != null) {
                        SqlFacade.setResultText("Download failed");
                        MessageHelper.showToast("Download failed", Toast.LENGTH_SHORT);
                        form.setVariable("_DOWNLOADPATH_", new CellValue(""));
                    } else {
                        SqlFacade.setResultText("");
                        form.setVariable("_DOWNLOADPATH_", new CellValue(path));
                    }

                    // Dispatched after _DOWNLOADPATH_ is set, so the handler can read the outcome
                    // of either branch.
                    form.dispatchEvent(127);
                    if (result.error != null) TempFiles.logException(new Exception(result.error));
                }
            });
			
			downloader.setProgressListener(new ProgressListener() {

                @Override
                public void onProgress(long value, long length) {

                 if (progressDialog == null) return;

                 if (length != 100) {

                     if (progressDialog.getMax() != (length / 1024)) progressDialog.setMax((int) (length / 1024));
                     progressDialog.setProgress((int) (value / 1024));
                     return;
                 }

                 progressDialog.setMax(100);
                 progressDialog.setProgress((int) ((int) value / 10));

                }
            });
					  	           		
    	    downloader.download(url, path, null);

    		if (form.getContext() != null) {

				try {
                    if (progressDialog != null) progressDialog.dismiss();
				} catch (Exception ignore) {
					TempFiles.logException(ignore);
				}

	    	    progressDialog = new Progress(form.getContext(), Progress.STYLE_HORIZONTAL);
	    	    progressDialog.setCanceledOnTouchOutside(false);
	    		
				// Back cancels the download task, dismisses the dialog and clears the shared
				// field, then returns false.
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    	    		@Override
	    	    		public boolean onKey(DialogInterface dialog, int keyCode,
	    	    				KeyEvent event) {
	    	    			
	    	    		if ((keyCode ==  KeyEvent.KEYCODE_BACK)) {
		    	    	    	if (progressDialog == null) return false;
		    					try {
		    						if(downloader.getTask() != null)
		    							downloader.getTask().cancel(true);
                                    progressDialog.dismiss();
                                    progressDialog = null;
		    					} catch (Exception ignore) {}
	    	    		}
	    	    		return false;
	    	    		}
	    	        });
	    	  	
				progressDialog.setMessage("File Download");
				progressDialog.show();
	    	    		
    		}
		
		} catch (Exception ex) {
			ex.printStackTrace();
      	    TempFiles.logException(ex);
		}
	}
     
    /**
     * Percent-encodes each Hangul syllable (U+AC00 to U+D7A3) as its UTF-8 bytes and leaves every
     * other character alone, so slashes and query marks survive. replace swaps all occurrences of
     * a syllable at once, so later repeats of it in chs find nothing left to replace.
     */
    public static String encodeHangul(String url) {

      char[] chs = url.toCharArray();
      
      for (int i = 0; i < chs.length; i++) {
      	
        if (chs[i] >= 0xac00 && chs[i] <= 0xd7a3) {
          String temp = String.valueOf(chs[i]);
          try {
    		  url = url.replace(temp, URLEncoder.encode(temp, "utf-8"));
    	  } catch (UnsupportedEncodingException e) {
    		  // Java requires every runtime to support UTF-8, so this branch is not expected to
    		  // run.
    		  e.printStackTrace();
    	  }

      	}
      }
      
      return url;
    }

    /**
     * Opens a connection, takes the text after "filename=" in Content-Disposition, drops the
     * quotes and URL-decodes it. For filename="a%20b.pdf" the result is "a b.pdf". A missing
     * header, a missing "filename=" part or any other exception leaves sFile null, and the name is
     * then guessed from the URL.
     */
    public static String getFileName(String sURL) {

        String sFile = null;
        HttpURLConnection ucon = null;

        try {

            URL url = new URL(sURL);
            ucon = (HttpURLConnection) url.openConnection();
            ucon.connect();
            ucon.setInstanceFollowRedirects(false);
            sFile = ucon.getHeaderField("Content-Disposition").split("filename=")[1];
            sFile = sFile.replace("filename=", "").replace("\"", "").trim();
            if (sFile.length() > 0) sFile = URLDecoder.decode(sFile, "UTF8");
        }
        catch (Exception ignore) {}
        finally {
            // The connection is released on every path, including when the header is missing.
            if (ucon != null) ucon.disconnect();
        }

        if (sFile == null || sFile.isEmpty()) sFile = URLUtil.guessFileName(sURL, null, null); //Default Value

        return sFile;
    }
    
    /**
     * Appends the current form's httpHeader to the connection's User-Agent, joined by ";", or sets
     * it alone when no User-Agent exists yet. An empty httpHeader leaves the connection untouched.
     * Exceptions, such as no current form, are only logged.
     */
    public static void addUserAgent(URLConnection conn) {

        try {

            if (conn == null) return;

            if (!FormView.currentForm.httpHeader.isEmpty()) {
                final String origin = conn.getRequestProperty("User-Agent");
                conn.setRequestProperty("User-Agent", origin == null ? FormView.currentForm.httpHeader : origin + ";" + FormView.currentForm.httpHeader);
            }

        } catch (Exception ex) {
            TempFiles.logException(ex);
        }
    }

    /**
     * Downloads url into the file at temp and returns whether the file was written. URLs that
     * BitmapLoader reports as requested are skipped, and a failed fallback marks the URL with
     * BitmapLoader.
     */
    public static boolean fetchToFile(String url, String temp) {

    	boolean result = false;
    	
    	// A ".local" URL whose target already exists as a file returns false without fetching. The
    	// indexOf check also guarantees at least six characters, so substring cannot fail.
    	if (url != null && url.indexOf("local") > 0 && url.substring(url.length() - 6).equals(".local")) {
    		
        	File file = new File(temp);
        	if (file.isFile()) return false;
    	}
    	
    	url = url.replaceAll("\\n", "");

    	if (BitmapLoader.isRequested(url)) return false;
    	// The key is kept before encoding, so the URL is marked in the same form that isRequested
    	// was checked with.
    	final String requestedUrl = url;
    	
    	InputStream input = null;

        try {

  			boolean bOK = false;
  			
  			try {

                // Uri.encode keeps the listed characters, including '%', so URL structure and
                // existing escapes survive while spaces and non-ASCII characters are escaped.
                url = Uri.encode(url,"@#&=*+-_.,:!?()/~'%");
  				
  				HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
                addUserAgent(connection);

                connection.setDoOutput(false);
  				
  				// The shared cookie is sent only when it is non-empty.
  				if (!CGlobalCookie.getCookie().isEmpty()) connection.setRequestProperty("Cookie", CGlobalCookie.getCookie()); 

  				try {

  					// Only status 200 yields a stream here. Any other status leaves bOK false and
  					// leads to the fallback.
  					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
  						input = connection.getInputStream();
  						bOK = true;
  					}	
  				} catch (SSLHandshakeException ex) {
  					// A TLS handshake failure returns false at once, without trying the fallback.
  					return false;
  				}
  			}
  			catch (IOException ignore) {
  				// An IOException while connecting or reading the status also ends the fetch with
  				// false and skips the fallback.
  				Log.d("lorsanix", url + " to " + temp);
                TempFiles.logException(ignore);
                return false;
            }
  			
  			// not HTTP 200: retry through openStream
  			if (!bOK) {
  				try {
                    // The fallback opens the encoded url, but a failure marks requestedUrl, the
                    // key checked above.
                    input = openStream(url);
                }
  				catch (Exception ex2) {
                    TempFiles.logException(ex2);
                    // Missing files are logged as warnings, except for the config file.
                    if (!url.contains("Config.inf")) Log.w("lorsanix", FormView.currentTitle + "not found file:" + url);
                    BitmapLoader.markRequested(requestedUrl);
                    return false;
                }
  	    	}

  			result = writeStream(input, temp);
        
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                    TempFiles.logException(e);
                }
            }
        }
    	
    	return result;
    }

	private static InputStream openStream(String url) throws Exception {
		
        URLConnection conn = null;
        HostnameVerifier verifier = null;
        SSLSocketFactory factory = null;
        
        if (url.startsWith("file://")) {
        	url = url.replace("file://", "");
			return new FileInputStream(url);
        }
        
        if (url.startsWith("https://")) {	
	    	verifier = new HostnameVerifier(){
	    		@Override
			    public boolean verify(String hostname, SSLSession sslSession) {
			    	return true;
		    }};
	        SSLContext context;
			context = SSLContext.getInstance("TLS");
			context.init(null, new X509TrustManager[] { new X509TrustManager() {
				    @Override
				    public void checkClientTrusted(X509Certificate[] chain,
					    String authType) {
					  }
					  @Override
					  public void checkServerTrusted(X509Certificate[] chain,
				              String authType) {
					  }
					  @Override
					  public X509Certificate[] getAcceptedIssuers() {
					    return null;
					  }
					}}, new SecureRandom());
			factory = context.getSocketFactory();
       }
       
       try {
			conn = new URL(url).openConnection();
			if (conn instanceof HttpsURLConnection && factory != null) {
				((HttpsURLConnection) conn).setSSLSocketFactory(factory);
				((HttpsURLConnection) conn).setHostnameVerifier(verifier);
			}
			// Both timeouts are in milliseconds, so ten seconds each.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			return conn.getInputStream();
       } catch (Exception ex) {
	         try {
	           if (conn instanceof HttpURLConnection) {
	        	   ((HttpURLConnection) conn).disconnect();
	           }
	         } catch (Exception ignore) {}
	         throw ex;
	   }
	}

	/**
	 * Copies input into a new file at temp. Returns false if the file cannot be created or the
	 * copy fails.
	 */
	private static boolean writeStream(InputStream input, String temp) {
		
		FileOutputStream fso = null;

        try {

            boolean result = false;

            try {
                fso = new FileOutputStream(temp);
            }
            catch (Exception ignore) {
                TempFiles.logException(ignore);
                return false;
            }

            try {
                IOUtils.copy(input, fso);
                result = true;
            }
            catch (Exception ignore) {
                TempFiles.logException(ignore);
                return false;
            }

            return result;

        }
        finally {
            // Both streams are closed on every path, including input, so the caller must not reuse
            // it.
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(fso);
        }
	}

}
