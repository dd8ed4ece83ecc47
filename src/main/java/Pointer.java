import javax.microedition.lcdui.Image;

class Pointer {
    int intervalMs;
    int timeoutMs;
    int dwellMs;
    int dwellElapsed;
    AnimationPlayer currentScreen;
    Point position;
    AnimationPlayer menuScreen;
    boolean upHeld;
    boolean downHeld;
    boolean leftHeld;
    boolean rightHeld;
    int directionCode;
    IntPair accumulator = new IntPair();
    boolean visible;
    Rect4 bounds = new Rect4();
    boolean moving;
    long lastMoveTime;
    int moveDelayMs;
    boolean blocked;
    long idleStart;
    Image pointerImage;
    AnimationPlayer fallbackScreen;
    boolean dragging;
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

    int getDwellElapsed() {
        return this.dwellElapsed;
    }

    void hideFallbackScreen() {
        this.fallbackScreen.start(false);
    }

    Pointer() {
        this.idleStart = 0L;
        this.intervalMs = Settings.getPointerSpeed() * 1000;
        this.timeoutMs = 20000;
        this.dwellMs = 1000;
        this.dwellElapsed = 0;
        this.upHeld = false;
        this.downHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;
        this.directionCode = 0;
        this.accumulator.set(0, 0);
        this.currentScreen = null;
        this.visible = true;
        this.bounds.left = 0;
        this.bounds.top = 50;
        this.bounds.right = 240;
        this.bounds.bottom = 310;
        this.pointerImage = GameUtil.loadImage("Pointer_Ef_06.png");
        this.fallbackScreen = new AnimationPlayer();
        this.fallbackScreen.setTimer(GameCanvas.spareTimer);
    }

    void releaseImage() {
        this.menuScreen = null;
        GameUtil.releaseImage(this.pointerImage);
        this.fallbackScreen = null;
    }

    void setMessage(String str) {
        if (str == null) {
            return;
        }
        this.menuScreen = new AnimationPlayer();
        this.menuScreen.setTimer(GameCanvas.gameTimer);
        this.menuScreen.parseScript(str);
        this.menuScreen.start(true);
        this.currentScreen = this.menuScreen;
    }

    void setPosition(Point point) {
        this.position = point;
        this.position.x = GameUtil.clamp(this.position.x, 0, 240);
        this.position.y = GameUtil.clamp(this.position.y, 50, 310);
    }

    Point getPosition(Point point) {
        point.x = this.position.x;
        point.y = this.position.y;
        return point;
    }

    void startMoving(int i) {
        this.lastMoveTime = System.currentTimeMillis();
        this.moveDelayMs = i;
        this.moving = true;
        resetState();
    }

    void moveBy(int i, int i2) {
        this.position.translate(i, i2);
    }

