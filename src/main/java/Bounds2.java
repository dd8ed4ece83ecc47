/**
 * 范围类
 * 
 */
class Bounds2
{
    /** The X coordinate. */
    int x;
    /** The Y coordinate. */
    int y;
    /** The width. */
    int width;
    /** The height. */
    int height;
    /** The animation frame. */
    int frame;
}
