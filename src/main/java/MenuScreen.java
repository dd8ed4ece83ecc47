/*
 * Shows a menu page that slides in and then moves on to scene 2 by itself. paint advances slide by
 * 10 per paint after the first 10 paints, capped at 240, and drawMenu places every image at
 * slideRect's width minus slide. update returns -1 until at least 10 updates have passed and the
 * slide is complete. After that it moves from STATE_IDLE to STATE_PLAY on one update and calls
 * changeScene on the next.
 */
import javax.microedition.lcdui.Image;

class MenuScreen extends Scene2 {

	MenuScreen() {
	
		
		// state and frameTicks are static, so each new menu resets them here.
		LevelTable.currentLevel = 0;
		state = STATE_IDLE;
		frameTicks = 0;
		GameCanvas.playMusic(GameCanvas.SOUND_04, false);
		loadImages();
		// The stage index is shown one-based.
		stageNumber = GameManager.storage.getStageIndex() + 1;
	}

	void loadImages() {
	
		bgImage = GameUtil.loadImage("Menu_Bg_05.png");
		tileImage = GameUtil.loadImage("Menu_Bg_02.png");
		startImage = GameUtil.loadImage("Game_Start.png");
		numberSign = GameUtil.loadImage("Number_5_Obj_1.png");
		numberDigits = GameUtil.loadImage("Number_5_W13.png");
	}

	void release() {
		unloadImages();
	}

	void unloadImages() {
		GameUtil.releaseImage(bgImage);
		GameUtil.releaseImage(tileImage);
		GameUtil.releaseImage(startImage);
		GameUtil.releaseImage(numberSign);
		GameUtil.releaseImage(numberDigits);
	}

	int onKeyPressed(KeyEvent event) {
		return 0;
	}

	int update(int totalTime, int timeInc) {
		super.update(totalTime, timeInc);
		frameTicks++;
		if (frameTicks < 10 || slide < 240) {
			return -1;
		}
		switch (state) {
		case STATE_IDLE:
			state = STATE_PLAY;
			break;
		case STATE_PLAY:
			state = STATE_SELECT;
			GameManager.changeScene(2, 1, 2, 0, true);
			break;
		default:
			break;
		}
		return 0;
	}

	int paint(int totTime, int frameTime) {

		slideTicks++;
		if (slideTicks > 10) {
			slide += 10;
		}
		if (slide > 240) {
			slide = 240;
		}
		drawMenu(Scene2.slideRect.getWidth() - slide, Scene2.slideRect.top);
		return 0;
	}
	void drawMenu(int x, int y) {
		GameUtil.drawImage(bgImage, x, y);

		// The tile count is the width divided by the tile width, rounded up. For example, a width
		// of 240 with 50-pixel tiles gives 239/50+1 = 5.
		int tileCount = (new Rect4().getWidth() - 1) / tileImage.getWidth() + 1;
		for (int idx = 0; idx < tileCount; idx++) {
			GameUtil.drawRegion(tileImage, x + idx * tileImage.getWidth(), y + 230, tileImage.getWidth(), 90, 0, 0);
		}
		GameUtil.graphics.setColor(0);
		GameUtil.drawImage(startImage, x + 2, y + 20);

		// The sign is offset left from x + 230 by drawNumber's return value plus the sign's own
		// width.
		int numberWidth = GameCanvas.drawNumber(x + 230, y + 4, numberDigits, stageNumber, 3, -1) + numberSign.getWidth();
		GameUtil.drawImage(numberSign, x + 230 - numberWidth + 1, y + 11);
	
	}

	int slide = 0;
	int slideTicks = 0;
	final static int STATE_IDLE = 0;
	final static int STATE_PLAY = 1;
	final static int STATE_SELECT = 2;
	final static int STATE_EXIT = 3;
	static int state;
	Image bgImage;
	Image tileImage;
	static int frameTicks;// 每次的时间
	Image startImage;
	static int stageNumber;
	Image numberSign;
	Image numberDigits;
}
