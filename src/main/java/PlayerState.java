class PlayerState {
	int speed;
	boolean active;
	int lives;

	PlayerState() {
		this.speed = 1;
		this.active = false;
		this.lives = 9;
	}
}
