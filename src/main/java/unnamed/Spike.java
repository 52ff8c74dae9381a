package unnamed;

// A two-hit brick (tile 9) or a broken one (tile 16).
public final class Spike extends Item {

	public Spike(int index, int kindIndex, int kind, int column, int row) {
		// Tile 9 is kind 8, so it shows strip frame 8.
		super(index, kindIndex, kind, column, row);
	}
}
