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

    ColorBits(int i) {
        red = (byte) ColorUtil.redOf(i);
        green = (byte) ColorUtil.greenOf(i);
        blue = (byte) ColorUtil.blueOf(i);
    }

    void setRgb(byte red, byte green, byte blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
