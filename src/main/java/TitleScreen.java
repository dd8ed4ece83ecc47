/*
 * Shows the title scene: a full background, logo text centred and raised 70 pixels, and a touch
 * prompt that flips visibility every 200 ms. The fire key moves to scene 3, and menu music starts
 * looping both when the scene is built and when it is shown again.
 */
import javax.microedition.lcdui.Image;

/**
 * Title screen with a blinking touch prompt.
 */
class TitleScreen extends Scene2
{
	
	/**
	 * Static, so the blink state and its timer are shared by all instances.
	 */
	static boolean blinkOn;
	static long lastBlinkTime;
	Image titleImage;
	Image titleTextImage;
	Image titleTouchImage;

	TitleScreen()
	{
		blinkOn = false;
		loadImages();

		// Timing starts here, so the prompt stays hidden for the first 200 ms.
		lastBlinkTime = System.currentTimeMillis();

		GameCanvas.playMusic(GameCanvas.SOUND_BGM_MENU, true);

	}
	
	void release()
	{
		GameUtil.releaseImage(titleImage);
		GameUtil.releaseImage(titleTextImage);
		GameUtil.releaseImage(titleTouchImage);
	}
	
	/** Load UI images */
	void loadImages()
	{
		titleImage = GameUtil.loadImage("Menu_Title.png");
		titleTouchImage = GameUtil.loadImage("Menu_Title_Touch.png");
		titleTextImage = GameUtil.loadImage("Menu_Title_text.png");
	}

	int onKeyPressed(KeyEvent keyEvent)
	{
		switch (keyEvent.keyCode)
		{
			case GameCanvas.KEY_FIRE:
			{
				GameManager.changeScene(3, 0, 0, 0, true);
				break;
			}
		}
		return 0;
	}

	int onPointerReleased(TouchEvent touchEvent)
	{
		return 0;
	}

	int onPointerMoved(TouchEvent touchEvent)
	{
		return 0;
	}	

	int update(int totalTime, int timeInc)
	{
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastBlinkTime >= 200L) // toggle the prompt every 200 ms
		{
			lastBlinkTime = currentTimeMillis;
			// Toggles at most once per update, so a long pause yields one flip.
			blinkOn = !blinkOn;
		}

		super.update(totalTime, timeInc);

		return 0;
	}

	int paint(int totTime, int frameTime)
	{
		GameUtil.drawImage(titleImage, 0, 0);
		GameUtil.drawImage(titleTextImage,
				(GameUtil.screenWidth - titleTextImage.getWidth()) / 2,
				(GameUtil.screenHeight - titleTextImage.getHeight()) / 2 - 70);

		if (blinkOn)
		{
			// Centred against a fixed 240-pixel width rather than screenWidth, at y 230.
			GameUtil.drawImage(titleTouchImage, (240 - titleTouchImage.getWidth()) / 2, 230); 
		}
		return 0;
	}

	void onShow()
	{
		GameCanvas.playMusic(GameCanvas.SOUND_BGM_MENU, true);
	}
}
