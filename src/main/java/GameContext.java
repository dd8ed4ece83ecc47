/*
 * Bundles links to neighbouring contexts with per-entry game data. The constructor creates only
 * the pack, sprite data, render state and monster objects and leaves every other field null.
 */
import javax.microedition.lcdui.Image;

class GameContext {
    GameContext prev;
    GameContext next;
    PackRecord pack;
    SpriteData spriteData;
    RenderState renderState;
    Sprite sprite;
    MonsterNode monster;
    AnimState animState;
    String label;
    BoxSprite box;
    StepEntry step;
    Record record;
    Image icon;
    IntHolder intHolder;
    
    GameContext() {
        this.pack = new PackRecord();
        this.spriteData = new SpriteData();
        this.renderState = new RenderState();
        this.monster = new MonsterNode();
    }
}
