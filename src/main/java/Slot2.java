class Slot2 {
    Point item;
    int count;
    int level;
    AnimationPlayer stats;
    
    Slot2() {
        this.item = new Point();
        this.stats = new AnimationPlayer();
    }
}
