/**
 * Pairs a ByteRange target with an integer index; it has no behavior.
 */
class Slot {
   ByteRange target;
   int index;
}
