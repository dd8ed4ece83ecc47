import javax.microedition.lcdui.Image;

// This view draws the stage selector.
// It scrolls up to 5 stages at a time, shows each stage's state,
// and reacts to scroll or select keys.
class LevelSelectScreen extends Scene2
{
	Image neviImage;

	// Images shared by the overall stage-select screen.
	Image menuHeaderImage;
	Image line4Image;
	Image obj02Image;
	Image obj02BottomImage;
	Image scrollImage;
	Image obj05LineImage;
	Image choiceOneImage;
	Image panelImage;
	Image goalNumberImage;
	Image buttonImage;
	Image menuBgImage;
	Image choiceBgImage;
	int scrollOffset;
	/**
	 * Static, so it is shared by every instance and reset to 0 whenever a new screen is
	 * constructed.
	 */
	static int selectedIndex;
	Image cashIcon;
	Image numberFontImage;
	Image cashXImage;
	static boolean paused;
	static int savedValue;
	static final int KEY_NEXT = -2;

	// Local animation and timing state used while the stage-select screen is
	// visible. `checkAnim` plays the selection check animation.
	AnimationPlayer checkAnim;
	/**
	 * Counts ticks toward the next bob toggle and never goes above 6.
	 */
	int counter;
	int getSelectedIndex()
	{
		return selectedIndex;
	}
	final int visibleRows = 5;
	/**
	 * Indexed by absolute stage number, not visible row, and holds up to 10 stages. Entries are
	 * only filled by loadRow, so they reflect the rows drawn in the last paint.
	 */
	int[] levelStates;
	int rank;
	int levelState;
	int bestScore;
	int gold;
	int phase;
	int row;
	boolean visible;
	Image stageLabelImage;
	Image rowNumberImage;
	Image levelBadgeImage;
	Image openIconImage;
	Image lockIconImage;
	Image noRankImage;
	Image scoreNumberImage;
	Image numberBarImage;
	Image gradeImage;
	Image medalImage;
	class Slot { int index; byte column; byte rowPos; byte width; byte height; }

