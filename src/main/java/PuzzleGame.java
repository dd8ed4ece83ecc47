/*
 * Runs one stage of a three-answer picking game: it builds a main puzzle panel and an optional
 * obstacle side panel for the current round from Gameplay.levelTable, and layers a pointer,
 * banner, move bar, cookie game, bonus box and pause menu around them. Input goes to the pause
 * menu first, then to the pointer, and is then offered to the bonus box, cookie game, side panel
 * and finally the main panel. update advances every component each frame unless the static paused
 * flag is set. Main panels report picks through reportAnswer, which updates combo counters,
 * launches star sprites toward the answer slots or subtracts time, and starts feedback that update
 * later ends with resolvePick. When the main panel finishes, update either builds the next round's
 * panels and swaps them in after 13 frames, or records time left and combo bonus and switches to
 * scene 9.
 */
import javax.microedition.lcdui.Image;

/**
 * Several members are static, so setPaused, the pointer, the room menu and the paused and shaking
 * flags are reached without an instance; each new instance overwrites them in its constructor and
 * release clears the references.
 */
class PuzzleGame extends Scene2 {
   /**
    * Of these states, the class itself only writes 0 (normal), 2 (panel transition) and 3 (result
    * scene requested), and update compares against the literal numbers rather than these names.
    */
   static final int STATE_NORMAL = 0;
   static final int STATE_SHOW = 1;
   static final int STATE_HINT = 2;
   static final int STATE_CHECK = 3;
   static final int STATE_DONE = 4;
   int state = 0;
   BaseScreen mainPanel;
   Scene sidePanel;
   /**
    * Built while the finished round is still shown; update moves them into mainPanel and sidePanel
    * once transitionFrame passes 240.
    */
   BaseScreen nextMainPanel;
   Scene nextSidePanel;
   /**
    * Shared with every main panel through setPointer; release sets it to null, which is why most
    * handlers null-check it.
    */
   static Pointer pointer = new Pointer();
   LevelTable levelData = new LevelTable();
   StageData stageData = new StageData();
   BannerView banner;
   MoveBar moveBar;
   /**
    * Grows by 20 per update in state 2 and also shifts the clear images left in
    * drawClearAnimation.
    */
   int transitionFrame;
   /**
    * Counts update frames after a wrong pick: frame 1 sets phase 4, from frame 5 the error image
    * shakes and the second error image is drawn, and after frame 10 the feedback ends.
    */
   int errorTicks;
   /** 选中答案的位置  */
   Point[] answerPoints = new Point[3];
   int sizeClass;
   /**
    * Result of the last reported pick; chooses between the found animation and the error images.
    */
   boolean correct;
   /**
    * True from reportAnswer until update finishes the found animation or the ten error frames;
    * paint draws the touch marker only while it is set.
    */
   static boolean shaking;
   static boolean inputLocked;
   AnimationPlayer foundAnim;
   Image[] errorImages = new Image[2];
   /**
    * Top-left of the error image: centered in the panel area, then jittered within three pixels of
    * that center while the shake runs.
    */
   Point shakeOffset = new Point();
   /**
    * Reset to 0 as soon as it reaches 1, so the jitter is recomputed on every shaking frame.
    */
   int shakeTimer;
   int pickCount;
   /**
    * While true, update returns right after the room menu update, freezing panels, timers, combo
    * logic and sprites; set by the pause menu, the tip dialogs and the start of the clear
    * animation.
    */
   static boolean paused;
   Image numberObj1;
   Image numberDigits;
   Image numberObj2;
   CookieGame cookieGame;
   long roundStartMs;
   /**
    * Time of the last correct pick; 0 means no combo chain is running. update ends the chain once
    * more than 10 seconds have passed.
    */
   long lastPickMs;
   /**
    * Enables the double-window indicator drawn after the filled slots in drawCharacterSlots.
    */
   boolean showCombo;
   Point comboPoint = new Point();
   int pendingX;
   int comboStep;
   int bonusSpeed;
   boolean roundActive;
   long hintStartMs;
   /**
    * Screen position of the last pick; stars start here and the combo counter is drawn relative to
    * it.
    */
   Point touchPoint = new Point();
   /** 红框闪烁计时，值为-1时不显示  */
   int redFrameTicks = -1;
   BonusBox bonusBox;
   /**
    * Values stored in phase; PHASE_RESULT equals PHASE_HIT, so the PHASE_RESULT case in
    * drawCharacterSlots is what handles phase 3.
    */
   static final int PHASE_IDLE = 0;
   static final int PHASE_PICK = 1;
   static final int PHASE_SHOW = 2;
   static final int PHASE_HIT = 3;
   static final int PHASE_CLEAR = 4;
   static final int PHASE_END = 5;
   static final int PHASE_RESULT = 3;
   /** 正确答案的颜色值  */
   int[] slotColors = new int[3];
   /** 正确答案移动和缩略图的状态  */
   int phase;
   /** 正确答案的数目  */
   int answerCount;
   Image emptySlotImage;
   /**
    * Four-frame image sets for filled slots 1, 2 and 3; the Big sets below are drawn in
    * drawClearAnimation.
    */
   Image[] slotImagesA = new Image[4];
   Image[] slotImagesB = new Image[4];
   Image[] slotImagesC = new Image[4];
   Image[] clearImagesA = new Image[4];
   Image[] clearImagesB = new Image[4];
   Image[] clearImagesC = new Image[4];
   AnimationPlayer activateAnim;
   /**
    * While true, a finished main panel waits until GameCanvas.animTick is a multiple of 80 before
    * the next round or the result scene is started.
    */
   boolean waitBlink = true;
   AnimationPlayer[] clearAnims = new AnimationPlayer[3];
   /**
    * Holds the star sprites launched by reportAnswer; update moves and removes them, drawSprites
    * draws them.
    */
   NodeChain spriteList = new NodeChain();
   Image starImage1;
   Image starImage2;
   int misses;
   static RoomMenu roomMenu;
   /**
    * Wall-clock time of the last bonus box spawn; a new box appears SPAWN_INTERVAL (50000)
    * milliseconds later.
    */
   long nextSpawnTime;
   /**
    * Once the red frame has been shown, every later music restart plays the warning track instead
    * of the round track.
    */
   boolean redFrameShown;
   /**
    * Records which tip dialog is open so onDialogConfirm knows which setting to switch off;
    * RESULT_NONE changes no setting.
    */
   static final int RESULT_SFX_TIP = 0;
   static final int RESULT_MUSIC_TIP = 1;
   static final int RESULT_AUTOSAVE_TIP = 2;
   static final int RESULT_HINTS_TIP = 3;
   static final int RESULT_NONE = 4;
   int resultType = RESULT_NONE;
   /**
    * Position of the last press; a release or drag more than 10 pixels away from it on either axis
    * counts as a swipe.
    */
   Point pressPoint = new Point();
   /**
    * Decides whether a release goes to the side panel as a swipe or through handlePointerRelease
    * as a tap.
    */
   boolean swiping;
   /**
    * When non-zero, update restarts the music once at least one second has passed since this time
    * and then sets it back to 0.
    */
   static long lastTickTime;
   /**
    * Round-track index passed to playMusic; each round transition moves 0 to 1 and 1 to 2, and it
    * stays at 2 afterwards.
    */
   int bgmIndex;
   static final int OFFSET_ZERO = 0;
   static final int BASE_ZERO = 0;
   static final int SPRITE_ZERO = 0;
   static final int PANEL_BOTTOM = 310;
   static final int MARGIN_LEFT = 5;
   static final int HEADER_RIGHT = 220;
   static final int HEADER_Y = 27;
   static final int HEADER_ROW2 = 34;
   static final int SHAKE_STEP = 1;
   static final int HIT_DELAY = 3;
   static final int BAR_RESET = -10000;
   static final int BAR_FULL = 10000;
   static final int ZERO = 0;
   static final int TIMER_LIMIT = 400;
   static final int SLOT_SPACING = 40;
   /** 图片"连击"的X坐标：touchPoint.x-33  */
   static final int COMBO_OFFSET_X = -33;
   /** 图片"连击"的Y坐标：touchPoint.y-20  */
   static final int COMBO_OFFSET_Y = -20;
   /**
    * Ones digit of the combo count, relative to touchPoint; two-digit counts add the tens digit at
    * COMBO_TENS_X and COMBO_TENS_Y.
    */
   static final int COMBO_NUM_X = -53;
   static final int COMBO_NUM_Y = -19;
   static final int DOUBLE_OFFSET_X = -32;
   static final int DOUBLE_OFFSET_Y = -51;
   static final int HINT_X = -72;
   static final int COMBO_STEP_OFFSET = -3;
   static final int DIALOG_Y = 314;
   static final int TIMER_OFFSET = -5;
   static final int ONE = 1;
   static final int ROW_OFFSET = -4;
   static final int SEVEN = 7;
   static final int NONE = -1;
   static final int FIVE = 5;
   static final int SLOT_Y = 11;
   /** 正解图片间隔42：x = 5 + 42  */
   static final int SLOT_WIDTH = 42;
   /**
    * Correct picks in the current chain: the first pick of a chain adds nothing because lastPickMs
    * is still 0, so two picks 5 seconds apart give 1.
    */
   int comboCount = 0;
   /**
    * Sum of finished chains; a wrong pick, a 10-second gap or the end of the stage adds comboCount
    * to it, and the final value goes to GameData.setBonus.
    */
   int comboTotal = 0;
   /** 连击显示计时，值为-1时不计时。  */
   int comboTimer = -1;
   Image comboImage;
   Image comboNumbers;
   Image comboDouble;
   Image comboDoubleObj1;
   Image comboDoubleObj2;
   boolean doubleShown;
   static final int NO_COMBO = 0;
   static final int EIGHT = 8;
   static final int COMBO_TENS_X = -67;
   static final int COMBO_TENS_Y = -10;
   static final int FIVE_B = 5;
   static final int PANEL_TOP = 50;
   static final int FIVE_C = 5;
   static final int TOP_MARGIN = 20;
   /** 正解图片间隔42：x = 5 + 42  */
   static final int SLOT_STEP = 42;
   static final int TWELVE = 12;
   static final int HALF = 50;
   static final int CLEAR_X1 = 72;
   static final int CLEAR_X2 = 12;
   static final int CLEAR_Y = 137;
   static final int CLEAR_STEP = 72;
   static final int SEVEN_B = 7;
   static final int FIVE_D = 5;
   static final int TWENTY = 20;
   /** 飞行星星Y坐标的上限  */
   static final int LIMIT_Y = 380;
   /**
    * Seven starting velocities for a star burst, paired by index with spriteFlags; the three true
    * entries draw Star_1 and aim a little closer to the slot corner.
    */
   static int[][] spriteOffsets = {{-7, -9}, {-12, 3}, {7, 0}, {-13, -3}, {7, -6}, {-7, 11}, {5, 9}};
   static boolean[] spriteFlags = {true, true, true, false, false, false, false};
   static final int TWO = 2;
   static final int THREE = 3;
   static final int THREE_B = 3;
   static final int ONE_B = 1;
   static final int TWENTY_B = 20;
   /**
    * Bonus boxes spawn at a random x from SPAWN_X_MIN to SPAWN_X_MAX and a random y from 20 to
    * SPAWN_Y_MAX.
    */
   static final int SPAWN_X_MAX = 180;
   static final int SPAWN_X_MIN = 20;
   static final int SPAWN_Y_MAX = 190;
   static final int SPAWN_INTERVAL = 50000;
   static final int TEN = 10;
   /**
    * Ten rows per difficulty, indexed by the stored stage index; only column 0 is read here, as
    * the value passed to moveBar.setup.
    */
   static int[][] levelTableEasy = {{2055, 3, 6, 33}, {1755, 3, 6, 33}, {1800, 3, 6, 33}, {1555, 3, 5, 33}, {1585, 3, 5, 33}, {1615, 3, 5, 33}, {1645, 3, 5, 33}, {1675, 3, 5, 33}, {1705, 3, 5, 33}, {1735, 3, 4, 33}};
   static int[][] levelTableNormal = {{800, 3, 4, 26}, {800, 3, 4, 26}, {800, 3, 4, 26}, {800, 3, 4, 26}, {1000, 3, 4, 26}, {1100, 3, 4, 26}, {1200, 3, 4, 26}, {1300, 3, 4, 26}, {1500, 3, 3, 26}, {1500, 3, 3, 26}};
   static int[][] levelTableHard = {{600, 3, 6, 26}, {655, 3, 6, 26}, {710, 3, 6, 26}, {765, 3, 5, 26}, {820, 3, 5, 26}, {875, 3, 5, 26}, {930, 3, 5, 26}, {985, 3, 4, 26}, {1040, 3, 4, 26}, {1095, 3, 4, 26}};
   static int[][] levelTableExpert = {{1765, 3, 4, 33}, {1795, 3, 4, 33}, {1825, 3, 4, 33}, {1855, 3, 4, 33}, {1885, 3, 4, 33}, {1915, 3, 3, 33}, {1945, 3, 3, 33}, {1975, 3, 3, 33}, {2005, 3, 3, 33}, {2035, 3, 3, 33}};
   /**
    * Chosen in the constructor from PackMenuScreen.cursorRow; a row outside 0 to 3 keeps whatever
    * static table was chosen before.
    */
   static int[][] levelTable;
   Image menuImage;
   static boolean tutorialShown;
   int frameCounter = 0;

