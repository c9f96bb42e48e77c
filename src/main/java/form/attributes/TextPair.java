/*
 * A plain holder pairing a key string with a value string.
 */
package form.attributes;

public class TextPair {
	public String key;
	public String value;
}
