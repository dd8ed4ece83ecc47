/*
 * A 3x3 grid of ice cells that the player breaks by tapping or by pressing digit keys. start loads
 * images and per-cell animations, reads timings and counts from a level-table row, and may place
 * an initial set of cells. update runs a timed cycle that drops balls toward random hidden cells,
 * moves each ball along a straight line until it lands, and then steps each cell through shake,
 * hit and crack animations. A cell whose lives reach zero is hidden and passed to rollChance.
 * Input reaches checkCell or hitCell, which lower lives and tapsLeft; draw renders cells, balls,
 * animations and the hint from the same shared static state.
 */
import javax.microedition.lcdui.Image;

class IceObstacleScreen extends Scene {

	/**
	 * Spawn-cycle phase used by update: 0 waits hideDelay, 1 waits showDelay, and 2 spawns a wave
	 * and moves to 1. It is static, so it keeps its value across instances.
	 */
	static int phase = 0;
	/**
	 * Both delays are compared against the difference of currentTime() readings, so they share its
	 * units.
	 */
	static int hideDelay;
	static int showDelay;
	static int waveSize;
	/**
	 * Number of cells that are not hidden, including those whose ball is still falling; spawnIce
	 * adds to it and the ANIM_DONE removal subtracts from it.
	 */
	static int iceCount;
	static int hitsPerCell;
	/**
	 * Row-major grid: cell i sits at column i % 3 and row i / 3.
	 */
	static IceCell[] cells = new IceCell[9];
	Image[] bgFrames = new Image[3];
	Image ballImage;
	Image numberImage;

	class IceCell {
		
		/**
		 * Holds both STATE_* values and the ANIM_FLASH, ANIM_FALL and ANIM_DONE values.
		 */
		int state;
		int lives;
		/**
		 * Counts down once per tap in checkCell; at zero one life is lost and it refills to
		 * hitsPerCell.
		 */
		int tapsLeft;
		Point currentPos;
		Point targetPos;
		/**
		 * After spawnIce this field refers to the same Point object as currentPos, so moving one
		 * moves the other.
		 */
		Point movingPos;
		int stuckTime;
		int frame;
		int shakeOffset;
		/**
		 * Intercept of the ball's path y = baseY + k * x / 1000, where k is
		 * GameUtil.speedScale(GRID_ROWS).
		 */
		int baseY;
		AnimationPlayer crackAnim;
		AnimationPlayer chargeAnim;
		
		IceCell() {
			currentPos = new Point();
			targetPos = new Point();
			movingPos = new Point();
		}
	}

	static final int CELL_COUNT = 9;

	static final int STATE_HIDDEN = 0;
	static final int STATE_RISING = 1;
	static final int STATE_FROZEN = 2;
	static final int STATE_CRACKING = 3;

	static final int ANIM_IDLE = 0;
		static final int ANIM_HIT = 1;
		static final int ANIM_BREAK = 2;
		static final int ANIM_HEAL = 3;
		static final int ANIM_SHAKE = 4;
		static final int ANIM_FLASH = 5;
		static final int ANIM_FALL = 6;
		static final int ANIM_DONE = 7;
		static final int ANIM_RESET = 8;

	static final int LEVEL_EASY = 0;
	static final int LEVEL_NORMAL = 1;
	static final int LEVEL_HARD = 2;
	static final int LEVEL_EXTREME = 3;
	static boolean firstSpawn = true;
	static boolean showHint = false;
	static int missedCount = 0;
	static boolean touchConsumed = false;

	static final int GRID_COLS = 3;
	static final int CELL_WIDTH = 80;
	static final int CELL_HEIGHT = 87;
	static final int BALL_SPEED = 20;
	static final int GRID_ROWS = 3;

	/**
	 * Lives a landed cell receives; bgFrames has three entries, indexed by lives - 1.
	 */
	static int startLives = 3;

	/**
	 * loadResources copies these into the inherited chance and baseChance.
	 */
	static final int START_CHANCE = 30;
	static final int START_BASE_CHANCE = 0;

	/**
	 * When character 2 is unlocked, a single hit clears a cell completely.
	 */
	IceObstacleScreen() {
		helperUnlocked = CharacterData.isUnlocked(2);
		iceCount = 0;
	}

	void releaseImage() {
		releaseResources();
	}

