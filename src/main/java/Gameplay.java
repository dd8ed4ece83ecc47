/*
 * Runs one round of a difference-finding board: onEnter reads the current stage and round from one
 * of four static level tables, lays out two or three copies of a sheet image, and fills the cells
 * grid so that, for three randomly chosen target rows, one copy shows the alternate slot image.
 * Taps from onPointerPressed or onKeyPressed go through tryPick, which probes around the tap with
 * checkHit and cellAt and reports hits or misses to BaseScreen.puzzle. A hit moves state to 1 and
 * locks input until resolvePick marks the target found and either returns to state 0 or finishes
 * the round. All board data lives in static fields shared by these methods, so onEnter must run
 * before draw, the pick methods or getPosition.
 */
import javax.microedition.lcdui.Image;

class Gameplay extends BaseScreen {
    /**
     * One of the three difference targets: kind holds the pair index drawn by pickTargets, and
     * done becomes true once markFound has handled a hit on it.
     */
    class Selection {
        int kind;
        boolean done;
    }

    /**
     * One drawn piece of a column: position is its top-left corner relative to the column origin,
     * hitOffset is the point inside it used for the hit marker, and index is the sheet slot number
     * plus one.
     */
    class Cell {
        Image image;
        Point position = new Point();
        Point hitOffset = new Point();
        int index;
    }

    /**
     * One copy of the sheet image, placed on screen at origin; cell positions are added to this
     * origin.
     */
    class Column {
        Image image;
        Point origin = new Point();
    }

    static final int KIND_FIRST = 0;
    static final int KIND_SECOND = 1;
    static final int KIND_THIRD = 2;
    static final int KIND_FOURTH = 3;
    static final int KIND_FIFTH = 4;
    static final int STATE_PLAY = 1;
    static final int LAYOUT_SCROLL = 5;
    static final int LAYOUT_LOOP = 5;
    static final int ORIGIN_X = 0;
    static final int ROW_Y = 128;
    static final int BOARD_LENGTH = 240;
    static final int BAR_THICKNESS = 4;
    static final int COLUMN_X = 118;
    static final int ORIGIN_Y = 0;
    static final int BAR_WIDTH = 4;
    static final int COLUMN_HEIGHT = 260;
    static final int ZERO_X = 0;
    static final int ROW_Y_SECOND = 84;
    static final int BOARD_SPAN = 240;
    static final int BAR_LENGTH = 4;
    static final int ROW_Y_THIRD = 172;
    static int[][][] levelsA;
    static int[][][] levelsB;
    static int[][][] levelsC;
    static int[][][] levelsD;

    /**
     * Round phase: 0 accepts input, 1 means a hit is waiting for resolvePick, 3 is set once every
     * target is found; resolvePick also returns 2 to 0.
     */
    static int state;
    /**
     * Chosen by onEnter from PackMenuScreen.cursorRow and indexed as [stage][round][field].
     */
    static int[][][] levelTable;
    static LevelParams level = new LevelParams();
    /**
     * Number of board copies in use: 3 when level.rows is 4, otherwise 2.
     */
    static int columnCount;
    static Column[] columns = new Column[3];
    /**
     * Indexed [pair][column]. A sheet may hold at most 14 pairs, which is objectCount >> 1, or
     * onEnter will step past the array.
     */
    static Cell[][] cells = new Cell[14][3];
    static boolean vertical;
    /**
     * Pair index of the most recent hit; 255 stands for none.
     */
    static int foundIndex;
    static int foundSize;
    static Image cursorImage;
    static Image[] errorImages = new Image[2];
    /**
     * System time in milliseconds of the last miss reported by tryPick.
     */
    static long lastTime;
    static Selection[] targets = new Selection[3];
    /**
     * Horizontal shift from 0 to 239 used only when level.rows is 5; draw adds it and the pick
     * code subtracts it so taps map back onto the unshifted board.
     */
    static int scroll;
    /**
     * Set by getPosition: the target slot and the column it picked.
     */
    static int chosen;
    static int chosenColumn;
    /**
     * When true, draw outlines each cell's bounds in white.
     */
    static boolean debug;

    /**
     * Creates the target and cell holders and loads the shared check-mark and error images. Column
     * objects are only built in onEnter, so columns stays empty until then.
     */
    Gameplay() {
        for (int i = 0; i < 3; ++i) {
            this.targets[i] = new Selection();
        }
        for (int i = 0; i < 14; ++i) {
            for (int c = 0; c < 3; ++c) {
                this.cells[i][c] = new Cell();
            }
        }
        this.state = 0;
        this.columnCount = 0;
        // 255 is the same "nothing" value that cellAt returns.
        this.foundIndex = 255;
        this.foundSize = 0;
        this.debug = false;
        this.scroll = 0;
        Gameplay.cursorImage = GameUtil.loadImage("Check_3_2.png");
        this.errorImages[0] = GameUtil.loadImage("Error_1.png");
        this.errorImages[1] = GameUtil.loadImage("Error_2.png");
    }

    /**
     * Releases every image this screen loads. It reads columns[i].image, so it expects onEnter to
     * have filled columns first.
     */
    void releaseImages() {
        GameUtil.releaseImage(Gameplay.cursorImage);
        for (int i = 0; i < 14; ++i) {
            for (int c = 0; c < 3; ++c) {
                GameUtil.releaseImage(this.cells[i][c].image);
            }
        }
        for (int i = 0; i < 3; ++i) {
            GameUtil.releaseImage(this.columns[i].image);
        }
        GameUtil.releaseImage(this.errorImages[0]);
        GameUtil.releaseImage(this.errorImages[1]);
    }

