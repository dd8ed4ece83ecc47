/**
 * Four int fields with no methods; all start at zero.
 */
class LevelParams {
	int sheetIndex;
	int rangeMax;
	int rangeMin;
	int rows;
}
