import javax.microedition.lcdui.Image;

class BonusBox {
   PuzzleGame owner;
   NodeChain sprites = new NodeChain();
   NodeChain effects = new NodeChain();
   Rect4 bonusItems;
   Image bonusImage;
   Image bonusImage1;
   Image bonusImage2;
   Image bonusImage3;
   Image timeUpImage;
   Image whereImage;
   Image whereObjImage;
   Image secondImage;
   Point[] slots = new Point[3];
   static int[] dropWeights = new int[]{3, 7, 15, 25, 25, 15, 10};
   static int boxX;
   static int boxY;
   static final int STATE_FALLING = 0;
   static final int STATE_IDLE = 1;
   static final int STATE_BLINK = 2;
   static final int STATE_HOLD = 3;
   static final int STATE_FADE = 4;
   static final int STATE_END = 5;

   void setOwner(PuzzleGame owner) {
      this.owner = owner;
   }

   BonusBox() {
      this.loadImages();
   }

   void unload() {
      this.clearAll();
      GameUtil.releaseImage(this.bonusImage);
      GameUtil.releaseImage(this.bonusImage1);
      GameUtil.releaseImage(this.bonusImage2);
      GameUtil.releaseImage(this.bonusImage3);
      GameUtil.releaseImage(this.timeUpImage);
      GameUtil.releaseImage(this.whereImage);
      GameUtil.releaseImage(this.whereObjImage);
      GameUtil.releaseImage(this.secondImage);
   }

   void loadImages() {
      this.bonusImage = GameUtil.loadImage("Bluebox_02.png");
      this.bonusImage1 = GameUtil.loadImage("Bluebox_Bonus.png");
      this.bonusImage2 = GameUtil.loadImage("Bluebox_Bonus_1.png");
      this.bonusImage3 = GameUtil.loadImage("Bluebox_Bonus_2.png");
      this.timeUpImage = GameUtil.loadImage("Bluebox_Timeup.png");
      this.whereImage = GameUtil.loadImage("Bluebox_Where.png");
      this.whereObjImage = GameUtil.loadImage("Bluebox_Where_Obj.png");
      this.secondImage = GameUtil.loadImage("Number_1_Sec.png");
   }

   int hitTest(KeyEvent event) {
      switch(event.keyCode) {
      case -5:
         Point point = new Point();
         point = this.owner.getAnimations().getPosition(point);
         return this.checkHit(point);
      default:
         return 0;
      }
   }

   int hitTest(TouchEvent event) {
      Point point = new Point();
      point.x = event.x;
      point.y = event.posY;
      return this.checkHit(point);
   }

   int update() {
      Slot2 slot = (Slot2)this.sprites.tailGoto(null);

      while(slot != null) {
         ++slot.level;
         switch(slot.count) {
         case 0:
            this.updateFalling(slot);
            break;
         case 1:
         case 2:
         case 3:
            this.updateIdle(slot);
            break;
         case 4:
            if(Gameplay.levelTable[GameManager.storage.getState()][GameCore.updateEngine()][0] == 0) {
               this.updateBlink(slot);
            } else {
               this.updateEnd(slot);
            }
            break;
         case 5:
         case 6:
         case 7:
            this.updateEnd(slot);
         }

         // a done box (its player cleared) leaves once its longest show, the where marks below level 30, is over
         if(slot.stats == null && slot.level >= 30) {
            GameContext cursor = this.sprites.getCursor();
            slot = (Slot2)this.sprites.nextGoto(slot);
            this.sprites.removeNode(cursor);
         } else {
            slot = (Slot2)this.sprites.nextGoto(slot);
         }
      }

      StepEntry effect = (StepEntry)this.effects.headChar(null);
      GameUtil.graphics.setColor(16711935);

      while(effect != null) {
         ++effect.count;
         this.drawFlash(effect);
         if(effect.count > 7) {
            GameContext cursor = this.effects.getCursor();
            effect = (StepEntry)this.effects.nextChar(effect);
            cursor.stats = null;
            this.effects.removeNode(cursor);
         } else {
            effect = (StepEntry)this.effects.nextChar(effect);
         }
      }

      return 0;
   }

