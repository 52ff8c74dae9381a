package unnamed;

/**
 * Argument checks for the level classes, and the keyed byte encoding of the score packet.
 */
public final class Crypto {

	private final byte[] key;

	public Crypto(byte[] key) {
		checkNotNull(key, "key");
		checkRange(key.length, "key.length", 1, Integer.MAX_VALUE);
		// The array is kept, not copied, so later changes to it change the encoding.
		this.key = key;
	}

	/**
	 * Adds the key, byte by byte and repeated, to the data; the score server subtracts it again.
	 */
	public final byte[] encrypt(byte[] data) {
		checkNotNull(data, "data");
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Byte addition wraps: key {1, 2} on {10, 20, 127} gives {11, 22, -128}.
			result[i] = (byte) (data[i] + key[i % key.length]);
		}
		return result;
	}

	/**
	 * The menu resource is hidden and not shipped; nothing is decoded here.
	 */
	public final byte[] decrypt(byte[] data) {
		checkNotNull(data, "data");
		return new byte[0];
	}

	public static void checkNotNull(Object value, String name) {
		if (value == null) {
			throw new IllegalArgumentException("Input parameter [" + name + "] was null.");
		}
	}

	public static void checkRange(int value, String name, int min, int max) {
		if (value < min || value > max) {
			throw new IllegalArgumentException("Input parameter [" + name + " :: " + value
					+ "] was out of bounds :: " + min + " >= " + name + " =< " + max);
		}
	}
}
