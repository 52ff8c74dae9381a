/*
 * Runs the ball physics of a brick-breaking game on its own thread through one eagerly built
 * instance. start() sets the play bounds and launches run(), which idles while active is false and
 * otherwise calls updateBall for every visible ball about every 15 ms. Each update moves the ball,
 * records its trail, reflects it off the walls and handles a ball that drops below the paddle. It
 * then checks whether the level is cleared and tests the paddle and then the brick, metalic,
 * broken, colliding and explode layers in that fixed order, handing hits to bounceBall,
 * handleTileHit and handleCollidingHit. The static counters, the item list in ItemSpawner (indexed
 * like the layer objects) and the GameScreen and GameMidlet flags are shared with the rest of the
 * game and change as tiles fall.
 */
package unnamed;

import com.jarbull.jbf.Framework;

import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Singleton; the constructor is private and the only instance is the static one, reached through
 * getInstance().
 */
public final class BallController implements Runnable {

    /**
     * Built while the class initialises, and the constructor reads GameScreen.midlet, so the
     * midlet must already be set before this class is first used.
     */
    private static BallController instance = new BallController();
    /**
     * Shared by all balls; run() lowers it by 1 once if the first timed update is quick.
     */
    static double  speed = 4.0D;
    /**
     * metalCount, hitCount, destroyCount, outOfBoundsCount and penalty are all zeroed by
     * resetState; outOfBoundsCount and penalty also lower the frame threshold at which updateBall
     * checks for a cleared level.
     */
    static int metalCount = 0;
    static int hitCount = 0;
    /**
     * Counts every tile removed or hidden by a hit or an explosion; spawnBonus tests it modulo 12
     * and 4, and the explode path tests it modulo 10.
     */
    int brickCount;
    static int destroyCount = 0;
    private static int outOfBoundsCount = 0;
    static int penalty = 0;
    /**
     * When true, a paddle touch holds the ball (ball.launched and holdState 1) instead of bouncing
     * it.
     */
    boolean stuck;
    boolean launched;
    boolean lost;
    boolean ended;
    int frames;
    static int maxX;
    static int maxY;
    /**
     * Gates the run loop: while false the thread only sleeps; pauseGame and several updateBall
     * paths clear it.
     */
    private static boolean active;
    boolean idle;
    /**
     * Last layer returned by getLayer; an unknown name returns this value unchanged.
     */
    private TiledLayer currentLayer;
    private static int ballSize;
    BonusItem bonus;
    /**
     * Integer item indices of metal tiles hidden by a normal ball hit; fireball hits pass flag
     * true and are not recorded.
     */
    Vector metalIndices;
    /**
     * While non-empty at the end of updateBall, projectileThread.playing is set to true.
     */
    Vector activeBricks;
    Vector projectiles;
    private long sleepTime;
    private long frameStart;
    int frameCount;
    boolean bonusSet;
    /**
     * -1 means no bonus; handleCollidingHit chooses the score from it, and the value 13 together
     * with lastBonus turns a missed ball into a bounce.
     */
    int activeBonus;
    int lastBonus;
    Vector balls;
    /**
     * The constructor raises it to 1. In phase 1 a missed ball costs a life; in phase 2 the missed
     * ball is removed and the phase returns to 1.
     */
    int phase;
    /**
     * Set to 1 when a stuck ball is caught on the paddle; the release branch in updateBall
     * requires 1 and resets it to 0.
     */
    private int holdState;
    /**
     * Starts at 3 and the game ends when loseLife takes it to -1, so the fourth lost ball ends the
     * game.
     */
    int lives;
    Ball mainBall;
    int rollCount;
    boolean ready;
    boolean needsReset;
    /**
     * Private and only ever incremented, so run() times only the very first ball update.
     */
    private int timedFrames;
    private long frameTime;
    private boolean cleared;
    /**
     * Pushes a ball further out on each repeated metal corner hit in bounceBall; most other
     * bounces and every paddle hit reset it.
     */
    private int streak;
    int bonusIndex;
    int lastBonusIndex;
    int speedLevel;
    LevelLoader levelLoader = new LevelLoader();

    /**
     * Sets the starting state and creates the main ball; run() moves nothing until setActive(true)
     * is called.
     */
    private BallController() {
	brickCount = 0;
	stuck = false;
	launched = false;
	lost = false;
	frames = 0;
	metalIndices = new Vector();
	activeBricks = new Vector();
	projectiles = new Vector();
	frameCount = 0;
	activeBonus = -1;
	lastBonus = -1;
	balls = new Vector();
	phase = 0;
	holdState = 0;
	lives = 3;
	mainBall = null;
	rollCount = 0;
	ended = false;
	needsReset = false;
	timedFrames = 0;
	cleared = false;
	streak = 0;
	bonusIndex = -1;
	lastBonusIndex = -2;
	// Takes phase from 0 to 1, the normal one-ball phase.
	phase++;
	// The main ball starts 20 px above the midlet's start point and sits at index 0 of balls.
	mainBall = new Ball(GameScreen.midlet.getStartX(), GameScreen.midlet.getStartY() - 20.0D, 0);
	balls.insertElementAt(mainBall, 0);
	// ballSize comes from the ball image and is used by setBounds and by the edge tests in
	// bounceBall.
	ballSize = mainBall.getWidth();
	idle = false;
    }

    /**
     * The run thread reads this flag on each pass, so setting it true resumes play within about
     * 100 ms.
     */
    public static void setActive(boolean flag) {
	active = flag;
    }

    public static boolean isActive() {
	return active;
    }

    /**
     * Resets lives and leaves the ball inactive, then starts a thread running run(); that thread
     * waits until setActive(true).
     */
    public final void start() {
	active = false;
	lives = 3;
	// Grid cells are 10 px wide here: for example gridWidth 24 gives a 240 px field and maxX 240 -
	// ballSize.
	setBounds(GameLayers.getInstance().gridWidth * 10, GameLayers.getInstance().gridHeight * 10);
	Thread thread = new Thread(this);
	thread.start();
    }

    /**
     * Stops ball movement without stopping the thread; InfoScreen.started is cleared with it.
     */
    public static void pauseGame() {
	active = false;
	InfoScreen.started = false;
    }

    /**
     * maxX is the largest left x a ball can have. maxY also reserves 10 px, for example height 320
     * with ballSize 12 gives 298. ballSize is set in the constructor, so this works once the
     * instance exists.
     */
    public static void setBounds(int maxWidth, int maxHeight) {
	maxX = maxWidth - ballSize;
	maxY = maxHeight - ballSize - 10;
    }

    public final int getLives() {
	return lives;
    }

    /**
     * Vibrates for 300 ms when the "M2-vibration" setting is "ON". Game over is raised only when
     * lives goes from 0 to -1.
     */
    public final void loseLife() {
	lives--;
	if(Framework.getInstance().settings.getValue("M2-vibration").equals("ON"))
	    GameMidlet.display.vibrate(300);
	if(lives == -1) {
	    GameMidlet.gameOver = true;
	}
    }

