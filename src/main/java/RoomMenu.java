import javax.microedition.lcdui.Image;

/**
 * Pause menu. visible and menuIndex are static, so the cursor position survives a rebuilt menu.
 */
class RoomMenu {
   PuzzleGame game;
   Image curtainCenter;
   Image curtainLeft;
   Image curtainRight;
   ExitConfirm exitScreen;
   SkinSelectScreen optionsScreen;
   InfoScreen helpScreen;
   Image[] menuItemImages;
   AnimationPlayer menuCursor;
   static boolean visible = false;
   static int menuIndex = 0;
   static final int MENU_RESUME = 0;
   static final int MENU_OPTIONS = 1;
   static final int MENU_HELP = 2;
   static final int MENU_EXIT = 3;
   static final int MENU_COUNT = 4;
   static int pendingIndex = 0;
   static final String[] menuImageFiles = new String[]{"Menu_7_1_Btm.png", "Menu_3_Btm.png", "Menu_4_Btm.png", "Menu_7_3_Btm.png"};

   void setGame(PuzzleGame game) {
      this.game = game;
   }

   void setVisible(boolean value) {
      visible = value;
   }

   boolean getVisible() {
      return visible;
   }

   RoomMenu() {
      this.menuItemImages = new Image[MENU_COUNT];
      this.curtainCenter = GameUtil.loadImage("Obstacle_Curtain_1.png");
      this.curtainLeft = GameUtil.loadImage("Obstacle_Curtain_3.png");
      // Both side curtains load the same image.
      this.curtainRight = GameUtil.loadImage("Obstacle_Curtain_3.png");

      for(int i = 0; i < MENU_COUNT; ++i) {
         this.menuItemImages[i] = GameUtil.loadImage(menuImageFiles[i]);
      }

      this.menuCursor = new AnimationPlayer();
      this.menuCursor.setTimer(GameCanvas.gameTimer);
      this.menuCursor.load("ani_check_1.txt", true, null);
      this.menuCursor.start(false);
   }

   void release() {
      this.game = null;
      GameUtil.releaseImage(this.curtainCenter);
      GameUtil.releaseImage(this.curtainLeft);
      GameUtil.releaseImage(this.curtainRight);

      for(int i = 0; i < MENU_COUNT; ++i) {
         GameUtil.releaseImage(this.menuItemImages[i]);
      }

   }

   int handleKey(KeyEvent event) {
      // Open sub-screens take input first, checked in the order Info, Skin, Exit. Each screen
      // object is created only together with its flag below, so a flag set elsewhere finds a null
      // field.
      if(!InfoScreen.active && !SkinSelectScreen.active && !ExitConfirm.active) {
         switch(event.keyCode) {
         case GameCanvas.KEY_SOFT_RIGHT:
            // Closing with the soft key resets the cursor to Resume. Choosing Resume keeps it.
            menuIndex = 0;
            this.release();
            PuzzleGame.setPaused(false);
            break;
         case GameCanvas.KEY_FIRE:
         case GameCanvas.DIGIT_5:
            GameCanvas.playMusic(GameCanvas.SOUND_02, false);
            switch(menuIndex) {
            case MENU_RESUME:
               PuzzleGame.setPaused(false);
               break;
            case MENU_OPTIONS:
               SkinSelectScreen.active = true;
               this.optionsScreen = new SkinSelectScreen();
               break;
            case MENU_HELP:
               InfoScreen.active = true;
               this.helpScreen = new InfoScreen();
               break;
            case MENU_EXIT:
               ExitConfirm.active = true;
               this.exitScreen = new ExitConfirm();
            }
            break;
         case GameCanvas.KEY_DOWN:
         case GameCanvas.DIGIT_8:
            // Down wraps from Exit to Resume. Up, below, adds MENU_COUNT so the value stays
            // non-negative.
            menuIndex = (menuIndex + 1) % MENU_COUNT;
            this.menuCursor.start(false);
            GameCanvas.playMusic(GameCanvas.SOUND_01, false);
            break;
         case GameCanvas.KEY_UP:
         case GameCanvas.DIGIT_2:
            menuIndex = (menuIndex - 1 + MENU_COUNT) % MENU_COUNT;
            this.menuCursor.start(false);
            GameCanvas.playMusic(GameCanvas.SOUND_01, false);
         }
      } else if(InfoScreen.active) {
         this.helpScreen.onKeyPressed(event);
      } else if(SkinSelectScreen.active) {
         this.optionsScreen.handleKey(event);
         this.optionsScreen.handleDirection(event);
      } else if(ExitConfirm.active) {
         this.exitScreen.handleKey(event);
      }

      return 0;
   }

   int handlePointer(TouchEvent event) {
      return 0;
   }

   int update() {
      this.menuCursor.advance();
      return 0;
   }

   int paint(int x, int y) {
      if(!InfoScreen.active && !SkinSelectScreen.active && !ExitConfirm.active) {
         GameUtil.graphics.drawImage(this.curtainCenter, x + 0, y + 0, 0);
         // The left curtain is pinned to x = 0 whatever the offset. The right one starts after the
         // left curtain's width.
         GameUtil.graphics.drawImage(this.curtainLeft, 0, y + 0, 0);
         GameUtil.graphics.drawImage(this.curtainRight, x + 0 + this.curtainLeft.getWidth(), y + 0, 0);

         for(int i = 0; i < MENU_COUNT; ++i) {
            // Items are centred in a 240-px width, 33 px apart, starting at y + 47.
            GameUtil.graphics.drawImage(this.menuItemImages[i], x + (240 - this.menuItemImages[i].getWidth()) / 2, y + 47 + i * 33, 0);
         }

         // The cursor sits 12 px into the selected row; index 2 puts it at y + 125.
         this.menuCursor.draw(x + 120, y + 47 + menuIndex * 33 + 12);
      } else if(InfoScreen.active) {
         this.helpScreen.paintAll(0, 0);
      } else if(SkinSelectScreen.active) {
         this.optionsScreen.render(0, 0);
      } else if(ExitConfirm.active) {
         this.exitScreen.paint(0, 0);
      }

      return 0;
   }
}
