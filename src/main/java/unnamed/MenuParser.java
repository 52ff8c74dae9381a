/*
 * Builds MenuScreen objects from an encrypted XML menu resource and puts them into the caller's
 * table, keyed by id. The constructor loads the resource and cuts out four sections: main, pause,
 * update and top score. It passes each section to parseNodes. parseNodes walks the <node> blocks,
 * fills a MenuScreen with layout values, backgrounds, button images and elements, and queues
 * framework resource requests for those images. It also copies non-empty status and score strings
 * into static fields of TitleStrings and TopScoreThread. Parsing uses plain indexOf searches on
 * the first matching tag, so a tag must not appear nested inside one of the same name.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.jarbull.jbf.Framework;
import com.jarbull.jbf.ResourceRequest;

/**
 * Menu parser.
 *
 */
public final class MenuParser {

	/**
	 * Olusturulan menulerin tutuldugu HashTable.
	 */
	private final Hashtable menus;

	/**
	 * Parser kurucusu.
	 *
	 * @param menus olusturulan menuler.
	 */
	public MenuParser(Hashtable menus) {
		String menuXML;
		int s;
		int f;

		// The table is shared with the caller; a screen whose id is already present replaces the
		// earlier entry.
		this.menus = menus;

		menuXML = null;
		try {
			// Tries the copy under /res first and falls back to the root path; if both fail, only
			// the stack trace is printed.
			menuXML = ResourceUtil.readEncryptedResource("/res/menu.enc");
		} catch (Exception e) {
			try {
				menuXML = ResourceUtil.readEncryptedResource("/menu.enc");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// Each section spans from its opening tag through the end of its closing tag, since f adds
		// the closing tag's length. The sections are parsed in this fixed order, so a non-empty
		// status or score string in a later section overrides one set by an earlier section.
		s = menuXML.indexOf("<main_menu>");
		f = menuXML.indexOf("</main_menu>") + "</main_menu>".length();
		parseNodes(menuXML.substring(s, f));

		s = menuXML.indexOf("<pause_menu>");
		f = menuXML.indexOf("</pause_menu>") + "</pause_menu>".length();
		parseNodes(menuXML.substring(s, f));

		s = menuXML.indexOf("<update_menu>");
		f = menuXML.indexOf("</update_menu>") + "</update_menu>".length();
		parseNodes(menuXML.substring(s, f));

		s = menuXML.indexOf("<top_score>");
		f = menuXML.indexOf("</top_score>") + "</top_score>".length();
		parseNodes(menuXML.substring(s, f));
	}

	/**
	 * Each pass takes the first <node>...</node> block, then drops everything up to the end of
	 * that </node>; the loop ends when no closing tag remains.
	 */
	private void parseNodes(String listXML) {
		int start;
		int finish;
		String menuXML;

		while (listXML.indexOf("</node>") != -1) {
			start = listXML.indexOf("<node>");
			finish = listXML.indexOf("</node>") + "</node>".length();
			menuXML = listXML.substring(start, finish);

			String id = XmlTagUtil.extractTag(menuXML, "id");

			String menuTitle = XmlTagUtil.extractTag(menuXML, "title");
			int titlePadding = XmlTagUtil.extractIntTag(menuXML, "title_padding");
			int leftSpace = XmlTagUtil.extractIntTag(menuXML, "left_space");
			int rightSpace = XmlTagUtil.extractIntTag(menuXML, "right_space");
			int topSpace = XmlTagUtil.extractIntTag(menuXML, "top_space");
			int bottomSpace = XmlTagUtil.extractIntTag(menuXML, "bottom_space");
			String menuAlign = XmlTagUtil.extractTag(menuXML, "align");

			String menuFont = XmlTagUtil.extractTag(menuXML, "font");
			String buttonImage = XmlTagUtil.extractTag(menuXML, "button");
			String selButtonImage = XmlTagUtil.extractTag(menuXML, "button_selected");

			MenuScreen menuScreen = new MenuScreen(id);

			// <background>'lar ile ugrasacagiz simdi.
			String bgXML = menuXML.substring(
					menuXML.indexOf("<backgrounds>"),
					menuXML.indexOf("</backgrounds>") + "</backgrounds>".length());

			// Each <background> becomes a LevelSettings holding the image path, position and
			// optional alignment, consumed by the same take-first-then-drop loop as the nodes.
			Vector bgList = new Vector();
			while (bgXML.indexOf("</background>") != -1) {
				String background = bgXML.substring(bgXML.indexOf("<background>"), bgXML.indexOf("</background>") + "</background>".length());

				String bgPath = XmlTagUtil.extractTag(background, "path");
				int bgPosX = XmlTagUtil.extractIntTag(background, "x");
				int bgPosY = XmlTagUtil.extractIntTag(background, "y");
				String bgAlignH = XmlTagUtil.extractTag(background, "alignh");
				String bgAlignV = XmlTagUtil.extractTag(background, "alignv");

				LevelSettings levelSettings = new LevelSettings(bgPath);
				levelSettings.setX(bgPosX);
				levelSettings.setY(bgPosY);

				// Hizalama degerleri Graphics anchor sabitleri: LEFT, RIGHT, HCENTER
				if (!bgAlignH.equals("")) {
					// Any non-empty value other than left or right selects HCENTER; an empty value
					// leaves the alignment unset.
					if (bgAlignH.equals("left"))
						levelSettings.setHorizontalAlign(Graphics.LEFT);
					else if (bgAlignH.equals("right"))
						levelSettings.setHorizontalAlign(Graphics.RIGHT);
					else
						levelSettings.setHorizontalAlign(Graphics.HCENTER);
				}

				// Hizalama degerleri Graphics anchor sabitleri: TOP, BOTTOM, VCENTER
				if (!bgAlignV.equals("")) {
					// Any non-empty value other than top or bottom selects VCENTER; an empty value
					// leaves the alignment unset.
					if (bgAlignV.equals("top"))
						levelSettings.setVerticalAlign(Graphics.TOP);
					else if (bgAlignV.equals("bottom"))
						levelSettings.setVerticalAlign(Graphics.BOTTOM);
					else
						levelSettings.setVerticalAlign(Graphics.VCENTER);
				}

				bgList.addElement(levelSettings);

				bgXML = bgXML.substring(bgXML.indexOf("</background>") + "</background>".length());
			}

			// Each background image is requested from the framework and attached to the screen in
			// document order.
			for (int k = 0; k < bgList.size(); k++) {
				LevelSettings ls = (LevelSettings) bgList.elementAt(k);

				Framework.getInstance().addRequest(new ResourceRequest(this, ls.getName()));
				menuScreen.addBackground(ls);
			}

			menuScreen.setTitle(menuTitle);
			menuScreen.setTitlePadding(titlePadding);
			menuScreen.setLeftSpace(leftSpace);
			menuScreen.setRightSpace(rightSpace);
			menuScreen.setTopSpace(topSpace);
			menuScreen.setBottomSpace(bottomSpace);
			menuScreen.setAlign(menuAlign);

			menuScreen.setFont(menuFont);

			menuScreen.setButton(buttonImage);
			menuScreen.setSelectedButton(selButtonImage);
			// The normal and selected button images are queued for loading the same way as the
			// backgrounds.
			Framework.getInstance().addRequest(new ResourceRequest(this, buttonImage));
			Framework.getInstance().addRequest(new ResourceRequest(this, selButtonImage));

			// Elements'leri parse et
			String elementsXML = menuXML.substring(
					menuXML.indexOf("<elements>"),
					menuXML.indexOf("</elements>") + "</elements>".length());

			// Elements are added in the order they appear inside <elements>.
			Vector elementArray = parseElements(elementsXML);
			for (int k = 0; k < elementArray.size(); k++)
				menuScreen.addElement((MenuElement) elementArray.elementAt(k));

			//Stringleri okuyalim: Status
			String ss_loading = XmlTagUtil.extractTag(menuXML, "title_check_start");
			String ss_available = XmlTagUtil.extractTag(menuXML, "title_check_success_a");
			String ss_update = XmlTagUtil.extractTag(menuXML, "title_check_success_y");
			String ss_nocheck = XmlTagUtil.extractTag(menuXML, "title_check_success_n");
			String ss_failed = XmlTagUtil.extractTag(menuXML, "title_check_error");

			// An empty tag keeps the current static value, so defaults survive and the last
			// non-empty value across all parsed nodes wins.
			if (!ss_loading.equals(""))
				TitleStrings.loadingTitle = ss_loading;

			if (!ss_available.equals(""))
				TitleStrings.availableTitle = ss_available;

			if (!ss_update.equals(""))
				TitleStrings.updateTitle = ss_update;

			if (!ss_nocheck.equals(""))
				TitleStrings.noUpdateTitle = ss_nocheck;

			if (!ss_failed.equals(""))
				TitleStrings.failedTitle = ss_failed;

			//Stringleri okuyalim: Top Skorlari
			String sc_score = XmlTagUtil.extractTag(menuXML, "title_score_start");
			String sc_mypoint = XmlTagUtil.extractTag(menuXML, "title_your_score");
			String sc_mytop = XmlTagUtil.extractTag(menuXML, "title_your_top_score");
			String sc_top = XmlTagUtil.extractTag(menuXML, "title_top_scores");
			String sc_error = XmlTagUtil.extractTag(menuXML, "title_score_error");
			String top_max = XmlTagUtil.extractTag(menuXML, "max_top");

			// Same rule for the score labels. maxTopScores stays a string because TopScoreThread
			// writes it verbatim into its request packet.
			if (!sc_score.equals(""))
				TopScoreThread.scoreStartTitle = sc_score;

			if (!sc_mypoint.equals(""))
				TopScoreThread.yourScoreLabel = sc_mypoint;

			if (!sc_mytop.equals(""))
				TopScoreThread.yourTopScoreLabel = sc_mytop;

			if (!sc_top.equals(""))
				TopScoreThread.topScoresTitle = sc_top;

			if (!sc_error.equals(""))
				TopScoreThread.scoreErrorMessage = sc_error;

			if (!top_max.equals(""))
				TopScoreThread.maxTopScores = top_max;

			menus.put(menuScreen.getId(), menuScreen);
			listXML = listXML.substring(listXML.indexOf("</node>") + "</node>".length());
		}
	}

	/**
	 * Uses the same take-first-then-drop loop as parseNodes and returns the elements in document
	 * order.
	 */
	private Vector parseElements(String list) {
		int start;
		int finish;
		String element;

		Vector result;

		result = new Vector();
		while (list.indexOf("</element>") != -1) {
			start = list.indexOf("<element>");
			finish = list.indexOf("</element>") + "</element>".length();
			element = list.substring(start, finish);
			result.addElement(parseElement(element));
			list = list.substring(list.indexOf("</element>") + "</element>".length());
		}

		return result;
	}

	/**
	 * Builds one element from its action, title, condition, key and option tags.
	 */
	private static MenuElement parseElement(String elementXML) {
		String action = XmlTagUtil.extractTag(elementXML, "action");
		String title = XmlTagUtil.extractTag(elementXML, "title");
		String condition = XmlTagUtil.extractTag(elementXML, "condition");
		String key = XmlTagUtil.extractTag(elementXML, "key");

		// <option> etiketlerinin iceriklerini topla
		String optionTag = "option";
		String optionXML = elementXML;
		String[] options;
		// Options are gathered only when both an opening and a closing option tag exist. Each text
		// between an opening and the next closing tag is taken in order, for example
		// "<option>On</option><option>Off</option>" yields On, Off.
		if (elementXML.indexOf("<" + optionTag + ">") != -1
				&& optionXML.indexOf("</" + optionTag + ">") != -1) {
			Vector optionList = new Vector();
			while (optionXML.indexOf("</" + optionTag + ">") != -1) {
				optionList.addElement(optionXML.substring(
						optionXML.indexOf("<" + optionTag + ">") + ("<" + optionTag + ">").length(),
						optionXML.indexOf("</" + optionTag + ">")));
				optionXML = optionXML.substring(optionXML.indexOf("</" + optionTag + ">")
						+ ("</" + optionTag + ">").length());
			}
			options = new String[optionList.size()];
			for (int i = 0; i < optionList.size(); i++) {
				options[i] = "" + optionList.elementAt(i);
			}
		} else {
			options = new String[0];
		}

		MenuElement element = new MenuElement(title);
		// action takes priority; action_noedit is used only when action is empty, and if both are
		// empty no action is set.
		if (!action.equals("")) {
			element.setAction(action);
		} else {
			String noEditAction = XmlTagUtil.extractTag(elementXML, "action_noedit");
			if (!noEditAction.equals("")) {
				element.setAction(noEditAction);
			}
		}

		if (!condition.equals("")) {
			element.setCondition(condition);
		}

		if (!key.equals("")) {
			element.setKey(key);
		}

		if (options.length > 0) {
			for (int i = 0; i < options.length; i++) {
				element.addOption(options[i]);
			}
		}

		return element;
	}
}
