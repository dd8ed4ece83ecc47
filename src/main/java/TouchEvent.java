class TouchEvent {
	int code;
	int posY;
	int posX;
	TouchEvent() {
	}
}
