/**
 * Holds four integer counters with a 40-char array and a 256-entry char table.
 */
class TextBuffer {
    int offset;
    int length;
    int cursor;
    int capacity;
    char[] chars;
    char[] charTable;
    
    TextBuffer() {
        this.chars = new char[40];
        this.charTable = new char[256];
    }
}
