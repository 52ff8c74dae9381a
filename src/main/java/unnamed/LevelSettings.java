package unnamed;

/**
 * Plain settings holder; a new level is 4 by 16 with rank and level at 0.
 */
public final class LevelSettings {

	private String name;
	private int rank = 0;
	private int level = 0;
	
	private int width = 4;
	private int height = 16;
	
	public LevelSettings (String name) {
		this.name = name;
	}
	
	public final int getWidth() {
		return width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}
	
	public final String getName() {
		return name;
	}
	
	public final int getRank() {
		return rank;
	}

	public final void setRank(int r) {
		rank = r;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int lvl) {
		level = lvl;
	}

}
