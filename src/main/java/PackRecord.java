/**
 * Plain record of a pack id with level, lives, kind and time values.
 */
class PackRecord {
	int packId;
	int level;
	int lives;
	int kind;
	int time;
}
