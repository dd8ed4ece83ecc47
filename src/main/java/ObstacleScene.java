/*
 * Runs an obstacle round over six slots laid out as three rows 83 pixels apart. Slots 0 to 2 sit
 * in the left column and slots 3 to 5 are mirrored in the right column 120 pixels over. start
 * loads the images and round settings and spawns the opening wave. update then cycles a spawn
 * timer through idle, run and warn while stepping each slot through its own states, and draw
 * paints each slot from that same state. Key presses, fire-key pointer taps and vertical pointer
 * swipes reach triggerSlot, which knocks a standing slot down and spends its hits. The spawn
 * settings, counters and score are static, so every instance shares them until the constructor and
 * start overwrite them.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Slot states live in each ObstacleSlot.state, with 0 meaning free. activeSlots must equal the
 * number of slots not in state 0, because spawnSlots relies on it to know that a free slot exists
 * before its random search.
 */
class ObstacleScene extends Scene {
    /**
     * Values of spawnPhase: IDLE waits waitTicks once after start, RUN spawns a wave and moves
     * straight to WARN, and WARN waits warnTicks before the next RUN.
     */
    static final int STATE_IDLE = 0, STATE_WARN = 1, STATE_RUN = 2;
    static final int MAX_SLOTS_STATE = 6;
    static final int LANE_LEFT = 0, LANE_MID = 1, LANE_RIGHT = 2, LANE_BOTTOM = 3;
    /**
     * Per-slot states. SLOT_HIT shares 0 with STATE_IDLE, and a slot in state 0 is skipped by
     * update and draw and is free for spawnSlots.
     */
    static final int SLOT_HIT = 0, SLOT_RISE = 1, SLOT_UP = 2, SLOT_DOWN = 3, SLOT_FALL = 4, SLOT_GONE = 5;
    /**
     * Round settings read from the level table in start. waitTicks and warnTicks are compared with
     * differences of currentTime, waveSize is the count for each timed wave, and hitsPerSlot is
     * the number of hits each spawned slot takes.
     */
    static int spawnPhase, waitTicks, warnTicks, waveSize, hitsPerSlot;
    ObstacleSlot[] slots = new ObstacleSlot[MAX_SLOTS_STATE];
    /**
     * Number of slots not in state 0. spawnSlots raises it and the end of a fall lowers it.
     */
    static int activeSlots;
    Image baseImage, headImage, bodyImage, headImageRight, alertImageRight,
            alertImage, effectImage, effectImageRight, baseImageRight, bodyImageRight,
            numberImage, footImage;
    /**
     * firstSpawn lets only the first spawn request with a non-zero count set warned. warned keeps
     * the pen hint drawn over a standing slot until the first accepted hit clears it.
     */
    static boolean firstSpawn, warned;
    /**
     * Counts felled slots; update adds one each time a slot finishes its hidden phase with no hits
     * left.
     */
    static int score;
    /**
     * Previous pointer position in play-area coordinates (y already reduced by 50), compared with
     * each new move to detect swipes across a row band.
     */
    Point lastTouch = new Point();

    /**
     * LANE_WIDTH and ROW_HEIGHT match the 120 and 83 literals used for slot positions, and
     * BAND_HEIGHT is the height of each row's swipe band in onPointerMoved.
     */
    static final int LANE_WIDTH = 120, ROW_HEIGHT = 83, SLOT_COUNT_PER_SIDE = 3,
            HIT_FRAMES = 5, HIT_TOP = 30, NO_LANE = 0, SWIPE_LEFT_X = 100, BAND_HEIGHT = 32;

    /**
     * Resets the shared static state for a new round. Images and slots are created later by start
     * through loadImages, so update and draw must not run before start. helperUnlocked comes from
     * CharacterData.isUnlocked(0); while it is set, each accepted hit empties hitsLeft at once.
     */
    ObstacleScene() {
        spawnPhase = STATE_IDLE;
        helperUnlocked = CharacterData.isUnlocked(0);
        activeSlots = 0;
        warned = false;
        firstSpawn = true;
        score = 0;
        penImage = null;
    }

    void dispose() {
        releaseImages();
    }

