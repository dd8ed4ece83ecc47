/*
 * Shows the stage-clear results. The constructor scores the finished stage from GameData's
 * counters, updates save data and unlocks, then loads the images this screen draws. update drives
 * a frame-counted timeline in which phase jumps to fixed keyframes from 4 to 50, and paint reveals
 * the bubbles, stat lines, rank badge and bottom bar as phase passes each keyframe. The state
 * field goes from 0 to 1 on the first update, then to 2 when frame 50 is reached or a fire key
 * skips ahead; only state 2 accepts navigation keys. The static unlockMessage carries a reward
 * code from initLayout to update, which shows its message once at phase 50.
 */
import javax.microedition.lcdui.Image;

/**
 * One instance serves one result screen; it reads the finished stage from GameManager.storage and
 * leaves through GameManager.changeScene.
 */
class StageScene extends Scene2 {
   static final int STATE_START = 0;
   static final int STATE_RUN = 1;
   static final int STATE_PAUSE = 2;
   static final int STATE_END = 3;
   static final int STATE_IDLE = 0;
   static final int PHASE_4 = 4;
   static final int PHASE_19 = 19;
   static final int PHASE_22 = 22;
   static final int PHASE_25 = 25;
   static final int PHASE_28 = 28;
   static final int PHASE_34 = 34;
   static final int PHASE_36 = 36;
   static final int PHASE_40 = 40;
   static final int PHASE_44 = 44;
   static final int PHASE_50 = 50;
   /**
    * Number of clear-text bubbles shown, from 0 to 5; it bounds the loops over bubbles and
    * clearTexts, so it must not pass 5.
    */
   int bubbleCount;
   /**
    * Score counter of the round from GameData; added to SaveData gold and drawn beside cashLabel.
    */
   int cookies;
   int totalScore;
   int stageIndex;
   int comboLevel;
   int baseScore;
   int lives;
   int unusedCounter;
   /**
    * Frames counted since state left 0; the keyframes in update and the slide and blink effects in
    * paint are all derived from it.
    */
   int frameCount;
   /**
    * 0 until the first update, 1 while the timeline runs, 2 once frame 50 is reached or skipped
    * to.
    */
   int state;
   /**
    * Last keyframe reached; it keeps that value until frameCount hits the next keyframe.
    */
   int phase;
   boolean newRecord;
   /**
    * Rank found for totalScore. Ranks 0 to 2 use the three-frame win sheet and the per-rank
    * counters in SaveData, ranks 3 to 6 the five-frame score sheet; it starts at 6 until
    * initLayout sets it.
    */
   int clearRank;
   Image bgTop;
   Image bgBottom;
   Image naviImage;
   Image[] clearTexts = new Image[5];
   Image[] clearObjects = new Image[2];
   AnimationPlayer danceAnim;
   Image titleIcon;
   Image labelBottom;
   Image cashIcon;
   Image unitIcon;
   Image digitSheet;
   Image bigDigitSheet;
   Image spacer;
   Image wonIcon;
   Image starIcon;
   Image lineIcon;
   Image bonusIcon;
   Image comboIcon;
   Image unusedIcon;
   Image pulseIcon;
   Image bestRecordIcon;
   Image aux4;
   Image largeWinSheet;
   Image largeWinSheetB;
   Image largeScoreSheet;
   Image bigScoreSheet;
   Image largeRedSheet;
   AnimationPlayer goldEffect;
   Image stageLabel;
   Image stageDigits;
   /**
    * Source rows of the three bottom-bar segments, each row 24 pixels tall; -1 in the middle entry
    * marks that no next stage exists.
    */
   static int[] naviRows = new int[3];
   Image hintImage;
   Point[] bubbles = new Point[5];
   Point rankPos = new Point();
   Point[] clearObjectPos = new Point[2];
   Image cashLabel;
   static final int FLAG_0 = 0;
   static final int FLAG_1 = 1;
   static final int FLAG_2 = 2;
   static final int FLAG_3 = 3;
   static final int FLAG_4 = 4;
   static final int FLAG_5 = 5;
   static final int FLAG_6 = 6;
   static final int FLAG_7 = 7;
   static final int FLAG_8 = 8;
   static final int FLAG_9 = 9;
   static final int FLAG_10 = 10;
   static final int FLAG_11 = 11;
   static final int FLAG_12 = 12;
   static final int FLAG_13 = 13;
   static final int FLAG_14 = 14;
   static final int FLAG_15 = 15;
   static final int FLAG_16 = 16;
   /**
    * Reward code: an even value from 0 to 12 means a message is pending for phase 50, the next odd
    * value means it was shown, and 14 is moved to 16 without a message.
    */
   static int unlockMessage;
   /**
    * x,y pairs for the five bubbles; bubble i uses entries 2i and 2i+1 as its start and as the
    * centre of its jitter range.
    */
   int[] bubbleStartPos = new int[]{23, 37, 64, 38, 99, 36, 138, 36, 179, 37};

