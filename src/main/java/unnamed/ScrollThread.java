/*
 * Runs a background loop that, while this thread's running flag is set, updates the paddle and
 * moves a visible bonus down about every 45 ms, and scroll() shifts the paddle sideways, carrying
 * the balls along while BallController is inactive. The thread starts in the constructor but idles
 * in 100 ms sleeps until running is set, and the loop exits once GameMidlet.running is false.
 */
package unnamed;

public final class ScrollThread 
	implements Runnable 
{
	// Thread
	Thread thread;
	
	// State Booleans
	boolean running;
	
	// Attributes
	private long sleepTime;
	private long lastTick;
	int projectileCount = 0;
	private int tickCount = 0;
	/**
	 * Pixels moved per scroll call.
	 */
	int scrollStep = 4;
	
	// Scroll Thread
	public ScrollThread() {
		running = false;
		thread = new Thread(this);
		thread.start();  
	}

	// Scroll
	public final void scroll(final boolean left) {
		// Scrolls Paddle and, when inactive, the Balls
		if(!GameScreen.midlet.paused && !GameScreen.midlet.ended) {
			if(left) {
				Paddle.sprite.setPosition(Paddle.sprite.getX() - scrollStep, Paddle.sprite.getY());
				if(!BallController.isActive()) {
					for(int i = 0; i < BallController.getInstance().balls.size(); i++) {
						((Ball)BallController.getInstance().balls.elementAt(i)).setPosX(((Ball)BallController.getInstance().balls.elementAt(i)).getX() - scrollStep);
                                            // The start X is rewritten for every ball, so it ends
                                            // at the last ball's X.
                                            GameScreen.midlet.setStartX(((Ball)BallController.getInstance().balls.elementAt(i)).getX());
                                        }
                                     
                                }
			} else {
				Paddle.sprite.setPosition(Paddle.sprite.getX() + scrollStep, Paddle.sprite.getY());
				if(!BallController.isActive()) {
					for(int i = 0; i < BallController.getInstance().balls.size(); i++) {
						((Ball)BallController.getInstance().balls.elementAt(i)).setPosX(((Ball)BallController.getInstance().balls.elementAt(i)).getX() + scrollStep);
			            GameScreen.midlet.setStartX(((Ball)BallController.getInstance().balls.elementAt(i)).getX());
					}
				}
			}
		}
	}
	
	// Run
	public final void run() {
             
		while(GameMidlet.running) {
			while(GameMidlet.running && !running) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Tick
			if(running) {
				lastTick = System.currentTimeMillis();
				tickCount++;

				// Ball Animation
				GameScreen.midlet.paddle.update();
				
				// Bonus Drop Animation
				if(BallController.getInstance().bonus != null && BallController.getInstance().bonus.sprite != null && BallController.getInstance().bonus.sprite.isVisible() && BallController.getInstance().bonusSet) {
					BallController.getInstance().bonus.fall();
					// The bonus is tested for collision only after its y reaches 200 and while the
					// controller is not ready.
					if(BallController.getInstance().bonus.getSpriteY() >= 200 && !BallController.getInstance().ready)
						BallController.getInstance().bonus.checkCollision();
				}

				// Sleep Code
				try {
					// Sleeps the rest of a 45 ms frame: a 10 ms tick sleeps 35 ms, and a 60 ms
					// tick gives -15, clamped to 0.
					sleepTime = 45 - System.currentTimeMillis() + lastTick;
					Thread.sleep(sleepTime < 0 ? 0 : sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