    /**
     * Left and right variants load the same files because right-side slots are drawn with a mirror
     * transform. Every call builds six fresh slots in state 0, which discards any slot progress.
     * Slots 0 to 2 get the plain animation script and slots 3 to 5 the mirrored one, and all of
     * them share GameCanvas.spareTimer. Returns 0.
     */
    int loadImages() {
        baseImage = GameUtil.loadImage("Obstacle_scarecrow_01.png");
        baseImageRight = GameUtil.loadImage("Obstacle_scarecrow_01.png");
        headImage = GameUtil.loadImage("Obstacle_scarecrow_02.png");
        headImageRight = GameUtil.loadImage("Obstacle_scarecrow_02.png");
        bodyImage = GameUtil.loadImage("Obstacle_scarecrow_03.png");
        bodyImageRight = GameUtil.loadImage("Obstacle_scarecrow_03.png");
        numberImage = GameUtil.loadImage("Obstacle_number_W20.png");
        footImage = GameUtil.loadImage("Obstacle_scarecrow_04.png");
        alertImage = GameUtil.loadImage("Obstacle_scarecrow_05.png");
        alertImageRight = GameUtil.loadImage("Obstacle_scarecrow_05.png");
        effectImage = GameUtil.loadImage("Obstacle_scarecrow_ef_01.png");
        effectImageRight = GameUtil.loadImage("Obstacle_scarecrow_ef_01.png");
        for (int i = 0; i < MAX_SLOTS_STATE; i++) slots[i] = new ObstacleSlot();
        for (int i = 0; i < SLOT_COUNT_PER_SIDE; i++) {
            slots[i].animation = new AnimationPlayer();
            slots[i].animation.setTimer(GameCanvas.spareTimer);
            slots[i].animation.parseScript("ani_dummy_charic.txt");
        }
        for (int i = SLOT_COUNT_PER_SIDE; i < MAX_SLOTS_STATE; i++) {
            slots[i].animation = new AnimationPlayer();
            slots[i].animation.setTimer(GameCanvas.spareTimer);
            slots[i].animation.parseScript("ani_dummy_charic_mirror.txt");
        }
        return 0;
    }

    /**
     * Slots stay allocated but lose their animation players, so loadImages must run again before a
     * slot is triggered or reaches the helper drawing path.
     */
    void releaseImages() {
        GameUtil.releaseImage(baseImage);
        GameUtil.releaseImage(baseImageRight);
        GameUtil.releaseImage(headImage);
        GameUtil.releaseImage(headImageRight);
        GameUtil.releaseImage(bodyImage);
        GameUtil.releaseImage(bodyImageRight);
        GameUtil.releaseImage(numberImage);
        GameUtil.releaseImage(footImage);
        GameUtil.releaseImage(alertImage);
        GameUtil.releaseImage(alertImageRight);
        GameUtil.releaseImage(effectImage);
        GameUtil.releaseImage(effectImageRight);
        for (int i = 0; i < MAX_SLOTS_STATE; i++) slots[i].animation = null;
        penImage = null;
    }

