/*
 * Decodes a level's image chunk. It reads header.getImageCount() images, all with the header's
 * width and height, and turns each pixel into a 32-bit ARGB int. Source depths are 8-bit palette,
 * 15- or 16-bit packed, 24-bit RGB or 32-bit ARGB. A pixel equal to the transparent colour has its
 * alpha cleared. Each image records whether any pixel is not fully opaque, and 8-bit images also
 * keep their palette indices. The finished array replaces the level's images through setImages.
 */
package unnamed;

/**
 * Chunk IMAGES.
 *
 */
public final class ImageReader extends ChunkReader {

	/**
	 * Log olustur.
	 */
	private final Logger log = Logger.forClass(getClass());

	/**
	 * Okuma islemini gerceklestir.
	 *
	 * @param currentLevel degistirilecek level.
	 */
	public final void read(LevelData currentLevel) {
		int[] palette;
		BitStream header;
		RawImageData[] images;
		int[] pixels;
		byte[] paletteIndices;

		int colorB;
		int colorG;
		int colorR;

		int color;
		int lowByte;
		int transparentColor;
		int height;
		int row;
		int width;
		int imageDepth;
		int colorA;

		int pixelIndex;

		header = currentLevel.getHeader();
		palette = currentLevel.getPalette();

		boolean hasAlpha;
		imageDepth = header.getImageDepth();

		images = new RawImageData[header.getImageCount()];

		colorA = 0;
		colorR = 0;
		colorG = 0;
		colorB = 0;

		height = header.getImageHeight();
		width = header.getImageWidth();

		// For 8-bit images, the transparent colour is the palette entry at the header's
		// transparent index; for other depths, the header supplies it directly.
		if (header.getImageDepth() == 8)
			transparentColor = palette[header.getTransparentIndex()];
		else
			transparentColor = header.getTransparentColor();

		log.info("Reading [" + header.getImageCount() + "] images...");
		for (int j = 0; j < header.getImageCount(); j++) {
			pixels = new int[header.getImageWidth() * header.getImageHeight()];
			paletteIndices = new byte[header.getImageWidth() * header.getImageHeight()];
			pixelIndex = 0;
			hasAlpha = false;

			for (row = 0; row < height; row++) {
				for (int column = 0; column < width; column++) {
					switch (imageDepth) {
						case 8:
							color = super.readUnsignedByte();

							// Palette entries are already ARGB; the unsigned shift keeps alpha in
							// the range 0 to 255.
							colorA = palette[color] >>> 24;
							colorR = (palette[color] >> 16) & 0xff;
							colorG = (palette[color] >> 8) & 0xff;
							colorB = (palette[color]) & 0xff;
							paletteIndices[pixelIndex] = (byte) color;
							break;
						// Two bytes, high first, 5 bits per channel, each shifted up to 8 bits.
						// Example: bytes 0x7C, 0x00 give R = 0x7C << 1 = 0xF8, G = 0, B = 0.
						case 15:
							color = super.readUnsignedByte();
							lowByte = super.readUnsignedByte();
							colorA = 0xff;
							colorR = (color & 0x7c) << 1;
							colorG = ((color & 0x3) << 6) | ((lowByte & 0xe0) >> 2);
							colorB = ((lowByte & 0x1f) << 3);
							break;
						// 5-6-5 layout. Example: bytes 0x07, 0xE0 give R = 0, G = (7 << 5) | (0xE0
						// >> 3) = 0xFC, B = 0.
						case 16:
							color = super.readUnsignedByte();
							lowByte = super.readUnsignedByte();
							colorA = 0xff;
							colorR = color & 0xf8;
							colorG = ((color & 0x7) << 5) | ((lowByte & 0xe0) >> 3);
							colorB = ((lowByte & 0x1f) << 3);
							break;
						case 24:
							colorA = 0xff;
							colorR = super.readUnsignedByte();
							colorG = super.readUnsignedByte();
							colorB = super.readUnsignedByte();
							break;
						case 32:
							colorA = super.readUnsignedByte();
							colorR = super.readUnsignedByte();
							colorG = super.readUnsignedByte();
							colorB = super.readUnsignedByte();

							// With 32-bit data the transparent colour becomes 0, so only fully
							// transparent black matches; alpha otherwise comes from the data
							// itself.
							transparentColor = 0x0;

							break;
					}

					color = (colorA << 24) | (colorR << 16) | (colorG << 8) | colorB;

					// Saydam renk ise alpha kanalini sifirla
					if (color == transparentColor) {
						color &= 0xffffff;
						hasAlpha = true;
					}

					// Any alpha other than 255, including partial alpha from palette entries,
					// marks the image as needing alpha.
					if (colorA != 0xff)
						hasAlpha = true;

					pixels[pixelIndex++] = color;
				}
			}

			if (imageDepth == 8)
				images[j] = new RawImageData(pixels, paletteIndices, hasAlpha);
			else
				images[j] = new RawImageData(pixels, hasAlpha);
		}
		currentLevel.setImages(images);
	}
}
