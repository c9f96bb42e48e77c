/*
 * Turns text into HTML-safe markup: null or empty input gives an empty string, carriage returns
 * are dropped, &, < and > become entities, newlines may become <br>, and spaces or control
 * characters become &nbsp; or a plain space.
 */
package app.sheet2;

import app.formula.TextUtil2;
import app.util.TextUtils2;

public class HtmlEscaper {

	public static boolean useNbsp = true;		
	public static String escape( String text){
		// For example, escape("a b<c") gives a&nbsp;b&lt;c while useNbsp is true.
		return escapeHtml( text, true, true, false);
	}
	public static String escapeHtml(String text, boolean newline, boolean fixspace, boolean xml ) {
			
		String s = "";


		if (text == null || TextUtil2.isNullOrEmpty( text)) return s;
		
		// In XML mode, text containing a newline is returned whole inside a CDATA section, without
		// escaping or dropping carriage returns.
		if (xml && TextUtils2.indexOfString( text, "\n" ) >= 0) {						
			return String.format( "<![CDATA[%s]]>", text );
		}
						
		TextUtil2.lengthOf( text );
		char[] characters = text.toCharArray();
		
		for( char c : characters ) {
			if (c != 13) {
				if (xml)
				{
					if (c == '\n') {
						s = s + "\r";
						s = s + '\n';
						continue;
					}
					
					else if (c == '\t') {
						s = s + c;
						continue;
					}
				}
				
				if (newline && c=='\n') { s = s + "<br>"; continue; }
				// Any other character at or below space becomes &nbsp only when fixspace and the
				// global useNbsp are both true.
				if (c <= ' ') {
					if (fixspace && useNbsp) {
						s = s + "&nbsp;";						
					}
					else {
						s = s + ' ';	 
					}
				}
				else if ( c=='&' ) { s = s + "&amp;"; }
				else if ( c == '<') { s = s + "&lt;"; }
				else if (c ==  '>' ) { s = s + "&gt;"; }
				else {
					s = s + c;
				}
			}
		}					
		return s;
	}
	
	public static void setUseNbsp(boolean value) { useNbsp=value; }


}