	/**
	 * Creates fresh cells on every call, which drops any earlier cell state, and always returns 0.
	 */
	int loadResources() {
		for (int i = 0; i < 3; i++) {
			// Loads the files in reverse order: i = 0 loads Obstacle_Ice_Bg_3.png and i = 2 loads
			// Obstacle_Ice_Bg_1.png.
			String name = new StringBuffer().append("Obstacle_Ice_Bg_").append(3 - i).append(".png").toString();
			bgFrames[i] = GameUtil.loadImage(name);
		}
		ballImage = GameUtil.loadImage("Obstacle_Ice_Ball.png");
		numberImage = GameUtil.loadImage("Obstacle_number_W20.png");
		for (int i = 0; i < CELL_COUNT; i++) {
			cells[i] = new IceCell();
		}
		for (int i = 0; i < CELL_COUNT; i++) {
			cells[i].crackAnim = new AnimationPlayer();
			cells[i].crackAnim.setTimer(GameCanvas.spareTimer);
			cells[i].crackAnim.parseScript("ani_crack_ice.txt");
			cells[i].chargeAnim = new AnimationPlayer();
			cells[i].chargeAnim.setTimer(GameCanvas.spareTimer);
			cells[i].chargeAnim.parseScript("ani_ice_charic.txt");
		}
		chance = START_CHANCE;
		baseChance = START_BASE_CHANCE;
		return 0;
	}

	/**
	 * Only the animation references are cleared; the cells themselves stay in the static array.
	 */
	void releaseResources() {
		for (int i = 0; i < 3; i++) {
			GameUtil.releaseImage(bgFrames[i]);
		}
		GameUtil.releaseImage(ballImage);
		GameUtil.releaseImage(numberImage);
		for (int i = 0; i < CELL_COUNT; i++) {
			cells[i].crackAnim = null;
			cells[i].chargeAnim = null;
		}
	}

