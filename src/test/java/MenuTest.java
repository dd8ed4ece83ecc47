/*
 * Walks the main menu (scene 3) and the screens it opens by feeding key codes through
 * WayInTest.press and checking GameManager's current scene. In these tests -1 and -2 step a list
 * back and forward, -5 confirms, -7 goes back, and -3 and -4 turn help and about pages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The menus: main menu (3) and every screen it leads to, driven through GameManager as GameCanvas does
public class MenuTest {
	GameManager game;

	@Before
	public void setUp() {
		Host.start();
		game = WayInTest.startGame();
	}

	@After
	public void tearDown() {
		// keepRunning is static and the exit tests clear it, so it is restored for the next test.
		GameCanvas.keepRunning = true;
	}

	void press(int key) {
		WayInTest.press(game, key);
	}

	void presses(int key, int count) {
		for (int i = 0; i < count; i++)
			press(key);
	}

	MainMenu mainMenu() {
		GameManager.changeScene(3, 0, 0, 0, true);
		// Twelve frames let the scene change finish before the screen is checked.
		WayInTest.frames(game, 12);
		assertEquals(3, GameManager.getCurrentScreen());
		return (MainMenu) GameManager.currentScene;
	}

	void open(int item) {
		MainMenu menu = mainMenu();
		// Steps forward with wrap: going from selection 5 to item 2 takes (2 - 5 + 8) % 8 = 5
		// presses, through 6, 7, 0, 1 and 2.
		presses(-2, (item - menu.selectedIndex + 8) % 8);
		press(-5);
	}

	void stageSelect() {
		open(0);
		press(-5);
		assertEquals(5, GameManager.getCurrentScreen());
	}

	@Test
	public void mainMenuItemsOpenTheirScreens() {
		// Item 2 opens a submenu inside the main menu rather than a scene, so it is skipped here.
		int[] scenes = {4, 16, -1, 22, 11, 12, 13, 14};
		for (int item = 0; item < 8; item++) {
			if (scenes[item] < 0)
				continue;
			open(item);
			assertEquals("item " + item, scenes[item], GameManager.getCurrentScreen());
		}
	}

	@Test
	public void listsWrapAround() {
		MainMenu menu = mainMenu();
		press(-1);
		assertEquals(7, menu.selectedIndex);
		press(-2);
		assertEquals(0, menu.selectedIndex);
		open(0);
		press(-1);
		// Stepping back from the first row wraps to the last of four.
		assertEquals(3, PackMenuScreen.cursorRow);
		press(-2);
		assertEquals(0, PackMenuScreen.cursorRow);
		press(-5);
		press(-1);
		assertEquals(9, LevelSelectScreen.selectedIndex);
		// At the tenth stage the list has scrolled by 5; wrapping to the first resets it to 0.
		assertEquals(5, ((LevelSelectScreen) GameManager.currentScene).scrollOffset);
		press(-2);
		assertEquals(0, LevelSelectScreen.selectedIndex);
		assertEquals(0, ((LevelSelectScreen) GameManager.currentScene).scrollOffset);
	}

	@Test
	public void shopSubmenuOpensSkinsAndHelpersAndCloses() {
		open(2);
		MainMenu menu = (MainMenu) GameManager.currentScene;
		WayInTest.frames(game, 12);
		// The shop item stays in scene 3 with inSubMenu set; its first entry opens scene 20 and
		// its second opens 19.
		assertEquals(1, menu.inSubMenu);
		press(-5);
		assertEquals(20, GameManager.getCurrentScreen());
		open(2);
		WayInTest.frames(game, 12);
		press(-2);
		press(-5);
		assertEquals(19, GameManager.getCurrentScreen());
		open(2);
		menu = (MainMenu) GameManager.currentScene;
		WayInTest.frames(game, 12);
		press(-7);
		WayInTest.frames(game, 15);
		assertEquals(0, menu.inSubMenu);
		// Backing out of the submenu keeps item 2 selected, so the next step lands on 3.
		assertEquals(2, menu.selectedIndex);
		press(-2);
		assertEquals(3, menu.selectedIndex);
	}

	@Test
	public void difficultyPicksARowAndOpensItsStages() {
		open(0);
		assertEquals(4, GameManager.getCurrentScreen());
		presses(-2, 2);
		press(-5);
		assertEquals(5, GameManager.getCurrentScreen());
		assertTrue(((LevelSelectScreen) GameManager.currentScene).visible);
		assertEquals(2, PackMenuScreen.cursorRow);
		// Opening row 2 leaves its pack save present with 10 slots.
		assertTrue(new SaveFile().tryOpen("pack_05_info.sav", 2, 0));
		assertEquals(10, GameManager.storage.getSaveManager().slotCount());
		press(-7);
		assertEquals(4, GameManager.getCurrentScreen());
		press(-7);
		assertEquals(3, GameManager.getCurrentScreen());
	}

	@Test
	public void openStageStartsBannerThenGame() throws Exception {
		stageSelect();
		press(-5);
		assertEquals(7, GameManager.getCurrentScreen());
		assertEquals(0, GameManager.storage.getStageIndex());
		// Stage 0 shows as number 1 on scene 7, which then hands over to game scene 2.
		assertEquals(1, MenuScreen.stageNumber);
		WayInTest.waitWhile(game, 7);
		assertEquals(2, GameManager.getCurrentScreen());
	}

	@Test
	public void lockedStageShowsAMessageAndStays() {
		stageSelect();
		press(-2);
		press(-5);
		assertEquals(5, GameManager.getCurrentScreen());
		// On a fresh save the second stage is locked: a dialog shows and the scene stays.
		assertTrue(GameManager.dialog.isShowing());
		press(-5);
		assertFalse(GameManager.dialog.isShowing());
		assertEquals(5, GameManager.getCurrentScreen());
	}

	@Test
	public void settingsChangeSoundAndSpeedSavedOnLeaving() {
		Settings.setVolume(0);
		Settings.setPointerSpeed(9);
		open(4);
		press(-4);
		press(-2);
		press(-4);
		// Settings still reports volume 0 while the screen is open; reloading after leaving finds
		// volume 1 and speed 11, so the edits are written on exit.
		assertEquals(0, Settings.getVolume());
		press(-7);
		assertEquals(3, GameManager.getCurrentScreen());
		new Settings();
		assertEquals(1, Settings.getVolume());
		assertEquals(11, Settings.getPointerSpeed());
	}

	@Test
	public void helpPagesTurnAndWrap() {
		open(5);
		LevelSelectMenu help = (LevelSelectMenu) GameManager.currentScene;
		assertEquals(12, help.itemCount);
		press(-4);
		assertEquals(1, help.selectedIndex);
		presses(-3, 2);
		assertEquals(11, help.selectedIndex);
		press(-7);
		assertEquals(3, GameManager.getCurrentScreen());
		// Leaving help returns to the main menu with the help item still selected.
		assertEquals(5, ((MainMenu) GameManager.currentScene).selectedIndex);
	}

	@Test
	public void aboutHasTwoPages() {
		open(6);
		CreditsMenu about = (CreditsMenu) GameManager.currentScene;
		press(-4);
		assertEquals(1, about.selectedIndex);
		press(-4);
		assertEquals(0, about.selectedIndex);
		press(-7);
		assertEquals(3, GameManager.getCurrentScreen());
	}

	@Test
	public void exitGoesBackOrOnToItsAdPage() {
		open(7);
		press(-6);
		assertEquals(3, GameManager.getCurrentScreen());
		open(7);
		press(-7);
		// In the exit screen -6 returns to the menu, while -7 moves it to state 100, where -6
		// stops the game loop.
		assertEquals(100, ((ExitScene) GameManager.currentScene).state);
		press(-6);
		assertFalse(GameCanvas.keepRunning);
	}

	@Test
	public void moreGamesReturnsOrEnds() {
		open(3);
		press(-7);
		assertEquals(3, GameManager.getCurrentScreen());
		open(3);
		press(-6);
		assertEquals(22, GameManager.getCurrentScreen());
		assertFalse(GameCanvas.keepRunning);
	}
}
