class GameCore {
	static int level = 0;
	static PackManager engine;
	SaveManager renderer;
	char[] charBuffer;
	static final int maxCharCount = 2000;

	static int getLevel() {
		return level;
	}

	void releaseAll() {
		engine = null;
		renderer = null;
		GameData.instance = null;
		GameHelp.instance = null;
		SaveData.instance = null;
		SizeTable.instance = null;
		Settings.instance = null;
		SkinData.instance = null;
		CharacterData.instance = null;
		PackListManager.instance = null;
		PackCatalog.instance = null;
	}

	static boolean initAll() {
		PackCatalog.instance = new PackCatalog();
		PackCatalog.instance.loadPack("pack_list.txt");
		PackListManager.instance = new PackListManager();
		PackListManager.instance.loadPackList("pack_list_info.txt");
		CharacterData.instance = new CharacterData();
		CharacterData.instance.load();
		SkinData.instance = new SkinData();
		SkinData.instance.init();
		Settings.instance = new Settings();
		SizeTable.instance = new SizeTable();
		SaveData.instance = new SaveData();
		GameHelp.instance = new GameHelp();
		GameData.instance = new GameData();
		return true;
	}

	void start(int version) {
		reset();
		init(version);
	}

	void onInput(int version) {
		engine.setChunkIndex(version);
	}

	void setMode(int mode) {
	}

	int getState() {
		return engine.getChunkIndex();
	}

	static boolean isReady() {
		return engine.hasMoreChunks();
	}

	static void setState(int version) {
		engine.setCurrentLevel(version);
	}

	static byte updateEngine() {
		return engine.getCurrentLevel();
	}

	static boolean isFinished() {
		return engine.hasNextLevel();
	}

	PackManager getEngine() {
		return engine;
	}

	SaveManager getRenderer() {
		return renderer;
	}

	LevelTable getSound() {
		return engine.getCurrentChunk();
	}

	RoundState getScreen(byte index) {
		return engine.getChunkItem(index);
	}

	GameCore() {
		charBuffer = new char[256];
	}

	void init(int version) {
		GameCore.level = version;
		engine = new PackManager();
		engine.loadByType(GameCore.level, "");
		renderer = new SaveManager();
		renderer.loadPack(GameCore.level);
	}

	void reset() {
		if (engine != null) {
			engine = null;
		}

		renderer = null;
		GameCore.level = 0;
	}
}
