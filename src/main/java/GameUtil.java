/*
 * Static helpers for the whole game: drawing through the shared graphics field, text wrapping, a
 * shared Random, small integer maths, and reading jar resources and big-endian ints. graphics must
 * be set before any draw call, and drawText also reads screenWidth.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// 全静态工具类: 画图, 文字, 随机数, 存档字节
class GameUtil {
	static Graphics graphics;
	static int screenWidth;
	static int screenHeight;
	// 调试开关
	static boolean unlockAll = false;
	static boolean unlockExtra = false;
	static Random rnd = new Random();

	/**
	 * Loads from the jar root; any failure prints the name and yields null, which the draw helpers
	 * skip.
	 */
	static Image loadImage(String name) {
		try {
			return Image.createImage("/" + name);
		} catch (Exception e) {
			System.out.println("loadImage: " + name);
			return null;
		}
	}

	// 图片由GC回收
	static void releaseImage(Image img) {
	}

	// 把颜色from换成to
	static Image loadRecoloredImage(String name, int from, int to) {
		Image img = loadImage(name);
		if (img == null) return null;
		int w = img.getWidth(), h = img.getHeight();
		int[] px = new int[w * h];
		img.getRGB(px, 0, w, 0, 0, w, h);
		// Matches on RGB only and keeps each pixel's alpha: with from 0xFF0000 and to 0x00FF00, a
		// pixel 0x80FF0000 becomes 0x8000FF00.
		for (int i = 0; i < px.length; i++)
			if ((px[i] & 0xFFFFFF) == (from & 0xFFFFFF)) px[i] = (px[i] & 0xFF000000) | (to & 0xFFFFFF);
		return Image.createRGBImage(px, w, h, true);
	}

	static void drawImage(Image img, int x, int y) {
		if (img != null) graphics.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	// 只画左上角 w x h
	static void drawImage(Image img, int x, int y, int w, int h) { drawRegion(img, x, y, w, h, 0, 0); }

	static void drawRegion(Image img, int dx, int dy, int w, int h, int sx, int sy) {
		if (img != null) graphics.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	static void drawFirstFrame(Image img, int x, int y, int frameWidth) {
		if (img != null) drawRegion(img, x, y, frameWidth, img.getHeight(), 0, 0);
	}

	// 平铺到 w x h
	static void drawImageSized(Image img, int x, int y, int w, int h) {
		if (img == null) return;
		int cx = graphics.getClipX(), cy = graphics.getClipY(), cw = graphics.getClipWidth(), ch = graphics.getClipHeight();
		// clipRect intersects with the saved clip, so edge tiles are cut at w and h: a 16-pixel
		// tile over w 40 draws at 0, 16 and 32, and the last tile is cut to 8 pixels.
		graphics.clipRect(x, y, w, h);
		for (int j = 0; j < h; j += img.getHeight())
			for (int i = 0; i < w; i += img.getWidth())
				graphics.drawImage(img, x + i, y + j, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(cx, cy, cw, ch);
	}

	// 按时间循环播放帧
	static void drawImageSet(Image[] frames, int x, int y) {
		// The index comes from the wall clock at 150 ms per frame, so sets drawn at the same
		// moment stay in step: at 1000 ms with 3 frames, 1000 / 150 = 6 and 6 % 3 = 0.
		if (frames != null) drawImage(frames[(int) (System.currentTimeMillis() / 150 % frames.length)], x, y);
	}

	// 准星圆环
	static void drawCircle(int cx, int cy, int r, int rgb) {
		graphics.setColor(rgb);
		graphics.drawArc(cx - r, cy - r, r * 2, r * 2, 0, 360);
	}

	static void drawHorizontalLine(int y, int x1, int x2) { graphics.drawLine(x1, y, x2, y); }

	static void drawVerticalLine(int x, int y1, int y2) { graphics.drawLine(x, y1, x, y2); }

	// 用当前颜色半透明盖住, level 0..32
	static void drawFade(Rect4 r, int level) {
		if (level <= 0 || r.getWidth() <= 0) return;
		int[] row = new int[r.getWidth()];
		// Alpha scales level into 0..255 over the current colour's RGB: level 16 gives 127, and
		// any level above 32 is capped at 255.
		int c = (MathUtil.min(level, 32) * 255 / 32) << 24 | (graphics.getColor() & 0xFFFFFF);
		for (int i = 0; i < row.length; i++) row[i] = c;
		for (int y = r.top; y < r.bottom; y++) graphics.drawRGB(row, 0, row.length, r.left, y, row.length, 1, true);
	}

	// 在sep处和宽度处折行, 结果放进out
	static void wrapText(String text, TextLines out, int width, String sep) {
		out.lines.reset();
		if (text == null) return;
		Font f = graphics != null ? graphics.getFont() : Font.getDefaultFont();
		// Each separator-delimited segment yields at least one line, so an empty text or a
		// trailing separator adds an empty line.
		for (int start = 0; start <= text.length(); ) {
			int end = text.indexOf(sep, start);
			if (end < 0) end = text.length();
			int s = start;
			do {
				// Greedy fit: the line grows while one more character still fits; if not even one
				// fits, one character is forced so the loop always advances.
				int e = s;
				while (e < end && f.substringWidth(text, s, e - s + 1) <= width) e++;
				if (e == s && e < end) e++;
				out.addLine(text.substring(s, e));
				s = e;
			} while (s < end);
			start = end + sep.length();
		}
	}

	// 从firstLine起最多画maxLines行, 当前颜色; pad: 右边多留的宽度
	static void drawText(String text, int x, int y, int lineHeight, int maxLines, int firstLine, int pad, int flags) {
		if (text == null) return;
		TextLines t = new TextLines();
		// The usable width is the screen less a margin of x on each side and the extra pad.
		wrapText(text, t, screenWidth - x * 2 - pad, "/r/n");
		for (int i = firstLine; i < t.getLineCount() && i - firstLine < maxLines; i++)
			graphics.drawString(t.lines.getNameAt(i, ""), x, y + (i - firstLine) * lineHeight, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Reseeding the shared generator repeats its sequence; the obstacle tests seed 1 before a
	 * stage so placements come out the same.
	 */
	static void setSeed(int seed) { rnd.setSeed(seed); }

	// a..b, 含b
	static int randomInt(int a, int b) { return b <= a ? a : a + rnd.nextInt(b - a + 1); }

	// a..b-1, 不含b (Gameplay用作下标)
	static int randomRange(int a, int b) { return b <= a ? a : a + rnd.nextInt(b - a); }

	static int clamp(int v, int lo, int hi) { return v < lo ? lo : (v > hi ? hi : v); }

	static int abs(int v) { return v < 0 ? -v : v; }

	/**
	 * An exp of 0 or less returns 1, and large results wrap as int.
	 */
	static int pow(int base, int exp) {
		int r = 1;
		for (int i = 0; i < exp; i++) r *= base;
		return r;
	}

	// 角度制, 放大1000
	static int sin(int deg) { return (int) (Math.sin(Math.toRadians(deg)) * 1000); }

	/**
	 * Both sin and cos truncate toward zero, so sin(90) gives 1000 and cos(180) gives -1000.
	 */
	static int cos(int deg) { return (int) (Math.cos(Math.toRadians(deg)) * 1000); }

	// 冰块落下的斜率 (x1000), 不为0
	static int speedScale(int n) { return (n == 0 ? 1 : n) * 1000; }

	// 4字节大端
	static int readInt(int old, byte[] data, int off) {
		// Returns old when fewer than four bytes remain from off; bytes 00 00 01 02 give 258.
		if (data == null || data.length < off + 4) return old;
		return (data[off] & 0xFF) << 24 | (data[off + 1] & 0xFF) << 16 | (data[off + 2] & 0xFF) << 8 | (data[off + 3] & 0xFF);
	}

	static void writeInt(int v, char[] buf, int off) {
		// Stores each byte as a char in 0..255, high byte first, the order readInt reads.
		for (int i = 0; i < 4; i++) buf[off + i] = (char) ((v >> (24 - i * 8)) & 0xFF);
	}

	// 读jar里的资源, 没有返回null
	static byte[] readFile(String name, int off) {
		try {
			InputStream in = GameUtil.class.getResourceAsStream("/" + name);
			if (in == null) return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// Copies in 1024-byte chunks; a missing resource or any exception yields null.
			for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	static String readText(String name, int off) {
		byte[] b = readFile(name, off);
		return b == null ? null : new String(b);
	}
}
