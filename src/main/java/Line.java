class Line {
  int index;
  int weight;
  char[] chars;
  Line next;
}
