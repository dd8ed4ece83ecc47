/**
 * Owns the current pack index and the pack and save managers, and creates or clears the game's
 * shared singletons. initAll builds the singletons in a fixed order, loading the pack list before
 * its info file. start then resets and loads one pack's data and saves. The stage and round
 * accessors pass through to the static packManager, so init must have run before they are called.
 */
class GameCore {
	static int pack = 0;
	static PackManager packManager;
	SaveManager saveManager;
	char[] charBuffer;
	static final int maxCharCount = 2000;

	static int getPack() {
		return pack;
	}

	/**
	 * Clears both managers and each of the nine singletons that initAll sets, but leaves pack
	 * unchanged.
	 */
	void releaseAll() {
		packManager = null;
		saveManager = null;
		GameData.instance = null;
		GameHelp.instance = null;
		SaveData.instance = null;
		SizeTable.instance = null;
		Settings.instance = null;
		Achievements.instance = null;
		CharacterData.instance = null;
		PackListManager.instance = null;
		PackCatalog.instance = null;
	}

	/**
	 * Returns true in every case.
	 */
	static boolean initAll() {
		PackCatalog.instance = new PackCatalog();
		PackCatalog.instance.loadPack("pack_list.txt");
		PackListManager.instance = new PackListManager();
		PackListManager.instance.loadPackList("pack_list_info.txt");
		CharacterData.instance = new CharacterData();
		CharacterData.instance.load();
		Achievements.instance = new Achievements();
		Achievements.instance.init();
		Settings.instance = new Settings();
		SizeTable.instance = new SizeTable();
		SaveData.instance = new SaveData();
		GameHelp.instance = new GameHelp();
		GameData.instance = new GameData();
		return true;
	}

	/**
	 * reset runs first so the previous pack's managers are dropped before init replaces them.
	 */
	void start(int packIndex) {
		reset();
		init(packIndex);
	}

	void selectStage(int stage) {
		packManager.setChunkIndex(stage);
	}

	void setMode(int mode) {
	}

	int getStageIndex() {
		return packManager.getChunkIndex();
	}

	static boolean hasNextStage() {
		return packManager.hasMoreChunks();
	}

	static void setRoundIndex(int round) {
		packManager.setCurrentLevel(round);
	}

	static byte getRoundIndex() {
		return packManager.getCurrentLevel();
	}

	static boolean hasNextRound() {
		return packManager.hasNextLevel();
	}

	PackManager getPackManager() {
		return packManager;
	}

	SaveManager getSaveManager() {
		return saveManager;
	}

	LevelTable getLevelTable() {
		return packManager.getCurrentChunk();
	}

	RoundState getScreen(byte index) {
		return packManager.getChunkItem(index);
	}

	GameCore() {
		charBuffer = new char[256];
	}

	/**
	 * The index is stored before loading because both loads are given GameCore.pack.
	 */
	void init(int packIndex) {
		GameCore.pack = packIndex;
		packManager = new PackManager();
		packManager.loadByType(GameCore.pack, "");
		saveManager = new SaveManager();
		saveManager.loadPack(GameCore.pack);
	}

	void reset() {
		if (packManager != null) {
			packManager = null;
		}

		saveManager = null;
		GameCore.pack = 0;
	}
}
