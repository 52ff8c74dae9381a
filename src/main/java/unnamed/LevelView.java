package unnamed;

/**
 * Final view over ChunkReader, created only from this package through the protected constructor.
 */
public final class LevelView 
	extends ChunkReader
{
	protected LevelView() {}
	
	public final void attachData(LevelData levelData)
	{
		super.setData(super.getData());
	}
}
