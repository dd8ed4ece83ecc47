class SpriteData {
	byte kind;
	byte level;
	int score;
	int[] values;

	public SpriteData() {
		kind = 0;
		level = 0;
		score = 0;
	}
}
