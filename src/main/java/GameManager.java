/*
 * Runs the game's scene flow: changeScene maps a numeric screen id to a target scene, reusing the
 * pending scene or constructing a new one, starts the current scene's exit and the target's enter,
 * and logs the id in a visited list. finishTransition swaps the target in once the current scene
 * is absent or in state 0 or 1, and update, key presses and pointer downs all call it. Input goes
 * to the dialog while it shows, otherwise to the current scene. render clears to black, tiles a
 * background strip on screens above 2, and layers the target and current scene by transition type,
 * then the dialog.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

class GameManager
{
	/**
	 * Set by SkinSelectScreen's constructor to the screen that was current when it was built;
	 * nothing in this class reads it.
	 */
	static int returnScreen;		
	static int getCurrentScreen()
	{
		return currentScreen;
	}
	/**
	 * Returns the selection index that changeScene stored for the given screen id; an id outside 0
	 * to 22 throws ArrayIndexOutOfBoundsException.
	 */
	static int getHistory(int index)
	{
		return history[index];
	}	
	Font font;
	
	int state;
	
	// 当前
	static int currentScreen;
	
	static Scene2 currentScene;
	
	// 目标
	static int nextScreen;
	
	static Scene2 nextScene;
	// 当前背景用到的
	Image tileImage = null;
	
	/**
	 * Holds SCENE_TYPE_TRANS or SCENE_TYPE_OVERLAY; render paints the target below the current
	 * scene for the first and above it for the second, and any other value leaves the target
	 * unpainted.
	 */
	static int transitionType;
	
	// 前一状态场景
	static Scene2 pendingScene;
		
	/**
	 * Indexed by screen id, so there is one slot for each id 0 to 22; changeScene writes the
	 * outgoing scene's selection into the slot of currentScreen.
	 */
	static int[] history = new int[23];
	
	/**
	 * When true, finishTransition drops the outgoing scene; when false it keeps it in
	 * pendingScene, so a later changeScene to the same id reuses it.
	 */
	static boolean popMode;
	
	SpriteSlot[] slots = new SpriteSlot[slotCount];
	
	static NodeChain visitedScenes;
	
	long lastTime;
	long frameEnd;
	long frameStart;
	
	// 对话框 
	static Dialog dialog;				//提示信息对象
	
	static final int slotCount=9;
	static int pendingCount;
	
	static int pendingFlag;
	
	static boolean backgroundShown;
	
	static GameCore storage = null;
	
	static CurrentValue palette = null;
	
	
	
	// 保存静态实例	
	static GameManager instance = new GameManager();
	
	
	static final String systemName = "system";
	/**
	 * The constructor runs during class initialization through the static instance field; history
	 * is declared before that field, so its array already exists when the loop below zeroes it.
	 */
	GameManager()
	{
		currentScene = new Scene2();
		for(int i=0; i<slotCount; i++)	slots[i]= new SpriteSlot();
		state=0;
		popMode=false;
		pendingCount =0;
		pendingFlag=0;
		backgroundShown=false;
		visitedScenes = new NodeChain();
		for(int i=0; i<23; i++)	history[i]=0;
	}
	// 释放资源
	void release()
	{
		// Releases the tile image and every slot image, then drops both scene references, empties
		// visitedScenes and drops the dialog, so the next showMessage builds a new one.
		GameUtil.releaseImage(tileImage);
		for (int i = 0; i < slotCount; i++) {
			GameUtil.releaseImage(slots[i].image);
		}
		nextScene = null;
		currentScene = null;
		clearScenes();
		dialog = null;
	}
	// 初始化
	boolean init()
	{		
		font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		// Only a missing font reports failure; a storage failure below still returns true after
		// showing its message, and no first scene is entered in that case.
		if (font == null)			return false;
		
		palette= new CurrentValue();
		palette.setCurrent(13107400);
		storage=new GameCore();
		if ( !GameCore.initAll())
		{   
			showMessage("存储空间不足，游戏无法继续. 扩大空间后再试吧.", 0, 0);
			return true;
		}
		tileImage = GameUtil.loadImage("Menu_Bg_05.png");
		changeScene(17, 0, 0, 0, true);
		return true;	
	}
	final static int SCENE_TYPE_TRANS=0, SCENE_TYPE_OVERLAY=1;
	
	/**
	 * Order matters: the exit effect starts and the outgoing selection is saved in history before
	 * the target is chosen. Any id without a case, such as 0, 6, 10 or one above 22, returns after
	 * those steps, leaving nextScene and nextScreen unchanged while transitionType and popMode are
	 * already overwritten.
	 */
	static void changeScene(int sceneID, int exitEffect, int enterEffect, int type, boolean isPopState)
	{
		transitionType = type;
		popMode = isPopState;
		// 如果场景存在，那么记录当前场景
		if ( currentScene != null ) {currentScene.startExit(exitEffect);}
		if (currentScene != null)		{history[currentScreen] =currentScene.getSelectedIndex();}
		// 目标正是前一场景时直接复用
		if (pendingScene != null && pendingScene.getSceneId()== sceneID) {
			nextScene = pendingScene;
			pendingScene=null;
			if (currentScene != null)	{
				rememberScene(nextScene); 
			}
		} else {
			if (sceneID == 1)	{
				onEnter();
			}
			switch (sceneID)	{
			case 1:		nextScene = new TitleScreen();break;
			case 2:		nextScene= new PuzzleGame(); break;
			case 3:		nextScene = new MainMenu();break;
			case 4:		nextScene = new PackMenuScreen();break;
			case 5:		nextScene = new LevelSelectScreen();break;
			case 7:		nextScene = new MenuScreen();break;
			case 8:		nextScene = new GameOverScreen();break;
			 case 9:	nextScene = new StageScene();break;
			 case 11:	nextScene = new SettingsScreen();			break;
			 case 12:	nextScene = new LevelSelectMenu();break;
			case 13:	nextScene = new CreditsMenu();break;
			case 14:	nextScene = new ExitScene();break;
			 case 15:	nextScene = new ResetConfirmScreen();break;
			case 16:	nextScene = new EmptyRecordScreen();break;
			 case 17:	nextScene = new ScoreScreen();break;
			 case 18:	nextScene = new SplashScreen();		  break;
			case 19:	nextScene = new CharacterMenu();break;
			case 20:	nextScene = new SkinMenuScreen();break;
			case 21:	nextScene = new ShopScene();	  break;
			case 22:	nextScene = new LogoScreen();break;
			
			default:
				return ;
			}
			nextScene.setSceneId(sceneID);
			if (currentScene != null)	rememberScene(nextScene);
			nextScene.resume();// 进入
		
			if(sceneID == 3)		{
			LevelTable.currentLevel = 0;
			}
			// A newly built target ends the current scene at once: it is released and nulled here,
			// so the next finishTransition promotes the target immediately and nothing becomes
			// pending.
			currentScene.release();
			currentScene = null;
			pendingScene=null;
		}
		nextScene.startEnter(enterEffect);
		nextScreen = sceneID;
		// Screens above 2 show the tiled background; finishTransition clears the flag once a
		// screen of 2 or less becomes current, e.g. moving to 3 sets it and going back to 2 clears
		// it at the swap.
		if (nextScreen > 2) {
			backgroundShown = true;
		}
	}
	void finishTransition()
	{
		// The swap waits while the current scene reports any state other than 0 or 1; with no
		// current scene it goes ahead.
		if (currentScene == null || currentScene.getSceneState() == 1 || currentScene.getSceneState() == 0)	{
			if (popMode	)  currentScene = null;
			else			pendingScene = currentScene;
			
			if (nextScene	!= null)		{currentScreen = nextScreen;currentScene= nextScene;nextScene = null;}
			
			if (currentScreen <= 2)			{backgroundShown = false;					}
		}
	}
	
	int noop(int a, int b, int c) {return 0;}
	
	
	void  forwardKeyReleased(KeyEvent e, GameManager g)
	{
		if (g==null) return ;
		g.onKeyReleased(e);
	}	
	/**
	 * While the dialog is showing it receives the event and its return value is passed back;
	 * otherwise the current scene receives it and 0 is returned. The other input handlers follow
	 * the same rule.
	 */
	int onKeyReleased(
			KeyEvent e){if (dialog != null && dialog.isShowing()){  return dialog.onKeyReleased(e);}
				if (currentScene != null) currentScene.onKeyReleased(e);
				return 0;} 
	void  forwardKeyPressed(KeyEvent e, GameManager g)
	{
		if (g==null)return ;
        g.onKeyPressed(e);
	}		
    /**
     * finishTransition runs right after dispatch, so a scene change started by this key can
     * complete in the same event when the outgoing scene already allows it.
     */
    int  onKeyPressed(KeyEvent e){if (dialog != null && dialog.isShowing()){  return dialog.onKeyPressed(e);}
		if (currentScene != null) {
		currentScene.onKeyPressed(e);}
		finishTransition();  
				return 0;}	
    
    
    
    
    void  forwardPointerMoved(TouchEvent e, GameManager g)
	{
		if (g==null)return ;
        g.onPointerMoved(e);
	}
    int onPointerMoved(TouchEvent e){if (dialog != null && dialog.isShowing())  return dialog.onPointerMoved(e);
		if (currentScene != null) currentScene.onPointerMoved(e);
			return 0;}		
	
    
    
    
    void  forwardPointerDown(TouchEvent e, GameManager g)
	{
		if (g==null) return ;
		g.onPointerDown(e);
	}
	int  onPointerDown(TouchEvent e){if (dialog != null && dialog.isShowing())  return dialog.onPointerDown(e);
		if (currentScene != null) currentScene.onPointerDown(e);
		finishTransition();
		return 0;}		
	
	
	
	void  forwardPointerReleased(TouchEvent e, GameManager g)
	{
		if (g==null)return ;
        g.onPointerReleased(e);
	}
	/**
	 * Unlike the other handlers, a release is swallowed while the dialog shows instead of being
	 * passed to it.
	 */
	int  onPointerReleased(TouchEvent e){if (dialog != null && dialog.isShowing())  return 0;
		if (currentScene != null) currentScene.onPointerReleased(e);
				return 0;}
	
	static    void  onEnter()
	{
	}
	void   onLeave(){	}

	 
	
	   void  forwardPoint(Point2 n,	GameManager g)
		{
		if (g==null)return ;
        g.resetTransition(n);
		}
	   
   	/**
   	 * Ignores the point and only calls the two empty hooks onEnter and onLeave.
   	 */
   	void resetTransition(Point2 n)
	{
		onEnter();
		onLeave();
	}
	
	 void  forwardExtent(Extent e, GameManager g)
		{
		if (g==null)return ;
        g.handleExtent(e);
		}
	 
	 void handleExtent(Extent e)
	 {
	 }
	 
	/**
	 * The scene swap runs first, so a target that has just become current is updated once, as the
	 * current scene, in this frame; lastTime and frameEnd bracket the work in wall-clock
	 * milliseconds.
	 */
	int update(int totalTime, int timeInc)
	{
		lastTime = System.currentTimeMillis();
		// 处理场景切换
		finishTransition();
		// 更新对话框		
		if (dialog != null && dialog.isShowing())		dialog.update(totalTime, timeInc);
		// 更新目标场景 
		if (nextScene != null) nextScene.update(totalTime, timeInc);
		// 更新当前场景		
		if (currentScene != null)	currentScene.update(totalTime, timeInc);
		frameEnd = System.currentTimeMillis();
		return 0;
	}
	
	/**
	 * Draws back to front: black fill, background strip, the two scenes in the order chosen by
	 * transitionType, then the dialog; the clip is reset to the full screen at the end.
	 */
	int render(int totTime, int frameTime)
	{			
		frameStart 	= System.currentTimeMillis(); 	// 获取帧开始时间
		
		GameUtil.graphics.setColor(0);
		GameUtil.graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		// 绘制背景
		
		if (backgroundShown) {
			drawBackground(0, 0);
		}
		if(transitionType==SCENE_TYPE_TRANS)		{// 渲染目标场景
			if (nextScene != null) nextScene.paint(totTime,frameTime);
		}
		if(currentScene != null) currentScene.paint(totTime,frameTime);
				
		if (transitionType == SCENE_TYPE_OVERLAY) 
		{// 渲染切换类型场景
			if (nextScene != null) nextScene.paint(totTime,frameTime);
		}
			
			if (dialog != null && dialog.isShowing()) {
				dialog.paint(totTime,frameTime);
			}
		 GameUtil.graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		return 0;
	}
	
	// 显示一个确认消息
	static void showMessage(String msg, int kind, int selection) 
	{
		// A null message is ignored; a single Dialog is created on first use and reused for every
		// later message.
		if (msg == null) {
			return;
		}		
		if (dialog == null) {
			dialog = new Dialog();
		}
		dialog.show(msg, kind, selection);
	}
	
	/**
	 * With no current scene, confirming ends the application through the midlet.
	 */
	static void dialogConfirmed()
	{	  
            if(currentScene != null) {
            	currentScene.onDialogConfirm();
            }else {
            	GameCanvas.midlet.destroyApp(true);
            }
    }
	
	static void dialogCancelled()
	{
		currentScene.onDialogCancel();
	}
	
	// 绘制背景
	void drawBackground(int startX,int startY)
	{
		// Draws a single row of tiles from startX; the +1 covers the partial tile at the right
		// edge, e.g. screen width 240 with a 100-pixel tile gives 240/100+1 = 3 tiles reaching 300
		// pixels.
		int count = GameUtil.screenWidth / tileImage.getWidth() + 1;
		for (int i = 0; i < count; i++) {
			GameUtil.graphics.drawImage(tileImage, startX + i * tileImage.getWidth(), startY, 
					0);
		}
	}
	
	/**
	 * A screen id already in the list is not added again: the loop moves the list's cursor with
	 * nextOf and returns. An unseen id is appended at the end.
	 */
	static void rememberScene(Scene2 scene )
	{
		GameContext link;
		int destScreen ;
		IntHolder holder ;
		IntHolder entry;
		destScreen  = scene.getSceneId();
		
		holder = new IntHolder();
		entry = visitedScenes.headIntHolder(holder);
		int id = 0;
		while (entry != null)
		{id = entry.value;
			if (id == destScreen)
			{link = visitedScenes.getCursor();
				visitedScenes.nextOf(link);
				return ;// 已在队列中
			}
			entry = visitedScenes.nextIntHolder(entry);
		}
		// 新场景，加入队列
		holder = new IntHolder();
		holder.value = destScreen;
		visitedScenes.addIntHolder(holder);
	}
	/**
	 * Takes the tail entry of visitedScenes and returns the value of the entry before it, or -1
	 * when there is no such entry.
	 */
	int previousScreen()
	{
		IntHolder previous;
		
		IntHolder last = visitedScenes.tailIntHolder( new IntHolder( ));
		previous=visitedScenes.prevIntHolder(last);
		
		if(previous!=null){
			return previous.value;
		}	
		
		return -1;
	}
	
	/**
	 * 清除所有状态
	 */
	void clearScenes()
	{	IntHolder holder;
		
		// Removes index 0 until getCount reports zero, emptying visitedScenes.
		holder = new IntHolder();
		while(visitedScenes.getCount( ) > 0)	   {
		visitedScenes.getIntHolderAt(0,holder);
		holder=null;
		visitedScenes.removeAt(0);
		
		}
	}
}
