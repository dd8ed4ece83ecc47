/*
 * Runs the game-over screen. The constructor loads images, starts a sound and places eight text
 * images at their table positions; update then advances a small state machine that paint reads.
 * Every sixth update the blink flag flips and, once state is 2, one more text is revealed, and a
 * key press reveals all eight at once. After that, update steps the static messageIndex through
 * even values, showing at most one message per step, and resetMessage can move it back to 8.
 */
import javax.microedition.lcdui.Image;

class GameOverScreen extends Scene2 {
    static final int STATE_HIDDEN = 0;
    static final int STATE_FADING = 1;
    static final int STATE_SHOWN = 2;
    static final int STATE_DONE = 3;
    /**
     * Number of text images revealed so far, from 0 to 8; paintTexts draws exactly this many.
     */
    int shownCount;
    /**
     * Counts update calls from 0 to 5; on reaching 6 it flips blinkOn and resets to 0.
     */
    int animTick;
    boolean blinkOn;
    /**
     * One-based stage number drawn in the top-right corner.
     */
    int stageNumber;
    /**
     * update moves this from 0 to 1 to 2 on successive calls; the texts and the die figure are
     * painted only in state 2.
     */
    int state;
    Image background;
    Image overlayImage;
    Image stageLabelImage;
    Image stageNumberImage;
    Image[] textImages;
    Image dieImage;
    Image dieImageA;
    Image dieImageB;
    Image neviImage;
    static final int ROW_0 = 0;
    static final int ROW_1 = 1;
    static final int ROW_2 = 2;
    static final int ROW_3 = 3;
    static final int ROW_4 = 4;
    static final int ROW_5 = 5;
    static final int ROW_6 = 6;
    static final int ROW_7 = 7;
    static final int ROW_8 = 8;
    static final int ROW_9 = 9;
    static final int ROW_10 = 10;
    /**
     * Static, so it keeps its value between screens; update acts only on the even values 0 to 8.
     */
    static int messageIndex;
    Point[] textPos;
    /**
     * Sixteen values read as eight x,y pairs, one per text image: pair i sits at indices 2i and
     * 2i+1, so text index 3 starts at 141,40.
     */
    static final int[] textStartPos;
    
    GameOverScreen() {
        this.textImages = new Image[8];
        this.textPos = new Point[8];
        this.animTick = 0;
        this.shownCount = 0;
        this.blinkOn = false;
        this.stageNumber = 1;
        // Reset here because the static value would otherwise carry over from an earlier screen,
        // and update does nothing with 10.
        GameOverScreen.messageIndex = 10;
        this.loadImages();
        GameCanvas.playMusic(GameCanvas.SOUND_12, false);
        // Overrides the default of 1 set above; for example, a stored stage index of 0 gives 1.
        this.stageNumber = GameManager.storage.getStageIndex() + 1;
        for (int i = 0; i < 8; ++i) {
            this.textPos[i] = new Point();
        }
        // Positions start exactly on the table values, and update later moves them a little each
        // call; the Points must exist first.
        for (int i = 0; i < 8; ++i) {
            this.textPos[i].setPosition(GameOverScreen.textStartPos[i * 2], GameOverScreen.textStartPos[i * 2 + 1]);
        }
    }
    
    /**
     * Frees every image that loadImages loaded, including all eight texts.
     */
    void release() {
        GameUtil.releaseImage(this.background);
        GameUtil.releaseImage(this.overlayImage);
        GameUtil.releaseImage(this.stageLabelImage);
        GameUtil.releaseImage(this.stageNumberImage);
        for (int i = 0; i < 8; ++i) {
            GameUtil.releaseImage(this.textImages[i]);
        }
        GameUtil.releaseImage(this.dieImage);
        GameUtil.releaseImage(this.dieImageA);
        GameUtil.releaseImage(this.dieImageB);
        GameUtil.releaseImage(this.neviImage);
    }
    
