package com.dalvevan.comm;

import app.log.LogDispatcher;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * CGlobalCookie
 * <pre>
 * 전역으로 가질 Cookie 클래스 
 * </pre>
 */
public class CGlobalCookie {
	/** HttpUrlConnection Cookie 값 */
	private static String m_globalCookie = "";
	
	/** Cookie 저장된 시간 */
	private static String m_savedTime = "";
	
	/** Cookie 만료 시간 ( Default 6시간 ) */
	private static int m_cookieExpiredTime = 21600;
	
	/**
	 * checkTimeout
	 * <pre>
	 * Cookie timeout 지났는지 확인
	 * </pre>
	 * 
	 * @return boolean
	 */
	public static boolean checkTimeout() {
		LogDispatcher.writeTrace( "checkTimeout" );
		
		// The saved time must be a 14-character yyyyMMddHHmmss string as written by saveCookie; an
		// empty value, as after a reset, makes substring throw.
		String env_time = CGlobalCookie.getSavedTime();
		
		// 쿠키가 저장된 시간을 설정
		int env_iYear       = Integer.parseInt( env_time.substring( 0, 4 ) );
		// Calendar months are zero-based, so "03" becomes 2.
		int env_iMonth      = Integer.parseInt( env_time.substring( 4, 6 ) ) - 1;
		int env_iDayOfMonth = Integer.parseInt( env_time.substring( 6, 8 ) );
		int env_iHourOfDay  = Integer.parseInt( env_time.substring( 8, 10 ) );
		int env_iMinute     = Integer.parseInt( env_time.substring( 10, 12 ) );
		int env_iSecond     = Integer.parseInt( env_time.substring( 12, 14 ) );
		
		Calendar env_calendar = Calendar.getInstance();
		 
		env_calendar.set( env_iYear, env_iMonth, env_iDayOfMonth, env_iHourOfDay, env_iMinute, env_iSecond );
		
		boolean bResult = false;
		
		// 쿠키 만료 시간 셋팅
		env_calendar.add( Calendar.SECOND, CGlobalCookie.getCookieExpiredTime() );
		    	
    	// 현재 시간 가져오기
        Calendar env_nowCalendar = Calendar.getInstance();
        
        // 쿠키 시간이 현재 시간보다 지났다면 초기화한다.
    	if( env_calendar.getTimeInMillis() < env_nowCalendar.getTimeInMillis() ) {
    		// Both values are now empty, so saveCookie has to run before checkTimeout is called
    		// again.
    		CGlobalCookie.setSavedTime( "" );
    		CGlobalCookie.setCookie( "" );
    		
    		bResult = true;
    	}
    	
    	return bResult;
	}
	
	/**
	 * getCookie
	 * <pre>
	 * 쿠키 가져오기
	 * </pre>
	 * 
	 * @return String
	 */
	public static String getCookie() {
		return m_globalCookie;
	}
	
	/**
	 * getCookieExpiredTime
	 * <pre>
	 * 쿠키 만료 시간 가져오기
	 * </pre>
	 * 
	 * @return int
	 */
	public static int getCookieExpiredTime() {
		return m_cookieExpiredTime;
	}
	
	/**
	 * getSavedTime
	 * <pre>
	 * 쿠키가 저장된 시간 가져오기
	 * </pre>
	 * 
	 * @return String
	 */
	public static String getSavedTime() {
		return m_savedTime;
	}
	
	/**
	 * saveCookie
	 * <pre>
	 * 쿠키 저장
	 * </pre>
	 * 
	 * @param  httpConn 쿠키가 저장되어 있는 HTTP과 연결된 객체
	 * @param  sDomain  서버
	 */
	public static void saveCookie( URLConnection httpConn, String sDomain ) {
		LogDispatcher.writeTrace( "saveCookie sDomain : " + sDomain );

		// 쿠키 저장 문자열
		StringBuilder saveCookie = new StringBuilder();
		
		// 헤더 정보 가져오기
		Map<String, List<String>> header = httpConn.getHeaderFields();
				
		// 해더 이름 쿠키
		List<String> arrHeaders = header.get( "Set-Cookie" );
		
		// Header name case in getHeaderFields depends on the connection implementation, so both
		// spellings are tried.
		if( arrHeaders == null ) {
			// 소문자 헤더 이름으로 다시 조회
			arrHeaders = header.get( "set-cookie" );
		}	
	
		// With no Set-Cookie header, the stored cookie and its saved time are left as they were.
		if( arrHeaders == null ) return;
	
		LogDispatcher.writeTrace( "arrHeaders.size() : " + arrHeaders.size()  );
	
		String sCookieName = "";
	
		// 쿠키 조합
		for( int i = 0; i < arrHeaders.size(); i++ ) {
			String setCookie = arrHeaders.get( i );
			
			LogDispatcher.writeTrace( "cookie : " + setCookie );
		
			String[] arrCookie = setCookie.split( ";" );
		
			if( arrCookie.length > 1 ) {
				// Only the first attribute after name=value is inspected; "a=1;
				// Domain=example.com; Path=/" yields "Domain", while a cookie listing Domain later
				// is skipped.
				sCookieName = arrCookie[1].split( "=" )[0].trim();
			}
			else {
				continue;
			}
		
			// 쿠키의 Domain 값이 서버에 포함된 경우만 저장한다.
			if( sCookieName.equals( "Domain" ) && sDomain.contains( arrCookie[1].split("=")[1] ) ) {
				if( !saveCookie.toString().equals( "" ) ) {
					saveCookie.append( "; " );
				}
			
				// The whole Set-Cookie line, attributes included, is kept; entries are joined with
				// "; ".
				saveCookie.append( setCookie );
			}
		}
		
		// 현재 Date
    	Calendar nowCalendar = Calendar.getInstance();
    	
    	// 쿠키가 저장된 시간을 설정
    	SimpleDateFormat savedTime = new SimpleDateFormat( "yyyyMMddHHmmss" );
    	// The time and cookie are overwritten even when no header matched, which stores an empty
    	// cookie and restarts the timeout.
    	CGlobalCookie.setSavedTime( savedTime.format( nowCalendar.getTime() ) );
		
		// 쿠키 저장
    	CGlobalCookie.setCookie( saveCookie.toString() );
	}
	
	/**
	 * setCookie
	 * <pre>
	 * 쿠키 설정
	 * </pre>
	 * 
	 * @param strCookie 쿠키 값
	 */
	public static void setCookie( String strCookie ) {
		m_globalCookie = strCookie;
	}
	
	/**
	 * setCookieExpiredTime
	 * <pre>
	 * 쿠키 만료 시간 설정
	 * </pre>
	 * 
	 * @param cookieExpiredTime 쿠키 만료 시간
	 */
	public static void setCookieExpiredTime( int cookieExpiredTime ) {
		m_cookieExpiredTime = cookieExpiredTime;
	}
	
	/**
	 * setSavedTime
	 * <pre>
	 * 쿠키가 저장된 시간 설정 
	 * </pre>
	 * 
	 * @param sSavedTime 쿠키가 저장된 시간 
	 */
	public static void setSavedTime( String sSavedTime ) {
		m_savedTime = sSavedTime;
	}
}
