/**
 * Measures elapsed milliseconds with pause and resume, counting from the system clock or from a
 * parent timer's elapsed time, so a paused parent also freezes its children. getElapsed subtracts
 * the start point and the total paused time from the current reading. While paused, that reading
 * is held at the moment of the pause.
 */
class GameTimer {
	// 计时器类，用于管理游戏时间和暂停
	private long startTime;				// 开始时间
	private long pauseTime;				// 暂停时间
	private long pausedDuration;			// 累计暂停时长
	private boolean paused;					// 是否暂停
	private GameTimer parent;			// 父计时器，用于计算时间

	public GameTimer() {
		start(null, 0);
	}

	public GameTimer(GameTimer parent) {
		start(parent, 0);
	}

	void start(GameTimer parent, int startTime) {
		this.parent = parent;

		// 确定开始时间
		if (this.parent != null) {
			this.startTime = this.parent.getElapsed();
		} else {
			this.startTime = System.currentTimeMillis();
		}

		// A positive offset moves the origin back, e.g. 500 makes getElapsed report about 500 at
		// once.
		this.startTime -= startTime;
		pauseTime = 0;
		pausedDuration = 0;
		paused = false;
	}

	long getElapsed() {
		long currentTime = 0;

		if (paused) {
			currentTime = pauseTime;
		} else {
			if (parent != null) {
				currentTime = parent.getElapsed();
			} else {
				currentTime = System.currentTimeMillis();
			}
		}

		return currentTime - startTime - pausedDuration;
	}

	void pause() {
		if (paused) {
			return;
		}

		if (parent != null) {
			pauseTime = parent.getElapsed();
		} else {
			pauseTime = System.currentTimeMillis();
		}
		paused = true;
	}

	void resume() {
		if (!paused) {
			return;
		}

		long currentTime = 0;
		if (parent != null) {
			currentTime = parent.getElapsed();
		} else {
			currentTime = System.currentTimeMillis();
		}

		// Adds the time spent paused, e.g. paused at 1000 and resumed at 1400 adds 400.
		pausedDuration += (currentTime - pauseTime);
		pauseTime = 0;
		paused = false;
	}
}
