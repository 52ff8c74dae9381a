package unnamed;

/**
 * One decoded map image: validates its arguments through Crypto.checkNotNull and keeps them.
 */
public final class RawImageData {

   final int[] rawPixelData;
   final byte[] cmapPixelData;
   final boolean rgba;

   /**
    * Create a new RawImageData with just an integer array of image data
    * and an empty CMAP array.
    *
    * @param rawPixelData The source pixel data.
    * @param rgba
    */
   public RawImageData(int[] rawPixelData, boolean rgba) {

      // Uses an empty CMAP array so the one-argument form passes the same checks.
      this(rawPixelData, new byte[0], rgba);
   }

   /**
    * Create a new RawImageData with both an integer array of image data
    * and an array of bytes representing CMAP image data.
    *
    * @param rawPixelData The source pixel data.
    * @param cmapPixelData The source CMAP pixel data.
    * @param rgba
    */
   public RawImageData(int[] rawPixelData, byte[] cmapPixelData, boolean rgba) {

      Crypto.checkNotNull(rawPixelData, "rawPixelData");
      Crypto.checkNotNull(cmapPixelData, "cmapPixelData");
      this.rawPixelData = rawPixelData;
      this.cmapPixelData = cmapPixelData;
      this.rgba = rgba;
   }
}
