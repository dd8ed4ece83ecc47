/**
 * Pointer event carrying x and y coordinates plus a separate posX value.
 */
class TouchEvent {
	int x;
	int y;
	int posX;
	TouchEvent() {
	}
}
