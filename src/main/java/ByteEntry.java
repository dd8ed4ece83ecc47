/**
 * Pairs an int value with a byte kind and has no behavior.
 */
class ByteEntry {
	int value;
	byte kind;
}
