package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// Holds item images and spawns level items
public final class ItemSpawner
{
	Image background1,background2,background3;
        ItemList itemList =new ItemList();
            ItemList wallList= new ItemList();
       Image explosionImage;
    /**
     * Created eagerly when the class loads, so the ball image is loaded the first time the class
     * is used.
     */
    private static ItemSpawner instance = new ItemSpawner();
	Image ballImage;
	Image bigBallImage;
	Image smallBallImage;
	
	// Attributes
	Image fireballImage;

	// Item Spawner
	private ItemSpawner() {
		
		try {
			ballImage = Image.createImage("/sprites/ball1.png");
		

		} catch (IOException e) {
		e.printStackTrace();
			}
	}
	
	public final Image getBackground() {
		// The background rotates with the level: level mod 3 of 0 gives background2, 1 gives
		// background1 and 2 gives background3, and none of them is assigned in this class.
		if(GameScreen.getLevel()%3==0) return background2;
                else if(GameScreen.getLevel()%3==1)return background1;
                else
                return background3;
	}

        public final void addCoin(int index,int kindIndex,int kind,int column,int row){
           Coin coin =new Coin(index, kindIndex, kind, column, row);

           // Every item kind shares itemList keyed by index, and the image appended is the one
           // stored at that index.
           itemList.insert(coin,index);

           GameLayers.getInstance().itemLayers.append(itemList.get(index).sprite);


        }

     public final void addSpike(int index,int kindIndex,int kind,int column,int row){
          Spike spike =new Spike(index, kindIndex, kind, column, row);

           itemList.insert(spike,index);

           GameLayers.getInstance().itemLayers.append(itemList.get(index).sprite);


        }

      public final void addWall(int index,int kindIndex,int kind,int column,int row){
           Wall wall =new Wall(index, kindIndex, kind, column, row);

           itemList.insert(wall,index);
           // Walls are also kept in wallList, in insertion order.
           wallList.items.addElement(wall);

           GameLayers.getInstance().itemLayers.append(itemList.get(index).sprite);


        }

       public final void addBomb(int index,int kindIndex,int kind,int column,int row){
           Bomb bomb =new Bomb(index, kindIndex, kind, column, row);

           itemList.insert(bomb,index);

           GameLayers.getInstance().itemLayers.append(itemList.get(index).sprite);


        }
        public static ItemSpawner getInstance() {
		return instance;
	}
}
