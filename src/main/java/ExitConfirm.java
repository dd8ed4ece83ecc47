/*
 * Draws a full-screen prompt and handles the two soft keys while the static active flag is set.
 * The right soft key only clears the flag. The left soft key either ends the midlet or clears the
 * flag and the room menu and switches to scene 3, depending on which key handler is called.
 */
import javax.microedition.lcdui.Graphics;

class ExitConfirm {
    static boolean active;
    
    static void draw() {
        // Clears the full 240x320 area to black first, so nothing of the scene behind stays
        // visible under the white text.
        GameUtil.graphics.setClip(0, 0, 240, 320);
        GameUtil.graphics.setColor(0);
        GameUtil.graphics.fillRect(0, 0, 240, 320);
        GameUtil.graphics.setColor(255, 255, 255);
        GameUtil.graphics.drawString("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f", 120, 120, Graphics.HCENTER | Graphics.TOP);
        GameUtil.graphics.drawString("\u662f", 3, 300, 0);
        GameUtil.graphics.drawString("\u5426", 220, 300, 0);
    }
    
    int update(final int screenWidth, final int screenHeight) {
        return 0;
    }
    
    int paint(final int x, final int y) {
        draw();
        return 0;
    }
    
    /**
     * Here the left soft key ends the midlet through destroyApp(true), while handleKey returns to
     * scene 3 instead.
     */
    int handleKeyDown(final KeyEvent event) {
        switch (event.keyCode) {
            case GameCanvas.KEY_SOFT_RIGHT: {
                ExitConfirm.active = false;
                break;
            }
            case GameCanvas.KEY_SOFT_LEFT: {
                GameCanvas.midlet.destroyApp(true);
                break;
            }
        }
        return 0;
    }
    
    int handleKey(final KeyEvent event) {
        switch (event.keyCode) {
            case GameCanvas.KEY_SOFT_RIGHT: {
                ExitConfirm.active = false;
                break;
            }
            case GameCanvas.KEY_SOFT_LEFT: {
                ExitConfirm.active = false;
                RoomMenu.visible = false;
                GameManager.changeScene(3, 0, 0, 0, true);
                break;
            }
        }
        return 0;
    }
    
    int onPointerReleased(final TouchEvent event) {
        return 0;
    }
    
    static {
        ExitConfirm.active = false;
    }
}
