package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.jarbull.jbf.Event;
import com.jarbull.jbf.Framework;

/**
 * Menu ekrani: menu dosyasindan okunan bir menu, ya da top skor ekrani.
 * Baslik Displayable.setTitle ile tutulur.
 *
 */
public class MenuScreen extends Canvas {

	/**
	 * Menunun kimligi.
	 */
	private final String id;

	private int titlePadding;
	private int leftSpace;
	private int rightSpace;
	private int topSpace;
	private int bottomSpace;
	private String align;
	private String font;
	private String button;
	private String selectedButton;

	/**
	 * Arka planlar (LevelSettings).
	 */
	private final Vector backgrounds = new Vector();

	/**
	 * Menu elemanlari (MenuElement).
	 */
	private final Vector elements = new Vector();

	/**
	 * Ekranda alt alta gosterilen satirlar (String).
	 */
	Vector lines = new Vector();

	/**
	 * Menu ekrani kurucusu.
	 *
	 * @param id menunun kimligi.
	 */
	public MenuScreen(String id) {
		this.id = id;
		setFullScreenMode(true);
	}

	public String getId() {
		return id;
	}

	public void setTitlePadding(int titlePadding) {
		this.titlePadding = titlePadding;
	}

	public void setLeftSpace(int leftSpace) {
		this.leftSpace = leftSpace;
	}

	public void setRightSpace(int rightSpace) {
		this.rightSpace = rightSpace;
	}

	public void setTopSpace(int topSpace) {
		this.topSpace = topSpace;
	}

	public void setBottomSpace(int bottomSpace) {
		this.bottomSpace = bottomSpace;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public void setSelectedButton(String selectedButton) {
		this.selectedButton = selectedButton;
	}

	public void addBackground(LevelSettings background) {
		backgrounds.addElement(background);
	}

	public void addElement(MenuElement element) {
		elements.addElement(element);
	}

	/**
	 * TopScoreThread'in sonucu: "top:success" ise kayitli skorlar, "top:error" ise hata
	 * mesaji gosterilir.
	 *
	 * @param status "top:success" ya da "top:error".
	 */
	public void onStatus(String status) {
		Vector shown = new Vector();
		int i;

		// status must not be null. Anything other than "top:success" shows the error message.
		if (status.equals("top:success")) {
			shown.addElement(TopScoreThread.scoreStartTitle);
			shown.addElement(TopScoreThread.yourScoreLabel
					+ Framework.getInstance().settings.getValue("score:mylast"));
			shown.addElement(TopScoreThread.yourTopScoreLabel
					+ Framework.getInstance().settings.getValue("score:mytop"));
			shown.addElement(TopScoreThread.topScoresTitle);
			// maxTopScores must parse as an integer, or NumberFormatException is thrown; it is
			// parsed again on each pass.
			for (i = 1; i <= Integer.parseInt(TopScoreThread.maxTopScores); i++) {
				String top = Framework.getInstance().settings.getValue("score:top" + i);
				if (top != null)
					shown.addElement(top);
			}
		} else {
			shown.addElement(TopScoreThread.scoreErrorMessage);
		}

		// The new Vector is built first and then swapped in. paint takes the reference once, so it
		// sees the old or the new lines, never a half-built list.
		lines = shown;
		repaint();
	}

	/**
	 * Siyah zemin uzerine satirlari alt alta cizer; bos satirlar atlanir.
	 */
	protected void paint(Graphics g) {
		Vector shown = lines;
		Image image;
		int y;
		int i;

		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());

		y = 0;
		for (i = 0; i < shown.size(); i++) {
			String line = (String) shown.elementAt(i);
			// A skipped empty line leaves no gap; each drawn line moves y down by its image
			// height.
			if (line.equals(""))
				continue;
			image = Framework.getInstance().createTextImage(line, "font-oyun");
			g.drawImage(image, getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
			y += image.getHeight();
		}
	}

	/**
	 * Herhangi bir tus ana menuye doner.
	 */
	protected void keyPressed(int keyCode) {
		// Any key, soft keys included, returns to the menu.
		Framework.getInstance().dispatch(new Event(this, "menu"));
	}
}
