/**
 * Axis-aligned rectangle stored as four edges, with size, center, an edge-inclusive contains test
 * and in-place moves.
 */
class Rect4 {
    int left;
    int top;
    int right;
    int bottom;

    /**
     * With no arguments it covers the whole screen.
     */
    Rect4() {
        this.left = 0;
        this.top = 0;
        this.right = GameUtil.screenWidth;
        this.bottom = GameUtil.screenHeight;
    }

    Rect4(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    int getWidth() {
        return this.right - this.left;
    }

    int getHeight() {
        return this.bottom - this.top;
    }

    Point getCenter() {
        // Halving with a shift rounds down, so (0, 50, 240, 310) gives (120, 180).
        return new Point(this.left + ((this.right - this.left) >> 1), this.top + ((this.bottom - this.top) >> 1));
    }

    boolean contains(Point point) {
        // Edges count as inside, so a rectangle 240 wide accepts 241 x values.
        return this.left <= point.x && point.x <= this.right && this.top <= point.y && point.y <= this.bottom;
    }

    void translate(int dx, int dy) {
        this.left += dx;
        this.right += dx;
        this.top += dy;
        this.bottom += dy;
    }

    void clear() {
        this.bottom = 0;
        this.right = 0;
        this.top = 0;
        this.left = 0;
    }
}
