package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// Holds item images and spawns level items
public final class ItemSpawner
{
	Image frame1,frame2,frame3;
        ItemList coinList =new ItemList();
            ItemList wallList= new ItemList();
       Image frame4;
    /**
     * Created eagerly when the class loads, so the ball image is loaded the first time the class
     * is used.
     */
    private static ItemSpawner instance = new ItemSpawner();
	Image ballImage;
	Image shadowImage;
	Image highlightImage;
	
	// Attributes
	Image iconImage;

	// Item Spawner
	private ItemSpawner() {
		
		try {
			ballImage = Image.createImage("/sprites/ball1.png");
		

		} catch (IOException e) {
		e.printStackTrace();
			}
	}
	
	public final Image getFrame() {
		// The frame rotates with the level: level mod 3 of 0 gives frame2, 1 gives frame1 and 2
		// gives frame3, and none of the frames is assigned in this class.
		if(GameScreen.getLevel()%3==0) return frame2;
                else if(GameScreen.getLevel()%3==1)return frame1;
                else
                return frame3;
	}

        public final void addCoin(int index,int x,int y,int width,int height){
           Coin coin =new Coin(index, x, y, width, height);

           // Every item kind shares coinList keyed by index, and the image appended is the one
           // stored at that index.
           coinList.insert(coin,index);

           GameLayers.getInstance().itemLayers.append(coinList.get(index).sprite);


        }

     public final void addSpike(int index,int x,int y,int width,int height){
          Spike coin =new Spike(index, x, y, width, height);

           coinList.insert(coin,index);

           GameLayers.getInstance().itemLayers.append(coinList.get(index).sprite);


        }

      public final void addWall(int index,int x,int y,int width,int height){
           Wall coin =new Wall(index, x, y, width, height);

           coinList.insert(coin,index);
           // Walls are also kept in wallList, in insertion order.
           wallList.items.addElement(coin);

           GameLayers.getInstance().itemLayers.append(coinList.get(index).sprite);


        }

       public final void addBomb(int index,int x,int y,int width,int height){
           Bomb coin =new Bomb(index, x, y, width, height);

           coinList.insert(coin,index);

           GameLayers.getInstance().itemLayers.append(coinList.get(index).sprite);


        }
        public static ItemSpawner getInstance() {
		return instance;
	}
}
