class TextItem {
    int id;
    String text;
    
    TextItem() {
        this.text = "";
    }
}
