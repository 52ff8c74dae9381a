/*
 * Turns the chunk's 3-byte red, green, blue triples into opaque ARGB colours and stores them as
 * the level palette, logging eight entries per debug line. For example, bytes 12 34 56 become
 * 0xFF123456.
 */
package unnamed;

public final class PaletteChunkReader extends ChunkReader {
    private final Logger logger = Logger.forClass(super.getClass());

    public final void readChunk(LevelData levelData) {
        // Integer division drops one or two trailing bytes, and those bytes are never read.
        int index, rgb, items = super.getChunkSize() / 3;
        int[] colors = new int[items];
        StringBuffer sb = new StringBuffer();
        logger.info("Reading " + items + " CMAP entries.");
        for (index = 0; index < items; index++) {
            rgb = 0xFF000000 |
                    (super.readUnsignedByte() << 16) |
                    (super.readUnsignedByte() << 8) |
                    super.readUnsignedByte();
            colors[index] = rgb;
            sb.append("0x").append( Integer.toHexString( colors[index] ).toUpperCase()).append( " " );
            if ((index + 1) % 8 == 0) {
                logger.debug(sb.toString());
                sb = new StringBuffer();
            }
        }
        levelData.setPalette(colors);
        // This flushes the last partial line when the entry count is not a multiple of 8.
        if (!sb.toString().equals("")) {
            logger.debug(sb.toString());
        }
    }

   
}
