/*
 * Runs tappable bonus boxes and full-screen flash effects for a PuzzleGame owner. spawn adds a
 * falling closed box to sprites. Each update ages every box, runs the step for its content, and
 * removes a box once its animation is cleared and it is at least 30 updates old; draw renders each
 * box by the same content codes. A fire-key press (at the pointer) or a touch is tested against
 * the last drawn falling box, and a hit rolls its content, which may hand a cookie to the owner or
 * add time. setOwner must run before any hit or flash, since roll and spawnBonus call the owner.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class BonusBox {
   PuzzleGame owner;
   /**
    * Live boxes; update, draw and checkHit all walk them from tailBox through nextBox.
    */
   NodeChain sprites = new NodeChain();
   /**
    * Flash effects queued by spawnBonus; update draws each one and drops it after its count passes
    * 7.
    */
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
   /**
    * Entry i is the percent chance that a hit box becomes content i+1; the seven entries sum to
    * 100, so roll's running total covers every roll from 0 to 99.
    */
   static int[] dropWeights = new int[]{3, 7, 15, 25, 25, 15, 10};
   /**
    * Screen position of the falling box drawn last, written by drawSprite and read by checkHit;
    * with several falling boxes, only the last one drawn sets the hit area.
    */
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

   /**
    * Only the fire key tests a hit, at the owner's pointer position; any other key returns 0
    * without testing.
    */
   int hitTest(KeyEvent event) {
      switch(event.keyCode) {
      case GameCanvas.KEY_FIRE:
         Point point = new Point();
         point = this.owner.getPointer().getPosition(point);
         return this.checkHit(point);
      default:
         return 0;
      }
   }

   int hitTest(TouchEvent event) {
      Point point = new Point();
      point.x = event.x;
      point.y = event.y;
      return this.checkHit(point);
   }

   /**
    * Ages each box by one and runs the step for its content: 0 falling, 1 to 3 idle, 4 blink or
    * end by the level table's first entry, 5 to 7 end. Always returns 0.
    */
   int update() {
      BoxSprite box = this.sprites.tailBox(null);

      while(box != null) {
         ++box.age;
         switch(box.content) {
         case 0:
            this.updateFalling(box);
            break;
         case 1:
         case 2:
         case 3:
            this.updateIdle(box);
            break;
         case 4:
            if(Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 0) {
               this.updateBlink(box);
            } else {
               this.updateEnd(box);
            }
            break;
         case 5:
         case 6:
         case 7:
            this.updateEnd(box);
         }

         // a done box (its player cleared) leaves once its longest show, the where marks below age 30, is over
         if(box.anim == null && box.age >= 30) {
            // The cursor is taken before advancing so the current node can still be removed after
            // nextBox has moved past it.
            GameContext cursor = this.sprites.getCursor();
            box = this.sprites.nextBox(box);
            this.sprites.removeNode(cursor);
         } else {
            box = this.sprites.nextBox(box);
         }
      }

      StepEntry effect = this.effects.headStep(null);
      // The fill color is set once here because drawFlash only fills rectangles.
      GameUtil.graphics.setColor(16711935);

      while(effect != null) {
         ++effect.count;
         this.drawFlash(effect);
         // Count is raised before drawing, so each flash is drawn with counts 1 through 8 and
         // removed on the eighth pass.
         if(effect.count > 7) {
            GameContext cursor = this.effects.getCursor();
            effect = this.effects.nextStep(effect);
            cursor.pack = null;
            this.effects.removeNode(cursor);
         } else {
            effect = this.effects.nextStep(effect);
         }
      }

      return 0;
   }

   /**
    * Clips to the 240x300 area below the top 20 pixels. Content 6 and 7 boxes draw nothing, and
    * content 4 shows the bonus hint or the time-up label by the same level-table test as update.
    */
   int draw(int x, int y) {
      GameUtil.graphics.setClip(0, 20, 240, 300);
      BoxSprite box = new BoxSprite();

      for(box = this.sprites.tailBox(box); box != null; box = this.sprites.nextBox(box)) {
         switch(box.content) {
         case 0:
            this.drawSprite(x, y, box);
            break;
         case 1:
         case 2:
         case 3:
            this.drawIdle(x, y, box);
            break;
         case 4:
            if(Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 0) {
               this.drawBonus(x, y, box);
            } else {
               this.drawTimeUp(x, y, box);
            }
            break;
         case 5:
            this.drawTimeUp(x, y, box);
         }
      }

      return 0;
   }

   /**
    * Adds a falling box (content 0) playing the closed-box animation, shifted by half the
    * animation's size so that it is centered on the given point.
    */
   void spawn(Point position) {
      BoxSprite box = new BoxSprite();
      box.age = 0;
      box.content = 0;
      box.pos = position;
      box.anim = new AnimationPlayer();
      box.anim.setTimer(GameCanvas.spareTimer);
      box.anim.parseScript("ani_closed_box.txt");
      box.anim.start(true);
      box.pos.translate(-box.anim.getWidth() / 2, -box.anim.getHeight() / 2);
      this.sprites.addBox(box);
   }

   /**
    * Empties both lists from the front; each box's animation reference is cleared before its node
    * is removed.
    */
   void clearAll() {
      if(this.sprites != null) {
         while(this.sprites.getCount() > 0) {
            BoxSprite box = this.sprites.getBoxAt(0, (BoxSprite)null);
            if(box != null) {
               box.anim = null;
            }

            this.sprites.removeAt(0);
         }

         while(this.effects.getCount() > 0) {
            this.effects.getStepAt(0, (StepEntry)null);
            this.effects.removeAt(0);
         }

      }
   }

   void reset() {
      this.clearAll();
   }

   // picks the box content by cumulative weights
   void roll(BoxSprite box) {
      // Example: a roll of 30 passes the running totals 3, 10 and 25 and stops at 50 (i = 3),
      // giving content 4; a roll of 95 reaches the last entry and gives content 7.
      int roll = GameUtil.randomInt(0, 99);
      int threshold = 0;

      for(int i = 0; i < dropWeights.length; ++i) {
         threshold += dropWeights[i];
         if(roll < threshold) {
            box.content = i + 1;
            // Age restarts so the new content's timings count from the hit.
            box.age = 0;
            // Contents 1 to 3 hand cookie kinds 0 to 2 to the owner, 5 pixels right of and 10
            // above the box. Content 4 adds time only on levels whose table entry is non-zero,
            // content 5 always adds it, and 6 and 7 add nothing.
            switch(box.content) {
            case 1:
            case 2:
            case 3:
               Point cookiePos = new Point(box.pos.x + 5, box.pos.y - 10);
               this.owner.spawnCookie(cookiePos, box.content - 1);
               break;
            case 4:
               if(Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] != 0) {
                  this.owner.addTime(10000);
               }
               break;
            case 5:
               this.owner.addTime(10000);
            }

            return;
         }
      }

   }

   /**
    * Queues a flash whose square starts 15 pixels up and left of the owner's current position,
    * then moves further up and left by randomInt(0, 50) on each axis.
    */
   void spawnBonus() {
      StepEntry effect = new StepEntry();
      effect.pos = this.owner.getCurrentPosition();
      effect.count = 0;
      effect.pos.translate(-15, -15);
      effect.pos.translate(-GameUtil.randomInt(0, 50), -GameUtil.randomInt(0, 50));
      this.effects.addStep(effect);
   }

   /**
    * Returns 1 after rolling the first falling box, counting from the tail, when the point lies
    * strictly inside the 45x42 rectangle at boxX, boxY. Boxes with other contents are skipped, and
    * 0 means no hit.
    */
   int checkHit(Point point) {
      BoxSprite box = this.sprites.tailBox(null);

      while(true) {
         while(box != null) {
            switch(box.content) {
            case 0:
               Point target = point;

               for(int i = 0; i < 25; ++i) {
                  if(target.x > boxX && target.x < boxX + 45 && target.y > boxY && target.y < boxY + 42) {
                     this.roll(box);
                     return 1;
                  }
               }
            default:
               box = this.sprites.nextBox(box);
            }
         }

         return 0;
      }
   }

   /**
    * After 160 updates the animation is dropped; since the age is then past 30, update removes the
    * box in the same pass.
    */
   void updateFalling(BoxSprite box) {
      if(box.anim == null) {
         box.anim = new AnimationPlayer();
      }

      box.anim.advance();
      if(box.age > 160) {
         box.anim = null;
      }

   }

   /**
    * Cookie boxes keep their animation only for their first 8 updates after the roll; update still
    * waits for age 30 before removing them.
    */
   void updateIdle(BoxSprite box) {
      if(box.age > 8) {
         box.anim = null;
      }

   }

   /**
    * At age 3 this starts exactly one flash; past age 10 the box is marked done.
    */
   void updateBlink(BoxSprite box) {
      if(box.age == 3) {
         this.spawnBonus();
      }

      if(box.age > 10) {
         box.anim = null;
      }

   }

   /**
    * Marks the box done once it is more than 9 updates past the roll.
    */
   void updateEnd(BoxSprite box) {
      if(box.age > 9) {
         box.anim = null;
      }

   }

   void updateFade(BoxSprite box) {
      if(box.age > 9) {
         box.anim = null;
      }

   }

   /**
    * Count 0 would cover the whole 240x260 area, and count 1 lies halfway between that and the
    * 80x80 square at pos, which is drawn from count 2 on. Example with pos (100, 60) and count 1:
    * left 50, right 180 + 60/2 = 210, top 30, bottom 140 + 120/2 = 200.
    */
   void drawFlash(StepEntry effect) {
      if(effect.count < 2) {
         int left = effect.pos.x * effect.count / 2;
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

   /**
    * Draws the box 2 pixels left and 4 pixels up, and records that same screen position in boxX
    * and boxY for checkHit. A box without an animation draws nothing and leaves them unchanged.
    */
   void drawSprite(int x, int y, BoxSprite box) {
      if(box.anim == null) {
         return;
      }

      if(box.age < 10) {
         ;
      }

      if(box.age > 150) {
         box.anim.draw(x + box.pos.x - 2, y + box.pos.y - 4);
      } else {
         box.anim.draw(x + box.pos.x - 2, y + box.pos.y - 4);
      }

      boxX = x + box.pos.x - 2;
      boxY = y + box.pos.y - 4;
   }

   /**
    * Shows bonusImage for the first 10 updates after the roll, and nothing afterwards.
    */
   void drawFrame(int x, int y, BoxSprite box) {
      if(box.age < 2) {
         GameUtil.drawImage(this.bonusImage, x + box.pos.x, y + box.pos.y);
      } else if(box.age < 10) {
         GameUtil.drawImage(this.bonusImage, x + box.pos.x, y + box.pos.y);
      }

   }

   void drawIdle(int x, int y, BoxSprite box) {
      this.drawFrame(x, y, box);
   }

   /**
    * Below age 14 the hint image rises 3 pixels every 2 updates (age 5 gives 6). From 14 to 29,
    * four corner marks frame the chosen target cell, starting 20 pixels up and left of its hit
    * point and set 65 pixels apart.
    */
   void drawBonus(int x, int y, BoxSprite box) {
      this.drawFrame(x, y, box);
      if(box.age < 14) {
         GameUtil.drawImage(this.whereImage, x + box.pos.x, y + box.pos.y - box.age / 2 * 3);
      } else if(box.age < 30) {
         int offsetX = 20;
         int offsetY = 20;
         int markX = Gameplay.columns[Gameplay.chosenColumn].origin.x + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][Gameplay.chosenColumn].position.x + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][Gameplay.chosenColumn].hitOffset.x - offsetX;
         int markY = Gameplay.columns[Gameplay.chosenColumn].origin.y + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][Gameplay.chosenColumn].position.y + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][Gameplay.chosenColumn].hitOffset.y - offsetY;
         // On five-row levels the mark follows the scroll and wraps at 240 pixels: markX 220 with
         // scroll 30 gives (220 + 20 + 30) % 240 - 20 = 10.
         if(Gameplay.level.rows == 5) {
            markX = (markX + offsetX + Gameplay.scroll) % 240 - offsetX;
         }
         // one corner piece, mirrored into the other three corners
         GameUtil.drawImage(this.whereObjImage, markX, markY);
         GameUtil.graphics.drawRegion(this.whereObjImage, 0, 0, this.whereObjImage.getWidth(), this.whereObjImage.getHeight(), Sprite.TRANS_MIRROR, markX + 65, markY, 0);
         GameUtil.graphics.drawRegion(this.whereObjImage, 0, 0, this.whereObjImage.getWidth(), this.whereObjImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, markX, markY + 65, 0);
         GameUtil.graphics.drawRegion(this.whereObjImage, 0, 0, this.whereObjImage.getWidth(), this.whereObjImage.getHeight(), Sprite.TRANS_ROT180, markX + 65, markY + 65, 0);
      }

   }

   /**
    * The label sits 7 pixels left and 34 pixels up from the box, and rises 2 pixels every 2
    * updates until age 16.
    */
   void drawTimeUp(int x, int y, BoxSprite box) {
      this.drawFrame(x, y, box);
      if(box.age < 16) {
         GameUtil.drawImage(this.timeUpImage, x + box.pos.x - 7, y + box.pos.y - 34 - box.age / 2 * 2);
      }

   }
}
