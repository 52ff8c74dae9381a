package unnamed;

/**
 * Reads the chunk which contains the author's name and string about the level data.
 */
public final class AuthorInfoReader extends ChunkReader {

    private final Logger log = Logger.forClass(getClass());

    public AuthorInfoReader() {

    }

    public final void read(final LevelData levelData) {

        // All four strings must be read, even though only logged, to advance the stream past this
        // chunk.
        final String[] strings = new String[4];
        for (int i = 0; i < strings.length; i++) {

            strings[i] = super.readString();
        }

        // Log the author's info.
        log.info("Author      :: " + strings[0]);
        log.info("Description :: " + strings[1]);
        log.info("            :: " + strings[2]);
        log.info("            :: " + strings[3]);
    }
}
