/*
 * A ChunkReader subclass that holds a LevelData attached after construction.
 */
package unnamed;

public final class LevelView 
	extends ChunkReader
{
	private LevelData levelData;

	protected LevelView() {}
	
	public final void attachData(LevelData levelData)
	{
		this.levelData = levelData;
	}
}
