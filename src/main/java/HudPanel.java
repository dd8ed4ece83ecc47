/*
 * Draws the bottom navigation bar and cash readout: three slot images cut from a sprite sheet with
 * 24-pixel rows at y 296, an optional panel with a centred overlay, an optional menu background,
 * and the gold amount right-aligned at x+230. Slot choices live in a static array shared by every
 * instance, so constructing any panel or calling setSlots on it changes what all panels draw.
 * slotAt maps a touch to the same three columns.
 */
import javax.microedition.lcdui.Image;

class HudPanel {
	Image menuBg;
	Image overlay;
	Image spriteSheet;
	static int[] slotIndices = new int[3];
	Image panelBg;
	static boolean showMenuBg;
	Image cashDigits;
	Image wDigits;
	Image cashSmallDigits;
	static boolean showCash;


	void setOverlay(Image img) {
		overlay = img;
	}

	public HudPanel(int[] indices, Image overlayImage) {
		for (int i = 0; i < 3; i++)
			slotIndices[i] = indices[i];

		loadImages(overlayImage);
		showMenuBg = false;
		showCash = true;
	}

	public HudPanel(int[] indices, Image overlayImage, boolean withMenuBg) {
		for (int i = 0; i < 3; i++)
			slotIndices[i] = indices[i];

		loadImages(overlayImage);
		showMenuBg = withMenuBg;
		showCash = true;
	}

	public HudPanel(int[] indices, Image overlayImage, boolean withMenuBg, boolean withCash) {
		for (int i = 0; i < 3; i++)
			slotIndices[i] = indices[i];
		loadImages(overlayImage);
		showMenuBg = withMenuBg;
		showCash = withCash;
	}

	/**
	 * Releases the images loadImages loaded; the overlay passed in by the caller is not released.
	 */
	void unloadImages() {
		GameUtil.releaseImage(menuBg);
		GameUtil.releaseImage(spriteSheet);
		GameUtil.releaseImage(panelBg);
		GameUtil.releaseImage(cashDigits);
		GameUtil.releaseImage(wDigits);
		GameUtil.releaseImage(cashSmallDigits);
	}

	void draw(int x, int y) {
		if (showMenuBg) {
			GameUtil.graphics.drawImage(menuBg, x, y + 229, 0);
		}
		// The panel background is drawn only when there is an overlay, and the overlay is centred
		// on it, e.g. a 200-wide panel and a 100-wide overlay put the overlay at x+3+50.
		if(overlay!=null) {
			GameUtil.graphics.drawImage(panelBg, x + 3, y, 0);
			GameUtil.graphics.drawImage(overlay, x + 3+(panelBg.getWidth()-overlay.getWidth())/2, y+(panelBg.getHeight()-overlay.getHeight())/2, 0);
		}
		drawSlots(x, y);
		if (showCash) {
			drawCash(x, y);
		}
	}

	void reset() {
	}

	void setSlots(int[] indices) {
		for (int i = 0; i < 3; i++)
			slotIndices[i] = indices[i];
	}

	int slotAt(TouchEvent event) {
		Point pt = new Point();
		pt.x = event.x;
		pt.y = event.y;

		if (pt.y >= 296) {
			// Columns match drawSlots: x below 91 is slot 0, 91-159 is slot 1, 160 and above is
			// slot 2. Touches with y above 296 return -1.
			return pt.x < 91 ? 0 : pt.x < 91 + 69 ? 1 : 2;
		} else {
			return -1;
		}
	}


	void loadImages(Image overlayImage) {
		menuBg = GameUtil.loadImage("Menu_Bg_02.png");
		spriteSheet = GameUtil.loadImage("Nevi_All_H24.png");
		overlay = overlayImage;
		panelBg = GameUtil.loadImage("Menu_Bg_04.png");
		cashDigits = GameUtil.loadImage("Number_1_Cash.png");
		wDigits = GameUtil.loadImage("Number_1_W10.png");
		cashSmallDigits = GameUtil.loadImage("Number_1_Cash_x.png");
	}

	void drawSlots(int x, int y) {
		// Slot widths 91, 69 and 80 add up to 240 pixels, and each slot's sheet row is its index
		// times the 24-pixel height.
		int w = 91,w1=69,w2=80;
		int h = 24;
		GameUtil.graphics.drawRegion (spriteSheet, 0, slotIndices[0] * h, w, h, 0, 0, 296, 0);
		// When slot 1 is -1, a fixed cell at (150,24) on the sheet is drawn instead.
		if(slotIndices[1]!=-1)
			GameUtil.graphics.drawRegion (spriteSheet, w, slotIndices[1] * h, w1, h, 0, w, 296, 0);
		else
			GameUtil.graphics.drawRegion (spriteSheet, 150, h, w1, h, 0, w, 296, 0);
		GameUtil.graphics.drawRegion (spriteSheet, w+w1,  slotIndices[2] * h, w2, h, 0, w+w1, 296, 0);
	}

	void drawCash(int x, int y) {
		int width = 0;
		// The number ends at x+230 and the two cash images are placed to its left. Example: a
		// 26-pixel number and an 8-pixel small image put that image at x+230-34, just before the
		// digits.
		width= GameCanvas.drawNumber (x +230, y+8+4, wDigits, SaveData.getGold(), 3, -2);
		width += cashSmallDigits.getWidth();
		GameUtil.graphics.drawImage(cashSmallDigits, x +230 - width, y+8+6, 0);
		width += cashDigits.getWidth();
		GameUtil.drawImage(cashDigits,x+230-width, y+8);
	}
}
