/**
 * Holds one item's kind, price, lock state, colour and text fields; strings default to empty
 * rather than null.
 */
class ItemInfo {
	int kind;
	int price;
	boolean unlocked;
	int color;
	String description;
	String imageName;
	String hint;
	String label;

	public ItemInfo() {
		kind = 0;
		price = 0;
		unlocked = false;
		color = 0;
		description = "";
		imageName = "";
		hint = "";
		label = "";
	}
}
