/**
 * Per-frame values that Frame.setFrame copies; imageCount fixes how many images that frame can
 * hold.
 */
class FrameHeader {
	int duration;
	int pivotX;
	int pivotY;
	int imageCount;
	int optionCount;
}