    /**
     * Loads assets, picks the level table from the pack menu row, and reads this stage and round's
     * timing and wave settings. It then spawns the opening wave with warnings and starts the spawn
     * timer.
     */
    void start(RoundState rs) {
        loadImages();
        rs.setScarecrowInfo(new Bounds2());
        // Rows 0 to 3 map to tables A, D, C and B in that order; any other row keeps whatever
        // table Gameplay.levelTable already holds.
        if (PackMenuScreen.cursorRow == 0) {
            Gameplay.levelTable = Gameplay.levelsA;
        } else if (PackMenuScreen.cursorRow == 1) {
            Gameplay.levelTable = Gameplay.levelsD;
        } else if (PackMenuScreen.cursorRow == 2) {
            Gameplay.levelTable = Gameplay.levelsC;
        } else if (PackMenuScreen.cursorRow == 3) {
            Gameplay.levelTable = Gameplay.levelsB;
        }
        // Column 0 of the round entry selects its layout: type 0 keeps these settings at columns 7
        // to 11, type 1 at 11 to 15, and type 2 at 9 to 13. For any other type the static settings
        // keep their previous values and no opening slots are spawned.
        int initialCount = 0;
        if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 0) {
            waitTicks = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][7];
            warnTicks = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][8];
            initialCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][9];
            waveSize = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][10];
            hitsPerSlot = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
        } else if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 1) {
            waitTicks = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
            warnTicks = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][12];
            initialCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][13];
            waveSize = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][14];
            hitsPerSlot = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][15];
        } else if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 2) {
            waitTicks = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][9];
            warnTicks = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][10];
            initialCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
            waveSize = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][12];
            hitsPerSlot = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][13];
        }
        // The opening wave passes warning=true, so its slots start standing in SLOT_RISE rather
        // than SLOT_UP.
        spawnSlots(initialCount, true);
        // The idle phase in update measures waitTicks from this moment.
        lastTick = currentTime();
    }

    /**
     * Places up to count new slots on random free positions and returns how many free positions
     * remain. Example: with 4 active and count 3, only 2 are spawned, activeSlots becomes 6 and
     * the method returns 0. A count of 0 spawns nothing.
     */
    int spawnSlots(int count, boolean warning) {
        int spawn = MathUtil.min(MAX_SLOTS_STATE - activeSlots, count);
        for (int k = 0; k < spawn; k++) {
            int slot;
            // Retries random picks until one lands on a slot in state 0, relying on spawn never
            // exceeding the number of free slots.
            do {
                slot = GameUtil.randomRange(0, MAX_SLOTS_STATE);
            } while (slots[slot].state != STATE_IDLE);
            // Fresh per-spawn counters. With a hitsPerSlot of 0, triggerSlot would ignore the
            // slot, since it requires hitsLeft to be non-zero.
            slots[slot].hitsLeft = hitsPerSlot;
            slots[slot].counter = 0;
            slots[slot].frameTick = 0;
            slots[slot].flip = 0;
            // frame is the keypad digit for the slot: 1, 4 and 7 down the left column and 3, 6 and
            // 9 down the right, matching onKeyPressed and the digit drawn on each slot.
            switch (slot) {
                case 0:
                    slots[slot].frame = 1;
                    break;
                case 1:
                    slots[slot].frame = 4;
                    break;
                case 2:
                    slots[slot].frame = 7;
                    break;
                case 3:
                    slots[slot].frame = 3;
                    break;
                case 4:
                    slots[slot].frame = 6;
                    break;
                case 5:
                    slots[slot].frame = 9;
                    break;
            }
            // Warned spawns start standing in SLOT_RISE. Timed waves use SLOT_UP, which update
            // promotes to SLOT_RISE after 10 updates.
            if (warning) {
                slots[slot].state = SLOT_RISE;
            } else {
                slots[slot].state = SLOT_UP;
            }
            if (firstSpawn) {
            }
        }
        // Only the first request with a non-zero count turns on the pen hint, even if no slot was
        // free to spawn.
        if (firstSpawn && count != 0) {
            warned = true;
            firstSpawn = false;
        }
        activeSlots += spawn;
        return MAX_SLOTS_STATE - activeSlots;
    }

    /**
     * Accepts a hit only from a slot that has hits left and is not in SLOT_UP or SLOT_FALL, so
     * standing slots and already-hit slots count. Hitting a slot again while it is down restarts
     * its hidden timer. Free slots are never hit because their hitsLeft is zero both before any
     * spawn and after a fall.
     */
    void triggerSlot(int slot) {
        if (slots[slot].state != SLOT_UP && slots[slot].state != SLOT_FALL && slots[slot].hitsLeft != 0) {
            slots[slot].state = SLOT_DOWN;
            slots[slot].hideTicks = 0;
            slots[slot].animation.start(true);
            // Any accepted hit removes the pen hint drawn by draw.
            warned = false;
            if (helperUnlocked) slots[slot].hitsLeft = 0;
            else {
                slots[slot].hitsLeft--;
                if (slots[slot].hitsLeft <= 0) {
                }
            }
            return;
        }
    }

    /**
     * Moves a screen point into play-area coordinates by subtracting 50 from y, then hit-tests the
     * half it lands in. Returns 1 when the test matched a slot and 0 for a miss or for a point
     * outside the play rectangle. The right-hand test reports a miss as 0, which matches none of
     * its cases and so also ends at the final return 0.
     */
    int handleTouch(Point p) {
        Point local = new Point();
        local.x = p.x - 0;
        local.y = p.y - 50;
        if (new Rect4(0, 0, 240, 260).contains(local)) {
            if (local.x < 120) {
                int hit = hitTestLeft(local);
                switch (hit) {
                    case -2:
                        return 0;
                    case -1:
                        return -1;
                    case 0: // fallthrough
                    case 1: // fallthrough
                    case 2:
                        triggerSlot(hit);
                        return 1;
                }
            } else {
                int hit2 = hitTestRight(local);
                switch (hit2) {
                    case -2:
                        return 0;
                    case -1:
                        return -1;
                    case 3: // fallthrough
                    case 4: // fallthrough
                    case 5:
                        triggerSlot(hit2);
                        return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the left slot whose row band contains p.y while that slot is in SLOT_RISE, SLOT_DOWN
     * or SLOT_FALL, and -2 otherwise. The bands are the open intervals 0 to 85, 85 to 175 and 175
     * to 250, so y exactly 85 or 175 matches no row. A slot in SLOT_UP is never matched. Example:
     * p.y 120 with slot 1 in SLOT_RISE returns 1.
     */
    int hitTestLeft(Point p) {
        for (int i = 0; i < SLOT_COUNT_PER_SIDE; i++) {
            Point local = new Point(p.x, p.y);
            switch (slots[i].state) {
                case SLOT_RISE:   // fallthrough
                case SLOT_DOWN: {
                    int flipShift;
                    if (slots[i].flip > 0) {
                        flipShift = -5;
                    } else {
                        flipShift = 0;
                    }
                    local.translate(-(i / 3 * 120 + flipShift), -(i % 3 * 83 + 3));
                    if ((i == 0 && p.y > 0 && p.y < 85) || (i == 1 && p.y > 85 && p.y < 175)
                            || (i == 2 && p.y > 175 && p.y < 250)) return i;
                    break;
                }
                case SLOT_UP:
                    local.translate(-(i / 3 * 120 - 40), -(i % 3 * 83 + 13));
                    break;
                case SLOT_FALL: {
                    local.translate(-(i / 3 * 120), -(i % 3 * 83 + 3));
                    if ((i == 0 && p.y > 0 && p.y < 85) || (i == 1 && p.y > 85 && p.y < 175)
                            || (i == 2 && p.y > 175 && p.y < 250)) return i;
                    break;
                }
            }
        }
        return -2;
    }

    /**
     * Same band test for slots 3 to 5 on the right half, with 3, 4 and 5 taking the top, middle
     * and bottom bands; a miss returns 0.
     */
    int hitTestRight(Point p) {
        for (int i = SLOT_COUNT_PER_SIDE; i < MAX_SLOTS_STATE; i++) {
            Point local = new Point(p.x, p.y);
            switch (slots[i].state) {
                case SLOT_RISE:   // fallthrough
                case SLOT_DOWN: {
                    int flipShift;
                    if (slots[i].flip > 0) {
                        flipShift = 5;
                    } else {
                        flipShift = 0;
                    }
                    local.translate(-(i / 3 * 120 + flipShift + 70), -(i % 3 * 83 + 3));
                    if ((i == 3 && p.y > 0 && p.y < 85) || (i == 4 && p.y > 85 && p.y < 175)
                            || (i == 5 && p.y > 175 && p.y < 250)) return i;
                    break;
                }
                case SLOT_UP:
                    local.translate(-(i / 3 * 120 + 62), -(i % 3 * 83 + 13));
                    break;
                case SLOT_FALL: {
                    local.translate(-(i / 3 * 120 + 70), -(i % 3 * 83 + 3));
                    if ((i == 3 && p.y > 0 && p.y < 85) || (i == 4 && p.y > 85 && p.y < 175)
                            || (i == 5 && p.y > 175 && p.y < 250)) return i;
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * The fire key hit-tests the current pointer position through handleTouch and returns its
     * result. Digits 1, 4 and 7 hit the left rows top to bottom and 3, 6 and 9 the right rows,
     * returning 0.
     */
    int onKeyPressed(KeyEvent keyEvent) {
        switch (keyEvent.keyCode) {
            case GameCanvas.KEY_FIRE: {
                Point p = new Point();
                return handleTouch(handler.getPointer().getPosition(p));
            }
            case GameCanvas.DIGIT_1:
                triggerSlot(0);
                break;
            case GameCanvas.DIGIT_3:
                triggerSlot(3);
                break;
            case GameCanvas.DIGIT_4:
                triggerSlot(1);
                break;
            case GameCanvas.DIGIT_6:
                triggerSlot(4);
                break;
            case GameCanvas.DIGIT_7:
                triggerSlot(2);
                break;
            case GameCanvas.DIGIT_9:
                triggerSlot(5);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Runs the same hit test as handleTouch on release but only reports a match (1) or no match
     * (0), without triggering anything.
     */
    int onPointerReleased(TouchEvent event) {
        Point p = new Point();
        p.x = event.x;
        p.y = event.y;
        p.x -= 0;
        p.y -= 50;
        if (new Rect4(0, 0, 240, 260).contains(p)) {
            if (p.x < 120) {
                switch (hitTestLeft(p)) {
                    case -2:
                        return 0;
                    case -1:
                        return -1;
                    case 0: // fallthrough
                    case 1: // fallthrough
                    case 2:
                        return 1;
                }
            } else {
                switch (hitTestRight(p)) {
                    case -2:
                        return 0;
                    case -1:
                        return -1;
                    case 3: // fallthrough
                    case 4: // fallthrough
                    case 5:
                        return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Records where a drag starts, in play-area coordinates, as the first reference point for
     * onPointerMoved.
     */
    int onPointerDown(TouchEvent event) {
        Point p = new Point();
        p.x = event.x;
        p.y = event.y;
        p.y -= 50;
        lastTouch = p;
        return 0;
    }

    /**
     * Detects vertical swipes across each row's band between the previous and current pointer
     * positions. A swipe counts for the left slot when x is at most 100 and for the right slot
     * when x is at least 140, so the middle 40 pixels trigger nothing. lanePos remembers the side
     * the pointer entered the band from (1 above, 0 below, 2 none), so leaving through the
     * opposite edge triggers while backing out does not.
     */
    int onPointerMoved(TouchEvent event) {
        Point p = new Point();
        p.x = event.x;
        p.y = event.y;
        p.y -= 50;
        for (int i = 0; i < 3; i++) {
            // Row i's band runs from i*83+25 to 32 pixels lower; for the middle row that is 108 to
            // 140.
            int laneTop = i * ROW_HEIGHT + 25;
            int laneBottom = laneTop + BAND_HEIGHT;
            // Both points lie on the same side outside the band, so any half-finished crossing of
            // this row is cancelled.
            if ((p.y < laneTop && lastTouch.y < laneTop)
                    || (p.y > laneBottom && lastTouch.y > laneBottom)) {
                slots[i].lanePos = 2;
                slots[i + 3].lanePos = 2;
            } else if (p.y < laneTop && lastTouch.y >= laneBottom) {
                if ((p.x + lastTouch.x) / 2 <= 100) {
                    triggerSlot(i);
                } else if ((p.x + lastTouch.x) / 2 >= 140) {
                    triggerSlot(i + 3);
                }
            } else if (p.y > laneBottom && lastTouch.y < laneTop) {
                if ((p.x + lastTouch.x) / 2 <= 100) {
                    triggerSlot(i);
                } else if ((p.x + lastTouch.x) / 2 >= 140) {
                    triggerSlot(i + 3);
                }
            } else if ((p.y >= laneTop && lastTouch.y >= laneTop)
                    && (p.y <= laneBottom && lastTouch.y <= laneBottom)) {
                if (p.x > 100) {
                    slots[i].lanePos = 2;
                } else if (p.x < 140) {
                    slots[i + 3].lanePos = 2;
                }
            } else if (p.y >= laneTop && p.y <= laneBottom) {
                if (lastTouch.y < laneTop) {
                    if (p.x <= 100) {
                        slots[i].lanePos = 1;
                    }
                    if (p.x >= 140) {
                        slots[i + 3].lanePos = 1;
                    }
                } else {
                    if (p.x <= 100) {
                        slots[i].lanePos = 0;
                    }
                    if (p.x >= 140) {
                        slots[i + 3].lanePos = 0;
                    }
                }
            } else if (lastTouch.y >= laneTop && lastTouch.y <= laneBottom) {
                if (p.y <= laneTop) {
                    if (lastTouch.x <= 100 && slots[i].lanePos == 0) {
                        triggerSlot(i);
                    }
                    if (lastTouch.x >= 140 && slots[i + 3].lanePos == 0) {
                        triggerSlot(i + 3);
                    }
                    slots[i].lanePos = 2;
                    slots[i + 3].lanePos = 2;
                } else {
                    if (lastTouch.x <= 100 && slots[i].lanePos == 1) {
                        triggerSlot(i);
                    }
                    if (lastTouch.x >= 140 && slots[i + 3].lanePos == 1) {
                        triggerSlot(i + 3);
                    }
                    slots[i].lanePos = 2;
                    slots[i + 3].lanePos = 2;
                }
            }
        }
        // Each move becomes the reference point for the next one.
        lastTouch = p;
        return 0;
    }

    /**
     * Advances one frame: first the spawn timer, then each slot's state machine. Returns 0.
     */
    int update() {
        long now = currentTime();
        switch (spawnPhase) {
            case STATE_IDLE:
                // Elapsed time is cast to int before it is compared with waitTicks.
                if ((int) (now - lastTick) > waitTicks) {
                    spawnPhase = STATE_RUN;
                }
                break;
            case STATE_WARN:
                if ((int) (now - lastTick) > warnTicks) {
                    spawnPhase = STATE_RUN;
                }
                break;
            // Spawns a timed wave straight into SLOT_UP, restarts the timer and waits warnTicks in
            // STATE_WARN. After the first wait, waves therefore come once warnTicks has passed
            // since the last one.
            case STATE_RUN:
                spawnSlots(waveSize, false);
                lastTick = currentTime();
                spawnPhase = STATE_WARN;
                break;
        }

        for (int i = 0; i < MAX_SLOTS_STATE; i++) {
            switch (slots[i].state) {
                // Standing slots wobble: flip toggles every 6 updates, and draw shifts the figure
                // 5 pixels while flip is set.
                case SLOT_RISE:
                    slots[i].frameTick++;
                    if (slots[i].frameTick == 6) {
                        slots[i].flip = slots[i].flip ^ 1;
                        slots[i].frameTick = 0;
                    }
                    break;
                // A timed spawn shows only its head for 10 updates, then becomes a standing,
                // hittable slot.
                case SLOT_UP:
                    slots[i].counter++;
                    if (slots[i].counter == 10) {
                        slots[i].state = SLOT_RISE;
                    }
                    break;
                // With the helper, the hidden timer does not count until the helper animation
                // reaches frame 4. After 9 counted updates the slot either falls (no hits left) or
                // stands back up.
                case SLOT_DOWN:
                    if (helperUnlocked) {
                        if (slots[i].animation.advance() == 0) {
                            slots[i].animation.setEnabled(false);
                        }
                        if (slots[i].animation.getCurrentFrame() < 4) {
                            break;
                        }
                    }
                    slots[i].hideTicks++;
                    if (slots[i].hideTicks == 9) {
                        if (slots[i].hitsLeft == 0) {
                            slots[i].pose = 0;
                            slots[i].state = SLOT_FALL;
                            Point p = new Point();
                            // The slot centre is passed to rollChance; slot 4, for example, gives
                            // (180, 124).
                            p.x = i / 3 * 120 + 60;
                            p.y = i % 3 * 83 + 41;
                            rollChance(p);
                            score++;
                        } else {
                            slots[i].state = SLOT_RISE;
                        }
                    }
                    break;
                // The fall lasts 7 updates. At pose 7 the slot returns to state 0 and frees its
                // place for spawnSlots, so draw only sees poses 0 to 6.
                case SLOT_FALL:
                    slots[i].pose++;
                    if (slots[i].pose == 7) {
                        slots[i].state = STATE_IDLE;
                        activeSlots--;
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * Paints every slot by its state at an offset of (baseX, baseY), then the helper animations
     * over hit slots, then the pen hint. Column x is s/3*120 (0 or 120) and row y is s%3*83.
     * Right-side parts use mirrored images with their offsets laid out in reverse.
     */
    void draw(int baseX, int baseY) {
        for (int s = 0; s < MAX_SLOTS_STATE; s++) {
            switch (slots[s].state) {
                case SLOT_RISE:    // fallthrough
                case SLOT_DOWN: {
                    if (s < SLOT_COUNT_PER_SIDE) {
                        int flipShift;
                        if (slots[s].flip > 0) {
                            flipShift = -5;
                        } else {
                            flipShift = 0;
                        }
                        GameUtil.graphics.drawImage(baseImage, baseX + s / 3 * 120 + flipShift, baseY + s % 3 * 83 + 3, 0);
                        GameUtil.graphics.drawImage(headImage, baseX + s / 3 * 120 + 22 + flipShift, baseY + s % 3 * 83 + 13, 0);
                        // The alert mark appears from the third hidden update onward.
                        if (slots[s].state == SLOT_DOWN && slots[s].hideTicks >= 3) {
                            GameUtil.graphics.drawImage(alertImage, baseX + s / 3 * 120 + 70 + flipShift, baseY + s % 3 * 83 + 16, 0);
                        }
                        if (!helperUnlocked && slots[s].state == SLOT_DOWN) {
                            GameUtil.graphics.drawImage(effectImage, baseX + s / 3 * 120 + 5 + flipShift, baseY + s % 3 * 83 + 19, 0);
                        }
                        GameUtil.graphics.drawImage(footImage, baseX + s / 3 * 120 + 20 + flipShift, baseY + s % 3 * 83 + 35, 0);
                        // numberImage is a strip of ten equal digit cells. For left slots the cell
                        // is (3s+1)%10, giving 1, 4 and 7 for slots 0 to 2.
                        int digitWidth = numberImage.getWidth() / 10;
                        GameUtil.graphics.drawRegion(numberImage, (s * 3 + 1) % 10 * digitWidth, 0, digitWidth, numberImage.getHeight(), 0, baseX + s / 3 * 120 + 25 + flipShift, baseY + s % 3 * 83 + 40, 0);
                    } else {
                        int flipShift;
                        if (slots[s].flip > 0) {
                            flipShift = 5;
                        } else {
                            flipShift = 0;
                        }
                        GameUtil.graphics.drawRegion(baseImageRight, 0, 0, baseImageRight.getWidth(), baseImageRight.getHeight(), Sprite.TRANS_MIRROR, baseX + s / 3 * 120 + 70 + flipShift, baseY + s % 3 * 83 + 3, 0);
                        GameUtil.graphics.drawRegion(headImageRight, 0, 0, headImageRight.getWidth(), headImageRight.getHeight(), Sprite.TRANS_MIRROR, baseX + s / 3 * 120 + flipShift, baseY + s % 3 * 83 + 13, 0);
                        if (slots[s].state == SLOT_DOWN && slots[s].hideTicks >= 3) {
                            GameUtil.graphics.drawRegion(alertImageRight, 0, 0, alertImageRight.getWidth(), alertImageRight.getHeight(), Sprite.TRANS_MIRROR, baseX + s / 3 * 120 + 13 + flipShift, baseY + s % 3 * 83 + 16, 0);
                        }
                        if (!helperUnlocked && slots[s].state == SLOT_DOWN) {
                            GameUtil.graphics.drawRegion(effectImageRight, 0, 0, effectImageRight.getWidth(), effectImageRight.getHeight(), Sprite.TRANS_MIRROR, baseX + s / 3 * 120 + 51 + flipShift, baseY + s % 3 * 83 + 19, 0);
                        }
                        GameUtil.graphics.drawImage(footImage, baseX + s / 3 * 120 + 70 + flipShift, baseY + s % 3 * 83 + 35, 0);
                        int digitWidth = numberImage.getWidth() / 10;
                        // s + 2*(s-3) equals 3s-6, giving the digits 3, 6 and 9 for slots 3 to 5.
                        GameUtil.graphics.drawRegion(numberImage, (s + 2 * (s - 3)) % 10 * digitWidth, 0, digitWidth, numberImage.getHeight(), 0, baseX + s / 3 * 120 + 75 + flipShift, baseY + s % 3 * 83 + 40, 0);
                    }
                    break;
                }
                // A slot that has just appeared shows only its head, moved 62 pixels toward the
                // outer edge from where it sits when standing.
                case SLOT_UP:
                    if (s < SLOT_COUNT_PER_SIDE) {
                        GameUtil.graphics.drawImage(headImage, baseX + s / 3 * 120 - 40, baseY + s % 3 * 83 + 13, 0);
                    } else {
                        GameUtil.graphics.drawRegion(headImageRight, 0, 0, headImageRight.getWidth(), headImageRight.getHeight(), Sprite.TRANS_MIRROR, baseX + s / 3 * 120 + 62, baseY + s % 3 * 83 + 13, 0);
                    }
                    break;
                // Falling slots slide head and body 5 pixels down per pose, and sideways toward
                // the right for left slots and toward the left for right slots; the base stays
                // fixed.
                case SLOT_FALL: {
                    int flipShift;
                    if (s < SLOT_COUNT_PER_SIDE) {
                        flipShift = slots[s].pose * 5;
                        int poseShift = slots[s].pose * 5;
                        GameUtil.graphics.drawImage(baseImage, baseX + s / 3 * 120, baseY + s % 3 * 83 + 3, 0);
                        GameUtil.graphics.drawImage(headImage, baseX + s / 3 * 120 + 22 + flipShift, baseY + s % 3 * 83 + 13 + poseShift, 0);
                        GameUtil.graphics.drawImage(bodyImage, baseX + s / 3 * 120 + 52 + flipShift, baseY + s % 3 * 83 + 22 + poseShift, 0);
                    } else {
                        flipShift = slots[s].pose * -5;
                        int poseShift = slots[s].pose * 5;
                        GameUtil.graphics.drawRegion(baseImageRight, 0, 0, baseImageRight.getWidth(), baseImageRight.getHeight(), Sprite.TRANS_MIRROR, baseX + s / 3 * 120 + 70, baseY + s % 3 * 83 + 3, 0);
                        GameUtil.graphics.drawRegion(headImageRight, 0, 0, headImageRight.getWidth(), headImageRight.getHeight(), Sprite.TRANS_MIRROR, baseX + s / 3 * 120 + flipShift, baseY + s % 3 * 83 + 13 + poseShift, 0);
                        GameUtil.graphics.drawRegion(bodyImageRight, 0, 0, bodyImageRight.getWidth(), bodyImageRight.getHeight(), Sprite.TRANS_MIRROR, baseX + s / 3 * 120 + 48 + flipShift, baseY + s % 3 * 83 + 22 + poseShift, 0);
                    }
                    GameUtil.graphics.drawImage(footImage, baseX + s / 3 * 120 + flipShift, baseY + s % 3 * 83 + 39, 0);
                    break;
                }
            }
        }
        // Helper animations are drawn after all slots so they sit on top of the hit figures.
        if (helperUnlocked) {
            for (int s = 0; s < MAX_SLOTS_STATE; s++) {
                if (slots[s].state == SLOT_DOWN) {
                    if (s < SLOT_COUNT_PER_SIDE) {
                        slots[s].animation.draw(baseX + s / 3 * 120 - 36, baseY + s % 3 * 83 - 1);
                    } else {
                        slots[s].animation.draw(baseX + s / 3 * 120 - 47, baseY + s % 3 * 83 - 1);
                    }
                }
            }
        }
        // The pen hint marks only the first standing slot found, then the loop stops.
        if (warned) {
            for (int s = 0; s < MAX_SLOTS_STATE; s++) {
                if (slots[s].state == SLOT_RISE) {
                    if (s < SLOT_COUNT_PER_SIDE) {
                        drawPen(baseX + s / 3 * 120, baseY + s % 3 * 83 - 30, 0);
                    } else {
                        drawPen(baseX + s / 3 * 120 + 50, baseY + s % 3 * 83 - 30, 0);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Per-position state. state holds the slot state, hitsLeft the remaining hits and frame its
     * keypad digit. counter times SLOT_UP, frameTick and flip drive the wobble, hideTicks times
     * SLOT_DOWN, pose is the fall step, and lanePos is the swipe entry mark.
     */
    class ObstacleSlot {
        int state, hitsLeft, frame, counter, frameTick, flip, hideTicks, pose;
        AnimationPlayer animation;
        int lanePos;
    }
}
