/**
 * Base screen whose hook methods do nothing and return 0 or null until a subclass overrides them.
 * The puzzle reference, slot bounds, frame index and finished flag are static, so all screens
 * share them. Each constructor call therefore clears the shared puzzle, and setFinished on one
 * screen is seen by every screen.
 */
class BaseScreen {
  static int[][] slotBounds = new int[3][2];
  static int frameIndex = 0;
  static PuzzleGame puzzle;
  Pointer pointer;
  static boolean finished;

  void releaseResources() {
  }

  void setPointer(Pointer p) { pointer = p; }

  void onEnter(RoundState round) {
  }

  void setFinished(boolean value) { finished = value; }
  boolean isFinished() { return finished; }

  int update() { return 0; }

  void resolvePick() {
  }

  Point getPosition() { return null; }

  int handlePoint(Point p) { return 0; }

  BaseScreen() {
    puzzle = null;
    pointer = null;
  }

  void setPuzzle(PuzzleGame game) { puzzle = game; }

  int onKeyPressed(KeyEvent event) { return 0; }

  int onPointerPressed(TouchEvent event) { return 0; }

  int getStatus() { return 0; }

  int draw(int x, int y) { return 0; }
}
