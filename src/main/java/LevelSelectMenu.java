/*
 * Shows the help pages from GameHelp one at a time, with left and right arrows and a page counter.
 * The constructor remembers the screen it was opened from, loads the images and sets the page
 * count from GameHelp.getCount(). Left and right keys, and digits 4 and 6, change the page
 * cyclically and show the pressed arrow until the key is released. The right soft key plays a
 * sound and returns to the remembered screen. paint draws the menu bar, then the lines of the
 * selected help page in a small system font, then the counter.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class LevelSelectMenu extends Scene2
{

    final int ROW_0 = 0;

    final int ROW_1 = 1;

    final int ROW_2 = 2;

    final int ROW_3 = 3;

    final int ROW_4 = 4;

    int selectedIndex;

    int itemCount;

    int scrollSpeed;

    int tickCount;

    TextLines textBox;

    /**
     * 3 while the left arrow is pressed, 4 while the right arrow is pressed, else 0.
     */
    int pressDirection;

    Image menuBottomImage;

    HudPanel menuBar;

    Image leftArrowImage;

    Image rightArrowImage;

    Image leftArrowHotImage;

    Image rightArrowHotImage;

    Image numberImage;

    Image numberBar;

    Image menuBgImage;

    static int sceneCount = 0;

    /**
     * Small plain system font, set before the help lines are drawn.
     */
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    LevelSelectMenu()
    {
        super();
        // Taken while this menu is being built, so leaving returns to the screen that was current
        // at that moment.
        GameManager.returnScreen = GameManager.getCurrentScreen();
        selectedIndex = 0;
        itemCount = 0;
        tickCount = 0;
        pressDirection = 0;
        textBox = new TextLines();
        loadImages();
        initState();
    }

     void release()
    {
        menuBar.unloadImages();
          menuBar = null;
          GameUtil.releaseImage(menuBottomImage);
          GameUtil.releaseImage(leftArrowImage);
          GameUtil.releaseImage(rightArrowImage);
          GameUtil.releaseImage(leftArrowHotImage);
          GameUtil.releaseImage(rightArrowHotImage);
          GameUtil.releaseImage(numberImage);
          GameUtil.releaseImage(numberBar);
          GameUtil.releaseImage(menuBgImage);
    }

     void loadImages()
    {
        menuBottomImage = GameUtil.loadImage("Menu_4_Btm.png");
        // The bar gets three slots, each set to 1, together with the bottom image.
        menuBar = new HudPanel(new int[] { 1, 1, 1 }, menuBottomImage);
        leftArrowImage = GameUtil.loadImage("Obj_01.png");
        leftArrowHotImage = GameUtil.loadImage("Obj_03.png");
        // The right arrow loads the same files as the left arrow and is mirrored when drawn.
        rightArrowImage = GameUtil.loadImage("Obj_01.png");
          rightArrowHotImage = GameUtil.loadImage("Obj_03.png");
          numberImage = GameUtil.loadImage("Number_1_W10.png");
          numberBar = GameUtil.loadImage("Number_1_Bar.png");
          menuBgImage = GameUtil.loadImage("Menu_Bg_03.png");
    }

     void initState()
    {
        // itemCount must be above 0: both arrow paths take a modulus by it, and the index it
        // bounds is used on GameHelp.HELP_TEXTS.
        itemCount = GameHelp.getCount();
          showText(selectedIndex);
          scrollSpeed = 5;
    }

    void showText(int item)
    {
        // tickCount restarts at 0 for each page, and textBox is refilled from the GameHelp text at
        // width 165.
        tickCount = 0;
        GameUtil.wrapText(GameHelp.truncateName(item, "", 4096), textBox, 165, "/r/n");
    }

     int onKeyReleased(KeyEvent evt)
    {
        switch(evt.keyCode)
        {
            case GameCanvas.KEY_SOFT_RIGHT:
            	GameManager.changeScene(GameManager.returnScreen, 0, 0, 0, true);
                break;
            
            case GameCanvas.KEY_RIGHT:
            case GameCanvas.KEY_LEFT:
            case GameCanvas.KEY_DOWN:
            case GameCanvas.KEY_UP:
            case GameCanvas.DIGIT_2:
            case GameCanvas.DIGIT_4:
            case GameCanvas.DIGIT_6:
            case GameCanvas.DIGIT_8:
                pressDirection = 0;
                break;

            default:
                break;
        }
        return 0;
    }

     int onKeyPressed(KeyEvent evt)
    {
        switch(evt.keyCode)
        {
            case GameCanvas.KEY_SOFT_RIGHT:
                // Only the key press plays SOUND_02 before returning; the release handler changes
                // scene without the sound.
                GameCanvas.playMusic(GameCanvas.SOUND_02, false);
                GameManager.changeScene(GameManager.returnScreen, 0, 0, 0, true);
                break;

            case GameCanvas.KEY_RIGHT:
            case GameCanvas.DIGIT_6:
                pressDirection = 4;
                // Wraps forward, so the last page is followed by page 0.
                selectedIndex = (selectedIndex + 1) % itemCount;
                showText(selectedIndex);
                break;

            case GameCanvas.KEY_LEFT:
            case GameCanvas.DIGIT_4:
                pressDirection = 3;
                // Adding itemCount keeps the operand non-negative, so page 0 steps back to the
                // last page.
                selectedIndex = (selectedIndex - 1 + itemCount) % itemCount;
                showText(selectedIndex);
                break;

            default:
                break;
        }
        return 0;
    }

     int onPointerMoved(TouchEvent evt)
    {
        return 0;
    }

     int onPointerHit(TouchEvent touchevent)
    {
        return 0;
    }

     int onPointerReleased(TouchEvent touchevent)
    {
        return 0;
    }

     int update(int x, int y)
    {
        // The menu bar is reset before the base update runs each frame.
        menuBar.reset();
        super.update(x, y);
        return 0;
    }

     int paint(int x, int y)
    {
        menuBar.draw(0, 0);
        drawItems();
        drawSelector();
        return 0;
    }

     void drawItems()
    {
        GameUtil.graphics.setFont(font);
		
        // Each line of the selected help page starts at x 3, with the first at y 67 and each next
        // one 40 pixels lower; the third line is at y 147.
        for(int i = 0; i < GameHelp.HELP_TEXTS[selectedIndex].length; i++)
			GameUtil.drawText(GameHelp.HELP_TEXTS[selectedIndex][i], 3, 67 + i * 40, 
				20, 10, 0, 6, 0);
    }

    /**
     * Draws the arrows and the "current / total" page counter.
     */
     void drawSelector()
    {
        Image left = leftArrowImage;
          Image right = rightArrowImage;
          switch(pressDirection)
          {
          case 3:
              left = leftArrowHotImage;
              break;

          case 4:
              right = rightArrowHotImage;
              break;
          }
          GameUtil.drawImage(left, 156, 31);
          // The right arrow is the arrow image mirrored with Sprite.TRANS_MIRROR and drawn at x
          // 211.
          GameUtil.graphics.drawRegion(right, 0, 0, right.getWidth(), right.getHeight(), Sprite.TRANS_MIRROR, 211, 31, 0);
          // The bar's x is 209 minus the value drawNumber returns for the total and minus the
          // bar's width, plus 3; the current page is drawn from there.
          int x = 209 - (GameCanvas.drawNumber(209, 32, numberImage, itemCount, 3, -2) + numberBar.getWidth());
          x += 3;
          GameUtil.drawImage(numberBar, x, 30);
          GameCanvas.drawNumber(x, 32, numberImage, selectedIndex + 1, 3, -2);
    }
}
