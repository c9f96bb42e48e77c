/*
 * Turns page requests into String arrays, queues them in one of two buffers and serves them on
 * background threads. RequestPageEx and RequestPageWithPassword feed m_RequestBuffer, which
 * RequestPageBuffer serves, and RequestPageAll feeds m_RequestPageAllBuffer, which
 * RequestPageAllBuffer serves. Each thread polls once a second, takes only the newest queued entry
 * and drops the rest, then calls requestPageLocked, which runs both threads one at a time on
 * mRequestLock and marks mStatus Running around RequestPage. Stop sets mRequestEnd so the threads
 * leave once their buffer is empty, and stops the current DocumentRequest while one runs. Array
 * entries are start, end, client id, document id, page id and page count, then an optional
 * count-ahead and password.
 */
package com.dorvedex;

import android.content.Context;
import android.util.AttributeSet;

import app.log.LogDispatcher;

import java.util.ArrayList;

public class DocumentViewEx extends DocumentView {
	
	/**
	 * Running marks a RequestPage call in progress inside requestPageLocked, and Stop only acts
	 * then.
	 */
	public static enum STATUS {
		Idle,
		Running,
	}
	
	public DocumentViewEx(Context v) {
		super(v);
		
	}
	
	public DocumentViewEx(Context v, AttributeSet attr) {
		super(v, attr);
		
	}
	
	/**
	 * Volatile because Stop sets it while the worker loops read it. The workers check it only when
	 * their buffer is empty, so an entry already queued is still served after Stop.
	 */
	public volatile boolean mRequestEnd = false;
	  
	public void Stop() {
		
		mRequestEnd = true;
		
		// An idle view has no request in flight, so only a Running status stops mRequest.
		if ( getStatus() == STATUS.Running) {
		
			if ( mRequest != null) {
			
				mRequest.Stop();
				mRequest = null;
			}
		}
	}
	
	volatile STATUS mStatus = STATUS.Idle;
	
	public STATUS getStatus() {
		return mStatus;
	}
	
	/**
	 * Both buffers are guarded by this object's monitor in addRequestBuffer and
	 * getLastRequestBuffer.
	 */
	ArrayList<Object> m_RequestBuffer = new ArrayList<Object>();
	ArrayList<Object> m_RequestPageAllBuffer = new ArrayList<Object>();
	
	/**
	 * This lock is separate from the buffer monitor, so queueing is not blocked while a request
	 * runs.
	 */
	private final Object mRequestLock = new Object();
	
	/**
	 * Each thread is created and started by the first request of its kind.
	 */
	RequestPageBuffer m_hRequestBufferThread = null; 
	RequestPageAllBuffer m_hRequestPageAllBufferThread = null;
	
	void addRequestBuffer(Object oReq) {
		addRequestBuffer(m_RequestBuffer, oReq);
	}
	
	private void addRequestBuffer(ArrayList<Object> buffer, Object oReq) {
		
		synchronized (this) {
			int nPage = buffer.size();
			for( int n = 0; n < nPage; n++) {
				
				String sReq[] = (String[])buffer.get(n);
				
				int nStartPage = Integer.parseInt(sReq[0]);
				int nEndPage = Integer.parseInt(sReq[1]);
				
				String[] sCompare = (String[])oReq;
				int nCompareStartPage = Integer.parseInt(sCompare[0]);
				
				// 이미 버퍼에 있는 요청 범위에 시작 페이지가 포함되면 추가하지 않는다.
				if ( nCompareStartPage >= nStartPage && nCompareStartPage <= nEndPage) {
							
					return;
				}
			}
			
			buffer.add(oReq);
		}	
	}
	
	Object getLastRequestBuffer() {
		return getLastRequestBuffer(m_RequestBuffer);
	}
	
