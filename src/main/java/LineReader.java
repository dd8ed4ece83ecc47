class LineReader {
  char delimiter = '\u0000';
  Line head = new Line();
  static int count = 0;

  Line newLine(char[] data, int length) {
    Line line = null;
    int len = data.length;
    if (len > 0) {
      line = new Line();
      line.chars = data;
      line.index = 0;
      line.length = length;
      line.next = null;
    }
    return line;
  }

  int readLines(char[] data, int size, char[] delims) {
    char[] d;
    int rem = 0;
    int scan = 0;
    int line = 0;
    Line end = null;
    head = null;
    Line ln;
    for (int i = 0; i <= data.length; i++) {
      if (data == null) break;
      if (i < data.length && new String(delims).indexOf(data[i]) < 0) continue;
      scan = i;
      d = new char[scan - rem];
      System.arraycopy(data, rem, d, 0, scan - rem);
      ln = newLine(d, scan - rem);
      rem = scan + 1;
      if (ln != null) {
        if (head == null) {
          end = ln;
          head = ln;
        }
        else {
          end.next = ln;
          end = ln;
        }
        end.index = line;
        line++;
      }
    }
    count = line;
    return 1;
  }

  void remove(Line line) {
    if (line == null) return;
    if (line.next != null) remove(line.next);
    line.chars = null;
    if (line == head) head = null;
  }
}
