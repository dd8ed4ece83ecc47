class ItemList {
   Record2[] items = new Record2[1];
   Tally owner;
}
