/*
 * Shows a menu scene that lists packs in four visible rows, with a bouncing check-mark animation
 * on the selected row and the player's gold in the corner. The constructor loads images, starts
 * the check animation and takes the pack list from the catalog session. On resume, the saved
 * history value is decoded into page and row, and layoutPacks loads each pack image through
 * setPackEntry. Up and down keys move cursorRow, fire opens the pack whose id setPackEntry last
 * stored, and soft-right leaves to scene 3. Each update flips blinkPhase every seven frames, and
 * paint uses it to shift the selected row.
 */
import javax.microedition.lcdui.Image;

class PackMenuScreen extends Scene2
{
	Image naviImage;
	Image menuFrameImage;
	AnimationPlayer checkAnim;
	Image backgroundImage;
	int scrollOffset;
	/**
	 * Static, so the cursor row is shared by every instance and outlives a recreated screen; it
	 * starts at row 1.
	 */
	static int cursorRow = 1;
	int frameCounter;
	int blinkPhase;
	Image cashIconImage;
	Image numberImage;
	Image cashXImage;
	GameViews packList = new GameViews();
	int pageIndex;
	int pendingIndex = -1;
	int pageSize = 10;
	Image menuBottomImage;
	HudPanel menuBottomFrame;
	/**
	 * One image per pack id, stored at index packId - 1, so ids 1 to 5 fit.
	 */
	Image[] packImages = new Image[5];
	static int state;
	static int entryLevel;
	static int packStatus;
	static int loadedPackId;
	static boolean hasPendingPack;
	static boolean busy;
	static boolean active;
	Image packlistNewImage;
	Image packBoxImage;
	Image packBadgeImage;
	Image packLockImage;
	Image packSelectImage;
	Image packHighlightImage;

	int getSelectedIndex()
	{
		return getSelectionId();
	}

	void setActive(boolean active)
	{
		// The field is static, so this writes the one class-wide flag.
		this.active = active;
	}

	void releaseImages()
	{
		GameUtil.releaseImage(packlistNewImage);
		GameUtil.releaseImage(packBoxImage);
		GameUtil.releaseImage(packBadgeImage);

		for (int j = 0; j < packImages.length; j++)
		{
			packImages[j] = null;
		}
		// After this the array is gone, so setPackEntry and drawPackSlot for slots above 0 must
		// not run again on this instance.
		packImages = null;

		GameUtil.releaseImage(packLockImage);
		GameUtil.releaseImage(packSelectImage);
		GameUtil.releaseImage(packHighlightImage);
	}

	/**
	 * A null entry is ignored; otherwise the pack id, level and status overwrite the shared
	 * statics, so the last entry passed decides which pack openSelectedPack starts.
	 */
	void setPackEntry(MenuEntry entry)
	{
		if (entry == null)
		{
			return;
		}
		loadedPackId = entry.packId;

		// Requires packId between 1 and packImages.length, or the store goes out of bounds.
		packImages[loadedPackId - 1] = GameUtil.loadImage(entry.imageFile);
		entryLevel = entry.level;
		packStatus = PackListManager.getPackStatus(entry.packId);
		busy = false;
		hasPendingPack = true;
	}

	int onKeyReleased(KeyEvent keyEvent)
	{
		return 0;
	}

	PackMenuScreen()
	{
		menuBottomImage = GameUtil.loadImage("Menu_4_Btm.png");
		menuBottomFrame = new HudPanel(new int[] { 1, 1, 1 }, menuBottomImage);

		loadedPackId = 0;
		active = false;
		state = 0;
		entryLevel = 0;
		packStatus = 0;
		hasPendingPack = false;
		busy = false;

		packlistNewImage = GameUtil.loadImage("Packlist_NewList.png");
		packBoxImage = GameUtil.loadImage("Packlist_Pack_Box.png");

		naviImage = GameUtil.loadImage("Nevi_All_H24.png");

		menuFrameImage = GameUtil.loadImage("Menu__1_1.png");
		checkAnim = new AnimationPlayer();
		checkAnim.setTimer(GameCanvas.gameTimer);
		checkAnim.parseScript("ani_check_1.txt");
		checkAnim.start(false);

		backgroundImage = GameUtil.loadImage("Menu_Bg_04.png");

		cashIconImage = GameUtil.loadImage("Number_1_Cash.png");
		numberImage = GameUtil.loadImage("Number_1_W10.png");
		cashXImage = GameUtil.loadImage("Number_1_Cash_x.png");

		loadPackList();
	}