    /**
     * Builds the board for the current stage and round. Each sheet has objectCount slots taken in
     * pairs (2i, 2i+1). For a target pair, exactly one column gets the odd slot 2i+1 and the
     * others get 2i. Other pairs show slot 2i everywhere.
     */
    void onEnter(final RoundState round) {
        // Cursor rows 0 to 3 each pick a table. Any other value leaves levelTable as it was, so it
        // must already be set, or the lookups below fail.
        if (PackMenuScreen.cursorRow == 0) {
            this.levelTable = Gameplay.levelsA;
        } else if (PackMenuScreen.cursorRow == 1) {
            this.levelTable = Gameplay.levelsD;
        } else if (PackMenuScreen.cursorRow == 2) {
            this.levelTable = Gameplay.levelsC;
        } else if (PackMenuScreen.cursorRow == 3) {
            this.levelTable = Gameplay.levelsB;
        }
        // Table field 2 is the sheet, field 4 the layout code kept in level.rows, and fields 5 and
        // 6 the kind range. The range is read only when field 0 is 0; otherwise the values left by
        // ensureParams remain.
        Gameplay.level = round.ensureParams(Gameplay.level);
        Gameplay.level.sheetIndex = this.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][2];
        Gameplay.level.rows = this.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][4];
        if (this.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 0) {
            Gameplay.level.rangeMin = this.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][5];
            Gameplay.level.rangeMax = this.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][6];
        }
        final ItemBank[] banks = GameManager.storage.getPackManager().getSheets();
        if (Gameplay.level.rows == 4) {
            Gameplay.columnCount = 3;
        } else {
            Gameplay.columnCount = 2;
        }
        for (int i = 0; i < 3; ++i) {
            Gameplay.columns[i] = new Column();
        }
        Gameplay.columns[0].image = GameUtil.loadImage(banks[Gameplay.level.sheetIndex].items.imageName);
        // A wider-than-tall sheet sets vertical to false and the copies are stacked top to bottom.
        // Otherwise they sit side by side.
        if (Gameplay.columns[0].image.getWidth() > Gameplay.columns[0].image.getHeight()) {
            Gameplay.vertical = false;
        } else {
            Gameplay.vertical = true;
        }
        if (Gameplay.level.rows == 2 || Gameplay.level.rows == 3) {
            Gameplay.columns[1].image = GameUtil.loadImage(banks[Gameplay.level.sheetIndex].items.imageName);
        } else {
            Gameplay.columns[1].image = GameUtil.loadImage(banks[Gameplay.level.sheetIndex].items.imageName);
        }
        if (Gameplay.level.rows == 4) {
            Gameplay.columns[2].image = GameUtil.loadImage(banks[Gameplay.level.sheetIndex].items.imageName);
        }
        if (Gameplay.vertical) {
            // Splits the 240-pixel width into equal spans with 4-pixel gaps. For 2 columns, (240 -
            // 4) / 2 = 118, so the second copy starts at x = 0 + 118 + 4 = 122.
            final int span = (240 - 4 * (Gameplay.columnCount - 1)) / Gameplay.columnCount;
            Gameplay.columns[0].origin.x = 0;
            Gameplay.columns[0].origin.y = 50;
            Gameplay.columns[1].origin.x = Gameplay.columns[0].origin.x + span + 4;
            Gameplay.columns[1].origin.y = Gameplay.columns[0].origin.y;
        } else {
            // Splits 260 pixels of height the same way. For 2 columns the span is 128, so the
            // second copy sits at y = 50 + 128 + 4 = 182. For 3 columns the span is 84, so the
            // copies sit at y = 50, 138 and 226.
            final int span = (260 - 4 * (Gameplay.columnCount - 1)) / Gameplay.columnCount;
            Gameplay.columns[0].origin.x = 0;
            Gameplay.columns[0].origin.y = 50;
            Gameplay.columns[1].origin.x = Gameplay.columns[0].origin.x;
            Gameplay.columns[1].origin.y = Gameplay.columns[0].origin.y + span + 4;
            if (Gameplay.level.rows == 4) {
                Gameplay.columns[2].origin.x = Gameplay.columns[1].origin.x;
                Gameplay.columns[2].origin.y = Gameplay.columns[1].origin.y + span + 4;
            }
        }
        // Targets must be drawn before the loop so that isTarget can decide which pairs get an odd
        // variant.
        pickTargets();
        int third = -1;
        for (int i = 0; i < banks[Gameplay.level.sheetIndex].items.objectCount >> 1; ++i) {
            final int base = i * 2;
            int first;
            int second;
            if (isTarget(i)) {
                // one column gets the odd (altered) variant of the slot
                if (Gameplay.level.rows == 4) {
                    // Three-column case. The switch bumps one of the three slot numbers to base +
                    // 1 for results 0 to 2. For example, i = 3 and result 1 gives first = 6,
                    // second = 7, third = 6.
                    first = (second = (third = base));
                    switch (GameUtil.randomRange(0, 3)) {
                        case 0: {
                            ++first;
                            break;
                        }
                        case 1: {
                            ++second;
                            break;
                        }
                        case 2: {
                            ++third;
                            break;
                        }
                    }
                } else {
                    // Two-column case: variant ^ 1 gives the other slot of the pair. For example,
                    // base 6 and variant 1 put slot 7 in column 0 and slot 6 in column 1.
                    final int variant = GameUtil.randomRange(0, 2);
                    final int other = variant ^ 1;
                    first = variant + base;
                    second = other + base;
                }
            } else {
                first = (second = base);
                if (Gameplay.level.rows == 4) {
                    third = base;
                }
            }
            // index stores slot + 1. cellAt subtracts the 1 again, and checkHit turns the slot
            // back into a pair with >> 1.
            this.cells[i][0].index = first + 1;
            this.cells[i][0].image = GameUtil.loadImage(banks[Gameplay.level.sheetIndex].slots[first].label);
            this.cells[i][0].position.setPosition(banks[Gameplay.level.sheetIndex].slots[first].x, banks[Gameplay.level.sheetIndex].slots[first].y);
            this.cells[i][0].hitOffset.setPosition(banks[Gameplay.level.sheetIndex].slots[first].width, banks[Gameplay.level.sheetIndex].slots[first].height);
            this.cells[i][1].index = second + 1;
            if (Gameplay.level.rows == 2 || Gameplay.level.rows == 3) {
                // mirrored layout: the second column is flipped horizontally
                this.cells[i][1].image = GameUtil.loadImage(banks[Gameplay.level.sheetIndex].slots[second].label);
                // Mirrors the cell across the column. For example, a column 118 wide, slot x 10
                // and image width 20 give x = 118 - 30 = 88. The marker offset is mirrored inside
                // the image in the same way.
                this.cells[i][1].position.x = Gameplay.columns[1].image.getWidth() - (banks[Gameplay.level.sheetIndex].slots[second].x + this.cells[i][1].image.getWidth());
                this.cells[i][1].position.y = banks[Gameplay.level.sheetIndex].slots[second].y;
                this.cells[i][1].hitOffset.x = this.cells[i][1].image.getWidth() - banks[Gameplay.level.sheetIndex].slots[second].width;
                this.cells[i][1].hitOffset.y = banks[Gameplay.level.sheetIndex].slots[second].height;
            } else {
                this.cells[i][1].image = GameUtil.loadImage(banks[Gameplay.level.sheetIndex].slots[second].label);
                this.cells[i][1].position.setPosition(banks[Gameplay.level.sheetIndex].slots[second].x, banks[Gameplay.level.sheetIndex].slots[second].y);
                this.cells[i][1].hitOffset.setPosition(banks[Gameplay.level.sheetIndex].slots[second].width, banks[Gameplay.level.sheetIndex].slots[second].height);
                if (Gameplay.level.rows == 4) {
                    this.cells[i][2].index = third + 1;
                    this.cells[i][2].image = GameUtil.loadImage(banks[Gameplay.level.sheetIndex].slots[third].label);
                    this.cells[i][2].position.setPosition(banks[Gameplay.level.sheetIndex].slots[third].x, banks[Gameplay.level.sheetIndex].slots[third].y);
                    this.cells[i][2].hitOffset.setPosition(banks[Gameplay.level.sheetIndex].slots[third].width, banks[Gameplay.level.sheetIndex].slots[third].height);
                }
            }
        }
    }

    /**
     * True only when all three targets are done.
     */
    static boolean allFound() {
        for (int i = 0; i < 3; ++i) {
            if (!Gameplay.targets[i].done) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws kinds from rangeMin to rangeMax until three distinct values are stored. The inner scan
     * stops at the first duplicate, so k == i means the new kind is unused. The range must hold at
     * least three values, or the loop never ends.
     */
    static void pickTargets() {
        int i = 0;
        int j = 0;
        do {
            final int kind = GameUtil.randomRange(Gameplay.level.rangeMin, Gameplay.level.rangeMax);
            int k;
            for (k = 0; k < i && Gameplay.targets[k].kind != kind; ++k) {}
            if (i == 0 || (i > 0 && k == i)) {
                Gameplay.targets[i].kind = kind;
                ++i;
            }
        } while (i < 3);
    }

    /**
     * Linear scan: true if any of the three targets has this pair index, whether found or not.
     */
    static boolean isTarget(final int kind) {
        for (int i = 0; i < 3; ++i) {
            if (Gameplay.targets[i].kind == kind) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only if a target with this kind exists and is already marked done.
     */
    static boolean isFound(final int kind) {
        for (int i = 0; i < 3; ++i) {
            if (Gameplay.targets[i].kind == kind && Gameplay.targets[i].done) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignored unless state is 0. The fire key picks at the pointer's position after undoing the
     * scroll shift and wrapping into 0 to 239. For example, x 30 with scroll 50 gives -20 + 240 =
     * 220.
     */
    int onKeyPressed(final KeyEvent keyEvent) {
        if (Gameplay.state != 0) {
            return -1;
        }
        Point point = new Point();
        switch (keyEvent.keyCode) {
            case GameCanvas.KEY_FIRE: {
                if (PuzzleGame.inputLocked) {
                    break;
                }
                point = this.pointer.getPosition(point);
                point.translate(-Gameplay.scroll, 0);
                point.x = (point.x + 240) % 240;
                this.tryPick(point);
                break;
            }
        }
        return 0;
    }

    /**
     * Same mapping as the fire key, applied to the touch point. It is also rejected while input is
     * locked by a pending pick.
     */
    int onPointerPressed(final TouchEvent touchEvent) {
        if (Gameplay.state != 0 || PuzzleGame.inputLocked) {
            return -1;
        }
        Point point = new Point();
        point.x = touchEvent.x;
        point.y = touchEvent.y;
        point.translate(-Gameplay.scroll, 0);
        point.x = (point.x + 240) % 240;
        this.tryPick(point);
        return 0;
    }

    /**
     * Locks input, then tries 25 probe points. For each probe it checks the tapped copy directly,
     * then the matching point in the next column, and for three-column layouts the column after
     * that too, so a tap on either side of a difference counts. Returns true on the first hit.
     * Otherwise it reports a miss at the tap in board coordinates and returns false.
     */
    boolean tryPick(final Point tap) {
        PuzzleGame.inputLocked = true;
        Point target = null;
        // probe a 5x5 neighbourhood around the tap, also in the matching spot of the other columns
        for (int i = 0; i < 25; ++i) {
            // i / 5 gives the x offset and i % 5 the y offset, each from -2 to +2. i = 0 probes
            // (-2, -2) and i = 24 probes (+2, +2).
            final Point probe = new Point(tap.x - 2 + i / 5, tap.y - 2 + i % 5);
            target = new Point(probe.x, probe.y);
            // checkHit changes the passed point's x in place. The method returns at once after any
            // hit, so the changed point is never used again here.
            if (this.checkHit(tap, probe)) {
                return true;
            }
            // If the probe lies outside every column, target keeps the probe's own coordinates and
            // the same spot is checked again.
            final int columnAt = columnAt(probe);
            final int other = (columnAt + 1) % Gameplay.columnCount;
            if (columnAt >= 0) {
                target = this.mirrorPoint(probe, columnAt, other);
            }
            switch (Gameplay.level.rows) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 5: {
                    if (this.checkHit(probe, target)) {
                        return true;
                    }
                    break;
                }
                case 4: {
                    if (this.checkHit(probe, target)) {
                        return true;
                    }
                    // Wraps the index around the columns. For example, a tap in column 1 checks
                    // column 2 and then column 0.
                    final int third = (other + 1) % Gameplay.columnCount;
                    if (columnAt >= 0) {
                        target = this.mirrorPoint(probe, columnAt, third);
                    }
                    if (!this.checkHit(probe, target)) {
                        break;
                    }
                    return true;
                }
            }
        }
        target = new Point(tap.x, tap.y);
        // Adds the scroll back and wraps, so the miss is reported where it appears on screen.
        target.x = (target.x + Gameplay.scroll + 240) % 240;
        BaseScreen.puzzle.reportAnswer(target, null, Gameplay.columnCount, 0, false);
        Gameplay.lastTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Marks every target whose kind matches. Kinds are distinct after pickTargets, so at most one
     * changes.
     */
    static void markFound(final int kind) {
        for (int i = 0; i < 3; ++i) {
            if (Gameplay.targets[i].kind == kind) {
                Gameplay.targets[i].done = true;
            }
        }
    }

    /**
     * Returns the slot number of the cell whose image rectangle contains the point, or 255 if none
     * does. Pairs are scanned from last to first, so a later pair wins where rectangles overlap.
     * Pairs already found are skipped, so they can't be hit twice.
     */
    static int cellAt(final Point point) {
        final Rect4 rect4 = new Rect4();
        for (int i = (GameManager.storage.getPackManager().getSheets()[Gameplay.level.sheetIndex].items.objectCount >> 1) - 1; i >= 0; --i) {
            for (int j = 0; j < Gameplay.columnCount; ++j) {
                rect4.left = Gameplay.columns[j].origin.x + Gameplay.cells[i][j].position.x;
                rect4.top = Gameplay.columns[j].origin.y + Gameplay.cells[i][j].position.y;
                rect4.right = rect4.left + Gameplay.cells[i][j].image.getWidth();
                rect4.bottom = rect4.top + Gameplay.cells[i][j].image.getHeight();
                if (rect4.contains(point) && !isFound(i)) {
                    return Gameplay.cells[i][j].index - 1;
                }
            }
        }
        return 255;
    }

    /**
     * Grades a pair by the largest width and height among its column images. 2 means both are at
     * most 20, 1 means both are at most 30, and 0 means anything bigger. For example, 25 by 18
     * gives 1.
     */
    static int cellSize(final int row) {
        final IntPair pair = new IntPair(0, 0);
        for (int i = 0; i < Gameplay.columnCount; ++i) {
            if (pair.first < Gameplay.cells[row][i].image.getWidth()) {
                pair.first = Gameplay.cells[row][i].image.getWidth();
            }
            if (pair.second < Gameplay.cells[row][i].image.getHeight()) {
                pair.second = Gameplay.cells[row][i].image.getHeight();
            }
        }
        if (pair.first <= 30 && pair.second <= 30) {
            if (pair.first <= 20 && pair.second <= 20) {
                return 2;
            }
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Only the scrolling layout (rows 5) moves, by one pixel per call. It wraps from 239 back to
     * 0, matching the 240-wide board.
     */
    int update() {
        if (Gameplay.level.rows == 5) {
            ++Gameplay.scroll;
            if (Gameplay.scroll >= 240) {
                Gameplay.scroll = 0;
            }
        }
        return 0;
    }

    /**
     * Draws the divider for the layout first, then the board copies and their cells, then a check
     * mark centred on each cell's hitOffset point for every found pair. The divider is a black
     * outline with a 1-pixel inset fill in the selected achievement item's colour.
     */
    int draw(final int offsetX, final int offsetY) {
        switch (Gameplay.level.rows) {
            case 0:
            case 2:
            case 5: {
                GameUtil.graphics.setColor(0, 0, 0);
                GameUtil.graphics.drawRect(offsetX + ORIGIN_X, offsetY + ROW_Y, BOARD_LENGTH, BAR_THICKNESS);
                GameUtil.graphics.setColor(Achievements.getItem(Achievements.getSelected()).color);
                GameUtil.graphics.fillRect(offsetX + ORIGIN_X + 1, offsetY + ROW_Y + 1, 238, 2);
                break;
            }
            case 1:
            case 3: {
                GameUtil.graphics.setColor(0, 0, 0);
                GameUtil.graphics.drawRect(offsetX + COLUMN_X, offsetY + ORIGIN_Y, BAR_WIDTH, COLUMN_HEIGHT);
                GameUtil.graphics.setColor(Achievements.getItem(Achievements.getSelected()).color);
                GameUtil.graphics.fillRect(offsetX + COLUMN_X + 1, offsetY + ORIGIN_Y + 1, 2, 258);
                break;
            }
            case 4: {
                GameUtil.graphics.setColor(0, 0, 0);
                GameUtil.graphics.drawRect(offsetX + ZERO_X, offsetY + ROW_Y_SECOND, BOARD_SPAN, BAR_LENGTH);
                GameUtil.graphics.setColor(Achievements.getItem(Achievements.getSelected()).color);
                GameUtil.graphics.fillRect(offsetX + ZERO_X + 1, offsetY + ROW_Y_SECOND + 1, 238, 2);
                GameUtil.graphics.setColor(0, 0, 0);
                GameUtil.graphics.drawRect(offsetX + ZERO_X, offsetY + ROW_Y_THIRD, BOARD_SPAN, BAR_LENGTH);
                GameUtil.graphics.setColor(Achievements.getItem(Achievements.getSelected()).color);
                GameUtil.graphics.fillRect(offsetX + ZERO_X + 1, offsetY + ROW_Y_THIRD + 1, 238, 2);
                break;
            }
        }
        // Images get offsetX added to x, but their y positions use the column origin alone.
        if (Gameplay.level.rows != 5) {
            for (int i = 0; i < Gameplay.columnCount; ++i) {
                GameUtil.graphics.drawImage(Gameplay.columns[i].image, offsetX + Gameplay.columns[i].origin.x, Gameplay.columns[i].origin.y, 0);
            }
            final Point point = new Point();
            final ItemBank[] banks = GameManager.storage.getPackManager().getSheets();
            for (int j = 0; j < banks[Gameplay.level.sheetIndex].items.objectCount >> 1; ++j) {
                for (int k = 0; k < Gameplay.columnCount; ++k) {
                    final Image image = Gameplay.cells[j][k].image;
                    point.x = Gameplay.columns[k].origin.x + Gameplay.cells[j][k].position.x + offsetX;
                    point.y = Gameplay.columns[k].origin.y + Gameplay.cells[j][k].position.y;
                    GameUtil.graphics.drawImage(image, point.x, point.y, 0);
                    if (Gameplay.debug) {
                        GameUtil.graphics.setColor(255, 255, 255);
                        GameUtil.graphics.drawRect(point.x, point.y, image.getWidth(), image.getHeight());
                    }
                }
            }
            for (int row = 0; row < banks[Gameplay.level.sheetIndex].items.objectCount >> 1; ++row) {
                if (isFound(row)) {
                    for (int col = 0; col < Gameplay.columnCount; ++col) {
                        point.x = Gameplay.columns[col].origin.x + Gameplay.cells[row][col].position.x;
                        point.y = Gameplay.columns[col].origin.y + Gameplay.cells[row][col].position.y;
                        // Subtracting half the cursor size centres the check mark on the cell's
                        // hitOffset point.
                        GameUtil.graphics.drawImage(Gameplay.cursorImage, offsetX + point.x + Gameplay.cells[row][col].hitOffset.x - (Gameplay.cursorImage.getWidth() >> 1), point.y + Gameplay.cells[row][col].hitOffset.y - (Gameplay.cursorImage.getHeight() >> 1), 0);
                    }
                }
            }
        } else {
            // scrolling layout: everything is drawn twice to wrap around the board width
            for (int col = 0; col < Gameplay.columnCount; ++col) {
                // Each image is drawn at x + scroll and again 240 pixels to the left, so the copy
                // fills the gap that scrolling opens. For example, scroll 100 draws at x + 100 and
                // x - 140.
                GameUtil.graphics.drawImage(Gameplay.columns[col].image, offsetX + Gameplay.columns[col].origin.x + Gameplay.scroll, Gameplay.columns[col].origin.y, 0);
                GameUtil.graphics.drawImage(Gameplay.columns[col].image, offsetX + Gameplay.columns[col].origin.x + Gameplay.scroll - 240, Gameplay.columns[col].origin.y, 0);
            }
            final Point point = new Point();
            final ItemBank[] banks = GameManager.storage.getPackManager().getSheets();
            for (int row = 0; row < banks[Gameplay.level.sheetIndex].items.objectCount >> 1; ++row) {
                for (int col = 0; col < Gameplay.columnCount; ++col) {
                    final Image image = Gameplay.cells[row][col].image;
                    point.x = Gameplay.columns[col].origin.x + Gameplay.cells[row][col].position.x + offsetX + Gameplay.scroll;
                    point.y = Gameplay.columns[col].origin.y + Gameplay.cells[row][col].position.y;
                    GameUtil.graphics.drawImage(image, point.x, point.y, 0);
                    GameUtil.graphics.drawImage(image, point.x - 240, point.y, 0);
                    if (Gameplay.debug) {
                        GameUtil.graphics.setColor(255, 255, 255);
                        GameUtil.graphics.drawRect(point.x, point.y, image.getWidth(), image.getHeight());
                    }
                }
            }
            for (int row = 0; row < banks[Gameplay.level.sheetIndex].items.objectCount >> 1; ++row) {
                if (isFound(row)) {
                    for (int col = 0; col < Gameplay.columnCount; ++col) {
                        point.x = Gameplay.columns[col].origin.x + Gameplay.cells[row][col].position.x;
                        point.y = Gameplay.columns[col].origin.y + Gameplay.cells[row][col].position.y;
                        GameUtil.graphics.drawImage(Gameplay.cursorImage, offsetX + point.x + Gameplay.cells[row][col].hitOffset.x + Gameplay.scroll - (Gameplay.cursorImage.getWidth() >> 1), point.y + Gameplay.cells[row][col].hitOffset.y - (Gameplay.cursorImage.getHeight() >> 1), 0);
                        GameUtil.graphics.drawImage(Gameplay.cursorImage, offsetX + point.x + Gameplay.cells[row][col].hitOffset.x + Gameplay.scroll - 240 - (Gameplay.cursorImage.getWidth() >> 1), point.y + Gameplay.cells[row][col].hitOffset.y - (Gameplay.cursorImage.getHeight() >> 1), 0);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Looks up the cell under the probe, and succeeds only if its pair is an unfound target. On
     * success it records the pair, sets state 1 and its size grade, and reports the hit point of
     * that pair in every column. Those points have scroll added and are wrapped into 0 to 239 in
     * screen space. Otherwise it changes nothing and returns false.
     */
    boolean checkHit(final Point tap, final Point probe) {
        final int cellAt = cellAt(probe);
        if (cellAt != 255) {
            // Both slots of a pair map to the same row. For example, slots 6 and 7 both give row
            // 3.
            final int row = cellAt >> 1;
            if (isTarget(row)) {
                Gameplay.foundIndex = row;
                Gameplay.state = 1;
                Gameplay.foundSize = cellSize(Gameplay.foundIndex);
                // Three points are always allocated, but only the first columnCount are filled,
                // and that count is passed along with them.
                final Point[] positions = new Point[3];
                for (int i = 0; i < 3; ++i) {
                    positions[i] = new Point();
                }
                for (int j = 0; j < Gameplay.columnCount; ++j) {
                    positions[j].x = (Gameplay.columns[j].origin.x + Gameplay.cells[Gameplay.foundIndex][j].position.x + Gameplay.cells[Gameplay.foundIndex][j].hitOffset.x + Gameplay.scroll + 240) % 240;
                    positions[j].y = Gameplay.columns[j].origin.y + Gameplay.cells[Gameplay.foundIndex][j].position.y + Gameplay.cells[Gameplay.foundIndex][j].hitOffset.y;
                }
                final Point hitPoint = tap;
                // This writes into the caller's point, because hitPoint is the same object as tap.
                hitPoint.x = (hitPoint.x + 240 + Gameplay.scroll) % 240;
                BaseScreen.puzzle.reportAnswer(hitPoint, positions, Gameplay.columnCount, Gameplay.foundSize, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first column whose image rectangle contains the point, with all four edges
     * included, or -1 when none does.
     */
    static int columnAt(final Point point) {
        for (int i = 0; i < Gameplay.columnCount; ++i) {
            if (Gameplay.columns[i].origin.x <= point.x && Gameplay.columns[i].origin.y <= point.y && Gameplay.columns[i].origin.x + Gameplay.columns[i].image.getWidth() >= point.x && Gameplay.columns[i].origin.y + Gameplay.columns[i].image.getHeight() >= point.y) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps a point in one column to the matching point in another. Most layouts just move it by
     * the difference in origins. For example, stacked origins at y 50 and y 182 turn (40, 70) into
     * (40, 202). Layouts 2 and 3 also mirror x to match the flipped second column: origins 0 and
     * 122 with width 118 turn x 30 into 122 + 118 - 30 = 210.
     */
    Point mirrorPoint(final Point source, final int from, final int to) {
        final Point result = new Point();
        switch (Gameplay.level.rows) {
            case 0:
            case 1:
            case 4:
            case 5: {
                result.x = source.x - Gameplay.columns[from].origin.x + Gameplay.columns[to].origin.x;
                result.y = source.y - Gameplay.columns[from].origin.y + Gameplay.columns[to].origin.y;
                break;
            }
            case 2:
            case 3: {
                result.y = source.y - Gameplay.columns[from].origin.y + Gameplay.columns[to].origin.y;
                result.x = Gameplay.columns[to].origin.x + Gameplay.columns[to].image.getWidth() - (source.x - Gameplay.columns[from].origin.x);
                break;
            }
        }
        return result;
    }

    /**
     * Clears the input lock that tryPick set, and settles the pending state. A pending hit marks
     * its target found. When that completes all three, the round is flagged finished, moves to
     * state 3, and queues the three kinds with the stage and round indexes. Otherwise play returns
     * to state 0.
     */
    void resolvePick() {
        PuzzleGame.inputLocked = false;
        switch (Gameplay.state) {
            case 1: {
                markFound(Gameplay.foundIndex);
                if (allFound()) {
                    this.setFinished(true);
                    Gameplay.state = 3;
                    final int[] kinds = new int[3];
                    for (int i = 0; i < 3; ++i) {
                        kinds[i] = Gameplay.targets[i].kind;
                    }
                    GameData.enqueue(GameManager.storage.getStageIndex(), GameCore.getRoundIndex(), kinds, 3);
                    break;
                }
                Gameplay.state = 0;
                break;
            }
            case 2: {
                Gameplay.state = 0;
                break;
            }
        }
    }

    /**
     * Picks a random unfound target and a random column, and returns that cell's hit point shifted
     * up by 50 pixels. In the scrolling layout it also adds the scroll and wraps the x. The loop
     * redraws until it lands on an unfound target, so at least one must remain.
     */
    Point getPosition() {
        do {
            Gameplay.chosen = GameUtil.randomRange(0, 3);
        } while (Gameplay.targets[Gameplay.chosen].done);
        final int chosen = Gameplay.chosenColumn = GameUtil.randomRange(0, Gameplay.columnCount);
        final Point spawn = new Point(0, 50);
        // Subtracting the starting point (0, 50) leaves x unchanged and lowers y by 50.
        spawn.x = Gameplay.columns[chosen].origin.x + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][chosen].position.x + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][chosen].hitOffset.x - spawn.x;
        spawn.y = Gameplay.columns[chosen].origin.y + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][chosen].position.y + Gameplay.cells[Gameplay.targets[Gameplay.chosen].kind][chosen].hitOffset.y - spawn.y;
        if (Gameplay.level.rows == 5) {
            spawn.x = (spawn.x + Gameplay.scroll) % 240;
        }
        return spawn;
    }

    static {
        // Each table has 10 stages of 3 rounds, and rows differ in length. This class reads only
        // fields 0, 2, 4, 5 and 6, so every row needs at least seven entries.
        Gameplay.levelsA = new int[][][] { { { 0, 0, 0, 0, 0, 1, 7 }, { 0, 0, 1, 1, 1, 1, 7 }, { 0, 0, 2, 2, 4, 1, 5 } }, { { 0, 0, 3, 3, 0, 1, 5 }, { 2, 0, 0, 0, 6, 6, 0, 0, 0 }, { 0, 0, 4, 4, 0, 1, 5 } }, { { 0, 0, 5, 5, 1, 1, 5 }, { 1, 0, 0, 0, 9, 0, 0, 8, 8, 3, 0 }, { 0, 6, 6, 6, 0, 1, 5, 6000, 46250, 2, 3 } }, { { 0, 0, 7, 7, 1, 1, 5 }, { 0, 6, 8, 8, 0, 1, 5, 6000, 45000, 2, 3 }, { 0, 0, 9, 9, 1, 1, 5, 6000, 46000, 0, 1, 3 } }, { { 2, 0, 0, 0, 6, 6, 0, 0, 0 }, { 1, 0, 0, 0, 9, 0, 0, 8, 8, 3, 0, 6000, 45000, 0, 1, 3 }, { 2, 0, 0, 0, 7, 6, 0, 2, 0 } }, { { 0, 0, 10, 10, 5, 1, 7 }, { 0, 3, 11, 0, 1, 5, 11, 44000, 44000, 3, 2, 1 }, { 0, 0, 12, 12, 1, 1, 5, 20000, 3000, 300 } }, { { 0, 6, 13, 13, 4, 1, 5, 6000, 41250, 2, 3 }, { 1, 0, 0, 0, 19, 0, 0, 8, 8, 3, 0, 6000, 43000, 0, 1, 3 }, { 0, 2, 14, 14, 1, 1, 5, 30000, 3000, 300, 13, 1 } }, { { 0, 0, 15, 15, 5, 1, 5 }, { 2, 0, 0, 0, 19, 8, 0, 1, 0 }, { 0, 1, 16, 16, 4, 1, 5, 42000, 42000, 2, 2, 3 } }, { { 0, 2, 17, 17, 1, 1, 5, 15000, 3000, 300, 13, 1 }, { 1, 0, 0, 0, 19, 0, 0, 8, 0, 8, 0 }, { 0, 0, 18, 18, 0, 1, 5, 15000, 3000, 300 } }, { { 0, 0, 19, 19, 5, 1, 5 }, { 0, 4, 20, 20, 0, 1, 5, 12000, 3000, 300 }, { 0, 3, 21, 21, 4, 1, 7, 40000, 40000, 4, 3, 1 } } };
        Gameplay.levelsB = new int[][][] { { { 0, 6, 11, 11, 0, 6, 10, 4000, 36250, 2, 3 }, { 0, 2, 1, 1, 1, 8, 14, 13000, 3000, 300, 13, 1 }, { 0, 0, 4, 4, 0, 6, 10, 10000, 3000, 300 } }, { { 0, 0, 3, 3, 0, 6, 10, 4000, 38000, 0, 1, 3 }, { 2, 1, 0, 0, 9, 7, 0, 0, 0, 50000, 50000, 2, 2, 3 }, { 0, 3, 2, 2, 4, 6, 10, 38000, 38000, 5, 3, 1 } }, { { 0, 2, 5, 5, 1, 6, 10, 10000, 3000, 300, 13, 1 }, { 1, 0, 0, 0, 19, 0, 0, 8, 8, 3, 0 }, { 0, 6, 7, 7, 1, 6, 10, 4000, 33750, 2, 3 } }, { { 0, 4, 6, 6, 0, 6, 10, 8000, 3000, 300 }, { 0, 1, 8, 8, 0, 6, 10, 36000, 36000, 3, 2, 3 }, { 0, 0, 9, 9, 1, 6, 10, 4000, 36000, 0, 1, 3 } }, { { 2, 6, 0, 0, 19, 8, 0, 2, 0, 4000, 31250, 2, 3 }, { 1, 0, 0, 0, 0, 1, 10, 9, 0, 0, 0 }, { 2, 1, 10, 10, 49, 12, 0, 3, 0, 35000, 35000, 4, 3, 3 } }, { { 0, 6, 15, 15, 5, 6, 10, 4000, 30000, 2, 3 }, { 0, 3, 18, 18, 0, 6, 10, 34000, 34000, 6, 3, 1 }, { 0, 0, 12, 12, 1, 6, 10, 5000, 3000, 300 } }, { { 0, 6, 16, 16, 4, 6, 10, 4000, 28750, 2, 3 }, { 1, 1, 10, 10, 49, 0, 0, 11, 11, 0, 0, 50000, 50000, 3, 2, 3 }, { 0, 2, 17, 17, 1, 6, 10, 8000, 3000, 300, 13, 1 } }, { { 0, 0, 19, 19, 5, 6, 10, 4000, 32000, 0, 1, 3 }, { 2, 1, 0, 0, 29, 10, 2, 0, 0, 34000, 34000, 3, 2, 3 }, { 0, 3, 13, 13, 4, 6, 10, 32000, 32000, 7, 4, 1 } }, { { 0, 0, 14, 14, 1, 6, 10, 3000, 3000, 300 }, { 1, 2, 0, 0, 0, 6, 29, 12, 0, 0, 12, 50000, 3000, 300, 13, 1 }, { 0, 7, 0, 0, 0, 8, 14, 5000 } }, { { 0, 1, 21, 21, 4, 8, 14, 30000, 30000, 3, 2, 3 }, { 0, 3, 20, 20, 0, 6, 10, 30000, 30000, 5, 3, 1 }, { 0, 7, 10, 10, 5, 8, 14, 3000 } } };
        Gameplay.levelsC = new int[][][] { { { 2, 0, 0, 0, 6, 6, 0, 0, 0 }, { 2, 0, 0, 0, 7, 6, 0, 1, 0 }, { 2, 0, 0, 0, 9, 6, 0, 2, 0 } }, { { 2, 6, 0, 0, 9, 7, 0, 0, 0, 4000, 50000, 2, 3 }, { 2, 6, 0, 0, 19, 8, 0, 1, 0, 4000, 40000, 2, 3 }, { 2, 6, 10, 10, 19, 10, 0, 2, 0, 4000, 30000, 2, 3 } }, { { 2, 0, 0, 0, 9, 7, 0, 0, 0, 4000, 50000, 0, 1, 3 }, { 2, 0, 0, 0, 19, 8, 0, 1, 0, 4000, 40000, 0, 1, 3 }, { 2, 0, 10, 10, 19, 9, 0, 2, 0, 4000, 30000, 0, 1, 3 } }, { { 2, 1, 0, 0, 9, 7, 0, 0, 0, 50000, 50000, 2, 2, 3 }, { 2, 1, 0, 0, 19, 8, 0, 1, 0, 40000, 40000, 3, 2, 3 }, { 2, 1, 10, 10, 19, 9, 2, 0, 0, 30000, 30000, 4, 2, 3 } }, { { 2, 3, 0, 0, 9, 7, 0, 0, 0, 50000, 50000, 2, 2, 1 }, { 2, 3, 0, 0, 19, 8, 0, 1, 0, 40000, 40000, 4, 2, 1 }, { 2, 3, 10, 10, 19, 9, 0, 3, 0, 30000, 30000, 6, 2, 1 } }, { { 2, 2, 0, 0, 9, 7, 0, 0, 0, 30000, 3000, 300, 13, 1 }, { 2, 2, 0, 0, 19, 8, 0, 1, 0, 20000, 3000, 300, 13, 1 }, { 2, 2, 10, 10, 19, 9, 0, 2, 0, 15000, 3000, 300, 13, 1 } }, { { 2, 6, 0, 0, 29, 9, 0, 0, 0, 3000, 36000, 2, 3 }, { 2, 0, 0, 0, 29, 10, 0, 0, 0, 3000, 36000, 0, 1, 3 }, { 2, 1, 0, 0, 29, 11, 0, 3, 0, 36000, 36000, 3, 2, 3 } }, { { 2, 3, 0, 0, 29, 9, 0, 2, 0, 34000, 34000, 3, 3, 1 }, { 2, 1, 0, 0, 29, 10, 2, 0, 0, 34000, 34000, 3, 2, 3 }, { 2, 6, 0, 0, 29, 11, 0, 3, 0, 3000, 34000, 2, 3 } }, { { 2, 0, 10, 10, 49, 10, 0, 3, 0, 3000, 32000, 0, 1, 3 }, { 2, 1, 10, 10, 49, 11, 0, 3, 0, 32000, 32000, 4, 3, 3 }, { 2, 3, 10, 10, 49, 12, 0, 4, 0, 32000, 32000, 4, 3, 3 } }, { { 2, 2, 10, 10, 49, 12, 0, 3, 0, 12000, 3000, 300, 13, 1 }, { 2, 6, 10, 10, 49, 13, 4, 0, 0, 3000, 30000, 2, 3 }, { 2, 5, 10, 10, 49, 14, 0, 5, 0, 3000, 30000, 0, 1, 3 } } };
        Gameplay.levelsD = new int[][][] { { { 1, 0, 0, 0, 9, 0, 0, 8, 8, 3, 0 }, { 1, 0, 0, 0, 19, 0, 0, 8, 8, 3, 0 }, { 1, 0, 10, 10, 19, 8, 2, 8, 8, 3, 0 } }, { { 1, 0, 0, 0, 19, 0, 0, 8, 0, 8, 0 }, { 1, 0, 0, 0, 19, 0, 0, 8, 0, 8, 0 }, { 1, 0, 10, 10, 19, 0, 0, 8, 0, 8, 0 } }, { { 1, 0, 0, 0, 0, 1, 10, 7, 0, 0, 7 }, { 1, 0, 0, 0, 0, 1, 10, 8, 0, 0, 8 }, { 1, 0, 0, 0, 0, 1, 10, 9, 0, 0, 9 } }, { { 1, 0, 0, 0, 0, 1, 10, 7, 0, 0, 0 }, { 1, 0, 0, 0, 0, 1, 10, 8, 0, 0, 0 }, { 1, 0, 0, 0, 0, 1, 10, 9, 0, 0, 0 } }, { { 1, 6, 0, 0, 9, 1, 9, 10, 3, 3, 2, 3000, 50000, 2, 3 }, { 1, 2, 0, 0, 9, 1, 9, 10, 3, 3, 2, 50000, 3000, 300, 13, 1 }, { 1, 0, 0, 0, 9, 1, 9, 10, 3, 3, 2, 3000, 50000, 0, 1, 3 } }, { { 1, 3, 0, 0, 9, 1, 9, 11, 3, 3, 3, 50000, 50000, 3, 2, 1 }, { 1, 1, 0, 0, 9, 1, 9, 11, 3, 3, 3, 50000, 50000, 2, 2, 3 }, { 1, 0, 0, 0, 9, 1, 9, 11, 3, 3, 3, 50000, 3000, 300 } }, { { 1, 2, 0, 0, 9, 1, 9, 12, 3, 3, 3, 50000, 3000, 300, 13, 1 }, { 1, 0, 0, 0, 19, 1, 9, 12, 3, 3, 3, 3000, 50000, 0, 1, 3 }, { 1, 3, 10, 10, 19, 1, 9, 12, 3, 3, 3, 50000, 50000, 4, 2, 1 } }, { { 1, 1, 10, 10, 49, 0, 0, 11, 11, 0, 0, 50000, 50000, 3, 2, 3 }, { 1, 6, 10, 10, 49, 0, 0, 12, 12, 0, 0, 3000, 50000, 2, 3 }, { 1, 0, 10, 10, 49, 0, 0, 13, 13, 0, 0, 50000, 3000, 300 } }, { { 1, 0, 10, 10, 49, 0, 0, 11, 0, 11, 0, 3000, 50000, 0, 1, 3 }, { 1, 3, 10, 10, 49, 0, 0, 12, 0, 12, 0, 50000, 50000, 5, 3, 1 }, { 1, 1, 10, 10, 49, 0, 0, 13, 0, 13, 0, 50000, 50000, 4, 3, 3 } }, { { 1, 6, 0, 0, 0, 6, 29, 11, 0, 0, 11, 3000, 50000, 2, 3 }, { 1, 2, 0, 0, 0, 6, 29, 12, 0, 0, 12, 50000, 3000, 300, 13, 1 }, { 1, 0, 0, 0, 0, 6, 29, 13, 0, 0, 13, 50000, 3000, 300 } } };
        // Stays null until onEnter picks a table for the selected pack row.
        Gameplay.levelTable = null;
    }
}
