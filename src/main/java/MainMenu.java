/*
 * Runs the main menu: eight image buttons stacked down the screen and a two-entry submenu opened
 * from button 2. A phase value drives a slide: 0 arms it, 1 moves slideOffset 20 pixels per
 * update, and 2 accepts keys. Both lists share that one offset, so the main buttons move left
 * while the submenu enters from the right, and the motion reverses on close. update also scrolls
 * the background strip and flips bobPhase every seven updates, which makes the selected button
 * bounce two pixels in paint. Confirming a button switches scene through GameManager, and buttons
 * 0 and 1 pick their target by probing pack save files.
 */
import javax.microedition.lcdui.Image;

class MainMenu extends Scene2 {
    final int tabItems;
    final int tabCharacters;
    final int tabShop;
    final int tabSettings;
    final int tabExit;
    final int defaultTab;
    final int altTab;
    Image[] walkFrames;
    /**
     * 0 starts the slide, 1 is sliding and 2 takes input; 3 is set when button 0 or 1 leaves for
     * another scene, and onKeyPressed ignores keys below 2.
     */
    int phase;
    ScreenItem[] menuItems;
    int selectedIndex;
    int pendingFlag;
    /**
     * Horizontal shift added to every button: it starts at half the screen width, is 0 when the
     * main list is in place, and is -(half width + 60) when the submenu is fully in.
     */
    int slideOffset;  // 移动偏移
    int packIndex;
    Image background;
    int scrollX;
    /**
     * Counts updates up to animFrameLimit and is reset to 0 on each selection move, so a fresh
     * bounce cycle starts.
     */
    int animTimer;
    int bobPhase;
    ScreenItem[] subMenuItems;
    /**
     * 1 while the submenu owns keys, update and painting.
     */
    int inSubMenu;
    /**
     * True while the submenu slides out; updateSubMenu picks its slide direction from it.
     */
    boolean closing;
    final int actionNone;
    final int actionUp;
    final int actionDown;
    final int actionFire;
    int lastTouchX;
    int lastTouchY;
    long startTime;
    final int animFrameLimit;
    final int subItemCount;
    Image menuBottomImage;
    HudPanel panel;

    int getSelectedIndex() {
        return this.selectedIndex;
    }