	/**
	 * Must run before update or draw, because it creates the cells and loads the images they use.
	 */
	void start(RoundState round) {
		loadResources();
		round.setIceInfo(new IceCell());
		// Maps the menu row to a table: 0 to A, 1 to D, 2 to C, 3 to B. Any other row keeps the
		// previous levelTable.
		if (PackMenuScreen.cursorRow == 0) {
			Gameplay.levelTable = Gameplay.levelsA;
		} else if (PackMenuScreen.cursorRow == 1) {
			Gameplay.levelTable = Gameplay.levelsD;
		} else if (PackMenuScreen.cursorRow == 2) {
			Gameplay.levelTable = Gameplay.levelsC;
		} else if (PackMenuScreen.cursorRow == 3) {
			Gameplay.levelTable = Gameplay.levelsB;
		}
		int initialCount = 0;
		// Column 0 selects the difficulty, and the five settings sit at columns 7-11 for easy,
		// 11-15 for normal and 9-13 for hard. Any other value keeps the previous statics and
		// leaves initialCount at 0.
		if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == LEVEL_EASY) {
			hideDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][7];
			showDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][8];
			initialCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][9];
			waveSize = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][10];
			hitsPerCell = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
		} else if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == LEVEL_NORMAL) {
			hideDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
			showDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][12];
			initialCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][13];
			waveSize = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][14];
			hitsPerCell = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][15];
		} else if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == LEVEL_HARD) {
			hideDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][9];
			showDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][10];
			initialCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
			waveSize = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][12];
			hitsPerCell = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][13];
		}
		// Initial cells are placed already risen with full lives, without a falling ball.
		if (initialCount > 0) {
			spawnIce(initialCount, true);
		}
		// Starts the hideDelay timer that update checks in phase 0.
		lastTick = currentTime();
	}

	/**
	 * Returns how many cells remain free. For example, iceCount 7 and count 5 give spawnCount 2,
	 * and the method returns 0.
	 */
	static int spawnIce(int count, boolean show) {
		int spawnCount = MathUtil.min(CELL_COUNT - iceCount, count);
		for (int n = 0; n < spawnCount; n++) {
			int index;
			// Draws random indices until it finds a hidden cell; spawnCount was already capped by
			// the free count that iceCount implies.
			do {
				index = GameUtil.randomRange(0, CELL_COUNT);
			} while (cells[index].state != STATE_HIDDEN);
			if (show) {
				cells[index].state = STATE_RISING;
				cells[index].lives = startLives;
				cells[index].tapsLeft = hitsPerCell;
			} else {
				cells[index].state = STATE_FROZEN;
				cells[index].lives = 0;
				cells[index].tapsLeft = hitsPerCell;
				cells[index].stuckTime = 0;
				cells[index].targetPos.x = (index % 3) * CELL_WIDTH + 40;
				cells[index].targetPos.y = (index / 3) * CELL_HEIGHT + 43;
				cells[index].baseY = cells[index].targetPos.y - GameUtil.speedScale(GRID_ROWS) * cells[index].targetPos.x / 1000;
				cells[index].currentPos.y = 0;
				cells[index].currentPos.x = 1000 * (cells[index].currentPos.y - cells[index].baseY) / GameUtil.speedScale(GRID_ROWS);
				cells[index].movingPos = cells[index].currentPos;
			}
			if (firstSpawn) {
			}
		}
		// Because firstSpawn is static, the hint turns on only at the first spawn ever; the first
		// hit turns it off.
		if (firstSpawn) {
			showHint = true;
			firstSpawn = false;
		}
		iceCount += spawnCount;
		return CELL_COUNT - iceCount;
	}

	/**
	 * Keypad path. It ignores a cell whose ball is still falling, a cell in state 4, or a cell
	 * with no lives. Without the helper it takes one life directly, bypassing tapsLeft.
	 */
	void hitCell(int i) {
		if (cells[i].state == STATE_FROZEN || cells[i].state == ANIM_SHAKE || cells[i].lives == 0) {
			return;
		}
		cells[i].state = STATE_RISING;
		cells[i].frame = 0;
		cells[i].chargeAnim.start(true);
		showHint = false;
		if (helperUnlocked) {
			cells[i].lives = 0;
		} else {
			cells[i].lives--;
			if (cells[i].lives <= 0) {
			}
		}
	}

	/**
	 * Maps a point to a cell: the grid starts at y = 50, rows are 87 high and columns 80 wide, so
	 * (130,200) gives row 1, column 1, index 4. It returns 1 when the input was used.
	 */
	int checkCell(Point point) {
		if (point.y < 50 || point.y >= 50 + CELL_HEIGHT * 3) {
			return 0;
		}
		int i = (point.y - 50) / CELL_HEIGHT * 3 + (point.x - 0) / CELL_WIDTH;
		if (cells[i].lives == 0) {
			return 0;
		}
		// With the helper, only RISING cells react, but the tap is still reported as used.
		if (helperUnlocked && cells[i].state != STATE_RISING) {
			return 1;
		}
		// ANIM_FLASH makes the next update start the animation. With hitsPerCell 2 and 3 lives,
		// the second tap brings tapsLeft to 0, so lives become 2 and tapsLeft refills to 2.
		if (cells[i].lives > 0) {
			cells[i].state = ANIM_FLASH;
			if (!helperUnlocked) {
				cells[i].tapsLeft--;
				if (cells[i].tapsLeft <= 0) {
					cells[i].lives--;
					cells[i].tapsLeft = hitsPerCell;
				}
			}
			if (showHint) {
				showHint = false;
			}
			if (helperUnlocked || cells[i].lives == 0) {
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Digits 1-9 hit cells 0-8 in reading order and always return 0; the fire key instead tests
	 * the pointer position and returns checkCell's result.
	 */
	int onKeyPressed(KeyEvent keyEvent) {
		int keyCode = keyEvent.keyCode;
		if (keyCode != GameCanvas.KEY_FIRE) {
			switch (keyCode) {
				case GameCanvas.DIGIT_1:
					hitCell(0);
					break;
				case GameCanvas.DIGIT_2:
					hitCell(1);
					break;
				case GameCanvas.DIGIT_3:
					hitCell(2);
					break;
				case GameCanvas.DIGIT_4:
					hitCell(3);
					break;
				case GameCanvas.DIGIT_5:
					hitCell(4);
					break;
				case GameCanvas.DIGIT_6:
					hitCell(5);
					break;
				case GameCanvas.DIGIT_7:
					hitCell(6);
					break;
				case GameCanvas.DIGIT_8:
					hitCell(7);
					break;
				case GameCanvas.DIGIT_9:
					hitCell(8);
					break;
			}
		} else {
			Point point = new Point();
			return checkCell(handler.getPointer().getPosition(point));
		}
		return 0;
	}

	/**
	 * Returns 1 only for the release that follows a used pointer-down, and clears the flag for the
	 * next touch.
	 */
	int onPointerReleased(TouchEvent event) {
		if (touchConsumed) {
			touchConsumed = false;
			return 1;
		}
		return 0;
	}

	int onPointerDown(TouchEvent event) {
		Point point = new Point();
		point.x = event.x;
		point.y = event.y;
		if (checkCell(point) > 0) {
			touchConsumed = true;
			return 1;
		}
		return 0;
	}

	int onPointerMoved(TouchEvent event) {
		return 0;
	}

	int update() {
		long now = currentTime();
		switch (phase) {
			case STATE_HIDDEN:
				// The wait ends only while some cell is free; when the grid is full the phase
				// holds.
				if ((int) (now - lastTick) > hideDelay && CELL_COUNT != iceCount) {
					phase = STATE_FROZEN;
				}
				break;
			case STATE_RISING:
				if ((int) (now - lastTick) > showDelay && CELL_COUNT != iceCount) {
					phase = STATE_FROZEN;
				}
				break;
			// show = false creates falling balls, and the timer restarts so the next wave waits
			// showDelay.
			case STATE_FROZEN:
				spawnIce(waveSize, false);
				lastTick = currentTime();
				phase = STATE_RISING;
				break;
		}
		for (int i = 0; i < CELL_COUNT; i++) {
			switch (cells[i].state) {
				case STATE_FROZEN:
					// The ball moves 20 down per update with x recomputed from the line; it lands
					// once it is within 10 of the target on both axes.
					cells[i].movingPos.y += BALL_SPEED;
					cells[i].movingPos.x = 1000 * (cells[i].movingPos.y - cells[i].baseY) / GameUtil.speedScale(GRID_ROWS);
					if (Math.abs(cells[i].targetPos.x - cells[i].movingPos.x) <= 10 && Math.abs(cells[i].targetPos.y - cells[i].movingPos.y) <= 10) {
						cells[i].state = STATE_CRACKING;
						cells[i].shakeOffset = 0;
						cells[i].frame = 0;
						cells[i].lives = startLives;
					}
					break;
				case STATE_CRACKING:
					// Adds 8 every second frame, so the offset reaches 32 after 8 frames and the
					// cell returns to RISING.
					cells[i].frame++;
					if (cells[i].frame % 2 == 0) {
						cells[i].shakeOffset += 8;
					}
					if (cells[i].shakeOffset == 32) {
						cells[i].state = STATE_RISING;
					}
					break;
				// This state lasts a single update: it starts the animation and moves on to
				// ANIM_FALL.
				case ANIM_FLASH:
					if (!this.helperUnlocked) {
						cells[i].crackAnim.start(false);
					}
					cells[i].state = ANIM_FALL;
					cells[i].shakeOffset = 32;
					if (this.helperUnlocked) {
						cells[i].chargeAnim.start(false);
					}
					break;
				case ANIM_FALL:
					// With the helper, the charge animation drives the cell: at its frame 1 the
					// crack starts and lives become startLives - 1, and frames 3 and 4 lower the
					// offset.
					if (this.helperUnlocked) {
						if (cells[i].chargeAnim.advance() == 0) {
							cells[i].state = ANIM_DONE;
						}
						if (cells[i].chargeAnim.getCurrentFrame() == 1) {
							cells[i].crackAnim.start(false);
							cells[i].lives = startLives - 1;
						} else if (cells[i].chargeAnim.getCurrentFrame() == 3) {
							cells[i].shakeOffset = 16;
						} else if (cells[i].chargeAnim.getCurrentFrame() == 4) {
							cells[i].shakeOffset = 8;
						}
						if (cells[i].crackAnim.advance() == 0) {
							cells[i].crackAnim.setEnabled(false);
						}
					} else {
						if (cells[i].crackAnim.advance() == 0) {
							cells[i].state = ANIM_DONE;
						} else {
							// Crack frames 0, 1 and 2 map to offsets 24, 16 and 8; later frames
							// map to 0.
							switch (cells[i].crackAnim.getCurrentFrame()) {
								case 0:
									cells[i].shakeOffset = 24;
									break;
								case 1:
									cells[i].shakeOffset = 16;
									break;
								case 2:
									cells[i].shakeOffset = 8;
									break;
								default:
									cells[i].shakeOffset = 0;
									break;
							}
							if (cells[i].crackAnim.getCurrentFrame() <= cells[i].crackAnim.getFrameCount() - 2) {
								cells[i].state = ANIM_DONE;
							}
						}
					}
					break;
				// With the helper the cell clears at once. Otherwise the cell waits for the crack
				// animation to end, then hides if no lives remain or rises again. Hiding frees a
				// slot and calls rollChance with the cell centre.
				case ANIM_DONE:
					if (this.helperUnlocked) {
						cells[i].lives = 0;
						cells[i].state = STATE_HIDDEN;
						iceCount--;
						rollChance(new Point((i % 3) * CELL_WIDTH + 40, (i / 3) * CELL_HEIGHT + 43));
					} else if (cells[i].crackAnim.advance() == 0) {
						if (cells[i].lives == 0) {
							cells[i].state = STATE_HIDDEN;
							iceCount--;
							rollChance(new Point((i % 3) * CELL_WIDTH + 40, (i / 3) * CELL_HEIGHT + 43));
						} else {
							cells[i].state = STATE_RISING;
						}
					} else {
						switch (cells[i].crackAnim.getCurrentFrame()) {
							case 0:
								cells[i].shakeOffset = 24;
								break;
							case 1:
								cells[i].shakeOffset = 16;
								break;
							case 2:
								cells[i].shakeOffset = 8;
								break;
							default:
								cells[i].shakeOffset = 0;
								break;
						}
					}
					// Counted on every update in which a cell in ANIM_DONE has zero lives.
					if (cells[i].lives == 0) {
						missedCount++;
					}
					break;
			}
		}
		return 0;
	}

	void draw(int x, int y) {
		for (int i = 0; i < CELL_COUNT; i++) {
			// During a hit animation, the image for one fewer life is drawn beneath the current
			// one.
			if ((cells[i].state == ANIM_FALL || cells[i].state == ANIM_DONE) && cells[i].lives > 1) {
				GameUtil.graphics.drawImage(bgFrames[cells[i].lives - 2], x + (i % 3) * CELL_WIDTH, y + (i / 3) * CELL_HEIGHT, 0);
			}
			if (cells[i].lives > 0) {
				GameUtil.graphics.drawImage(bgFrames[cells[i].lives - 1], x + (i % 3) * CELL_WIDTH, y + (i / 3) * CELL_HEIGHT, 0);
				// numberImage is a strip of ten digits; cell i shows (i + 1) % 10, the matching
				// keypad digit.
				int digitW = numberImage.getWidth() / 10;
				GameUtil.graphics.drawRegion(numberImage, ((i + 1) % 10) * digitW, 0, digitW, numberImage.getHeight(), 0, x + (i % 3) * CELL_WIDTH + 32, y + (i / 3) * CELL_HEIGHT + 37, 0);
			}
		}
		for (int i = 0; i < CELL_COUNT; i++) {
			switch (cells[i].state) {
				case STATE_FROZEN:
					// Balls are drawn centred on movingPos.
					int halfW = ballImage.getWidth() >> 1;
					int halfH = ballImage.getHeight() >> 1;
					GameUtil.graphics.drawImage(ballImage, x + cells[i].movingPos.x - halfW, y + cells[i].movingPos.y - halfH, 0);
					break;
				case STATE_CRACKING:
					halfW = ballImage.getWidth() >> 1;
					halfH = ballImage.getHeight() >> 1;
					GameUtil.graphics.drawImage(ballImage, x + cells[i].movingPos.x - halfW, y + cells[i].movingPos.y - halfH, 0);
					break;
				case ANIM_FALL:
				case ANIM_DONE:
					cells[i].crackAnim.draw(x + (i % 3) * CELL_WIDTH - 10, y + (i / 3) * CELL_HEIGHT - 20);
					if (helperUnlocked) {
						cells[i].chargeAnim.draw(x + (i % 3) * CELL_WIDTH, y + (i / 3) * CELL_HEIGHT - 48);
					}
					break;
			}
		}
		// The hint pen marks only the first cell with lives, and return then ends draw.
		if (showHint) {
			for (int i = 0; i < CELL_COUNT; i++) {
				if (cells[i].lives > 0) {
					drawPen(x + (i % 3) * CELL_WIDTH, y + (i / 3) * CELL_HEIGHT - 20, 0);
					return;
				}
			}
			return;
		}
	}
}