	/**
	 * Static slot index that paint sets before each drawPackSlot call, because drawPackSlot takes
	 * only coordinates.
	 */
	static int drawIndex;

	int drawPackSlot(int offsetX, int offsetY)
	{
		// slot 0 is the "new list" entry, the others show loaded pack images
		if (drawIndex == 0)
		{
			GameUtil.drawImage(packlistNewImage, offsetX, offsetY);
			GameUtil.drawImage(packBoxImage, offsetX, offsetY);
		}
		else
		{
			GameUtil.drawImage(packImages[drawIndex - 1], offsetX, offsetY);
			// The box frame is drawn after the pack image so it sits on top.
			GameUtil.drawImage(packBoxImage, offsetX, offsetY);
		}

		return 0;
	}

	void release()
	{
		releaseImages();
		menuBottomImage = null;
		menuBottomFrame = null;
		GameUtil.releaseImage(naviImage);
		GameUtil.releaseImage(menuFrameImage);
		checkAnim.clearFrames();
		checkAnim = null;
		GameUtil.releaseImage(backgroundImage);
		GameUtil.releaseImage(cashIconImage);
		GameUtil.releaseImage(numberImage);
		GameUtil.releaseImage(cashXImage);

		packList = null;
	}

	/**
	 * Example: a saved value of 23 gives page 2, row 3; a saved -1 gives page 0 and row -1, which
	 * is clamped to 0.
	 */
	void restoreSelection()
	{
		setActive(false);

		// stored value encodes page * 10 + row
		int saved = GameManager.getHistory(Scene2.sceneId);
		pageIndex = saved / 10;
		cursorRow = saved % 10;

		if (cursorRow <= 0)
		{
			cursorRow = 0;
		}

		setActive(true);
		layoutPacks();
	}

	/**
	 * Example: 11 entries give count 2; with cursorRow 1, scrollOffset = max(1, -1) = 1, then
	 * cursorRow < 4 resets it to 0.
	 */
	void layoutPacks()
	{
		int count = packList.count.value % 9;
		scrollOffset = MathUtil.max(cursorRow, count - 4 + 1);
		for (int i = 0; i < count; i++)
		{
			setPackEntry(packList.entries[pageIndex * 9 + i]);
		}
		for (int i = count + 1; i < 10; i++)
		{
			setPackEntry(null);
		}
		if (cursorRow < 4)
			scrollOffset = 0;
	}

	/**
	 * Uses the same page * 10 + row encoding that restoreSelection decodes.
	 */
	int getSelectionId()
	{
		return pageIndex * 10 + cursorRow;
	}

	void loadPackList()
	{
		packList = PackCatalog.getSession();
	}

