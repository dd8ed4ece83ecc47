import javax.microedition.lcdui.Image;

class HudPanel {
	Image menuBg;
	Image overlay;
	Image spriteSheet;
	static int[] slotIndices = new int[3];
	Image panelBg;
	static boolean showTop;
	Image cashDigits;
	Image wDigits;
	Image cashSmallDigits;
	static boolean showBottom;


	void setOverlay(Image img) {
		overlay = img;
	}

	public HudPanel(int[] states, Image data) {
		for (int i = 0; i < 3; i++)
			slotIndices[i] = states[i];

		loadImages(data);
		showTop = false;
		showBottom = true;
	}

	public HudPanel(int[] states, Image data, boolean flag) {
		for (int i = 0; i < 3; i++)
			slotIndices[i] = states[i];

		loadImages(data);
		showTop = flag;
		showBottom = true;
	}

	public HudPanel(int[] states, Image data, boolean flag, boolean flag1) {
		for (int i = 0; i < 3; i++)
			slotIndices[i] = states[i];
		loadImages(data);
		showTop = flag;
		showBottom = flag1;
	}

	void unloadImages() {
		GameUtil.releaseImage(menuBg);
		GameUtil.releaseImage(spriteSheet);
		GameUtil.releaseImage(panelBg);
		GameUtil.releaseImage(cashDigits);
		GameUtil.releaseImage(wDigits);
		GameUtil.releaseImage(cashSmallDigits);
	}

	void draw(int i, int j) {
		if (showTop) {
			GameUtil.graphics.drawImage(menuBg, i + 0, j + 229, 0);
		}
		if(overlay!=null) {
			GameUtil.graphics.drawImage(panelBg, i + 3, j + 0, 0);
			GameUtil.graphics.drawImage(overlay, i + 3+(panelBg.getWidth()-overlay.getWidth())/2, j + 0+(panelBg.getHeight()-overlay.getHeight())/2, 0);
		}
		drawSlots(i, j);
		if (showBottom) {
			drawCash(i, j);
		}
	}

	void reset() {
	}

	void setSlots(int[] states) {
		for (int i = 0; i < 3; i++)
			slotIndices[i] = states[i];
	}

	int slotAt(TouchEvent event) {
		Point pt = new Point();
		pt.x = event.x;
		pt.y = event.posY;

		if (pt.y >= 296) {
			return pt.x < 91 ? 0 : pt.x < 91 + 69 ? 1 : 2;
		} else {
			return -1;
		}
	}


	void loadImages(Image data) {
		menuBg = GameUtil.loadImage("Menu_Bg_02.png");
		spriteSheet = GameUtil.loadImage("Nevi_All_H24.png");
		overlay = data;
		panelBg = GameUtil.loadImage("Menu_Bg_04.png");
		cashDigits = GameUtil.loadImage("Number_1_Cash.png");
		wDigits = GameUtil.loadImage("Number_1_W10.png");
		cashSmallDigits = GameUtil.loadImage("Number_1_Cash_x.png");
	}

	void drawSlots(int i, int j) {
		int w = 91,w1=69,w2=80;
		int h = 24;
		GameUtil.graphics.drawRegion (spriteSheet, 0, slotIndices[0] * h, w, h, 0, 0, 296, 0);
		if(slotIndices[1]!=-1)
			GameUtil.graphics.drawRegion (spriteSheet, w, slotIndices[1] * h, w1, h, 0, w, 296, 0);
		else
			GameUtil.graphics.drawRegion (spriteSheet, 150, h, w1, h, 0, w, 296, 0);
		GameUtil.graphics.drawRegion (spriteSheet, w+w1,  slotIndices[2] * h, w2, h, 0, w+w1, 296, 0);
	}

	void drawCash(int i, int j) {
		int k = 0;
		k= GameCanvas.drawNumber (i +230, j+8+4, wDigits, SaveData.getGold(), 3, -2);
		k += cashSmallDigits.getWidth();
		GameUtil.graphics.drawImage(cashSmallDigits, i +230 - k, j+8+6, 0);
		k += cashDigits.getWidth();
		GameUtil.drawImage(cashDigits,i+230-k, j+8);
	}
}
