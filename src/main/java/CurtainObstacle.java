/*
 * Runs a curtain obstacle that lowers one step at a time, up to 13 steps of 20 pixels, and that
 * the player pushes back by tapping, pressing 0 or swiping up. start loads images and animations
 * and reads the curtain timings from the level table, so it must run before update or drawing.
 * update lowers the curtain on a timer and drives the retreat animation, and drawScene renders the
 * result. The methods share step, targetStep, lastStep, lastTick and curtainState. When
 * helperUnlocked is set, one touch sends the whole curtain back with a character animation;
 * otherwise every stepCount touches raise it by one step.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class CurtainObstacle extends Scene {
	/**
	 * Step 13 is fully closed: update stops lowering there, and drawScene shows the closed image
	 * and the buttons.
	 */
	final static int maxStep = 13;
	final static int stepHeight = 20;

	int idleTime;
	int closingTime;
	int stepDelay;
	int stepCount;
	int step;
	int lastStep;

	Image curtainClosed;
	Image curtainOpen;
	Image curtainTopLeft;
	Image curtainTopRight;
	Image[] buttonCurtain = new Image[2];
	Image[] buttonPaper = new Image[2];
	Image numberImage;
	Image clearImage;

	AnimationPlayer curtainAnim;
	AnimationPlayer curtainCharAnim;
	int stepsLeft;

	final static int STATE_IDLE = 0;
	final static int STATE_RETREAT = 1;
	int targetStep;
	int scrollOffset;
	int curtainState = STATE_IDLE;
	Point lastTouch = new Point();
	int frame;

	CurtainObstacle() {
		// helperUnlocked is fixed here and chooses both the animation scripts in loadResources and
		// the retreat mode in retreat.
		helperUnlocked = CharacterData.isUnlocked(3);
	}

	void releaseImage() {
		releaseResources();
	}

	int loadResources() {
		curtainClosed = GameUtil.loadImage("Obstacle_Curtain_1.png");
		curtainOpen = GameUtil.loadImage("Obstacle_Curtain_2.png");
		curtainAnim = new AnimationPlayer();
		curtainAnim.setTimer(GameCanvas.spareTimer);
		if (helperUnlocked) {
			curtainAnim.parseScript("ani_curtain_charic_wind.txt");
			curtainCharAnim = new AnimationPlayer();
			curtainCharAnim.setTimer(GameCanvas.spareTimer);
			curtainCharAnim.parseScript("ani_curtain_charic.txt");
		} else {
			curtainAnim.parseScript("ani_curtain_wind.txt");
		}
		curtainAnim.setEnabled(false);
		curtainTopLeft = GameUtil.loadImage("Obstacle_Curtain_3.png");
		curtainTopRight = GameUtil.loadImage("Obstacle_Curtain_3.png");
		buttonCurtain[0] = GameUtil.loadImage("Obstacle_Curtain_button_1.png");
		buttonCurtain[1] = GameUtil.loadImage("Obstacle_Curtain_button_2.png");
		buttonPaper[0] = GameUtil.loadImage("Obstacle_Paper_Button_1.png");
		buttonPaper[1] = GameUtil.loadImage("Obstacle_Paper_Button_2.png");
		numberImage = GameUtil.loadImage("Obstacle_number_W20.png");
		clearImage = GameUtil.loadImage("Game_Clear_Obj_03.png");
		chance = 90;
		baseChance = 10;
		return 0;
	}

	void releaseResources() {
		GameUtil.releaseImage(curtainClosed);
		GameUtil.releaseImage(curtainOpen);
		GameUtil.releaseImage(curtainTopLeft);
		GameUtil.releaseImage(curtainTopRight);
		for (int i = 0; i < 2; i++) {
			GameUtil.releaseImage(buttonCurtain[i]);
			GameUtil.releaseImage(buttonPaper[i]);
		}
		GameUtil.releaseImage(numberImage);
		GameUtil.releaseImage(clearImage);
		curtainCharAnim = null;
		penImage = null;
	}

	void start(RoundState round) {
		loadResources();
		round.setCurtainInfo(new Rect2());
		// Any cursorRow other than 0 to 3 keeps whatever levelTable is already in place.
		if (PackMenuScreen.cursorRow == 0) {
		Gameplay.levelTable=Gameplay.levelsA;
		} else if (PackMenuScreen.cursorRow == 1) {
		Gameplay.levelTable=Gameplay.levelsD;
		} else if (PackMenuScreen.cursorRow == 2) {
		Gameplay.levelTable=Gameplay.levelsC;
		} else if (PackMenuScreen.cursorRow == 3) {
		Gameplay.levelTable=Gameplay.levelsB;
		}

		
		int initialStep = 0;
		// Column 0 of the current stage and round row sets where the five curtain values sit:
		// layout 0 reads columns 7–11, layout 1 reads columns 11–15 and layout 2 reads columns
		// 9–13. Any other layout leaves the fields unchanged.
		if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 0) {// 0
			idleTime = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][7];
			closingTime = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][8];
			stepDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][9];
			initialStep = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][10];
			stepCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
		} else if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 1) {// 1
			idleTime = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
			closingTime = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][12];
			stepDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][13];
			initialStep = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][14];
			stepCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][15];
		} else if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 2) {// 2
			idleTime = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][9];
			closingTime = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][10];
			stepDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
			initialStep = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][12];
			stepCount = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][13];
		}
		stepsLeft = stepCount;
		// A zero or negative initial step keeps the current step, which is 0 on a new obstacle.
		if (initialStep > 0) {
			step = initialStep;
		}
		lastTick = currentTime();
	}

	void advanceStep() {
		if (step < maxStep) {
			curtainAnim.setEnabled(false);
			step++;
		}
		// lastTick is reset even when no step is added, which restarts the timer that update
		// compares against.
		lastTick = currentTime();
	}

	void retreat() {
		// Because && binds tighter than ||, a touch without the helper is accepted during a
		// running retreat when step is above 1. With the helper, a touch is accepted only when no
		// retreat is running.
		if (!helperUnlocked && step > 1 || curtainState != STATE_RETREAT) {
			curtainAnim.start(false);
			// With the helper, one accepted touch sends the curtain back to step 0 and plays the
			// character animation.
			if (helperUnlocked) {
				if (step > 0) {
					targetStep = 0;
					stepsLeft = 0;
					curtainCharAnim.start(false);
					curtainState = STATE_RETREAT;
				}
			} else {
				// Example with stepCount 3 and step 5: touches take stepsLeft 3→2→1→0, then
				// targetStep becomes 4, stepsLeft resets to 3 and the retreat runs. One more touch
				// in that state sets step to 4 at once. With step 1, targetStep 0 and a full
				// stepsLeft, the first touch drops the curtain to 0 immediately.
				if (stepsLeft == stepCount && targetStep == step - 1) {
					step = targetStep;
				} else if (--stepsLeft <= 0 && step > 0) {
					if (step == 1) {
					}
					targetStep = step - 1;
					stepsLeft = stepCount;
					curtainState = STATE_RETREAT;
				}
			}
			// Any accepted touch restarts the descent timer.
			lastTick = currentTime();
		}
	}

	int onKeyPressed(KeyEvent event) {
		switch (event.keyCode) {
		case GameCanvas.DIGIT_0: {
			Point p = new Point();
			Pointer current = handler.getPointer();
			Point hit = current.getPosition(p);
			return tryTouch(hit);
		}
		default:
			return 0;
		}
	}

	int onSwipeReleased(TouchEvent event) {
		Point p = new Point();
		p.x = event.x;
		p.y = event.y;
		// Only a release more than 10 pixels above the press point recorded by onPointerDown
		// counts. lastStep then takes targetStep, which update compares with step to choose its
		// timer.
		if (lastTouch.y - p.y > 10) {
			retreat();
			lastStep = targetStep;
			return 1;
		}
		return 0;
	}

	int onPointerReleased(TouchEvent event) {
		if (step <= 0) {
			return 0;
		}
		return 0;
	}

	int onPointerDown(TouchEvent event) {
		Point p = new Point();
		p.x = event.x;
		p.y = event.y;
		lastTouch = p;
		return 0;
	}

	int onPointerMoved(TouchEvent event) {
		return 0;
	}

	int tryTouch(Point p) {
		// Touches are ignored while step is 0 or below. Otherwise a touch acts like an upward
		// swipe and returns 1.
		if (step <= 0) {
			return 0;
		}
		retreat();
		lastStep = targetStep;
		return 1;
	}

	int update() {
		long now = currentTime();
		// The wind animation is disabled once advance returns 0.
		if (curtainAnim.advance() == 0) {
			curtainAnim.setEnabled(false);
		}
		// The timer depends on how far step is past lastStep. If they are equal, update waits
		// idleTime; one step ahead, it waits closingTime. Further ahead, it waits closingTime
		// minus stepDelay for each extra step, floored at 0. Example: closingTime 1000, stepDelay
		// 200, lastStep 2 and step 5 give a delay of 400, so the next step comes 600 after
		// lastTick.
		if (step != maxStep) {
			if (lastStep == step) {
				if ((int) (now - lastTick) > idleTime) {
					advanceStep();
				}
			} else if (lastStep == step - 1) {
				if ((int) (now - lastTick) > closingTime) {
					advanceStep();
				}
			} else {
				int delay = (step - lastStep - 1) * stepDelay;
				if (now >= (closingTime < delay ? 0 : closingTime - delay) + lastTick) {
					advanceStep();
				}
			}
		}
		if (curtainState == STATE_RETREAT) {
			if (helperUnlocked) {
				// Scrolling starts at character frame 3. Example: 6 steps back, 11 frames, frame 7
				// gives 6*20*4*2/8 = 120 pixels.
				if (curtainCharAnim.getCurrentFrame() >= 3) {
					scrollOffset = MathUtil.max(
							(step - targetStep) * stepHeight * (curtainCharAnim.getCurrentFrame() - 3) * 2 / (curtainCharAnim.getFrameCount() - 3),
							0);
				}
				// When the character animation ends, the step is committed, the offset is cleared
				// and the state returns to idle.
				if (curtainCharAnim.advance() == 0) {
					step = targetStep;
					curtainState = STATE_IDLE;
					curtainCharAnim.setEnabled(false);
					scrollOffset = 0;
				} else if (curtainCharAnim.getCurrentFrame() == 3 && !curtainAnim.isEnabled()) {
					curtainAnim.start(false);
				}
				if (curtainAnim.isEnabled() && curtainAnim.advance() == 0) {
					curtainAnim.setEnabled(false);
				}
			} else {
				if (curtainAnim.advance() == 0) {
					step = targetStep;
					curtainState = STATE_IDLE;
					curtainAnim.setEnabled(false);
					scrollOffset = 0;
				} else if (curtainAnim.getCurrentFrame() <= curtainAnim.getFrameCount() / 2) {
					scrollOffset = (step - targetStep) * stepHeight * curtainAnim.getCurrentFrame() * 2 / curtainAnim.getFrameCount();
				}
			}
			// This runs in every update where a retreat is active and step is 0, including the
			// update that completes the retreat.
			if (step <= 0) {
				rollChance(new Point(120, 130));
			}
		}
		return 0;
	}

	void draw(int x, int y) {
		drawScene(x, y);
	}

	void drawButtons(int x, int y) {
		// frame is also advanced by drawScene. Here the first image pair shows below 10 and the
		// second from 10 to 20.
		frame++;
		if (frame > 20) {
			frame = 0;
		}
		if (frame < 10) {
			GameUtil.graphics.drawImage(buttonCurtain[0], x + 20, y + 40, 0);
			GameUtil.graphics.drawImage(buttonPaper[0], x + 45, y + 40, 0);
		} else if (10 <= frame && frame <= 20) {
			GameUtil.graphics.drawImage(buttonCurtain[1], x + 20, y + 40, 0);
			GameUtil.graphics.drawImage(buttonPaper[1], x + 45, y + 40, 0);
		}
		GameUtil.graphics.drawImage(clearImage, x + 17, y + 48, 0);
		// numberImage is split into 10 equal-width cells, and only the first cell is drawn.
		int numberWidth = numberImage.getWidth() / 10;
		GameUtil.graphics.drawRegion(numberImage, 0 * numberWidth, 0, numberWidth, numberImage.getHeight(), Sprite.TRANS_NONE, x + 53, y + 45, 0);
	}

	void drawScene(int x, int y) {
		// Nothing is drawn at step 0 or below, including the top pieces and the animations.
		if (step <= 0) {
			return;
		}
		GameUtil.graphics.setClip(0, 50, 240, 310);
		int imgX = 0;
		int imgY = 0;
		int trans;
		frame++;
		if (frame >= 20) {
			frame = 0;
		}
		// The curtain image is mirrored during the second half of each 20-frame cycle.
		if (frame <= 10) {
			trans = Sprite.TRANS_NONE;
		} else {
			trans = Sprite.TRANS_MIRROR;
		}
		if (step == maxStep && curtainState == STATE_IDLE) {
			GameUtil.graphics.drawRegion(curtainClosed, 0, 0, curtainClosed.getWidth(), curtainClosed.getHeight(), trans, x + imgX, y + imgY, 0);
		} else if (step > 0) {
			// The open image shifts up 20 pixels per missing step plus the retreat offset.
			// Example: step 10 with offset 0 draws at y - 60.
			int scrollY = imgY - (maxStep - step) * stepHeight - scrollOffset;
			GameUtil.graphics.drawRegion(curtainOpen, 0, 0, curtainOpen.getWidth(), curtainOpen.getHeight(), trans, x + imgX, y + scrollY, 0);
		}
		GameUtil.graphics.drawImage(curtainTopLeft, x + 0, y + 0, 0);
		GameUtil.graphics.drawImage(curtainTopRight, x + 0 + curtainTopLeft.getWidth(), y + 0, 0);

		if (step == maxStep) {
			// The buttons use fixed screen coordinates rather than x and y.
			drawButtons(147, 185);
		}

		if (curtainAnim.isEnabled()) {
			if (helperUnlocked) {
				curtainAnim.draw(x + 18, y + 20);
				curtainAnim.draw(x + 18, y + 187);
				curtainAnim.draw(x + 170, y + 20);
				curtainAnim.draw(x + 170, y + 187);
			} else {
				curtainAnim.draw(x + 95, y + 171);
			}
		}
		// curtainCharAnim is created only when the helper is unlocked, so it is checked only in
		// that case.
		if(helperUnlocked){
		if (curtainCharAnim.isEnabled()) {
			curtainCharAnim.draw(x + 93, y + 90);
		}
		}
	}

	
}
