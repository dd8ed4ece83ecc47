/*
 * Draws a pointer-following highlight that grows in STEP_SIZE steps while input keeps it armed and
 * then shrinks back one step at a time on delays from the level table. Input handlers set or clear
 * the started flag. update() raises targetHeight, eases level toward it frame by frame, and later
 * lowers it again. paint() and draw() then render wrapped circles and one of nine shadow stages
 * from level and targetHeight. start() must run before update(), paint() or draw(), since it sets
 * level, the timings, the move type, the helper animations and the images they all read.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * All state lives in the fields below; only update() and the input handlers change it between
 * frames.
 */
class ObstacleView extends Scene
{
    /**
     * Current drawn size and shadow stage; draw() turns it into shadow index level / STEP_SIZE -
     * 1, so 10 gives 0 and 90 gives 8.
     */
    int level;
    /**
     * Attached to the pointer during a helper jump; created in start() only when helperUnlocked is
     * set.
     */
    AnimationPlayer pointerAnim;
    /**
     * Its frame number drives the jump to HEIGHT_MAX; it is created only when helperUnlocked, so
     * every use sits behind that check.
     */
    AnimationPlayer helperAnim;
    /**
     * Size that level moves toward; once easing ends the two are equal.
     */
    int targetHeight;
    /**
     * Easing counter: -1 means no easing, 0 to HOLD_FRAMES are the frames of one non-helper step;
     * in the helper path it stays 0 until the animation ends.
     */
    int hitState;
    /**
     * Time of the last raise or drop, the base for the waitTime and holdTime delays.
     */
    long lastHitTime;
    /**
     * Target recorded at the last raise; the fall-back delay counts steps down from it.
     */
    int startHeight;
    /**
     * Delay before the first drop from the peak, read from column 7 of the level table row.
     */
    int waitTime;
    /**
     * Base delay for later drops (column 8), shortened by stepTime (column 9) for each step
     * already dropped.
     */
    int holdTime;
    int stepTime;
    /**
     * Gap from level to HEIGHT_MAX when a helper jump starts, spread over helper frames 5 to 7.
     */
    int heightDelta;
    static final int MOVE_NONE = 0;
    static final int MOVE_UP = 1;
    static final int MOVE_DOWN = 2;
    static final int MOVE_LEFT = 3;
    static final int MOVE_RIGHT = 4;
    static final int MOVE_SPIN = 5;
    static final int MOVE_BOUNCE = 6;
    static final int MOVE_DROP = 7;
    /**
     * Picks the circle tiling in paint(); set by start() from the round mode.
     */
    int moveType;
    /** 提示状态空闲 */
    static final int PHASE_IDLE = 0;
    /** 提示状态移动中 */
    static final int PHASE_MOVING = 1;
    /** 提示状态命中中 */
    static final int PHASE_HIT = 2;
    /**
     * update() sets PHASE_HIT and onPointerDown() resets PHASE_IDLE; onPointerReleased() reports
     * from it.
     */
    int phase;
    /**
     * Time of the last press or raise; a raise needs more than TIME_LIMIT to pass since it.
     */
    long lastMoveTime;
    /**
     * Static, so every instance shares it; update() raises only while it is true.
     */
    static boolean started = false;
    //准星移动大小
    static final int STEP_SIZE = 10;
    /**
     * 10 + 10 * 8 = 90, the same value as HEIGHT_MAX.
     */
    static final int HEIGHT_LIMIT = 10 + STEP_SIZE * 8;
    /**
     * Length of a non-helper easing step, and the helper frame from which level moves and paint()
     * adds the inner circles.
     */
    static final int HOLD_FRAMES = 5;
    static final int HEIGHT_MAX = 90;
    static final int HEIGHT_MIN = 10;
    /**
     * Measured in the same units as currentTime().
     */
    static final int TIME_LIMIT = 330;
    //准星颜色
    static int HIGHLIGHT_COLOR = 0xFF00FF;
    /**
     * Nine shadow stages; files numbered 1 to 9 fill indexes 0 to 8.
     */
    Image[] shadowImages = new Image[9];
    Pointer pointer = new Pointer();
    /**
     * Blink counter for drawButton(), cycling through 0 to 20.
     */
    int frameCounter;
    /**
     * Two frames each; drawButton() alternates index 0 and 1.
     */
    Image[] buttonImages1 = new Image[2];
    Image[] buttonImages2 = new Image[2];
    /**
     * Strip of ten equal-width cells cut by drawButton().
     */
    Image numberImage;
    Image clearImage;

