/*
 * Keeps per-page state for one document (a download flag, a scale and an x/y position) and saves
 * it as text in Profile.txt, in a folder named by the CRC32 of the document URL. Initialize clears
 * the old state, derives that client ID and loads any saved file through Read. setTotalPage builds
 * a fresh page list, the page setters update its entries, and Write saves them back.
 * getMinStartPage, getNextMaxPage and getThumNailArrayList read the download flags to pick pages
 * still to fetch or images to show. The page accessors lock on the instance, and the object also
 * carries the URL, Handler and service name given at construction.
 */
package com.dorvedex;

import android.os.Handler;

import app.log.LogDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.CRC32;

public class DocumentProfile {

	/**
	 * Base directory; each document's files go in a subfolder named by mlClientID.
	 */
	String msRootDir;
	String msDocumentURL;
	String msServerID;
	String msMinkURL;
	Handler mHandler;
	String msSvcName;
	/**
	 * One entry per page in page order, so page n sits at index n-1; it may hold fewer entries
	 * than mnTotalPage when Read meets a short file.
	 */
	ArrayList<Profile> mlstProfile;

	int mnTotalPage;
	/**
	 * Defaults to 800 and survives Reset; Initialize overwrites it only with a positive value.
	 */
	int mnBitmapScale = 800;
	/**
	 * CRC32 of the document URL, so it lies in 0 to 4294967295; 0 after Reset.
	 */
	long mlClientID;
	char mcType;
	
	public DocumentProfile(String sRootDir, String strMinkURL, Handler minkHandle){
		msRootDir = sRootDir;
		mlstProfile = new ArrayList<Profile>(3);

		mlClientID = 0;
		msServerID = null;
		mnTotalPage = 0;
		msMinkURL = strMinkURL;
		mHandler = minkHandle;
		// Default service name when none is passed.
		msSvcName = "minkSvc";
	}

	public DocumentProfile(String sRootDir, String strMinkURL, Handler minkHandle, String minkSvcName){
		msRootDir = sRootDir;
		mlstProfile = new ArrayList<Profile>(3);

		mlClientID = 0;
		msServerID = null;
		mnTotalPage = 0;
		msMinkURL = strMinkURL;
		mHandler = minkHandle;
		msSvcName = minkSvcName;
	}
	
	public void Initialize(String strDocumentURL, char cType){
		// Reset drops the previous document's pages and IDs; mlClientID must be set before Read,
		// which builds the file path from it.
		Reset();
		synchronized(this){
			mlClientID = getCRC(strDocumentURL);
			msDocumentURL = strDocumentURL;
			mcType = cType;
			Read();
		}
	}
	
	public void Initialize(String strDocumentURL, char cType, int nBitmapScale){
		Reset();
		synchronized(this){
			mlClientID = getCRC(strDocumentURL);
			msDocumentURL = strDocumentURL;
			mcType = cType;
			// Zero or a negative value keeps the current scale, which is 800 unless it was changed
			// earlier.
			if(nBitmapScale > 0){
				this.setBitmapScale(nBitmapScale);
			}
			Read();
		}
	}

	// Profile.txt: server id, page count, then one "downloaded,scale,x,y" line per page
	public boolean Read(){
		// For example, client ID 305419896 gives <root>/305419896/Profile.txt.
		String strFileName = msRootDir + String.format("/%d/Profile.txt", mlClientID);
		File fProfile = new File(strFileName);

		FileInputStream fin=null;
		synchronized (this){
			try {
				// A missing file is the only case that returns false, and the earlier list and
				// server ID stay as they were.
				if(!fProfile.exists()){
					return false;
				}
				if(mlstProfile.size() > 0)
					mlstProfile.clear();
				msServerID = "";
				mnTotalPage = 0;

				int len = (int) fProfile.length();
				byte[] data = new byte[len];
				fin = new FileInputStream(fProfile);
				fin.read(data);
				String strData = new String(data);
				String []astrLine = strData.split("\n");
				int nMaxLine = astrLine.length;
				if(nMaxLine < 1) {
					return false;
				}
				msServerID = astrLine[0];
				// An exception here or in the loop, such as a file with a single line or a
				// malformed number, is logged with code -4009, and the method still returns true
				// with whatever pages were parsed.
				mnTotalPage = Integer.parseInt(astrLine[1]);
				
				int nLineCount = 2;

				for(int i=0; i < mnTotalPage; i++, nLineCount++){
					// Page lines missing from the end are skipped, which leaves the list shorter
					// than mnTotalPage.
					if(nLineCount < nMaxLine){
						String []astrWord = astrLine[nLineCount].split(",");
						boolean bDownloaded = false;
						float fScale = 0;
						float fX = 0f;
						float fY = 0f;

						// Any first field other than "0" counts as downloaded.
						bDownloaded = astrWord[0].equals("0") ? false : true;
						fScale = Float.parseFloat(astrWord[1]);
						fX = Float.parseFloat(astrWord[2]);
						fY = Float.parseFloat(astrWord[3]);

						Profile profile = new Profile(bDownloaded, fScale, fX, fY);
						mlstProfile.add(profile);
					}
				}
			} catch (Exception e) {
				LogDispatcher.writeError(-4009, e.getMessage());
			}finally{
				if(fin != null){
					try {
						fin.close();
					} catch (IOException e) {
						String strError = "Close " + e.getMessage();
						LogDispatcher.writeError(-4009, strError);
					}
				}
			}
		}
		return true;
	}
	
