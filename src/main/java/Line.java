/**
 * Linked-list node for one line's characters, its length and its position index.
 */
class Line {
  int index;
  int length;
  char[] chars;
  Line next;
}