   StageScene() {
      if(GameCore.getPack() > 0) {
         GameCore.setRoundIndex(0);
      }

      BaseScreen.finished = false;
      this.bubbleCount = 0;
      this.frameCount = 0;
      this.cookies = 0;
      this.totalScore = 0;
      this.stageIndex = 0;
      this.comboLevel = 0;
      this.baseScore = 0;
      this.lives = 0;
      this.newRecord = false;
      this.clearRank = 6;
      this.goldEffect = null;
      this.state = 0;
      this.phase = 0;
      unlockMessage = 16;
      // initLayout must run before loadImages, because loadImages creates goldEffect only when
      // clearRank is 0 and clearRank is set in initLayout.
      this.initLayout();
      this.loadImages();

      for(int i = 0; i < 5; ++i) {
         this.bubbles[i] = new Point();
      }

      for(int i = 0; i < 5; ++i) {
         this.bubbles[i].setPosition(this.bubbleStartPos[i * 2], this.bubbleStartPos[i * 2 + 1]);
      }

      // The badge starts at a random spot in this box; update then moves only its y.
      this.rankPos.setPosition(GameUtil.randomRange(149, 153), GameUtil.randomRange(95, 116));

      for(int i = 0; i < 2; ++i) {
         this.clearObjectPos[i] = new Point();
      }

      // These starting points are also the centres of the one-pixel jitter ranges applied in
      // update.
      this.clearObjectPos[0].setPosition(126, 0);
      this.clearObjectPos[1].setPosition(185, 0);
   }

   /**
    * Frees the images loaded by loadImages; the two animation players are dropped by clearing
    * their references.
    */
   void release() {
      GameUtil.releaseImage(this.bgTop);
      GameUtil.releaseImage(this.bgBottom);
      GameUtil.releaseImage(this.naviImage);

      for(int i = 0; i < 5; ++i) {
         GameUtil.releaseImage(this.clearTexts[i]);
      }

      GameUtil.releaseImage(this.clearObjects[0]);
      GameUtil.releaseImage(this.clearObjects[1]);
      this.danceAnim = null;
      GameUtil.releaseImage(this.titleIcon);
      GameUtil.releaseImage(this.cashIcon);
      GameUtil.releaseImage(this.unitIcon);
      GameUtil.releaseImage(this.digitSheet);
      GameUtil.releaseImage(this.bigDigitSheet);
      GameUtil.releaseImage(this.lineIcon);
      GameUtil.releaseImage(this.bonusIcon);
      GameUtil.releaseImage(this.comboIcon);
      GameUtil.releaseImage(this.wonIcon);
      GameUtil.releaseImage(this.unusedIcon);
      GameUtil.releaseImage(this.pulseIcon);
      GameUtil.releaseImage(this.bestRecordIcon);
      GameUtil.releaseImage(this.largeWinSheet);
      GameUtil.releaseImage(this.largeScoreSheet);
      GameUtil.releaseImage(this.largeWinSheetB);
      GameUtil.releaseImage(this.bigScoreSheet);
      GameUtil.releaseImage(this.largeRedSheet);
      GameUtil.releaseImage(this.starIcon);
      this.goldEffect = null;
      GameUtil.releaseImage(this.stageLabel);
      GameUtil.releaseImage(this.stageDigits);
      GameUtil.releaseImage(this.hintImage);
      GameUtil.releaseImage(this.cashLabel);
   }

