/**
 * Holds one color as separate red, green and blue bytes, which can start at zero, be copied from
 * another instance, be split from a packed int by ColorUtil, or be set directly.
 */
class ColorBits {
    byte blue;
    byte green;
    byte red;
    byte shade;

    ColorBits() {
        blue = 0;
        green = 0;
        red = 0;
    }

    ColorBits(ColorBits other) {
        red = other.red;
        green = other.green;
        blue = other.blue;
    }

    ColorBits(int rgb) {
        red = (byte) ColorUtil.redOf(rgb);
        green = (byte) ColorUtil.greenOf(rgb);
        blue = (byte) ColorUtil.blueOf(rgb);
    }

    void setRgb(byte red, byte green, byte blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
