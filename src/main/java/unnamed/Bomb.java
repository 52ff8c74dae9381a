package unnamed;

// A metal brick (tile 10): a normal ball's hit only hides it until the next frame, so the level
// clears without it.
public final class Bomb extends Item {

	public Bomb(int index, int kindIndex, int kind, int column, int row) {
		super(index, kindIndex, kind, column, row);
		// exempt lets the level clear while this brick still shows.
		exempt = true;
	}
}
