package unnamed;

// A plain brick, tiles 1 to 8.
public final class Coin extends Item {

	public Coin(int index, int kindIndex, int kind, int column, int row) {
		// Keeps exempt false, so the level-clear check waits for it.
		super(index, kindIndex, kind, column, row);
	}
}
