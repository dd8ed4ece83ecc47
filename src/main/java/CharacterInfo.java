/**
 * Plain record of one character's price, kind, time, unlock flag, texts and animation file name.
 */
class CharacterInfo {
	int price;
	int kind;
	int time;
	boolean unlocked;
	String name = "";
	String description = "";
	String note = "";
	String animFile = "";

	CharacterInfo() {}
}
