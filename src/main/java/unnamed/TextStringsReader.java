/*
 * Reads the text-strings chunk. Three leading ints give a start position, a string count and
 * flags. It seeks to the strings, reads them in order, stores the flags in the header and the
 * strings in the level, and then seeks to the chunk's end offset.
 */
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
		BitStream header;

		int startPos;
		int stringCount;
		int localPos;
		int textFlags;
		String[] textStrings;

		header = currentLevel.getHeader();

		startPos = super.readInt();
		stringCount = super.readInt();
		textFlags = super.readInt();

		textStrings = new String[stringCount];
		// Example: a startPos of 40 seeks to 28.
		localPos = startPos - 12;

		super.seek(localPos);
		for (int i = 0; i < stringCount; i++) {
			textStrings[i] = super.readString();
			log.debug("TextString [" + i + "] :: " + textStrings[i]);
		}

		header.setTextFlags(textFlags);

		currentLevel.setTexts(textStrings);
		// Seeking to the end offset, rather than relying on the bytes consumed, leaves the stream
		// at the chunk boundary.
		super.seek(super.getEndOffset());
	}
}
