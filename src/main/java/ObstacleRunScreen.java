/*
 * Runs a timed obstacle round. start reads delays and per-obstacle hit counts from a level table
 * row, then update cycles through waiting phases and pass phases. During a pass a cat animation
 * crosses the screen along a random sloped line and drops obstacles into the obstacles list as it
 * passes them. The player clears obstacles by pressing fire over one, which plays a three-update
 * jump before the result is applied, or by rubbing strokes across one until enough stroke length
 * builds up. Both lists share cursorItem as their walk cursor, and hit boxes for obstacles and the
 * cat sit 50 pixels below each stored position.
 */
import javax.microedition.lcdui.Image;

class ObstacleRunScreen extends Scene {
	/**
	 * Bit flags from segmentDirection for the latest pointer move, compared with each obstacle's
	 * rubDirection.
	 */
	int strokeDirection;
	/**
	 * 0 waits firstDelay, 1 waits secondDelay between passes, and 2 runs a pass; besides the
	 * constructor, only update changes it.
	 */
	int phase;
	/**
	 * Stays true until the first hit by jump or rub; while it is true, draw shows the pen hint
	 * over the tail obstacle.
	 */
	boolean firstJump;
	int firstDelay;
	int secondDelay;
	/**
	 * Number of obstacles spawned per pass; spawnMovingObstacles divides by it, and start sets it
	 * to 1 for round types 0, 1 and 2.
	 */
	int segmentCount;
	/**
	 * Hits each newly spawned obstacle needs, copied into its hitsLeft.
	 */
	int obstacleHits;
	/**
	 * Obstacles the cat has already dropped; only these can be hovered, hit or drawn.
	 */
	NodeChain obstacles;
	/**
	 * Obstacles waiting on the cat's path; update moves each one into obstacles once the cat
	 * reaches its x.
	 */
	NodeChain movingObstacles;
	boolean scrolling;
	Point startPoint;
	Point endPoint;
	/**
	 * Holds the start x of the current pass; update's end-of-pass test compares it with 240 and 0.
	 */
	Point startMarker;
	Point currentPoint;
	/**
	 * Vertical change per horizontal pixel of the pass line, in thousandths.
	 */
	int slope;
	/**
	 * -1 when the cat travels left and 1 when it travels right; update multiplies the elapsed-time
	 * step by it.
	 */
	int direction;
	long startTime;
	int scrollTick;
	AnimationPlayer jumpAnim;
	AnimationPlayer catAnim;
	AnimationPlayer catMirrorAnim;
	Image catImage;
	Image obstacleImage;
	/**
	 * -1 while no jump runs; otherwise it counts the updates since the fire press that started the
	 * jump.
	 */
	int jumpTimer;
	/**
	 * Obstacle node that the running jump resolves once jumpTimer passes 2.
	 */
	GameContext activeTarget;
	/**
	 * Obstacles removed by rubbing or by finished jumps; loadResources resets it to zero.
	 */
	int removedCount;
	/**
	 * The FLAG values equal sums of segmentDirection's bits (1 right, 2 left, 4 down, 8 up); for
	 * example 6 is left plus down and 10 is left plus up.
	 */
	static final int FLAG_G = 6;
	static final int MODE_1 = 1;
	static final int MODE_2 = 2;
	static final int MODE_3 = 3;
	static final int FLAG_A = 1;
	static final int FLAG_B = 2;
	static final int MODE_0 = 0;
	static final int FLAG_H = 10;
	static final int FLAG_C = 4;
	static final int FLAG_D = 8;
	static final int FLAG_NONE = 0;
	/**
	 * Previous pointer position; each move is tested as the segment from here to the new point.
	 */
	Point lastTouch;
	/**
	 * Shared cursor for walking both NodeChain lists; every loop reassigns it before use.
	 */
	Sprite cursorItem;
	static final int FLAG_E = 5;
	static final int FLAG_F = 9;

	void releaseImage() {
		releaseResources();
	}

