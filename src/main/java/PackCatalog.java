/**
 * Keeps one static GameViews session shared by every caller. loadPack returns -1 for a null path.
 * If the given path won't open, it fills three default entries from GameConstants and tries
 * pack_list.txt, then returns 0 only if the lines load. After clearSession, getCount reports -1.
 */
class PackCatalog {

	static GameViews session = new GameViews();
	static PackCatalog instance = null;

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
		session.count.value = 3;
		for (int i = 0; i < session.count.value; i++) {
			session.entries[i].packId = i + 1;
			session.entries[i].level = GameConstants.STAGE_LIMITS[i];
			session.entries[i].imageFile = GameConstants.PACK_FILES[i];
		}
		return 0;
	}

	int getCount() {
		if (session == null) {
			return -1;
		}
		return session.count.value;
	}
}
