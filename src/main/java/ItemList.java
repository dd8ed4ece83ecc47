/**
 * Pairs a one-slot PackRecord array with a Tally reference; it has no behavior.
 */
class ItemList {
   PackRecord[] items = new PackRecord[1];
   Tally owner;
}
