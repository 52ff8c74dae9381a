/*
 * Stand-in for the maker's framework com.jarbull.jbf (see Framework): the MIDlet base with its
 * main and pause lists. The maker's menus come from a hidden resource that is not shipped, so
 * these plain lists are the whole of the menus.
 */
package com.jarbull.jbf;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public abstract class JBMIDlet extends MIDlet implements CommandListener {

	/** The commands c(String) handles; "continue" is offered only while a game is saved. */
	static final String[] COMMANDS = { "start", "continue" };

	/** The keys b() saves a game under, all of which "continue" reads. */
	static final String[] SAVE_KEYS = { "lastlevel", "time", "totalPoints" };

	/** Each option's key, then its values; an option reads as its first value until chosen. */
	static final String[][] OPTIONS = { { "M2-difficulty", "EASY", "NORMAL", "HARD" },
			{ "M2-vibration", "ON", "OFF" } };

	/** The commands d(String) handles. */
	static final String[] PAUSE_COMMANDS = { "none", "restart", "restartgame", "lastlevel" };

	/** The game screen, set by c(String) and started after it. */
	protected BaseGameCanvas a_3;

	/** Set while the pause list is up. */
	public boolean paused;

	/** Set while either list is up. */
	public boolean menuOpen;

	/** Set while no game runs: before the first start and after a game has ended. */
	public boolean ended = true;

	List mainList;
	List pauseList;

	protected JBMIDlet() {
		Framework.getInstance().midlet = this;
	}

	protected void startApp() {
		for (int i = 0; i < OPTIONS.length; i++) {
			if (Framework.getInstance().settings.getValue(OPTIONS[i][0]) == null) {
				Framework.getInstance().settings.setValue(OPTIONS[i][0], OPTIONS[i][1]);
			}
		}
		showMainMenu();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (!ended) {
			c();
		}
	}

	void showMainMenu() {
		mainList = new List("Menu", Choice.IMPLICIT);
		int commandCount = COMMANDS.length;
		for (int i = 0; i < SAVE_KEYS.length; i++) {
			if (Framework.getInstance().settings.getValue(SAVE_KEYS[i]) == null) {
				commandCount = 1;
			}
		}
		for (int i = 0; i < commandCount; i++) {
			mainList.append(COMMANDS[i], null);
		}
		for (int i = 0; i < OPTIONS.length; i++) {
			mainList.append(OPTIONS[i][0] + ": " + Framework.getInstance().settings.getValue(OPTIONS[i][0]), null);
		}
		mainList.setCommandListener(this);
		menuOpen = true;
		Display.getDisplay(this).setCurrent(mainList);
	}

	/** Pauses the game through b() and shows the pause commands. */
	public void openPauseMenu() {
		b();
		paused = true;
		menuOpen = true;
		pauseList = new List("Pause", Choice.IMPLICIT);
		for (int i = 0; i < PAUSE_COMMANDS.length; i++) {
			pauseList.append(PAUSE_COMMANDS[i], null);
		}
		pauseList.setCommandListener(this);
		Display.getDisplay(this).setCurrent(pauseList);
	}

	public void commandAction(Command command, Displayable displayable) {
		int index = ((List) displayable).getSelectedIndex();
		// the main list shows its commands, then the options
		int commandCount = ((List) displayable).size() - OPTIONS.length;
		if (displayable == pauseList) {
			paused = false;
			menuOpen = false;
			d(PAUSE_COMMANDS[index]);
			Display.getDisplay(this).setCurrent(a_3);
		} else if (index < commandCount) {
			menuOpen = false;
			paused = false;
			ended = false;
			c(COMMANDS[index]);
			a_3.start();
		} else {
			// An option: the next of its values is stored.
			String[] option = OPTIONS[index - commandCount];
			String value = Framework.getInstance().settings.getValue(option[0]);
			int next = 1;
			for (int i = 1; i < option.length; i++) {
				if (option[i].equals(value)) {
					next = i % (option.length - 1) + 1;
				}
			}
			Framework.getInstance().settings.setValue(option[0], option[next]);
			mainList.set(index, option[0] + ": " + option[next], null);
		}
	}

	/** Starts the game: "start" or "continue". */
	protected abstract void c(String command);

	/** Pauses the game and saves its state. */
	protected abstract void b();

	/** Carries out a pause command. */
	protected abstract void d(String command);

	/** Ends the game and lets go of its resources. */
	protected abstract void c();
}