    void loadImages() {
        this.background = GameUtil.loadImage("Menu_Bg_05.png");
        this.overlayImage = GameUtil.loadImage("Menu_Bg_02.png");
        this.stageLabelImage = GameUtil.loadImage("Number_5_Obj_1.png");
        this.stageNumberImage = GameUtil.loadImage("Number_5_W13.png");
        for (int i = 0; i < 8; ++i) {
            // Builds the names Game_Over_Text_1.png through Game_Over_Text_8.png, so array slot i
            // holds file i+1.
            this.textImages[i] = GameUtil.loadImage(new StringBuffer().append("Game_Over_Text_").append(i + 1).append(".png").toString());
        }
        this.dieImage = GameUtil.loadImage("Character_Die_1.png");
        this.dieImageA = GameUtil.loadImage("Character_Die_2.png");
        this.dieImageB = GameUtil.loadImage("Character_Die_2.png");
        this.neviImage = GameUtil.loadImage("Nevi_All_H24.png");
    }
    
    int onKeyPressed(final KeyEvent event) {
        // Any key pressed while texts are still appearing skips the reveal: all eight show, state
        // jumps to 2, and the key is not also taken as a choice.
        if (this.shownCount != 8) {
            this.state = 2;
            this.shownCount = 8;
            return 0;
        }
        // Only after all eight texts are visible do the right soft key and the hash key switch
        // scenes, to 5 and 7; other keys do nothing.
        switch (event.keyCode) {
            case GameCanvas.KEY_SOFT_RIGHT: {
                GameManager.changeScene(5, 0, 0, 0, true);
                break;
            }
            case GameCanvas.KEY_HASH: {
                GameManager.changeScene(7, 0, 0, 0, true);
                break;
            }
        }
        return 0;
    }
    
    int onPointerMoved(final TouchEvent event) {
        return 0;
    }
    
    int onPointerReleased(final TouchEvent event) {
        return 0;
    }
    
    int update(final int totalTime, final int timeInc) {
        // With animTick reset at 6, a text is added every sixth call once state is 2. Counting
        // from the first call, state reaches 2 on call 2, the first text appears on call 6 and the
        // eighth on call 48.
        ++this.animTick;
        if (this.animTick >= 6) {
            this.blinkOn = !this.blinkOn;
            this.animTick = 0;
            if (this.shownCount < 8 && 2 == this.state) {
                ++this.shownCount;
            }
        }
        switch (this.state) {
            case 0: {
                this.state = 1;
                break;
            }
            case 1: {
                this.state = 2;
                break;
            }
            case 2: {
                if (this.shownCount < 8) {
                    break;
                }
                // Each even index shows one message and moves to the next odd value, so the
                // message fires once. 8 jumps straight to 10 without a message, and any other
                // value is left alone.
                if (GameOverScreen.messageIndex == 0) {
                    GameManager.showMessage("\u5f97\u5230\u4e86\u5e2e\u624b\u8c46\u6ce1\u6ce1.", 0, 0);
                    GameOverScreen.messageIndex = 1;
                    break;
                }
                if (GameOverScreen.messageIndex == 2) {
                    GameManager.showMessage("\u53ef\u4ee5\u4f7f\u7528\u5e03\u666f\u7ae5\u5e74\u9ea6\u7530.", 0, 0);
                    GameOverScreen.messageIndex = 3;
                    break;
                }
                if (GameOverScreen.messageIndex == 4) {
                    GameManager.showMessage("\u53ef\u4ee5\u4f7f\u7528\u5e03\u666f\u4f01\u9e45\u4e4b\u5bb6.", 0, 0);
                    GameOverScreen.messageIndex = 5;
                    break;
                }
                if (GameOverScreen.messageIndex == 6) {
                    GameManager.showMessage("\u53ef\u4ee5\u4f7f\u7528\u5e03\u666f\u75af\u72c2\u5154\u5b50.", 0, 0);
                    GameOverScreen.messageIndex = 7;
                    break;
                }
                if (GameOverScreen.messageIndex == 8) {
                    GameOverScreen.messageIndex = 10;
                    break;
                }
                break;
            }
        }
        // Only revealed texts move. Each axis shifts by randomInt(-2, 2) and is passed to clamp
        // with bounds one pixel either side of that text's start point.
        for (int i = 0; i < this.shownCount; ++i) {
            this.textPos[i].x = GameUtil.clamp(this.textPos[i].x + GameUtil.randomInt(-2, 2), GameOverScreen.textStartPos[i * 2] - 1, GameOverScreen.textStartPos[i * 2] + 1);
            this.textPos[i].y = GameUtil.clamp(this.textPos[i].y + GameUtil.randomInt(-2, 2), GameOverScreen.textStartPos[i * 2 + 1] - 1, GameOverScreen.textStartPos[i * 2 + 1] + 1);
        }
        super.update(totalTime, timeInc);
        return 0;
    }
    
