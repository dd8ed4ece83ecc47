/**
 * Pairs an index, starting at 0, with a newly created GameManager.
 */
class Holder {
    int index;
    GameManager display;
    
    Holder() {
        this.index = 0;
        this.display = new GameManager();
    }
}
