/*
 * Stand-in for the maker's framework com.jarbull.jbf, which no registry serves: only the members
 * the game calls, written from its callers.
 */
package com.jarbull.jbf;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.ByteSource;
import unnamed.MenuScreen;
import unnamed.TopScoreThread;

/**
 * The framework singleton: the settings store, text images drawn with the game's bitmap fonts,
 * requested images, and the events the game dispatches.
 */
public final class Framework {

	private static final Framework instance = new Framework();

	/** Options, saves and scores; kept in a RecordStore. */
	public final Settings settings = new Settings("jbf-settings");

	JBMIDlet midlet;

	private final Hashtable fonts = new Hashtable();
	private final Hashtable textImages = new Hashtable();
	private final Hashtable images = new Hashtable();

	public static Framework getInstance() {
		return instance;
	}

	/**
	 * Draws the text with the font's sheet /fonts/NAME.png and glyph table /fonts/NAME.txt; the
	 * image is kept until the next "clearti".
	 */
	public Image createTextImage(String text, String font) {
		String key = font + ':' + text;
		Image image = (Image) textImages.get(key);
		if (image == null) {
			BitmapFont bitmapFont = (BitmapFont) fonts.get(font);
			if (bitmapFont == null) {
				bitmapFont = new BitmapFont("/fonts/" + font + ".png", "/fonts/" + font + ".txt");
				fonts.put(font, bitmapFont);
			}
			image = bitmapFont.renderText(text);
			textImages.put(key, image);
		}
		return image;
	}

	/** Loads the named image and keeps it until reset(). */
	public void addRequest(ResourceRequest request) {
		try {
			images.put(request.getName(), Image.createImage(request.getName()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ByteSource getByteSource() {
		return new ByteSource(midlet);
	}

	/**
	 * "clearti" drops the cached text images; "TOP:id" shows the top-score screen and starts
	 * fetching the scores; "menu" shows the main list again.
	 */
	public void dispatch(Event event) {
		String name = event.getName();
		if (name.equals("clearti")) {
			textImages.clear();
		} else if (name.startsWith("TOP:")) {
			midlet.ended = true;
			MenuScreen screen = new MenuScreen(name.substring(4));
			Display.getDisplay(midlet).setCurrent(screen);
			new TopScoreThread(screen).start();
		} else if (name.equals("menu")) {
			midlet.showMainMenu();
		}
	}

	/** Lets go of the fonts and images loaded so far. */
	public void reset() {
		textImages.clear();
		fonts.clear();
		images.clear();
	}
}
