/*
 * Plays stages until a chosen round shows an obstacle in the stage's side panel, then checks that
 * obstacle's life: when it appears, what keys, taps and drags do to it, and when it clears or
 * returns. StageTest supplies the game, key, tap and frame helpers. Timers and animations are
 * forced forward by zeroing their tick fields or backdating lastTime.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// Obstacles over a round (column 1 of Gameplay.levelsA..D, PuzzleGame.createSidePanel): appear, draw, take keys/touch, clear
public class ObstacleTest {
	StageTest t = new StageTest();
	/**
	 * MIDP key codes for the digits 1, 4, 7, 3, 6 and 9: slots 0 to 2 form the left column and 3
	 * to 5 the right, top to bottom.
	 */
	static final int[] STAKE_KEYS = {49, 52, 55, 51, 54, 57};

	@Before
	public void setUp() {
		t.setUp();
	}

	// opens stage `stage` of pack `row` from the stage list and clears `round` rounds; the round's obstacle
	Scene reach(int row, int stage, int round, Class kind) {
		t.select(row);
		GameManager.storage.getSaveManager().setFlag(stage, 1);
		for (int i = 0; i < stage; i++)
			t.key(-2);
		t.key(-5);
		GameUtil.setSeed(1);
		for (int i = 0; i < 100 && StageTest.screen() != 2; i++)
			t.frames(1);
		t.ready();
		for (int r = 0; r < round; r++) {
			PuzzleGame p = StageTest.stage();
			for (int k = 0; k < 3; k++) {
				if (p.mainPanel instanceof BrainGame) {
					Rect4 card = BrainGame.cards[((BrainGame) p.mainPanel).picks[k].index].bounds;
					t.tap(new Point(card.left + 2, card.top + 52));
				} else if (p.mainPanel instanceof BrainGame2) {
					Point[] at = {new Point(), new Point()};
					((BrainGame2) p.mainPanel).locateCard(((BrainGame2) p.mainPanel).pickedCards[k].cardIndex, at);
					t.tap(at[1]);
				} else
					t.tap(StageTest.aim(k));
				t.ready();
			}
		}
		assertEquals(round, GameCore.getRoundIndex());
		assertTrue(kind.isInstance(StageTest.stage().sidePanel));
		return StageTest.stage().sidePanel;
	}

	// press at the first point, drag through the others, release at the last
	void drag(int... xy) {
		t.game.onPointerDown(touch(xy[0], xy[1]));
		for (int i = 2; i < xy.length; i += 2)
			t.game.onPointerMoved(touch(xy[i], xy[i + 1]));
		t.game.onPointerReleased(touch(xy[xy.length - 2], xy[xy.length - 1]));
		t.frames(1);
	}

	static TouchEvent touch(int x, int y) {
		TouchEvent event = new TouchEvent();
		event.x = x;
		event.y = y;
		return event;
	}

	// an animation's play time runs out
	static void done(AnimationPlayer a) {
		// Backdating by 100 seconds makes any animation's play time run out on the next frame.
		a.lastTime -= 100000;
	}

	static int upStake(ObstacleScene s) {
		int i = 0;
		while (s.slots[i].state != 1)
			i++;
		return i;
	}

	static int iceCell() {
		int i = 0;
		while (IceObstacleScreen.cells[i].state != 1)
			i++;
		return i;
	}

	@Test
	public void stakeFallsAfterThreeHitsByDigitFireAtThePointerAndADragAcross() {
		ObstacleScene s = (ObstacleScene) reach(2, 3, 0, ObstacleScene.class);
		// The stake's x is 60 for slots 0 to 2 and 180 for slots 3 to 5; rows are 83 pixels apart.
		int i = upStake(s), x = i < 3 ? 60 : 180, y = i % 3 * 83;
		t.key(STAKE_KEYS[i]);
		// A digit hit moves the stake to state 3 and takes one of its three hits.
		assertEquals(3, s.slots[i].state);
		assertEquals(2, s.slots[i].hitsLeft);
		t.frames(9);
		assertEquals(1, s.slots[i].state);
		// Placing the pointer on the stake and confirming hits it, and so does dragging down
		// across it.
		StageTest.stage().getPointer().setPosition(new Point(x, y + 90));
		t.key(-5);
		assertEquals(1, s.slots[i].hitsLeft);
		t.frames(9);
		drag(x, y + 60, x, y + 125);
		assertEquals(0, s.slots[i].hitsLeft);
		t.frames(9);
		// The last hit sends the stake to state 4; 7 frames later it is gone, scoring 1 and
		// leaving one active slot.
		assertEquals(4, s.slots[i].state);
		t.frames(7);
		assertEquals(0, s.slots[i].state);
		assertEquals(1, ObstacleScene.score);
		assertEquals(1, ObstacleScene.activeSlots);
	}

	@Test
	public void curtainLiftsAStepPerKey0OrUpwardSwipeUntilGone() {
		CurtainObstacle c = (CurtainObstacle) reach(2, 5, 0, CurtainObstacle.class);
		// The curtain starts 13 steps down; key 0 and an upward swipe, alternated here, each lift
		// it one step once its animation ends.
		assertEquals(13, c.step);
		for (int i = 0; i < 13; i++) {
			if (i % 2 == 0)
				t.key(48);
			else
				drag(120, 250, 120, 150);
			assertEquals(1, c.curtainState);
			done(c.curtainAnim);
			t.frames(1);
			assertEquals(12 - i, c.step);
		}
	}

	@Test
	public void iceCellTakesThreeTapsAndMelts() {
		reach(2, 4, 0, IceObstacleScreen.class);
		assertEquals(2, IceObstacleScreen.iceCount);
		int i = iceCell();
		IceObstacleScreen.IceCell cell = IceObstacleScreen.cells[i];
		t.tap(new Point(120, 315));
		// A tap away from the ice, at (120, 315), leaves the cell's three lives untouched.
		assertEquals(3, cell.lives);
		for (int lives = 2; lives >= 0; lives--) {
			// Cell centres lie on a 3 x 3 grid spaced 80 by 87 pixels: cell 4 is at (4 % 3 * 80 +
			// 40, 4 / 3 * 87 + 93) = (120, 180).
			t.tap(new Point(i % 3 * 80 + 40, i / 3 * 87 + 93));
			assertEquals(lives, cell.lives);
			done(cell.crackAnim);
			t.frames(2);
		}
		assertEquals(0, cell.state);
		assertEquals(1, IceObstacleScreen.iceCount);
		// Taps on ice count neither as answers nor as misses.
		assertEquals(0, StageTest.stage().answerCount + StageTest.stage().misses);
	}

	@Test
	public void darknessWidensOnKey0OrATapUpToFullLight() {
		ObstacleView v = (ObstacleView) reach(3, 3, 0, ObstacleView.class);
		assertEquals(10, v.level);
		// Each widening step adds 10 and waits on lastMoveTime, which the test zeroes; after key 0
		// and a tap, further steps carry the level to 90 and no higher.
		v.lastMoveTime = 0;
		t.key(48);
		t.frames(5);
		assertEquals(20, v.level);
		t.tap(StageTest.aim(0));
		v.lastMoveTime = 0;
		t.frames(6);
		assertEquals(30, v.level);
		for (int i = 0; i < 10 && v.level < 90; i++) {
			v.lastMoveTime = 0;
			t.frames(6);
		}
		assertEquals(90, v.level);
	}

	@Test
	public void monstersComeInWavesAndGoAfterThreeHitsByTheirDigitOrATap() {
		BubbleScene b = (BubbleScene) reach(2, 9, 2, BubbleScene.class);
		assertEquals(0, b.monsters.getCount());
		b.lastTick = 0;
		t.frames(2);
		assertEquals(1, b.monsters.getCount());
		MonsterNode m = b.monsters.headMonster(null);
		// A monster arrives with 3 hits; its digit key, or a tap at (+10, +60) from its position,
		// takes one hit and sets mode 1.
		assertEquals(3, m.hits);
		for (int hits = 2; hits >= 0; hits--) {
			if (hits == 1)
				t.tap(new Point(m.pos.x + 10, m.pos.y + 60));
			else
				t.key(48 + b.targetDigit);
			assertEquals(hits, m.hits);
			assertEquals(1, m.mode);
			done(m.hitAnim);
			t.frames(1);
		}
		assertEquals(0, b.monsters.getCount());
		assertEquals(1, b.hitCount);
		assertEquals(0, StageTest.stage().answerCount + StageTest.stage().misses);
		b.lastTick = 0;
		t.frames(2);
		assertEquals(1, b.monsters.getCount());
	}

	void rub(int x, int y, int strokes) {
		int[] xy = new int[2 * strokes + 2];
		for (int i = 0; i <= strokes; i++) {
			// Points swing between x - 15 and x + 15, one per stroke plus the start: 2 strokes
			// give x - 15, x + 15, x - 15.
			xy[2 * i] = x + (i % 2 == 0 ? -15 : 15);
			xy[2 * i + 1] = y;
		}
		drag(xy);
	}

	@Test
	public void catLeavesAPawPrintEachPassAndAnyRubsOffAfterThreeLongRubs() {
		ObstacleRunScreen c = (ObstacleRunScreen) reach(3, 0, 0, ObstacleRunScreen.class);
		c.lastTick = 0;
		t.frames(1);
		assertTrue(c.scrolling);
		// Moving startTime back a minute ends the cat's pass, which leaves one paw print with 3
		// hits.
		c.startTime -= 60000;
		t.frames(1);
		assertFalse(c.scrolling);
		assertEquals(1, c.obstacles.getCount());
		Sprite print = c.obstacles.headSprite(null);
		assertEquals(3, print.hitsLeft);
		c.lastTick = 0;
		t.frames(1);
		c.startTime -= 60000;
		t.frames(1);
		assertEquals(2, c.obstacles.getCount());
		rub(print.position.x, print.position.y + 50, 40);
		assertEquals(2, print.hitsLeft);
		// A 40-stroke rub takes one hit, and a following 70-stroke rub removes the print.
		rub(print.position.x, print.position.y + 50, 70);
		assertEquals(1, c.obstacles.getCount());
		assertEquals(1, c.removedCount);
	}

	@Test
	public void everyPawPrintForgetsItsRubWhenTheSwipeEnds() {
		ObstacleRunScreen c = (ObstacleRunScreen) reach(3, 0, 0, ObstacleRunScreen.class);
		for (int pass = 0; pass < 2; pass++) {
			c.lastTick = 0;
			t.frames(1);
			c.startTime -= 60000;
			t.frames(1);
		}
		Sprite print = c.obstacles.tailSprite(null);
		rub(print.position.x, print.position.y + 50, 20);
		// Two short rubs leave the print at 3, because progress is not carried from one released
		// swipe to the next.
		assertEquals(3, print.hitsLeft);
		rub(print.position.x, print.position.y + 50, 20);
		assertEquals(3, print.hitsLeft);
	}

	@Test
	public void paperUnrollsAfterItsDelayMovesOnKey0ClosesOnATapAndWaitsAgain() {
		reach(3, 8, 2, PaperObstacleScreen.class);
		assertEquals(5000, PaperObstacleScreen.settings.delay);
		assertFalse(Scene.touchActive);
		// Zeroing the timer skips the 5000 ms delay; once barState reaches 11, touch is enabled.
		PaperObstacleScreen.timer = 0;
		for (int i = 0; i < 20 && PaperObstacleScreen.barState != 11; i++)
			t.frames(1);
		assertTrue(Scene.touchActive);
		t.key(48);
		assertEquals(1, PaperObstacleScreen.row);
		// A tap sets barState to -1; six frames later touch is off and the row is back at 0 until
		// the timer runs down again.
		t.tap(new Point(120, 240));
		assertEquals(-1, PaperObstacleScreen.barState);
		t.frames(6);
		assertFalse(Scene.touchActive);
		assertEquals(0, PaperObstacleScreen.row);
		t.frames(5);
		assertFalse(Scene.touchActive);
		PaperObstacleScreen.timer = 0;
		t.frames(1);
		assertTrue(Scene.touchActive);
	}

	@Test
	public void ownedHelperCutsAStakeMeltsACellAndLiftsTheWholeCurtainInOneHit() {
		// With all four helpers owned, one digit key empties a stake, one tap melts a cell, and
		// one key 0 lifts the whole curtain.
		for (int k = 0; k < 4; k++)
			CharacterData.unlock(k);
		ObstacleScene s = (ObstacleScene) reach(2, 3, 0, ObstacleScene.class);
		int i = upStake(s);
		t.key(STAKE_KEYS[i]);
		assertEquals(0, s.slots[i].hitsLeft);
		s.slots[i].animation.lastTime -= 500;
		t.frames(9);
		assertEquals(4, s.slots[i].state);
		reach(2, 4, 0, IceObstacleScreen.class);
		i = iceCell();
		t.tap(new Point(i % 3 * 80 + 40, i / 3 * 87 + 93));
		done(IceObstacleScreen.cells[i].chargeAnim);
		t.frames(2);
		assertEquals(0, IceObstacleScreen.cells[i].state);
		CurtainObstacle c = (CurtainObstacle) reach(2, 5, 0, CurtainObstacle.class);
		t.key(48);
		done(c.curtainCharAnim);
		t.frames(1);
		assertEquals(0, c.step);
	}

	@Test
	public void stakesAndFallingIceComeBackInWavesOnTheirTimersUpToTheField() {
		ObstacleScene s = (ObstacleScene) reach(2, 3, 0, ObstacleScene.class);
		assertEquals(2, ObstacleScene.activeSlots);
		for (int wave = 4; wave <= 8; wave += 2) {
			s.lastTick = 0;
			t.frames(2);
			// Stakes start at 2 and each forced tick adds 2, capped at 6, so the expected counts
			// are 4, 6 and 6.
			assertEquals(Math.min(wave, 6), ObstacleScene.activeSlots);
		}
		IceObstacleScreen ice = (IceObstacleScreen) reach(2, 4, 0, IceObstacleScreen.class);
		ice.lastTick = 0;
		t.frames(2);
		assertEquals(4, IceObstacleScreen.iceCount);
		int frozen = 0;
		// Falling ice needs frames to land, so this waits up to 40 frames for four cells frozen
		// with full lives.
		for (int i = 0; i < 40 && frozen < 4; i++) {
			t.frames(1);
			frozen = 0;
			for (int k = 0; k < 9; k++)
				if (IceObstacleScreen.cells[k].state == 1 && IceObstacleScreen.cells[k].lives == 3)
					frozen++;
		}
		assertEquals(4, frozen);
	}
}