   /**
    * Scores the round and commits its results. Example: timeLeft 4567, bonus 4 and lives 2 give
    * baseScore 45, a combo bonus of (5*4)/2*3 = 30 and totalScore 77.
    */
   void initLayout() {
      this.baseScore = GameData.getTimeLeft() / 100;
      this.comboLevel = GameData.getBonus();
      this.cookies = GameData.getScore();
      this.lives = GameData.getLives();
      // (comboLevel+1)*comboLevel multiplies two consecutive ints, so it is even and the division
      // by 2 is exact; the bonus is three times the triangular number of comboLevel.
      this.totalScore = this.baseScore + (this.comboLevel + 1) * this.comboLevel / 2 * 3 + this.lives;
      this.clearRank = GameManager.storage.getLevelTable().findRank(GameManager.storage.getStageIndex(), this.totalScore);
      SaveManager save = GameManager.storage.getSaveManager();
      int previousBest = save.getValue(GameManager.storage.getStageIndex());
      // Only a strictly higher score counts as a record; an equal score takes the else branch and
      // plays the other sound.
      if(previousBest < this.totalScore) {
         save.setValue(GameManager.storage.getStageIndex(), this.totalScore);
         this.newRecord = true;
         // The stage total grows by the improvement only, so a best going from 60 to 77 adds 17.
         SaveData.setStage(SaveData.getStage() + (this.totalScore - previousBest));
         // move the per-rank counter from the old best rank to the new one
         int previousRank = GameManager.storage.getLevelTable().findRank(GameManager.storage.getStageIndex(), previousBest);
         // Counters exist only for ranks 0 to 2, so ranks above 2 are neither decremented nor
         // incremented; a best moving from rank 3 to rank 1 just adds one to slot 1.
         if(previousRank <= 2) {
            --SaveData.getBestScores()[previousRank];
         }

         if(this.clearRank <= 2) {
            ++SaveData.getBestScores()[this.clearRank];
         }

         GameCanvas.playMusic(GameCanvas.SOUND_18, false);
      } else {
         this.newRecord = false;
         GameCanvas.playMusic(GameCanvas.SOUND_11, false);
      }

      // The current stage gets flag 2 whether or not a record was set.
      save.setFlag(GameManager.storage.getStageIndex(), 2);
      GameData.removeEntries(GameManager.storage.getStageIndex());
      // writeSave runs after the gold, the stage total and the rank counters have changed, so all
      // of them are in the written data.
      SaveData.setGold(this.cookies + SaveData.getGold());
      SaveData.writeSave();
      this.stageIndex = GameManager.storage.getStageIndex();
      this.hintImage = null;
      // Unlocks the next stage only if one exists, its flag is still 0 and getLevelRows() is at
      // least clearRank; the same rank test guards the advance key in onKeyPressed, and hintImage
      // stays null when no unlock happens here.
      if(this.stageIndex < save.slotCount() - 1 && save.getFlag(this.stageIndex + 1) == 0 && GameManager.storage.getLevelTable().getLevelRows() >= this.clearRank) {
         save.setFlag(this.stageIndex + 1, 1);
         this.hintImage = GameUtil.loadImage("Game_Clear_Obj_11.png");
      }

      save.savePack(GameCore.getPack());
      // Taking this branch leaves unlockMessage at 12; otherwise it starts at 1 and checkUnlocks
      // moves it to 4 or 14.
      if(!Achievements.getItem(4).unlocked && this.stageIndex >= 9) {
         unlockMessage = 12;
         Achievements.getItem(4).unlocked = true;
         Achievements.save();
      } else {
         unlockMessage = 1;
         this.checkUnlocks();
      }

      // Pack status is set from sumAllHits() over the save manager and then written to the pack
      // list file, after the stage results above.
      PackListManager.setPackStatus(GameCore.getPack(), GameManager.storage.getSaveManager().sumAllHits());
      PackListManager.writePackList("pack_list_info.txt");
   }

