package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level map file, laid out as a Mappy FMP map: "FORM", the form size, "FMAP", then chunks
 * of a 4-character name and a size, both sizes big-endian. The chunk contents are in the byte
 * order the MPHD header chunk gives.
 */
public final class LevelParser {

	private LevelParser() {
	}

	/**
	 * Parses a map. MPHD must come before the chunks that need the header, and BKDT and ANDT
	 * before the layers; chunks with other names are skipped.
	 *
	 * @param in map file.
	 * @return the level read.
	 * @throws NestedRuntimeException if the map is not a FORM FMAP file or is cut short.
	 */
	public static LevelData parse(InputStream in) {
		LevelData levelData = new LevelData();
		LevelView view = new LevelView();
		DataInputStream input = new DataInputStream(in);

		try {
			input.readFully(new byte[4]); // "FORM"
			// The form size also counts "FMAP", so taking off 4 leaves the bytes of the chunks
			// that follow.
			int remaining = input.readInt() - 4;

			FmapChunk fmap = new FmapChunk();
			fmap.setChunk("FORM", readBytes(input, 4));
			fmap.validateHeader(levelData);

			// A last chunk that runs past the form size still ends the loop, since remaining only
			// has to reach zero or below.
			while (remaining > 0) {
				String name = new String(readBytes(input, 4));
				// DataInputStream.readInt is big-endian, whatever MPHD says.
				byte[] data = readBytes(input, input.readInt());
				// The 8 is the chunk's name and size fields.
				remaining -= 8 + data.length;

				if (name.equals("MPHD")) {
					view.setChunk(name, data);
					readHeader(view, levelData.getHeader());
				} else if (name.equals("CMAP")) {
					PaletteChunkReader palette = new PaletteChunkReader();
					palette.setChunk(name, data);
					palette.readChunk(levelData);
				} else if (name.equals("BKDT")) {
					BlockPropertiesReader blocks = new BlockPropertiesReader();
					blocks.setChunk(name, data);
					blocks.read(levelData);
				} else if (name.equals("ANDT")) {
					AniBlockChunkReader aniBlocks = new AniBlockChunkReader();
					aniBlocks.setChunk(name, data);
					aniBlocks.readChunk(levelData);
				} else if (name.equals("BGFX")) {
					ImageReader images = new ImageReader();
					images.setChunk(name, data);
					images.read(levelData);
				} else if (name.equals("BODY")
						|| (name.startsWith("LYR") && name.charAt(3) >= '1' && name.charAt(3) <= '7')) {
					LayerChunkReader layer = new LayerChunkReader();
					layer.setChunk(name, data);
					layer.readChunk(levelData);
				} else if (name.equals("ATHR")) {
					AuthorInfoReader author = new AuthorInfoReader();
					author.setChunk(name, data);
					author.read(levelData);
				} else if (name.equals("TEXT")) {
					TextStringsReader texts = new TextStringsReader();
					texts.setChunk(name, data);
					texts.read(levelData);
				}
			}
		} catch (IOException e) {
			// This covers the EOFException of a short file. fail always throws, so levelData is
			// never returned then.
			view.fail("Cannot read the map :: " + e);
		}
		return levelData;
	}

	private static byte[] readBytes(DataInputStream input, int count) throws IOException {
		byte[] bytes = new byte[count];
		input.readFully(bytes);
		return bytes;
	}

	/**
	 * Reads MPHD: version (2 bytes), byte order (1 byte, 1 for little-endian), mode (1 byte), then
	 * shorts: map width and height in blocks, animation index (-1 for none), a reserved short,
	 * block width, height and depth, block record size, block count and image count; then the
	 * transparent palette index and the transparent red, green and blue bytes.
	 */
	private static void readHeader(ChunkReader mphd, BitStream header) {
		mphd.seek(2);
		// This must be set before the shorts below are read, because they use it. Chunks read
		// before MPHD follow whatever order was set last.
		ChunkReader.littleEndian = mphd.readByte() == 1;
		header.mode = mphd.readByte();
		header.columns = mphd.readShort();
		header.rows = mphd.readShort();
		header.animationIndex = mphd.readShort();
		mphd.seek(2);
		header.tileWidth = mphd.readShort();
		header.tileHeight = mphd.readShort();
		header.colorDepth = mphd.readShort();
		header.divisor = mphd.readShort();
		header.blockCount = mphd.readShort();
		header.imageCount = mphd.readShort();
		header.transparentIndex = mphd.readUnsignedByte();
		// Example: colour bytes 0x12, 0x34, 0x56 give 0xFF123456.
		header.transparentColor = 0xFF000000 | (mphd.readUnsignedByte() << 16)
				| (mphd.readUnsignedByte() << 8) | mphd.readUnsignedByte();
	}
}