	LevelSelectScreen()
	{
		levelStates = new int[10];
		checkAnim = new AnimationPlayer();
		checkAnim.setTimer(GameCanvas.gameTimer);
		checkAnim.parseScript("ani_check_2.txt");

		stageLabelImage = GameUtil.loadImage("Number_5_Obj_1.png");
		rowNumberImage = GameUtil.loadImage("Number_5_W13.png");
		levelBadgeImage = GameUtil.loadImage("Number_4_Obj.png");
		openIconImage = GameUtil.loadImage("Lvchoice_Obj_03.png");
		lockIconImage = GameUtil.loadImage("Lvchoice_Obj_04.png");
		noRankImage = GameUtil.loadImage("Lvchoice_Obj_02.png");
		scoreNumberImage = GameUtil.loadImage("Number_2_W7.png");
		numberBarImage = GameUtil.loadImage("Number_2_Bar.png");
		gradeImage = GameUtil.loadImage("Score_Regular_2_W30.png");
		medalImage = GameUtil.loadImage("Score_Regular_1_W30.png");

		// Clear the stage-select scroll state. The row data is refreshed in loadRow().
		scrollOffset = 0;
		selectedIndex = 0;

		// Load the navigation bar drawn along the bottom edge.
		neviImage = GameUtil.loadImage("Nevi_All_H24.png");

		// Load the frame and scroll bar used around the stage rows.
		loadBackgrounds();
		menuHeaderImage = GameUtil.loadImage("Menu__1_2.png");
		obj05LineImage = GameUtil.loadImage("Obj_05_Line.png");
		choiceOneImage = GameUtil.loadImage("Lvchoice_Obj_01.png");
		panelImage = GameUtil.loadImage("Lvchoice_Obj_05.png");
		goalNumberImage = GameUtil.loadRecoloredImage("Number_2_W7.png", ColorUtil.packRgb(0, 0, 0), ColorUtil.packRgb(52, 82, 24));
		buttonImage = GameUtil.loadImage("Lvchoice_Obj_06.png");


		// Load the background images and the top-right cash HUD assets.
		menuBgImage = GameUtil.loadImage("Menu_Bg_04.png");
		choiceBgImage = GameUtil.loadImage("Lvchoice_Obj_01_1.png");

		cashIcon = GameUtil.loadImage("Number_1_Cash.png");
		numberFontImage = GameUtil.loadImage("Number_1_W10.png");
		cashXImage = GameUtil.loadImage("Number_1_Cash_x.png");

		if(GameManager.storage.getSaveManager() == null)
		{
			return;
		}

		return;
	}
	// State of the currently selected stage.
	int currentLevelState()
	{
		// Reads the value cached by loadRow during paint, not the save data directly.
		return levelStates[selectedIndex];
	}
	void freeSelectionAssets()
	{
		checkAnim = null;
		GameUtil.releaseImage(stageLabelImage);
		GameUtil.releaseImage(rowNumberImage);
		GameUtil.releaseImage(levelBadgeImage);
		GameUtil.releaseImage(openIconImage);
		GameUtil.releaseImage(lockIconImage);
		GameUtil.releaseImage(noRankImage);
		GameUtil.releaseImage(scoreNumberImage);
		GameUtil.releaseImage(numberBarImage);
		GameUtil.releaseImage(gradeImage);
		GameUtil.releaseImage(medalImage);
	}
	/**
	 * Sets row, bestScore, rank and levelStates[row] for visible row n. drawRow reads these
	 * fields, so it must run right before each drawRow call.
	 */
	void loadRow(int n)
	{
		row = n + scrollOffset;
		PackManager cfg = GameManager.storage.getPackManager();
		SaveManager mng = GameManager.storage.getSaveManager();
		levelStates[row] = mng.getFlag(row);
		bestScore = mng.getValue(row);
		rank = cfg.findRank(row, bestScore);
		return;
	}
	// Stores the visibility flag and restarts the cursor animation.
	void setActive(boolean shown)
	{
		visible = shown;
		// Both setActive(false) and setActive(true) restart the cursor animation from the
		// beginning.
		checkAnim.start(true);
		return;
	}
	// Returns 0 without handling the event.
	int onPointerPressed(KeyEvent event)
	{
		return 0;
	}
	int bobOffset;
	// Toggles the bob offset every 7 ticks and advances the cursor animation.
	int tick(int totalTime, int timeInc)
	{
		counter++;
		// The bob offset alternates between 0 and 1, moving an open stage's icon by one pixel.
		if(7 <= counter)
		{
			bobOffset = bobOffset ^ 1;
			counter = 0;
		}
		checkAnim.advance();
		return 0;
	}
	// Draw one stage row. The row shows the stage badge, number, state icon,
	// and for cleared stages the best score and its rank image.
	int drawRow(int dx, int dy, int displayIndex)
	{
		// Draw the small per-row badge and state icon on the left side.
		GameUtil.drawImage(levelBadgeImage, dx - 3, dy + 12);
		GameUtil.drawImage(stageLabelImage, dx + 6 -3, dy + 8);

		// Draw the stage number beside the small icon cluster.
		GameCanvas.drawNumber(dx + 28 + 3, dy + 1 + 3, rowNumberImage, row + 1, 1, 0);

		// Draw the stage-specific icon and right-side status:
		switch(levelStates[displayIndex])
		{
		case 0:
			GameUtil.drawImage(lockIconImage, dx + 74, dy + 9);
			GameUtil.drawImage(noRankImage, dx + 149, dy + 13);
			break;
		case 1:
			// Open stages that are not cleared yet bob their icon vertically.
			GameUtil.drawImage(openIconImage, dx + 77, dy + 7 + bobOffset);
			GameUtil.drawImage(noRankImage, dx + 149, dy + 13);
			break;
		case 2:
			// Cleared stages draw the best score and its rank image.
			GameCanvas.drawNumber(dx + 94 + 12, dy + 9, scoreNumberImage, bestScore, 3, 0);
			// Ranks 0 to 2 use a cell of medalImage and ranks 3 to 6 use cell rank - 3 of
			// gradeImage, so rank 5 uses cell 2. Other ranks draw no image.
			switch(rank)
			{
			case 0:
			case 1:
			case 2:
				int imageWidth2 = gradeImage.getWidth() / 4;
				int imageHeight2 = gradeImage.getHeight();
				GameUtil.drawRegion(medalImage, dx + 142, dy + 3, imageWidth2, imageHeight2, imageWidth2 * rank, 0);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
				int imageWidth = gradeImage.getWidth() / 4;
				int imageHeight = gradeImage.getHeight();
				GameUtil.drawRegion(gradeImage, dx + 142, dy + 3, imageWidth, imageHeight, imageWidth * (rank - 3), 0);
				break;
			}
			break;
		}
		return 0;
	}

