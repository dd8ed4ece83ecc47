/*
 * Runs a timed sprite-collecting mini-game for a host PuzzleGame and a shared Pointer. update
 * spawns a sprite into the sprites chain every spawnInterval seconds, with a kind drawn from stage
 * percentages. It steps each sprite through phases 0 to 3 and drops it once a phase handler clears
 * its pos. A sprite is collected when the pointer's path since the last update crosses it or a
 * touch lands on it, adding to score or, for bonus kind 3, to collected. setHost and setPointer
 * must come before update, paint and the collect paths, which use both unchecked.
 */
import javax.microedition.lcdui.Image;

class CookieGame {
    static final int KIND_LOW = 0;
    static final int KIND_MID = 1;
    static final int KIND_HIGH = 2;
    static final int KIND_BONUS = 3;

    /**
     * Seconds between spawns; update converts it to milliseconds.
     */
    int spawnInterval;
    /**
     * Per-kind age limit in units of 100 ms, counted from spawnTime; once it is exceeded during
     * phase 1, the sprite moves to phase 2. A value of 30 means 3 seconds.
     */
    int[] lifetimes;
    /**
     * Per-kind percentages, read cumulatively by spawnWeighted.
     */
    int[] spawnChances;
    boolean running;
    /**
     * Wall-clock time of the last pause, used by resume to push the next spawn back by the paused
     * span.
     */
    long pauseStartTime;
    NodeChain sprites;
    Pointer pointer;
    PuzzleGame host;
    Image cookieImage;
    Image cookieImageAlt;
    Image[] cookieWalkA;
    Image[] cookieWalkB;
    Image[] cookieWalkC;
    Image[] cookieObjImages;
    AnimationPlayer pointerAnim;
    Image[] objFrames;
    Image[] objFrames2;
    Image numberImage;
    Image cookieObjImage;
    AnimationPlayer cookieCharAnim;
    /**
     * Where the character animation is drawn: the last collected sprite's position shifted by
     * (-10, -54).
     */
    Point focusPoint;
    /**
     * Millisecond clock value at or after which update spawns the next sprite.
     */
    long nextTickTime;
    /**
     * Alternates 0, 1, 0 on successive updates. Sprite ticks advance only on 0, so one tick lasts
     * two updates.
     */
    int tickPhase;
    int score;
    /**
     * Pointer position saved at the end of the previous update, or by loadState; moveTowardTarget
     * tests the segment from here to the current position.
     */
    Point targetPoint;
    /**
     * Doubles the points each collection gives and switches paint to the two-icon finish and the
     * character animation. It also stops release from saving collected.
     */
    boolean upgraded;
    /**
     * Count of bonus collections, seeded from the saved lives.
     */
    int collected;

    /**
     * Random spawn box used by spawnRandom.
     */
    static final int SPAWN_MIN_X = 20;
    static final int SPAWN_MAX_X = 200;
    static final int SPAWN_MIN_Y = 20;
    static final int SPAWN_MAX_Y = 220;
    /**
     * Both offsets are subtracted from y in paintSprite, so the icon starts 28 px and the number
     * 25 px below the sprite before they rise.
     */
    static final int ICON_OFFSET_X = -28;
    static final int ICON_OFFSET_Y = -25;
    static final int TICK_PERIOD = 2;
    /**
     * Ticks a sprite stays in phase 0 before moving to phase 1. At one tick per two updates, that
     * is about 360 updates.
     */
    static final int IDLE_TIMEOUT = 180;
    static final int FRAME_STEP_A = 8;
    static final int FRAME_STEP_B = 7;
    static final int FRAME_STEP_C = 11;
    static final int FRAME_STEP_D = 8;
    static final int LOOP_FRAMES_A = 22;
    static final int LOOP_FRAMES_B = 26;
    static final int SCORE_BONUS_A = 5;
    static final int SCORE_BONUS_B = 5;
    static final int SCORE_BONUS_C = 3;
    static final int SCORE_BONUS_D = 2;
    static final int SCORE_BONUS_E = 1;

