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
      return store.speed;
   }

   static void setVolume(int volume) {
      store.speed = volume;
   }

   static boolean isVibration() {
      return store.active;
   }

   static void setVibration(boolean vibration) {
      store.active = vibration;
   }

   static int getPointerSpeed() {
      return store.lives;
   }

   static void setPointerSpeed(int speed) {
      store.lives = speed;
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

   int loadOptions() {
      SaveFile saveFile = new SaveFile();
      String fileName = "option_data.sav";
      byte[] data = saveFile.loadBytes(fileName);
      if(data != null) {
         store.speed = 0;
         store.lives = 0;
         int speedOffset = 0;
         int oldSpeed = store.speed;
         store.speed = GameUtil.readInt(oldSpeed, data, speedOffset);
         int livesOffset = 4;
         int oldLives = store.lives;
         store.lives = GameUtil.readInt(oldLives, data, livesOffset);
      }

      return 0;
   }

   static int saveOptions() {
      SaveFile saveFile = new SaveFile();
      String fileName = "option_data.sav";
      char[] buffer = new char[32];
      GameUtil.writeInt(store.speed, buffer, 0);
      GameUtil.writeInt(store.lives, buffer, 4);
      saveFile.writeString(new String(buffer), fileName, buffer.length);
      return 0;
   }

   int resetDefaults() {
      store.speed = 1;
      store.active = true;
      store.lives = 9;
      return saveOptions();
   }

   class Option {
      int value;
      String name;
   }
}
