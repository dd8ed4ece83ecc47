/**
 * Holds per-level tuning in a shared config. loadLevel copies one row of a hardcoded difficulty
 * table, chosen by PackMenuScreen.cursorRow, into config, while parseLevelFile fills the same
 * fields from text lines. loadLevel always rebuilds the static cells array with one RoundState per
 * config.levelCount, and parseLevelFile does so on reaching a cash_create_rate line. currentLevel
 * and cells are static and shared across instances. findRank, getRankTime, advanceLevel and the
 * cell accessors read what those loaders set, so one of the loaders must run first.
 */
class LevelTable {
	StageData config = new StageData();
	static RoundState[] cells;
	static int currentLevel;
	final static String LEVEL_HEADER = "level_header";
	final static String RANK_TIME = "rank_time";
	final static String CASH_LIFE_TIME = "cash_life_time";
	final static String CASH_CREATE_RATE = "cash_create_rate";

	/**
	 * Points at whichever difficulty table loadLevel last chose; it is null until then.
	 */
	static int[][] activeTable;
	/**
	 * Each row is one level. Column 0 feeds config.unitId, 1 levelCount, 2 flag and 3
	 * cookieInterval; 4 to 10 hold seven descending rank times, 11 to 14 cashLifeTimes and 15 to
	 * 18 cashCreateRates.
	 */
	static int[][] easyTable = { //简单等级
		{2055,3,6,55,1962,1787,1541,1233,822,411,0,50,50,60,60,7,15,63,15},
		{1755,3,6,55,1659,1526,1316,1053,702,351,0,50,50,60,60,7,15,63,15},
		{1800,3,6,55,1701,1566,1350,1080,720,360,0,50,50,60,60,7,15,63,15},
		{1555,3,5,55,1453,1352,1166,933,622,311,0,50,50,60,60,7,15,63,15},
		{1585,3,5,55,1480,1378,1188,951,634,317,0,50,50,60,60,7,15,63,15},
		{1615,3,5,55,1507,1405,1211,969,646,323,0,50,50,60,60,7,15,63,15},
		{1645,3,5,55,1534,1431,1233,987,658,329,0,50,50,60,60,7,15,63,15},
		{1675,3,5,55,1561,1457,1256,1005,670,335,0,50,50,60,60,7,15,63,15},
		{1705,3,5,55,1588,1483,1278,1023,682,341,0,50,50,60,60,7,15,63,15},
		{1735,3,4,55,1615,1509,1301,1041,694,347,0,50,50,60,60,7,15,63,15},

		};
		static int[][] normalTable = {//一般等级
			{800,3,4,26,650,625,580,440,360,160,0,60,70,80,80,10,20,55,15},
		 	{800,3,4,26,650,625,580,440,360,160,0,60,70,80,80,10,20,55,15},
		 	{800,3,4,26,650,625,580,440,360,160,0,60,70,80,80,10,20,55,15},
		 	{800,3,4,26,650,625,580,440,360,160,0,60,70,80,80,10,20,55,15},
		 	{1000,3,4,26,700,675,630,550,450,200,0,60,70,80,80,10,20,55,15},
		 	{1100,3,4,26,755,730,685,605,495,220,0,60,70,80,80,10,20,55,15},
		 	{1200,3,4,26,810,785,740,660,540,240,0,60,70,80,80,10,20,55,15},
		 	{1300,3,4,26,865,840,795,715,585,260,0,60,70,80,80,10,20,55,15},
		 	{1500,3,3,26,1005,980,935,825,675,300,0,60,70,80,80,10,20,55,15},
		 	{1500,3,3,26,1005,980,935,825,675,300,0,60,70,80,80,10,20,55,15},
			};
		static int[][] hardTable = {//困难等级
			{600,3,6,26,536,501,436,360,270,120,0,60,70,80,80,10,20,55,15},
			{655,3,6,26,576,541,476,393,294,131,0,60,70,80,80,10,20,55,15},
			{710,3,6,26,616,581,516,426,319,142,0,60,70,80,80,10,20,55,15},
			{765,3,5,26,656,621,556,459,344,153,0,60,70,80,80,10,20,55,15},
			{820,3,5,26,696,661,596,492,369,164,0,60,70,80,80,10,20,55,15},
			{875,3,5,26,736,701,636,525,393,175,0,60,70,80,80,10,20,55,15},
			{930,3,5,26,776,741,676,558,418,186,0,60,70,80,80,10,20,55,15},
			{985,3,4,26,816,781,716,591,443,197,0,60,70,80,80,10,20,55,15},
			{1040,3,4,26,856,821,756,624,468,208,0,60,70,80,80,10,20,55,15},
			{1095,3,4,26,896,861,796,657,492,219,0,60,70,80,80,10,20,55,15},
		
			};
		static int[][] expertTable = { //专家等级
			{1765,3,4,55,1642,1535,1323,1059,706,353,0,50,50,60,60,7,15,63,15},
			{1795,3,4,55,1669,1561,1346,1077,718,359,0,50,50,60,60,7,15,63,15},
			{1825,3,4,55,1696,1587,1368,1095,730,365,0,50,50,60,60,7,15,63,15},
			{1855,3,4,55,1723,1613,1391,1113,742,371,0,50,50,60,60,7,15,63,15},
			{1885,3,4,55,1750,1639,1413,1131,754,377,0,50,50,60,60,7,15,63,15},
			{1915,3,3,55,1777,1666,1436,1149,766,383,0,50,50,60,60,7,15,63,15},
			{1945,3,3,55,1804,1692,1458,1167,778,389,0,50,50,60,60,7,15,63,15},
			{1975,3,3,55,1831,1718,1481,1185,790,395,0,50,50,60,60,7,15,63,15},
			{2005,3,3,55,1858,1744,1503,1203,802,401,0,50,50,60,60,7,15,63,15},
			{2035,3,3,55,1885,1770,1526,1221,814,407,0,50,50,60,60,7,15,63,15},

			};

	
	void setCurrentLevel(int level) {
		currentLevel = level;
	}

