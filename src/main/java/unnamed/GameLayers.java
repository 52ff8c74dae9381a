package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Shared holder, one per program, for the level's tiled layers and their managers; built by
 * buildLayers and emptied by clearLayers/resetLayers.
 */
public final class GameLayers
{
    TiledLayer boundaryLayer;

    
    
    TiledLayer brickLayer;
    TiledLayer coinLayer;
    TiledLayer spikeLayer;
    TiledLayer wallLayer;
    TiledLayer bombLayer;
    TiledLayer levelTiles;
    boolean built;

    Image brickImage;
    Image bonusImage;
    
    LayerManager layerManager;
    LayerManager spriteLayers;
    LayerManager wallLayers;
    LayerManager ballLayers;
    LayerManager coinLayers;
    LayerManager spikeLayers;
    LayerManager bombLayers;
    int objectCount;

    private int brickIndex;
    int spikeIndex;
    int coinIndex;
    int bombIndex;
    private int wallIndex;
	/**
	 * Grid size in 10-pixel cells: 24x32 on a 240x320 screen.
	 */
	int gridWidth;

	int gridHeight;
	
	private long buildStartTime;
	static long lastBuildTime;

	/**
	 * Created when the class loads, so the images in the constructor load at that moment.
	 */
	private static GameLayers instance = new GameLayers();
	
	public GameLayers(){
		
		 built = false;

		// A missing image is only printed; brickImage then stays null and the layers that use it
		// fail later.
		try {
			brickImage = Image.createImage("/sprites/brick-tiles1.png");
			bonusImage = Image.createImage("/sprites/bonuslar.png");

		} catch (IOException error) {
			error.printStackTrace();
		}
		gridWidth = GameScreen.screenWidth / 10;
		gridHeight = GameScreen.screenHeight / 10;
		
		
	}
	public static GameLayers getInstance(){
		return instance;
	}

