package unnamed;

/**
 * Chunk TEXT_STRINGS.
 *
 */
public final class TextStringsReader extends ChunkReader {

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
		BitStream level;

		int startPos;
		int chunkSize;
		int fsc;
		int localPos;
		int reserved;
		String[] textStrings;

		level = currentLevel.getHeader();

		startPos = super.readInt();
		chunkSize = super.readInt();
		reserved = super.readInt();

		textStrings = new String[chunkSize];
		localPos = startPos - 12;

		super.seek(localPos);
		for (int i = 0; i < chunkSize; i++) {
			textStrings[i] = super.readString();
			log.debug("TextString [" + i + "] :: " + textStrings[i]);
		}

		fsc = reserved;
		level.setTextFlags(fsc);

		currentLevel.setTexts(textStrings);
		super.seek(super.getEndOffset());
	}
}
