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
        final String[] stings = new String[4];
        for (int i = 0; i < stings.length; i++) {

            stings[i] = super.readString();
        }

        // Log the author's info.
        log.info("Author      :: " + stings[0]);
        log.info("Description :: " + stings[1]);
        log.info("            :: " + stings[2]);
        log.info("            :: " + stings[3]);
    }
}
