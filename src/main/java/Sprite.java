/**
 * Holds hitsLeft, fromRight, rubLength, rubDirection and a position Point.
 */
class Sprite {
   int hitsLeft;
   int fromRight;
   int rubLength;
   int rubDirection;
   Point position = new Point();
}