	ObstacleRunScreen() {
		lastTouch = new Point();
		cursorItem = new Sprite();
		penImage = null;
		obstacles = new NodeChain();
		movingObstacles = new NodeChain();
		startPoint = new Point();
		endPoint = new Point();
		startMarker = new Point();
		currentPoint = new Point();
		startTime = 0L;
		jumpAnim = null;
		catAnim = null;
		catMirrorAnim = null;
		catImage = null;
		obstacleImage = null;
		firstJump = true;
		scrolling = false;
		phase = 0;
		jumpTimer = -1;
		activeTarget = null;
		segmentCount = 0;
		firstDelay = 0;
		secondDelay = 0;
		obstacleHits = 0;
		direction = 0;
	}

	/**
	 * All three animations run on GameCanvas.spareTimer. jumpAnim starts disabled, and update
	 * enables it only while the pointer hovers a placed obstacle. helperUnlocked comes from
	 * character 1 and makes any completed hit clear an obstacle outright. Returns 0.
	 */
	int loadResources() {
		catAnim = new AnimationPlayer();
		catAnim.setTimer(GameCanvas.spareTimer);
		catAnim.parseScript("ani_cat.txt");
		catMirrorAnim = new AnimationPlayer();
		catMirrorAnim.setTimer(GameCanvas.spareTimer);
		catMirrorAnim.parseScript("ani_cat_mirror.txt");
		catImage = GameUtil.loadImage("Obstacle_Cat_Fut.png");
		new ColorEffect().flip();
		obstacleImage = GameUtil.loadImage("Obstacle_Cat_Fut.png");
		lastTick = currentTime();
		helperUnlocked = CharacterData.isUnlocked(1);
		jumpAnim = new AnimationPlayer();
		jumpAnim.setTimer(GameCanvas.spareTimer);
		if (helperUnlocked) {
		}
		jumpAnim.parseScript("ani_pointer.txt");
		jumpAnim.setEnabled(false);
		removedCount = 0;
		chance = 40;
		baseChance = 10;
		return 0;
	}

	/**
	 * Empties both obstacle lists by removing index 0 until each is empty, and drops the animation
	 * references.
	 */
	void releaseResources() {
		jumpAnim = null;
		catAnim = null;
		catMirrorAnim = null;
		GameUtil.releaseImage(catImage);
		GameUtil.releaseImage(obstacleImage);
		while (obstacles.getCount() > 0) {
			cursorItem = obstacles.getSpriteAt(0, cursorItem);
			cursorItem = null;
			obstacles.removeAt(0);
		}
		clearMovingObstacles();
		penImage = null;
	}

	/**
	 * Called before each spawn, so a pass starts with only the obstacles spawned for it.
	 */
	void clearMovingObstacles() {
		while (movingObstacles.getCount() > 0) {
			cursorItem = movingObstacles.getSpriteAt(0, cursorItem);
			cursorItem = null;
			movingObstacles.removeAt(0);
		}
	}

