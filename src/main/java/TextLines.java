/**
 * Splits a string into lines held in a NodeChain and hands them back by index. splitLines scans
 * the first length characters and breaks at each line feed. getLine returns a stored line only
 * when it is shorter than a given limit.
 */
class TextLines {
   NodeChain lines = new NodeChain();

   int getLineCount() {
      return this.lines.getCount();
   }

   TextLines(String text, int length) {
      this.splitLines(text, length);
   }

   TextLines() {
   }

   void addLine(String text) {
      this.lines.addName(text);
   }

   /**
    * A one-character line before a break becomes empty, so "x\n" adds "". Back-to-back breaks add
    * empty lines, and text after the last break becomes a final line only when it is non-empty.
    * length must not exceed text.length(), or charAt throws.
    */
   void splitLines(String text, int length) {
      int lineStart = 0;
      int pos = 0;
      String line = "";

      while(true) {
         while(pos < length) {
            if(text.charAt(pos) == 10) {
               // the character just before the line break is left out
               if(pos - lineStart - 1 > 0) {
                  line = text.substring(lineStart, pos - 1);
               } else {
                  line = "";
               }

               this.lines.addName(line);
               ++pos;
               lineStart = pos;
            } else {
               ++pos;
            }
         }

         if(pos - lineStart > 0) {
            line = text.substring(lineStart, pos);
            this.lines.addName(line);
         }

         return;
      }
   }

   /**
    * Returns null when text is null, index is past the last line, the stored line is null, or its
    * length reaches maxLength; text is not otherwise used.
    */
   String getLine(int index, String text, int maxLength) {
      if(text == null) {
         return null;
      } else if(this.lines.getCount() <= index) {
         return null;
      } else {
         String line = this.lines.getNameAt(index, "");
         if(line == null) {
            return null;
         } else if(maxLength <= line.length()) {
            return null;
         } else {
            return line;
         }
      }
   }
}
