/**
 * Per-item drawing state: position, target and velocity points, color, timestamp, index and three
 * flags.
 */
class RenderState {
    Point pos;
    Point target;
    Point velocity;
    int color;
    long timestamp;
    int index;
    boolean firstStar;
    boolean homing;
    boolean waiting;

    RenderState() {
        pos = new Point();
        target = new Point();
        velocity = new Point();
    }
}
