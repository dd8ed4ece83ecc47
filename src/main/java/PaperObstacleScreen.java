/*
 * Runs a paper-bar obstacle. After a configured delay the bar becomes active, widens over several
 * update ticks, then stays open until a touch hits it, narrows and returns to waiting. Almost all
 * state is static: update advances barState and tick, drawBar turns them into gapWidth, and
 * hitTest builds its touch area from gapWidth and row. start must run first so that settings.delay
 * and the timer are set, and touchActive separates the waiting phase from the active one.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class PaperObstacleScreen extends Scene {
    /**
     * Each state value matches the tick at which update sets it: 0, 6, 10 and 11. The value -1
     * marks the closing phase after a hit.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_HOLD = 6;
    static final int STATE_RISE = 10;
    static final int STATE_OPEN = 11;
    static final int STATE_NONE = -1;
    static int barState;
    /**
     * currentTime() at the last phase change; update measures elapsed time from it.
     */
    static long timer;
    static GameConfig settings;
    static int tick;
    /**
     * 0 or 1, selecting one of two bands 132 pixels apart. Activation resets it to 0, and digit 0
     * toggles it while active.
     */
    static int row;
    /**
     * Bar width in pixels, kept between 26 and 240 by drawBar. hitTest reuses whatever drawBar
     * last stored, so the touch area follows the last paint.
     */
    static int gapWidth;
    Image leftCap;
    Image rightCap;
    Image fillImage;
    Image[] buttonImages;
    Image numberImage;
    Image hintImage;
    /**
     * Goes up by one each time tick passes 10 while active, and stops at 10.
     */
    static int hits;
    /**
     * The tick at which the open bar was touched; the closing phase ends when tick reaches this
     * plus 6.
     */
    static int startTick;
    /**
     * Cleared by the first accepted touch and set again only by the constructor.
     */
    static boolean buttonVisible;
    /**
     * Shared by all three blink helpers, so every helper call advances it; a paint that draws both
     * the hint and the button moves it two steps.
     */
    static int frame;
    
    static {
        PaperObstacleScreen.settings = new GameConfig();
    }
    
    PaperObstacleScreen() {
        this.buttonImages = new Image[2];
        // The counters are static, so they are reset here instead of keeping the values of an
        // earlier instance.
        PaperObstacleScreen.tick = 0;
        this.loadImages();
        // Starts in the waiting phase, so update waits out settings.delay before the bar shows.
        touchActive = false;
        PaperObstacleScreen.hits = 0;
        PaperObstacleScreen.buttonVisible = true;
    }
    
    void releaseImage() {
        GameUtil.releaseImage(this.leftCap);
        GameUtil.releaseImage(this.rightCap);
        GameUtil.releaseImage(this.fillImage);
        for (int i = 0; i < 2; ++i) {
            GameUtil.releaseImage(this.buttonImages[i]);
        }
        GameUtil.releaseImage(this.numberImage);
        this.penImage = null;
    }
    
    void loadImages() {
        this.leftCap = GameUtil.loadImage("Obstacle_Paper_02.png");
        this.rightCap = GameUtil.loadImage("Obstacle_Paper_02.png");
        this.fillImage = GameUtil.loadImage("Obstacle_Paper_01_W26.png");
        this.buttonImages[0] = GameUtil.loadImage("Obstacle_Paper_Button_1.png");
        this.buttonImages[1] = GameUtil.loadImage("Obstacle_Paper_Button_2.png");
        this.numberImage = GameUtil.loadImage("Obstacle_number_W20.png");
        // Shuffles a local index table; the result is not kept.
        final int[] order = new int[15];
        for (int j = 0; j < 15; ++j) {
            order[j] = j;
        }
        // Swaps only the last ten positions, each with a random slot at or below it.
        for (int k = 0; k < 10; ++k) {
            final int count = 15 - k - 1;
            final int index1 = GameUtil.randomInt(0, count);
            final int temp = order[count];
            order[count] = order[index1];
            order[index1] = temp;
        }
        this.hintImage = GameUtil.loadImage("Obstacle_Paper_Button.png");
    }
    
    void start(final RoundState info) {
        // setPaperInfo fills the shared settings first; delay is then overwritten from column 7 of
        // the level table for the current stage and round.
        info.setPaperInfo(PaperObstacleScreen.settings);
        PaperObstacleScreen.settings.delay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][7];
        // Starts the wait that update measures against delay.
        PaperObstacleScreen.timer = currentTime();
    }
    
    int onKeyPressed(final KeyEvent event) {
        // Keys act only while the bar is active. Fire returns hitTest's 1 or 0 for the handler's
        // pointer position without the open-state handling that touch gets, and digit 0 toggles
        // row.
        if (touchActive) {
            switch (event.keyCode) {
                case GameCanvas.KEY_FIRE: {
                    final Point point = new Point();
                    return hitTest(handler.getPointer().getPosition(point));
                }
                case GameCanvas.DIGIT_0: {
                    if (PaperObstacleScreen.row == 1) {
                        PaperObstacleScreen.row = 0;
                        break;
                    }
                    PaperObstacleScreen.row = 1;
                    break;
                }
            }
        }
        return 0;
    }
    
    int onPointerReleased(final TouchEvent event) {
        final Point point = new Point();
        point.x = event.x;
        point.y = event.y;
        // Returns 1 for a hit on an open bar, which starts the closing phase, -1 for a hit in any
        // other state, and 0 for a miss.
        if (hitTest(point) > 0) {
            if (PaperObstacleScreen.barState == STATE_OPEN) {
                PaperObstacleScreen.startTick = PaperObstacleScreen.tick;
                PaperObstacleScreen.barState = -1;
                if (PaperObstacleScreen.buttonVisible) {
                    PaperObstacleScreen.buttonVisible = false;
                }
                return 1;
            }
            else {
                return -1;
            }
        }
        return 0;
    }
    
    int update() {
        final long elapsed = currentTime() - PaperObstacleScreen.timer;
        // While waiting, tick stays 0 and the bar stays idle until more than delay has passed;
        // then the bar activates on row 0 and the timer restarts.
        if (!touchActive) {
            PaperObstacleScreen.tick = 0;
            PaperObstacleScreen.barState = STATE_IDLE;
            if (elapsed > PaperObstacleScreen.settings.delay) {
                touchActive = true;
                PaperObstacleScreen.timer = currentTime();
                PaperObstacleScreen.row = 0;
            }
        }
        else {
            // barState changes only at ticks 0, 6, 10 and 11 and keeps its value in between, so
            // after tick 11 it stays open until a touch sets it to -1.
            switch (PaperObstacleScreen.tick) {
                case 0: {
                    PaperObstacleScreen.barState = STATE_IDLE;
                    break;
                }
                case 6: {
                    PaperObstacleScreen.barState = STATE_HOLD;
                    break;
                }
                case 10: {
                    PaperObstacleScreen.barState = 10;
                    if (PaperObstacleScreen.hits < 10) {
                        ++PaperObstacleScreen.hits;
                        break;
                    }
                    break;
                }
                case 11: {
                    PaperObstacleScreen.barState = STATE_OPEN;
                    break;
                }
            }
            // Six ticks after the touch the bar resets and waiting starts again. For example,
            // startTick 15 ends the closing phase on tick 21.
            if (PaperObstacleScreen.barState == -1 && PaperObstacleScreen.tick >= PaperObstacleScreen.startTick + 6) {
                PaperObstacleScreen.barState = STATE_IDLE;
                PaperObstacleScreen.tick = 0;
                PaperObstacleScreen.row ^= 1;
                PaperObstacleScreen.timer = currentTime();
                touchActive = false;
            }
            ++PaperObstacleScreen.tick;
        }
        return 0;
    }
    
    void drawBlinkImage(final int x, final int y) {
        // frame runs from 0 to 20 and wraps. Values 0-9 draw at y and 10-20 at y+3, so the hint
        // bobs 3 pixels.
        ++PaperObstacleScreen.frame;
        if (PaperObstacleScreen.frame > 20) {
            PaperObstacleScreen.frame = 0;
        }
        if (PaperObstacleScreen.frame < 10) {
            GameUtil.graphics.drawImage(this.hintImage, x, y, 0);
        }
        else if (10 <= PaperObstacleScreen.frame && PaperObstacleScreen.frame <= 20) {
            GameUtil.graphics.drawImage(this.hintImage, x, y + 3, 0);
        }
    }
    
    /**
     * Uses the same bob cycle as drawBlinkImage, but draws the hint rotated 180 degrees.
     */
    void drawBlinkRegion(final int x, final int y) {
        ++PaperObstacleScreen.frame;
        if (PaperObstacleScreen.frame > 20) {
            PaperObstacleScreen.frame = 0;
        }
        if (PaperObstacleScreen.frame < 10) {
            GameUtil.graphics.drawRegion(this.hintImage, 0, 0, this.hintImage.getWidth(), this.hintImage.getHeight(), Sprite.TRANS_ROT180, x, y, 0);
        }
        else if (10 <= PaperObstacleScreen.frame && PaperObstacleScreen.frame <= 20) {
            GameUtil.graphics.drawRegion(this.hintImage, 0, 0, this.hintImage.getWidth(), this.hintImage.getHeight(), Sprite.TRANS_ROT180, x, y + 3, 0);
        }
    }
    
    void drawButtonAndNumber(final int x, final int y) {
        // Alternates the two button frames on the same cycle, then draws the leftmost cell of the
        // number image, one tenth of its width.
        ++PaperObstacleScreen.frame;
        if (PaperObstacleScreen.frame > 20) {
            PaperObstacleScreen.frame = 0;
        }
        if (PaperObstacleScreen.frame < 10) {
            GameUtil.graphics.drawImage(this.buttonImages[0], x + 75, y + 40, 0);
        }
        else if (10 <= PaperObstacleScreen.frame && PaperObstacleScreen.frame <= 20) {
            GameUtil.graphics.drawImage(this.buttonImages[1], x + 75, y + 40, 0);
        }
        final int digitWidth = this.numberImage.getWidth() / 10;
        GameUtil.graphics.drawRegion(this.numberImage, 0 * digitWidth, 0, digitWidth, this.numberImage.getHeight(), 0, x + 83, y + 45, 0);
    }
    
    void draw(final int x, final int y) {
        // Nothing is drawn during the wait, and the hint and button appear only while the bar is
        // open.
        if (!touchActive) {
            return;
        }
        this.drawBar(x, y);
        this.drawEmpty(x, y);
        if (PaperObstacleScreen.barState != STATE_OPEN) {
            return;
        }
        // Row 1 puts the rotated hint and the button 132 pixels lower, each 9 further down; row 0
        // uses the upright hint at y+73 and the button at y+18.
        if (PaperObstacleScreen.row > 0) {
            final int dis = y + 0 + 132 * PaperObstacleScreen.row;
            this.drawBlinkRegion(x + 166, dis + 9);
            if (PaperObstacleScreen.buttonVisible) {
                this.drawButtonAndNumber(x + 119, dis + 9);
            }
        }
        else {
            this.drawBlinkImage(x + 166, y + 73);
            if (PaperObstacleScreen.buttonVisible) {
                this.drawButtonAndNumber(x + 119, y + 18);
            }
        }
    }
    
    void drawBar(final int x, final int y) {
        // In idle the bar widens 35 pixels per tick from 26, while closing shrinks it by 35 per
        // tick since the touch, and every other state shows full width. For example, tick 3 in
        // idle gives 131, and three ticks after a touch also gives 26+35*3=131.
        if (PaperObstacleScreen.barState == STATE_IDLE) {
            PaperObstacleScreen.gapWidth = 26 + 35 * (PaperObstacleScreen.tick - 0);
        }
        else if (PaperObstacleScreen.barState == -1) {
            PaperObstacleScreen.gapWidth = 26 + 35 * (6 - (PaperObstacleScreen.tick - PaperObstacleScreen.startTick));
        }
        else {
            PaperObstacleScreen.gapWidth = 240;
        }
        if (PaperObstacleScreen.gapWidth >= 240) {
            PaperObstacleScreen.gapWidth = 240;
        }
        else if (PaperObstacleScreen.gapWidth < 26) {
            PaperObstacleScreen.gapWidth = 26;
        }
        // The bar is centred on x+120. The fill covers gapWidth minus both cap widths, and
        // drawTiled draws nothing when that is not positive.
        final int startY = y + 0 + 132 * PaperObstacleScreen.row;
        final int startX = x + 120 - PaperObstacleScreen.gapWidth / 2;
        drawTiled(startX + this.leftCap.getWidth(), startY, PaperObstacleScreen.gapWidth - this.leftCap.getWidth() * 2, this.fillImage.getHeight(), this.fillImage, 0, 0, this.fillImage.getWidth(), this.fillImage.getHeight());
        GameUtil.graphics.drawImage(this.leftCap, startX, startY, 0);
        GameUtil.graphics.drawImage(this.rightCap, startX + PaperObstacleScreen.gapWidth - this.rightCap.getWidth(), startY, 0);
    }
    
    void drawEmpty(final int x, final int y) {
    }
    
    // Tiles the image region horizontally across the given width.
    static void drawTiled(final int x, final int y, final int width, final int height, final Image image, final int imgx, final int imgy, int imgWidth, final int imgHeight) {
        // Tiles the same way as the game-over screen's drawTiled, but draws through the Graphics
        // object. For example, width 60 with a 26-pixel tile gives two copies and an 8-pixel
        // piece.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (width < imgWidth) {
            imgWidth = width;
        }
        final int count = width / imgWidth;
        int i;
        for (i = 0; i < count; ++i) {
            GameUtil.graphics.drawRegion(image, imgx, imgy, imgWidth, height, 0, x + i * imgWidth, y, 0);
        }
        final int tempwidth = width % imgWidth;
        if (tempwidth > 0) {
            GameUtil.graphics.drawRegion(image, imgx, imgy, tempwidth, height, 0, x + i * imgWidth, y, 0);
        }
    }
    
    static int hitTest(final Point point) {
        // The x bounds are (240-gapWidth)/2 and (240+gapWidth)/2, and the y bounds run from
        // 50+132*row to 125 below that. So gapWidth 240 on row 1 spans x 0-240 and y 182-307.
        final Rect4 bar = new Rect4(0 + (240 - PaperObstacleScreen.gapWidth) / 2, 50 + 132 * PaperObstacleScreen.row, 0 + (240 + PaperObstacleScreen.gapWidth) / 2, 50 + 132 * PaperObstacleScreen.row + 125);
        if (bar.contains(point)) {
            return 1;
        }
        return 0;
    }
}
