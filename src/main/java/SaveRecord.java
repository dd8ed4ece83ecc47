/**
 * Plain data holder: four string fields and five int fields, no behavior.
 */
class SaveRecord {
    String label;
    String description;
    String hint;
    String imageName;
    int green;
    int price;
    int blue;
    int kind;
    int red;
}
