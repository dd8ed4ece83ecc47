/**
 * A text label with a position and a size.
 */
class ItemEntry {
    String label;
    int x;
    int y;
    int width;
    int height;
}
