/**
 * Holds six byte fields, grouped by name into a from triple and a to triple.
 */
class ByteRecord {
    byte fromRed;
    byte fromGreen;
    byte fromBlue;
    byte toRed;
    byte toGreen;
    byte toBlue;
}
