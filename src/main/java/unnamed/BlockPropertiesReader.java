/*
 * Builds one Block for each entry counted in the level header and stores the finished array on the
 * LevelData. Every entry is read as the same fixed run of ints, shorts and bytes, so the number of
 * reads must match the header's block count exactly.
 */
package unnamed;

/**
 * Reads the chunk which contains the information about all the blocks used within the level.
 */
public final class BlockPropertiesReader extends ChunkReader {

    private final Logger log = Logger.forClass(getClass());

    public BlockPropertiesReader() {

    }


    public final void read(final LevelData data) {

        final BitStream header = data.getHeader();
        final Block[] blocks = new Block[header.getBlockCount()];

        // Divisor applied to the four raw offsets. It stays 1 unless the header mode is 0, where
        // it becomes tile width times tile height times (colorDepth + 1) / 8. Example: 16x16 tiles
        // at depth 15 give 256 * 2 = 512, so a raw offset of 1024 becomes 2.
        int bpt = 1;
        final int ani = header.getAnimationIndex();
        final int mode = header.getMode();
        if (mode == 0) {
            bpt = (header.getTileWidth() * header.getTileHeight()) * ((header.getColorDepth() + 1) / 8);
        }

        log.info("Reading [" + header.getBlockCount() + "] block properties...");
        for (int i = 0; i < header.getBlockCount(); i++) {


            final Block block = new Block();

            block.setOffset(0, super.readInt() / bpt);
            block.setOffset(1, super.readInt() / bpt);
            block.setOffset(2, super.readInt() / bpt);
            block.setOffset(3, super.readInt() / bpt);

            block.setUserValue(1, super.readInt());
            block.setUserValue(2, super.readInt());
            block.setUserValue(3, super.readShort());
            block.setUserValue(4, super.readShort());
            block.setUserValue(5, super.readByte());
            block.setUserValue(6, super.readByte());
            block.setUserValue(7, super.readByte());

            // The final flag byte of the entry. Its low four bits set attributes 20, 24, 36 and
            // 40, and its high four bits set edge flags 0 to 3.
            final int bits = super.readByte();
            block.setAttribute(20, (bits & 1) != 0);
            block.setAttribute(24, (bits & 2) != 0);
            block.setAttribute(36, (bits & 4) != 0);
            block.setAttribute(40, (bits & 8) != 0);

            block.setEdgeFlag(0, (bits & 16) != 0);
            block.setEdgeFlag(1, (bits & 32) != 0);
            block.setEdgeFlag(2, (bits & 64) != 0);
            block.setEdgeFlag(3, (bits & 128) != 0);

            // A negative header index leaves each block's default animation index untouched.
            // Otherwise every block gets the same index.
            if (ani >= 0) {
                block.setAnimationIndex(ani);
            }

            blocks[i] = block;
        }

        data.setBlocks(blocks);
    }
}
