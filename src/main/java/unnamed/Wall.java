package unnamed;

// An exploding brick, tile 11.
public final class Wall extends Enemy {

	public Wall(int index, int kindIndex, int kind, int column, int row) {
		// index and kindIndex are dropped; the sprite is the explosion strip.
		super(kind, column, row);
	}
}
