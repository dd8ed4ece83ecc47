import javax.microedition.lcdui.Image;

/**
 * Pairs an image with a Point and an IntPair, both created in the constructor.
 */
class ScreenItem {
    Image image;
    Point point;
    IntPair layout;
    
    ScreenItem() {
        this.point = new Point();
        this.layout = new IntPair();
    }
}
