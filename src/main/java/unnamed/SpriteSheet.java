/*
 * Cuts named sub-images out of one sheet image, using rectangles read from a text config. The
 * constructor parses the config into spriteRects before loading the image, and getSprite looks a
 * name up to get its {x, y, width, height} array and copies that region with no transform.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSheet 
	implements SpriteProvider
{
	// Attributes
	private Hashtable spriteRects
	= new Hashtable();
	private Image sheet;
	
	// Sprite Sheet
	public SpriteSheet(String imgPath, String configPath) {
		loadConfig(configPath);
		try {
			sheet = Image.createImage(imgPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Loads sprite rectangles from lines of the form name:x:y:width:height:
	private void loadConfig(String path) {
		StringBuffer fileBuffer
		= new StringBuffer();
		InputStream inputStream = null;
		byte[] tempStorage = null;
			
		String fileString = "";
	
		try {
			inputStream = this.getClass().getResourceAsStream(path);
			tempStorage = new byte[50000];
		
			while(true) {
				// The stream is read in chunks of up to 50000 bytes, appended as text until read
				// returns -1.
				int count = inputStream.read(tempStorage);
				if(count != -1) {
					fileBuffer.append(new String(tempStorage, 0, count));
				} else {
					break;
				}
			}
		
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	
		fileString = fileBuffer.toString().trim();	
		// Trimming drops any final newline, so one is added back to let the loop process the last
		// line.
		fileString = fileString + "\n";
		
		while(fileString.indexOf('\n') != -1) {
			int index = fileString.indexOf('\n');
			String sprite = fileString.substring(0, index);
			fileString = fileString.substring(index + 1);
			if (sprite.trim().length() == 0)
				continue;
		
			// Sprite Name
			index = sprite.indexOf(':');
			String name = sprite.substring(0, index);
			sprite = sprite.substring(index + 1);
		
			// X
			index = sprite.indexOf(':');
			int x = Integer.parseInt(sprite.substring(0, index));
			sprite = sprite.substring(index + 1);
		
			// Y
			index = sprite.indexOf(':');
			int y = Integer.parseInt(sprite.substring(0, index));
			sprite = sprite.substring(index + 1);
		
			// Width
			index = sprite.indexOf(':');
			int width = Integer.parseInt(sprite.substring(0, index));
			sprite = sprite.substring(index + 1);
		
			// Height
			index = sprite.indexOf(':');
			// Each field is cut at the next colon, so a line like ball:0:16:8:8: gives x 0, y 16,
			// width 8 and height 8; the height needs its closing colon.
			int height = Integer.parseInt(sprite.substring(0, index));
		
			int[] values = new int[4];
			values[0] = x;
			values[1] = y;
			values[2] = width;
			values[3] = height;
		
			// A repeated name replaces the earlier rectangle.
			spriteRects.put(name, values);
		}
	}
	
	// Gets A Sprite From Sprite Sheet
	public final Image getSprite(String id) {
		return Image.createImage(
				sheet,
				((int[])spriteRects.get(id))[0],
				((int[])spriteRects.get(id))[1],
				((int[])spriteRects.get(id))[2],
				((int[])spriteRects.get(id))[3],
				Sprite.TRANS_NONE
			);
	}
}