    int paint(final int totTime, final int frameTime) {
        this.paintBackground();
        // Before state 2, only the background, stage number and bottom bar are drawn.
        if (this.state == 2) {
            this.paintTexts(this.shownCount);
            this.paintDie();
        }
        return 0;
    }
    
    void paintBackground() {
        GameUtil.drawImage(this.background, 0, 0);
        final Rect4 bounds = new Rect4();
        // Tiles the overlay strip along the bottom 90 pixels of a default-constructed Rect4's
        // area, across its full width.
        drawTiled(0, bounds.bottom - 90, bounds.getWidth(), 90, this.overlayImage, 0, 0, this.overlayImage.getWidth(), this.overlayImage.getHeight());
        final int numberWidth = GameCanvas.drawNumber(230, 4, this.stageNumberImage, this.stageNumber, 3, -1);
        // drawNumber's result is used as the width of the digits, so the label sits just left of
        // them; a 20-pixel label beside 30 pixels of digits lands at x 181.
        final int x = 230 - this.stageLabelImage.getWidth() - numberWidth + 1;
        GameUtil.drawImage(this.stageLabelImage, x, 11);
        this.paintNevi(1, 5, 5);
    }
    
    void paintTexts(final int count) {
        for (int j = 0; j < count; ++j) {
            GameUtil.drawImage(this.textImages[j], this.textPos[j].x, this.textPos[j].y);
        }
    }
    
    void paintDie() {
        GameUtil.drawImage(this.dieImage, 140, 230);
        if (this.blinkOn) {
            GameUtil.drawImage(this.dieImageB, 137, 191);
        }
        else {
            GameUtil.drawImage(this.dieImageA, 137, 193);
        }
    }
    
    // Tiles the image region horizontally across the given width.
    static void drawTiled(final int x, final int y, final int width, final int height, final Image image, final int imgx, final int imgy, int imgWidth, final int imgHeight) {
        // A zero or negative size draws nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Clamping keeps a narrow area from overdrawing: a width of 50 against a 90-pixel image
        // becomes a single 50-pixel piece.
        if (width < imgWidth) {
            imgWidth = width;
        }
        // Draws whole copies, then one partial piece for the remainder. For example, width 240
        // with a 100-pixel image gives copies at x and x+100, then a 40-pixel piece at x+200.
        final int count = width / imgWidth;
        int i;
        for (i = 0; i < count; ++i) {
            GameUtil.drawRegion(image, x + i * imgWidth, y, imgWidth, height, imgx, imgy);
        }
        final int tempwidth = width % imgWidth;
        if (tempwidth > 0) {
            GameUtil.drawRegion(image, x + i * imgWidth, y, tempwidth, height, imgx, imgy);
        }
    }
    
    void paintNevi(final int left, final int middle, final int right) {
        // The 240-wide, 24-high bar at y 296 is drawn as three columns covering x 0-90, 91-159 and
        // 160-239. Each argument picks the 24-pixel row that column is copied from, so an argument
        // of 5 reads source y 120.
        GameUtil.drawRegion(this.neviImage, 0, 296, 91, 24, 0, left * 24);
        GameUtil.drawRegion(this.neviImage, 91, 296, 69, 24, 91, middle * 24);
        GameUtil.drawRegion(this.neviImage, 160, 296, 80, 24, 160, right * 24);
    }
    
    void resetMessage() {
        // Moves messageIndex from 7 or 9 back to 8, which update then turns into 10; every other
        // value is left as it is.
        switch (GameOverScreen.messageIndex) {
            case 7:
            case 9: {
                GameOverScreen.messageIndex = 8;
                break;
            }
        }
    }
    
    static {
        textStartPos = new int[] { 16, 31, 60, 68, 84, 62, 141, 40, 33, 116, 93, 119, 129, 127, 166, 117 };
    }
}