    void setHost(PuzzleGame puzzleGame) {
        host = puzzleGame;
    }

    void setPointer(Pointer pointer) {
        this.pointer = pointer;
    }

    /**
     * Loads every image and both animations at construction. collected starts from the saved lives
     * count.
     */
    CookieGame() {
        lifetimes = new int[4];
        spawnChances = new int[4];
        sprites = new NodeChain();
        cookieWalkA = new Image[2];
        cookieWalkB = new Image[2];
        cookieWalkC = new Image[2];
        cookieObjImages = new Image[2];
        objFrames = new Image[3];
        objFrames2 = new Image[3];
        targetPoint = new Point();
        spawnInterval = 0;
        pointer = null;
        host = null;
        nextTickTime = 0L;
        tickPhase = 0;
        score = 0;
        collected = 0;
        collected = SaveData.getLives();
        loadImages();
    }

    /**
     * Drops all sprites and frees the images. collected is written back as lives and saved only
     * when not upgraded.
     */
    void release() {
        clearSprites();
        GameUtil.releaseImage(cookieImage);
        GameUtil.releaseImage(cookieImageAlt);
        for (int i = 0; i < 2; i++) {
            GameUtil.releaseImage(cookieWalkA[i]);
            GameUtil.releaseImage(cookieWalkB[i]);
            GameUtil.releaseImage(cookieWalkC[i]);
            GameUtil.releaseImage(cookieObjImages[i]);
        }

        pointerAnim = null;
        for (int i = 0; i < 3; i++) {
            GameUtil.releaseImage(objFrames[i]);
            GameUtil.releaseImage(objFrames2[i]);
        }

        cookieCharAnim = null;
        GameUtil.releaseImage(numberImage);
        GameUtil.releaseImage(cookieObjImage);
        if (!upgraded) {
            SaveData.setLives(collected);
            SaveData.writeSave();
        }
    }

    /**
     * Empties the chain by removing index 0 until getCount reaches 0.
     */
    void clearSprites() {
        if (sprites == null)
            return;

        while (sprites.getCount() > 0) {
            sprites.getRecordAt(0, (Record) null);
            sprites.removeAt(0);
        }
    }

    /**
     * Also builds the two animations: the pointer one loops from the start, and the character one
     * stays disabled until a collection starts it. objFrames load Cookie_08_Obj_03 to _05 through
     * i + 3.
     */
    void loadImages() {
        cookieImage = GameUtil.loadImage("Cookie_01.png");
        cookieImageAlt = GameUtil.loadImage("Cookie_02.png");
        cookieWalkA[0] = GameUtil.loadImage("Cookie_03.png");
        cookieWalkA[1] = GameUtil.loadImage("Cookie_04.png");
        cookieWalkB[0] = GameUtil.loadImage("Cookie_05.png");
        cookieWalkB[1] = GameUtil.loadImage("Cookie_06.png");
        cookieWalkC[0] = GameUtil.loadImage("Cookie_07.png");
        cookieWalkC[1] = GameUtil.loadImage("Cookie_08.png");
        cookieObjImages[0] = GameUtil.loadImage("Cookie_08_Obj_01.png");
        cookieObjImages[1] = GameUtil.loadImage("Cookie_08_Obj_02.png");
        pointerAnim = new AnimationPlayer();
        pointerAnim.setTimer(GameCanvas.spareTimer);
        pointerAnim.parseScript("ani_pointer.txt");
        pointerAnim.start(true);
        for (int i = 0; i < 3; i++) {
            objFrames[i] = GameUtil.loadImage(new StringBuffer().append("Cookie_08_Obj_0").append(i + 3).append(".png").toString());
        }

        objFrames2[0] = GameUtil.loadImage("Cookie_08_Obj_07.png");
        objFrames2[1] = GameUtil.loadImage("Cookie_08_Obj_06.png");
        objFrames2[2] = GameUtil.loadImage("Cookie_08_Obj_07.png");
        numberImage = GameUtil.loadImage("Number_1_W10.png");
        cookieObjImage = GameUtil.loadImage("Cookie_Obj.png");
        cookieCharAnim = new AnimationPlayer();
        cookieCharAnim.setTimer(GameCanvas.spareTimer);
        cookieCharAnim.parseScript("ani_cookie_charic.txt");
        cookieCharAnim.setEnabled(false);
    }

