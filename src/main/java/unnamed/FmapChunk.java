/*
 * Checks that a chunk opens with the four-character tag FMAP, failing otherwise.
 */
package unnamed;

public final class FmapChunk extends ChunkReader {

	public final void validateHeader(LevelData data) {

		String test = super.readString(4);

		if (!test.equals("FMAP"))
			super.fail("Chunk does not start with [FMAP]");
	}
	

}