    MainMenu() {
        this.tabItems = 0;
        this.tabCharacters = 1;
        this.tabShop = 2;
        this.tabSettings = 3;
        this.tabExit = 4;
        this.defaultTab = 0;
        this.altTab = 1;
        this.menuItems = new ScreenItem[8];
        this.pendingFlag = 0;
        this.subMenuItems = new ScreenItem[2];
        this.inSubMenu = 0;
        this.actionNone = 0;
        this.actionUp = 1;
        this.actionDown = 2;
        this.actionFire = 3;
        this.animFrameLimit = 7;
        this.subItemCount = 2;
        this.menuBottomImage = GameUtil.loadImage("Menu_4_Btm.png");
        this.panel = new HudPanel(new int[]{1, 1, 1}, this.menuBottomImage);
        for (int i = 0; i < 8; i++) {
            this.menuItems[i] = new ScreenItem();
        }
        for (int i = 0; i < this.subItemCount; i++) {
            this.subMenuItems[i] = new ScreenItem();
        }
        // Starting at the limit makes the first update flip bobPhase and scroll the background at
        // once.
        this.animTimer = this.animFrameLimit;
        this.bobPhase = 0;
        this.background = GameUtil.loadImage("Menu_Bg_02.png");
        this.scrollX = 0;
        // The main list starts shifted right by half the screen width and slides in 20 pixels per
        // update; at 240 wide it starts at 120 and settles after six updates.
        this.slideOffset = GameUtil.screenWidth >> 1;
        this.phase = 0;

        for (int i = 0; i < 8; i++) {
            switch (i) {
                case 0:
                    this.menuItems[i].image = GameUtil.loadImage("Menu_1_Btm.png");
                    break;
                case 1:
                    this.menuItems[i].image = GameUtil.loadImage("Menu_7_1_Btm.png");
                    break;
                case 2:
                    this.menuItems[i].image = GameUtil.loadImage("Menu_2_Btm.png");
                    break;
                case 3:
                    // Button 3 starts with the Menu_8_1 image only when debugFlag is 1, and the
                    // flag is reset to 0 here.
                    if (GameCanvas.debugFlag == 1) {
                        System.out.println("111111111111111111111111");
                        this.menuItems[i].image = GameUtil.loadImage("Menu_8_1_Btm.png");
                        GameCanvas.debugFlag = 0;
                    } else {
                        System.out.println("222222222222222222222222222222");
                        this.menuItems[i].image = GameUtil.loadImage("Menu_8_Btm.png");
                    }
                    break;
                case 4:
                    this.menuItems[i].image = GameUtil.loadImage("Menu_3_Btm.png");
                    break;
                case 5:
                    this.menuItems[i].image = GameUtil.loadImage("Menu_4_Btm.png");
                    break;
                case 6:
                    this.menuItems[i].image = GameUtil.loadImage("Menu_5_Btm.png");
                    break;
                case 7:
                    this.menuItems[i].image = GameUtil.loadImage("Menu_6_Btm.png");
                    break;
            }
            // The button width goes into layout.first for centering in paintMenuItem;
            // layout.second is the row, 30 pixels apart from y 50, so button 7 sits at 260.
            if (this.menuItems[i].image != null) {
                this.menuItems[i].layout.first = this.menuItems[i].image.getWidth();
            }
            this.menuItems[i].layout.second = 50 + i * 30;
        }
        this.subMenuItems[0].image = GameUtil.loadImage("Menu__2_5_Btm.png");
        this.subMenuItems[0].layout.first = this.subMenuItems[0].image.getWidth();
        // Submenu rows sit at y 50 and 80 before paintSubMenuItem adds its 30-pixel offset and the
        // bounce.
        this.subMenuItems[0].point.y = 50;
        this.subMenuItems[1].image = GameUtil.loadImage("Menu__2_4_Btm.png");
        this.subMenuItems[1].layout.first = this.subMenuItems[1].image.getWidth();
        this.subMenuItems[1].point.y = 80;
        // Frames 0 and 2 load the same picture, so the four-entry set uses three pictures.
        this.walkFrames = new Image[4];
        this.walkFrames[0] = GameUtil.loadImage("Character_Walk_1.png");
        this.walkFrames[1] = GameUtil.loadImage("Character_Walk_2.png");
        this.walkFrames[2] = GameUtil.loadImage("Character_Walk_1.png");
        this.walkFrames[3] = GameUtil.loadImage("Character_Walk_3.png");
        if (1 == this.inSubMenu) {
            this.slideOffset = -(GameUtil.screenWidth >> 1) - 60;
            this.selectedIndex = 0;
            this.phase = 2;
        } else {
            this.selectedIndex = 0;
        }
        this.closing = false;
        GameManager.storage.setMode(7);
        GameManager.storage.reset();
        // Arms the one-second delay after which update starts the menu music.
        this.startTime = System.currentTimeMillis();
    }

    void release() {
        for (int i = 0; i < 8; i++) {
            GameUtil.releaseImage(this.menuItems[i].image);
        }
        for (int i = 0; i < this.subItemCount; i++) {
            GameUtil.releaseImage(this.subMenuItems[i].image);
        }
        for (int i = 0; i < 4; i++) {
            GameUtil.releaseImage(this.walkFrames[i]);
        }
        GameUtil.releaseImage(this.background);
    }

    void restoreSelection() {
        // Reads the selection stored for this scene id in GameManager's history.
        this.selectedIndex = GameManager.getHistory(Scene2.sceneId);
    }

    void resume() {
        restoreSelection();
    }