   void loadImages() {
      this.bgTop = GameUtil.loadImage("Menu_Bg_05.png");
      this.bgBottom = GameUtil.loadImage("Menu_Bg_02.png");
      this.naviImage = GameUtil.loadImage("Nevi_All_H24.png");
      this.danceAnim = new AnimationPlayer();
      this.danceAnim.setTimer(GameCanvas.gameTimer);
      this.danceAnim.parseScript("ani_charic_dance_big.txt");
      this.danceAnim.start(true);

      for(int i = 0; i < 5; ++i) {
         this.clearTexts[i] = GameUtil.loadImage((new StringBuffer()).append("Game_Clear_Text_").append(i + 1).append(".png").toString());
      }

      this.clearObjects[0] = GameUtil.loadImage("Game_Clear_Obj_12.png");
      this.clearObjects[1] = GameUtil.loadImage("Game_Clear_Obj_13.png");
      this.titleIcon = GameUtil.loadImage("Game_Clear_Obj_01.png");
      this.cashIcon = GameUtil.loadImage("Game_Clear_Obj_05.png");
      this.unitIcon = GameUtil.loadImage("Game_Clear_Obj_04.png");
      this.digitSheet = GameUtil.loadImage("Number_1_W10.png");
      this.bigDigitSheet = GameUtil.loadImage("Number_5_W13.png");
      this.wonIcon = GameUtil.loadImage("Number_5_won.png");
      this.starIcon = GameUtil.loadImage("Game_Clear_Obj_07.png");
      this.lineIcon = GameUtil.loadImage("Game_Clear_Obj_02.png");
      this.bonusIcon = GameUtil.loadImage("Game_Clear_Obj_03.png");
      this.comboIcon = GameUtil.loadImage("Game_Clear_Obj_10.png");
      this.bestRecordIcon = GameUtil.loadImage("Score_Bestrecord.png");
      this.largeWinSheet = GameUtil.loadImage("Score_Large_1_W80.png");
      this.largeScoreSheet = GameUtil.loadImage("Score_Large_2_W80.png");
      this.largeRedSheet = GameUtil.loadImage("Score_Large_1_R.png");
      // largeWinSheetB and bigScoreSheet load the same files as largeWinSheet and largeScoreSheet;
      // drawStats uses the first pair at phase 34 and the second pair afterwards.
      this.largeWinSheetB = GameUtil.loadImage("Score_Large_1_W80.png");
      this.bigScoreSheet = GameUtil.loadImage("Score_Large_2_W80.png");
      // goldEffect exists only for rank 0, and each use of it is guarded by clearRank == 0 or a
      // null check.
      if(this.clearRank == 0) {
         this.goldEffect = new AnimationPlayer();
         this.goldEffect.setTimer(GameCanvas.gameTimer);
         this.goldEffect.parseScript("ani_clear_gold_effect.txt");
      }

      this.stageLabel = GameUtil.loadImage("Number_5_Obj_1.png");
      this.stageDigits = GameUtil.loadImage("Number_5_W13.png");
      // Without a next stage the middle entry is -1, which makes drawBottomBar leave out the left
      // segment and take the middle one from source y 120.
      if(GameCore.hasNextStage()) {
         naviRows[0] = 5;
         naviRows[1] = 5;
         naviRows[2] = 5;
      } else {
         naviRows[0] = 5;
         naviRows[1] = -1;
         naviRows[2] = 5;
      }

      this.cashLabel = GameUtil.loadImage("Number_1_Cash.png");
   }