    /**
     * Copies the stage's spawn interval and the four per-kind lifetimes and chances. It seeds
     * targetPoint with the pointer position so the first segment test does not start from (0, 0).
     */
    void loadState(LevelTable levelTable) {
        StageData stageData = levelTable.getConfig(new StageData());
        spawnInterval = stageData.cookieInterval;
        for (int i = 0; i < 4; i++) {
            lifetimes[i] = stageData.cashLifeTimes[i];
            spawnChances[i] = stageData.cashCreateRates[i];
        }

        // Holds only the interval, not a clock time. update compares it with
        // System.currentTimeMillis, and resume adds the time since pauseStartTime to it.
        nextTickTime = spawnInterval * 1000;
        if (pointer != null) {
            Point position = new Point();
            Point current = pointer.getPosition(position);
            targetPoint.x = current.x;
            targetPoint.y = current.y;
        }
    }

    /**
     * Key input is ignored; this always returns 0.
     */
    int handleEvent(KeyEvent keyevent) {
        return 0;
    }

    /**
     * Returns 1 when the touch hits any sprite, collected or not, and 0 otherwise. Only the first
     * hit in chain order is handled.
     */
    int tryCollectAt(TouchEvent event) {
        Point point = new Point();
        point.x = event.x;
        point.y = event.y;
        for (Record record = sprites.headRecord(null); record != null; record = sprites.nextRecord(record)) {
            // The hit box is the size of cookieImage, placed 50 px below the sprite's pos.
            Rect4 rect = new Rect4();
            rect.left = record.pos.x + 0;
            rect.top = record.pos.y + 50;
            rect.right = rect.left + cookieImage.getWidth();
            rect.bottom = rect.top + cookieImage.getHeight();
            // probe a 5x5 area around the touch point
            for (int i = 0; i < 25; i++)
                if (rect.contains(new Point((point.x - 2) + (i / 5), (point.y - 2) + (i % 5)))) {
                    // Touching an already collected sprite consumes the touch without scoring
                    // again.
                    if (record.phase == 3)
                        return 1;
                    // Kind 0 gives 3 points, kind 1 gives 2 and kind 2 gives 1, doubled when
                    // upgraded. Kind 3 gives no points; it adds one to collected, starts the
                    // pointer moving with 1600 and hides it until its finish animation ends.
                    switch (record.kind) {
                        case 0:
                            score += 3;
                            if (upgraded)
                                score += 3;
                            break;
                        case 1:
                            score += 2;
                            if (upgraded)
                                score += 2;
                            break;
                        case 2:
                            score++;
                            if (upgraded)
                                score++;
                            break;

                        case 3:
                            pointer.startMoving(1600);
                            pointer.setVisible(false);
                            collected++;
                            break;
                    }
                    GameData.setScore(score);
                    if (SaveData.isHintsShown())
                        host.showBonusMessage();
                    // Resetting ticks on entering phase 3 times the finish animation from this
                    // moment.
                    record.ticks = 0;
                    record.phase = 3;
                    if (record.kind != 3) {
                        focusPoint = new Point(record.pos.x, record.pos.y);
                        focusPoint.translate(-10, -54);
                        cookieCharAnim.start(false);
                        pointer.resetSpeed();
                    }
                    animateFinish(record);
                    return 1;
                }

        }

        return 0;
    }

