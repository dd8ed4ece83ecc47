/**
 * Pairs an integer count with an image file name set in the constructor.
 */
class TextItem {
    int objectCount;
    String imageName;
    
    TextItem() {
        this.imageName = "";
    }
}
