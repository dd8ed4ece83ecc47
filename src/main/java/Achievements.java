/**
 * Keeps a fixed set of five skin items and whether each one is bought, in static state that every
 * instance shares. init fills the items from SkinCatalog and then reads the saved flags from the
 * record "skin_back_buy_state.sav". saveBuyState writes them back, and reset clears them before
 * saving. In the saved layout, each item's flag takes four bytes at offset i*4, and the selected
 * index follows at offset 20. For example, item 3's flag sits at bytes 12 to 15.
 */
class Achievements {
  /**
   * Number of items. buildItems sets it to 5. The load and save loops run to it, so it must not
   * exceed the five slots in buyFlags.
   */
  static int count;
  static int selected;
  static ItemInfo[] items;
  static int pending;
  static Achievements instance = null;
  final static int STATE_NONE = 0;
  static int[] buyFlags = new int[5];

  static int getCount() { return count; }
  static void setSelected(int value) { selected = value; }
  static int getSelected() { return selected; }
  static void setPending(int value) { pending = value; }
  static int getPending() { return pending; }

  Achievements() {
    count = 0;
    selected = 0;
    items = null;
    pending = 0;
  }

  static void clearItems() {
    items = null;
  }

  int init() {
    // buildItems always returns 0, so this branch is never taken. In practice init returns
    // loadBuyState's result: 1 when a save exists and 0 when it does not.
    if (buildItems() > 0) return -1;
    return loadBuyState();
  }

  static int save() {
    return saveBuyState();
  }

  int buildItems() {
    count = 5;
    items = new ItemInfo[5];
    for (int i = 0; i < 5; i++) {
      items[i] = new ItemInfo();
    }
    for (int i = 0; i < 5; i++) {
      // SkinCatalog.skins must hold at least five entries, or this indexing throws.
      items[i].imageName = SkinCatalog.skins[i].imageName;
      items[i].description = SkinCatalog.skins[i].description;
      items[i].label = SkinCatalog.skins[i].label;
      items[i].hint = SkinCatalog.skins[i].hint;
      items[i].price = SkinCatalog.skins[i].price;
      items[i].kind = SkinCatalog.skins[i].kind;
      // Colour is packed from the catalog's separate red, green and blue parts.
      items[i].color = ColorUtil.packRgb(SkinCatalog.skins[i].red, SkinCatalog.skins[i].green, SkinCatalog.skins[i].blue);
    }
    return 0;
  }

  int loadBuyState() {
    byte[] buf = (new SaveFile()).loadBytes("skin_back_buy_state.sav");
    if (buf != null) {
      // Only a stored flag of exactly 1 marks an item unlocked. Any other value leaves it locked.
      for (int i = 0; i < count; i++) {
        buyFlags[i] = 0;
        buyFlags[i] = GameUtil.readInt(buyFlags[i], buf, 0 + i * 4);
        if (buyFlags[i] == 1) items[i].unlocked = true;
        else items[i].unlocked = false;
      }
      // The selected index is read from the slot just after the five flags. Without a save,
      // selected keeps its current value.
      selected = GameUtil.readInt(selected, buf, 5 * 4);
      return 1;
    }
    return 0;
  }

  static int saveBuyState() {
    SaveFile saveFile = new SaveFile();
    String file = "skin_back_buy_state.sav";
    // The 128-char buffer is written whole, so bytes past the selected slot go out as zero chars.
    char[] buf = new char[128];
    for (int i = 0; i < count; i++) {
      if (items[i].unlocked) buyFlags[i] = 1;
      else buyFlags[i] = 0;
      GameUtil.writeInt(buyFlags[i], buf, 0 + i * 4);
    }
    GameUtil.writeInt(selected, buf, 5 * 4);
    saveFile.writeString(new String(buf), file, buf.length);
    return 0;
  }

  static int reset() {
    selected = 0;
    for (int i = 0; i < count; i++) {
      items[i].unlocked = false;
    }
    // Clears every unlock and selects item 0, then saves at once so the reset survives a restart.
    return saveBuyState();
  }

  static ItemInfo getItem(int i) {
    return items[i];
  }

  static ItemInfo getSelectedItem() {
    return items[selected];
  }
}
