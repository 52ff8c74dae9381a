package unnamed;

import com.jarbull.jbf.Event;
import com.jarbull.jbf.Framework;
import com.jarbull.jbf.JBMIDlet;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * Game midlet: starts, pauses, resumes, restarts and tears down a level, and keeps the last level,
 * time and score in the framework store so "continue" can resume.
 */
public class GameMidlet extends JBMIDlet {

		/**
		 * Position used to place the ball and paddle; set on start, overwritten on pause with the
		 * live ball position when the first ball is visible.
		 */
		private double startX = 0;
		private double startY = 0;
		//Handle to current display.
		static Display display;
		
		GameScreen gameScreen;
		Paddle paddle;
		
		private Timer timer;

		GameTimerTask gameTask;

		//Set when the game is paused while the ball controller is active.
		private boolean pausedInPlay = false;
		/**
		 * Static so other classes can read it without a midlet reference; c() clears it on
		 * teardown.
		 */
		static boolean running = true;
		boolean continuing = false;

		ScrollThread scrollThread;
		SpriteAnimator spriteAnimator;

		ProjectileThread projectileThread;
		/**
		 * Read by GameLayers.clearLayers(): when true the sprite and ball managers are emptied
		 * too, and the paddle is removed from the main layer manager.
		 */
		static boolean fullReset = false;
		//Set by BallController when the last life is lost; the game screen then ends the game.
		static boolean gameOver = false;
		static boolean demoMode = false;

		boolean ballActive = false;
		/**
		 * Set on resume when the ball was in play at pause, so the ball stays still until
		 * released.
		 */
		boolean releaseWaiting = false;

		//Set when the level is restarted.
		boolean restarted = false;
	/**
	 * Initializes the midlet and grabs its display.
	 */
	public GameMidlet() {
		super();
		
		//Indicate that the game is running.
		running = true;
		//Set the display to us.
		display = Display.getDisplay(this);
	}

	public double getStartX() {	return startX;	}

	public double getStartY() {	return startY;	}

	public void setStartX(double x)	{	startX = x;	}

	public void setStartY(double y)	{	startY = y;	}

	/**
	 * Sets the initial ball position.
	 */
	public void setInitialPoints() {
		// On a 240x320 screen this gives (120, 290).
		setStartX(GameScreen.screenWidth / 2);
		setStartY(GameScreen.screenHeight - 30);
	}

