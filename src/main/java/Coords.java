/**
 * Holds four x,y integer pairs, numbered 0 to 3, with no behavior.
 */
class Coords {
    int x0;
    int y0;
    int x1;
    int y1;
    int x2;
    int y2;
    int x3;
    int y3;
}
