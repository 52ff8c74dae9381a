/*
 * Stand-in for the maker's framework com.jarbull.jbf (see Framework): the game screen's base.
 */
package com.jarbull.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * A GameCanvas that runs itself on its own thread once started.
 */
public abstract class BaseGameCanvas extends GameCanvas implements Runnable {

	/** True from start() on; the game loop runs while it is set. */
	protected boolean running;

	protected BaseGameCanvas() {
		super(false);
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}
}
