import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// Saved progress, gold and options over MicroEmulator's record store, restarts = GameCore.initAll() again
public class SaveTest {
	GameManager game;

	@Before
	public void setUp() {
		Host.start();
		game = WayInTest.startGame();
	}

	/**
	 * The row is set before a new GameCore starts, so the manager returned is that row's. It also
	 * replaces GameManager.storage for the rest of the test.
	 */
	static SaveManager open(int row) {
		PackMenuScreen.cursorRow = row;
		GameManager.storage = new GameCore();
		GameManager.storage.start(3);
		return GameManager.storage.getSaveManager();
	}

	void choose(int item) {
		GameManager.changeScene(3, 0, 0, 0, true);
		WayInTest.frames(game, 1);
		MainMenu menu = (MainMenu) GameManager.currentScene;
		// Waits up to 200 frames for phase 2, where the menu takes keys.
		for (int i = 0; i < 200 && menu.phase < 2; i++)
			WayInTest.frames(game, 1);
		// item must be 0..7; because the list wraps, a larger value never ends these loops.
		while (menu.selectedIndex < item)
			WayInTest.press(game, -2);
		while (menu.selectedIndex > item)
			WayInTest.press(game, -1);
		WayInTest.press(game, -5);
	}

	void clearStage(int row, int stage, int time, int cookies) {
		GameManager.changeScene(4, 0, 0, 0, true);
		WayInTest.frames(game, 1);
		// row must be 0..3, or this loop never ends.
		while (PackMenuScreen.cursorRow != row)
			WayInTest.press(game, -2);
		WayInTest.press(game, -5);
		assertEquals(5, GameManager.getCurrentScreen());
		// Bypasses the stage list. The time is set as time x 100, so clearStage(…, 5000, …) is
		// saved as best value 5000.
		GameManager.storage.selectStage(stage);
		GameData.setTimeLeft(time * 100);
		GameData.setScore(cookies);
		GameManager.changeScene(9, 0, 0, 0, true);
		WayInTest.frames(game, 1);
	}

	static byte[] record(String name) {
		return new SaveFile().loadBytes(name);
	}

	// first start: 1200 gold, stage 1 of each difficulty open, no skin or helper bought
	@Test
	public void firstStart() {
		// A first start has 1200 gold.
		assertEquals(1200, SaveData.getGold());
		for (int row = 0; row < 4; row++) {
			SaveManager save = open(row);
			assertEquals(1, save.getFlag(0));
			for (int i = 1; i < save.slotCount(); i++)
				assertEquals(0, save.getFlag(i));
		}
		assertEquals(0, Achievements.getSelected());
		for (int i = 0; i < Achievements.getCount(); i++)
			assertFalse(Achievements.getItem(i).unlocked);
		for (int i = 0; i < CharacterData.getCount(); i++)
			assertFalse(CharacterData.isUnlocked(i));
	}

	// sound on in the prompt, then off and slowest speed in settings: kept after a restart, speed feeds the pointer
	@Test
	public void optionsSurviveARestart() {
		// -6 at the start prompt turns sound on.
		WayInTest.press(game, -6);
		assertEquals(1, Settings.getVolume());
		GameManager.changeScene(3, 0, 0, 0, true);
		WayInTest.frames(game, 1);
		GameManager.changeScene(11, 0, 0, 0, true);
		WayInTest.frames(game, 1);
		// In settings: right turns sound off, down moves to speed, left lowers it from 9 to 7, and
		// right soft saves. Speed 7 gives a pointer step of 7000.
		WayInTest.press(game, -4);
		WayInTest.press(game, -2);
		WayInTest.press(game, -3);
		WayInTest.press(game, -7);
		assertEquals(3, GameManager.getCurrentScreen());
		GameCore.initAll();
		assertEquals(0, Settings.getVolume());
		assertEquals(7, Settings.getPointerSpeed());
		assertEquals(7000, new Pointer().stepSpeed);
	}

	// a stage cleared on "hard": flag, best score, next stage and gold kept; other difficulties untouched
	@Test
	public void progressPerDifficultySurvivesARestart() {
		clearStage(2, 0, 5000, 30);
		assertEquals(9, GameManager.getCurrentScreen());
		// Only the hard pack's file is written. The gold is 1200 + 30 cookies = 1230, the cleared
		// stage has flag 2, and the next stage is opened with flag 1.
		assertNotNull(record("pack_05_info.sav"));
		assertNull(record("pack_04_info.sav"));
		GameCore.initAll();
		assertEquals(1230, SaveData.getGold());
		SaveManager save = open(2);
		assertEquals(2, save.getFlag(0));
		assertEquals(5000, save.getValue(0));
		assertEquals(1, save.getFlag(1));
		assertEquals(0, save.getFlag(2));
		save = open(1);
		assertEquals(1, save.getFlag(0));
		assertEquals(0, save.getValue(0));
		assertEquals(0, save.getFlag(1));
	}

