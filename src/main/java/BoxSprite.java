/**
 * Holds one box's position, content and age, plus its own animation player; the position and
 * player are created up front.
 */
class BoxSprite {
    Point pos;
    int content;
    int age;
    AnimationPlayer anim;
    
    BoxSprite() {
        this.pos = new Point();
        this.anim = new AnimationPlayer();
    }
}
