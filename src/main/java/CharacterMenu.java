/*
 * Drives a four-slot character selection screen: a row of colored boxes with lock icons, a large
 * two-frame preview of the chosen character, and its name and description in a footer. Left and
 * right keys move the selection with wraparound and switch the panel's slot layout by lock state.
 * Fire or 5 tries to buy a locked character, and the right soft key leaves for scene 3. update
 * steps the bob and blink state, paint steps the preview's frame counter, and both are read while
 * drawing. CharacterData must be initialized before construction, and release must come last
 * because it nulls the panel and animation.
 */
import javax.microedition.lcdui.Image;

class CharacterMenu extends Scene2 {
   Image menuBottom;
   Image menuText;
   Image lockImage;
   HudPanel panel;
   Image[] characterBoxes;
   AnimationPlayer animation;
   Image[][] characterImages;
   TextLines[] textLines;
   Image boxHighlight;
   Image boxNormal;
   Image previewBoxHighlight;
   Image previewBoxNormal;
   Image packText;
   Image textBackground;
   int frameCount;
   int selectedIndex;
   int bobOffset;
   boolean movingUp;
   boolean blink;
   /**
    * Box colors per slot; loadImages passes entry 2 plus the slot's own entry, so slot 2 receives
    * the same value twice.
    */
   final int[] boxColors;
   int animTick;

   int getSelectedIndex() {
      return this.selectedIndex;
   }

   CharacterMenu() {
      this.characterBoxes = new Image[4];
      this.characterImages = new Image[4][2];
      this.textLines = new TextLines[4];
      this.boxColors = new int[]{20735, 2665150, 15990784, 16427520};

      for(int i = 0; i < 4; ++i) {
         this.textLines[i] = new TextLines();
      }

      this.animation = null;
      this.frameCount = 0;
      this.selectedIndex = 0;
      this.bobOffset = 0;
      this.movingUp = true;
      this.blink = false;

      for(int i = 0; i < 4; ++i) {
         // The note is used only for an unlocked character with a non-empty note; a locked one, or
         // an empty note, falls back to the description. CharacterData.initCharacters must already
         // have run.
         if(CharacterData.isUnlocked(i) && CharacterData.getCharacter(i).note.length() > 0) {
            GameUtil.wrapText(CharacterData.getCharacter(i).note, this.textLines[i], 180, "/r/n");
         } else {
            GameUtil.wrapText(CharacterData.getCharacter(i).description, this.textLines[i], 180, "/r/n");
         }
      }

      this.loadImages();
   }

   void release() {
      this.panel.unloadImages();
      this.panel = null;
      GameUtil.releaseImage(this.menuBottom);
      GameUtil.releaseImage(this.menuText);
      GameUtil.releaseImage(this.lockImage);

      for(int i = 0; i < 4; ++i) {
         GameUtil.releaseImage(this.characterBoxes[i]);
         GameUtil.releaseImage(this.characterImages[i][0]);
         GameUtil.releaseImage(this.characterImages[i][1]);
      }

      this.characterBoxes = null;
      GameUtil.releaseImage(this.boxHighlight);
      GameUtil.releaseImage(this.boxNormal);
      GameUtil.releaseImage(this.previewBoxHighlight);
      GameUtil.releaseImage(this.previewBoxNormal);
      GameUtil.releaseImage(this.packText);
      GameUtil.releaseImage(this.textBackground);
      this.animation.clearFrames();
      this.animation = null;
   }

   void loadImages() {
      this.menuBottom = GameUtil.loadImage("Menu__2_4_Btm.png");
      // This is the layout for an unlocked selection; onKeyPressed swaps in {1, 3, 2} whenever the
      // new selection is locked.
      int[] slotLayout = new int[]{1, 1, 2};
      this.panel = new HudPanel(slotLayout, this.menuBottom, true, true);
      this.menuText = GameUtil.loadImage("Menu_Text_05.png");
      this.lockImage = GameUtil.loadImage("WaitingRoom_Obj_01.png");

      for(int i = 0; i < 4; ++i) {
         this.characterBoxes[i] = GameUtil.loadRecoloredImage("Menu_Character_Box.png", this.boxColors[2], this.boxColors[i]);

         for(int frame = 0; frame < 2; ++frame) {
            // Names are 1-based: character index 2, frame 0 loads Character_3_1.png.
            String fileName = "Character_" + (i + 1) + "_" + (frame + 1) + ".png";
            this.characterImages[i][frame] = GameUtil.loadImage(fileName);
         }
      }

      this.animation = new AnimationPlayer();
      this.animation.setTimer(GameCanvas.gameTimer);
      this.animation.load("ani_check_3.txt", true, null);
      this.animation.start(false);
      this.boxHighlight = GameUtil.loadImage("Menu_Character_Box_2.png");
      this.boxNormal = GameUtil.loadImage("Menu_Character_Box_2.png");
      this.previewBoxHighlight = GameUtil.loadImage("Menu_Character_Box_3.png");
      this.previewBoxNormal = GameUtil.loadImage("Menu_Character_Box_3.png");
      this.packText = GameUtil.loadImage("Packlist_Text_2.png");
      this.textBackground = GameUtil.loadImage("Obj_07.png");
      GameUtil.graphics.setColor(0);
   }