   /**
    * Returns the shared static pointer, which is null after release.
    */
   Pointer getPointer() {
      return pointer;
   }

   boolean isSwiping() {
      return swiping;
   }

   /**
    * Builds the stage: timers, level data, pointer and move bar first, then the two panels for the
    * current round, then images, animations and the menu, and finally the first round's tip.
    */
   PuzzleGame() {
      this.menuImage = GameUtil.loadImage("menu.png");
      this.state = 0;
      this.roundStartMs = 0L;
      this.lastPickMs = 0L;
      this.comboCount = 0;
      this.comboTotal = 0;
      this.roundActive = false;
      this.redFrameTicks = -1;
      this.comboTimer = -1;
      this.doubleShown = false;
      this.showCombo = false;
      this.pendingX = 0;
      this.comboStep = 0;
      this.bonusSpeed = 0;
      shaking = false;
      inputLocked = false;
      this.correct = false;
      this.waitBlink = true;
      this.transitionFrame = 0;
      this.errorTicks = 0;
      this.sizeClass = 0;
      this.pickCount = 0;
      paused = false;
      this.hintStartMs = 0L;
      this.misses = 0;
      this.redFrameShown = false;
      this.resultType = RESULT_NONE;
      this.swiping = false;
      // lastTickTime is static, so this write also affects setPaused and other instances.
      this.lastTickTime = 0L;
      // spareTimer is started against GameCanvas.gameTimer and pauseTimer against spareTimer; both
      // must exist before the animations below take spareTimer and before the panels run.
      GameCanvas.spareTimer = new GameTimer();
      GameCanvas.spareTimer.start(GameCanvas.gameTimer, 0);
      GameCanvas.pauseTimer = new GameTimer();
      GameCanvas.pauseTimer.start(GameCanvas.spareTimer, 0);
      // Level data comes from storage and fills stageData; currentCell below reads the round to
      // play from it.
      this.levelData = GameManager.storage.getLevelTable();
      this.levelData.getConfig(this.stageData);
      Rect4 rect = new Rect4();
      // A new pointer replaces the static one from any earlier game, starting at the center of a
      // default Rect4.
      pointer = new Pointer();
      pointer.loadAnimation("ani_pointer.txt");
      pointer.setPosition(rect.getCenter());
      this.banner = new BannerView();
      this.moveBar = new MoveBar();
      if(PackMenuScreen.cursorRow == 0) {
         levelTable = levelTableEasy;
      } else if(PackMenuScreen.cursorRow == 1) {
         levelTable = levelTableNormal;
      } else if(PackMenuScreen.cursorRow == 2) {
         levelTable = levelTableHard;
      } else if(PackMenuScreen.cursorRow == 3) {
         levelTable = levelTableExpert;
      }

      // Row is the stored stage index, column 0 the move bar setup value; for cursorRow 2 and
      // stage index 3 that is 765.
      this.moveBar.setup(levelTable[GameManager.storage.getStageIndex()][0], this);
      RoundState round = this.levelData.currentCell();
      // With no current round the constructor stops here, leaving the panels, images, cookie game,
      // bonus box and room menu unset.
      if(round == null) {
         return;
      }

      this.mainPanel = this.createPanel(this.mainPanel, round);
      this.sidePanel = this.createSidePanel(this.sidePanel, round);
      this.foundAnim = new AnimationPlayer();
      this.errorImages[0] = GameUtil.loadImage("Error_1.png");
      this.errorImages[1] = GameUtil.loadImage("Error_2.png");
      this.numberObj1 = GameUtil.loadImage("Number_5_Obj_1.png");
      this.numberDigits = GameUtil.loadImage("Number_5_W13.png");
      this.numberObj2 = GameUtil.loadImage("Number_5_Obj_2.png");
      // The cookie game needs host and pointer before it loads its state from levelData and
      // resumes.
      this.cookieGame = new CookieGame();
      this.cookieGame.setHost(this);
      this.cookieGame.setPointer(pointer);
      this.cookieGame.loadState(this.levelData);
      this.cookieGame.resume();
      this.comboImage = GameUtil.loadImage("Combo.png");
      this.comboNumbers = GameUtil.loadImage("Combo_Number_W27.png");
      this.comboDouble = GameUtil.loadImage("Combo_Double.png");
      this.comboDoubleObj1 = GameUtil.loadImage("Combo_Double_Obj_1.png");
      this.comboDoubleObj2 = GameUtil.loadImage("Combo_Double_Obj_2.png");
      this.bonusBox = new BonusBox();
      this.bonusBox.setOwner(this);
      this.phase = PHASE_IDLE;
      this.answerCount = 0;
      this.emptySlotImage = GameUtil.loadImage("Ui_Character_05.png");

      int i;
      String name;
      // Loads Ui_Character_01 to 04, 11 to 14 and 21 to 24 for slots A, B and C, then the Big
      // variants for the clear animation.
      for(i = 0; i < 4; ++i) {
         name = new StringBuffer().append("Ui_Character_0").append(i+1).append(".png").toString();
         this.slotImagesA[i] = GameUtil.loadImage(name);
      }

      for(i = 0; i < 4; ++i) {
         name = new StringBuffer().append("Ui_Character_1").append(i+1).append(".png").toString();
         this.slotImagesB[i] = GameUtil.loadImage(name);
      }

      for(i = 0; i < 4; ++i) {
         name = new StringBuffer().append("Ui_Character_2").append(i+1).append(".png").toString();
         this.slotImagesC[i] = GameUtil.loadImage(name);
      }

      for(i = 0; i < 4; ++i) {
         name = new StringBuffer().append("Ui_Character_Big_0").append(i+1).append(".png").toString();
         this.clearImagesA[i] = GameUtil.loadImage(name);
      }

      for(i = 0; i < 4; ++i) {
         name = new StringBuffer().append("Ui_Character_Big_1").append(i+1).append(".png").toString();
         this.clearImagesB[i] = GameUtil.loadImage(name);
      }

      for(i = 0; i < 4; ++i) {
         name = new StringBuffer().append("Ui_Character_Big_2").append(i+1).append(".png").toString();
         this.clearImagesC[i] = GameUtil.loadImage(name);
      }

      // Started once here; reportAnswer's found animation leads update to restart it for each
      // correct pick.
      this.activateAnim = new AnimationPlayer();
      this.activateAnim.setTimer(GameCanvas.spareTimer);
      this.activateAnim.parseScript("ani_charic_activate.txt");
      this.activateAnim.start(false);

      // Three clear animations are parsed, but update only starts clearAnims[0], when the third
      // answer is in.
      for(i = 0; i < 3; ++i) {
         this.clearAnims[i] = new AnimationPlayer();
         this.clearAnims[i].setTimer(GameCanvas.spareTimer);
         name = new StringBuffer().append("ani_charic_clear_").append(i+1).append(".txt").toString();
         this.clearAnims[i].parseScript(name);
      }

      this.starImage1 = GameUtil.loadImage("Star_1.png");
      this.starImage2 = GameUtil.loadImage("Star_2.png");
      GameData.resetCounters();

      // Slot colors start black and are overwritten one by one as answers are found.
      for(i = 0; i < 3; ++i) {
         this.slotColors[i] = ColorUtil.packRgb(0, 0, 0);
      }

      roomMenu = new RoomMenu();
      roomMenu.setGame(this);
      this.shakeTimer = 0;
      // Starting the spawn clock now puts the first bonus box 50 seconds into the stage.
      this.nextSpawnTime = System.currentTimeMillis();
      pointer.resetState();
      bgmIndex = 0;
      // Schedules the round music to start one second after construction through update.
      this.lastTickTime = System.currentTimeMillis();
      // May pause the game at once with a tip dialog for the first round.
      this.showRoundTip();
   }

