package unnamed;

import java.util.Vector;

public final class ItemList {

	/**
	 * Starts with room for 256 items and grows by one slot at a time.
	 */
	Vector items = new Vector(256, 1);


	public final Item get(int index) {
		return (Item) items.elementAt(index);
	}


	public final void insert(Item item, int index) {
			items.insertElementAt(item, index);
	}


	/**
	 * Returns the first item at the column and row. Returns -1 when none matches.
	 */
	public final int findIndex(int column, int row) {
		int type = -1;

		for (int i = 0; i < items.size(); i++) {
			if ((get(i).column == column)
					&&
				(get(i).row == row)
				) {
				return i;
			}
		}
		return type;
	}

}