    /**
     * Per-frame step: spawn if due, advance the animations, run each sprite's collision and phase
     * handler, remove cleared sprites, then record the pointer position. Always returns 0.
     */
    int update() {
        if (!running)
            return 0;
        long now = System.currentTimeMillis();
        if (nextTickTime <= now) {
            spawnRandom();
            // Rescheduling from now rather than from the old due time means a late update spawns
            // one sprite, not a backlog.
            nextTickTime = now;
            nextTickTime += spawnInterval * 1000;
        }
        tickPhase++;
        if (tickPhase >= 2)
            tickPhase = 0;
        pointerAnim.advance();
        // The character animation turns itself off once advance returns 0.
        if (cookieCharAnim.isEnabled() && cookieCharAnim.advance() == 0)
            cookieCharAnim.setEnabled(false);
        Record record = sprites.headRecord(null);
        while (record != null) {
            if (tickPhase <= 0)
                record.ticks++;
            // Collision runs before the phase switch, so a sprite collected here is already
            // handled as phase 3 in the same pass.
            moveTowardTarget(record);
            switch (record.phase) {
                case 0:
                    expireIdle(record);
                    break;

                case 1:
                    animateSpawn(record);
                    break;

                case 2:
                    animateIdle(record);
                    break;

                case 3:
                    animateFinish(record);
                    break;
            }
            // A phase handler clears pos to remove a sprite. The chain's cursor is read before
            // nextRecord moves past the sprite, and is then passed to removeNode.
            if (record.pos == null) {
                GameContext handle = sprites.getCursor();
                record = sprites.nextRecord(record);
                sprites.removeNode(handle);
            } else {
                record = sprites.nextRecord(record);
            }
        }

        // Saved last, so the next update's moveTowardTarget sees the path the pointer took between
        // the two updates.
        Point position = new Point();
        Point current = pointer.getPosition(position);
        targetPoint.x = current.x;
        targetPoint.y = current.y;
        return 0;
    }

    /**
     * Clips to 240x320. When upgraded, the character animation is drawn under the sprites for its
     * first two frames and over them afterwards. Returns 0.
     */
    int paint(int x, int y) {
        GameUtil.graphics.setClip(0, 0, 240, 320);
        if (upgraded && cookieCharAnim.getCurrentFrame() < 2)
            cookieCharAnim.draw(x + focusPoint.x, y + focusPoint.y);
        for (Record record = sprites.headRecord(null); record != null; record = sprites.nextRecord(record))
            switch (record.phase) {
                case 0:
                    paintPlain(x, y, record);
                    break;

                case 1:
                    paintFrame(x, y, record);
                    break;

                case 2:
                    paintDefault(x, y, record);
                    break;

                case 3:
                    paintSprite(x, y, record);
                    break;
            }
        if (upgraded && cookieCharAnim.getCurrentFrame() >= 2)
            cookieCharAnim.draw(x + focusPoint.x, y + focusPoint.y);
        return 0;
    }

    /**
     * Picks a random point in the spawn box and leaves the kind to spawnWeighted.
     */
    void spawnRandom() {
        Point position = new Point();
        position.x = GameUtil.randomInt(SPAWN_MIN_X, SPAWN_MAX_X);
        position.y = GameUtil.randomInt(SPAWN_MIN_Y, SPAWN_MAX_Y);
        spawnWeighted(position);
    }

    void spawnWeighted(Point position) {
        Record record = new Record();
        record.pos.x = position.x;
        record.pos.y = position.y;
        record.spawnTime = System.currentTimeMillis();
        // pick the kind by cumulative percentage chances
        int roll = GameUtil.randomInt(1, 100);
        int threshold = 0;
        // With chances {50, 30, 15, 5}, a roll of 60 passes 50, stops at 80 and gives kind 1. A
        // roll above the total leaves kind as new Record() set it.
        for (int i = 0; i < 4; i++) {
            threshold += spawnChances[i];
            if (roll > threshold)
                continue;
            record.kind = i;
            break;
        }

        sprites.addRecord(record);
    }

