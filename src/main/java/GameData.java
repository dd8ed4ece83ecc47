/**
 * Holds round counters as static fields shared program-wide, plus a queue of SpriteData entries
 * tagged by stage. Setters store the counters and StageScene.initLayout reads them back through
 * the getters. resetCounters and flushQueue zero score, bonus and lives but leave timeLeft.
 * enqueue appends one entry built from its arguments, while removeEntries and flushQueue drop
 * entries after clearing their values arrays. The nested classes only hold fields.
 */
class GameData {
   static int timeLeft;
   static int score;
   static int bonus;
   static int lives;
   static NodeChain queue = new NodeChain();
   static GameData instance = null;

   static void setTimeLeft(int value) {
      timeLeft = value;
   }

   static int getTimeLeft() {
      return timeLeft;
   }

   static void setScore(int value) {
      score = value;
   }

   static int getScore() {
      return score;
   }

   static void setBonus(int value) {
      bonus = value;
   }

   static int getBonus() {
      return bonus;
   }

   static int getLives() {
      return lives;
   }

   /**
    * Constructing an instance also zeroes timeLeft, which resetCounters keeps.
    */
   GameData() {
      timeLeft = 0;
      score = 0;
      bonus = 0;
      lives = 0;
   }

   static void resetCounters() {
      score = 0;
      bonus = 0;
      lives = 0;
   }

   static void flushQueue() {
      score = 0;
      bonus = 0;
      lives = 0;

      // Pops the head until the count is zero; an empty queue skips the loop entirely.
      while(queue.getCount() > 0) {
         SpriteData entry = queue.headSpriteData((SpriteData)null);
         entry.values = null;
         queue.removeAt(0);
      }

   }

   /**
    * The entry keeps the caller's own values array by reference, not a copy.
    */
   static void enqueue(int stage, byte round, int[] values, int count) {
      SpriteData entry = new SpriteData();
      entry.stage = (byte)stage;
      entry.round = round;
      entry.count = count;
      entry.values = values;
      queue.addSpriteData(entry);
   }

   /**
    * Drops every entry whose stage equals the argument, wherever it sits; a queue with no match is
    * walked once and left unchanged.
    */
   static void removeEntries(int stage) {
      GameContext node = queue.getHead();
      GameManager.storage.getSaveManager();

      while(node != null) {
         SpriteData entry = node.spriteData;
         if(entry.stage == stage) {
            entry.values = null;
            queue.removeNode(node);
            // removal invalidates the walk, so restart from the head
            node = queue.getHead();
         } else {
            node = queue.nextOf(node);
         }
      }

   }

   class BytePair {
      byte first;
      byte second;
   }

   class ByteRecord {
      byte flag;
      byte[] slots = new byte[1];
   }

   class ItemList {
      byte kind;
      GameData.Stats[] items = new GameData.Stats[1];
   }

   class Stats {
      int hp;
      int atk;
      int def;
      int spd;
      int luck;
      int exp;
   }

   class Group {
      byte kind;
      GameData.Member[] members = new GameData.Member[1];
   }

   class Member {
      byte kind;
      byte value;
   }

   class GroupList {
      byte kind;
      GameData.GroupEntry[] entries = new GameData.GroupEntry[1];
   }

   class GroupEntry {
      byte kind;
      byte value;
   }

   class Position {
      int x;
      int y;
      byte layer;
   }

   class Layout {
      byte margin;
      byte pad;
      byte align;
      int width;
      int height;
      int[] offsets = new int[2];
      int gapX;
      int gapY;
   }
}
