/*
 * Holds one public string value, which is null until it is assigned.
 */
package app.sheet2;

public class Record
	{
	public String value;
	}
