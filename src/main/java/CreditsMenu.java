/*
 * Shows a two-page screen of fixed text lines, with left and right arrows and a page counter. The
 * constructor remembers the screen it was opened from, loads the images and calls initState, which
 * sets the page total and prepares the first page. Left and right keys, including digits 4 and 6,
 * step through the pages cyclically and show the matching pressed arrow until the key is released.
 * The right soft key returns to the remembered screen. paint draws the panel, then the lines of
 * the selected page, then the arrows and counter.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class CreditsMenu extends Scene2
{

    final int MENU_ITEM_0 = 0;

    final int MENU_ITEM_1 = 1;

    final int MENU_ITEM_2 = 2;

    final int MENU_ITEM_3 = 3;

    final int MENU_ITEM_4 = 4;

    int selectedIndex;

    int pageCount;

    int timer2;

    /**
     * Reset to 0 by showPage on every page change.
     */
    int lineTick;

    TextLines textBox;

    /**
     * 3 while the left arrow is pressed, 4 while the right arrow is pressed, else 0.
     */
    int pressDirection;

    Image background;

    HudPanel panel;

    Image leftArrow;

    Image rightArrow;

    Image leftArrowPressed;

    Image rightArrowPressed;

    Image numberImage;

    Image numberBar;

    Image menuBgImage;

    int creditPages;

    /**
     * Holds one array of lines per page. creditPages must equal the number of pages, because
     * selectedIndex wraps by it and indexes this array.
     */
    String creditLines[][];

    CreditsMenu()
    {
        super();
        creditPages = 2;
        creditLines = (new String[][] {
            {
                "\u5F00\u53D1\u5546\uFF1A", "\u793A\u4F8B\u4E92\u52A8\u5A31\u4E50", "\u5DE5\u4F5C\u5BA4", "\u7F51\u5740\uFF1A", "www.studio.example ", "\u5BA2\u670D\u90AE\u7BB1\uFF1A", "game@studio.example", "\u5BA2\u670D\u7535\u8BDD\uFF1A",
                "0000-00000000-000"
            }, {
                "\u793A\u4F8B\u4E92\u52A8\u5A31\u4E50\u5DE5\u4F5C\u5BA4", "\u4E3A\u5927\u5BB6\u6765\u627E\u832C", "(\u6B63\u7248)-\u6CE1\u6CE1\u5371\u673A_\u7389\u54C1", "\u7684\u8F6F\u4EF6\u8457\u4F5C\u6743\u4EBA,\u793A\u4F8B\u4E92",
                "\u52A8\u5A31\u4E50\u5DE5\u4F5C\u5BA4", "\u540C\u65F6\u8D1F\u8D23\u5904\u7406\u672C\u6E38\u620F", "\u8FD0\u8425\u7684\u76F8\u5173\u5BA2\u6237\u670D\u52A1\u53CA", "\u6280\u672F\u652F\u6301"
            }
        });
        // Taken while this menu is being built, so the right soft key returns to the screen that
        // was current at that moment.
        GameManager.returnScreen = GameManager.getCurrentScreen();
        selectedIndex = 0;
        pageCount = 0;
        lineTick = 0;
        pressDirection = 0;
        textBox = new TextLines();
        loadImages();
        // initState must run before any key press, since page changes take a modulus by pageCount.
        initState();
    }

     void release()
    {
        // The panel's images are unloaded before the panel reference is dropped.
        panel.unloadImages();
          panel = null;
          GameUtil.releaseImage(background);
          GameUtil.releaseImage(leftArrow);
          GameUtil.releaseImage(rightArrow);
          GameUtil.releaseImage(leftArrowPressed);
          GameUtil.releaseImage(rightArrowPressed);
          GameUtil.releaseImage(numberImage);
          GameUtil.releaseImage(numberBar);
          GameUtil.releaseImage(menuBgImage);
    }

     void loadImages()
    {
        background = GameUtil.loadImage("Menu_5_Btm.png");
        int slots[] = new int[3];
        slots[0] = 1;
        slots[1] = 1;
        slots[2] = 1;
        // The panel gets three slots, each set to 1, together with the loaded background image.
        panel = new HudPanel(slots, background);
        leftArrow = GameUtil.loadImage("Obj_01.png");
        leftArrowPressed = GameUtil.loadImage("Obj_03.png");
        // The right arrow loads the same files as the left arrow; drawSelector mirrors it.
        rightArrow = GameUtil.loadImage("Obj_01.png");
          rightArrowPressed = GameUtil.loadImage("Obj_03.png");
          numberImage = GameUtil.loadImage("Number_1_W10.png");
          numberBar = GameUtil.loadImage("Number_1_Bar.png");
          menuBgImage = GameUtil.loadImage("Menu_Bg_03.png");
    }

     void initState()
    {
        pageCount = creditPages;
        showPage(selectedIndex);
        timer2 = 6;
    }

    void showPage(int page)
    {
        lineTick = 0;
        // Fills textBox from the GameHelp text for this index at width 165; drawLines reads
        // creditLines, not textBox.
        GameUtil.wrapText(GameHelp.truncateName(page, "", 4096), textBox, 165, "/r/n");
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
                // Releasing any arrow key or digit 2, 4, 6 or 8 drops the pressed arrow image.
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
                GameManager.changeScene(GameManager.returnScreen, 0, 0, 0, true);
                break;

            case GameCanvas.KEY_RIGHT:
            case GameCanvas.DIGIT_6:
                pressDirection = 4;
                // Wraps forward: with 2 pages, index 1 goes back to 0.
                selectedIndex = (selectedIndex + 1) % pageCount;
                showPage(selectedIndex);
                break;

            case GameCanvas.KEY_LEFT:
            case GameCanvas.DIGIT_4:
                pressDirection = 3;
                // Adding pageCount keeps the operand non-negative, so index 0 goes to pageCount -
                // 1 instead of -1.
                selectedIndex = (selectedIndex - 1 + pageCount) % pageCount;
                showPage(selectedIndex);
                break;

            default:
                break;
        }
        return 0;
    }

     int onPointerMoved(TouchEvent touchevent)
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
        // The panel is reset before the base update runs each frame.
        panel.reset();
        super.update(x, y);
        return 0;
    }

     int paint(int x, int y)
    {
        panel.draw(0, 0);
        drawLines();
        drawSelector();
        return 0;
    }

     void drawLines()
    {
        for(int i = 0; i < creditLines[selectedIndex].length; i++)
        {
            GameUtil.graphics.setColor(0);
            // Lines are black, centered on x 120, starting at y 67 and 20 pixels apart; the 9
            // lines of page 0 end at y 227.
            GameUtil.graphics.drawString(creditLines[selectedIndex][i], 120, 67 + i * 20, Graphics.HCENTER | Graphics.TOP);
        }

    }

    /**
     * Draws the arrows and the "current / total" page counter.
     */
     void drawSelector()
    {
        Image left = leftArrow;
          Image right = rightArrow;
          switch(pressDirection)
          {
          case 3:
              left = leftArrowPressed;
              break;

          case 4:
              right = rightArrowPressed;
              break;
          }
          GameUtil.drawImage(left, 156, 31);
          // The right arrow is the arrow image mirrored with Sprite.TRANS_MIRROR and drawn at x
          // 211.
          GameUtil.graphics.drawRegion(right, 0, 0, right.getWidth(), right.getHeight(), Sprite.TRANS_MIRROR, 211, 31, 0);
          // The total is drawn at x 209. The x for the bar and the current page is 209 minus the
          // value drawNumber returns for the total and minus the bar's width, then moved 3 pixels
          // right.
          int j = 209 - (GameCanvas.drawNumber(209, 32, numberImage, pageCount, 3, -2) + numberBar.getWidth());
          j += 3;
          GameUtil.drawImage(numberBar, j, 30);
          GameCanvas.drawNumber(j, 32, numberImage, selectedIndex + 1, 3, -2);
    }
}
