class GameViews {
    Counter state;
    MenuEntry[] views;

    GameViews() {
        state = new Counter();
        views = new MenuEntry[3];

        for(int i = 0; i < 3; i++) {
            views[i] = new MenuEntry();
        }
    }
}
