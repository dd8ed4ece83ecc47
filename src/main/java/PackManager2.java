class PackManager2 {

	static GameViews session = new GameViews();
	static PackManager2 instance = null;

	static GameViews getSession() {
		return session;
	}

	static void clearSession() {
		session = null;
	}

	int loadPack(String path) {
		if (path == null) {
			return -1;
		}
		SaveFile file = new SaveFile();
		if (!file.tryOpen(path, SaveFile.MODE_SECOND, 0)) {
			populateItems();
			if (!file.tryOpen("pack_list.txt", SaveFile.MODE_SECOND, 0)) {
				return -1;
			}
		}
		if (!file.loadLines()) {
			file.close();
			return -1;
		}
		file.close();
		return 0;
	}

	int populateItems() {
		session.state.value = 3;
		for (int i = 0; i < session.state.value; i++) {
			session.views[i].priority = i + 1;
			session.views[i].level = GameConstants.STAGE_LIMITS[i];
			session.views[i].caption = GameConstants.PACK_FILES[i];
		}
		return 0;
	}

	int getCount() {
		if (session == null) {
			return -1;
		}
		return session.state.value;
	}
}