    /**
     * Adds a sprite that is already collected, at the given place and kind, and scores it the way
     * the collect paths do. Kind 3 here gives neither points nor a collected count and leaves the
     * pointer unchanged.
     */
    void spawnAt(Point position, int level) {
        Record record = new Record();
        record.pos.x = position.x;
        record.pos.y = position.y;
        record.spawnTime = System.currentTimeMillis();
        record.kind = level;
        record.phase = 3;
        record.ticks = 0;
        switch (record.kind) {
            case 0:
                score += 3;
                if (upgraded)
                    score += 3;
                break;

            case 1:
                score += 2;
                if (upgraded)
                    score += 2;
                break;

            case 2:
                score++;
                if (upgraded)
                    score++;
                break;
        }
        GameData.setScore(score);
        if (SaveData.isHintsShown())
            host.showBonusMessage();
        focusPoint = new Point(record.pos.x, record.pos.y);
        focusPoint.translate(-10, -54);
        cookieCharAnim.start(false);
        sprites.addRecord(record);
    }

    /**
     * Adding the paused span keeps the remaining time to the next spawn as it was at pause.
     */
    void resume() {
        running = true;
        nextTickTime += System.currentTimeMillis() - pauseStartTime;
        pointer.setVisible(true);
    }

    /**
     * Pausing discards every sprite, so resume starts with an empty field.
     */
    void pause() {
        pauseStartTime = System.currentTimeMillis();
        clearSprites();
        running = false;
    }

    /**
     * Collects by motion, but only while the host reports a swipe or the pointer is active. It
     * never acts on collected sprites or while the pointer is blocked.
     */
    void moveTowardTarget(Record record) {
        if (!host.isSwiping() && !pointer.isActive())
            return;
        if (record.phase == 3)
            return;
        if (pointer.isBlocked())
            return;
        Point position = new Point();
        Point current = pointer.getPosition(position);
        Rect4 rect = new Rect4();
        rect.left = record.pos.x + 0;
        rect.top = record.pos.y + 50;
        rect.right = rect.left + cookieImage.getWidth();
        rect.bottom = rect.top + cookieImage.getHeight();
        // If the pointer's move from targetPoint to current crosses the hit box, the sprite is
        // collected. First it is nudged the way the pointer moved by speed / 2000 px per axis; a
        // speed of 6000 gives 3 px.
        if (GameCanvas.segmentIntersectsRect(targetPoint, current, rect)) {
            if (targetPoint.x > current.x)
                record.pos.x -= pointer.getSpeed() / 2000;
            else if (targetPoint.x < current.x)
                record.pos.x += pointer.getSpeed() / 2000;
            if (targetPoint.y > current.y)
                record.pos.y -= pointer.getSpeed() / 2000;
            else if (targetPoint.y < current.y)
                record.pos.y += pointer.getSpeed() / 2000;
            // Scoring and the phase change match tryCollectAt, but animateFinish is left to the
            // switch in update.
            switch (record.kind) {
                case 0:
                    score += 3;
                    if (upgraded)
                        score += 3;
                    break;

                case 1:
                    score += 2;
                    if (upgraded)
                        score += 2;
                    break;

                case 2:
                    score++;
                    if (upgraded)
                        score++;
                    break;
                case 3:
                    pointer.startMoving(1600);
                    pointer.setVisible(false);
                    collected++;
                    break;
            }
            GameData.setScore(score);
            if (SaveData.isHintsShown())
                host.showBonusMessage();
            record.ticks = 0;
            record.phase = 3;
            if (record.kind != 3) {
                focusPoint = new Point(record.pos.x, record.pos.y);
                focusPoint.translate(-10, -54);
                cookieCharAnim.start(false);
                pointer.resetSpeed();
            }
        }
    }

