class Options {
	int volume;
	boolean vibration;
	int pointerSpeed;

	Options() {
		this.volume = 1;
		this.vibration = false;
		this.pointerSpeed = 9;
	}
}