   int draw(int x, int y) {
      GameUtil.graphics.setClip(0, 20, 240, 300);
      Slot2 slot = new Slot2();

      for(slot = (Slot2)this.sprites.tailGoto(slot); slot != null; slot = (Slot2)this.sprites.nextGoto(slot)) {
         switch(slot.count) {
         case 0:
            this.drawSprite(x, y, slot);
            break;
         case 1:
         case 2:
         case 3:
            this.drawIdle(x, y, slot);
            break;
         case 4:
            if(Gameplay.levelTable[GameManager.storage.getState()][GameCore.updateEngine()][0] == 0) {
               this.drawBonus(x, y, slot);
            } else {
               this.drawTimeUp(x, y, slot);
            }
            break;
         case 5:
            this.drawTimeUp(x, y, slot);
         }
      }

      return 0;
   }

   void spawn(Point position) {
      Slot2 slot = new Slot2();
      slot.level = 0;
      slot.count = 0;
      slot.item = position;
      slot.stats = new AnimationPlayer();
      slot.stats.setTimer(GameCanvas.spareTimer);
      slot.stats.parseScript("ani_closed_box.txt");
      slot.stats.start(true);
      slot.item.translate(-slot.stats.getWidth() / 2, -slot.stats.getHeight() / 2);
      this.sprites.addGoto(slot);
   }

   void clearAll() {
      if(this.sprites != null) {
         while(this.sprites.getCount() > 0) {
            Slot2 slot = this.sprites.getGotoAt(0, (Slot2)null);
            if(slot != null) {
               slot.stats = null;
            }

            this.sprites.removeAt(0);
         }

         while(this.effects.getCount() > 0) {
            this.effects.getCharAt(0, (StepEntry)null);
            this.effects.removeAt(0);
         }

      }
   }

   void reset() {
      this.clearAll();
   }

   // picks the box content by cumulative weights
   void roll(Slot2 slot) {
      int roll = GameUtil.randomInt(0, 99);
      int threshold = 0;

      for(int i = 0; i < dropWeights.length; ++i) {
         threshold += dropWeights[i];
         if(roll < threshold) {
            slot.count = i + 1;
            slot.level = 0;
            switch(slot.count) {
            case 1:
            case 2:
            case 3:
               Point hintPos = new Point(slot.item.x + 5, slot.item.y - 10);
               this.owner.showHint(hintPos, slot.count - 1);
               break;
            case 4:
               if(Gameplay.levelTable[GameManager.storage.getState()][GameCore.updateEngine()][0] != 0) {
                  this.owner.setMoveCount(10000);
               }
               break;
            case 5:
               this.owner.setMoveCount(10000);
            }

            return;
         }
      }

   }

   void spawnBonus() {
      StepEntry effect = new StepEntry();
      effect.pos = this.owner.getCurrentPosition();
      effect.count = 0;
      effect.pos.translate(-15, -15);
      effect.pos.translate(-GameUtil.randomInt(0, 50), -GameUtil.randomInt(0, 50));
      this.effects.addChar(effect);
   }

   int checkHit(Point point) {
      Slot2 slot = (Slot2)this.sprites.tailGoto(null);

      while(true) {
         while(slot != null) {
            switch(slot.count) {
            case 0:
               Point target = point;

               for(int i = 0; i < 25; ++i) {
                  if(target.x > boxX && target.x < boxX + 45 && target.y > boxY && target.y < boxY + 42) {
                     this.roll(slot);
                     return 1;
                  }
               }
            default:
               slot = (Slot2)this.sprites.nextGoto(slot);
            }
         }

         return 0;
      }
   }

   void updateFalling(Slot2 slot) {
      if(slot.stats == null) {
         slot.stats = new AnimationPlayer();
      }

      slot.stats.advance();
      if(slot.level > 160) {
         slot.stats = null;
      }

   }

   void updateIdle(Slot2 slot) {
      if(slot.level > 8) {
         slot.stats = null;
      }

   }

