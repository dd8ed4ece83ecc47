/**
 * Base scene whose transition state lives in static fields, so all scenes share sceneState, the
 * effect codes, delay and the slide rectangle. startExit sets state 0 for a nonzero effect or 1
 * otherwise, and startEnter sets 3 or 4 the same way. update then dispatches each tick: state 0
 * runs exitTick, 1 moves to idle state 2, 3 runs enterTick and 4 is the active state. The input,
 * dialog, paint and sound hooks do nothing and return 0, for subclasses to override.
 */
class Scene2 {
	static int sceneId;
	static int sceneState;
	static int exitEffect;
	static int enterEffect;
	static Rect4 slideRect = new Rect4();
	static int delay;
	static long lastTime;
    void release() {}

    int onKeyPressed(KeyEvent event) {
        return 0;
    }

    int onKeyReleased(KeyEvent event) {
        return 0;
    }

    int onPointerMoved(TouchEvent touch) {
        return 0;
    }

    int onPointerReleased(TouchEvent touch) {
        return 0;
    }

    int onPointerDown(TouchEvent touch) {
        return 0;
    }

    void onDialogConfirm() {}

    void onDialogCancel() {}

    int getSelectedIndex() {
        return 0;
    }

    void onEnter() {}

    void resume() {}

    int pollState() {
        return 0;
    }

    int getSceneState() {
        return sceneState;
    }

    void setSceneId(int scene) {
        sceneId = scene;
    }

    int getSceneId() {
        return sceneId;
    }

    static void setSound(boolean enabled) {}

    static void playMusic(int track, boolean loop) {}

    static void setVolume(int channel, int volume) {}

    Scene2() {  //构造函数
    	// Reset on each construction: delay drives the exit countdown and lastTime the slide
    	// timing, and both are shared by all scenes.
    	delay=32;
    	lastTime = 0;
    	slideRect.translate(-slideRect.left, -slideRect.top);
    }

    // 标记忙碌
    int markBusy() {
        sceneState = 2;
        return 0;
    }

    // 开始离场效果
    int startExit(int effect) {
        exitEffect = effect;
        if (exitEffect != 0) {
          sceneState = 0;
        }
        else {
          sceneState = 1;
        }
        return 0;
    }
    
    int startEnter(int effect) {
    	enterEffect = effect;
    	if (enterEffect != 0) {
    		sceneState = 3;
    	}
    	else {
    		sceneState = 4;
    	}
    	// Stamps the start time so the first enterTick measures elapsed time from this point.
    	lastTime = System.currentTimeMillis();
    	return 0;
    }

    int exitTick() {
        switch (exitEffect)
        {
        case 1:
          sceneState = 1;
          break;
        case 2:
          // Effect 2 counts 32 down by 4 per tick, reaching 0 on the eighth tick and then moving
          // to state 1.
          delay -= 4;
          if (delay <= 0)
          {
            delay = 0;
            sceneState = 1;
          }
          break;
        }
        return 0;
    }

    int setIdle() {
        sceneState = 2;
        return 0;
    }

    int idleTick() {
        return 0;
    }

    int enterTick() {
    	long currentTime = System.currentTimeMillis();
    	switch(enterEffect) {
    	case 1: 
    		if (currentTime - lastTime >= 10) {
    			// Slides left 3 px per whole 10 ms elapsed; from lastTime 1000 to 1025 that is 2
    			// steps, or -6 px, and lastTime becomes 1020.
    			slideRect.translate(-3 * ((int)(currentTime - lastTime) / 10), 0);
    			lastTime = currentTime - currentTime % 10;
    		}
    		if (slideRect.right <= 0) {
    			sceneState = 4;
    		}
    		break;
    		
    	}
    	return 0;
    }

    int activeTick() {
        return 0;
    }

    // 场景更新
    int update(int totalTime, int timeInc) {
        switch (sceneState)
        {
        case 0:
        	exitTick();
          break;
        case 1:
          setIdle();
          break;
        case 2:
          idleTick();
          break;
        case 3:
          enterTick();
          break;
        case 4:
          activeTick();
          break;
        }
        return 0;
    }

    int paint(int totTime, int frameTime) {
        return 0;
    }
}
