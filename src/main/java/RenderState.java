class RenderState {
    Point startPos;
    Point endPos;
    Point offset;
    int color;
    long timestamp;
    int index;
    boolean visible;
    boolean dirty;
    boolean locked;

    RenderState() {
        startPos = new Point();
        endPos = new Point();
        offset = new Point();
    }
}
