/**
 * One stage's data: a unit id, a 10 by 7 cell grid, a cookie interval, four cash lifetimes and
 * four create rates, a level count and a flag.
 */
class StageData {
	int unitId;
	int[][] cells = new int[10][7];
	int cookieInterval;
	int[] cashLifeTimes = new int[4];
	int levelCount;
	int[] cashCreateRates = new int[4];
	int flag;
}
