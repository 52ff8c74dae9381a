/*
 * Checks the framework as the game uses it. Methods run in name order on the shared emulator, and
 * each relies on what the previous ones left behind: a_ to d_ walk the main list, toggle options,
 * enter level 1 and open the pause list. e_ starts a second JVM that runs this class's main on the
 * same home folder and compares what it prints. f_ and g_ measure the widths of rendered text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.jarbull.jbf.Event;
import com.jarbull.jbf.Framework;

/**
 * The framework stand-in as the game uses it: the main list, its options, the pause list and the
 * settings kept across a restart of the emulator.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrameworkTest {

	static GameMidlet midlet;

	@BeforeClass
	public static void boot() throws Exception {
		midlet = Emulator.start();
	}

	@Test
	public void a_theMainListOffersTheCommandsAndOptions() throws Exception {
		List list = (List) Emulator.waitForScreen(List.class);
		// no game is saved yet, so there is no "continue"
		assertEquals(3, list.size());
		assertEquals("start", list.getString(0));
		assertEquals("M2-difficulty: EASY", list.getString(1));
		assertEquals("M2-vibration: ON", list.getString(2));
	}

	@Test
	public void b_aChosenOptionIsWhatTheGameReads() throws Exception {
		// Each choice moves an option one step: difficulty EASY to NORMAL, vibration ON to OFF.
		// The settings hold the bare value, while the list shows "name: value".
		Emulator.choose("M2-difficulty");
		Emulator.choose("M2-vibration");
		assertEquals("NORMAL", Framework.getInstance().settings.getValue("M2-difficulty"));
		assertEquals("OFF", Framework.getInstance().settings.getValue("M2-vibration"));
		List list = (List) Emulator.current();
		assertEquals("M2-difficulty: NORMAL", list.getString(1));
		// Two more choices wrap NORMAL through HARD back to EASY; the final choice leaves NORMAL
		// stored, which c_ (speed 4) and e_ (difficulty=NORMAL) expect.
		Emulator.choose("M2-difficulty");
		Emulator.choose("M2-difficulty");
		assertEquals("EASY", Framework.getInstance().settings.getValue("M2-difficulty"));
		Emulator.choose("M2-difficulty");
	}

	@Test
	public void c_startLeadsIntoTheDifficultyChoice() throws Exception {
		Emulator.startLevelOne();
		// the stored option sets the balls' speed: NORMAL is 4
		midlet.applyDifficulty(true);
		assertTrue(BallController.speed == 4);
	}

	@Test
	public void d_thePauseKeyShowsThePauseCommands() throws Exception {
		GameScreen screen = (GameScreen) Emulator.current();
		// KEY_POUND on the game screen brings up the pause list.
		Emulator.press(screen, Canvas.KEY_POUND);
		List pause = (List) Emulator.waitForScreen(List.class);
		assertEquals(4, pause.size());
		assertEquals("none", pause.getString(0));
		assertEquals("restart", pause.getString(1));
		assertEquals("restartgame", pause.getString(2));
		assertEquals("lastlevel", pause.getString(3));
		// The midlet stays paused while the list shows; choosing "none" has to clear both paused
		// and menuOpen.
		assertTrue(midlet.paused);
		Emulator.choose("none");
		// Resuming returns the same GameScreen instance instead of a new one.
		assertSame(screen, Emulator.waitForScreen(GameScreen.class));
		assertTrue(!midlet.paused && !midlet.menuOpen);
	}

	@Test
	public void e_aSaveOutlivesTheEmulator() throws Exception {
		// Entering level 1 in c_ saved "1", so the child JVM below should find it in the record
		// store.
		assertEquals("1", Framework.getInstance().settings.getValue("lastlevel"));
		// The child gets emulator.home set to this JVM's HOME, so its Emulator.HOME names the same
		// folder and file record stores; its stderr is merged into the stream read below.
		Process restarted = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Demulator.home=" + Emulator.HOME, "-cp", System.getProperty("java.class.path"),
				FrameworkTest.class.getName()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(restarted.getInputStream()));
		String line;
		String saved = null;
		// Reads until the child closes its output and keeps the last line that starts with
		// "lastlevel=".
		while ((line = out.readLine()) != null) {
			if (line.startsWith("lastlevel=")) {
				saved = line;
			}
		}
		restarted.waitFor();
		// The child sees level 1, the NORMAL difficulty from b_, and "continue" as the main list's
		// second entry now that a game is saved.
		assertEquals("lastlevel=1 difficulty=NORMAL second=continue", saved);
	}

	@Test
	public void f_textImagesAndSpriteRectangles() {
		// glyphs 'A' and 'B' of font-oyun are 6 and 7 wide, 11 high
		Image text = Framework.getInstance().createTextImage("AB", "font-oyun");
		// 13 is the 6-pixel 'A' plus the 7-pixel 'B'.
		assertEquals(13, text.getWidth());
		assertEquals(11, text.getHeight());
		// The same text in the same font returns the cached image, and the "clearti" event empties
		// that cache, so the next call builds a new image.
		assertSame(text, Framework.getInstance().createTextImage("AB", "font-oyun"));
		Framework.getInstance().dispatch(new Event(this, "clearti"));
		assertTrue(text != Framework.getInstance().createTextImage("AB", "font-oyun"));
		// Sprites are keyed by the character code in upper-case hex, the form g_ uses for its
		// padding rows, so "42" gives the 7-wide 'B'.
		Image glyph = new SpriteSheet("/fonts/font-oyun.png", "/fonts/font-oyun.txt").getSprite("42");
		assertEquals(7, glyph.getWidth());
		assertEquals(11, glyph.getHeight());
		// a character with no glyph, first or inside the text, is drawn as '?' (5 wide)
		assertEquals(5 + 6 + 5 + 7, Framework.getInstance().createTextImage("\u00e7A\u00e7B", "font-oyun").getWidth());
		assertEquals(5, Framework.getInstance().createTextImage("", "font-oyun").getWidth());
	}

	@Test
	public void g_aGlyphTableLongerThanOneReadBuffer() throws Exception {
		// font-oyun's table, then padding glyphs past the 50000 bytes the font reads at a time
		File table = new File(new File(FrameworkTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "long-table.txt");
		Writer out = new OutputStreamWriter(new FileOutputStream(table), "ISO-8859-1");
		BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/fonts/font-oyun.txt")));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			out.write(line + "\n");
		}
		// Each padding row, such as "1000:0:0:3:11:\n", is 15 bytes, so 3500 rows add 52,500 bytes
		// to the font's own table.
		for (int key = 0x1000; key < 0x1000 + 3500; key++) {
			out.write(Integer.toHexString(key).toUpperCase() + ":0:0:3:11:\n");
		}
		out.close();
		assertTrue(table.length() > 50000);
		// 'A' and 'B' keep their widths of 6 and 7 when the table spans more than one 50000-byte
		// read.
		assertEquals(13, new BitmapFont("/fonts/font-oyun.png", "/long-table.txt").renderText("AB").getWidth());
	}

	/** Boots the emulator again on the same store and prints what it holds. */
	public static void main(String[] args) throws Exception {
		// Runs in the child JVM started by e_: it boots the emulator on the stored records and
		// prints one line.
		Emulator.start();
		System.out.println("lastlevel=" + Framework.getInstance().settings.getValue("lastlevel")
				+ " difficulty=" + Framework.getInstance().settings.getValue("M2-difficulty")
				+ " second=" + ((List) Emulator.current()).getString(1));
		// Ends the child JVM, which closes its output so the read loop in e_ can finish.
		System.exit(0);
	}
}
