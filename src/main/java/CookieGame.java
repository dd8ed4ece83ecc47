import javax.microedition.lcdui.Image;

class CookieGame {
    static final int KIND_LOW = 0;
    static final int KIND_MID = 1;
    static final int KIND_HIGH = 2;
    static final int KIND_BONUS = 3;

    int stage;
    int[] lifetimes;
    int[] spawnChances;
    boolean running;
    long pauseStartTime;
    NodeChain sprites;
    Pointer scene;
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
    Point focusPoint;
    long nextTickTime;
    int tickPhase;
    int score;
    Point targetPoint;
    boolean upgraded;
    int collected;

    static final int SPAWN_MIN_X = 20;
    static final int SPAWN_MAX_X = 200;
    static final int SPAWN_MIN_Y = 20;
    static final int SPAWN_MAX_Y = 220;
    static final int ICON_OFFSET_X = -28;
    static final int ICON_OFFSET_Y = -25;
    static final int TICK_PERIOD = 2;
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

    void setScene(Pointer pointer) {
        scene = pointer;
    }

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
        stage = 0;
        scene = null;
        host = null;
        nextTickTime = 0L;
        tickPhase = 0;
        score = 0;
        collected = 0;
        collected = SaveData.getLives();
        loadImages();
    }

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

    void clearSprites() {
        if (sprites == null)
            return;

        while (sprites.getCount() > 0) {
            sprites.getLongAt(0, (Record) null);
            Object removed = null;
            sprites.removeAt(0);
        }
    }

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
        String s = "";
        for (int i = 0; i < 3; i++) {
            String s1 = new StringBuffer().append("Cookie_08_Obj_0").append(i + 3).append(".png").toString();
            objFrames[i] = GameUtil.loadImage(s1);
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

    void loadState(LevelTable levelTable) {
        StageData stageData = levelTable.getConfig(new StageData());
        stage = stageData.levelCount;
        for (int i = 0; i < 4; i++) {
            lifetimes[i] = stageData.timesA[i];
            spawnChances[i] = stageData.timesB[i];
        }

        nextTickTime = stage * 1000;
        if (scene != null) {
            Point position = new Point();
            Point current = scene.getPosition(position);
            targetPoint.x = current.x;
            targetPoint.y = current.y;
        }
    }

    int handleEvent(KeyEvent keyevent) {
        return 0;
    }

    int tryCollectAt(TouchEvent touchevent) {
        Point point = new Point();
        point.x = touchevent.x;
        point.y = touchevent.posY;
        for (Record record = sprites.headLong(null); record != null; record = sprites.nextLong(record)) {
            Rect4 rect = new Rect4();
            rect.left = record.pos.x + 0;
            rect.top = record.pos.y + 50;
            rect.right = rect.left + cookieImage.getWidth();
            rect.bottom = rect.top + cookieImage.getHeight();
            // probe a 5x5 area around the touch point
            for (int i = 0; i < 25; i++)
                if (rect.contains(new Point((point.x - 2) + (i / 5), (point.y - 2) + (i % 5)))) {
                    if (record.stage == 3)
                        return 1;
                    switch (record.level) {
                        case 0: // '\0'
                            score += 3;
                            if (upgraded)
                                score += 3;
                            break;
                        case 1: // '\001'
                            score += 2;
                            if (upgraded)
                                score += 2;
                            break;
                        case 2: // '\002'
                            score++;
                            if (upgraded)
                                score++;
                            break;

                        case 3: // '\003'
                            scene.startMoving(1600);
                            scene.setVisible(false);
                            collected++;
                            break;
                    }
                    GameData.setScore(score);
                    if (SaveData.isHintsShown())
                        host.showBonusMessage();
                    record.flags = 0;
                    record.stage = 3;
                    if (record.level != 3) {
                        focusPoint = new Point(record.pos.x, record.pos.y);
                        focusPoint.translate(-10, -54);
                        cookieCharAnim.start(false);
                        scene.resetSpeed();
                    }
                    animateFinish(record);
                    return 1;
                }

        }

        return 0;
    }

    int update() {
        if (!running)
            return 0;
        long now = System.currentTimeMillis();
        if (nextTickTime <= now) {
            spawnRandom();
            nextTickTime = now;
            nextTickTime += stage * 1000;
        }
        tickPhase++;
        if (tickPhase >= 2)
            tickPhase = 0;
        pointerAnim.advance();
        if (cookieCharAnim.isEnabled() && cookieCharAnim.advance() == 0)
            cookieCharAnim.setEnabled(false);
        Record record = sprites.headLong(null);
        while (record != null) {
            if (tickPhase <= 0)
                record.flags++;
            moveTowardTarget(record);
            switch (record.stage) {
                case 0: // '\0'
                    expireIdle(record);
                    break;

                case 1: // '\001'
                    animateSpawn(record);
                    break;

                case 2: // '\002'
                    animateIdle(record);
                    break;

                case 3: // '\003'
                    animateFinish(record);
                    break;
            }
            if (record.pos == null) {
                GameContext handle = sprites.getCursor();
                record = sprites.nextLong(record);
                sprites.removeNode(handle);
            } else {
                record = sprites.nextLong(record);
            }
        }

        Point position = new Point();
        Point current = scene.getPosition(position);
        targetPoint.x = current.x;
        targetPoint.y = current.y;
        return 0;
    }

    int paint(int i, int j) {
        GameUtil.graphics.setClip(0, 0, 240, 320);
        if (upgraded && cookieCharAnim.getCurrentFrame() < 2)
            cookieCharAnim.draw(i + focusPoint.x, j + focusPoint.y);
        for (Record record = sprites.headLong(null); record != null; record = sprites.nextLong(record))
            switch (record.stage) {
                case 0: // '\0'
                    paintPlain(i, j, record);
                    break;

                case 1: // '\001'
                    paintFrame(i, j, record);
                    break;

                case 2: // '\002'
                    paintDefault(i, j, record);
                    break;

                case 3: // '\003'
                    paintSprite(i, j, record);
                    break;
            }
        if (upgraded && cookieCharAnim.getCurrentFrame() >= 2)
            cookieCharAnim.draw(i + focusPoint.x, j + focusPoint.y);
        return 0;
    }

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
        record.score = System.currentTimeMillis();
        // pick the kind by cumulative percentage chances
        int j = GameUtil.randomInt(1, 100);
        int k = 0;
        for (int i = 0; i < 4; i++) {
            k += spawnChances[i];
            if (j > k)
                continue;
            record.level = i;
            break;
        }

        sprites.addLong(record);
    }

    void spawnAt(Point position, int level) {
        Record record = new Record();
        record.pos.x = position.x;
        record.pos.y = position.y;
        record.score = System.currentTimeMillis();
        record.level = level;
        record.stage = 3;
        record.flags = 0;
        switch (record.level) {
            case 0: // '\0'
                score += 3;
                if (upgraded)
                    score += 3;
                break;

            case 1: // '\001'
                score += 2;
                if (upgraded)
                    score += 2;
                break;

            case 2: // '\002'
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
        sprites.addLong(record);
    }

    void resume() {
        running = true;
        nextTickTime += System.currentTimeMillis() - pauseStartTime;
        scene.setVisible(true);
    }

    void pause() {
        pauseStartTime = System.currentTimeMillis();
        clearSprites();
        running = false;
    }

    void moveTowardTarget(Record record) {
        if (!host.isSwiping() && !scene.isActive())
            return;
        if (record.stage == 3)
            return;
        if (scene.isBlocked())
            return;
        Point position = new Point();
        Point current = scene.getPosition(position);
        Rect4 rect = new Rect4();
        rect.left = record.pos.x + 0;
        rect.top = record.pos.y + 50;
        rect.right = rect.left + cookieImage.getWidth();
        rect.bottom = rect.top + cookieImage.getHeight();
        if (GameCanvas.segmentIntersectsRect(targetPoint, current, rect)) {
            if (targetPoint.x > current.x)
                record.pos.x -= scene.getSpeed() / 2000;
            else if (targetPoint.x < current.x)
                record.pos.x += scene.getSpeed() / 2000;
            if (targetPoint.y > current.y)
                record.pos.y -= scene.getSpeed() / 2000;
            else if (targetPoint.y < current.y)
                record.pos.y += scene.getSpeed() / 2000;
            switch (record.level) {
                case 0: // '\0'
                    score += 3;
                    if (upgraded)
                        score += 3;
                    break;

                case 1: // '\001'
                    score += 2;
                    if (upgraded)
                        score += 2;
                    break;

                case 2: // '\002'
                    score++;
                    if (upgraded)
                        score++;
                    break;
                case 3: // '\003'
                    scene.startMoving(1600);
                    scene.setVisible(false);
                    collected++;
                    break;
            }
            GameData.setScore(score);
            if (SaveData.isHintsShown())
                host.showBonusMessage();
            record.flags = 0;
            record.stage = 3;
            if (record.level != 3) {
                focusPoint = new Point(record.pos.x, record.pos.y);
                focusPoint.translate(-10, -54);
                cookieCharAnim.start(false);
                scene.resetSpeed();
            }
        }
    }

    void expireIdle(Record record) {
        if (record.flags > IDLE_TIMEOUT) {
            record.flags = 0;
            record.stage = 1;
        }
    }

    void animateSpawn(Record record) {
        if (System.currentTimeMillis() - record.score > lifetimes[record.level] * 100) {
            record.flags = 0;
            record.stage = 2;
        } else if (record.level == 0) {
            record.flags %= LOOP_FRAMES_A;
        } else {
            record.flags %= LOOP_FRAMES_B;
        }
    }

    void animateIdle(Record record) {
        if (record.flags > FRAME_STEP_D) {
            record.pos = null;
        }
    }

    void animateFinish(Record record) {
        if (record.level != 3 && record.flags > FRAME_STEP_B) {
            record.pos = null;
        } else if (record.level == 3 && record.flags > FRAME_STEP_D) {
            record.pos = null;
            scene.setVisible(true);
        }
    }

    void paintPlain(int i, int j, Record record) {
        GameUtil.drawImage(cookieImage, i + record.pos.x, j + record.pos.y);
    }

    void paintFrame(int i, int j, Record record) {
        Image image = null;
        switch (record.level) {
            default:
                break;

            case 0: // '\0'
                if (record.flags == 10 || record.flags == 11) {
                    image = cookieImageAlt;
                    break;
                }
                image = cookieImage;
                break;

            case 1: // '\001'
                if (record.flags < 10) {
                    image = cookieImage;
                    break;
                }
                image = cookieWalkA[record.flags / 2 % 2];
                break;

            case 2: // '\002'
                if (record.flags < 10) {
                    image = cookieImage;
                    break;
                }
                image = cookieWalkB[record.flags / 2 % 2];
                break;

            case 3: // '\003'
                if (record.flags < 10) {
                    image = cookieImage;
                } else {
                    image = cookieWalkC[record.flags / 2 % 2];
                }
                break;
        }
        GameUtil.drawImage(image, i + record.pos.x, j + record.pos.y);
    }

    void paintDefault(int i, int j, Record record) {
        GameUtil.drawImage(cookieImage, i + record.pos.x, j + record.pos.y);
    }

    void paintSprite(int i, int j, Record record) {
        int points = 0;
        Image image = null;
        int k = record.flags / 2;
        switch (record.level) {
            case 0: // '\0'
                points = 3;
                image = cookieImageAlt;
                break;

            case 1: // '\001'
                points = 2;
                image = cookieWalkA[k % 2];
                break;

            case 2: // '\002'
                points = 1;
                image = cookieWalkB[k % 2];
                break;

            case 3: // '\003'
                image = cookieWalkC[k % 2];
                break;
        }
        if (record.level != 3) {
            if (upgraded) {
                if (record.flags >= 4) {
                    int offset = MathUtil.min((record.flags - 4) * 7, 20);
                    GameUtil
                            .drawImage(cookieObjImage, i + record.pos.x + offset,
                                    (j + record.pos.y) - ICON_OFFSET_X
                                            - ((record.flags - 4) * 3));
                    GameCanvas.drawNumber((i + record.pos.x + offset)
                            + cookieObjImage.getWidth(),
                            ((j + record.pos.y) - ICON_OFFSET_Y)
                                    - ((record.flags - 4) * 3), numberImage,
                            points, 1, 0);
                    GameUtil.drawImage(image, i + record.pos.x + offset, j + record.pos.y);
                    GameUtil
                            .drawImage(cookieObjImage, (i + record.pos.x) - offset,
                                    (j + record.pos.y) - ICON_OFFSET_X
                                            - ((record.flags - 4) * 3));
                    GameCanvas.drawNumber(((i + record.pos.x) - offset)
                            + cookieObjImage.getWidth(),
                            ((j + record.pos.y) - ICON_OFFSET_Y)
                                    - ((record.flags - 4) * 3), numberImage,
                            points, 1, 0);
                }
                if (record.flags < 6)
                    GameUtil.drawImage(cookieImage, i + record.pos.x, j + record.pos.y);
            } else if (record.flags < 16) {
                GameUtil.drawImage(cookieObjImage, i + record.pos.x, (j + record.pos.y)
                        - ICON_OFFSET_X - ((record.flags / 2) * 3));
                GameCanvas
                        .drawNumber(i + record.pos.x + cookieObjImage.getWidth(),
                                ((j + record.pos.y) - ICON_OFFSET_Y) - ((record.flags / 2) * 3),
                                numberImage, points, 1, 0);
            }
        } else if (k < 2) {
            k *= 2;
            GameUtil.drawImage(image, i + record.pos.x, j + record.pos.y);
            if (k % 2 == 0)
                GameUtil.drawImage(cookieObjImages[1], i + record.pos.x + 32,
                        (j + record.pos.y) - 21);
            else
                GameUtil.drawImage(cookieObjImages[0], i + record.pos.x + 33,
                        (j + record.pos.y) - 14);
            Point position = new Point();
            Point current = scene.getPosition(position);
            pointerAnim.draw(current.x, current.y);
            switch (k) {
                case 0: // '\0'
                    GameUtil.drawImage(objFrames[0], current.x - 6, current.y - 3);
                    break;

                case 1: // '\001'
                    GameUtil.drawImage(objFrames2[0], (i + record.pos.x) - 9, (j
                            + record.pos.y + 3));
                    GameUtil.drawImage(objFrames[1], current.x - 4, current.y);
                    break;

                case 2: // '\002'
                    GameUtil.drawImage(objFrames2[1], (i + record.pos.x) - 9, (j
                            + record.pos.y + 3));
                    GameUtil.drawImage(objFrames[2], current.x - 3, current.y - 2);
                    break;

                case 3: // '\003'
                    GameUtil.drawImage(objFrames2[2], (i + record.pos.x) - 9, (j
                            + record.pos.y + 3));
                    GameUtil.drawImage(objFrames[1], current.x, current.y);
                    break;
                default:
                    GameUtil.drawImage(objFrames2[k % 3], i + record.pos.x, j
                            + record.pos.y);
                    GameUtil.drawImage(objFrames[(k % 2) + 1], current.x, current.y);
                    break;
            }
        }
    }
}
