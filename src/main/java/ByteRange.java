/**
 * A pair of byte bounds, min and max, with no methods.
 */
class ByteRange {
	byte min;
	byte max;
}
