import javax.microedition.lcdui.Image;

class SkinSelectScreen
{
	
	
	class SkinSlot
	{Image previewImage;
	 Point position;
	 IntPair size;
	 
	 SkinSlot()
	 {
		 position = new Point();
		 size = new IntPair();	 
	 }
	}

	
	SkinSlot[] skins = new SkinSlot[2];
	
  PlayerState settings = new PlayerState();
 static boolean confirmed;
	final int indexA =0;
	final int indexB =1;
	final int indexC =2;
	int selected = 0;
	int  scrollDir= 0;
	int frameTick= 0,  blinkPhase= 0;
	// 菜单背景图片(下)
	Image bgBottom;	
	
	HudPanel carousel;

	Image arrowLeft, arrowLeftHi, arrowRight, arrowRightHi;
	Image numberImage, settingTextTwo, settingTextFour;
	
	static int skinCount;
	
	SkinSelectScreen()
	{
		GameManager.returnScreen = GameManager.getCurrentScreen();			

		settings = null;
		selected = 0;
		scrollDir = 0;
		frameTick = 0;
		blinkPhase = 0;

		skinCount = 0;
		initSkins();
		
	}
	void releaseImages()
	{	
		for(int i=0; i<skinCount; i++)
		{
			GameUtil.releaseImage(skins[i].previewImage);
		}
		GameUtil.releaseImage(arrowLeft);
		GameUtil.releaseImage(arrowLeftHi);
		GameUtil.releaseImage(arrowRight);
		GameUtil.releaseImage(arrowRightHi);
		GameUtil.releaseImage(numberImage);
		GameUtil.releaseImage(settingTextTwo);
		GameUtil.releaseImage(settingTextFour);
		GameUtil.releaseImage(bgBottom);
		settings=null;

		carousel = null;
	}
	
	void initSkins()
	{		skinCount=2;
			for(int i=0; i<2; i++)	skins[i]= new SkinSlot();
			loadImages();	
			
			loadSettings();
	}

	
	
			
		void loadImages()
		{		
				bgBottom = GameUtil.loadImage("Menu_3_Btm.png");
				carousel = new HudPanel(new int[]{1, 1, 1}, bgBottom);
				arrowLeft =  GameUtil.loadImage("Obj_01.png");
				arrowRight=GameUtil.loadImage("Obj_03.png");

				arrowLeftHi =  GameUtil.loadImage("Obj_01.png");
				arrowRightHi=GameUtil.loadImage("Obj_03.png");

				numberImage= GameUtil.loadImage("Number_5_W13.png");
				settingTextTwo = GameUtil.loadImage("Setting_Text_2_Obj_w33.png");
				settingTextFour = GameUtil.loadImage("Setting_Text_4_Obj_w16.png");

				for(int i=0; i<skinCount; i++)
				{
					switch(i)
					{
					case 0:skins[i].previewImage= GameUtil.loadImage("Setting_Text_1.png");break;
					case 1:skins[i].previewImage= GameUtil.loadImage("Setting_Text_3.png");
							break; 
					}
					skins[i].position.x= 29;
					skins[i].position.y= 71+i*(8+8+8+2);
					skins[i].size.first= skins[i].previewImage.getWidth();
					skins[i].size.second= skins[i].previewImage.getHeight();
					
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
			case -7: //软键（返回）
				saveSettings();
				GameCanvas.playMusic(8,false);
				releaseImages();
				confirmed =false;
				break;
			case  -4:
			case  54: //右
				scrollDir=0;
				break;
			case  -3:
			case  52: //左
				scrollDir=0;
				break;
			case  -2  :
			case 56 : //下
				GameCanvas.playMusic(7,false);
				selected = (selected + 1) % skinCount;
				break;
			case  -1  :
			case 50 : //上
				GameCanvas.playMusic(7,false);
				selected = (selected + skinCount - 1) % skinCount;
				break;
		default:break;
		}
		return 0;
	}
	
	int handleDirection(KeyEvent evt)
	{
		switch(evt.keyCode )
		{
			case  -4:
			case  54: //右
				scrollDir=2;
				adjustSetting(+1);
			break;	                     
			case  -3:
			case  52:    //左
				scrollDir=1;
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
		if(frameTick>=7)	{blinkPhase=blinkPhase ==0? 1:0; frameTick=0;}// 闪烁切换
		carousel.reset();
				
		return 0;
	}

	int render(int totTime,int frameTime)
	{	
		GameUtil.graphics.setClip(0, 0, 240, 320);
		carousel.draw(0, 0);
				GameUtil.graphics.setColor(0);
				GameUtil.graphics.fillRect(0, 0, 240, 300);
		 frameTick++;
   	if(frameTick>=7)	{blinkPhase=blinkPhase ==0? 1:0; frameTick=0;}
   
		for (int i = 0; i < skinCount; i++) {
			drawSkin(i);
			if (i <= 1)
				drawOptions(i);
		}
	
		new Rect4();
					    
		return 0;
	}
    void drawSkin(int si)
    {	
    	
		if(selected==si)	GameUtil.drawImage(skins[si].previewImage, 
				skins[si].position.x , skins[si].position.y + 2 * blinkPhase);
		else GameUtil.drawImage(skins[si].previewImage, skins[si].position.x , skins[si].position.y);
	
    		
    }
    
	void drawOptions(int si)
	{
		Image  ls= arrowLeft , rs= arrowLeftHi;
		
		if (selected == si)
			switch (scrollDir) {
			case 1:
				ls = arrowRight;
				break;
				
			case 2:
				 rs = arrowRightHi;
				break;
			}
       	
        GameUtil.drawImage(ls, 140 , skins[si].position.y+2);//箭头
   	 GameUtil.graphics.drawRegion(rs, 0, 0, rs.getWidth(), rs.getHeight(), 2, 205, skins[si].position.y+2, 0);// 镜像绘制右箭头
         
    	int offset = 0; 
       switch(si)
       {
       	case 0:
				if(settings.volume == 1) offset = 1;
       		GameUtil.drawRegion(settingTextTwo, 162, 70,
       					 62-28, settingTextTwo.getHeight(), (offset^1)*(62-28), 0);
       		break;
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
			case 0: if(settings.volume == 1)settings.volume = 0;else settings.volume = 1;
					break;
			case 1: settings.pointerSpeed += (dir<<1) ; if(settings.pointerSpeed > 11)	settings.pointerSpeed = 7;else if(settings.pointerSpeed < 7)	settings.pointerSpeed = 11;
					  break;  
			}
		 
	}

}