    void activateItem(int item) {
        int scene;
        // Music stops for every choice except button 2, which only opens the submenu and keeps the
        // menu music running.
        if (item != 2) {
            GameCanvas.stopMusic();
        }
        switch (item) {
            case 0:
                this.phase = 3;
                this.packIndex = 0;
                SaveFile saveFile = new SaveFile();
                // The || chain stops at the first pack info file that opens; button 0 goes to
                // scene 15 if any of the four opens, and to scene 4 otherwise.
                if (saveFile.tryOpen("pack_03_info.sav", 2, 0) || saveFile.tryOpen("pack_04_info.sav", 2, 0) || saveFile.tryOpen("pack_05_info.sav", 2, 0) || saveFile.tryOpen("pack_06_info.sav", 2, 0)) {
                    scene = 15;
                    break;
                } else {
                    scene = 4;
                    break;
                }
            case 1:
                this.phase = 3;
                this.packIndex = 0;
                SaveFile saveFile2 = new SaveFile();
                // Button 1 reverses the choice: scene 4 when a pack info file opens, scene 16 when
                // none does.
                if (saveFile2.tryOpen("pack_03_info.sav", 2, 0) || saveFile2.tryOpen("pack_04_info.sav", 2, 0) || saveFile2.tryOpen("pack_05_info.sav", 2, 0) || saveFile2.tryOpen("pack_06_info.sav", 2, 0)) {
                    scene = 4;
                    break;
                } else {
                    scene = 16;
                    break;
                }
            case 2:
                // Opening the submenu changes no scene: phase 0 restarts the slide, this time
                // leftward through updateSubMenu.
                this.inSubMenu = 1;
                this.phase = 0;
                this.closing = false;
                return;
            case 3:
                scene = 22;
                break;
            case 4:
                scene = 11;
                break;
            case 5:
                scene = 12;
                break;
            case 6:
                scene = 13;
                break;
            case 7:
                scene = 14;
                break;
            // Indices outside 0 to 7 return without switching scene.
            default:
                return;
        }
        GameManager.changeScene(scene, 0, 0, 0, true);
    }

    void activateSubItem(int item) {
        int scene;
        // The sound starts with its loop argument false before either scene switch; entry 0 goes
        // to scene 20 and any other entry to 19.
        GameCanvas.playMusic(GameCanvas.SOUND_02, false);
        switch (item) {
            case 0:
                scene = 20;
                break;
            default:
                scene = 19;
                break;
        }
        GameManager.changeScene(scene, 0, 0, 0, true);
    }

    int onKeyPressed(KeyEvent keyEvent) {
        // Keys are refused with -1 while the list is still sliding in, in phase 0 or 1.
        if (this.phase < 2) {
            return -1;
        }
        if (this.inSubMenu == 1) {
            return handleSubMenuKey(keyEvent);
        }
        switch (this.phase) {
            default:
                switch (keyEvent.keyCode) {
                    case GameCanvas.KEY_FIRE:
                    case GameCanvas.DIGIT_5:
                        activateItem(this.selectedIndex);
                        break;
                    case GameCanvas.KEY_DOWN:
                    case GameCanvas.DIGIT_8:
                        // Button 3 shows Menu_8_1 while it is selected: moving down from 2 onto 3
                        // loads it, and moving down off 3 loads the plain Menu_8 image back.
                        if (this.selectedIndex == 2) {
                            this.menuItems[3].image = null;
                            if (this.menuItems[3].image == null) {
                                this.menuItems[3].image = GameUtil.loadImage("Menu_8_1_Btm.png");
                            }
                        } else if (this.selectedIndex == 3) {
                            this.menuItems[3].image = null;
                            if (this.menuItems[3].image == null) {
                                this.menuItems[3].image = GameUtil.loadImage("Menu_8_Btm.png");
                            }
                        }
                        // Down wraps from button 7 to 0; setting bobPhase to 1 and animTimer to 0
                        // starts the new selection two pixels low for a full seven-update cycle.
                        this.selectedIndex = (this.selectedIndex + 1) % 8;
                        this.bobPhase = 1;
                        this.animTimer = 0;
                        break;
                    case GameCanvas.KEY_UP:
                    case GameCanvas.DIGIT_2:
                        // Moving up from 4 onto 3 also loads the Menu_8_1 image, and moving up off
                        // 3 restores the plain one, matching the downward case.
                        if (this.selectedIndex == 4) {
                            this.menuItems[3].image = null;
                            if (this.menuItems[3].image == null) {
                                this.menuItems[3].image = GameUtil.loadImage("Menu_8_1_Btm.png");
                            }
                        } else if (this.selectedIndex == 3) {
                            this.menuItems[3].image = null;
                            if (this.menuItems[3].image == null) {
                                this.menuItems[3].image = GameUtil.loadImage("Menu_8_Btm.png");
                            }
                        }
                        // Adding 7 instead of subtracting 1 keeps the modulo non-negative, so from
                        // 0 it gives 7.
                        this.selectedIndex = (this.selectedIndex + 7) % 8;
                        this.bobPhase = 1;
                        this.animTimer = 0;
                        break;
                }
                return 0;
        }
    }

