/*
 * Shows a full-screen picker with three difficulty options and a cursor frame, and holds the
 * caller until one is chosen. show() makes this canvas current, starts a thread that runs run(),
 * and joins it. So show() returns only after keyPressed or pointerPressed has set selectionMade
 * and run() has put back the screen that was current at construction. getSelectedIndex then gives
 * 0, 1 or 2. The constructor also renders score and prompt labels into static images that other
 * code reads.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.jarbull.jbf.Framework;

public final class DifficultyCanvas extends Canvas implements Runnable {

	private MIDlet midlet;
	private Displayable previousDisplayable;
	private Thread thread;
	/**
	 * Written by the key and pointer handlers; run() polls it every 50 ms and finishes once it is
	 * true.
	 */
	private boolean selectionMade = false;
	/**
	 * 0, 1 and 2 are the option rows from top to bottom; it starts at 0, so the top option is
	 * preselected.
	 */
	private byte selectedIndex;
	private Image gameModeImage;
	private Image easyImage;
	private Image normalImage;
	private Image hardImage;
	private Image cursorImage;

	/**
	 * These static images are rebuilt each time a DifficultyCanvas is constructed, replacing the
	 * ones from the previous instance.
	 */
	public static Image levelScoreImage;
	public static Image totalScoreImage;
	static Image startPromptImage;

	public DifficultyCanvas (MIDlet midlet) {
		this.midlet = midlet;
		// Captured before this canvas is made current, so run() can switch back to it once a
		// selection is made.
		this.previousDisplayable = Display.getDisplay(midlet).getCurrent();
		setFullScreenMode(true);
		gameModeImage = Framework.getInstance().createTextImage("GAME MODE", "font-oyun");
		easyImage = Framework.getInstance().createTextImage("EASY", "font-oyun");
		normalImage = Framework.getInstance().createTextImage("NORMAL", "font-oyun");
		hardImage = Framework.getInstance().createTextImage("HARD", "font-oyun");
		levelScoreImage = Framework.getInstance().createTextImage("Level Score ", "font-oyun");
		totalScoreImage = Framework.getInstance().createTextImage("Total Score ", "font-oyun");
		startPromptImage = Framework.getInstance().createTextImage("PRESS ANY KEY TO START LEVEL ", "font-oyun");
		try {
			cursorImage = Image.createImage("/res/cerceve.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final byte getSelectedIndex () {
		return selectedIndex;
	}

	/**
	 * Because it joins the polling thread, the calling thread blocks until a choice is made; key
	 * or pointer events must still reach this canvas for the join to end.
	 */
	public final void show () {
		Display.getDisplay(midlet).setCurrent(this);
		repaint();
		thread = new Thread(this);
		thread.start();
		waitForThread();
	}

	public final void waitForThread () {
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Key codes are first mapped through KeyMapper; mapped codes 8 and 225 confirm the current
	 * row, 221 and 222 move it, and all others are ignored.
	 */
	protected final void keyPressed (int keyCode) {
		switch (KeyMapper.getInstance().mapKey(keyCode)) {
			case 8:
			case 225:
				selectionMade = true;
				break;
			// Secimi bir yukari tasir, bastan sona doner
			case 221:
				// Index 0 goes to 2, 2 to 1 and 1 to 0; the final break is reached only if
				// selectedIndex is outside 0 to 2.
				if (selectedIndex == 1) {
					selectedIndex = 0;
					repaint();
					break;
				} else if (selectedIndex == 2) {
					selectedIndex = 1;
					repaint();
					break;
				} else if (selectedIndex == 0) {
					selectedIndex = 2;
					repaint();
					break;
				}
				break;
			// Secimi bir asagi tasir, sondan basa doner
			case 222:
				if (selectedIndex == 1) {
					selectedIndex = 2;
					repaint();
					break;
				} else if (selectedIndex == 2) {
					selectedIndex = 0;
					repaint();
					break;
				} else if (selectedIndex == 0) {
					selectedIndex = 1;
					repaint();
					break;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Worked example with a height of 320 and centre 160: y from 150 to 169 picks row 0, 170 to
	 * 189 picks row 1, and 190 to 209 picks row 2. Taps outside these bands are ignored, and a tap
	 * that hits a band confirms at once without a repaint.
	 */
	protected final void pointerPressed (int x, int y) {
		// each option's band spans 10 pixels either side of its centre (paint draws them 20 apart)
		if (y >= getHeight() / 2 - 10 && y < getHeight() / 2 + 10) {
			selectedIndex = 0;
			selectionMade = true;
		} else if (y >= getHeight() / 2 + 10 && y < getHeight() / 2 + 30) {
			selectedIndex = 1;
			selectionMade = true;
		} else if (y >= getHeight() / 2 + 30 && y < getHeight() / 2 + 50) {
			selectedIndex = 2;
			selectionMade = true;
		}
	}

	/**
	 * The title sits 40 px above the centre and the options at +0, +20 and +40. The cursor frame
	 * is drawn 1 px above the centre of the selected option.
	 */
	protected final void paint (Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(gameModeImage, getWidth() / 2, getHeight() / 2 - 40, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(easyImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(normalImage, getWidth() / 2, getHeight() / 2 + 20, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(hardImage, getWidth() / 2, getHeight() / 2 + 40, Graphics.HCENTER | Graphics.VCENTER);
		if (selectedIndex == 1) {
			g.drawImage(cursorImage, getWidth() / 2, getHeight() / 2 + 19, Graphics.HCENTER | Graphics.VCENTER);
		} else if (selectedIndex == 0) {
			g.drawImage(cursorImage, getWidth() / 2, getHeight() / 2 - 1, Graphics.HCENTER | Graphics.VCENTER);
		} else if (selectedIndex == 2) {
			g.drawImage(cursorImage, getWidth() / 2, getHeight() / 2 + 39, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Polls instead of waiting on a lock; once selectionMade is set, it restores the earlier
	 * screen and returns, and that ends the join in show().
	 */
	public final void run () {
		while (!selectionMade) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Display.getDisplay(midlet).setCurrent(previousDisplayable);
	}
}
