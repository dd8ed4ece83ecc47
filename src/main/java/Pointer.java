/*
 * Moves an on-screen cursor with the direction keys or by touch. The key handlers keep four held
 * flags, never let two opposite keys be held together, and fold the flags into a direction code
 * from 1 to 8. update then advances the position each tick in fixed-point steps whose fractions
 * carry over between ticks, wrapping to the opposite edge of the bounds. The touch handlers place
 * the cursor directly, clamped to x 0 to 240 and y 50 to 310, and clear the key state. currentAnim
 * must be set through loadAnimation or setActiveAnimation before update, paint or a touch press,
 * since all three use it.
 */
import javax.microedition.lcdui.Image;

class Pointer {
    int stepSpeed;
    int timeoutMs;
    int dwellMs;
    int currentSpeed;
    AnimationPlayer currentAnim;
    Point position;
    AnimationPlayer pointerAnim;
    boolean leftHeld;
    boolean rightHeld;
    boolean upHeld;
    boolean downHeld;
    /**
     * Code from computeDirection: 1 down, 2 left-down, 3 left, 4 left-up, 5 up, 6 right-up, 7
     * right, 8 right-down, 0 none.
     */
    int directionCode;
    /**
     * Sub-pixel remainder carried between computeStep calls; only the constructor zeroes it, so it
     * survives direction changes.
     */
    IntPair accumulator = new IntPair();
    boolean visible;
    Rect4 bounds = new Rect4();
    /**
     * Set by startMoving and cleared by update once moveDelayMs has passed.
     */
    boolean moving;
    long lastMoveTime;
    int moveDelayMs;
    /**
     * True after a step that wrapped the cursor to the other edge, and false again after the next
     * step that stays inside.
     */
    boolean blocked;
    long idleStart;
    Image pointerImage;
    AnimationPlayer fallbackAnim;
    boolean dragging;
    /**
     * Offset from the touch point to the cursor's corner; it is kept for the whole drag and zeroed
     * on release.
     */
    Point dragOffset = new Point();
    static final int DIR_NONE = 0;
    static final int DIR_UP = 1;
    static final int DIR_DOWN = 2;
    static final int DIR_LEFT = 3;
    static final int DIR_RIGHT = 4;
    static final int DIR_UP_LEFT = 5;
    static final int DIR_UP_RIGHT = 6;
    static final int DIR_DOWN_LEFT = 7;
    static final int DIR_DOWN_RIGHT = 8;
    static final int DIR_MAX = 9;

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    boolean isBlocked() {
        return this.blocked;
    }

    boolean isMoving() {
        return this.moving;
    }

    int getSpeed() {
        return this.currentSpeed;
    }

    void playFallbackAnim() {
        this.fallbackAnim.start(false);
    }

    Pointer() {
        this.idleStart = 0L;
        // The speed setting times 1000; one setting unit moves the cursor in a straight line one
        // pixel every two ticks, as worked in computeStep.
        this.stepSpeed = Settings.getPointerSpeed() * 1000;
        this.timeoutMs = 20000;
        this.dwellMs = 1000;
        this.currentSpeed = 0;
        this.leftHeld = false;
        this.rightHeld = false;
        this.upHeld = false;
        this.downHeld = false;
        this.directionCode = 0;
        this.accumulator.set(0, 0);
        this.currentAnim = null;
        this.visible = true;
        // These bounds match the clamp in setPosition: x 0 to 240, y 50 to 310.
        this.bounds.left = 0;
        this.bounds.top = 50;
        this.bounds.right = 240;
        this.bounds.bottom = 310;
        this.pointerImage = GameUtil.loadImage("Pointer_Ef_06.png");
        this.fallbackAnim = new AnimationPlayer();
        this.fallbackAnim.setTimer(GameCanvas.spareTimer);
    }

    void releaseImage() {
        this.pointerAnim = null;
        GameUtil.releaseImage(this.pointerImage);
        this.fallbackAnim = null;
    }

    void loadAnimation(String fileName) {
        if (fileName == null) {
            return;
        }
        this.pointerAnim = new AnimationPlayer();
        this.pointerAnim.setTimer(GameCanvas.gameTimer);
        this.pointerAnim.parseScript(fileName);
        this.pointerAnim.start(true);
        this.currentAnim = this.pointerAnim;
    }

    void setPosition(Point point) {
        // Keeps the caller's Point object itself, so the clamping and any later moves change that
        // object too.
        this.position = point;
        this.position.x = GameUtil.clamp(this.position.x, 0, 240);
        this.position.y = GameUtil.clamp(this.position.y, 50, 310);
    }

    Point getPosition(Point point) {
        // Copies into the supplied point rather than handing out position.
        point.x = this.position.x;
        point.y = this.position.y;
        return point;
    }

