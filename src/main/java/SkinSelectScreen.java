/*
 * Drives a two-row options screen: row 0 toggles volume between 0 and 1, and row 1 steps
 * pointerSpeed by 2 within 7 to 11, wrapping at either end. The constructor records the return
 * screen, loads the images and copies the stored settings into a PlayerState that the keys edit.
 * Nothing is written back until the right soft key calls saveSettings, which then releases the
 * images and clears active. handleKey moves the selection, handleDirection changes the selected
 * value and marks the pressed arrow, and render draws the labels, arrows and value sprites, with
 * the selected label bobbing by blinkPhase.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class SkinSelectScreen
{
	
	
	class SkinSlot
	{Image labelImage;
	 Point position;
	 IntPair size;
	 
	 SkinSlot()
	 {
		 position = new Point();
		 size = new IntPair();	 
	 }
	}

	
	SkinSlot[] rows = new SkinSlot[2];
	
  /**
   * Replaced in the constructor: it is set to null, then loadSettings creates the copy that is
   * actually edited.
   */
  PlayerState settings = new PlayerState();
 static boolean active;
	final int indexA =0;
	final int indexB =1;
	final int indexC =2;
	int selected = 0;
	int  pressedArrow= 0;
	int frameTick= 0,  blinkPhase= 0;
	// 菜单背景图片(下)
	Image bgBottom;	
	
	HudPanel panel;

	Image arrowLeft, arrowRight, arrowLeftPressed, arrowRightPressed;
	Image numberImage, settingTextTwo, settingTextFour;
	
	/**
	 * Static; the constructor resets it to 0 before initRows sets it to 2. The loops and the
	 * selection wrap both depend on it.
	 */
	static int rowCount;
	
	SkinSelectScreen()
	{
		GameManager.returnScreen = GameManager.getCurrentScreen();			

		settings = null;
		selected = 0;
		pressedArrow = 0;
		frameTick = 0;
		blinkPhase = 0;

		rowCount = 0;
		initRows();
		
	}
	void releaseImages()
	{	
		for(int i=0; i<rowCount; i++)
		{
			GameUtil.releaseImage(rows[i].labelImage);
		}
		GameUtil.releaseImage(arrowLeft);
		GameUtil.releaseImage(arrowRight);
		GameUtil.releaseImage(arrowLeftPressed);
		GameUtil.releaseImage(arrowRightPressed);
		GameUtil.releaseImage(numberImage);
		GameUtil.releaseImage(settingTextTwo);
		GameUtil.releaseImage(settingTextFour);
		GameUtil.releaseImage(bgBottom);
		settings=null;

		panel = null;
	}
	
	void initRows()
	{		rowCount=2;
			for(int i=0; i<2; i++)	rows[i]= new SkinSlot();
			loadImages();	
			
			loadSettings();
	}

	
	
			
		void loadImages()
		{		
				bgBottom = GameUtil.loadImage("Menu_3_Btm.png");
				panel = new HudPanel(new int[]{1, 1, 1}, bgBottom);
				arrowLeft =  GameUtil.loadImage("Obj_01.png");
				arrowLeftPressed=GameUtil.loadImage("Obj_03.png");

				// Both arrows use the same images; drawOptions mirrors the right one when drawing
				// it.
				arrowRight =  GameUtil.loadImage("Obj_01.png");
				arrowRightPressed=GameUtil.loadImage("Obj_03.png");

				numberImage= GameUtil.loadImage("Number_5_W13.png");
				settingTextTwo = GameUtil.loadImage("Setting_Text_2_Obj_w33.png");
				settingTextFour = GameUtil.loadImage("Setting_Text_4_Obj_w16.png");

				for(int i=0; i<rowCount; i++)
				{
					switch(i)
					{
					case 0:rows[i].labelImage= GameUtil.loadImage("Setting_Text_1.png");break;
					case 1:rows[i].labelImage= GameUtil.loadImage("Setting_Text_3.png");
							break; 
					}
					rows[i].position.x= 29;
					// Rows sit 26 pixels apart: row 0 at y 71, row 1 at y 97.
					rows[i].position.y= 71+i*(8+8+8+2);
					rows[i].size.first= rows[i].labelImage.getWidth();
					rows[i].size.second= rows[i].labelImage.getHeight();
					
				}	
				
		}
		
		
		void loadSettings()//读取
		{	settings = new PlayerState();
			   settings.volume = Settings.getVolume();//读档
			   settings.vibration = Settings.isVibration();
				settings.pointerSpeed = Settings.getPointerSpeed();
		}
	

	
	
	int  handleKey(KeyEvent evt)
	{
		switch(evt.keyCode )
		{
			// Settings are saved before releaseImages, because releaseImages sets settings to
			// null.
			case GameCanvas.KEY_SOFT_RIGHT: //软键（返回）
				saveSettings();
				GameCanvas.playMusic(GameCanvas.SOUND_02,false);
				releaseImages();
				active =false;
				break;
			case  GameCanvas.KEY_RIGHT:
			case  GameCanvas.DIGIT_6: //右
				// Left and right only clear the arrow highlight here; the value change happens in
				// handleDirection.
				pressedArrow=0;
				break;
			case  GameCanvas.KEY_LEFT:
			case  GameCanvas.DIGIT_4: //左
				pressedArrow=0;
				break;
			case  GameCanvas.KEY_DOWN  :
			case GameCanvas.DIGIT_8 : //下
				GameCanvas.playMusic(GameCanvas.SOUND_01,false);
				// Wraps through rowCount: moving down from row 1 gives (1+1)%2 = 0.
				selected = (selected + 1) % rowCount;
				break;
			case  GameCanvas.KEY_UP  :
			case GameCanvas.DIGIT_2 : //上
				GameCanvas.playMusic(GameCanvas.SOUND_01,false);
				// Moving up from row 0 gives (0+2-1)%2 = 1; adding rowCount keeps the operand
				// non-negative.
				selected = (selected + rowCount - 1) % rowCount;
				break;
		default:break;
		}
		return 0;
	}
	
	int handleDirection(KeyEvent evt)
	{
		switch(evt.keyCode )
		{
			case  GameCanvas.KEY_RIGHT:
			case  GameCanvas.DIGIT_6: //右
				pressedArrow=2;
				adjustSetting(+1);
			break;	                     
			case  GameCanvas.KEY_LEFT:
			case  GameCanvas.DIGIT_4:    //左
				pressedArrow=1;
				adjustSetting(-1);
			 break;
		default:break;
		}
		return 0;
	}
	
	
	
	int handlePointerDown(TouchEvent e)
	{
		return 0;
	}
	
	int handlePointerUp(TouchEvent e)
	{
		return 0;
	}
	int update(int totTime, int frameTime)
	{	
		frameTick++;
		// Flips blinkPhase between 0 and 1 every seventh call; render advances the same counter,
		// so running both each frame makes it flip sooner.
		if(frameTick>=7)	{blinkPhase=blinkPhase ==0? 1:0; frameTick=0;}// 闪烁切换
		panel.reset();
				
		return 0;
	}

	int render(int totTime,int frameTime)
	{	
		GameUtil.graphics.setClip(0, 0, 240, 320);
		panel.draw(0, 0);
				GameUtil.graphics.setColor(0);
				// The black fill covers the top 300 rows of the 240 by 320 clip, drawn after the
				// panel.
				GameUtil.graphics.fillRect(0, 0, 240, 300);
		 frameTick++;
   	if(frameTick>=7)	{blinkPhase=blinkPhase ==0? 1:0; frameTick=0;}
   
		for (int i = 0; i < rowCount; i++) {
			drawRow(i);
			if (i <= 1)
				drawOptions(i);
		}
	
					    
		return 0;
	}
    void drawRow(int row)
    {	
    	
		// The selected label is drawn 0 or 2 pixels lower as blinkPhase alternates.
		if(selected==row)	GameUtil.drawImage(rows[row].labelImage, 
				rows[row].position.x , rows[row].position.y + 2 * blinkPhase);
		else GameUtil.drawImage(rows[row].labelImage, rows[row].position.x , rows[row].position.y);
	
    		
    }
    
	void drawOptions(int row)
	{
		Image  ls= arrowLeft , rs= arrowRight;
		
		// Only the selected row shows a pressed arrow.
		if (selected == row)
			switch (pressedArrow) {
			case 1:
				ls = arrowLeftPressed;
				break;
				
			case 2:
				 rs = arrowRightPressed;
				break;
			}
       	
        GameUtil.drawImage(ls, 140 , rows[row].position.y+2);//箭头
   	 GameUtil.graphics.drawRegion(rs, 0, 0, rs.getWidth(), rs.getHeight(), Sprite.TRANS_MIRROR, 205, rows[row].position.y+2, 0);// 镜像绘制右箭头
         
    	int offset = 0; 
       switch(row)
       {
       	case 0:
				// Volume 1 gives offset 1 and source x (1^1)*34 = 0, while volume 0 gives x 34,
				// picking one of two 34-pixel frames.
				if(settings.volume == 1) offset = 1;
       		GameUtil.drawRegion(settingTextTwo, 162, 70,
       					 62-28, settingTextTwo.getHeight(), (offset^1)*(62-28), 0);
       		break;
       	// Speeds 11, 9 and 7 give offsets 0, 1 and 2, so the 17-pixel frame starts at x 0, 17 or
       	// 34.
       	case 1:offset=(11-settings.pointerSpeed)>> 1;
       		GameUtil.drawRegion(settingTextFour, 170,96,
    					 34-17, settingTextFour.getHeight(), offset*(34-17), 0);
       		break;
        }
	}

	
	
	
	


	void saveSettings()//存档
	{	
		Settings.setVolume(settings.volume);
		Settings.setVibration(settings.vibration);
		Settings.setPointerSpeed(settings.pointerSpeed);
		Settings.saveOptions();
	}
	void adjustSetting(int dir)
	{
		 switch(selected)
			{	
			// Volume toggles whatever the direction.
			case 0: if(settings.volume == 1)settings.volume = 0;else settings.volume = 1;
					break;
			// Steps by 2 and wraps: 11+2 = 13 jumps to 7, and 7-2 = 5 jumps to 11.
			case 1: settings.pointerSpeed += (dir<<1) ; if(settings.pointerSpeed > 11)	settings.pointerSpeed = 7;else if(settings.pointerSpeed < 7)	settings.pointerSpeed = 11;
					  break;  
			}
		 
	}

}
