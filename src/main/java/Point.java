/**
 * Mutable integer x, y coordinate, starting at (0, 0) unless given; setPosition replaces it and
 * translate adds offsets in place.
 */
class Point {
    int x;
    int y;

    Point() {
        x = 0;
        y = 0;
    }

    Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }
}