	/**
	 * Rebuilds every layer for the current level. The LayerManager is reused if present; the
	 * sub-managers are always new, because clearLayers nulls them.
	 */
	public final void buildLayers() throws IOException {
		if(layerManager == null){

		layerManager = new LayerManager();
		}
		objectCount = 0;
		spikeIndex = 0;
		brickIndex = 0;
		coinIndex = 0;
		bombIndex = 0;
		wallIndex = 0;
		Runtime.getRuntime().gc();
		buildStartTime = System.currentTimeMillis();
		built = false;

		Image boundaryImage = Image.createImage("/icons/greyBlock.png");
		wallLayers = new LayerManager();
		coinLayers = new LayerManager();
		spikeLayers = new LayerManager();
		spriteLayers = new LayerManager();
		ballLayers = new LayerManager();
		bombLayers = new LayerManager();

		// One extra row and column so the boundary covers the screen edge when the size is not a
		// multiple of 10.
		boundaryLayer = new TiledLayer(gridWidth+1, gridHeight+1, boundaryImage, 10, 10);
		boundaryLayer.fillCells(0, 0, gridWidth+1, gridHeight+1, 1);

		//Initialize the object layers as tiled layers.
		brickLayer = new TiledLayer(16, 16, brickImage, 15, 12);
		coinLayer = new TiledLayer(16, 16, brickImage, 15, 12);
		spikeLayer = new TiledLayer(16, 16, brickImage, 15, 12);
		wallLayer = new TiledLayer(16, 16, brickImage, 15, 12);
		bombLayer = new TiledLayer(16, 16, brickImage, 15, 12);
		
		//Load the level from the level file.
		System.gc();
		LevelLoader loader = new LevelLoader();

	
		// placeObjects reads levelTiles, so it must be loaded first.
		levelTiles = loader.loadLevel(GameScreen.getLevel());
		//Add the objects to the level sprite layers.

		placeObjects();
	

		//Add the layers to the level sprite layer manager.
		layerManager.append(brickLayer);

		// Order of appending sets drawing order: bricks end up on top, walls at the bottom.
		layerManager.append(spikeLayer);

		layerManager.append(coinLayer);

		layerManager.append(bombLayer);
		
		layerManager.append(wallLayer);
		// Only the first ball is added; the controller must already hold at least one ball.
		ballLayers.append((Ball)BallController.getInstance().balls.elementAt(0));
		
		// The first ball's four trail sprites are made only once; later builds append the same
		// four to the new spriteLayers.
		if (((Ball)BallController.getInstance().balls.elementAt(0)).ghostBalls.isEmpty()) {
			Sprite ghost = null;
			for (int i = 0; i < 4; i++) {
				ghost = new Sprite(ItemSpawner.getInstance().ballImage);
				
				ghost.setPosition(((Ball)BallController.getInstance().balls.elementAt(0)).getX(), ((Ball)BallController.getInstance().balls.elementAt(0)).getY());
				((Ball)BallController.getInstance().balls.elementAt(0)).ghostBalls.addElement(ghost);
				
				this.spriteLayers.append((Sprite) ((Ball)BallController.getInstance().balls.elementAt(0)).ghostBalls.elementAt(i));

			}
		} else {
			for (int i = 0; i < 4; i++) {
				this.spriteLayers.append((Sprite) ((Ball)BallController.getInstance().balls.elementAt(0)).ghostBalls.elementAt(i));
			}
		}
		
		built = true;
		lastBuildTime = System.currentTimeMillis() - buildStartTime;
	
	}
	/**
	 * Copies each tile of the loaded map into its own layer and registers it with ItemSpawner.
	 * Tile values 1-8 are bricks, 9 spikes, 10 bombs, 11 walls.
	 */
	private void placeObjects(){
		//Add the objects to the layers.
		for (int z = 0; z < levelTiles.getRows(); z++) {
			for (int k = 0; k < levelTiles.getColumns(); k++) {
				// Tiles 12 to 15 match no branch.
				for (int tile = 1; tile < 17; tile++) {
					// getCell takes column, row, so k is the column and z the row.
					if (levelTiles.getCell(k, z) == tile) {
						//If the object is an active bricks, e.g. blue brick, etc.
						if (tile > 0 && tile <= 8) {
							//Add and set the tile to the brick layer at the correct position.
							brickLayer.setCell(k, z, tile);
							//Increment the brick index.
							objectCount++;
							// objectCount numbers objects across all kinds; brickIndex numbers
							// bricks only. Both are 1-based here and passed minus one.
							brickIndex++;
							//Add the brick to the ItemSpawner.
							ItemSpawner.getInstance().addCoin(objectCount - 1, brickIndex - 1, tile - 1, k, z);

						} else if (tile == 9) {
							//Add and set the tile to the spike tile layer at the correct position.
							spikeLayer.setCell(k, z, 9);
							//Increment the spikes index.
							spikeIndex++;
							//Increment the total number of objects.
							objectCount++;
							//Add to the spike list of the ItemSpawner.
							ItemSpawner.getInstance().addSpike(objectCount - 1, spikeIndex - 1, tile - 1, k, z);

						} else if (tile == 16) {
							//Add and set the tile to the coin tile layer at the correct position.
							coinLayer.setCell(k, z, 16);
							//Increment the coin index.
							coinIndex++;
							//Increment the total number of objects.
							objectCount++;
							//Add it to the spike list of the ItemSpawner.
							ItemSpawner.getInstance().addSpike(objectCount - 1, coinIndex - 1, tile - 1, k, z);

						} else if (tile == 10) {

							//Add and set the tile to the bomb tile layer at the correct position.
							bombLayer.setCell(k, z, 10);
							//Increment the bomb index.
							bombIndex++;
							//Increment the total number of objects.
							objectCount++;
							//Add the bomb to the ItemSpawner.
							ItemSpawner.getInstance().addBomb(objectCount - 1, bombIndex - 1, tile - 1, k, z);

						} 
						else if (tile == 11) {
							//Add and set the tile to the wall layer at the correct position.
							wallLayer.setCell(k, z, 11);
							//Increment the wall index.
							wallIndex++;
							//Increment the total number of objects.
							objectCount++;
							//Add the wall to the ItemSpawner.
								ItemSpawner.getInstance().addWall(objectCount - 1, wallIndex - 1, tile - 1, k, z);

						}
					}
				}
			}
		}

		//Dispose the level tiles map, as we don't need it after this point.
		levelTiles = null;
		// levelTiles is nulled above, so a second call would throw.
		System.out.println("all objects:"+objectCount); 
	}

	
	/**
	 * Empties every layer manager and ItemSpawner and controller list, then drops the
	 * sub-managers; buildLayers must run before these are used again. Needs buildLayers to have
	 * run, or the first loop throws on null.
	 */
	public final void clearLayers() {
		for (int i = layerManager.getSize() - 1; i >= 0; i--) {
			if (layerManager.getLayerAt(i) != Paddle.sprite)
				layerManager.remove(layerManager.getLayerAt(i));
		}
		for (int i = wallLayers.getSize() - 1; i >= 0; i--) {
			wallLayers.remove(wallLayers.getLayerAt(i));
		}
		for (int i = coinLayers.getSize() - 1; i >= 0; i--) {
			coinLayers.remove(coinLayers.getLayerAt(i));
		}
		for (int i = spikeLayers.getSize() - 1; i >= 0; i--) {
			spikeLayers.remove(spikeLayers.getLayerAt(i));
		}
		for (int i = bombLayers.getSize() - 1; i >= 0; i--) {
			bombLayers.remove(bombLayers.getLayerAt(i));
		}

		ItemSpawner.getInstance().coinList.items.removeAllElements();

		BallController.getInstance().metalIndices.removeAllElements();

		BallController.getInstance().activeBricks.removeAllElements();
		
		BallController.getInstance().pendingHits.removeAllElements();

		ItemSpawner.getInstance().wallList.items.removeAllElements();

		GameScreen.midlet.scrollThread.scrollCount = 0;

		if (GameMidlet.fullReset) {
			for (int i = layerManager.getSize() - 1; i >= 0; i--) {
				layerManager.remove(layerManager.getLayerAt(i));
			}
			// Removing while counting up skips every other layer, so after this loop about half of
			// the sprite and ball layers remain.
			for (int i = 0; i < spriteLayers.getSize(); i++) {
				spriteLayers.remove(spriteLayers.getLayerAt(i));
			}
			for (int i = 0; i < ballLayers.getSize(); i++) {
				ballLayers.remove(ballLayers.getLayerAt(i));
			}
		}

		spikeLayers = null;
		coinLayers = null;

		wallLayers = null;
		spriteLayers = null;
		ballLayers = null;
		bombLayers = null;

	}


	/**
	 * Clears layers, zeroes counters and sets the paddle back to its first frame before the next
	 * build.
	 */
	public final void resetLayers(){

		clearLayers();

		brickIndex = 0;
		coinIndex = 0;
		spikeIndex = 0;
		bombIndex = 0;
		wallIndex = 0;

		BallController.getInstance().phase = 1;
		objectCount = 0;

		//Reset the paddle.
				Paddle.sprite.setImage(GameScreen.midlet.spriteAnimator.animImage, 54, 16);
			Paddle.sprite.setFrame(0);

		BallController.getInstance().setReady(true);

		//Dereference all layers, and force them to be garbage collected.
		brickLayer = null;

		spikeLayer = null;

		coinLayer = null;

		bombLayer = null;

		wallLayer = null;

		boundaryLayer = null;

		levelTiles = null;

		Runtime.getRuntime().gc();

	}

}
