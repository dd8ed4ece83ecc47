/*
 * Acts as a base screen whose input, update, draw and resource hooks return 0 or do nothing until
 * a subclass overrides them. It also supplies shared helpers: an animated touch-pen hint, a touch
 * flag shared by all scenes, and a chance roll that grows by 5 after each miss and resets on a
 * hit.
 */
import javax.microedition.lcdui.Image;

class Scene {
	PuzzleGame handler;
	int state;
	long lastTick;
	/**
	 * Static, so setTouchActive on any scene changes the value every scene reads.
	 */
	static boolean touchActive;
	boolean helperUnlocked;

	int chance;
	int baseChance;
	static final int PEN_MAX_X = 170;
	static final int PEN_FRAME_LIMIT = 180;
	static final int PEN_SPEED = 38;
	static final int PEN_OFFSET = 29;
	static final int PEN_STEP = 7;
	static final int PEN_REPEAT = 5;
	Image penImage;

	/**
	 * Static frame counter shared by all scenes; it runs 0 to 20 and then wraps to 0.
	 */
	static int penFrame;

	
	public Scene() {
		lastTick=0L;
		handler = null;
		state = 0;
		touchActive = false;
	}

	void start(RoundState round) {
	}

	int onKeyPressed(KeyEvent event) {
		return 0;
	}

	int onPointerReleased(TouchEvent event) {
		return 0;
	}

	int onSwipeReleased(TouchEvent event) {
		return 0;
	}
	int onPointerDown(TouchEvent event) {
		return 0;
	}

	int onPointerMoved(TouchEvent event) {
		return 0;
	}

	int update() {
		return 0;
	}

	void draw(int x, int y) {
	}

	int getState() {
		return state;
	}

	void setTouchActive(boolean val) {
		touchActive = val;
	}

	boolean isTouchActive() {
		return touchActive;
	}

	boolean isHelperUnlocked() {
		return helperUnlocked;
	}

	// Animated touch-pen hint: moves horizontally when direction == 1, vertically otherwise
	void drawPen(int x, int y, int direction) {
		// The pen image is loaded on first draw, and again after releaseImage clears it.
		if(penImage==null)
			penImage = GameUtil.loadImage("TouchPen_Ef.png");
		penFrame++;
		if (penFrame > 20) {
			penFrame = 0;
		}
		// Frames 0-9 slide the two pens, 15 pixels apart, forward by penFrame. Frames 10-20 slide
		// them back using a different transform, e.g. horizontally, frame 3 draws at x+43 and x+58
		// and frame 15 at x+25 and x+40.
		if (penFrame < 10) {
			if (direction == 1) {
				for (int n = 0; n < 2; n++)
					GameUtil.graphics.drawRegion (penImage, 0, 0, penImage.getWidth(),penImage.getHeight(),
							5,x+ 15*n+penFrame+40, y+40, 0);
			} else {
				for (int n = 0; n < 2; n++)
					GameUtil.graphics.drawRegion (penImage, 0, 0, penImage.getWidth(),penImage.getHeight(),
							0,x+ 0*n+40,y+15*n+penFrame+40, 0);
			}
		} else if ((10 <= penFrame) && (penFrame <= 20)) {
			if (direction == 1) {
				for (int n = 0; n < 2; n++)
					GameUtil.graphics.drawRegion (penImage, 0, 0, penImage.getWidth(),penImage.getHeight(),
							4,x+15*n-penFrame+40, y+40, 0);
			} else {
				for (int n = 0; n < 2; n++)
					GameUtil.graphics.drawRegion (penImage, 0, 0, penImage.getWidth(),penImage.getHeight(),
							1,x+ 40,y+15*n-penFrame+40, 0);
			}
		}

	}

	void releaseImage() {
		penImage = null;
	}

	int loadResources() {
		return 0;
	}

	void releaseResources() {
	}

	void setHandler(PuzzleGame h){
		handler = h;
	}

	void onRelease() {}
	
	long currentTime(){
		return System.currentTimeMillis();
	}
	
	/**
	 * If GameUtil.randomInt(0, 99) is below chance, it is a hit and chance goes back to
	 * baseChance. Otherwise chance grows by 5, e.g. 20, 25, 30 until a hit.
	 */
	void rollChance(Point pt) {
		if(GameUtil.randomInt(0, 99) < chance)
			chance = baseChance;
		else
			chance += 5;
	}
}
