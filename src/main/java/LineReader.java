class LineReader {
  char delimiter = '\u0000';
  Line head = new Line();
  static int count = 0;

  Line newLine(char[] data, int weight) {
    Line line = null;
    int len = data.length;
    if (len > 0) {
      line = new Line();
      line.chars = new char[len+1];
      line.chars = data;
      line.index = 0;
      line.weight = weight;
      line.next = null;
    }
    return line;
  }

  int readLines(char[] data, int size, char[] left) {
    char[] right = data;
    char[] txt = data;
    char[] d = data;
    int rem = 0;
    int scan = 0;
    int line = 0;
    Line end = null;
    head = null;
    Line ln;
    for (int i = 0; i < data.length; i++) {
      d = new char[1024];
      if (txt == null) break;
      scan = txt[i];
      rem = right[i];
      ln = newLine(d, scan - rem);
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
    line = null;
  }
}