    /**
     * Moves phase 0 to phase 1 once ticks exceeds 180.
     */
    void expireIdle(Record record) {
        if (record.ticks > IDLE_TIMEOUT) {
            record.ticks = 0;
            record.phase = 1;
        }
    }

    /**
     * Phase 1 ends by wall clock rather than ticks. Until the age limit passes, ticks wrap at 22
     * for kind 0 and at 26 for the other kinds, looping paintFrame's animation.
     */
    void animateSpawn(Record record) {
        if (System.currentTimeMillis() - record.spawnTime > lifetimes[record.kind] * 100) {
            record.ticks = 0;
            record.phase = 2;
        } else if (record.kind == 0) {
            record.ticks %= LOOP_FRAMES_A;
        } else {
            record.ticks %= LOOP_FRAMES_B;
        }
    }

    /**
     * Phase 2 lasts until ticks exceeds 8, then clears pos so update removes the sprite.
     */
    void animateIdle(Record record) {
        if (record.ticks > FRAME_STEP_D) {
            record.pos = null;
        }
    }

    /**
     * Phase 3 ends once ticks exceeds 7 for scoring kinds or 8 for kind 3; kind 3 also shows the
     * pointer again.
     */
    void animateFinish(Record record) {
        if (record.kind != 3 && record.ticks > FRAME_STEP_B) {
            record.pos = null;
        } else if (record.kind == 3 && record.ticks > FRAME_STEP_D) {
            record.pos = null;
            pointer.setVisible(true);
        }
    }

    void paintPlain(int x, int y, Record record) {
        GameUtil.drawImage(cookieImage, x + record.pos.x, y + record.pos.y);
    }

    /**
     * Kind 0 blinks to the alternate image on ticks 10 and 11. Other kinds show the plain cookie
     * below tick 10, then alternate their two walk frames every two ticks: ticks 12 and 13 give
     * frame 0, and 14 and 15 give frame 1.
     */
    void paintFrame(int x, int y, Record record) {
        Image image = null;
        switch (record.kind) {
            default:
                break;

            case 0:
                if (record.ticks == 10 || record.ticks == 11) {
                    image = cookieImageAlt;
                    break;
                }
                image = cookieImage;
                break;

            case 1:
                if (record.ticks < 10) {
                    image = cookieImage;
                    break;
                }
                image = cookieWalkA[record.ticks / 2 % 2];
                break;

            case 2:
                if (record.ticks < 10) {
                    image = cookieImage;
                    break;
                }
                image = cookieWalkB[record.ticks / 2 % 2];
                break;

            case 3:
                if (record.ticks < 10) {
                    image = cookieImage;
                } else {
                    image = cookieWalkC[record.ticks / 2 % 2];
                }
                break;
        }
        GameUtil.drawImage(image, x + record.pos.x, y + record.pos.y);
    }

    void paintDefault(int x, int y, Record record) {
        GameUtil.drawImage(cookieImage, x + record.pos.x, y + record.pos.y);
    }

