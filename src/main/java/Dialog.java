/*
 * Shows a modal popup with a wrapped message, a scroll bar and one or two image buttons. show lays
 * out the text, loads the buttons for the requested kind and marks the dialog active. Keys and
 * touches then move the selection or scroll the text until confirm or cancel clears active and
 * reports the outcome to GameManager. update drives a blink that paint uses to bob the selected
 * button. Most of the state is static and shared by every Dialog; only the text layout belongs to
 * each instance.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

class Dialog {
  static final int KIND_CONFIRM = 0;
  static final int KIND_CONFIRM_CANCEL = 1;
  static final int KIND_RELOAD_DELETE = 2;
  static final int NO_BUTTON = -1;
  static int selected;
  static int buttonCount;
  static int type;
  static boolean active;
  /**
   * Index of the first visible line, kept between 0 and the layout's getWidth() value minus
   * visibleLines.
   */
  static int scrollOffset;
  static int visibleLines;
  static Image background;
  static Image popupObj;
  ColorTextLayout messageLayout;
  static int lineHeight;
  static int animTick;
  static int blinkPhase;
  static Image scrollUpImage;
  static Image scrollDownImage;
  static Image[] buttons = new Image[2];
  static Image lineImage;
  /**
   * Height of the scroll thumb in pixels, set by show and used by the track hit-test.
   */
  static int thumbHeight;
  final static int UNUSED_TWO = 2;
  final static int MAX_BUTTONS = 2;
  final static int STEP_SIZE = 1;
  final static int POPUP_X = 18;
  final static int POPUP_Y = 74;
  final static int TEXT_X = 38;
  final static int TEXT_Y = 104;
  final static int TEXT_WIDTH = 140;
  final static int VISIBLE_HEIGHT = 91;
  final static int THUMB_X = 194;
  final static int THUMB_UP_Y = 89;
  final static int THUMB_DOWN_X = 194;
  final static int THUMB_DOWN_Y = 189;
  final static int LINE_X = 201;
  final static int LINE_Y = 106;
  final static int TRACK_X = 195;
  final static int TRACK_TOP = 106;
  final static int TRACK_LENGTH = 83;
  final static int LINE_GAP = 14;
  final static int MARGIN_LEFT = 32;
  final static int MARGIN_RIGHT = 32;
  final static int BUTTON_BASE_X = 50;
  final static int BUTTON_Y = 219;
  final static int CONTENT_X = 50;
  final static int UNUSED_EIGHT = 8;
  final static int SOUND_CURSOR = 7;

  boolean isShowing() {
    return active;
  }

  Dialog() {
    selected = 0;
    buttonCount = 1;
    type = 0;
    scrollOffset = 0;
    active = false;
    animTick = 0;
    blinkPhase = 0;
    background = GameUtil.loadImage("Popup_bg.png");
    popupObj = GameUtil.loadImage("Popup_Obj_1.png");
    scrollUpImage = GameUtil.loadImage("Obj_02.png");
    scrollDownImage = GameUtil.loadImage("Obj_02.png");
    lineImage = GameUtil.loadImage("Obj_05_Line.png");
    for (int i = 0; i < MAX_BUTTONS; i++)
      buttons[i] = null;
    lineHeight = Font.getDefaultFont().getHeight();
    // Lines that fit in the 91-pixel text area. For example, a 13-pixel font gives 91/13 = 7
    // lines.
    visibleLines = VISIBLE_HEIGHT / lineHeight;
    messageLayout = new ColorTextLayout();
    messageLayout.setMeasureWidth(true);
  }

  void releaseImages() {
    GameUtil.releaseImage(background);
    GameUtil.releaseImage(popupObj);
    GameUtil.releaseImage(scrollUpImage);
    GameUtil.releaseImage(scrollDownImage);
    GameUtil.releaseImage(lineImage);
    for (int i = 0; i < MAX_BUTTONS; i++) {
      GameUtil.releaseImage(buttons[i]);
    }
  }

  int onKeyPressed(KeyEvent event) {
    switch (event.keyCode) {
    case  GameCanvas.KEY_FIRE:
    case  GameCanvas.DIGIT_5:
      confirm();
      break;

    case  GameCanvas.KEY_RIGHT:
    case  GameCanvas.DIGIT_6:
      // Right moves the selection with wrap-around; with two buttons, button 1 goes back to 0.
      selected = (selected + 1) % buttonCount;
      GameCanvas.playMusic(SOUND_CURSOR, false);
      break;

    case  GameCanvas.KEY_LEFT:
    case  GameCanvas.DIGIT_4:
      // Adding buttonCount keeps the left step non-negative: from 0 with two buttons, (0-1+2)%2 =
      // 1.
      selected = (selected - 1 + buttonCount) % buttonCount;
      GameCanvas.playMusic(SOUND_CURSOR, false);
      break;

    case  GameCanvas.KEY_SOFT_RIGHT:
      cancel();
      break;

    default:
    }
    return 0;
  }

  int onKeyReleased(KeyEvent event) {
    switch (event.keyCode) {
    case  GameCanvas.KEY_UP:
    case  GameCanvas.DIGIT_2:
      scroll(-1);
      break;

    case  GameCanvas.KEY_DOWN:
    case  GameCanvas.DIGIT_8:
      scroll(1);
      break;

    default:
    }
    return 0;
  }

  int onPointerDown(TouchEvent event) {
    return 0;
  }

  int onPointerMoved(TouchEvent event) {
    Point pt = new Point();
    pt.x = event.x;
    pt.y = event.y;
    // The popup width minus both margins is split evenly between the buttons. Each button is
    // centred in its share, and since subtraction binds tighter than the shift, the offset is
    // (area - width)/2. For a 204-pixel background and two 50-pixel buttons, area is 70 and button
    // 1 starts at 50+70+10 = 130.
    int area = (background.getWidth() - MARGIN_LEFT - MARGIN_RIGHT) / buttonCount;
    for (int i = 0; i < buttonCount; i++) {
      int x = BUTTON_BASE_X + area * i + (area - buttons[i].getWidth() >> 1);
      Rect4 r = new Rect4(x, BUTTON_Y, x + buttons[i].getWidth(), BUTTON_Y + buttons[i].getHeight());
      if (r.contains(pt)) {
        // The first tap on a button only selects it; a tap on the already selected button
        // confirms.
        if (selected == i) confirm();
        else selected = i;
        return 0;
      }
    }
    // The scroll controls only react when the layout's getWidth() value is larger than
    // visibleLines. This also keeps limit at 1 or more in the divisions below.
    if (messageLayout.getWidth() <= visibleLines) return 0;
    Rect4 rc = new Rect4(THUMB_X, THUMB_UP_Y, THUMB_X + scrollUpImage.getWidth(), THUMB_UP_Y + scrollUpImage.getHeight());
    if (rc.contains(pt)) {
      scrollOffset--;
      if (scrollOffset < 0) scrollOffset = 0;
      return 0;
    }
    rc = new Rect4(THUMB_DOWN_X, THUMB_DOWN_Y, THUMB_DOWN_X + scrollDownImage.getWidth(), THUMB_DOWN_Y + scrollDownImage.getHeight());
    if (rc.contains(pt)) {
      int limit = messageLayout.getWidth() - visibleLines;
      scrollOffset++;
      if (scrollOffset > limit) scrollOffset = limit;
      return 0;
    }
    // A tap on the track between the arrows pages by three lines toward the tap, depending on
    // whether it falls above or below the thumb's current span.
    rc = new Rect4(THUMB_X, THUMB_UP_Y, THUMB_X + scrollUpImage.getWidth(), THUMB_DOWN_Y);
    if (rc.contains(pt)) {
      int limit = messageLayout.getWidth() - visibleLines;
      // The thumb's pixel offset grows in proportion to scrollOffset, reaching TRACK_LENGTH -
      // thumbHeight at the last position.
      int offset = scrollOffset * (TRACK_LENGTH - thumbHeight) / limit;
      if (TRACK_TOP + offset > pt.y) {
        scrollOffset -= 3;
        if (scrollOffset < 0) scrollOffset = 0;
      }
      else if (TRACK_TOP + offset + thumbHeight < pt.y) {
        scrollOffset += 3;
        if (scrollOffset > limit) scrollOffset = limit;
      }
    }
    return 0;
  }

  int update(int totalTime, int timeInc) {
    animTick++;
    // blinkPhase flips every seventh update, which drives the 2-pixel bob of the selected button.
    if (animTick >= 7) {
      blinkPhase ^= 1;
      animTick = 0;
    }
    return 0;
  }

  int paint(int totTime, int frameTime) {
    drawBackground();
    drawScrollBar();
    drawButtons();
    drawText();
    return 0;
  }

  void drawBackground() {
    GameUtil.drawImage(background, POPUP_X, POPUP_Y);
  }

  void drawScrollBar() {
    GameUtil.drawImageSized(lineImage, LINE_X, LINE_Y, lineImage.getWidth(), TRACK_LENGTH);
    GameUtil.drawImage(scrollUpImage, THUMB_X, THUMB_UP_Y);
    GameUtil.drawImage(scrollDownImage, THUMB_DOWN_X, THUMB_DOWN_Y);
  }

  void drawButtons() {
    int area = (background.getWidth() - MARGIN_LEFT - MARGIN_RIGHT) / buttonCount;
    int anim = blinkPhase * 2;
    for (int i = 0; i < buttonCount; i++) {
      int x = BUTTON_BASE_X + area * i + (area - buttons[i].getWidth() >> 1);
      if (selected == i)
        GameUtil.drawImage(buttons[i], x, BUTTON_Y + anim);
      else
        GameUtil.drawImage(buttons[i], x, BUTTON_Y);
    }
  }

  void drawText() {
    GameUtil.graphics.setColor(0);
    GameUtil.drawText(ColorTextLayout.text, TEXT_X, TEXT_Y, 16, 7, 0, 6, 0);
  }

  void show(String message, int kind, int initialSelection) {
    if (message == null) return;
    resetScroll();
    messageLayout.layoutText(message, TEXT_WIDTH, "/r/n");
    // Images from a previous show are released first. buttons[0] serves as the sign that any were
    // loaded.
    if (buttons[0] != null) for (int i = 0; i < MAX_BUTTONS; i++) {
      GameUtil.releaseImage(buttons[i]);
    }
    switch (kind) {
    case KIND_CONFIRM:
      buttonCount = 1;
      buttons[0] = GameUtil.loadImage("Popup_Btm_Conform.png");
      break;

    case KIND_CONFIRM_CANCEL:
      buttonCount = 2;
      buttons[0] = GameUtil.loadImage("Popup_Btm_Conform.png");
      buttons[1] = GameUtil.loadImage("Popup_Btm_Cancel.png");
      break;

    case KIND_RELOAD_DELETE:
      buttonCount = 2;
      buttons[0] = GameUtil.loadImage("Popup_Btm_Reload.png");
      buttons[1] = GameUtil.loadImage("Popup_Btm_Del.png");
      break;
    }
    type = kind;
    selected = initialSelection;
    active = true;
    // The thumb is scaled to the visible share of the text. For example, 7 visible out of 14 gives
    // 83*7/14 = 41 pixels; text that fits gets the full track.
    thumbHeight = visibleLines < messageLayout.getWidth() ? TRACK_LENGTH * visibleLines / messageLayout.getWidth() : TRACK_LENGTH;
  }

  void resetScroll() {
    scrollOffset = 0;
  }

  void scroll(int step) {
    if (messageLayout.getWidth() <= visibleLines) return;
    int limit = messageLayout.getWidth() - visibleLines;
    scrollOffset += step;
    if (scrollOffset > limit) {
      scrollOffset = limit;
    }
    else if (scrollOffset < 0) {
      scrollOffset = 0;
    }
  }

  void confirm() {
    GameCanvas.playMusic(GameCanvas.SOUND_02, false);
    switch (type) {
    case KIND_CONFIRM:
      active = false;
      GameManager.dialogConfirmed();
      break;
    case KIND_CONFIRM_CANCEL:
    case KIND_RELOAD_DELETE:
      active = false;
      // In two-button dialogs, button 0 reports confirmation and button 1 reports cancellation,
      // whatever the button images are.
      switch (selected) {
      case 0:
        GameManager.dialogConfirmed();
        break;
      case 1:
        GameManager.dialogCancelled();
        break;
      }
    }
  }

  /**
   * On soft-right, a one-button dialog still reports confirmation, while a confirm/cancel dialog
   * reports cancellation.
   */
  void cancel() {
    switch (type) {
    case KIND_CONFIRM:
      active = false;
      GameManager.dialogConfirmed();
      break;
    case KIND_CONFIRM_CANCEL:
      active = false;
      GameManager.dialogCancelled();
      break;
    }
  }
}