	// New game / Continue without progress, with progress, and "clear data?" both ways
	@Test
	public void newGameAndContinue() {
		choose(0);
		assertEquals(4, GameManager.getCurrentScreen());
		choose(1);
		assertEquals(16, GameManager.getCurrentScreen());
		clearStage(0, 0, 5000, 30);
		// With progress, an unlocked skin and a helper, Continue goes to the stage list and New
		// game asks first (15).
		Achievements.getItem(2).unlocked = true;
		Achievements.save();
		CharacterData.unlock(1);
		CharacterData.save();
		choose(1);
		assertEquals(4, GameManager.getCurrentScreen());
		choose(0);
		assertEquals(15, GameManager.getCurrentScreen());
		// Right soft on the prompt goes back. -6 confirms and wipes everything, so gold returns to
		// 1200 and Continue goes to 16 again.
		WayInTest.press(game, -7);
		assertEquals(3, GameManager.getCurrentScreen());
		choose(0);
		WayInTest.press(game, -6);
		assertEquals(4, GameManager.getCurrentScreen());
		GameCore.initAll();
		assertEquals(1200, SaveData.getGold());
		SaveManager save = open(0);
		assertEquals(1, save.getFlag(0));
		assertEquals(0, save.getValue(0));
		assertEquals(0, save.getFlag(1));
		assertFalse(Achievements.getItem(2).unlocked);
		assertFalse(CharacterData.isUnlocked(1));
		choose(1);
		assertEquals(16, GameManager.getCurrentScreen());
	}

	// the stage tables: 10 stages for each difficulty, built from code when there is no file to read (as in the jar)
	@Test
	public void stageTablesExist() {
		for (int row = 0; row < 4; row++) {
			PackMenuScreen.cursorRow = row;
			PackManager pm = new PackManager();
			// With no such file, 0 is returned and the 10 stages are built from code.
			assertEquals(0, pm.loadByType(3, "none.txt"));
			assertEquals(10, pm.getChunkCount());
			for (int i = 0; i < 10; i++)
				assertTrue(pm.getChunkSize(i) > 0);
		}
	}

	// "freshly reset" packs are 129 bytes and count as no progress; a saved pack is 128 and does
	@Test
	public void freshlyResetRecordIsNoProgress() {
		// buildPacks writes packs 03..06 at 129 bytes, which tryOpen rejects. savePack writes 128
		// bytes, which it accepts.
		new SaveManager().buildPacks();
		for (int i = 3; i < 7; i++) {
			assertEquals(129, record("pack_0" + i + "_info.sav").length);
			assertFalse(new SaveFile().tryOpen("pack_0" + i + "_info.sav", 2, 0));
		}
		SaveManager save = open(3);
		assertEquals(1, save.getFlag(0));
		assertEquals(0, save.getFlag(1));
		save.savePack(3);
		assertEquals(128, record("pack_06_info.sav").length);
		assertTrue(new SaveFile().tryOpen("pack_06_info.sav", 2, 0));
	}
	// the pack list is written on the first start and read back on the next: three packs, pack 1 of kind 1,
	// a stage's status kept; a rebuild adds the session's packs that the list lacks, once each
	@Test
	public void packListSurvivesARestart() {
		assertEquals(3, PackListManager.getPackCount());
		assertEquals(1, PackListManager.getPackKind(1));
		assertEquals(0, PackListManager.getPackKind(3));
		PackListManager.setPackStatus(2, 12);
		PackListManager.writePackList("pack_list_info.txt");
		GameCore.initAll();
		assertEquals(3, PackListManager.getPackCount());
		assertEquals(12, PackListManager.getPackStatus(2));
		// Clearing and rebuilding keeps three packs, with no duplicates even after another
		// restart.
		PackListManager.instance.clearPacks();
		PackListManager.instance.rebuildPackList();
		assertEquals(3, PackListManager.getPackCount());
		GameCore.initAll();
		assertEquals(3, PackListManager.getPackCount());
	}

	// a pack file in a record store: its picture, its object and both level tables are read
	@Test
	public void packFileLoads() {
		// Two levels share one table. The second header's 4 and 5 are read as chunk size and level
		// rows, and the first header's 6 as rows.
		String table = "rank_time=1962,1787,1541,1233,822,411,0,\r\ncash_life_time=50,50,60,60,\r\ncash_create_rate=7,15,63,15,\r\n";
		String pack = "pack_header=test,1,2,1,\r\nback_img=30001.png\r\nobj_count=01\r\nobject=30002.png,51,33,1,1,\r\n"
				+ "level_header=2055,3,6,55,\r\n" + table + "level_header=1755,4,5,55,\r\n" + table;
		new SaveFile().writeString(pack, "pack_test.txt", pack.length());
		PackManager pm = new PackManager();
		assertEquals(0, pm.loadCompressed("pack_test.txt"));
		assertEquals("30001.png", pm.getSheets()[0].items.imageName);
		assertEquals("30002.png", pm.getSheets()[0].slots[0].label);
		assertEquals(51, pm.getSheets()[0].slots[0].x);
		assertEquals(2, pm.getChunkCount());
		assertEquals(6, pm.getChunk(0).getLevelRows());
		assertEquals(4, pm.getChunkSize(1));
		assertEquals(5, pm.getChunk(1).getLevelRows());
	}
}