	private Object getLastRequestBuffer(ArrayList<Object> buffer) {
		
		synchronized (this) {
		
			int nSize = buffer.size();
			if ( nSize == 0) return null;
			
			Object o = buffer.get(nSize - 1);
			// Taking the last entry and then clearing means only the newest request survives. With
			// {1,4} and {9,10} queued, {9,10} is served and {1,4} is dropped.
			buffer.clear();
			
			return o;
		}
	}
	
	public int RequestPageEx(int nPosition, String sClientID, String sDocID) {
		
		// Uses a fixed window of 4 pages with a null page id. Returns -1 without queueing when
		// getNextMaxPage gives 0, otherwise 0 once the request is queued, though not yet sent.
		int nMaxPage = 4;
		int nStartPage = nPosition;
		
		int nEndPage = mProfile.getNextMaxPage(nPosition, nMaxPage);
		if ( nEndPage == 0) {
			
			return -1;
		}
		
		addRequestBuffer(new String[] {Integer.toString(nStartPage), Integer.toString(nEndPage), sClientID, sDocID, null, Integer.toString(nMaxPage)});
		
		if ( m_hRequestBufferThread == null) {
			
			m_hRequestBufferThread = new RequestPageBuffer();
			m_hRequestBufferThread.start();
		}
		
		return 0;
	}
	
	public int RequestPageAll(String sClientID, String sDocID, String sPageID) {
		
		LogDispatcher.writeTrace("RequestPageAll()");
		
		// The whole document is one range from 1 to the total page count, and the total is also
		// used as the page count.
		int nMaxPage = mProfile.getTotalPage();
		int nStartPage = 1;
		int nEndPage = nMaxPage;
		
		LogDispatcher.writeTrace("** nStartPage : " + nStartPage);
		LogDispatcher.writeTrace("** nEndPage   : " + nEndPage);
		
		addRequestBuffer(m_RequestPageAllBuffer, new String[] {Integer.toString(nStartPage), Integer.toString(nEndPage), sClientID, sDocID, sPageID, Integer.toString(nMaxPage)});
		
		if ( m_hRequestPageAllBufferThread == null) {
			
			m_hRequestPageAllBufferThread = new RequestPageAllBuffer();
			m_hRequestPageAllBufferThread.start();
		}
		
		return 0;
	}
	
	public int RequestPageEx(int nPosition, String sClientID, String sDocID, String sPageID, int nCountNextPageInAdvance) {
		
		LogDispatcher.writeTrace("RequestPageEx()");
		LogDispatcher.writeTrace("nCountNextPageInAdvance : " + nCountNextPageInAdvance);
		
		int nStartPage = nPosition;
		int nEndPage = 0;
		// The page count is count-ahead plus one, so position 5 with 2 ahead asks for 3 pages.
		// Position 1 always asks for 4.
		int nMaxPage = nCountNextPageInAdvance + 1;
		
		if ( nPosition == 1) {
			
			nMaxPage = 4;
		}
		
		LogDispatcher.writeTrace("** nMaxPage : " + nMaxPage);
		
		nEndPage = mProfile.getNextMaxPage(nPosition, nMaxPage);
		if ( nEndPage == 0) {
			
			return -1;
		}
		
		LogDispatcher.writeTrace("** 0 nStartPage :: " + nStartPage);
		LogDispatcher.writeTrace("** 0 nEndPage   :: " + nEndPage);
		
		// This array has no seventh entry, so the worker passes -1 as the count-ahead.
		addRequestBuffer(new String[] {Integer.toString(nStartPage), Integer.toString(nEndPage), sClientID, sDocID, sPageID, Integer.toString(nMaxPage)});
		
		if ( m_hRequestBufferThread == null) {
			
			m_hRequestBufferThread = new RequestPageBuffer();
			m_hRequestBufferThread.start();
		}
		
		return 0;
	}
	
	public int RequestPageEx(int nPosition, String sClientID, String sDocID, String sPageID, boolean bGetNextPageInAdvance) {
		
		return RequestPageEx(nPosition, sClientID, sDocID, sPageID, bGetNextPageInAdvance, -1);
	}
	