	int getLevelCount() {
		return config.levelCount;
	}

	int getLevelRows() {
		return config.flag;
	}

	void clearCells() {
		cells = null;
	}
	
	int loadLevel(int level) {
		
		// cursorRow 0 to 3 selects easy, normal, hard or expert; any other value leaves
		// activeTable as it was.
		if(PackMenuScreen.cursorRow==0)
			activeTable = easyTable;
			else if(PackMenuScreen.cursorRow==1)
				activeTable = normalTable;
				else if(PackMenuScreen.cursorRow==2)
					activeTable = hardTable;
					else if(PackMenuScreen.cursorRow==3)
						activeTable = expertTable;
		
		// level must be 0 to 9, since each table has ten rows.
		config.unitId = activeTable[level][0];
		// The stored id is 50 below the table value, as in parseLevelFile; easy level 0 gives 2055
		// - 50 = 2005.
		config.unitId += -50;
		
		config.levelCount = activeTable[level][1];
		config.flag = activeTable[level][2];
		config.cookieInterval = activeTable[level][3];
		 
		
		// The seven rank times go into config.cells[level], the same row that findRank reads; for
		// easy level 0 they run from 1962 down to 0.
		config.cells[level][0] = activeTable[level][4];
		config.cells[level][1] = activeTable[level][5];
		config.cells[level][2] = activeTable[level][6];
		config.cells[level][3] = activeTable[level][7];
		config.cells[level][4] = activeTable[level][8];
		config.cells[level][5] = activeTable[level][9];
		config.cells[level][6] = activeTable[level][10];
		
		config.cashLifeTimes[0] = activeTable[level][11];
		config.cashLifeTimes[1] = activeTable[level][12];
		config.cashLifeTimes[2] = activeTable[level][13];
		config.cashLifeTimes[3] = activeTable[level][14];
		config.cashCreateRates[0] = activeTable[level][15];
		config.cashCreateRates[1] = activeTable[level][16];
		config.cashCreateRates[2] = activeTable[level][17];
		config.cashCreateRates[3] = activeTable[level][18];
		

		

		
		
		// Creates one fresh RoundState per level count and replaces any earlier array; easy level
		// 0 gives three.
		cells = new RoundState[config.levelCount];

		for(int i = 0; i < config.levelCount; ++i) {
			cells[i] = new RoundState();
		}

		return 0;
	}

