package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * A shot of the fire paddle, moved up by ProjectileThread until it hits a brick or leaves the
 * screen.
 */
public final class Effect {

	Sprite sprite;
	boolean alive = true;
	boolean moving = true;
	boolean hit = false;
	boolean done = false;

	public Effect(int x, int y, int index) {
		// GameScreen.midlet.paddle.shotImage must be loaded first; a null image makes Sprite
		// throw.
		sprite = new Sprite(GameScreen.midlet.paddle.shotImage);
		sprite.setPosition(x, y);
	}
}
