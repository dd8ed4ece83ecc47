/**
 * Plain holder for an animation's width, height, frame count and option count, all starting at
 * zero.
 */
class AnimHeader {
	int width;
	int height;
	int frameCount;
	int optionCount;
	AnimHeader() {
		width = 0;
		height = 0;
		frameCount = 0;
		optionCount = 0;
	}
}
