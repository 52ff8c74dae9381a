/*
 * Stand-in for the maker's framework com.jarbull.jbf (see Framework): the base of plain screens.
 */
package com.jarbull.jbf;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class BaseCanvas extends GameCanvas {

	protected BaseCanvas() {
		super(false);
	}
}
