package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font classi.
 *
 */
public final class BitmapFont implements Loadable {

	/**
	 * Glyph karakterlerin pencere acilimlari.
	 */
	private Hashtable glyphRects;

	/**
	 * Karakter unicode dizisi.
	 */
	private String[] chars;

	/**
	 * Karakter sayisi.
	 */
	private int charCount;

	/**
	 * Imajin piksel sayisi.
	 */
	private int pixelCount = 0;

	/**
	 * Sistem imajinin genisligi ve yuksekligi.
	 */
	private int imageWidth = 0, imageHeight;

	/**
	 * Kaynak imaji.
	 */
	private Image sheet;

	/**
	 * Font sinifi kurucusu.
	 *
	 * @param imagePath asil imaj yolu.
	 * @param glyphTablePath glyph tablosu kaynak yolu.
	 */
	public BitmapFont(String imagePath, String glyphTablePath) {
		// The glyph table is loaded before the sheet image, and renderText needs both. If the
		// image fails to load, only a stack trace is printed and the sheet stays null.
		glyphRects = new Hashtable();
		loadGlyphTable(glyphTablePath);

		try {
			sheet = Image.createImage(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Glyph tablosunu yukler.
	 *
	 * @param glyphTablePath glyph tablosu kaynak yolu.
	 */
	private void loadGlyphTable(String glyphTablePath) {
		InputStream is;
		StringBuffer bf;
		byte[] data;
		String charStore;
		String glyphLine;
		String glyphKey;
		int eol;

		bf = new StringBuffer();

		try {
			is = this.getClass().getResourceAsStream(glyphTablePath);
			// The table is read in chunks of up to 50000 bytes, and each chunk is appended as it
			// arrives until read returns -1.
			data = new byte[50000];
			int j = is.read(data);
			while (j != -1) {
				bf.append(new String(data, 0, j));
				j = is.read(data);
			}

			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Trimming drops blank lines at both ends. The appended newline makes sure the last line
		// is terminated, so the loop below also handles it.
		charStore = bf.toString().trim();
		charStore += "\n";

		// Each pass consumes one line, and blank lines are skipped. A line has the form
		// key:x:y:width:height: and the height also needs its trailing ':'. Without it indexOf
		// returns -1 and substring throws.
		while (charStore.indexOf('\n') != -1) {
			eol = charStore.indexOf('\n');

			// Satirdaki glyph bilgisini al: anahtar:x:y:genislik:yukseklik:
			glyphLine = charStore.substring(0, eol);
			charStore = charStore.substring(eol + 1);
			if (glyphLine.trim().length() == 0)
				continue;

			glyphKey = glyphLine.substring(0, glyphLine.indexOf(':'));
			glyphLine = glyphLine.substring(glyphLine.indexOf(':') + 1);

			int rx = Integer.parseInt(glyphLine.substring(0, glyphLine
					.indexOf(':')));
			glyphLine = glyphLine.substring(glyphLine.indexOf(':') + 1);

			int ry = Integer.parseInt(glyphLine.substring(0, glyphLine
					.indexOf(':')));
			glyphLine = glyphLine.substring(glyphLine.indexOf(':') + 1);

			int rw = Integer.parseInt(glyphLine.substring(0, glyphLine
					.indexOf(':')));
			glyphLine = glyphLine.substring(glyphLine.indexOf(':') + 1);

			int rh = Integer.parseInt(glyphLine.substring(0, glyphLine
					.indexOf(':')));

			// The key must be written the way splitChars produces it: uppercase hex with no
			// leading zeros, such as "41" for 'A'. A repeated key replaces the earlier rectangle.
			glyphRects.put(
					glyphKey,
					new int[] { rx, ry, rw, rh });
		}
	}

	/**
	 * Karakterleri say.
	 *
	 * @param text sayilacak yazi karakterleri.
	 * @return karakter sayisi.
	 */
	private static int countChars(String text) {
		// An entity starting with "&#" always counts as one character and takes five positions.
		// For example, "A&#xC7B" counts as 3.
		int count = 0;

		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '&' && i + 1 < text.length() && text.charAt(i + 1) == '#') {
				count++;
				i += 4;
			} else {
				count++;
			}
		}

		return count;
	}

	/**
	 * Unicode indexe ulas.
	 *
	 * @param unicodeText unicode karakter dizilimi.
	 * @return karakter dizilimine ait unicode dizisi.
	 */
	private String[] splitChars(String unicodeText) {
		// charCount must already hold countChars of the same text, because it sizes the result.
		// For "A&#xC7B" the codes are "41", "C7" and "42". The form "&#" plus three characters
		// keeps those three characters as the key. Every entity needs all five characters, or
		// substring throws.
		int index = 0;
		String[] codes = new String[charCount];

		for (int i = 0; i < charCount; i++) {
			if (unicodeText.charAt(index) == '&' && index + 1 < unicodeText.length()
					&& unicodeText.charAt(index + 1) == '#') {
				if (unicodeText.charAt(index + 2) != 'x') {
					codes[i] = unicodeText.substring(index + 2, index + 5).toUpperCase();
					index += 5;
				} else {
					codes[i] = unicodeText.substring(index + 3, index + 5).toUpperCase();
					index += 5;
				}
			} else {
				codes[i] = Integer.toHexString(unicodeText.charAt(index)).toUpperCase();
				index++;
			}
		}

		return codes;
	}

	/**
	 * Imaj temsilini olustur.
	 *
	 * @return olusturulan imajin piksel verisi.
	 */
	private int[] composeSheet() {
		// All glyphs in one text must share a height. Rows are laid out imageWidth apart while the
		// buffer holds only the sum of width*height. For example, widths 5, 6 and 5 at height 8
		// give imageWidth 16 and 128 pixels.
		int[] sheetData;
		int[] srcRect;
		int index;

		imageWidth = 0;
		pixelCount = 0;
		for (int i = 0; i < chars.length; i++) {
			// The first pass rewrites missing codes to "3F", so the second pass and the offset sum
			// below always find a rectangle. The table must contain "3F".
			srcRect = (int[]) glyphRects.get(chars[i]);

			// a character with no glyph is drawn, and measured below, as '?'
			if (glyphRects.get(chars[i]) == null) {
				srcRect = (int[]) glyphRects.get("3F");
				chars[i] = "3F";
			}

			imageWidth += srcRect[2];
			pixelCount += (srcRect[2] * srcRect[3]);
		}

		sheetData = new int[pixelCount];

		for (int i = 0; i < chars.length; i++) {
			srcRect = (int[]) glyphRects.get(chars[i]);

			if (glyphRects.get(chars[i]) == null) {
				srcRect = (int[]) glyphRects.get("3F");
			}

			Image image = Image.createImage(sheet, srcRect[0], srcRect[1],
					srcRect[2], srcRect[3], Sprite.TRANS_NONE);

			int[] imageData = new int[image.getWidth() * image.getHeight()];
			image.getRGB(imageData, 0, image.getWidth(), 0, 0, image.getWidth(),
					image.getHeight());
			index = 0;

			// The glyph's column in row 0 is the sum of the widths before it. For widths 5, 6 and
			// 5, glyph 2 starts at 11.
			for (int j = 0; j < i; j++)
				index += ((int[]) glyphRects.get(chars[j]))[2];

			int u = 0;
			for (int y = 0; y < srcRect[3]; y++) {
				for (int x = 0; x < srcRect[2]; x++) {
					sheetData[index] = imageData[u];
					index++;
					u++;
				}
				// This skips the other glyphs' pixels to reach this glyph's column in the next
				// row. With imageWidth 16 and width 5, that step is 11.
				index += (imageWidth - srcRect[2]);
			}
		}

		return sheetData;
	}


	/**
	 * Textten fonta.
	 *
	 * @param text yazi metni.
	 * @return olusan imaj.
	 */
	public final Image renderText(String text) {
		// The glyph list and sizes are kept in fields, so two calls must not overlap.
		System.out.println("Text: " + text);

		charCount = countChars(text);
		chars = splitChars(text);
		// an empty text is drawn as the '?' glyph too
		if (chars.length == 0)
			chars = new String[] { "3F" };
		int[] sheetData = composeSheet();
		// This runs after composeSheet, which has already replaced a missing first code with "3F".
		imageHeight = ((int[]) glyphRects.get(chars[0]))[3];
		Image result = Image.createRGBImage(sheetData, imageWidth, imageHeight, true);

		return result;
	}
}