    /**
     * Draws the phase-3 finish. Scoring kinds show a rising point icon with its base value (3, 2
     * or 1, before any doubling); kind 3 shows a short pointer-and-object sequence.
     */
    void paintSprite(int x, int y, Record record) {
        int points = 0;
        Image image = null;
        int frame = record.ticks / 2;
        switch (record.kind) {
            case 0:
                points = 3;
                image = cookieImageAlt;
                break;

            case 1:
                points = 2;
                image = cookieWalkA[frame % 2];
                break;

            case 2:
                points = 1;
                image = cookieWalkB[frame % 2];
                break;

            case 3:
                image = cookieWalkC[frame % 2];
                break;
        }
        if (record.kind != 3) {
            if (upgraded) {
                // From tick 4, two copies of the icon and number spread left and right by offset,
                // (ticks - 4) * 7 capped at 20 (tick 6 gives 14, tick 8 gives 20), while rising 3
                // px per tick.
                if (record.ticks >= 4) {
                    int offset = MathUtil.min((record.ticks - 4) * 7, 20);
                    GameUtil
                            .drawImage(cookieObjImage, x + record.pos.x + offset,
                                    (y + record.pos.y) - ICON_OFFSET_X
                                            - ((record.ticks - 4) * 3));
                    GameCanvas.drawNumber((x + record.pos.x + offset)
                            + cookieObjImage.getWidth(),
                            ((y + record.pos.y) - ICON_OFFSET_Y)
                                    - ((record.ticks - 4) * 3), numberImage,
                            points, 1, 0);
                    GameUtil.drawImage(image, x + record.pos.x + offset, y + record.pos.y);
                    GameUtil
                            .drawImage(cookieObjImage, (x + record.pos.x) - offset,
                                    (y + record.pos.y) - ICON_OFFSET_X
                                            - ((record.ticks - 4) * 3));
                    GameCanvas.drawNumber(((x + record.pos.x) - offset)
                            + cookieObjImage.getWidth(),
                            ((y + record.pos.y) - ICON_OFFSET_Y)
                                    - ((record.ticks - 4) * 3), numberImage,
                            points, 1, 0);
                }
                // The plain cookie stays visible for the first six ticks.
                if (record.ticks < 6)
                    GameUtil.drawImage(cookieImage, x + record.pos.x, y + record.pos.y);
            } else if (record.ticks < 16) {
                // Without the upgrade, a single icon and number rise 3 px every two ticks and stop
                // being drawn from tick 16.
                GameUtil.drawImage(cookieObjImage, x + record.pos.x, (y + record.pos.y)
                        - ICON_OFFSET_X - ((record.ticks / 2) * 3));
                GameCanvas
                        .drawNumber(x + record.pos.x + cookieObjImage.getWidth(),
                                ((y + record.pos.y) - ICON_OFFSET_Y) - ((record.ticks / 2) * 3),
                                numberImage, points, 1, 0);
            }
        } else if (frame < 2) {
            // Reached only for ticks 0 to 3. Doubling makes frame 0 for ticks 0 and 1, and 2 for
            // ticks 2 and 3.
            frame *= 2;
            GameUtil.drawImage(image, x + record.pos.x, y + record.pos.y);
            if (frame % 2 == 0)
                GameUtil.drawImage(cookieObjImages[1], x + record.pos.x + 32,
                        (y + record.pos.y) - 21);
            else
                GameUtil.drawImage(cookieObjImages[0], x + record.pos.x + 33,
                        (y + record.pos.y) - 14);
            // The pointer animation and its overlay frames are drawn at the pointer's current
            // position, not at the sprite.
            Point position = new Point();
            Point current = pointer.getPosition(position);
            pointerAnim.draw(current.x, current.y);
            switch (frame) {
                case 0:
                    GameUtil.drawImage(objFrames[0], current.x - 6, current.y - 3);
                    break;

                case 1:
                    GameUtil.drawImage(objFrames2[0], (x + record.pos.x) - 9, (y
                            + record.pos.y + 3));
                    GameUtil.drawImage(objFrames[1], current.x - 4, current.y);
                    break;

                case 2:
                    GameUtil.drawImage(objFrames2[1], (x + record.pos.x) - 9, (y
                            + record.pos.y + 3));
                    GameUtil.drawImage(objFrames[2], current.x - 3, current.y - 2);
                    break;

                case 3:
                    GameUtil.drawImage(objFrames2[2], (x + record.pos.x) - 9, (y
                            + record.pos.y + 3));
                    GameUtil.drawImage(objFrames[1], current.x, current.y);
                    break;
                default:
                    GameUtil.drawImage(objFrames2[frame % 3], x + record.pos.x, y
                            + record.pos.y);
                    GameUtil.drawImage(objFrames[(frame % 2) + 1], current.x, current.y);
                    break;
            }
        }
    }
}
