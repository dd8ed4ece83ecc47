/**
 * Holds player options, with defaults of volume 1, vibration off and pointer speed 9.
 */
class PlayerState {
	int volume;
	boolean vibration;
	int pointerSpeed;

	PlayerState() {
		this.volume = 1;
		this.vibration = false;
		this.pointerSpeed = 9;
	}
}
