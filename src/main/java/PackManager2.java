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
		if (!file.open(path, 2, 0)) {
			populateItems();
			if (!file.open("pack_list.txt", 2, 0)) {
				return -1;
			}
		}
		if (!file.isValid()) {
			file.close();
			return -1;
		}
		return 0;
	}

	int populateItems() {
		session.state.count = 3;
		for (int i = 0; i < session.state.count; i++) {
			session.views[i].index = i + 1;
			session.views[i].display = PackDefaults.displays[i];
			session.views[i].file = PackDefaults.files[i];
		}
		return 0;
	}

	int getCount() {
		if (session == null) {
			return -1;
		}
		return session.state.count;
	}
}
