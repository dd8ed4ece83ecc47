class Frame2 {
	int left;
	int unused;
	int top;
	int bottom;
	int right;
}
