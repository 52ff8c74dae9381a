/*
 * Checks each bonus in a running level 1 on the emulator. Setup starts the level, serves the ball
 * and starts a daemon player thread that keeps the paddle under the falling ball and, outside
 * catchBonus, pushes any bonus the game drops by itself off the screen. catchBonus forces a drop
 * by setting the brick count and calling spawnBonus, overrides its index and steers the drop onto
 * the paddle. The tests then check the paddle, the ball or the shots, and undo lasting effects in
 * finally blocks so that the other tests play with the plain paddle and ball.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bonuses in a played level 1: BallController.spawnBonus drops each, ScrollThread lets it fall and
 * the paddle catches it. A player thread keeps the paddle under the falling ball.
 */
public class BonusTest {

	static GameScreen screen;
	/**
	 * Read by the player thread and written by the tests; cleared while a test needs the paddle to
	 * stay where it put it.
	 */
	static volatile boolean playing = true;
	/**
	 * True while catchBonus waits for its own drop, so the player thread leaves that drop alone.
	 */
	static volatile boolean catching;

	@BeforeClass
	public static void startLevelOne() throws Exception {
		Emulator.start();
		screen = Emulator.startLevelOne();
		Emulator.pressGameAction(screen, Canvas.FIRE);
		Thread player = new Thread() {
			public void run() {
				while (true) {
					Ball ball = Emulator.ball();
					// Uses the same lock as catchBonus, so once catching is set the player thread
					// no longer moves the bonus.
					synchronized (BonusTest.class) {
						if (!catching) {
							missStrayBonus();
						}
					}
					// Steers only while the ball falls, which is a positive y velocity. It centres
					// the paddle on the ball: a ball at x 100 and 6 wide with a 54-wide paddle
					// gives 103 - 27 = 76.
					if (playing && BallController.isActive() && ball.getVelocityY() > 0) {
						Paddle.sprite.setPosition(ball.getX() + ball.getWidth() / 2 - Paddle.sprite.getWidth() / 2, Paddle.sprite.getY());
					}
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		player.setDaemon(true);
		player.start();
	}

	static void waitFor(final String what, final Emulator.Check check) throws InterruptedException {
		try {
			// A timeout surfaces as an AssertionError; it is rethrown naming what was awaited.
			Emulator.waitFor(check);
		} catch (AssertionError e) {
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	/** Serves again after a lost ball; true while the ball is in play. */
	static boolean inPlay() {
		// A lost ball waits for a serve; pressing fire puts it back in play.
		if (SpriteAnimator.serveReady && !BallController.isActive()) {
			Emulator.pressGameAction(screen, Canvas.FIRE);
		}
		return BallController.isActive();
	}

	/** Has the game drop a bonus, steers the paddle under it and waits until it is caught as index. */
	static BallController catchBonus(int index) throws InterruptedException {
		final BallController c = BallController.getInstance();
		// A new BonusItem reference in c.bonus is how a fresh drop is recognised.
		final BonusItem old = c.bonus;
		synchronized (BonusTest.class) {
			catching = true;
		}
		try {
			waitFor("a bonus", new Emulator.Check() {
				Object value() {
					if (inPlay() && !c.bonusSet) {
						c.brickCount = 12; // the 12th broken brick drops a bonus
						// Column is the paddle's x over the 15-pixel cell width, so the drop falls
						// at the paddle: x 90 gives column 6.
						c.spawnBonus(Paddle.sprite.getX() / 15, 3, false);
					} else if (c.bonusSet && c.bonus == old) {
						// A bonus the game dropped itself blocks spawning, so it is let fall past.
						missStrayBonus();
					}
					return Boolean.valueOf(c.bonus != old);
				}
			});
			// Overriding the index makes the caught bonus the one under test, whatever spawnBonus
			// picked.
			c.bonusIndex = index;
			final Sprite drop = c.bonus.sprite;
			waitFor("the catch", new Emulator.Check() {
				Object value() {
					// Pinned over the paddle on every poll; a hidden sprite means it was caught.
					drop.setPosition(Paddle.sprite.getX() + 17, drop.getY());
					return Boolean.valueOf(!drop.isVisible());
				}
			});
		} finally {
			// Cleared even on a timeout, so the player thread goes back to clearing stray bonuses.
			catching = false;
		}
		assertEquals("caught bonus", index, c.activeBonus);
		return c;
	}

	/** Lets a bonus that the game dropped on its own fall past the paddle, as a player who misses it. */
	static void missStrayBonus() {
		BonusItem stray = BallController.getInstance().bonus;
		if (stray != null && stray.sprite.isVisible()) {
			stray.sprite.setPosition(stray.sprite.getX(), GameScreen.screenHeight + 1);
		}
	}

	static void waitForPaddle(final int state, final int width, final int frames, final int frame) throws InterruptedException {
		waitFor("paddle state " + state, new Emulator.Check() {
			Object value() {
				// Waits until the swing has ended and the sprite shows the state's strip: frame
				// width, raw frame count and resting frame together identify it.
				return Boolean.valueOf(Paddle.getState() == state && !Paddle.animating && Paddle.sprite.getWidth() == width
						&& Paddle.sprite.getRawFrameCount() == frames && Paddle.sprite.getFrame() == frame);
			}
		});
	}

	static void endBonus() throws InterruptedException {
		// A timer of 1 expires the bonus on its next tick; the paddle returns to the normal
		// 30-frame strip, resting on frame 3.
		GameScreen.midlet.gameTask.setBonusTimer(1);
		waitForPaddle(0, 54, 30, 3);
	}

	@Test
	public void growAndShrinkSwingThePaddleToTheirStripsForTheirTime() throws Exception {
		// Bonus 5 widens the paddle to the 80-wide strip; bonus 0 shrinks it to state 1 on frame
		// 1.
		catchBonus(5);
		waitForPaddle(2, 80, 6, 5);
		endBonus();
		catchBonus(0);
		waitForPaddle(1, 54, 6, 1);
		endBonus();
	}

	@Test
	public void largeAndSmallBallChangeItsImageAndSpeed() throws Exception {
		Ball ball = Emulator.ball();
		double speed = ball.speed;
		// Bonus 6 makes ball type 1, 14 wide and 0.5 slower; bonus 1 then makes type 2, 6 wide,
		// which brings the speed back.
		catchBonus(6);
		assertEquals(1, ball.ballType);
		assertEquals(14, ball.getWidth());
		assertEquals(speed - 0.5, ball.speed, 1e-9);
		catchBonus(1);
		assertEquals(2, ball.ballType);
		assertEquals(6, ball.getWidth());
		assertEquals(speed, ball.speed, 1e-9);
	}

	@Test
	public void withTwoBallsEachKeepsItsOwnTrailAndTakesEachSpeedChangeOnce() throws Exception {
		final BallController c = BallController.getInstance();
		waitFor("the ball in play", new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(inPlay());
			}
		});
		Ball first = Emulator.ball();
		// a second ball as the game holds one (phase 2), bouncing between the side walls
		final Ball second = new Ball(100, 200, 1);
		second.setVelocityX(3);
		GameLayers.getInstance().ballLayers.append(second);
		c.phase = 2;
		c.balls.addElement(second);
		try {
			Thread.sleep(300);
			for (int i = 0; i < 4; i++) {
				// After 300 ms every trail sprite is at y 200, so the trail follows this ball and
				// not the first one.
				assertEquals("ghost " + i, 200, ((Sprite) second.ghostBalls.elementAt(i)).getY());
			}
			double firstSpeed = first.speed;
			double secondSpeed = second.speed;
			// Each ball must take the change exactly once: 0.5 off, then 0.5 back.
			catchBonus(6);
			assertEquals(firstSpeed - 0.5, first.speed, 1e-9);
			assertEquals(secondSpeed - 0.5, second.speed, 1e-9);
			catchBonus(1);
			assertEquals(firstSpeed, first.speed, 1e-9);
			assertEquals(secondSpeed, second.speed, 1e-9);
		} finally {
			// Dropped below the paddle so the game loses it, removes it and returns to phase 1.
			second.setPosY(Paddle.sprite.getY() + 40); // it falls: the game drops an extra ball
		}
		waitFor("the second ball gone", new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(!c.balls.contains(second) && c.phase == 1);
			}
		});
	}

	@Test
	public void slowAndFastBallScaleItsVelocity() throws Exception {
		Ball ball = Emulator.ball();
		double speed = ball.speed;
		catchBonus(7);
		assertEquals(speed - 1, ball.speed, 1e-9);
		// The velocity's length must stay within 2% of the new speed, so the direction is scaled
		// and not only the speed field.
		assertEquals(ball.speed, Math.sqrt(ball.getVelocityX() * ball.getVelocityX() + ball.getVelocityY() * ball.getVelocityY()), 0.02 * ball.speed);
		catchBonus(3);
		assertEquals(speed, ball.speed, 1e-9);
		assertEquals(ball.speed, Math.sqrt(ball.getVelocityX() * ball.getVelocityX() + ball.getVelocityY() * ball.getVelocityY()), 0.02 * ball.speed);
	}

	@Test
	public void stickyPaddleHoldsTheBallUntilFire() throws Exception {
		BallController c = catchBonus(8);
		final Ball ball = Emulator.ball();
		try {
			waitFor("the hold", new Emulator.Check() {
				Object value() {
					// Launched while no ball is active means the sticky paddle holds it, 5 pixels
					// above the paddle's top.
					return Boolean.valueOf(ball.launched && !BallController.isActive());
				}
			});
			final int y = ball.getY();
			assertEquals(Paddle.sprite.getY() - 5, y);
			Thread.sleep(300);
			assertEquals(y, ball.getY());
			Emulator.pressGameAction(screen, Canvas.FIRE);
			waitFor("the release", new Emulator.Check() {
				Object value() {
					// After fire the ball must leave the paddle moving up, at least 10 pixels
					// higher.
					return Boolean.valueOf(!ball.launched && ball.getVelocityY() < 0 && ball.getY() < y - 10);
				}
			});
		} finally {
			c.stuck = false; // it lasts until a ball is lost: the other tests play without it
		}
	}

	@Test
	public void firePaddleSwingsToItsStripForItsTime() throws Exception {
		catchBonus(9);
		assertNotNull(GameScreen.midlet.paddle.shotImage);
		waitForPaddle(3, 54, 6, 5);
		endBonus();
	}

	@Test
	public void fireballPassesThroughBricksAfterItsNextPaddleTouch() throws Exception {
		final BallController c = catchBonus(10);
		final Ball ball = Emulator.ball();
		try {
			waitFor("the fireball", new Emulator.Check() {
				Object value() {
					return Boolean.valueOf(ball.ballType == 3 && ball.getWidth() == 12);
				}
			});
			waitFor("a brick broken on the way up", new Emulator.Check() {
				// Restarts the count each time the ball is seen falling, so only a brick broken
				// while rising counts.
				int start = c.brickCount;

				Object value() {
					int broken = c.brickCount;
					if (ball.getVelocityY() > 0) {
						start = broken; // a ball sent back down starts over
					}
					return Boolean.valueOf(broken > start);
				}
			});
		} finally {
			ball.reset(); // it lasts until a ball is lost: the plain ball for the other tests
		}
	}

	@Test
	public void barrierSendsTheFallingBallBackUpWhileItLasts() throws Exception {
		BallController c = catchBonus(13);
		final Ball ball = Emulator.ball();
		int lives = c.getLives();
		// The frame is painted three times before the barrier row is sampled at x 120, the row
		// Paddle.draw fills.
		Image frame = Image.createImage(240, 320);
		for (int i = 0; i < 3; i++) {
			screen.paint(frame.getGraphics());
		}
		int[] rgb = new int[1];
		frame.getRGB(rgb, 0, 1, 120, Paddle.sprite.getY() + 16 + 45, 1, 1);
		assertEquals("barrier line", 0xFFFFFF, rgb[0] & 0xFFFFFF);
		playing = false;
		try {
			// With playing cleared and the paddle off screen, only the barrier can send the ball
			// back up; the lives count must not change.
			Paddle.sprite.setPosition(-200, Paddle.sprite.getY()); // no paddle under the ball
			waitFor("the ball under the paddle's top", new Emulator.Check() {
				Object value() {
					return Boolean.valueOf(ball.getY() > Paddle.sprite.getY() + 5);
				}
			});
			waitFor("the ball back up", new Emulator.Check() {
				Object value() {
					return Boolean.valueOf(ball.getVelocityY() < 0 && ball.getY() < Paddle.sprite.getY());
				}
			});
			assertEquals(lives, c.getLives());
		} finally {
			playing = true;
		}
	}

	/** The lowest visible brick over the 6-pixel-wide column at x. */
	static Item firstAbove(int x) {
		Item first = null;
		ItemList list = ItemSpawner.getInstance().itemList;
		for (int i = 0; i < list.items.size(); i++) {
			Item item = list.get(i);
			// Overlap of the column [x, x+6) with the brick [X, X+15); a higher row is lower on
			// the screen.
			if (item.sprite.isVisible() && item.sprite.getX() < x + 6 && item.sprite.getX() + 15 > x && (first == null || item.row > first.row)) {
				first = item;
			}
		}
		return first;
	}

	@Test
	public void fireKeyShootsTwoBulletsThatBreakTheFirstBrickAbove() throws Exception {
		final BallController c = catchBonus(9);
		waitForPaddle(3, 54, 6, 5);
		final Ball ball = Emulator.ball();
		try {
			waitFor("the ball rising", new Emulator.Check() {
				Object value() {
					// The player thread stops steering once the ball rises, so the paddle stays
					// where the test puts it.
					playing = ball.getVelocityY() >= 0; // while it rises the paddle waits under a brick
					return Boolean.valueOf(!playing);
				}
			});
			ItemList list = ItemSpawner.getInstance().itemList;
			for (int i = 0; firstAbove(Paddle.sprite.getX() + 5) == null && i < list.items.size(); i++) {
				if (list.get(i).sprite.isVisible()) {
					// The paddle's x + 5 then equals the brick's x, so firstAbove finds that
					// brick.
					Paddle.sprite.setPosition(list.get(i).sprite.getX() - 5, Paddle.sprite.getY());
				}
			}
			Emulator.pressGameAction(screen, Canvas.FIRE);
		} finally {
			playing = true;
		}
		assertEquals(2, c.projectiles.size());
		final Effect shot = (Effect) c.projectiles.elementAt(0);
		Item target = firstAbove(shot.sprite.getX());
		assertNotNull(target);
		final int y = shot.sprite.getY();
		waitFor("the shot rising", new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(shot.sprite.getY() < y);
			}
		});
		// The shot moves in steps of 7 pixels.
		assertEquals(0, (y - shot.sprite.getY()) % 7);
		waitFor("the shot gone", new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(!c.projectiles.contains(shot));
			}
		});
		assertTrue("hit", shot.hit);
		GameLayers layers = GameLayers.getInstance();
		// The sum of the five brick layers' cells at the hit brick must be 0.
		assertEquals(0, layers.brickLayer.getCell(target.column, target.row) + layers.collidingLayer.getCell(target.column, target.row)
				+ layers.brokenLayer.getCell(target.column, target.row) + layers.metalLayer.getCell(target.column, target.row)
				+ layers.explodeLayer.getCell(target.column, target.row));
		endBonus();
	}
}
