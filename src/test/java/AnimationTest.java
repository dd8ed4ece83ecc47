import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
		assertEquals(0, player.parseScript("anitest.txt"));
	}

	// the time since start, as advance() measures it
	void at(long ms) {
		player.lastTime = System.currentTimeMillis() - ms;
		player.advance();
	}

	@Test
	public void scriptIsReadIntoItsFrames() {
		assertEquals(3, player.getFrameCount());
		assertEquals(20, player.getWidth());
		assertEquals(10, player.getHeight());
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
		at(650);
		assertEquals(2, player.getCurrentFrame());
		assertFalse(player.isPlaying());
	}

	@Test
	public void loopWrapsAround() {
		player.start(true);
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
		player.setFrameSize(20, 20);
		int[] px = new int[1];
		screen.getRGB(px, 0, 1, 15, 15, 1, 1);
		assertEquals(0xFF0000, px[0] & 0xFFFFFF);
		screen.getRGB(px, 0, 1, 14, 14, 1, 1);
		assertEquals(0xFFFFFF, px[0] & 0xFFFFFF);
		Point pivot = new Point();
		player.getFrameValue(pivot);
		assertEquals(5, pivot.x);
		assertEquals(5, pivot.y);
		assertTrue(player.hasFrameValue(new Point(3, 3)));
		assertFalse(player.hasFrameValue(new Point(4, 4)));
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
			assertTrue(names[i], p.getFrameCount() >= 8);
			assertNotNull(names[i], p.frames[p.getFrameCount() - 1].images[0]);
		}
	}
}
