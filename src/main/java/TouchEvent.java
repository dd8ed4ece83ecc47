class TouchEvent {
	int x;
	int posY;
	int posX;
	TouchEvent() {
	}
}
