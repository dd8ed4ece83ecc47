/**
 * Holds game settings and progress in static fields; the constructor resets them to defaults (1200
 * gold, music, sound effects, hints and auto-save on) and then lets loadData replace gold from
 * "save_data.sav" if the file loads. writeSave stores only gold, packed at offset 0 of a 128-char
 * buffer, so the other fields last only in memory here.
 */
class SaveData
{
	static int gold;
	static String saveText = "";
	static String lastMessage = "";
	static boolean musicEnabled;
	static boolean sfxEnabled;
	static int stage = 0;
	static int[] bestScores = new int[3];
	static int lives = 0;
	static boolean hintsShown;
	static boolean autoSave;
	static SaveData instance = null;

	static int getGold()
	{
		return gold;
	}

	static void setGold(int amount)
	{
		gold = amount;
	}

	static void setMusicEnabled(boolean enabled)
	{
		musicEnabled = enabled;
	}

	static boolean isMusicEnabled()
	{
		return musicEnabled;
	}

	static void setSfxEnabled(boolean enabled)
	{
		sfxEnabled = enabled;
	}

	static boolean isSfxEnabled()
	{
		return sfxEnabled;
	}

	static void setStage(int level)
	{
		stage = level;
	}

	static int getStage()
	{
		return stage;
	}

	static int[] getBestScores()
	{
		// Returns the stored array itself, so a caller's writes change the kept scores.
		return bestScores;
	}

	static void setLives(int count)
	{
		lives = count;
	}

	static int getLives()
	{
		return lives;
	}

	static void setHintsShown(boolean show)
	{
		hintsShown = show;
	}

	static boolean isHintsShown()
	{
		return hintsShown;
	}

	static void setAutoSave(boolean enabled)
	{
		autoSave = enabled;
	}

	static boolean isAutoSave()
	{
		return autoSave;
	}

	SaveData()
	{
		gold = 1200;
		musicEnabled = true;
		sfxEnabled = true;
		stage = 0;
		lives = 0;
		hintsShown = true;
		autoSave = true;
		saveText = "";
		lastMessage = "";
		for (int i = 0; i < 3; i++)
		{
			bestScores[i] = 0;
		}

		// Runs after the defaults so a value read from the file overrides the starting 1200 gold.
		loadData();
	}

	/**
	 * Returns 1 when the file yields bytes and gold is read from offset 0; returns 0 otherwise,
	 * leaving gold at its current value.
	 */
	int loadData()
	{
		SaveFile file = new SaveFile();
		byte[] data = file.loadBytes("save_data.sav");

		if (data != null)
		{
			gold = 0;
			gold = GameUtil.readInt(gold, data, 0);
			return 1;
		}

		return 0;
	}

	static int writeSave()
	{
		SaveFile file = new SaveFile();
		String fileName = "save_data.sav";
		// gold is packed into a fixed-size char buffer
		char[] buffer = new char[128];
		GameUtil.writeInt(gold, buffer, 0);
		// The full buffer length is passed, so the written string is always 128 chars whatever the
		// gold value.
		file.writeString(new String(buffer), fileName, buffer.length);
		return 0;
	}

	int save()
	{
		return SaveData.writeSave();
	}
}