    Point computeStep(int i, int i2, IntPair carry) {
        int stepX;
        int stepY;
        if (i == 1 || i == 3 || i == 5 || i == 7) {
            stepX = 1000;
            stepY = 1000;
        } else {
            stepX = GameUtil.cos(45);
            stepY = GameUtil.sin(45);
        }
        IntPair scaled = new IntPair();
        IntPair whole = new IntPair();
        scaled.first = (i2 * stepX) + carry.first;
        scaled.second = (i2 * stepY) + carry.second;
        whole.first = scaled.first / 2000000;
        whole.second = scaled.second / 2000000;
        carry.first = scaled.first - (whole.first * 2000000);
        carry.second = scaled.second - (whole.second * 2000000);
        Point point = new Point(0, 0);
        switch (i) {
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

    void setActiveScreen(AnimationPlayer screen) {
        if (screen != null) {
            this.currentScreen = screen;
        } else {
            this.currentScreen = this.menuScreen;
        }
        this.currentScreen.start(true);
    }

    void onKeyPressed(KeyEvent keyEvent) {
        switch (keyEvent.keyCode) {
            case -4:
                this.downHeld = true;
                if (this.upHeld) {
                    this.upHeld = false;
                    break;
                }
                break;
            case -3:
                this.upHeld = true;
                if (this.downHeld) {
                    this.downHeld = false;
                    break;
                }
                break;
            case -2:
                this.rightHeld = true;
                if (this.leftHeld) {
                    this.leftHeld = false;
                    break;
                }
                break;
            case -1:
                this.leftHeld = true;
                if (this.rightHeld) {
                    this.rightHeld = false;
                    break;
                }
                break;
        }
        int computeDirection = computeDirection();
        if (computeDirection != this.directionCode) {
            this.dwellElapsed = this.intervalMs;
        }
        if (this.directionCode == 0 && computeDirection != 0) {
            this.idleStart = System.currentTimeMillis();
        }
        this.directionCode = computeDirection;
        if (this.directionCode == 0) {
            this.dwellElapsed = 0;
            this.idleStart = 0L;
        }
    }

    void onKeyReleased(KeyEvent keyEvent) {
        switch (keyEvent.keyCode) {
            case -4:
                this.downHeld = false;
                break;
            case -3:
                this.upHeld = false;
                break;
            case -2:
                this.rightHeld = false;
                break;
            case -1:
                this.leftHeld = false;
                break;
        }
        int computeDirection = computeDirection();
        if (computeDirection != this.directionCode) {
            this.dwellElapsed = this.intervalMs;
        }
        this.directionCode = computeDirection;
        if (this.directionCode == 0) {
            this.dwellElapsed = 0;
            this.idleStart = 0L;
        }
    }

    int onPointerPressed(TouchEvent touchEvent) {
        this.dragOffset.x = 0;
        this.dragOffset.y = 0;
        this.dragging = false;
        return 0;
    }

    int onPointerDragged(TouchEvent touchEvent) {
        this.dragging = true;
        resetState();
        Point point = new Point();
        point.x = touchEvent.code;
        point.y = touchEvent.posY;
        Rect4 rect4 = new Rect4(this.position.x, this.position.y, this.position.x + this.currentScreen.getWidth(), this.position.y + this.currentScreen.getHeight());
        if (rect4.contains(point)) {
            this.dragOffset.x = this.position.x - point.x;
            this.dragOffset.y = this.position.y - point.y;
        }
        point.x += this.dragOffset.x;
        point.y += this.dragOffset.y;
        setPosition(point);
        return 0;
    }

    int onPointerReleased(TouchEvent touchEvent) {
        this.dragging = true;
        resetState();
        Point point = new Point();
        point.x = touchEvent.code;
        point.y = touchEvent.posY;
        point.x += this.dragOffset.x;
        point.y += this.dragOffset.y;
        setPosition(point);
        return 0;
    }

    boolean isActive() {
        return this.rightHeld || this.downHeld || this.upHeld || this.leftHeld;
    }

    int computeDirection() {
        if (this.upHeld) {
            if (this.leftHeld) {
                return 4;
            }
            if (this.rightHeld) {
                return 2;
            }
            return 3;
        } else if (this.downHeld) {
            if (this.leftHeld) {
                return 6;
            }
            if (this.rightHeld) {
                return 8;
            }
            return 7;
        } else if (this.leftHeld) {
            return 5;
        } else {
            if (this.rightHeld) {
                return 1;
            }
            return 0;
        }
    }

    void update() {
        this.currentScreen.advance();
        long currentTimeMillis = System.currentTimeMillis();
        if (this.moving && ((int) (currentTimeMillis - this.lastMoveTime)) > this.moveDelayMs) {
            this.moving = false;
        }
        if (this.fallbackScreen.isPlaying()) {
            this.fallbackScreen.advance();
        }
        if (this.directionCode != 0) {
            this.dwellElapsed = this.intervalMs;
            Point computeStep = computeStep(this.directionCode, this.dwellElapsed, this.accumulator);
            this.position.x += computeStep.x;
            this.position.y += computeStep.y;
            // Wrap around to the opposite edge when the pointer leaves the bounds
            if (!this.bounds.contains(this.position)) {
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
            GameUtil.graphics.drawImage(this.pointerImage, this.position.x, this.position.y, 0);
            this.currentScreen.draw(this.position.x, this.position.y);
        }
    }

    void refreshIntervalMs() {
        this.intervalMs = Settings.getPointerSpeed() * 1000;
    }

    void resetState() {
        this.upHeld = false;
        this.downHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;
        this.directionCode = 0;
        this.dwellElapsed = 0;
        this.idleStart = 0L;
    }

    void resetDwell() {
        this.dwellElapsed = 0;
        this.idleStart = System.currentTimeMillis();
    }
}
