/*
 * Tests AnimationPlayer against small test scripts: parsing into frames, timed playback, drawing
 * and hit tests around the pivot, and colour merging at load. It also checks ColorUtil channels
 * and how GameManager.showMessage lays dialog text into ColorTextLayout's cache. Host.start runs
 * before each test, so a Graphics and a screen size always exist.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// AnimationPlayer reads an ani_*.txt script into Frames and plays them by their durations
public class AnimationTest {
	AnimationPlayer player;

	@Before
	public void setUp() {
		Host.start();
		player = new AnimationPlayer();
		// parseScript returns 0 on success and -1 for a missing file.
		assertEquals(0, player.parseScript("anitest.txt"));
	}

	// the time since start, as advance() measures it
	void at(long ms) {
		// Backdates lastTime so the next advance sees exactly ms elapsed, which keeps the playback
		// checks independent of real timing.
		player.lastTime = System.currentTimeMillis() - ms;
		player.advance();
	}

	@Test
	public void scriptIsReadIntoItsFrames() {
		assertEquals(3, player.getFrameCount());
		assertEquals(20, player.getWidth());
		assertEquals(10, player.getHeight());
		// The total duration is the sum of the frames' durations.
		assertEquals(600, player.getTotalDuration());
		Frame second = player.frames[1];
		assertEquals(300, second.getDuration());
		assertEquals(2, second.count);
		assertNotNull(second.images[1]);
		assertEquals(0, second.imageX[1]);
		assertEquals(4, second.imageY[1]);
		assertEquals(10, second.imageX[0]);
		assertEquals(2, player.frames[2].imageX[0]);
	}

	@Test
	public void singlePlayAdvancesByDurationsAndStops() {
		player.start(false);
		at(100);
		assertEquals(0, player.getCurrentFrame());
		at(250);
		assertEquals(1, player.getCurrentFrame());
		at(550);
		assertEquals(2, player.getCurrentFrame());
		assertTrue(player.isPlaying());
		// 650 ms is past the 600 ms total, so a single play holds the last frame and stops
		// playing.
		at(650);
		assertEquals(2, player.getCurrentFrame());
		assertFalse(player.isPlaying());
	}

	@Test
	public void loopWrapsAround() {
		player.start(true);
		// Looping wraps: 650 ms is 50 ms into the second cycle (frame 0), and 850 ms is 250 ms in,
		// the same frame 1 that a single play shows at 250.
		at(650);
		assertEquals(0, player.getCurrentFrame());
		at(850);
		assertEquals(1, player.getCurrentFrame());
		assertTrue(player.isPlaying());
	}

	@Test
	public void frameIsDrawnAndHitAroundItsPivot() {
		Image screen = Image.createImage(40, 40);
		GameUtil.graphics = screen.getGraphics();
		player.start(false);
		player.draw(20, 20);
		int[] px = new int[1];
		// Drawing at (20, 20) with pivot (5, 5) shifts the frame by -5, so its red pixel lands at
		// (15, 15) while (14, 14) keeps the new image's white.
		screen.getRGB(px, 0, 1, 15, 15, 1, 1);
		assertEquals(0xFF0000, px[0] & 0xFFFFFF);
		screen.getRGB(px, 0, 1, 14, 14, 1, 1);
		assertEquals(0xFFFFFF, px[0] & 0xFFFFFF);
		Point pivot = new Point();
		player.getPivot(pivot);
		assertEquals(5, pivot.x);
		assertEquals(5, pivot.y);
		// contains takes points in the frame's layout coordinates, not screen coordinates.
		assertTrue(player.contains(new Point(3, 3)));
		assertFalse(player.contains(new Point(4, 4)));
	}

	@Test
	public void missingScriptIsRefused() {
		assertEquals(-1, new AnimationPlayer().parseScript("ani_none.txt"));
	}

	@Test
	public void everyShippedScriptLoadsWithItsImages() {
		String[] names = { "pointer", "charic_activate", "charic_clear_1", "closed_box", "cookie_charic", "check_1",
				"charic_dance_big", "clear_gold_effect", "monster_normal", "monster_hit", "curtain_wind", "crack_ice",
				"ice_charic", "cat", "cat_mirror", "dummy_charic", "dark_charic", "dark_charic_pointer" };
		for (int i = 0; i < names.length; i++) {
			AnimationPlayer p = new AnimationPlayer();
			assertEquals(names[i], 0, p.parseScript("ani_" + names[i] + ".txt"));
			// Each shipped script needs at least 8 frames and a loaded first image in its last
			// frame.
			assertTrue(names[i], p.getFrameCount() >= 8);
			assertNotNull(names[i], p.frames[p.getFrameCount() - 1].images[0]);
		}
	}

	// colour options for the whole animation join the colour given to load; like colour changes merge into one
	@Test
	public void animationColourOptionsJoinTheColourGivenToLoad() {
		ColorEffect base = new ColorEffect();
		base.setDelta((char) 1, (char) 2, (char) 3);
		AnimationPlayer p = new AnimationPlayer();
		assertEquals(0, p.load("anitest_opt.txt", true, base));
		ColorEffect c = p.frames[0].color;
		// Base deltas of 1, 2 and 3 come out as 6, 8 and 10 once they are joined with the script's
		// options.
		assertEquals(6, c.redDelta);
		assertEquals(8, c.greenDelta);
		assertEquals(10, c.blueDelta);
		ByteRecord[] change = { new ByteRecord() };
		change[0].fromRed = 1;
		change[0].fromGreen = 2;
		change[0].fromBlue = 3;
		change[0].toRed = 4;
		change[0].toGreen = 5;
		base.setEntries(1, change);
		p = new AnimationPlayer();
		assertEquals(0, p.load("anitest_clr.txt", true, base));
		c = p.frames[0].color;
		// A colour change that matches the base's single change merges into it, keeping one entry,
		// and the base red delta of 1 survives.
		assertEquals(1, c.colorCount);
		assertEquals(3, c.fromRgb[0].blue);
		assertEquals(5, c.toRgb[0].green);
		assertEquals(1, c.redDelta);
	}

	@Test
	public void channelsOfAPackedColour() {
		int c = ColorUtil.packRgb(200, 100, 50);
		assertEquals(100, ColorUtil.greenOf(c));
		assertEquals(50, ColorUtil.blueOf(c));
	}

	// a dialog message is laid out afresh in lines no wider than 140 pixels
	@Test
	public void dialogMessageWrapsWithinItsWidth() {
		Font font = Font.getDefaultFont();
		String msg = "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u6e38\u620f\u65e0\u6cd5\u7ee7\u7eed. \u6269\u5927\u7a7a\u95f4\u540e\u518d\u8bd5\u5427 1/2";
		GameManager.showMessage(msg, 0, 0);
		// Showing the same message twice still leaves two cache entries, so each call rebuilds the
		// layout rather than appending to it.
		GameManager.showMessage(msg, 0, 0);
		assertEquals(2, ColorTextLayout.cache.getCount());
		int n = ColorTextLayout.cache.headAnimState(null).length;
		AnimState second = ColorTextLayout.cache.tailAnimState(null);
		assertEquals(n, second.start);
		assertEquals(msg.length() - n, second.length);
		assertEquals(font.stringWidth(msg.substring(0, n)), ColorTextLayout.resultWidth);
		assertTrue(ColorTextLayout.resultWidth <= 140);
		// The first line is greedy: it fits in 140 pixels but one more character would not, and
		// the second line holds the rest.
		assertTrue(font.stringWidth(msg.substring(0, n + 1)) > 140);
	}

	// a colour tag colours the text up to its closing tag; one left open ends the message
	@Test
	public void dialogMessageColourTags() {
		Font font = Font.getDefaultFont();
		GameManager.showMessage("a<COLOR=CLR_YELLOW>b</COLOR>c<COLOR=CLR_RED", 0, 0);
		// The unclosed tag ends the message, leaving three runs a, b and c; run b is yellow and
		// starts after the width of a.
		assertEquals(3, ColorTextLayout.cache.getCount());
		ColorTextLayout.cache.headAnimState(null);
		AnimState run = ColorTextLayout.cache.nextAnimState(null);
		assertEquals(ColorUtil.packRgb(255, 255, 0), run.color);
		assertEquals(font.stringWidth("a"), run.x);
		assertEquals(font.stringWidth("a") + font.stringWidth("b") + font.stringWidth("c"), ColorTextLayout.resultWidth);
	}
}
