/*
 * Shows one of three full-screen pages chosen by the constructor's mode: the instructions (0), the
 * end-of-level score page (1) or the game-over score page (2). The constructor renders the text
 * images and sets shared game state for that mode, paint draws them over a background, and the
 * first key press or tap moves on: mode 0 hands over to the game screen, mode 1 builds the next
 * level through advanceScreen, and mode 2 opens the score submission screen. releaseImages drops
 * the text images along with paddle frames and power-up images held by other objects.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.jarbull.jbf.BaseCanvas;
import com.jarbull.jbf.Event;
import com.jarbull.jbf.Framework;

public final class InfoScreen extends BaseCanvas {
	
	/**
	 * The fields are named for their instruction text, but in modes 1 and 2 leftHint,
	 * fireAgainHint and pressKeyHint hold the level score, total score and level number instead.
	 */
	private Image leftHint;
	private Image fireAgainHint;
	private Image levelsHint;
	private Image breakHint;
	private Image completeHint;
	private Image nextLevelHint;
	private Image livesHint;
	private Image launchHint;
	private Image moveRightHint;
	private Image pressKeyHint;
	private Image metalHint;
	private Image powerupHint;
	private Image gameOverImage;
		
	/**
	 * The field starts at 0, so the subtraction in the constructor stores the game task's
	 * countdown itself.
	 */
	private int startTime;
	
	// used for feedback
	long loadTimeMs;
	
	// 0 instructions, 1 level score, 2 game over
	private int screenMode;
	
	/**
	 * Static, so it outlives this screen; set once a press in mode 0 or 1 has been handled.
	 */
	static boolean started = false;
	/**
	 * Makes modes 0 and 1 act on only the first press or tap; the mode 2 branch never sets it.
	 */
	private boolean inputHandled;
	
	public InfoScreen( int mode ) {
		
		long time = System.currentTimeMillis();
	
		setFullScreenMode(true);
		
		// Frees paddle frames and power-up images before the new text images for this page are
		// created.
		releaseImages();
		
		Framework.getInstance().dispatch(new Event(this,"clearti") );		
		screenMode = mode;
		inputHandled = false;
		
		Framework.getInstance().reset();

		if (screenMode == 0) {

			breakHint 		= Framework.getInstance().createTextImage("Launch the ball to break the blocks.","font-oyun");
			completeHint 	= Framework.getInstance().createTextImage("Hitting all blocks results in completing","font-oyun");
			nextLevelHint 	= Framework.getInstance().createTextImage("the level and going to the next.","font-oyun");
			levelsHint 		= Framework.getInstance().createTextImage("There are 30 levels to complete.","font-oyun");
			launchHint 		= Framework.getInstance().createTextImage("[Fire]/[5] = Launch Ball or Fire","font-oyun");
			moveRightHint 	= Framework.getInstance().createTextImage("[Right]/[6] = Move Paddle to Right","font-oyun");
			leftHint 		= Framework.getInstance().createTextImage("[Left]/[4] = Move Paddle to Left","font-oyun");
			fireAgainHint 	= Framework.getInstance().createTextImage("[Star]/[*] = To Fire Again","font-oyun");
			livesHint 		= Framework.getInstance().createTextImage("You have 3 lives to complete the game.","font-oyun");
			metalHint		= Framework.getInstance().createTextImage("Hint - Metalic Blocks can only be broken","font-oyun");
			powerupHint		= Framework.getInstance().createTextImage("with certain powerups. ","font-oyun");
			pressKeyHint	= Framework.getInstance().createTextImage("PRESS ANY KEY TO START","font-oyun");
			
			// The midlet and worker-thread run flags and the game screen's active flag are set
			// while this page is still shown, so the key handler only has to switch the display.
			GameMidlet.running = true;		
			
			// start the paddle scroll, sprite animation and projectile threads
			GameScreen.midlet.scrollThread.running = true;
			GameScreen.midlet.spriteAnimator.running = true;
			GameScreen.midlet.projectileThread.running = true;
			
			GameScreen.midlet.gameScreen.active = true;
			

		} else if ((screenMode == 1) || (screenMode == 2)) {

			System.gc();					
			startTime = GameScreen.midlet.gameTask.getCountdown() - startTime;

			// calculate score for current level
			ScoreCalculator.totalScore += ScoreCalculator.levelScore(GameScreen.getLevel());
			
			// image for all screen texts
			leftHint		= Framework.getInstance().createTextImage(""+ScoreCalculator.getScore(),"font-score");
			// The total is increased above before it is rendered here, and leftHint is rendered
			// from getScore before score is zeroed below.
			fireAgainHint 	= Framework.getInstance().createTextImage("" + ScoreCalculator.totalScore,"font-score");
			
			// The level number is rendered only outside demo mode, matching paint, which draws it
			// and the start prompt only then.
			if (!GameMidlet.demoMode) {
				pressKeyHint	= Framework.getInstance().createTextImage("" + GameScreen.getLevel(),"font-score");
			}
			
			// reset level score
			ScoreCalculator.score 		= 0;
			
			BallController.getInstance().idle = false;
			
			if (screenMode == 2) {
				try {
					gameOverImage = Image.createImage("/icons/gameover.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}				
			}
		}	

		Framework.getInstance().dispatch( new Event( this,"clearti" ) );	
	
		// measure load time
		loadTimeMs = System.currentTimeMillis() - time;
	}
	
	public final void paint(Graphics g) {
		
		// margins of the text area
		int leftMargin = 25;
		// Layout for wider screens; below 240 pixels the margins shrink and offs moves the
		// game-over image up by 25.
		int topMargin = 50;
		int offs = 0;
		
		// fix for small screen phones
		if (GameScreen.screenWidth < 240) {
			
			topMargin = 15;
			leftMargin = 5;
			offs = -25;

		}
		
		Image background = null;
		
		// The background is decoded from its resource on every repaint rather than kept in a
		// field, after a collection; a failed load leaves it null for drawImage.
		Runtime.getRuntime().gc();
		
		// background image
		try {
			background = Image.createImage("/res/acilis-bek.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		g.drawImage(background,GameScreen.offsetX,0,0);
		
		if (screenMode == 0) {

			// common
			if (GameScreen.screenWidth > 220) {
				g.drawImage(breakHint,GameScreen.offsetX + 8,topMargin - 10,Graphics.TOP | Graphics.LEFT);
				g.drawImage(completeHint,GameScreen.offsetX + 8,topMargin + 5,Graphics.TOP | Graphics.LEFT);
				g.drawImage(nextLevelHint,GameScreen.offsetX + 8,topMargin + 20,Graphics.TOP | Graphics.LEFT);
			}
			
			g.drawImage(levelsHint,GameScreen.offsetX + 8,topMargin + 35,Graphics.TOP | Graphics.LEFT);

			// Rows step by 15 pixels from topMargin in the order launch 65, right 80, left 95,
			// fire-again 110, lives 125, which differs from the draw order; with topMargin 50 the
			// left-key hint lands at y 145.
			g.drawImage(launchHint,GameScreen.offsetX + leftMargin,topMargin + 65,Graphics.TOP | Graphics.LEFT);
			g.drawImage(moveRightHint,GameScreen.offsetX + leftMargin,topMargin + 80,Graphics.TOP | Graphics.LEFT);
			
			g.drawImage(livesHint,GameScreen.offsetX + leftMargin,topMargin + 125,Graphics.TOP | Graphics.LEFT);

			g.drawImage(leftHint,GameScreen.offsetX + leftMargin,topMargin + 95,Graphics.TOP | Graphics.LEFT);
			g.drawImage(fireAgainHint,GameScreen.offsetX + leftMargin,topMargin + 110,Graphics.TOP | Graphics.LEFT);
			
			g.drawImage(metalHint,GameScreen.offsetX + 8,topMargin + 155,Graphics.TOP | Graphics.LEFT);		
			g.drawImage(powerupHint,GameScreen.offsetX + 8,topMargin + 170,Graphics.TOP | Graphics.LEFT);		

			g.drawImage(pressKeyHint,GameScreen.offsetX + leftMargin + 28,topMargin + 210,Graphics.TOP | Graphics.LEFT);
			
		} else if ((screenMode == 1) || (screenMode == 2)) {
			
			// score for level + total	/ start the game / levels / lives
			if (screenMode == 2) {
				
				// game over screen
				g.drawImage(gameOverImage,GameScreen.offsetX + 120,topMargin + 25 + offs,Graphics.HCENTER | Graphics.VCENTER);
				
				// Drawing the game-over screen also stops the game screen, so a repaint repeats
				// the stop.
				GameScreen.midlet.gameScreen.active = false;
			} else {
				// Mode 1 resets the ball controller on every repaint, not just once.
				BallController.getInstance().resetState(true);
			}			

			// Score rows use fixed y values 112 to 192 that ignore topMargin and offs; x is
			// shifted by the level-score label width, so a 60-pixel label with leftMargin 25 puts
			// the label at offsetX + 85 and centers the score at offsetX + 116.
			g.drawImage(leftHint,GameScreen.offsetX + leftMargin+DifficultyCanvas.levelScoreImage.getWidth() + 31,132,Graphics.TOP | Graphics.HCENTER);
			g.drawImage(DifficultyCanvas.levelScoreImage,GameScreen.offsetX + leftMargin+DifficultyCanvas.levelScoreImage.getWidth(),112,Graphics.TOP | Graphics.LEFT);
			g.drawImage(DifficultyCanvas.totalScoreImage,GameScreen.offsetX + leftMargin+DifficultyCanvas.levelScoreImage.getWidth(),172,Graphics.TOP | Graphics.LEFT);

			g.drawImage(fireAgainHint,GameScreen.offsetX + leftMargin+DifficultyCanvas.levelScoreImage.getWidth() + 31,192,Graphics.TOP | Graphics.HCENTER);
			
			if (!GameMidlet.demoMode) {
				g.drawImage(DifficultyCanvas.startPromptImage,GameScreen.offsetX + leftMargin + 10,topMargin + 210,Graphics.TOP | Graphics.LEFT);
				g.drawImage(pressKeyHint,GameScreen.offsetX + leftMargin + 10+DifficultyCanvas.startPromptImage.getWidth(),topMargin + 206,Graphics.TOP | Graphics.LEFT);
			}
		}			
	
		Framework.getInstance().dispatch(new Event(this,"clearti"));	
		Runtime.getRuntime().gc();
		
	}
	
	private void advanceScreen() {	
		
		Framework.getInstance().dispatch(new Event(this,"clearti") );	
		
		// Rebuilds the layers for the next level; an IOException is only printed, and built then
		// decides whether the switch happens.
		GameLayers.getInstance().resetLayers();

		try {
			GameLayers.getInstance().buildLayers();
		} catch (IOException ex) {
			// image creator fails
			ex.printStackTrace();
		}
		
		// wait for the level to be built, plus a minimum time
		try {
			// Sleeps for the last measured build time plus 50 ms, for example 120 ms after a 70 ms
			// build, before built is checked.
			Thread.sleep(GameLayers.lastBuildTime + 50L);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		// When built is false nothing below runs and the page stays shown; the caller has already
		// set inputHandled, so later presses are ignored.
		if (GameLayers.getInstance().built) {
			
			// clean-up the images
			releaseImages();

			GameMidlet.display = Display.getDisplay(GameScreen.midlet);

			GameMidlet.display.setCurrent(GameScreen.midlet.gameScreen);
			
			GameScreen.midlet.spriteAnimator.running = true;
			GameScreen.midlet.projectileThread.running = true;
			
			// start the level
			GameScreen.midlet.gameScreen.resume();
			
			GameScreen.midlet.gameTask.setBonusTimer(0);
			// Every ball is placed at the paddle's top center and hidden.
			for (int i = 0;i < BallController.getInstance().balls.size(); ++i) {
				((Ball)BallController.getInstance().balls.elementAt(i)).setPosY(Paddle.sprite.getY());
				((Ball)BallController.getInstance().balls.elementAt(i)).setPosX(Paddle.sprite.getX()+Paddle.sprite.getWidth()/2);						
				((Ball)BallController.getInstance().balls.elementAt(i)).setVisible(false);
			}
				
			Framework.getInstance().dispatch(new Event(this,"clearti") );	
			Framework.getInstance().reset();
			Runtime.getRuntime().gc();
		}
	}
	
	protected final void keyPressed( int keyCode ) {
		// pointerPressed repeats these steps one for one, so a change here has to be made in both.
		if (!inputHandled) {
			
			if (screenMode == 0) {
				
				inputHandled = true;

				// Only the display switch is needed first, since the mode 0 constructor already
				// started the threads and activated the game screen.
				GameMidlet.display.setCurrent(GameScreen.midlet.gameScreen);
				
				// game started flag
				started = true;
				
				// re-position the ball
				BallController.getInstance().needsReset = true;
				
				// activate the game screen
				GameScreen.midlet.gameScreen.active = true;
				
				// short pause
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				
				// reset the paddle
				Paddle.reset();
				
				// start the sprite animation
				GameScreen.midlet.spriteAnimator.running = true;
	
				
			} else if (screenMode == 1) {
				
				inputHandled = true;

				advanceScreen();
				started = true;

			} else {
				// Reached for mode 2 and any other mode value; inputHandled stays false here, so
				// each further press repeats this.
				GameScreen.midlet.initializeSubmitScoreScreen();
				
				GameMidlet.running = false;
			}
			try {
				// Modes 1 and 2 reset the game task; a NullPointerException from a null midlet or
				// task is swallowed.
				if (screenMode != 0) GameScreen.midlet.gameTask.reset();
			} catch (NullPointerException e) {				
			}
		}
	}
	
	/**
	 * Touch counterpart of keyPressed with the same steps; the tap position is not used.
	 */
	protected final void pointerPressed( int x, int y ) {
		if (!inputHandled) {
			
			if (screenMode == 0) {
				
				inputHandled = true;

				GameMidlet.display.setCurrent(GameScreen.midlet.gameScreen);
				
				// game started flag
				started = true;
				
				// re-position the ball
				BallController.getInstance().needsReset = true;
				
				// activate the game screen
				GameScreen.midlet.gameScreen.active = true;
				
				// short pause
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				
				// reset the paddle
				Paddle.reset();
				
				// start the sprite animation
				GameScreen.midlet.spriteAnimator.running = true;
	
				
			} else if (screenMode == 1) {
				
				inputHandled = true;

				advanceScreen();
				started = true;

			} else {
				GameScreen.midlet.initializeSubmitScoreScreen();
				
				GameMidlet.running = false;
			}
			try {
				if (screenMode != 0) GameScreen.midlet.gameTask.reset();
			} catch (NullPointerException e) {				
			}
		}
	}
		
	private void releaseImages() {
		// All fields are cleared in order inside one try, so a NullPointerException from a null
		// midlet or paddle also skips the three ItemSpawner images after it.
		try {
			// image
			leftHint = null;
			fireAgainHint = null;
			levelsHint = null;
			breakHint		= null;
			completeHint 	= null;
			nextLevelHint 	= null;
			livesHint 		= null;

			launchHint = null;		
			moveRightHint		= null;		
			pressKeyHint	= null;
			metalHint		= null;
			powerupHint		= null;

			
			// release game screen state images
			gameOverImage		= null;
			
			// release balls
			GameScreen.midlet.paddle.normalFrame			= null;
			GameScreen.midlet.paddle.shadowFrame			= null;
			GameScreen.midlet.paddle.highlightFrame = null;
			
			// release images held until needed in memory
			ItemSpawner.getInstance().fireballImage = null;
			ItemSpawner.getInstance().bigBallImage = null;
			ItemSpawner.getInstance().smallBallImage = null;
			
			return;
		} catch (NullPointerException e) {	
			System.out.println("image cleanerda null pointer");
		}
	}
	
	public final void run() {
		// Paints straight into the graphics returned by getGraphics instead of waiting for a
		// repaint.
		paint(getGraphics());
	}
}