   /**
    * Before state 2 only fire or 5 act, jumping the timeline to its end, and other keys return -1;
    * in state 2 the keys navigate away.
    */
   int onKeyPressed(KeyEvent event) {
      if(this.state != 2) {
         // skip the count-up animation
         if((event.keyCode == GameCanvas.KEY_FIRE || event.keyCode == GameCanvas.DIGIT_5) && this.phase < 50) {
            // Setting frameCount to 50 along with phase and state makes update carry on from the
            // end state; goldEffect is started here because frame 34 may not have been reached.
            this.phase = 50;
            this.frameCount = 50;
            this.state = 2;
            // All five bubbles appear at once, which also makes drawBubbles show both clear
            // objects.
            this.bubbleCount = 5;
            if(this.clearRank == 0) {
               this.goldEffect.start(true);
            }

            return 0;
         }

         return -1;
      }

      switch(event.keyCode) {
      case GameCanvas.KEY_SOFT_RIGHT:
         GameManager.changeScene(5, 0, 0, 0, true);
         break;
      case GameCanvas.KEY_SOFT_LEFT:
      case GameCanvas.KEY_FIRE:
      case GameCanvas.DIGIT_5: {
         // Advancing does nothing when there is no next stage.
         if(!GameCore.hasNextStage()) {
            break;
         }

         int stage = GameManager.storage.getStageIndex();
         // Advancing is refused with a message when the next stage's flag is 0 or lower and
         // clearRank is above getLevelRows(); either an earlier unlock or a good enough rank lets
         // it through.
         if(GameManager.storage.getSaveManager().getFlag(stage + 1) <= 0 && GameManager.storage.getLevelTable().getLevelRows() < this.clearRank) {
            GameManager.showMessage("\u8fbe\u6210\u4e0a\u4e00\u5173\u8981\u6c42\uff0c\u624d\u80fd\u5f00\u542f\u65b0\u5173\u5361", 0, 0);
            break;
         }

         // The pre-increment selects stage+1 before the scene changes.
         GameManager.storage.selectStage(++stage);
         GameManager.changeScene(7, 0, 2, 1, true);
         break;
      }
      case GameCanvas.KEY_HASH:
         // Changes scene as the advance path does, but keeps the current stage selected.
         GameManager.changeScene(7, 0, 2, 1, true);
         break;
      default:
         break;
      }

      return 0;
   }

   int onPointerMoved(TouchEvent event) {
      return 0;
   }

   int onPointerReleased(TouchEvent event) {
      return 0;
   }

