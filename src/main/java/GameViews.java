/**
 * Holds one Counter and three MenuEntry objects, all created by the constructor.
 */
class GameViews {
    Counter count;
    MenuEntry[] entries;

    GameViews() {
        count = new Counter();
        entries = new MenuEntry[3];

        for(int i = 0; i < 3; i++) {
            entries[i] = new MenuEntry();
        }
    }
}
