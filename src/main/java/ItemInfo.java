class ItemInfo {
	int priority;
	int count;
	boolean visible;
	int spawnX;
	String colorOffset;
	String itemName;
	String cachedBuffer;
	String label;

	public ItemInfo() {
		priority = 0;
		count = 0;
		visible = false;
		spawnX = 0;
		colorOffset = "";
		itemName = "";
		cachedBuffer = "";
		label = "";
	}
}