    int handleSubMenuKey(KeyEvent keyEvent) {
        switch (keyEvent.keyCode) {
            case GameCanvas.KEY_SOFT_RIGHT:
                // Soft right starts the closing slide and preselects button 2, the one that opened
                // the submenu.
                this.closing = true;
                this.phase = 0;
                this.selectedIndex = 2;
                break;
            case GameCanvas.KEY_UP:
            case GameCanvas.DIGIT_2:
            case GameCanvas.KEY_DOWN:
            case GameCanvas.DIGIT_8:
                // With two entries a step of one toggles between them, so up and down behave
                // alike.
                this.selectedIndex = (this.selectedIndex + 1) % this.subItemCount;
                break;
            case GameCanvas.KEY_FIRE:
            case GameCanvas.DIGIT_5:
                activateSubItem(this.selectedIndex);
                break;
        }
        return 0;
    }

    int onPointerMoved(TouchEvent touchEvent) {
        return 0;
    }

    int onPointerReleased(TouchEvent touchEvent) {
        return 0;
    }

    int update(int totalTime, int timeInc) {
        super.update(totalTime, timeInc);
        // Runs once: after more than a second has passed since startTime, the background music
        // starts if nothing is playing. Setting startTime to 0 disarms the check until
        // resetStartTime or resetTimer sets it again.
        if (this.startTime > 0 && System.currentTimeMillis() > this.startTime + 1000) {
            this.startTime = 0;
            if (!GameCanvas.musicPlaying) {
                GameCanvas.playMusic(GameCanvas.SOUND_BGM_MENU, true);
            }
        }
        this.animTimer++;
        if (this.animTimer >= this.animFrameLimit) {
            this.bobPhase ^= 1;
            this.animTimer = 0;
            // The background moves 10 pixels on each flip and wraps at 240, matching the second
            // copy that paint draws 240 pixels to its left.
            this.scrollX += 10;
            if (this.scrollX >= 240) {
                this.scrollX = 0;
            }
        }
        // While the submenu is open, its own state machine replaces the main slide below.
        if (this.inSubMenu == 1) {
            return updateSubMenu(totalTime, timeInc);
        }
        switch (this.phase) {
            case 0:
                this.phase = 1;
                break;
            case 1:
                // Overshoot is clamped to exactly 0 before phase 2 enables keys.
                this.slideOffset -= 20;
                if (this.slideOffset <= 0) {
                    this.slideOffset = 0;
                    this.phase = 2;
                    break;
                }
                break;
        }
        return 0;
    }

