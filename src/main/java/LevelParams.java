class LevelParams {
	int width;
	int timeLimit;
	int height;
	int rows;
}
