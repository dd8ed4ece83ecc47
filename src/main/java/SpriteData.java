/**
 * Holds a stage and round as bytes, plus a count and an int array that starts as null.
 */
class SpriteData {
	byte stage;
	byte round;
	int count;
	int[] values;

	public SpriteData() {
		stage = 0;
		round = 0;
		count = 0;
	}
}
