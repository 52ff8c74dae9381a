/*
 * Turns a level number into a TiledLayer: it reads that level's resource, parses it, and lays the
 * first map over GameLayers' brick tile image.
 */
package unnamed;

import javax.microedition.lcdui.game.TiledLayer;

public final class LevelLoader {

	static int loadCount = 0;
	byte[] buffer;
	public final TiledLayer loadLevel(int level){
		// For example, level 3 reads /levels/level3.FMA.
		String file = "/levels/level".concat(String.valueOf(level)).concat(".FMA");

		LevelData mapData = LevelParser.parse(getClass().getResourceAsStream(file));

		
		TileMapLayer	layer = new TileMapLayer(mapData.getMaps()[0], 0,
				GameLayers.getInstance().brickImage, false);
		return layer.getTiledLayer();
		
	}
}