   void resume() {
      // Restores the index last recorded for this scene and restarts the check-mark animation so
      // it replays on return.
      this.selectedIndex = GameManager.getHistory(sceneId);
      this.animation.start(false);
   }

   void tryBuy() {
      GameCanvas.playMusic(GameCanvas.SOUND_02, false);
      if(!CharacterData.isUnlocked(this.selectedIndex)) {
         // Bit 3 of kind marks an entry that cannot be bought. The second table entry has kind 8,
         // so 8 & 8 = 8 shows the message, while kind 6 gives 0 and goes to scene 21 with the
         // selection stored in CharacterData. An already unlocked selection only plays the sound.
         if((CharacterData.getCharacter(this.selectedIndex).kind & 8) > 0) {
            GameManager.showMessage("不能购买此技能", 0, 0);
         } else {
            CharacterData.setSelected(this.selectedIndex);
            GameManager.changeScene(21, 0, 0, 0, true);
         }
      }

   }

   int onKeyPressed(KeyEvent event) {
      switch(event.keyCode) {
      case GameCanvas.KEY_FIRE:
      case GameCanvas.DIGIT_5:
         this.tryBuy();
         break;
      case GameCanvas.KEY_RIGHT:
      case GameCanvas.DIGIT_6:
         // Wraps forward: from index 3, (3 + 1) % 4 = 0.
         this.selectedIndex = (this.selectedIndex + 1) % 4;
         this.animation.start(false);
         GameCanvas.playMusic(GameCanvas.SOUND_03, false);
         int[] nextLayout;
         if(!CharacterData.isUnlocked(this.selectedIndex)) {
            nextLayout = new int[]{1, 3, 2};
            this.panel.setSlots(nextLayout);
         } else {
            nextLayout = new int[]{1, 1, 2};
            this.panel.setSlots(nextLayout);
         }
         break;
      case GameCanvas.KEY_LEFT:
      case GameCanvas.DIGIT_4:
         // Adding 4 keeps the left operand non-negative, since Java's % keeps its sign: from 0, (0
         // - 1 + 4) % 4 = 3.
         this.selectedIndex = (this.selectedIndex - 1 + 4) % 4;
         this.animation.start(false);
         GameCanvas.playMusic(GameCanvas.SOUND_03, false);
         int[] previousLayout;
         if(!CharacterData.isUnlocked(this.selectedIndex)) {
            previousLayout = new int[]{1, 3, 2};
            this.panel.setSlots(previousLayout);
         } else {
            previousLayout = new int[]{1, 1, 2};
            this.panel.setSlots(previousLayout);
         }
         break;
      case GameCanvas.KEY_SOFT_RIGHT:
         GameManager.changeScene(3, 0, 0, 0, true);
         GameCanvas.pendingAction = 1;
      }

      return 0;
   }

   int onPointerMoved(TouchEvent event) {
      return 0;
   }

   int onPointerReleased(TouchEvent event) {
      return 0;
   }

   int update(int x, int y) {
      this.animation.advance();
      ++this.frameCount;
      // every few frames: bob the footer up and down and toggle the blink state
      if(this.frameCount > 4) {
         this.frameCount = 0;
         // The offset walks 0, -1, -2, -3 and then -2, -1, 0. It turns once it drops below -2 and
         // again when it returns to 0, so it stays within [-3, 0].
         if(this.movingUp) {
            --this.bobOffset;
            if(this.bobOffset < -2) {
               this.movingUp = false;
            }
         } else {
            ++this.bobOffset;
            if(this.bobOffset == 0) {
               this.movingUp = true;
            }
         }

         this.blink = !this.blink;
      }

      this.panel.reset();
      super.update(x, y);
      return 0;
   }