    /**
     * level stays 0 here, and draw() would then use shadow index -1, so start() must set it first.
     */
    ObstacleView()
    {
        level = 0;
        targetHeight = HEIGHT_MIN;
        hitState = -1;
        phase = PHASE_IDLE;
    }
    
    /**
     * 卸载Scene.
     */
    void unload()
    {
        // releaseImages() also detaches any animation still attached to the pointer.
        releaseImages();
    }

    //加载部分准星图像
    int loadImages()
    {
        buttonImages1[0] = GameUtil.loadImage("Obstacle_Curtain_button_1.png");
        buttonImages1[1] = GameUtil.loadImage("Obstacle_Curtain_button_2.png");
        buttonImages2[0] = GameUtil.loadImage("Obstacle_Paper_Button_1.png");
        buttonImages2[1] = GameUtil.loadImage("Obstacle_Paper_Button_2.png");
        numberImage = GameUtil.loadImage("Obstacle_number_W20.png");
        clearImage = GameUtil.loadImage("Game_Clear_Obj_03.png");
        // chance and baseChance are reset on every load; rollChance() in update() runs when the
        // target reaches HEIGHT_MAX.
        chance = 90;
        baseChance = 10;
        // Restarting the clock and clearing started means no raise fires until new input arms it.
        lastMoveTime = currentTime();
        started = false;
        state = 4;
        // Shadow files are numbered from 1 while the array starts at 0.
        for (int i = 0; i < 9; i++)
        {
            String fileName = "shdow_" + (i + 1) + ".png";
            shadowImages[i] = GameUtil.loadImage(fileName);
        }
        return 0;
    }

    //释放加载过的图像
    void releaseImages()
    {
        // Fetch the live pointer before detaching, so an animation attached by update() does not
        // stay on it after unload.
        pointer = handler.getPointer();
        pointer.setActiveAnimation(null);
        pointerAnim = null;
        helperAnim = null;
        // Both button pairs hold two images each.
        for (int i = 0; i < 2; i++)
        {
            GameUtil.releaseImage(buttonImages1[i]);
            GameUtil.releaseImage(buttonImages2[i]);
        }
        GameUtil.releaseImage(numberImage);
        GameUtil.releaseImage(clearImage);
        for (int i = 0; i < 9; i++)
        {
            GameUtil.releaseImage(shadowImages[i]);
        }
    }

