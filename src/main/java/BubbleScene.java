/*
 * Runs a minigame in which monsters bounce around a 250 by 260 field and are hit either by
 * touching a small box on them or by pressing the digit key shown on them. start picks a level
 * table from the pack menu row, reads the delays, wave size and hits per monster for the current
 * stage and round, and spawns the first group. update then steps the phase timer, spawning a wave
 * each time a delay runs out, moves walking monsters and removes spent ones. Touch and key
 * handlers put a monster into its hit state and count its hits down. draw renders the walk or hit
 * animation, the shared target digit and a pen hint over the head monster until the first hit.
 */
import javax.microedition.lcdui.Image;

class BubbleScene extends Scene
{

    static final int SPAWN_NONE = 0;

    static final int SPAWN_WAIT = 1;

    static final int SPAWN_ACTIVE = 2;

    static final int SPAWN_DONE = 3;

    /**
     * PHASE_FIRST waits firstDelay after start before the first wave. PHASE_THIRD spawns a wave
     * and hands over to PHASE_SECOND, which waits secondDelay before going back to PHASE_THIRD.
     */
    static final int PHASE_FIRST = 0;

    static final int PHASE_SECOND = 1;

    static final int PHASE_THIRD = 2;

    int phase;

    /**
     * firstDelay, secondDelay, waveSize and monsterHits are filled from the level table in start;
     * they keep their previous values if the row's type is not 0, 1 or 2.
     */
    int firstDelay;

    int secondDelay;

    int waveSize;

    /**
     * Hits a new monster needs before it can be removed; it is copied into each node's hits when
     * the node is spawned.
     */
    int monsterHits;

    NodeChain monsters;

    /**
     * Stays true until the first monster is spawned; that spawn turns hasTarget on, so the pen
     * hint appears only once per scene.
     */
    boolean firstRound;

    /**
     * While this is true, draw shows the pen over the head monster; the first counted touch or key
     * hit clears it.
     */
    boolean hasTarget;

    /**
     * Counts the monsters that update removed after their hits reached 0.
     */
    int hitCount;

    /**
     * Set by onPointerDown when a touch hits a monster and consumed by the next onPointerReleased,
     * so the release of that touch also reports 1.
     */
    boolean pendingHit;

    static final int MONSTER_GAP = 40;

    static final int HIT_OFFSET_X = -30;

    static final int BODY_HALF_W = 25;

    static final int HIT_SIZE = 30;

    static final int FIELD_HEIGHT = 75;

    static final int START_X = 90;

    static final int START_Y = 30;

    static final int SHADOW_X = -27;

    static final int SHADOW_Y = -25;

    static final int DRAW_X = -82;

    static final int DRAW_Y = -122;

    /**
     * Digit shown on every walking monster, drawn with randomInt(1, 9); checkNumberHit compares
     * key presses against it.
     */
    int targetDigit;

    Image digitImage;

    /**
     * Scratch reference to the monster being built; spawnMonsters replaces it with a fresh node
     * for each monster.
     */
    MonsterNode tempMonster;

    /**
     * Last pointer-down position. The hit box test in checkCollision reads this field, so
     * onPointerDown sets it before calling checkCollision.
     */
    Point touchPoint;

    /**
     * Iteration cursor shared by update, draw, checkCollision and checkNumberHit. Each of them
     * resets it from the chain before walking, so its value carries no meaning between calls.
     */
    MonsterNode currentNode;

    BubbleScene()
    {
        tempMonster = new MonsterNode();
        monsters = new NodeChain();
        currentNode = null;
        phase = PHASE_FIRST;
        firstDelay = 0;
        secondDelay = 0;
        waveSize = 0;
        monsterHits = 0;
        firstRound = true;
        hasTarget = false;
        hitCount = 0;
        pendingHit = false;
        penImage = null;
        targetDigit = GameUtil.randomInt(1, 9);
        digitImage = GameUtil.loadImage("Obstacle_number_W20.png");
    }

     void releaseImage()
    {
        releaseResources();
    }

     int loadResources()
    {
        // Sets fixed values for the chance fields, which this class does not declare; start calls
        // this after reading the level row and before spawning.
        chance = 90;
        baseChance = 30;
        return 0;
    }

