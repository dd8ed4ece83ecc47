class Sprite {
   int x;
   int y;
   int speed;
   int state;
   Point position = new Point();
}