    int updateSubMenu(int totalTime, int timeInc) {
        switch (this.phase) {
            case 0:
                this.phase = 1;
                break;
            case 1:
                // Closing moves right until the offset passes 0; from -180 this takes ten updates,
                // because landing exactly on 0 does not yet pass it.
                if (this.closing) {
                    this.slideOffset += 20;
                    if (this.slideOffset > 0) {
                        this.slideOffset = 0;
                        this.selectedIndex = 2;
                        this.phase = 2;
                        break;
                    }
                } else {
                    this.slideOffset -= 20;
                    // The open position is half the screen width plus 60 to the left; at 240 wide
                    // the limit is 180, reached from 0 in nine updates.
                    int limit = (GameUtil.screenWidth / 2) + 60;
                    if (this.slideOffset <= -limit) {
                        this.slideOffset = -limit;
                        this.selectedIndex = 0;
                        this.phase = 2;
                        break;
                    }
                }
                break;
            case 2:
                // Once the closing slide has ended, control returns to the main list with button 2
                // selected and phase still 2, so keys work at once.
                if (this.closing) {
                    this.inSubMenu = 0;
                    this.selectedIndex = 2;
                    break;
                }
                break;
        }
        return 0;
    }

    int paint(int totTime, int frameTime) {
        // pendingAction 1 forces button 2 to be selected, and the flag is consumed here.
        if (GameCanvas.pendingAction == 1) {
            this.selectedIndex = 2;
            GameCanvas.pendingAction = 0;
        }
        // Two copies 240 pixels apart keep the strip covering the screen width for any scrollX
        // from 0 to 230.
        GameUtil.drawImage(this.background, this.scrollX, 260);
        GameUtil.drawImage(this.background, this.scrollX - 240, 260);
        GameUtil.drawImageSet(this.walkFrames, 147, 226);
        if (this.inSubMenu == 1) {
            this.panel.draw(0, 0);
            GameUtil.graphics.setColor(0);
            GameUtil.graphics.fillRect(100, 300, 40, 20);
        }
        // Submenu entries are drawn first, so the main buttons sliding out paint over them.
        if (this.inSubMenu == 1) {
            paintSubItems(totTime, frameTime);
            for (int i = 0; i < 8; i++) {
                paintMenuItem(i);
            }
        } else {
            for (int i = 0; i < 8; i++) {
                paintMenuItem(i);
            }
        }
        return 0;
    }

    int paintSubItems(int totTime, int frameTime) {
        for (int i = 0; i < this.subItemCount; i++) {
            paintSubMenuItem(i);
        }
        return 0;
    }

    void paintMenuItem(int i) {
        int bob = 0;
        if (this.selectedIndex == i) {
            // The selected button is drawn two pixels lower whenever bobPhase is 1.
            bob = this.bobPhase * 2;
        }
        // Centers the button from its stored width, then shifts it by slideOffset: a 100-pixel
        // button on a 240-wide screen sits at x 70 when the list is in place.
        int x = (GameUtil.screenWidth - this.menuItems[i].layout.first) >> 1;
        GameUtil.drawImage(this.menuItems[i].image, x + this.slideOffset, this.menuItems[i].layout.second + bob);
    }

    void paintSubMenuItem(int i) {
        int bob = 0;
        if (this.selectedIndex == i) {
            bob = this.bobPhase * 2;
        }
        int offsetY = bob + 30;
        // At 240 wide and offset -180 this gives 120 minus half the image width, which centers the
        // entry; at offset 0 the entry sits 180 pixels further right.
        GameUtil.drawImage(this.subMenuItems[i].image, (GameUtil.screenWidth - (this.subMenuItems[i].layout.first >> 1)) + this.slideOffset + 60, this.subMenuItems[i].point.y + offsetY);
    }

    /**
     * Both reset methods re-arm the one-second music delay checked in update.
     */
    void resetStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    void resetTimer() {
        this.startTime = System.currentTimeMillis();
    }
}