	/**
	* Starts the game and initializes components.
	* @param command - Contains information about the mode in which the game is started.
	* Possible values: start, continue
	*/
	protected final void c(String command) {

		//Initialize resources and managers.
		Runtime.getRuntime().gc();
		//Start running the game.
		running = true;
		//Initialize the game time managers.
		timer = new Timer();

		//if the game is started fresh.
		if (command.equals("start")){
			// The outer catch covers a null from ItemSpawner.getInstance(); the inner one covers a
			// missing image. Either way the level still starts without the images.
			try {
				try {
					//Load the background and explosion images.
					ItemSpawner.getInstance().background1 = Image.createImage("/backgrounds240x320/bg1.png");
					ItemSpawner.getInstance().background2 = Image.createImage("/backgrounds240x320/bg5.png");
					ItemSpawner.getInstance().background3 = Image.createImage("/backgrounds240x320/bg6koyu.png");
					ItemSpawner.getInstance().explosionImage = Image.createImage("/sprites/explosion.png");
				} catch (IOException error) {
					error.printStackTrace();
				}
			} catch (NullPointerException error) {
				error.printStackTrace();
			}
			// The screen is built inactive and switched on only after paddle, balls and scores are
			// set, so no frame draws a half-built level.
			gameScreen = new GameScreen(this, 1);
			gameScreen.active = false;
			//Set the initial ball position.
			setStartX(GameScreen.screenWidth / 2 - 5);
			setStartY(GameScreen.screenHeight - 40);
			// Ball speed must be set before the balls are attached and the controller started, or
			// they would launch at the previous speed.
			applyDifficulty(true);
			for(int i = 0; i < BallController.getInstance().balls.size(); i++){
				((Ball)BallController.getInstance().balls.elementAt(i)).attachToPaddle();
				((Ball)BallController.getInstance().balls.elementAt(i)).setVisible(false);

			}
			// Fixed to 240x320, not the screen size, to match the image folders loaded above.
			BallController.setBounds(240, 320);
			//Create the sprite for the paddle.
			paddle = new Paddle((int) startX - 15, (int) startY + 30);
			//Clear the scores.
			ScoreCalculator.totalScore = 0;
			ScoreCalculator.score = 0;
			//set the active ScreenObject to the levelmanager
			a_3 = gameScreen;
			//indicate that the level is now active.
			gameScreen.active = true;
			// Cleared so a later clearLayers keeps the paddle sprite in the layer manager.
			fullReset = false;
			//Start the paddle scroll and sprite animation threads.

			scrollThread = new ScrollThread();
			spriteAnimator = new SpriteAnimator();
			//initialize the timer task to handle the remaining level time display.

			gameTask = new GameTimerTask(200);
			//Start the projectile thread.
			projectileThread = new ProjectileThread();

						BallController.getInstance().setReady(true);
						BallController.getInstance().start();

			//Schedule the game time task.
			timer.schedule(gameTask, 0, 1000);

		}
		//Continue from the saved state.
		else if(command.equals("continue")) {
			try {
				//Load the background and explosion images.
							ItemSpawner.getInstance().background1 = Image.createImage("/backgrounds240x320/bg1.png");
							ItemSpawner.getInstance().background2 = Image.createImage("/backgrounds240x320/bg5.png");
							ItemSpawner.getInstance().background3 = Image.createImage("/backgrounds240x320/bg6koyu.png");
							ItemSpawner.getInstance().explosionImage = Image.createImage("/sprites/explosion.png");

			} catch (IOException error) {
				error.printStackTrace();
			}
			//Restore the saved score and level.
			ScoreCalculator.totalScore = Integer.parseInt(Framework.getInstance().settings.getValue("totalPoints")) - ScoreCalculator.score;

				 GameScreen.level = Integer.parseInt(Framework.getInstance().settings.getValue("lastlevel"));
			fullReset = false;

			// Level 31 is past the last one saved (b() saves only below 31), so it starts again
			// from level 1 with zero score, as does level 1.
			if(GameScreen.getLevel() == 31 || GameScreen.getLevel() == 1){
				GameScreen.setLevel(1);
				ScoreCalculator.totalScore = 0;

			gameTask = new GameTimerTask(200);
			}
			else{
				//Get the time from the save record.
				gameTask = new GameTimerTask(Integer.parseInt(Framework.getInstance().settings.getValue("time")));
			}
			continuing = true;
			//Reset the layer manager.
			gameScreen = new GameScreen(this, GameScreen.getLevel());
			gameScreen.active = false;

			setStartX(GameScreen.screenWidth / 2 - 20);
			setStartY(GameScreen.screenHeight - 40);
			// As on a fresh start, the speed is set before the balls are attached and the
			// controller started.
			applyDifficulty(true);
			
			for(int i = 0; i < BallController.getInstance().balls.size(); i++){
				((Ball)BallController.getInstance().balls.elementAt(i)).attachToPaddle();
			}
			a_3 = gameScreen;
			ballActive = false;
			releaseWaiting = false;
			//indicate that the level is now active.
			gameScreen.active = true;

				projectileThread = new ProjectileThread();
			//Create the sprite for the paddle.

			paddle = new Paddle((int) startX - 15, (int) startY + 30);
			//Start the paddle scroll and sprite animation threads.
			scrollThread = new ScrollThread();
			spriteAnimator = new SpriteAnimator();
			 	// The paddle is reset only on continue; a fresh start builds a new paddle with no
			 	// reset.
			 	Paddle.reset();

			BallController.getInstance().setReady(true);
			BallController.getInstance().start();
			timer.schedule(gameTask, 0, 1000);

		}
	}

