/**
 * Keeps a static roster of four characters built from characterTable, tracks which one is selected
 * and which are unlocked, and saves the unlocked flags to a file. initCharacters must run,
 * directly or through load, before any accessor, because characters stays null until then and
 * every index lookup dereferences it. load fills the roster and then applies the saved flags
 * through readBuyState. writeBuyState, reached through save or refreshUnlocks, writes them back,
 * and buyState holds the per-slot 0 or 1 for both directions.
 */
class CharacterData {
   static int count = 0;
   static int selected = 0;
   static CharacterInfo[] characters = null;
   static CharacterData instance = null;
   static final int FIRST_INDEX = 0;
   /**
    * One int per character, sized for the four table entries, so count must not exceed 4.
    */
   static int[] buyState = new int[4];

   static int getCount() {
      return count;
   }

   static void setSelected(int idx) {
      selected = idx;
   }

   static boolean isUnlocked(int idx) {
      return characters[idx].unlocked;
   }

   static int getSelected() {
      return selected;
   }

   static void unlock(int idx) {
      characters[idx].unlocked = true;
   }

   /**
    * Resets the shared statics but builds nothing; the roster stays null until initCharacters
    * runs.
    */
   CharacterData() {
      count = 0;
      selected = 0;
      characters = null;
   }

   static void clearCharacters() {
      characters = null;
   }

   int load() {
      // initCharacters always returns 0 here, so this always reaches readBuyState: the result is 1
      // when the save file exists and 0 when it does not.
      return 0 < this.initCharacters()?-1:this.readBuyState();
   }

   static int save() {
      return writeBuyState();
   }

   int initCharacters() {
      count = 4;
      characters = new CharacterInfo[4];

      int i;
      for(i = 0; i < 4; ++i) {
         characters[i] = new CharacterInfo();
      }

      for(i = 0; i < count; ++i) {
         characters[i].name = characterTable[i].name;
         characters[i].description = characterTable[i].description;
         characters[i].note = characterTable[i].label;
         characters[i].animFile = characterTable[i].animFile;
         characters[i].kind = characterTable[i].kind;
         characters[i].time = characterTable[i].kind;
         characters[i].price = characterTable[i].price;
      }

      return 0;
   }

   int readBuyState() {
      byte[] data = (new SaveFile()).loadBytes("charic_buy_state.sav");
      if(data != null) {
         for(int i = 0; i < count; ++i) {
            this.buyState[i] = 0;
            // Slot i sits at byte offset i * 4, so character 2 is read at offset 8; only the value
            // 1 counts as bought.
            this.buyState[i] = GameUtil.readInt(this.buyState[i], data, 0 + i * 4);
            if(this.buyState[i] == 1) {
               characters[i].unlocked = true;
            } else if(GameUtil.unlockAll) {
               characters[i].unlocked = true;
            } else {
               characters[i].unlocked = false;
            }
         }

         return 1;
      } else {
         return 0;
      }
   }

   static int writeBuyState() {
      SaveFile saveFile = new SaveFile();
      String filename = "charic_buy_state.sav";
      char[] buffer = new char[128];

      // one 4-char slot per character holding its bought flag
      for(int i = 0; i < count; ++i) {
         if(characters[i].unlocked) {
            buyState[i] = 1;
         } else {
            buyState[i] = 0;
         }

         // Slot i starts at char i * 4; the 128-char buffer has room for 32 slots, of which four
         // are used.
         GameUtil.writeInt(buyState[i], buffer, 0 + i * 4);
      }

      saveFile.writeString(new String(buffer), filename, buffer.length);
      return 0;
   }

   static int refreshUnlocks() {
      selected = 0;

      for(int i = 0; i < count; ++i) {
         // Only kinds with bit 0 set unlock here. Every table kind (6, 8, 6, 6) has that bit
         // clear, so without GameUtil.unlockAll all four end up locked and are saved that way.
         if((characters[i].kind & 1) == 1) {
            characters[i].unlocked = true;
         } else if(GameUtil.unlockAll) {
            characters[i].unlocked = true;
         } else {
            characters[i].unlocked = false;
         }
      }

      return writeBuyState();
   }

   static CharacterInfo getCharacter(int idx) {
      return characters[idx];
   }

   static PackEntry createCharacter(int price, String animFile, int kind, int stars, String name, String description, String label) {
      PackEntry entry = new PackEntry();
      entry.price = price;
      entry.animFile = animFile;
      entry.kind = kind;
      entry.stars = stars;
      entry.name = name;
      entry.description = description;
      entry.label = label;
      return entry;
   }

   static PackEntry[] characterTable = new PackEntry[]{createCharacter(500, "ani_room_dummy_charic.txt", 6, 0, "龙泡泡", "有着骑士精神的泡泡!拥有长剑的他可以瞬间斩断讨厌的木桩.", "要购买么？"), createCharacter(0, "ani_room_charic_clean.txt", 8, 0, "美泡泡", "能帮你清理猫爪印儿.任意关卡达到足够的分数就能够使用了哦!", "要购买么？"), createCharacter(600, "ani_room_ice_charic.txt", 6, 0, "红泡泡", "热情如火的泡泡,将热情聚于魔棒之上可以让冰块瞬间融化.", "要购买么？"), createCharacter(800, "ani_room_curtain_charic.txt", 6, 0, "风泡泡", "他手里拿着传说中的芭蕉扇,只要他轻轻一扇,幕帘就飞起来了.", "要购买么？")};
}