   void drawAnimatedCharacter(Image[] frames, int x, int y) {
      // Advanced once per paint, not per update. Ticks 0 to 19 show frame 0 and 20 to 40 show
      // frame 1; a tick of 41 wraps to 0, giving a 41-call cycle.
      ++this.animTick;
      if(this.animTick > 40) {
         this.animTick = 0;
      }

      if(this.animTick < 20) {
         GameUtil.graphics.drawImage(frames[0], x, y, 0);
      } else if(20 <= this.animTick && this.animTick <= 40) {
         GameUtil.graphics.drawImage(frames[1], x, y, 0);
      }

   }

   int paint(int x, int y) {
      this.panel.draw(0, 0);
      GameUtil.graphics.drawImage(this.menuText, 12, 55, 0);

      // With four characters i / 4 is always 0, so all boxes sit in one row at x = 15, 42, 69, 96;
      // the selected one drops 1 pixel on blink frames.
      for(int i = 0; i < 4; ++i) {
         if(this.blink && i == this.selectedIndex) {
            GameUtil.graphics.drawImage(this.characterBoxes[i], 15 + i % 4 * 27, 103 + i / 4 * 26 + 1, 0);
         } else {
            GameUtil.graphics.drawImage(this.characterBoxes[i], 15 + i % 4 * 27, 103 + i / 4 * 26, 0);
         }

         // The lock icon sits 7 right and 3 down from its box and follows the same 1-pixel drop.
         if(!CharacterData.isUnlocked(i)) {
            if(this.blink && i == this.selectedIndex) {
               GameUtil.graphics.drawImage(this.lockImage, 22 + i % 4 * 27, 106 + i / 4 * 26 + 1, 0);
            } else {
               GameUtil.graphics.drawImage(this.lockImage, 22 + i % 4 * 27, 106 + i / 4 * 26, 0);
            }
         }
      }

      if(this.blink) {
         this.animation.draw(26 + this.selectedIndex % 4 * 27, 113 + this.selectedIndex / 4 * 26 + 1);
      } else {
         this.animation.draw(26 + this.selectedIndex % 4 * 27, 113 + this.selectedIndex / 4 * 26);
      }

      // Both branches center on (183, 134) using the highlight image's size.
      if(this.blink) {
         GameUtil.graphics.drawImage(this.previewBoxHighlight, 183 - this.previewBoxHighlight.getWidth() / 2, 134 - this.previewBoxHighlight.getHeight() / 2, 0);
      } else {
         GameUtil.graphics.drawImage(this.previewBoxNormal, 183 - this.previewBoxHighlight.getWidth() / 2, 134 - this.previewBoxHighlight.getHeight() / 2, 0);
      }

      // Centered on the same point using frame 0's size, which is also used to place frame 1.
      this.drawAnimatedCharacter(this.characterImages[this.selectedIndex], 183 - this.characterImages[this.selectedIndex][0].getWidth() / 2, 134 - this.characterImages[this.selectedIndex][0].getHeight() / 2);
      if(this.blink) {
         GameUtil.graphics.drawImage(this.boxHighlight, 136, 87, 0);
      } else {
         GameUtil.graphics.drawImage(this.boxNormal, 136, 87, 0);
      }

      // Drawn after the preview so the pack text covers a locked character.
      if(!CharacterData.isUnlocked(this.selectedIndex)) {
         GameUtil.graphics.drawImage(this.packText, 183 - this.packText.getWidth() / 2, 134 - this.packText.getHeight() / 2, 0);
      }

      // The footer moves with bobOffset, so its top ranges from y = 180 to 183, and the name line
      // sits 16 pixels above the description.
      GameUtil.graphics.drawImage(this.textBackground, 8, 183 + this.bobOffset, 0);
      String name = CharacterData.characterTable[this.selectedIndex].name;
      String description = CharacterData.characterTable[this.selectedIndex].description;
      GameUtil.drawText(name, 18, 211 + this.bobOffset - 16, 17, 10, 0, 6, 0);
      GameUtil.drawText(description, 18, 211 + this.bobOffset, 17, 10, 0, 6, 0);
      return 0;
   }
}