   void updateBlink(Slot2 slot) {
      if(slot.level == 3) {
         this.spawnBonus();
      }

      if(slot.level > 10) {
         slot.stats = null;
      }

   }

   void updateEnd(Slot2 slot) {
      if(slot.level > 9) {
         slot.stats = null;
      }

   }

   void updateFade(Slot2 slot) {
      if(slot.level > 9) {
         slot.stats = null;
      }

   }

   void drawFlash(StepEntry effect) {
      if(effect.count < 2) {
         int count = effect.count;
         int left = effect.pos.x * count / 2;
         int right = effect.pos.x + 80 + (240 - (effect.pos.x + 80)) * (2 - effect.count) / 2;
         int top = effect.pos.y * effect.count / 2;
         int bottom = effect.pos.y + 80 + (260 - (effect.pos.y + 80)) * (2 - effect.count) / 2;
         GameUtil.graphics.fillRect(left, top, right - left, bottom - top);
      } else {
         int left = effect.pos.x;
         int right = effect.pos.x + 80;
         int top = effect.pos.y;
         int bottom = effect.pos.y + 80;
         GameUtil.graphics.fillRect(left, top, right - left, bottom - top);
      }

   }

   void drawSprite(int x, int y, Slot2 slot) {
      if(slot.stats == null) {
         return;
      }

      if(slot.level < 10) {
         ;
      }

      if(slot.level > 150) {
         slot.stats.draw(x + slot.item.x - 2, y + slot.item.y - 4);
      } else {
         slot.stats.draw(x + slot.item.x - 2, y + slot.item.y - 4);
      }

      boxX = x + slot.item.x - 2;
      boxY = y + slot.item.y - 4;
   }

   void drawFrame(int x, int y, Slot2 slot) {
      if(slot.level < 2) {
         GameUtil.drawImage(this.bonusImage, x + slot.item.x, y + slot.item.y);
      } else if(slot.level < 10) {
         GameUtil.drawImage(this.bonusImage, x + slot.item.x, y + slot.item.y);
      }

   }

   void drawIdle(int x, int y, Slot2 slot) {
      this.drawFrame(x, y, slot);
   }

   void drawBonus(int x, int y, Slot2 slot) {
      this.drawFrame(x, y, slot);
      if(slot.level < 14) {
         GameUtil.drawImage(this.whereImage, x + slot.item.x, y + slot.item.y - slot.level / 2 * 3);
      } else if(slot.level < 30) {
         int offsetX = 20;
         int offsetY = 20;
         int markX = Gameplay.columns[Gameplay.chosenColumn].origin.x + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][Gameplay.chosenColumn].position.x + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][Gameplay.chosenColumn].hitOffset.x - offsetX;
         int markY = Gameplay.columns[Gameplay.chosenColumn].origin.y + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][Gameplay.chosenColumn].position.y + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][Gameplay.chosenColumn].hitOffset.y - offsetY;
         if(Gameplay.level.rows == 5) {
            markX = (markX + offsetX + Gameplay.scroll) % 240 - offsetX;
         }
         // one corner piece, mirrored into the other three corners
         GameUtil.drawImage(this.whereObjImage, markX, markY);
         GameUtil.graphics.drawRegion(this.whereObjImage, 0, 0, this.whereObjImage.getWidth(), this.whereObjImage.getHeight(), 2, markX + 65, markY, 0);
         GameUtil.graphics.drawRegion(this.whereObjImage, 0, 0, this.whereObjImage.getWidth(), this.whereObjImage.getHeight(), 1, markX, markY + 65, 0);
         GameUtil.graphics.drawRegion(this.whereObjImage, 0, 0, this.whereObjImage.getWidth(), this.whereObjImage.getHeight(), 3, markX + 65, markY + 65, 0);
      }

   }

   void drawTimeUp(int x, int y, Slot2 slot) {
      this.drawFrame(x, y, slot);
      if(slot.level < 16) {
         GameUtil.drawImage(this.timeUpImage, x + slot.item.x - 7, y + slot.item.y - 34 - slot.level / 2 * 2);
      }

   }
}
