/**
 * Plain holder for a pair of integer extents along X and Y.
 */
class Extent {
    int extentY;
    int extentX;

    Extent() {
    }
}
