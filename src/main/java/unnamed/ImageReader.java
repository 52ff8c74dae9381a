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
		int[] staticBlockAttributes;
		BitStream level;
		RawImageData[] images;
		int[] theData;
		byte[] thePalData;

		int colorB;
		int colorG;
		int colorR;

		int tColor;
		int lowByte;
		int colorTran;
		int i;
		int r;
		int c;
		int imageDepth;
		int colorA;

		int tempInt;

		level = currentLevel.getHeader();
		staticBlockAttributes = currentLevel.getPalette();

		boolean alphaFlag;
		imageDepth = level.getImageDepth();

		images = new RawImageData[level.getImageCount()];

		colorA = 0;
		colorR = 0;
		colorG = 0;
		colorB = 0;

		i = level.getImageHeight();
		c = level.getImageWidth();

		if (level.getImageDepth() == 8)
			colorTran = staticBlockAttributes[level.getTransparentIndex()];
		else
			colorTran = level.getTransparentColor();

		log.info("Reading [" + level.getImageCount() + "] images...");
		for (int j = 0; j < level.getImageCount(); j++) {
			theData = new int[level.getImageWidth() * level.getImageHeight()];
			thePalData = new byte[level.getImageWidth() * level.getImageHeight()];
			tempInt = 0;
			alphaFlag = false;

			for (r = 0; r < i; r++) {
				for (int ie = 0; ie < c; ie++) {
					switch (imageDepth) {
						case 8:
							tColor = super.readUnsignedByte();

							colorA = staticBlockAttributes[tColor] >>> 24;
							colorR = (staticBlockAttributes[tColor] >> 16) & 0xff;
							colorG = (staticBlockAttributes[tColor] >> 8) & 0xff;
							colorB = (staticBlockAttributes[tColor]) & 0xff;
							thePalData[tempInt] = (byte) tColor;
							break;
						case 15:
							tColor = super.readUnsignedByte();
							lowByte = super.readUnsignedByte();
							colorA = 0xff;
							colorR = (tColor & 0x7c) << 1;
							colorG = ((tColor & 0x3) << 6) | ((lowByte & 0xe0) >> 2);
							colorB = ((lowByte & 0x1f) << 3);
							break;
						case 16:
							tColor = super.readUnsignedByte();
							lowByte = super.readUnsignedByte();
							colorA = 0xff;
							colorR = tColor & 0xf8;
							colorG = ((tColor & 0x7) << 5) | ((lowByte & 0xe0) >> 3);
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

							colorTran = 0x0;

							break;
					}

					tColor = (colorA << 24) | (colorR << 16) | (colorG << 8) | colorB;

					// Saydam renk ise alpha kanalini sifirla
					if (tColor == colorTran) {
						tColor &= 0xffffff;
						alphaFlag = true;
					}

					if (colorA != 0xff)
						alphaFlag = true;

					theData[tempInt++] = tColor;
				}
			}

			if (imageDepth == 8)
				images[j] = new RawImageData(theData, thePalData, alphaFlag);
			else
				images[j] = new RawImageData(theData, alphaFlag);
		}
		currentLevel.setImages(images);
	}
}