   /**
    * The first call only moves state from 0 to 1, so frameCount starts counting on the second
    * call.
    */
   int update(int totalTime, int timeInc) {
      switch(this.state) {
      case 0:
         this.state = 1;
         break;
      default:
         ++this.frameCount;
         this.danceAnim.advance();
         if(this.phase == 4) {
            // The check runs before the switch, so it first applies on the frame after phase
            // becomes 4; frames 6, 9, 12, 15 and 18 pass it, ending at bubbleCount 5 before frame
            // 19 changes phase.
            if(this.frameCount % 3 == 0) {
               ++this.bubbleCount;
            }
         }

         if(this.goldEffect != null) {
            this.goldEffect.advance();
         }

         // Only the listed frame numbers change phase; every other frame keeps the last keyframe.
         switch(this.frameCount) {
         case 0:
            this.phase = 0;
            break;
         case 4:
            this.phase = 4;
            break;
         case 19:
            this.phase = 19;
            break;
         case 22:
            this.phase = 22;
            break;
         case 25:
            this.phase = 25;
            break;
         case 28:
            this.phase = 28;
            break;
         case 34:
            this.phase = 34;
            if(this.clearRank == 0) {
               this.goldEffect.start(true);
            }
            break;
         case 36:
            this.phase = 36;
            break;
         case 40:
            this.phase = 40;
            break;
         case 44:
            this.phase = 44;
            break;
         case 50:
            this.phase = 50;
            // Reaching frame 50 ends the timeline in the same way the skip key does.
            this.state = 2;
         }

         // Each even code shows its message once and steps to the next odd code, which no branch
         // matches, so later frames at phase 50 show nothing more.
         if(this.phase == 50 && unlockMessage == 0) {
            GameManager.showMessage("\u5df2\u7ecf\u548c\u8c46\u6ce1\u6ce1\u6210\u4e3a\u670b\u53cb\u4e86.", 0, 0);
            unlockMessage = 1;
         } else if(this.phase == 50 && unlockMessage == 2) {
            GameManager.showMessage("\u5f97\u5230\u4e86\u5e2e\u624b\u91d1\u6ce1\u6ce1.", 0, 0);
            unlockMessage = 3;
         } else if(this.phase == 50 && unlockMessage == 4) {
            GameManager.showMessage("\u5f97\u5230\u4e86\u5e2e\u624b\u7f8e\u6ce1\u6ce1.", 0, 0);
            unlockMessage = 5;
         } else if(this.phase == 50 && unlockMessage == 6) {
            GameManager.showMessage("\u53ef\u4ee5\u4f7f\u7528\u5e03\u666f\u7ae5\u5e74\u9ea6\u7530.", 0, 0);
            unlockMessage = 7;
         } else if(this.phase == 50 && unlockMessage == 8) {
            GameManager.showMessage("\u53ef\u4ee5\u4f7f\u7528\u5e03\u666f\u4f01\u9e45\u4e4b\u5bb6.", 0, 0);
            unlockMessage = 9;
         } else if(this.phase == 50 && unlockMessage == 10) {
            GameManager.showMessage("\u53ef\u4ee5\u4f7f\u7528\u5e03\u666f\u75af\u72c2\u5154\u5b50.", 0, 0);
            unlockMessage = 11;
         } else if(this.phase == 50 && unlockMessage == 12) {
            GameManager.showMessage("\u53ef\u4ee5\u4f7f\u7528\u5e03\u666f\u751f\u547d\u7eff\u6d32.", 0, 0);
            unlockMessage = 13;
         } else if(this.phase == 50 && unlockMessage == 14) {
            unlockMessage = 16;
         }

         // bob the rank badge up and down
         bob:
         if(this.clearRank <= 2) {
            // From frame 36, each 4-frame block skips its first frame and moves on the other
            // three; blocks cycle up, up, down, down, so the badge rises 6 pixels and returns over
            // 16 frames.
            if((this.frameCount - 36) % 4 == 0) {
               break bob;
            }

            switch((this.frameCount - 36) / 4 % 4) {
            case 0:
               --this.rankPos.y;
               break;
            case 1:
               --this.rankPos.y;
               break;
            case 2:
               ++this.rankPos.y;
               break;
            case 3:
               ++this.rankPos.y;
            }
         } else if(this.frameCount > 36) {
            // Ranks above 2 hop once instead: up 2 at frame 37 and back down at frame 38.
            if(this.frameCount - 36 == 1) {
               this.rankPos.y -= 2;
            } else if(this.frameCount - 36 == 2) {
               this.rankPos.y += 2;
            }
         }

         // jitter the visible bubbles around their start positions
         for(int i = 0; i < this.bubbleCount; ++i) {
            // Each step adds a random offset and clamps the result to within one pixel of the
            // bubble's start, so the jitter cannot drift away.
            this.bubbles[i].x = GameUtil.clamp(this.bubbles[i].x + GameUtil.randomRange(-2, 2), this.bubbleStartPos[i * 2] - 1, this.bubbleStartPos[i * 2] + 1);
            this.bubbles[i].y = GameUtil.clamp(this.bubbles[i].y + GameUtil.randomRange(-2, 2), this.bubbleStartPos[i * 2 + 1] - 1, this.bubbleStartPos[i * 2 + 1] + 1);
            // Bubbles 3 and 4 also shake the two clear objects within one pixel of their
            // constructor positions; the objects stay still until those bubbles are visible.
            if(i == 3) {
               this.clearObjectPos[0].x = GameUtil.clamp(this.clearObjectPos[0].x + GameUtil.randomRange(-2, 2), 125, 127);
               this.clearObjectPos[0].y = GameUtil.clamp(this.clearObjectPos[0].y + GameUtil.randomRange(-2, 2), -1, 1);
            }

            if(i == 4) {
               this.clearObjectPos[1].x = GameUtil.clamp(this.clearObjectPos[1].x + GameUtil.randomRange(-2, 2), 184, 186);
               this.clearObjectPos[1].y = GameUtil.clamp(this.clearObjectPos[1].y + GameUtil.randomRange(-2, 2), -1, 1);
            }
         }

         // super.update runs only once state has left 0.
         super.update(totalTime, timeInc);
      }

      return 0;
   }

   /**
    * Draws back to front: background and bar, bubbles, stats and badge, then the dancing
    * character.
    */
   int paint(int x, int y) {
      this.drawBackground();
      this.drawBubbles();
      this.drawStats();
      this.drawHero();
      Rect4 fadeRect = new Rect4();
      // During phase 0 the value passed to drawFade drops by 8 each frame, from 32 at frame 0 to 8
      // at frame 3; phase 4 ends it.
      if(this.phase == 0) {
         GameUtil.graphics.setColor(0);
         GameUtil.drawFade(fadeRect, 32 - this.frameCount * 8);
      }

      return 0;
   }

