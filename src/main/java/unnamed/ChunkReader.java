package unnamed;

/**
 * Base of the map chunk readers. Holds the data of one chunk and a read position in it; the
 * multi-byte reads follow the map's byte order.
 */
public abstract class ChunkReader {

	/**
	 * Byte order of the map being read, set by LevelParser from the header chunk.
	 */
	static boolean littleEndian;

	private String chunkName;
	private byte[] data;
	private int position;

	/**
	 * @return true if the chunk contents are stored least significant byte first.
	 */
	public static boolean isLittleEndian() {
		return littleEndian;
	}

	/**
	 * Gives this reader the chunk to read, from its start.
	 *
	 * @param name chunk name.
	 * @param chunkData chunk contents, without the name and size.
	 */
	final void setChunk(String name, byte[] chunkData) {
		this.chunkName = name;
		this.position = 0;
		setData(chunkData);
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	public final byte[] getData() {
		return this.data;
	}

	public final String getChunkName() {
		return this.chunkName;
	}

	public final int getChunkSize() {
		return this.data.length;
	}

	public final int length() {
		return this.data.length;
	}

	/**
	 * @param offset offset in the chunk data.
	 * @return the byte at that offset; the read position is not moved.
	 */
	public final byte byteAt(int offset) {
		return this.data[offset];
	}

	/**
	 * Moves the read position by the given count of bytes.
	 */
	public final void seek(int count) {
		// There is no bounds check here: a later read past the end throws, and getEndOffset goes
		// negative.
		this.position += count;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return the count of bytes from the read position to the chunk end, so seek(getEndOffset())
	 *         moves to the end.
	 */
	public final int getEndOffset() {
		return this.data.length - this.position;
	}

	public final byte readByte() {
		return this.data[this.position++];
	}

	public final int readUnsignedByte() {
		return readByte() & 0xFF;
	}

	public final short readShort() {
		int first = readUnsignedByte();
		int second = readUnsignedByte();

		// littleEndian is static, so every reader follows the MPHD read last. Example: bytes 0x34
		// 0x12 give 0x1234 little-endian and 0x3412 big-endian. The short cast turns 0xFFFF into
		// -1.
		if (littleEndian)
			return (short) ((second << 8) | first);
		return (short) ((first << 8) | second);
	}

	public final int readInt() {
		// Masking keeps a negative short from filling the top half with ones. Little-endian bytes
		// 78 56 34 12 give 0x12345678.
		int first = readShort() & 0xFFFF;
		int second = readShort() & 0xFFFF;

		if (littleEndian)
			return (second << 16) | first;
		return (first << 16) | second;
	}

	/**
	 * Reads a string of a fixed count of bytes.
	 */
	public final String readString(int length) {
		// Uses the platform default charset.
		String text = new String(this.data, this.position, length);
		this.position += length;
		return text;
	}

	/**
	 * Reads a zero-terminated string and moves past its terminating zero.
	 */
	public final String readString() {
		int end = this.position;
		// With no zero byte before the chunk end, this throws ArrayIndexOutOfBoundsException.
		while (this.data[end] != 0)
			end++;

		String text = readString(end - this.position);
		this.position++;
		return text;
	}

	/**
	 * Stops the parsing of the map.
	 *
	 * @throws NestedRuntimeException always.
	 */
	public final void fail(String message) {
		throw new NestedRuntimeException(message);
	}
}
