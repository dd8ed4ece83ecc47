/**
 * One monster: its mode, remaining hits, offsets dx and dy, position, and three animation players.
 */
class MonsterNode {
   int mode;
   int hits;
   int dx;
   int dy;
   Point pos = new Point();
   AnimationPlayer walkAnim;
   AnimationPlayer hitAnim;
   AnimationPlayer charicAnim;
}
