package app.settings;

import android.view.KeyEvent;

/**
 * Modifier key state as the screens test it: getKeyState(16) for shift, 17 for control and
 * 18 for alt, bit 0x80 set while the key is down. The host feeds it every key event it sees.
 */
public class Keyboard {

	private static int metaState = 0;

	public static void onKeyEvent(KeyEvent event) {
		if (event != null) metaState = event.getMetaState();
	}

	public static int getKeyState(int virtualKey) {
		int mask;
		switch (virtualKey) {
			case 16: mask = KeyEvent.META_SHIFT_ON; break;
			case 17: mask = KeyEvent.META_CTRL_ON; break;
			case 18: mask = KeyEvent.META_ALT_ON; break;
			default: return 0;
		}
		return (metaState & mask) != 0 ? 0x80 : 0;
	}
}
