/*
 * Plays a timed logo intro. Every 80 ms, update advances frameCount. Once frameCount has reached
 * 60, the next step stops and closes the shared music player and switches to scene 1. paintAnim
 * draws the background centered at (120, 160) plus three images chosen by frameCount: a fixed
 * digitsA set below 20, rotating digitsB between 20 and 39, and another digitsA set from 40 to 59.
 * The MIDI player from loadMusic is started when frameCount is 20. bgm is static, so the player is
 * shared rather than owned per screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SplashScreen extends Scene2 {

	public SplashScreen() {
		init();
		loadMusic();
		lastFrameTime = System.currentTimeMillis();
	}

	void init() {
		loadImages();
	}

	void release() {
		unloadImages();
	}

	void onHide() {

	}

	int paint(int totTime, int frameTime) {
		paintAnim(GameUtil.graphics);
		return 0;
	}

	int onKeyPressed(KeyEvent event) {
		return 0;
	}

	int onPointerMoved(TouchEvent event) {
		return 0;
	}

	int onPointerReleased(TouchEvent event) {
		return 0;
	}

	int update(int totalTime, int timeInc) {
		long currentTime = System.currentTimeMillis();
		// Stepping depends on elapsed time rather than update frequency, so frameCount 20 is
		// reached no sooner than 1.6 s after construction.
		if (currentTime - lastFrameTime >= 80) {
			if (frameCount < 60) {
				frameCount++;
			} else {
				SplashScreen.stopMusic();
				if (SplashScreen.bgm != null) {
					SplashScreen.bgm.close();
				}
				// Clearing the static player lets a later loadMusic create a new one, because
				// loadMusic creates a player only when bgm is null.
				SplashScreen.bgm = null;
				GameManager.changeScene(1, 0, 0, 0, true);
			}

			lastFrameTime = currentTime;
		}
		super.update(totalTime, timeInc);
		return 0;
	}

	// 加载图片
	public void loadImages() {
		try {
			background = loadLogoImage("bg");
			digitsA = new Image[5];
			for (int i = 0; i < digitsA.length; i++) {
				// Images 0 to 4 go into digitsA and images 5 to 7 go into digitsB. A failed image
				// becomes null rather than throwing.
				digitsA[i] = loadLogoImage("" + i);
			}
			digitsB = new Image[3];
			for (int i = 0; i < digitsB.length; i++) {
				digitsB[i] = loadLogoImage("" + (i + 5));
			}
		} catch (Exception e) {
		}
		index = 0;
	}

	// 加载图片
	public Image loadLogoImage(String imageName) {
		try {
			// Any exception yields null, so callers receive null for an image that cannot be read.
			return Image.createImage("/logo/" + imageName + ".png");
		} catch (Exception e) {
			return null;
		}
	}

	// 释放图片
	public void unloadImages() {
		background = null;
		digitsA = null;
		digitsB = null;
	}

	long lastFrameTime;

	/**
	 * 绘制动画帧
	 */
	public void paintAnim(Graphics g) {
		// 同一帧可能重绘多次，音乐已在播放时不重新开始
		if (frameCount == 20 && (SplashScreen.bgm == null || SplashScreen.bgm.getState() != Player.STARTED)) {
			playMusic(Settings.getVolume());
		}
		g.drawImage(background, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		if (frameCount < 20) {
			// 绘制数字序列0,1,2
			g.drawImage(digitsA[0], centerX - digitsA[0].getWidth() - 2, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(digitsA[1], centerX + 2, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(digitsA[2], centerX + digitsA[2].getWidth() + 6, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);

		} else if (frameCount < 40) {
			// 使用当前的三个数字绘制
			g.drawImage(digitsB[frameA], centerX - digitsB[0].getWidth() - 2, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(digitsB[frameB], centerX + 2, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(digitsB[frameC], centerX + digitsB[0].getWidth() + 6, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);

			// 更新数字序列，使用0,1,2交替
			frameA = (frameA + 1) % 3;
			frameB = (frameB + 1) % 3;
			frameC = (frameC + 1) % 3;
		} else if (frameCount < 60) {
			// 绘制数字序列3,0,4
			g.drawImage(digitsA[3], centerX - digitsA[3].getWidth() - 3, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(digitsA[0], centerX + 2, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(digitsA[4], centerX + digitsA[4].getWidth() + 7, centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
		}

	}

	public synchronized void playMusic(int volume) {
		// Only a positive volume plays. The level is then set to 75 whatever the value, and the
		// loop count of 1 plays the tune once.
		if (volume > 0) {
			try {
				SplashScreen.stopMusic();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (SplashScreen.bgm != null) {
					SplashScreen.bgm.realize();
					SplashScreen.bgm.prefetch();
					VolumeControl vc = (VolumeControl) SplashScreen.bgm.getControl("VolumeControl");
					vc.setLevel(75);
					SplashScreen.bgm.setLoopCount(1);
					SplashScreen.bgm.start();
				}
			} catch (MediaException localMediaException) {
			}
		} else {
			SplashScreen.stopMusic();
		}
	}

	/**
	 * stopMusic is static so that update can stop the shared player. Errors are printed and not
	 * rethrown.
	 */
	public static void stopMusic() {
		try {
			if (SplashScreen.bgm != null) {
				SplashScreen.bgm.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadMusic() {
		try {
			// The player is reused if one already exists.
			if (SplashScreen.bgm == null) {
				SplashScreen.bgm = Manager.createPlayer(getClass().getResourceAsStream("/g.mid"), "audio/midi");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static Player bgm  = null;// 背景音乐
	public int frameCount = 0;// 当前帧计数

	// 图片
	Image background;// 背景图片
	Image[] digitsA;// 第一个数字动画
	Image[] digitsB;// 第二个数字动画

	int centerX = 120;// 屏幕中心x坐标
	int centerY = 160;// 屏幕中心y坐标
	int frameA = 0;// 第一个数字的当前帧
	/**
	 * The three positions start at 0, 1 and 2, so each paint shows three different digitsB images.
	 */
	int frameB = 1;// 第二个数字的当前帧
	int frameC = 2;// 第三个数字的当前帧
	int index;
}
