/*
 * Settings menu with two rows, volume and pointer speed, each drawn with left and right arrows and
 * a value image. resume must run before painting: it creates the row slots, loads images and
 * copies the stored settings into a draft. Key presses change the draft and show a pressed arrow,
 * and key releases clear the arrow. Releasing the right soft key writes the draft back to
 * Settings, saves it and returns to the screen that was current when this one was built. update
 * drives a blink that bobs the selected row label.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class SettingsScreen extends Scene2 {
  ItemSlot[] items = new ItemSlot[2];
  PlayerState draft = new PlayerState();
  final int volumeRow = 0;
  final int speedRow = 1;
  final int rowLimit = 2;
  int selected;
  /**
   * Which arrow is drawn pressed: 1 for left, 2 for right, 0 for neither.
   */
  int arrowState;
  int frameCounter;
  int blinkState;
  Image bottomImage;
  HudPanel panel;
  Image leftArrow;
  Image leftArrowPressed;
  Image rightArrow;
  Image rightArrowPressed;
  Image numberImage;
  Image volumeLabel;
  Image pointerLabel;
  int itemCount;

  void release() {
    for (int i = 0; i < itemCount; i++)
      GameUtil.releaseImage(items[i].image);
    GameUtil.releaseImage(leftArrow);
    GameUtil.releaseImage(leftArrowPressed);
    GameUtil.releaseImage(rightArrow);
    GameUtil.releaseImage(rightArrowPressed);
    GameUtil.releaseImage(numberImage);
    GameUtil.releaseImage(volumeLabel);
    GameUtil.releaseImage(pointerLabel);
    GameUtil.releaseImage(bottomImage);
    draft = null;
    panel = null;
  }

  void resume() {
    // Both rows are always built, so itemCount becomes 2.
    itemCount = rowLimit;
    for (int i = 0; i < itemCount; i++) {
      items[i] = new ItemSlot();
    }
    loadImages();
    loadSettings();
  }

  SettingsScreen() {
    GameManager.returnScreen = GameManager.getCurrentScreen();
    draft = null;
    selected = 0;
    arrowState = 0;
    frameCounter = 0;
    blinkState = 0;
    itemCount = 0;
  }


  void loadImages() {
    bottomImage = GameUtil.loadImage("Menu_3_Btm.png");
    int slots[] = {
        1, 1, 1
    };
    panel = new HudPanel(slots, bottomImage);
    leftArrow = GameUtil.loadImage("Obj_01.png");
    leftArrowPressed = GameUtil.loadImage("Obj_03.png");
    rightArrow = GameUtil.loadImage("Obj_01.png");
    rightArrowPressed = GameUtil.loadImage("Obj_03.png");
    numberImage = GameUtil.loadImage("Number_5_W13.png");
    volumeLabel = GameUtil.loadImage("Setting_Text_2_Obj_w33.png");
    pointerLabel = GameUtil.loadImage("Setting_Text_4_Obj_w16.png");
    for (int i = 0; i < itemCount; i++) {
      switch (i) {
      case volumeRow:
        items[i].image = GameUtil.loadImage("Setting_Text_1.png");
        break;

      case speedRow:
        items[i].image = GameUtil.loadImage("Setting_Text_3.png");
        break;
      }
      items[i].position.x = 29;
      // Rows are 26 pixels apart: row 0 at y 71, row 1 at y 97.
      items[i].position.y = 71 + i * 25 + i;
      items[i].size.first = items[i].image.getWidth();
      items[i].size.second = items[i].image.getHeight();
    }
  }

  void loadSettings() {
    draft = new PlayerState();
    draft.volume = Settings.getVolume();
    draft.pointerSpeed = Settings.getPointerSpeed();
  }

  int onKeyReleased(KeyEvent event) {
    switch (event.keyCode) {
    case  GameCanvas.KEY_UP:
    case  GameCanvas.DIGIT_2:
      GameCanvas.playMusic(GameCanvas.SOUND_01, false);
      // Up wraps from the first row to the last: (0+2-1)%2 = 1.
      selected = (selected + itemCount - 1) % itemCount;
      break;

    case  GameCanvas.KEY_DOWN:
    case  GameCanvas.DIGIT_8:
      GameCanvas.playMusic(GameCanvas.SOUND_01, false);
      selected = (selected + 1) % itemCount;
      break;

    case  GameCanvas.KEY_RIGHT:
    case  GameCanvas.DIGIT_6:
      arrowState = 0;
      break;

    case  GameCanvas.KEY_LEFT:
    case  GameCanvas.DIGIT_4:
      arrowState = 0;
      break;

    case  GameCanvas.KEY_SOFT_RIGHT:
      // Only this key stores the draft; leaving any other way drops the edits.
      saveSettings();
      GameCanvas.playMusic(GameCanvas.SOUND_02, false);
      GameManager.changeScene(GameManager.returnScreen, 0, 0, 0, true);
      break;
    }
    return 0;
  }

  int onKeyPressed(KeyEvent event) {
    switch (event.keyCode) {
    case  GameCanvas.KEY_LEFT:
    case  GameCanvas.DIGIT_4:
      GameCanvas.playMusic(GameCanvas.SOUND_01, false);
      arrowState = 1;
      adjustValue(-1);
      break;

    case  GameCanvas.KEY_RIGHT:
    case  GameCanvas.DIGIT_6:
      GameCanvas.playMusic(GameCanvas.SOUND_01, false);
      arrowState = 2;
      adjustValue(1);
      break;

    default:
    }
    return 0;
  }

  int onPointerReleased(TouchEvent event) {
    return 0;
  }

  int onPointerMoved(TouchEvent event) {
    return 0;
  }

  int update(int x, int y) {
    frameCounter++;
    // blinkState flips every seventh update, giving the selected label its 2-pixel bob.
    if (frameCounter >= 7) {
      blinkState ^= 1;
      frameCounter = 0;
    }
    panel.reset();
    super.update(x, y);
    return 0;
  }

  int paint(int x, int y) {
    panel.draw(0, 0);
    for (int i = 0; i < itemCount; i++) {
      drawItem(i);
      if (i <= 1) drawOption(i);
    }
    return 0;
  }

  void drawItem(int i) {
    if (selected == i) {
      int blink = blinkState * 2;
      GameUtil.drawImage(items[i].image, items[i].position.x, items[i].position.y + blink);
    }
    else {
      GameUtil.drawImage(items[i].image, items[i].position.x, items[i].position.y);
    }
  }

  void drawOption(int i) {
    Image lft = leftArrow;
    Image rgt = rightArrow;
    if (selected == i) {
      switch (arrowState) {
      case 1:
        lft = leftArrowPressed;
        break;

      case 2:
        rgt = rightArrowPressed;
        break;
      }
    }
    GameUtil.drawImage(lft, 140, items[i].position.y + 2 );
    // The right arrow is drawn mirrored at x 205, opposite the left arrow at x 140.
    GameUtil.graphics.drawRegion(rgt, 0, 0, rgt.getWidth(), rgt.getHeight(), Sprite.TRANS_MIRROR, 205, items[i].position.y + 2, 0);
    switch (i) {
    case volumeRow:
      int frame = draft.volume == 1 ? 1 : 0;
      // volumeLabel is read as 34-pixel cells. Volume 1 uses the cell at x 0, and any other value
      // uses the cell at x 34.
      GameUtil.drawRegion(volumeLabel, 162, 70, 34, volumeLabel.getHeight(), (frame ^ 1) * 34, 0);
      break;

    case speedRow:
      // Subtraction binds before the shift, so speeds 11, 9 and 7 pick 17-pixel cells at x 0, 17
      // and 34.
      int speedFrame = (11 - draft.pointerSpeed >> 1) * 17;
      GameUtil.drawRegion(pointerLabel, 170, 96, 17, pointerLabel.getHeight(), speedFrame, 0);
      break;
    }
  }

  void saveSettings() {
    Settings.setVolume(draft.volume);
    Settings.setPointerSpeed(draft.pointerSpeed);
    Settings.saveOptions();
  }

  void adjustValue(int delta) {
    switch (selected) {
    case volumeRow:
      // Volume only toggles between 0 and 1, whatever the direction; any value other than 1
      // becomes 1.
      if (draft.volume == 1) draft.volume = 0;
      else draft.volume = 1;
      break;

    case speedRow:
      // Speed moves in steps of 2 within 7..11 and wraps: 11+2 gives 7, and 7-2 gives 11.
      draft.pointerSpeed += 2 * delta;
      if (draft.pointerSpeed > 11) {
        draft.pointerSpeed = 7;
      }
      else if (draft.pointerSpeed < 7) {
        draft.pointerSpeed = 11;
      }
      break;
    }
  }

  /**
   * One menu row. Its position is set in loadImages, and its size is taken from the loaded image.
   */
  class ItemSlot {
    Image image;
    Point position = new Point();
    IntPair size = new IntPair();
  }
}