	/**
	 * Reads lines from startLine onward, splitting each at '=' and ','. Lines that start with '#'
	 * or split into fewer than two pieces are dropped, and only level_header, cash_life_time and
	 * cash_create_rate lines set config fields.
	 */
	int parseLevelFile(TextLines lines, int startLine) {
		LineReader reader = new LineReader();
		int splitPos = 0;
		Line node = null;
		Line current = null;
		int lineIndex = 0;
		String line = "";
		int lineCount = lines.getLineCount();

		for(lineIndex = startLine; lineIndex < lineCount; ++lineIndex) {
			line = lines.getLine(lineIndex, line, 4096);
			char[] chars = new char[line.length()];
			char[] separators = new char["=,".length()];

			int j;
			for(j = 0; j < line.length(); ++j) {
				chars[j] = line.charAt(j);
			}

			for(j = 0; j < "=,".length(); ++j) {
				separators[j] = "=,".charAt(j);
			}
			// splitPos is fed back into the next call, so the reader's position carries from one
			// line to the next.
			splitPos = reader.readLines(chars, splitPos, separators);
			
			
			// A negative result or fewer than two pieces discards the reader's head node without
			// parsing the line.
			if (splitPos < 0) {
				reader.remove(reader.head);
			} else if (LineReader.count < 2) {
				reader.remove(reader.head);
			} else {
				node = reader.head;
				current = node;
				String text = line;
				node = current.next;
				// 35 is '#', which marks a comment line.
				if (text.charAt(0) == 35) {
					reader.remove(current);
				} else if (text.length() >= LEVEL_HEADER.length() && text.substring(0, LEVEL_HEADER.length()).compareTo(LEVEL_HEADER) == 0) {
					
					StringUtil.parsePosAlt = 0;
					// Fields are read from one character past the key, so for a level_header line
					// they start just after the separator that follows the key.
					config.unitId = StringUtil.parseFieldAt(0, text, LEVEL_HEADER.length() + 1);
					config.unitId = config.unitId - 50;
					
					node = node.next;
					config.levelCount = StringUtil.parseFieldAt(1, text, LEVEL_HEADER.length() + 1);
					node = node.next;
					config.flag = StringUtil.parseFieldAt(2, text, LEVEL_HEADER.length() + 1);
					node = node.next;
					config.cookieInterval = StringUtil.parseFieldAt(3, text, LEVEL_HEADER.length() + 1);
					reader.remove(current);
				} else if (text.length() >= RANK_TIME.length() && text.substring(0, RANK_TIME.length()).compareTo(RANK_TIME) == 0) {
					// rank_time 行不处理
				} else if (text.length() >= CASH_LIFE_TIME.length() && text.substring(0, CASH_LIFE_TIME.length()).compareTo(CASH_LIFE_TIME) == 0) {
					
					StringUtil.parsePosAlt = 0;
					config.cashLifeTimes[0] = StringUtil.parseFieldAt(0, text, CASH_LIFE_TIME.length() + 1);
					node = node.next;
					config.cashLifeTimes[1] = StringUtil.parseFieldAt(1, text, CASH_LIFE_TIME.length() + 1);
					node = node.next;
					config.cashLifeTimes[2] = StringUtil.parseFieldAt(2, text, CASH_LIFE_TIME.length() + 1);
					node = node.next;
					config.cashLifeTimes[3] = StringUtil.parseFieldAt(3, text, CASH_LIFE_TIME.length() + 1);
					reader.remove(current);
				} else if (text.length() >= CASH_CREATE_RATE.length() && text.substring(0, CASH_CREATE_RATE.length()).compareTo(CASH_CREATE_RATE) == 0) {
					StringUtil.parsePosAlt = 0;
					config.cashCreateRates[0] = StringUtil.parseFieldAt(0, text, CASH_CREATE_RATE.length() + 1);
					node = node.next;
					config.cashCreateRates[1] = StringUtil.parseFieldAt(1, text, CASH_CREATE_RATE.length() + 1);
					node = node.next;
					config.cashCreateRates[2] = StringUtil.parseFieldAt(2, text, CASH_CREATE_RATE.length() + 1);
					node = node.next;
					config.cashCreateRates[3] = StringUtil.parseFieldAt(3, text, CASH_CREATE_RATE.length() + 1);
					reader.remove(current);
					// cash_create_rate is taken as the last line of a level block: cells is sized
					// to the parsed levelCount and the loop stops.
					cells = new RoundState[config.levelCount];
					
					for(j = 0; j < config.levelCount; ++j) {
						cells[j] = new RoundState();
					}
					break;
				} else {
					reader.remove(current);
				}
			}
		}

		// After the break this is the index of the cash_create_rate line itself; if no such line
		// is found it equals the line count.
		return lineIndex;
	}
	
	

	/**
	 * Returns the first rank whose time is at or below the given time. With easy level 0 loaded, a
	 * time of 1600 skips 1962 and 1787 and returns 2. The shown tables end each row in 0, so any
	 * non-negative time returns within the loop.
	 */
	int findRank(int level, int time) {
		int rank = 0;

		for(rank = 0; rank < 7; ++rank) {
			if (config.cells[level][rank] <= time) {
				return rank;
			}
		}

		return 6;
	}
	
	/**
	 * Reads the row for LevelSelectScreen.selectedIndex, not the one for currentLevel.
	 */
	int getRankTime(int rank) {
        return config.cells[LevelSelectScreen.selectedIndex][rank];
    }

	byte getCurrentLevel() {
		return (byte)currentLevel;
	}

	/**
	 * True while another level follows; with levelCount 3, only currentLevel 0 and 1 qualify.
	 */
	boolean hasNextLevel() {
		return config.levelCount > currentLevel + 1;
	}

	/**
	 * Stops at levelCount - 1, so with levelCount 3 repeated calls go 0, 1, 2 and then stay at 2.
	 */
	void advanceLevel() {
		if (config.levelCount > currentLevel + 1) {
			++currentLevel;
		}

	}

	/**
	 * Ignores its argument and returns the shared config.
	 */
	StageData getConfig(StageData stageData) {
		return config;
	}

	RoundState getCell(int index) {
		return cells[index];
	}

	RoundState currentCell() {
		return cells[currentLevel];
	}

	/**
	 * Returns -1 when no cells exist or index is at or past levelCount; otherwise returns that
	 * RoundState's randomRange() as a byte.
	 */
	byte getCellState(int index) {
		return cells != null && index < config.levelCount ? (byte)cells[index].randomRange() : -1;
	}
}
