/**
 * Mutable holder of two ints, both 0 by default, set together through the constructor or set.
 */
class IntPair {
    int first;
    int second;

    IntPair() {
        first = 0;
        second = 0;
    }

    IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    void set(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
