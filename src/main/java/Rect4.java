class Rect4 {
    int left;
    int top;
    int right;
    int bottom;

    Rect4() {
        this.left = 0;
        this.top = 0;
        this.right = GameUtil.screenWidth;
        this.bottom = GameUtil.screenHeight;
    }

    Rect4(int i, int i2, int i3, int i4) {
        this.left = i;
        this.top = i2;
        this.right = i3;
        this.bottom = i4;
    }

    int getWidth() {
        return this.right - this.left;
    }

    int getHeight() {
        return this.bottom - this.top;
    }

    Point getCenter() {
        return new Point(this.left + ((this.right - this.left) >> 1), this.top + ((this.bottom - this.top) >> 1));
    }

    boolean contains(Point point) {
        return this.left <= point.x && point.x <= this.right && this.top <= point.y && point.y <= this.bottom;
    }

    void translate(int i, int i2) {
        this.left += i;
        this.right += i;
        this.top += i2;
        this.bottom += i2;
    }

    void clear() {
        this.bottom = 0;
        this.right = 0;
        this.top = 0;
        this.left = 0;
    }
}