	public void Reset(){
		synchronized(this){
			mlstProfile = new ArrayList<Profile>(3);

			mlClientID = 0;
			msServerID = "";
			mnTotalPage = 0;
			msDocumentURL = "";
			mcType = 0;
		}
	}
	
	/**
	 * Output mirrors Read: a two-page document with page 1 downloaded at scale 1.5 writes the
	 * server ID, "2", "1,1.500000,0.000000,0.000000" and "0,0.000000,0.000000,0.000000", with no
	 * trailing newline.
	 */
	public boolean Write(){
		FileOutputStream fos = null;
		String strFileName = msRootDir + String.format("/%d/Profile.txt", mlClientID);
		
		synchronized(this){
			String strDir = msRootDir + String.format("/%d", mlClientID);
			File fDir = new File(strDir);
			// Creates the per-document folder on the first save.
			if(!fDir.exists()){
				fDir.mkdirs();
			}
			File fProfile = new File(strFileName);

			try {
				fos = new FileOutputStream(fProfile);
				fos.write(msServerID.getBytes());
				fos.write("\n".getBytes());
				fos.write(Integer.toString(mnTotalPage).getBytes());
				int nSize = mlstProfile.size();

				if(nSize != 0){
					fos.write("\n".getBytes());
				}
				for(int i = 0; i < nSize; i++){
					Profile profile = mlstProfile.get(i);
					int nDownloadFlag = (profile.mbDownloaded ? 1 : 0);

					// Locale.US keeps a dot as the decimal separator, so Float.parseFloat in Read
					// can parse the value back.
					String str = String.format(Locale.US, "%d,%f,%f,%f", nDownloadFlag, profile.mfScale, profile.mfX, profile.mfY);
					fos.write(str.getBytes());
					if(i != nSize - 1)
						fos.write("\n".getBytes());
				}
			} catch (Exception e) {
				// A failure logs code -4010 and returns false; the file may already be partly
				// written.
				LogDispatcher.writeError(-4010, e.getMessage());
				return false;
			}finally{
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						String strError = "Close " + e.getMessage();
						LogDispatcher.writeError(-4010, strError);
					}
				}
			}
		}
		return true;
	}
	
	public int getBitmapScale(){
		return mnBitmapScale;
	}

	/**
	 * Hashes the URL's bytes in the platform default charset; a null URL throws inside the try and
	 * yields 0.
	 */
	public long getCRC(String strURL){
		long lCRC32 = 0;
		CRC32 crc = new CRC32();
		try {
			byte[] data = strURL.getBytes();
			crc.update(data, 0, data.length);
			lCRC32 =  crc.getValue();
			crc.reset();
		} catch (Exception e) {
		}
		return lCRC32;
	}

	public long getClientID(){
		synchronized(this){
			return mlClientID;
		}
	}

	public String getDocumentURL(){
		return msDocumentURL;
	}

	public Handler getHandler(){
		return mHandler;
	}

	/**
	 * Returns the first page in nStartPage..nEndPage (1-based, inclusive) that is not yet
	 * downloaded, or nEndPage+1 when all are. For range 3..5 with pages 3 and 4 downloaded and
	 * page 5 not, it gives 5; with all three downloaded it gives 6. With no pages loaded it
	 * returns nStartPage, an empty range gives 0, and an nEndPage beyond the page count throws
	 * IndexOutOfBoundsException.
	 */
	public int getMinStartPage(int nStartPage, int nEndPage){
		synchronized(this){
			int nAbsMin = 0;
			if(mlstProfile.size() == 0){
				return nStartPage;
			}
			for(int i = nStartPage; i <= nEndPage; i++){
				Profile pf = mlstProfile.get(i-1);
				if(pf.mbDownloaded == false){
					return i;
				}
				nAbsMin = i + 1;
			}
			return nAbsMin;
		}
	}

	public String getMinkURL(){
		return msMinkURL;
	}

	/**
	 * Finds the highest not-downloaded page within nMaximum pages starting at nStartPage
	 * (1-based), or 0 if there is none. Example: start 2, maximum 3, with pages 2, 4 and 5
	 * missing: pages 2 and 4 fit the window 2..4, and page 5 gives 5-1=4 > 3, so 4 is returned.
	 * With no pages loaded it returns nMaximum.
	 */
	public int getNextMaxPage(int nStartPage, int nMaximum){
		synchronized(this){
			int nAbsMax = 0;
			int nStartIdx = nStartPage-1;
			int nSize = mlstProfile.size();

			if(nSize == 0){
				return nMaximum;
			}
			for(int i = nStartIdx; i < nSize; i++){
				Profile pf = mlstProfile.get(i);
				if(!pf.mbDownloaded){
					if((i+1)-nStartIdx > nMaximum){
						return nAbsMax;
					}
					nAbsMax = (i+1);
				}
			}
			return nAbsMax;
		}
	}

	public char getRequestType() {
		return mcType;
	}

	public String getRootDir(){
		return msRootDir;
	}

	public String getSvcName(){
		return msSvcName;
	}

	/**
	 * Returns one path per page in page order. A downloaded page gets
	 * <root>/<clientID>/NN_ThumNail.png with a two-digit 1-based number (page 3 gives
	 * 03_ThumNail.png); any other page gets an empty string.
	 */
	public ArrayList<String> getThumNailArrayList() {
		ArrayList<String> astrThumNail = new ArrayList<>();
		synchronized(this){
			String strPrefix = String.format("%s/%d", getRootDir(), mlClientID);
			int nIdx = 0;
			for(Profile prof : mlstProfile){
				String str = "";
				if(prof.mbDownloaded){
					str = String.format("%s/%02d_ThumNail.png", strPrefix, nIdx+1);
				}
				astrThumNail.add(str);
				nIdx++;
			}
			return astrThumNail;
		}
	}

	/**
	 * Counts list entries rather than mnTotalPage, so it reflects what Read actually loaded.
	 */
	public int getTotalPage(){
		synchronized(this){
			if(mlstProfile != null){
				return mlstProfile.size();
			}else{
				return 0;
			}
		}
	}

	/**
	 * nPage is 1-based here. A page outside the list throws IndexOutOfBoundsException, while an
	 * empty list gives false.
	 */
	public boolean isReceivedPage(int nPage){
		synchronized(this){
			if(mlstProfile == null){
				return false;
			}
			if(mlstProfile.size() == 0){
				return false;
			}

			Profile pf = mlstProfile.get(nPage - 1);
			return pf.mbDownloaded;
		}
	}

	public void setBitmapScale(int nScale){
		mnBitmapScale = nScale;
	}
	public void setMinkURL(String strURL){
		msMinkURL = strURL;
	}
	/**
	 * nPage indexes the list directly, so it is 0-based here, unlike isReceivedPage and the range
	 * queries; changes reach the file only after Write.
	 */
	public void setPageDownloaded(int nPage, boolean bDownloaded){
		synchronized(this){
			Profile pf = mlstProfile.get(nPage);
			pf.mbDownloaded = bDownloaded;
		}
	}
	/**
	 * Uses the same 0-based indexing as setPageDownloaded.
	 */
	public void setPagePos(int nPage, float fPointX, float fPointY){
		synchronized(this){
			Profile pf = mlstProfile.get(nPage);
			pf.mfX = fPointX;
			pf.mfY = fPointY;
		}
	}
	/**
	 * Uses the same 0-based indexing as setPageDownloaded.
	 */
	public void setPageScale(int nPage, float fScale){
		synchronized(this){
			Profile pf = mlstProfile.get(nPage);
			pf.mfScale = fScale;
		}
	}

	public void setServerID(String strServerID) {
		synchronized(this){
			msServerID = strServerID;
		}
	}
	public void setSvcName(String strMinkSvcName){
		msSvcName = strMinkSvcName;
	}
	/**
	 * A rebuild leaves every page not downloaded, with zero scale and position, and discards any
	 * loaded state; mnTotalPage is updated in every case.
	 */
	public void setTotalPage(int nTotalPage){
		synchronized(this){
			int nCnt = mlstProfile.size();
			// Replaces any existing entries with a new set. Nothing is added when the count is
			// unchanged and the list is non-empty.
			if((mnTotalPage == 0) || (mnTotalPage != nTotalPage) || (nCnt == 0)){
				mlstProfile.clear();
				for(int i = 0; i < nTotalPage; i++){
					Profile pf = new Profile(false, 0f, 0f, 0f);
					mlstProfile.add(pf);
				}
			}
			mnTotalPage = nTotalPage;
		}
	}
	
	/**
	 * Per-page state: the download flag drives the thumbnails and the range queries, while scale
	 * and position are only stored here and saved to Profile.txt.
	 */
	class Profile{

		public boolean mbDownloaded;
		public float mfScale;
		public float mfX, mfY;
		
		public Profile(boolean bDownloaded, float fScale, float fX, float fY){
			mbDownloaded = bDownloaded;
			mfScale = fScale;
			mfX = fX;
			mfY = fY;
		}
	}

}
