/*
 * Decodes a chunk of 16-bit samples, row by row, into a short grid sized from the header's rows
 * and columns. In mode 2 the samples are run-length encoded, in mode 0 they are scaled, and
 * otherwise they are stored as read. The grid becomes a TileMap built with the header and with
 * whatever blocks and animation blocks levelData holds when this chunk is read. The layer slot
 * comes from the chunk name.
 */
package unnamed;

public final class LayerChunkReader extends ChunkReader {

    public final void readChunk(LevelData levelData) {
        int row, column;
        BitStream header = levelData.getHeader();
        short[][] map = new short[header.getRows()][header.getColumns()];

        for (row = 0; row < header.getRows(); row++) {
            for (column = 0; column < header.getColumns(); column++) {
                short sample = super.readShort();
                if (header.getMode() == 2) { // run-length encoded
                    // A positive count copies that many following shorts one per cell. A negative
                    // count writes the single next short into -count cells. For example, 3 reads
                    // three values into columns c to c+2, and -4 fills four cells with one value.
                    int runs = sample;
                    if (sample >= 0x8000) {
                        runs = sample - 0x10000;
                    }
                    if (runs > 0) {
                        while (runs > 0) {
                            short repeat = super.readShort();
                            map[row][column] = repeat;
                            column++;
                            runs--;
                        }
                    } else {
                        short repeat = super.readShort();    // next 16 bit value is repeated
                        while (runs < 0) {
                            map[row][column] = repeat;
                            column++;
                            runs++;
                        }
                    }
                    // The inner loops leave column one past the last cell written, and the for
                    // loop adds one more. A count of 0 reads one repeat value, writes nothing and
                    // leaves the column unchanged.
                    column--;
                } else {
                    map[row][column] = sample;
                    // In mode 0, non-negative samples are divided by the header divisor and
                    // negative ones by 16; other modes keep the raw value.
                    if (map[row][column] >= 0) {
                        if (header.getMode() == 0) {
                            // With divisor 4, a sample of 40 is stored as 10.
                            map[row][column] = (short) ( map[row][column] / header.getDivisor() );
                        }
                    } else {
                        if (header.getMode() == 0) {
                            map[row][column] = (short) ( map[row][column] / 16 );
                        }
                    }
                }
            }
        }
        int layerIndex = 0;    // layer index (by default single layer)
        if (!super.getChunkName().equals("BODY")) {
            // Every name other than "BODY" must carry digits after its third character; for
            // example, "ABC12" gives layer 12.
            String layer = super.getChunkName().substring(3);
            try {
                layerIndex = Integer.parseInt(layer);
            } catch (NumberFormatException e) {
                super.fail("Cannot find Layer index, invalid chunk name :: chunkName=[" + super.getChunkName() + "]");
            }
        }
        TileMap tileMap = new TileMap(levelData.getHeader(), map, levelData.getBlocks(), levelData.getAnimBlocks());
        // The maps array grows to fit the layer index and keeps the existing layers; gaps in
        // between stay null.
        if ((layerIndex + 1) > levelData.getMaps().length) { // resize maps array
            TileMap[] maps = new TileMap[layerIndex + 1];
            System.arraycopy(levelData.getMaps(), 0, maps, 0, levelData.getMaps().length);
            levelData.setMaps(maps);
        }
        // A second chunk with the same layer index replaces the earlier TileMap.
        levelData.getMaps()[layerIndex] = tileMap;
    }
}
