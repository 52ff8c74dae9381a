package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * A brick whose sprite is its explosion strip (8 frames of 15x12): once exploding, SpriteAnimator
 * plays it to the last frame and then hides it.
 */
public class Enemy extends Item {

	Sprite explosionSprite;
	boolean exploding = false;

	public Enemy(int kind, int column, int row) {
		// 15x12 is both one explosion frame and one map cell, so the strip lines up on the brick.
		super(kind, column, row, new Sprite(ItemSpawner.getInstance().explosionImage, 15, 12));
		explosionSprite = sprite;
	}

	// An exploding brick stays shown until its explosion has played.
	public void remove() {
		if (!exploding) {
			super.remove();
		}
	}
}