    //初始化障碍的移动方式
    void start(RoundState roundState)
    {
        // Each round starts at the smallest size.
        level = HEIGHT_MIN;
        // Helper players exist only when unlocked; update(), paint() and draw() test
        // helperUnlocked before touching helperAnim.
        if (helperUnlocked)
        {
            pointerAnim = new AnimationPlayer();
            pointerAnim.setTimer(GameCanvas.spareTimer);
            pointerAnim.parseScript("ani_dark_charic_pointer.txt");
            helperAnim = new AnimationPlayer();
            helperAnim.setTimer(GameCanvas.spareTimer);
            helperAnim.parseScript("ani_dark_charic.txt");
        }
        // Menu rows map to tables out of order: 0 to A, 1 to D, 2 to C, 3 to B; any other row
        // keeps the previous table.
        if (PackMenuScreen.cursorRow == 0)
        {
            Gameplay.levelTable = Gameplay.levelsA;
        }
        else if (PackMenuScreen.cursorRow == 1)
        {
            Gameplay.levelTable = Gameplay.levelsD;
        }
        else if (PackMenuScreen.cursorRow == 2)
        {
            Gameplay.levelTable = Gameplay.levelsC;
        }
        else if (PackMenuScreen.cursorRow == 3)
        {
            Gameplay.levelTable = Gameplay.levelsB;
        }
        // Columns 7, 8 and 9 of the row for the current stage and round give waitTime, holdTime
        // and stepTime.
        waitTime = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][7];
        holdTime = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][8];
        stepTime = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][9];
        // Mode 0 takes the move type from the round's params, 1 forces MOVE_BOUNCE, 2 forces
        // MOVE_NONE; any other mode keeps the previous moveType.
        switch (roundState.getMode())
        {
            case 0:
                {
                    LevelParams params = new LevelParams();
                    roundState.ensureParams(params);
                    moveType = params.rows;
                    break;
                }
            case 1:
                {
                    moveType = MOVE_BOUNCE;
                    break;
                }
            case 2:
                {
                    moveType = MOVE_NONE;
                    break;
                }
        }
        // loadImages() also clears started and restarts lastMoveTime, so input from before start()
        // cannot trigger a raise.
        loadImages();
        lastTick = currentTime();
    }

    //绘制准星
    void paint()
    {
        // Centre is 50 px above the pointer, the same point update() passes to rollChance().
        pointer = handler.getPointer();
        Point point = new Point();
        pointer.getPosition(point);
        point.translate(0, -50);
        GameUtil.graphics.setColor(HIGHLIGHT_COLOR);
        boolean flag = false;
        // hi and lo bracket level and targetHeight, so during easing the outer circles use the
        // larger size and the inner ones the smaller.
        int hi = MathUtil.max(level, targetHeight);
        int lo = MathUtil.min(level, targetHeight);
        // Inner circles are added while a helper jump is at frame HOLD_FRAMES or later, or while a
        // step is easing.
        if ((helperUnlocked && helperAnim.getCurrentFrame() >= HOLD_FRAMES) || hitState >= 0)
        {
            GameUtil.graphics.setColor(HIGHLIGHT_COLOR);
            flag = true;
        }
        // First pass draws a 3 by 3 grid of copies at plus or minus 240 horizontally and 260
        // vertically so the pattern wraps across a 240 by 260 area; MOVE_RIGHT has no case here
        // and draws nothing in this pass.
        switch (moveType)
        {
            case MOVE_BOUNCE:
                {
                    GameUtil.drawCircle(point.x, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 240, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 240, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 240, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 240, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x, point.y - 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 240, point.y - 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 240, point.y - 260, hi, HIGHLIGHT_COLOR);
                    // Overdraw the hi circles in black, then the lo circles in the highlight
                    // color, only while flag holds.
                    if (flag)
                    {
                        GameUtil.drawCircle(point.x, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 240, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 240, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 240, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 240, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 240, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 240, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 240, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 240, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 240, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 240, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x, point.y - 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 240, point.y - 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 240, point.y - 260, lo, HIGHLIGHT_COLOR);
                    }
                    break;
                }
            // Same 3 by 3 tiling as MOVE_BOUNCE.
            case MOVE_SPIN:
            case MOVE_DOWN:
            case MOVE_NONE:
                {
                    GameUtil.drawCircle(point.x, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 240, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 240, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 240, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 240, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x, point.y - 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 240, point.y - 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 240, point.y - 260, hi, HIGHLIGHT_COLOR);
                    if (flag)
                    {
                        GameUtil.drawCircle(point.x, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 240, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 240, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 240, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 240, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 240, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 240, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 240, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 240, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 240, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 240, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x, point.y - 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 240, point.y - 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 240, point.y - 260, lo, HIGHLIGHT_COLOR);
                    }
                    break;
                }
            case MOVE_LEFT:
            case MOVE_UP:
                {
                    // LEFT and UP tile every 120 px and clip to the half holding the pointer; x =
                    // 80 clips to 0 to 120, x = 150 to the right half.
                    if (point.x < 120)
                    {
                        GameUtil.graphics.setClip(0, 0, 120, 260);
                    }
                    else
                    {
                        GameUtil.graphics.setClip(120, 0, 240, 260);
                    }
                    GameUtil.drawCircle(point.x, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 120, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 120, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 120, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 120, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x, point.y - 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 120, point.y - 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 120, point.y - 260, hi, HIGHLIGHT_COLOR);
                    if (flag)
                    {
                        GameUtil.drawCircle(point.x, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 120, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 120, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 120, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 120, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 120, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 120, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 120, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 120, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 120, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 120, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x, point.y - 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 120, point.y - 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 120, point.y - 260, lo, HIGHLIGHT_COLOR);
                    }
                    break;
                }
        }
        // clipRect intersects with the clip already set instead of replacing it, so the second
        // pass is limited to what both allow.
        GameUtil.graphics.clipRect(0, 0, 120, 260);
        // Second pass draws a moved or mirrored copy; DOWN falls through into NONE and SPIN, RIGHT
        // into LEFT and UP, and MOVE_BOUNCE has no case, so it gets only the first pass.
        switch (moveType)
        {
            case MOVE_DOWN:
                {
                    // Mirror x across the 240-wide area: 50 becomes 190.
                    point.x = 240 - point.x;
                }
            case MOVE_NONE:
            case MOVE_SPIN:
                {
                    // Shift by half the 260 height: y = 200 becomes 70.
                    point.y = ((point.y + 130) % 260);
                    GameUtil.drawCircle(point.x, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 240, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 240, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 240, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 240, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x, point.y - 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 240, point.y - 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 240, point.y - 260, hi, HIGHLIGHT_COLOR);
                    if (flag)
                    {
                        GameUtil.drawCircle(point.x, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 240, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 240, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 240, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 240, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 240, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 240, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 240, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 240, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 240, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 240, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x, point.y - 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 240, point.y - 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 240, point.y - 260, lo, HIGHLIGHT_COLOR);
                    }
                    break;
                }
            case MOVE_RIGHT:
                {
                    // Mirror about 120 within 240: x = 50 gives 310 % 240 = 70, which the next
                    // case then moves to 190.
                    point.x = (120 - point.x + 240) % 240;
                }
            case MOVE_LEFT:
            case MOVE_UP:
                {
                    // Shift by half the width, for example 50 to 170, which also picks the
                    // opposite half for the clip below.
                    point.x = (point.x + 120) % 240;
                    if (point.x < 120)
                    {
                        GameUtil.graphics.setClip(0, 0, 120, 260);
                    }
                    else
                    {
                        GameUtil.graphics.setClip(120, 0, 240, 260);
                    }
                    GameUtil.drawCircle(point.x, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 120, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 120, point.y, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 120, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 120, point.y + 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x, point.y - 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x + 120, point.y - 260, hi, HIGHLIGHT_COLOR);
                    GameUtil.drawCircle(point.x - 120, point.y - 260, hi, HIGHLIGHT_COLOR);
                    if (flag)
                    {
                        GameUtil.drawCircle(point.x, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 120, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 120, point.y, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 120, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 120, point.y + 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x + 120, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x - 120, point.y - 260, hi, ColorUtil.packRgb(0, 0, 0));
                        GameUtil.drawCircle(point.x, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 120, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 120, point.y, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 120, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 120, point.y + 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x, point.y - 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x + 120, point.y - 260, lo, HIGHLIGHT_COLOR);
                        GameUtil.drawCircle(point.x - 120, point.y - 260, lo, HIGHLIGHT_COLOR);
                    }
                }
        }
        // Leaves the clip narrowed to the left 120 by 260 for whatever draws next.
        GameUtil.graphics.clipRect(0, 0, 120, 260);
        if ((helperUnlocked && helperAnim.getCurrentFrame() >= HOLD_FRAMES) || hitState >= 0)
        {
            GameUtil.graphics.clipRect(0, 0, 120, 260);
        }
        // Leaves black as the current color for later drawing.
        GameUtil.graphics.setColor(ColorUtil.packRgb(0, 0, 0));
    }

    //按键处理
    int onKeyPressed(KeyEvent event)
    {
        // Only DIGIT_0 is handled; it arms raising the same way a release does.
        switch (event.keyCode)
        {
            case GameCanvas.DIGIT_0:
                {
                    started = true;
                    break;
                }
        }
        return 0;
    }

    //触屏抬起处理
    int onPointerReleased(TouchEvent event)
    {
        // A release always arms raising; the result is 0 in PHASE_IDLE or an unknown phase, and 1
        // in PHASE_MOVING or PHASE_HIT.
        started = true;
        switch (phase)
        {
            case PHASE_IDLE:
                {
                    return 0;
                }
            case PHASE_MOVING:
                {
                    return 1;
                }
            case PHASE_HIT:
                {
                    return 1;
                }
        }
        return 0;
    }

    //触屏按下处理
    int onPointerDown(TouchEvent event)
    {
        // A press restarts the TIME_LIMIT clock and disarms raising until a release, a swipe or
        // DIGIT_0.
        lastMoveTime = currentTime();
        started = false;
        phase = PHASE_IDLE;
        return 0;
    }

    int onPointerMoved(TouchEvent event)
    {
        // Only a swipe arms raising during a press; other movement does not.
        if (!started && handler.isSwiping())
        {
            started = true;
        }
        return 0;
    }

    //更新障碍刷出状态
    int update()
    {
        long now = currentTime();
        // Raise when armed and more than TIME_LIMIT has passed; since lastMoveTime is reset here,
        // a held armed state raises again every TIME_LIMIT until the target reaches HEIGHT_MAX.
        if (started && lastMoveTime + TIME_LIMIT < now)
        {
            phase = PHASE_HIT;
            lastHitTime = now;
            lastMoveTime = now;
            // At HEIGHT_MAX only the phase and the two times change.
            if (targetHeight != HEIGHT_MAX)
            {
                hitState = 0;
                // Helper path jumps straight to HEIGHT_MAX and records the gap, for example level
                // 30 gives heightDelta 60, then plays the helper animation with the pointer
                // animation attached.
                if (helperUnlocked)
                {
                    targetHeight = HEIGHT_MAX;
                    heightDelta = targetHeight - level;
                    helperAnim.start(false);
                    pointer = handler.getPointer();
                    pointer.setActiveAnimation(pointerAnim);
                }
                else
                {
                    // Without the helper each raise adds one step, for example 40 to 50.
                    targetHeight += STEP_SIZE;
                }
                // startHeight marks the peak that the later fall-back counts down from.
                startHeight = targetHeight;
                // Reaching the top calls rollChance() at the same point 50 px above the pointer
                // that paint() uses.
                if (targetHeight == HEIGHT_MAX)
                {
                    pointer = handler.getPointer();
                    Point point = new Point();
                    pointer.getPosition(point);
                    point.translate(0, -50);
                    rollChance(point);
                }
            }
        }
        // Easing runs while hitState is 0 or more; the fall-back below runs only when no easing is
        // active.
        if (hitState >= 0)
        {
            if (helperUnlocked)
            {
                pointer = handler.getPointer();
                // Pointer stays hidden during the jump; draw() paints it once per frame itself.
                pointer.setVisible(false);
                // advance() returning 0 ends the jump: level snaps to the target and hitState
                // returns to -1, the only place the helper path ends easing.
                if (helperAnim.advance() == 0)
                {
                    helperAnim.setEnabled(false);
                    pointer.setVisible(true);
                    hitState = -1;
                    level = targetHeight;
                }
                else if (helperAnim.getCurrentFrame() >= HOLD_FRAMES)
                {
                    // Frames 5 to 7 close the gap in thirds: with target 90 and delta 80, frame 5
                    // gives 90 - 80 * 2 / 3 = 37, frame 6 gives 64, frame 7 gives 90; earlier
                    // frames leave level unchanged.
                    level = targetHeight - heightDelta * (7 - helperAnim.getCurrentFrame()) / 3;
                }
            }
            else
            {
                // Offset shrinks from STEP_SIZE to 0 over hitState 0 to 5 in 2 px steps; rising
                // from 20 to 30 gives 20, 22, 24, 26, 28, 30, and falling mirrors this from above.
                if (level < targetHeight)
                {
                    level = targetHeight - (STEP_SIZE - hitState * STEP_SIZE / HOLD_FRAMES);
                }
                else
                {
                    level = targetHeight + (STEP_SIZE - hitState * STEP_SIZE / HOLD_FRAMES);
                }
            }
            // Six frames per step: hitState runs 0 to 5, then resets to -1.
            if (!helperUnlocked)
            {
                hitState++;
                if (hitState > HOLD_FRAMES)
                {
                    hitState = -1;
                }
            }
        }
        else if (level > HEIGHT_MIN)
        {
            // First drop from the peak waits waitTime after the raise.
            if (startHeight == level)
            {
                if (now >= (lastHitTime + waitTime))
                {
                    pointer = handler.getPointer();
                    pointer.setActiveAnimation(null);
                    // Detach the pointer animation, lower one step and start easing down.
                    targetHeight -= STEP_SIZE;
                    hitState = 0;
                    lastHitTime = now;
                }
            }
            else
            {
                // Later drops wait holdTime less stepTime per step dropped beyond the first, never
                // below 0: startHeight 60, level 40, holdTime 300, stepTime 50 gives k = 50 and a
                // wait of 250.
                int k = (((startHeight - level) / STEP_SIZE - 1) * stepTime);
                if (now >= (lastHitTime + (holdTime < k ? 0 : holdTime - k)))
                {
                    pointer = handler.getPointer();
                    pointer.setActiveAnimation(null);
                    targetHeight -= STEP_SIZE;
                    hitState = 0;
                    lastHitTime = now;
                }
            }
        }
        return 0;
    }

    //绘制
    void draw(int x, int y)
    {
        pointer = handler.getPointer();
        Point point = new Point();
        point = pointer.getPosition(point);
        // Shadow stage follows level with integer division: 10 gives index 0, 37 during a helper
        // jump gives 2, 90 gives 8.
        drawShadow(point.x, point.y, level / STEP_SIZE - 1);
        // While the helper animation runs, the pointer is shown just long enough to paint it, then
        // hidden again to match update().
        if (helperUnlocked && helperAnim.isEnabled())
        {
            pointer.setVisible(true);
            pointer.paint();
            pointer.setVisible(false);
            helperAnim.draw(point.x, point.y - 8);
        }
        // The button prompt appears only at the smallest size.
        if (level == HEIGHT_MIN)
        {
            drawButton(point.x, point.y);
        }
    }

    void drawButton(int x, int y)
    {
        // The counter cycles through 21 values; 0 to 9 show the first image pair and 10 to 20 the
        // second.
        frameCounter++;
        if (frameCounter > 20)
        {
            frameCounter = 0;
        }
        if (frameCounter < 10)
        {
            GameUtil.graphics.drawImage(buttonImages1[0], x + 20, y + 40, 0);
            GameUtil.graphics.drawImage(buttonImages2[0], x + 45, y + 40, 0);
        }
        else if ((10 <= frameCounter) && (frameCounter <= 20))
        {
            GameUtil.graphics.drawImage(buttonImages1[1], x + 20, y + 40, 0);
            GameUtil.graphics.drawImage(buttonImages2[1], x + 45, y + 40, 0);
        }
        GameUtil.graphics.drawImage(clearImage, x + 17, y + 48, 0);
        // numberImage is cut into ten equal-width cells and the leftmost one is drawn.
        int numW = numberImage.getWidth() / 10;
        GameUtil.graphics.drawRegion(numberImage, 0 * numW, 0, numW, numberImage.getHeight(), 0, x + 53, y + 45, 0);
    }

    //绘制阴影部分
    void drawShadow(int x, int y, int num)
    {
        // Every index is cut with the size of shadowImages[0], so all nine images must be at least
        // that large.
        int width = shadowImages[0].getWidth();
        int height = shadowImages[0].getHeight();
        // setClip replaces any clip paint() left, and excludes the top 50 px.
        GameUtil.graphics.setClip(0, 50, 240, 260);
        // Four transforms anchored at one point meet at (x, y): unchanged above-left, mirrored
        // above-right, mirrored and rotated below-left, rotated below-right.
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR, x, y, Graphics.BOTTOM | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR_ROT180, x, y, Graphics.TOP | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_ROT180, x, y, Graphics.TOP | Graphics.LEFT);
        // Copies at y plus or minus 130 and 260 and x plus or minus 240 repeat the figure so it
        // wraps across the area; the farthest copies draw only the quadrants that face back into
        // it.
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_NONE, x, y + 130, Graphics.BOTTOM | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR, x, y + 130, Graphics.BOTTOM | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR_ROT180, x, y + 130, Graphics.TOP | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_ROT180, x, y + 130, Graphics.TOP | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_NONE, x, y + 260, Graphics.BOTTOM | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR, x, y + 260, Graphics.BOTTOM | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_NONE, x, y - 130, Graphics.BOTTOM | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR, x, y - 130, Graphics.BOTTOM | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR_ROT180, x, y - 130, Graphics.TOP | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_ROT180, x, y - 130, Graphics.TOP | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR_ROT180, x, y - 260, Graphics.TOP | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_ROT180, x, y - 260, Graphics.TOP | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR, x - 240, y, Graphics.BOTTOM | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_ROT180, x - 240, y, Graphics.TOP | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR, x - 240, y + 130, Graphics.BOTTOM | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_ROT180, x - 240, y + 130, Graphics.TOP | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR, x - 240, y + 260, Graphics.BOTTOM | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR, x - 240, y - 130, Graphics.BOTTOM | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_ROT180, x - 240, y - 130, Graphics.TOP | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_ROT180, x - 240, y - 260, Graphics.TOP | Graphics.LEFT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_NONE, x + 240, y, Graphics.BOTTOM | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR_ROT180, x + 240, y, Graphics.TOP | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_NONE, x + 240, y + 130, Graphics.BOTTOM | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR_ROT180, x + 240, y + 130, Graphics.TOP | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_NONE, x + 240, y + 260, Graphics.BOTTOM | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_NONE, x + 240, y - 130, Graphics.BOTTOM | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR_ROT180, x + 240, y - 130, Graphics.TOP | Graphics.RIGHT);
        GameUtil.graphics.drawRegion(shadowImages[num], 0, 0, width, height, Sprite.TRANS_MIRROR_ROT180, x + 240, y - 260, Graphics.TOP | Graphics.RIGHT);
    }
}
