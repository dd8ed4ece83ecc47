import javax.microedition.lcdui.Image;

class ScreenItem {
    Image image;
    Point point;
    IntPair animator;
    
    ScreenItem() {
        this.point = new Point();
        this.animator = new IntPair();
    }
}
