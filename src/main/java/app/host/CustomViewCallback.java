/*
 * Callback contract: run a named function on a string parameter, or obtain an object by function
 * name.
 */
package app.host;

public interface CustomViewCallback {
	public String RunCustom( String functionName, String parameter );
	
	public Object GetCustomView( String functionName, String parameter );
}
