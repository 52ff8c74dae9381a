package unnamed;

import java.util.Vector;

/**
 * Menu elemani: basligi, eylemi, kosulu, anahtari ve secenekleri.
 *
 */
public final class MenuElement {

	/**
	 * Only the title is fixed; action, condition and key stay null until set.
	 */
	private final String title;
	private String action;
	private String condition;
	private String key;

	/**
	 * Secenekler (String).
	 */
	private final Vector options = new Vector();

	/**
	 * Menu elemani kurucusu.
	 *
	 * @param title elemanin basligi.
	 */
	public MenuElement(String title) {
		this.title = title;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void addOption(String option) {
		// Options keep their add order, and duplicates are kept.
		options.addElement(option);
	}
}
