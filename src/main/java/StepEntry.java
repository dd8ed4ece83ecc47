/**
 * Pairs a position with a count, and pos stays null until it is assigned.
 */
class StepEntry {
	Point pos;
	int count;
	StepEntry() {
	}
}
