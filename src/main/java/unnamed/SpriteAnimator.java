package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Animation thread that starts itself in the constructor and advances paddle, exploding brick,
 * explosion, brick effect and intro frames every 50 ms while running is true; it exits once
 * GameMidlet.running turns false.
 */
public final class SpriteAnimator implements Runnable {
	boolean running;
	private Thread thread;
	private long sleepMillis;
	private long frameStart;
	
	static int animFrame = 0;
	static boolean shrinkPending = false;
	static boolean growPending = false;
	private int tick = 0;
	Image entryImage = null;
	private Image whiteImage = null;
	Sprite flashSprite;
	boolean dirty;
		
	static boolean serveReady = false;
	static boolean introFinished = false;


	public SpriteAnimator(){
		try {
			entryImage = Image.createImage("/sprites/alt-boru-animasyon.png");
			whiteImage = Image.createImage("/sprites/white.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Paddle.sprite must already exist here; the paddle is switched to the 54x16 animation
		// strip before any game tick runs.
		Paddle.sprite.setImage(entryImage, 54, 16);
		running = false;
		thread = new Thread(this);
		thread.start();
		
		// If either image failed to load, whiteImage is still null at this point, so the sprite is
		// built from a null image.
		flashSprite = new Sprite(whiteImage);
	}

	/**
	 * Steps the paddle swing animation by one frame. On animFrame 0 it first swaps in the strip
	 * that matches the paddle state, then moves toward frame 1 (state 1), frame 5 (states 2 and
	 * 3), or back to frame 0 (state 0).
	 */
	private void updateSprite() {

		if( animFrame == 0 ){
			if( Paddle.getState() == 1 ){
				Paddle.sprite.setImage( GameScreen.midlet.paddle.shrunkImage, 54, 16 );
			}else if( Paddle.getState() == 2 ){
				Paddle.sprite.setImage( GameScreen.midlet.paddle.wideImage, 80, 16 );
			}else if( Paddle.getState() == 3 ){
				Paddle.sprite.setImage( GameScreen.midlet.paddle.fireImage, 54, 16 );
			}else if( Paddle.getState() == 0 ){
				Paddle.sprite.setImage( GameScreen.midlet.paddle.idleImage, 54, 16 );
				// Frame 3 of the idle strip is the rest pose; run() starts a new swing only when
				// the idle paddle shows frame 3.
				Paddle.sprite.setFrame( 3 );
				BallController.getInstance().lastBonus = -1;
				Paddle.animating = false;
			}
		}
		// animFrame only resets to 0 when an animation returns to frame 0, so the strip image is
		// swapped once per animation and not on every call.
		animFrame++;

		if( Paddle.getState() == 1 ){			
			// In state 1 the frame advances only up to 1; reaching it stops the animation.
			if( Paddle.sprite.getFrame() < 2 && Paddle.animating){
				Paddle.sprite.nextFrame();
			}
			if( Paddle.sprite.getFrame() == 1 ){
				Paddle.animating = false;
				return;
			}
		}else if( Paddle.getState() == 2 || Paddle.getState() == 3 ){
			// States 2 and 3 stop on frame 5; frames past 5 are never requested.
			if( Paddle.sprite.getFrame() < 6 && Paddle.animating){
				Paddle.sprite.nextFrame();				
			}
			if( Paddle.sprite.getFrame() == 5 ){
				Paddle.animating = false;
				return;
			}
		}else if( Paddle.getState() == 0 && Paddle.animating ){
			if( BallController.getInstance().lastBonus == 0 ){
				// From lastBonus 0 the paddle only steps back from frame 1, matching the two-frame
				// left swing.
				if( Paddle.sprite.getFrame() == 1 )
					Paddle.sprite.prevFrame();
				
				if( Paddle.sprite.getFrame() == 0 ){
					animFrame = 0;
					return;
				}				
			}else if( BallController.getInstance().lastBonus == 5){
				if( Paddle.sprite.getFrame() > 0 )
					Paddle.sprite.prevFrame();
				
				if( Paddle.sprite.getFrame() == 0){
					animFrame = 0;
				}				
				
			}else if( BallController.getInstance().lastBonus == 9 ){
				if( Paddle.sprite.getFrame() > 0 )
					Paddle.sprite.prevFrame();
				
				if( Paddle.sprite.getFrame() == 0){
					animFrame = 0;
				}				
				
			}
		}
	}
	
	public final void run() { 
		
	
		while (GameMidlet.running) { 
			
			// Idles in 100 ms sleeps while paused and keeps checking GameMidlet.running so the
			// thread can still end while paused.
			while(!running && GameMidlet.running){ 
				try{ 
					Thread.sleep(100); } 
				
					catch (Exception e) { 
					
					} 
			}//live idle
			
			if(running) { 
				frameStart = System.currentTimeMillis(); 
			
				// Sprite animations advance on even ticks only, which is every 100 ms at the 50 ms
				// frame rate.
				if( tick % 2 == 0 ){
					// exploding bricks (kind 10)
					for( int i = 0; i < ItemSpawner.getInstance().itemList.items.size(); i++ ){
						Item item = ItemSpawner.getInstance().itemList.get(i);
							if( item.kind == 10 )
								ItemSpawner.getInstance().itemList.get(i).sprite.nextFrame();
					}
					

					// Reverse and restart the swing only when a last bonus is recorded and no ball
					// reset is pending, or while a state 3 swing from bonus 9 is still unwinding.
					if( ( BallController.getInstance().lastBonus != -1 && !BallController.getInstance().needsReset ) || ( BallController.getInstance().lastBonus == 9 && BallController.getInstance().activeBonus != 9 && Paddle.getState() == 3 ) ){
						//dont try to idle while replacing ball

						if( BallController.getInstance().lastBonus == 0 && Paddle.getState() == 1 ){ //this is going left
							if( Paddle.sprite.getFrame() == 1 )
								Paddle.sprite.prevFrame();
						}else if( BallController.getInstance().lastBonus == 5 && Paddle.getState() == 2 ){
							if( Paddle.sprite.getFrame() > 0 )
								Paddle.sprite.prevFrame();
						}else if( BallController.getInstance().lastBonus == 9 && Paddle.getState() == 3 ){
							if( Paddle.sprite.getFrame() > 0 )
								Paddle.sprite.prevFrame();
						}else if( BallController.getInstance().lastBonus == 5 && Paddle.getState() == 3 ){
							if( Paddle.sprite.getFrame() > 0 )
								Paddle.sprite.prevFrame();
							
						}				
					
						// A swing that has rewound to frame 0 hands control back to the idle strip
						// at its rest frame 3, and lastBonus is cleared so it does not trigger
						// again.
						if( Paddle.getState() != 0 && Paddle.sprite.getFrame() == 0 ){
							// back to the idle paddle once the animation reached its first frame
							Paddle.setState(0);
							Paddle.sprite.setImage( GameScreen.midlet.paddle.idleImage, 54, 16 );
							Paddle.sprite.setFrame( 3 );
							BallController.getInstance().lastBonus = -1;
						}else if( Paddle.getState() == 0 && Paddle.sprite.getFrame() == 3 ){
							
							
							
							// The idle paddle starts a new swing only from the rest frame.
							// lastBonus picks the direction: 0 goes to state 2, 5 to state 1 or
							// state 3, and 9 to state 3.
							if( BallController.getInstance().lastBonus == 0 && growPending ){
								Paddle.setState(2);
								animFrame = 0;
								Paddle.animating = true;
								updateSprite();
							}else if( BallController.getInstance().lastBonus == 5 && shrinkPending ){
								Paddle.setState(1);
								animFrame = 0;
								Paddle.animating = true;
								updateSprite();								
							}else if( BallController.getInstance().lastBonus == 5 && BallController.getInstance().activeBonus == 9 ){
								Paddle.setState(3);
								animFrame = 0;
								Paddle.animating = true;
								updateSprite();
							}else if( BallController.getInstance().lastBonus == 9  ){
								Paddle.setState(3);
								animFrame = 0;
								Paddle.animating = true;
								updateSprite();
							}													
						}
					}
								
					if( Paddle.animating && !BallController.getInstance().needsReset )
						updateSprite();
					
					for( int i = 0; i < ItemSpawner.getInstance().wallList.items.size(); i++ ){
						Enemy wall =( Enemy)ItemSpawner.getInstance().wallList.get(i);
						if( wall != null )
							if( wall.exploding ){
								if( ItemSpawner.getInstance().wallList.get(i).sprite.getFrame() < 7 )
									 ItemSpawner.getInstance().wallList.get(i).sprite.nextFrame();
			
								// Frame 7 is the last explosion frame; when it is reached the wall
								// hides, rewinds for reuse and adds 279 points once.
								if( ItemSpawner.getInstance().wallList.get(i).sprite.getFrame() == 7 ){
									( (Enemy) ItemSpawner.getInstance().wallList.get(i) ).exploding = false;
									 ItemSpawner.getInstance().wallList.get(i).sprite.setVisible(false);
									 ItemSpawner.getInstance().wallList.get(i).sprite.setFrame( 0 );
									BallController.penalty++;
									ScoreCalculator.score += 279;
									ScoreCalculator.totalScore += 279;
								}
							}
					}
				}

				// This block runs on every tick, not only on even ticks. It plays the 30-frame
				// intro up to frame 29, then swaps to the idle strip and sets introFinished so
				// GameTimerTask can start the countdown.
				if( BallController.getInstance().ready  ){
					if( InfoScreen.started ){
						if( Paddle.sprite.getFrame() < 29 ){
							Paddle.sprite.nextFrame();
						}else if( Paddle.sprite.getFrame() == 29 ){
							Paddle.sprite.setImage( GameScreen.midlet.paddle.idleImage, 54, 16 );
							Paddle.sprite.setFrame( 0 );
							InfoScreen.started = false;
							serveReady = true;
							introFinished = true;
						}
					}
				}else if( !BallController.getInstance().ready && !InfoScreen.started &&!BallController.getInstance().needsReset  ){
					// Before the ball is ready, the paddle advances to frame 3, and
					// InfoScreen.started is set to true to begin the intro above.
					if( Paddle.sprite.getFrame() < 3 )
						Paddle.sprite.nextFrame();
					else if( Paddle.sprite.getFrame() == 3 ){
						Paddle.sprite.setFrame(3);
						InfoScreen.started = true;
					}
				}
				
				if( !BallController.getInstance().activeBricks.isEmpty() ){
					for( int i = 0; i < BallController.getInstance().activeBricks.size(); i++){						
						// Brick effects play up to frame 6 and are then marked done. The loop only
						// marks them; it does not remove them.
						if( ( (Effect) BallController.getInstance().activeBricks.elementAt(i) ).sprite.getFrame() < 6 )
							( (Effect) BallController.getInstance().activeBricks.elementAt(i) ).sprite.nextFrame();
						
						if( ( (Effect) BallController.getInstance().activeBricks.elementAt(i) ).sprite.getFrame() == 6  )
							( (Effect) BallController.getInstance().activeBricks.elementAt(i) ).done = true;
					}					
				}
								
				try{ 
					// The frame time is kept at 50 ms by sleeping for what remains. For example,
					// 12 ms of work gives a 38 ms sleep, and an overrun gives a sleep of 0.
					sleepMillis = 50 - System.currentTimeMillis() + frameStart; 
					Thread.sleep((sleepMillis < 0) ? 0 : sleepMillis); 
				} 
				catch (InterruptedException ie){ 
					
				}// live interrupted
				tick ++;
			} 
		} 

	} // run

}
