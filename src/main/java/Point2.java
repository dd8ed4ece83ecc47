/**
 * Mutable pair of integer x and y values, both starting at 0.
 */
class Point2
{

    int x;

    int y;

    Point2()
    {
        super();
    }
}