   /**
    * Drops references and releases images so the scene can be discarded; static pointer, room menu
    * and GameCanvas timers are nulled too, and setPaused recreates a menu if it is called
    * afterwards.
    */
   void release() {
      RoomMenu.menuIndex = 0;
      this.banner = null;
      this.moveBar = null;
      this.sidePanel = null;
      this.nextSidePanel = null;
      pointer = null;
      this.mainPanel = null;
      this.nextMainPanel = null;
      this.stageData = null;

      int i;
      for(i = 0; i < 3; ++i) {
         this.answerPoints[i] = null;
      }

      this.answerPoints = null;
      this.shakeOffset = null;
      this.comboPoint = null;
      this.touchPoint = null;
      GameUtil.releaseImage(this.numberObj1);
      GameUtil.releaseImage(this.numberDigits);
      GameUtil.releaseImage(this.numberObj2);
      this.foundAnim = null;
      GameUtil.releaseImage(this.errorImages[0]);
      GameUtil.releaseImage(this.errorImages[1]);
      this.cookieGame = null;
      GameUtil.releaseImage(this.comboImage);
      GameUtil.releaseImage(this.comboNumbers);
      GameUtil.releaseImage(this.comboDouble);
      GameUtil.releaseImage(this.comboDoubleObj1);
      GameUtil.releaseImage(this.comboDoubleObj2);
      this.bonusBox = null;
      GameUtil.releaseImage(this.emptySlotImage);

      for(i = 0; i < 4; ++i) {
         this.slotImagesA[i] = null;
         this.slotImagesB[i] = null;
         this.slotImagesC[i] = null;
         this.clearImagesA[i] = null;
         this.clearImagesB[i] = null;
         this.clearImagesC[i] = null;
      }

      this.slotImagesA = null;
      this.slotImagesB = null;
      this.slotImagesC = null;
      this.clearImagesA = null;
      this.clearImagesB = null;
      this.clearImagesC = null;
      this.activateAnim = null;

      for(i = 0; i < 3; ++i) {
         this.clearAnims[i] = null;
      }

      this.clearAnims = null;
      // Sprites are cleared before the timers are dropped; GameData.flushQueue runs last.
      this.clearSprites();
      GameCanvas.pauseTimer = null;
      GameCanvas.spareTimer = null;
      GameUtil.releaseImage(this.starImage1);
      GameUtil.releaseImage(this.starImage2);
      roomMenu = null;
      this.pressPoint = null;
      GameData.flushQueue();
   }