	/**
	 * Must run after the stage and round are selected, because GameManager.storage's stage index
	 * and GameCore's round index together pick the level row.
	 */
	void start(RoundState round) {
		loadResources();
		// Menu rows 0 to 3 map to tables A, D, C and B; any other row keeps whichever table was
		// set before.
		if (PackMenuScreen.cursorRow == 0) {
			Gameplay.levelTable = Gameplay.levelsA;
		} else if (PackMenuScreen.cursorRow == 1) {
			Gameplay.levelTable = Gameplay.levelsD;
		} else if (PackMenuScreen.cursorRow == 2) {
			Gameplay.levelTable = Gameplay.levelsC;
		} else if (PackMenuScreen.cursorRow == 3) {
			Gameplay.levelTable = Gameplay.levelsB;
		}

		// Column 0 holds the round type, which decides the columns read for first delay, pass gap
		// and hits: type 0 uses 7, 8 and 10, type 1 uses 11, 12 and 14, and type 2 uses 9, 10 and
		// 12. Any other type keeps the constructor's zeros, including segmentCount.
		if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 0) {
			firstDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][7];
			secondDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][8];
			segmentCount = 1;
			obstacleHits = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][10];
		} else if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 1) {
			firstDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][11];
			secondDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][12];
			segmentCount = 1;
			obstacleHits = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][14];
		} else if (Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][0] == 2) {
			firstDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][9];
			secondDelay = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][10];
			segmentCount = 1;
			obstacleHits = Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][12];
		}

		// Phase 0's first delay is counted from this moment.
		lastTick = currentTime();
	}

	/**
	 * Starts one pass: the cat begins on one side of a default Rect4 at a y from randomRange(30,
	 * 230) and heads for the other side at another such y.
	 */
	void startScroll() {
		Rect4 rect = new Rect4();
		if (GameUtil.randomRange(0, 2) == 1) {
			startPoint.x = rect.left;
		} else {
			startPoint.x = rect.right;
		}

		startPoint.y = GameUtil.randomRange(30, 230);
		// The end lies on the opposite side; a start x above 0 sends the cat to rect.left.
		if (startPoint.x > 0) {
			endPoint.x = rect.left;
		} else {
			endPoint.x = rect.right;
		}

		endPoint.y = GameUtil.randomRange(30, 230);
		// Example: start (240, 100) and end (0, 40) give (40 - 100) * 1000 / (0 - 240) = 250, a
		// change of 1 in y per 4 pixels of x.
		slope = ((endPoint.y - startPoint.y) * 1000) / (endPoint.x - startPoint.x);
		// A leftward pass plays catAnim and a rightward pass plays catMirrorAnim; draw and
		// checkCatCollision pick the player with the same test.
		if (startPoint.x > endPoint.x) {
			direction = -1;
			catAnim.start(true);
		} else {
			direction = 1;
			catMirrorAnim.start(true);
		}

		currentPoint.setPosition(startPoint.x, startPoint.y);
		startMarker.x = startPoint.x;
		// startTime anchors the cat's position in update, and lastTick is set to the same moment.
		startTime = currentTime();
		scrolling = true;
		lastTick = startTime;
		scrollTick = 0;
	}

	/**
	 * Splits the pass width into segmentCount equal slices and places one obstacle at a random x
	 * inside each slice, so the obstacles stay in order along the path. With a width of 240 and
	 * segmentCount 1, the single slice covers the whole width.
	 */
	void spawnMovingObstacles() {
		Point spawn = new Point();
		int idx;
		Sprite obstacle;
		clearMovingObstacles();
		int step = Math.abs(startPoint.x - endPoint.x) / segmentCount;

		for (idx = 0; idx < segmentCount; ++idx) {
			if (startPoint.x > endPoint.x) {
				spawn.x = GameUtil.randomRange((startPoint.x - ((idx + 1) * step)), (startPoint.x - (idx * step)));
				spawn.y = endPoint.y + ((slope * spawn.x) / 1000);
			} else {
				spawn.x = GameUtil.randomRange((startPoint.x + (idx * step)), (startPoint.x + ((idx + 1) * step)));
				spawn.y = startPoint.y + ((slope * spawn.x) / 1000);
			}

			obstacle = new Sprite();
			obstacle.position = new Point(spawn.x, spawn.y);
			obstacle.hitsLeft = obstacleHits;
			// fromRight marks obstacles from leftward passes; draw uses it to choose catImage over
			// obstacleImage.
			if (startPoint.x > endPoint.x) {
				obstacle.fromRight = 1;
			} else {
				obstacle.fromRight = 0;
			}

			movingObstacles.addSprite(obstacle);
		}

	}

	/**
	 * Returns the placed obstacle under the pointer, or null when there is no pointer or no
	 * obstacle there.
	 */
	GameContext findTarget() {
		Pointer ptr = handler.getPointer();
		if (ptr != null) {
			return findObstacleAt(ptr.getPosition(new Point()));
		}
		return null;
	}

	/**
	 * Walks from tail to head and returns the list's cursor node for the first obstacle whose
	 * catImage-sized box, centred 50 pixels below its position, contains the point.
	 */
	GameContext findObstacleAt(Point point) {
		Rect4 rect = new Rect4();
		cursorItem = obstacles.tailSprite(cursorItem);
		while (cursorItem != null) {
			rect.left = cursorItem.position.x - (catImage.getWidth() >> 1);
			rect.right = rect.left + catImage.getWidth();
			rect.top = 50 + cursorItem.position.y - (catImage.getHeight() >> 1);
			rect.bottom = rect.top + catImage.getHeight();
			if (rect.contains(point)) {
				return obstacles.getCursor();
			}

			cursorItem = obstacles.prevSprite(cursorItem);
		}

		return null;
	}

	/**
	 * Handles only KEY_FIRE. During a pass, a press over the cat is refused with -1. Otherwise,
	 * when jumpAnim is enabled and an obstacle is under the pointer, a jump either starts (returns
	 * 1) or is refused (-1); every other case returns 0.
	 */
	int onKeyPressed(KeyEvent event) {
		switch (event.keyCode) {
			case GameCanvas.KEY_FIRE: {
				if (scrolling) {
					Point point = new Point();
					if (checkCatCollision(handler.getPointer().getPosition(point)) > 0) {
						return -1;
					}
				}

				if (jumpAnim.isEnabled()) {
					GameContext target = findTarget();
					if (target != null) {
						Sprite screen = target.sprite;
						// Parsed as (!helperUnlocked && hitsLeft > 0) || jumpTimer < 0. With the
						// helper, a press needs no jump to be running. Without it, a press during
						// a jump still counts while hits remain, restarting jumpTimer and
						// replacing activeTarget.
						if (!helperUnlocked && screen.hitsLeft > 0 || jumpTimer < 0) {
							// The hit is taken now, but removal waits until update finishes the
							// jump and finds hitsLeft at 0; for example, with 3 hits the third
							// press leaves 0 and that jump's end removes the obstacle.
							--screen.hitsLeft;
							if (screen.hitsLeft <= 0) {
							}

							jumpTimer = 0;
							activeTarget = target;
							jumpAnim.start(false);
							if (firstJump) {
								firstJump = false;
							}

							return 1;
						}

						return -1;
					}
				}
				break;
			}
		}

		return 0;
	}

	/**
	 * Returns -1 when the release lands on the cat during a pass or on a placed obstacle,
	 * otherwise 0.
	 */
	int onPointerReleased(TouchEvent event) {
		Point point = new Point();
		point.x = event.x;
		point.y = event.y;
		if (scrolling && checkCatCollision(point) > 0) {
			return -1;
		}

		if (findObstacleAt(point) != null) {
			return -1;
		}

		return 0;
	}

	/**
	 * Clears the rub progress on every placed obstacle, so the next stroke starts accumulating
	 * from zero.
	 */
	int onSwipeReleased(TouchEvent event) {
		Sprite obstacle = obstacles.headSprite(null);
		while (obstacle != null) {
			obstacle.rubDirection = 0;
			obstacle.rubLength = 0;
			obstacle = obstacles.nextSprite(obstacle);
		}

		return 0;
	}

	/**
	 * Records where a stroke begins; onPointerMoved measures the first move from here.
	 */
	int onPointerDown(TouchEvent event) {
		Point point = new Point();
		point.x = event.x;
		point.y = event.y;
		lastTouch = point;
		return 0;
	}

	/**
	 * Tests the move segment against each placed obstacle from tail to head. The cursor is moved
	 * to the previous sprite before removeNode, so the walk continues past the removed node.
	 */
	int onPointerMoved(TouchEvent event) {
		Point point = new Point();
		point.x = event.x;
		point.y = event.y;
		strokeDirection = segmentDirection(lastTouch, point);
		cursorItem = obstacles.tailSprite(cursorItem);
		while (cursorItem != null) {
			// false means the rub reached its threshold while a jump was running, with the helper
			// or with no hits left, so the obstacle is skipped here.
			if (!resolveObstacleHit(lastTouch, point, cursorItem)) {
				cursorItem = obstacles.prevSprite(cursorItem);
				continue;
			}
			// resolveObstacleHit also returns true when the segment missed the box, so any
			// obstacle already at 0 or fewer hits is removed here.
			if (cursorItem.hitsLeft > 0) {
				cursorItem = obstacles.prevSprite(cursorItem);
				continue;
			}
			GameContext node = obstacles.getCursor();
			cursorItem = obstacles.prevSprite(cursorItem);
			node.pack = null;
			obstacles.removeNode(node);
			++removedCount;
		}

		// The next move continues from this point, so a stroke is tested as short consecutive
		// segments.
		lastTouch = point;
		return 0;
	}

	/**
	 * Advances phase timing and the cat, and moves reached obstacles into the hittable list. It
	 * then either runs the jump timer or, when no jump runs, swaps the pointer for the jump
	 * animation while it hovers an obstacle. Returns 0.
	 */
	int update() {
		long now = currentTime();

		switch (phase) {
			// wait for the first delay, then start a pass
		case 0:
			if ((int) (now - lastTick) > firstDelay) {
				setTouchActive(true);
				startScroll();
				spawnMovingObstacles();
				phase = 2;
			}
			break;
			// wait for the delay between passes
		case 1:
			if ((int) (now - lastTick) > secondDelay) {
				setTouchActive(true);
				startScroll();
				spawnMovingObstacles();
				phase = 2;
			}
			break;
			// cat moves across the screen and drops the obstacles it passes
		case 2:
			// The cat moves one pixel per 200 ms of the pass, so after 1000 ms it is 5 pixels from
			// startPoint.x; y follows the slope from the start point.
			currentPoint.x = startPoint.x + (direction * ((int) (now - startTime) / 200));
			currentPoint.y = startPoint.y + ((slope * (currentPoint.x - startPoint.x)) / 1000);
			// An obstacle drops once the cat's x reaches or passes it in the travel direction.
			cursorItem = movingObstacles.headSprite(cursorItem);
			while (cursorItem != null) {
				GameContext context = null;
				if (startPoint.x > endPoint.x) {
					if (cursorItem.position.x >= currentPoint.x) {
						context = movingObstacles.getCursor();
					}
				} else if (cursorItem.position.x <= currentPoint.x) {
					context = movingObstacles.getCursor();
				}

				// The cursor is advanced before removeNode, so removing the current node does not
				// end the walk.
				cursorItem = movingObstacles.nextSprite(cursorItem);
				if (context != null) {
					Sprite context_screen = context.sprite;
					// The copy shares the original's position Point and carries its hit count and
					// rub state into obstacles.
					Sprite copy = new Sprite();

					copy.position = context_screen.position;
					copy.hitsLeft = context_screen.hitsLeft;
					copy.fromRight = context_screen.fromRight;
					copy.rubDirection = context_screen.rubDirection;
					copy.rubLength = context_screen.rubLength;
					obstacles.addSprite(copy);
					movingObstacles.removeNode(context);
				}
			}

			// pass is over once the cat reaches the end point
			if ((startMarker.x == 240) && (currentPoint.x <= endPoint.x) || (startMarker.x == 0) && (currentPoint.x >= endPoint.x)) {
				// Both animations are stopped because either one may be playing; with scrolling
				// false, the cat is no longer drawn or hit-tested.
				phase = 1;
				catAnim.stop();
				catMirrorAnim.stop();
				scrolling = false;
			} else {
				// Both players advance, though draw shows only the one that matches the direction.
				catAnim.advance();
				catMirrorAnim.advance();
			}
			break;
		}

		// jumping animation
		if (jumpTimer >= 0) {
			jumpAnim.advance();
			++jumpTimer;
			// Both sides test jumpTimer > 2, so with or without the helper a jump ends on the
			// third update after the press, as jumpTimer counts 1, 2, 3.
			if (!helperUnlocked && jumpTimer > 2 || (helperUnlocked && jumpTimer > 2)) {
				jumpTimer = -1;
				cursorItem = activeTarget.sprite;
				// With the helper, a finished jump clears the obstacle whatever hits it had left.
				if (helperUnlocked) {
					cursorItem.hitsLeft = 0;
				}

				// Only an exact 0 removes the obstacle here; rollChance receives its position
				// before removal.
				if (cursorItem.hitsLeft == 0) {
					rollChance(new Point(cursorItem.position.x, cursorItem.position.y));
					cursorItem = null;
					obstacles.removeNode(activeTarget);
					++removedCount;
				}

				// The next target is the obstacle now under the pointer; the jump animation is
				// reset, and it stays enabled only if there is such an obstacle.
				activeTarget = findTarget();
				jumpAnim.start(false);
				jumpAnim.stop();
				if (activeTarget != null) {
					jumpAnim.setEnabled(true);
				}
			}
		} else {
			// While no jump runs, hovering an obstacle hides the system pointer and shows the jump
			// animation in its place.
			if (findTarget() != null) {
				handler.getPointer().setVisible(false);
				jumpAnim.setEnabled(true);
			} else {
				handler.getPointer().setVisible(true);
				jumpAnim.setEnabled(false);
			}

			// no jump while the pointer is over the cat
			if (scrolling) {
				Point point = new Point();
				handler.getPointer().getPosition(point);
				if (checkCatCollision(point) > 0) {
					jumpAnim.setEnabled(false);
					handler.getPointer().setVisible(true);
				}
			}
		}

		cursorItem = obstacles.headSprite(cursorItem); // reset to first obstacle
		return 0;
	}

	/**
	 * Draws the placed obstacles, the first-hit pen hint, the crossing cat and the jump animation
	 * at the pointer, in that order.
	 */
	void draw(int offsetX, int offsetY) {
		if (!touchActive) {
			return;
		}

		Image img = null;
		cursorItem = obstacles.tailSprite(cursorItem);
		while (cursorItem != null) {
			// Obstacles from leftward passes use catImage and those from rightward passes use
			// obstacleImage; each is centred on its position.
			if (cursorItem.fromRight > 0) {
				img = catImage;
			} else {
				img = obstacleImage;
			}

			GameUtil.drawImage(img, ((offsetX + cursorItem.position.x) - (img.getWidth() >> 1)), ((offsetY + cursorItem.position.y) - (img.getHeight() >> 1)));
			cursorItem = obstacles.prevSprite(cursorItem);
		}

		cursorItem = obstacles.tailSprite(cursorItem);
		// img is still set from the loop, because a tail sprite means the loop drew at least once;
		// the pen sits at the image's left edge and one image height above its centre.
		if (cursorItem != null && firstJump) {
			drawPen(offsetX + cursorItem.position.x - (img.getWidth() >> 1), offsetY + cursorItem.position.y - img.getHeight(), 1);
		}

		if (scrolling) {
			AnimationPlayer player;
			if (startPoint.x > endPoint.x) {
				player = catAnim;
			} else {
				player = catMirrorAnim;
			}

			player.draw(offsetX + currentPoint.x, offsetY + currentPoint.y);
		}

		if (jumpAnim != null) {
			Point point = handler.getPointer().getPosition(new Point());
			jumpAnim.draw(point.x, point.y);
		}

	}

	/**
	 * Moves the target into the playing cat animation's frame: it subtracts the cat position less
	 * the animation pivot, plus a further 50 from y to match the obstacle boxes. Returns 1 if the
	 * animation contains the moved point, else 0.
	 */
	int checkCatCollision(Point target) {
		AnimationPlayer player;
		if (startPoint.x > endPoint.x) {
			player = catAnim;
		} else {
			player = catMirrorAnim;
		}

		Point point = new Point();
		player.getPivot(point);
		Point new_point = new Point(target.x, target.y);
		new_point.translate(-(currentPoint.x - point.x), -(currentPoint.y - point.y + 50));
		player.contains(new_point);
		return player.contains(new_point) ? 1 : 0;
	}

	/**
	 * Returns bit flags for the move: 1 right, 2 left, 4 down and 8 up, with y growing downward. A
	 * direction counts when the move goes that way and the other component's size is under twice
	 * this one, so near-diagonal moves set two bits. Example: (10, 3) gives 1, (10, 10) gives 1 +
	 * 4 = 5, and no movement gives 0.
	 */
	int segmentDirection(Point from, Point to) {
		Point diff = new Point();
		diff.x = to.x - from.x;
		diff.y = to.y - from.y;
		int dir = 0;
		if (diff.x > 0 && diff.y < diff.x * 2 && diff.y > -diff.x * 2) {
			++dir;
		}

		if (diff.x < 0 && diff.y < -diff.x * 2 && diff.y > diff.x * 2) {
			dir += 2;
		}

		if (diff.y > 0 && diff.x < diff.y * 2 && diff.x > -diff.y * 2) {
			dir += 4;
		}

		if (diff.y < 0 && diff.x < -diff.y * 2 && diff.x > diff.y * 2) {
			dir += 8;
		}

		return dir;
	}

	/**
	 * Finds where the segment from start to end enters and leaves rect and writes those points to
	 * clippedStart and clippedEnd; an endpoint inside rect is copied as is. Lines use a slope in
	 * thousandths and an intercept bias, so integer division rounds the results.
	 */
	void clipSegment(Point start, Point end, Point clippedStart, Point clippedEnd, Rect4 rect) {
		if (rect.contains(start)) {
			clippedStart.setPosition(start.x, start.y);
		} else if (end.x - start.x == 0) {
			if (end.y > start.y) {
				clippedStart.x = start.x;
				if (start.y < rect.top) {
					clippedStart.y = rect.top;
				} else {
					clippedStart.y = start.y;
				}
			} else {
				clippedStart.x = start.x;
				if (start.y > rect.bottom) {
					clippedStart.y = rect.bottom;
				} else {
					clippedStart.y = start.y;
				}
			}
		} else {
			int slope_value = (end.y - start.y) * 1000 / (end.x - start.x);
			int bias = start.y - (slope_value * start.x) / 1000;
			// Moving right, the segment enters through the left edge if the line's y there lies
			// within rect, otherwise through the top when the slope is positive and through the
			// bottom when it is not. Example: start (0, 0), end (100, 50) and rect x 40..80, y
			// 10..60 give slope 500, bias 0 and y 20 at x 40, so clippedStart is (40, 20).
			if (end.x > start.x) {
				int point1_y = slope_value * rect.left / 1000 + bias;
				if (point1_y <= rect.bottom && point1_y >= rect.top) {
					clippedStart.x = rect.left;
					clippedStart.y = point1_y;
				} else if (slope_value > 0) {
					clippedStart.x = (rect.top - bias) * 1000 / slope_value;
					clippedStart.y = rect.top;
				} else {
					clippedStart.x = (rect.bottom - bias) * 1000 / slope_value;
					clippedStart.y = rect.bottom;
				}
			} else {
				int point1_y = slope_value * rect.right / 1000 + bias;
				if (point1_y <= rect.bottom && point1_y >= rect.top) {
					clippedStart.x = rect.right;
					clippedStart.y = point1_y;
				} else if (slope_value > 0) {
					clippedStart.x = (rect.top - bias) * 1000 / slope_value;
					clippedStart.y = rect.top;
				} else {
					clippedStart.x = (rect.bottom - bias) * 1000 / slope_value;
					clippedStart.y = rect.bottom;
				}
			}
		}

		// The exit point works the same way; in that example, end (100, 50) lies outside, and the
		// line's y of 40 at the right edge gives clippedEnd (80, 40).
		if (rect.contains(end)) {
			clippedEnd.setPosition(end.x, end.y);
		} else if (end.x - start.x == 0) {
			if (start.y > end.y) {
				clippedEnd.x = end.x;
				if (end.y < rect.top) {
					clippedEnd.y = rect.top;
				} else {
					clippedEnd.y = end.y;
				}
			} else {
				clippedEnd.x = end.x;
				if (end.y > rect.bottom) {
					clippedEnd.y = rect.bottom;
				} else {
					clippedEnd.y = end.y;
				}
			}
		} else {
			int slope_value = (end.y - start.y) * 1000 / (end.x - start.x);
			int bias = start.y - (slope_value * start.x) / 1000;
			if (start.x > end.x) {
				int point2_y = slope_value * rect.left / 1000 + bias;
				if (point2_y <= rect.bottom && point2_y >= rect.top) {
					clippedEnd.x = rect.left;
					clippedEnd.y = point2_y;
				} else if (slope_value > 0) {
					clippedEnd.x = (rect.top - bias) * 1000 / slope_value;
					clippedEnd.y = rect.top;
				} else {
					clippedEnd.x = (rect.bottom - bias) * 1000 / slope_value;
					clippedEnd.y = rect.bottom;
				}
			} else {
				int point2_y = slope_value * rect.right / 1000 + bias;
				if (point2_y <= rect.bottom && point2_y >= rect.top) {
					clippedEnd.x = rect.right;
					clippedEnd.y = point2_y;
				} else if (slope_value > 0) {
					clippedEnd.x = (rect.top - bias) * 1000 / slope_value;
					clippedEnd.y = rect.top;
				} else {
					clippedEnd.x = (rect.bottom - bias) * 1000 / slope_value;
					clippedEnd.y = rect.bottom;
				}
			}
		}

	}

	/**
	 * Adds the Manhattan length of the move's part inside the obstacle's box to its rub length,
	 * and applies one hit each time that length passes 900. After a hit, rubDirection keeps the
	 * stroke's direction and rubLength returns to 0, so moves in the same direction add nothing
	 * until the direction changes or the pointer leaves the box.
	 */
	boolean resolveObstacleHit(Point from, Point to, Sprite obstacle) {
		Rect4 rect = new Rect4(obstacle.position.x - (catImage.getWidth() / 2), obstacle.position.y - (catImage.getHeight() / 2) + 50, obstacle.position.x + (catImage.getWidth() / 2), obstacle.position.y + (catImage.getHeight() / 2) + 50);
		if (GameCanvas.segmentIntersectsRect(from, to, rect)) {
			Point clippedStart = new Point();
			Point clippedEnd = new Point();
			clipSegment(from, to, clippedStart, clippedEnd, rect);
			// Example: clipped points (40, 20) and (80, 40) give 40 + 20 = 60.
			int distance = GameUtil.abs(clippedStart.x - clippedEnd.x) + GameUtil.abs(clippedStart.y - clippedEnd.y);
			// Example: a first move of 500 sets rubLength to 500, and a second move of 500 makes
			// 1000, above 900, so one hit is applied.
			if (obstacle.rubLength > 0) {
				obstacle.rubLength = obstacle.rubLength + distance;
			} else if (obstacle.rubDirection != strokeDirection) {
				obstacle.rubDirection = 0;
				obstacle.rubLength = distance;
			}

			if (obstacle.rubLength > 900) {
				// While a jump runs with the helper or with no hits left, the hit is not applied
				// and false tells onPointerMoved to skip the obstacle.
				if ((helperUnlocked || obstacle.hitsLeft <= 0) && jumpTimer >= 0) {
					return false;
				}

				obstacle.rubLength = 0;
				obstacle.rubDirection = strokeDirection;
				// With the helper, one completed rub clears the obstacle; without it, each rub
				// takes one hit.
				if (helperUnlocked) {
					obstacle.hitsLeft = 0;
				} else {
					--obstacle.hitsLeft;
				}

				if (obstacle.hitsLeft <= 0 && helperUnlocked) {
				}

				if (firstJump) {
					firstJump = false;
				}
			}

			// Leaving the box ends the rub, so progress never carries across separate crossings of
			// it.
			if (!rect.contains(to)) {
				obstacle.rubDirection = 0;
				obstacle.rubLength = 0;
			}
		} else {
			obstacle.rubDirection = 0;
			obstacle.rubLength = 0;
		}

		return true;
	}
}
