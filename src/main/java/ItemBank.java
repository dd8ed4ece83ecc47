/**
 * Holds one TextItem and 28 ItemEntry slots, each filled at construction.
 */
class ItemBank {
	TextItem items = new TextItem();
	ItemEntry[] slots = new ItemEntry[28];

	ItemBank() {
		for(int i = 0; i < 28; ++i) {
			this.slots[i] = new ItemEntry();
		}

	}
}
