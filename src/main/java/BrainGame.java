/*
 * Runs a puzzle of equation cards in which three cards are made false and the player must find
 * them. The level row for the current stage and round sets operand ranges and how many addition,
 * subtraction, multiplication and division cards to build, and each card is drawn as glyphs from a
 * recolored sprite strip. placePicks chooses three cards and shiftCard changes one operand on
 * each. A touch or fire press goes through tryPick, which locks input and reports a hit or miss to
 * BaseScreen.puzzle; resolvePick unlocks input and records the find. After the third find the
 * picks' colors are queued and the screen finishes, while update and drawBackground scroll the
 * backdrop diagonally.
 */
import javax.microedition.lcdui.Image;

class BrainGame extends BaseScreen {
	// state machine for brain game
	static final int STATE_IDLE = 0;
	static final int STATE_SHOWING = 1;
	static final int STATE_PICKING = 2;
	static final int STATE_MATCHED = 3;
	static final int STATE_DONE = 4;

	// sprite glyph indices
	static final int GLYPH_ZERO = 0;
	static final int GLYPH_ROW_ADD = 10;
	static final int GLYPH_ROW_SUB = 11;
	static final int GLYPH_ROW_MUL = 12;
	static final int GLYPH_ROW_DIV = 13;
	static final int GLYPH_ROW_EQ = 14;
	static final int GLYPH_DIGIT_COUNT = 15;

	// per-row operation type
	static final int OP_ADD = 0;
	static final int OP_SUB = 1;
	static final int OP_MUL = 2;
	static final int OP_DIV = 3;
	static final int OP_EQ = 4;

	/**
	 * Step of the pick cycle: only STATE_IDLE accepts input, tryPick moves to STATE_SHOWING on a
	 * hit or STATE_PICKING on a miss, and resolvePick returns to idle.
	 */
	static int gameState;
	static int cardCount; 
	/**
	 * Cards per operation, indexed by the OP_ constants; onEnter trims them so their sum does not
	 * exceed cardCount, and the groups fill cards in this order.
	 */
	static int[] groupSizes=new int[4]; 
	/**
	 * Lowest operand per operation; subtraction reuses the addition range and division the
	 * multiplication range.
	 */
	static int[] minValues=new int[4]; 
	static int[] maxValues=new int[4]; 

	/**
	 * One entry per equation, holding operands, result, color index and bounds; built in onEnter
	 * and set to null by unloadImages.
	 */
	static ObstacleData[] cards; 
	static int tickCount;
	static final int BACKGROUND_COUNT = 6;
	static Image[] backgroundImages=new Image[BACKGROUND_COUNT]; 
	static Image backgroundImage; 
	/**
	 * Nine copies of the glyph strip, each recolored from white to one palette entry; a card's
	 * color selects one.
	 */
	static Image[] numberImages=new Image[9]; 
	/**
	 * Cycles 0..39 and drives the diagonal drift in drawBackground.
	 */
	static int scrollOffset; 
	static int frameTick; 

	/**
	 * One altered card: its index into cards (-1 while unassigned) and whether the player has
	 * found it.
	 */
	class Pick {
		int index; 
		boolean revealed; 
	};
	Pick[] picks=new Pick[3]; 
	static int pickedIndex; 
	static int matchedCount; 
	static Image checkImage; 

	static final int PICK_COUNT = 5; 
	static final int ROW_HEIGHT = 18; 
	static final int ROW_SPACING = 18; 
	static final int SCROLL_SPAN_Y = 40; 
	static final int SCROLL_SPAN_X = 40; 
	static final int SCROLL_STEP = 1; 
	static final int SCROLL_SPAN_Z = 40; 
	static final int POSITION_COUNT = 17; 

	/**
	 * Top-left corners (x, y) of the 17 places a card may sit; layoutCards gives each card a
	 * different one, so cardCount must stay at or below 17.
	 */
	static final int[][] SLOT_POSITIONS={{6,10},{134,17},{77,37},{10,59},{138,65},{42,82},{118,100},{6,106},{76,125},{136,148},{34,157},{6,179},{119,180},{66,199},{28,219},{134,224},{8,239}}; 

	static final int COLUMN_COUNT = 5; 
	static final int ROW_COUNT = 5; 