    void startMoving(int delayMs) {
        this.lastMoveTime = System.currentTimeMillis();
        this.moveDelayMs = delayMs;
        this.moving = true;
        // Also drops any held keys and stops key-driven movement.
        resetState();
    }

    void moveBy(int dx, int dy) {
        this.position.translate(dx, dy);
    }

    Point computeStep(int direction, int speed, IntPair carry) {
        int stepX;
        int stepY;
        // Straight codes 1, 3, 5 and 7 use 1000 on both axes; diagonals use GameUtil's cos and sin
        // of 45.
        if (direction == 1 || direction == 3 || direction == 5 || direction == 7) {
            stepX = 1000;
            stepY = 1000;
        } else {
            stepX = GameUtil.cos(45);
            stepY = GameUtil.sin(45);
        }
        IntPair scaled = new IntPair();
        IntPair whole = new IntPair();
        scaled.first = (speed * stepX) + carry.first;
        scaled.second = (speed * stepY) + carry.second;
        // Only whole multiples of 2,000,000 become pixels, and the remainder goes back into carry.
        // At speed 1000 in a straight line each call adds 1,000,000, so the first call moves 0 and
        // keeps 1,000,000, and the second reaches 2,000,000 and moves one pixel.
        whole.first = scaled.first / 2000000;
        whole.second = scaled.second / 2000000;
        carry.first = scaled.first - (whole.first * 2000000);
        carry.second = scaled.second - (whole.second * 2000000);
        Point point = new Point(0, 0);
        // The signs per code match computeDirection; for example, 2 for left-down gives negative x
        // and positive y.
        switch (direction) {
            case 1:
                point.y = whole.second;
                break;
            case 2:
                point.x = -whole.first;
                point.y = whole.second;
                break;
            case 3:
                point.x = -whole.first;
                break;
            case 4:
                point.x = -whole.first;
                point.y = -whole.second;
                break;
            case 5:
                point.y = -whole.second;
                break;
            case 6:
                point.x = whole.first;
                point.y = -whole.second;
                break;
            case 7:
                point.x = whole.first;
                break;
            case 8:
                point.x = whole.first;
                point.y = whole.second;
                break;
        }
        return point;
    }

    void setActiveAnimation(AnimationPlayer anim) {
        if (anim != null) {
            this.currentAnim = anim;
        } else {
            this.currentAnim = this.pointerAnim;
        }
        // A null argument falls back to pointerAnim, which must already be loaded; the chosen
        // animation is then started with argument true.
        this.currentAnim.start(true);
    }

    void onKeyPressed(KeyEvent keyEvent) {
        switch (keyEvent.keyCode) {
            case GameCanvas.KEY_RIGHT:
                this.rightHeld = true;
                // Pressing a key releases its opposite, so left and right, or up and down, never
                // both count.
                if (this.leftHeld) {
                    this.leftHeld = false;
                    break;
                }
                break;
            case GameCanvas.KEY_LEFT:
                this.leftHeld = true;
                if (this.rightHeld) {
                    this.rightHeld = false;
                    break;
                }
                break;
            case GameCanvas.KEY_DOWN:
                this.downHeld = true;
                if (this.upHeld) {
                    this.upHeld = false;
                    break;
                }
                break;
            case GameCanvas.KEY_UP:
                this.upHeld = true;
                if (this.downHeld) {
                    this.downHeld = false;
                    break;
                }
                break;
        }
        int direction = computeDirection();
        // Any change of direction resets the speed to stepSpeed, and idleStart records when
        // movement began from rest.
        if (direction != this.directionCode) {
            this.currentSpeed = this.stepSpeed;
        }
        if (this.directionCode == 0 && direction != 0) {
            this.idleStart = System.currentTimeMillis();
        }
        this.directionCode = direction;
        // With nothing held, the speed and idleStart go back to 0.
        if (this.directionCode == 0) {
            this.currentSpeed = 0;
            this.idleStart = 0L;
        }
    }

    void onKeyReleased(KeyEvent keyEvent) {
        switch (keyEvent.keyCode) {
            case GameCanvas.KEY_RIGHT:
                this.rightHeld = false;
                break;
            case GameCanvas.KEY_LEFT:
                this.leftHeld = false;
                break;
            case GameCanvas.KEY_DOWN:
                this.downHeld = false;
                break;
            case GameCanvas.KEY_UP:
                this.upHeld = false;
                break;
        }
        int direction = computeDirection();
        if (direction != this.directionCode) {
            this.currentSpeed = this.stepSpeed;
        }
        this.directionCode = direction;
        if (this.directionCode == 0) {
            this.currentSpeed = 0;
            this.idleStart = 0L;
        }
    }

