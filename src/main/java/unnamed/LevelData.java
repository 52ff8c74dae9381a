package unnamed;

public final class LevelData 
{
	// Objects
	private BitStream stats = new BitStream();
	/**
	 * The arrays start empty rather than null, so the getters can be looped before any setter
	 * runs, while labels has no default and stays null.
	 */
	private TileMap[] items = new TileMap[0];
	private Block[] enemies = new Block[0];
	private AniBlock[] platforms = new AniBlock[0];
	private int[] layout = new int[0];
	private RawImageData[] images = new RawImageData[0];
	private String[] labels;
	
	// Stats
	public final BitStream getStats() {
		return stats;
	}
	
	// Setters
	public final void setItems(TileMap[] items) {
		// The setters keep the caller's array reference, so later changes to that array show
		// through the getters.
		this.items = items;
	}

	public final void setPlatforms(AniBlock[] platforms) {
		this.platforms = platforms;
	}
	
	public final void setEnemies(Block[] enemies) {
		this.enemies = enemies;
	}

	public final void setLayout(int[] layout) {
		this.layout = layout;
	}

	public final void setImages(RawImageData[] images) {
		this.images = images;
	}

	public final void setLabels(String[] labels) {
		this.labels = labels;
	}
	
	// Getters
	public final TileMap[] getItems() {
		return items;
	}
	
	public final Block[] getEnemies() {
		return enemies;
	}
	
	public final AniBlock[] getPlatforms() {
		return platforms;
	}
	
	public final int[] getLayout() {
		return layout;
	}

	public final RawImageData[] getImages() {
		return images;
	}
}
