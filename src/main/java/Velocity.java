/**
 * Three per-axis velocity components, all starting at zero.
 */
class Velocity
{

    int dx;

    int dy;

    int dz;

    /**
     * Create A Blank Velocity.
     */
    Velocity()
    {
        dx = 0;
        dy = 0;
        dz = 0;
    }
}
