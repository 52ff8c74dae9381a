package unnamed;

/**
 * Animated block: a sequence of block indices and the frame it starts on.
 */
public final class AniBlock {

	private int[] frames;
	private int start;

	public final void setFrames(int[] frames) {
		this.frames = frames;
	}

	public final void setStart(int start) {
		this.start = start;
	}

	/**
	 * @return index of the block shown by the start frame.
	 */
	public final int getBlockIndex() {
		// Needs setFrames first and start within the array, or this throws.
		return frames[start];
	}

	/**
	 * @return tile shown while the cell is not animated: the start frame.
	 */
	public final int getStaticTileIndex() {
		// Same cell as getBlockIndex.
		return frames[start];
	}
}
