/**
 * Holds op, first, second, result and color values, with a bounds rectangle created in the
 * constructor.
 */
class ObstacleData
{
    int op;

    int first;

    int second;

    int result;

    int color;

    Rect4 bounds;

    ObstacleData()
    {
        bounds = new Rect4();
    }
}
