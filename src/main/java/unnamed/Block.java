package unnamed;

/**
 * One block of the map: its four image offsets, user values 1..7 and flags.
 */
public final class Block {

	private final int[] offsets = new int[4];
	/**
	 * User values 1..7, and the edge flags 0..3 as its flags.
	 */
	private final ParameterTable parameters = new ParameterTable();
	/**
	 * Attribute flags, one bit for each attribute number.
	 */
	private long attributes;
	private int animationIndex;

	public final void setOffset(int index, int offset) {
		// index is 0..3; any other value throws ArrayIndexOutOfBoundsException.
		offsets[index] = offset;
	}

	/**
	 * @param index 0 for the background image, 1 to 3 for the foreground ones.
	 * @return image (tile) index.
	 */
	public final int getOffset(int index) {
		return offsets[index];
	}

	public final void setUserValue(int index, int value) {
		parameters.setValue(index, value);
	}

	public final void setAttribute(int attribute, boolean enabled) {
		// attribute should be 0..63, because Java masks a long shift to six bits, so 64 sets bit 0
		// again. Example: attribute 3 is bit 0x8.
		if (enabled)
			attributes |= 1L << attribute;
		else
			attributes &= ~(1L << attribute);
	}

	public final void setEdgeFlag(int edge, boolean enabled) {
		parameters.setFlag(edge, enabled);
	}

	public final void setAnimationIndex(int animationIndex) {
		this.animationIndex = animationIndex;
	}
}