	public int RequestPageEx(int nPosition, String sClientID, String sDocID, String sPageID, boolean bGetNextPageInAdvance, int nCountNextPageInAdvance) {
		
		LogDispatcher.writeTrace("RequestPageEx()");
		LogDispatcher.writeTrace("bGetNextPageInAdvance : " + bGetNextPageInAdvance);
		
		int nStartPage = nPosition;
		int nEndPage = 0;
		// Asks for one page, or two when the next page is wanted in advance, and position 1 asks
		// for 4.
		int nMaxPage = bGetNextPageInAdvance ? 2 : 1;
		
		if ( nPosition == 1) {
			
			nMaxPage = 4;
		}
		
		LogDispatcher.writeTrace("** nMaxPage : " + nMaxPage);
		
		nEndPage = mProfile.getNextMaxPage(nPosition, nMaxPage);
		if ( nEndPage == 0) {
			
			return -1;
		}
		
		LogDispatcher.writeTrace("** 0 nStartPage :: " + nStartPage);
		LogDispatcher.writeTrace("** 0 nEndPage   :: " + nEndPage);
		
		
		// Entry 6 carries the count-ahead, which requestPageLocked passes to RequestPage as its
		// nMaxPage argument.
		addRequestBuffer(new String[] {Integer.toString(nStartPage), Integer.toString(nEndPage), sClientID, sDocID, sPageID, Integer.toString(nMaxPage), Integer.toString(nCountNextPageInAdvance)});
		
		if ( m_hRequestBufferThread == null) {
			
			m_hRequestBufferThread = new RequestPageBuffer();
			m_hRequestBufferThread.start();
		}
		
		return 0;
	}
	
	
	public int RequestPageWithPassword(int nPosition, String sClientID, String sDocID, String sPageID, boolean bGetNextPageInAdvance, int nCountNextPageInAdvance, String sPassword) {
		
		LogDispatcher.writeTrace("RequestPageEx()");
		LogDispatcher.writeTrace("bGetNextPageInAdvance : " + bGetNextPageInAdvance);
		int nStartPage = nPosition;
		int nEndPage = 0;
		int nMaxPage = bGetNextPageInAdvance ? 2 : 1;
		
		if ( nPosition == 1) {
			
			nMaxPage = 4;
		}
		
		LogDispatcher.writeTrace("** nMaxPage : " + nMaxPage);
		
		nEndPage = mProfile.getNextMaxPage(nPosition, nMaxPage);
		if ( nEndPage == 0) {
			
			return -1;
		}
		
		LogDispatcher.writeTrace("** 0 nStartPage :: " + nStartPage);
		LogDispatcher.writeTrace("** 0 nEndPage   :: " + nEndPage);
		
		// Entry 7 carries the password. An empty one makes requestPageLocked use the RequestPage
		// overload without a password.
		addRequestBuffer(new String[] {Integer.toString(nStartPage), Integer.toString(nEndPage), sClientID, sDocID, sPageID, Integer.toString(nMaxPage), Integer.toString(nCountNextPageInAdvance), sPassword});
		
		if ( m_hRequestBufferThread == null) {
			
			m_hRequestBufferThread = new RequestPageBuffer();
			m_hRequestBufferThread.start();
		}
		
		return 0;
	}
	
	public int RequestPageWithPassword(int nPosition, String sClientID, String sDocID, String sPageID, boolean bGetNextPageInAdvance, String sPassword) {
	
		// Forwards the call with a count-ahead of -1.
		return RequestPageWithPassword(nPosition, sClientID, sDocID, sPageID, bGetNextPageInAdvance, -1, sPassword);
	}
	
