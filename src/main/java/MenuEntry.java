/**
 * Holds a pack id, a level and an image file name defaulting to empty.
 */
class MenuEntry {
   int packId;
   int level;
   String imageFile = "";
}
