/*
 * Plays one long game through four test methods that JUnit runs in name order on the single
 * emulator, so each method begins where the previous one left the game: a_ sets the difficulty and
 * enters level 1, b_ drives the pause list, c_ clears levels through level 30 back to the main
 * list, and d_ loses every life. The static screen field carries the current GameScreen between
 * methods and the helpers that press keys on it. Helpers poll through Emulator.waitFor, while
 * clearBricks and bricks read the game's layers and level files directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.jarbull.jbf.Framework;

/**
 * Level flow, pause commands, game over and difficulty, played in order in one emulator.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlowTest {

	/**
	 * Set by a_, d_ and ContinueTest; launch and pause press keys on it, and while it is null
	 * Emulator.press fails with "no keys for null".
	 */
	static GameScreen screen;

	/**
	 * Emulator.start boots only once per JVM, so this reuses an emulator that another test class
	 * already started.
	 */
	@BeforeClass
	public static void boot() throws Exception {
		Emulator.start();
	}

	@Test
	public void a_difficultySetsBallSpeed() throws Exception {
		Emulator.choose("M2-difficulty"); // EASY -> NORMAL
		Emulator.choose("M2-difficulty"); // -> HARD
		Emulator.choose("start");
		DifficultyCanvas canvas = (DifficultyCanvas) Emulator.waitForScreen(DifficultyCanvas.class);
		assertEquals(5, Emulator.ball().speed, 0); // applyDifficulty(true): HARD
		Emulator.pressGameAction(canvas, Canvas.DOWN); // NORMAL
		canvas.pointerPressed(120, canvas.getHeight() / 2 - 40); // a tap on the title chooses nothing
		// The selection stays at index 1, where the DOWN press left it, which shows the tap above
		// the entries chose nothing.
		assertEquals(1, canvas.getSelectedIndex());
		// Only a tap that selects an entry moves on, so waiting for the InfoScreen next is what
		// proves NORMAL was chosen.
		canvas.pointerPressed(120, canvas.getHeight() / 2 + 25); // a tap on NORMAL's lower half
		Emulator.press((Canvas) Emulator.waitForScreen(InfoScreen.class), Canvas.KEY_NUM0);
		assertEquals(4, Emulator.ball().speed, 0); // applyDifficulty(false): index 1
		assertEquals(4, BallController.speed, 0);
		// Kept for b_ and c_, which launch and pause on this screen.
		screen = (GameScreen) Emulator.waitForScreen(GameScreen.class);
	}

	@Test
	public void b_pauseCommands() throws Exception {
		launch();
		// Adds 300 to both the level score and the total, so the restart checks can tell that
		// restart takes back only this level's points.
		ScoreCalculator.score += 300;
		ScoreCalculator.totalScore += 300;
		int total = ScoreCalculator.totalScore;
		Thread.sleep(100);
		// The ball has had 100 ms to move, so its height before the pause can be compared with its
		// height after resuming with "none".
		double y = Emulator.ball().getPosY();
		pause("none");
		assertEquals(y, Emulator.ball().getPosY(), 10);
		waitFor("ball moves on", new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(BallController.isActive());
			}
		});
		pause("restart");
		assertEquals(total - 300, ScoreCalculator.totalScore);
		assertEquals(3, BallController.getInstance().getLives());
		launch();
		// A second restart still leaves total - 300 and not total - 600, so the first restart also
		// reset the level's own score.
		pause("restart");
		assertEquals(total - 300, ScoreCalculator.totalScore);
		launch();
		pause("lastlevel");
		assertEquals(2, GameScreen.getLevel());
		assertEquals(bricks(2), GameLayers.getInstance().objectCount);
		launch();
		// Lives drop to 1 so the check after restartgame shows it restores all 3.
		BallController.getInstance().lives = 1;
		pause("restartgame");
		assertEquals(1, GameScreen.getLevel());
		assertEquals(0, ScoreCalculator.totalScore);
		assertEquals(3, BallController.getInstance().getLives());
		// Leaves the paddle ready to serve for c_.
		Emulator.waitUntilServed();
	}

	@Test
	public void c_levelClearThenNextLevelThenEndAfterThirty() throws Exception {
		launch();
		// With the bricks gone, playUntil keeps the ball in play until the level-clear InfoScreen
		// shows, and KEY_NUM0 dismisses it.
		clearBricks();
		Emulator.press(playUntil(InfoScreen.class), Canvas.KEY_NUM0);
		Emulator.waitForScreen(GameScreen.class);
		assertEquals(2, GameScreen.getLevel());
		assertTrue(ScoreCalculator.totalScore > 5000); // the level and time bonus
		assertEquals(bricks(2), GameLayers.getInstance().objectCount);
		launch();
		// Twenty-eight "lastlevel" commands, each one level up, take the game from level 2 to
		// level 30.
		for (int level = 3; level <= 30; level++) {
			pause("lastlevel");
		}
		launch();
		clearBricks();
		// Clearing level 30 goes through the InfoScreen and a MenuScreen and then back to the main
		// list.
		Emulator.press(playUntil(InfoScreen.class), Canvas.KEY_NUM0);
		Emulator.press((Canvas) Emulator.waitForScreen(MenuScreen.class), Canvas.KEY_NUM0);
		Emulator.waitForScreen(List.class);
	}

	@Test
	public void d_gameOverKeepsTheScore() throws Exception {
		// A high stored top score that must survive this game over, whose total is only 777.
		Framework.getInstance().settings.setValue("score:mytop", "999999");
		screen = Emulator.startLevelOne();
		ScoreCalculator.totalScore = 777;
		// Four passes lose four balls: each waits for the lives to reach 2, 1, 0 and finally -1,
		// after which the InfoScreen appears.
		for (int life = 3; life >= 0; life--) {
			launch();
			Emulator.ball().setPosY(Paddle.sprite.getY() + 40); // the ball falls past the paddle
			final int left = life - 1;
			waitFor("a life lost", new Emulator.Check() {
				Object value() {
					return Boolean.valueOf(BallController.getInstance().getLives() == left);
				}
			});
		}
		Emulator.press((Canvas) Emulator.waitForScreen(InfoScreen.class), Canvas.KEY_NUM0);
		Emulator.waitForScreen(MenuScreen.class);
		assertEquals("777", Framework.getInstance().settings.getValue("score:mylast"));
		assertEquals("999999", Framework.getInstance().settings.getValue("score:mytop"));
	}

	/** Fires once the paddle has served, and waits until the ball is in play. */
	static void launch() throws InterruptedException {
		// Fire does nothing until the paddle's entry animation ends, so the press waits for
		// serveReady first.
		Emulator.waitUntilServed();
		Emulator.pressGameAction(screen, Canvas.FIRE);
		waitFor("launched", new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(BallController.isActive());
			}
		});
	}

	/** Keeps the paddle under the ball until the screen shows. */
	static Canvas playUntil(final Class type) throws InterruptedException {
		return (Canvas) Emulator.waitFor(new Emulator.Check() {
			Object value() {
				// Runs on each 20 ms poll, moving the paddle sideways only. For example, a ball at
				// x 100 with a 40-wide paddle puts its left edge at 80.
				Paddle.sprite.setPosition((int) Emulator.ball().getPosX() - Paddle.sprite.getWidth() / 2, Paddle.sprite.getY());
				return type.isInstance(Emulator.current()) ? Emulator.current() : null;
			}
		});
	}

	/** The pause key, then the command from the pause list; waits for the game screen. */
	static void pause(String command) throws InterruptedException {
		// KEY_POUND opens the pause list, and choose picks the command from it.
		Emulator.press(screen, Canvas.KEY_POUND);
		Emulator.choose(command);
		// Waiting for the game screen makes the next key press land on it instead of on the list.
		Emulator.waitForScreen(GameScreen.class);
	}

	static void waitFor(String what, Emulator.Check check) throws InterruptedException {
		try {
			Emulator.waitFor(check);
		} catch (AssertionError e) {
			// Replaces the generic timeout message with the name of what was awaited.
			throw new AssertionError("timed out waiting: " + what);
		}
	}

	/** Hides every brick the clear check waits for, the way a hit does. */
	static void clearBricks() {
		GameLayers l = GameLayers.getInstance();
		TiledLayer[] layers = { l.brickLayer, l.brokenLayer, l.collidingLayer, l.explodeLayer };
		// Items marked exempt are left alone, and each removed item's cell is emptied in all four
		// layers.
		for (int i = 0; i < ItemSpawner.getInstance().itemList.items.size(); i++) {
			Item item = ItemSpawner.getInstance().itemList.get(i);
			if (!item.exempt) {
				item.remove();
				for (int j = 0; j < layers.length; j++) {
					layers[j].setCell(item.column, item.row, 0);
				}
			}
		}
	}

	/** The bricks in the level's file: tiles 1-11 and 16. */
	static int bricks(int level) {
		// Loads the level file afresh, so the count does not depend on what the game has already
		// broken.
		TiledLayer map = new LevelLoader().loadLevel(level);
		int count = 0;
		for (int r = 0; r < map.getRows(); r++) {
			for (int c = 0; c < map.getColumns(); c++) {
				int tile = map.getCell(c, r);
				// && binds tighter than ||, so this reads (tile > 0 && tile <= 11) || tile == 16.
				if (tile > 0 && tile <= 11 || tile == 16) {
					count++;
				}
			}
		}
		return count;
	}
}
