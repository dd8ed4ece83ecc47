/*
 * Sells either a character or an item. resetShop, called from resume, checks the current screen
 * and sets character mode and its price on screen 19, or item mode on screen 20. loadImages then
 * loads mode-specific menu images plus the buy bar, digits and text box. update drives a bobbing
 * text box, while paint draws the panel, buy bar and price. Fire or 5 sets state 2 and shows one
 * of two messages depending on whether gold covers the price; onDialogConfirm then deducts the
 * gold, saves and returns to the screen the shop came from. The right soft key returns without
 * buying.
 */
import javax.microedition.lcdui.Image;

class ShopScene extends Scene2 {
	static final int MODE_ZERO = 0;
	static final int MODE_ONE = 1;
	static final int MODE_TWO = 2;
	static final int MODE_THREE = 3;
	static int state;
	int spare;
	final int modeTwo = 2;
	final int modeThree = 3;
	static final int OPTION_ZERO = 0;
	static final int OPTION_TWO = 2;
	static final int OPTION_ZERO_B = 0;
	static final int OPTION_ONE = 1;
	int selectedIndex;
	HudPanel panel;
	Image menuBottom;
	Image menuText;
	Image buyBar;
	Image buyBarTinted;
	Image buyNumbers;
	Image buyText;
	Image textBackground;
	TextLines textLines;
	int frameCounter;
	int cursor;
	int bobOffset;
	boolean bobUp;
	boolean blinkOn;
	int shopMode;
	int price;
	/**
	 * Static so that cancelBuy knows whether to return to screen 19 or 20.
	 */
	static boolean characterShop;
	

	ShopScene() {
		textLines = new TextLines();
		this.loadImages();
		// state is static and shared; it is reset here and set to 2 by startBuy, and
		// onDialogConfirm acts only in that state.
		state =0;
	}

	void release() {
		this.panel.unloadImages();
		this.panel = null;
		GameUtil.releaseImage(this.menuBottom);
		GameUtil.releaseImage(this.menuText);
		GameUtil.releaseImage(this.buyBar);
		GameUtil.releaseImage(this.buyBarTinted);
		GameUtil.releaseImage(this.buyNumbers);
		GameUtil.releaseImage(this.buyText);
		GameUtil.releaseImage(this.textBackground);
	}

	void resume() {
		// The reset runs first because loadImages picks its images from the shopMode that
		// resetShop sets.
		this.resetShop();
		this.loadImages();
	}

	void resetShop() {
		this.cursor = 0;
		this.bobOffset = 0;
		this.bobUp = true;
		// Screens other than 19 and 20 leave shopMode and price unchanged.
		switch(GameManager.getCurrentScreen()) {
		case 19:
			characterShop = true;
			shopMode = 2;
			price = CharacterData.getCharacter(CharacterData.getSelected()).price;
			break;
		case 20:
			characterShop = false;
			shopMode = 3;
			price = Achievements.getItem(Achievements.getPending()).price;
		}

	}

	void loadImages() {
		switch(shopMode) {
		case 2:
			menuBottom = GameUtil.loadImage("Menu__2_4_Btm.png");
			menuText = GameUtil.loadImage("Menu_Text_05.png");
			break;
		case 3:
			menuBottom = GameUtil.loadImage("Menu__2_5_Btm.png");
			menuText = GameUtil.loadImage("Menu_Text_04.png");
		}

		panel = new HudPanel(new int[]{ 1, 3, 1 }, menuBottom, true, true);
		buyBar = GameUtil.loadImage("Buy_Bar.png");
		buyBarTinted = GameUtil.loadRecoloredImage("Buy_Bar.png", 16769649, 14606046);
		buyNumbers = GameUtil.loadImage("Buy_Number_W7.png");
		buyText = GameUtil.loadImage("Buy_Text_4.png");
		textBackground = GameUtil.loadImage("Obj_07.png");
	}

	void startBuy() {
		state = 2;
		this.confirmSelection();
	}

	void cancelBuy() {
		if(characterShop) {
			GameManager.changeScene(19, 0, 0, 0, true);
		} else {
			GameManager.changeScene(20, 0, 0, 0, true);
		}

	}

	void buyCharacter() {
		int gold = SaveData.getGold();
		int remaining = gold - price; //判断确认购买时，金币是否够
		if(remaining >= 0) {  //金币相减的结果大于0.下一步
			CharacterData.unlock(CharacterData.getSelected());  //获得职业状态为true
			// Gold is set and saved after unlocking, and the buy state is written before the
			// switch to screen 19; for example, gold 1000 and price 600 leave 400.
			SaveData.setGold(remaining);  //剩余金币
			SaveData.writeSave();
			CharacterData.writeBuyState();
			GameManager.changeScene(19, 0, 0, 0, true);
		}

	}