    /**
     * Drops every monster with its animations and frees the digit image.
     */
     void releaseResources()
    {
        while(monsters.getCount() > 0) 
        {
            currentNode = monsters.getMonsterAt(0, currentNode);
            currentNode.hitAnim = null;
            currentNode.walkAnim = null;
            currentNode.charicAnim = null;
            currentNode = null;
            monsters.removeAt(0);
        }
        penImage = null;
        GameUtil.releaseImage(digitImage);
    }

     void start(RoundState round)
    {
        // Menu rows 0 to 3 pick levelsA, levelsD, levelsC and levelsB, in that order; any other
        // row keeps the table already in Gameplay.levelTable.
        if(PackMenuScreen.cursorRow == 0) 
        {
            Gameplay.levelTable = Gameplay.levelsA;
        } else
        if(PackMenuScreen.cursorRow == 1) 
        {
            Gameplay.levelTable = Gameplay.levelsD;
        } else
        if(PackMenuScreen.cursorRow == 2) 
        {
            Gameplay.levelTable = Gameplay.levelsC;
        } else
        if(PackMenuScreen.cursorRow == 3) 
        {
            Gameplay.levelTable = Gameplay.levelsB;
        }
        int initialCount = 0;
        // the level row's type decides where the monster timings are stored
        if(Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 0) 
        {
            // Type 0 rows keep the five values in columns 7 to 11, in this order: first delay,
            // repeat delay, initial count, wave size and hits per monster.
            firstDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][7];
            secondDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][8];
            initialCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][9];
            waveSize = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][10];
            monsterHits = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
        } else
        if(Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 1) 
        {
            // Type 1 rows use columns 11 to 15 in the same order; for example, row[13] becomes the
            // initial monster count.
            firstDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
            secondDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][12];
            initialCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][13];
            waveSize = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][14];
            monsterHits = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][15];
        } else
        if(Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 2) 
        {
            // Type 2 rows use columns 9 to 13. With any other type initialCount stays 0, and no
            // monster appears until the first wave.
            firstDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][9];
            secondDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][10];
            initialCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
            waveSize = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][12];
            monsterHits = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][13];
        }
        loadResources();
        spawnMonsters(initialCount);
        // lastTick is taken after spawning, so PHASE_FIRST measures firstDelay from this point.
        lastTick = currentTime();
    }

    /**
     * Adds the given number of monsters with a random direction of travel.
     */
     int spawnMonsters(int count)
    {
        // A count of 0 or less adds nothing; each pass builds one fully set up node and appends it
        // to the chain.
        for(int i = 0; i < count; i++) 
        {
            tempMonster = new MonsterNode();
            tempMonster.mode = 0;
            tempMonster.hits = monsterHits;
            
            // Every monster starts from the same spot, (120, 130), offset from START_X and
            // START_Y.
            tempMonster.pos.x = START_X + 30;
            tempMonster.pos.y = START_Y + 100;
            
            // Any randomInt result other than 1 gives -1, and the sign is picked independently for
            // x and for y.
            int dirX = GameUtil.randomInt(0, 2) != 1 ? -1 : 1;
            tempMonster.dx = GameUtil.randomInt(3, 6);
            int dirY = GameUtil.randomInt(0, 2) != 1 ? -1 : 1;
            // dy = 9 - dx makes the two speed parts add up to 9 before the signs are applied. For
            // example, dx 4 gives dy 5, and signs -1 and 1 then give (-4, 5).
            tempMonster.dy = 9 - tempMonster.dx;
            
            tempMonster.dx *= dirX;
            tempMonster.dy *= dirY;
            
            // All three animation players share GameCanvas.spareTimer. The walk animation starts
            // at once with true, while the hit animation is started later with false.
            tempMonster.walkAnim = new AnimationPlayer();
            tempMonster.walkAnim.setTimer(GameCanvas.spareTimer);
            tempMonster.walkAnim.parseScript("ani_monster_normal.txt");
            tempMonster.hitAnim = new AnimationPlayer();
            tempMonster.hitAnim.setTimer(GameCanvas.spareTimer);
            tempMonster.hitAnim.parseScript("ani_monster_hit.txt");
            tempMonster.walkAnim.start(true); 
            tempMonster.charicAnim = new AnimationPlayer();
            tempMonster.charicAnim.setTimer(GameCanvas.spareTimer);
            tempMonster.charicAnim.parseScript("ani_monster_charic.txt");
            monsters.addMonster(tempMonster);
            if(firstRound) 
            {
                firstRound = false;
                hasTarget = true;
            }
        }
        return 0;
    }

     int onKeyPressed(KeyEvent key)
    {
        switch(key.keyCode) 
        {
        case GameCanvas.DIGIT_1:
        case GameCanvas.DIGIT_2:
        case GameCanvas.DIGIT_3:
        case GameCanvas.DIGIT_4:
        case GameCanvas.DIGIT_5:
        case GameCanvas.DIGIT_6:
        case GameCanvas.DIGIT_7:
        case GameCanvas.DIGIT_8:
        case GameCanvas.DIGIT_9:
            // Digits 1 to 9 go to checkNumberHit; its result is not passed on, and this method
            // always returns 0.
            checkNumberHit(key);
            break;

        default:
            break;
        }
        return 0;
    }

     int onPointerReleased(TouchEvent touch)
    {
        // Returns 1 once for the release that follows a hitting touch, then clears the flag.
        if(pendingHit) 
        {
            pendingHit = false;
            return 1;
        } else
        {
            return 0;
        }
    }

     int onPointerDown(TouchEvent touch)
    {
        // touchPoint is stored before checkCollision runs, because its hit box test reads this
        // field rather than the argument.
        touchPoint = new Point();
        touchPoint.x = touch.x;
        touchPoint.y = touch.y;
        // Only a real hit (1) counts; a touch on a monster's drawn frame (-1) or on empty space
        // returns 0.
        if(checkCollision(touchPoint) > 0) 
        {
            pendingHit = true;
            return 1;
        } else
        {
            return 0;
        }
    }

    /**
     * Runs the spawn timer, moves the monsters and removes the finished ones.
     */
     int update()
    {
        // A delay is over when the elapsed time, cast to int, exceeds it. PHASE_THIRD spawns
        // waveSize monsters and restarts the clock, so later waves come every secondDelay.
        long now = currentTime();
        switch(phase) 
        {
        case PHASE_FIRST:
            if((int)(now - lastTick) > firstDelay)
                phase = PHASE_THIRD;
            break;

        case PHASE_SECOND:
            if((int)(now - lastTick) > secondDelay)
                phase = PHASE_THIRD;
            break;

        case PHASE_THIRD:
            spawnMonsters(waveSize);
            lastTick = currentTime();
            phase = PHASE_SECOND;
            break;

        default:
            break;
        }
        // These scratch objects are allocated once per update and reused for each monster;
        // frame.clear() resets the frame before each use.
        Rect4 frame = new Rect4();
        IntPair size = new IntPair();
        Point pivot = new Point();
        for(currentNode = monsters.headMonster(currentNode); currentNode != null;)
        {
            // last holds the link of a monster to remove. Removal waits until nextMonster has
            // moved past it, so the loop never continues from a removed link.
            GameContext last = null;
            switch(currentNode.mode) 
            {
            case 0:
                currentNode.walkAnim.advance();
                // Half the velocity is added per update using integer division: dx 5 moves 2
                // pixels, and dx -5 moves -2.
                currentNode.pos.x += currentNode.dx / 2;
                currentNode.pos.y += currentNode.dy / 2;
                currentNode.walkAnim.getSize(size);
                currentNode.walkAnim.getPivot(pivot);
                frame.clear();
                frame.right = size.first;
                frame.bottom = size.second;
                // frame is the walk animation's current bounds in field coordinates, with its size
                // placed at pos minus pivot.
                frame.translate(currentNode.pos.x - pivot.x, currentNode.pos.y - pivot.y);
                // bounce off the edges of the play field
                if(frame.left <= 0) 
                {
                    currentNode.pos.x -= frame.left;
                    currentNode.dx *= -1;
                } else
                if(frame.right >= 250) 
                {
                    // The monster is pushed back by the overshoot, and then dx is reversed; for
                    // example, a right edge at 256 moves pos.x left by 6. Top and bottom do the
                    // same against 0 and 260.
                    currentNode.pos.x -= frame.right - 250;
                    currentNode.dx *= -1;
                }
                if(frame.top <= 0) 
                {
                    currentNode.pos.y -= frame.top;
                    currentNode.dy *= -1;
                } else
                if(frame.bottom >= 260) 
                {
                    currentNode.pos.y -= frame.bottom - 260;
                    currentNode.dy *= -1;
                }
                break;

            case 1:
                // Without the helper, a 0 from hitAnim.advance() sends the monster back to
                // walking; with the helper, a 0 from charicAnim.advance() zeroes its hits instead.
                // hitAnim.advance() runs on every update in this state, and charicAnim.advance()
                // runs whenever the first test fails.
                if(currentNode.hitAnim.advance() == 0 && !helperUnlocked) 
                {
                    currentNode.mode = 0;
                    currentNode.walkAnim.start(true);
                } else
                if(currentNode.charicAnim.advance() == 0 && helperUnlocked)
                    currentNode.hits = 0;
                // When a monster's hit animation has stopped and it has no hits left, rollChance
                // is called at its position, hitCount goes up and the monster is queued for
                // removal.
                if(!currentNode.hitAnim.isPlaying() && currentNode.hits == 0) 
                {
                    last = monsters.getCursor();
                    rollChance(currentNode.pos);
                    hitCount++;
                }
                break;

            default:
                break;
            }
            currentNode = monsters.nextMonster(currentNode);
            if(last != null) 
            {
                MonsterNode node = last.monster;
                // The animation references are cleared before the node is unlinked.
                node.walkAnim = null;
                node.hitAnim = null;
                node.charicAnim = null;
                monsters.removeNode(last);
            }
        }

        return 0;
    }

     void draw(int x, int y)
    {
        // Draws from head to tail, so later monsters appear over earlier ones; checkCollision
        // tests them in the reverse order to match.
        currentNode = monsters.headMonster(currentNode);
        while (currentNode != null)
        {
            switch(currentNode.mode)
            {
                case 0:
                    currentNode.walkAnim.draw(x+ currentNode.pos.x, y + currentNode.pos.y);
                    // digitImage holds 10 equal cells side by side, indexed by the digit. With a
                    // 200 pixel wide image each cell is 20 wide, and digit 7 is read from x 140.
                    int len = digitImage.getWidth() / 10;
                    // The digit is drawn 10 pixels left of and 20 pixels above the monster's
                    // position.
                    GameUtil.graphics.drawRegion(digitImage, (targetDigit % 10) * len, 0, len, digitImage.getHeight(), 0, (x+ currentNode.pos.x) - 10, (y+ currentNode.pos.y) - 20, 0);
                      break;
                case 1:
                    currentNode.hitAnim.draw(x + currentNode.pos.x, y + currentNode.pos.y);
                      break;
            }
            // With the helper unlocked, the extra animation of a monster in its hit state is drawn
            // 38 pixels to its right.
            if(helperUnlocked && currentNode.mode == 1)
                currentNode.charicAnim.draw(x + currentNode.pos.x + 38, y + currentNode.pos.y);
             currentNode = monsters.nextMonster(currentNode);
        }
        if(!hasTarget)
            return;
        // The pen hint goes over the head monster only, offset by DRAW_X and DRAW_Y (-82, -122).
        currentNode = monsters.headMonster(currentNode);
        if(currentNode != null)
             drawPen((x + currentNode.pos.x) - 82, (y + currentNode.pos.y) - 122, 0);
    }

    /**
     * Checks a touch against the monsters.
     * @return 1 when a monster was hit, -1 when the touch lies on a monster's frame, else 0
     */
     int checkCollision(Point point)
    {
        // Walks from tail to head, so the monster drawn on top is tested first, and a touch stops
        // at the first monster it lands on.
        currentNode = monsters.tailMonster(currentNode);
        Rect4 frame = new Rect4();
        IntPair size = new IntPair();
        Point pivot = new Point();
        Point local = new Point();
        while(currentNode != null)
        {
            currentNode.walkAnim.getSize(size);
            currentNode.walkAnim.getPivot(pivot);
            frame.clear();
            frame.right = size.first;
            frame.bottom = size.second;
            // This frame sits 50 pixels lower than the one update uses for bouncing.
            frame.translate(currentNode.pos.x - pivot.x, (currentNode.pos.y - pivot.y) + 50);
            if(frame.contains(point))
            {
                local.setPosition(point.x - (currentNode.pos.x - 27), point.y - ((currentNode.pos.y - 25) + 50));
                // The hit box is the open 30 by 30 square right of and below (pos.x, pos.y + 50).
                // For pos (120, 130) a touch counts when 120 < x < 150 and 180 < y < 210, and only
                // while hits > 0.
                if(touchPoint.x > currentNode.pos.x && touchPoint.x < currentNode.pos.x + HIT_SIZE && touchPoint.y > currentNode.pos.y + 50 && touchPoint.y < currentNode.pos.y + 50 + HIT_SIZE && currentNode.hits > 0)
                {
                    currentNode.mode = 1;
                    currentNode.hitAnim.start(false);
                    // With the helper unlocked and its animation idle, the hit starts that
                    // animation and leaves hits unchanged; update zeroes hits when the animation
                    // ends. Otherwise one hit is taken off.
                    if(helperUnlocked && !currentNode.charicAnim.isPlaying())
                        currentNode.charicAnim.start(false);
                    else
                    {
                        currentNode.hits--;
                        if(currentNode.hits <= 0){
                            
                        }
                    }
                    if(hasTarget)
                        hasTarget = false;
                    return 1;
                }
                // This is the point relative to the frame's top left. If the walk animation
                // reports it as inside, the touch is consumed with -1, so monsters below are not
                // tested.
                local.x = point.x - (currentNode.pos.x - pivot.x);
                local.y = point.y - ((currentNode.pos.y - pivot.y) + 50);
                if(currentNode.walkAnim.contains(local))
                    return -1;
            }
            currentNode = monsters.prevMonster(currentNode);
        }
        return 0;
    }

    /**
     * Hits the first monster with hits left when the key matches the shown digit.
     * @return 1 when a monster was hit, else 0
     */
     int checkNumberHit(KeyEvent key)
    {
        // The default '1' is kept if targetDigit lies outside 1 to 9.
        int targetKey = '1';
        currentNode = monsters.tailMonster(currentNode);
        // Maps the shown digit to its character code, from '1' as 49 up to '9' as 57; the key code
        // must equal this value.
        switch (targetDigit)
        {
            case 1:  targetKey = 49;//'1'
                     break;
            case 2:  targetKey = 50;//'2'
                     break;
            case 3:  targetKey = 51;//'3'
                     break;
            case 4:  targetKey = 52;//'4'
                     break;
            case 5:  targetKey = 53;//'5'
                     break;
            case 6:  targetKey = 54;//'6'
                     break;
            case 7:  targetKey = 55;//'7'
                     break;
            case 8:  targetKey = 56;//'8'
                     break;
            case 9:  targetKey = 57;//'9'
                     break;
         }
        while(currentNode != null)
        {
            // The key test does not depend on the node, so the first monster from the tail with
            // hits left takes the hit.
            if(key.keyCode == targetKey && currentNode.hits > 0)
            {
                currentNode.mode = 1;
                currentNode.hitAnim.start(false);
                if(helperUnlocked && !currentNode.charicAnim.isPlaying())
                    currentNode.charicAnim.start(false);
                else
                {
                    currentNode.hits--;
                    // A new digit is drawn only when a hit is counted; starting the helper
                    // animation keeps the current digit.
                    targetDigit = GameUtil.randomInt(1, 9);
                	if(currentNode.hits <= 0)
                	{
                    }
                }
                if(hasTarget)
                    hasTarget = false;
                return 1;
            }
            currentNode = monsters.prevMonster(currentNode);
        }
        return 0;
    }

}
