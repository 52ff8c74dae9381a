package unnamed;

public final class LevelData 
{
	// Objects
	private BitStream header = new BitStream();
	/**
	 * The arrays start empty rather than null, so the getters can be looped before any setter
	 * runs, while texts has no default and stays null.
	 */
	private TileMap[] maps = new TileMap[0];
	private Block[] blocks = new Block[0];
	private AniBlock[] animBlocks = new AniBlock[0];
	private int[] palette = new int[0];
	private RawImageData[] images = new RawImageData[0];
	private String[] texts;
	
	// Header
	public final BitStream getHeader() {
		return header;
	}
	
	// Setters
	public final void setMaps(TileMap[] maps) {
		// The setters keep the caller's array reference, so later changes to that array show
		// through the getters.
		this.maps = maps;
	}

	public final void setAnimBlocks(AniBlock[] animBlocks) {
		this.animBlocks = animBlocks;
	}
	
	public final void setBlocks(Block[] blocks) {
		this.blocks = blocks;
	}

	public final void setPalette(int[] palette) {
		this.palette = palette;
	}

	public final void setImages(RawImageData[] images) {
		this.images = images;
	}

	public final void setTexts(String[] texts) {
		this.texts = texts;
	}
	
	// Getters
	public final TileMap[] getMaps() {
		return maps;
	}
	
	public final Block[] getBlocks() {
		return blocks;
	}
	
	public final AniBlock[] getAnimBlocks() {
		return animBlocks;
	}
	
	public final int[] getPalette() {
		return palette;
	}

	public final RawImageData[] getImages() {
		return images;
	}
}
