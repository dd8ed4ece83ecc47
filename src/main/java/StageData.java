class StageData {
	int unitId;
	int[][] cells = new int[10][7];
	int levelCount;
	int[] timesA = new int[4];
	int score;
	int[] timesB = new int[4];
	int flag;
}
