package unnamed;

public final class AniBlockChunkReader extends ChunkReader {
	private final Logger logger = Logger.forClass(super.getClass());

	/**
	 * Reads 16-byte animation records backward from the end of the chunk until it reaches a record
	 * whose type byte is -1 (0xFF), then stores the frame sequences as animation blocks.
	 */
	public final void readChunk(LevelData levelData) {
		int ix;
		int items = 0;
		int pos;
		int start;
		AniBlock aniBlock;
		AniBlock[] aniBlocks;
		int startId;
		int[] frames;
		int localOffset;
		StringBuffer sb;
		int multiplier = 1;
		int chunkItemSize = 1;
		// count animation block items from the list end
	    for (int index = super.length() - 16; super.byteAt(index) != -1; index -= 16, items++);
	    
		if (levelData.getHeader().getMode() == 0) {
			multiplier = levelData.getHeader().getDivisor();
			chunkItemSize = 4; /*
							 * size of every chunk item
							 */
		}
		logger.info("Reading [" + items + "] AniBlock properties...");
		aniBlocks = new AniBlock[items];
		// load animation blocks
		for (pos = super.length() - 16, ix = 0; super
				.byteAt(pos) != -1; pos -= 16) {
			aniBlock = new AniBlock();
			// Byte 0 is the type and must be in the range 0–9; bytes 1 and 2 hold the delay and
			// the count.
			Crypto.checkRange(super.byteAt(pos), "type", 0, 9);
			Crypto.checkRange(super.byteAt(pos + 1), "delay", 0, Integer.MAX_VALUE);
			Crypto.checkRange(super.byteAt(pos + 2), "count", 0, Integer.MAX_VALUE);
			startId = readBigEndianInt(pos + 8);
			// Bytes 4, 8 and 12 hold the current, first and end offsets. In mode 0 the entries are
			// 4 bytes each. For example, with first 40 and end 56 there are (56-40)/4 = 4 frames.
			frames = new int[ (readBigEndianInt( pos + 12 ) - startId) / chunkItemSize ];
			start = ( ( readBigEndianInt( pos + 4 ) - startId ) / chunkItemSize );
			aniBlock.setFrames(frames);
			if (frames.length > 0) { // set animation start
				aniBlock.setStart(start);
			}
			if (levelData.getHeader().getMode() != 0) {
				// Outside mode 0, startId counts 4-byte words, so it is converted to bytes and
				// made relative to the chunk end. The frame reads below add super.length() back
				// in.
				localOffset = (startId << 2) - super.length();
			} else {
				localOffset = startId;
			}
			sb = new StringBuffer(frames.length << 2);
			for (int k = 0; k < frames.length; k++) {
				frames[k] = readBigEndianInt(super.length() + localOffset - 4);
				frames[k] = frames[k] / multiplier;
				localOffset += 4;
				sb.append(frames[k]);
				if (k != frames.length - 1) {
					sb.append(", ");
				}
			}
			logger.debug("AniBlock [" + ix + "] sequence = [" + sb + "]");
			aniBlocks[ix++] = aniBlock;
		}
		levelData.setAnimBlocks(aniBlocks);
		// shift reader position to the current chunk end
		super.setPosition(super.getChunkSize());
	}

	/**
	 * Reads integer value from specified position considering big endian byte
	 * order even if platform byte order is different.
	 *
	 * @param pos the position to read integer from
	 * @return int the big endian integer value
	 */
    private int readBigEndianInt(int pos) {
		int result;
		byte[] bytes = new byte[4];
		bytes[0] = super.byteAt(pos);
		bytes[1] = super.byteAt(pos + 1);
		bytes[2] = super.byteAt(pos + 2);
		bytes[3] = super.byteAt(pos + 3);
		if (ChunkReader.isLittleEndian()) { //swap on little-endian
			byte b = bytes[0];
			bytes[0] = bytes[3];
			bytes[3] = b;
			b = bytes[1];
			bytes[1] = bytes[2];
			bytes[2] = b;
		}
		result = 0;
		for (int i = 0; i < 4; i++) {
			result = (result << 8) | (bytes[i] & 0xFF);
		}
		return result;
	}
}
