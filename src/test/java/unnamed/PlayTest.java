/*
 * Plays level 1 in one emulator through test methods run in name order, sharing the midlet, the
 * screen and the game's singletons, so later methods depend on the serve made by c_. For the
 * physics checks, shoot stops the ball controller, places the ball with a chosen position and
 * velocity and restarts it. waitForVelocity and waitForCell then poll until a sign or a tile
 * changes and stop the controller again. addBrick puts extra bricks on row 12, a row the shipped
 * levels leave empty, so each shot can aim at a single brick.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

/**
 * Level 1 as a player meets it: the difficulty screen, the instructions, the paddle, the serve,
 * the bounces, each kind of brick, the score and the lives.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	static GameMidlet midlet;
	static GameScreen screen;

	@BeforeClass
	public static void startLevelOne() throws Exception {
		midlet = Emulator.start();
		Emulator.choose("start");
		Canvas difficulty = (Canvas) Emulator.waitForScreen(DifficultyCanvas.class);
		// down, down, up: from EASY to NORMAL
		Emulator.pressGameAction(difficulty, Canvas.DOWN);
		Emulator.pressGameAction(difficulty, Canvas.DOWN);
		Emulator.pressGameAction(difficulty, Canvas.UP);
		Emulator.pressGameAction(difficulty, Canvas.FIRE);
		Emulator.press((Canvas) Emulator.waitForScreen(InfoScreen.class), Canvas.KEY_NUM0);
		screen = (GameScreen) Emulator.waitForScreen(GameScreen.class);
		// Waiting for the serve here lets c_ launch with a single FIRE press.
		Emulator.waitUntilServed();
	}

	@Test
	public void a_levelOneIsBuiltFromItsFile() {
		// Difficulty 1 is the NORMAL entry chosen above.
		assertEquals(1, midlet.gameScreen.difficulty);
		TiledLayer map = new LevelLoader().loadLevel(1);
		int bricks = 0;
		for (int row = 0; row < 16; row++) {
			for (int column = 0; column < 16; column++) {
				// Plain tiles 1 to 8 must appear in brickLayer and tile 9 in collidingLayer, in
				// the same cell as in the file.
				int tile = map.getCell(column, row);
				if (tile > 0 && tile <= 8) {
					assertEquals(tile, GameLayers.getInstance().brickLayer.getCell(column, row));
					bricks++;
				} else if (tile == 9) {
					assertEquals(9, GameLayers.getInstance().collidingLayer.getCell(column, row));
					bricks++;
				}
			}
		}
		assertTrue(bricks > 0);
		assertEquals(bricks, GameLayers.getInstance().objectCount);
	}

	@Test
	public void b_paddleMovesWithinTheField() throws Exception {
		// Holding LEFT runs the paddle to the left edge.
		holdKeys(GameCanvas.LEFT_PRESSED);
		final int[] last = { 1000 };
		// The paddle counts as stopped when its x has not changed since the last poll and still
		// has not changed 100 ms later; last starts at 1000 so the first poll never counts.
		Emulator.waitFor(new Emulator.Check() {
			Object value() {
				boolean stopped = Paddle.sprite.getX() == last[0];
				last[0] = Paddle.sprite.getX();
				return Boolean.valueOf(stopped && sleep(100) && Paddle.sprite.getX() == last[0]);
			}
		});
		// The paddle may rest up to 7 pixels past the left edge, but not at 0.
		assertTrue(Paddle.sprite.getX() < 0 && Paddle.sprite.getX() >= -7);
		holdKeys(GameCanvas.RIGHT_PRESSED);
		// 240 is the width of the screen the emulator was started with.
		Emulator.waitFor(new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(Paddle.sprite.getX() + Paddle.sprite.getWidth() > 240);
			}
		});
		// RIGHT is held 300 ms more, and the paddle must stay within 4 pixels past the right edge.
		Thread.sleep(300);
		holdKeys(0);
		assertTrue(Paddle.sprite.getX() + Paddle.sprite.getWidth() <= 240 + 4);
		Paddle.reset();
	}

	@Test
	public void c_fireLaunchesTheBall() throws Exception {
		Emulator.pressGameAction(screen, Canvas.FIRE);
		// keyPressed activates the ball at once, before the wait below.
		assertTrue(BallController.isActive());
		final int startY = Emulator.ball().getY();
		Emulator.waitFor(new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(Emulator.ball().getY() < startY - 20);
			}
		});
		assertTrue(Emulator.ball().isVisible());
	}

	@Test
	public void d_ballBouncesOffTheWalls() throws Exception {
		// Moving left from x 3, the ball must turn right off the left wall; then, moving up from y
		// 3, it must turn down off the top.
		shoot(3, 200, -2, -1);
		waitForVelocity(true, 1);
		shoot(100, 3, 1, -2);
		waitForVelocity(false, 1);
	}

	@Test
	public void e_paddleSegmentSetsTheAngle() throws Exception {
		int paddleX = Paddle.sprite.getX();
		int paddleY = Paddle.sprite.getY();
		// the ball's centre over the paddle's first segment, past its 5-pixel margin
		shoot(paddleX, paddleY - 20, 0, 2);
		// Dropped straight down over the paddle, the ball must come back up with an angle set by
		// the segment it hit.
		waitForVelocity(false, -1);
		assertEquals(-10, Emulator.ball().getAngle());
		assertTrue(Emulator.ball().getVelocityX() < 0);
		// over its last segment
		shoot(paddleX + 40, paddleY - 20, 0, 2);
		waitForVelocity(false, -1);
		assertEquals(10, Emulator.ball().getAngle());
		assertTrue(Emulator.ball().getVelocityX() > 0);
	}

	@Test
	public void f_eachKindOfBrick() throws Exception {
		// Five bricks on row 12: plain tile 3, two-hit tile 9, metal tile 10, exploding tile 11
		// and a plain tile 1 beside it.
		final int plain = addBrick(2, 12, 3);
		final int twoHit = addBrick(5, 12, 9);
		final int metal = addBrick(8, 12, 10);
		final int exploding = addBrick(11, 12, 11);
		final int neighbour = addBrick(12, 12, 1);
		int score = ScoreCalculator.totalScore;

		shootAt(2, 12);
		waitForCell(GameLayers.getInstance().brickLayer, 2, 0);
		assertFalse(item(plain).sprite.isVisible());

		shootAt(5, 12);
		// The first hit turns tile 9 into tile 16, sets the item's kind to 15 and adds 100 points;
		// the second hit clears it.
		waitForCell(GameLayers.getInstance().collidingLayer, 5, 16);
		assertEquals(15, item(twoHit).kind);
		assertEquals(score + 100, ScoreCalculator.totalScore);
		shootAt(5, 12);
		waitForCell(GameLayers.getInstance().collidingLayer, 5, 0);
		assertFalse(item(twoHit).sprite.isVisible());

		// A metal brick only raises metalCount; its cell keeps tile 10 and its sprite stays
		// visible.
		final int metalHits = BallController.metalCount;
		shootAt(8, 12);
		Emulator.waitFor(new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(BallController.metalCount > metalHits);
			}
		});
		waitForCell(GameLayers.getInstance().metalLayer, 8, 10);
		assertTrue(item(metal).sprite.isVisible());

		shootAt(11, 12);
		// The explosion at column 11 also clears the plain brick at column 12, and the exploding
		// brick's own sprite hides later.
		waitForCell(GameLayers.getInstance().explodeLayer, 11, 0);
		waitForCell(GameLayers.getInstance().brickLayer, 12, 0);
		assertFalse(item(neighbour).sprite.isVisible());
		Emulator.waitFor(new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(!item(exploding).sprite.isVisible());
			}
		});

		// the level's first item, index 0, goes with an exploding neighbour too
		assertEquals(-1, new ItemList().findIndex(0, 0));
		final Item first = item(0);
		// An exploding brick placed just left of item 0, hit from below in the way shootAt does.
		addBrick(first.column - 1, first.row, 11);
		shoot((first.column - 1) * 15 + 2, first.row * 12 + 30, 0, -2);
		Emulator.waitFor(new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(!first.sprite.isVisible());
			}
		});
		BallController.setActive(false);

		// a two-hit brick hit once breaks when only the last position of the ball's trail is on it
		final int again = addBrick(14, 12, 9);
		shootAt(14, 12);
		waitForCell(GameLayers.getInstance().collidingLayer, 14, 16);
		Thread.sleep(150);
		Ball ball = Emulator.ball();
		// x 212 lies inside column 14 (pixels 210 to 224), and y 176 lies in row 14, below the
		// brick.
		double x = 14 * 15 + 2;
		double below = 13 * 12 + 20;
		ball.setPosX(x);
		ball.setPosY(below);
		ball.setVelocityX(-0.5);
		ball.setVelocityY(-2);
		ball.trail.removeAllElements();
		for (int i = 0; i < 3; i++) {
			ball.trail.addElement(new double[] { x, below });
		}
		// y 153 lies in row 12 (pixels 144 to 155), so only this last trail point is on the brick.
		ball.trail.addElement(new double[] { x, 13 * 12 - 3 });
		BallController.setActive(true);
		waitForCell(GameLayers.getInstance().collidingLayer, 14, 0);
		assertFalse(item(again).sprite.isVisible());
	}

	@Test
	public void g_hudCountsTheTime() throws Exception {
		final int countdown = midlet.gameTask.getCountdown();
		// The countdown has already dropped below 200 by now, and it must keep falling.
		assertTrue(countdown < 200);
		Emulator.waitFor(new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(midlet.gameTask.getCountdown() < countdown);
			}
		});
	}

	@Test
	public void h_aLifeIsLostBelowThePaddle() throws Exception {
		final int lives = BallController.getInstance().getLives();
		// Falling from y 200 at speed 3, the ball passes the paddle, which costs one life and
		// stops the controller.
		shoot(5, 200, 0, 3);
		Emulator.waitFor(new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(BallController.getInstance().getLives() == lives - 1);
			}
		});
		assertFalse(BallController.isActive());
		// the paddle's entry animation plays again before the next serve
		Emulator.waitUntilServed();
	}

	/** Adds a brick the way GameLayers.placeObjects does; returns its item index. */
	static int addBrick(int column, int row, int tile) {
		GameLayers layers = GameLayers.getInstance();
		// The next free object index; objectCount grows just as it would for a brick loaded from a
		// level.
		int index = layers.objectCount++;
		if (tile <= 8) {
			layers.brickLayer.setCell(column, row, tile);
			ItemSpawner.getInstance().addCoin(index, 0, tile - 1, column, row);
		} else if (tile == 9) {
			layers.collidingLayer.setCell(column, row, tile);
			ItemSpawner.getInstance().addSpike(index, 0, tile - 1, column, row);
		} else if (tile == 10) {
			layers.metalLayer.setCell(column, row, tile);
			ItemSpawner.getInstance().addBomb(index, 0, tile - 1, column, row);
		} else {
			layers.explodeLayer.setCell(column, row, tile);
			ItemSpawner.getInstance().addWall(index, 0, tile - 1, column, row);
		}
		return index;
	}

	static Item item(int index) {
		return ItemSpawner.getInstance().itemList.get(index);
	}

	/** Sends the ball straight up into the cell from below. */
	static void shootAt(int column, int row) throws InterruptedException {
		// Two pixels into the column and 30 below the row's top: for cell (2, 12) that is x 32, y
		// 174.
		shoot(column * 15 + 2, row * 12 + 30, 0, -2);
	}

	/** Holds the ball still at (x, y) with the velocity, then lets the controller move it. */
	static void shoot(double x, double y, double vx, double vy) throws InterruptedException {
		BallController.setActive(false);
		// After the controller stops, it is given time to finish its current step before the ball
		// is moved by hand.
		Thread.sleep(150);
		Ball ball = Emulator.ball();
		// The ball may be hidden after a lost life, so it is made visible again.
		ball.setVisible(true);
		ball.setPosX(x);
		ball.setPosY(y);
		ball.setVelocityX(vx);
		ball.setVelocityY(vy);
		// Restarts the ball's trail from the new position, since the controller's checks read that
		// trail.
		BallController.getInstance().updateTrail(ball);
		BallController.setActive(true);
	}

	static void waitForVelocity(final boolean horizontal, final int sign) throws InterruptedException {
		Emulator.waitFor(new Emulator.Check() {
			Object value() {
				Ball ball = Emulator.ball();
				double v = horizontal ? ball.getVelocityX() : ball.getVelocityY();
				// The sign is +1 or -1, so the check passes once the chosen velocity component
				// points that way.
				return Boolean.valueOf(v * sign > 0);
			}
		});
		BallController.setActive(false);
	}

	static void waitForCell(final TiledLayer layer, final int column, final int tile) throws InterruptedException {
		Emulator.waitFor(new Emulator.Check() {
			Object value() {
				// Always reads row 12, the row on which the tests add their bricks.
				return Boolean.valueOf(layer.getCell(column, 12) == tile);
			}
		});
		BallController.setActive(false);
	}

	static void holdKeys(int keyStates) {
		// Sets the canvas's held-key bits directly, as if the keys were held down; 0 releases them
		// all.
		MIDletBridge.getGameCanvasKeyAccess(screen).setActualKeyState(screen, keyStates);
	}

	/**
	 * Returns true so it can be chained inside the && of a check; an interrupt returns false and
	 * makes that poll fail.
	 */
	static boolean sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}
}