    int onPointerReleased(TouchEvent touchEvent) {
        this.dragOffset.x = 0;
        this.dragOffset.y = 0;
        this.dragging = false;
        return 0;
    }

    int onPointerPressed(TouchEvent touchEvent) {
        this.dragging = true;
        // Touch overrides the keys: held flags and direction are cleared.
        resetState();
        Point point = new Point();
        point.x = touchEvent.x;
        point.y = touchEvent.y;
        // Only a press inside the cursor's frame, from position to position plus the animation's
        // size, records a grab offset. Pressing at (110, 105) on a cursor at (100, 100) gives
        // (-10, -5), so the cursor does not jump. A press elsewhere uses the stored offset, which
        // release sets to 0, so the cursor moves to the touch point.
        if (new Rect4(this.position.x, this.position.y, this.position.x + this.currentAnim.getWidth(), this.position.y + this.currentAnim.getHeight()).contains(point)) {
            this.dragOffset.x = this.position.x - point.x;
            this.dragOffset.y = this.position.y - point.y;
        }
        point.x += this.dragOffset.x;
        point.y += this.dragOffset.y;
        setPosition(point);
        return 0;
    }

    int onPointerDragged(TouchEvent touchEvent) {
        this.dragging = true;
        resetState();
        Point point = new Point();
        point.x = touchEvent.x;
        point.y = touchEvent.y;
        point.x += this.dragOffset.x;
        point.y += this.dragOffset.y;
        setPosition(point);
        return 0;
    }

    boolean isActive() {
        return this.downHeld || this.rightHeld || this.leftHeld || this.upHeld;
    }

    /**
     * Left is checked before right and up before down, but onKeyPressed already keeps both keys of
     * a pair from being held.
     */
    int computeDirection() {
        if (this.leftHeld) {
            if (this.upHeld) {
                return 4;
            }
            if (this.downHeld) {
                return 2;
            }
            return 3;
        } else if (this.rightHeld) {
            if (this.upHeld) {
                return 6;
            }
            if (this.downHeld) {
                return 8;
            }
            return 7;
        } else if (this.upHeld) {
            return 5;
        } else {
            if (this.downHeld) {
                return 1;
            }
            return 0;
        }
    }

    void update() {
        this.currentAnim.advance();
        // moving expires once more than moveDelayMs has passed since startMoving.
        if (this.moving && ((int) (System.currentTimeMillis() - this.lastMoveTime)) > this.moveDelayMs) {
            this.moving = false;
        }
        if (this.fallbackAnim.isPlaying()) {
            this.fallbackAnim.advance();
        }
        if (this.directionCode != 0) {
            // The speed is refreshed from stepSpeed on every tick, so refreshStepSpeed takes
            // effect on the next update.
            this.currentSpeed = this.stepSpeed;
            Point step = computeStep(this.directionCode, this.currentSpeed, this.accumulator);
            this.position.x += step.x;
            this.position.y += step.y;
            // Wrap around to the opposite edge when the pointer leaves the bounds
            if (!this.bounds.contains(this.position)) {
                // The bounds test includes the edges, so x 240 stays put, while x 242 becomes 2
                // after subtracting the width of 240.
                if (this.position.x > this.bounds.right) {
                    this.position.x -= this.bounds.getWidth();
                } else if (this.position.x < this.bounds.left) {
                    this.position.x += this.bounds.getWidth();
                }
                if (this.position.y > this.bounds.bottom) {
                    this.position.y -= this.bounds.getHeight();
                } else if (this.position.y < this.bounds.top) {
                    this.position.y += this.bounds.getHeight();
                }
                this.blocked = true;
            } else if (this.blocked) {
                this.blocked = false;
            }
        }
    }

    void paint() {
        if (this.visible) {
            GameUtil.graphics.setClip(0, 0, 240, 320);
            // The static image is drawn first and the animation over it, both anchored at the
            // cursor's top-left.
            GameUtil.graphics.drawImage(this.pointerImage, this.position.x, this.position.y, 0);
            this.currentAnim.draw(this.position.x, this.position.y);
        }
    }

    void refreshStepSpeed() {
        this.stepSpeed = Settings.getPointerSpeed() * 1000;
    }

    void resetState() {
        this.leftHeld = false;
        this.rightHeld = false;
        this.upHeld = false;
        this.downHeld = false;
        this.directionCode = 0;
        this.currentSpeed = 0;
        this.idleStart = 0L;
    }

    void resetSpeed() {
        this.currentSpeed = 0;
        // Zeroes the speed but stamps idleStart with the current time; while a direction is held,
        // update restores the speed on its next tick.
        this.idleStart = System.currentTimeMillis();
    }
}