   void drawBackground() {
      GameUtil.graphics.drawImage(this.bgTop, 0, 0, 0);
      GameUtil.graphics.drawImage(this.bgBottom, 0, 229, 0);
      // The bar slides up during phase 44: frames 44-45 draw it 24 pixels low, 46-47 at 16, 48-49
      // at 8, and from phase 50 it sits at 0.
      if(this.phase == 44) {
         this.drawBottomBar(0, 24 - 8 * ((this.frameCount - 44) / 2));
      } else if(this.phase > 44) {
         this.drawBottomBar(0, 0);
      }

      GameUtil.graphics.drawImage(this.stageLabel, 10, 99, 0);
      // The stage number is shown one-based.
      GameCanvas.drawNumber(41, 95, this.stageDigits, this.stageIndex + 1, 1, 0);
   }

   void drawBubbles() {
      // Clear objects are drawn before the texts so the texts lie over them; each one appears with
      // its matching bubble 4 or 5.
      if(this.bubbleCount >= 4) {
         GameUtil.graphics.drawImage(this.clearObjects[0], this.clearObjectPos[0].x, this.clearObjectPos[0].y, 0);
      }

      if(this.bubbleCount >= 5) {
         GameUtil.graphics.drawImage(this.clearObjects[1], this.clearObjectPos[1].x, this.clearObjectPos[1].y, 0);
      }

      for(int i = 0; i < this.bubbleCount; ++i) {
         GameUtil.graphics.drawImage(this.clearTexts[i], this.bubbles[i].x, this.bubbles[i].y, 0);
      }

   }

   void drawStats() {
      // Each stat line appears once phase reaches its keyframe (19, 22, 25, 28) and then stays.
      if(this.phase >= 19) {
         GameUtil.graphics.drawImage(this.titleIcon, 9, 120, 0);
         GameCanvas.drawNumber(119, 120, this.digitSheet, this.baseScore, 3, -2);
         GameUtil.graphics.drawImage(this.unitIcon, 121, 120, 0);
      }

      if(this.phase >= 22) {
         GameUtil.graphics.drawImage(this.lineIcon, 9, 145, 0);
         GameCanvas.drawNumber(119, 145, this.digitSheet, this.lives, 3, -2);
         GameUtil.graphics.drawImage(this.unitIcon, 121, 145, 0);
      }

      if(this.phase >= 25) {
         // The returned value plus 9 places bonusIcon after the combo count; the right-hand number
         // is the same combo bonus that initLayout adds into totalScore.
         int numberWidth = GameCanvas.drawNumber(9, 170, this.digitSheet, this.comboLevel, 1, -2);
         numberWidth += 9;
         GameUtil.graphics.drawImage(this.bonusIcon, numberWidth, 170, 0);
         GameCanvas.drawNumber(119, 170, this.digitSheet, (this.comboLevel + 1) * this.comboLevel / 2 * 3, 3, -2);
         GameUtil.graphics.drawImage(this.unitIcon, 121, 170, 0);
      }

      if(this.phase >= 28) {
         GameUtil.graphics.drawImage(this.comboIcon, 4, 190, 0);
         GameUtil.graphics.drawImage(this.cashIcon, 12, 197, 0);
         GameCanvas.drawNumber(119, 197, this.bigDigitSheet, this.totalScore, 3, -2);
         GameUtil.graphics.drawImage(this.unitIcon, 121, 201, 0);
      }

      GameUtil.drawImage(this.cashLabel, 11, 272);
      int cashRight = 11 + this.cashLabel.getWidth();
      // Each drawNumber return value is added to the x position to place the next item: cash
      // label, cookie count, then starIcon.
      int goldRight = cashRight + (GameCanvas.drawNumber(cashRight + 8, 276, this.digitSheet, this.cookies, 1, -2) + 2);
      GameUtil.graphics.drawImage(this.starIcon, goldRight + 4, 275, 0);
      switch(this.clearRank) {
      case 0:
      case 1:
      case 2:
         // At phase 34 the badge is drawn at a fixed spot from the B sheet; after that, or once a
         // skip sets state 2, it follows rankPos, with one of three frames chosen by rank 0 to 2.
         if(this.phase == 34) {
            int frameWidth = this.largeWinSheetB.getWidth() / 3;
            GameUtil.graphics.drawRegion(this.largeWinSheetB, frameWidth * this.clearRank, 0, frameWidth, this.largeWinSheetB.getHeight(), 0, 105, 87, 0);
         } else if(this.phase > 34 || this.state == 2) {
            int frameWidth = this.largeWinSheet.getWidth() / 3;
            GameUtil.graphics.drawRegion(this.largeWinSheet, frameWidth * this.clearRank, 0, frameWidth, this.largeWinSheet.getHeight(), 0, this.rankPos.x, this.rankPos.y, 0);
            if(this.clearRank == 0) {
               this.goldEffect.draw(this.rankPos.x - 25, this.rankPos.y + 3);
            }
         }
         break;
      case 3:
      case 4:
      case 5:
      case 6:
         if(this.phase == 34) {
            // The score sheet holds five frames; frame 0 is drawn first and frame clearRank - 2
            // over it, so rank 3 uses frame 1 and rank 6 frame 4.
            int frameWidth = this.bigScoreSheet.getWidth() / 5;
            GameUtil.drawFirstFrame(this.bigScoreSheet, 105, 87, frameWidth);
            GameUtil.drawRegion(this.bigScoreSheet, 105, 87, frameWidth, this.bigScoreSheet.getHeight(), frameWidth * (this.clearRank - 3 + 1), 0);
         } else if(this.phase > 34 || this.state == 2) {
            int frameWidth = this.largeScoreSheet.getWidth() / 5;
            GameUtil.drawFirstFrame(this.largeScoreSheet, this.rankPos.x, this.rankPos.y, frameWidth);
            GameUtil.drawRegion(this.largeScoreSheet, this.rankPos.x, this.rankPos.y, frameWidth, this.largeScoreSheet.getHeight(), frameWidth * (this.clearRank - 3 + 1), 0);
         }
      }

      // The best-record icon blinks, visible while frameCount / 2 is even: two frames on, two off.
      if(this.newRecord && this.phase >= 40 && this.frameCount / 2 % 2 == 0) {
         GameUtil.drawImage(this.bestRecordIcon, 137, 200);
      }

      // hintImage is non-null only when initLayout unlocked the next stage, and it shows from
      // phase 36.
      if(this.hintImage != null && this.phase >= 36) {
         GameUtil.drawImage(this.hintImage, 10, 246);
      }

   }

