import javax.microedition.lcdui.Image;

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

    int lineTick;

    TextLines textBox;

    /**
     * 3 while the left arrow is pressed, 4 while the right arrow is pressed, else 0.
     */
    int pressDirection;

    Image background;

    HudPanel menuBar;

    Image itemImage1;

    Image itemImage2;

    Image itemImageHot1;

    Image itemImageHot2;

    Image numberImage;

    Image numberBar;

    Image menuBgImage;

    int linesPerPage;

    String creditLines[][];

    CreditsMenu()
    {
        super();
        linesPerPage = 2;
        creditLines = (new String[][] {
            {
                "\u5F00\u53D1\u5546\uFF1A", "\u793A\u4F8B\u4E92\u52A8\u5A31\u4E50", "\u5DE5\u4F5C\u5BA4", "\u7F51\u5740\uFF1A", "www.studio.example ", "\u5BA2\u670D\u90AE\u7BB1\uFF1A", "game@studio.example", "\u5BA2\u670D\u7535\u8BDD\uFF1A",
                "0000-00000000-000"
            }, {
                "\u793A\u4F8B\u4E92\u52A8\u5A31\u4E50\u5DE5\u4F5C\u5BA4", "\u4E3A\u5927\u5BB6\u6765\u627E\u832C", "(\u6B63\u7248)-\u6CE1\u6CE1\u5371\u673A_\u7389\u54C1", "\u7684\u8F6F\u4EF6\u8457\u4F5C\u6743\u4EBA,\u793A\u4F8B\u4E92",
                "\u52A8\u5A31\u4E50\u5DE5\u4F5C\u5BA4", "\u540C\u65F6\u8D1F\u8D23\u5904\u7406\u672C\u6E38\u620F", "\u8FD0\u8425\u7684\u76F8\u5173\u5BA2\u6237\u670D\u52A1\u53CA", "\u6280\u672F\u652F\u6301"
            }
        });
        GameManager.returnScreen = GameManager.getCurrentScreen();
        selectedIndex = 0;
        pageCount = 0;
        lineTick = 0;
        pressDirection = 0;
        textBox = new TextLines();
        loadImages();
        initState();
    }

     void release()
    {
        menuBar.unloadImages();
          menuBar = null;
          GameUtil.releaseImage(background);
          GameUtil.releaseImage(itemImage1);
          GameUtil.releaseImage(itemImage2);
          GameUtil.releaseImage(itemImageHot1);
          GameUtil.releaseImage(itemImageHot2);
          GameUtil.releaseImage(numberImage);
          GameUtil.releaseImage(numberBar);
          GameUtil.releaseImage(menuBgImage);
    }

     void loadImages()
    {
        background = GameUtil.loadImage("Menu_5_Btm.png");
        int items[] = new int[3];
        items[0] = 1;
        items[1] = 1;
        items[2] = 1;
        menuBar = new HudPanel(items, background);
        itemImage1 = GameUtil.loadImage("Obj_01.png");
        itemImageHot1 = GameUtil.loadImage("Obj_03.png");
        itemImage2 = GameUtil.loadImage("Obj_01.png");
          itemImageHot2 = GameUtil.loadImage("Obj_03.png");
          numberImage = GameUtil.loadImage("Number_1_W10.png");
          numberBar = GameUtil.loadImage("Number_1_Bar.png");
          menuBgImage = GameUtil.loadImage("Menu_Bg_03.png");
    }

     void initState()
    {
        pageCount = linesPerPage;
        showPage(selectedIndex);
        timer2 = 6;
    }

    void showPage(int page)
    {
        lineTick = 0;
        GameUtil.wrapText(GameHelp.truncateName(page, "", 4096), textBox, 165, "/r/n");
    }

     int onKeyReleased(KeyEvent evt)
    {
        switch(evt.keyCode)
        {
            case -7:
                GameManager.changeScene(GameManager.returnScreen, 0, 0, 0, true);
                break;

            case -4:
            case -3:
            case -2:
            case -1:
            case 50: // '2'
            case 52: // '4'
            case 54: // '6'
            case 56: // '8'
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
            case -7:
                GameManager.changeScene(GameManager.returnScreen, 0, 0, 0, true);
                break;

            case -4:
            case 54: // '6'
                pressDirection = 4;
                selectedIndex = (selectedIndex + 1) % pageCount;
                showPage(selectedIndex);
                break;

            case -3:
            case 52: // '4'
                pressDirection = 3;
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
        menuBar.reset();
        super.update(x, y);
        return 0;
    }

     int paint(int x, int y)
    {
        menuBar.draw(0, 0);
        drawLines();
        drawSelector();
        return 0;
    }

     void drawLines()
    {
        for(int i = 0; i < creditLines[selectedIndex].length; i++)
        {
            GameUtil.graphics.setColor(0);
            GameUtil.graphics.drawString(creditLines[selectedIndex][i], 120, 67 + i * 20, 17);
        }

    }

    /**
     * Draws the arrows and the "current / total" page counter.
     */
     void drawSelector()
    {
        Image images = itemImage1;
          Image images1 = itemImage2;
          switch(pressDirection)
          {
          case 3: // '\003'
              images = itemImageHot1;
              break;

          case 4: // '\004'
              images1 = itemImageHot2;
              break;
          }
          GameUtil.drawImage(images, 156, 31);
          GameUtil.graphics.drawRegion(images1, 0, 0, images1.getWidth(), images1.getHeight(), 2, 211, 31, 0);
          int j = 209 - (GameCanvas.drawNumber(209, 32, numberImage, pageCount, 3, -2) + numberBar.getWidth());
          j += 3;
          GameUtil.drawImage(numberBar, j, 30);
          GameCanvas.drawNumber(j, 32, numberImage, selectedIndex + 1, 3, -2);
    }
}
