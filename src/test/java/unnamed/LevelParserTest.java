/*
 * Builds map files byte by byte and checks what LevelParser makes of them, as well as the thirty
 * shipped level files. Bytes writes 1-, 2- and 4-byte values in either byte order. map wraps named
 * chunks in a FORM container, and header and blocks build the MPHD and BKDT chunk contents. The
 * tests cover a run-length body with animation blocks, a little-endian file with a palette and
 * 8-bit image, and files that must fail.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class LevelParserTest {

	/**
	 * Chunk contents in a byte order, or a whole map file.
	 */
	private static final class Bytes extends ByteArrayOutputStream {
		/**
		 * Sets the byte order for s and i; b and text write single bytes, so they are unaffected.
		 */
		private final boolean lsb;

		Bytes(boolean lsb) {
			this.lsb = lsb;
		}

		/**
		 * ByteArrayOutputStream.write keeps only the low 8 bits, so -1 is written as 0xFF.
		 */
		Bytes b(int... values) {
			for (int v : values)
				write(v);
			return this;
		}

		/**
		 * Two bytes per value; for example, 300 is 0x01 0x2C in big-endian order and 0x2C 0x01
		 * with lsb.
		 */
		Bytes s(int... values) {
			for (int v : values)
				if (lsb) b(v, v >> 8); else b(v >> 8, v);
			return this;
		}

		/**
		 * Splits a value into a high and a low 16-bit half and writes them through s, so i(5) in
		 * big-endian order is 00 00 00 05.
		 */
		Bytes i(int... values) {
			for (int v : values)
				if (lsb) s(v, v >> 16); else s(v >> 16, v);
			return this;
		}

		Bytes text(String text) {
			for (char c : text.toCharArray())
				write(c);
			return this;
		}
	}

	/** A FORM file with the given tag, then chunk names and contents in turn. */
	private static byte[] map(String tag, Object... chunks) {
		// Each chunk is its name, its length as a big-endian int, then its data; lengths stay
		// big-endian even when the chunk contents are little-endian.
		Bytes body = new Bytes(false).text(tag);
		for (int k = 0; k < chunks.length; k += 2) {
			byte[] data = ((Bytes) chunks[k + 1]).toByteArray();
			body.text((String) chunks[k]).i(data.length).write(data, 0, data.length);
		}
		Bytes file = new Bytes(false).text("FORM").i(body.size());
		file.write(body.toByteArray(), 0, body.size());
		return file.toByteArray();
	}

	/** MPHD of a map of 15x12 blocks, transparent palette index 2. */
	private static Bytes header(boolean lsb, int mode, int cols, int rows, int depth, int blocks, int images) {
		// The third byte records the byte order. The shorts 15 and 12 are the block size, and the
		// first trailing byte is the transparent index 2.
		return new Bytes(lsb).b(1, 0, lsb ? 1 : 0, mode).s(cols, rows, -1, 0, 15, 12, depth, 32, blocks, images).b(2, 0, 0, 0);
	}

	/** BKDT of blocks showing the given tiles. */
	private static Bytes blocks(boolean lsb, int... tiles) {
		Bytes bytes = new Bytes(lsb);
		// Each block is six ints, two shorts and four bytes, 32 bytes in all, the 32 that header
		// writes.
		for (int tile : tiles)
			bytes.i(tile, 0, 0, 0, 0, 0).s(0, 0).b(0, 0, 0, 0);
		return bytes;
	}

	private static LevelData parse(byte[] file) {
		return LevelParser.parse(new ByteArrayInputStream(file));
	}

	@Test
	public void shippedLevelsHoldOnlyKnownTiles() {
		// Sized 17 so that tile 16 has a slot.
		boolean[] seen = new boolean[17];
		for (int n = 1; n <= 30; n++) {
			TileMap map = LevelParser.parse(getClass().getResourceAsStream("/levels/level" + n + ".FMA")).getMaps()[0];
			assertEquals(16, map.getLayers().length);
			for (int row = 0; row < 16; row++) {
				assertEquals(16, map.getLayers()[row].length);
				for (int col = 0; col < 16; col++) {
					int tile = map.getBlock(col, row).getOffset(0);
					assertTrue("level " + n + " tile " + tile, tile <= 11 || tile == 16);
					// Non-zero tiles may appear only on rows 1 to 10.
					assertTrue("level " + n + " row " + row, tile == 0 || (row >= 1 && row <= 10));
					seen[tile] = true;
				}
			}
		}
		// Every allowed tile appears in at least one level, and no other tile does.
		for (int tile = 0; tile < 17; tile++)
			assertEquals("tile " + tile, tile <= 11 || tile == 16, seen[tile]);
	}

	@Test
	public void runLengthLayerWithAnimationBlocks() {
		Bytes andt = new Bytes(false).i(1, 2, 0)
				.b(-1, 0, 0, 0).i(0, 0, 0)
				.b(1, 2, 0, 0).i(3, 3, 4)     // animation 1: frames [0]
				.b(1, 2, 0, 0).i(2, 1, 3);    // animation 0: frames [1, 2], starting on 2
		// BODY is run-length coded: a negative count repeats the next value, so -3,1 gives 1,1,1;
		// a positive count is followed by that many literal values, so 1,-1 gives -1 and 2,-2,0
		// gives -2,0. EDHD carries arbitrary bytes and has to be stepped over.
		LevelData level = parse(map("FMAP",
				"MPHD", header(false, 2, 4, 2, 16, 3, 0),
				"EDHD", new Bytes(false).b(9, 9, 9),
				"BKDT", blocks(false, 0, 3, 5),
				"ANDT", andt,
				"BODY", new Bytes(false).s(-3, 1, 1, -1, 2, -2, 0, -2, 1)));

		TileMap map = level.getMaps()[0];
		assertArrayEquals(new short[] { 1, 1, 1, -1 }, map.getLayers()[0]);
		assertArrayEquals(new short[] { -2, 0, 1, 1 }, map.getLayers()[1]);
		assertEquals(2, level.getAnimBlocks().length);
		// A negative cell names an animation: -1 is animation 0, now on frame 2, which is block 2
		// with tile 5, and -2 is animation 1, showing block 0 with tile 0.
		assertEquals(5, map.getBlock(3, 0).getOffset(0));
		assertEquals(0, map.getBlock(0, 1).getOffset(0));
	}

	@Test
	public void littleEndianMapWithPaletteAndEightBitImages() {
		LevelData level = parse(map("FMAP",
				"MPHD", header(true, 1, 2, 1, 8, 2, 1),
				"CMAP", new Bytes(true).b(0, 0, 0, 255, 0, 0, 0x12, 0x34, 0x56),
				"BKDT", blocks(true, 7, 300),
				"BGFX", new Bytes(true).b(new int[15 * 12 - 2]).b(1, 2),
				"LYR3", new Bytes(true).s(1, 0)));

		// Three bytes per CMAP entry, with an opaque alpha added to each colour.
		assertArrayEquals(new int[] { 0xFF000000, 0xFFFF0000, 0xFF123456 }, level.getPalette());
		// the one image: its last two pixels are palette entries 1 and 2, and 2 is transparent
		int[] pixels = level.getImages()[0].rawPixelData;
		assertEquals(15 * 12, pixels.length);
		assertEquals(0xFFFF0000, pixels[15 * 12 - 2]);
		// Palette index 2 is transparent, so its alpha is cleared.
		assertEquals(0x00123456, pixels[15 * 12 - 1]);
		// A LYR3 chunk fills map 3; with mode 1 the layer is plain shorts, one per cell, not
		// run-length coded as in mode 2.
		TileMap map = level.getMaps()[3];
		assertArrayEquals(new short[] { 1, 0 }, map.getLayers()[0]);
		assertEquals(300, map.getBlock(0, 0).getOffset(0));
		assertEquals(7, map.getBlock(1, 0).getOffset(0));
	}

	@Test
	public void fileWithoutFmapOrCutShortFails() {
		byte[] file = map("FMAP", "MPHD", header(false, 1, 1, 1, 16, 0, 0));
		// One file has the tag FMAX in place of FMAP, and the other is a valid file cut 5 bytes
		// short inside MPHD.
		for (byte[] broken : new byte[][] { map("FMAX"), Arrays.copyOf(file, file.length - 5) }) {
			try {
				parse(broken);
				// fail() throws an AssertionError that the catch below does not take, so a parse
				// that succeeds fails the test.
				fail();
			} catch (NestedRuntimeException expected) {
			}
		}
	}
}