	void loadBackgrounds()
	{
		line4Image = GameUtil.loadImage("Obj_04_Line.png");
		obj02Image = GameUtil.loadImage("Obj_02.png");
		obj02BottomImage = GameUtil.loadImage("Obj_02.png");
		scrollImage = GameUtil.loadImage("Scroll.png");

		return;
	}
	// Release all images used by the stage-select view.
	void release()
	{
		freeSelectionAssets();
		GameUtil.releaseImage(neviImage);
		releaseBackgrounds();
		GameUtil.releaseImage(menuHeaderImage);
		GameUtil.releaseImage(obj05LineImage);
		GameUtil.releaseImage(choiceOneImage);
		GameUtil.releaseImage(panelImage);
		GameUtil.releaseImage(goalNumberImage);
		GameUtil.releaseImage(buttonImage);
		GameUtil.releaseImage(menuBgImage);
		GameUtil.releaseImage(choiceBgImage);
		GameUtil.releaseImage(cashIcon);
		GameUtil.releaseImage(numberFontImage);
		GameUtil.releaseImage(cashXImage);
	}
	void releaseBackgrounds()
	{
		GameUtil.releaseImage(line4Image);
		GameUtil.releaseImage(obj02Image);
		GameUtil.releaseImage(obj02BottomImage);
		GameUtil.releaseImage(scrollImage);
	}
	// Keep the selected stage inside the visible window of 5 rows on screen.
	void scrollToSelection()
	{
		setActive(false);
		// This only moves the window when the selection is at index 5 or later, and it puts the
		// selection on the bottom row. For example, selection 7 gives offset 3, which shows stages
		// 3 to 7.
		if(selectedIndex - visibleRows >= 0)
		{
			scrollOffset = selectedIndex - visibleRows + 1;
		}
		setActive(true);
		return;
	}
	void resume()
	{
		scrollToSelection();
	}
	// Handle stage-select navigation and confirmation.
	int onKeyPressed(KeyEvent event)
	{
		switch(event.keyCode)
		{
		case GameCanvas.KEY_SOFT_RIGHT:
			GameManager.changeScene(4, 0, 0, 0, true);
			return 0;
		case GameCanvas.KEY_UP:
		case GameCanvas.DIGIT_2:
			GameCanvas.playMusic(GameCanvas.SOUND_01, false);
			int slotCount = GameManager.storage.getSaveManager().slotCount();
			setActive(false);
			// Moving up from the first stage wraps to the last and scrolls so it sits on the
			// bottom row. With 8 stages that gives selection 7 and offset 3.
			if(--selectedIndex < 0)
			{
				selectedIndex = slotCount - 1;
				scrollOffset = MathUtil.max(0, slotCount - visibleRows);
			}
			else
			{
				if(selectedIndex < scrollOffset)
				{
					scrollOffset = selectedIndex;
				}
			}
			setActive(true);
			return 0;
		case GameCanvas.KEY_DOWN:
		case GameCanvas.DIGIT_8:
			GameCanvas.playMusic(GameCanvas.SOUND_01, false);
			int slotCount2 = GameManager.storage.getSaveManager().slotCount();
			setActive(false);
			// Moving down from the last stage wraps to the top with offset 0. Otherwise the window
			// scrolls just enough to keep the selection on the bottom row.
			if(++selectedIndex == slotCount2)
			{
				selectedIndex = 0;
				scrollOffset = 0;
			}
			else
			{
				if(selectedIndex >= scrollOffset + visibleRows)
				{
					scrollOffset = selectedIndex - visibleRows + 1;
				}
			}
			setActive(true);
			return 0;
		case GameCanvas.KEY_SOFT_LEFT:
		case GameCanvas.KEY_FIRE:
		case GameCanvas.DIGIT_5:

			GameCanvas.playMusic(GameCanvas.SOUND_02, false);
			// Locked stages, state 0, only show a message and never change the scene.
			if(currentLevelState() != 0)
			{
				GameManager.storage.selectStage(selectedIndex);
				GameManager.changeScene(7, 0, 0, 0, true);
				return 0;
			}
			else
			{
				GameManager.showMessage("达成上一关要求后开启.", 0, 0);
				return 0;
			}
		}
		return 0;
	}

// Touch input is ignored on this screen.
int onPointerDown(TouchEvent event)
{
	return 0;
}
int onPointerMoved(TouchEvent event)
{
	return 0;
}
int onPointerReleased(TouchEvent event)
{
	return 0;
}

// Update the stage-select view by ticking the animation once per stage.
int update(int totalTime, int timeInc)
{
	SaveManager mng = GameManager.storage.getSaveManager();
	// Without save data nothing is ticked, and super.update is skipped as well.
	if(mng == null)
	{
		return 0;
	}
	int slotCount = mng.slotCount();
	// tick runs once per stage each frame, so the cursor animation advances slotCount steps per
	// frame. The bob toggles every 7 ticks, which is less than two frames with 5 stages.
	for(int i = 0; i < slotCount; i++)
	{
		tick(totalTime, timeInc);
	}
	super.update(totalTime, timeInc);
	return 0;
}

// Draw the stage-select screen:
// navigation bar, five visible rows, the animated cursor, the bottom strip, and cash.
int paint(int totTime, int frameTime)
{
	drawNavi(0, 0);
	GameUtil.drawImage(menuBgImage, 3, 0);
	GameUtil.drawImage(menuHeaderImage, 29, 10);
	drawFrame(0, 0);
	GameUtil.drawImage(obj05LineImage, 75, 83);
	GameUtil.drawImage(obj05LineImage, 150, 83);
	GameUtil.drawImage(choiceBgImage, 24, 62);
	GameUtil.drawImage(choiceOneImage, 29, 57);
	int slotCount = GameManager.storage.getSaveManager().slotCount();
	// Rows are 30 pixels apart starting at y 91, and the cursor sits 14 pixels lower. With fewer
	// than 5 stages every stage is drawn and no scrolling is possible.
	if(slotCount < visibleRows)
	{
		for(int i = 0; i < slotCount; i++)
		{
			loadRow(i);
			drawRow(20, 91 + i * 30, i + scrollOffset);
		}
		checkAnim.draw(43, 91 + (selectedIndex - scrollOffset) * 30 + 14);
	}
	else
	{
		for(int i = 0; i < visibleRows; i++)
		{
			loadRow(i);
			drawRow(20, 91 + i * 30, i + scrollOffset);
			// The cursor is drawn only while the selection falls inside the 5 visible rows.
			if(selectedIndex >= scrollOffset)
			{
				int visibleIndex = selectedIndex - scrollOffset;
				if(visibleIndex < visibleRows)
				{
					checkAnim.draw(43, 91 + visibleIndex * 30 + 14);
				}
			}
		}

	}
	drawBottomBar(0, 0);
	drawCash(50, 0);
	return 0;
}
/**
 * Draws the navigation bar along the bottom edge of the screen.
 */
void drawNavi(int p2, int p3)
{
	GameUtil.drawRegion(neviImage, 0, 296, 240, 24, 0, 0);
	return;
}
// The frame includes the side latches and the scroll bar on the far edge.
void drawFrame(int frameX, int frameY)
{

	GameUtil.drawImageSized(line4Image, 221, 86, line4Image.getWidth(), 148);
	GameUtil.drawImage(obj02Image, 216, 70);
	GameUtil.drawImage(obj02BottomImage, 216, 234);
	int scrollImageY = 0;
	SaveManager saveManager = GameManager.storage.getSaveManager();
	int slotCount = saveManager.slotCount();
	// The thumb travels 148 pixels minus its own height. For example, a 20-pixel thumb with 10
	// stages at offset 5 gives 128 * 5 / 5 = 128, the bottom end. The check also keeps the divisor
	// above zero.
	if(slotCount > visibleRows)
	{
		scrollImageY = (148 - scrollImage.getHeight()) * scrollOffset / (saveManager.slotCount() - visibleRows);
	}
	GameUtil.drawImage(scrollImage, 211, 86 + scrollImageY);
	return;
}
// The bottom strip shows three table values for the currently selected stage.
void drawBottomBar(int stringX, int stringY)
{
	GameUtil.drawImage(panelImage, 6, 255);
	// Here medalImage is cut into three cells, one per column. Columns 4, 5 and 6 of the selected
	// stage's table row are drawn 72 pixels apart.
	int segmentWidth = medalImage.getWidth() / 3;
	int segmentHeight = medalImage.getHeight();
	GameUtil.drawRegion(medalImage, 15, 260, segmentWidth, segmentHeight, 0, 0);
	GameCanvas.drawNumber(46, 266, goalNumberImage, LevelTable.activeTable[selectedIndex][4], 1, 0);
	GameUtil.drawRegion(medalImage, 87, 260, segmentWidth, segmentHeight, segmentWidth, 0);
	GameCanvas.drawNumber(118, 266, goalNumberImage, LevelTable.activeTable[selectedIndex][5], 1, 0);
	GameUtil.drawRegion(medalImage, 159, 260, segmentWidth, segmentHeight, segmentWidth * 2, 0);
	GameCanvas.drawNumber(190, 266, goalNumberImage, LevelTable.activeTable[selectedIndex][6], 1, 0);
	GameUtil.drawImage(buttonImage, 12, 246);
}
// Draw the top-right cash HUD:
// the cash number, the "x" marker, and the small cash badge, right-aligned.
void drawCash(int x, int y)
{
	// Everything is right-aligned at x + 185, which is 235 for x = 50. The width returned for the
	// number places the marker to its left, and the icon goes left of both.
	int stringWidth = GameCanvas.drawNumber(x + 185, y + 8 + 4, numberFontImage, SaveData.getGold(), 3, -2);

	GameUtil.graphics.drawImage(cashXImage, x + 185 - (stringWidth + cashXImage.getWidth()), y + 8 + 6, 0);
	stringWidth += cashXImage.getWidth();
	GameUtil.drawImage(cashIcon, x + 185 - (stringWidth + cashIcon.getWidth()), y + 8);
}
}
