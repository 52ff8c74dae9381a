package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Maps the device's key codes to the codes the game's canvases switch on: fire 225 (the fire
 * game action), 205 (key 5) and 8 (left soft key), up 221, down 222, star 212, pause 209 (pound)
 * and -202 (right soft key).
 */
public final class KeyMapper {

	private static final KeyMapper instance = new KeyMapper();

	// The canvas whose game actions are read.
	private Canvas canvas;

	public static KeyMapper getInstance() {
		return instance;
	}

	public final void register(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Codes with no mapping are returned as they are.
	 */
	public final int mapKey(int keyCode) {
		switch (keyCode) {
			// The fixed keys are checked first, so key 5 gives 205 even on devices that map it to
			// FIRE.
			case Canvas.KEY_NUM5:
				return 205;
			case Canvas.KEY_STAR:
				return 212;
			case Canvas.KEY_POUND:
				return 209;
			case -6:
				return 8;
			case -7:
				return -202;
			default:
				break;
		}
		// register must come first; with no canvas this throws NullPointerException.
		switch (canvas.getGameAction(keyCode)) {
			case Canvas.FIRE:
				return 225;
			case Canvas.UP:
				return 221;
			case Canvas.DOWN:
				return 222;
			default:
				return keyCode;
		}
	}
}
