/*
 * Paints a black screen with a title image above centre and two logo images stacked at the bottom,
 * then waits for a soft key. Either soft key stores a volume, saves the options and switches to
 * scene 18. Other keys, touch and update do nothing.
 */
import javax.microedition.lcdui.Image;

class ScoreScreen extends Scene2 {
  Image titleText;
  Image logoMiddle;
  Image logoBottom;

  public ScoreScreen() {
    loadImages();
  }

  void loadImages() {
    titleText = GameUtil.loadImage("Menu_Title_text.png");
    logoMiddle = GameUtil.loadImage("logo/s1.png");
    logoBottom = GameUtil.loadImage("logo/s0.png");
  }

  void release() {
    GameUtil.releaseImage(titleText);
    GameUtil.releaseImage(logoMiddle);
    GameUtil.releaseImage(logoBottom);
  }

  void onShow() {
  }

  int paint(int totTime, int frameTime) {
    GameUtil.graphics.setColor(0);
    GameUtil.graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
    // The title sits 30 pixels above true centre; logoBottom is flush with the bottom edge and
    // logoMiddle sits directly above it.
    GameUtil.drawImage(titleText, (GameUtil.screenWidth - titleText.getWidth()) / 2, (GameUtil.screenHeight - titleText.getHeight()) / 2 - 30);
    GameUtil.drawImage(logoMiddle, (GameUtil.screenWidth - logoMiddle.getWidth()) / 2, GameUtil.screenHeight - logoBottom.getHeight() - logoMiddle.getHeight());
    GameUtil.drawImage(logoBottom, (GameUtil.screenWidth - logoBottom.getWidth()) / 2, GameUtil.screenHeight - logoBottom.getHeight());
    return 0;
  }

  int onKeyPressed(KeyEvent event) {
    switch (event.keyCode) {
    case  GameCanvas.KEY_SOFT_RIGHT:
      // The right soft key sets volume 0 and the left sets 1; both save before the scene change.
      Settings.setVolume(0);
      Settings.saveOptions();
      GameManager.changeScene(18, 0, 0, 0, true);
      break;

    case  GameCanvas.KEY_SOFT_LEFT:
      Settings.setVolume(1);
      Settings.saveOptions();
      GameManager.changeScene(18, 0, 0, 0, true);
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

  int update(int totalTime, int timeInc) {
    return 0;
  }
}
