/**
 * Holds x1, y1, x2, y2 and an id as plain ints, all starting at 0.
 */
class Rect2
{

    int x1;

    int y1;

    int x2;

    int y2;

    int id;

    Rect2()
    {
        super();
    }
}
