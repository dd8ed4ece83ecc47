/*
 * Draws a black splash screen with one centred image and two small corner images. The left soft
 * key clears GameCanvas.keepRunning. The right soft key sets the debug flag and switches back to
 * whichever screen was current when this one was built. Touch and update hooks do nothing here.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class LogoScreen extends Scene2 {

	public LogoScreen() {
		// The current screen is saved before loading, so the right soft key can return to it.
		GameManager.returnScreen = GameManager.getCurrentScreen();

		loadImages();
	}

	void loadImages() {
		logoImages = new Image[3];
		logoImages[0] = GameUtil.loadImage("logo/00.png");
		logoImages[1] = GameUtil.loadImage("logo/01.png");
		logoImages[2] = GameUtil.loadImage("logo/exit.png");
	}

	void release() {
		for (int i = 0; i < logoImages.length; i++) {
			logoImages[i] = null;
		}
		logoImages = null;
	}

	void onHide() {

	}

	int paint(int totTime, int frameTime) {
		drawLogo(GameUtil.graphics);
		return 0;
	}

	int onKeyPressed(KeyEvent event) {
		int code = event.keyCode;
		dispatchKey(code);
		return 0;
	}

	int onPointerMoved(TouchEvent event) {

		return 0;
	}

	int onPointerReleased(TouchEvent event) {

		return 0;
	}

	int update(int totalTime, int timeInc) {

		return 0;
	}
	
	
	
	

	

	
	public void drawLogo(Graphics g) {

		// The whole screen is cleared to black before the images are drawn.
		g.setColor(0);
		g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);

		g.drawImage(logoImages[2], GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// Both corner images sit 22 pixels above the bottom edge; image 0 is placed 49 pixels in
		// from the right.
		g.drawImage(logoImages[1], 0, GameUtil.screenHeight - 22, 0);
		g.drawImage(logoImages[0], GameUtil.screenWidth - 49, GameUtil.screenHeight - 22, 0);
	}

	public void dispatchKey(int keyCode) {
		System.out.println("KeyCode===============" + keyCode);
		switch (keyCode) {
		case GameCanvas.KEY_SOFT_LEFT:
			GameCanvas.keepRunning = false;
			break;
		case GameCanvas.KEY_SOFT_RIGHT:
			GameCanvas.debugFlag = 1;
			GameManager.changeScene(GameManager.returnScreen, 0, 0, 0, true);
			break;

		default:
			break;

		}
	}

	/**
	 * Index 2 holds the centred image, and 0 and 1 the corner images. release nulls the array, so
	 * drawLogo must not run afterwards.
	 */
	public Image[] logoImages = null;
}
