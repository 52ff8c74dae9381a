package unnamed;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Boots MicroEmulator headless with the game, once per test JVM, with its record stores on disk
 * under a fresh home folder; then drives the game as a player would, through its screens.
 */
final class Emulator {

	/**
	 * A new folder on every run unless emulator.home is set. FrameworkTest's second process sets
	 * it to reopen the same record stores.
	 */
	static final File HOME = new File(System.getProperty("emulator.home", "target/emulator-home-" + System.nanoTime())).getAbsoluteFile();

	static GameMidlet midlet;

	private Emulator() {
	}

	/**
	 * Synchronized and guarded by midlet, so every test class in the JVM shares one boot of the
	 * emulator.
	 */
	static synchronized GameMidlet start() throws Exception {
		if (midlet == null) {
			// Must be set before the emulator boots, so its file record stores go under HOME.
			System.setProperty("user.home", HOME.getPath());
			org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--resizableDevice", "240", "320",
					"unnamed.GameMidlet" });
			midlet = (GameMidlet) waitFor(new Check() {
				Object value() {
					return org.microemu.MIDletBridge.getCurrentMIDlet();
				}
			});
			// Returns only once the main list shows, so callers can choose an entry straight away.
			waitForScreen(List.class);
		}
		return midlet;
	}

	abstract static class Check {
		abstract Object value();
	}

	/** Polls until the check gives a value other than null or false; fails after 20 s. */
	static Object waitFor(Check check) throws InterruptedException {
		// The deadline is 20000 ms, polled every 20 ms: about 1000 checks.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Object value = check.value();
			// Null and Boolean.FALSE both mean not yet. Any other value, including Boolean.TRUE,
			// ends the wait and is returned.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static Displayable waitForScreen(final Class type) throws InterruptedException {
		return (Displayable) waitFor(new Check() {
			Object value() {
				Displayable screen = current();
				return type.isInstance(screen) ? screen : null;
			}
		});
	}

	/**
	 * From the main list: "start", the difficulty screen's first entry, a key on the
	 * instructions, then waits until the paddle's entry animation lets the ball be launched.
	 */
	static GameScreen startLevelOne() throws InterruptedException {
		choose("start");
		pressGameAction((Canvas) waitForScreen(DifficultyCanvas.class), Canvas.FIRE);
		press((Canvas) waitForScreen(InfoScreen.class), Canvas.KEY_NUM0);
		GameScreen screen = (GameScreen) waitForScreen(GameScreen.class);
		waitUntilServed();
		return screen;
	}

	/** Waits until the paddle's entry animation is over and fire launches the ball. */
	static void waitUntilServed() throws InterruptedException {
		waitFor(new Check() {
			Object value() {
				return Boolean.valueOf(SpriteAnimator.serveReady);
			}
		});
	}

	static Ball ball() {
		// Always the first ball in the controller's list.
		return (Ball) BallController.getInstance().balls.elementAt(0);
	}

	/** Chooses the entry of the list on the screen whose text starts with the given words. */
	static void choose(String entry) throws InterruptedException {
		List list = (List) waitForScreen(List.class);
		for (int i = 0; i < list.size(); i++) {
			// Matches by prefix, so an option such as "M2-difficulty: EASY" is found whatever
			// value it shows.
			if (list.getString(i).startsWith(entry)) {
				list.setSelectedIndex(i, true);
				// Selecting the entry alone fires no command, so SELECT_COMMAND goes straight to
				// the MIDlet, as a select key on the list would.
				midlet.commandAction(List.SELECT_COMMAND, list);
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	/** Presses the key that the canvas on the screen maps to the game action. */
	static void pressGameAction(Canvas canvas, int gameAction) {
		// Uses the canvas's own key for the action, so the tests don't depend on one key map.
		press(canvas, canvas.getKeyCode(gameAction));
	}

	static void press(Canvas canvas, int keyCode) {
		// Canvas.keyPressed is protected, so the call goes through each game class, which this
		// package can reach.
		if (canvas instanceof GameScreen) {
			((GameScreen) canvas).keyPressed(keyCode);
		} else if (canvas instanceof InfoScreen) {
			((InfoScreen) canvas).keyPressed(keyCode);
		} else if (canvas instanceof DifficultyCanvas) {
			((DifficultyCanvas) canvas).keyPressed(keyCode);
		} else if (canvas instanceof MenuScreen) {
			((MenuScreen) canvas).keyPressed(keyCode);
		} else {
			throw new AssertionError("no keys for " + canvas);
		}
	}
}