	/**
	 * Sets ball speed from the stored "M2-difficulty" setting when fromStore is true, else from
	 * the level's difficulty (0, 1, 2). Both the shared and each ball's speed change. An unknown
	 * value leaves speeds as they were, and an empty ball list changes nothing.
	 */
	public void applyDifficulty(boolean fromStore){
		if(fromStore){
			for(int i = 0; i < BallController.getInstance().balls.size(); i++){

			if (Framework.getInstance().settings.getValue("M2-difficulty").equals("EASY")){

				BallController.speed = 2.5;

				((Ball)BallController.getInstance().balls.elementAt(i)).speed = 2.5;
			}
			else if (Framework.getInstance().settings.getValue("M2-difficulty").equals("NORMAL")){
				BallController.speed = 4;	
				((Ball) BallController.getInstance().balls.elementAt(i)).speed = 4;

			}
			else if (Framework.getInstance().settings.getValue("M2-difficulty").equals("HARD")){
				BallController.speed = 5;

				((Ball) BallController.getInstance().balls.elementAt(i)).speed = 5;
			}
			}
		} else {
			for(int i = 0; i < BallController.getInstance().balls.size(); i++){
				if (gameScreen.difficulty == 1){
					BallController.speed = 4;	
				((Ball) BallController.getInstance().balls.elementAt(i)).speed = 4;
				}
				else if (gameScreen.difficulty == 0){

					BallController.speed = 2.5;
					((Ball) BallController.getInstance().balls.elementAt(i)).speed = 2.5;
				}
				else if (gameScreen.difficulty == 2){
					BallController.speed = 5;

					((Ball) BallController.getInstance().balls.elementAt(i)).speed = 5;
					// Only hard difficulty also speeds up the score scroll.
					scrollThread.scrollStep = 5;
				}
			}
		}
	}
	/**
	 * Initializes and activates the highscore submit canvas.
	 */
	public void initializeSubmitScoreScreen(){
		//Save the last score to the save database.
		Framework.getInstance().settings.setValue("score:mylast", Integer.toString(ScoreCalculator.totalScore));

		//If an entry for top score already exists.
		try{
			// Throws when no top score is stored; the catch then writes the current total as the
			// first top score.
			if(Integer.parseInt(Framework.getInstance().settings.getValue("score:mytop")) < ScoreCalculator.totalScore){
				Framework.getInstance().settings.setValue("score:mytop", Integer.toString(ScoreCalculator.totalScore));
			}
		}
		//If top score record doesn't exist yet, create it.
		catch(Exception error){
			Framework.getInstance().settings.setValue("score:mytop", Integer.toString(ScoreCalculator.totalScore));
		}
		//Clear the previous score, and current score constructs.
		Framework.getInstance().settings.remove("lastLevel");
		Framework.getInstance().settings.remove("lastScore");

		ScoreCalculator.totalScore = 0;
		openPauseMenu();
		// The score screen is opened before c() tears the game down, so the total it shows comes
		// from the store, not from the just-cleared field.
		Framework.getInstance().dispatch(new Event(this, "TOP:T0"));
	
		BallController.getInstance().rollCount = 0;
		// Ends the game session: timers, layers and images are released.
		c();
	}

	/* Game Operations */

