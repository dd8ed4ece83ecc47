/*
 * Drives a whole game through GameManager one frame at a time to check stage play: picks by FIRE
 * and by taps, the time bar, combos, bonus boxes, cookies, the pause menu, and the clear and
 * game-over scenes. play walks the pack menu to a row, starts the stage with a fixed seed and
 * calls ready, which runs frames until the round takes input. aim finds a picture pixel that hits
 * a given difference, so picks follow the generated layout rather than fixed coordinates. The
 * game's state is held in statics such as MoveBar and GameManager, so setUp calls Host.start and
 * builds a new game before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import org.microemu.MIDletBridge;

// Playing a stage (2): picks, time bar, combos, bonus box, cookies, pause menu, clear (9) and game over (8)
public class StageTest {
	/**
	 * canvasKeysTouchesAndDragsReachTheStage replaces this with the canvas's own scene, so the
	 * helpers and the canvas calls drive the same manager.
	 */
	GameManager game;

	@Before
	public void setUp() {
		Host.start();
		game = WayInTest.startGame();
	}

	void frames(int count) {
		WayInTest.frames(game, count);
	}

	void key(int key) {
		WayInTest.press(game, key);
	}

	/**
	 * Keeps the key down across count frames before releasing it, so movement that repeats while a
	 * key is held advances; key releases at once.
	 */
	void hold(int key, int count) {
		KeyEvent event = new KeyEvent();
		event.keyCode = key;
		game.onKeyPressed(event);
		frames(count);
		game.onKeyReleased(event);
	}

	/**
	 * Down, release and move at one point, then one frame, so the stage has handled the tap before
	 * the test checks it.
	 */
	void tap(Point at) {
		TouchEvent event = new TouchEvent();
		event.x = at.x;
		event.y = at.y;
		game.onPointerDown(event);
		game.onPointerReleased(event);
		game.onPointerMoved(event);
		frames(1);
	}

	static int screen() {
		return GameManager.getCurrentScreen();
	}

	static PuzzleGame stage() {
		return (PuzzleGame) GameManager.currentScene;
	}

	/**
	 * Opens the pack menu (scene 4), steps the cursor down with -2 until it sits on row, then
	 * FIRE.
	 */
	void select(int row) {
		GameManager.changeScene(4, 0, 0, 0, true);
		frames(1);
		while (PackMenuScreen.cursorRow != row)
			key(-2);
		key(-5);
	}

	/**
	 * The second FIRE starts the stage; the seed is fixed before any stage frame so the round's
	 * layout repeats, and up to 100 frames are run until scene 2 is current.
	 */
	PuzzleGame play(int row) {
		select(row);
		key(-5);
		GameUtil.setSeed(1);
		for (int i = 0; i < 100 && screen() != 2; i++)
			frames(1);
		ready();
		return stage();
	}

	// runs frames (tips dismissed, the game's blink tick and pointer lock let pass) until the round takes input
	void ready() {
		// Capped at 300 frames, and it stops once the scene is no longer a PuzzleGame, as after a
		// clear.
		for (int i = 0; i < 300 && GameManager.currentScene instanceof PuzzleGame; i++) {
			boolean tip = GameManager.dialog != null && GameManager.dialog.isShowing();
			if (!tip && stage().state == 0 && !PuzzleGame.paused && !PuzzleGame.shaking && !BaseScreen.finished)
				return;
			if (tip)
				key(-5);
			// Zeroing animTick and the pointer's lastMoveTime on each pass lets the blink tick and
			// the pointer lock pass without waiting real time.
			GameCanvas.animTick = 0;
			stage().getPointer().lastMoveTime = 0;
			frames(1);
		}
	}

	// a point of the picture that hits difference t of the round (PackManager tables, placed by Gameplay)
	static Point aim(int t) {
		// Scans the pixels of the first cell of the target's kind, offset by column 0's origin and
		// the cell position; i % width and i / width walk it row by row, so with width 40, i = 85
		// is 5 across and 2 down.
		int kind = Gameplay.targets[t].kind;
		Gameplay.Cell cell = Gameplay.cells[kind][0];
		Point p = new Point();
		for (int i = 0; i < cell.image.getWidth() * cell.image.getHeight(); i++) {
			p.x = Gameplay.columns[0].origin.x + cell.position.x + i % cell.image.getWidth();
			p.y = Gameplay.columns[0].origin.y + cell.position.y + i / cell.image.getWidth();
			// cellAt(p) >> 1 drops the low bit, leaving the kind to compare.
			if (Gameplay.cellAt(p) >> 1 == kind)
				return p;
		}
		throw new AssertionError("no spot hits target " + t);
	}

	void pickWithFire(Point at) {
		// Picks by moving the pointer there and pressing FIRE, the key path rather than touch.
		stage().getPointer().setPosition(new Point(at.x, at.y));
		key(-5);
	}

	@Test
	public void arrowsMoveAndWrapFireAndTapPickRoundsSlideIn() {
		PuzzleGame p = play(0);
		Pointer pointer = p.getPointer();
		// From x 236, holding -4 for three frames runs off the right edge and wraps to below 20;
		// holding -1 from y 52 wraps to the bottom.
		pointer.setPosition(new Point(236, 52));
		hold(-4, 3);
		assertTrue(pointer.position.x < 20);
		hold(-1, 3);
		assertTrue(pointer.position.y > 290);
		int extra = MoveBar.extraTime;
		// (2, 300) hits no difference, so the pick is a miss: 10000 comes off extraTime and misses
		// counts one.
		pickWithFire(new Point(2, 300));
		assertEquals(-10000, MoveBar.extraTime - extra);
		assertEquals(0, p.answerCount);
		assertEquals(1, p.misses);
		// ready waits out the miss before the next pick; input must be unlocked by then.
		ready();
		assertFalse(PuzzleGame.inputLocked);
		pickWithFire(aim(0));
		assertEquals(1, p.answerCount);
		assertTrue(Gameplay.targets[0].done);
		Point at = aim(1);
		// A tap also moves the pointer to where it lands.
		tap(at);
		assertEquals(at.x, pointer.position.x);
		assertEquals(2, p.answerCount);
		tap(aim(2));
		assertEquals(3, p.answerCount);
		BaseScreen first = p.mainPanel;
		// After the third pick, ready runs until the next round has slid in: round index 1, a new
		// Gameplay panel and answerCount back at 0.
		ready();
		assertEquals(1, GameCore.getRoundIndex());
		assertTrue(p.mainPanel != first && p.mainPanel instanceof Gameplay);
		assertEquals(0, p.answerCount);
	}

	@Test
	public void canvasKeysTouchesAndDragsReachTheStage() {
		// A real GameCanvas sized 240x320, so keyPressed and pointerPressed go through the canvas
		// to the stage.
		GameCanvas canvas = new GameCanvas((ZCMidlet) MIDletBridge.getCurrentMIDlet());
		GameUtil.screenWidth = 240;
		GameUtil.screenHeight = 320;
		game = canvas.scene;
		frames(1);
		PuzzleGame p = play(0);
		Pointer pointer = p.getPointer();
		pointer.setPosition(new Point(100, 160));
		// Holding -4 for two frames moves the pointer right; after release, two more frames leave
		// it where it stopped.
		canvas.keyPressed(-4);
		frames(2);
		canvas.keyReleased(-4);
		frames(1);
		int x = pointer.position.x;
		assertTrue(x > 100);
		frames(2);
		assertEquals(x, pointer.position.x);
		Point at = aim(0);
		canvas.pointerPressed(at.x, at.y);
		canvas.pointerReleased(at.x, at.y);
		frames(1);
		assertEquals(1, p.answerCount);
		// The pointer jumps to the drag point (60, 120), not by the offset from the press at (50,
		// 100) or from where it was.
		pointer.setPosition(new Point(200, 280));
		canvas.pointerPressed(50, 100);
		canvas.pointerDragged(60, 120);
		assertEquals(60, pointer.position.x);
		assertEquals(120, pointer.position.y);
	}

	void timeOut() {
		// Setting extraTime to -totalTime uses up the whole bar; up to five frames are given for
		// game over (scene 8).
		MoveBar.extraTime = -MoveBar.totalTime;
		for (int i = 0; i < 5 && screen() == 2; i++)
			frames(1);
		assertEquals(8, screen());
	}

	@Test
	public void timeBarBlinksAtAFifthAndRunsOutToGameOver() {
		PuzzleGame p = play(0);
		int left = MoveBar.remaining;
		frames(4);
		// Four frames take 100 off remaining, 25 a frame; the retry below starts at totalTime - 25
		// after one frame for the same reason.
		assertEquals(100, left - MoveBar.remaining);
		assertFalse(MoveBar.warned);
		// Using four fifths of the total leaves a fifth, which sets warned and starts the red
		// frame ticks on the next frame.
		MoveBar.extraTime = -MoveBar.totalTime * 4 / 5;
		frames(1);
		assertTrue(MoveBar.warned);
		assertTrue(p.redFrameTicks > 0);
		timeOut();
		// The first 35 ('#') leaves game over on scene 8; the second goes to scene 7, which then
		// returns to the same stage, index 0.
		key(35);
		assertEquals(8, screen());
		key(35);
		assertEquals(7, screen());
		for (int i = 0; i < 100 && screen() != 2; i++)
			frames(1);
		assertEquals(0, GameManager.storage.getStageIndex());
		assertEquals(MoveBar.totalTime - 25, MoveBar.remaining);
		timeOut();
		// FIRE then right soft on game over ends on scene 5.
		key(-5);
		key(-7);
		assertEquals(5, screen());
	}

	@Test
	public void pauseMenuStopsTimeOpensItsPagesResumesAndExits() {
		play(0);
		// Left soft opens the pause menu, and five frames then leave remaining unchanged.
		key(-6);
		assertTrue(RoomMenu.visible);
		int left = MoveBar.remaining;
		frames(5);
		assertEquals(left, MoveBar.remaining);
		// Each -2 moves one entry down; the entries open skin select, info and exit confirm in
		// turn, each closed again by right soft.
		key(-2);
		key(-5);
		assertTrue(SkinSelectScreen.active);
		key(-7);
		assertFalse(SkinSelectScreen.active);
		key(-2);
		key(-5);
		assertTrue(InfoScreen.active);
		key(-7);
		assertFalse(InfoScreen.active);
		key(-2);
		key(-5);
		assertTrue(ExitConfirm.active);
		key(-7);
		assertFalse(ExitConfirm.active);
		assertTrue(RoomMenu.visible);
		// Right soft on the menu itself resumes, and time runs again.
		key(-7);
		assertFalse(RoomMenu.visible);
		assertFalse(PuzzleGame.paused);
		assertTrue(MoveBar.remaining < left);
		// A tap at (220, 10) opens the menu as well; up, FIRE and left soft from there end on the
		// main menu, scene 3.
		tap(new Point(220, 10));
		assertTrue(RoomMenu.visible);
		key(-1);
		key(-5);
		key(-6);
		assertEquals(3, screen());
	}

	@Test
	public void quickPicksComboDoubleInTheWindowAndEndOnAMissOrAfter10s() {
		PuzzleGame p = play(0);
		tap(aim(0));
		// Moving the first pick 3500 ms back still leaves the second pick inside the combo window:
		// comboCount 2 and the double is shown.
		p.lastPickMs -= 3500;
		tap(aim(1));
		assertEquals(2, p.comboCount);
		assertTrue(p.doubleShown);
		frames(6);
		assertTrue(p.showCombo);
		// A miss ends the combo, adding its 2 picks to comboTotal.
		tap(new Point(2, 300));
		assertEquals(0, p.comboCount);
		assertEquals(2, p.comboTotal);
		ready();
		tap(aim(2));
		ready();
		tap(aim(0));
		tap(aim(1));
		assertEquals(2, p.comboCount);
		// More than 10000 ms since the last pick ends the combo on the next frame, with no miss
		// needed; comboTotal reaches 4.
		p.lastPickMs -= 10001;
		frames(1);
		assertEquals(0, p.comboCount);
		assertEquals(4, p.comboTotal);
	}

	@Test
	public void bonusBoxDropsEvery50sAndOpensOnATap() {
		PuzzleGame p = play(0);
		// Moving nextSpawnTime back 50000 ms makes a box drop on the next frame.
		p.nextSpawnTime -= 50000;
		frames(1);
		assertEquals(1, p.bonusBox.sprites.getCount());
		int extra = MoveBar.extraTime;
		// With seed 4 the box adds 10000 to extraTime, and tapping a box is not counted as a miss.
		GameUtil.setSeed(4);
		tap(new Point(BonusBox.boxX + 20, BonusBox.boxY + 20));
		assertEquals(10000, MoveBar.extraTime - extra);
		assertEquals(0, p.misses);
		p.nextSpawnTime -= 50000;
		frames(1);
		// With seed 2 the second box adds 2 to the score.
		GameUtil.setSeed(2);
		tap(new Point(BonusBox.boxX + 20, BonusBox.boxY + 20));
		assertEquals(2, GameData.getScore());
	}

	// rolls of 75 and up open the box too; an opened box leaves after its show, an untapped one once it has fallen
	@Test
	public void everyRollOpensTheBonusBoxAndDoneBoxesLeave() {
		PuzzleGame p = play(0);
		p.nextSpawnTime -= 50000;
		frames(1);
		BoxSprite box = p.bonusBox.sprites.tailBox(null);
		// With seed 1 the tapped box gets content 6 and still opens; 30 frames later it has left.
		GameUtil.setSeed(1);
		tap(new Point(BonusBox.boxX + 20, BonusBox.boxY + 20));
		assertEquals(6, box.content);
		frames(30);
		assertEquals(0, p.bonusBox.sprites.getCount());
		// A second box left untapped has also left after 162 frames.
		p.nextSpawnTime -= 50000;
		frames(162);
		assertEquals(0, p.bonusBox.sprites.getCount());
	}

	@Test
	public void whereBoxFlashNarrowsToAnEightyPixelSquare() {
		PuzzleGame p = play(0);
		p.nextSpawnTime -= 50000;
		frames(1);
		// With seed 3 the box starts a flash effect; three frames on, one update renders the scene
		// into a fresh 240x320 image.
		GameUtil.setSeed(3);
		tap(new Point(BonusBox.boxX + 20, BonusBox.boxY + 20));
		frames(3);
		StepEntry flash = p.bonusBox.effects.headStep(null);
		Image shot = Image.createImage(240, 320);
		GameUtil.graphics = shot.getGraphics();
		game.update(0, 0);
		int[] inside = new int[1], outside = new int[1];
		// Offset 79 is the last pixel inside the 80-pixel square and 80 the first outside it; the
		// 0xFFFFFF mask drops alpha.
		shot.getRGB(inside, 0, 1, flash.pos.x + 79, flash.pos.y + 79, 1, 1);
		shot.getRGB(outside, 0, 1, flash.pos.x + 80, flash.pos.y + 80, 1, 1);
		assertEquals(0xFF00FF, inside[0] & 0xFFFFFF);
		assertEquals(0xFFFFFF, outside[0] & 0xFFFFFF);
	}

	Record collectCookie(PuzzleGame p) {
		// A zero nextTickTime drops a cookie on the next frame; it is tapped 2 right of and 52
		// below its position.
		p.cookieGame.nextTickTime = 0;
		frames(1);
		Record cookie = p.cookieGame.sprites.headRecord(null);
		tap(new Point(cookie.pos.x + 2, cookie.pos.y + 52));
		// ready plus 20 frames lets the collected cookie finish and leave.
		ready();
		frames(20);
		return cookie;
	}

	@Test
	public void cookiesDropOnTheirTimerScoreByKindWhenTappedAndGo() {
		PuzzleGame p = play(0);
		Record cookie = collectCookie(p);
		// The score goes by kind: kinds 0 to 3 give 3, 2, 1 and 0.
		assertEquals(new int[] {3, 2, 1, 0}[cookie.kind], GameData.getScore());
		assertEquals(0, p.misses);
		assertEquals(0, p.cookieGame.sprites.getCount());
	}

	@Test
	public void aCookieLeftIdleWalksOnAndTheOthersStay() {
		PuzzleGame p = play(0);
		for (int i = 0; i < 2; i++) {
			p.cookieGame.nextTickTime = 0;
			frames(1);
		}
		Record first = p.cookieGame.sprites.headRecord(null);
		// 181 ticks makes the first cookie leave its idle phase and walk on (phase 1) while both
		// cookies stay in the list.
		first.ticks = 181;
		frames(1);
		assertEquals(1, first.phase);
		assertEquals(2, p.cookieGame.sprites.getCount());
	}

	// the combo shows a few frames after a right pick; a pause of about ten seconds in between leaves no time of the window
	@Test
	public void comboShowsAfterTenSecondsInThePauseMenu() {
		PuzzleGame p = play(0);
		tap(aim(0));
		key(-6);
		// lastPickMs is moved back while the game is paused, as a long stay in the pause menu
		// would.
		p.lastPickMs -= 9950;
		key(-7);
		frames(6);
		assertTrue(p.showCombo);
	}

	@Test
	public void thirdRoundClearsTheStageCountUpRankUnlockAndGoldSaved() {
		collectCookie(play(0));
		// The score here is just the one cookie collected first.
		int cookies = GameData.getScore();
		for (int round = 0; round < 3; round++) {
			for (int t = 0; t < 3; t++)
				tap(aim(t));
			ready();
		}
		frames(1);
		assertEquals(9, screen());
		StageScene s = (StageScene) GameManager.currentScene;
		assertEquals(8, s.comboLevel);
		// 9 * 8 / 2 * 3 = 108, added to the seconds left; for remaining 4000 the total would be
		// 148.
		assertEquals(MoveBar.remaining / 100 + 9 * 8 / 2 * 3, s.totalScore);
		assertEquals(cookies, s.cookies);
		// Up to 60 frames for the count-up to reach state 2, where phase is 50 and rank 0.
		for (int i = 0; i < 60 && s.state != 2; i++)
			frames(1);
		assertEquals(50, s.phase);
		assertEquals(0, s.clearRank);
		SaveManager save = GameManager.storage.getSaveManager();
		// Flag 0 is 2, flag 1 is 1 (the next stage is open) and value 0 holds the stage's total.
		assertEquals(2, save.getFlag(0));
		assertEquals(1, save.getFlag(1));
		assertEquals(s.totalScore, save.getValue(0));
		assertTrue(GameManager.dialog.isShowing());
		key(-5);
		key(35);
		assertEquals(7, screen());
		assertEquals(0, GameManager.storage.getStageIndex());
		// After reloading everything, gold is the starting 1200 plus the collected cookies, and
		// the stored save still has flag 1 set.
		GameCore.initAll();
		assertEquals(1200 + cookies, SaveData.getGold());
		assertEquals(1, SaveTest.open(0).getFlag(1));
	}

	/**
	 * Reaches the clear scene (9) directly for stage 0 of pack row 1, with time seconds (stored as
	 * time * 100) and the given combo bonus.
	 */
	void clearWith(int time, int combo) {
		select(1);
		GameManager.storage.selectStage(0);
		GameData.setTimeLeft(time * 100);
		GameData.setBonus(combo);
		GameManager.changeScene(9, 0, 0, 0, true);
		frames(1);
		key(-5);
	}

	@Test
	public void rankFromTimeAndComboBonusDecidesWhetherTheNextStageOpens() {
		// 100 seconds and no combo give rank 6, and flag 1 stays 0, so the next stage stays
		// closed.
		clearWith(100, 0);
		assertEquals(6, ((StageScene) GameManager.currentScene).clearRank);
		assertEquals(0, GameManager.storage.getSaveManager().getFlag(1));
		key(-5);
		assertTrue(GameManager.dialog.isShowing());
		key(-5);
		key(-7);
		assertEquals(5, screen());
		// 620 seconds with combo 2 total 629 and rank 1, which opens the next stage and unlocks
		// character 1.
		clearWith(620, 2);
		StageScene s = (StageScene) GameManager.currentScene;
		assertEquals(629, s.totalScore);
		assertEquals(1, s.clearRank);
		assertEquals(1, GameManager.storage.getSaveManager().getFlag(1));
		assertTrue(CharacterData.isUnlocked(1));
		frames(1);
		key(-5);
		key(-5);
		assertEquals(7, screen());
		assertEquals(1, GameManager.storage.getStageIndex());
	}

	// normal stage 1, round 3 lists its product range as 8..2
	@Test
	public void sumsRoundTakesAnInvertedTableRangeTheRightWayRound() {
		PuzzleGame p = play(1);
		for (int r = 0; r < 2; r++) {
			for (int k = 0; k < 3; k++) {
				// Taps each of the three picked cards of the sums panel, for two rounds, reaching
				// round index 2.
				Rect4 card = BrainGame.cards[((BrainGame) p.mainPanel).picks[k].index].bounds;
				tap(new Point(card.left + 2, card.top + 52));
				ready();
			}
		}
		assertEquals(2, GameCore.getRoundIndex());
		assertEquals(2, BrainGame.minValues[BrainGame.OP_MUL]);
		assertEquals(8, BrainGame.maxValues[BrainGame.OP_MUL]);
	}

	/**
	 * A wrong tap must cost 10000 of extraTime; ready waits out its shake before the right tap
	 * must count.
	 */
	void wrongThenRight(PuzzleGame p, Point wrong, Point right) {
		int extra = MoveBar.extraTime;
		tap(wrong);
		assertEquals(-10000, MoveBar.extraTime - extra);
		ready();
		tap(right);
		assertEquals(1, p.answerCount);
	}

	// a sums round left during a wrong pick's shake: the next sums round still takes picks
	@Test
	public void sumsRoundLeftDuringAWrongPickStartsTheNextIdle() {
		PuzzleGame p = play(1);
		BrainGame sums = (BrainGame) p.mainPanel;
		// The first card index that is not among the picks is a wrong card.
		int j = 0;
		while (sums.isPickIndex(j))
			j++;
		tap(new Point(BrainGame.cards[j].bounds.left + 2, BrainGame.cards[j].bounds.top + 52));
		// Pauses during that wrong pick's shake and leaves to the main menu (scene 3) before the
		// next sums round.
		key(-6);
		key(-1);
		key(-5);
		key(-6);
		assertEquals(3, screen());
		p = play(1);
		Rect4 right = BrainGame.cards[((BrainGame) p.mainPanel).picks[0].index].bounds;
		tap(new Point(right.left + 2, right.top + 52));
		assertEquals(1, p.answerCount);
	}

	@Test
	public void wrongSumsAndOddColourPanelsTakePicks() {
		PuzzleGame p = play(1);
		assertFalse(SaveData.isMusicEnabled());
		BrainGame sums = (BrainGame) p.mainPanel;
		int j = 0;
		while (sums.isPickIndex(j))
			j++;
		Rect4 wrong = BrainGame.cards[j].bounds, right = BrainGame.cards[sums.picks[0].index].bounds;
		wrongThenRight(p, new Point(wrong.left + 2, wrong.top + 52), new Point(right.left + 2, right.top + 52));
		p = play(2);
		BrainGame2 colours = (BrainGame2) p.mainPanel;
		// Finds the first top-grid column not picked; 20 + j * 48 at y 66 is tapped as the wrong
		// pick.
		for (j = 0; colours.isPicked(colours.topGrid[0][j]); j++)
			;
		Point[] at = {new Point(), new Point()};
		// locateCard fills two points for the picked card, and the second is tapped as the right
		// pick.
		colours.locateCard(colours.pickedCards[0].cardIndex, at);
		wrongThenRight(p, new Point(20 + j * 48, 66), at[1]);
	}
}
