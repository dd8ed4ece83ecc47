import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// Issue 5: skins (20), helpers (19), the shop (21) and its Dialog, driven through GameManager as GameCanvas does
public class ShopTest {
	GameManager game;

	@Before
	public void setUp() {
		Host.start();
		// The dialog is static and an earlier test may leave one up, so dialogUp also checks for
		// null.
		GameManager.dialog = null;
	}

	void enter(int scene) {
		// Starts a fresh game on every call, so a second enter in one test begins over.
		game = WayInTest.startGame();
		GameManager.changeScene(scene, 0, 0, 0, true);
		WayInTest.frames(game, 1);
		assertEquals(scene, GameManager.getCurrentScreen());
	}

	void press(int key) {
		WayInTest.press(game, key);
	}

	boolean dialogUp() {
		return GameManager.dialog != null && GameManager.dialog.isShowing();
	}

	// Skin menu: left/right wrap, FIRE on a buyable skin opens the shop for it, right soft returns to the shop item
	@Test
	public void skinMenuMovesAndOpensTheShop() {
		enter(20);
		// Left from skin 0 wraps to 4, and two rights then reach skin 1.
		press(-3);
		assertEquals(4, SkinMenuScreen.selectedIndex);
		press(-4);
		press(-4);
		assertEquals(1, SkinMenuScreen.selectedIndex);
		press(-5);
		assertEquals(21, GameManager.getCurrentScreen());
		// The shop is opened for skin 1, which stays pending.
		assertEquals(1, Achievements.getPending());
		enter(20);
		press(-7);
		assertEquals(3, GameManager.getCurrentScreen());
		// Right soft lands on the main menu with item 2 selected.
		assertEquals(2, GameManager.currentScene.getSelectedIndex());
	}

	// FIRE on an owned skin puts it in use and keeps it; on the reward-only skin it says "can't buy"
	@Test
	public void skinMenuOwnedGoesInUseRewardOnlyRefuses() {
		enter(20);
		// Set in memory only. The selection made by FIRE is saved and survives the restart, while
		// item 4 stays locked.
		Achievements.getItem(2).unlocked = true;
		press(-4);
		press(-4);
		press(-5);
		// The message holds the skin's label after its start.
		assertTrue(ColorTextLayout.text.indexOf(Achievements.getItem(2).label) > 0);
		assertEquals(20, GameManager.getCurrentScreen());
		assertEquals(2, Achievements.getSelected());
		press(-5);
		assertFalse(dialogUp());
		press(-4);
		press(-4);
		press(-5);
		assertEquals("\u4e0d\u80fd\u8d2d\u4e70\u6b64\u5e03\u666f", ColorTextLayout.text);
		assertEquals(20, GameManager.getCurrentScreen());
		GameCore.initAll();
		assertEquals(2, Achievements.getSelected());
		assertFalse(Achievements.getItem(4).unlocked);
	}

	// Helper menu: FIRE on the reward-only helper says "can't buy"; on another, the shop sells it and it is unlocked
	@Test
	public void helperMenuRefusesRewardOnlyAndBuysAnother() {
		enter(19);
		press(-4);
		press(-5);
		assertEquals("\u4e0d\u80fd\u8d2d\u4e70\u6b64\u6280\u80fd", ColorTextLayout.text);
		press(-5);
		assertEquals(19, GameManager.getCurrentScreen());
		press(-4);
		press(-5);
		assertEquals(21, GameManager.getCurrentScreen());
		// FIRE to buy, then FIRE for yes. Gold goes from 1200 to 600, and only helper 2 is
		// unlocked.
		press(-5);
		press(-5);
		WayInTest.frames(game, 1);
		assertEquals(19, GameManager.getCurrentScreen());
		GameCore.initAll();
		assertEquals(600, SaveData.getGold());
		assertTrue(CharacterData.isUnlocked(2));
		assertFalse(CharacterData.isUnlocked(0));
	}

	// Shop: with 1200 cookies a 500 skin is bought after "yes", saved, and still owned and usable after a restart
	@Test
	public void shopBuysASkinAndKeepsItAfterARestart() {
		enter(20);
		press(-4);
		press(-5);
		// Gold is 1200 before buying and 700 after, so the skin costs 500.
		assertEquals(1200, SaveData.getGold());
		press(-5);
		assertTrue(dialogUp());
		press(-5);
		WayInTest.frames(game, 1);
		assertEquals(20, GameManager.getCurrentScreen());
		assertEquals(1, SkinMenuScreen.selectedIndex);
		assertEquals(700, SaveData.getGold());
		press(-5);
		GameCore.initAll();
		assertEquals(700, SaveData.getGold());
		assertTrue(Achievements.getItem(1).unlocked);
		assertEquals(1, Achievements.getSelected());
	}

	// Shop: with too few cookies it says so, and OK changes nothing
	@Test
	public void shopWithTooFewCookiesChangesNothing() {
		enter(20);
		press(-4);
		press(-5);
		// Set once the shop is open, below the 500 price.
		SaveData.setGold(300);
		press(-5);
		assertEquals("\u66f2\u5947\u4e0d\u8db3.", ColorTextLayout.text);
		press(-5);
		WayInTest.frames(game, 1);
		assertFalse(dialogUp());
		assertEquals(21, GameManager.getCurrentScreen());
		assertEquals(300, SaveData.getGold());
		assertFalse(Achievements.getItem(1).unlocked);
	}

	// Dialog: left/right choose, FIRE on "cancel" or right soft closes it without buying; right soft leaves the shop
	@Test
	public void dialogChoosesAndCancelBuysNothing() {
		enter(20);
		press(-4);
		press(-5);
		press(-5);
		// Right selects 1; two lefts come back to 1, so the choice wraps over two entries.
		press(-4);
		assertEquals(1, Dialog.selected);
		press(-3);
		press(-3);
		assertEquals(1, Dialog.selected);
		press(-5);
		assertFalse(dialogUp());
		press(-5);
		assertTrue(dialogUp());
		press(-7);
		assertFalse(dialogUp());
		assertEquals(21, GameManager.getCurrentScreen());
		assertEquals(1200, SaveData.getGold());
		assertFalse(Achievements.getItem(1).unlocked);
		press(-7);
		assertEquals(20, GameManager.getCurrentScreen());
	}

	// The skin in use colours the game board's divider as Gameplay draws it
	@Test
	public void skinInUseColoursTheGame() {
		GameCore.initAll();
		Achievements.setSelected(2);
		GameManager.storage = new GameCore();
		GameManager.storage.init(0);
		Image screen = Image.createImage(240, 320);
		GameUtil.graphics = screen.getGraphics();
		// Gives draw a level to lay out. Pixel (1, 129) is then checked against skin 2's colour.
		Gameplay.level.rows = 5;
		new Gameplay().draw(0, 0);
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 1, 129, 1, 1);
		assertEquals(ColorUtil.packRgb(114, 167, 0), pixel[0] & 0xFFFFFF);
	}
}
