class Rect3 {
	int top;
	int left;
	int width;
	int height;
	Rect3() {
		top = 0;
		left = 0;
		width = 0;
		height = 0;
	}
}
