/*
 * Wraps a TiledLayer sized from the tile map's header and drawn from its tile sheet. It registers
 * one animated tile per animation block, then fills every cell from the map.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * This class represents a layer of a tile map
 */
public final class TileMapLayer {

    private final TiledLayer tiledLayer;
    private final int[] animatedTileIds;

    public TileMapLayer(final TileMap tileMap, final int layerIndex, final Image tileSheetImage, final boolean usePalette) {

        Crypto.checkNotNull(tileMap, "layer");
        Crypto.checkNotNull(tileSheetImage, "tileSheetImage");

        final BitStream header = tileMap.getHeader();

        final TiledLayer layer = tiledLayer = new TiledLayer(
                header.getColumns(),
                header.getRows(),
                tileSheetImage,
                header.getTileWidth(),
                header.getTileHeight()
        );

        // A map without animation blocks is treated as having none, so the id array is empty.
        AniBlock[] animatedTiles = tileMap.getAnimBlocks();
        if (animatedTiles == null) {
            animatedTiles = new AniBlock[0];
        }

        animatedTileIds = new int[animatedTiles.length];
        for (int i = 0; i < animatedTiles.length; i++) {

            // createAnimatedTile hands out negative ids in order (-1, -2, ...), and each is kept
            // at its block's index.
            int newTileId = layer.createAnimatedTile(animatedTiles[i].getStaticTileIndex());
            animatedTileIds[i] = newTileId;
        }

        final short[][] tileIds = tileMap.getLayers();
        for (int row = 0; row < tileIds.length; row++) {
            for (int col = 0; col < tileIds[row].length; col++) {
                int tileId;

                // Example: a raw value of -2 maps to animatedTileIds[1], the second animated tile.
                if (tileMap.isAnimated(col, row)) {
                    tileId = tileMap.getRawBlock(col, row);
                    // animated tiles are stored as negative ids starting at -1
                    tileId = animatedTileIds[-tileId - 1];
                } else {
                    // Static cells use the block's first offset as the tile index in the sheet.
                    tileId = tileMap.getBlock(col, row).getOffset(0);
                }

                layer.setCell(col, row, tileId);
            }
        }
    }

    public final TiledLayer getTiledLayer() {
        return tiledLayer;
    }
}