	void buySkin() {
		int gold = SaveData.getGold();
		int remaining = gold - this.price;  //判断确认购买时，金币是否够
		if(remaining >= 0) {
			// Follows the same flow as buyCharacter for the pending item, saving Achievements and
			// returning to screen 20; too little gold changes nothing.
			Achievements.getItem(Achievements.getPending()).unlocked = true;
			SaveData.setGold(remaining);
			SaveData.writeSave();  //将剩余金币存储
			Achievements.save();
			GameManager.changeScene(20, 0, 0, 0, true);
		}

	}

	void confirmBuyCharacter() {  //确认购买
		if(SaveData.getGold() >= this.price) {  //当前金币不少于购买所需金币
			// This check only picks which message to show; the gold is deducted later, in
			// buyCharacter.
			GameManager.showMessage("想要购买吗?", 1, 0);
		} else {
			GameManager.showMessage("曲奇不足.", 0, 0);
		}

	}

	void confirmBuySkin() {
		if(SaveData.getGold() >= this.price) {
			GameManager.showMessage("想要购买吗?", 1, 0);
		} else {
			GameManager.showMessage("曲奇不足.", 0, 0);
		}

	}

	int onKeyPressed(KeyEvent event) {
		switch(event.keyCode) {
		case GameCanvas.KEY_SOFT_RIGHT:
			this.cancelBuy();
			break;
		case GameCanvas.KEY_FIRE:
		case GameCanvas.DIGIT_5:
			this.startBuy();
		}

		return 0;
	}

	int onPointerMoved(TouchEvent touch) {
		return 0;
	}

	int onPointerReleased(TouchEvent touch) {
		return 0;
	}

	int update(int replay, int advance) {
		++frameCounter;
		
		// On every fifth call bobOffset steps 0, -1, -2, -3, climbs back to 0 and repeats, and
		// blinkOn toggles.
		if(frameCounter > 4) {
		frameCounter = 0;
		if(this.bobUp) {
			--this.bobOffset;
			if(this.bobOffset < -2) {
				this.bobUp = false;
			}
		} else {
			++this.bobOffset;
			if(this.bobOffset == 0) {
				this.bobUp = true;
			}
		}
		this.blinkOn = !this.blinkOn;
		}

		// super.update then runs the shared transition state machine.
		this.panel.reset();
		super.update(replay, advance);
		return 0;
	}

	int paint(int x, int y) {
		this.panel.draw(0, 0);
		GameUtil.graphics.drawImage(this.menuText, 12, 55, 0);
		switch(this.shopMode) {
		case 2:
			int row;
			for(row = 0; row < 2; ++row) {
				if(this.cursor == row) {
					// Only the cursor row gets the bar, centred on x = 120, starting at y = 89 and
					// 21 px lower per row.
					GameUtil.graphics.drawImage(this.buyBar, 120 - this.buyBar.getWidth() / 2, 89 + row * 21, 0);
				}
			}

			this.drawPrice(120, 89);
			break;
		case 3:
			for(int option = 0; option < 1; ++option) {
				if(this.cursor == option) {
					GameUtil.graphics.drawImage(this.buyBar, 120 - this.buyBar.getWidth() / 2, 89 + option * 21, 0);
				}
			}

			this.drawPrice(120, 89);
			break;
		default:
			break;
		}

		GameUtil.graphics.drawImage(this.textBackground, 8, 183 + bobOffset, 0);
		// The label moves with the same bob offset as its background.
		GameUtil.drawText(CharacterData.characterTable[this.cursor].label, 28, 213 + bobOffset, 16, 10,  0, 6, 0);
		return 0;
	}

	void drawPrice(int x, int y) {
		GameUtil.graphics.drawImage(this.buyText, x - 70, y, 0);
		// The number's x is x plus the width of buyText minus 185; for example, 120 + 100 - 185 =
		// 35 for a 100-px-wide image.
		GameCanvas.drawNumber(x + this.buyText.getWidth() - 185, y, this.buyNumbers, this.price, 1, 0);

	}

	void drawBuyRow(Image image, int x, int y, int width, int height, int anchor) {
		GameUtil.graphics.drawImage(image, 50, y, 0);
		GameCanvas.drawNumber(72, y, this.buyNumbers, 600, 1, 0);
		}


	void onDialogConfirm() {
		// Acts only after startBuy has set state 2, and only when the cursor is 0.
		if(state == 2) {
			switch(this.shopMode) {
			case 2:
				switch(this.cursor) {
				case 0:
					this.buyCharacter();
				}
				break;
			case 3:
				switch(this.cursor) {
				case 0:
					this.buySkin();
				}
			}
		}

	}

	void confirmSelection() {
		switch(this.shopMode) {
		case 2:
			switch(this.cursor) {
			case 0:
				this.confirmBuyCharacter();
			}
			break;
		case 3:
			switch(this.cursor) {
			case 0:
				this.confirmBuySkin();
			}
		}

	}
	
}
