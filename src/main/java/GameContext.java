import javax.microedition.lcdui.Image;

class GameContext {
    GameContext parent;
    GameContext next;
    Record2 stats;
    SpriteData scores;
    RenderState menu;
    Sprite screen;
    MonsterNode settings;
    AnimState player;
    String label;
    BoxSprite progress;
    StepEntry scene;
    Record level;
    Image icon;
    IntHolder dialog;
    
    GameContext() {
        this.stats = new Record2();
        this.scores = new SpriteData();
        this.menu = new RenderState();
        this.settings = new MonsterNode();
    }
}
