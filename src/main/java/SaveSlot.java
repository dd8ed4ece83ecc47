/**
 * Plain holder for a slot id, a row position, two counts and a label.
 */
class SaveSlot {
    int slotId;
    int rowX;
    int rowY;
    int sheetCount;
    int chunkCount;
    String label = "";
}
