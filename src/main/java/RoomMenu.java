import javax.microedition.lcdui.Image;

class RoomMenu {
   PuzzleGame state;
   Image curtainCenter;
   Image curtainLeft;
   Image curtainRight;
   ExitConfirm helpScreen;
   SkinSelectScreen shopScreen;
   InfoScreen skillScreen;
   Image[] menuItemImages;
   AnimationPlayer menuCursor;
   static boolean visible = false;
   static int menuIndex = 0;
   static final int MENU_CHARACTER = 0;
   static final int MENU_SHOP = 1;
   static final int MENU_SKILL = 2;
   static final int MENU_HELP = 3;
   static final int MENU_EXIT = 4;
   static int pendingIndex = 0;
   static final String[] menuImageFiles = new String[]{"Menu_7_1_Btm.png", "Menu_3_Btm.png", "Menu_4_Btm.png", "Menu_7_3_Btm.png"};

   void setState(PuzzleGame game) {
      this.state = game;
   }

   void setVisible(boolean value) {
      visible = value;
   }

   boolean getVisible() {
      return visible;
   }

   RoomMenu() {
      this.menuItemImages = new Image[4];
      this.curtainCenter = GameUtil.loadImage("Obstacle_Curtain_1.png");
      this.curtainLeft = GameUtil.loadImage("Obstacle_Curtain_3.png");
      this.curtainRight = GameUtil.loadImage("Obstacle_Curtain_3.png");

      for(int i = 0; i < 4; ++i) {
         this.menuItemImages[i] = GameUtil.loadImage(menuImageFiles[i]);
      }

      this.menuCursor = new AnimationPlayer();
      this.menuCursor.setTimer(GameCanvas.gameTimer);
      this.menuCursor.load("ani_check_1.txt", true, null);
      this.menuCursor.start(false);
   }

   void release() {
      this.state = null;
      GameUtil.releaseImage(this.curtainCenter);
      GameUtil.releaseImage(this.curtainLeft);
      GameUtil.releaseImage(this.curtainRight);

      for(int i = 0; i < 4; ++i) {
         GameUtil.releaseImage(this.menuItemImages[i]);
      }

   }

   int handleKey(KeyEvent cursor) {
      if(!InfoScreen.active && !SkinSelectScreen.confirmed && !ExitConfirm.active) {
         switch(cursor.keyCode) {
         case -7:
            menuIndex = 0;
            this.release();
            PuzzleGame.setPaused(false);
            break;
         case -5:
         case 53:
            GameCanvas.playMusic(8, false);
            switch(menuIndex) {
            case 0:
               PuzzleGame.setPaused(false);
               break;
            case 1:
               SkinSelectScreen.confirmed = true;
               this.shopScreen = new SkinSelectScreen();
               break;
            case 2:
               InfoScreen.active = true;
               this.skillScreen = new InfoScreen();
               break;
            case 3:
               ExitConfirm.active = true;
               this.helpScreen = new ExitConfirm();
            }
            break;
         case -2:
         case 56:
            menuIndex = (menuIndex + 1) % 4;
            this.menuCursor.start(false);
            GameCanvas.playMusic(7, false);
            break;
         case -1:
         case 50:
            menuIndex = (menuIndex - 1 + 4) % 4;
            this.menuCursor.start(false);
            GameCanvas.playMusic(7, false);
         }
      } else if(InfoScreen.active) {
         this.skillScreen.onKeyPressed(cursor);
      } else if(SkinSelectScreen.confirmed) {
         this.shopScreen.handleKey(cursor);
         this.shopScreen.handleDirection(cursor);
      } else if(ExitConfirm.active) {
         this.helpScreen.handleKey(cursor);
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
      if(!InfoScreen.active && !SkinSelectScreen.confirmed && !ExitConfirm.active) {
         GameUtil.graphics.drawImage(this.curtainCenter, x + 0, y + 0, 0);
         GameUtil.graphics.drawImage(this.curtainLeft, 0, y + 0, 0);
         GameUtil.graphics.drawImage(this.curtainRight, x + 0 + this.curtainLeft.getWidth(), y + 0, 0);

         for(int i = 0; i < 4; ++i) {
            GameUtil.graphics.drawImage(this.menuItemImages[i], x + (240 - this.menuItemImages[i].getWidth()) / 2, y + 47 + i * 33, 0);
         }

         this.menuCursor.draw(x + 120, y + 47 + menuIndex * 33 + 12);
      } else if(InfoScreen.active) {
         this.skillScreen.paintAll(0, 0);
      } else if(SkinSelectScreen.confirmed) {
         this.shopScreen.render(0, 0);
      } else if(ExitConfirm.active) {
         this.helpScreen.paint(0, 0);
      }

      return 0;
   }
}
