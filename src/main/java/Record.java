class Record {
   int level;
   int stage;
   long score;
   Point pos = new Point();
   int flags;
}