   /** 按当前关卡配置创建主面板  */
   BaseScreen createPanel(BaseScreen subPanel, RoundState round) {
      if(PackMenuScreen.cursorRow == 0) {
         Gameplay.levelTable = Gameplay.levelsA;
      } else if(PackMenuScreen.cursorRow == 1) {
         Gameplay.levelTable = Gameplay.levelsD;
      } else if(PackMenuScreen.cursorRow == 2) {
         Gameplay.levelTable = Gameplay.levelsC;
      } else if(PackMenuScreen.cursorRow == 3) {
         Gameplay.levelTable = Gameplay.levelsB;
      }

      round.mode = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0];
      switch(Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0]) {
      case 0:
         subPanel = new Gameplay();
         break;
      case 1:
         subPanel = new BrainGame();
         break;
      case 2:
         subPanel = new BrainGame2();
         break;
      default:
         return null;
      }

      // The panel needs its host and the pointer before onEnter starts it with the round.
      subPanel.setPuzzle(this);
      subPanel.setPointer(pointer);
      subPanel.onEnter(round);
      return subPanel;
   }

   /** 按当前关卡配置创建干扰面板  */
   Scene createSidePanel(Scene panel, RoundState round) {
      if(PackMenuScreen.cursorRow == 0) {
         Gameplay.levelTable = Gameplay.levelsA;
      } else if(PackMenuScreen.cursorRow == 1) {
         Gameplay.levelTable = Gameplay.levelsD;
      } else if(PackMenuScreen.cursorRow == 2) {
         Gameplay.levelTable = Gameplay.levelsC;
      } else if(PackMenuScreen.cursorRow == 3) {
         Gameplay.levelTable = Gameplay.levelsB;
      }

      switch(Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][1]) {
      case 1:
         panel = new ObstacleScene();
         break;
      case 2:
         panel = new CurtainObstacle();
         break;
      case 3:
         panel = new IceObstacleScreen();
         break;
      case 4:
         panel = new ObstacleView();
         break;
      case 5:
         panel = new BubbleScene();
         break;
      case 6:
         panel = new ObstacleRunScreen();
         break;
      case 7:
         panel = new PaperObstacleScreen();
         break;
      default:
         return null;
      }

      panel.setHandler(this);
      panel.start(round);
      return panel;
   }

   /**
    * Releases are swallowed while the pause menu is visible; otherwise only the pointer sees them.
    */
   int onKeyReleased(KeyEvent keyEvent) {
      if(roomMenu.getVisible()) {
         return 0;
      } else {
         if(pointer != null) {
            pointer.onKeyReleased(keyEvent);
         }
         return 0;
      }
   }

   /**
    * Order: visible menu takes the key, a moving pointer blocks it, then the pointer, bonus box,
    * side panel and main panel in turn; a positive result from the bonus box or side panel stops
    * the chain.
    */
   int onKeyPressed(KeyEvent keyEvent) {
      if(roomMenu.getVisible()) {
         return roomMenu.handleKey(keyEvent);
      } else if(pointer.isMoving()) {
         return 0;
      } else {
         switch(keyEvent.keyCode) {
         // The left soft key opens the pause menu, but the key is still passed on below in the
         // same call.
         case GameCanvas.KEY_SOFT_LEFT:
            this.setPaused(true);
            break;
         }

         if(pointer != null) {
            pointer.onKeyPressed(keyEvent);
         }

         if(this.bonusBox != null && this.bonusBox.hitTest(keyEvent) > 0) {
            return 0;
         } else if(this.sidePanel != null && this.sidePanel.onKeyPressed(keyEvent) > 0) {
            return 0;
         } else {
            this.mainPanel.onKeyPressed(keyEvent);
            return 0;
         }
      }
   }

   /**
    * Ignored while the finished main panel waits for the next round, while the menu is open, or
    * while the pointer is moving.
    */
   int onPointerReleased(TouchEvent event) {
      if(this.mainPanel != null && this.mainPanel.isFinished()) {
         return 0;
      } else if(roomMenu != null && roomMenu.getVisible()) {
         return roomMenu.handlePointer(event);
      } else if(pointer != null && pointer.isMoving()) {
         return 0;
      } else {
         if(pointer != null) {
            pointer.onPointerReleased(event);
         }

         // Swipe is re-checked at release only when the round has a side panel (column 1 not 0).
         // Example: press at (100,100), release at (105,112) gives dy 12, so the release is sent
         // to the side panel as a swipe and the main panel never sees it.
         if(!this.swiping && Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][1] != 0) {
            Point point = new Point();
            point.x = event.x;
            point.y = event.y;
            int dx = point.x - this.pressPoint.x;
            int dy = point.y - this.pressPoint.y;
            if(dx > 10 || dx < -10 || dy > 10 || dy < -10) {
               this.swiping = true;
            }
         }

         if(this.swiping) {
            this.forwardPointerToSide(event);
         } else {
            this.handlePointerRelease(event);
         }

         // Reset after dispatch so the next press starts as a tap.
         this.swiping = false;
         int zone = -1;
         Point point = new Point();
         point.x = event.x;
         point.y = event.y;
         // Taps in the top 20 pixels are divided into 200-pixel zones; zone 1 covers x from 200
         // upward, and a tap there plays SOUND_02 and opens the pause menu after the release was
         // already dispatched.
         if(point.y <= 20) {
            zone = point.x / 200;
         }

         switch(zone) {
         default:
            break;
         case 1:
            GameCanvas.playMusic(GameCanvas.SOUND_02, false);
            setPaused(true);
         }

         return 0;
      }
   }

   /**
    * Stores the press point and clears the swipe flag; when the pointer returns -1 the side panel
    * does not see the press.
    */
   int onPointerDown(TouchEvent event) {
      if(this.mainPanel != null && this.mainPanel.isFinished()) {
         return 0;
      } else if(roomMenu != null && roomMenu.getVisible()) {
         return 0;
      } else if(pointer != null && pointer.isMoving()) {
         return 0;
      } else {
         Point point = new Point();
         point.x = event.x;
         point.y = event.y;
         this.pressPoint = point;
         this.swiping = false;
         if(pointer != null && pointer.onPointerPressed(event) == -1) {
            return 0;
         } else {
            if(this.sidePanel != null) {
               this.sidePanel.onPointerDown(event);
            }

            return 0;
         }
      }
   }

   /**
    * Marks a swipe once the drag leaves the 10-pixel box around pressPoint; the move still goes to
    * the pointer and side panel either way.
    */
   int onPointerMoved(TouchEvent event) {
      if(this.mainPanel != null && this.mainPanel.isFinished()) {
         return 0;
      } else if(roomMenu != null && roomMenu.getVisible()) {
         return 0;
      } else if(pointer != null && pointer.isMoving()) {
         return 0;
      } else {
         Point point = new Point();
         point.x = event.x;
         point.y = event.y;
         int dx;
         int dy;
         if(!this.swiping) {
            dx = point.x - this.pressPoint.x;
            dy = point.y - this.pressPoint.y;
            if(dx > 10 || dx < -10 || dy > 10 || dy < -10) {
               this.swiping = true;
            }
         }

         if(pointer != null) {
            pointer.onPointerDragged(event);
         }

         if(this.sidePanel != null) {
            this.sidePanel.onPointerMoved(event);
         }

         return 0;
      }
   }

   /**
    * Runs every frame: music restart, round transition or end-of-round handling, menu update,
    * then, unless paused, component updates, combo and feedback timers, phase changes, star
    * movement and bonus spawning.
    */
   int update(int elapsed, int frame) {
      super.update(elapsed, frame);
      // Skipped while the menu is visible, so music resumes only after the menu closes and a
      // further second passes.
      if(this.lastTickTime > 0L && roomMenu != null && !roomMenu.getVisible() && System.currentTimeMillis() > this.lastTickTime + 1000L) {
         this.lastTickTime = 0L;
         GameCanvas.stopMusic();
         if(this.redFrameShown) {
            GameCanvas.playMusic(GameCanvas.SOUND_BGM_WARNING, true);
         } else {
            GameCanvas.playMusic(bgmIndex, true);
         }
      }

      // State 2 is the transition: after 12 frames transitionFrame is 240, and on the 13th it
      // reaches 260 and the prepared panels replace the current ones.
      if(this.state == 2) {
         this.transitionFrame += 20;
         if(this.transitionFrame > 240) {
            this.mainPanel = null;
            this.mainPanel = this.nextMainPanel;
            this.nextMainPanel = null;
            this.sidePanel = this.nextSidePanel;
            this.nextSidePanel = null;
            this.state = 0;
            this.transitionFrame = 0;
            if(bgmIndex == 0) {
               bgmIndex = 1;
            } else if(bgmIndex == 1) {
               bgmIndex = 2;
            }

            // The new round's track starts one second after the swap through the restart block
            // above.
            this.lastTickTime = System.currentTimeMillis();
            if(this.cookieGame != null) {
               this.cookieGame.resume();
            }

            paused = false;
            GameCanvas.pauseTimer.resume();
            this.answerCount = 0;
            this.phase = PHASE_IDLE;
            RoundState round = this.levelData.currentCell();
            if(pointer != null) {
               pointer.resetState();
            }

            // The round mode matches at most one of these three tips; the one shown pauses
            // spareTimer and records its type for onDialogConfirm.
            if(SaveData.isMusicEnabled() && round != null && round.getMode() == 1) {
               paused = true;
               GameCanvas.spareTimer.pause();
               GameManager.showMessage("问题和答案有错误的地方,请找到!!!", 0, 0);
               this.resultType = RESULT_MUSIC_TIP;
            }

            if(SaveData.isSfxEnabled() && round != null && round.getMode() == 2) {
               paused = true;
               GameCanvas.spareTimer.pause();
               GameManager.showMessage("找到下面数字中颜色不同的数字!!!", 0, 0);
               this.resultType = RESULT_SFX_TIP;
            }

            if(SaveData.isAutoSave() && round != null && round.getMode() == 0 && round.ensureParams(new LevelParams()).rows == 4) {
               paused = true;
               GameCanvas.spareTimer.pause();
               GameManager.showMessage("找出与其他两张不同的地方!", 0, 0);
               this.resultType = RESULT_AUTOSAVE_TIP;
            }

            if(pointer != null) {
               pointer.setActiveAnimation(null);
            }
         }
      } else if(this.mainPanel != null && this.mainPanel.isFinished()) {
         // Runs only outside state 2, once the main panel reports it is finished.
         if(this.waitBlink) {
            if(GameCanvas.animTick % 80 == 0) {
               this.waitBlink = false;
            }
         } else if(GameCore.hasNextRound()) {
            this.waitBlink = true;
            if(this.mainPanel != null) {
               this.mainPanel.setFinished(false);
            }

            // setFinished(false) above keeps this branch from running again during the transition;
            // the old side panel is dropped at once while the old main panel stays until the swap.
            this.levelData.advanceLevel();
            RoundState round = this.levelData.currentCell();
            if(round == null) {
               // Returns -1 when the level data has no further cell.
               return -1;
            }

            this.nextMainPanel = this.createPanel(this.nextMainPanel, round);
            this.nextSidePanel = this.createSidePanel(this.nextSidePanel, round);
            this.sidePanel = null;
            this.transitionFrame = 0;
            this.state = 2;
            this.cookieGame.pause();
            if(this.bonusBox != null) {
               this.bonusBox.reset();
            }
         } else if(this.state != 3) {
            if(this.moveBar != null) {
               GameData.setTimeLeft(this.moveBar.getRemaining());
            }

            this.comboTotal += this.comboCount;
            GameData.setBonus(this.comboTotal);
            this.state = 3;
            GameManager.changeScene(9, 0, 0, 0, true);
            return 0;
         }
      }

      // The menu keeps updating while the game is paused.
      if(roomMenu != null) {
         roomMenu.update();
      }

      if(paused) {
         return 0;
      } else {
         if(this.nextMainPanel != null) {
            // During a transition both the outgoing and incoming main panels are updated.
            this.nextMainPanel.update();
         }

         if(this.mainPanel != null) {
            this.mainPanel.update();
         }

         if(pointer != null) {
            pointer.update();
         }

         if(this.sidePanel != null) {
            this.sidePanel.update();
         }

         if(this.banner != null) {
            this.banner.update();
         }

         if(this.moveBar != null) {
            this.moveBar.update();
         }

         if(this.cookieGame != null) {
            this.cookieGame.update();
         }

         long nowMs = System.currentTimeMillis();
         long timerNow = System.currentTimeMillis();
         // comboTimer counts six frames after a correct pick before it stops and the combo
         // indicator switches on.
         if(this.comboTimer != -1) {
            ++this.comboTimer;
            if(this.comboTimer > 5) {
               this.comboTimer = -1;
               this.showCombo = true;
               this.comboPoint.x = -72;
               this.comboStep = MathUtil.min(this.comboCount, 7);
               this.doubleShown = false;
               this.bonusSpeed = (int)(386000L / Math.max((10000L - (timerNow - this.lastPickMs)) / 67L, 1L));
            }
         }

         if(shaking) {
            if(this.correct) {
               // A correct pick waits for the found animation; when advance returns 0 the main
               // panel resolves the pick and the slot count rises.
               if(this.foundAnim.advance() == 0) {
                  shaking = false;
                  this.mainPanel.resolvePick();
                  ++this.answerCount;
                  this.phase = PHASE_PICK;
                  if(this.activateAnim != null) {
                     this.activateAnim.start(false);
                  }
               }
            } else {
               // A wrong pick runs for ten frames, then lets the main panel resolve it.
               this.showCombo = false;
               ++this.errorTicks;
               if(this.errorTicks == 1) {
                  this.phase = 4;
               }

               if(this.errorTicks > 10) {
                  shaking = false;
                  this.errorTicks = 0;
                  if(this.mainPanel != null) {
                     this.mainPanel.resolvePick();
                  }
               }

               // Jitter adds -2 to 2 per frame and clamps to three pixels around the center; with
               // a 100-pixel-wide error image startX is 70, so x stays between 67 and 73.
               if(this.errorTicks >= 5) {
                  ++this.shakeTimer;
                  if(this.shakeTimer >= 1) {
                     int startX = 0 + (240 - this.errorImages[0].getWidth()) / 2;
                     int startY = 50 + (260 - this.errorImages[0].getHeight()) / 2;
                     this.shakeTimer = 0;
                     this.shakeOffset.x = GameUtil.clamp(this.shakeOffset.x + GameUtil.randomInt(-2, 2), startX - 3, startX + 3);
                     this.shakeOffset.y = GameUtil.clamp(this.shakeOffset.y + GameUtil.randomInt(-2, 2), startY - 3, startY + 3);
                  }
               }
            }
         }

         // A chain ends after 10 seconds without a correct pick: its count is banked in
         // comboTotal.
         if(this.lastPickMs > 0L && timerNow - this.lastPickMs > 10000L) {
            this.lastPickMs = 0L;
            this.comboTotal += this.comboCount;
            this.comboCount = 0;
            this.showCombo = false;
            this.comboPoint.x = -72;
         }

         // The red frame counts 0 to 40 and then hides; its first frame also schedules a music
         // restart that switches to the warning track.
         if(this.redFrameTicks >= 0) {
            ++this.redFrameTicks;
            if(this.redFrameTicks > 40) {
               this.redFrameTicks = -1;
            }

            if(!this.redFrameShown && this.redFrameTicks >= 0) {
               this.redFrameShown = true;
               this.lastTickTime = System.currentTimeMillis();
            }
         }

         if(this.bonusBox != null) {
            this.bonusBox.update();
         }

         switch(this.phase) {
         case PHASE_PICK:
            // With three answers, the clear animation starts once the activate animation reaches
            // frame 2; paused is set so the next update returns early.
            if(this.answerCount == 3 && this.activateAnim.getCurrentFrame() >= 2 && !paused) {
               this.clearAnims[0].start(false);
               paused = true;
               this.phase = PHASE_END;
               this.clearSprites();
               break;
            }

            // When the activate animation ends, phase becomes 2 after the first answer and 3 after
            // the second.
            if(this.activateAnim != null && this.activateAnim.advance() == 0) {
               if(this.answerCount == 1) {
                  this.phase = 2;
                  break;
               }

               this.phase = 3;
            }
         default:
            break;
         }

         RenderState sprite = new RenderState();
         RenderState cur = this.spriteList.headRenderState(sprite);

         // Stars leave the list once within 25 pixels of their target or below LIMIT_Y; each
         // removal takes the current node from the list's cursor before stepping on.
         while(cur != null) {
            if(!isNearTarget(cur) && cur.pos.y <= LIMIT_Y) {
               // For the first 335 milliseconds ((now - timestamp) / 67 < 5) a star keeps its
               // burst velocity.
               if(cur.waiting && (nowMs - cur.timestamp) / 67L >= 5L) {
                  cur.waiting = false;
                  // Homing stars then aim at the slot in 7 to 13 steps; an exact division gets one
                  // extra pixel per axis, so dx -140 with step 10 gives vx -13.
                  if(cur.homing) {
                     int step = GameUtil.randomInt(7, 13);
                     cur.velocity.setPosition((cur.target.x - cur.pos.x) / step, (cur.target.y - cur.pos.y) / step);
                     if((cur.target.x - cur.pos.x) % step == 0) {
                        ++cur.velocity.x;
                     }

                     if((cur.target.y - cur.pos.y) % step == 0) {
                        ++cur.velocity.y;
                     }
                  } else {
                     // Stars from a wrong pick slow sideways to a fifth and fall 20 pixels per
                     // frame until they pass LIMIT_Y.
                     cur.velocity.setPosition(cur.velocity.x / 5, 20);
                  }
               }

               cur.pos.translate(cur.velocity.x, cur.velocity.y);
               cur = this.spriteList.nextRenderState(cur);
            } else {
               GameContext ctx = this.spriteList.getCursor();
               cur = this.spriteList.nextRenderState(null);
               this.spriteList.removeNode(ctx);
            }
         }

         // Uses wall-clock time, so time spent paused counts toward the next spawn.
         if(this.nextSpawnTime + SPAWN_INTERVAL <= timerNow) {
            this.spawnBonusBox(new Point(GameUtil.randomInt(SPAWN_X_MIN, SPAWN_X_MAX), GameUtil.randomInt(20, SPAWN_Y_MAX)));
            this.nextSpawnTime = timerNow;
         }

         return 0;
      }
   }

   /**
    * Draws in layers: incoming and current main panels at y 50, banner, stage and round numbers,
    * answer slots, side panel, red frame, move bar, bonus box, cookies, pointer, touch feedback,
    * combo counter, clear animation, stars, and the pause menu on top.
    */
   int paint(int x, int y) {
      if(this.nextMainPanel != null) {
         this.nextMainPanel.draw(0, 50);
      }

      if(this.nextSidePanel != null) {
         this.nextSidePanel.draw(0, 50);
      }

      if(this.mainPanel != null) {
         this.mainPanel.draw(0, 50);
      }

      this.drawBackground();
      this.drawStageAndRound();
      // In PHASE_END the slots and stars are hidden and the large clear images are drawn instead.
      if(this.phase != PHASE_END) {
         this.drawCharacterSlots();
      }

      if(this.sidePanel != null) {
         this.sidePanel.draw(0, 50);
      }

      if(this.redFrameTicks >= 0) {
         this.drawRedFrame();
      }

      this.drawMoveBar();
      if(this.bonusBox != null) {
         this.bonusBox.draw(0, 50);
      }

      if(this.cookieGame != null) {
         this.cookieGame.paint(0, 50);
      }

      if(pointer != null) {
         pointer.paint();
      }

      if(shaking) {
         this.drawTouchMarker();
      }

      if(this.comboTimer >= 0 && this.comboCount > 0) {
         this.drawComboCounter();
      }

      if(this.mainPanel != null && this.phase == PHASE_END && this.mainPanel.isFinished()) {
         this.drawClearAnimation();
      }

      if(this.phase != PHASE_END) {
         this.drawSprites();
      }

      if(roomMenu != null && roomMenu.getVisible()) {
         roomMenu.paint(0, 50);
      }

      return 0;
   }

   void drawBackground() {
      if(this.banner != null) {
         this.banner.draw(0, 0);
      }

   }

   void drawMoveBar() {
      if(this.moveBar != null) {
         this.moveBar.draw(0, 310);
      }

   }

   /** 记录一次作答：答对时放出飞向答案槽的星星，答错时扣时间并显示错误图  */
   void reportAnswer(Point touchPoint, Point[] points, int pickCount, int sizeClass, boolean correct) {
      this.hintStartMs = System.currentTimeMillis();
      this.roundActive = true;
      this.touchPoint = touchPoint;
      this.pickCount = pickCount;
      this.sizeClass = sizeClass;
      this.correct = correct;
      shaking = true;
      // Each channel is limited to 40 to 215 before repacking.
      int color = GameUtil.graphics.getColor();
      int[] rgb = new int[3];
      rgb[0] = GameUtil.clamp(ColorUtil.redOf(color), 40, 215);
      rgb[1] = GameUtil.clamp(ColorUtil.greenOf(color), 40, 215);
      rgb[2] = GameUtil.clamp(ColorUtil.blueOf(color), 40, 215);
      int clampedColor = ColorUtil.packRgb(rgb[0], rgb[1], rgb[2]);
      int i;
      if(this.correct) {
         for(i = 0; i < 3; ++i) {
            this.answerPoints[i] = new Point();
         }

         // pickCount must not exceed 3 or the length of points.
         for(i = 0; i < pickCount; ++i) {
            this.answerPoints[i].x = points[i].x;
            this.answerPoints[i].y = points[i].y;
         }

         long sinceLast = System.currentTimeMillis() - this.lastPickMs;
         if(this.lastPickMs > 0L && sinceLast <= 10000L) {
            // 在加倍时间段内作答，连击数加2
            if(sinceLast >= 3000L && sinceLast <= 3900L || sinceLast >= 8000L && sinceLast <= 8900L) {
               this.comboCount += 2;
               this.doubleShown = true;
            } else {
               ++this.comboCount;
            }
         }

         this.roundStartMs = System.currentTimeMillis();
         this.lastPickMs = System.currentTimeMillis();
         this.comboTimer = 0;
         // answerCount is still the slot being filled, since update raises it only after the found
         // animation.
         this.slotColors[this.answerCount] = clampedColor;
         if(this.answerCount == 2) {
            pointer.startMoving(1600);
            GameCanvas.pauseTimer.pause();
         }

         for(i = 0; i < 7; ++i) {
            RenderState sprite = new RenderState();
            sprite.homing = true;
            sprite.pos.setPosition(touchPoint.x, touchPoint.y);
            sprite.velocity.setPosition(spriteOffsets[i][0], spriteOffsets[i][1]);
            sprite.color = this.slotColors[this.answerCount];
            sprite.firstStar = spriteFlags[i];
            sprite.timestamp = System.currentTimeMillis();
            if(sprite.firstStar) {
               // Targets sit in the current slot: with answerCount 1 the slot starts at x 47, so
               // Star_1 aims at (57,19) and Star_2 at (59,21).
               sprite.target = new Point(5 + this.answerCount * 42 + 10, 19);
            } else {
               sprite.target = new Point(5 + this.answerCount * 42 + 12, 21);
            }

            sprite.waiting = true;
            this.spriteList.addRenderState(sprite);
         }
      } else {
         if(this.lastPickMs > 0L) {
            this.roundStartMs = 0L;
            this.lastPickMs = 0L;
            this.comboTotal += this.comboCount;
            this.comboCount = 0;
         }

         this.moveBar.addTime(-10000);
         this.showCombo = false;

         for(i = 0; i < 7; ++i) {
            RenderState sprite = new RenderState();
            sprite.homing = false;
            sprite.pos.setPosition(touchPoint.x, touchPoint.y);
            sprite.velocity.setPosition(spriteOffsets[i][0], spriteOffsets[i][1]);
            sprite.color = clampedColor;
            sprite.firstStar = spriteFlags[i];
            sprite.timestamp = System.currentTimeMillis();
            // Falling stars are removed by the LIMIT_Y test, so this target only matters if they
            // pass near the slots.
            sprite.target = new Point(5 + this.answerCount * 42, 11);
            sprite.waiting = true;
            this.spriteList.addRenderState(sprite);
         }

         ++this.misses;
         this.shakeOffset.x = 0 + (240 - this.errorImages[0].getWidth()) / 2;
         this.shakeOffset.y = 50 + (260 - this.errorImages[0].getHeight()) / 2;
      }

   }

   /**
    * Draws the found animation on each picked point, or the first error image with the second
    * layered on top from the fifth error frame.
    */
   void drawTouchMarker() {
      if(this.correct) {
         for(int i = 0; i < this.pickCount; ++i) {
            this.foundAnim.draw(this.answerPoints[i].x, this.answerPoints[i].y);
         }
      } else {
         GameUtil.graphics.drawImage(this.errorImages[0], this.shakeOffset.x, this.shakeOffset.y, 0);
         if(this.errorTicks >= 5) {
            GameUtil.graphics.drawImage(this.errorImages[1], this.shakeOffset.x, this.shakeOffset.y, 0);
         }
      }

   }

   /**
    * Switches to scene 8.
    */
   void showGameOver() {
      GameManager.changeScene(8, 0, 1, 1, true);
   }

   void spawnBonusBox(Point point) {
      if(this.bonusBox != null) {
         this.bonusBox.spawn(point);
      }

   }

   void addTime(int amount) {
      this.moveBar.addTime(amount);
   }

   void spawnCookie(Point point, int kind) {
      this.cookieGame.spawnAt(point, kind);
   }

   Point getCurrentPosition() {
      return this.mainPanel.getPosition();
   }

   /**
    * Lays out right to left from x 220: round digits, the numberObj2 icon, stage digits, then
    * numberObj1; x1 and x2 add each drawNumber return value, gaps and icon widths so each item is
    * placed at 220 minus the running total.
    */
   void drawStageAndRound() {
      int x1 = GameCanvas.drawNumber(220, 27, this.numberDigits, GameCore.getRoundIndex()+1, 3, 0) + 1 + this.numberObj2.getWidth();
      GameUtil.graphics.drawImage(this.numberObj2, 220 - x1 - 1, 35, 0);
      int x2 = x1 + GameCanvas.drawNumber(220 - x1 - 1, 27, this.numberDigits, GameManager.storage.getStageIndex()+1, 3, 0) + (3 + this.numberObj1.getWidth());
      GameUtil.graphics.drawImage(this.numberObj1, 220 - x2 + 1, 30, 0);
   }

   /**
    * Starts the 41-frame red frame countdown in update.
    */
   void startRedFrame() {
      this.redFrameTicks = 0;
   }

   /**
    * Draws a 2-pixel red border around the panel area from y 50 to y 310.
    */
   void drawRedFrame() {
      GameUtil.graphics.setColor(ColorUtil.packRgb(225, 0, 0));
      GameUtil.graphics.fillRect(0, 50, 2, 260);
      GameUtil.graphics.fillRect(0, 308, 240, 2);
      GameUtil.graphics.fillRect(238, 50, 2, 260);
      GameUtil.graphics.fillRect(0, 50, 240, 2);
   }

   /**
    * Digits come from a strip ten glyphs wide. If the leftmost digit would fall off the screen,
    * extra shifts every piece right: touch x 40 with count 12 gives shiftX -27, so extra 27. For
    * comboTimer 0 to 2 the group rises 3 pixels per tick; from tick 3 it stays 6 pixels up.
    */
   void drawComboCounter() {
      int digitW = this.comboNumbers.getWidth() / 10;
      int anchor = 0;
      int shiftX;
      if(this.comboCount >= 10) {
         shiftX = this.touchPoint.x + COMBO_TENS_X;
      } else {
         shiftX = this.touchPoint.x + COMBO_NUM_X;
      }

      int extra;
      if(shiftX < 0) {
         extra = -shiftX;
      } else {
         extra = 0;
      }

      if(this.comboTimer < 3) {
         GameUtil.graphics.drawImage(this.comboImage, this.touchPoint.x + COMBO_OFFSET_X + extra, this.touchPoint.y + COMBO_OFFSET_Y - 3 * this.comboTimer, anchor);
         if(this.comboCount < 10) {
            GameUtil.graphics.drawRegion(this.comboNumbers, this.comboCount * digitW, 0, digitW, this.comboNumbers.getHeight(), 0, this.touchPoint.x + COMBO_NUM_X + extra, this.touchPoint.y + COMBO_NUM_Y - 3 * this.comboTimer, anchor);
         } else {
            GameUtil.graphics.drawRegion(this.comboNumbers, this.comboCount % 10 * digitW, 0, digitW, this.comboNumbers.getHeight(), 0, this.touchPoint.x + COMBO_NUM_X + extra, this.touchPoint.y + COMBO_NUM_Y - 3 * this.comboTimer, anchor);
            GameUtil.graphics.drawRegion(this.comboNumbers, this.comboCount / 10 * digitW, 0, digitW, this.comboNumbers.getHeight(), 0, this.touchPoint.x + COMBO_TENS_X + extra, this.touchPoint.y + COMBO_TENS_Y - 3 * this.comboTimer, anchor);
         }

         if(this.doubleShown) {
            GameUtil.graphics.drawImage(this.comboDouble, this.touchPoint.x + DOUBLE_OFFSET_X + extra, this.touchPoint.y + DOUBLE_OFFSET_Y - 3 * this.comboTimer, anchor);
         }
      } else {
         GameUtil.graphics.drawImage(this.comboImage, this.touchPoint.x + COMBO_OFFSET_X + extra, this.touchPoint.y + COMBO_OFFSET_Y - 6, anchor);
         if(this.comboCount < 10) {
            GameUtil.graphics.drawRegion(this.comboNumbers, this.comboCount * digitW, 0, digitW, this.comboNumbers.getHeight(), 0, this.touchPoint.x + COMBO_NUM_X + extra, this.touchPoint.y + COMBO_NUM_Y - 6, anchor);
         } else {
            GameUtil.graphics.drawRegion(this.comboNumbers, this.comboCount % 10 * digitW, 0, digitW, this.comboNumbers.getHeight(), 0, this.touchPoint.x + COMBO_NUM_X + extra, this.touchPoint.y + COMBO_NUM_Y - 6, anchor);
            GameUtil.graphics.drawRegion(this.comboNumbers, this.comboCount / 10 * digitW, 0, digitW, this.comboNumbers.getHeight(), 0, this.touchPoint.x + COMBO_TENS_X + extra, this.touchPoint.y + COMBO_TENS_Y - 6, anchor);
         }

         if(this.doubleShown) {
            GameUtil.graphics.drawImage(this.comboDouble, this.touchPoint.x + DOUBLE_OFFSET_X + extra, this.touchPoint.y + DOUBLE_OFFSET_Y - 6, anchor);
         }
      }

   }

   void drawCharacterSlots() {
      for(int i = 0; i < this.answerCount-1; ++i) {
         if(this.phase == 2 || this.phase == 4) {
         }
      }

      // With at least one answer, phases 1 to 4 draw filled sets A, B and C for slots one to
      // three, while PHASE_IDLE shows the empty image at the last filled slot; slots from
      // answerCount on stay empty.
      if(this.answerCount > 0) {
         switch(this.phase) {
         case PHASE_IDLE:
            GameUtil.graphics.drawImage(this.emptySlotImage, 5 + (this.answerCount - 1) * 42, 11, 0);
            break;
         case PHASE_PICK:
            if(this.answerCount == 1) {
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 1) * 42, 11);
            }

            if(this.answerCount == 2) {
               GameUtil.drawImageSet(this.slotImagesB, 5 + (this.answerCount - 1) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 2) * 42, 11);
            }

            if(this.answerCount == 3) {
               GameUtil.drawImageSet(this.slotImagesC, 5 + (this.answerCount - 1) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesB, 5 + (this.answerCount - 2) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 3) * 42, 11);
            }
            break;
         case PHASE_SHOW:
            if(this.answerCount == 1) {
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 1) * 42, 11);
            }

            if(this.answerCount == 2) {
               GameUtil.drawImageSet(this.slotImagesB, 5 + (this.answerCount - 1) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 2) * 42, 11);
            }

            if(this.answerCount == 3) {
               GameUtil.drawImageSet(this.slotImagesC, 5 + (this.answerCount - 1) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesB, 5 + (this.answerCount - 2) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 3) * 42, 11);
            }
            break;
         case PHASE_RESULT:
            if(this.answerCount == 1) {
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 1) * 42, 11);
            }

            if(this.answerCount == 2) {
               GameUtil.drawImageSet(this.slotImagesB, 5 + (this.answerCount - 1) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 2) * 42, 11);
            }

            if(this.answerCount == 3) {
               GameUtil.drawImageSet(this.slotImagesC, 5 + (this.answerCount - 1) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesB, 5 + (this.answerCount - 2) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 3) * 42, 11);
            }
            break;
         case PHASE_CLEAR:
            if(this.answerCount == 1) {
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 1) * 42, 11);
            }

            if(this.answerCount == 2) {
               GameUtil.drawImageSet(this.slotImagesB, 5 + (this.answerCount - 1) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 2) * 42, 11);
            }

            if(this.answerCount == 3) {
               GameUtil.drawImageSet(this.slotImagesC, 5 + (this.answerCount - 1) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesB, 5 + (this.answerCount - 2) * 42, 11);
               GameUtil.drawImageSet(this.slotImagesA, 5 + (this.answerCount - 3) * 42, 11);
            }
         }
      }

      for(int slot = this.answerCount; slot < 3; ++slot) {
         GameUtil.graphics.drawImage(this.emptySlotImage, 5 + slot * 42, 11, 0);
      }

      if(!this.showCombo) {
         return;
      } else {
         // Indicator at the next slot, timed from the last pick: the icon appears 1.7 and 6.7
         // seconds in, one dot is added at 2.2 and 7.2, a second at 2.6 and 7.6, and during the
         // double windows (3.0 to 3.9 and 8.0 to 8.9) a bobbing icon is drawn whose y drops from 7
         // at 3.0 to 4 at 3.9.
         long sinceLast = System.currentTimeMillis() - this.lastPickMs;
         GameUtil.graphics.setColor(ColorUtil.packRgb(0, 0, 0));
         if(sinceLast >= 1700L && sinceLast <= 2200L || sinceLast >= 6700L && sinceLast <= 7200L) {
            GameUtil.graphics.drawImage(this.comboDoubleObj2, 5 + 42 * this.answerCount + 7, 10, 0);
         } else if(sinceLast > 2200L && sinceLast <= 2600L || sinceLast > 7200L && sinceLast <= 7600L) {
            GameUtil.graphics.drawImage(this.comboDoubleObj2, 5 + 42 * this.answerCount + 7, 10, 0);
            GameUtil.graphics.fillRect(5 + 42 * this.answerCount + 7 + 9, 16, 2, 2);
         } else if(sinceLast > 2600L && sinceLast <= 3000L || sinceLast > 7600L && sinceLast <= 8000L) {
            GameUtil.graphics.drawImage(this.comboDoubleObj2, 5 + 42 * this.answerCount + 7, 10, 0);
            GameUtil.graphics.fillRect(5 + 42 * this.answerCount + 7 + 9, 16, 2, 2);
            GameUtil.graphics.fillRect(5 + 42 * this.answerCount + 7 + 13, 16, 2, 2);
         }

         if(sinceLast >= 3000L && sinceLast <= 3900L || sinceLast >= 8000L && sinceLast <= 8900L) {
            GameUtil.graphics.drawImage(this.comboDoubleObj1, 5 + 42 * this.answerCount + 1, 7 - (int)(sinceLast % 1000L / 100L) / 3, 0);
         }

      }
   }

   /**
    * Three big images 72 pixels apart at x 12, 84 and 156, all shifted left by transitionFrame;
    * only drawn while in PHASE_END with a finished main panel.
    */
   void drawClearAnimation() {
      if(this.clearAnims[0].isPlaying()) {
         GameUtil.drawImageSet(this.clearImagesA, 12 - this.transitionFrame, 137);
         GameUtil.drawImageSet(this.clearImagesB, 84 - this.transitionFrame, 137);
         GameUtil.drawImageSet(this.clearImagesC, 156 - this.transitionFrame, 137);
      } else if(this.clearAnims[1].isPlaying()) {
         GameUtil.drawImageSet(this.clearImagesA, 12 - this.transitionFrame, 137);
         GameUtil.drawImageSet(this.clearImagesB, 84 - this.transitionFrame, 137);
         GameUtil.drawImageSet(this.clearImagesC, 156 - this.transitionFrame, 137);
      } else {
         GameUtil.drawImageSet(this.clearImagesA, 12 - this.transitionFrame, 137);
         GameUtil.drawImageSet(this.clearImagesB, 84 - this.transitionFrame, 137);
         GameUtil.drawImageSet(this.clearImagesC, 156 - this.transitionFrame, 137);
      }

   }

   /**
    * Clips to y 20 through 320 so stars stay between the header and the move bar; Star_1 or Star_2
    * is chosen by firstStar.
    */
   void drawSprites() {
      RenderState sprite = new RenderState();
      RenderState cur = this.spriteList.headRenderState(sprite);
      GameUtil.graphics.setClip(0, 20, 240, 300);

      while(cur != null) {
         if(cur.firstStar) {
            GameUtil.graphics.drawImage(this.starImage1, cur.pos.x, cur.pos.y, 0);
         } else {
            GameUtil.graphics.drawImage(this.starImage2, cur.pos.x, cur.pos.y, 0);
         }

         cur = this.spriteList.nextRenderState(cur);
      }

      for(int i = 0; i < 3; ++i) {
      }

   }

   /**
    * True when the star is within 25 pixels of its target on both axes, bounds included.
    */
   static boolean isNearTarget(RenderState sprite) {
      return sprite.target.x + 25 >= sprite.pos.x && sprite.target.x - 25 <= sprite.pos.x && sprite.target.y + 25 >= sprite.pos.y && sprite.target.y - 25 <= sprite.pos.y;
   }

   /**
    * Removes the head node until the list is empty.
    */
   void clearSprites() {
      RenderState sprite = new RenderState();

      while(this.spriteList.getCount() > 0) {
         this.spriteList.getRenderStateAt(0, sprite);
         sprite = null;
         this.spriteList.removeAt(0);
      }

   }

   /**
    * Confirming a tip turns its setting off so that tip is not shown again, saves, schedules the
    * music restart and resumes spareTimer.
    */
   void onDialogConfirm() {
      switch(this.resultType) {
      case RESULT_SFX_TIP:
         SaveData.setSfxEnabled(false);
         break;
      case RESULT_MUSIC_TIP:
         SaveData.setMusicEnabled(false);
         break;
      case RESULT_AUTOSAVE_TIP:
         SaveData.setAutoSave(false);
         break;
      case RESULT_HINTS_TIP:
         SaveData.setHintsShown(false);
      }

      this.lastTickTime = System.currentTimeMillis();
      SaveData.writeSave();
      paused = false;
      GameCanvas.spareTimer.resume();
   }

   /**
    * Static so other classes can pause; the menu is created if needed and its visibility follows
    * the flag. Pausing stops music and pauseTimer; resuming restarts pauseTimer and schedules
    * music one second later.
    */
   static void setPaused(boolean paused) {
      PuzzleGame.paused = paused;
      if(roomMenu == null) {
         roomMenu = new RoomMenu();
      }

      roomMenu.setVisible(paused);
      if(pointer != null) {
         pointer.resetState();
      }

      if(PuzzleGame.paused) {
         GameCanvas.stopMusic();
         if(GameCanvas.pauseTimer != null) {
            GameCanvas.pauseTimer.pause();
         }
      } else {
         lastTickTime = System.currentTimeMillis();
         if(GameCanvas.pauseTimer != null) {
            GameCanvas.pauseTimer.resume();
         }
      }

   }

   /**
    * Shows the cookie message and freezes the game; confirming it goes through RESULT_HINTS_TIP
    * and clears the hints setting.
    */
   void showBonusMessage() {
      paused = true;
      GameCanvas.spareTimer.pause();
      GameManager.showMessage("获得曲奇!", 0, 0);
      this.resultType = RESULT_HINTS_TIP;
      pointer.resetState();
   }

   /**
    * Used for the first round; sets Scene2.sceneState to 2 and applies the same three tips as the
    * round transition, and needs currentCell to return a round.
    */
   int showRoundTip() {
      Scene2.sceneState = 2;
      pointer.setActiveAnimation(null);
      RoundState round = this.levelData.currentCell();
      if(SaveData.isMusicEnabled() && round.getMode() == 1) {
         paused = true;
         GameCanvas.spareTimer.pause();
         GameManager.showMessage("问题和答案有错误的地方,请找到!!!", 0, 0);
         this.resultType = RESULT_MUSIC_TIP;
      }

      if(SaveData.isSfxEnabled() && round.getMode() == 2) {
         paused = true;
         GameCanvas.spareTimer.pause();
         GameManager.showMessage("找到下面数字中颜色不同的数字!!!", 0, 0);
         this.resultType = RESULT_SFX_TIP;
      }

      if(SaveData.isAutoSave() && round.getMode() == 0 && round.ensureParams(new LevelParams()).rows == 4) {
         paused = true;
         GameCanvas.spareTimer.pause();
         GameManager.showMessage("找出与其他两张不同的地方!", 0, 0);
         this.resultType = RESULT_AUTOSAVE_TIP;
      }

      return 0;
   }

   void forwardPointerToSide(TouchEvent event) {
      if(this.sidePanel != null) {
         this.sidePanel.onSwipeReleased(event);
      }

   }

   /**
    * Taps outside the panel rectangle are ignored. A cookie or bonus box hit marks the tap handled
    * and stops it there unless the side panel is missing or in state 4; the side panel may then
    * consume it, and the main panel receives only taps nobody handled.
    */
   void handlePointerRelease(TouchEvent event) {
      Point point = new Point();
      point.x = event.x;
      point.y = event.y;
      Rect4 gridArea = new Rect4(0, 50, 240, 310);
      if(!gridArea.contains(point)) {
         return;
      }

      if(pointer != null) {
         pointer.setPosition(point);
      }

      boolean handled = false;
      if(this.cookieGame != null && this.cookieGame.tryCollectAt(event) > 0) {
         handled = true;
         if(this.sidePanel != null && this.sidePanel.getState() != 4) {
            return;
         }
      }

      if(this.bonusBox != null && this.bonusBox.hitTest(event) > 0) {
         handled = true;
         if(this.sidePanel != null && this.sidePanel.getState() != 4) {
            return;
         }
      }

      if(this.sidePanel != null && this.sidePanel.onPointerReleased(event) > 0) {
         return;
      }

      if(this.mainPanel != null && !handled) {
         this.mainPanel.onPointerPressed(event);
      }

   }
}
