package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * One brick of the level: the sprite at its cell that balls and bullets collide with, its kind
 * (the tile value minus one) and its cell.
 */
public class Item {

	Sprite sprite;
	int kind;
	int column;
	int row;
	boolean destroyed = false;
	// Set for bricks the level-clear check does not wait for.
	boolean exempt = false;

	/**
	 * Built by ItemSpawner from the object index, the index within its kind, the kind, and the
	 * cell; the sprite shows the brick's tile on 15x12 cells.
	 */
	public Item(int index, int kindIndex, int kind, int column, int row) {
		this(kind, column, row, new Sprite(GameLayers.getInstance().brickImage, 15, 12));
		// The frame is the kind: tile 3 is kind 2 and shows strip frame 2.
		sprite.setFrame(kind);
	}

	Item(int kind, int column, int row, Sprite sprite) {
		this.kind = kind;
		this.column = column;
		this.row = row;
		this.sprite = sprite;
		// Cells are 15x12 pixels, so column 3, row 2 sits at 45, 24.
		sprite.setPosition(column * 15, row * 12);
	}

	// Hides the brick's sprite, so it no longer collides or holds up the level.
	public void remove() {
		sprite.setVisible(false);
	}
}