   void drawHero() {
      this.danceAnim.draw(130, 203);
   }

   /**
    * Clears the bottom strip to black, then draws segments 91, 69 and 80 pixels wide from
    * naviImage, each taken at the same x as its destination and at row naviRows times 24; y shifts
    * the whole bar down for the slide.
    */
   void drawBottomBar(int x, int y) {
      GameUtil.graphics.setColor(0);
      GameUtil.graphics.fillRect(0, 295, 240, 25);
      if(naviRows[1] != -1) {
         GameUtil.drawRegion(this.naviImage, x, y + 296, 91, 24, 0, naviRows[0] * 24);
      }

      if(naviRows[1] == -1) {
         GameUtil.drawRegion(this.naviImage, x + 91, y + 296, 69, 24, 91, 120);
      } else {
         GameUtil.drawRegion(this.naviImage, x + 91, y + 296, 69, 24, 91, naviRows[1] * 24);
      }

      GameUtil.drawRegion(this.naviImage, x + 160, y + 296, 80, 24, 160, naviRows[2] * 24);
   }

   /**
    * With no break, each case falls into the next: from 1 or 3 it tries the character unlock, then
    * achievement 4, then sets 14; the first reward granted sets its even code and returns.
    */
   void checkUnlocks() {
      switch(unlockMessage) {
      case 1:
      case 3:
         int[] counts = SaveData.getBestScores();
         // Character 1 needs at least one stage counted at rank 0, 1 or 2.
         if(!CharacterData.isUnlocked(1) && (counts[0] > 0 || counts[1] > 0 || counts[2] > 0)) {
            unlockMessage = 4;
            CharacterData.unlock(1);
            CharacterData.save();
            return;
         }
      case 11:
         if(!Achievements.getItem(4).unlocked && this.stageIndex >= 9) {
            unlockMessage = 12;
            Achievements.getItem(4).unlocked = true;
            Achievements.save();
            return;
         }
      case 13:
      case 15:
         unlockMessage = 14;
      default:
      }
   }
}
