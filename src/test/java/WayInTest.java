/*
 * Walks a new game from GameManager.init through the sound prompt, the splash and the title to the
 * main menu, and checks GameCanvas's pause on hide and its loop tick. The static helpers are used
 * by ShopTest and StageTest: frames runs update then render once per frame, press sends a key down
 * and up followed by one frame so its effect can be checked at once, and startGame returns a game
 * already past its first frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import org.microemu.MIDletBridge;

// The way in: GameCanvas -> GameManager -> sound prompt (17) -> splash (18) -> title (1) -> main menu (3)
public class WayInTest {
	@Before
	public void setUp() {
		Host.start();
	}

	static void press(GameManager game, int key) {
		KeyEvent event = new KeyEvent();
		event.keyCode = key;
		game.onKeyPressed(event);
		game.onKeyReleased(event);
		frames(game, 1);
	}

	// a new game past GameManager.init and its first frame, no dialog left from an earlier test
	static GameManager startGame() {
		// Clears the static dialog before building the game, so one still open from an earlier
		// test doesn't take the first keys.
		GameManager.dialog = null;
		GameManager game = new GameManager();
		game.init();
		frames(game, 1);
		return game;
	}

	static void frames(GameManager game, int count) {
		for (int i = 0; i < count; i++) {
			game.update(0, 0);
			game.render(0, 0);
		}
	}

	static void waitWhile(GameManager game, int scene) throws InterruptedException {
		// The splash is left on real time, so this runs frames 10 ms apart, capped at 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (GameManager.getCurrentScreen() == scene && System.currentTimeMillis() < end) {
			frames(game, 1);
			Thread.sleep(10);
		}
	}

	@Test
	public void soundPromptSplashTitleMainMenu() throws Exception {
		GameManager game = new GameManager();
		assertTrue(game.init());
		frames(game, 1);
		assertEquals(17, GameManager.getCurrentScreen());
		// Key 50 doesn't answer the prompt; right soft does, leaving the volume at 0.
		press(game, 50);
		assertEquals(17, GameManager.getCurrentScreen());
		press(game, -7);
		assertEquals(18, GameManager.getCurrentScreen());
		assertEquals(0, Settings.getVolume());
		waitWhile(game, 18);
		assertEquals(1, GameManager.getCurrentScreen());
		press(game, -5);
		assertEquals(3, GameManager.getCurrentScreen());
		assertTrue(GameManager.currentScene instanceof MainMenu);
		assertTrue(GameManager.nextScene == null);
	}

	@Test
	public void leftSoftOnThePromptTurnsSoundOnAndKeepsIt() throws Exception {
		GameManager game = startGame();
		press(game, -6);
		assertEquals(18, GameManager.getCurrentScreen());
		assertEquals(1, Settings.getVolume());
		// Making a new Settings reads the stored volume back, so the 1 saved by the prompt
		// replaces the 0 set in memory.
		Settings.setVolume(0);
		new Settings();
		assertEquals(1, Settings.getVolume());
	}

	@Test
	public void hiddenGameWaitsForOk() {
		GameCanvas canvas = new GameCanvas((ZCMidlet) MIDletBridge.getCurrentMIDlet());
		canvas.hideNotify();
		assertTrue(canvas.paused);
		// A hidden canvas stays paused through left soft and resumes only on FIRE, which also
		// turns drawing back on.
		canvas.keyPressed(-6);
		assertTrue(canvas.paused);
		canvas.keyPressed(-5);
		assertFalse(canvas.paused);
		assertTrue(canvas.drawEnabled);
	}

	// the game loop's animTick runs 0..79 and starts again
	@Test
	public void loopTickStartsAgainAfterEighty() throws Exception {
		GameCanvas canvas = new GameCanvas((ZCMidlet) MIDletBridge.getCurrentMIDlet());
		canvas.hideNotify();
		// Waits for the loop's animTick to reach 79 and then move off it; since it cannot rise
		// past 79, it must have started again from the bottom.
		long end = System.currentTimeMillis() + 15000;
		while (GameCanvas.animTick < 79 && System.currentTimeMillis() < end)
			Thread.sleep(1);
		while (GameCanvas.animTick == 79 && System.currentTimeMillis() < end)
			Thread.sleep(1);
		assertTrue(GameCanvas.animTick < 79);
	}
}
