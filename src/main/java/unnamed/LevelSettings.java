/*
 * Holds one level's settings: a name fixed at construction, a rank and level number that start at
 * 0, and a width and height, each readable and settable; the position and alignment values can
 * only be set.
 */
package unnamed;

public final class LevelSettings {

	private String name;
	private int rank = 0;
	private int level = 0;
	
	/**
	 * Defaults of 4 and 16 apply until setWidth or setHeight is called.
	 */
	private int width = 4;
	private int height = 16;

	private int x;
	private int y;
	private int horizontalAlign;
	private int verticalAlign;
	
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

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setHorizontalAlign(int align) {
		horizontalAlign = align;
	}

	public final void setVerticalAlign(int align) {
		verticalAlign = align;
	}

}
