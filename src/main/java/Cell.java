/**
 * Plain record of x, y, width and height, plus a value that starts at 0.
 */
class Cell
{

    int x;

    int y;

    int width;

    int height;

    int value;

    Cell()
    {
        value = 0;
    }
}