    /**
     * Adds one life with no upper limit and vibrates on the same setting.
     */
    public final void gainLife() {
	lives++;
	if(Framework.getInstance().settings.getValue("M2-vibration").equals("ON"))
	    GameMidlet.display.vibrate(300);
    }

    /**
     * Clears the per-level counters and ball flags; resetLevel true also resets the game task and
     * the starting points, which the level-clear path leaves alone by passing false.
     */
    public final void resetState(boolean resetLevel) {
	metalCount = 0;
	hitCount = 0;
	brickCount = 0;
	destroyCount = 0;
	outOfBoundsCount = 0;
	penalty = 0;
	streak = 0;
	idle = false;
	lost = false;
	launched = false;
	stuck = false;
	GameScreen.showFlash = false;
	frames = 0;
	GameMidlet.gameOver = false;
	if(resetLevel) {
	    GameScreen.midlet.gameTask.reset();
	    GameScreen.midlet.setInitialPoints();
	}
	// The paddle is reset first because each ball below is placed at the paddle's horizontal
	// centre and top edge.
	Paddle.reset();
	for(int i = 0; i < balls.size(); i++) {
	    ((Ball)balls.elementAt(i)).setVisible(false);
	    ((Ball)balls.elementAt(i)).setPosition(Paddle.sprite.getX() + Paddle.sprite.getWidth() / 2, Paddle.sprite.getY());
	}
    }

    public final void setReady(boolean flag) {
	ready = flag;
    }

    /**
     * Acts only on a ball moving down whose previous y (posY - velocityY) was at most 5 px below
     * the paddle's reference pixel, so a ball already past the paddle is not lifted back.
     */
    private static void bounceOffPaddle(Ball ball) {
	if(ball.getVelocityY() > 0.0D && ball.getPosY() - ball.getVelocityY() <= Paddle.sprite.getRefPixelY() + 5)
	    {
		// Puts the ball 3 px above the paddle top so it cannot register the paddle again on the
		// next frame.
		ball.setPosY(Paddle.sprite.getY() - 3);
		// The margin depends on the paddle state: state 0 gives 5, state 1 gives 17, state 3 gives
		// 6 and any other state 0. For example with x 100, margin 5 and segmentWidth 2, centerX
		// 105 to 107 gives angle -10 and 108 to 109 gives -9.
		int margin = 0;
		if(Paddle.getState() == 0)
		    margin = 5;
		else
		if(Paddle.getState() == 1)
		    margin = 17;
		else
		if(Paddle.getState() == 3)
		    margin = 6;
		// The paddle is split into 20 segments of segmentWidth pixels, starting at a margin
		// that depends on Paddle.getState(). The segments map to angles -10..-1 on the left half and
		// 1..10 on the right half, so a hit nearer the edge leaves at a steeper angle. Hits
		// outside every range keep the ball's current angle.
		if(ball.centerX >= Paddle.sprite.getX() + margin && ball.centerX < Paddle.sprite.getX() + Paddle.segmentWidth + margin + 1)
		    ball.setAngle(-10);
		else
		if(ball.centerX >= (Paddle.sprite.getX() + Paddle.segmentWidth + margin) + 1 && ball.centerX < Paddle.sprite.getX() + 2 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(-9);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 2 * Paddle.segmentWidth + margin + 1 && ball.centerX < Paddle.sprite.getX() + 3 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(-8);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 3 * Paddle.segmentWidth + margin + 1 && ball.centerX < Paddle.sprite.getX() + 4 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(-7);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 4 * Paddle.segmentWidth + margin + 1 && ball.centerX < Paddle.sprite.getX() + 5 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(-6);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 5 * Paddle.segmentWidth + margin + 1 && ball.centerX < Paddle.sprite.getX() + 6 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(-5);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 6 * Paddle.segmentWidth + margin + 1 && ball.centerX < Paddle.sprite.getX() + 7 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(-4);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 7 * Paddle.segmentWidth + margin + 1 && ball.centerX < Paddle.sprite.getX() + 8 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(-3);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 8 * Paddle.segmentWidth + margin + 1 && ball.centerX < Paddle.sprite.getX() + 9 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(-2);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 9 * Paddle.segmentWidth + margin + 1 && ball.centerX <= Paddle.sprite.getX() + 10 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(-1);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 1 + 10 * Paddle.segmentWidth + margin && ball.centerX <= Paddle.sprite.getX() + 11 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(1);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 1 + 11 * Paddle.segmentWidth + margin && ball.centerX <= Paddle.sprite.getX() + 12 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(2);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 1 + 12 * Paddle.segmentWidth + margin && ball.centerX <= Paddle.sprite.getX() + 13 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(3);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 1 + 13 * Paddle.segmentWidth + margin && ball.centerX <= Paddle.sprite.getX() + 14 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(4);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 1 + 14 * Paddle.segmentWidth + margin && ball.centerX <= Paddle.sprite.getX() + 15 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(5);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 1 + 15 * Paddle.segmentWidth + margin && ball.centerX <= Paddle.sprite.getX() + 16 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(6);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 16 * Paddle.segmentWidth + margin + 1 && ball.centerX <= Paddle.sprite.getX() + 17 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(7);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 17 * Paddle.segmentWidth + margin + 1 && ball.centerX <= Paddle.sprite.getX() + 18 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(8);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 18 * Paddle.segmentWidth + margin + 1 && ball.centerX <= Paddle.sprite.getX() + 19 * Paddle.segmentWidth + margin + 1)
		    ball.setAngle(9);
		else
		if(ball.centerX >= Paddle.sprite.getX() + 19 * Paddle.segmentWidth + margin + 1 && ball.centerX <= Paddle.sprite.getX() + 20 * Paddle.segmentWidth + margin + 2)
		    ball.setAngle(10);
		// The velocity is rebuilt from the chosen angle and then only its vertical part is
		// negated.
		ball.setVelocityFromAngle(ball.getAngle());
		ball.setVelocityY(-ball.getVelocityY());
	    }
    }

