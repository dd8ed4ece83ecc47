class SaveSlot {
    int slotId;
    int rowX;
    int rowY;
    int count;
    int score;
    String label = "";
}
