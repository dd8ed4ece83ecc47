/**
 * Holds the volume, vibration and pointer-speed options in one static PlayerState that the static
 * accessors share. Constructing a Settings replaces that state and loads volume and pointer speed
 * from the option save file. saveOptions writes those same two values, and resetDefaults restores
 * the constant defaults, vibration included, then saves. store is assigned only in the
 * constructor, so a Settings must be built before any static accessor is called.
 */
class Settings {
   static Settings instance = null;
   static final int volumeLevel = 1;
   static final String VOLUME_KEY = "volume";
   static final boolean VIBRATION_DEFAULT = true;
   static final String VIBRATION_KEY = "vibration";
   static final int pointerSpeed = 9;
   static final String POINTER_SPEED_KEY = "pointer_speed";
   static final int accelLevel = 1;
   static final String POINTER_ACCEL_KEY = "pointer_accel";
   NodeChain queue;
   static PlayerState store;

   static int getVolume() {
      return store.volume;
   }

   static void setVolume(int volume) {
      store.volume = volume;
   }

   static boolean isVibration() {
      return store.vibration;
   }

   static void setVibration(boolean vibration) {
      store.vibration = vibration;
   }

   static int getPointerSpeed() {
      return store.pointerSpeed;
   }

   static void setPointerSpeed(int speed) {
      store.pointerSpeed = speed;
   }

   Settings() {
      store = new PlayerState();
      this.loadOptions();
   }

   void drainQueue() {
      while(this.queue.getCount() > 0) {
         this.queue.removeAt(0);
      }

   }

   /**
    * With no saved data, the fresh PlayerState values are kept; otherwise the two values are read
    * from offsets 0 and 4. Always returns 0.
    */
   int loadOptions() {
      SaveFile saveFile = new SaveFile();
      String fileName = "option_data.sav";
      byte[] data = saveFile.loadBytes(fileName);
      if(data != null) {
         store.volume = 0;
         store.pointerSpeed = 0;
         store.volume = GameUtil.readInt(store.volume, data, 0);
         store.pointerSpeed = GameUtil.readInt(store.pointerSpeed, data, 4);
      }

      return 0;
   }

   static int saveOptions() {
      SaveFile saveFile = new SaveFile();
      String fileName = "option_data.sav";
      // The two ints go at offsets 0 and 4 of a 32-char buffer, and the whole buffer is written;
      // vibration is not written.
      char[] buffer = new char[32];
      GameUtil.writeInt(store.volume, buffer, 0);
      GameUtil.writeInt(store.pointerSpeed, buffer, 4);
      saveFile.writeString(new String(buffer), fileName, buffer.length);
      return 0;
   }

   int resetDefaults() {
      store.volume = volumeLevel;
      store.vibration = VIBRATION_DEFAULT;
      store.pointerSpeed = pointerSpeed;
      return saveOptions();
   }

   class Option {
      int value;
      String name;
   }
}
