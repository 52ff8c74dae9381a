package unnamed;

/**
 * Tile map.
 *
 */
public final class TileMap {

	private final BitStream header;
	private final short[][] layers;
	private final Block[] blocks;
	private final AniBlock[] animBlocks;
	private final int blockCols;
	private final int blockRows;

	/**
	 * Map kurucusu.
	 *
	 * @param header level istatistigi.
	 * @param layers map layerleri.
	 * @param blocks block icerikleri.
	 * @param animBlocks animasyon blokcuklari.
	 */
	public TileMap(BitStream header,
			short[][] layers, Block[] blocks, AniBlock[] animBlocks) {

		Crypto.checkNotNull(header, "mapHeader");
		Crypto.checkNotNull(layers, "layerData");
		Crypto.checkNotNull(blocks, "blocks");
		Crypto.checkNotNull(animBlocks, "animBlocks");

		// The arrays are stored without copying, so later changes by the caller show through.
		this.header = header;
		this.layers = layers;
		this.blocks = blocks;
		this.animBlocks = animBlocks;

		// layers is indexed [row][column]. The column count comes from row 0, so all rows must be
		// that long.
		if (layers.length > 0)
			this.blockCols = layers[0].length;
		else
			this.blockCols = 0;

		this.blockRows = layers.length;
	}

	/**
	 * Level istatistigini dondur.
	 *
	 * @return LevelData header degeri
	 */
	public final BitStream getHeader() {
		return this.header;
	}

	/**
	 * Raw layer matrisini dondur.
	 *
	 * @return layer matrisi.
	 */
	public final short[][] getLayers() {
		return this.layers;
	}

	/**
	 * Animasyon blokcuklarini dondur.
	 *
	 * @return animasyon blokcuklari.
	 */
	public final AniBlock[] getAnimBlocks() {
		return this.animBlocks;
	}

	/**
	 * Raw blok tanimini dondur. Eger blok animasyon blokcugu ise, index seklide
	 * doner. Animasyon blokcugundan deger elde etmek icin
	 * {@link #getAnimBlocks()} fonksiyonunu kullanin.
	 *
	 * @param blockCol kolon degeri.
	 * @param blockRow satir degeri.
	 * @return blok tanimi.
	 */
	public final int getRawBlock(int blockCol, int blockRow) {
		// An animated cell returns its negative marker, not a block index.
		int blockIndex;

		Crypto.checkRange(blockCol, "blockX", 0, this.blockCols - 1);
		Crypto.checkRange(blockRow, "blockY", 0, this.blockRows - 1);

		blockIndex = this.layers[blockRow][blockCol];
		return blockIndex;
	}

	/**
	 * Harita uzerinde belleli konumlarda blok nesnesi dondur. Eger blok
	 * animasyon ise, animasyon blokcugunun gosterdigi blok dondurulur.
	 *
	 * @param blockCol kolon degeri.
	 * @param blockRow satir degeri.
	 * @return blok nesnesi.
	 */
	public final Block getBlock(int blockCol, int blockRow) {
		int blockIndex;

		Crypto.checkRange(blockCol, "blockX", 0, this.blockCols - 1);
		Crypto.checkRange(blockRow, "blockY", 0, this.blockRows - 1);

		blockIndex = this.layers[blockRow][blockCol];
		if (blockIndex < 0) {
			// A negative cell marks an animated block: -1 maps to animBlocks[0] and -n maps to
			// animBlocks[n-1].
			int animIndex = -1 * blockIndex - 1;
			blockIndex = this.animBlocks[animIndex].getBlockIndex();
		}

		// The resolved index, whether direct or from the animation, must fall within blocks.
		Crypto.checkRange(blockIndex, "blockIndex", 0, this.blocks.length - 1);

		return this.blocks[blockIndex];
	}

	/**
	 * Belirlenen kordinatta animasyon blok varligini kontrol eder.
	 *
	 * @param aniBlockCol kolon degeri.
	 * @param aniBlockRow satir degeri.
	 * @return eger belirlenen konumda animasyon blok varsa, true.
	 */
	public final boolean isAnimated(int aniBlockCol, int aniBlockRow) {
		Crypto.checkRange(aniBlockCol, "blockX", 0, this.blockCols - 1);
		Crypto.checkRange(aniBlockRow, "blockY", 0, this.blockRows - 1);

		return this.layers[aniBlockRow][aniBlockCol] < 0;
	}
}
