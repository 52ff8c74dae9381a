/*
 * Runs TopScoreThread on the test thread against a ScoreServer on a free local port, reached
 * through the score.server system property. It then checks the status and lines left on a
 * recording screen in two cases: a successful submission, and the error shown when nothing listens
 * on the port.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jarbull.jbf.Framework;
import com.jarbull.jbf.Settings;

import scoreserver.ScoreServer;

/**
 * The score submission of TopScoreThread against the stand-in score server on this machine.
 */
public class TopScoreTest {

	/** A top-score screen that remembers the status it was given. */
	private static final class Screen extends MenuScreen {
		/**
		 * The last status passed to onStatus; null until the first call.
		 */
		String status;

		Screen() {
			super("T0");
		}

		public void onStatus(String status) {
			this.status = status;
			super.onStatus(status);
		}
	}

	@BeforeClass
	public static void boot() throws Exception {
		Emulator.start();
	}

	@After
	public void clearServer() {
		// Removes the server address so that a later test cannot reach a server that has already
		// stopped.
		System.clearProperty("score.server");
	}

	@Test
	public void submitsTheTopScoreAndShowsTheList() throws Exception {
		// Port 0 takes any free port, and getPort gives the port that was chosen.
		ScoreServer server = new ScoreServer(0);
		server.start();
		try {
			System.setProperty("score.server", "http://127.0.0.1:" + server.getPort() + "/");
			Settings settings = Framework.getInstance().settings;
			settings.setValue("score:myname", "tester");
			settings.setValue("score:mylast", "1200");
			settings.setValue("score:mytop", "4321");

			Screen screen = new Screen();
			// Calling run() rather than start() makes the submission finish before the asserts.
			new TopScoreThread(screen).run();

			assertEquals("top:success", screen.status);
			assertEquals("tester 4321", settings.getValue("score:top1"));
			assertTrue(screen.lines.toString(), screen.lines.contains("tester 4321"));
			assertTrue(screen.lines.toString(), screen.lines.contains(TopScoreThread.yourTopScoreLabel + "4321"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void showsTheErrorMessageWhenNoServerAnswers() throws Exception {
		ScoreServer closed = new ScoreServer(0);
		closed.start();
		int port = closed.getPort();
		// Once the server stops, nothing listens on this port, so the connection is expected to
		// fail.
		closed.stop();
		System.setProperty("score.server", "http://127.0.0.1:" + port + "/");

		Screen screen = new Screen();
		new TopScoreThread(screen).run();

		assertEquals("top:error", screen.status);
		assertEquals(Arrays.asList(new String[] { TopScoreThread.scoreErrorMessage }), screen.lines);
	}
}
