/*
 * Wraps MIDP record stores, keeping each named file as the single record 1. loadBytes and
 * writeString read or replace that record in one step. A second path reads a file line by line:
 * tryOpen remembers the store name and its length, loadLines reads the record again into text and
 * splits it at newlines, and nextLine hands the lines out one at a time through the text field.
 * Errors from the record store are swallowed, so failures show up as null, zero or false results.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

class SaveFile {
  static final int MODE_NONE = 0;
  static final int MODE_FIRST = 1;
  static final int MODE_SECOND = 2;
  static final int STATE_NONE = 0;
  static final int STATE_FIRST = 1;
  static final int STATE_SECOND = 2;
  int dataLength;
  static String storeName = "";
  String text = "";
  int lineCount;
  NodeChain lines;
  int readIndex;
  int openCount = 0;

  /**
   * Returns -1 for a null name and 0 if opening fails. Otherwise it returns record 1's size, or
   * the whole store's size when it has no records.
   */
  int storeSize(String file) {
    int sz = -1;
    if (file == null) return sz;
    sz = 0;
    StringUtil.checkName(file);
    try {
      RecordStore rs = RecordStore.openRecordStore(file, true);
      sz = rs.getSize();
      if (rs.getNumRecords() > 0) sz = rs.getRecordSize(1);
      rs.closeRecordStore();
    }
    catch (Exception e) {
    }
    return sz;
  }

  SaveFile() {
    dataLength = 0;
    lines = null;
  }

  boolean tryOpen(String file, int mode, int chunkSize) {
    storeName = file;
    StringUtil.checkName(storeName);
    try {
      RecordStore rs = null;
      ByteArrayInputStream bin = null;
      DataInputStream din = null;
      rs = RecordStore.openRecordStore(storeName, true);
      if (rs.getNumRecords() > 0) {
        byte[] data = rs.getRecord(1);
        bin = new ByteArrayInputStream(data);
        din = new DataInputStream(bin);
        dataLength = din.available();
        din.close();
        bin.close();
      }
      rs.closeRecordStore();
    }
    catch (Exception e) {
    }
    // With MODE_NONE the open always succeeds. Any other mode fails when nothing was read or the
    // data is exactly 129 bytes long.
    if (mode != MODE_NONE && ((dataLength <= 0) || (dataLength == 129))) return false;
    openCount += 1;
    return true;
  }

  void close() {
    // A second close, or a close after a failed read, changes nothing, because dataLength is
    // already 0.
    if (dataLength <= 0) return;
    openCount -= 1;
    dataLength = 0;
  }

  byte[] loadBytes(String file) {
    byte[] buf = null;
    try {
      RecordStore rs = null;
      ByteArrayInputStream bin = null;
      DataInputStream din = null;
      rs = RecordStore.openRecordStore(file, true);
      if (rs.getNumRecords() > 0) {
        byte[] data = rs.getRecord(1);
        bin = new ByteArrayInputStream(data);
        din = new DataInputStream(bin);
        buf = new byte[din.available()];
        din.read(buf, 0, din.available());
        din.close();
        bin.close();
      }
      rs.closeRecordStore();
    }
    catch (Exception e) {
    }
    return buf;
  }

  boolean drainRecord(int chunkSize) {
    byte[] buf = null;
    try {
      RecordStore rs = null;
      ByteArrayInputStream bin = null;
      DataInputStream din = null;
      rs = RecordStore.openRecordStore(storeName, true);
      if (rs.getNumRecords() > 0) {
        byte[] data = rs.getRecord(1);
        bin = new ByteArrayInputStream(data);
        din = new DataInputStream(bin);
        buf = new byte[din.available()];
        // Always reports success. If the store is empty, text keeps its previous value.
        din.read(buf, 0, din.available());
        din.close();
        bin.close();
        text = new String(buf);
      }
      rs.closeRecordStore();
    }
    catch (Exception e) {
    }
    return true;
  }

  boolean writeString(String s, String file, int chunkSize) {
    try {
      RecordStore rs = RecordStore.openRecordStore(file, true);
      byte[] b = new byte[chunkSize];
      for (int i = 0; i < b.length; i++) {
        // Each char is cast to a byte, keeping only its low 8 bits. If s is shorter than
        // chunkSize, charAt throws and the method returns false without writing.
        b[i] = (byte)s.charAt(i);
      }
      // Record 1 is overwritten when it exists; otherwise a new first record is added.
      if (rs.getNumRecords() > 0) rs.setRecord(1, b, 0, b.length);
      else rs.addRecord(b , 0, b.length);
      rs.closeRecordStore();
    }
    catch (Exception ex) {
      return false;
    }
    return true;
  }

  int sizeOf() {
    int sz = 0;
    try {
      sz = 0;
      RecordStore rs = RecordStore.openRecordStore(storeName, true);
      sz = rs.getSize();
      if (rs.getNumRecords() > 0) sz = rs.getRecordSize(1);
      rs.closeRecordStore();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return sz;
  }

  void splitLines(byte[] bytes, int dataSize) {
    int lineStart = 0, cursor = 0;
    char ch = 0;
    String tempLine;
    while (cursor < dataSize) {
      ch = (char)bytes[cursor];
      cursor++;
      // Each stored line keeps its trailing '\n'. For example, "ab\ncd" becomes "ab\n" and "cd".
      if (ch == '\n') {
        tempLine = new String(bytes, lineStart, cursor - lineStart);
        lines.addName(tempLine);
        lineCount++;
        lineStart = cursor;
      }
    }
    // Text after the last newline becomes a final line of its own.
    if (cursor - lineStart > 0) {
      tempLine = new String(bytes, lineStart, cursor - lineStart);
      lines.addName(tempLine);
      lineCount++;
    }
  }

  void removeLine(int index) {
    String l = lines.getNameAt(index, null);
    if (l == null) return;
    lines.removeAt(index);
  }

  void clearLines() {
    readIndex = 0;
    if (lines == null) return;
    // Always removes index 0 until the chain is empty, then drops the chain itself.
    while (lines.getCount() > 0)
      removeLine(0);
    lines = null;
  }

  boolean loadLines() {
    // tryOpen must have found data first, or this returns false.
    if (dataLength <= 0) return false;
    int dataSize = sizeOf();
    if (!drainRecord(dataSize)) {
      return false;
    }
    lineCount = 0;
    readIndex = 0;
    if (lines != null) clearLines();
    lines = new NodeChain();
    splitLines(text.getBytes(), dataSize);
    return true;
  }

  boolean nextLine(String out, int maxChars) {
    if (lineCount <= readIndex) return false;
    String line = lines.getNameAt(readIndex, null);
    if (line == null) return false;
    int len = line.length();
    // A trailing "\r\n" is cut off; a lone '\n' is kept. The result is capped at maxChars-1 chars.
    // For "abc\r\n", maxChars 10 gives "abc" and maxChars 3 gives "ab".
    len = len > 1 && line.charAt(len - 2) == '\r' && line.charAt(len-1) == '\n' ? MathUtil.min(maxChars - 1, len - 2) : MathUtil.min(maxChars - 1, len);
    // The trimmed line is left in text for the caller to read.
    text = line.substring(0, len);
    readIndex++;
    return true;
  }

  void reset() {
    clearLines();
  }
}
