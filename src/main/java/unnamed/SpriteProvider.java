package unnamed;

import javax.microedition.lcdui.Image;

// Hands out named sprite images.
public interface SpriteProvider {

	/**
	 * What an unknown id gives depends on the implementation.
	 */
	Image getSprite(String id);
}
