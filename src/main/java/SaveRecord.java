class SaveRecord {
    String label;
    String value;
    String hint;
    String tag;
    int score;
    int level;
    int count;
    int cost;
    int rank;
}
