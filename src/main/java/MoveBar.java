/*
 * Keeps the countdown time bar for a PuzzleGame owner. setup fixes the total. Each update advances
 * an internal tick by 25 and recomputes remaining from the total, the tick and the time added
 * through addTime. draw renders the bar, a digit readout and a floating popup for the last time
 * change. When remaining drops to a fifth of the total, the bar warns the owner once and switches
 * to its alert look; at zero it asks the owner for game over. The counters and timers are static,
 * so all instances share them and the constructor resets them; setup must run before update calls
 * the owner.
 */
import javax.microedition.lcdui.Image;

class MoveBar {
   PuzzleGame owner;
   Image barAlert;
   Image barBack;
   Image barFill;
   Image barFrame;
   Image barTip;
   Image numberSheet;
   Image digitImage;
   Image minusImage;
   Image cookieImage;
   Image secondImage;
   int[] barColors = new int[]{16777215, 16711680, 16744319};
   /**
    * Color pairs passed to loadRecoloredImage: the background uses the first pair, and the alert
    * bar uses the first pair's first color with the second pair's second color.
    */
   int[][] colorPairs = new int[][]{{4453443, 40448}, {16729662, 12451840}};
   int[] alertColors = new int[]{10329501, 5197647};
   /**
    * Equals totalTime - tick + extraTime, floored at 0.
    */
   static int remaining;
   static int totalTime;
   /**
    * Running sum of every amount passed to addTime, positive or negative.
    */
   static int extraTime;
   int tick = 0;
   static boolean warned;
   /**
    * penaltyTimer, bonusFlash, hitTimer and alertTimer use -1 for idle; update raises each from 0
    * and sets it back to -1 at 12, 12, 10 and 6 respectively.
    */
   static int penaltyTimer;
   static int bonusFlash;
   static int hitTimer;
   static int hitValue;
   static int alertTimer;
   /**
    * Bar x at which the last time-change popup is drawn, set by addTime.
    */
   static int hitX;
   static final int TWO = 2;
   static final int SIX = 6;
   static final int TEN = 10;
   static final int TWELVE = 12;
   static final int TWELVE_ALT = 12;
   static final int BAR_X = 33;
   static final int BAR_RIGHT = 234;
   static final int BAR_MID = 184;
   static final int BAR_HALF = 164;
   static final int ZERO = 0;
   static final int TIP_X = 203;
   static final int BAR_END = 170;
   static final int NUM_X = 155;
   static final int NUM_Y = 153;
   static final int NEG_TWELVE = -12;
   static final int NEG_FIFTEEN = -15;
   static final int NEG_FOURTEEN = -14;
   static final int NEG_NINE = -9;
   static final int ZERO_ALT = 0;
   static final int FIRST = 0;
   static final int NONE = 0;

   int getRemaining() {
      return remaining;
   }

   /**
    * Releases the owner before dropping the reference, then frees every image the constructor
    * loaded.
    */
   void release() {
      this.owner.release();
      this.owner = null;
      GameUtil.releaseImage(this.barBack);
      GameUtil.releaseImage(this.barFill);
      GameUtil.releaseImage(this.barFrame);
      GameUtil.releaseImage(this.barTip);
      GameUtil.releaseImage(this.numberSheet);
      GameUtil.releaseImage(this.digitImage);
      GameUtil.releaseImage(this.minusImage);
      GameUtil.releaseImage(this.cookieImage);
      GameUtil.releaseImage(this.secondImage);
      GameUtil.releaseImage(this.barAlert);
   }

   MoveBar() {
      remaining = 0;
      totalTime = 0;
      extraTime = 0;
      warned = false;
      penaltyTimer = -1;
      bonusFlash = -1;
      hitTimer = -1;
      hitValue = 0;
      alertTimer = -1;
      hitX = 0;
      // The background and alert bar are recolored loads of the same bar image; the plain fill
      // uses that image unchanged.
      this.barBack = GameUtil.loadRecoloredImage("Skin_Timebar_img_1.png", this.colorPairs[0][0], this.colorPairs[0][1]);
      this.barFill = GameUtil.loadImage("Skin_Timebar_img_1.png");
      this.barAlert = GameUtil.loadRecoloredImage("Skin_Timebar_img_1.png", this.colorPairs[0][0], this.colorPairs[1][1]);
      this.barFrame = GameUtil.loadImage("Skin_Timebar_Obj_1.png");
      this.barTip = GameUtil.loadImage("Skin_Timebar_Obj_2.png");
      this.numberSheet = GameUtil.loadImage("Skin_Timebar_Obj_Number_w4.png");
      this.digitImage = GameUtil.loadImage("Number_1_W10.png");
      this.minusImage = GameUtil.loadImage("Number_1_Minus.png");
      this.cookieImage = GameUtil.loadImage("Cookie_Obj.png");
      this.secondImage = GameUtil.loadImage("Number_1_Sec.png");
   }

