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
	 * Returns the first match with both kind and subtype. Returns -1 when none matches in a
	 * non-empty list.
	 */
	public final int findIndex(int kind, int subtype) {
		int type = 0;

		for (int i = 0; i < items.size(); i++) {
			if ((get(i).kind == kind)
					&&
				(get(i).subtype == subtype)
				) {
				return i;
			}
			type = -1;
		}
		return type;
	}

}
