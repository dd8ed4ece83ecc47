class Point {
    int x;
    int y;

    Point() {
        x = 0;
        y = 0;
    }

    Point(int i, int j) {
        x = i;
        y = j;
    }

    void setPosition(int i, int j) {
        x = i;
        y = j;
    }

    void translate(int i, int j) {
        x += i;
        y += j;
    }
}
