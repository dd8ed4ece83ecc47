/**
 * Groups a kind, phase, spawn time, tick count and a position Point.
 */
class Record {
   int kind;
   int phase;
   long spawnTime;
   Point pos = new Point();
   int ticks;
}
