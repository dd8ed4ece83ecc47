/**
 * Mutable box for a single int, whose value can change after the box is passed along.
 */
class IntHolder {
	int value;
	IntHolder() {
	}
}