    /**
     * Advances one ball by one frame and resolves at most one paddle or tile collision. It returns
     * early only when an extra ball is lost in phase 2.
     */
    private void updateBall(Ball ball) {
	// Fireball balls (type 3) step their animation on every 7th value of frameCount, which every
	// ball's update increments.
	if(ball.ballType == 3 && frameCount % 7 == 0)
	    ball.nextFrame();
	double ballX;
	double ballY;
	frameCount++;

	// Rounds the position to two decimals before moving: 12.3456 + 0.005 = 12.3506, times 100
	// truncates to 1235, giving 12.35.
	ball.setPosX((int)((ball.getPosX() + 0.005D) * 100D) / 100D);
	ball.setPosY((int)((ball.getPosY() + 0.005D) * 100D) / 100D);
	ball.setPosX(ball.getPosX() + ball.getVelocityX());
	ball.setPosY(ball.getPosY() + ball.getVelocityY());
	// A fractional part above .5 rounds up and the rest rounds down; the ceil calls below leave
	// whole numbers unchanged.
	if(ball.getX() * 1000 % 1000 > 500)
	    ballX = Math.ceil(ball.getX());
	else
	    ballX = Math.floor(ball.getX());
	if(ball.getY() * 1000 % 1000 > 500)
	    ballY = Math.ceil(ball.getY());
	else
	    ballY = Math.floor(ball.getY());
	ballY = Math.ceil(ballY);
	ballX = Math.ceil(ballX);
	// rightEdge holds the ball's right edge and centerX holds its horizontal centre.
	// bounceOffPaddle reads centerX to choose the paddle segment, so both must be refreshed
	// before any collision test in this frame.
	ball.rightEdge = (int)(ballX + ball.width);
	ball.centerX = ball.rightEdge - ball.width / 2;

	// A fresh array is needed every frame because the trail keeps the reference; updateTrail later
	// overwrites these arrays in place.
	double ballPosition[] = new double[2];
	ballPosition[0] = ball.getX();
	ballPosition[1] = ball.getY();
	// Each ball's trail keeps at most 4 recent positions: one is added each frame and the oldest
	// is dropped when the size reaches 5. Ghost sprite i mirrors trail entry i, and the newest entry
	// is not drawn, which is why the loop stops at size()-1. This relies on each ball holding at
	// least 4 ghost sprites.
	ball.trail.addElement(ballPosition);
	for(int i = 0; i < ball.trail.size() - 1; i++) {
	    double trailPosition[] = (double[])ball.trail.elementAt(i);
	    ((Sprite)ball.ghostBalls.elementAt(i)).setPosition((int)trailPosition[0], (int)trailPosition[1]);
	}

	// After the add the size is at most 5, so dropping index 0 keeps 4 entries.
	if(ball.trail.size() == 5)
	    ball.trail.removeElementAt(0);
	// The side walls clamp the ball to 0 or maxX and reverse only the horizontal velocity.
	if(ball.getPosX() <= 0.0D) {
	    ball.setPosX(0.0D);
	    ball.setVelocityX(-ball.getVelocityX());
	} else
	if(ball.getPosX() >= maxX) {
	    ball.setPosX(maxX);
	    ball.setVelocityX(-ball.getVelocityX());
	}
	// The top wall clamps to 0 and reverses only the vertical velocity.
	if(ball.getPosY() <= 0.0D)
	    {
		ball.setPosY(0.0D);
		ball.setVelocityY(-ball.getVelocityY());
	    } else
		if(ball.getPosY() > Paddle.sprite.getY() + 16)
		    {
			// With activeBonus 13 while lastBonus is not 13, the miss is turned into a bounce back
			// from paddle height.
			if(activeBonus == 13 && lastBonus != 13) {
			    Paddle.resetPaddle();
			    ball.setPosY(Paddle.sprite.getY() + 16);
			    ball.setVelocityY(-ball.getVelocityY());
			} else
			    if(phase == 1)
				{
				    // Losing the ball in phase 1: play pauses, the bonus timer stops, a life is
				    // lost and the ball is parked hidden on the paddle, which gets state 0 and its
				    // 54x16 image. ready, InfoScreen.started and needsReset tell the rest of the
				    // game to restart the serve.
				    pauseGame();
				    Runtime.getRuntime().gc();
				    GameScreen.midlet.gameTask.setBonusTimer(0);
				    loseLife();
				    ball.attachToPaddle();
				    ball.setPosY(Paddle.sprite.getY());
				    ball.setPosX(Paddle.sprite.getX() + Paddle.sprite.getWidth() / 2);
				    ball.setVisible(false);
				    Paddle.setState(0);
				    Paddle.sprite.setImage(GameScreen.midlet.spriteAnimator.entryImage, 54, 16);
				    Paddle.sprite.setFrame(0);
				    ready = true;
				    InfoScreen.started = true;
				    needsReset = true;
				    lastBonus = -1;
				    launched = false;
				    lost = false;
				    stuck = false;
				} else
				    if(phase == 2) {
					// Losing one of several balls: active is cleared while the ball and its four
					// ghost sprites leave the layers and the list, then set again.
					active = false;
					phase = 1;
					GameLayers.getInstance().ballLayers.remove(ball);
					ball.visible = false;
					// Removes ghost indices 3 down to 0, so the ball must still hold four ghosts.
					for(int i = 3; i >= 0; i--) {
					    GameLayers.getInstance().spriteLayers.remove((Sprite)ball.ghostBalls.elementAt(i));
					    ball.ghostBalls.removeElementAt(i);
					}

					if(activeBonus == 11)
					   GameScreen.midlet.gameTask.setBonusTimer(0);

					balls.removeElement(ball);
					// If the removed ball held ballIndex 0, the last remaining ball takes over
					// that index.
					if(ball.ballIndex == 0)
					    ((Ball)balls.lastElement()).ballIndex = 0;
					active = true;
					// Returns at once so the removed ball gets no collision tests this frame.
					return;
				    }
		    }
	// Checks for a cleared level only once the frames since launch reach the object count minus
	// 20, the metal bricks, penalty and out-of-bounds explosion hits. A visible, non-exempt item
	// still vetoes the clear.
	if(frameCount >= GameLayers.getInstance().objectCount - 20 - GameLayers.getInstance().metalTileCount - penalty - outOfBoundsCount) {
	    // the level is cleared once no visible, non-exempt item is left
	    cleared = true;
	    for(int n = 0; n < ItemSpawner.getInstance().itemList.items.size(); n++) {
		if(ItemSpawner.getInstance().itemList.get(n).sprite.isVisible() && !ItemSpawner.getInstance().itemList.get(n).exempt) {
		    cleared = false;
		    break;
		}
	    }

	    // Clearing the level stops play and the helper threads, parks the ball and resets the
	    // counters with resetState(false), which keeps the score and the game task.
	    if(cleared) {
		Runtime.getRuntime().gc();
		pauseGame();
		GameScreen.midlet.projectileThread.playing = false;
		GameScreen.midlet.scrollThread.running = false;
		GameScreen.midlet.spriteAnimator.running = false;
		idle = true;
		ball.attachToPaddle();
		resetState(false);
		GameScreen.midlet.gameTask.setBonusTimer(0);

		activeBonus = -1;
		lastBonus = -1;
		streak = 0;
		needsReset = true;
		bonusSet = false;
		launched = false;
		lost = false;
		stuck = false;
		ready = true;
		// With a second ball, only one ball is kept: if both are hidden ball 0 is shown at the
		// paddle centre with its ghosts; if both are visible ball 1 is hidden. With one ball,
		// elementAt(1) throws an ArrayIndexOutOfBoundsException, which this catch also handles, so
		// nothing changes.
		try {
		    if(!((Ball)balls.elementAt(0)).visible && instance.balls.elementAt(1) != null && !((Ball)instance.balls.elementAt(1)).visible) {
			((Ball)balls.elementAt(0)).visible = true;
			((Ball)balls.elementAt(0)).setPosX(Paddle.centerX);
			((Ball)balls.elementAt(0)).setPosY(Paddle.centerY); //set spawn when levels finished
			for(int x = ((Ball)balls.elementAt(0)).ghostBalls.size() - 1; x >= 0; x--)
			    ((Sprite)((Ball)balls.elementAt(0)).ghostBalls.elementAt(x)).setPosition(Paddle.centerX, Paddle.centerY);
		    } else
			if(((Ball)balls.elementAt(0)).visible && instance.balls.elementAt(1) != null && ((Ball)instance.balls.elementAt(1)).visible)
			    ((Ball)balls.elementAt(1)).visible = false;
		}
		catch(IndexOutOfBoundsException e) { }
		// Every ball still hidden is removed with its ghost sprites, leaving only the visible ball
		// for the next level.
		for(int i = instance.balls.size() - 1; i >= 0; i--)
		    if(!((Ball)balls.elementAt(i)).visible) {
			GameLayers.getInstance().ballLayers.remove((Ball)instance.balls.elementAt(i));
			for(int j = ((Ball)balls.elementAt(i)).ghostBalls.size() - 1; j >= 0; j--)
			    GameLayers.getInstance().spriteLayers.remove((Sprite)((Ball)balls.elementAt(i)).ghostBalls.elementAt(j));

			((Ball)balls.elementAt(i)).ghostBalls.removeAllElements();
			// Walks from the end, so removeElementAt(i) shifts no ball still to be visited.
			balls.removeElementAt(i);
		    }

		// GameScreen loads the next level when it sees this flag.
		GameScreen.nextLevelPending = true;

		// Finishing level 30: GameScreen then moves to level 31, which ends the game.
		if(GameScreen.getLevel() == 30) {
		    // Enables the submit option on the game screen.
		    GameScreen.midlet.gameScreen.submitEnabled = true;
		}
	    }
	}
	// Releases a ball caught while stuck: after the pause, once play is active again with
	// holdState 1, it bounces off the paddle and leaves upward whatever angle it took.
	if(instance.stuck && ball.hitPaddle && active && ball.launched && holdState == 1) {
	    bounceOffPaddle(ball);
	    if(ball.getVelocityY() > 0.0D)
		ball.setVelocityY(-1D * ball.getVelocityY());
	    ball.launched = false;
	    holdState = 0;
	    ball.hitPaddle = false;
	}
	// The paddle hit box is inset 3 px on the left, 6 px on the right and 5 px from the top; state
	// 2 uses the full sprite width.
	int paddleLeft = Paddle.sprite.getX() + 3;
	int paddleRight = Paddle.sprite.getX() + Paddle.sprite.getWidth() - 6;
	if(Paddle.getState() == 2)
	    {
		paddleLeft = Paddle.sprite.getX();
		paddleRight = Paddle.sprite.getX() + Paddle.sprite.getWidth();
	    }
	// The arguments are the paddle box (left, top, right, bottom) followed by the ball's box.
	boolean paddleHit = BonusItem.rectsOverlap(paddleLeft, Paddle.sprite.getY() + 5, paddleRight, Paddle.sprite.getY() + Paddle.sprite.getHeight(), ball.getX(), ball.getY(), ball.getX() + ball.getWidth(), ball.getY() + ball.getHeight());

	if(paddleHit) {
	    // Any paddle touch resets the metal-corner streak.
	    streak = 0;
	    // fireballPending marks a pending change to ball type 3. It is applied on the next paddle
	    // touch, with the 12x12 icon image and frame 0.
	    if(ball.fireballPending) {
		ball.ballType = 3;
		if(ball.ballType == 3)
		    ball.setImage(ItemSpawner.getInstance().fireballImage, 12, 12);
		ball.setFrame(0);
		ball.fireballPending = false;
	    }
	    // A stuck paddle catches a falling, unlaunched ball: it is marked launched, held 5 px
	    // above the paddle, and play pauses until it is resumed.
	    if(instance.stuck && !ball.launched && ball.getVelocityY() > 0.0D)
		{
		    ball.launched = true;
		    holdState = 1;
		    ball.setPosY(Paddle.sprite.getY() - 5);
		    pauseGame();
		    Runtime.getRuntime().gc();
		} else
		    if(!instance.stuck)
			bounceOffPaddle(ball);
	} else
	    if(ball != null && ball.collidesWith(getLayer("brick"), true) || ball.ghostBalls.elementAt(3) != null && ((Sprite)ball.ghostBalls.elementAt(3)).collidesWith(getLayer("brick"), true) || ball.ghostBalls.elementAt(2) != null && ((Sprite)ball.ghostBalls.elementAt(2)).collidesWith(getLayer("brick"), true) || ball.ghostBalls.elementAt(1) != null && ((Sprite)ball.ghostBalls.elementAt(1)).collidesWith(getLayer("brick"), true)) {
	    // Only the first layer in the chain that the ball or one of ghosts 3, 2 and 1 overlaps is
	    // handled this frame. Items are scanned from the last index down, and the older trail
	    // positions catch a tile the ball moved past between frames.
	    for(int i = GameLayers.getInstance().objectCount - 1; i >= 0; i--) {
		if(ItemSpawner.getInstance().itemList.get(i).sprite == null)
		    continue;
		// Fireballs (type 3) destroy without bouncing and skip the ghost tests. handleTileHit
		// returns true for this layer, so the first hit ends the scan.
		if(ball.collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
		    if(!ItemSpawner.getInstance().itemList.get(i).destroyed) {
			if(ball.ballType != 3)
			    bounceBall(i, "brick", ball);
			if(!handleTileHit(i, "brick", false))
			    continue;
			break;
		    }
		} else
		if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(3)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
		    if(!ItemSpawner.getInstance().itemList.get(i).destroyed) {
			// The ball is moved back to the ghost position that touched the tile before the bounce
			// is worked out.
			snapBallToSprite(3, ball);
			System.out.println("---------------- 3");
			bounceBall(i, "brick", ball);
			if(!handleTileHit(i, "brick", false))
			    continue;
			break;
		    }
		} else
		if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(2)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
		    if(!ItemSpawner.getInstance().itemList.get(i).destroyed) {
			snapBallToSprite(2, ball);
			System.out.println("------------- 2");
			bounceBall(i, "brick", ball);
			if(!handleTileHit(i, "brick", false))
			    continue;
			break;
		    }
		} else
		if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(1)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true))
		    if(!ItemSpawner.getInstance().itemList.get(i).destroyed) {
			snapBallToSprite(1, ball);
			System.out.println("------------------ 1");
			bounceBall(i, "brick", ball);
			if(!handleTileHit(i, "brick", false))
			    continue;
			break;
		    }
	    }

	} else
	    if(ball.collidesWith(getLayer("metalic"), true) || ((Sprite)ball.ghostBalls.elementAt(3)).collidesWith(getLayer("metalic"), true) || ((Sprite)ball.ghostBalls.elementAt(2)).collidesWith(getLayer("metalic"), true) || ((Sprite)ball.ghostBalls.elementAt(1)).collidesWith(getLayer("metalic"), true)) {
		// Metal items are not filtered by destroyed; a fireball hides the tile with flag true and
		// does not bounce.
		for(int i = GameLayers.getInstance().objectCount - 1; i >= 0; i--) {
		    if(ItemSpawner.getInstance().itemList.get(i).sprite == null)
			continue;
		    if(ball.collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
			if(ball.ballType != 3) {
			    bounceBall(i, "metalic", ball);
			    if(!handleTileHit(i, "metalic", false))
				continue;
			    break;
			}
			if(!handleTileHit(i, "metalic", true))
			    continue;
			break;
		    }
		    // These are plain ifs, so when the ball itself misses, each ghost is tried in turn
		    // against the same item.
		    if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(3)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
			snapBallToSprite(3, ball);
			System.out.println("-------- metalic 3");
			bounceBall(i, "metalic", ball);
			if(!handleTileHit(i, "metalic", false))
			    continue;
			break;
		    }
		    if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(2)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
			snapBallToSprite(2, ball);
			System.out.println("---------  metalic  2");
			bounceBall(i, "metalic", ball);
			if(!handleTileHit(i, "metalic", false))
			    continue;
			break;
		    }
		    if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(1)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
			snapBallToSprite(1, ball);
			System.out.println("---------  metalic 1");
			bounceBall(i, "metalic", ball);
			if(!handleTileHit(i, "metalic", false))
			    continue;
			break;
		    }
		}

	    } else
		if(ball.collidesWith(getLayer("broken"), true) || ((Sprite)ball.ghostBalls.elementAt(3)).collidesWith(getLayer("broken"), true) || ((Sprite)ball.ghostBalls.elementAt(2)).collidesWith(getLayer("broken"), true) || ((Sprite)ball.ghostBalls.elementAt(1)).collidesWith(getLayer("broken"), true)) {
		    // Broken tiles follow the brick pattern; handleTileHit removes only cells of value 16.
		    for(int i = GameLayers.getInstance().objectCount - 1; i >= 0; i--) {
			if(ItemSpawner.getInstance().itemList.get(i).sprite == null)
			    continue;
			if(ball.collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
			    if(!ItemSpawner.getInstance().itemList.get(i).destroyed) {
				if(ball.ballType != 3)
				    bounceBall(i, "broken", ball);
				if(!handleTileHit(i, "broken", false))
				    continue;
				break;
			    }
			} else
			if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(3)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
			    if(!ItemSpawner.getInstance().itemList.get(i).destroyed) {
				snapBallToSprite(3, ball);
				if(ball.ballType != 3)
				    bounceBall(i, "broken", ball);
				if(!handleTileHit(i, "broken", false))
				    continue;
				break;
			    }
			} else
			if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(2)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
			    if(!ItemSpawner.getInstance().itemList.get(i).destroyed) {
				snapBallToSprite(2, ball);
				if(ball.ballType != 3)
				    bounceBall(i, "broken", ball);
				if(!handleTileHit(i, "broken", false))
				    continue;
				break;
			    }
			} else
			if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(1)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true))
			    if(!ItemSpawner.getInstance().itemList.get(i).destroyed) {
				snapBallToSprite(1, ball);
				if(ball.ballType != 3)
				    bounceBall(i, "broken", ball);
				if(!handleTileHit(i, "broken", false))
				    continue;
				break;
			    }
		    }

		} else
		    if(ball.collidesWith(getLayer("colliding"), true) || ((Sprite)ball.ghostBalls.elementAt(3)).collidesWith(getLayer("colliding"), true) || ((Sprite)ball.ghostBalls.elementAt(2)).collidesWith(getLayer("colliding"), true) || ((Sprite)ball.ghostBalls.elementAt(1)).collidesWith(getLayer("colliding"), true)) {
			// Colliding items of kind 8 take their first hit through handleCollidingHit and kind
			// 15 is removed through handleTileHit; any other kind bounces the ball and the scan
			// goes on.
			for(int i = GameLayers.getInstance().objectCount - 1; i >= 0; i--) {
			    if(ItemSpawner.getInstance().itemList.get(i).sprite == null)
				continue;
			    if(ball.collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
				if(ball.ballType != 3)
				    bounceBall(i, "colliding", ball);
				if(ItemSpawner.getInstance().itemList.get(i).kind == 8)
				    {
					if(!handleCollidingHit(i))
					    continue;
					break;
				    }
				if(ItemSpawner.getInstance().itemList.get(i).kind != 15)
				    continue;
				if(!handleTileHit(i, "colliding", false))
				    continue;
				break;
			    }
			    if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(3)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
				snapBallToSprite(3, ball);
				if(ball.ballType != 3)
				    bounceBall(i, "colliding", ball);
				// Same rule as the direct hit: kind 8 goes to handleCollidingHit, kind 15 to
				// handleTileHit, and the scan ends only if that call returns true.
				if(ItemSpawner.getInstance().itemList.get(i).kind == 8 ? handleCollidingHit(i) : ItemSpawner.getInstance().itemList.get(i).kind == 15 && handleTileHit(i, "colliding", false))
				    break;
			    } else
			    if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(2)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
				snapBallToSprite(2, ball);
				if(ball.ballType != 3)
				    bounceBall(i, "colliding", ball);
				if(ItemSpawner.getInstance().itemList.get(i).kind == 8 ? handleCollidingHit(i) : ItemSpawner.getInstance().itemList.get(i).kind == 15 && handleTileHit(i, "colliding", false))
				    break;
			    } else
			    if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(1)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true)) {
				snapBallToSprite(1, ball);
				if(ball.ballType != 3)
				    bounceBall(i, "colliding", ball);
				if(ItemSpawner.getInstance().itemList.get(i).kind == 8 ? handleCollidingHit(i) : ItemSpawner.getInstance().itemList.get(i).kind == 15 && handleTileHit(i, "colliding", false))
				    break;
			    }
			}

		    } else
			if(ball.collidesWith(getLayer("explode"), true) || ((Sprite)ball.ghostBalls.elementAt(3)).collidesWith(getLayer("explode"), true) || ((Sprite)ball.ghostBalls.elementAt(2)).collidesWith(getLayer("explode"), true) || ((Sprite)ball.ghostBalls.elementAt(1)).collidesWith(getLayer("explode"), true)) {
			    // handleTileHit returns false here only for a null sprite, which this loop already
			    // skips, so every branch ends the scan after one item.
			    for(int i = GameLayers.getInstance().objectCount - 1; i >= 0; i--)
				{
				    if(ItemSpawner.getInstance().itemList.get(i).sprite == null)
					continue;
				    if(ball.collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true))
					{
					    if(ball.ballType != 3)
						bounceBall(i, "explode", ball);
					    handleTileHit(i, "explode", false);
					    break;
					}
				    else
					if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(3)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true))
					    {
						snapBallToSprite(3, ball);
						if(ball.ballType != 3)
						    bounceBall(i, "explode", ball);
						if(!handleTileHit(i, "explode", false))
						    continue;
						break;
					    } else
						if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(2)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true))
						    {
							snapBallToSprite(2, ball);
							if(ball.ballType != 3)
							    bounceBall(i, "explode", ball);
							handleTileHit(i, "explode", false);
							break;
						    } else
							if(ball.ballType != 3 && ((Sprite)ball.ghostBalls.elementAt(1)).collidesWith(ItemSpawner.getInstance().itemList.get(i).sprite, true))
							    {
								snapBallToSprite(1, ball);
								if(ball.ballType != 3)
								    bounceBall(i, "explode", ball);
								handleTileHit(i, "explode", false);
								break;
							    }
				}
			}

	// Runs after each collision path, so the projectile thread's flag follows activeBricks every
	// frame.
	if(!activeBricks.isEmpty())
	    {
		GameScreen.midlet.projectileThread.playing = true;
		return;
	    }
	GameScreen.midlet.projectileThread.playing = false;
    }

    /**
     * Puts the ball's top-left at the ghost sprite's current position.
     */
    private static void snapBallToSprite(int index, Ball ball) {
	ball.setPosX(((Sprite)ball.ghostBalls.elementAt(index)).getX());
	ball.setPosY(((Sprite)ball.ghostBalls.elementAt(index)).getY());
    }

    /**
     * Chooses which face of the tile was hit by stepping the ball back factor times its velocity
     * and checking whether that clears the matching tile edge. Brick, broken and explode use
     * factor 2 and reset streak; metalic and colliding use 2.5.
     */
    private void bounceBall(int itemIndex, String tileType, Ball ball) {
	double vx = ball.getVelocityX();
	double vy = ball.getVelocityY();
	double yPos = ball.getPosY();
	double xPos = ball.getPosX();

	double newVelocityX = 0.0;
	double newVelocityY = 0.0;
	Sprite tile = ItemSpawner.getInstance().itemList.get(itemIndex).sprite;

	double factor = 2.0D;

	if ((!tileType.equals("metalic")) && (!tileType.equals("colliding"))) this.streak = 0; else
	    factor = 2.5D;

	// Example: vy -3, vx -2, yPos 50 and a tile with bottom edge 48 give 50 + 6 = 56 >= 48, so the
	// bottom face was hit, vy flips to 3 and yPos becomes 56.
	if ((vy < 0.0D) && (vx < 0.0D) && (yPos - factor * vy >=
		tile.getY() + tile.getHeight())) {
	    newVelocityY = -vy;
	    newVelocityX = vx;
	    yPos -= factor * vy;
	}
	else
	    if ((vy < 0.0D) && (vx < 0.0D) && (xPos - factor * vx >=
		    tile.getX() + tile.getWidth())) {
		newVelocityY = vy;
		newVelocityX = -vx;
		xPos -= factor * vx;
	    }
	    else
		if ((vy > 0.0D) && (vx > 0.0D) && (yPos - factor * vy + ballSize <=
			tile.getY())) {
		    newVelocityY = -vy;
		    newVelocityX = vx;
		    yPos -= factor * vy;
		}
		else
		    if ((vy > 0.0D) && (vx > 0.0D) && (xPos - (factor + 1.0D) * vx + ballSize <=
			    tile.getX())) {
			newVelocityY = vy;
			newVelocityX = -vx;
			xPos -= factor * vx;
		    }
		    else
			if ((vy < 0.0D) && (vx > 0.0D) && (yPos - (factor + 1.0D) * vy >=
				tile.getY() + tile.getHeight())) {
			    newVelocityY = -vy;
			    newVelocityX = vx;
			    yPos -= factor * vy;
			}
			else
			    if ((vy < 0.0D) && (vx > 0.0D) && (xPos - factor * vx + ballSize <=
				    tile.getX())) {
				newVelocityY = vy;
				newVelocityX = -vx;
				xPos -= factor * vx;
			    }
			    else
				if ((vy > 0.0D) && (vx < 0.0D) && (yPos - factor * vy + ballSize <=
					tile.getY())) {
				    newVelocityY = -vy;
				    newVelocityX = vx;
				    yPos -= factor * vy;
				}
				else
				    if ((vy > 0.0D) && (vx < 0.0D) && (xPos - factor * vx >=
					    tile.getX() + tile.getWidth())) {
					newVelocityY = vy;
					newVelocityX = -vx;
					xPos -= factor * vx;
				    }
				    else {
					// No face matched, as for a corner hit or a zero velocity part: both velocity
					// parts are reversed and the ball steps back 2 frames.
					if (!tileType.equals("metalic"))
					{
					    System.out.println("WHAT THE FUCK:");
					    xPos -= 2.0D * vx;
					    yPos -= 2.0D * vy;
					    newVelocityX = -vx;
					    newVelocityY = -vy;
					    this.streak = 0;
					}
					else if (tileType.equals("metalic")) {
					    // Metal corner hits step the ball back further each time: streak runs 1 to
					    // 4 and then starts again at 1, so the step is 4 to 7 times the velocity.
					    // For example streak 2 with vx 2 moves xPos back by 10.
					    System.out.println("wTF: metalic " + this.streak);
					    if (this.streak == 4) this.streak = 0;
					    this.streak += 1;
					    xPos -= (3 + this.streak) * vx;
					    yPos -= (3 + this.streak) * vy;
					    newVelocityX = -vx;
					    newVelocityY = -vy;
					}
				    }
	ball.setPosX(xPos);
	ball.setPosY(yPos);
	ball.setVelocityX(newVelocityX);
	ball.setVelocityY(newVelocityY);

	// All trail entries and ghosts collapse onto the new position, so next frame's ghost tests
	// start from the bounce point.
	updateTrail(ball);

	// Marking brick and broken items destroyed makes the scans skip them until handleTileHit
	// clears their cells.
	if ((tileType.equals("broken")) || (tileType.equals("brick")))
	    ItemSpawner.getInstance().itemList.get(itemIndex).destroyed = true;
    }

    /**
     * First hit on a colliding tile, cell 9 and kind 8: the cell turns into 16 and the kind into
     * 15, so the next hit removes it through handleTileHit. The score gained is 100 with no active
     * bonus, 50 with a positive bonus and 200 otherwise.
     */
    private boolean handleCollidingHit(int objectIndex) {
	// Acts only when the cell still holds 9 and the kind is 8; otherwise it returns false and the
	// caller keeps scanning.
	if (getLayer("colliding").getCell(ItemSpawner.getInstance().itemList.get(objectIndex).column, ItemSpawner.getInstance().itemList.get(objectIndex).row) == 9 && ItemSpawner.getInstance().itemList.get(objectIndex).kind == 8) {
	    // The hit flash is drawn 45 px below the tile's sprite.
	    GameScreen.midlet.spriteAnimator.flashSprite.setPosition(ItemSpawner.getInstance().itemList.get(objectIndex).sprite.getX(), ItemSpawner.getInstance().itemList.get(objectIndex).sprite.getY() + 45);
	    GameScreen.showFlash = true;
	    getLayer("colliding").setCell(ItemSpawner.getInstance().itemList.get(objectIndex).column, ItemSpawner.getInstance().itemList.get(objectIndex).row, 16);
	    ItemSpawner.getInstance().itemList.get(objectIndex).kind = 15;
	    ItemSpawner.getInstance().itemList.get(objectIndex).sprite.setFrame(15);
	    if (this.activeBonus == -1) {
		ScoreCalculator.score += 100;
		ScoreCalculator.totalScore += 100;
	    }
	    else if (this.bonus.isPositive()) {
		ScoreCalculator.score += 50;
		ScoreCalculator.totalScore += 50;
	    }
	    else if (!this.bonus.isPositive()) {
		ScoreCalculator.score += 200;
		ScoreCalculator.totalScore += 200;
	    }
	    // Moves one tile from the colliding count to the broken count, matching the cell change to
	    // 16.
	    GameLayers.getInstance().collidingTileCount -= 1;
	    GameLayers.getInstance().brokenTileCount += 1;
	    hitCount += 1;
	    return true;
	}
	return false;
    }

    /**
     * Returns true to stop the caller's scan. Each known layer returns true whether or not its
     * cell matched; false comes only for an unknown layer or a null sprite on the explode layer.
     * flag matters only for metal.
     */
    private boolean handleTileHit(int itemIndex, String layer, boolean flag) {
	if (layer.equals("brick"))
	{
	    // Cells 1 to 8 are bricks; any other value leaves the tile in place.
	    if ((getLayer(layer).getCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row) > 0) && (getLayer(layer)
		    .getCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row) <= 8)) {
		ItemSpawner.getInstance().itemList.get(itemIndex).remove();
		getLayer(layer).setCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, 0);
		this.brickCount += 1;
		destroyCount += 1;
		// The bonus row is always 3 here, so a hit in column 4 offers a bonus at x 60, y 36.
		spawnBonus(ItemSpawner.getInstance().itemList.get(itemIndex).column, 3, false);
	    }
	    return true; }
	if (layer.equals("metalic"))
	{
	    // A metal tile is hidden rather than removed, its cell cleared and its kind set to 9.
	    if (getLayer(layer).getCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row) == 10) {
		GameScreen.midlet.spriteAnimator.flashSprite.setPosition(ItemSpawner.getInstance().itemList.get(itemIndex).sprite.getX(), ItemSpawner.getInstance().itemList.get(itemIndex).sprite.getY() + 45);
		GameScreen.showFlash = true;

		ItemSpawner.getInstance().itemList.get(itemIndex).sprite.setVisible(false);
		getLayer(layer).setCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, 0);
		ItemSpawner.getInstance().itemList.get(itemIndex).kind = 9;
		metalCount += 1;
		if (!flag) this.metalIndices.addElement(new Integer(itemIndex));
	    }
	    return true; }

	if (layer.equals("broken"))
	{
	    // Only cells already turned into 16 by a first colliding hit are removed here.
	    if (getLayer(layer).getCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row) == 16) {
		ItemSpawner.getInstance().itemList.get(itemIndex).remove();
		getLayer(layer).setCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, 0);
		ItemSpawner.getInstance().itemList.get(itemIndex).destroyed = true;
		destroyCount += 1;
		this.brickCount += 1;
		spawnBonus(ItemSpawner.getInstance().itemList.get(itemIndex).column, 3, false);
	    }
	    return true; }

	if (layer.equals("colliding"))
	{
	    if (getLayer(layer).getCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row) == 16) {
		ItemSpawner.getInstance().itemList.get(itemIndex).remove();
		getLayer(layer).setCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, 0);
		ItemSpawner.getInstance().itemList.get(itemIndex).destroyed = true;
		this.brickCount += 1;
		destroyCount += 1;
		spawnBonus(ItemSpawner.getInstance().itemList.get(itemIndex).column, 3, false);
	    }
	    return true; }

	if (layer.equals("explode"))
	{
	    if (ItemSpawner.getInstance().itemList.get(itemIndex).sprite == null)
	    {
		return false;
	    }
	    // Kind 10 with cell 11 shows that item's explosion; the item must be an Enemy for the cast
	    // to hold. The eight neighbouring cells are hit even when this test fails.
	    if (ItemSpawner.getInstance().itemList.get(itemIndex).kind == 10 && getLayer(layer).getCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row) == 11) {
		((Enemy)ItemSpawner.getInstance().itemList.get(itemIndex)).explosionSprite.setVisible(true);
		((Enemy)ItemSpawner.getInstance().itemList.get(itemIndex)).exploding = true;
		ItemSpawner.getInstance().itemList.get(itemIndex).remove();
		this.brickCount += 1;
		GameLayers.getInstance().explodeLayer.setCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, 0);
	    }
	    // hit every neighbouring cell of the exploding tile
	    explodeCell(ItemSpawner.getInstance().itemList.get(itemIndex).column - 1, ItemSpawner.getInstance().itemList.get(itemIndex).row);
	    explodeCell(ItemSpawner.getInstance().itemList.get(itemIndex).column - 1, ItemSpawner.getInstance().itemList.get(itemIndex).row - 1);
	    explodeCell(ItemSpawner.getInstance().itemList.get(itemIndex).column - 1, ItemSpawner.getInstance().itemList.get(itemIndex).row + 1);
	    explodeCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row + 1);
	    explodeCell(ItemSpawner.getInstance().itemList.get(itemIndex).column + 1, ItemSpawner.getInstance().itemList.get(itemIndex).row);
	    explodeCell(ItemSpawner.getInstance().itemList.get(itemIndex).column + 1, ItemSpawner.getInstance().itemList.get(itemIndex).row - 1);
	    explodeCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row - 1);
	    explodeCell(ItemSpawner.getInstance().itemList.get(itemIndex).column + 1, ItemSpawner.getInstance().itemList.get(itemIndex).row + 1);
	    // Offers an extra bonus when brickCount ends in 1, 2 or 3, for example 21, 22 or 23.
	    if ((this.brickCount % 10 > 0) && (this.brickCount % 10 <= 3))
	    {
		spawnBonus(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, true);
	    }
	    return true;
	}
	return false;
    }

    /**
     * Places a bonus at 15 px per column and 12 px per row, with column or row 0 moved to 10 px.
     * Normal hits spawn one when brickCount is a non-zero multiple of 12; explosions (spawnAlways)
     * spawn one when it is not a multiple of 4. Both need active and no bonus set, so 24 spawns
     * for a normal hit but not for an explosion.
     */
    public final void spawnBonus(int c, int r, boolean spawnAlways) {
	int x = c * 15;
	int y = r * 12;

	if (c == 0) x = 10;
	if (r == 0) y = 10;
	if ((this.brickCount % 12 == 0) && (this.brickCount != 0) && (!this.bonusSet) && (active) && (!spawnAlways)
		|| (
			(spawnAlways)
				&& (!this.bonusSet) && (
				(active)
					&& (this.brickCount % 4 != 0))))
	{
	    System.out.println("bonus must beeen set!!!");
	    // The new item replaces any earlier value of bonus and is appended to the sprite layers at
	    // once.
	    this.bonus = new BonusItem(x, y);
	    GameLayers.getInstance().spriteLayers.append(this.bonus.sprite);
	    this.bonus.sprite.setVisible(true);
	}
    }

    /**
     * Cells outside the grid throw IndexOutOfBoundsException, which is counted in outOfBoundsCount
     * and lowers the clear threshold. A cell with no item (findIndex -1) is left untouched.
     */
    private void explodeCell(int column, int row) {
	try {
	    // A cell empty on all five layers is left alone.
	    if ((GameLayers.getInstance().brickLayer.getCell(column, row) == 0) &&
		    (GameLayers.getInstance().brokenLayer.getCell(column, row) == 0) &&
		    (GameLayers.getInstance().collidingLayer.getCell(column, row) == 0) &&
		    (GameLayers.getInstance().metalLayer.getCell(column, row) == 0) &&
		    (GameLayers.getInstance().explodeLayer.getCell(column, row) == 0))
		return;
	    // An explosive neighbour sets off its own explosion through handleTileHit, so explosions
	    // chain through adjacent explosive tiles.
	    if (GameLayers.getInstance().explodeLayer.getCell(column, row) == 11)
	    {
		handleTileHit(ItemSpawner.getInstance().itemList.findIndex(column, row), "explode", false);
	    } else if ((GameLayers.getInstance().brickLayer.getCell(column, row) > 0) &&
		    (GameLayers.getInstance().brickLayer.getCell(column, row) <= 8))
	    {
		if (ItemSpawner.getInstance().itemList.findIndex(column, row) < 0) return;
		ItemSpawner.getInstance().itemList.get(ItemSpawner.getInstance().itemList.findIndex(column, row)).remove();
		GameLayers.getInstance().brickLayer.setCell(column, row, 0);
		this.brickCount += 1;
	    } else if (GameLayers.getInstance().collidingLayer.getCell(column, row) == 9)
	    {
		if (ItemSpawner.getInstance().itemList.findIndex(column, row) < 0) return;
		ItemSpawner.getInstance().itemList.get(ItemSpawner.getInstance().itemList.findIndex(column, row)).remove();
		GameLayers.getInstance().collidingLayer.setCell(column, row, 0);
		this.brickCount += 1;
		hitCount += 1;
	    } else if (GameLayers.getInstance().brokenLayer.getCell(column, row) == 16)
	    {
		if (ItemSpawner.getInstance().itemList.findIndex(column, row) < 0) return;
		ItemSpawner.getInstance().itemList.get(ItemSpawner.getInstance().itemList.findIndex(column, row)).remove();
		GameLayers.getInstance().brokenLayer.setCell(column, row, 0);
		this.brickCount += 1;
		destroyCount += 1;
	    }
	    else if (GameLayers.getInstance().metalLayer.getCell(column, row) == 10)
	    {
		if (ItemSpawner.getInstance().itemList.findIndex(column, row) < 0) return;
		ItemSpawner.getInstance().itemList.get(ItemSpawner.getInstance().itemList.findIndex(column, row)).remove();
		GameLayers.getInstance().metalLayer.setCell(column, row, 0);
		metalCount += 1;
		this.brickCount += 1;
	    }
	}
	catch (IndexOutOfBoundsException e)
	{
	    outOfBoundsCount += 1;
	}
    }

    /**
     * Maps a layer name to the GameLayers layer; "empty" gives the boundary layer.
     */
    private TiledLayer getLayer(String layer) {
	if (layer.equals("brick"))
	    this.currentLayer = GameLayers.getInstance().brickLayer;
	else if (layer.equals("colliding"))
	    this.currentLayer = GameLayers.getInstance().collidingLayer;
	else if (layer.equals("explode"))
	    this.currentLayer = GameLayers.getInstance().explodeLayer;
	else if (layer.equals("metalic"))
	    this.currentLayer = GameLayers.getInstance().metalLayer;
	else if (layer.equals("broken"))
	    this.currentLayer = GameLayers.getInstance().brokenLayer;
	else if (layer.equals("empty")) {
	    this.currentLayer = GameLayers.getInstance().boundaryLayer;
	}
	return this.currentLayer;
    }

    public static BallController getInstance() {
	return instance;
    }

    /**
     * Every trail entry and ghost sprite is moved to the ball's position; the ball needs at least
     * as many ghosts as trail entries.
     */
    public final void updateTrail(Ball ball) {
	for(int i = 0; i < ball.trail.size(); i++) {
	    double trailPosition[] = (double[])ball.trail.elementAt(i);
	    trailPosition[0] = ball.getPosX();
	    trailPosition[1] = ball.getPosY();
	    ((Sprite)ball.ghostBalls.elementAt(i)).setPosition((int)ball.getPosX(), (int)ball.getPosY());
	}
    }

    /**
     * Loops until GameMidlet.running is false, polling every 100 ms while paused and updating
     * every visible ball once per tick.
     */
    public final void run() {
	while (GameMidlet.running)
	{
	    while ((!active) && (GameMidlet.running))
		try {
		    Thread.sleep(100L);
		} catch (Exception e) {
		}
	    this.frameStart = System.currentTimeMillis();

	    if (GameMidlet.running) {
		for (int j = 0; j < this.balls.size(); j++)
		{
		    if (this.balls.elementAt(j) != null && ((Ball)this.balls.elementAt(j)).visible)
		    {
			// The first update is timed; if it took 35 ms or less, that ball's speed and the
			// shared speed each drop by 1.
			if (this.timedFrames == 0) {
			    long st = System.currentTimeMillis();
			    updateBall((Ball)this.balls.elementAt(j));
			    this.frameTime = (System.currentTimeMillis() - st);
			    this.timedFrames += 1;
			    if (this.frameTime <= 35L) {
				((Ball)this.balls.elementAt(j)).speed -= 1.0D;
				speed -= 1.0D;
			    }
			}
			else {
			    updateBall((Ball)this.balls.elementAt(j));
			}
		    }
		}
	    }
	    try
	    {

		// Aims for a 15 ms tick: an update of 6 ms sleeps 9 ms, and one of 20 ms gives a negative
		// value that is clamped to 0.
		this.sleepTime = (15L - System.currentTimeMillis() + this.frameStart);
		Thread.sleep(this.sleepTime < 0L ? 0L : this.sleepTime);
	    }
	    catch (InterruptedException e)
	    {
		e.printStackTrace();
	    }
	}
    }
}
