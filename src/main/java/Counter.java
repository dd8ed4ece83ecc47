/**
 * Holds a single integer value and has no behavior of its own.
 */
class Counter {
   int value;
}
