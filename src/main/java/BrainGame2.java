/*
 * Runs a spot-the-difference round on two boards of numbered cards. onEnter reads a level row and
 * builds a top pile of distinct numbers split into motion groups. It copies that pile into a
 * bottom pile with shuffled motions and recolors three bottom cards so their colors differ from
 * their top twins. update animates sway and rotation each tick, and draw renders the scrolling
 * background, both boards and a divider bar. Key or pointer input goes to tryFlip, which sets
 * state and reports to the shared puzzle; resolvePick later unlocks input and counts found targets
 * until three end the round. Index i names the same card in topCards and bottomCards, while
 * topGrid and bottomGrid map cells to those indices, with -1 marking an empty cell.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class BrainGame2 extends BaseScreen {
    static final int COLS = 6;
    static final int ROWS = 4;
    static final int PHASE_IDLE = 0;
    static final int PHASE_SHOW = 1;
    static final int PHASE_HIDE = 2;
    static final int PHASE_MATCH = 3;
    static final int PHASE_DONE = 4;
    static final int SLOT_NONE = 0;
    static final int SLOT_ONE = 1;
    static final int SLOT_TWO = 2;
    static final int SLOT_THREE = 3;
    static final int SLOT_FOUR = 4;
    static final int CARD_TYPE_COUNT = 10;
    static final int GROUP_NONE = 0;
    static final int GROUP_ONE = 1;
    static final int GROUP_TWO = 2;
    static final int GROUP_THREE = 3;
    static final int GROUP_FOUR = 4;
    /**
     * Only 0 accepts input; tryFlip sets 1 after a hit on an unfound target and 2 after a miss,
     * and resolvePick sets 3 once all three targets are found.
     */
    int state;
    int minNumber;
    int maxNumber;
    int cardCount;
    /**
     * Cards per motion group: 0 stays still, 1 sways sideways, 2 sways vertically and 3 cycles
     * through four rotations; onEnter fills and clamps these so their sum does not exceed
     * cardCount.
     */
    int[] groupSizes = new int[4];
    /**
     * Top and bottom piles share indices: bottomCards[i] carries the same number and color as
     * topCards[i], except for the three recolored targets, but may have another card's motion.
     */
    Bounds[] topCards;
    Bounds[] bottomCards;
    /**
     * Each cell holds a card index into its pile or -1; clearGrids resets every cell, and
     * shuffleCards fills them.
     */
    int[][] topGrid = new int[4][6];
    int[][] bottomGrid = new int[4][6];
    /**
     * Debug grid overlay switch: drawGridLines draws only while this is above zero.
     */
    int gridVisible;
    static final int BG_COUNT = 6;
    static Image[] bgImages = new Image[6];
    static Image bgImage;
    static Image[] numberImages = new Image[9];
    int frameCounter;
    /**
     * Background offset in pixels, advanced once every two update calls and wrapped at BG_WRAP, so
     * it runs 0 to 39.
     */
    int bgScroll;
    int tickCount;
    /**
     * Color of each found target in the order found, indexed by matchCount at the time of the hit
     * and sent to GameData once the round ends.
     */
    int[] matchedColors = new int[3];
    /**
     * The three target cards whose bottom color was changed; revealed turns true when the player
     * has found that target.
     */
    PickedCard[] pickedCards = new PickedCard[3];
    /**
     * Card index of the latest hit, stored by tryFlip and matched against the targets by
     * resolvePick.
     */
    static int lastPickedId;
    static int matchCount;
    static Image markImage;
    /**
     * Cell pitch and first-cell center of a board; the drawing and hit-test code use these same
     * values as literals.
     */
    static final int CELL_W = 48;
    static final int CELL_H = 43;
    static final int GRID_X = 20;
    static final int GRID_Y = 16;
    static final int SPARE_5A = 5;
    static final int SPARE_5B = 5;
    static final int BG_WRAP = 40;
    static final int BG_WRAP_W = 40;
    static final int SPARE_1 = 1;
    static final int BG_WRAP_H = 40;
    static final int SPARE_0 = 0;
    static final int BAR_Y = 128;
    static final int SCREEN_WIDTH = 240;
    static final int BAR_HEIGHT = 4;
    static final int SPARE_5C = 5;
    static final int SPARE_5D = 5;
    static final int SPARE_5E = 5;

    BrainGame2() {
        // Grid cells must start at -1, because shuffleCards only places an index in a cell that
        // still reads -1.
        clearGrids();
        // Builds one digit strip per palette entry by recoloring the white strip, so a card's
        // color value (0 to 8) picks its image in numberImages.
        for (int k = 0; k < 9; k++) {
            numberImages[k] = GameUtil.loadRecoloredImage("Game_Brain_Right_Number_W19.png", 0xffffff, GameConstants.PALETTE[k]);
        }
        for (int i = 0; i < 6; i++) {
            bgImages[i] = GameUtil.loadImage(new StringBuffer().append("Game_Brain_Bg_0").append(i + 1).append(".png").toString());
        }
        bgImage = GameUtil.loadImage("Game_Brain_Bg_07.png");
        frameCounter = 0;
        markImage = GameUtil.loadImage("Check_3_2.png");
        topCards = null;
        bottomCards = null;
    }

    /**
     * Releases the shared static images and drops both piles; the arrays are rebuilt only by the
     * constructor and onEnter.
     */
    void unloadImages() {
        for (int k = 0; k < 9; k++) {
            GameUtil.releaseImage(numberImages[k]);
        }
        for (int l = 0; l < 6; l++) {
            GameUtil.releaseImage(bgImages[l]);
        }
        GameUtil.releaseImage(bgImage);
        GameUtil.releaseImage(markImage);
        topCards = null;
        bottomCards = null;
    }

    void onEnter(RoundState round) {
        round.setBrain2Info(new Vector6());
        // The pack row chosen in the menu selects which level table every later lookup reads.
        if (PackMenuScreen.cursorRow == 0) {
            Gameplay.levelTable = Gameplay.levelsA;
        } else if (PackMenuScreen.cursorRow == 1) {
            Gameplay.levelTable = Gameplay.levelsD;
        } else if (PackMenuScreen.cursorRow == 2) {
            Gameplay.levelTable = Gameplay.levelsC;
        } else if (PackMenuScreen.cursorRow == 3) {
            Gameplay.levelTable = Gameplay.levelsB;
        }
        // Columns 3 to 8 of the stage and round row give the number range, the card count and the
        // sizes of groups 1 to 3.
        minNumber = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][3];
        maxNumber = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][4];
        cardCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][5];
        groupSizes[1] = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][6];
        groupSizes[2] = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][7];
        groupSizes[3] = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][8];
        // Swapped so the range is ascending, since placeCards draws numbers with
        // randomInt(minNumber, maxNumber).
        if (minNumber > maxNumber) {
            int swap = minNumber;
            minNumber = maxNumber;
            maxNumber = swap;
        }
        // Whatever groups 1 to 3 leave of cardCount goes to group 0; for example, cardCount 12
        // with sizes 2, 3 and 4 gives group 0 three cards.
        int assigned = groupSizes[1] + groupSizes[2] + groupSizes[3];
        if (assigned < cardCount) {
            groupSizes[0] = cardCount - assigned;
        }
        // Clamps each group to the cards still left, groups 1 to 3 first and then group 0. For
        // example, cardCount 10 with sizes 3, 4 and 5 keeps 3 and 4, cuts group 3 to 3 and leaves
        // group 0 nothing.
        int remaining = cardCount;
        for (int g = 1; g < 4; g++) {
            if (remaining < groupSizes[g]) {
                groupSizes[g] = remaining;
            }
            remaining = remaining - groupSizes[g];
        }
        if (remaining < groupSizes[0]) {
            groupSizes[0] = remaining;
        }
        topCards = new Bounds[cardCount];
        bottomCards = new Bounds[cardCount];
        for (int i = 0; i < cardCount; i++) {
            topCards[i] = new Bounds();
            bottomCards[i] = new Bounds();
        }
        // Numbers start at -1 so isIdUsed, which scans all cardCount top slots, never matches a
        // slot not yet filled.
        for (int j = 0; j < cardCount; j++) {
            topCards[j].number = -1;
            bottomCards[j].number = -1;
        }
        // Groups take consecutive runs of topCards, so with sizes 3, 2, 0 and 1, indices 0 to 2
        // are group 0, 3 to 4 group 1 and 5 group 2.
        int offset = 0;
        for (int g = 0; g < 4; g++) {
            placeCards(g, groupSizes[g], topCards, offset);
            offset += groupSizes[g];
        }
        // Copies numbers and colors index for index into bottomCards but deals out the motion
        // fields in a random order.
        shuffleInto(topCards, bottomCards);
        for (int k = 0; k < 3; k++) {
            pickedCards[k] = new PickedCard();
        }
        // Each target must still have matching colors on both boards, which rules out cards
        // already recolored and keeps the three targets distinct. Its bottom color is then redrawn
        // until it differs from the top one.
        for (int k = 0; k < 3; k++) {
            int target;
            do {
                target = GameUtil.randomInt(0, cardCount - 1);
            } while (topCards[target].color != bottomCards[target].color);
            do {
                bottomCards[target].color = GameUtil.randomInt(0, 8);
            } while (topCards[target].color == bottomCards[target].color);
            pickedCards[k].cardIndex = target;
            pickedCards[k].revealed = false;
        }
        // Places indices 0 to cardCount-1 on both grids independently, so a card usually sits in
        // different cells on the two boards.
        shuffleCards();
        state = 0;
        matchCount = 0;
    }

    /**
     * Fills pile[offset] to pile[offset+count-1] with numbers drawn from minNumber to maxNumber
     * that no top card uses yet. The range must hold at least cardCount values for the do-while to
     * finish.
     */
    void placeCards(int group, int count, Bounds[] pile, int offset) {
        for (int i = offset; i < offset + count; i++) {
            int id;
            do {
                id = GameUtil.randomInt(minNumber, maxNumber);
            } while (isIdUsed(id));
            pile[i].number = id;
            pile[i].motion = group;
            pile[i].color = GameUtil.randomInt(0, 8);
            // Only swaying groups get a starting step; update adds it to sway each tick.
            if (group == 1 || group == 2) {
                pile[i].swayStep = 1;
            }
            pile[i].turn = 0;
        }
    }

    /**
     * Scans the top pile alone, which is enough because the bottom pile takes its numbers from it.
     */
    boolean isIdUsed(int id) {
        for (int i = 0; i < cardCount; i++) {
            if (topCards[i].number == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Layers the scrolling background, the optional debug grid and both boards, then a
     * black-outlined bar across the screen at BAR_Y, filled with the color of the selected
     * achievement item.
     */
    int draw(int gx, int gy) {
        drawBackground(gx, gy);
        drawGridLines(gx, gy);
        drawCards(gx, gy);
        GameUtil.graphics.setColor(0, 0, 0);
        GameUtil.graphics.drawRect(gx + 0, gy + BAR_Y, SCREEN_WIDTH, BAR_HEIGHT);
        GameUtil.graphics.setColor(Achievements.getItem(Achievements.getSelected()).color);
        GameUtil.graphics.fillRect(gx + 0 + 1, gy + BAR_Y + 1, 238, 2);
        return 0;
    }

    int onKeyPressed(KeyEvent key) {
        // Input is ignored while a pick awaits resolvePick or after the round ends.
        if (state != 0) {
            return -1;
        }
        switch (key.keyCode) {
            case GameCanvas.KEY_FIRE:
                if (PuzzleGame.inputLocked) break;
                Point point = new Point();
                // The fire key flips whatever sits under the pointer's current position.
                tryFlip(pointer.getPosition(point));
                break;
        }
        return 0;
    }

    int onPointerPressed(TouchEvent key) {
        // Also refuses touches while inputLocked is set, which tryFlip sets and resolvePick
        // clears.
        if (state != 0 || PuzzleGame.inputLocked) {
            return -1;
        }
        Point target = new Point();
        target.x = key.x;
        target.y = key.y;
        tryFlip(target);
        return 0;
    }

    int update() {
        tickCount++;
        // Advances the background once every second call: tickCount goes 1, then 2, resets to 0
        // and bgScroll steps by one.
        if (tickCount > 1) {
            tickCount = 0;
            bgScroll = (bgScroll + 1) % BG_WRAP;
        }
        frameCounter++;
        // Animates each placed card on both boards. Swaying cards move one pixel per tick and
        // reverse once the offset reaches magnitude 5, so sway swings between -5 and 5. Group 3
        // cards step through the four rotations on every sixth call.
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 6; c++) {
                if (topGrid[r][c] != -1) {
                    switch (topCards[topGrid[r][c]].motion) {
                        case 1:
                            topCards[topGrid[r][c]].sway = (topCards[topGrid[r][c]].sway + 1 * topCards[topGrid[r][c]].swayStep);
                            if (Math.abs(topCards[topGrid[r][c]].sway) >= 5) {
                                topCards[topGrid[r][c]].swayStep *= -1;
                            }
                            break;
                        case 2:
                            topCards[topGrid[r][c]].sway = (topCards[topGrid[r][c]].sway + 1 * topCards[topGrid[r][c]].swayStep);
                            if (Math.abs(topCards[topGrid[r][c]].sway) >= 5) {
                                topCards[topGrid[r][c]].swayStep *= -1;
                            }
                            break;
                        case 3:
                            if (frameCounter > 5) {
                                topCards[topGrid[r][c]].turn = (topCards[topGrid[r][c]].turn + 1) % 4;
                            }
                            break;
                    }
                }
                if (bottomGrid[r][c] != -1) {
                    switch (bottomCards[bottomGrid[r][c]].motion) {
                        case 1:
                            bottomCards[bottomGrid[r][c]].sway = (bottomCards[bottomGrid[r][c]].sway + 1 * bottomCards[bottomGrid[r][c]].swayStep);
                            if (Math.abs(bottomCards[bottomGrid[r][c]].sway) >= 5) {
                                bottomCards[bottomGrid[r][c]].swayStep *= -1;
                            }
                            break;
                        case 2:
                            bottomCards[bottomGrid[r][c]].sway = (bottomCards[bottomGrid[r][c]].sway + 1 * bottomCards[bottomGrid[r][c]].swayStep);
                            if (Math.abs(bottomCards[bottomGrid[r][c]].sway) >= 5) {
                                bottomCards[bottomGrid[r][c]].swayStep *= -1;
                            }
                            break;
                        case 3:
                            if (frameCounter > 5) {
                                bottomCards[bottomGrid[r][c]].turn = (bottomCards[bottomGrid[r][c]].turn + 1) % 4;
                            }
                            break;
                    }
                }
            }
        }
        // frameCounter resets only after both boards have been checked, so every group 3 card
        // turns on the same frame.
        if (frameCounter > 5) {
            frameCounter = 0;
        }
        return 0;
    }

    void clearGrids() {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 6; c++) {
                topGrid[r][c] = -1;
                bottomGrid[r][c] = -1;
            }
        }
    }

    /**
     * Picks random cells in columns 0 to 4 and rows 0 to 2 (randomInt bounds are inclusive here),
     * retrying occupied ones, so at most 15 cells are ever filled on each board.
     */
    void shuffleCards() {
        for (int i = 0; i < cardCount; i++) {
            int c;
            int r;
            do {
                c = GameUtil.randomInt(0, 4);
                r = GameUtil.randomInt(0, 2);
            } while (topGrid[r][c] != -1);
            topGrid[r][c] = i;
        }
        for (int i = 0; i < cardCount; i++) {
            int c;
            int r;
            do {
                c = GameUtil.randomInt(0, 4);
                r = GameUtil.randomInt(0, 2);
            } while (bottomGrid[r][c] != -1);
            bottomGrid[r][c] = i;
        }
    }

    /**
     * Outlines the full 6 by 4 cell layout of both boards in red, the top board from y 10 and the
     * bottom from y 138, then restores black.
     */
    void drawGridLines(int gx, int gy) {
        if (gridVisible <= 0) {
            return;
        }
        GameUtil.graphics.setColor(255, 0, 0);
        for (int r = 0; r <= 4; r++) {
            GameUtil.drawHorizontalLine(gy + 10 + r * 43, gx + 10, gx + 10 + 288);
        }
        for (int c = 0; c <= 6; c++) {
            GameUtil.drawVerticalLine(gx + 10 + c * 48, gy + 10, gy + 10 + 172);
        }
        for (int r = 0; r <= 4; r++) {
            GameUtil.drawHorizontalLine(gy + 138 + r * 43, gx + 10, gx + 10 + 288);
        }
        for (int c = 0; c <= 6; c++) {
            GameUtil.drawVerticalLine(gx + 10 + c * 48, gy + 138, gy + 138 + 172);
        }
        GameUtil.graphics.setColor(0, 0, 0);
    }

    /**
     * Draws each card centered in its cell, offset by sway along x for group 1 and along y for
     * group 2, with turn choosing the rotation. The bottom board sits 130 pixels lower, and found
     * targets get the check mark centered on top.
     */
    void drawCards(int gx, int gy) {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 6; c++) {
                int dx = 0;
                int dy = 0;
                if (topGrid[r][c] != -1) {
                    switch (topCards[topGrid[r][c]].motion) {
                        case 1:
                            dx = topCards[topGrid[r][c]].sway;
                            break;
                        case 2:
                            dy = topCards[topGrid[r][c]].sway;
                            break;
                    }
                    switch (topCards[topGrid[r][c]].turn) {
                        case 0:
                            drawNumber(gx + 20 + c * 48 + dx, gy + 16 + r * 43 + dy, topCards[topGrid[r][c]].number, topCards[topGrid[r][c]].color, 10);
                            break;
                        case 1:
                            drawNumberFlipV(gx + 20 + c * 48 + dx, gy + 16 + r * 43 + dy, topCards[topGrid[r][c]].number, topCards[topGrid[r][c]].color, 10);
                            break;
                        case 2:
                            drawNumberFlipH(gx + 20 + c * 48 + dx, gy + 16 + r * 43 + dy, topCards[topGrid[r][c]].number, topCards[topGrid[r][c]].color, 10);
                            break;
                        case 3:
                            drawNumberRotated(gx + 20 + c * 48 + dx, gy + 16 + r * 43 + dy, topCards[topGrid[r][c]].number, topCards[topGrid[r][c]].color, 10);
                            break;
                    }
                    if (isRevealed(topGrid[r][c])) {
                        GameUtil.graphics.drawImage(markImage, gx + 20 + c * 48 + dx - markImage.getWidth() / 2, gy + 16 + r * 43 + dy - markImage.getHeight() / 2, 0);
                    }
                }
            }
        }
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 6; c++) {
                int dx = 0;
                int dy = 0;
                if (bottomGrid[r][c] != -1) {
                    switch (bottomCards[bottomGrid[r][c]].motion) {
                        case 1:
                            dx = bottomCards[bottomGrid[r][c]].sway;
                            break;
                        case 2:
                            dy = bottomCards[bottomGrid[r][c]].sway;
                            break;
                    }
                    switch (bottomCards[bottomGrid[r][c]].turn) {
                        case 0:
                            drawNumber(gx + 20 + c * 48 + dx, gy + 16 + 130 + r * 43 + dy, bottomCards[bottomGrid[r][c]].number, bottomCards[bottomGrid[r][c]].color, 10);
                            break;
                        case 1:
                            drawNumberFlipV(gx + 20 + c * 48 + dx, gy + 16 + 130 + r * 43 + dy, bottomCards[bottomGrid[r][c]].number, bottomCards[bottomGrid[r][c]].color, 10);
                            break;
                        case 2:
                            drawNumberFlipH(gx + 20 + c * 48 + dx, gy + 16 + 130 + r * 43 + dy, bottomCards[bottomGrid[r][c]].number, bottomCards[bottomGrid[r][c]].color, 10);
                            break;
                        case 3:
                            drawNumberRotated(gx + 20 + c * 48 + dx, gy + 16 + 130 + r * 43 + dy, bottomCards[bottomGrid[r][c]].number, bottomCards[bottomGrid[r][c]].color, 10);
                            break;
                    }
                    if (isRevealed(bottomGrid[r][c])) {
                        GameUtil.graphics.drawImage(markImage, gx + 20 + c * 48 + dx - markImage.getWidth() / 2, gy + 16 + 130 + r * 43 + dy - markImage.getHeight() / 2, 0);
                    }
                }
            }
        }
    }

    /**
     * Centers the decimal digits of num on (cx, cy). The strip is cut into frames equal-width
     * cells, and digit character minus '0' selects the cell. For example, a 190-pixel strip gives
     * 19-pixel cells, so 42 starts 19 pixels left of cx.
     */
    void drawNumber(int cx, int cy, int num, int color, int frames) {
        char[] digits = new char[10];
        int count = StringUtil.toRadixString(num, digits, 10).length();
        int cellW = numberImages[0].getWidth() / frames;
        int cellH = numberImages[0].getHeight();
        int startX = cx - cellW * count / 2;
        int startY = cy - cellH / 2;
        for (int i = 0; i < count; i++) {
            // Draw failures are swallowed so one bad glyph does not stop the frame.
            try {
                GameUtil.graphics.drawRegion(numberImages[color], cellW * (digits[i] - 48), 0, cellW, cellH, 0, startX + cellW * i, startY, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same layout as drawNumber, but each digit is drawn rotated 90 degrees in place.
     */
    void drawNumberFlipV(int cx, int cy, int num, int color, int frames) {
        char[] digits = new char[10];
        int count = StringUtil.toRadixString(num, digits, 10).length();
        int cellW = numberImages[0].getWidth() / frames;
        int cellH = numberImages[0].getHeight();
        int startX = cx - cellW * count / 2;
        int startY = cy - cellH / 2;
        for (int i = 0; i < count; i++) {
            try {
                GameUtil.graphics.drawRegion(numberImages[color], cellW * (digits[i] - 48), 0, cellW, cellH, Sprite.TRANS_ROT90, startX + cellW * i, startY, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same layout with each digit rotated 180 degrees; drawing right to left changes only which
     * glyph lands on top where they overlap.
     */
    void drawNumberFlipH(int cx, int cy, int num, int color, int frames) {
        char[] digits = new char[10];
        int count = StringUtil.toRadixString(num, digits, 10).length();
        int cellW = numberImages[0].getWidth() / frames;
        int cellH = numberImages[0].getHeight();
        int startX = cx - cellW * count / 2;
        int startY = cy - cellH / 2;
        for (int i = count - 1; i >= 0; i--) {
            try {
                GameUtil.graphics.drawRegion(numberImages[color], cellW * (digits[i] - 48), 0, cellW, cellH, Sprite.TRANS_ROT180, startX + cellW * i, startY, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same layout with each digit rotated 270 degrees.
     */
    void drawNumberRotated(int cx, int cy, int num, int color, int frames) {
        char[] digits = new char[10];
        int count = StringUtil.toRadixString(num, digits, 10).length();
        int cellW = numberImages[0].getWidth() / frames;
        int cellH = numberImages[0].getHeight();
        int startX = cx - cellW * count / 2;
        int startY = cy - cellH / 2;
        for (int i = count - 1; i >= 0; i--) {
            try {
                GameUtil.graphics.drawRegion(numberImages[color], cellW * (digits[i] - 48), 0, cellW, cellH, Sprite.TRANS_ROT270, startX + cellW * i, startY, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Partial Fisher-Yates draw over the indices still in pool: each step takes a random index
     * from the first cardCount-i entries and moves the last live entry into its place. Only the
     * motion fields follow that draw; color and number copy straight across at i.
     */
    void shuffleInto(Bounds[] src, Bounds[] dst) {
        int[] pool = new int[cardCount];
        for (int i = 0; i < cardCount; i++) {
            pool[i] = i;
        }
        for (int i = 0; i < cardCount; i++) {
            int idx = 0;
            // On the last step just one index is left, so idx stays 0 and no random call is made.
            if (cardCount - i - 1 != 0) {
                idx = GameUtil.randomInt(0, cardCount - i - 1);
            }
            dst[i].turn = src[pool[idx]].turn;
            dst[i].motion = src[pool[idx]].motion;
            dst[i].sway = src[pool[idx]].sway;
            dst[i].swayStep = src[pool[idx]].swayStep;
            dst[i].color = src[i].color;
            dst[i].number = src[i].number;
            pool[idx] = pool[cardCount - i - 1];
        }
    }

    /**
     * Runs after a pick has been reported, releasing the input lock for either outcome.
     */
    void resolvePick() {
        int i;
        PuzzleGame.inputLocked = false;
        switch (state) {
            case 1:
                // A hit on the target that matches lastPickedId marks it found and counts it;
                // tryFlip refuses targets already found, so each one counts once.
                for (i = 0; i < 3; i++) {
                    if (pickedCards[i].cardIndex != lastPickedId)
                        continue;
                    pickedCards[i].revealed = true;
                    ++matchCount;
                }
                if (matchCount == 3) {
                    setFinished(true);
                    state = 3;
                    // Sends the three colors collected in matchedColors for this stage and round.
                    GameData.enqueue(GameManager.storage.getStageIndex(), GameCore.getRoundIndex(), matchedColors, 3);
                    break;
                }
                state = 0;
                break;
            case 2:
                state = 0;
                break;
        }
    }

    // position of a random not yet revealed target card on one of the two boards
    Point getPosition() {
        // Draws target slots until one is not yet found, then randomly chooses which board to
        // report it on; coordinates are cell centers on the board, with no screen offset.
        int pick;
        int idx;
        do {
            pick = GameUtil.randomInt(0, 2);
        } while (pickedCards[pick].revealed);
        Point slot = new Point();
        if (1 == GameUtil.randomInt(0, 1)) {
            for (idx = 0; idx < 4; idx++) {
                for (int j = 0; j < 6; j++) {
                    if (topGrid[idx][j] != pickedCards[pick].cardIndex) continue;
                    slot.x = 20 + j * 48;
                    slot.y = 16 + idx * 43;
                }
            }
        } else {
            for (idx = 0; idx < 4; idx++) {
                for (int j = 0; j < 6; j++) {
                    if (bottomGrid[idx][j] != pickedCards[pick].cardIndex) continue;
                    slot.x = 20 + j * 48;
                    slot.y = 146 + idx * 43;
                }
            }
        }
        return slot;
    }

    /**
     * The pointer space puts the top board 50 pixels down, so y below 180 selects the top grid;
     * the cell is (y - 50) / 43 by x / 48, and the lower board starts 130 pixels further down.
     */
    int cardAt(Point pt) {
        if (pt.y - 50 < 130) {
            int jTop = (pt.x - 0) / 48;
            int iTop = (pt.y - 50) / 43;
            return topGrid[iTop][jTop];
        }
        int jBot = (pt.x - 0) / 48;
        int iBot = (pt.y - 50 - 130) / 43;
        return bottomGrid[iBot][jBot];
    }

    /**
     * Locks input, finds the card near the point and reports the answer to the puzzle. Empty
     * space, a card that is not a target, or a target already found counts as a miss (state 2). A
     * new target sets state 1 and freezes that card on both boards so the mark sits still.
     */
    boolean tryFlip(Point pos) {
        PuzzleGame.inputLocked = true;
        int hit = 0;
        // probe a 5x5 area around the point until a card is found
        for (int s = 0; s < 25; s++) {
            // s / 5 steps the x offset from -2 to 2 and s % 5 steps the y offset; for example, s =
            // 7 probes (x - 1, y).
            hit = cardAt(new Point(pos.x - 2 + s / 5, pos.y - 2 + s % 5));
            if (-1 != hit) break;
        }
        if (-1 == hit || !isPicked(hit) || isRevealed(hit)) {
            BaseScreen.puzzle.reportAnswer(pos, null, 0, 0, false);
            state = 2;
            return false;
        }
        lastPickedId = hit;
        // Two points filled by locateCard give the card's cell on each board, for the puzzle to
        // show both copies.
        Point[] positions = new Point[2];
        int k = 0;
        while (k < 2) {
            positions[k] = new Point();
            ++k;
        }
        locateCard(hit, positions);
        BaseScreen.puzzle.reportAnswer(pos, positions, 2, 1, true);
        state = 1;
        topCards[hit].motion = 0;
        topCards[hit].turn = 0;
        bottomCards[hit].motion = 0;
        bottomCards[hit].turn = 0;
        // The color recorded depends on the board touched, so it can be the top or the recolored
        // bottom value.
        Bounds[] pile = pos.y - 50 < 130 ? topCards : bottomCards;
        matchedColors[matchCount] = pile[hit].color;
        return true;
    }

    /**
     * True when id is one of the three recolored targets, found or not.
     */
    boolean isPicked(int id) {
        for (int i = 0; i < 3; i++) {
            if (id != pickedCards[i].cardIndex) continue;
            return true;
        }
        return false;
    }

    /**
     * True only when id is a target the player has already found.
     */
    boolean isRevealed(int id) {
        for (int i = 0; i < 3; i++) {
            if (id != pickedCards[i].cardIndex || !pickedCards[i].revealed) continue;
            return true;
        }
        return false;
    }

    /**
     * Writes the cell center of card id on the top board into out[0] and on the bottom board into
     * out[1], in the same pointer space as cardAt (y offset 66 = 16 + 50 and 196 = 16 + 130 + 50).
     */
    void locateCard(int id, Point[] out) {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 6; c++) {
                if (topGrid[r][c] != id) continue;
                out[0].x = 20 + c * 48;
                out[0].y = 66 + r * 43;
                break;
            }
        }
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 6; c++) {
                if (bottomGrid[r][c] != id) continue;
                out[1].x = 20 + c * 48;
                out[1].y = 196 + r * 43;
                break;
            }
        }
    }

    /**
     * Fills a grey 240 by 260 backdrop, then draws bgImage shifted up-left by the scroll: x = gx -
     * (40 - bgScroll) and y = gy - bgScroll, so bgScroll 10 puts it at (gx - 30, gy - 10).
     */
    void drawBackground(int gx, int gy) {
        int x;
        GameUtil.graphics.setColor(170, 174, 177);
        GameUtil.graphics.fillRect(gx, gy, 240, 260);
        int num = 0;
        int wrapW = 40;
        int wrapH = 40;
        x = gx + num * wrapW / 1 - (wrapW / 40 * (40 - bgScroll));
        int y = gy + num * wrapH / 1 - wrapH / 40 * bgScroll;
        GameUtil.graphics.drawImage(bgImage, x + 0, y + 0, 0);
    }

    /**
     * One recolored target: cardIndex is its index in both piles, and revealed records whether the
     * player has found it.
     */
    class PickedCard {
        int cardIndex;
        boolean revealed;

        PickedCard() {
        }
    }
}
