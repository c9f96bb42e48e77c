/*
 * Holds the decimal string forms of fixed integer codes, each built once when the interface is
 * initialized through NoOpHooks.intToString, so that implementing classes such as NoOpHooks can
 * use them without qualification.
 */
package app.settings;

/** String forms of fixed numeric codes. */
public interface KeyCodes {

	/**
	 * For example, keyCode32512 holds the string "32512".
	 */
	String keyCode32512 = NoOpHooks.intToString (32512);
	String keyCode32513 = NoOpHooks.intToString (32513);
	String keyCode32514 = NoOpHooks.intToString (32514);
	String keyCode32515 = NoOpHooks.intToString (32515);
	String keyCode32516 = NoOpHooks.intToString (32516);

	/**
	 * The second group skips 32647, so keyCode32646 is followed by keyCode32648.
	 */
	String keyCode32640 = NoOpHooks.intToString (32640);
	String keyCode32641 = NoOpHooks.intToString (32641);
	String keyCode32642 = NoOpHooks.intToString (32642);
	String keyCode32643 = NoOpHooks.intToString (32643);
	String keyCode32644 = NoOpHooks.intToString (32644);
	String keyCode32645 = NoOpHooks.intToString (32645);
	String keyCode32646 = NoOpHooks.intToString (32646);
	String keyCode32648 = NoOpHooks.intToString (32648);
	String keyCode32649 = NoOpHooks.intToString (32649);
	String keyCode32650 = NoOpHooks.intToString (32650);
	String keyCode32651 = NoOpHooks.intToString (32651);

}
