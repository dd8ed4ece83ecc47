/**
 * Plain holder of six integer fields, with no behavior of its own.
 */
class Bounds {
    int turn;
    int motion;
    int color;
    int number;
    int swayStep;
    int sway;
}
