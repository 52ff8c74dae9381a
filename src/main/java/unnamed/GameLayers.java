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
    TiledLayer brokenLayer;
    TiledLayer collidingLayer;
    TiledLayer explodeLayer;
    TiledLayer metalLayer;
    TiledLayer levelTiles;
    boolean built;

    Image brickImage;
    Image bonusImage;
    
    LayerManager layerManager;
    LayerManager spriteLayers;
    LayerManager wallLayers;
    LayerManager ballLayers;
    LayerManager itemLayers;
    LayerManager backgroundLayers;
    LayerManager bombLayers;
    int objectCount;

    private int brickTileCount;
    int collidingTileCount;
    int brokenTileCount;
    int metalTileCount;
    private int explodeTileCount;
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
		collidingTileCount = 0;
		brickTileCount = 0;
		brokenTileCount = 0;
		metalTileCount = 0;
		explodeTileCount = 0;
		Runtime.getRuntime().gc();
		buildStartTime = System.currentTimeMillis();
		built = false;

		Image boundaryImage = Image.createImage("/icons/greyBlock.png");
		wallLayers = new LayerManager();
		itemLayers = new LayerManager();
		backgroundLayers = new LayerManager();
		spriteLayers = new LayerManager();
		ballLayers = new LayerManager();
		bombLayers = new LayerManager();

		// One extra row and column so the boundary covers the screen edge when the size is not a
		// multiple of 10.
		boundaryLayer = new TiledLayer(gridWidth+1, gridHeight+1, boundaryImage, 10, 10);
		boundaryLayer.fillCells(0, 0, gridWidth+1, gridHeight+1, 1);

		//Initialize the object layers as tiled layers.
		brickLayer = new TiledLayer(16, 16, brickImage, 15, 12);
		brokenLayer = new TiledLayer(16, 16, brickImage, 15, 12);
		collidingLayer = new TiledLayer(16, 16, brickImage, 15, 12);
		explodeLayer = new TiledLayer(16, 16, brickImage, 15, 12);
		metalLayer = new TiledLayer(16, 16, brickImage, 15, 12);
		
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
		layerManager.append(collidingLayer);

		layerManager.append(brokenLayer);

		layerManager.append(metalLayer);
		
		layerManager.append(explodeLayer);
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
	 * Tile values 1-8 are bricks, 9 two-hit bricks, 16 broken ones, 10 metal and 11 exploding bricks.
	 */
	private void placeObjects(){
		//Add the objects to the layers.
		for (int row = 0; row < levelTiles.getRows(); row++) {
			for (int column = 0; column < levelTiles.getColumns(); column++) {
				// Tiles 12 to 15 match no branch.
				for (int tile = 1; tile < 17; tile++) {
					if (levelTiles.getCell(column, row) == tile) {
						//If the object is an active bricks, e.g. blue brick, etc.
						if (tile > 0 && tile <= 8) {
							//Add and set the tile to the brick layer at the correct position.
							brickLayer.setCell(column, row, tile);
							//Increment the total number of objects.
							objectCount++;
							// objectCount numbers objects across all kinds; brickTileCount numbers
							// bricks only. Both are 1-based here and passed minus one.
							brickTileCount++;
							//Add the brick to the ItemSpawner.
							ItemSpawner.getInstance().addCoin(objectCount - 1, brickTileCount - 1, tile - 1, column, row);

						} else if (tile == 9) {
							//Add and set the tile to the colliding tile layer at the correct position.
							collidingLayer.setCell(column, row, 9);
							//Count the colliding tiles.
							collidingTileCount++;
							//Increment the total number of objects.
							objectCount++;
							//Add to the spike list of the ItemSpawner.
							ItemSpawner.getInstance().addSpike(objectCount - 1, collidingTileCount - 1, tile - 1, column, row);

						} else if (tile == 16) {
							//Add and set the tile to the broken tile layer at the correct position.
							brokenLayer.setCell(column, row, 16);
							//Count the broken tiles.
							brokenTileCount++;
							//Increment the total number of objects.
							objectCount++;
							//Add it to the spike list of the ItemSpawner.
							ItemSpawner.getInstance().addSpike(objectCount - 1, brokenTileCount - 1, tile - 1, column, row);

						} else if (tile == 10) {

							//Add and set the tile to the metal tile layer at the correct position.
							metalLayer.setCell(column, row, 10);
							//Count the metal tiles.
							metalTileCount++;
							//Increment the total number of objects.
							objectCount++;
							//Add the bomb to the ItemSpawner.
							ItemSpawner.getInstance().addBomb(objectCount - 1, metalTileCount - 1, tile - 1, column, row);

						} 
						else if (tile == 11) {
							//Add and set the tile to the exploding tile layer at the correct position.
							explodeLayer.setCell(column, row, 11);
							//Count the exploding tiles.
							explodeTileCount++;
							//Increment the total number of objects.
							objectCount++;
							//Add the wall to the ItemSpawner.
								ItemSpawner.getInstance().addWall(objectCount - 1, explodeTileCount - 1, tile - 1, column, row);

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
		for (int i = itemLayers.getSize() - 1; i >= 0; i--) {
			itemLayers.remove(itemLayers.getLayerAt(i));
		}
		for (int i = backgroundLayers.getSize() - 1; i >= 0; i--) {
			backgroundLayers.remove(backgroundLayers.getLayerAt(i));
		}
		for (int i = bombLayers.getSize() - 1; i >= 0; i--) {
			bombLayers.remove(bombLayers.getLayerAt(i));
		}

		ItemSpawner.getInstance().itemList.items.removeAllElements();

		BallController.getInstance().metalIndices.removeAllElements();

		BallController.getInstance().activeBricks.removeAllElements();
		
		BallController.getInstance().projectiles.removeAllElements();

		ItemSpawner.getInstance().wallList.items.removeAllElements();

		GameScreen.midlet.scrollThread.projectileCount = 0;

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

		backgroundLayers = null;
		itemLayers = null;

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

		brickTileCount = 0;
		brokenTileCount = 0;
		collidingTileCount = 0;
		metalTileCount = 0;
		explodeTileCount = 0;

		BallController.getInstance().phase = 1;
		objectCount = 0;

		//Reset the paddle.
				Paddle.sprite.setImage(GameScreen.midlet.spriteAnimator.entryImage, 54, 16);
			Paddle.sprite.setFrame(0);

		BallController.getInstance().setReady(true);

		//Dereference all layers, and force them to be garbage collected.
		brickLayer = null;

		collidingLayer = null;

		brokenLayer = null;

		metalLayer = null;

		explodeLayer = null;

		boundaryLayer = null;

		levelTiles = null;

		Runtime.getRuntime().gc();

	}

}
