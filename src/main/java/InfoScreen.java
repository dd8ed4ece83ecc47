/*
 * Shows one help entry at a time and lets the player step through the entries with left and right,
 * wrapping at either end. The constructor records the current screen as the return screen, loads
 * the panel, arrow and counter images, and reads the entry count. That count must be read before
 * any key press, because the index arithmetic divides by it. Key presses change currentIndex and
 * moveDirection. paintAll then draws the current entry's lines, an arrow pair whose highlighted
 * side follows moveDirection, and a current/total counter.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class InfoScreen {
    final int firstIndex;
    final int lastIndex;
    final int pageSize;
    int currentIndex;
    int itemCount;
    int idleTicks;
    TextLines textPanel;
    /**
     * 0 when no arrow is pressed, 3 after left and 4 after right; paintCounter uses it to pick
     * which arrow is highlighted.
     */
    int moveDirection;
    Image menuBottomImage;
    HudPanel panel;
    Image iconLeft;
    Image iconRight;
    Image iconLeftSelected;
    Image iconRightSelected;
    Image counterDigits;
    Image counterBar;
    boolean exiting;
    int lastCode;
    /**
     * Cleared by the soft right key on both press and release; nothing in this class sets it true.
     */
    static boolean active;

    InfoScreen() {
        this.firstIndex = 0;
        this.lastIndex = 3;
        this.pageSize = 4;
        GameManager.returnScreen = GameManager.getCurrentScreen();
        this.currentIndex = 0;
        this.itemCount = 0;
        this.moveDirection = 0;
        this.textPanel = new TextLines();
        loadImages();
        resetList();
    }

    void releaseResources() {
        this.panel.unloadImages();
        this.panel = null;
        GameUtil.releaseImage(this.menuBottomImage);
        GameUtil.releaseImage(this.iconLeft);
        GameUtil.releaseImage(this.iconRight);
        GameUtil.releaseImage(this.iconLeftSelected);
        GameUtil.releaseImage(this.iconRightSelected);
        GameUtil.releaseImage(this.counterDigits);
        GameUtil.releaseImage(this.counterBar);
    }

    void loadImages() {
        this.menuBottomImage = GameUtil.loadImage("Menu_4_Btm.png");
        this.panel = new HudPanel(new int[]{1, 1, 1}, this.menuBottomImage);
        this.iconLeft = GameUtil.loadImage("Obj_01.png");
        this.iconLeftSelected = GameUtil.loadImage("Obj_03.png");
        this.iconRight = GameUtil.loadImage("Obj_01.png");
        this.iconRightSelected = GameUtil.loadImage("Obj_03.png");
        this.counterDigits = GameUtil.loadImage("Number_1_W10.png");
        this.counterBar = GameUtil.loadImage("Number_1_Bar.png");
    }

    void resetList() {
        // itemCount must be positive before any left or right press, because both index updates
        // take it modulo itemCount and a zero count throws ArithmeticException.
        this.itemCount = GameHelp.getCount();
        showItem(this.currentIndex);
        this.idleTicks = 6;
    }

    void showItem(int index) {
        // Wraps the text for entry index into textPanel at a width of 165.
        GameUtil.wrapText(GameHelp.truncateName(index, "", 4096), this.textPanel, 165, "/r/n");
    }

    int onKeyReleased(KeyEvent keyEvent) {
        // Releasing any direction key drops the arrow highlight; the soft right key clears active
        // here without freeing the images.
        switch (keyEvent.keyCode) {
            case GameCanvas.KEY_RIGHT:
            case GameCanvas.DIGIT_6:
                this.moveDirection = 0;
                break;
            case GameCanvas.KEY_LEFT:
            case GameCanvas.DIGIT_4:
                this.moveDirection = 0;
                break;
            case GameCanvas.KEY_DOWN:
            case GameCanvas.DIGIT_8:
                this.moveDirection = 0;
                break;
            case GameCanvas.KEY_UP:
            case GameCanvas.DIGIT_2:
                this.moveDirection = 0;
                break;
            case GameCanvas.KEY_SOFT_RIGHT:
                active = false;
                break;
        }
        return 0;
    }

    int onKeyPressed(KeyEvent keyEvent) {
        switch (keyEvent.keyCode) {
            case GameCanvas.KEY_RIGHT:
            case GameCanvas.DIGIT_6:
                this.moveDirection = 4;
                // Wraps past the last entry: with 5 items, index 4 becomes 0.
                this.currentIndex = (this.currentIndex + 1) % this.itemCount;
                showItem(this.currentIndex);
                break;
            case GameCanvas.KEY_LEFT:
            case GameCanvas.DIGIT_4:
                this.moveDirection = 3;
                // Adding itemCount before the modulo keeps the result non-negative, since Java's %
                // keeps the sign of the dividend: with 5 items, index 0 goes to (0 - 1 + 5) % 5 =
                // 4.
                this.currentIndex = ((this.currentIndex - 1) + this.itemCount) % this.itemCount;
                showItem(this.currentIndex);
                break;
            case GameCanvas.KEY_SOFT_RIGHT:
                // Images are freed before active is cleared, and panel is null from here on.
                releaseResources();
                active = false;
                break;
        }
        return 0;
    }

    int onPointerDragged(TouchEvent touchEvent) {
        return 0;
    }

    int onPointerPressed(TouchEvent touchEvent) {
        return 0;
    }

    int updateTicks(int i, int i2) {
        this.panel.reset();
        return 0;
    }

    int paintAll(int x, int y) {
        // The panel is drawn first and the black fill then covers rows 0 to 299, so only its
        // bottom 20 rows of the 320-pixel screen stay visible.
        GameUtil.graphics.setClip(0, 0, 240, 320);
        this.panel.draw(0, 0);
        GameUtil.graphics.setColor(0);
        GameUtil.graphics.fillRect(0, 0, 240, 300);
        GameUtil.graphics.setColor(255, 255, 255);
        paintItemList();
        paintCounter();
        return 0;
    }

    void paintItemList() {
        for (int i = 0; i < GameHelp.HELP_TEXTS[this.currentIndex].length; i++) {
            // Each line sits 40 pixels below the previous one, starting at y 67, so the third line
            // is at 147.
            GameUtil.drawText(GameHelp.HELP_TEXTS[this.currentIndex][i], 3, 67 + (i * 40), 20, 10, 0, 6, 0);
        }
    }

    void paintCounter() {
        Image left = this.iconLeft;
        Image right = this.iconRight;
        switch (this.moveDirection) {
            case 3:
                left = this.iconLeftSelected;
                break;
            case 4:
                right = this.iconRightSelected;
                break;
        }
        GameUtil.drawImage(left, 156, 31);
        // The right arrow reuses the same image drawn with TRANS_MIRROR, so one picture serves
        // both sides.
        GameUtil.graphics.drawRegion(right, 0, 0, right.getWidth(), right.getHeight(), Sprite.TRANS_MIRROR, 211, 31, 0);
        // The total is drawn at x 209 first; barX is 209 minus the sum of the value drawNumber
        // returns and the bar width, plus 3, so a returned 20 and a 6-wide bar give 186.
        int barX = (209 - (GameCanvas.drawNumber(209, 32, this.counterDigits, this.itemCount, 3, -2) + this.counterBar.getWidth())) + 3;
        GameUtil.drawImage(this.counterBar, barX, 30);
        // The position is shown one-based, so index 0 reads as 1.
        GameCanvas.drawNumber(barX, 32, this.counterDigits, this.currentIndex + 1, 3, -2);
    }
}
