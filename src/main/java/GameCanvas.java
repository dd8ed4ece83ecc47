/*
 * Runs the game on a full-screen MIDP canvas. The constructor builds the timers and the scene,
 * then starts a thread whose loop advances two tick counters, repaints synchronously and sleeps
 * for a delay set by the pointer-speed setting. paint hands each frame to the scene's update and
 * render, and key and pointer callbacks are wrapped in event objects and passed to the same scene.
 * Music uses one shared Player and effects a Player cached per index, each choosing MIDI or WAV
 * from a per-index flag. Hiding the canvas stops music and pauses it, and only the select key
 * resumes.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

// =====================================================================
// Main MIDP Canvas – game rendering loop, input, sound, timers
// =====================================================================

class GameCanvas extends Canvas implements Runnable {
	// === Key Constants (mapped from MIDP key codes) ===

	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE = -5;
	public static final int KEY_SOFT_LEFT = -6;
	public static final int KEY_SOFT_RIGHT = -7;
	/**
	 * Digit keys use their character codes, '0' = 48 through '9' = 57, as do '#' = 35 and '*' = 42
	 * below.
	 */
	public static final int DIGIT_0 = 48;
	public static final int DIGIT_1 = 49;
	public static final int DIGIT_2 = 50;
	public static final int DIGIT_3 = 51;
	public static final int DIGIT_4 = 52;
	public static final int DIGIT_5 = 53;
	public static final int DIGIT_6 = 54;
	public static final int DIGIT_7 = 55;
	public static final int DIGIT_8 = 56;
	public static final int DIGIT_9 = 57;
	public static final int KEY_HASH = 35;
	public static final int KEY_STAR = 42;
	/**
	 * Aliases share values: KEY_CLEAR equals KEY_SOFT_RIGHT (-7), KEY_HASH_ALT equals KEY_HASH
	 * (35) and KEY_SELECT equals KEY_FIRE (-5).
	 */
	public static final int KEY_CLEAR = -7;
	public static final int KEY_HASH_ALT = 35;
	public static final int KEY_SELECT = -5;

	// === Sound System ===

	static boolean musicPlaying;
	static boolean musicLoop;  // true=loop, false=play once
	/**
	 * Index most recently passed to loadSound or playMusic.
	 */
	static int soundIndex;
	static int soundCounter;
	/** Resource names for all sounds; effects load from /sound/<name>.<ext>, music from /<name>.<ext> */
	static String[] soundNames = new String[15];

	/**
	 * Indices shared by soundNames, soundIsWav and soundPlayers, all three of which hold 15
	 * entries.
	 */
	static final int SOUND_BGM_GAME_01 = 0;
	static final int SOUND_BGM_GAME_02 = 1;
	static final int SOUND_BGM_GAME_03 = 2;
	static final int SOUND_BGM_MENU = 3;

	static final int SOUND_BGM_WARNING = 4;
	static final int SOUND_LOGO_1 = 5;
	static final int SOUND_LOGO_2 = 6;

	static final int SOUND_01 = 7;
	static final int SOUND_02 = 8;
	static final int SOUND_03 = 9;

	static final int SOUND_04 = 10;
	static final int SOUND_09 = 11;
	static final int SOUND_11 = 12;

	static final int SOUND_12 = 13;
	static final int SOUND_18 = 14;

	/** 0=mid (midi), 1=wav */
	static byte[] soundIsWav;

	/**
	 * playMusic calls stopMusic first, which closes this Player and sets it to null, so each
	 * playMusic call builds a fresh Player for the requested track.
	 */
	static Player musicPlayer;
	/**
	 * Effect Players cached by index in loadSound and reused by playSound; a slot stays null until
	 * a Player is created for it.
	 */
	static Player[] soundPlayers;

	public static int pendingAction;
	public static int debugFlag;

	/**
	 * Most recently constructed canvas, set in the constructor so static code can reach it.
	 */
	public static GameCanvas instance;
	/**
	 * Used by run to issue the platform request and destroy the application on exit.
	 */
	static ZCMidlet midlet;


	static {
		// Sound resource names
		soundNames[0] = "bgm_game_01";
		soundNames[1] = "bgm_game_02";
		soundNames[2] = "bgm_game_03";
		soundNames[3] = "bgm_menu";

		soundNames[4] = "bgm_warning";
		soundNames[5] = "sonew_logo_1";
		soundNames[6] = "sonew_logo_2";

		soundNames[7] = "sound_01";
		soundNames[8] = "sound_02";
		soundNames[9] = "sound_03";

		soundNames[10] = "sound_04";
		soundNames[11] = "sound_09";
		soundNames[12] = "sound_11";

		soundNames[13] = "sound_12";
		soundNames[14] = "sound_18";

		// Per-sound file extension: 0=mid, 1=wav
		// Indices 5 and 7-10 are wav, all others are mid
		soundIsWav = new byte[] {
			0, 0, 0, 0, 0,
			1, 0, 1, 1, 1,
			1, 0, 0, 0, 0
		};
		musicPlayer = null;
		soundPlayers = new Player[15];
	}

	Font font;
	boolean paused;

	/**
	 * While false, paint draws nothing; hideNotify clears it and onOkPressed sets it again.
	 */
	boolean drawEnabled;

	/**
	 * frameTick cycles 0-19 and animTick 0-79; run advances each by one per loop pass.
	 */
	static int frameTick = 0;
	static int animTick = 0;

	/**
	 * Once this becomes false, the next run loop pass makes a platform request, destroys the
	 * MIDlet, sets the flag back to true and leaves the loop.
	 */
	public static boolean keepRunning = true;

	// === Game Constants ===
	static final int CELL_SIZE = 16;
	static final int BOARD_SIZE = 40;
	static final int BORDER_SIZE = 16;

	// === Timers ===
	static GameTimer gameTimer;
	static GameTimer spareTimer;
	static GameTimer pauseTimer;

	// === Scene Manager ===
	GameTimer rootTimer;  // Timer without parent (independent)
	GameManager scene;

	// === Utility Methods ===

	/**
	 * Draws a number using a 10-column sprite sheet (0-9).
	 *
	 * @param x      anchor X
	 * @param y      draw Y
	 * @param sprite sprite sheet Image: 10 frames horizontally, each digit a tenth of the sheet wide
	 * @param value  the number to draw
	 * @param align  1=left, 2=center, 3=right
	 * @param gap    pixels between digits
	 * @return total pixel width consumed
	 */
	static int drawNumber(int x, int y, Image sprite, int value, int align, int gap) {
		// The draw loop reads each digit character back from this buffer rather than from the
		// returned string.
		char[] digitBuf = new char[10];
		String digitStr = StringUtil.toRadixString(value, digitBuf, 10);
		int numDigits = digitStr.length();
		int sheetWidth = sprite.getWidth();
		int frameHeight = sprite.getHeight();
		int digitWidth = sheetWidth / 10;
		// Example: three digits from a 100-pixel sheet (digitWidth 10) with gap -2 give 3*(10-2)+2
		// = 26 pixels; a negative gap makes neighbouring digits overlap.
		int totalWidth = numDigits * (digitWidth + gap) - gap;
		int startX;

		switch (align) {
			case 1: // left
				startX = x;
				break;
			case 2: // center
				startX = x - (totalWidth >> 1);
				break;
			case 3: // right
				// Right alignment puts the number's last pixel on x, e.g. width 26 starts at x-25.
				startX = x - (totalWidth - 1);
				break;
			default:
				// Any other align value draws nothing and reports a width of 0.
				return 0;
		}

		for (int i = 0; i < numDigits; i++) {
			try {
				// Source X selects the digit's frame, e.g. '7' minus 0x30 is 7, so the region
				// starts at 7*digitWidth. A digit that throws is skipped and the others still
				// draw.
				GameUtil.graphics.drawRegion(sprite,
					(digitBuf[i] - 0x30) * digitWidth,
					0 /* src_y */,
					digitWidth, frameHeight,
					Sprite.TRANS_NONE, startX + i * (digitWidth + gap),
					y, 0 /* LEFT|TOP */);
			} catch (Exception ex) { /* ignore */ }
		}

		return totalWidth;
	}

	/**
	 * Tests whether a line segment intersects a rectangle.
	 */
	static boolean segmentIntersectsRect(Point p1, Point p2, Rect4 rect) {
		int x1 = p1.x;
		int x2 = p2.x;
		int y1 = p1.y;
		int y2 = p2.y;

		// Ordering the endpoints so that x1<=x2 and y1<=y2 gives the segment's bounding box.
		if (x1 > x2) {
			x1 = p2.x;
			x2 = p1.x;
		}
		if (y1 > y2) {
			y1 = p2.y;
			y2 = p1.y;
		}

		// If the bounding boxes do not overlap there can be no intersection. The rectangle edges
		// count as inside.
		if (x1 > rect.right || x2 < rect.left) return false;
		if (y1 > rect.bottom || y2 < rect.top) return false;

		// Segment is axis-aligned → bounding box overlap is sufficient
		if (x1 == x2 || y1 == y2) return true;

		// Segment spans inside the rectangle on one axis
		if (x1 >= rect.left && x2 <= rect.right) return true;
		if (y1 >= rect.top && y2 <= rect.bottom) return true;

		// Compute line equation y = mx + b (m scaled by 1000), evaluate at left and right rect edges
		int slope = 1000 * (p2.y - p1.y) / (p2.x - p1.x);
		// Reaching this point means x1 != x2, so the slope division cannot divide by zero.
		// Example: (0,0)-(10,5) gives slope 500 and intercept 0, and at x=4 the line evaluates to
		// 500*4/1000 = 2.
		int yIntercept = p1.y - slope * p1.x / 1000;

		int evalLeft = yIntercept + slope * rect.left / 1000;
		int evalRight = yIntercept + slope * rect.right / 1000;

		// A crossing at the left edge counts only if the segment reaches that edge (x1 <= left);
		// the right edge likewise needs x2 >= right.
		if (evalLeft >= rect.top && evalLeft <= rect.bottom && x1 <= rect.left) return true;
		if (evalRight >= rect.top && evalRight <= rect.bottom && x2 >= rect.right) return true;

		return false;
	}

	/**
	 * Creates the effect Player from /sound/<name><ext> the first time an index is used, then
	 * prefetches it on every call. Exceptions are swallowed, so if creation fails the slot stays
	 * null.
	 */
	static void loadSound(int index) {
		soundIndex = index;
		// Select extension and mime type based on per-sound flag
		String ext;
		String mime;
		if (soundIsWav[index] == 0) {
			ext = ".mid";
			mime = "audio/midi";
		} else {
			ext = ".wav";
			mime = "audio/x-wav";
		}

		try {
			if (soundPlayers[soundIndex] == null &&
				ext != "" && mime != "") {
				String filePath = "/sound/" + soundNames[index] + ext;
				// Looks the resource up through the String class; the leading slash makes the path
				// absolute from the JAR root.
				InputStream stream = filePath.getClass().getResourceAsStream(filePath);
				soundPlayers[soundIndex] = Manager.createPlayer(stream, mime);
			}

			soundPlayers[soundIndex].prefetch();
		} catch (Exception ex) { /* ignore */ }
	}

	/**
	 * Plays a cached effect once. An index with no Player from loadSound is skipped.
	 */
	static void playSound(int index) {
		try {
			if (soundPlayers[index] != null) {
				soundPlayers[index].setLoopCount(1);
				soundPlayers[index].start();
			}
		} catch (Exception ex) { /* ignore */ }
		musicPlaying = true;
	}

	/**
	 * Replaces the current track: it releases the old Player, builds one from /<name><ext> at the
	 * JAR root, sets it to loop forever (-1) or play once, and starts it only when the volume
	 * setting is 1. musicPlaying becomes true only for MIDI tracks, and musicLoop records the loop
	 * choice.
	 */
	static void playMusic(int index, boolean loop) {
		stopMusic();

		soundIndex = index;
		// Select extension and mime type based on per-sound flag
		String ext;
		String mime;
		if (soundIsWav[index] == 0) {
			ext = ".mid";
			mime = "audio/midi";
		} else {
			ext = ".wav";
			mime = "audio/x-wav";
		}

		try {
			if (musicPlayer == null &&
				ext != "" && mime != "") {
				String filePath = "/" + soundNames[index] + ext;
				InputStream stream = filePath.getClass().getResourceAsStream(filePath);
				musicPlayer = Manager.createPlayer(stream, mime);
			}

			musicPlayer.prefetch();
			if (musicPlayer != null) {
				if (loop) {
					musicPlayer.setLoopCount(-1);
				} else {
					musicPlayer.setLoopCount(1);
				}
				// With any other volume setting the track is prefetched but not started.
				if (Settings.getVolume() == 1) {
					musicPlayer.start();
				}
			}
		} catch (Exception ex) { /* ignore */ }

		if(soundIsWav[index] == 0)
			musicPlaying = true;
		musicLoop = loop;
	}

	/**
	 * Releases the Player in stop, deallocate, close order and sets it to null. musicPlaying is
	 * cleared even if the release throws.
	 */
	static void stopMusic() {
		try {
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.deallocate();
				musicPlayer.close();
				musicPlayer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		musicPlaying = false;
	}

	// =====================================================================
	// Constructor
	// =====================================================================

	public GameCanvas(ZCMidlet gameMidlet) {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		paused = false;
		midlet = gameMidlet;
		instance = this;

		// Screen size is read only after switching to full-screen mode, so GameUtil gets the whole
		// display area.
		setFullScreenMode(true);
		GameUtil.screenWidth = getWidth();
		GameUtil.screenHeight = getHeight();

		drawEnabled = true;

		// initGame must finish before the thread starts, because run triggers paint, which uses
		// scene.
		initGame();
		new Thread(this).start();
	}

	/**
	 * Shows used, total and free heap in kilobytes (byte counts shifted right by 10) in red near
	 * the top-left corner.
	 */
	public static void drawMemoryInfo(Graphics graphics) {
		long totalMem = Runtime.getRuntime().totalMemory() >> 10;
		long freeMem = Runtime.getRuntime().freeMemory() >> 10;
		graphics.setColor(0xff0000);
		graphics.drawString(
			new StringBuffer().append("Use:").append(totalMem - freeMem)
				.append(" Total:").append(totalMem)
				.append(" Free:").append(freeMem).toString(),
			10, 10, 0);
	}

	/**
	 * Runs when select leaves the pause. It turns drawing back on and restarts looping music: the
	 * menu track on screens 1 and 3, the first game track on screen 2, and nothing on other
	 * screens.
	 */
	public void onOkPressed() {
		drawEnabled = true;
		if(GameManager.getCurrentScreen() == 3 || GameManager.getCurrentScreen() == 1) {
			playMusic(SOUND_BGM_MENU, true);
		} else if(GameManager.getCurrentScreen() == 2) {
			playMusic(SOUND_BGM_GAME_01, true);
		}
	}

	/**
	 * While paused, it covers the screen in black with two lines of white text and skips the
	 * scene. Otherwise every repaint both advances (update) and draws (render) the scene, so game
	 * speed follows the repaint rate.
	 */
	protected void paint(Graphics graphics) {
		// Stored in GameUtil so helpers such as drawNumber draw with this frame's Graphics.
		GameUtil.graphics = graphics;
		GameUtil.graphics.setFont(font);

		if (paused) {
			GameUtil.graphics.setColor(0x000000);
			GameUtil.graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			GameUtil.graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			GameUtil.graphics.setColor(0xffffff);
			// Anchor 0x11 is HCENTER|TOP, which centres each line on the screen's middle column.
			GameUtil.graphics.drawString("\u6309\u786e\u8ba4\u952e", GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 - 10, 0x11);
			GameUtil.graphics.drawString("\u7ee7\u7eed\u6e38\u620f", GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 10, 0x11);

			return;
		}

		if (!drawEnabled) {
			return;
		}

		scene.update(0, 0);
		scene.render(0, 0);
	}

	public void run() {
		while (true) {
			frameTick++;
			if (frameTick >= 20) {
				frameTick = 0;
			}

			animTick++;
			if(animTick >= (20*4)) {
				animTick = 0;
			}

			// serviceRepaints blocks until the pending paint finishes, so the frame is drawn
			// before the sleep.
			repaint();
			serviceRepaints();

			try {
				// Delay is 60 - (speed - 5) * 10 ms, so speed 5 gives 60 ms, 3 gives 80 ms and 8
				// gives 30 ms. Above 11 the value is negative; sleep then throws, the exception is
				// printed and the loop goes on without waiting.
				Thread.sleep(60-(Settings.getPointerSpeed() - 5) * 10);

				if(keepRunning)	continue;
				try {
					// A failed platform request is ignored, so the MIDlet is still destroyed.
					midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
				} catch (Exception e) {
				}
				midlet.notifyDestroyed();
				keepRunning = true;
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	protected void showNotify() {
	}

	/**
	 * When the canvas is hidden, it stops the splash music on screen 18 and the main track. It
	 * then pauses, so paint shows the resume text and keys are ignored until select.
	 */
	protected void hideNotify() {
		if(GameManager.getCurrentScreen() == 18)
			SplashScreen.stopMusic();
		drawEnabled = false;
		stopMusic();
		paused = true;
	}

	void initGame() {
		// Create timers
		rootTimer = new GameTimer();
		// Starting gameTimer on rootTimer with offset 0 makes its elapsed time count from this
		// moment.
		gameTimer = new GameTimer();
		gameTimer.start(rootTimer, 0);

		scene = new GameManager();
		// If the scene fails to initialise, the method returns before the random seed is set.
		if (!scene.init()) {
			return;
		}

		// Seed with current time
		GameUtil.setSeed((int) System.currentTimeMillis() % 32768);
	}

	/**
	 * While paused, every key except select is dropped. Select resumes music through onOkPressed
	 * and clears the pause, and that press does not reach the scene.
	 */
	protected void keyPressed(int keyCode) {
		KeyEvent event = new KeyEvent();
		event.keyCode = keyCode;

		if (paused) {
			// The select key resumes from pause
			if (keyCode == KEY_SELECT) {
				onOkPressed();
				paused = false;
			}
		} else {
			scene.onKeyPressed(event);
		}
	}

	protected void keyReleased(int keyCode) {
		KeyEvent event = new KeyEvent();
		event.keyCode = keyCode;

		// Every key release clears ObstacleView.started before the scene sees the event.
		ObstacleView.started = false;
		scene.onKeyReleased(event);
	}

	protected void pointerPressed(int x, int y) {
		TouchEvent event = new TouchEvent();
		event.x = x;
		event.y = y;

		scene.onPointerDown(event);
	}

	/**
	 * The release point is delivered to the scene twice, first as a release and then as a final
	 * move.
	 */
	protected void pointerReleased(int x, int y) {
		TouchEvent event = new TouchEvent();
		event.x = x;
		event.y = y;

		scene.onPointerReleased(event);
		scene.onPointerMoved(event);
	}

	protected void pointerDragged(int x, int y) {
		TouchEvent event = new TouchEvent();
		event.x = x;
		event.y = y;

		scene.onPointerMoved(event);
	}
}