	/**
	 * Every branch returns 0, and the check animation restarts after a move so it replays on the
	 * new row.
	 */
	int onKeyPressed(KeyEvent keyEvent)
	{
		switch (keyEvent.keyCode)
		{
		case GameCanvas.KEY_UP:
		case GameCanvas.DIGIT_2:
			GameCanvas.playMusic(GameCanvas.SOUND_01, false);
			setActive(false);
			cursorRow--;
			if (cursorRow < 0)
			{
				// Wrapping up from row 0 jumps to the entry count mod 9; e.g. 11 entries give row
				// 2 and scrollOffset max(0, -1) = 0.
				cursorRow = packList.count.value % 9;
				scrollOffset = MathUtil.max(0, cursorRow - 4 + 1);
			}
			setActive(true);
			checkAnim.start(false);
			break;

		case GameCanvas.KEY_FIRE:
		case GameCanvas.DIGIT_5:
			openSelectedPack();
			break;

		case GameCanvas.KEY_DOWN:
		case GameCanvas.DIGIT_8:
			GameCanvas.playMusic(GameCanvas.SOUND_01, false);
			setActive(false);
			cursorRow++;
			// Moving down past row 3 wraps to the first row and clears scrolling.
			if (cursorRow > 3)
			{
				cursorRow = 0;
				scrollOffset = 0;
			}
			setActive(true);
			checkAnim.start(false);
			break;
			
		case GameCanvas.KEY_SOFT_RIGHT:
			// Soft-right changes to scene 3, the same scene the title screen opens.
			GameManager.changeScene(3, 0, 0, 0, true);
			break;
		}
		return 0;
	}

	void openSelectedPack()
	{
		GameCanvas.playMusic(GameCanvas.SOUND_02, false);

		// Starts storage with loadedPackId, not cursorRow, so the pack is the one setPackEntry
		// stored last.
		GameManager.storage.start(loadedPackId);
		GameManager.changeScene(5, 0, 0, 0, true);
	}

	int onPointerMoved(TouchEvent event)
	{
		return 0;
	}

	int onPointerReleased(TouchEvent event)
	{
		return 0;
	}

	int update(int elapsed, int extra)
	{
		// Example: blinkPhase stays 0 for seven calls, then 1 for the next seven.
		frameCounter++;
		// toggle the highlight bounce every 7 frames
		if (frameCounter >= 7)
		{
			blinkPhase ^= 1;
			frameCounter = 0;
		}

		checkAnim.advance();

		super.update(elapsed, extra);
		return 0;
	}
	
	int paint(int offsetX, int offsetY)
	{
		drawNavi(0, 0);
		GameUtil.drawImage(backgroundImage, 3, 0);
		GameUtil.drawImage(menuFrameImage, 20, 10);

		// Selected row drops 2 pixels while blinkPhase is 1.
		int yoffset = blinkPhase * 2;
		int bob;
		for (int i = 0; i < 4; i++)
		{
			drawIndex = i;
			bob = 0;
			if (i + scrollOffset >= 0)
			{
				// the selected row bounces with the blink phase
				if (cursorRow == i + scrollOffset)
				{
					bob = yoffset;
				}
			}
			this.drawPackSlot(25, 68 + i * 53 + bob);
		}

		// Example: cursorRow 2, scrollOffset 0, blinkPhase 1 puts the check at y = 68 + 106 + 24 +
		// 2 + 3 = 203, centred horizontally.
		checkAnim.draw(GameUtil.screenWidth >> 1, 68 + (cursorRow - scrollOffset) * 53 + 24 + yoffset + 3);
		drawCashCounter(50, 0);

		return 0;
	}

	void drawNavi(int x, int y)
	{
		drawNaviIcon(3, 1, 3);
	}

	/**
	 * The source region and target position are constants; the three arguments do not change what
	 * is drawn.
	 */
	void drawNaviIcon(int p1, int p2, int p3)
	{
		GameUtil.drawRegion(naviImage, 180, 296, 60, 24, 180, 24);
	}

	void resume()
	{
		restoreSelection();
	}

	void drawCashCounter(int x, int y)
	{
		int x_off = 185;

		// gold amount is right-aligned; the "x" sign and cash icon are placed to its left
		int cashXOffset = GameCanvas.drawNumber(x + x_off, y + 8 + 4, numberImage, SaveData.getGold(), 3, -2) + cashXImage.getWidth();
		GameUtil.graphics.drawImage(cashXImage, x + x_off - cashXOffset, y + 8 + 6, 0);
		cashXOffset += cashIconImage.getWidth();
		GameUtil.drawImage(cashIconImage, x + x_off - cashXOffset, y + 8);
	}

}