	/**
	 * Serves one queued request. Both worker threads come here, and the lock keeps their
	 * requests from running at the same time.
	 */
	private void requestPageLocked(int nStartPage, int nEndPage, String sClientID, String sDocID, String sPageID, int nCountNextPageInAdvance, String sPassword) {
		synchronized (mRequestLock) {
			// Status is set back to Idle only after RequestPage returns.
			mStatus = STATUS.Running;
			if ( sPassword != null && sPassword.isEmpty() == false) {
				RequestPage(nStartPage, nEndPage, sClientID, sDocID, sPageID, nCountNextPageInAdvance, sPassword);
			}
			else {
				RequestPage(nStartPage, nEndPage, sClientID, sDocID, sPageID, nCountNextPageInAdvance);
			}
			mStatus = STATUS.Idle;
		}
	}
	
	class RequestPageAllBuffer extends Thread {
		
		@Override
		public void run() {
			
			// Thread.run without a Runnable does nothing, so the work is all in the loop below.
			super.run();
			
			while(true) {
				
				String[] sReq = (String[])getLastRequestBuffer(m_RequestPageAllBuffer);
				// With an empty buffer, the thread exits if Stop was called, otherwise it sleeps
				// one second and polls again. An interrupt is printed and ignored, so it does not
				// end the thread.
				if ( sReq == null) {
					
					if ( mRequestEnd == true) {
						
						break;
					}
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				
				int nStartPage = Integer.parseInt(sReq[0]);
				int nEndPage = Integer.parseInt(sReq[1]);
				String sClientID = sReq[2];
				String sDocID = sReq[3];
				String sPageID = sReq[4];
				Integer.parseInt(sReq[5]);
				int nCountNextPageInAdvance = -1;
				// Entries without a sixth or seventh index fall back to a count-ahead of -1 and an
				// empty password.
				if ( sReq.length > 6) {
					nCountNextPageInAdvance = Integer.parseInt(sReq[6]);
				}				
				String sPassword = "";
				if ( sReq.length > 7) {
					sPassword = sReq[7];
				}
				
				LogDispatcher.writeTrace("** 1 nStartPage :: " + nStartPage);
				LogDispatcher.writeTrace("** 1 nEndPage   :: " + nEndPage);
				
				// Unlike the other worker, this sends the range as queued without asking the
				// profile again.
				requestPageLocked(nStartPage, nEndPage, sClientID, sDocID, sPageID, nCountNextPageInAdvance, sPassword);
			}
		}
	}
	
	class RequestPageBuffer extends Thread {
		
		@Override
		public void run() {
			
			super.run();
			
			while(true) {
				
				String[] sReq = (String[])getLastRequestBuffer();
				if ( sReq == null) {
					
					if ( mRequestEnd == true) {
						
						break;
					}
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				
				int nStartPage = Integer.parseInt(sReq[0]);
				int nEndPage = Integer.parseInt(sReq[1]);
				String sClientID = sReq[2];
				String sDocID = sReq[3];
				String sPageID = sReq[4];
				int nMaxPage = Integer.parseInt(sReq[5]);
				int nCountNextPageInAdvance = -1;
				if ( sReq.length > 6) {
					nCountNextPageInAdvance = Integer.parseInt(sReq[6]);
				}
				String sPassword = "";
				if ( sReq.length > 7) {
					sPassword = sReq[7];
				}
				
				LogDispatcher.writeTrace("** 1 nStartPage :: " + nStartPage);
				LogDispatcher.writeTrace("** 1 nEndPage   :: " + nEndPage);
				
				// The end is recomputed from the start and page count when the request is served
				// rather than when it was queued. A result of 0 drops the request, and polling
				// resumes without sleeping.
				nEndPage = mProfile.getNextMaxPage(nStartPage, nMaxPage);
				
				if ( nEndPage == 0) {
					
					continue;
				}
				
				// The profile's getMinStartPage may move the start before the request is sent.
				nStartPage = mProfile.getMinStartPage(nStartPage, nEndPage);
				
				LogDispatcher.writeTrace("** 2 nStartPage :: " + nStartPage);
				LogDispatcher.writeTrace("** 2 nEndPage   :: " + nEndPage);
				
				requestPageLocked(nStartPage, nEndPage, sClientID, sDocID, sPageID, nCountNextPageInAdvance, sPassword);
			}
		}
	}
}