   /**
    * setup(60) gives totalTime 6000, and remaining starts at that full total.
    */
   void setup(int seconds, PuzzleGame owner) {
      totalTime = seconds * 100;
      remaining = totalTime;
      this.owner = owner;
   }

   void update() {
      this.tick += 25;
      if(this.tick > 300010) {
         this.tick = 0;
      }

      // Example: totalTime 6000 with tick 1000 (40 updates) and 500 added gives 5500.
      remaining = totalTime - this.tick + extraTime;
      if(remaining < 0) {
         remaining = 0;
      }

      // Runs once until a new MoveBar clears warned. With totalTime 6000 it fires when remaining
      // reaches 1200, starting the owner's red frame and both flash timers.
      if(!warned && remaining <= totalTime / 5) {
         warned = true;
         this.owner.startRedFrame();
         bonusFlash = 0;
         alertTimer = 0;
      }

      // Game over is requested on every update while remaining stays at 0.
      if(remaining <= 0) {
         this.owner.showGameOver();
      }

      if(penaltyTimer != -1) {
         ++penaltyTimer;
         if(penaltyTimer == 12) {
            penaltyTimer = -1;
         }
      }

      if(bonusFlash != -1) {
         ++bonusFlash;
         if(bonusFlash == 12) {
            bonusFlash = -1;
         }
      }

      if(hitTimer != -1) {
         ++hitTimer;
         if(hitTimer == 10) {
            hitTimer = -1;
         }
      }

      if(alertTimer != -1) {
         ++alertTimer;
         if(alertTimer == 6) {
            alertTimer = -1;
         }
      }

   }

