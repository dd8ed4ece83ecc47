/**
 * Plain holder for a single integer count, with no behaviour of its own.
 */
class Tally {
    int count;

    Tally() {
    }
}
