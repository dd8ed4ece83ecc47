/*
 * Shows a black screen with a centered message and a lower label, and switches to scene 3 when key
 * code -7 is pressed or released.
 */
import javax.microedition.lcdui.Graphics;

class EmptyRecordScreen extends Scene2 {

	EmptyRecordScreen() {
	}

	void paintEmpty() {
		GameUtil.graphics.setColor(0x000000);
		// Clears the full 240 by 320 area before the white text is drawn.
		GameUtil.graphics.fillRect(0, 0, 240, 320);
		GameUtil.graphics.setColor(255, 255, 255);
		GameUtil.graphics.drawString("\u6CA1\u6709\u5B58\u50A8\u8BB0\u5F55", 120, 120, Graphics.HCENTER | Graphics.TOP);//没有存储记录
		GameUtil.graphics.drawString("\u8FD4\u56DE", 200, 300, 0);//返回
	}

	int update(int totalTime, int timeInc) {
		super.update(totalTime, timeInc);
		return 0;
	}

	int paint(int totTime, int frameTime) {
		paintEmpty();
		return 0;
	}

	int onKeyPressed(KeyEvent event) {
		switch (event.keyCode) {
		case (-7):
			GameManager.changeScene(3, 0, 0, 0, true);
			break;
		default:
			break;
		}
		return 0;
	}

	int onKeyReleased(KeyEvent event) {
		switch (event.keyCode) {
		// Release repeats the same scene change as press.
		case (-7):
			GameManager.changeScene(3, 0, 0, 0, true);
			break;
		default:
			break;
		}
		return 0;
	}

	int onPointerReleased(TouchEvent event) {

		return 0;
	}

	static boolean showEmpty = false;
}