	/**
	* Puts the game in pause mode, and holds all state information of the game such as
	* the coordinates of the ball, score, etc. etc.
	*/
	protected final void b() {
		//If the ball sprite is alive / drawn on the screen.
		if(BallController.isActive()){

			pausedInPlay = true;

			//Set the initial points of the ball to the current position on the screen.
			if(((Ball) BallController.getInstance().balls.elementAt(0)).visible){

				// Only the first ball's position is kept; other balls reappear at the paddle.
				setStartX(((Ball) BallController.getInstance().balls.elementAt(0)).getX());
				setStartY(((Ball) BallController.getInstance().balls.elementAt(0)).getY());
			}

			for(int i = 0; i < BallController.getInstance().balls.size(); i++){
				((Ball) BallController.getInstance().balls.elementAt(i)).attachToPaddle();
			}
			ballActive = true;
			releaseWaiting = false;
		} else {
			pausedInPlay = false;
			for(int i = 0; i < BallController.getInstance().balls.size(); i++){

			((Ball) BallController.getInstance().balls.elementAt(i)).attachToPaddle();
			((Ball) BallController.getInstance().balls.elementAt(i)).setVelocityFromAngle(((Ball) BallController.getInstance().balls.elementAt(i)).getAngle());
		}
		}
		//Stop the paddle scroll and sprite animation threads.
		scrollThread.running = false;
		spriteAnimator.running = false;
		//Pause the current level.
		gameScreen.pause();
		Framework.getInstance().dispatch(new Event(this, "clearti"));
		Framework.getInstance().reset();
		//Save the state if it is not the last level.
		if (GameScreen.getLevel()<31){
			Framework.getInstance().settings.setValue("lastlevel",
					new Integer(GameScreen.getLevel()).toString());
			Framework.getInstance().settings.setValue("time",
					new Integer(gameTask.getCountdown()).toString());

			Framework.getInstance().settings.setValue("totalPoints",
					new Integer(ScoreCalculator.totalScore).toString());
		}
		Runtime.getRuntime().gc();
	}



	/**
	* Analyzes and handles the given pause game menu command.
	* @param command - The pause game menu command to handle.
	*/
	protected final void d(String command) {

		//Posible values for the command:
		//restart, none, restartgame, lastlevel.
		//If the user decides to restart the level.
		Runtime.getRuntime().gc();
		if(command.equals("restart")){
			gameScreen.pause();
			BallController.getInstance().resetState(true);
			gameTask.setBonusTimer(0);
			BallController.getInstance().bonus = null;
			BallController.getInstance().activeBonus = -1;
			BallController.getInstance().lastBonus = -1;
			// Layers are cleared before the level reloads, or old bricks would stay next to the
			// new ones.
			cleanLayers();
			for(int i = 0; i < BallController.getInstance().balls.size(); i++){
				((Ball) BallController.getInstance().balls.elementAt(i)).attachToPaddle();
				((Ball) BallController.getInstance().balls.elementAt(i)).setAngle(0);
			}

			Paddle.reset();
			GameScreen.setLevel(GameScreen.getLevel());
			restarted = true;

			gameScreen.prepareLevel(GameScreen.getLevel());
			restarted = false;
			scrollThread.running = true;
			spriteAnimator.running = true;
			InfoScreen.started = true;
			BallController.getInstance().needsReset = true;
			BallController.getInstance().lastBonus = -1;
			BallController.getInstance().activeBonus = -1;
			BallController.getInstance().lives = 3;
			ballActive =  false;
			releaseWaiting = false;
			gameScreen.active = true;

			// Takes back the points earned in this level, since it will be played again.
			ScoreCalculator.totalScore -= ScoreCalculator.score;
			ScoreCalculator.score = 0;
		}	
		//none indicates the user pressed the back button and resumed the game.
		else if(command.equals("none")){
			// Ball was in play when paused: put it back where it was and wait for a release
			// instead of restarting it from the paddle.
			if(pausedInPlay){

				((Ball) BallController.getInstance().balls.elementAt(0)).setPosX(getStartX());
				((Ball) BallController.getInstance().balls.elementAt(0)).setPosY(getStartY());
				InfoScreen.started = false;
				releaseWaiting = true;
			} else {
				BallController.getInstance().setReady(true);
				InfoScreen.started = true;
				BallController.getInstance().needsReset = true;
				Paddle.reset();
				BallController.setActive(false);
			}
			gameScreen.active = true;
			// Holds the controller while the ball waits for release.
			if(!InfoScreen.started){
				BallController.getInstance().ready = false;
			}

			// With a ball waiting, the bars and sound stay stopped until it is released.
			if(!pausedInPlay){
				scrollThread.running = true;
				spriteAnimator.running = true;
				projectileThread.running = true;

			}
		} else if(command.equals("restartgame")) {
			gameScreen.pause();
			setInitialPoints();
			//Reset the number of lives available.
			BallController.getInstance().lives = 3;
			cleanLayers();

			BallController.getInstance().bonus = null;
			BallController.getInstance().activeBonus = -1;
			BallController.getInstance().lastBonus = -1;
			//Reset the timer, and run it again.
			gameTask.setBonusTimer(0);
			gameScreen.resume();
			GameScreen.nextLevelPending = false;
			//Reset the ball position.
			setStartX(GameScreen.screenWidth / 2 - 20);
			setStartY(GameScreen.screenHeight - 40);
			
			for(int i = 0; i < BallController.getInstance().balls.size(); i++){
				((Ball) BallController.getInstance().balls.elementAt(i)).attachToPaddle();
				((Ball) BallController.getInstance().balls.elementAt(i)).setAngle(0);
			}
			ballActive = false;
			releaseWaiting = false;
			GameLayers.getInstance().metalTileCount = 0;
			// Level is set before loadLevel so anything reading GameScreen.getLevel() during the
			// load sees level 1.
			GameScreen.setLevel(1);
			gameScreen.prepareLevel(1);
			BallController.getInstance().setReady(true);
			InfoScreen.started = true;

			BallController.getInstance().needsReset = true;
			BallController.getInstance().resetState(true);

			spriteAnimator.running = true;
			scrollThread.running = true;
			ScoreCalculator.totalScore = 0;
		} else if(command.equals("lastlevel")){
			gameScreen.pause();
			setInitialPoints();
			
			for(int i = 0; i < BallController.getInstance().balls.size(); i++){
				((Ball) BallController.getInstance().balls.elementAt(i)).setAngle(0);

				((Ball) BallController.getInstance().balls.elementAt(i)).attachToPaddle();
			}
			BallController.getInstance().resetState(true);
			GameLayers.getInstance().resetLayers();
			gameScreen.resume();
			GameScreen.nextLevelPending = false;
			BallController.getInstance().setReady(true);
			// Moves to the next level; nothing here checks the upper limit.
			GameScreen.setLevel(GameScreen.getLevel() + 1);

			gameTask.reset();
			// Set only during the load so loadLevel can tell this is a level advance, then
			// cleared.
			continuing = true;
			gameScreen.prepareLevel(GameScreen.getLevel());
			continuing = false;
			spriteAnimator.running = true;
			InfoScreen.started = true;
		}
	}


