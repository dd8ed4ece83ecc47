import javax.microedition.lcdui.Image;

class GameContext {
    GameContext parent;
    GameContext next;
    PackRecord stats;
    SpriteData scores;
    RenderState menu;
    Sprite screen;
    MonsterNode settings;
    AnimState player;
    String label;
    Slot2 progress;
    StepEntry scene;
    Record level;
    Image icon;
    IntHolder dialog;
    
    GameContext() {
        this.stats = new PackRecord();
        this.scores = new SpriteData();
        this.menu = new RenderState();
        this.settings = new MonsterNode();
    }
}
