class Bounds {
    int left;
    int top;
    int right;
    int bottom;
    int padding;
    int margin;
}
