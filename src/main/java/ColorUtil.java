/**
 * Packs 8-bit red, green and blue into one 0xRRGGBB int, reads the channels back, and reduces a
 * colour to 16-bit RGB565. The MODE_ constants are single-bit flags that can be OR-ed together.
 */
class ColorUtil {
	static final int MODE_NONE  = 0;
	static final int MODE_A  = 1;
	static final int MODE_B  = 2;
	static final int MODE_C  = 4;
	static final int MODE_D  = 8;
	static final int MODE_E  = 0x10;
	static final int MODE_F  = 0x20;
	static final int MODE_G  = 0x40;

	static int packRgb(int r, int g, int b) {
		return (r << 16) | (g << 8) | b;
	}

	static int redOf(int rgb) {      return rgb >> 16; }
	static int greenOf(int rgb) {    return (rgb >> 8) & 0xFF;  }
	static int blueOf(int rgb) {     return rgb & 0xFF;       }

	/**
	 * Keeps the top 5, 6 and 5 bits of each channel, e.g. white (255,255,255) gives 0xF800 |
	 * 0x07E0 | 0x001F = 0xFFFF.
	 */
	static int toRgb565(int r, int g, int b) {
		return ((r >> 3) << 11) & 0xF800
			 | ((g >> 2) << 5)  & 0x07E0
			 | ((b >> 3))       & 0x001F;
	}
}
