package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import com.jarbull.jbf.Event;
import com.jarbull.jbf.Framework;

/**
 * "continue" as the first game of a fresh emulator, from a game saved at level 5 (a multiple of
 * 5, where setting the level speeds the ball up).
 */
public class ContinueTest {

	@Test
	public void continuesTheSavedLevelWithItsPointsAndTime() throws Exception {
		final GameMidlet midlet = Emulator.start();
		// The saved game is written after the main list was first built, so that list has no
		// "continue" until the "menu" event rebuilds it.
		Framework.getInstance().settings.setValue("lastlevel", "5");
		Framework.getInstance().settings.setValue("time", "150");
		Framework.getInstance().settings.setValue("totalPoints", "1234");
		// the main list offers "continue" once it is shown with a game saved
		final Displayable first = Emulator.current();
		Framework.getInstance().dispatch(new Event(midlet, "menu"));
		// Waits for a different screen object, because the old list is also a List and
		// waitForScreen(List.class) would return it at once.
		Emulator.waitFor(new Emulator.Check() {
			Object value() {
				return Boolean.valueOf(Emulator.current() != first);
			}
		});
		Emulator.choose("continue");
		Emulator.pressGameAction((Canvas) Emulator.waitForScreen(DifficultyCanvas.class), Canvas.FIRE);
		Emulator.press((Canvas) Emulator.waitForScreen(InfoScreen.class), Canvas.KEY_NUM0);
		GameScreen screen = (GameScreen) Emulator.waitForScreen(GameScreen.class);
		assertEquals(5, GameScreen.getLevel());
		assertEquals(FlowTest.bricks(5), GameLayers.getInstance().objectCount);
		assertEquals(1234, ScoreCalculator.totalScore);
		int time = midlet.gameTask.getCountdown();
		// The countdown starts from the saved 150 and only falls; 10 seconds allows for the delay
		// between the screen showing and this read.
		assertTrue("time " + time, time <= 150 && time > 140);
		// FlowTest.launch fires on FlowTest.screen, so it needs this game screen.
		FlowTest.screen = screen;
		FlowTest.launch();
	}
}
