/*
 * Shows a two-step exit prompt. The constructor records the current screen as the return target
 * and loads five images. paint(Graphics) draws a centred text prompt while state is 0 and the exit
 * picture while state is 100. handleKey, reached through onKeyReleased, moves between the two: in
 * state 0 the right soft key goes to 100 and the left returns to the recorded screen, and in state
 * 100 the right ends the MIDlet while the left clears GameCanvas.keepRunning. update and the
 * pointer handlers do nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ExitScene extends Scene2 {
	public Image[] images = null;
	 
	
  public int state = 0;
  
    public ExitScene(){
    	// Captures the screen that was current before this scene, so cancelling from state 0 can
    	// go back to it.
    	GameManager.returnScreen = GameManager.getCurrentScreen();
    	loadImages();
        state = 0;
    }
    
    void loadImages() {
        // Slots 0 and 1 are drawn in state 0, and slots 2, 3 and 4 in state 100.
        images = new Image[5];
        images[0] = GameUtil.loadImage("logo/00.png");
        images[1] = GameUtil.loadImage("logo/01.png");
        images[2] = GameUtil.loadImage("logo/02.png");
        images[3] = GameUtil.loadImage("logo/03.png");
        images[4] = GameUtil.loadImage("logo/exit.png");
        
    }
    
    void release() {
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
        images = null;
    }
    
    void onDialogConfirm() {}
    
    int paint(int totTime, int frameTime) {
    	paint(GameUtil.graphics);
    	return 0;
    }
    
    int onKeyReleased(KeyEvent event) {
    	handleKey(event.keyCode);
    	return 0;
    }
    
    int onPointerMoved(TouchEvent touch) {
    	return 0;
    }

    int onPointerReleased(TouchEvent touch) {
    	return 0;
    }

    int update(int totalTime, int timeInc) {
    	return 0;
    }
    
      public void paint(Graphics g){
        if(state == 0){
            g.setColor(0x000000);
            g.fillRect(0,0,GameUtil.screenWidth,GameUtil.screenHeight);
            g.setColor(0xFFFFFF);
            g.drawString("确认退出",GameUtil.screenWidth/2,GameUtil.screenHeight/2-10,Graphics.HCENTER|Graphics.TOP);
            g.drawImage(images[0],0,GameUtil.screenHeight-22,0);
            g.drawImage(images[1],GameUtil.screenWidth-49,GameUtil.screenHeight-22,0);
        }
        else if(state == 100){
            g.setColor(0x000000);
            g.fillRect(0,0,GameUtil.screenWidth,GameUtil.screenHeight);
            // Centred horizontally, with its top at (screenHeight - 89) / 2, so a 320-high screen
            // puts it at y = 115.
            g.drawImage(images[4],GameUtil.screenWidth/2,(GameUtil.screenHeight-89)/2,Graphics.HCENTER|Graphics.TOP);
            g.drawImage(images[3],0,GameUtil.screenHeight-22,0);
            g.drawImage(images[2],GameUtil.screenWidth-49,GameUtil.screenHeight-22,0);
        }
    }
    
    public void handleKey(int keyCode){
        if(state == 0){
            switch (keyCode) {
                case GameCanvas.KEY_SOFT_RIGHT: //退出
                    state = 100;
                    break;
                case GameCanvas.KEY_SOFT_LEFT:	//取消
                    GameManager.changeScene(GameManager.returnScreen,0,0,0,true);
                    break;
            }
        }
        else if(state == 100){
            switch (keyCode) {
                case GameCanvas.KEY_SOFT_RIGHT: //退出
                	// In state 100 the right soft key ends the MIDlet outright.
                	GameCanvas.midlet.notifyDestroyed();
                    break;
                case GameCanvas.KEY_SOFT_LEFT:
                	GameCanvas.keepRunning = false;
                    break;
            }
        }
    }
	
}
