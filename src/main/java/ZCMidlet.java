/*
 * MIDlet lifecycle hooks: startApp builds the canvas once and shows it on every start; pauseApp
 * does nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// 游戏入口: 创建唯一的 GameCanvas 并显示
public class ZCMidlet extends MIDlet {
	GameCanvas canvas;

	public void startApp() {
		// The null check keeps one canvas and its state across resumes.
		if (canvas == null) {
			canvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
