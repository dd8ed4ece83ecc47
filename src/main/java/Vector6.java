/**
 * Holds six integer fields, a0 to a5, with no behavior.
 */
class Vector6 {
    int a0;
    int a1;
    int a2;
    int a3;
    int a4;
    int a5;
}