   /**
    * Clips to the 25-pixel strip at y 295. The pen color follows alertTimer: barColors[1] for its
    * first 4 updates, barColors[2] after that, and barColors[0] when idle.
    */
   void draw(int x, int y) {
      GameUtil.graphics.setClip(0, 295, 240, 25);
      if(alertTimer != -1) {
         if(alertTimer < 4) {
            GameUtil.graphics.setColor(this.barColors[1]);
         } else {
            GameUtil.graphics.setColor(this.barColors[2]);
         }
      } else {
         GameUtil.graphics.setColor(this.barColors[0]);
      }

      if(alertTimer != -1) {
         GameUtil.graphics.drawImage(this.barFrame, x + 0, y + 0, 0);
      } else {
         GameUtil.graphics.drawImage(this.barFrame, x + 0, y + 0, 0);
      }

      drawTiled(x + BAR_X, y + 0, 170, this.barBack.getHeight(), this.barBack, 0, 0, this.barBack.getWidth(), this.barBack.getHeight());
      int barWidth;
      // A zero total would divide by zero, so the bar is drawn full instead; otherwise remaining
      // 3000 of 6000 gives 85 of the 170 pixels.
      if(totalTime == 0) {
         barWidth = 170;
      } else {
         barWidth = remaining * 170 / totalTime;
      }

      if(penaltyTimer != -1) {
         // During a penalty, the plain fill is drawn wider by the lost time and the current bar is
         // drawn over it, so the removed part shows behind it: hitValue -5 with totalTime 6000
         // adds 170 * 5000 / 6000 = 141 pixels.
         int extraWidth = 170 * -hitValue * 1000 / totalTime;
         drawTiled(x + BAR_X, y + 0, barWidth + extraWidth, this.barFill.getHeight(), this.barFill, 0, 0, this.barFill.getWidth(), this.barFill.getHeight());
      }

      if(warned) {
         drawTiled(x + BAR_X, y + 0, barWidth, this.barAlert.getHeight(), this.barAlert, 0, 0, this.barAlert.getWidth(), this.barAlert.getHeight());
      } else {
         drawTiled(x + BAR_X, y + 0, barWidth, this.barFill.getHeight(), this.barFill, 0, 0, this.barFill.getWidth(), this.barFill.getHeight());
      }

      GameUtil.graphics.drawImage(this.barTip, x + TIP_X, y + 0, 0);
      // remaining 12345 splits into seconds 12 and tenths 3.
      int seconds = remaining / 1000;
      int tenths = remaining / 100 - seconds * 10;
      if(alertTimer != -1) {
         ;
      }

      // tenths are drawn right-aligned first, the whole seconds to their left
      int numberX = 234 - GameCanvas.drawNumber(x + 234, y + 2, this.numberSheet, tenths, 3, 2) - 5;
      numberX = numberX - GameCanvas.drawNumber(x + numberX, y + 2, this.numberSheet, seconds, 3, 2);
      // While alerting or warned, a filled rectangle in the same color covers the bar's current
      // width.
      if(alertTimer != -1 && alertTimer < 4) {
         GameUtil.graphics.setColor(16711680);
         GameUtil.graphics.fillRect(x + BAR_X, y + 0, barWidth, this.barFill.getHeight());
      } else if(alertTimer != -1) {
         GameUtil.graphics.setColor(16711680);
         GameUtil.graphics.fillRect(x + BAR_X, y + 0, barWidth, this.barFill.getHeight());
      } else if(warned) {
         GameUtil.graphics.setColor(16711680);
         GameUtil.graphics.fillRect(x + BAR_X, y + 0, barWidth, this.barFill.getHeight());
      }

      // The popup sinks 1 pixel every 2 updates. A positive hitValue shows the cookie icon before
      // the number, and a negative one shows the minus image with the magnitude; the seconds image
      // follows where the returned drawNumber value leaves numberX.
      if(hitTimer != -1) {
         numberX = hitX - 10;
         int offsetY = hitTimer / 2;
         if(hitValue > 0) {
            GameUtil.graphics.drawImage(this.cookieImage, x + hitX - this.cookieImage.getWidth() - 10, y - 12 + offsetY, 0);
            numberX += GameCanvas.drawNumber(x + hitX - 10, y - 14 + offsetY, this.digitImage, hitValue, 1, 0);
            if(hitTimer < 6) {
               ;
            }
         } else {
            GameUtil.graphics.drawImage(this.minusImage, x + hitX - this.minusImage.getWidth() - 10, y + -9 + offsetY, 0);
            numberX += GameCanvas.drawNumber(x + hitX - 10, y + -14 + offsetY, this.digitImage, -hitValue, 1, 0);
            if(hitTimer < 6) {
               ;
            }
         }

         GameUtil.graphics.drawImage(this.secondImage, x + numberX, y + -15 + offsetY, 0);
         if(hitTimer < 6) {
            ;
         }
      }

   }

   /**
    * An amount of 0 or less also starts the penalty timer. hitValue keeps whole thousands,
    * truncated toward zero: 10000 gives 10, and -2500 gives -2.
    */
   void addTime(int amount) {
      extraTime += amount;
      if(amount <= 0) {
         penaltyTimer = 0;
      }

      hitValue = amount / 1000;
      hitTimer = 0;
      // remaining still holds the old value here, so the popup sits over the midpoint of the
      // change: remaining 3000, amount 1000 and total 6000 give 33 + 170 * 3500 / 6000 = 132.
      hitX = BAR_X + 170 * (remaining + amount / 2) / totalTime;
   }

   // repeats the image region horizontally until the given width is filled
   static void drawTiled(int x, int y, int width, int height, Image image, int srcX, int srcY, int tileWidth, int tileHeight) {
      // A zero or negative width or height draws nothing; a width narrower than one tile shrinks
      // the tile to that width.
      if(width > 0 && height > 0) {
         if(width < tileWidth) {
            tileWidth = width;
         }

         if(tileHeight > height) {
            tileHeight = height;
         }

         // Example: width 170 with 40-pixel tiles draws 4 whole tiles, then a 10-pixel piece at x
         // + 160.
         int tileCount = width / tileWidth;

         for(int i = 0; i < tileCount; ++i) {
            GameUtil.graphics.drawRegion(image, srcX, srcY, tileWidth, height, 0, x + i * tileWidth, y, 0);
         }

         int rest = width % tileWidth;
         if(rest > 0) {
            GameUtil.graphics.drawRegion(image, srcX, srcY, rest, height, 0, x + tileCount * tileWidth, y, 0);
         }

      }
   }
}
