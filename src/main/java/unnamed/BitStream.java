package unnamed;

/**
 * Map header, filled by LevelParser from the MPHD chunk.
 */
public final class BitStream {

	/**
	 * LevelParser.readHeader writes these fields directly. The sizes and counts come from signed
	 * shorts, so stored values above 32767 come out negative.
	 */
	int columns;
	int rows;
	int tileWidth;
	int tileHeight;
	int colorDepth;
	/**
	 * Map data format: 0 byte offsets, 1 block indices, 2 run-length encoded block indices.
	 */
	int mode;
	int blockCount;
	/**
	 * Size of one block record; mode 0 map cells hold byte offsets that are divided by it.
	 */
	int divisor;
	/**
	 * Animation index given to every block, or negative for none.
	 */
	int animationIndex;
	int imageCount;
	int transparentIndex;
	/**
	 * Always opaque: readHeader sets the top byte to 0xFF.
	 */
	int transparentColor;
	private int textFlags;

	public final int getColumns() {
		return columns;
	}

	public final int getRows() {
		return rows;
	}

	public final int getTileWidth() {
		return tileWidth;
	}

	public final int getTileHeight() {
		return tileHeight;
	}

	public final int getColorDepth() {
		return colorDepth;
	}

	public final int getMode() {
		return mode;
	}

	public final int getBlockCount() {
		return blockCount;
	}

	public final int getDivisor() {
		return divisor;
	}

	public final int getAnimationIndex() {
		return animationIndex;
	}

	/**
	 * The block images are one tile each, so their size and depth are the tile's.
	 */
	public final int getImageWidth() {
		return tileWidth;
	}

	public final int getImageHeight() {
		return tileHeight;
	}

	public final int getImageDepth() {
		return colorDepth;
	}

	public final int getImageCount() {
		return imageCount;
	}

	/**
	 * @return palette index of the transparent colour, for 8-bit images.
	 */
	public final int getTransparentIndex() {
		return transparentIndex;
	}

	/**
	 * @return transparent colour as opaque 0xFFRRGGBB, for images deeper than 8 bits.
	 */
	public final int getTransparentColor() {
		return transparentColor;
	}

	public final void setTextFlags(int textFlags) {
		this.textFlags = textFlags;
	}
}