	BrainGame() {
		for (int i=0; i<9; i++) {
			numberImages[i]=GameUtil.loadRecoloredImage("Game_Brain_Left_Number_W11.png",0xFFFFFF,GameConstants.PALETTE[i]); 
		}

		for (int i=0; i<BACKGROUND_COUNT; i++) {
			backgroundImages[i]=GameUtil.loadImage("Game_Brain_Bg_0"+(i+1)+".png"); 
		}

		backgroundImage=GameUtil.loadImage("Game_Brain_Bg_07.png"); 
		checkImage=GameUtil.loadImage("Check_3_2.png"); 
		frameTick=0; 
		scrollOffset=0; 
	}

	void unloadImages() {
		for (int i=0; i<9; i++) {
			GameUtil.releaseImage(numberImages[i]); 
		}
		for (int i=0; i<BACKGROUND_COUNT; i++) {
			GameUtil.releaseImage(backgroundImages[i]); 
		}
		GameUtil.releaseImage(backgroundImage); 
		GameUtil.releaseImage(checkImage); 

		cards=null; 
	}

	/**
	 * Level row fields read here: 3-4 addition range, 5-6 multiplication range, 7 card count, 8-10
	 * counts of addition, subtraction and multiplication cards.
	 */
	void onEnter(RoundState round) {
		round.setBrainInfo(new Coords()); 

		// The pack chosen on the menu selects the level table; a cursorRow outside 0..3 keeps
		// whichever table was already set.
		if (PackMenuScreen.cursorRow==0) {
			Gameplay.levelTable=Gameplay.levelsA; 
		} else if (PackMenuScreen.cursorRow==1) {
			Gameplay.levelTable=Gameplay.levelsD; 
		} else if (PackMenuScreen.cursorRow==2) {
			Gameplay.levelTable=Gameplay.levelsC; 
		} else if (PackMenuScreen.cursorRow==3) {
			Gameplay.levelTable=Gameplay.levelsB; 
		}

		minValues[OP_ADD]=Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][3]; 
		maxValues[OP_ADD]=Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][4]; 
		minValues[OP_MUL]=Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][5]; 
		maxValues[OP_MUL]=Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][6]; 
		cardCount=Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][7]; 
		groupSizes[0]=Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][8]; 
		groupSizes[1]=Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][9]; 
		groupSizes[2]=Gameplay.levelTable[GameManager.storage.getStageIndex()][GameCore.getRoundIndex()][10]; 

		minValues[OP_SUB]=minValues[OP_ADD]; 
		maxValues[OP_SUB]=maxValues[OP_ADD]; 
		minValues[OP_DIV]=minValues[OP_MUL]; 
		maxValues[OP_DIV]=maxValues[OP_MUL]; 

		// Ranges given high-to-low are swapped so randomInt receives the lower bound first.
		for (int i=0; i<4; i++) {
			if (minValues[i]>maxValues[i]) {
				int swap=minValues[i]; 
				minValues[i]=maxValues[i]; 
				maxValues[i]=swap; 
			}
		}

		// A bound of 0 becomes 1 because, for a first operand below 10, the division divisor is
		// drawn from this range.
		if (minValues[OP_DIV]==0) {
			minValues[OP_DIV]=1; 
		}
		if (maxValues[OP_DIV]==0) {
			maxValues[OP_DIV]=1; 
		}

		// Division fills what the three listed groups leave: cardCount 8 with 2, 2, 1 gives 3
		// division cards.
		int total=groupSizes[OP_ADD]+groupSizes[OP_SUB]+groupSizes[OP_MUL]; 

		if (total<cardCount) {
			groupSizes[OP_DIV]=cardCount-total; 
		}

		// Groups are clamped in order so the total fits: cardCount 8 with 3, 3, 4 becomes 3, 3, 2,
		// and division is cut to the 0 left.
		int remaining=cardCount; 
		for (int j=0; j<3; j++) {
			if (remaining<groupSizes[j]) groupSizes[j]=remaining; 
			remaining=remaining-groupSizes[j]; 
		}

		if (remaining<groupSizes[3]) {
			groupSizes[3]=remaining; 
		}

		cards=new ObstacleData[cardCount]; 
		for (int i=0; i<cardCount; i++) {
			cards[i]=new ObstacleData(); 
		}


		// Each group writes from where the previous group ended, so cards end up ordered by
		// operation.
		int placed=0; 
		for (int j=0; j<4; j++) {
			assignCards(j,groupSizes[j],cards,placed); 
			placed+=groupSizes[j]; 
		}


		// Layout must come before placePicks, because shiftCard adjusts the bounds that
		// layoutCards sets.
		layoutCards(); 

		matchedCount=0; 
		gameState=STATE_IDLE; 

		placePicks(); 
	}

	/**
	 * Draws two different operands a and b and stores them as a true equation; subtraction and
	 * division are built backwards from a sum and a product so every result is a whole number.
	 */
	void assignCards(int group, int count, ObstacleData[] cards, int placed) {
		int first=0;
		int second=0;
		for (int i=placed; i<placed+count; i++) {
			first=GameUtil.randomInt(minValues[group],maxValues[group]); 

			// The loop ends only once b differs from a, so each range needs at least two values
			// unless the 1..9 divisor case applies.
			while (true) {
				// An a of 10 or more in multiplication or division is paired with a b from 1..9,
				// so the product stays at most 9a.
				if (first>=10&&(group==OP_MUL||group==OP_DIV)) {
					second=GameUtil.randomInt(1,9); 
				} else {
					second=GameUtil.randomInt(minValues[group],maxValues[group]); 
				}

				if (first!=second) {
					break; 
				}
			}
			
			cards[i].op=group; 

			
			switch (group) {
				case 0:
				cards[i].first=first; 
				cards[i].second=second; 
				cards[i].result=first+second; 
				break; 
				// Subtraction: a=7, b=3 is stored as 10 - 7 = 3.
				case 1:
				cards[i].first=first+second; 
				cards[i].second=first; 
				cards[i].result=second; 
				break; 
				case 2:
				cards[i].first=first; 
				cards[i].second=second; 
				cards[i].result=first*second; 
				break; 
				// Division: a=12, b=4 is stored as 48 / 4 = 12.
				case 3:
				cards[i].first=first*second; 
				cards[i].second=second; 
				cards[i].result=first; 
				break; 
			}

			
			cards[i].color=GameUtil.randomInt(0,(8)); 
		}
	}

	/**
	 * Chooses three distinct cards at random and falsifies each with shiftCard; an index already
	 * chosen breaks the inner loop and is redrawn, so at least three cards are needed for the loop
	 * to finish.
	 */
	void placePicks() {
		for (int i=0; i<3; i++) {
			picks[i]=new Pick(); 
		}
		for (int i=0; i<3; i++) {
			picks[i].revealed=false; 
			picks[i].index=(-1); 
		}

		int placed=0; 
		while (placed<3) {
			int card=GameUtil.randomInt(0,(cardCount-1)); 

			for (int j=0; j<3; j++) {
				if (picks[j].index==card) break; 
				if (picks[j].index==(-1)) {
					picks[j].index=card; 
					shiftCard(card); 
					placed++; 
					break; 
				}
			}
		}
	}

	/**
	 * Swaps one operand for a different value from the same operation's range so the equation no
	 * longer holds. For multiplication or division with first equal to 0, first is changed
	 * instead, because 0 × b and 0 / b give 0 whatever b is.
	 */
	static void shiftCard(int index) {
		int value=0;
		int shift=0;
		if (cards[index].op>=2&&cards[index].first==0) {
			do {
				value=GameUtil.randomInt(minValues[cards[index].op],maxValues[cards[index].op]); 
			} while (cards[index].first==value);
			shift=0; 
			// The strip holds 15 equal-width glyphs: digits 0-9, then the glyphs indexed by the
			// GLYPH_ROW_ constants.
			int digitWidth=numberImages[0].getWidth()/GLYPH_DIGIT_COUNT; 

			// The right edge follows the change in digit count between one and two digits: 12
			// replaced by 7 narrows the card by one glyph, and 7 replaced by 15 widens it by one.
			if (cards[index].first/10>0&&value/10<=0) {
				shift=-digitWidth; 
			} else if (cards[index].first/10<=0&&value/10>0) {
				shift=digitWidth; 
			}

			cards[index].bounds.right+=shift; 
			cards[index].first=value; 
		} else {
			do {
				value=GameUtil.randomInt(minValues[cards[index].op],maxValues[cards[index].op]); 
			} while (cards[index].second==value);
			shift=0; 
			int digitWidth=numberImages[0].getWidth()/GLYPH_DIGIT_COUNT; 

			if (cards[index].second/10>0&&value/10<=0) {
				shift=-digitWidth; 
			} else if (cards[index].second/10<=0&&value/10>0) {
				shift=digitWidth; 
			}

			cards[index].bounds.right+=shift; 
			cards[index].second=value; 
		}
	}

	int draw(int offsetX, int offsetY) {
		drawBackground(offsetX,offsetY); 
		// clearScreen only sets the drawing color to black and fills nothing.
		clearScreen(offsetX,offsetY); 
		drawCards(offsetX,offsetY); 

		return 0; 
	}

	/**
	 * Keys are ignored with -1 outside STATE_IDLE; fire picks at the inherited pointer's position
	 * unless a pick is still waiting for resolvePick.
	 */
	int onKeyPressed(KeyEvent keyEvent) {
		if (gameState!=STATE_IDLE) {
			return -1; 
		}
		switch (keyEvent.keyCode) {
			case GameCanvas.KEY_FIRE:
			if (PuzzleGame.inputLocked) {
				break; 
			}

			Point coordinate=new Point(); 
			tryPick(pointer.getPosition(coordinate)); 
			break; 
		}

		return 0; 
	}

	int onPointerPressed(TouchEvent touchEvent) {
		if (gameState!=STATE_IDLE||PuzzleGame.inputLocked) {
			return -1; 
		}

		Point coordinate=new Point(); 
		coordinate.x=touchEvent.x; 
		coordinate.y=touchEvent.y; 

		tryPick(coordinate); 

		return 0; 
	}

	/**
	 * The offset advances once every two calls: frameTick reaches 2, exceeds SCROLL_STEP, and
	 * resets.
	 */
	int update() {
		frameTick++; 
		if (frameTick>SCROLL_STEP) {
			frameTick=0; 
			scrollOffset=(scrollOffset+1)%SCROLL_SPAN_Y; 
		}

		return 0; 
	}

	/**
	 * Returns the centre of a random pick not yet found; the draw repeats until it lands on an
	 * unrevealed pick, so at least one of the three must still be hidden.
	 */
	Point getPosition() {
		int pick=0;
		while (true) {
			pick=GameUtil.randomInt(0,2); 
			if (!picks[pick].revealed) {
				break; 
			}
		}

		Point spawn=new Point(); 
		spawn.x=cards[picks[pick].index].bounds.left+cards[picks[pick].index].bounds.getWidth()/2; 
		spawn.y=cards[picks[pick].index].bounds.top+cards[picks[pick].index].bounds.getHeight()/2; 

		return spawn; 
	}

	/**
	 * Partial shuffle: each step swaps a random unused slot into the tail of slots and gives that
	 * slot to card j, so no two cards share a position.
	 */
	static void layoutCards() {
		int[] slots=new int[POSITION_COUNT]; 
		for (int i=0; i<POSITION_COUNT; i++) {
			slots[i]=i; 
		}

		int digitWidth=numberImages[0].getWidth()/GLYPH_DIGIT_COUNT; 

		for (int j=0; j<cardCount; j++) {
			int random=0;
			int tmp=0;
			random=GameUtil.randomInt(0,(POSITION_COUNT-j-1)); 

			tmp=slots[random]; 
			slots[random]=slots[POSITION_COUNT-j-1]; 
			slots[POSITION_COUNT-j-1]=tmp; 

			cards[j].bounds.left=SLOT_POSITIONS[slots[POSITION_COUNT-j-1]][0]; 
			cards[j].bounds.top=SLOT_POSITIONS[slots[POSITION_COUNT-j-1]][1]; 
			cards[j].bounds.bottom=cards[j].bounds.top+numberImages[0].getHeight(); 

			// Width is one glyph per digit of the three numbers plus two for the operator and
			// equals sign: 12 + 7 = 19 needs 2+1+2+2 = 7 glyphs.
			int digits=0;
			if (cards[j].first>=10*10) {
				digits=3; 
			} else if (cards[j].first>=10) {
				digits=2; 
			} else {
				digits=1; 
			}

			if (cards[j].second>=10*10) {
				digits+=3; 
			} else if (cards[j].second>=10) {
				digits+=2; 
			} else {
				digits+=1; 
			}

			if (cards[j].result>=10*10) {
				digits+=3; 
			} else if (cards[j].result>=10) {
				digits+=2; 
			} else {
				digits+=1; 
			}

			digits+=2; 

			cards[j].bounds.right=digitWidth*digits+cards[j].bounds.left; 
		}
	}

	static void clearScreen(int offsetX, int offsetY) {
		GameUtil.graphics.setColor(0,0,0); 
	}

	/**
	 * Draws each card left to right as first, operator, second, equals, result, moving cursorX
	 * past each part; found picks then get the check image centred on their bounds.
	 */
	void drawCards(int offsetX, int offsetY) {
		int digitWidth=numberImages[0].getWidth()/GLYPH_DIGIT_COUNT; 

		int cursorX = 0;
		int cursorY = 0;

		for (int j=0; j<cardCount; j++) {
			cursorX=cards[j].bounds.left+offsetX; 
			cursorY=cards[j].bounds.top+offsetY; 

			int imageIndex=cards[j].color; 

			cursorX+=drawNumber(cursorX,cursorY,numberImages[imageIndex],cards[j].first,GLYPH_DIGIT_COUNT); 
			switch (cards[j].op) {
				case 0:
				GameUtil.graphics.drawRegion(numberImages[imageIndex],digitWidth*GLYPH_ROW_ADD,0,digitWidth,numberImages[imageIndex].getHeight(),0,cursorX,cursorY,0); 
				break; 
				case 1:
				GameUtil.graphics.drawRegion(numberImages[imageIndex],digitWidth*GLYPH_ROW_SUB,0,digitWidth,numberImages[imageIndex].getHeight(),0,cursorX,cursorY,0); 
				break; 
				case 2:
				GameUtil.graphics.drawRegion(numberImages[imageIndex],digitWidth*GLYPH_ROW_MUL,0,digitWidth,numberImages[imageIndex].getHeight(),0,cursorX,cursorY,0); 
				break; 
				case 3:
				GameUtil.graphics.drawRegion(numberImages[imageIndex],digitWidth*GLYPH_ROW_DIV,0,digitWidth,numberImages[imageIndex].getHeight(),0,cursorX,cursorY,0); 
				break; 
			}

			cursorX+=digitWidth; 
			cursorX+=drawNumber(cursorX,cursorY,numberImages[imageIndex],cards[j].second,GLYPH_DIGIT_COUNT); 
			GameUtil.graphics.drawRegion(numberImages[imageIndex],digitWidth*GLYPH_ROW_EQ,0,digitWidth,numberImages[imageIndex].getHeight(),0,cursorX,cursorY,0); 
			cursorX+=digitWidth; 
			cursorX+=drawNumber(cursorX,cursorY,numberImages[imageIndex],cards[j].result,GLYPH_DIGIT_COUNT); 
		}

		for (int j=0; j<3; j++) {
			int index=picks[j].index; 

			if (picks[j].revealed) {
				GameUtil.graphics.drawImage(checkImage,offsetX+cards[index].bounds.left+cards[index].bounds.getWidth()/2-checkImage.getWidth()/2,offsetY+cards[index].bounds.top+cards[index].bounds.getHeight()/2-checkImage.getHeight()/2,0); 
			}
		}

	}

	/**
	 * Converts value to base-10 characters in buffer and draws each character's glyph one
	 * digitWidth further right, returning the total width so callers can continue after it.
	 */
	static int drawNumber(int offsetX, int offsetY, Image image, int value, int digitCount) {
		char[] buffer=new char[10]; 
		int length=StringUtil.toRadixString(value,buffer,10).length(); 

		int digitWidth=image.getWidth()/digitCount; 
		int digitHeight=image.getHeight(); 

		for (int i=0; i<length; i++) {
			// A failure drawing one glyph is dropped so the remaining digits still draw.
			try {
				GameUtil.graphics.drawRegion(image,digitWidth*(buffer[i]-'0'),0,digitWidth,digitHeight,0,offsetX+digitWidth*i,offsetY,0); 
			} catch (Exception exception) {
				
			}
		}

		return digitWidth*length; 
	}

	/**
	 * Input locks here and stays locked until resolvePick. A 5×5 area around the point, x offset
	 * -2..2 in the outer order and y inner, is searched so a slightly missed touch still finds a
	 * card.
	 */
	boolean tryPick(Point point) {
		PuzzleGame.inputLocked=true; 

		int index=0;
		Point searchPoint=new Point(); 
		for (int i=0; i<25; i++) {
			searchPoint.setPosition(point.x-2+i/5,point.y-2+i%5); 

			index=findCardAt(searchPoint); 
			if (index!=(-1)) {
				break; 
			}
		}

		// No card, a card that was not altered, or a pick already found counts as a wrong answer
		// at the last point searched.
		if (index==(-1)||!isPickIndex(index)||isRevealed(index)) {
			BaseScreen.puzzle.reportAnswer(searchPoint,null,0,0,false); 
			gameState=STATE_PICKING; 
			return false; 
		}

		pickedIndex=index; 

		// The spawn point is the card centre moved 50 down, matching the upward shift in
		// findCardAt.
		Point[] spawnPoint=new Point[1]; 
		for (int i=0; i<1; i++) {
			spawnPoint[i]=new Point(cards[index].bounds.left,cards[index].bounds.top); 
		}
		for (int i=0; i<1; i++) {
			spawnPoint[i].translate(cards[index].bounds.getWidth()/2,cards[index].bounds.getHeight()/2); 
			spawnPoint[i].translate(0,50); 
		}

		BaseScreen.puzzle.reportAnswer(searchPoint,spawnPoint,1,1,true); 
		gameState=STATE_SHOWING; 
		return true; 
	}

	/**
	 * Screen points sit 50 pixels below card coordinates, so the point is moved up 50 before
	 * testing; the first card in index order that contains it is returned.
	 */
	static int findCardAt(Point point) {
		Point searchPoint=new Point(point.x,point.y); 
		searchPoint.translate(0,-50); 

		for (int i=0; i<cardCount; i++) {
			if (cards[i].bounds.contains(searchPoint)) {
				return i; 
			}
		}

		return -1; 
	}

	boolean isPickIndex(int number) {
		for (int i=0; i<3; i++) {
			if (number==picks[i].index) {
				return true; 
			}
		}

		return false; 
	}

	boolean isRevealed(int number) {
		for (int i=0; i<3; i++) {
			if (number==picks[i].index&&picks[i].revealed) {
				return true; 
			}
		}

		return false; 
	}

	/**
	 * Unlocks input and settles the last tryPick: a hit marks its pick found, and the third find
	 * queues the three picks' color indices for this stage and round, then finishes the screen.
	 */
	void resolvePick() {
		PuzzleGame.inputLocked=false; 

		switch (gameState) {
			case STATE_SHOWING:
			for (int i=0; i<3; i++) {
				if (picks[i].index==pickedIndex) {
					picks[i].revealed=true; 
					matchedCount++; 
					break; 
				}
			}

			if (matchedCount==3) {
				int[] result=new int[3]; 
				for (int i=0; i<3; i++) {
					// The inner loop copies the card's color index when it lies in 0..8.
					for (int j=0; j<9; j++) {
						if (j==cards[picks[i].index].color) {
							result[i]=j; 
						}
					}
				}

				GameData.enqueue(GameManager.storage.getStageIndex(),GameCore.getRoundIndex(),result,3); 
				setFinished(true); 

				gameState=STATE_IDLE; 
			} else {
				gameState=STATE_IDLE; 
			}
			break; 
			case STATE_PICKING:
			gameState=STATE_IDLE; 
			break; 
		}
	}

	/**
	 * Fills a grey 240×260 area, then draws the background at offsetX = -(40 - scrollOffset) and
	 * offsetY = -scrollOffset; at scrollOffset 10 it lands at (-30, -10), drifting right and up
	 * over 40 steps before jumping back.
	 */
	static void drawBackground(int x, int y) {
		GameUtil.graphics.setColor(170,174,177); 
		GameUtil.graphics.fillRect(x,y,240,260); 

		int originX=0; 
		int spanX=SCROLL_SPAN_X; 
		int spanY=SCROLL_SPAN_Y; 
		// spanX / SCROLL_SPAN_Y is integer division, 40 / 40 = 1.
		int offsetX=-(spanX/SCROLL_SPAN_Y*(SCROLL_SPAN_Y-scrollOffset)); 
		int offsetY=-(spanY/SCROLL_SPAN_Y*scrollOffset); 

		GameUtil.graphics.drawImage(backgroundImage,x+originX+offsetX,y+0+offsetY,0); 
	}

}