	/**
	 * Removes all level layers except the paddle sprite, and empties coin, wall and brick lists.
	 * Walks from the end so removing does not shift unvisited indices.
	 */
	public void cleanLayers(){
		for(int i = GameLayers.getInstance().layerManager.getSize() - 1; i >= 0; i--){
			if(GameLayers.getInstance().layerManager.getLayerAt(i)!=Paddle.sprite)
				GameLayers.getInstance().layerManager.remove(GameLayers.getInstance().layerManager.getLayerAt(i));
		}
		for(int i = GameLayers.getInstance().wallLayers.getSize() - 1; i >= 0; i--){
			GameLayers.getInstance().wallLayers.remove(GameLayers.getInstance().wallLayers.getLayerAt(i));
		}
		for(int i = GameLayers.getInstance().itemLayers.getSize() - 1; i >= 0; i--){
			GameLayers.getInstance().itemLayers.remove(GameLayers.getInstance().itemLayers.getLayerAt(i));
		}
		for(int i = GameLayers.getInstance().backgroundLayers.getSize() - 1; i >= 0; i--){
			GameLayers.getInstance().backgroundLayers.remove(GameLayers.getInstance().backgroundLayers.getLayerAt(i));
		}
		for(int i = GameLayers.getInstance().bombLayers.getSize() - 1; i >= 0; i--){
			GameLayers.getInstance().bombLayers.remove(GameLayers.getInstance().bombLayers.getLayerAt(i));
		}
		ItemSpawner.getInstance().itemList.items.removeAllElements();
		BallController.getInstance().metalIndices.removeAllElements();
		BallController.getInstance().activeBricks.removeAllElements();

		ItemSpawner.getInstance().wallList.items.removeAllElements();

		scrollThread.projectileCount = 0;


	}
	/**
	* Performs cleanup and cancels timer and task threads.
	*/
	protected final void c() {

		System.out.println("destroyyyyyy...");
		BallController.getInstance().resetState(true);
		//Stop the timers.
		gameTask.cancel();
		timer.cancel();
		gameScreen.pause();
		projectileThread.running = false;
		Framework.getInstance().dispatch(new Event(this, "clearti"));
		Framework.getInstance().reset();

		//Stop execution.
		running = false;
		ballActive = false;
		releaseWaiting = false;

		BallController.getInstance().setReady(true);
		for(int i = 0; i < BallController.getInstance().balls.size(); i++){
		
		((Ball) BallController.getInstance().balls.elementAt(i)).setAngle(0);
		}

		//Release resources.  

				try {
					// Unlike cleanLayers, this also removes the paddle.
					for(int i = GameLayers.getInstance().layerManager.getSize() - 1; i >= 0; i--){
					GameLayers.getInstance().layerManager.remove(GameLayers.getInstance().layerManager.getLayerAt(i));
				}
				for(int i = GameLayers.getInstance().wallLayers.getSize() - 1; i >= 0; i--){
					GameLayers.getInstance().wallLayers.remove(GameLayers.getInstance().wallLayers.getLayerAt(i));
				}
				GameLayers.getInstance().clearLayers();
				} catch (NullPointerException error) {}


				DifficultyCanvas.levelScoreImage = null;
				DifficultyCanvas.totalScoreImage = null;
				DifficultyCanvas.startPromptImage = null;
						ItemSpawner.getInstance().background1 = null;
							ItemSpawner.getInstance().background2 = null;
							ItemSpawner.getInstance().background3 = null;
							ItemSpawner.getInstance().explosionImage = null;
							
							BallController.getInstance().bonus = null;
								
						// Any null reached here stops the remaining dereferences, but the gc call
						// below still runs.
						try {
						spriteAnimator.entryImage = null;
						paddle.shrunkImage = null;
						paddle.middleImage = null;
						paddle.fireImage = null;
						paddle.glowImage = null;
						Paddle.sprite = null;

			BallController.getInstance().bonus = null;
			BallController.getInstance().activeBonus = -1;
			BallController.getInstance().lastBonus = -1;

						gameScreen.topBarImage = null;
						gameScreen.healthIconImage = null;
						gameScreen.levelNumberImage = null;

						//items
						
						ItemSpawner.getInstance().bigBallImage = null;
							ItemSpawner.getInstance().smallBallImage = null;
							ItemSpawner.getInstance().fireballImage = null;

						GameLayers.getInstance().brickLayer = null;
						GameLayers.getInstance().brokenLayer = null;
						GameLayers.getInstance().metalLayer = null;
						GameLayers.getInstance().collidingLayer = null;
						GameLayers.getInstance().explodeLayer = null;
						GameLayers.getInstance().boundaryLayer  = null;
						GameLayers.getInstance().levelTiles = null;
						GameLayers.getInstance().layerManager = null;
						GameLayers.getInstance().bombLayers = null;

						// Assumes both digit arrays hold at least 10 entries, one for each digit
						// 0..9.
						for (int i = 9; i >= 0; i--) {
							gameScreen.timerDigitImages[i] = null;
							gameScreen.scoreDigitImages[i] = null;
						}
						scrollThread.running = false;
						scrollThread.thread = null;
						scrollThread = null;
						spriteAnimator.running = false;
						spriteAnimator = null;

						timer = null;
						gameTask = null;

						GameScreen.midlet = null;
						gameScreen  = null;
						paddle = null;
						projectileThread = null;
				} catch (NullPointerException error) {
				}
				Runtime.getRuntime().gc();
	}




}
